/*
 * Compound view that shows a lidar's validity and altitude taken from one add-on telemetry
 * message. init inflates view_lidar into this layout and binds its two text views, after which
 * each updateLidar call overwrites both labels from the message passed in.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;

public class LidarView extends LinearLayout {

    @Bind(R.id.tv_lidar_state)
    TextView mTvLidarState;
    @Bind(R.id.tv_lidar_alt)
    TextView mTvLidarAlt;

    public LidarView(Context context) {
        super(context);
        init();
    }

    public LidarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public LidarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Inflation has to precede ButterKnife.bind, which looks the text views up among the
        // inflated children.
        inflate(getContext(),R.layout.view_lidar, this);
        ButterKnife.bind(this);
    }

    /**
     * A state of exactly 1 shows the effective string and every other value the invalid one; the
     * altitude is shown as getLidarAlt's string form followed by "m", so 3.5 appears as 3.5m.
     */
    public void updateLidar(TXGAddOn1Data msgAddOn1) {
        if(msgAddOn1.getLidarState() == 1)
            mTvLidarState.setText(R.string.effective);
        else
            mTvLidarState.setText(R.string.invalid);
        mTvLidarAlt.setText(msgAddOn1.getLidarAlt() + "m");
    }
}
