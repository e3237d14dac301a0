package com.cyrenex.android.common.util.nmea.parser;

/**
 * Thrown when a sentence or one of its fields can not be read.
 */
public class ParseException extends IllegalArgumentException {

    /**
     * Unchecked; a catch of IllegalArgumentException also catches it.
     */
    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
