/*
 * Gives each uploader a REST shadow service, the shared log database and a network-change hook.
 * Both constructors register the new object with the network monitor. onNetworkChanged then turns
 * connect and disconnect events into the subclass's startUploading and stopUploading. The server
 * config sits in one static field shared by every uploader. The first constructor overwrites it
 * with the caller's value; the second fetches it from the server only while the field is still
 * null, and falls back to a built-in JSON default if that fails.
 */
package com.qx.wz.dataservice.upload;

import android.content.Context;

import com.qx.wz.db.LogDatabase;
import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.rpc.apiService.ShadowService;
import com.qx.wz.pop.rpc.common.Protocol;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.util.internal.network.NetworkListener;
import com.qx.wz.util.internal.network.NetworkMonitor;

public abstract class BaseUploader implements NetworkListener {

    private PopApiServiceFactory apiFactory;
    public ShadowService shadowService;
    public String appKey;
    public LogDatabase cache;
    /**
     * Static, so every uploader instance reads and writes the same config, and all subclasses take
     * their reschedule delays from it.
     */
    public static ServerConfig serverConfig;


    public BaseUploader(Context context, String appKey, String serviceHost, ServerConfig config) {
        apiFactory = PopApiServiceFactory.getInstance(Protocol.REST,appKey,serviceHost,context);
        shadowService = apiFactory.getShadowService();
        this.appKey = appKey;
        cache = LogDatabase.getInstance(context);
        NetworkMonitor.init(context);
        // Registration happens before the subclass constructor has set its handler and task, so
        // subclass start and stop methods must cope with a callback that arrives before those
        // fields exist.
        NetworkMonitor.getInstance().addListener(this);
        // Replaces the shared config for every uploader, even when the argument is null.
        serverConfig = config;
    }

    public BaseUploader(Context context, String appKey, String serviceHost, String deviceName, String thingName) {
        apiFactory = PopApiServiceFactory.getInstance(Protocol.REST,appKey,serviceHost,context);
        shadowService = apiFactory.getShadowService();
        this.appKey = appKey;
        cache = LogDatabase.getInstance(context);
        NetworkMonitor.init(context);
        NetworkMonitor.getInstance().addListener(this);

        // The server is asked only while the shared field is still null; once an earlier uploader
        // has filled it, this constructor reuses that value.
        if (serverConfig == null){
            try {
                serverConfig = apiFactory.getServerConfigService().getServerConfig(deviceName,appKey,thingName);
            } catch (WzException e) {
                // Errors are only printed, which leaves the field null so the default below takes
                // over.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // fall back to built-in defaults when the server config could not be fetched
            if (serverConfig == null){
                // Among other values, the default sets both uploadLogSecond and
                // uploadLocationSecond to 60, which gives a 60 000 ms wait between task runs.
                String defaultConfig = "{\"needUploadLocation\":true,\"needUploadLog\":true,\"quickUploadLocationSecond\":10,\"slowUploadLocationSecond\":30," +
                        "\"uploadLocationSecond\":60,\"uploadLogLevel\":\"DEBUG\",\"uploadLogSecond\":60,\"quickUploadMinDistance\":50,\"slowUploadMinDistance\":100," +
                        "\"waypointSendTime\":300,\"cloudLogSendTime\":300,\"networkFlowSendTime\":300,\"sendGGASendTime\":5,\"isUploadWaypoint\":true,\"locationUploadMinTime\":10," +
                        "\"locationUploadMinDistance\":50,\"isUploadCloudLog\":true,\"isUploadNetworkFlow\":true,\"isUploadWarning\":true}";
                serverConfig = JSON.parseObject(defaultConfig,ServerConfig.class);
            }
        }
    }

    @Override
    public final void onNetworkChanged(boolean isConnected) {
        if (isConnected) {
            startUploading();
        } else {
            stopUploading();
        }
    }
    protected abstract void startUploading();
    protected abstract void stopUploading();
}
