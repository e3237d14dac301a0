/*
 * Sends cached waypoint records for one track id to the shadow service on a dedicated background
 * thread. Each constructor creates a HandlerThread and schedules the first run only when the
 * network is already connected; later, network changes reported through the base class start or
 * cancel the schedule. A run reads the cache in batches, uploads the waypoints whose tid matches,
 * deletes each batch it handled, and posts itself again after uploadLocationSecond. release drops
 * pending runs and quits the looper.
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
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.dto.Waypoint;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.util.ApiResultUtil;
import com.qx.wz.storage.bean.WaypointRecord;
import com.qx.wz.util.internal.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.List;

public final class LocationUploader extends BaseUploader {

    private long tid;
    private HandlerThread thread;
    private Handler handler;
    private LocationTask task;
    /**
     * Rows fetched per query; a cache holding 25 waypoints is handled as batches of 20 and 5, and
     * then an empty query stops the loop.
     */
    private int batchSize = 20;

    public LocationUploader(Context context, String appKey, String serviceHost, long tid, ServerConfig serverConfig) {
        super(context, appKey, serviceHost, serverConfig);
        this.tid = tid;
        this.thread = new HandlerThread("WzLocationUploader");
        this.thread.start();
        // Runs posted to this Handler execute on the WzLocationUploader thread, not the thread
        // that built the uploader.
        this.handler = new Handler(this.thread.getLooper());
        this.task = new LocationTask();
        if (NetworkMonitor.getInstance().isConnected()) {
            startUploading();
        }
    }
    public LocationUploader(Context context, String appKey, String serviceHost, long tid, String deviceName, WzSdkType sdkType) {
        super(context, appKey,serviceHost,deviceName,sdkType.name());
        this.tid = tid;
        this.thread = new HandlerThread("WzLocationUploader");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
        this.task = new LocationTask();
        if (NetworkMonitor.getInstance().isConnected()) {
            this.startUploading();
        }
    }

    @Override
    protected final void startUploading() {
        // Guards against a network callback that reaches here before the constructor has assigned
        // task.
        if(task != null){
            // Cancelling first means a second connect event reschedules the run instead of adding
            // another one.
            handler.removeCallbacks(this.task);
            // Seconds are turned into milliseconds in long arithmetic; a uploadLocationSecond of
            // 10 gives a 10 000 ms first delay.
            handler.postDelayed(task,serverConfig.getUploadLocationSecond() * 1000L);
        }
    }

    @Override
    protected final void stopUploading() {
        if(handler != null){
            handler.removeCallbacks(task);
        }
    }

    public final void release(){
        if(this.handler != null){
            // The null token clears all queued runs; quitting the looper ends the thread, so it is
            // meant to be the uploader's last call.
            this.handler.removeCallbacksAndMessages((Object)null);
            this.handler.getLooper().quit();
        }
    }

    public final class LocationTask implements Runnable {
        private LocationUploader uploader = LocationUploader.this;
        @Override
        public final void run() {
            // A zero tid skips the upload, but the run still schedules its successor at the end.
            if (0 != uploader.tid) {
                try {
                    List records;
                    // The query is repeated after every batch, so progress relies on the delete at
                    // the end of each pass; no rows means the cache is drained.
                    for (records = uploader.cache.queryWaypoints(uploader.batchSize); records.size() > 0; records = uploader.cache
                            .queryWaypoints(uploader.batchSize)) {
                        List<Waypoint> data = new ArrayList<>();
                        for (int i = 0; i < records.size(); ++i) {
                            Waypoint waypoint = JSON.parseObject(
                                    ((WaypointRecord) records.get(i)).getJson(),
                                    Waypoint.class);
                            // Unparseable rows and waypoints from other tracks are not sent, yet
                            // they are removed with their batch.
                            if (waypoint != null
                                    && waypoint.getTid() == uploader.tid) {
                                data.add(waypoint);
                            }
                        }

                        if (data.size() > 0) {
                            Result result = uploader.shadowService.uploadWaypoints(data);
                            Ulog.d("WzLocationUploader",result.getCode() + "_" +result.getMessage());
                            // A throw from the upload or from this check skips the delete below
                            // and leaves the loop, so these rows remain for the next run.
                            ApiResultUtil.checkApiResult(result);
                        }

                        uploader.cache.deleteWaypoints(records);
                    }

                } catch (WzException e) {
                    PopEventBus.debug(
                            "report log to server failed. " + e.getCode() + "-"
                                    + e.getMessage());
                } catch (Exception error) {
                    PopEventBus.debug("report device location to server failed.",
                            error);
                }
            }

            // Outside the try block, so the next run is queued whether this one succeeded or
            // failed.
            this.uploader.handler.removeCallbacks(this.uploader.task);
            this.uploader.handler.postDelayed(
                    this.uploader.task,
                    this.uploader.serverConfig.getUploadLocationSecond() * 1000L);
        }
    }

}
