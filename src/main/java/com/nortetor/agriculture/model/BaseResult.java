/*
 * Generic request result carrying a status code, a payload and a message.
 */
package com.nortetor.agriculture.model;

/**
 * 请求结果
 */
public class BaseResult<T> {

    public int code;
    public T data;
    public String msg;

    public String getMessage() {
        return msg;
    }

}
