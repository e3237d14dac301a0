/*
 * Mode names and default server host and port, as public static strings that any code can
 * reassign.
 */
package com.cyrenex.android.common.util;

public class LocationConstant {
    public static String DEFAULT_MODE = "local";
    public static String OLD_MODE = "old";
    public static String SERVER_MODE = "upload";
    public static String DEFAULT_SERVER_IP = "service.example";
    public static String DEFAULT_SERVER_PORT = "8000";
}
