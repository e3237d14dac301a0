/*
 * Weex module that gives script page navigation. push opens a new MWeexActivity with the given url
 * and optional data, and pop finishes the current activity. Both run on the UI thread and report
 * "WX_SUCCESS" through the callback when one is supplied.
 */
package com.nortetor.agriculture.weex.extend.modules;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.nortetor.agriculture.weex.MWeexActivity;

import java.io.Serializable;

public class NRouterModule extends WXModule {

    @JSMethod (uiThread = true)
    public void push(JSONObject json , JSCallback jsCallback) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), MWeexActivity.class);

        intent.putExtra("url",json.getString("url"));
        String data = json.getString("data");
        // data is attached only when its string form is non-empty. The raw value, not the string,
        // is cast to Serializable and passed on.
        if(!TextUtils.isEmpty(data)){
            intent.putExtra("data",(Serializable)json.get("data"));
        }

        mWXSDKInstance.getContext().startActivity(intent);
        if(jsCallback!=null){
            jsCallback.invoke("WX_SUCCESS");
        }
    }

    @JSMethod (uiThread = true)
    public void pop(JSCallback jsCallback) {
        // Only an Activity context can be finished. Otherwise nothing happens and the callback is
        // never invoked. The callback fires before finish.
        if(mWXSDKInstance.getContext() instanceof Activity ){
            if(jsCallback!=null){
                jsCallback.invoke("WX_SUCCESS");
            }
            ((Activity)(mWXSDKInstance.getContext())).finish();
        }
    }
}
