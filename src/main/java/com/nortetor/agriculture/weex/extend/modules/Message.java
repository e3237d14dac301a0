package com.nortetor.agriculture.weex.extend.modules;

import java.util.Map;

/**
 * A message from a Weex page to the app: its id (WeexMessageProxy.MessageTable) and its
 * parameters, as the page's JSON {"id": .., "contentMap": {..}} is read by Gson.
 */
public class Message {

    /**
     * Gson fills fields by name, so these names must match the page's JSON keys.
     */
    private int id;
    private Map<String, Object> contentMap;

    public int getId() {
        return id;
    }

    public Map<String, Object> getContentMap() {
        return contentMap;
    }
}
