/*
 * Turns log calls into CloudLog objects, serializes them to JSON with fastjson and inserts each
 * one as a row through the inherited logDatabase. The recorder only writes rows. The uploader
 * built in the constructor is held only so that stop() can release it. Both constructors store the
 * same identity fields, and these are stamped into every record.
 */
package com.qx.wz.dataservice.recorder;

import android.content.Context;

import com.cyrenex.android.common.beans.WzSdkType;
import com.qx.wz.dataservice.upload.CloudLogUploader;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.dto.ServerConfig;

import java.util.Date;

public final class CloudLogRecorder extends BaseRecorder
{
	private CloudLogUploader uploader;
	private Context context;
	private String appKey;
	private long trackId;
	private String deviceId;

	public CloudLogRecorder(final Context context, final String appKey, final String app_secret, final long trackId, final String deviceId,
			final WzSdkType wzSdkType)
	{
		super(context);
		this.context = context;
		this.appKey = appKey;
		this.trackId = trackId;
		this.deviceId = deviceId;
		// The field is still null inside a constructor, so an uploader is always created here.
		if (uploader == null)
		{
			uploader = new CloudLogUploader(this.context, this.appKey, app_secret, this.trackId, this.deviceId, wzSdkType);
		}
	}

	public CloudLogRecorder(final Context context, final String appKey, final String app_secret, final long trackId, final String deviceId,
			final ServerConfig serverConfig)
	{
		super(context);
		this.context = context;
		this.appKey = appKey;
		this.trackId = trackId;
		this.deviceId = deviceId;
		if (uploader == null)
		{
			uploader = new CloudLogUploader(this.context, this.appKey, app_secret, this.trackId, serverConfig);
		}
	}

	public final void recordNow(final String tag, final int level, final String message, final String extras)
	{
		// The record is stamped with the current wall-clock time in milliseconds, not with a time
		// supplied by the caller.
		final String json = JSON.toJSONString(new CloudLog(appKey, deviceId, trackId, new Date().getTime(), tag, level, message, extras));
		logDatabase.insertCloudLog(json);
	}

	public final void recordAt(final String tag, final String message, final Date eventTime)
	{
		// Level is fixed at 1 and extras at null; eventTime must be non-null, since its getTime()
		// is read.
		final String json = JSON.toJSONString(new CloudLog(appKey, deviceId, trackId, eventTime.getTime(), tag, 1, message, null));
		logDatabase.insertCloudLog(json);
	}

	public final void stop()
	{
		if (uploader != null)
		{
			uploader.release();
		}
	}
}
