/*
 * Shows a wait dialog from a layout that ignores touches outside it. The constructor looks up the
 * message TextView once, and setMessage and getMessage then write and read that same view.
 */
package com.nortetor.appbase.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.nortetor.appbase.R;

/**
 * Blocking "please wait" dialog: a spinner with a message.
 */
public class WaitDialog extends Dialog {

    private TextView mMessage;

    public WaitDialog(Context context) {
        super(context, R.style.MyDialog_);
        setContentView(R.layout.appbase_dialog_wait);
        // setContentView must run first, or findViewById finds no view and mMessage stays null.
        mMessage = (TextView) findViewById(R.id.wait_dialog_message);
        setCanceledOnTouchOutside(false);
    }

    public WaitDialog(Context context, String message) {
        this(context);
        // Runs after this(context) because mMessage is only bound there.
        setMessage(message);
    }

    /**
     * An empty message keeps the default text.
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            mMessage.setText(message);
        }
    }

    public String getMessage() {
        // Returns the layout's default text when no non-empty message was set.
        return mMessage.getText().toString();
    }
}
