/*
 * Hosts three custom telemetry views in a LinearLayout and passes each incoming packet straight to
 * the matching child. init inflates R.layout.view_more_task, the same layout id MoreTaskStatus
 * uses, then binds the children. The update methods do no processing of their own, and each one
 * relies on init having bound its target field.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGAddOn1Data;
import com.nortetor.open.api.telemetry.TXGAddOn2Data;
import com.nortetor.open.api.telemetry.TXGSprayPointData;

public class MoreTaskStatus2 extends LinearLayout {

    @Bind(R.id.vw_resume_point)
    ResumePointView mVwResumePoint;
    @Bind(R.id.vw_lidar)
    LidarView mVwLidar;
    @Bind(R.id.vw_ab_point)
    ABPointView mVwAbPoint;

    public MoreTaskStatus2(Context context) {
        super(context);
        init();
    }

    public MoreTaskStatus2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoreTaskStatus2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating must come first, because bind throws unless vw_resume_point, vw_lidar and
     * vw_ab_point exist in the inflated layout.
     */
    private void init() {
        inflate(getContext(), R.layout.view_more_task, this);
        ButterKnife.bind(this);
    }

    public void updateLidar(TXGAddOn1Data msgAddOn1){
        mVwLidar.updateLidar(msgAddOn1);
    }

    public void updateAbPoint(TXGAddOn2Data msgAddOn2){
        mVwAbPoint.updateData(msgAddOn2);
    }

    public void updateResumePoint(TXGSprayPointData sparyPointData){
        mVwResumePoint.updateData(sparyPointData);
    }
}
