/*
 * Holds station-status codes and the multi-line command scripts that switch the receiver between
 * rover and base roles. Each script is a sequence of CRLF-terminated lines, and port setup is
 * wrapped between a "SET UART CONFIG" line and a "SAVE LIST" line with CONCOM lines in between.
 * The base and rover-from-base scripts switch the port routing to CONCOM45, send a block of AT
 * lines bracketed by "ATA" and "+++", and then restore CONCOM25 and CONCOM34, so their lines must
 * be sent in order. The status codes match the values RTKMessageLogComConfigRes.getStationType
 * derives from the COM3 interface mode these scripts set.
 */
package com.nortetor.agriculture.rtk.message;

/**
 * CONFIG_UART_CONFIG_DEFAULT and CONFIG_UART_CONFIG_CORS are the bare port-routing blocks. The
 * network rover script ends with the CORS block, while the base-station and rover-from-base
 * scripts end by restoring the default block.
 */
public class RTKConfig {

    /**
     * Returned by getStationType when COM3's receive and transmit modes match none of the three
     * pairs below.
     */
    public static final int RTK_STATUS_UNKOWN = -1;
    /**
     * COM3 receiving RTCMV3 and transmitting NOVATEL, the pair CONFIG_ROVER_FROM_NETWORK sets in
     * its COM3 INTERFACEMODE line.
     */
    public static final int RTK_STATUS_ROVER_FROM_NETWORK = 0;
    /**
     * COM3 receiving RTCMV3 and transmitting NONE, as set by CONFIG_ROVER_FROM_BASE_STATION.
     */
    public static final int RTK_STATUS_ROVER_FROM_BASE_STATION = 1;
    /**
     * COM3 receiving NONE and transmitting RTCMV3, as set by CONFIG_BASE_STATION, which also
     * schedules its RTCM logs on COM3.
     */
    public static final int RTK_STATUS_BASE_STATION = 2;

    /**
     * serial1:with astar
     */
    public static final String CONFIG_UART_CONFIG_DEFAULT =
            "SET UART CONFIG\r\n" +
                "CONCOM25\r\n" +
                "CONCOM34\r\n" +
                "SAVE LIST\r\n";

    /**
     * serial1:with 4G module
     */
    public static final String CONFIG_UART_CONFIG_CORS =
            "SET UART CONFIG\r\n" +
                "CONCOM35\r\n" +
                "SAVE LIST\r\n";

    // ROVER model setting

    /**
     * set rover starion from network(3G/4G)
     */
    public static final String CONFIG_ROVER_FROM_NETWORK =
            "SET UART CONFIG\r\n" +
                "CONCOM25\r\n" +
                "SAVE LIST\r\n" +
                "FIX NONE \r\n" +
                "POSAVE OFF\r\n" +
                "UNLOGALL COM3\r\n" +
                "INTERFACEMODE COM2 NOVATEL NOVATEL ON\r\n" +
                "INTERFACEMODE COM3 RTCMV3 NOVATEL ON\r\n" +
                "LOG COM3 GPGGALONG ONTIME 1\r\n" +
                "SAVECONFIG\r\n" +
                "SET UART CONFIG\r\n" +
                "CONCOM35\r\n" +
                "SAVE LIST\r\n";

    /**
     * set rover starion from base station
     */
    public static final String CONFIG_ROVER_FROM_BASE_STATION =
            "SET UART CONFIG\r\n" +
                    "CONCOM25\r\n" +
                    "CONCOM34\r\n" +
                    "SAVE LIST\r\n" +
                    "COM COM3 38400\r\n" +
                    "UNLOGALL\r\n" +
                    "FIX NONE \r\n" +
                    "POSAVE OFF\r\n" +
                    "INTERFACEMODE COM2 NOVATEL NOVATEL ON\r\n" +
                    "INTERFACEMODE COM3 RTCMV3 NONE ON\r\n" +
                    "LOG COM2 GPGGALONG ONTIME 1\r\n" +
                    "SAVECONFIG\r\n" +
                    "SET UART CONFIG\r\n" +
                    "CONCOM45\r\n" +
                    "SAVE LIST\r\n" +
                    "ATA\r\n" +
                    "+++\r\n" +
                    "ATS101=2\r\n" +
                    "ATS105=2\r\n" +
                    "ATS140=1\r\n" +
                    "AT&W\r\n" +
                    "ATA\r\n" +
                    "SET UART CONFIG\r\n" +
                    "CONCOM25\r\n" +
                    "CONCOM34\r\n" +
                    "SAVE LIST\r\n";

    // BASE model setting

    /**
     * set base station
     */
    public static final String CONFIG_BASE_STATION =
            "SET UART CONFIG\r\n" +
                    "CONCOM25\r\n" +
                    "CONCOM34\r\n" +
                    "SAVE LIST\r\n" +
                    "COM COM3 38400\r\n" +
                    "UNLOGALL\r\n" +
                    "INTERFACEMODE COM3 NONE RTCMV3 ON\r\n" +
                    "INTERFACEMODE COM2 NOVATEL NOVATEL ON\r\n" +
                    "LOG COM2 GPGGA ONTIME 1\r\n" +
                    "POSAVE ON 0.02 1 2\r\n" +
                    "LOG COM3 RTCM1005B ONTIME 10\r\n" +
                    "LOG COM3 RTCM1008B ONTIME 15\r\n" +
                    "LOG COM3 RTCM1074B ONTIME 1\r\n" +
                    "LOG COM3 RTCM1084B ONTIME 1\r\n" +
                    "LOG COM3 RTCM1124B ONTIME 1\r\n" +
                    "LOG COM3 RTCM1033B ONTIME 15\r\n" +
                    "SAVECONFIG \r\n" +
                    "SET UART CONFIG\r\n" +
                    "CONCOM45\r\n" +
                    "SAVE LIST\r\n" +
                    "ATA\r\n" +
                    "+++\r\n" +
                    "ATS101=0\r\n" +
                    "ATS105=1\r\n" +
                    "ATS140=65535\r\n" +
                    "AT&W\r\n" +
                    "ATA\r\n" +
                    "SET UART CONFIG\r\n" +
                    "CONCOM25\r\n" +
                    "CONCOM34\r\n" +
                    "SAVE LIST\r\n";


    /**
     * set fix position config
     * UNLOGALL COM3
     * POSAVE OFF
     * FIX POSITION [LAT] [LON] [HEIGHT]
     * LOG COM3 RTCM1005B ONTIME 10
     * LOG COM3 RTCM1008B ONTIME 15
     * LOG COM3 RTCM1074B ONTIME 1
     * LOG COM3 RTCM1084B ONTIME 1
     * LOG COM3 RTCM1124B ONTIME 1
     * LOG COM3 RTCM1033B ONTIME 15
     * SAVECONFIG
     */
    public static final String CONFIG_FIX_POSTION =
            "UNLOGALL COM3\r\n" +
                    "POSAVE OFF\r\n" +
                    "FIX POSITION LAT LON HEIGHT\r\n" +
                    "LOG COM3 RTCM1005B ONTIME 10\r\n" +
                    "LOG COM3 RTCM1008B ONTIME 15\r\n" +
                    "LOG COM3 RTCM1074B ONTIME 1\r\n" +
                    "LOG COM3 RTCM1084B ONTIME 1\r\n" +
                    "LOG COM3 RTCM1124B ONTIME 1\r\n" +
                    "LOG COM3 RTCM1033B ONTIME 15\r\n" +
                    "Saveconfig\r\n";
}
