/*
 * Logs an error and shows it to the user as a short toast; init must run before handleError, since
 * the toast uses the stored application context.
 */
package com.cyrenex.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ErrorHandler {
    private static Context context;
    private static String LOG_TAG = "POP_ERROR";

    public synchronized static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * The toast text is the message, or "Error" when the message is null, with ":" and the
     * throwable's message appended; for example, a null message and an exception whose message is
     * timeout give "Error:timeout".
     */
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

        // The toast is shown on the main thread, so handleError may be called from any thread.
        final String text = msg;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void handleError(String msg) {
        handleError(msg, null);
    }
}
