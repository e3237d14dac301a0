/*
 * Builds and shows a short tip dialog with an optional icon. The Builder collects an icon type and
 * a text, and create() makes a TipDialog and fills its icon and text views. The caller then calls
 * showTip() and, if wanted, dismissDelay() to close it later. A touch outside the dialog can also
 * close it before the delay ends.
 */
package com.nortetor.appbase.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetor.appbase.R;

/**
 * Short tip with an icon: built with TipDialog.Builder, shown with showTip(), closed by
 * dismissDelay(ms). Icon types: ICON_TYPE_SUCCESS (2), ICON_TYPE_FAIL (3); any other shows none.
 */
public class TipDialog extends Dialog {

    public static final int ICON_TYPE_SUCCESS = 2;
    public static final int ICON_TYPE_FAIL = 3;

    public TipDialog(Context context) {
        super(context, R.style.MyDialog_);
        setContentView(R.layout.appbase_dialog_tip);
        // Because a touch outside closes the dialog at once, a pending dismissDelay may find it
        // already closed.
        setCanceledOnTouchOutside(true);
    }

    public TipDialog showTip() {
        show();
        return this;
    }

    public void dismissDelay(long delayMillis) {
        // The delayed close is posted on the window's decor view, so it runs on that view's thread
        // once delayMillis have passed.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isShowing check makes the delayed run do nothing when the dialog was already
                // closed by a touch or by the caller.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, delayMillis);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * 0 matches neither icon type, so by default create() leaves the icon view as the layout
         * defines it.
         */
        private int mIconType = 0;
        private CharSequence mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconType(int iconType) {
            mIconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public TipDialog create() {
            TipDialog dialog = new TipDialog(mContext);
            ImageView icon = (ImageView) dialog.findViewById(R.id.tip_dialog_icon);
            // Only the two known types set an image and make the icon visible; setIconType(5), for
            // example, leaves the icon as it is in the layout.
            if (mIconType == ICON_TYPE_SUCCESS) {
                icon.setImageResource(R.drawable.appbase_ic_tip_success);
                icon.setVisibility(View.VISIBLE);
            } else if (mIconType == ICON_TYPE_FAIL) {
                icon.setImageResource(R.drawable.appbase_ic_tip_fail);
                icon.setVisibility(View.VISIBLE);
            }
            ((TextView) dialog.findViewById(R.id.tip_dialog_word)).setText(mTipWord);
            return dialog;
        }
    }
}
