package com.nortetor.open.connection.callback;

/**
 * 连接飞控过程中产生的错误
 */
public class ErrorCode {
    /**
     * 超时错误
     */
    public static final int ERROR_TIMEOUT = 1;

    /**
     * 不支持的命令
     */
    public static final int ERROR_UNSUPPORTED = 2;

    /**
     * CRC校验失败
     */
    public static final int ERROR_CRC = 3;
}
