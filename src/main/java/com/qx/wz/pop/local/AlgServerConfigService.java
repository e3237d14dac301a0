/*
 * Fetches algorithm server configuration for a device, an app key or an SDK type and parses the
 * JSON text into an AlgServerConfig. Each public getter validates its inputs and builds a
 * ServerConfigKey in which any part not supplied is the wildcard. It then hands the key to the
 * base class, which either reads the shared cache or calls the server. That cache is static in the
 * base class, so a key used both here and in ServerConfigService yields the same raw text, parsed
 * into different types.
 */
package com.qx.wz.pop.local;

import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.apiService.SdkService;
import com.qx.wz.pop.rpc.dto.AlgServerConfig;
import com.qx.wz.pop.rpc.dto.ServerConfigKey;
import com.qx.wz.pop.util.ApiCommonUtils;

/**
 * 服务器配置相关
 * ox/rtk算法server config（配置服务）
 */
public class AlgServerConfigService extends BaseServerConfigService {

    /**
     * The base class sends every uncached request through this proxy, so it must be set before a
     * lookup misses the cache.
     */
    public AlgServerConfigService(SdkService sdkService) {
        this.mSdkService = sdkService;
    }

    /**
     * 获取服务器配置根据deviceId
     * 其他的都是通配符
     *
     * @param deviceId
     * @return
     * @throws WzException
     */
    @Override
    public AlgServerConfig getServerConfigByDeviceId(String deviceId) throws WzException {
        ApiCommonUtils.validateParams(deviceId, "deviceId");
        // The key parts are in the order deviceId, appKey, sdkType, so a device id "D1" is looked
        // up as (D1, *, *).
        String serverConfigStr = obtainServerConfigWithCache(new ServerConfigKey(deviceId,
                DEFAULT_APP_KEY, DEFAULT_SDK_TYPE));
        return convertString2ServerConfig(serverConfigStr);
    }

    /**
     * 获取服务器配置根据appKey
     * 其他都是通配符
     *
     * @param appKey
     * @return
     * @throws WzException
     */
    @Override
    public AlgServerConfig getServerConfigByAppKey(String appKey) throws WzException {
        ApiCommonUtils.validateParams(appKey, "appKey");

        String serverConfigStr = obtainServerConfigWithCache(new ServerConfigKey(DEFAULT_DEVICE_ID,
                appKey, DEFAULT_SDK_TYPE));

        return convertString2ServerConfig(serverConfigStr);
    }

    /**
     * 获取sdk相关的配置
     * @param sdkType
     * @return
     * @throws WzException
     */
    @Override
    public AlgServerConfig getServerConfigBySdkType(String sdkType) throws WzException {
        ApiCommonUtils.validateParams(sdkType, "sdkType");

        String serverConfigStr = obtainServerConfigWithCache(new ServerConfigKey(DEFAULT_DEVICE_ID,
                DEFAULT_APP_KEY, sdkType));

        return convertString2ServerConfig(serverConfigStr);
    }

    /**
     * 依据key获取配置
     * 有缓存
     * @param deviceId
     * @param appKey
     * @param sdkType
     * @return
     * @throws WzException
     */
    @Override
    public AlgServerConfig getServerConfig(String deviceId, String appKey, String sdkType) throws WzException {
        ApiCommonUtils.validateParams(deviceId, "deviceId");
        ApiCommonUtils.validateParams(appKey, "appKey");
        ApiCommonUtils.validateParams(sdkType, "sdkType");

        // All three parts are explicit, so this only matches an entry cached under exactly the
        // same deviceId, appKey and sdkType; no fallback to a wildcard key is attempted.
        String serverConfigStr = obtainServerConfigWithCache(new ServerConfigKey(deviceId, appKey, sdkType));

        return convertString2ServerConfig(serverConfigStr);
    }

    /**
     * 依据key获取配置
     * 無缓存
     * @param deviceId
     * @param appKey
     * @param sdkType
     * @return
     * @throws WzException
     */
    @Override
    public AlgServerConfig getServerConfigWithoutCache(String deviceId, String appKey, String sdkType) throws WzException {
        ApiCommonUtils.validateParams(deviceId, "deviceId");
        ApiCommonUtils.validateParams(appKey, "appKey");
        ApiCommonUtils.validateParams(sdkType, "sdkType");

        // Skips the cache read, but obtainServerConfig still stores the fresh result, so this call
        // also refreshes the entry that later cached lookups for this key will see.
        String serverConfigStr = obtainServerConfig(new ServerConfigKey(deviceId, appKey, sdkType));

        return convertString2ServerConfig(serverConfigStr);
    }

    @Override
    public AlgServerConfig getDefaultServerConfig() throws WzException {

        // Uses the all-wildcard key (*, *, *), which ServerConfigService.getDefaultServerConfig
        // also uses, so both share one cached entry.
        String serverConfigStr = obtainServerConfigWithCache(new ServerConfigKey(DEFAULT_DEVICE_ID,
                DEFAULT_APP_KEY, DEFAULT_SDK_TYPE));
        return convertString2ServerConfig(serverConfigStr);
    }

    /**
     * Null or empty text gives a default-constructed AlgServerConfig instead of null; otherwise
     * fastjson maps the JSON fields onto a new AlgServerConfig.
     */
    private AlgServerConfig convertString2ServerConfig(String serverConfigStr) {
        AlgServerConfig algServerConfig = new AlgServerConfig();

        if (serverConfigStr != null && !serverConfigStr.isEmpty()) {
            algServerConfig = JSON.parseObject(serverConfigStr, AlgServerConfig.class);
        }

        return algServerConfig;
    }

}
