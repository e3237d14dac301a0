/*
 * Shows eight motor output values as percentages in a layout inflated from view_pwm. The
 * constructors inflate and bind. Callers then refresh all eight labels from one telemetry sample
 * via updateData.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGMotorOutputData;

public class PwmView extends LinearLayout {

    @Bind(R.id.tv_m1)
    TextView mTvM1;
    @Bind(R.id.tv_m2)
    TextView mTvM2;
    @Bind(R.id.tv_m3)
    TextView mTvM3;
    @Bind(R.id.tv_m4)
    TextView mTvM4;
    @Bind(R.id.tv_m5)
    TextView mTvM5;
    @Bind(R.id.tv_m6)
    TextView mTvM6;
    @Bind(R.id.tv_m7)
    TextView mTvM7;
    @Bind(R.id.tv_m8)
    TextView mTvM8;

    public PwmView(Context context) {
        super(context);
        init();
    }

    public PwmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PwmView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout has to be inflated into this view before ButterKnife can find tv_m1 to tv_m8
     * among its children.
     */
    private void init() {
        inflate(getContext(), R.layout.view_pwm, this);
        ButterKnife.bind(this);
    }

    /**
     * Each value is converted with default string conversion and given a "%" suffix. There is no
     * scaling or rounding, so the text shows whatever the getter returns.
     */
    public void updateData(TXGMotorOutputData msgPWMData){
        mTvM1.setText(msgPWMData.getM1()+"%"); // 单位：%
        mTvM2.setText(msgPWMData.getM2()+"%"); // 单位：%
        mTvM3.setText(msgPWMData.getM3()+"%"); // 单位：%
        mTvM4.setText(msgPWMData.getM4()+"%"); // 单位：%
        mTvM5.setText(msgPWMData.getM5()+"%"); // 单位：%
        mTvM6.setText(msgPWMData.getM6()+"%"); // 单位：%
        mTvM7.setText(msgPWMData.getM7()+"%"); // 单位：%
        mTvM8.setText(msgPWMData.getM8()+"%"); // 单位：%

    }


}
