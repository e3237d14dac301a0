/*
 * Hands out RPC service proxies and config services that all rest on one process-wide POPClient.
 * Every field is static, so getInstance returns a new factory object on each call, yet all
 * factories share the same client and the same cached services. The client is built by the first
 * factory constructed, using that call's protocol, appKey, appSecret and context, and later calls
 * leave it as it is. Each getter creates its service on first use and returns that same object
 * afterwards, and both config services are built on the SdkService proxy.
 */
package com.qx.wz.pop;

import android.content.Context;

import com.cyrenex.android.net.POPClient;
import com.cyrenex.android.net.POPClientPolicy;
import com.qx.wz.pop.local.AlgServerConfigService;
import com.qx.wz.pop.local.ServerConfigService;
import com.qx.wz.pop.rpc.apiService.AppService;
import com.qx.wz.pop.rpc.apiService.DefSdkService;
import com.qx.wz.pop.rpc.apiService.GLSdkService;
import com.qx.wz.pop.rpc.apiService.SdkService;
import com.qx.wz.pop.rpc.apiService.ShadowService;
import com.qx.wz.pop.rpc.common.Protocol;

/**
 * RPC请求工厂类
 */
public class PopApiServiceFactory {

    /**
     * Set once by initPopClient and never reset; every proxy getter dereferences it, so a factory
     * must be constructed before any getter is used.
     */
    private static POPClient mPOPClient;
    private static SdkService mSdkService;
    private static AppService mAppService;
    private static ServerConfigService mServerConfigService;
    private static AlgServerConfigService mAlgServerConfigService;
    private static GLSdkService mGLSdkService;
    private static DefSdkService mDefSdkService;
    private static ShadowService mShadowService;

    private PopApiServiceFactory(Protocol protocol, String appKey, String appSecret, Context context) {
        initPopClient(protocol, appKey, appSecret, context);
    }

    /**
     * Static synchronized, so construction and the client setup it triggers run under the class
     * lock.
     */
    public static synchronized PopApiServiceFactory getInstance(Protocol protocol,
                                                                String appKey,
                                                                String appSecret,
                                                                Context context) {
        return new PopApiServiceFactory(protocol, appKey, appSecret, context);
    }

    public synchronized SdkService getSdkService() {
        if (mSdkService == null) {
            mSdkService = mPOPClient.getProxy(SdkService.class);
        }

        return mSdkService;
    }

    public synchronized AppService getAppService() {
        if (mAppService == null) {
            mAppService = mPOPClient.getProxy(AppService.class);
        }

        return mAppService;
    }

    /**
     * Built from the cached SdkService proxy, so this config service and getSdkService talk
     * through the same proxy object.
     */
    public synchronized ServerConfigService getServerConfigService() {
        if (mServerConfigService == null) {
            mServerConfigService = new ServerConfigService(getSdkService());
        }

        return mServerConfigService;
    }

    /**
     * 获取AlgServerConfigService实例
     *
     * @return 返回AlgServerConfigService单例
     */
    public synchronized AlgServerConfigService getAlgServerConfigService() {
        if (mAlgServerConfigService == null) {
            // Takes the same SdkService proxy as getServerConfigService, so both config services
            // send their requests through one proxy.
            mAlgServerConfigService = new AlgServerConfigService(getSdkService());
        }

        return mAlgServerConfigService;
    }

    public synchronized GLSdkService getGLSdkService() {
        if (mGLSdkService == null) {
            mGLSdkService = mPOPClient.getProxy(GLSdkService.class);
        }

        return mGLSdkService;
    }

    public synchronized DefSdkService getDefSdkService() {
        if (mDefSdkService == null) {
            mDefSdkService = mPOPClient.getProxy(DefSdkService.class);
        }

        return mDefSdkService;
    }

    public synchronized ShadowService getShadowService() {
        if (mShadowService == null) {
            mShadowService = mPOPClient.getProxy(ShadowService.class);
        }

        return mShadowService;
    }

    private void initPopClient(Protocol protocol, String appKey, String appSecret,
                               Context context) {
        // Only the first construction creates the client; once it exists, the arguments passed to
        // later constructions are not applied.
        if (mPOPClient == null) {
            // Works on a clone, so the protocol and credentials written below go into this
            // client's policy and not into the shared CLIENT_POLICY default.
            POPClientPolicy policy = POPClientPolicy.CLIENT_POLICY.clone();
            policy.protocol = protocol.getProtocolName();

            policy.appKey = appKey;
            policy.appSecret = appSecret;
            mPOPClient = new POPClient(context, policy);
        }
    }
}
