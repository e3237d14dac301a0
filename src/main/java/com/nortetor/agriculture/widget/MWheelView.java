/*
 * A ScrollView holding a vertical LinearLayout of fixed-height rows: one blank row, the items,
 * then one blank row. Scrolling to index times itemHeight therefore puts that item in the middle
 * of the three visible rows. Touch events record whether a finger is down. On release, snapCheck
 * polls the scroll position every 50 ms until it stops with no finger down, then snap rounds to
 * the nearest row, scrolls there, recolours the rows and reports.
 */
package com.nortetor.agriculture.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: three rows show, the middle one is the selection. When a fling or drag
 * stops, the wheel snaps to the nearest row and reports it (isFromUser true); setSeletion moves
 * it from code (isFromUser false).
 */
public class MWheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item, boolean isFromUser);
    }

    private static final int OFFSET = 1; // blank rows above and below the items
    private final LinearLayout views;
    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    /**
     * Row height, 40dp in pixels. Every row and the three-row view height are based on it.
     */
    private int itemHeight;
    private OnWheelViewListener listener;
    /**
     * Set on ACTION_DOWN and MOVE and cleared on any other action. snapCheck keeps waiting while
     * it is set.
     */
    private boolean touching;
    private final Runnable snapCheck = new Runnable() {
        // Reset to -1 after each snap, so the next release starts polling without an earlier
        // reading.
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            // Snaps only once two readings 50 ms apart match and no finger is down, that is, after
            // the fling has ended.
            if (y == lastY && !touching) {
                lastY = -1;
                snap(true);
            } else {
                lastY = y;
                postDelayed(this, 50);
            }
        }
    };

    public MWheelView(Context context) {
        this(context, null);
    }

    public MWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        itemHeight = (int) (getResources().getDisplayMetrics().density * 40);
    }

    public void setItems(List<String> list) {
        // The list is copied, so later changes to the caller's list do not reach the wheel.
        items = new ArrayList<>(list);
        views.removeAllViews();
        for (int i = 0; i < OFFSET; i++) views.addView(row(""));
        for (String s : items) views.addView(row(s));
        for (int i = 0; i < OFFSET; i++) views.addView(row(""));
        // Keeps the old selection if it is still in range, otherwise the last item; an empty list
        // gives 0. Nothing scrolls and nothing is reported.
        selectedIndex = Math.min(selectedIndex, Math.max(0, items.size() - 1));
        refreshRows();
        requestLayout();
    }

    public List<String> getItems() {
        return items;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    public void setSeletion(final int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedIndex = position;
        refreshRows();
        // scrollTo is posted so it runs after layout has sized the rows. Scrolling to position
        // rows puts the item in the middle, below the blank row.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
        // Reported at once with isFromUser false, even when position equals the old selection.
        if (listener != null) {
            listener.onSelected(selectedIndex, items.get(selectedIndex), false);
        }
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public String getSeletedItem() {
        // Returns null with no items. Otherwise selectedIndex is kept in range by setItems and
        // setSeletion.
        return items.isEmpty() ? null : items.get(selectedIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to exactly three rows (OFFSET * 2 + 1), whatever the parent offers.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Any earlier check is removed, so only one polling chain runs at a time.
            removeCallbacks(snapCheck);
            post(snapCheck);
        }
        return super.onTouchEvent(ev);
    }

    private void snap(boolean fromUser) {
        if (items.isEmpty()) {
            return;
        }
        // Rounds to the nearest row: with itemHeight 80, scrollY 130 gives 1.625 and index 2. The
        // clamp keeps overscroll within the items.
        int index = Math.round(getScrollY() / (float) itemHeight);
        index = Math.max(0, Math.min(items.size() - 1, index));
        smoothScrollTo(0, index * itemHeight);
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        refreshRows();
        // A snap from the user reports even when the index has not changed. Otherwise a report
        // happens only on a change.
        if (listener != null && (changed || fromUser)) {
            listener.onSelected(selectedIndex, items.get(selectedIndex), fromUser);
        }
    }

    private TextView row(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(text);
        return tv;
    }

    private void refreshRows() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            // Child i holds item i - OFFSET, so the blank rows never match and only the selected
            // item turns blue.
            tv.setTextColor(i - OFFSET == selectedIndex ? Color.parseColor("#1E88E5") : Color.parseColor("#BBBBBB"));
        }
    }
}
