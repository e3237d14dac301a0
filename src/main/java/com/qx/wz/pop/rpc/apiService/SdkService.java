/*
 * Declares the remote calls the SDK makes: acquiring an account, creating a user mapping, creating
 * tracks one at a time or in batches, fetching server configuration, checking terminal versions,
 * and uploading logs, network flow records and waypoints. The methods have no bodies. Each one
 * binds to its remote name through its @API value and sends each argument under its @APIParameter
 * key. The Java parameter names can therefore change freely, but the annotation strings cannot.
 * Results come back as typed result classes, and the upload calls return a plain Result.
 */
package com.qx.wz.pop.rpc.apiService;

import com.cyrenex.android.net.annotation.API;
import com.cyrenex.android.net.annotation.APIParameter;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.dto.NetworkFlow;
import com.qx.wz.pop.rpc.dto.SdkLogInfo;
import com.qx.wz.pop.rpc.dto.Track;
import com.qx.wz.pop.rpc.dto.Waypoint;
import com.qx.wz.pop.rpc.result.NtripAccountResult;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.rpc.result.SDKVersionResult;
import com.qx.wz.pop.rpc.result.TerminalVersionResult;
import com.qx.wz.pop.rpc.result.TrackResult;
import com.qx.wz.pop.rpc.result.UserInfoResult;

import java.util.List;

/**
 * Several calls send the app key under contextAppKey and the user id under ntripUserId.
 * getServerConfig sends its device id as contextDeviceId, but acquireAccount sends it as deviceId,
 * so match the existing key strings exactly when adding a call.
 */
public interface SdkService {

    /**
     * 账号及设备相关
     *
     * @param deviceId    设备ID
     * @param deviceType  移动设备类型 ANDROID/IOS
     */
    @API(value = "ntrip.sdk.acquireAccount")
    NtripAccountResult acquireAccount(@APIParameter("deviceId") String deviceId, @APIParameter("deviceType") String deviceType);

    /**
     * 创建UserId - NtripUserId映射关系
     *
     * @param popUserId     用户ID
     * @param appId         应用ID
     * @param ntripUserType Ntrip ProtoBuf数据流用户类型0(PC)、1（App）或2(OEM)
     * @param macAddress    设备MAC地址
     */
    @API(value = "popSdk.location.createUser")
    UserInfoResult createUser(@APIParameter("popUserId") long popUserId, @APIParameter("appId") long appId,
                              @APIParameter("ntripUserType") int ntripUserType, @APIParameter("macAddress") String macAddress);

    /**
     * 批量接口
     *
     * @param appKey    应用的AppKey
     * @param trackList 轨迹列表
     */
    @API(value = "sdk.location.createTracks")
    TrackResult batchCreateTracks(@APIParameter("contextAppKey") String appKey, @APIParameter("trackList") List<Track> trackList);

    /**
     * 轨道相关
     *
     * @param appKey      应用的AppKey
     * @param userId      Ntrip ProtoBuf数据流用户ID
     * @param track       轨迹
     */
    @API(value = "popSdk.location.createTrack")
    TrackResult createTrack(@APIParameter("contextAppKey") String appKey, @APIParameter("ntripUserId") long userId, @APIParameter("track") Track track);


    /**
     * SDK相关
     * 获取Sdk服务端配置
     *
     * @param sdkType       "sdk"
     * @param appKey        应用的AppKey
     * @param deviceId      是设备ID
     */
    @API(value = "sdk.core.getSdkServerConfig")
    SDKVersionResult getServerConfig(@APIParameter("sdkType") String sdkType, @APIParameter("contextAppKey") String appKey, @APIParameter("contextDeviceId") String deviceId);

    /**
     * 终端版本检测
     * @param fileType        文件类型
     * @param terminalVersion 是当前终端的版本
     */
    @API(value = "sdk.core.checkTerminalVersion")
    TerminalVersionResult checkTerminalVersion(@APIParameter("fileType") String fileType, @APIParameter("terminalVersion") String terminalVersion);

    /**
     * 日志相关
     *
     * @param logInfo 日志信息
     */
    @API(value = "sdk.log.addSdkLogInfo")
    Result addSdkLogInfo(@APIParameter("logInfo") SdkLogInfo logInfo);

    /**
     * Takes the same contextAppKey and ntripUserId pair as createTrack, plus a trackId, and sends
     * the logs as an array rather than the List that batchCreateTracks uses.
     */
    @API(value = "popSdk.location.addSDKCloudLog")
    Result addCloudLogs(@APIParameter("contextAppKey") String appKey, @APIParameter("ntripUserId") long
            userId, @APIParameter("trackId") long trackId, @APIParameter("cloudLogs") CloudLog[] cloudLogs);

    /**
     * Each NetworkFlow element also carries its own tid, separate from the trackId argument sent
     * alongside the array.
     */
    @API(value = "popSdk.location.addSDKNetworkFlow")
    Result addNetworkFlows(@APIParameter("contextAppKey") String appKey, @APIParameter("ntripUserId") long
            userId, @APIParameter("trackId") long trackId, @APIParameter("networkFlows") NetworkFlow[] networkFlows);

    /**
     * Shares the app key, user id and trackId keys with the other two upload calls, so one track's
     * waypoints, logs and flow records are addressed the same way.
     */
    @API(value = "popSdk.location.addSDKWaypoints")
    Result addWaypoints(@APIParameter("contextAppKey") String appKey, @APIParameter("ntripUserId") long userId,
                        @APIParameter("trackId") long trackId, @APIParameter("waypoints") Waypoint[] waypoints);
}
