/*
 * Dialog with a title, a text field, and confirm and cancel buttons. Setters fill in and reveal
 * views found in the inflated layout and return the dialog for chaining, and getETValue reads the
 * field back as a float.
 */
package com.nortetor.appbase.component.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetor.appbase.R;

public class ConfirmInputDialog extends UniDialog {

    static int layoutId = R.layout.component_dialog_confirm_input;

    public ConfirmInputDialog(@NonNull Context context) {
        super(context, layoutId);
    }

    /**
     * Unlike the other constructor, this one uses the caller's layout id, which hides the static
     * one. That layout needs the same view ids, or the setters silently do nothing.
     */
    public ConfirmInputDialog(@NonNull Context context, int layoutId, Boolean cancelAble) {
        super(context, layoutId, cancelAble);
    }

    public ConfirmInputDialog setTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_title);
        if(textView!=null){
            // An empty or null title hides the title view rather than leaving a blank line.
            if(TextUtils.isEmpty(title)){
                textView.setVisibility(View.GONE);
            }else{
                textView.setVisibility(View.VISIBLE);
                textView.setText(title);
            }
        }
        return this;
    }

    public ConfirmInputDialog setETHint(String hint) {
        EditText editText = (EditText) findViewById(R.id.dialog_et);
        if(editText!=null){
            editText.setVisibility(View.VISIBLE);
            editText.setHint(hint);
        }
        return this;
    }

    public ConfirmInputDialog setETInputType(int type) {
        EditText editText = (EditText) findViewById(R.id.dialog_et);
        if(editText!=null){
            editText.setVisibility(View.VISIBLE);
            editText.setInputType(type);
        }
        return this;
    }

    /**
     * Returns 0 both for an empty field and for text that Float.parseFloat rejects. So "12.5"
     * gives 12.5, while "abc" or "" give 0, the same value as a typed 0.
     */
    public float getETValue(){
        float value = 0;

        EditText editText = (EditText) findViewById(R.id.dialog_et);
        String str = editText.getText().toString();
        if(!TextUtils.isEmpty(str)){
            try {
                value = Float.parseFloat(str);
            }catch (Exception e){
                // not a number: keep 0
            }
        }
        return value;
    }

    /**
     * Nothing here dismisses the dialog on click, so the listener must call dismiss if the dialog
     * should close.
     */
    public ConfirmInputDialog setConfirmListener(View.OnClickListener onClickListener) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_confirm);
        if(textView!=null){
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(onClickListener);
        }
        return this;
    }

    public ConfirmInputDialog setCancelListener(View.OnClickListener onClickListener) {
        TextView textView = (TextView) findViewById(R.id.dialog_tv_cancel);
        if(textView!=null){
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(onClickListener);
        }
        return this;
    }

}
