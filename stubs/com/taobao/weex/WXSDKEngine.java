/*
 * Stand-in for Weex's engine (Apache Weex / Alibaba, not served by a registry). The JavaScript
 * engine and renderer are not rebuilt: this keeps the settings and the registry of native
 * modules by name, which WXSDKInstance.callModule uses to deliver page messages to the modules.
 */
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> MODULES = new HashMap<>();
    private static InitConfig config;
    private static Application application;

    public static void initialize(Application app, InitConfig initConfig) {
        application = app;
        config = initConfig;
    }

    public static InitConfig getConfig() {
        return config;
    }

    public static synchronized boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name and class must not be null");
        }
        MODULES.put(name, moduleClass);
        return true;
    }

    static synchronized Class<? extends WXModule> getModule(String name) {
        return MODULES.get(name);
    }
}
