/*
 * Fills the content area of BaseAlertDialog with one TextView holding the content string, which is
 * read only when the dialog is shown.
 */
package com.nortetor.agriculture.widget.basedialog.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.nortetor.agriculture.widget.basedialog.dialog.widget.base.BaseAlertDialog;

/**
 * Alert dialog whose content is a text.
 */
public class NormalDialog extends BaseAlertDialog<NormalDialog> {

    private String content = "";

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    /**
     * Called by show() each time it runs, so content set between two shows appears on the next
     * one.
     */
    @Override
    protected View createContentView() {
        TextView tv = new TextView(getContext());
        tv.setText(content);
        tv.setTextColor(Color.parseColor("#383838"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return tv;
    }
}
