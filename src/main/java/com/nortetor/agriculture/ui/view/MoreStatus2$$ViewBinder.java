/*
 * Binds the six telemetry panels of a MoreStatus2, using the same ids and field names as the
 * MoreStatus binder. bind finds each required child in source, casts it to its field's type and
 * assigns it to the target; unbind nulls all six fields. Any missing id or wrong view type stops
 * bind with an error that quotes the field name. No click handling is set up.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class MoreStatus2$$ViewBinder<T extends MoreStatus2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vw_status_monitor, "field 'mVwStatusMonitor'");
    target.mVwStatusMonitor = finder.castView(view, R.id.vw_status_monitor, "field 'mVwStatusMonitor'");
    view = finder.findRequiredView(source, R.id.vw_pose, "field 'mVwPose'");
    target.mVwPose = finder.castView(view, R.id.vw_pose, "field 'mVwPose'");
    view = finder.findRequiredView(source, R.id.vw_gps, "field 'mVwGps'");
    target.mVwGps = finder.castView(view, R.id.vw_gps, "field 'mVwGps'");
    view = finder.findRequiredView(source, R.id.vw_sensor, "field 'mVwSensor'");
    target.mVwSensor = finder.castView(view, R.id.vw_sensor, "field 'mVwSensor'");
    view = finder.findRequiredView(source, R.id.vw_pwm, "field 'mVwPwm'");
    target.mVwPwm = finder.castView(view, R.id.vw_pwm, "field 'mVwPwm'");
    view = finder.findRequiredView(source, R.id.vw_controller, "field 'mVwController'");
    target.mVwController = finder.castView(view, R.id.vw_controller, "field 'mVwController'");
  }

  /**
   * Once this has run, the target's update methods would dereference null fields, so they must not
   * be called after unbinding.
   */
  @Override public void unbind(T target) {
    target.mVwStatusMonitor = null;
    target.mVwPose = null;
    target.mVwGps = null;
    target.mVwSensor = null;
    target.mVwPwm = null;
    target.mVwController = null;
  }
}
