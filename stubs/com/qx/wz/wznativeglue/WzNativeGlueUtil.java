package com.qx.wz.wznativeglue;

/**
 * Stand-in for the positioning SDK's native glue library (libqxsignature.so, not available here):
 * reports the library as loaded with a fixed stand-in version, so RtcmClient's start-up check
 * passes. It signs nothing.
 */
public final class WzNativeGlueUtil {

    private WzNativeGlueUtil() {
    }

    public static String getVersion() {
        return "standin-1.0";
    }

    public static boolean isLibLoadedSuccess() {
        return true;
    }
}
