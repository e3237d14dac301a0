/*
 * Converts WzOutLocation fixes into Waypoint objects, serializes them to JSON with fastjson and
 * stores each one as a row through the inherited logDatabase. Position, speed and bearing come
 * from the location's getters. The GNSS quality figures are read as strings from its extra map and
 * parsed to numbers. The uploader built in the constructor is only released in stop(). The
 * identity fields set at construction are stamped into every waypoint.
 */
package com.qx.wz.dataservice.recorder;

import android.content.Context;
import android.text.TextUtils;

import com.cyrenex.android.cache.CryptoUtils;
import com.cyrenex.android.common.beans.GpsFixQuality;
import com.cyrenex.android.common.beans.WzOutLocation;
import com.cyrenex.android.common.beans.WzSdkType;
import com.qx.wz.dataservice.upload.LocationUploader;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.dto.Waypoint;

import java.util.Date;

public final class WaypointRecorder extends BaseRecorder
{
	private LocationUploader uploader;
	private Context context;
	private String appKey;
	private long trackId;
	private String deviceId;

	public WaypointRecorder(final Context context, final String appKey, final String app_secret, final long trackId, final String deviceId,
			final WzSdkType wzSdkType)
	{
		super(context);
		this.context = context;
		this.appKey = appKey;
		this.trackId = trackId;
		this.deviceId = deviceId;
		if (uploader == null)
		{
			uploader = new LocationUploader(this.context, this.appKey, app_secret, this.trackId, this.deviceId, wzSdkType);
		}
	}

	public WaypointRecorder(final Context context, final String appKey, final String app_secret, final long trackId, final String deviceId,
			final ServerConfig serverConfig)
	{
		super(context);
		this.context = context;
		this.appKey = appKey;
		this.trackId = trackId;
		this.deviceId = deviceId;
		if (uploader == null)
		{
			uploader = new LocationUploader(this.context, this.appKey, app_secret, this.trackId, serverConfig);
		}
	}

	public final void recordLocation(final WzOutLocation location)
	{
		String waypointJson = null;
		// a waypoint is only stored when the location carries its extra values
		if (location.getExtraMap() != null)
		{
			// Quality falls back to the INVALID value when the FIX_QUALITY entry is blank or
			// absent. A non-blank value that is not an integer makes Integer.valueOf throw
			// NumberFormatException.
			int gpsQuality = GpsFixQuality.INVALID.toInt();
			String gpsQualityStr = location.getExtraMap().get(WzOutLocation.FIX_QUALITY);
			if (CryptoUtils.isNotBlank(gpsQualityStr))
			{
				gpsQuality = Integer.valueOf(gpsQualityStr);
			}

			int satellitesInUse = CryptoUtils.parseInt(location.getExtraMap().get(WzOutLocation.SATELLITES_IN_USE));
			int beidouInUse = CryptoUtils.parseInt(location.getExtraMap().get(WzOutLocation.BEIDOU_IN_USE));
			int countCN0 = CryptoUtils.parseInt(location.getExtraMap().get(WzOutLocation.CN0_GREAT_THAN_40));
			double hdop = CryptoUtils.parseDouble(location.getExtraMap().get(WzOutLocation.HORIZONTAL_DILUTION));
			int dgpsAge = CryptoUtils.parseInt(location.getExtraMap().get(WzOutLocation.DGPS_AGE));

			// The quality and error flags, like accuracyRange below, are passed on as raw strings
			// and are null when their keys are missing.
			String qualityFlag = location.getExtraMap().get(WzOutLocation.QUALITY_FLAG);
			String errorFlag = location.getExtraMap().get(WzOutLocation.ERROR_FLAG);
			int gnssCpu = CryptoUtils.parseInt(location.getExtraMap().get(WzOutLocation.GNSS_CPU));
			int insCpu = CryptoUtils.parseInt(location.getExtraMap().get(WzOutLocation.INS_CPU));
			int liveCount = CryptoUtils.parseInt(location.getExtraMap().get(WzOutLocation.LIVE_COUNT));
			// No NTRIP software value is read from the location; an empty string is always stored.
			String ntripSysSoft = "";
			String accuracyRange = location.getExtraMap().get(WzOutLocation.ACCURACY_RANGE);

			// Two times are recorded: the fix time from location.getTime() and the current
			// wall-clock time at which the waypoint is built. The final constructor argument is
			// null.
			Waypoint waypoint = new Waypoint(appKey, deviceId, trackId, location.getTime(), location.getLatitude(), location.getLongitude(),
					location.getAltitude(), location.getSpeed(), location.getBearing(), new Date().getTime(), gpsQuality, satellitesInUse,
					beidouInUse, countCN0, hdop, dgpsAge, qualityFlag, errorFlag, gnssCpu, insCpu, liveCount, ntripSysSoft, accuracyRange, null);
			waypointJson = JSON.toJSONString(waypoint);
		}
		// waypointJson stays null when the extra map was null, so such locations are dropped
		// without writing a row.
		if (!TextUtils.isEmpty(waypointJson))
		{
			logDatabase.insertWaypoint(waypointJson);
		}
	}

	public final void stop()
	{
		if (uploader != null)
		{
			uploader.release();
		}
	}
}
