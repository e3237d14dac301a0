/*
 * Stand-in for Weex (not served by a registry): base of the app's native modules; the instance
 * of the page that called the module is set before each call.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
