package com.nortetor.agriculture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of flat tabs: its child views are the tabs, one is selected at a time. A tap selects a
 * tab and reports it; setSelection selects from code without reporting.
 */
public class FlatTabGroup extends LinearLayout {

    public interface OnTabCheckedListener {
        void onChecked(FlatTabGroup group, int position);
    }

    private OnTabCheckedListener listener;

    public FlatTabGroup(Context context) {
        super(context);
    }

    public FlatTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Click listeners go only on children present after inflation. Children added later get
        // none.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection changes before the listener runs, so the listener sees the new
                    // tab already selected.
                    setSelection(position);
                    if (listener != null) {
                        listener.onChecked(FlatTabGroup.this, position);
                    }
                }
            });
        }
    }

    public void setOnTabCheckedListener(OnTabCheckedListener listener) {
        this.listener = listener;
    }

    public void setSelection(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // An out-of-range position deselects every tab.
            getChildAt(i).setSelected(i == position);
        }
    }
}
