package com.cyrenex.android.common.util.nmea.sentence;

/**
 * Talker of a sentence: the first two letters of its address field.
 */
public enum TalkerId {
    GP,
    GN,
    GL,
    BD,
    GB,
    GA;

    /**
     * Reads the talker from the address field, e.g. "GPGGA" gives GP.
     */
    public static TalkerId parse(String address) {
        // Addresses under two characters throw; unknown talkers throw IllegalArgumentException.
        return valueOf(address.substring(0, 2));
    }
}
