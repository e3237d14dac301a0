package com.cyrenex.android.common.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows errors as toasts; init must be called first, otherwise the Toast gets a null context.
 */
public final class ErrorHandler {
    private static Context context;
    private static String LOG_TAG = "POP_ERROR";

    public synchronized static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void handleError(String msg, Throwable e) {
        if (msg != null) {
            Ulog.w(LOG_TAG, msg);
        } else {
            msg = "Error";
        }

        if (e != null) {
            Ulog.w(LOG_TAG, e);
            msg += ":" + e.getMessage();
        }

        // Sets up a looper so the toast can be shown from a worker thread; loop blocks this
        // thread, so handleError does not return while that looper runs.
        Looper.prepare();
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        Looper.loop();
    }

    public static void handleError(String msg) {
        handleError(msg, null);
    }
}
