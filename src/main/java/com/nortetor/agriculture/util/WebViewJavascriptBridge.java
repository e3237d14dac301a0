/*
 * Sends calls from Java to handlers of a page's JavaScript bridge and delivers the page's replies
 * to Java callbacks. callHandler keeps each callback in mCallbacks under a fresh id and runs the
 * page function on the main thread. _handleMessageFromJs takes the callback back out by responseId
 * and runs it on the main thread.
 */
package com.nortetor.agriculture.util;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls handlers that the page in a WebView registers with its JavaScript bridge and hands their
 * answers back. A call goes to window.WebViewJavascriptBridge._handleMessageFromJava(message);
 * the page answers through _WebViewJavascriptBridge._handleMessageFromJs(json) with the
 * responseId it was given and its responseData.
 */
public class WebViewJavascriptBridge {

    public interface WVJBResponseCallback {
        void callback(String data);
    }

    private final WebView mWebView;
    /**
     * Pending callbacks keyed by callbackId. Each entry is removed when its answer arrives, so a
     * callback runs at most once.
     */
    private final Map<String, WVJBResponseCallback> mCallbacks = new ConcurrentHashMap<>();
    /**
     * WebView calls and callbacks are both posted through this main-thread handler.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mUniqueId;

    public WebViewJavascriptBridge(WebView webView) {
        mWebView = webView;
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, "_WebViewJavascriptBridge");
    }

    public void callHandler(String handlerName, String data, WVJBResponseCallback responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (responseCallback != null) {
                // Ids run java_cb_1, java_cb_2 and so on. A call without a callback sends no
                // callbackId.
                String callbackId = "java_cb_" + (++mUniqueId);
                mCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // JSONObject.quote makes the message text one quoted JS string, so the page receives a
        // string argument, not an object.
        final String script = "javascript:window.WebViewJavascriptBridge._handleMessageFromJava("
                + JSONObject.quote(message.toString()) + ");";
        // Posted because WebView must be used from its UI thread, while callHandler may be called
        // from any thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(script);
            }
        });
    }

    @JavascriptInterface
    public void _handleMessageFromJs(String json) {
        try {
            JSONObject message = new JSONObject(json);
            // This runs on the WebView's JavaScript bridge thread. optString gives "" when
            // responseId is missing, and "" matches no stored id.
            final WVJBResponseCallback callback = mCallbacks.remove(message.optString("responseId"));
            final String responseData = message.optString("responseData");
            if (callback != null) {
                // The callback is moved to the main thread so callers can touch views.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(responseData);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
