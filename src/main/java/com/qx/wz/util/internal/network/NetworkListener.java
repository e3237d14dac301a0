package com.qx.wz.util.internal.network;

/**
 * Told by NetworkMonitor when connectivity comes or goes.
 */
public interface NetworkListener {
    /**
     * isConnected is the state after the change: true when connectivity came, false when it went.
     */
    void onNetworkChanged(boolean isConnected);
}
