/*
 * Runs GPS mapping on top of the shared land-adding view. initView adds a GPS state panel.
 * onEventMainThread keeps the latest Location and uses its accuracy to switch the signal icon and
 * to show or hide the add-point button. getPointLocation hands a point to the base class only
 * while that stored fix is under 11, checking again at request time, so a fix that has worsened or
 * never arrived gives a toast and a null result.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.mapping;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.imap.model.ILatLng;

public class AddLandByGPSView extends BaseAddLandView {
    /**
     * Both widgets come from the layout inflated in initView, so onEventMainThread depends on
     * initView having run first.
     */
    TextView tvGpsAccuracy;
    ImageView ivGpsSignal;
    //当前的位置
    private Location currentLocation = null;

    public AddLandByGPSView(@NonNull Context context) {
        super(context);
    }

    public AddLandByGPSView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLandByGPSView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("\u4f5c\u4e1a\u5730\u5757.GPS\u6d4b\u7ed8");
        // The view is inflated without a parent, so the root's own layout attributes are dropped
        // and the params set below decide its size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_gps_state, null);
        tvGpsAccuracy = (TextView) view.findViewById(R.id.tvGpsAccuracy);
        ivGpsSignal = (ImageView)  view.findViewById(R.id.ivGps);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        mLlContent.addView(view);
        // The same boolean resource decides needReferencePoint, keeping the button and the
        // requirement in step.
        if(AppContext.getResBoolean(R.bool.module_ability_referencePoint)){
            showAddReferencePoint();
        }else {
            hideAddReferencePoint();
        }

    }

    @Override
    public void initData() {
        super.initData();
        // Type 1 here; the manual view sets 0 and the RTK view sets 2, and later 7 or 8.
        mGroundItem.setType(1);
    }

    @Override
    protected ILatLng getPointLocation() {
        ILatLng iLatLng = null;
        // Accuracy is Location's estimate in metres: 10.5 passes, while 11.0 and a missing fix
        // both fail.
        if (currentLocation != null&&currentLocation.getAccuracy()<11f) {
            iLatLng = new ILatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        } else {
            AppContext.toastShort(R.string.gps_fail_retry_later);
        }
        return iLatLng;
    }

    public void onEventMainThread(Location location) {
        currentLocation = location;
        if (null != currentLocation) {
            // The cast truncates, so 10.9 shows as 10 and passes, matching the 11f check in
            // getPointLocation.
            int accuracy = (int)location.getAccuracy();
            String message = String.format(getString(R.string.gps_accuracy_message), accuracy + "");
            tvGpsAccuracy.setText(message);
            if (11 > accuracy) {
                ivGpsSignal.setImageResource(R.mipmap.gps_good);
                showAddPointBtn();
            } else {
                ivGpsSignal.setImageResource(R.mipmap.gps_bad);
                hideAddPointBtn();
            }
        }
    }

    @Override
    public void save() {
        super.save();
        AppContext.getInstance().getAnalyticsFeature().sendEvent("\u521b\u5efa\u5730\u5757.GPS\u6d4b\u7ed8.\u4fdd\u5b58");
    }

    @Override
    protected Boolean needReferencePoint() {
        return  AppContext.getResBoolean(R.bool.module_ability_referencePoint)? true: false;
    }
}
