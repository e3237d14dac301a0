/*
 * Builds one equally weighted TextView per item string and keeps the selected position in
 * selection. setSelection repaints every tab: the selected one gets the primary colour with white
 * text, and the rest are transparent with dark grey text. A tap calls setSelection and then the
 * listener, so getSelection() already returns the new position inside onChecked. Calling
 * setSelection from code repaints without calling the listener.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortetor.agriculture.R;
import com.nortetor.appbase.util.DensityUtil;

/**
 * Row of flat tabs made from setItemString's texts; one tab is selected at a time. A tap selects
 * a tab and reports it to the OnTabCheckedListener; setSelection selects from code without
 * reporting.
 */
public class FlatTabGroup extends LinearLayout {

    public interface OnTabCheckedListener {
        void onChecked(FlatTabGroup group, int position);
    }

    private String[] itemString = new String[0];
    /**
     * -1 means no tab is selected; a position past the last tab also highlights none, since no
     * child matches it.
     */
    private int selection = -1;
    private OnTabCheckedListener listener;

    public FlatTabGroup(Context context) {
        this(context, null);
    }

    public FlatTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItemString(String[] items) {
        // A null array gives no tabs. The array itself is kept, not copied, and getItemString
        // returns that same array.
        itemString = items == null ? new String[0] : items;
        removeAllViews();
        int padding = DensityUtil.dp2px(getContext(), 8);
        for (int i = 0; i < itemString.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(itemString[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelection(position);
                    if (listener != null) {
                        listener.onChecked(FlatTabGroup.this, position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Repaints the new tabs with the stored selection, so a position set earlier carries over
        // to the new items.
        setSelection(selection);
    }

    public String[] getItemString() {
        return itemString;
    }

    public void setSelection(int position) {
        selection = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is a TextView, since setItemString adds only those.
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setBackgroundColor(i == position ? getResources().getColor(R.color.app_colorPrimary) : Color.TRANSPARENT);
            tab.setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
        }
    }

    public int getSelection() {
        return selection;
    }

    public void setOnTabCheckedListener(OnTabCheckedListener listener) {
        this.listener = listener;
    }
}
