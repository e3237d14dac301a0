/*
 * Writes debug lines, under the tag "LogUtils" when no tag is given.
 */
package com.nortetor.appbase.util;

import android.util.Log;

/**
 * Debug log lines (android.util.Log).
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.d(tag, String.valueOf(msg));
    }
}
