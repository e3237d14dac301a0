/*
 * Callbacks for a tracked message: its decoded reply, or no reply in time.
 */
package com.nortetor.cloud.cloud.datacenter;

public interface MessageListener {
    void onResponse(DataCenterResponse response);
    void onTimeout();
}
