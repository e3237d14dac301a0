/*
 * Land-survey screen that records border and barrier points from the device's own location.
 * Location events update a cached fix, an accuracy label and a signal icon. They show the
 * add-point button only while accuracy is below 11. Each add request rechecks the cached fix
 * against the same threshold before building a point.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.ui.spraypesticide.base.BaseAddLandActivity;

public class AddLandByGPSActivity extends BaseAddLandActivity {

    ImageView ivGpsSignal;
    TextView tvGpsAccuracy;

    private Location currentLocation = null;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();

        AppContext.getInstance().getAnalyticsFeature().setScreenName("作业地块.GPS测绘");
        // Inflating with mapFL as the root attaches the GPS status view directly to the map
        // container.
        View gpsStateView = LayoutInflater.from(getContext()).inflate(R.layout.view_gps_state, mapFL);
        tvGpsAccuracy = (TextView) gpsStateView.findViewById(R.id.tvGpsAccuracy);
        ivGpsSignal = (ImageView) gpsStateView.findViewById(R.id.ivGps);
    }

    @Override
    public void initData() {
        super.initData();

        mGroundItem.setType(1);
    }

    @Override
    public void addBorderPointListener() {
        super.addBorderPointListener();

        // Same limit as the button: accuracy 10.9 passes, while 11.0 is refused, as is a missing
        // fix.
        if (currentLocation == null || currentLocation.getAccuracy() >= 11) {
            AppContext.toastShort(R.string.gps_fail_retry_later);
        } else {
            BorderPoint newBorderPoint = BorderPoint.build(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
            addBorderPoint(newBorderPoint);
        }
    }

    @Override
    public void addBarrierPointListener() {
        super.addBarrierPointListener();

        if (currentLocation == null || currentLocation.getAccuracy() >= 11) {
            AppContext.toastShort(R.string.gps_fail_retry_later);
        } else {
            PolygonBarrierPointUnit polygonBarrierPointUnit = PolygonBarrierPointUnit.build(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
            addPolyonBarrierPointUnit(polygonBarrierPointUnit);
        }
    }

    public void onEventMainThread(Location location) {
        currentLocation = location;
        // A null event leaves the label and button unchanged but clears the cached fix, so adding
        // points is refused.
        if (currentLocation != null) {
            // Truncated to int for display and comparison, so 10.9 becomes 10 and counts as good,
            // consistent with the float check used when adding points.
            int accuracy = (int) location.getAccuracy();
            String accuracyMessage = String.format(getString(R.string.gps_accuracy_message), accuracy);
            tvGpsAccuracy.setText(accuracyMessage);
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

        AppContext.getInstance().getAnalyticsFeature().sendEvent("创建地块.GPS测绘.保存");
    }
}
