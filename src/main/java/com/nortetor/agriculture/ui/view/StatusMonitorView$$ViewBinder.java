/*
 * Connects a StatusMonitorView's nine annotated fields to the views in its inflated layout and
 * releases them again. bind looks up each id in source through the ButterKnife Finder, which fails
 * with the quoted field description if the view is absent. It then casts the view to the field's
 * type and stores it on target. unbind sets the same fields back to null so the target stops
 * holding view references.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * The type parameter lets one binder serve StatusMonitorView and its subclasses.
 */
public class StatusMonitorView$$ViewBinder<T extends StatusMonitorView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A lookup and a cast repeat for each field. The quoted string only names the field in error
    // messages.
    view = finder.findRequiredView(source, R.id.tv_warning_info, "field 'mTvWarningInfo'");
    target.mTvWarningInfo = finder.castView(view, R.id.tv_warning_info, "field 'mTvWarningInfo'");
    view = finder.findRequiredView(source, R.id.tv_throttle_out, "field 'mTvThrottleOut'");
    target.mTvThrottleOut = finder.castView(view, R.id.tv_throttle_out, "field 'mTvThrottleOut'");
    view = finder.findRequiredView(source, R.id.tv_batt_voltage, "field 'mTvBattVoltage'");
    target.mTvBattVoltage = finder.castView(view, R.id.tv_batt_voltage, "field 'mTvBattVoltage'");
    view = finder.findRequiredView(source, R.id.ll_batt_power, "field 'mLLbattPower'");
    target.mLLbattPower = finder.castView(view, R.id.ll_batt_power, "field 'mLLbattPower'");
    view = finder.findRequiredView(source, R.id.tv_batt_power, "field 'mTvBattPower'");
    target.mTvBattPower = finder.castView(view, R.id.tv_batt_power, "field 'mTvBattPower'");
    view = finder.findRequiredView(source, R.id.tv_fly_mode, "field 'mTvFlyMode'");
    target.mTvFlyMode = finder.castView(view, R.id.tv_fly_mode, "field 'mTvFlyMode'");
    view = finder.findRequiredView(source, R.id.tv_shock_exp, "field 'mTvShockExp'");
    target.mTvShockExp = finder.castView(view, R.id.tv_shock_exp, "field 'mTvShockExp'");
    view = finder.findRequiredView(source, R.id.tv_flight_time, "field 'mTvFlightTime'");
    target.mTvFlightTime = finder.castView(view, R.id.tv_flight_time, "field 'mTvFlightTime'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'");
    target.mTvDistance = finder.castView(view, R.id.tv_distance, "field 'mTvDistance'");
  }

  /**
   * This must mirror bind: any field added there also needs clearing here.
   */
  @Override public void unbind(T target) {
    target.mTvWarningInfo = null;
    target.mTvThrottleOut = null;
    target.mTvBattVoltage = null;
    target.mLLbattPower = null;
    target.mTvBattPower = null;
    target.mTvFlyMode = null;
    target.mTvShockExp = null;
    target.mTvFlightTime = null;
    target.mTvDistance = null;
  }
}
