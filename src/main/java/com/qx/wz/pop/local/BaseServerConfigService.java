/*
 * Base for the config services: it declares the lookups each subclass provides and implements the
 * fetch-and-cache path they all share. obtainServerConfigWithCache returns the cached raw string
 * when there is one and otherwise falls through to obtainServerConfig. That method calls the SDK
 * service, stores a successful result and throws on any other outcome. The cache is a static map,
 * so every subclass and instance shares it for the life of the process, and its entries are only
 * replaced, never removed.
 */
package com.qx.wz.pop.local;

import android.text.TextUtils;

import com.qx.wz.exception.WzException;
import com.qx.wz.pop.common.ServerErrorCode;
import com.qx.wz.pop.rpc.apiService.SdkService;
import com.qx.wz.pop.rpc.dto.BaseServerConfig;
import com.qx.wz.pop.rpc.dto.ServerConfigKey;
import com.qx.wz.pop.rpc.result.SDKVersionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器配置相关
 */
public abstract class BaseServerConfigService {
    /**
     * The wildcard value used for any key part a lookup does not specify; the three public
     * defaults below start out as this value.
     */
    private static String WILDCARD = "*";  // 通配符
    public static String DEFAULT_DEVICE_ID = WILDCARD;
    public static String DEFAULT_APP_KEY = WILDCARD;
    public static String DEFAULT_SDK_TYPE = WILDCARD;

    /**
     * Keyed by ServerConfigKey, so hits depend on that class's equals and hashCode; it holds only
     * non-empty strings from successful responses.
     */
    private static Map<ServerConfigKey, String> serverConfigMap = new HashMap<>();  // 缓存服务器配置结果
    /**
     * Set by the subclass constructors; obtainServerConfig calls it for every server request.
     */
    public SdkService mSdkService;

    public abstract BaseServerConfig getServerConfigByDeviceId(String deviceId) throws WzException;

    public abstract BaseServerConfig getServerConfigByAppKey(String appKey) throws WzException;

    public abstract BaseServerConfig getServerConfigBySdkType(String sdkType) throws WzException;

    /**
     * 获取服务器配置 （有缓存）
     *
     * @param appKey appkey
     * @param deviceId deviceId
     * @param sdkType sdkType
     * @return BaseServerConfig
     * @throws WzException WzException
     */
    public abstract BaseServerConfig getServerConfig(String deviceId, String appKey,
                                                         String sdkType) throws WzException;

    /**
     * 获取服务器配置（无缓存）
     *
     * @param appKey appkey
     * @param deviceId deviceId
     * @param sdkType sdkType
     * @return BaseServerConfig
     * @throws WzException WzException
     */
    public abstract BaseServerConfig getServerConfigWithoutCache(String deviceId, String appKey,
                                                                 String sdkType) throws WzException;

    public abstract BaseServerConfig getDefaultServerConfig() throws WzException;

    /**
     * 从缓存获取服务器配置
     *
     * @param serverConfigKey ServerConfigKey
     * @return String
     * @throws WzException WzException
     */
    public String obtainServerConfigWithCache(ServerConfigKey serverConfigKey) throws WzException {

        // 若缓存中存在则从缓存中获取，否则从服务器请求
        String serverConfig = serverConfigMap.get(serverConfigKey);

        // Null means there has been no successful fetch for this key yet. Failures are never
        // stored, so after a failure the next call asks the server again.
        if (serverConfig == null) {
            serverConfig = obtainServerConfig(serverConfigKey);
        }

        return serverConfig;
    }

    /**
     * 从服务器获取原始配置结果
     *
     * @param serverConfigKey ServerConfigKey
     * @return String
     * @throws WzException WzException
     */
    public String obtainServerConfig(ServerConfigKey serverConfigKey) throws WzException {
        // The service takes the key parts in the order sdkType, appKey, deviceId, the reverse of
        // ServerConfigKey's constructor order.
        SDKVersionResult sdkVersionResult = mSdkService.getServerConfig(serverConfigKey.getSdkType(),
                                                         serverConfigKey.getAppKey(),
                                                         serverConfigKey.getDeviceId());

        // Success needs a non-null result, code 0 and non-empty config text; for example, code 0
        // with an empty config still takes the error branch.
        if (sdkVersionResult != null && sdkVersionResult.getCode() == 0 && !TextUtils.isEmpty(
                                                         sdkVersionResult.getServerConfig())) {
            String serverConfigStr = sdkVersionResult.getServerConfig();

            // 放入缓存
            serverConfigMap.put(serverConfigKey, sdkVersionResult.getServerConfig());
            return serverConfigStr;
        } else {
            // Every failure, whatever code the server returned, is reported as 150
            // (FAIL_TO_GET_SERVER_CONFIG_ERROR), so the server's own code is not passed on.
            throw new WzException(ServerErrorCode.FAIL_TO_GET_SERVER_CONFIG_ERROR.getCode(),
                    "Error happens to get server config.");
        }

    }
}
