package com.nortetor.open.api.base;

/**
 * Result of one SDK api call: onSuccess with the data, or onFail with a TXGResultCode value (or a
 * command's own code) and a message.
 */
public interface ApiCallback<T> {

    /**
     * checkSuccessResult passes a BaseResult here, while getFCUVersion passes the bare string.
     */
    void onSuccess(T data);

    void onFail(int code, String message);
}
