/*
 * Fetches general server configuration for a device, an app key or an SDK type and parses the JSON
 * text into a ServerConfig. It follows the same steps as the algorithm config service: validate
 * the inputs, build a ServerConfigKey with the wildcard for any part not given, and let the base
 * class answer from its static cache or from the server. Because the two services share that
 * cache, a key fetched by either one is reused by the other without a new request.
 */
package com.qx.wz.pop.local;

import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.apiService.SdkService;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.dto.ServerConfigKey;
import com.qx.wz.pop.util.ApiCommonUtils;

/**
 * 服务器配置相关
 *
 */

public class ServerConfigService extends BaseServerConfigService{

    /**
     * Stores the proxy the base class uses for uncached requests.
     */
    public ServerConfigService(SdkService sdkService) {
        this.mSdkService = sdkService;
    }

    @Override
    public ServerConfig getServerConfigByDeviceId(String deviceId) throws WzException {
        ApiCommonUtils.validateParams(deviceId, "deviceId");

        // Looks up (deviceId, *, *); on a miss the server is called and the result is cached under
        // this key.
        String serverConfigStr = obtainServerConfigWithCache(new ServerConfigKey(deviceId, DEFAULT_APP_KEY, DEFAULT_SDK_TYPE));

        return convertString2ServerCOnfig(serverConfigStr);
    }

    @Override
    public ServerConfig getServerConfigByAppKey(String appKey) throws WzException {
        ApiCommonUtils.validateParams(appKey, "appKey");

        String serverConfigStr = obtainServerConfigWithCache(new ServerConfigKey(DEFAULT_DEVICE_ID, appKey, DEFAULT_SDK_TYPE));

        return convertString2ServerCOnfig(serverConfigStr);
    }

    @Override
    public ServerConfig getServerConfigBySdkType(String sdkType) throws WzException {
        ApiCommonUtils.validateParams(sdkType, "sdkType");

        String serverConfigStr = obtainServerConfigWithCache(new ServerConfigKey(DEFAULT_DEVICE_ID, DEFAULT_APP_KEY, sdkType));

        return convertString2ServerCOnfig(serverConfigStr);
    }

    @Override
    public ServerConfig getServerConfig(String deviceId, String appKey, String sdkType) throws WzException {
        // Validation runs before the key is built, ahead of any cache read or server call.
        ApiCommonUtils.validateParams(deviceId, "deviceId");
        ApiCommonUtils.validateParams(appKey, "appKey");
        ApiCommonUtils.validateParams(sdkType, "sdkType");

        String serverConfigStr = obtainServerConfigWithCache(new ServerConfigKey(deviceId, appKey, sdkType));

        return convertString2ServerCOnfig(serverConfigStr);
    }

    @Override
    public ServerConfig getServerConfigWithoutCache(String deviceId, String appKey, String sdkType) throws WzException {
        ApiCommonUtils.validateParams(deviceId, "deviceId");
        ApiCommonUtils.validateParams(appKey, "appKey");
        ApiCommonUtils.validateParams(sdkType, "sdkType");

        // Skips the cache read; the fetched text still replaces the cached entry for this key.
        String serverConfigStr = obtainServerConfig(new ServerConfigKey(deviceId, appKey, sdkType));

        return convertString2ServerCOnfig(serverConfigStr);
    }

    @Override
    public ServerConfig getDefaultServerConfig() throws WzException {

        String serverConfigStr = obtainServerConfigWithCache(new ServerConfigKey(DEFAULT_DEVICE_ID, DEFAULT_APP_KEY, DEFAULT_SDK_TYPE));

        return convertString2ServerCOnfig(serverConfigStr);
    }

    /**
     * Returns a default-constructed ServerConfig for null or empty text, so that input never
     * yields null; otherwise fastjson maps the JSON onto a new ServerConfig.
     */
    private ServerConfig convertString2ServerCOnfig(String serverConfigStr) {
        ServerConfig serverConfig = new ServerConfig();

        if (serverConfigStr != null && !serverConfigStr.isEmpty()) {
            serverConfig = JSON.parseObject(serverConfigStr, ServerConfig.class);
        }

        return serverConfig;
    }

}
