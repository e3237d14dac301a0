package com.nortetor.appbase.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public class InputTools {

    /**
     * Hides the soft keyboard shown for the window that holds this view.
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard even if it was shown explicitly. The view must be attached for
        // its window token to exist.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
