/*
 * Supplies a device id from DeviceTokenClient. The id is fetched on the first call and kept in the
 * instance, and a missing client or empty id is replaced by a fixed placeholder, which is kept
 * too, so later calls never fetch again.
 */
package com.cyrenex.android.net;

import android.content.Context;

import com.device.token.client.DeviceToken;
import com.device.token.client.DeviceTokenClient;
import com.cyrenex.android.cache.DiskCache;

public class UTDeviceIdProvider implements DeviceIdProvider
{

    private String deviceId;

    @Override
    public String getDeviceId(Context context)
    {
        if (deviceId == null)
        {
            DeviceToken deviceTokenClient = DeviceTokenClient.get(context);
            if (deviceTokenClient == null || DiskCache.CacheItem.isNullOrEmpty(deviceTokenClient.getId()))
            {
                deviceId = "ffffffffffffffffffffffff";
            }
            else
            {
                deviceId = deviceTokenClient.getId();
            }
        }
        return deviceId;
    }

}
