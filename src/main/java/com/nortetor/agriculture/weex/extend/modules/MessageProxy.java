/*
 * Contract for handling a message posted from Weex script, with a main-thread variant and a
 * caller-thread variant that both answer through the script callback.
 */
package com.nortetor.agriculture.weex.extend.modules;

import android.content.Context;

import com.taobao.weex.bridge.JSCallback;

public abstract class MessageProxy {

    public abstract void postMessageMainThread(Context context, Message message, JSCallback jsCallback);
    public abstract void postMessage(Context context, Message message, JSCallback jsCallback);

}
