/*
 * Custom RelativeLayout holding one image that check sets to the begin-point icon and uncheck sets
 * to the end-point icon.
 */
package com.nortetor.agriculture.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortetor.agriculture.R;

public class LinePointMarkerView extends RelativeLayout {

    private ImageView ivLinePoint;

    public LinePointMarkerView(Context context) {
        super(context);
        init();
    }

    public LinePointMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinePointMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so ivLinePoint is bound before check or uncheck can run.
     */
    private void init(){
        inflate(getContext(), R.layout.view_line_point_marker, this);
        ivLinePoint = (ImageView) findViewById(R.id.iv_line_point);
    }

    /**
     * No state is kept; each call just sets the image, so repeated calls leave the same result.
     */
    public void check(){
        ivLinePoint.setImageResource(R.mipmap.ic_marker_beginpoint);
    }

    public void uncheck(){
        ivLinePoint.setImageResource(R.mipmap.ic_marker_endpoint);
    }

}
