/*
 * Weex module that lets script post a message to native code. The JSON argument is converted to a
 * Message through Gson. WeexMessageProxy then receives it twice: postMessageMainThread is queued
 * on the UI thread when the context is an Activity, and postMessage is called directly on the Weex
 * thread in every case.
 */
package com.nortetor.agriculture.weex.extend.modules;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.nortetor.agriculture.weex.proxy.WeexMessageProxy;
import com.nortetor.cloud.cloud.upload.util.GsonUtil;

public class NProxyModule extends WXModule {

    @JSMethod (uiThread = false)
    public void postMessage(JSONObject json , JSCallback jsCallback) {

        Context context = mWXSDKInstance.getContext();
        final Message message = GsonUtil.gson.fromJson(json.toJSONString(), Message.class);

        // Because this method is not on the UI thread, runOnUiThread only queues the main-thread
        // call, so it and postMessage below run in no fixed order.
        if (context instanceof Activity){

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    WeexMessageProxy.postMessageMainThread(context,message,jsCallback);
                }
            };

            ((Activity) context).runOnUiThread(runnable);
        }
        WeexMessageProxy.postMessage(context,message,jsCallback);

    }
}
