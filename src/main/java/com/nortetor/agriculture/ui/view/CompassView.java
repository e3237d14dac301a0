/*
 * Shows a compass needle image over a background that switches between two images according to the
 * followNose flag. setAngle and getAngle write and read the needle's rotation in degrees, while
 * the background itself never rotates.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortetor.agriculture.R;

public class CompassView extends FrameLayout {

    ImageView compassIv;
    boolean followNose;


    public CompassView(@NonNull Context context) {
        super(context);
        initView();
    }

    public CompassView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CompassView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_compass, this);

        compassIv = (ImageView) findViewById(R.id.iv_compass);
        // Starts with the non-following background, matching followNose's initial false.
        setBackgroundResource(R.mipmap.bg_compass_non);
    }

    public ImageView getCompassIv() {
        return compassIv;
    }

    public void setAngle(float angle) {
        compassIv.setRotation(angle);
    }

    public float getAngle(){
        return compassIv.getRotation();
    }

    /**
     * Keeps the flag and the background image in step; isFollowNose returns the stored flag.
     */
    public void setFollowNose(boolean follow) {
        this.followNose = follow;
        if (follow) {
            setBackgroundResource(R.mipmap.bg_compass_nose);
        } else {
            setBackgroundResource(R.mipmap.bg_compass_non);
        }
    }

    public boolean isFollowNose() {
        return followNose;
    }
}
