/*
 * A horizontal map toolbar that inflates its layout, binds its child views and forwards button
 * presses to a BaseMapFeature supplied from outside. The map-type check box is restored from
 * CacheManager at construction. Toggling it stores the new type and, once a feature is attached,
 * applies that type and sends an analytics event whose name is prefixed with pageName. The person
 * and plane buttons recenter the map through the feature, and showEFence reveals a button that
 * opens manual e-fence entry or asks the hosting activity to scan for devices. Handlers leave the
 * map alone until setMapFeature is called, and that call pushes the current box state to the
 * feature.
 */
package com.nortetor.agriculture.map;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.agriculture.ui.usercenter.AddEFenceByManualActivity;
import com.nortetor.agriculture.ui.view.CompassView;

public class MapController extends LinearLayout {

    @Bind(R.id.ll_root)
    LinearLayout rootLL;

    @Bind(R.id.iv_move_to_efence)
    ImageView mIvMoveToEfence;

    @Bind(R.id.iv_move_to_efence_split)
    View splitVEfence;

    @Bind(R.id.iv_move_to_plane)
    ImageView mIvMoveToPlane;

    @Bind(R.id.iv_move_to_plane_split)
    View splitVPlane;

    @Bind(R.id.iv_move_to_person)
    ImageView mIvMoveToPerson;

    @Bind(R.id.iv_move_to_person_split)
    View splitVPerson;

    @Bind(R.id.cb_map_type)
    CheckBox mCbMapType;

    @Bind(R.id.compass_view)
    CompassView compassView;

    /**
     * Null until setMapFeature is called; every handler checks it first, so earlier clicks are
     * ignored, though a map-type toggle is still cached.
     */
    BaseMapFeature mBaseMapFeature;
    /**
     * Event name prefix; while empty, event names start with the dot.
     */
    String pageName = "";

    public MapController(Context context) {
        this(context, null);
    }

    public MapController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once per instance.
     */
    public MapController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    void init(AttributeSet attributeSet) {
        // The layout must be inflated before binding, because ButterKnife.bind looks up the child
        // ids inside this view.
        inflate(getContext(), R.layout.view_map_controller, this);
        ButterKnife.bind(this);

        TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.MapController);
        ta.getInt(0, 0);

        rootLL.setOrientation(LinearLayout.HORIZONTAL);

        // map type 2 is the satellite map, 1 the normal map
        int mapType = CacheManager.getInstace().getMapType();
        // A checked box stands for type 1, so any cached value other than 2, not only 1, leaves
        // the box checked.
        if (mapType == 2) {
            mCbMapType.setChecked(false);
        } else {
            mCbMapType.setChecked(true);
        }

        // The listener is attached after the initial setChecked, so restoring the cached state
        // neither writes it back nor sends an analytics event.
        mCbMapType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The type is cached even with no feature attached, and setMapFeature later
                    // applies whatever the box shows.
                    CacheManager.getInstace().setMapType(1);
                    if (mBaseMapFeature != null) {
                        mBaseMapFeature.showMapType(1);
                        AppContext.getInstance().getAnalyticsFeature().sendEvent(pageName+".二维地图");
                    }
                } else {
                    CacheManager.getInstace().setMapType(2);
                    if (mBaseMapFeature != null) {
                        mBaseMapFeature.showMapType(2);
                        AppContext.getInstance().getAnalyticsFeature().sendEvent(pageName+".卫星地图");
                    }
                }
            }
        });

        mIvMoveToPerson.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseMapFeature != null) {
                    mBaseMapFeature.moveToPerson();
                    AppContext.getInstance().getAnalyticsFeature().sendEvent(pageName+".定位人");
                }
            }
        });

        mIvMoveToPlane.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseMapFeature != null) {
                    // Unlike the person button, this sends no analytics event.
                    mBaseMapFeature.moveToPlane(18f);
                }
            }
        });

    }

    public void hidePlaneBtn(){
        // GONE also frees the layout space, and the divider is hidden with the button so no stray
        // separator remains.
        mIvMoveToPlane.setVisibility(GONE);
        splitVPlane.setVisibility(GONE);
    }

    public void showPlaneBtn(){
        mIvMoveToPlane.setVisibility(VISIBLE);
        splitVPlane.setVisibility(VISIBLE);
    }

    public ImageView getPlaneBtn(){
        return mIvMoveToPlane;
    }

    // 外部设置MapFeature
    public void setMapFeature(BaseMapFeature mBaseMapFeature) {
        // The argument is dereferenced at once, so it must not be null. The compass is handed over
        // here, and the current box state is pushed so a feature attached after a toggle still
        // shows the chosen type.
        this.mBaseMapFeature = mBaseMapFeature;
        this.mBaseMapFeature.setCompassView(compassView);
        if (mCbMapType.isChecked()) {
            this.mBaseMapFeature.showMapType(1);
        } else {
            this.mBaseMapFeature.showMapType(2);
        }
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }


    /**
     * Each call installs a fresh click listener, replacing the previous one.
     */
    public void showEFence(){
        mIvMoveToEfence.setVisibility(VISIBLE);
        splitVEfence.setVisibility(VISIBLE);
        mIvMoveToEfence.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the SDK reports a connection, manual e-fence entry opens. Otherwise a
                // BaseAgriActivity host is asked to show its device scan list with argument 2, and
                // any other context makes the click do nothing.
                if( TXGSdkManager.getInstance().hasConnected()){
                    getContext().startActivity(new Intent(getContext(), AddEFenceByManualActivity.class));
                }else {
                    if(getContext() instanceof BaseAgriActivity){
                        ((BaseAgriActivity)getContext()).showScanDeviceList(2);
                    }
                }
            }
        });
    }
}
