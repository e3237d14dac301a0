/*
 * A land-mapping screen that builds ground boundaries from an external GPS receiver.
 * onEventMainThread receives each TXGGpsPosData event, keeps the latest fix and its arrival time,
 * moves the person marker, prints the accuracy and shows or hides the add-point button.
 * getPointLocation then hands out the stored fix only while it is precise and recent, and the
 * ground item is typed 9.
 */
package com.nortetor.agriculture.ui.spraypesticide.mapping;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.telemetry.TXGGpsPosData;

import java.text.DecimalFormat;

public class AddLandByExternalGPSActivity extends BaseAddLandActivity {

    private TXGGpsPosData currentLocation = null;

    TextView tvGpsAccuracy;
    ImageView ivGpsSignal;

    /**
     * Arrival time in milliseconds of the last event; it is set even when that event is null,
     * which keeps the stored fix counting as fresh.
     */
    public long time = 0;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.外置GPS测绘");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_gps_state, null);
        tvGpsAccuracy = (TextView) view.findViewById(R.id.tvGpsAccuracy);
        ivGpsSignal = (ImageView) view.findViewById(R.id.ivGps);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        mapFL.addView(view);

        if(AppContext.getResBoolean(R.bool.module_ability_referencePoint)){
            showAddReferencePoint();
        }else {
            hideAddReferencePoint();
        }
    }

    @Override
    public void initData() {
        super.initData();
        mGroundItem.setType(9);
    }


    /**
     * Example: hAcc 1.2 received 2500 ms ago yields the point; hAcc 2.5, or any fix 3000 ms or
     * older, gives a toast and null.
     */
    @Override
    protected ILatLng getPointLocation() {
        // the fix must be accurate enough and no older than 3 seconds
        if(currentLocation==null|| (currentLocation!=null
                &&currentLocation.gethAcc()>=2.5)|| System.currentTimeMillis()-time>=3000){
            AppContext.toastShort(R.string.gps_fail_retry_later);
            return null;
        }else{
            return new ILatLng(currentLocation.getLat(),currentLocation.getLon());
        }

    }

    @Override
    protected Boolean needReferencePoint() {
        return AppContext.getResBoolean(R.bool.module_ability_referencePoint)?true:false;
    }

    public void onEventMainThread(TXGGpsPosData location) {
        time = System.currentTimeMillis();
        if (location != null) {
            currentLocation = location;
            if (mAddPointMapFeature != null) {
                BasePoint mAgricBasePoint = new BasePoint();
                mAgricBasePoint.initPointer(location.getLat(), location.getLon(), 1);
                mAddPointMapFeature.showPerson(mAgricBasePoint);
            }


            DecimalFormat df = new DecimalFormat("0.0");
            // Absolute value with one decimal, so an hAcc of 1.26 is shown as 1.3.
            String accuracyStr = df.format(Math.abs(location.gethAcc()));
            String accuracyMessage = getString(R.string.gps_accuracy_message);
            String accuracy = String.format(accuracyMessage, accuracyStr);
            tvGpsAccuracy.setText(accuracy);

            // Good needs hAcc in [0.01, 2.5) and at least 6 satellites; hAcc 0.8 with 5 satellites
            // hides the button, though getPointLocation does not check satellites.
            if (2.5 > location.gethAcc()
                    && location.gethAcc() >= 0.01
                    && location.getSatNum() >= 6) {
                ivGpsSignal.setImageResource(R.mipmap.gps_good);
                showAddPointBtn();
            } else {
                ivGpsSignal.setImageResource(R.mipmap.gps_bad);
                hideAddPointBtn();
            }
        }
    }


    @Override
    protected void onBaseMapLoaded() {
        // The base setup runs first, and destroyLocation is applied to the feature after it.
        super.onBaseMapLoaded();
        if (mAddPointMapFeature != null) {
            mAddPointMapFeature.destroyLocation();
        }
    }

    @Override
    public void save() {
        super.save();
        AppContext.getInstance().getAnalyticsFeature().sendEvent("创建地块.GPS测绘.保存");
    }
}
