package com.nortetor.agriculture.api.exception;

/**
 * A well-formed answer of the server that reports a failure: its code (not 0) and message.
 */
public class ApiException extends RuntimeException {
    /**
     * The session token is missing, expired or unknown.
     */
    public static final int CODE_TOKEN_INVALID = 401;

    /**
     * Non-zero for a server failure; CODE_TOKEN_INVALID makes BaseSubscriber clear the login.
     */
    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
