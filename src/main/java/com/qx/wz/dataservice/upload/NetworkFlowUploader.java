/*
 * Sums the cached network traffic of the current track id by direction and reports it to the
 * shadow service on a background thread. Each constructor starts a HandlerThread and schedules the
 * first run when the network is already up; the base class's network callback then starts or
 * cancels the schedule. A run lists the cached track ids and, for the one that equals tid, builds
 * one NetworkFlow per traffic type with a positive total. It sends those entries in a single call
 * and, once that succeeds, deletes the tracks from the cache. The task then posts itself again
 * after uploadLogSecond.
 */
package com.qx.wz.dataservice.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.Ulog;
import com.qx.wz.dataservice.common.NetworkFlowType;
import com.qx.wz.exception.WzException;
import com.qx.wz.pop.rpc.dto.NetworkFlow;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.util.ApiResultUtil;
import com.qx.wz.util.internal.network.NetworkMonitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NetworkFlowUploader extends BaseUploader {

    private long tid;
    /**
     * Sent as the source of each flow; it comes from deviceName or deviceNumber, depending on the
     * constructor used.
     */
    private String sourceName;
    private NetworkFlowTask task;
    private HandlerThread thread;
    private Handler handler;
    /**
     * Static, so it is shared by all instances; it only holds the last flow built and is not read
     * anywhere in this class.
     */
    private static NetworkFlow currentFlow;

    public NetworkFlowUploader(Context context, String appKey, String serviceHost, long tid, String deviceName, WzSdkType sdkType) {
        super(context, appKey, serviceHost, deviceName, sdkType.name());
        this.tid = tid;
        this.sourceName = deviceName;
        this.thread = new HandlerThread("WzNetworkFlowUploader");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
        this.task = new NetworkFlowTask();
        if (NetworkMonitor.getInstance().isConnected()) {
            startUploading();
        }
    }

    public NetworkFlowUploader(Context context, String appKey, String serviceHost, long tid, String deviceNumber, ServerConfig serverConfig) {
        super(context, appKey, serviceHost, serverConfig);
        this.tid = tid;
        this.sourceName = deviceNumber;
        this.thread = new HandlerThread("WzNetworkFlowUploader");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
        this.task = new NetworkFlowTask();
        if (NetworkMonitor.getInstance().isConnected()) {
            this.startUploading();
        }
    }

    @Override
    protected final void startUploading() {
        // task stays null until the constructor sets it, so a network callback that arrives
        // earlier is ignored.
        if (this.task != null) {
            // Removing before posting keeps a single pending run when connect events repeat.
            this.handler.removeCallbacks(this.task);
            // uploadLogSecond is in seconds; the default 60 gives a 60 000 ms delay.
            this.handler.postDelayed(this.task, this.serverConfig.getUploadLogSecond() * 1000L);
        }
    }

    @Override
    protected final void stopUploading() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.task);
        }
    }

    public final void release() {
        if (this.handler != null) {
            // Clears every queued run and message, then stops the looper, which ends the thread.
            this.handler.removeCallbacksAndMessages((Object)null);
            this.handler.getLooper().quit();
        }
    }

    public final class NetworkFlowTask implements Runnable {

        private NetworkFlowUploader uploader = NetworkFlowUploader.this;

        @Override
        public final void run(){
            // A zero tid skips reporting, but the reschedule at the end still runs.
            if (0L != this.uploader.tid) {
                try {

                    List trackIds = this.uploader.cache.queryTrackIds();
                    if(trackIds.size() > 0) {
                        ArrayList fakeNetworkFlowList = new ArrayList();
                        Iterator iterator = trackIds.iterator();
                        while (iterator.hasNext()) {
                            // The Long unboxes to compare with the primitive tid; a null element
                            // would throw here and end the run through the catch below.
                            Long trackId = (Long) iterator.next();
                            if (trackId == this.uploader.tid) {
                                // One timestamp is taken per track, so every flow entry for that
                                // track carries the same time.
                                long time = System.currentTimeMillis();

                                // Four totals are read, one per traffic type, and only types with
                                // a positive sum produce an entry; totals of 0, 512, 2048 and 0
                                // give two entries, OUT_NTRIP and IN.
                                long flowSize = this.uploader.cache.sumFlowSize(trackId, NetworkFlowType.IN_NTRIP.name());
                                if (flowSize > 0L) {
                                    currentFlow = new NetworkFlow(this.uploader.appKey, this.uploader.sourceName,
                                            trackId, time, NetworkFlowType.IN_NTRIP.name(), flowSize, null);
                                    fakeNetworkFlowList.add(currentFlow);
                                }

                                flowSize = this.uploader.cache.sumFlowSize(trackId, NetworkFlowType.OUT_NTRIP.name());
                                if (flowSize > 0L) {
                                    currentFlow = new NetworkFlow(this.uploader.appKey, this.uploader.sourceName,
                                            trackId, time, NetworkFlowType.OUT_NTRIP.name(), flowSize, null);
                                    fakeNetworkFlowList.add(currentFlow);
                                }

                                flowSize = this.uploader.cache.sumFlowSize(trackId, NetworkFlowType.IN.name());
                                if (flowSize > 0L) {
                                    currentFlow = new NetworkFlow(this.uploader.appKey, this.uploader.sourceName,
                                            trackId, time, NetworkFlowType.IN.name(), flowSize, null);
                                    fakeNetworkFlowList.add(currentFlow);
                                }

                                flowSize = this.uploader.cache.sumFlowSize(trackId, NetworkFlowType.OUT.name());
                                if (flowSize > 0L) {
                                    currentFlow = new NetworkFlow(this.uploader.appKey, this.uploader.sourceName,
                                            trackId, time, NetworkFlowType.OUT.name(), flowSize, null);
                                    fakeNetworkFlowList.add(currentFlow);
                                }
                            }
                        }

                        // With nothing collected, no upload is made and no track is deleted, so
                        // the cached rows stay for a later run.
                        if (fakeNetworkFlowList.size() > 0) {
                            Result result = this.uploader.shadowService.uploadNetworkFlows(fakeNetworkFlowList);
                            Ulog.d("WzNetworkFlowUploader", result.getCode() + "_" + result.getMessage());
                            ApiResultUtil.checkApiResult(result);
                            // Deletion starts only after the upload and the result check return
                            // without throwing; a failure jumps to the catch and leaves the tracks
                            // cached.
                            iterator = trackIds.iterator();
                            while (iterator.hasNext()) {
                                Long trackId = (Long) iterator.next();
                                this.uploader.cache.deleteTrack(trackId);
                            }
                        }
                    }
                } catch (WzException e) {
                    PopEventBus.debug("report log to server failed. " + e.getCode() + "-" + e.getMessage());
                } catch (Exception error) {
                    PopEventBus.debug("report device location to server failed.", error);
                }
            }

            // Rescheduling sits after the try, so a failed run still queues the next one.
            this.uploader.handler.removeCallbacks(this.uploader.task);
            this.uploader.handler.postDelayed(this.uploader.task, BaseUploader.serverConfig.getUploadLogSecond() * 1000L);
        }
    }
}
