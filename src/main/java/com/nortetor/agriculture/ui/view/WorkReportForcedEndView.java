/*
 * Shows a report panel whose constructors all inflate its layout and bind four text fields.
 * setModel keeps the given WorkReportModel in a field and does not change any view.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.WorkReportModel;

/**
 * 手动结束作业报告界面
 */

public class WorkReportForcedEndView extends LinearLayout {
    @Bind(R.id.tv_fly_time) TextView mTvFlyTime;
    @Bind(R.id.tv_ground_area) TextView mTvGroundArea;
    @Bind(R.id.tv_work_area) TextView mTvWorkArea;
    @Bind(R.id.tv_spray_dosage) TextView mTvSprayDosage;

    /**
     * Null until setModel is called, and setModel accepts null as well.
     */
    WorkReportModel model;

    public WorkReportForcedEndView(Context context) {
        super(context);
        init();
    }

    public WorkReportForcedEndView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WorkReportForcedEndView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflation has to come before bind, because bind looks the views up in this view's children.
     */
    private void init() {
        inflate(getContext(), R.layout.view_work_report_forced_end, this);
        ButterKnife.bind(this);
    }

    private void initView() {

    }

    public void setModel(WorkReportModel model) {
        this.model = model;
    }
}
