/*
 * Receives the connection lifecycle events and parsed messages that an RTK connection reports to
 * each registered listener.
 */
package com.nortetor.agriculture.rtk.connection;

import com.nortetor.agriculture.rtk.message.RTKMessage;

public interface RTKConnectionListener {
    void onComError(String errMsg);

    void onStartingConnection();

    void onConnect(long connectionTime);

    void onConnectFail(long failTime);

    void onDisconnect(long disconnectTime);

    /**
     * Called once for each message the parser completes, on the reading thread.
     */
    void onReceiveMessage(RTKMessage message);
}
