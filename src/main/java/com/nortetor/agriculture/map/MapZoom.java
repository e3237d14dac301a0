/*
 * A zoom control that inflates two image buttons and routes their clicks to zoomIn and zoomOut on
 * a BaseMapFeature. The feature comes from setMapFeature, and until then clicks are ignored. Every
 * constructor runs init, which inflates the layout before binding so that the button ids exist.
 */
package com.nortetor.agriculture.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class MapZoom extends LinearLayout {

    @Bind(R.id.btn_zoom_in)
    ImageView mBtnZoomIn;

    @Bind(R.id.btn_zoom_out)
    ImageView mBtnZoomOut;

    BaseMapFeature mBaseMapFeature;

    public MapZoom(Context context) {
        super(context);
        init();
    }

    public MapZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapZoom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init(){
        inflate(getContext(), R.layout.view_map_zoom, this);
        ButterKnife.bind(this);

        mBtnZoomIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each click, so a feature set or replaced later takes effect
                // without re-registering listeners.
                if (mBaseMapFeature != null) {
                    mBaseMapFeature.zoomIn();
                }
            }
        });

        mBtnZoomOut.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseMapFeature != null) {
                    mBaseMapFeature.zoomOut();
                }
            }
        });
    }

    // 外部设置MapFeature
    public void setMapFeature(BaseMapFeature mBaseMapFeature){
        // Unlike MapController, a null argument is accepted here, because the handlers test the
        // field on each click.
        this.mBaseMapFeature = mBaseMapFeature;
    }
}
