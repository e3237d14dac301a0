/*
 * Binds the nine child views of a FlightStatusView2 to its fields and later clears them. bind
 * looks up each id in source through the finder, casts the view and stores it on the target, and
 * unbind sets the same fields back to null. The target's view fields can be used only between
 * these two calls.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class FlightStatusView2$$ViewBinder<T extends FlightStatusView2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, so the layout must contain all
    // nine ids; the quoted field name appears in that failure message.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    // castView casts to the field's declared type, so a layout view of another type fails here at
    // bind time rather than at first use.
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    target.mIvMore = finder.castView(view, R.id.iv_more, "field 'mIvMore'");
    view = finder.findRequiredView(source, R.id.tv_battery, "field 'mTvBattery'");
    target.mTvBattery = finder.castView(view, R.id.tv_battery, "field 'mTvBattery'");
    view = finder.findRequiredView(source, R.id.tv_pump_switch, "field 'mTvPumpSwitch'");
    target.mTvPumpSwitch = finder.castView(view, R.id.tv_pump_switch, "field 'mTvPumpSwitch'");
    view = finder.findRequiredView(source, R.id.tv_gps, "field 'mTvGps'");
    target.mTvGps = finder.castView(view, R.id.tv_gps, "field 'mTvGps'");
    view = finder.findRequiredView(source, R.id.iv_digital, "field 'mIvDigital'");
    target.mIvDigital = finder.castView(view, R.id.iv_digital, "field 'mIvDigital'");
    view = finder.findRequiredView(source, R.id.tv_digital, "field 'mTvDigital'");
    target.mTvDigital = finder.castView(view, R.id.tv_digital, "field 'mTvDigital'");
    view = finder.findRequiredView(source, R.id.tv_flow_meter, "field 'mTvFlowMeter'");
    target.mTvFlowMeter = finder.castView(view, R.id.tv_flow_meter, "field 'mTvFlowMeter'");
  }

  @Override public void unbind(T target) {
    // Nulling each field drops the target's references to its views; after this, any target method
    // that dereferences one of these fields throws a NullPointerException.
    target.mIvBack = null;
    target.mTvTitle = null;
    target.mIvMore = null;
    target.mTvBattery = null;
    target.mTvPumpSwitch = null;
    target.mTvGps = null;
    target.mIvDigital = null;
    target.mTvDigital = null;
    target.mTvFlowMeter = null;
  }
}
