/*
 * Static factory that builds a manager as a new RtcmClient from the context, credentials, device
 * details and NTRIP settings.
 */
package com.qx.wz.sdk.rtcm;

import android.content.Context;

import com.qx.wz.exception.WzException;
import com.qx.wz.ntrip.WzNtripSetting;

public class WzRtcmFactory {
    // 申请差分 / Ntrip 服务调用接口
    public static WzRtcmManager getWzRtcmManager(Context context, String appkey, String appSecret, String wzDeviceID,
                                                 String wzDeviceType, WzNtripSetting ntripSetting) throws WzException {

        // Each call builds a new instance with nothing cached, and any WzException thrown while it
        // is built reaches the caller.
        return new RtcmClient(context, appkey, appSecret, wzDeviceID, wzDeviceType, ntripSetting);
    }
}
