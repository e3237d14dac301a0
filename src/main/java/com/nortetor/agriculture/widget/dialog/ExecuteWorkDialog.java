/*
 * Shows a slide-to-unlock confirmation dialog, reports a completed slide to the caller's listener,
 * and then closes itself.
 */
package com.nortetor.agriculture.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.SlideToUnlockView;

public class ExecuteWorkDialog extends Dialog {
    Context mContext;
    SlideToUnlockView mSlideToUnlockView;

    public ExecuteWorkDialog(@NonNull Context context, final OnUnlockListener onUnlockListener) {
        super(context, R.style.MyDialog);
        mContext = context;
        setContentView(R.layout.dialog_execute_work);
        mSlideToUnlockView = (SlideToUnlockView) findViewById(R.id.stu_execute);
        // The caller's listener runs before dismiss, so the dialog is still on screen while it
        // runs. The listener is captured from the final parameter rather than stored in a field.
        mSlideToUnlockView.setOnUnlockListener(new SlideToUnlockView.OnUnlockListener() {
            @Override
            public void onUnlock() {
                onUnlockListener.onUnlock();
                dismiss();
            }
        });
    }

    public interface OnUnlockListener{
        void onUnlock();
    }
}
