/*
 * Generic response envelope: numeric code, message text, typed data payload.
 */
package com.nortetor.agriculture.model;

public class ApiBaseResult<T> {
    public int code;
    public String msg;
    public T data;
    public String getMessage() {
        return msg;
    }
}
