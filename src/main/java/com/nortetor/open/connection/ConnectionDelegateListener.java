/*
 * Receives connection lifecycle events and RSSI values from the connection layer.
 */
package com.nortetor.open.connection;

public interface ConnectionDelegateListener {
    
    public void notifyStartingConnection();
    public void notifyConnectFailed();
    public void notifyDisconnected();
    public void notifyConnectSuccess();
    void onNotifyRssi(int rssi);
    
}
