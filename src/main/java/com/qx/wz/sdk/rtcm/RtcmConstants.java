/*
 * Declares an empty final class with no fields or methods.
 */
package com.qx.wz.sdk.rtcm;

public final class RtcmConstants {
}
