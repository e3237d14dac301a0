/*
 * Alert dialog built around one EditText made in the constructor. Chainable setters change its
 * text, input type and length limit. createContentView hands the field to BaseAlertDialog, and
 * getEditContent reads its trimmed text.
 */
package com.nortetor.agriculture.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.nortetor.agriculture.widget.basedialog.dialog.widget.base.BaseAlertDialog;

/**
 * Alert dialog whose content is one text field (a name or a number).
 */
public class EditDialog extends BaseAlertDialog<EditDialog> {

    private final EditText editText;

    public EditDialog(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setId(com.nortetor.agriculture.R.id.et_edit_dialog);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public EditDialog editContent(String content) {
        editText.setText(content);
        if (content != null) {
            // Puts the cursor after the text. This is skipped for null, which leaves the field
            // empty.
            editText.setSelection(editText.getText().length());
        }
        return this;
    }

    public EditDialog inputType(int type) {
        editText.setInputType(type);
        return this;
    }

    public EditDialog maxLength(int maxLength) {
        // Replaces any earlier filters with this single length filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        return this;
    }

    public String getEditContent() {
        // Leading and trailing spaces are dropped from the result.
        return editText.getText().toString().trim();
    }

    @Override
    protected View createContentView() {
        // The same field is reused each time the content is built, so it is first taken out of its
        // old parent.
        if (editText.getParent() != null) {
            ((android.view.ViewGroup) editText.getParent()).removeView(editText);
        }
        return editText;
    }
}
