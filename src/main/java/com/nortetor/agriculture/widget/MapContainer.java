package com.nortetor.agriculture.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a map inside a scrolling list: while a finger is on the map, the list is told not to
 * take the touch, so dragging pans the map instead of scrolling the list.
 */
public class MapContainer extends FrameLayout {

    private View scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            // Only up or cancel hands the touch back. Every other event keeps the list and its
            // parent from intercepting, so a drag that starts on the map stays with the map.
            boolean up = ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL;
            scrollView.getParent().requestDisallowInterceptTouchEvent(!up);
            if (scrollView instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) scrollView).requestDisallowInterceptTouchEvent(!up);
            }
        }
        // Never consumes anything here, so the map child still gets every event.
        return false;
    }
}
