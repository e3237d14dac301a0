/*
 * Shows one sensor reading as nine text values: gyroscope, accelerometer and magnetometer along x,
 * y and z. Every constructor inflates the layout into this view and binds the fields. After that,
 * updateData can be called with each new reading, and it overwrites all nine labels.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGSensorData;

public class SensorView extends LinearLayout {

    @Bind(R.id.tv_gyro_x)
    TextView mTvGyroX;
    @Bind(R.id.tv_gyro_y)
    TextView mTvGyroY;
    @Bind(R.id.tv_gyro_z)
    TextView mTvGyroZ;
    @Bind(R.id.tv_accel_x)
    TextView mTvAccelX;
    @Bind(R.id.tv_accel_y)
    TextView mTvAccelY;
    @Bind(R.id.tv_accel_z)
    TextView mTvAccelZ;
    @Bind(R.id.tv_mag_x)
    TextView mTvMagX;
    @Bind(R.id.tv_mag_y)
    TextView mTvMagY;
    @Bind(R.id.tv_mag_z)
    TextView mTvMagZ;

    public SensorView(Context context) {
        super(context);
        init();
    }

    public SensorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SensorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * inflate adds the layout's views as children of this view. ButterKnife.bind must follow it,
     * so the ids exist when the fields are looked up.
     */
    private void init() {
        inflate(getContext(), R.layout.view_sensor, this);
        ButterKnife.bind(this);
    }

    /**
     * Each value becomes text by concatenation with an empty string, so it appears in Java's
     * default string form. For example, a getter returning the float 0.5 gives the label 0.5. The
     * reading must not be null, and the view keeps no reference to it.
     */
    public void updateData(TXGSensorData msgSensorData) {
        mTvGyroX.setText(msgSensorData.getGyro_x() + "");
        mTvGyroY.setText(msgSensorData.getGyro_y() + "");
        mTvGyroZ.setText(msgSensorData.getGyro_z() + "");

        mTvAccelX.setText(msgSensorData.getAccel_x() + "");
        mTvAccelY.setText(msgSensorData.getAccel_y() + "");
        mTvAccelZ.setText(msgSensorData.getAccel_z() + "");

        mTvMagX.setText(msgSensorData.getMag_x() + "");
        mTvMagY.setText(msgSensorData.getMag_y() + "");
        mTvMagZ.setText(msgSensorData.getMag_z() + "");
    }
}
