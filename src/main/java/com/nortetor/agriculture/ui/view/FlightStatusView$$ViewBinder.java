/*
 * Connects each view field of a FlightStatusView to the child that has its resource id, and later
 * drops those references. bind handles the fields one at a time: findRequiredView looks the id up
 * in source, and castView converts the result to the field's declared type. The quoted field name
 * is used only to describe a failed lookup or cast. unbind sets the same 23 fields to null. The id
 * and field pairs match the @Bind annotations in FlightStatusView one for one, so a field added,
 * removed or renamed there needs the same change in both methods.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * ButterKnife.bind(this) in FlightStatusView.init reaches this binder, and the view acts as both
 * the target and the source it searches.
 */
public class FlightStatusView$$ViewBinder<T extends FlightStatusView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup here is required, so ButterKnife throws at this point when an id is missing
   * instead of leaving a null field. Each id below must therefore exist in view_flight_status, the
   * layout that FlightStatusView inflates just before binding.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local view is reused for every lookup, and each find is followed at once by the cast
    // that stores it.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.vfs_iv_linkbg, "field 'linkbgIV'");
    target.linkbgIV = finder.castView(view, R.id.vfs_iv_linkbg, "field 'linkbgIV'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    target.mIvMore = finder.castView(view, R.id.iv_more, "field 'mIvMore'");
    view = finder.findRequiredView(source, R.id.tv_battery, "field 'mTvBattery'");
    target.mTvBattery = finder.castView(view, R.id.tv_battery, "field 'mTvBattery'");
    view = finder.findRequiredView(source, R.id.tv_battery_voltage, "field 'mTvBatteryTitle'");
    target.mTvBatteryTitle = finder.castView(view, R.id.tv_battery_voltage, "field 'mTvBatteryTitle'");
    view = finder.findRequiredView(source, R.id.tv_pump_switch, "field 'mTvPumpSwitch'");
    target.mTvPumpSwitch = finder.castView(view, R.id.tv_pump_switch, "field 'mTvPumpSwitch'");
    // rb_flight_turn, rb_mu_dosage, ll_setting_group and rb_flight_height are cast to
    // LinearLayout, so castView succeeds only if those layout elements are that type or a
    // subclass.
    view = finder.findRequiredView(source, R.id.rb_flight_turn, "field 'mRbFlightTurn'");
    target.mRbFlightTurn = finder.castView(view, R.id.rb_flight_turn, "field 'mRbFlightTurn'");
    view = finder.findRequiredView(source, R.id.ars_tv_flight_turn_type, "field 'mTvFlightTurnType'");
    target.mTvFlightTurnType = finder.castView(view, R.id.ars_tv_flight_turn_type, "field 'mTvFlightTurnType'");
    view = finder.findRequiredView(source, R.id.tv_gps_num, "field 'gpsNumTV'");
    target.gpsNumTV = finder.castView(view, R.id.tv_gps_num, "field 'gpsNumTV'");
    view = finder.findRequiredView(source, R.id.iv_gps_1, "field 'gpsIV'");
    target.gpsIV = finder.castView(view, R.id.iv_gps_1, "field 'gpsIV'");
    view = finder.findRequiredView(source, R.id.iv_digital, "field 'mIvDigital'");
    target.mIvDigital = finder.castView(view, R.id.iv_digital, "field 'mIvDigital'");
    view = finder.findRequiredView(source, R.id.tv_digital, "field 'mTvDigital'");
    target.mTvDigital = finder.castView(view, R.id.tv_digital, "field 'mTvDigital'");
    view = finder.findRequiredView(source, R.id.vfs_iv_link, "field 'linkIV'");
    target.linkIV = finder.castView(view, R.id.vfs_iv_link, "field 'linkIV'");
    view = finder.findRequiredView(source, R.id.tv_flightmode, "field 'flightModeTV'");
    target.flightModeTV = finder.castView(view, R.id.tv_flightmode, "field 'flightModeTV'");
    view = finder.findRequiredView(source, R.id.vfs_tv_workedarea, "field 'workedAreaTV'");
    target.workedAreaTV = finder.castView(view, R.id.vfs_tv_workedarea, "field 'workedAreaTV'");
    view = finder.findRequiredView(source, R.id.vfs_tv_flightstatus, "field 'flightStatusTV'");
    target.flightStatusTV = finder.castView(view, R.id.vfs_tv_flightstatus, "field 'flightStatusTV'");
    view = finder.findRequiredView(source, R.id.ars_tv_mu_dosage, "field 'mArsTvMuDosage'");
    target.mArsTvMuDosage = finder.castView(view, R.id.ars_tv_mu_dosage, "field 'mArsTvMuDosage'");
    view = finder.findRequiredView(source, R.id.rb_mu_dosage, "field 'mRbMuDosage'");
    target.mRbMuDosage = finder.castView(view, R.id.rb_mu_dosage, "field 'mRbMuDosage'");
    view = finder.findRequiredView(source, R.id.iv_headtoggle, "field 'mIvHeadtoggle'");
    target.mIvHeadtoggle = finder.castView(view, R.id.iv_headtoggle, "field 'mIvHeadtoggle'");
    // ll_setting_group is the group whose translationX the head toggle animates, so binding it
    // here is needed before widgetShowSwitch sets up that animation.
    view = finder.findRequiredView(source, R.id.ll_setting_group, "field 'mLlSettingGroup'");
    target.mLlSettingGroup = finder.castView(view, R.id.ll_setting_group, "field 'mLlSettingGroup'");
    view = finder.findRequiredView(source, R.id.tv_work_height, "field 'mTvWorkHeight'");
    target.mTvWorkHeight = finder.castView(view, R.id.tv_work_height, "field 'mTvWorkHeight'");
    view = finder.findRequiredView(source, R.id.rb_flight_height, "field 'mRbFlightHeight'");
    target.mRbFlightHeight = finder.castView(view, R.id.rb_flight_height, "field 'mRbFlightHeight'");
  }

  /**
   * Clearing every field means the target keeps no reference to the bound views after unbinding,
   * and any later read of these fields finds null.
   */
  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mTvTitle = null;
    target.linkbgIV = null;
    target.mIvMore = null;
    target.mTvBattery = null;
    target.mTvBatteryTitle = null;
    target.mTvPumpSwitch = null;
    target.mRbFlightTurn = null;
    target.mTvFlightTurnType = null;
    target.gpsNumTV = null;
    target.gpsIV = null;
    target.mIvDigital = null;
    target.mTvDigital = null;
    target.linkIV = null;
    target.flightModeTV = null;
    target.workedAreaTV = null;
    target.flightStatusTV = null;
    target.mArsTvMuDosage = null;
    target.mRbMuDosage = null;
    target.mIvHeadtoggle = null;
    target.mLlSettingGroup = null;
    target.mTvWorkHeight = null;
    target.mRbFlightHeight = null;
  }
}
