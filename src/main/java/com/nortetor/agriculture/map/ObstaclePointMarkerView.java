/*
 * A marker view that inflates its own layout and shows a label in a single TextView. Every
 * constructor calls init, so tvPointNo is found before setPointNo can be used.
 */
package com.nortetor.agriculture.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetor.agriculture.R;

public class ObstaclePointMarkerView extends RelativeLayout {

    private TextView tvPointNo;

    public ObstaclePointMarkerView(Context context) {
        super(context);
        init();
    }

    public ObstaclePointMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObstaclePointMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_obstacle_point_marker, this);

        tvPointNo = (TextView)findViewById(R.id.tv_point_no);
    }

    public void setPointNo(String no) {
        // The argument is already a String, so String.valueOf changes nothing for it, but a null
        // argument becomes the text "null" instead of throwing.
        tvPointNo.setText(String.valueOf(no));
    }
}
