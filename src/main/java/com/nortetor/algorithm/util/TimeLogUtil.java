package com.nortetor.algorithm.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TimeLogUtil {
    /**
     * One stack is shared by all callers. The end call pops the most recent start, so nested pairs
     * must close in reverse order. The list is not synchronized.
     */
    public static List<Long> timeList = new ArrayList<Long>();
    private static String gName = "alg";
    private static boolean enable = true;

    public static void initGName(String gName) {
        TimeLogUtil.gName = gName;
    }

    /**
     * A start is always pushed, even when logging is disabled, and end pops it either way, so
     * pairs stay matched.
     */
    public static void start() {
        timeList.add(System.currentTimeMillis());
    }

    public static void end(String des) {
        // An end with no matching start does nothing.
        if (timeList.size() > 0) {
            long startTime = timeList.remove(timeList.size() - 1);
            if (isEnable()) {
                Log.d("TimeLog", gName + "-" + des + "-" + (System.currentTimeMillis() - startTime));
            }
        }
    }

    public static boolean isEnable() {
        return enable;
    }

    public static void setEnable(boolean enable) {
        TimeLogUtil.enable = enable;
    }
}
