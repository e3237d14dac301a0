/*
 * Callbacks for a status query: an integer result, or failure with a message.
 */
package com.nortetor.agriculture.rtk.callback;

public interface RTKStatusListener {
    void onSuccess(int result);

    void onFailed(String msg);
}
