/*
 * Declares the remote calls as annotated methods. Each @API string names the server method, and
 * each @APIParameter names the key its argument is sent under. Every call returns a raw Result,
 * and uploadNetworkFlows takes an ArrayList, so callers must pass that exact type.
 */
package com.qx.wz.pop.rpc.apiService;

import com.cyrenex.android.net.annotation.API;
import com.cyrenex.android.net.annotation.APIParameter;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.dto.NetworkFlow;
import com.qx.wz.pop.rpc.dto.Track;
import com.qx.wz.pop.rpc.dto.Waypoint;
import com.qx.wz.pop.rpc.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads of a device's track and of what its recorders collected.
 */
public interface ShadowService {

    @API(value = "shadow.location.uploadTrack")
    Result uploadTrack(@APIParameter("track") Track track);

    @API(value = "shadow.location.uploadWaypoints")
    Result uploadWaypoints(@APIParameter("waypoints") List<Waypoint> waypoints);

    @API(value = "shadow.log.uploadCloudLogs")
    Result uploadCloudLogs(@APIParameter("cloudLogs") List<CloudLog> cloudLogs);

    @API(value = "shadow.flow.uploadNetworkFlows")
    Result uploadNetworkFlows(@APIParameter("networkFlows") ArrayList<NetworkFlow> networkFlows);
}
