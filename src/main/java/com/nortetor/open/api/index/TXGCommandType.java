/*
 * Integer codes for command message types, running without gaps from 0x64 (100) to 0x8F (143), one
 * distinct value per constant.
 */
package com.nortetor.open.api.index;

/**
 * Holds only constants; nothing maps these codes to other values the way TXGTelemetryType.mapping
 * does for telemetry.
 */
public class TXGCommandType {
    public final static int TXG_MSG_PARAMETER_CONTROL = 0x64;
    public final static int TXG_MSG_COPTER_TYPE_CONTROL = 0x65;
    public final static int TXG_MSG_GPS_OFFSET_CONTROL = 0x66;
    public final static int TXG_MSG_RECIVER_TYPE_CONTROL = 0x67;
    public final static int TXG_MSG_CONTROLLER_ADJUST_CONTROL = 0x68;
    public final static int TXG_MSG_CONTROLLER_REV_CONTROL = 0x69;
    public final static int TXG_MSG_MOTOR_IDLING_CONTROL = 0x6A;
    public final static int TXG_MSG_WHEEL_BASE_CONTROL = 0x6b;
    public final static int TXG_MSG_ENSITIVITY_CONTROL = 0x6c;
    public final static int TXG_MSG_BAT_VOLT_ADJUST_CONTROL = 0x6d;
    public final static int TXG_MSG_BAT_VOLT_PROTECT_CONTROL = 0x6e;
    public final static int TXG_MSG_OUT_OF_CONTROL_CONTROL = 0x6f;
    public final static int TXG_MSG_RESET_DEFAULT_CONTROL = 0x70;
    public final static int TXG_MSG_MOUDLE_VERSION_CONTROL = 0x71;
    public final static int TXG_MSG_FLIGHT_HIGHT_LIMIT_CONTROL = 0x72;
    public final static int TXG_MSG_RETURN_HEIGHT_CONTROL = 0x73;
    public final static int TXG_MSG_FLIGHT_LIMIT_CONTROL = 0x74;
    public final static int TXG_MSG_MOUDLE_STATUS_CONTROL = 0x75;
    public final static int TXG_MSG_COMPASS_ADJUST_CONTROL = 0x76;
    public final static int TXG_MSG_ACCELERATION_ADJUST_CONTROL = 0x77;
    public final static int TXG_MSG_SPRAY_WIDTH_CONTROL = 0x78;
    public final static int TXG_MSG_WORK_SPEED_CONTROL = 0x79;
    public final static int TXG_MSG_SPRAY_PUMP_CONTROL = 0x7a;
    public final static int TXG_MSG_PERIPHERAL_SWITCH_CONTROL = 0x7b;
    public final static int TXG_MSG_FCC_ID_CONTROL = 0x7c;
    public final static int TXG_MSG_OTHER_PARAMS_CONTROL = 0x7d;
    public final static int TXG_MSG_JOB_ROUTE_BINDING_CONTROL = 0x7e;
    public final static int TXG_MSG_DELETE_BINDING_CONTROL = 0x7f;
    /**
     * From here on the codes exceed 127, so casting one to a Java byte makes it negative: (byte)
     * 0x80 is -128 and (byte) 0x8F is -113. Compare as unsigned values when matching bytes read
     * from a buffer.
     */
    public final static int TXG_MSG_POSTURE_BINDING_CONTROL = 0x80;
    public final static int TXG_MSG_REQUEST_UTC_CONTROL = 0x81;
    public final static int TXG_MSG_CONNECTION_CONTROL = 0x82;
    public final static int TXG_MSG_DIRECT_CONTROL_MOTOR_CONTROL = 0x83;
    public final static int TXG_MSG_CMD_CONTROL = 0x84;
    public final static int TXG_MSG_CLICKFLAY_CONTROL = 0x85;
    public final static int TXG_MSG_FOLLOW_CONTROL = 0x86;
    /**
     * Shares its name with TXGTelemetryType.TXG_MSG_CONTROL_CONTROL, which is 5, so using the
     * wrong class's import silently yields a different code.
     */
    public final static int TXG_MSG_CONTROL_CONTROL = 0x87;
    public static final int TXG_MSG_REQUEST_RESTART = 0x88;
    public static final int TXG_MSG_REQUEST_UPDATE_CONTROL = 0x89;
    public static final int TXG_MSG_UPDATE_ID_CONTROL = 0x8A;
    public static final int TXG_MSG_APP_ATTR_CONTROL = 0x8B;
    public static final int TXG_MSG_SEND_CONTENT_CONTROL = 0x8C;
    public static final int TXG_MSG_UPDATE_DONE_CONTROL = 0x8D;
    public static final int TXG_MSG_FREIGHT_CONTROL = 0x8E;
    public static final int TXG_MSG_IMU_SETUP_CONTROL = 0x8F;
}
