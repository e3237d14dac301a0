package com.device.token.client;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the unserved device-token library: the token id is the device's ANDROID_ID, or
 * null when it has none (the caller then uses its fallback id).
 */
public final class DeviceTokenClient {

    private DeviceTokenClient() {
    }

    public static DeviceToken get(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? null : new DeviceToken(id);
    }
}
