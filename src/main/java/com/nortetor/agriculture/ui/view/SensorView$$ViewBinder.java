/*
 * Connects the nine text fields of a SensorView to the views with matching ids in the given
 * source, and clears them on unbind. The fields cover the gyroscope, accelerometer and
 * magnetometer, each along x, y and z. Each field is looked up as a required view and cast to its
 * declared type. If the layout lacks an id, or holds a different view type under it, binding fails
 * there and the message names the field. unbind sets all nine fields back to null, so the target
 * stops holding references to those views.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class SensorView$$ViewBinder<T extends com.nortetor.agriculture.ui.view.SensorView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The fields are bound in sensor order: gyroscope first, then accelerometer, then
    // magnetometer, each as x, y, z.
    view = finder.findRequiredView(source, R.id.tv_gyro_x, "field 'mTvGyroX'");
    target.mTvGyroX = finder.castView(view, R.id.tv_gyro_x, "field 'mTvGyroX'");
    view = finder.findRequiredView(source, R.id.tv_gyro_y, "field 'mTvGyroY'");
    target.mTvGyroY = finder.castView(view, R.id.tv_gyro_y, "field 'mTvGyroY'");
    view = finder.findRequiredView(source, R.id.tv_gyro_z, "field 'mTvGyroZ'");
    target.mTvGyroZ = finder.castView(view, R.id.tv_gyro_z, "field 'mTvGyroZ'");
    view = finder.findRequiredView(source, R.id.tv_accel_x, "field 'mTvAccelX'");
    target.mTvAccelX = finder.castView(view, R.id.tv_accel_x, "field 'mTvAccelX'");
    view = finder.findRequiredView(source, R.id.tv_accel_y, "field 'mTvAccelY'");
    target.mTvAccelY = finder.castView(view, R.id.tv_accel_y, "field 'mTvAccelY'");
    view = finder.findRequiredView(source, R.id.tv_accel_z, "field 'mTvAccelZ'");
    target.mTvAccelZ = finder.castView(view, R.id.tv_accel_z, "field 'mTvAccelZ'");
    view = finder.findRequiredView(source, R.id.tv_mag_x, "field 'mTvMagX'");
    target.mTvMagX = finder.castView(view, R.id.tv_mag_x, "field 'mTvMagX'");
    view = finder.findRequiredView(source, R.id.tv_mag_y, "field 'mTvMagY'");
    target.mTvMagY = finder.castView(view, R.id.tv_mag_y, "field 'mTvMagY'");
    view = finder.findRequiredView(source, R.id.tv_mag_z, "field 'mTvMagZ'");
    target.mTvMagZ = finder.castView(view, R.id.tv_mag_z, "field 'mTvMagZ'");
  }

  @Override
  public void unbind(T target) {
    // After this, calling updateData on the target would fail on the first null field. Binding
    // must therefore come before any data update.
    target.mTvGyroX = null;
    target.mTvGyroY = null;
    target.mTvGyroZ = null;
    target.mTvAccelX = null;
    target.mTvAccelY = null;
    target.mTvAccelZ = null;
    target.mTvMagX = null;
    target.mTvMagY = null;
    target.mTvMagZ = null;
  }
}
