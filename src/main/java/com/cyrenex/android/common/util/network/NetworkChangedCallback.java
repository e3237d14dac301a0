package com.cyrenex.android.common.util.network;

/**
 * Told by NetworkManager when connectivity comes or goes.
 */
public interface NetworkChangedCallback {
    /**
     * True when connectivity has just come, false when it has gone.
     */
    void onNetworkChanged(boolean isNetConnect);
}
