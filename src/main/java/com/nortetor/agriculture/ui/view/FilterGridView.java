package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of filter items that shows all its rows (no scrolling of its own), for use inside a
 * scrolling panel.
 */
public class FilterGridView extends GridView {

    public FilterGridView(Context context) {
        super(context);
    }

    public FilterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets GridView measure every row and take their full
        // height. The value is shifted by 2 because the top two bits of a spec hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
