package com.nortetor.open.api.model;

/**
 * 定义错误码
 */
public class TXGErrCode {

    /** 操作成功 */
    public static final int TXG_CODE_SUCCESS = 0;

    /** 操作失败 */
    public static final int TXG_CODE_FAILURE = -1;

    /** 操作超时 */
    public static final int TXG_CODE_TIMEOUT = -2;

    /** 参数错误 */
    public static final int TXG_CODE_PARAMETER_ERROR = -3;

    /** 操作不可用，飞控未连接 */
    public static final int TXG_CODE_FCU_DISCONNECT = -4;
}
