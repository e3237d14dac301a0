package com.cyrenex.android.common.beans;

/**
 * SDK flavours; the name is sent to the server with tracks, logs and config requests.
 */
public enum WzSdkType {
    /**
     * Renaming this constant changes the name the server receives.
     */
    ANDROID_RTCM_SDK
}
