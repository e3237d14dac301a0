/*
 * Sends cached cloud log records for one track id to the shadow service, working from its own
 * background thread. Each constructor starts a HandlerThread and posts the first run only if the
 * network is already up; after that, the base class's network callback starts or cancels the
 * schedule. Each run drains the cache in batches, uploads only the entries whose tid matches,
 * deletes every processed batch, and then posts itself again. release clears pending work and
 * stops the thread.
 */
package com.qx.wz.dataservice.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.Ulog;
import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.util.ApiResultUtil;
import com.qx.wz.storage.bean.CloudLogRecord;
import com.qx.wz.util.internal.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

public final class CloudLogUploader extends BaseUploader {

    private long tid;
    private HandlerThread thread;
    private Handler handler;
    private CloudLogTask task;
    /**
     * Rows read per query: 45 waiting rows go out as batches of 20, 20 and 5, and then an empty
     * query ends the loop.
     */
    private int batchSize = 20;


    public CloudLogUploader(Context context, String appKey, String serviceHost, long tid, ServerConfig config) {
        super(context, appKey, serviceHost, config);
        this.tid = tid;
        this.thread = new HandlerThread("WzCloudLogUploader");
        this.thread.start();
        // The Handler is bound to the background looper, so the task's database and network calls
        // run off the caller's thread.
        this.handler = new Handler(this.thread.getLooper());
        this.task = new CloudLogTask();
        if (NetworkMonitor.getInstance().isConnected()) {
            startUploading();
        }
    }

    public CloudLogUploader(Context context, String appKey, String serviceHost, long tid, String deviceName, WzSdkType sdkType) {
        super(context, appKey, serviceHost, deviceName, sdkType.name());
        this.tid = tid;
        this.thread = new HandlerThread("WzCloudLogUploader");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
        this.task = new CloudLogTask();
        if (NetworkMonitor.getInstance().isConnected()) {
            startUploading();
        }
    }

    @Override
    protected final void startUploading(){
        // task is null until this class's constructor assigns it, so a network callback that
        // arrives earlier does nothing.
        if (this.task != null) {
            // Removing the task before posting keeps at most one pending copy, so repeated connect
            // events do not stack extra runs.
            this.handler.removeCallbacks(this.task);
            // The value is in seconds: the default 60 becomes a 60 000 ms delay, and the 1000L
            // factor keeps the product in long.
            this.handler.postDelayed(this.task, this.serverConfig.getUploadLogSecond() * 1000L);
        }

    }

    @Override
    protected final void stopUploading(){
        if (this.handler != null) {
            this.handler.removeCallbacks(this.task);
        }

    }

    public final void release(){
        if (this.handler != null) {
            // A null token removes every pending callback and message; quitting the looper then
            // ends the background thread.
            this.handler.removeCallbacksAndMessages((Object)null);
            this.handler.getLooper().quit();
        }

    }
    final class CloudLogTask implements Runnable {

        private CloudLogUploader uploader = CloudLogUploader.this;

        @Override
        public final void run(){
            // With a tid of 0 the upload is skipped, but the task still reschedules itself below.
            if (0L != this.uploader.tid) {
                try {
                    // Each pass queries the cache again and depends on the delete at the bottom to
                    // move forward; the loop ends when a query returns no rows.
                    for(List cloudLogs = this.uploader.cache.queryCloudLogs(this.uploader.batchSize); cloudLogs.size() > 0; cloudLogs = this.uploader.cache.queryCloudLogs(this.uploader.batchSize)) {
                        List<CloudLog> cloudLogList = new ArrayList<>();

                        for(int i = 0; i < cloudLogs.size(); ++i) {
                            CloudLog cloudLog = JSON.parseObject(((CloudLogRecord)cloudLogs.get(i)).getJson(), CloudLog.class);
                            // Rows that fail to parse or that belong to another tid are left out
                            // of the upload, but they are still deleted with their batch.
                            if (cloudLog != null && this.uploader.tid == cloudLog.getTid()) {
                                cloudLogList.add(cloudLog);
                            }
                        }

                        if (cloudLogList.size() > 0) {
                            Result result = this.uploader.shadowService.uploadCloudLogs(cloudLogList);
                            Ulog.d("##",result.getCode() + "_" + result.getMessage());
                            // If the upload or this check throws, the loop exits before the
                            // delete, so the batch stays cached for the next run.
                            ApiResultUtil.checkApiResult(result);
                        }

                        this.uploader.cache.deleteCloudLogs(cloudLogs);
                    }
                } catch (WzException e) {
                    PopEventBus.debug("report log to server failed. " + e.getCode() + "-" + e.getMessage());
                } catch (Exception error) {
                    PopEventBus.debug("report log to server failed.", error);
                }
            }

            // Rescheduling sits outside the try, so a run that failed still queues the next one.
            this.uploader.handler.removeCallbacks(this.uploader.task);
            this.uploader.handler.postDelayed(this.uploader.task, BaseUploader.serverConfig.getUploadLocationSecond() * 1000L);
        }
    }
}
