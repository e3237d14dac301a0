/*
 * A LinearLayout subclass with no behavior of its own: each constructor only passes its arguments
 * to the superclass, and none of them calls the empty init.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FlightControlView extends LinearLayout {


    public FlightControlView(Context context) {
        super(context);
    }

    public FlightControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlightControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
    }
}
