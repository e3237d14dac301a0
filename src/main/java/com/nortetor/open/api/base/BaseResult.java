package com.nortetor.open.api.base;

/**
 * Result code, message and data of an api call.
 */
public class BaseResult<T> {

    /**
     * A TXGResultCode value; checkSuccessResult sets it to TXG_CODE_SUCCESS with the matching
     * message.
     */
    public int code;

    public String message;

    public T data;
}
