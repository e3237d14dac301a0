/*
 * Forwards analytics calls to the Umeng MobclickAgent, packing each into a one-entry map under a
 * fixed event id: actions go to the "actions" event and screen names to the "pages" event.
 */
package com.nortetor.agriculture.service;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmengAnalyticsFeature implements IAnalyticsFeature{

    private Context context;

    public UmengAnalyticsFeature(Context context) {
        this.context = context;
    }

    @Override
    public void sendEvent(String actionName) {
        sendEvent("",actionName);
    }

    @Override
    public void sendEvent(String category, String actionName) {
        Map<String,String> map = new HashMap<>();
        map.put("action", actionName);
        MobclickAgent.onEvent(context, "actions", map);
    }

    @Override
    public void setScreenName(String screenName) {
        Map<String,String> map = new HashMap<>();
        map.put("page", screenName);
        MobclickAgent.onEvent(context, "pages", map);
    }
}
