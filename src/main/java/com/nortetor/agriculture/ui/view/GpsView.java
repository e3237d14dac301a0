/*
 * Compound view that shows one GPS telemetry sample as text in seven labels. Every constructor
 * inflates the layout into this view and then binds the label fields, so updateData works as soon
 * as the view exists. updateData writes satellite count, position, speeds and altitude. It then
 * turns horizontal accuracy and state codes into status strings.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGGPSData;

public class GpsView extends LinearLayout {

    @Bind(R.id.tv_sat_um)
    TextView mTvSatUm;

    @Bind(R.id.tv_lnglat)
    TextView mTvLnglat;

    @Bind(R.id.tv_alt)
    TextView mTvAlt;

    @Bind(R.id.tv_h_speed)
    TextView mTvHSpeed;

    @Bind(R.id.tv_v_speed)
    TextView mTvVSpeed;

    @Bind(R.id.tv_h_acc)
    TextView mTvHAcc;

    @Bind(R.id.tv_state)
    TextView mTvState;

    public GpsView(Context context) {
        super(context);
        init();
    }

    public GpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GpsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The inflate step must come first, because bind looks up ids among the children it adds.
     */
    private void init() {
        inflate(getContext(), R.layout.view_gps, this);
        ButterKnife.bind(this);
    }

    public void updateData(TXGGPSData gpsData) {
        // Joining the count to a string makes text, so setText shows it as text.
        mTvSatUm.setText(gpsData.getSatNum() + "");
        // Longitude comes before latitude, for example 113.5 and 22.3 give "113.5,22.3".
        mTvLnglat.setText(gpsData.getLon() + "," + gpsData.getLat());
        mTvHSpeed.setText(gpsData.getVelocity() + "m/s");
        mTvVSpeed.setText(gpsData.getVelD() + "m/s");
        mTvAlt.setText(gpsData.getAlt() + "m");
        // Horizontal accuracy values 50, 34 and 16 encode the RTK fix type
        if (gpsData.getHAcc() == 50f) {
            mTvHAcc.setText(R.string.rtk_fixed);
        } else if (gpsData.getHAcc() == 34f) {
            mTvHAcc.setText(R.string.rtk_float);
        } else if (gpsData.getHAcc() == 16f) {
            mTvHAcc.setText(R.string.point_postioning);
        } else {
            // Any other accuracy is shown as its raw number, for example 2.5 shows "2.5".
            mTvHAcc.setText(gpsData.getHAcc() + "");
        }
        // An accuracy of 50 shows a good signal whatever the state is.
        if (gpsData.getHAcc() == 50f) {
            mTvState.setText(R.string.gps_signal_good);
        } else
            if (gpsData.getState() ==0) {
            mTvState.setText(R.string.no_gps_signal);
        } else if (gpsData.getState() ==1) {
            mTvState.setText(R.string.gps_signal_bad);
        } else if (gpsData.getState() == 2) {
            mTvState.setText(R.string.gps_signal_normal);
        } else if (gpsData.getState() == 3) {
            mTvState.setText(R.string.gps_signal_good);
        }
    }
}
