/*
 * Fills a work-report panel with area, flight time, dosage and progress values from a
 * WorkReportModel, hiding rows according to a view type. Every constructor inflates the layout and
 * binds the fields, but nothing is filled until setViewData gets a non-null model. initView first
 * hides rows by the resource flag and the view type, then writes the formatted values, and derives
 * completion progress from the model's areas. Nothing here sets a row back to VISIBLE, so a row
 * hidden by one call stays hidden on later calls.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.WorkReportModel;
import com.nortetor.agriculture.util.CommonUtil;

import java.text.DecimalFormat;

public class WorkReportTopOffView extends LinearLayout {
    @Bind(R.id.tv_ground_area) TextView mTvGroundArea;
    @Bind(R.id.rl_ground_area) RelativeLayout mRlGroundArea;
    @Bind(R.id.tv_work_area) TextView mTvWorkArea;
    @Bind(R.id.rl_work_area) RelativeLayout mRlWorkArea;
    @Bind(R.id.view_line) View mViewLine;
    @Bind(R.id.tv_fly_time) TextView mTvFlyTime;
    @Bind(R.id.rl_fly_time) RelativeLayout mRlFlyTime;
    @Bind(R.id.tv_spray_dosage) TextView mTvSprayDosage;
    @Bind(R.id.rl_spray_dosage) RelativeLayout mRlSprayDosage;
    @Bind(R.id.tv_ob_area) TextView mTvObArea;
    @Bind(R.id.rl_ob_area) RelativeLayout mRlObArea;
    @Bind(R.id.tv_complete_progress) TextView mTvCompleteProgress;
    @Bind(R.id.rl_complete_progress) RelativeLayout mRlCompleteProgress;
    @Bind(R.id.tv_total_spray_dosage) TextView mTvTotalSprayDosage;
    @Bind(R.id.rl_total_spray_dosage) RelativeLayout mRlTotalSprayDosage;

    WorkReportModel model;
    /**
     * Compared only with VIEW_TYPE_FORCED_END and VIEW_TYPE_AB_POINT_FORCED_END;
     * VIEW_TYPE_TOP_OFF, VIEW_TYPE_HELP or any other value hides no row by type.
     */
    int viewType;
    public static final int VIEW_TYPE_TOP_OFF = 0;
    /** 手动结束界面 */
    public static final int VIEW_TYPE_FORCED_END = 1;
    /** AB点结束 */
    public static final int VIEW_TYPE_AB_POINT_FORCED_END = 2;
    public static final int VIEW_TYPE_HELP = 3;

    public WorkReportTopOffView(Context context) {
        super(context);
        init();
    }

    public WorkReportTopOffView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WorkReportTopOffView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_work_report_top_off, this);
        ButterKnife.bind(this);
    }

    /**
     * With a null model the view type is still stored, but no view is changed, so earlier texts
     * and visibility remain.
     */
    public void setViewData(int viewType, WorkReportModel model) {
        this.viewType = viewType;
        this.model = model;
        if(this.model != null) {
            initView();
        }
    }

    private void initView() {
        // If the resource flag is false, the per-unit dosage row is hidden whatever the view type
        // is.
        if(!AppContext.getResBoolean(R.bool.module_ability_routeSettingLiquidDosage))
            mRlSprayDosage.setVisibility(View.GONE);

        if(viewType == VIEW_TYPE_FORCED_END) {
            mRlGroundArea.setVisibility(View.GONE);
            mRlObArea.setVisibility(View.GONE);
            mRlCompleteProgress.setVisibility(View.GONE);
        }else if(viewType == VIEW_TYPE_AB_POINT_FORCED_END) {
            mRlGroundArea.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            mRlSprayDosage.setVisibility(View.GONE);
            mRlObArea.setVisibility(View.GONE);
            mRlCompleteProgress.setVisibility(View.GONE);
        }


        // Areas are cast to float before CommonUtil formats them, so any precision beyond float is
        // lost.
        mTvGroundArea.setText(CommonUtil.getAreaFormat(getContext(), (float) model.getGroundArea()));
        mTvObArea.setText(CommonUtil.getAreaFormat(getContext(), (float) model.getObArea()));
        mTvWorkArea.setText(CommonUtil.getAreaFormat(getContext(), (float) model.getWorkArea()));

        // The total flow value is divided by 1000 before display; for example, 2500 shows as
        // 2.50L.
        setTvTotalSprayDosage(model.getTotalFlowCap() / 1000f);
        // 完成进度 = 作业面积 / (地块面积 - 障碍物面积)
        double a = model.getGroundArea() - model.getObArea();
        // Zero or negative usable area shows 0.0%, which avoids dividing by zero.
        if(a > 0) {
            double n =  (model.getWorkArea() / a) *100;
            setTvCompleteProgress(n);
        } else {
            setTvCompleteProgress(0);
        }

        mTvFlyTime.setText(model.getFlyTime());
        setTvSprayDosage(model.getSprayDosage());
    }

    private void setTvCompleteProgress(double p) {
        // Only the top is clamped: with a usable area of 8 and a work area of 12, 150 shows as
        // 100.0%, while a negative value is formatted as it is.
        if(p > 100) p = 100;
        // The pattern keeps one decimal digit and at least one integer digit, so 0 shows as 0.0
        // and 75 as 75.0.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        mTvCompleteProgress.setText(decimalFormat.format(p) + "%");
    }

    private void setTvSprayDosage(double dosage){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        // The unit comes from the l_mu string resource, after two forced decimals; for example,
        // 1.5 shows as 1.50 followed by that unit.
        mTvSprayDosage.setText(decimalFormat.format(dosage) + AppContext.getResString(R.string.l_mu));
    }

    private void setTvTotalSprayDosage(float capMi) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        mTvTotalSprayDosage.setText(decimalFormat.format(capMi) + "L");
    }
}
