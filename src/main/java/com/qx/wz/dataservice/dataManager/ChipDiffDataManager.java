/*
 * Sends what the differential client collects to three recorders: cloud logs, network flow and
 * waypoints. All three are built together from the same app key, secret, device id, track id and
 * SDK type, and each save call goes to exactly one of them. closeDataManager stops all three.
 */
package com.qx.wz.dataservice.dataManager;

import android.content.Context;

import com.cyrenex.android.common.beans.WzOutLocation;
import com.cyrenex.android.common.beans.WzSdkType;
import com.qx.wz.dataservice.recorder.CloudLogRecorder;
import com.qx.wz.dataservice.recorder.NetworkFlowRecorder;
import com.qx.wz.dataservice.recorder.WaypointRecorder;

/**
 * Keeps what the differential client collects (cloud logs, network traffic, positions) through
 * the three recorders, whose uploaders send it to the server.
 */
public final class ChipDiffDataManager {

    private final CloudLogRecorder cloudLogRecorder;
    private final NetworkFlowRecorder networkFlowRecorder;
    private final WaypointRecorder waypointRecorder;

    private ChipDiffDataManager(Context context, String appKey, String appSecret, String deviceId, long trackId, WzSdkType sdkType) {
        // The factory takes deviceId before trackId, but each recorder takes trackId before
        // deviceId; the swap here is what matches them, so keep it when changing either signature.
        cloudLogRecorder = new CloudLogRecorder(context, appKey, appSecret, trackId, deviceId, sdkType);
        networkFlowRecorder = new NetworkFlowRecorder(context, appKey, appSecret, trackId, deviceId, sdkType);
        waypointRecorder = new WaypointRecorder(context, appKey, appSecret, trackId, deviceId, sdkType);
    }

    /**
     * Builds a new manager with its own three recorders on every call; nothing is shared between
     * calls.
     */
    public static ChipDiffDataManager getChipDiffDataManager(Context context, String appKey, String appSecret, String deviceId,
                                                             long trackId, WzSdkType sdkType) {
        return new ChipDiffDataManager(context, appKey, appSecret, deviceId, trackId, sdkType);
    }

    /**
     * Records a status code (as tag) and its message.
     */
    public void saveCloudLog(String code, String message, int level) {
        saveCloudLog(code, message, level, null);
    }

    public void saveCloudLog(String code, String message, int level, String extra) {
        // A null message becomes "" while code and extra pass through as given; note that the
        // recorder takes level before the message.
        cloudLogRecorder.recordNow(code, level, message == null ? "" : message, extra);
    }

    public void saveNetworkFlow(String deviceId, String category, int count, String extra) {
        // Uses the device id passed in this call, not the one given at construction.
        networkFlowRecorder.recordFlow(deviceId, category, count, extra);
    }

    public void saveLocation(WzOutLocation location) {
        waypointRecorder.recordLocation(location);
    }

    /**
     * Stops the recorders in the same order they were built.
     */
    public void closeDataManager() {
        cloudLogRecorder.stop();
        networkFlowRecorder.stop();
        waypointRecorder.stop();
    }
}
