/*
 * Land-survey screen where points are picked by panning the map under a fixed center pin. Each add
 * request converts the pin's tip to map coordinates through the map projection. It then adds the
 * result as a border point or a barrier point unit. A text button under the pin doubles as the
 * barrier confirm button: the base activity switches it into a confirm state, and only then does a
 * click call addPolyonBarrierPoint. Posture events just move the plane marker.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.ui.spraypesticide.base.BaseAddLandActivity;
import com.nortetor.appbase.util.DensityUtil;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.telemetry.TXGPostureData;

public class AddLandByManualActivity extends BaseAddLandActivity {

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
        // The pin is 30x50dp and centered in the map container, so its bottom edge marks the
        // chosen spot.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dp2px(getContext(), 30), DensityUtil.dp2px(getContext(), 50));
        lp.gravity = Gravity.CENTER;
        locationIV.setLayoutParams(lp);

        comfirmTV = new TextView(getContext());
        comfirmTV.setText(R.string.add_point_here);
        comfirmTV.setTextColor(getResources().getColor(R.color.gray));
        comfirmTV.setBackgroundResource(R.drawable.bg_white_btn);
        comfirmTV.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(getContext(), 30));
        lp2.gravity = Gravity.CENTER;
        // Also centered, but lifted 50dp so it sits above the pin instead of covering it.
        lp2.bottomMargin = DensityUtil.dp2px(getContext(), 50);
        comfirmTV.setLayoutParams(lp2);

        mapFL.addView(locationIV);
        mapFL.addView(comfirmTV);


        comfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while the label shows the add-point-here text; comparing the
                // label is how the confirm state is detected.
                if (comfirmTV.getText().equals(getString(R.string.confirm))) {
                    addPolyonBarrierPoint();
                }

            }
        });
        // Manual placement needs no device, so the add-point and input-point buttons are shown at
        // once.
        showAddPointBtn();
        showInputPointBtn();
    }

    @Override
    public void initData() {
        super.initData();

        mGroundItem.setType(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set again on resume, so returning to this screen records another screen view.
        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.手动测绘");
    }

    @Override
    public void addBorderPointListener() {
        super.addBorderPointListener();

        // Screen position of the pin's tip, at its horizontal center and bottom edge: a pin at
        // left 100 and top 200 that is 60 wide and 100 tall gives (130, 300).
        PointF screenPoint = new PointF(locationIV.getLeft() + locationIV.getWidth() / 2, locationIV.getTop() + locationIV.getHeight());
        ILatLng point = mIMap.getProjection().fromScreenLocation(screenPoint);

        BorderPoint newBorderPoint = BorderPoint.buildFromMap(point);
        addBorderPoint(newBorderPoint);
    }

    @Override
    public void addBarrierPointListener() {
        super.addBarrierPointListener();

        // Same pin-tip conversion as for border points, producing a barrier point unit instead.
        PointF screenPoint = new PointF(locationIV.getLeft() + locationIV.getWidth() / 2, locationIV.getTop() + locationIV.getHeight());
        ILatLng point = mIMap.getProjection().fromScreenLocation(screenPoint);

        PolygonBarrierPointUnit polygonBarrierPointUnit = PolygonBarrierPointUnit.buildFromMap(point);
        addPolyonBarrierPointUnit(polygonBarrierPointUnit);
    }


    @Override
    public void onEventMainThread(TXGPostureData data) {
        // The plane marker is drawn only once the map feature exists, and is passed the posture's
        // psi value; unlike the aircraft screen, the base posture handler is not called here.
        if (mAddPointMapFeature != null) {
            BasePoint homePoint = new BasePoint();
            homePoint.initPointer(data.getLat(), data.getLon(), 1);
            mAddPointMapFeature.showPlane(homePoint, data.getPsi());
        }
    }

    @Override
    protected void onBaseMapLoaded() {
        super.onBaseMapLoaded();
    }

    @Override
    public void showBarrierComfirmBtn() {
        // Switching the text to confirm is what enables the click handler set up in initView.
        comfirmTV.setText(R.string.confirm);
        comfirmTV.setTextColor(getResources().getColor(R.color.app_colorPrimary));
        comfirmTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBarrierComfirmBtn() {
        comfirmTV.setText(R.string.add_point_here);
        comfirmTV.setTextColor(getResources().getColor(R.color.gray));
        // Resetting the text disables that click handler, even if the button is made visible
        // again.
        comfirmTV.setVisibility(View.GONE);
    }

    @Override
    public void save() {
        super.save();

        AppContext.getInstance().getAnalyticsFeature().sendEvent("创建地块.手动测绘.保存");
    }
}
