/*
 * A map point marker that shows a number and a distance, with the number's background picked from
 * a type code. init inflates the layout and finds both text views. setPointType then stores the
 * code and swaps the background for codes 0 to 5. setDistance appends the text of R.string.m to an
 * integer.
 */
package com.nortetor.agriculture.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetor.agriculture.R;

public class PointMarkerView extends RelativeLayout {

    private TextView tvPointNo;
    private TextView tvPointDistance;
    private int pointType = 0;

    public PointMarkerView(Context context) {
        super(context);
        init();
    }

    public PointMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PointMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_point_marker, this);

        tvPointNo = (TextView)findViewById(R.id.tv_point_no);
        if (pointType == 1){
            tvPointNo.setBackgroundResource(R.mipmap.ic_barrier_point);
        }
        tvPointDistance = (TextView)findViewById(R.id.tv_point_distance);
    }

    public void setPointNo(int no) {
        tvPointNo.setText(String.valueOf(no));
    }

    public void setDistance(int distance) {
        // For example, 25 becomes "25" followed directly by the text of R.string.m, with no space
        // between them.
        tvPointDistance.setText(distance + getResources().getString(R.string.m));
    }

    public void setPointType(int type) {
        pointType = type;
        // The background changes only once the text view exists. Codes 4 and 5 share the same
        // checked barrier image, and a code outside 0 to 5 is stored but keeps the current
        // background.
        if (type == 0 && tvPointNo != null){
            tvPointNo.setBackgroundResource(R.mipmap.ic_border_point);
        }
        if (type == 1 && tvPointNo != null){
            tvPointNo.setBackgroundResource(R.mipmap.ic_barrier_point);
        }
        if (type == 2 && tvPointNo != null){
            tvPointNo.setBackgroundResource(R.mipmap.ic_efence_point);
        }
        if (type == 3 && tvPointNo != null){
            tvPointNo.setBackgroundResource(R.mipmap.ic_reference_point);
        }
        if (type == 4 && tvPointNo != null){
            tvPointNo.setBackgroundResource(R.mipmap.ic_barrier_point_checked);
        }
        if (type == 5 && tvPointNo != null){
            tvPointNo.setBackgroundResource(R.mipmap.ic_barrier_point_checked);
        }
    }
}
