/*
 * Pairs each unit with its one-letter indicator: 'M' for meters and 'f' for feet.
 */
package com.cyrenex.android.common.util.nmea.util;

/**
 * Unit indicators of NMEA fields.
 */
public enum Units {
    METER('M'),
    FEET('f');

    private final char ch;

    Units(char ch) {
        this.ch = ch;
    }

    public char toChar() {
        return ch;
    }

    /**
     * Case-sensitive scan, so 'F' or 'm' throws IllegalArgumentException.
     */
    public static Units valueOf(char ch) {
        for (Units unit : values()) {
            if (unit.ch == ch) {
                return unit;
            }
        }
        throw new IllegalArgumentException("Unknown unit indicator: " + ch);
    }
}
