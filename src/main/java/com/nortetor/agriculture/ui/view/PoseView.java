/*
 * Shows posture telemetry as text in a layout inflated from view_pose: altitude, horizontal and
 * vertical speed, three angles, and longitude/latitude. Each constructor inflates the layout and
 * binds the TextViews through the generated binder. Callers then push new samples through
 * updateData.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGPostureData;

import java.text.DecimalFormat;

public class PoseView extends LinearLayout {

   @Bind(R.id.tv_theta)
   TextView mTvTheta;
   @Bind(R.id.tv_phi)
   TextView mTvPhi;
   @Bind(R.id.tv_psi)
   TextView mTvPsi;
   @Bind(R.id.tv_h_speed)
   TextView mTvHSpeed;
   @Bind(R.id.tv_v_speed)
   TextView mTvVSpeed;
   @Bind(R.id.tv_alt)
   TextView mTvAlt;
   @Bind(R.id.tv_lonlat)
   TextView mTvLonlat;

    public PoseView(Context context) {
        super(context);
        init();
    }

    public PoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PoseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation must come before bind, because binding looks up the ids among the children just
     * added.
     */
    private void init() {
        inflate(getContext(), R.layout.view_pose, this);
        ButterKnife.bind(this);
    }


    /**
     * Rewrites every field from one sample. A null sample throws before any field after the
     * altitude text is set.
     */
    public void updateData(TXGPostureData msgPose){

        DecimalFormat df = new DecimalFormat("0.0");
        mTvAlt.setText(df.format(msgPose.getRelaAlt()) + "m");
        // Horizontal speed is the length of the east and north components. For example, east 3 and
        // north 4 give sqrt(25), shown as "5.0m/s".
        String speedH = df.format(Math.sqrt(msgPose.getSpeedEast() * msgPose.getSpeedEast() + msgPose.getSpeedNorth() * msgPose.getSpeedNorth()));
        mTvHSpeed.setText(speedH + "m/s");
        // Angles and climb rate are shown by plain string conversion, without the one-decimal
        // format used for speed and altitude.
        mTvPhi.setText(msgPose.getPhi() + "");
        mTvPsi.setText(msgPose.getPsi() + "");
        mTvTheta.setText(msgPose.getTheta() + "");
        mTvLonlat.setText(msgPose.getLon() + "," + msgPose.getLat());
        mTvVSpeed.setText(msgPose.getClimbRate() + "m/s");

    }

}
