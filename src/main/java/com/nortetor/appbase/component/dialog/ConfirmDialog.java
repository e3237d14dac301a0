/*
 * Confirmation dialog built on the layout UniDialog inflates. Each setter looks up a title,
 * content, OK or cancel view by id, fills in its text or click listener, makes it visible and
 * returns the dialog, so calls can be chained before show. Views that no setter touches keep
 * whatever visibility the layout gives them.
 */
package com.nortetor.appbase.component.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.nortetor.appbase.R;

public class ConfirmDialog extends UniDialog {

    /**
     * Static because it is passed to super(), where instance fields cannot yet be read; both
     * constructors use this same layout.
     */
    static int layoutId = R.layout.component_dialog_confirm;

    public ConfirmDialog(@NonNull Context context) {
        super(context, layoutId);
    }

    public ConfirmDialog(@NonNull Context context, Boolean cancelAble) {
        super(context, layoutId, cancelAble);
    }


    /**
     * The lookup works because the superclass constructor has already set the content view; if the
     * id is absent the call does nothing but still returns this.
     */
    public ConfirmDialog setContent(String content) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_comfirm_content);
        if(textView!=null){
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_comfirm_title);
        if(textView!=null){
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setOkBtnText(String text) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_confirm_ok);
        if(textView!=null){
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Targets the same OK view as setOkBtnText, so either call alone reveals the button; a new
     * listener replaces any earlier one.
     */
    public ConfirmDialog setOkBtnListener(View.OnClickListener onClickListener) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_confirm_ok);
        if(textView!=null){
            textView.setOnClickListener(onClickListener);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setCancelBtnText(String text) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_comfirm_cancel);
        if(textView!=null){
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public ConfirmDialog setCancelBtnListener(View.OnClickListener onClickListener) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_comfirm_cancel);
        if(textView!=null){
            textView.setOnClickListener(onClickListener);
            textView.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
