/*
 * Custom RelativeLayout that inflates a distance layout and shows a value in metres in its text
 * view; showDistanceView formats the value to one decimal place and makes the label visible.
 */
package com.nortetor.agriculture.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetor.agriculture.R;

import java.text.DecimalFormat;

public class DistanceMarkerView extends RelativeLayout {

    private TextView tvPointDistance;

    public DistanceMarkerView(Context context) {
        super(context);
        init();
    }

    public DistanceMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DistanceMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so tvPointDistance is bound before showDistanceView can run.
     */
    private void init(){
        inflate(getContext(), R.layout.view_distance, this);

        tvPointDistance = (TextView) findViewById(R.id.tv_point_distance);
    }

    public void showDistanceView(double distance){

        // Pattern 0.0 keeps exactly one fraction digit: 12.36 becomes "12.4m" and 3 becomes
        // "3.0m".
        DecimalFormat df = new DecimalFormat("0.0");

        tvPointDistance.setText(df.format(distance)+"m");
        tvPointDistance.setVisibility(VISIBLE);
    }

}
