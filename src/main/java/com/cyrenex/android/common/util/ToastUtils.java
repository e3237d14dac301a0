/*
 * Shows a text toast, either at once on the calling thread or by posting it to a supplied
 * Handler's thread.
 */
package com.cyrenex.android.common.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context cxt, String msg) {
        showToast(cxt, msg, null);
    }

    public static void showToast(final Context cxt, final String msg, Handler handler) {
        // With no handler the toast is long and shown at once; with a handler it is short and
        // shown when that handler's looper runs it.
        if (handler == null) {
            Toast.makeText(cxt, msg, Toast.LENGTH_LONG).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(cxt, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
