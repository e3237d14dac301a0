/*
 * Builds the title-and-box row in code. The row's own click listener toggles the box, so the
 * listener given to setOnCheckedChangeListener hears changes from taps on the row as well as on
 * the box.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with a title and a check box at its end; a tap anywhere on the row toggles the box.
 * reset() unchecks it (its listener hears that too).
 */
public class CustomCheckBox extends LinearLayout {

    private TextView mTvTitle;
    private CheckBox mCheckBox;

    public CustomCheckBox(Context context) {
        this(context, null);
    }

    public CustomCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTvTitle = new TextView(context);
        // A width of 0 with weight 1 lets the title fill whatever width the check box leaves.
        addView(mTvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mCheckBox = new CheckBox(context);
        addView(mCheckBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCheckBox.toggle();
            }
        });
    }

    public void setTitle(CharSequence title) {
        mTvTitle.setText(title);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckBox.setOnCheckedChangeListener(listener);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * Unchecking a box that is already unchecked changes nothing, so the listener hears reset only
     * when the box was checked.
     */
    public void reset() {
        mCheckBox.setChecked(false);
    }
}
