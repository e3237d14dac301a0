/*
 * Shows a gauge needle image rotated to stand for a value between 0 and 100, plus a caption set
 * from a string resource.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetor.agriculture.R;

public class ControllerDashboardView extends RelativeLayout {

    private int mStartAngle = 90;
    private int mSweepAngle = 255;

    private int mMinValue = 0;
    private int mMaxValue = 100;

    private ImageView ivIndex;
    private TextView tvDesc;

    public ControllerDashboardView(Context context) {
        super(context);
        init();
    }

    public ControllerDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControllerDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_dashboard_controller, this);

        ivIndex = (ImageView) findViewById(R.id.iv_index);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
    }

    /**
     * Posted so the rotation runs after layout, when the needle's width and height are known; the
     * pivot at its bottom centre makes it swing about its base.
     */
    public void setProgress(final int progress) {

        post(new Runnable() {
            @Override
            public void run() {
                ivIndex.setPivotX(ivIndex.getWidth() / 2);
                ivIndex.setPivotY(ivIndex.getHeight());

                // Maps the value onto a 255-degree arc centred on zero with integer math: 0 gives
                // -127, 50 gives 12750/100 - 127 = 0, and 100 gives 128. Values outside 0 to 100
                // are not clamped.
                final int degree = (progress - mMinValue) * mSweepAngle / (mMaxValue - mMinValue) - mSweepAngle / 2;
                ivIndex.setRotation(degree);
            }
        });
    }


    public void setDesc(@StringRes int resId) {
        tvDesc.setText(resId);
    }

}
