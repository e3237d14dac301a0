/*
 * A land-mapping screen that builds ground boundaries from the phone's own location. Each Location
 * event replaces the stored fix, prints its accuracy as whole meters and shows or hides the
 * add-point button. getPointLocation returns the stored fix only when its accuracy is under 11
 * meters, with no age check, and the ground item is typed 1.
 */
package com.nortetor.agriculture.ui.spraypesticide.mapping;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.imap.model.ILatLng;

public class AddLandByGPSActivity extends BaseAddLandActivity{

    /**
     * Overwritten by every event, including a null one, which then makes getPointLocation refuse
     * until a real fix arrives.
     */
    private Location currentLocation = null;

    TextView tvGpsAccuracy;
    ImageView ivGpsSignal;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.GPS测绘");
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
        mGroundItem.setType(1);
    }

    @Override
    protected Boolean needReferencePoint() {
        return AppContext.getResBoolean(R.bool.module_ability_referencePoint)?true:false;
    }

    @Override
    protected ILatLng getPointLocation() {
        // Android reports accuracy in meters: 10.9 is accepted, while 11.0 or a missing fix gives
        // a toast and null.
        if(currentLocation==null||
                (currentLocation!=null&&currentLocation.getAccuracy()>=11)){
            AppContext.toastShort(R.string.gps_fail_retry_later);
            return null;
        }else{
            return new ILatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
        }
    }

    public void onEventMainThread(Location location) {
        currentLocation = location;
        if (currentLocation != null) {
            // The cast truncates, so 10.9 is shown as 10 and counts as good, while 11.5 becomes 11
            // and counts as bad.
            int accuracy1 = (int) location.getAccuracy();

            String accuracyMessage = getString(R.string.gps_accuracy_message);
            String accuracy = String.format(accuracyMessage, accuracy1 + "");
            tvGpsAccuracy.setText(accuracy);

            if (11 > accuracy1) {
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
        AppContext.getInstance().getAnalyticsFeature().sendEvent("创建地块.GPS测绘.保存");
    }
}
