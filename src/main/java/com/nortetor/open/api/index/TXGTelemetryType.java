/*
 * Telemetry type codes from 0 to 18, one per constant, with mapping translating each code to a
 * message id. Ids 65 to 81 are each used once, and 161 is used for uploaded parameters.
 */
package com.nortetor.open.api.index;

public class TXGTelemetryType {
    public static final int TXG_MSG_POSE_CONTROL = 1;
    public static final int TXG_MSG_GPS_DATA_CONTROL = 3;
    public static final int TXG_MSG_IMU_CONTROL = 4;
    public static final int TXG_MSG_CONTROL_CONTROL = 5;


    public static final int TXG_MSG_WAY_POINT_CONTROL = 8;
    public static final int TXG_MSG_SPARY_POINT_CONTROL = 9;

    public static final int TXG_MSG_ADDON1_CONTROL = 10;

    public static final int TXG_MSG_UPLOAD_PARAMETER_CONTROL = 13;
    public static final int TXG_MSG_RTK_INFO_CONTROL = 14;

    /**
     * mapping has no case for 18, so mapping(18) returns -1.
     */
    public static final int TXG_MSG_STATUS_MONITOR_ADDON_CONTROL = 18;

    public static final int TXG_MSG_SENSOR_CONTROL = 0x00;
    public static final int TXG_MSG_STATUS_MONITOR_CONTROL = 0x02;
    public static final int TXG_MSG_PWM_CONTROL = 0x06;
    public static final int TXG_MSG_OTHER_DATA_CONTROL = 0x07;
    public static final int TXG_MSG_ADDON2_CONTROL = 11;
    public static final int TXG_MSG_MAPPING_POS_CONTROL = 12;
    public static final int TXG_MSG_SENSOR_STATUS_CONTROL = 0x0f;
    /**
     * ESC (17) and PTZ (16) break the type-plus-65 pattern in mapping: ESC maps to 80 and PTZ to
     * 81.
     */
    public static final int TXG_MSG_ESC_CONTROL = 0x11;
    public static final int TXG_MSG_PTZ_CONTROL = 0x10;

    // Maps a telemetry type to its message id, or -1 if it has none.
    public static int mapping(int txgTelemetryType){
        // Stays -1 for any code without a case, such as 18, a negative number or anything above
        // 18.
        int type = -1;
        switch(txgTelemetryType){
            // Codes 0 to 12 map to the code plus 65; for example, POSE (1) gives 66 and
            // MAPPING_POS (12) gives 77.
            case TXG_MSG_POSE_CONTROL:
                type = 66;
                break;
            case TXG_MSG_GPS_DATA_CONTROL:
                type = 68;
                break;
            case TXG_MSG_IMU_CONTROL:
                type = 69;
                break;
            case TXG_MSG_CONTROL_CONTROL:
                type = 70;
                break;
            case TXG_MSG_WAY_POINT_CONTROL:
                type = 73;
                break;
            case TXG_MSG_SPARY_POINT_CONTROL:
                type = 74;
                break;
            case TXG_MSG_ADDON1_CONTROL:
                type = 75;
                break;
            case TXG_MSG_SENSOR_CONTROL:
                type = 65;
                break;
            case TXG_MSG_STATUS_MONITOR_CONTROL:
                type = 67;
                break;
            case TXG_MSG_PWM_CONTROL:
                type = 71;
                break;
            case TXG_MSG_OTHER_DATA_CONTROL:
                type = 72;
                break;
            case TXG_MSG_ADDON2_CONTROL:
                type = 76;
                break;
            case TXG_MSG_MAPPING_POS_CONTROL:
                type = 77;
                break;
            case TXG_MSG_UPLOAD_PARAMETER_CONTROL:
                // The only id outside 65 to 81; the next codes, 14 and 15, map to 78 and 79, which
                // is the code plus 64.
                type = 161;
                break;
            case TXG_MSG_RTK_INFO_CONTROL:
                type = 78;
                break;
            case TXG_MSG_SENSOR_STATUS_CONTROL:
                type = 79;
                break;
            case TXG_MSG_PTZ_CONTROL:
                type = 81;
                break;
            case TXG_MSG_ESC_CONTROL:
                type = 80;
                break;
        }

        return type;
    }
}
