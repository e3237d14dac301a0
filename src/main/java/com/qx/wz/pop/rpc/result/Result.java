/*
 * Wraps a server answer as code, message and payload. Result(T data) leaves code at 0, so it reads
 * as success. Result(code, message) leaves data null.
 */
package com.qx.wz.pop.rpc.result;

import java.io.Serializable;

/**
 * Answer of a server API: code 0 means success, message explains a failure, data is the payload.
 */
@SuppressWarnings("serial")
public class Result<T> implements Serializable {

    private int code;
    private String message;
    private T data;

    public Result() {
    }

    public Result(T data) {
        this.data = data;
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Result(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // An empty Result prints Result{code=0, message='null', data=null}.
        return "Result{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
