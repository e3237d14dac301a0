/*
 * Maps numeric codes returned by the server or the HTTP layer to named constants, and maps them
 * back with getServerErrorCode.
 */
package com.qx.wz.pop.common;

/**
 * 服务器返回错误码
 *
 */

public enum ServerErrorCode {

    /**
     * ntrip上传日志错误码
     */
    LOG_INFO_TYPE_NOT_EXIST(100),   // 仪器上传日志的类型不存在

    LOG_INFO_ALREADY_EXIST(101),    // 仪器上传的日志已经存在，不允许重复上传

    LOG_INFO_SAVE_ERROR(102),       // 仪器日志保存失败


    /**
     * facade设备注册错误码
     */
    MAX_NTRIP_USER_NUM_ERROR(120),  // ntrip设备用户数量达的上限

    POP_USER_ID_NOT_MACTH_APP_ID(121),


    /**
     * 上传定位数据错误码
     */
    TRACK_ID_NOT_EXIST(140),        // 定位数据trackId不存在



    /**
     * 获取服务器配置错误码
     */
    FAIL_TO_GET_SERVER_CONFIG_ERROR(150), // 获取服务端配置的错误码


    /**
     * 仪器自定义属性配置操作错误
     */
    CLIENT_CREATE_DUPLICATE_ENTITY(160),   // 仪器自定义属性entity被重复创建


    CLIENT_CREATE_DUPLICATE_CONFIG(161),   // 仪器自定义属性配置被重复创建


    CLIENT_NOT_EXISTED_ENTITY(162),    // entity不存在

    /**
     * 服务器内部错误
     */
    SERVER_DB_ERROR(600),           // 服务器内部错误



    /**
     * HTTP lib状态码
     */
    RESULT_IS_NULL(300), // http请求返回结果为空

    DATA_NOT_EXISTS(301),

    DUPLICATE_ENTRY(302),

    MISSING_PARAM(400),

    INVALID_PARAM(401),

    NO_PERMISSION(403),

    INTERNAL_ERROR(500),

    UNKNOWN_ERROR(501),

    SERVER_ERROR(502);

    /**
     * The numeric value used on the wire for this error; only the constructor sets it.
     */
    private int code;

    ServerErrorCode(int code) {

        this.code = code;
    }

    /**
     * Scans values() in declaration order for a constant with this code, and no two constants
     * share one. For example, 161 yields CLIENT_CREATE_DUPLICATE_CONFIG, while an unlisted code
     * such as 404 yields null, which callers must handle.
     */
    public static ServerErrorCode getServerErrorCode(int code) {
        for (ServerErrorCode errorCode : ServerErrorCode.values()) {
            if (code == errorCode.getCode()) {
                return errorCode;
            }
        }
        return null;
    }

    public final int getCode() {
        return this.code;
    }
}
