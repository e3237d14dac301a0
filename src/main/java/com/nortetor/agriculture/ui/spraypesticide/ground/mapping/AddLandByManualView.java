/*
 * Adds land points picked on the map rather than from a receiver. initView overlays a centred pin
 * image and a label on mLlContent, and it shows the add-point button at once because no fix is
 * awaited. getPointLocation projects a screen position below the pin into map coordinates and
 * returns the WGS latitude and longitude that BorderPoint derives from it. TXGPostureData events
 * only redraw a marker through showPlane and take no part in choosing the point.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mapping;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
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

public class AddLandByManualView extends BaseAddLandView {
    ImageView locationIV;
    TextView comfirmTV;
    public AddLandByManualView(@NonNull Context context) {
        super(context);
    }

    public AddLandByManualView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLandByManualView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("\u4f5c\u4e1a\u5730\u5757.\u624b\u52a8\u6d4b\u7ed8");
        locationIV = new ImageView(getContext());
        locationIV.setImageResource(R.mipmap.aalm_iv_location);
        // The pin is 30 by 50 dp and centred; getPointLocation measures from its bottom edge, so
        // changing this size moves the picked spot.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(DensityUtil.dp2px(getContext(), 30),DensityUtil.dp2px(getContext(), 50));
        param.gravity = Gravity.CENTER;
        locationIV.setLayoutParams(param);
        comfirmTV = new TextView(getContext());
        comfirmTV.setText(R.string.add_point_here);
        comfirmTV.setTextColor(getResources().getColor(R.color.gray));
        comfirmTV.setBackgroundResource(R.drawable.bg_white_btn);
        comfirmTV.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams param2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(getContext(), 30));
        param2.gravity = Gravity.CENTER;
        param2.bottomMargin = DensityUtil.dp2px(getContext(), 50);
        comfirmTV.setLayoutParams(param2);
        mLlContent.addView(locationIV);
        mLlContent.addView(comfirmTV);
        // Reference points are always hidden in this mode, unlike the resource-driven choice in
        // the GPS and RTK views.
        showAddPointBtn();
        hideAddReferencePoint();
        isFccConnected();
    }

    @Override
    public void initData() {
        super.initData();
        // Type 0 marks this mode; the GPS view uses 1 and the RTK view 2, 7 or 8.
        mGroundItem.setType(0);
        AppContext.getInstance().getAnalyticsFeature().setScreenName("\u4f5c\u4e1a\u5730\u5757.\u624b\u52a8\u6d4b\u7ed8");
    }

    @Override
    protected ILatLng getPointLocation() {
        // 取定位图标下方尖端对应的地图坐标
        ILatLng latLng = mIMap.getProjection().fromScreenLocation(new PointF(locationIV.getLeft() + locationIV.getWidth() / 2,
                locationIV.getTop() + locationIV.getHeight() + DensityUtil.dp2px(getContext(), 44)));
        // Example at density 3: a pin with top 400 px and height 150 px gives a target y of 400 +
        // 150 + 132 = 682 px at the pin's horizontal centre. The returned pair is BorderPoint's
        // WGS value, not the raw projection.
        BorderPoint borderPoint = BorderPoint.buildFromMap(latLng);
        return new ILatLng(borderPoint.getWgsLatLng().latitude, borderPoint.getWgsLatLng().longitude);
    }

    @Override
    public void onEventMainThread(TXGPostureData event) {
        // Events that come before the map feature exists are dropped, not queued; the psi value is
        // passed along with the position.
        if (mAddPointMapFeature != null) {
            BasePoint currentBasePoint = new BasePoint();
            currentBasePoint.initPointer(event.getLat(), event.getLon(), 1);
            mAddPointMapFeature.showPlane(currentBasePoint, event.getPsi());
        }
    }

    @Override
    public void onBaseMapLoaded() {
        super.onBaseMapLoaded();
    }

    @Override
    public void hideBarrierComfirmBtn() {
        super.hideBarrierComfirmBtn();
        // The label is added only by this view, so the base override cannot hide it.
        comfirmTV.setVisibility(GONE);
    }

    @Override
    public void save() {
        super.save();
        AppContext.getInstance().getAnalyticsFeature().sendEvent("\u521b\u5efa\u5730\u5757.\u624b\u52a8\u6d4b\u7ed8.\u4fdd\u5b58");
    }
}
