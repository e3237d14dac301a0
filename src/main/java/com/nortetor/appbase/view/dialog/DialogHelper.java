/*
 * Creates WaitDialog instances; an empty message leaves the layout's default text in place.
 */
package com.nortetor.appbase.view.dialog;

import android.content.Context;

/**
 * Factory of the library's dialogs.
 */
public class DialogHelper {

    public static WaitDialog getWaitDialog(Context context, String message) {
        return new WaitDialog(context, message);
    }
}
