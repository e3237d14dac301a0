/*
 * Stand-in for Weex's page instance (not served by a registry). Rendering a JavaScript bundle is
 * not rebuilt: renderByUrl only records the page. callModule is what a page's script does when
 * it calls a native module: it finds the module registered under that name, gives it this
 * instance and runs its @JSMethod method (on the main thread when uiThread is true), passing
 * the arguments and the callback.
 */
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {

    private final Context context;
    private String bundleUrl;
    private String initData;
    private boolean destroyed;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData) {
        this.bundleUrl = url;
        this.initData = jsonInitData;
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
        destroyed = true;
    }

    /** Calls method of the module registered as moduleName with args (a JSCallback goes last). */
    public void callModule(String moduleName, String methodName, final Object... args) throws Exception {
        if (destroyed) {
            return;
        }
        Class<? extends WXModule> cls = WXSDKEngine.getModule(moduleName);
        if (cls == null) {
            throw new IllegalArgumentException("no module " + moduleName);
        }
        final WXModule module = cls.newInstance();
        module.mWXSDKInstance = this;
        for (final Method m : cls.getMethods()) {
            JSMethod js = m.getAnnotation(JSMethod.class);
            if (js == null || !m.getName().equals(methodName)) {
                continue;
            }
            final Object[] callArgs = fit(m, args);
            if (js.uiThread() && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            m.invoke(module, callArgs);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            } else {
                m.invoke(module, callArgs);
            }
            return;
        }
        throw new IllegalArgumentException("no method " + methodName + " in module " + moduleName);
    }

    private static Object[] fit(Method m, Object[] args) {
        Class<?>[] types = m.getParameterTypes();
        List<Object> out = new ArrayList<>();
        int next = 0;
        for (Class<?> t : types) {
            Object v = null;
            for (int i = next; i < args.length; i++) {
                if (args[i] == null || t.isInstance(args[i])) {
                    v = args[i];
                    next = i + 1;
                    break;
                }
            }
            if (v == null && !JSCallback.class.isAssignableFrom(t) && next < args.length) {
                v = args[next++];
            }
            out.add(v);
        }
        return out.toArray();
    }
}
