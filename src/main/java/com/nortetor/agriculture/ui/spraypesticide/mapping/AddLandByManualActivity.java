/*
 * Lets the user collect field boundary points by hand. The map is panned under a fixed pin drawn
 * at the center of the map frame, and each point is read from the map coordinate under the pin's
 * tip. The same overlay button switches between a gray prompt and an active confirm action for
 * barrier points; showBarrierComfirmBtn and hideBarrierComfirmBtn switch it. Aircraft posture
 * events move the plane marker once the add-point map feature exists.
 */
package com.nortetor.agriculture.ui.spraypesticide.mapping;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.telemetry.TXGPostureData;

public class AddLandByManualActivity extends BaseAddLandActivity{

    /**
     * Pin overlaid on the map; its laid-out bounds decide where getPointLocation samples the map.
     */
    ImageView locationIV;
    TextView comfirmTV;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.手动测绘");
        locationIV = new ImageView(getContext());
        locationIV.setImageResource(R.mipmap.aalm_iv_location);
        // The pin is 30x50 dp and centered in the frame, and its tip is its bottom edge, so the
        // sampled point lies 25 dp below the frame's center.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2px(getContext(),30),DensityUtil.dp2px(getContext(),50));
        params.gravity = Gravity.CENTER;
        locationIV.setLayoutParams(params);

        comfirmTV = new TextView(getContext());
        comfirmTV.setText(R.string.add_point_here);
        comfirmTV.setTextColor(getResources().getColor(R.color.gray));
        comfirmTV.setBackgroundResource(R.drawable.bg_white_btn);
        comfirmTV.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DensityUtil.dp2px(getContext(),30));
        params2.gravity = Gravity.CENTER;
        params2.bottomMargin = DensityUtil.dp2px(getContext(),50);
        comfirmTV.setLayoutParams(params2);

        mapFL.addView(locationIV);
        mapFL.addView(comfirmTV);

        comfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text doubles as state. A click adds a barrier point only after
                // showBarrierComfirmBtn has set the confirm text; in the gray prompt state clicks
                // do nothing.
                if(comfirmTV.getText().equals(getString(R.string.confirm))){
                    addPolyonBarrierPoint();
                }
            }
        });
        showAddPointBtn();
        hideAddReferencePoint();
    }

    @Override
    public void initData() {
        super.initData();
        // Tags the ground item as manually mapped; the RTK screen uses 2, 7 and 8 instead.
        mGroundItem.setType(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.手动测绘");
    }

    @Override
    protected ILatLng getPointLocation(){
        ILatLng centerLaglng = mIMap.getProjection().fromScreenLocation(
                new PointF(locationIV.getLeft() + locationIV.getWidth()/2,locationIV.getTop() + locationIV.getHeight()));
        // The map coordinate goes through BorderPoint, so the returned latitude and longitude come
        // from its WGS form.
        BorderPoint borderPoint = BorderPoint.buildFromMap(centerLaglng);
        return new ILatLng(borderPoint.getWgsLatLng().latitude,borderPoint.getWgsLatLng().longitude);
    }

    @Override
    public void onEventMainThread(TXGPostureData event) {
        // Posture data that arrives before the map feature exists is dropped. Otherwise the plane
        // is redrawn at the reported position with heading psi.
        if(mAddPointMapFeature!=null){
            BasePoint basePoint = new BasePoint();
            basePoint.initPointer(event.getLat(),event.getLon(),1);
            mAddPointMapFeature.showPlane(basePoint,event.getPsi());
        }
    }

    @Override
    protected void onBaseMapLoaded() {
        super.onBaseMapLoaded();
    }

    @Override
    public void showBarrierComfirmBtn() {
        comfirmTV.setText(R.string.confirm);
        comfirmTV.setTextColor(getResources().getColor(R.color.app_colorPrimary));
        comfirmTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBarrierComfirmBtn() {
        // Hiding also restores the prompt text, so later clicks cannot add a barrier point until
        // confirm is shown again.
        comfirmTV.setText(R.string.add_point_here);
        comfirmTV.setTextColor(getResources().getColor(R.color.gray));
        comfirmTV.setVisibility(View.GONE);
    }

    @Override
    public void save(){
        super.save();
        AppContext.getInstance().getAnalyticsFeature().sendEvent("创建地块.手动测绘.保存");
    }
}
