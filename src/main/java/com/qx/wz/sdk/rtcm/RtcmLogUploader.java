/*
 * Queues SDK log records and uploads them on background threads. log builds an SdkLogInfo from its
 * arguments, the device and the app, appends it to a synchronized list, and submits this object to
 * a cached thread pool. Each run takes one entry from the head of the list and sends it through
 * the app service. Because there is one submission per log call, tasks and queued entries stay in
 * step. Entries leave in order, but parallel threads may send them out of order.
 */
package com.qx.wz.sdk.rtcm;

import android.content.Context;
import android.os.Build;

import com.cyrenex.android.common.util.PublicLib;
import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.rpc.common.Protocol;
import com.qx.wz.pop.rpc.dto.SdkLogInfo;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RtcmLogUploader implements Runnable {

	private PopApiServiceFactory apiFactory;
	private String appKey;
	private Context context;
	/**
	 * Set to zero in the constructor; in this class it is only read when the extra field is built.
	 */
	long ntripCount;
	private ExecutorService executor;
	private List<SdkLogInfo> logQueue;

	public RtcmLogUploader(String appKey, String appSecret, Context context) {
		super();
		this.context = context;
		this.appKey = appKey;
		this.ntripCount = 0;
		// A cached pool starts threads as needed, so a burst of log calls can run several uploads
		// at once.
		this.executor = Executors.newCachedThreadPool();
		this.logQueue = Collections.synchronizedList(new LinkedList<SdkLogInfo>());
		this.apiFactory = PopApiServiceFactory.getInstance(Protocol.REST, appKey, appSecret, context);
	}

	public final void log(String deviceId, String logType, String logContent, String rtcmId) {
		SdkLogInfo log = new SdkLogInfo();
		// The current local time formatted as yyyyMMddHHmmss and read as a 14-digit number, or 0
		// if formatting or parsing fails.
		log.setLogTime(formatTimestamp("yyyyMMddHHmmss"));
		log.setDeviceId(deviceId);
		log.setAppKey(this.appKey);
		log.setAppPackName(PublicLib.getAppPackageName(this.context));
		log.setAppVersion(PublicLib.getVersionName(this.context));
		log.setDeviceSystemVersion("Android" + Build.VERSION.RELEASE);
		String model = Build.MODEL;
		log.setDeviceType(model == null?"":model);
		log.setLogType(logType);
		log.setLogContent(logContent);
		// With ntripCount 0 and rtcmId "r1", this yields "ntrip=0,rtcm r1 null", because a null
		// String concatenates as the text null.
		log.setExtra("ntrip=" + ntripCount + "," + "rtcm " + rtcmId + " " + (String) null);
		synchronized (this.logQueue) {
			this.logQueue.add(log);
		}
		executor.execute(this);
	}

	@Override
	public final void run() {
		try {
			SdkLogInfo log = null;
			synchronized (this.logQueue) {
				// Takes the oldest entry. On an empty list remove throws, and the catch below
				// swallows that.
				log = this.logQueue.remove(0);
			}

			// Any failure in the upload is swallowed, so the record is dropped and not put back in
			// the queue.
			if (log != null) {
				this.apiFactory.getAppService().addAppLogInfo(log);
			}
		} catch (Exception ex) {
		}
	}

	private static long formatTimestamp(String pattern) {
		long timestamp = 0;
		try {
			timestamp = Long.parseLong(new SimpleDateFormat(pattern).format(new Date()));
		} catch (Exception e) {
		}
		return timestamp;
	}
}
