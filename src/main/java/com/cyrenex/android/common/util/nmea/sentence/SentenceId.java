package com.cyrenex.android.common.util.nmea.sentence;

/**
 * Sentence types the parsers read: GGA fixes and the receiver's own navigation sentence V.
 */
public enum SentenceId {
    GGA,
    V;

    /**
     * Reads the sentence id from the address field, e.g. "GPGGA" gives GGA.
     */
    public static SentenceId parse(String address) {
        // Everything after the two talker letters; unknown ids throw IllegalArgumentException.
        return valueOf(address.substring(2));
    }
}
