/*
 * Callbacks for a configuration step: success, or failure with a message.
 */
package com.nortetor.agriculture.rtk.callback;

public interface RTKConfigListener {
    void onSuccess();

    void onFailed(String msg);
}
