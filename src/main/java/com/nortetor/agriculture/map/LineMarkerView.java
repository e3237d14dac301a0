/*
 * Custom RelativeLayout holding one line-marker image that check and uncheck swap between a
 * checked icon and an unchecked icon.
 */
package com.nortetor.agriculture.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortetor.agriculture.R;

public class LineMarkerView extends RelativeLayout {

    private ImageView ivLine;


    public LineMarkerView(Context context) {
        super(context);
        init();
    }

    public LineMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineMarkerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so ivLine is bound before check or uncheck can run.
     */
    private void init(){
        inflate(getContext(), R.layout.view_line_marker, this);
        ivLine = (ImageView) findViewById(R.id.iv_line);

    }


    /**
     * Only the image changes; no checked state is stored, so the caller has to track which state
     * is shown.
     */
    public void check(){
        ivLine.setImageResource(R.mipmap.ic_marker_line_checked);
    }

    public void uncheck(){
        ivLine.setImageResource(R.mipmap.ic_marker_line_uncheck);
    }


}
