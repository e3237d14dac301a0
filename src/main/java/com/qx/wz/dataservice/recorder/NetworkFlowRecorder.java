/*
 * Collects network traffic amounts as rows in the networkFlow table. Rows come from direct
 * recordFlow calls or from type-11 events on the shared PopEventBus. Each constructor registers
 * the instance on the bus, so stop() must be called to unregister it; until then the bus keeps a
 * reference to it and delivers events to it. Each row carries the appKey and trackId given at
 * construction.
 */
package com.qx.wz.dataservice.recorder;

import android.content.Context;

import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.MessageEvent;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.qx.wz.dataservice.upload.NetworkFlowUploader;
import org.greenrobot.eventbus.Subscribe;
import com.qx.wz.pop.rpc.dto.ServerConfig;

public final class NetworkFlowRecorder extends BaseRecorder
{
	private NetworkFlowUploader uploader;
	private Context context;
	private String appKey;
	private long trackId;
	private String deviceId;

	public NetworkFlowRecorder(final Context context, final String appKey, final String app_secret, final long trackId, final String deviceId,
			final WzSdkType wzSdkType)
	{
		super(context);
		this.context = context;
		this.appKey = appKey;
		this.trackId = trackId;
		this.deviceId = deviceId;
		PopEventBus.getDefault().register(this);
		if (uploader == null)
		{
			uploader = new NetworkFlowUploader(this.context, this.appKey, app_secret, this.trackId, this.deviceId, wzSdkType);
		}
	}

	public NetworkFlowRecorder(final Context context, final String appKey, final String app_secret, final long trackId, final String deviceId,
			final ServerConfig serverConfig)
	{
		super(context);
		this.context = context;
		this.appKey = appKey;
		this.trackId = trackId;
		this.deviceId = deviceId;
		PopEventBus.getDefault().register(this);
		if (uploader == null)
		{
			uploader = new NetworkFlowUploader(this.context, this.appKey, app_secret, this.trackId, this.deviceId, serverConfig);
		}
	}

	public final void recordFlow(final String deviceId, final String category, final long flowSize, final String extra)
	{
		// The deviceId argument is stored, not the field; onEvent passes the field.
		logDatabase.insertNetworkFlow(appKey, deviceId, trackId, category, flowSize, extra);
	}

	public final void stop()
	{
		if (uploader != null)
		{
			uploader.release();
			// Unregistering sits inside the null check, which always passes after either
			// constructor has run.
			PopEventBus.getDefault().unregister(this);
		}
	}

	@Subscribe
	public final void onEvent(final MessageEvent event)
	{
		// events of type 11 report network flow
		if (event.getType() == 11)
		{
			final String category = event.getMessage();
			// The payload is turned into text and parsed as a long, so a non-numeric payload
			// throws NumberFormatException inside the subscriber; a null payload becomes "null"
			// and throws too. For example, payload 2048 becomes "2048" and then 2048L.
			final long flowSize = Long.valueOf(event.getPayload() + "");
			recordFlow(deviceId, category, flowSize, "");
		}
	}
}
