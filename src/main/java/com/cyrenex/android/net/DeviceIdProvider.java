package com.cyrenex.android.net;

import android.content.Context;

/**
 * Supplies the device id sent with each request.
 */
public interface DeviceIdProvider {
    /**
     * Asked on every request; a null answer leaves deviceId out.
     */
    String getDeviceId(Context context);
}
