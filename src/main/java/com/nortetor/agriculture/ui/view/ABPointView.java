/*
 * Shows the A and B waypoints of a telemetry message as two text lines. Each constructor inflates
 * view_ab_point into this layout and binds its two text fields, and updateData then writes each
 * point's longitude and latitude into them.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGAddOn2Data;

public class ABPointView extends LinearLayout {
    @Bind(R.id.tv_a_point)
    TextView mTvAPoint;
    @Bind(R.id.tv_b_point)
    TextView mTvBPoint;

    public ABPointView(Context context) {
        super(context);
        init();
    }

    public ABPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ABPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come first, since binding looks up tv_a_point and tv_b_point among the
     * children it adds.
     */
    private void init() {
        inflate(getContext(), R.layout.view_ab_point, this);
        ButterKnife.bind(this);
    }

    /**
     * Each line puts longitude before latitude, joined by a bare comma, so 116.3 and 39.9 give
     * "116.3,39.9".
     */
    public void updateData(TXGAddOn2Data msgAddOn2) {
        mTvAPoint.setText(msgAddOn2.getWpALon() + "," + msgAddOn2.getWpALat());
        mTvBPoint.setText(msgAddOn2.getWpBLon() + "," + msgAddOn2.getWpBLat());

    }
}
