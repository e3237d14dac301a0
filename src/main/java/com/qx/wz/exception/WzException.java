package com.qx.wz.exception;

/**
 * Failure of an SDK call, with its status code.
 */
public class WzException extends Exception {

    private final int code;

    /**
     * The code is kept apart from the message so callers can branch on it.
     */
    public WzException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
