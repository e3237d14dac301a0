/*
 * Copies each view of a FlightStatusComp into its matching field and clears those fields again.
 * bind looks up every view by resource id in source and casts it to the field's declared type, and
 * it fills all 33 fields in one fixed pass. unbind sets the same fields back to null.
 * FlightStatusComp.init triggers the binding through ButterKnife.bind(this), so the component
 * itself is both target and source. The component's fields can only be used after that call and
 * before unbind.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground.comps;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * T is bounded by FlightStatusComp, so this binder can serve subclasses too. The fields it writes
 * have package access on FlightStatusComp, which is why this class must stay in the same package.
 */
public class FlightStatusComp$$ViewBinder<T extends FlightStatusComp> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: a required lookup by id, then a cast to the field's type. The
   * single local view is reused for every pair.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field in the error message. A required lookup that finds no
    // view with this id fails rather than leaving the field null, so the inflated layout must
    // contain every id used below.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.vfs_tv_link, "field 'linkStateTV'");
    target.linkStateTV = finder.castView(view, R.id.vfs_tv_link, "field 'linkStateTV'");
    view = finder.findRequiredView(source, R.id.vfs_ll_fccState, "field 'fccStateLL'");
    target.fccStateLL = finder.castView(view, R.id.vfs_ll_fccState, "field 'fccStateLL'");
    view = finder.findRequiredView(source, R.id.tv_flightmode, "field 'flightModeTV'");
    target.flightModeTV = finder.castView(view, R.id.tv_flightmode, "field 'flightModeTV'");
    view = finder.findRequiredView(source, R.id.vfs_tv_flightstatus, "field 'flightStatusTV'");
    target.flightStatusTV = finder.castView(view, R.id.vfs_tv_flightstatus, "field 'flightStatusTV'");
    view = finder.findRequiredView(source, R.id.rl_gps_num, "field 'gpsNumRL'");
    target.gpsNumRL = finder.castView(view, R.id.rl_gps_num, "field 'gpsNumRL'");
    view = finder.findRequiredView(source, R.id.vfs_tv_gpsNum, "field 'gpsNumTV'");
    target.gpsNumTV = finder.castView(view, R.id.vfs_tv_gpsNum, "field 'gpsNumTV'");
    view = finder.findRequiredView(source, R.id.vfs_iv_gpsSign, "field 'gpsIV'");
    target.gpsIV = finder.castView(view, R.id.vfs_iv_gpsSign, "field 'gpsIV'");
    view = finder.findRequiredView(source, R.id.ll_mu_dosage, "field 'muDosageLL'");
    target.muDosageLL = finder.castView(view, R.id.ll_mu_dosage, "field 'muDosageLL'");
    // This LinearLayout id feeds a field whose name starts with mRb. castView converts to the
    // field's declared type, so the layout element and the field type must stay compatible or the
    // cast fails at bind time.
    view = finder.findRequiredView(source, R.id.ll_flight_turn, "field 'mRbFlightTurn'");
    target.mRbFlightTurn = finder.castView(view, R.id.ll_flight_turn, "field 'mRbFlightTurn'");
    view = finder.findRequiredView(source, R.id.tv_flight_turn_type, "field 'mTvFlightTurnType'");
    target.mTvFlightTurnType = finder.castView(view, R.id.tv_flight_turn_type, "field 'mTvFlightTurnType'");
    view = finder.findRequiredView(source, R.id.ll_flight_height, "field 'flightHeightLL'");
    target.flightHeightLL = finder.castView(view, R.id.ll_flight_height, "field 'flightHeightLL'");
    view = finder.findRequiredView(source, R.id.tv_flight_height, "field 'flightHeightTV'");
    target.flightHeightTV = finder.castView(view, R.id.tv_flight_height, "field 'flightHeightTV'");
    view = finder.findRequiredView(source, R.id.ll_flight_speed, "field 'flightSpeedLL'");
    target.flightSpeedLL = finder.castView(view, R.id.ll_flight_speed, "field 'flightSpeedLL'");
    view = finder.findRequiredView(source, R.id.tv_flight_speed, "field 'flightSpeedTV'");
    target.flightSpeedTV = finder.castView(view, R.id.tv_flight_speed, "field 'flightSpeedTV'");
    view = finder.findRequiredView(source, R.id.ll_spray_width, "field 'sprayWidthLL'");
    target.sprayWidthLL = finder.castView(view, R.id.ll_spray_width, "field 'sprayWidthLL'");
    view = finder.findRequiredView(source, R.id.tv_spary_width, "field 'sprayWidthTV'");
    target.sprayWidthTV = finder.castView(view, R.id.tv_spary_width, "field 'sprayWidthTV'");
    view = finder.findRequiredView(source, R.id.ll_zone_div, "field 'zoneDivLL'");
    target.zoneDivLL = finder.castView(view, R.id.ll_zone_div, "field 'zoneDivLL'");
    view = finder.findRequiredView(source, R.id.tv_zone_div, "field 'zoneDivTV'");
    target.zoneDivTV = finder.castView(view, R.id.tv_zone_div, "field 'zoneDivTV'");
    view = finder.findRequiredView(source, R.id.ll_barrier_dis, "field 'barrierDisLL'");
    target.barrierDisLL = finder.castView(view, R.id.ll_barrier_dis, "field 'barrierDisLL'");
    view = finder.findRequiredView(source, R.id.tv_barrier_dis, "field 'barrierDisTV'");
    target.barrierDisTV = finder.castView(view, R.id.tv_barrier_dis, "field 'barrierDisTV'");
    view = finder.findRequiredView(source, R.id.ll_pump, "field 'pumpLL'");
    target.pumpLL = finder.castView(view, R.id.ll_pump, "field 'pumpLL'");
    view = finder.findRequiredView(source, R.id.tv_pump_switch, "field 'mTvPumpSwitch'");
    target.mTvPumpSwitch = finder.castView(view, R.id.tv_pump_switch, "field 'mTvPumpSwitch'");
    view = finder.findRequiredView(source, R.id.ll_workedArea, "field 'workedAreaLL'");
    target.workedAreaLL = finder.castView(view, R.id.ll_workedArea, "field 'workedAreaLL'");
    view = finder.findRequiredView(source, R.id.vfs_tv_workedarea, "field 'workedAreaTV'");
    target.workedAreaTV = finder.castView(view, R.id.vfs_tv_workedarea, "field 'workedAreaTV'");
    view = finder.findRequiredView(source, R.id.ll_battery, "field 'batteryLL'");
    target.batteryLL = finder.castView(view, R.id.ll_battery, "field 'batteryLL'");
    view = finder.findRequiredView(source, R.id.tv_battery, "field 'mTvBattery'");
    target.mTvBattery = finder.castView(view, R.id.tv_battery, "field 'mTvBattery'");
    // The id tv_battery_voltage fills mTvBatteryTitle. The pairing comes from the @Bind annotation
    // on the field, not from any match between the names, so renaming either side means changing
    // both.
    view = finder.findRequiredView(source, R.id.tv_battery_voltage, "field 'mTvBatteryTitle'");
    target.mTvBatteryTitle = finder.castView(view, R.id.tv_battery_voltage, "field 'mTvBatteryTitle'");
    view = finder.findRequiredView(source, R.id.ll_more, "field 'moreLL'");
    target.moreLL = finder.castView(view, R.id.ll_more, "field 'moreLL'");
    view = finder.findRequiredView(source, R.id.iv_more, "field 'mIvMore'");
    target.mIvMore = finder.castView(view, R.id.iv_more, "field 'mIvMore'");
    view = finder.findRequiredView(source, R.id.tv_mapping_mod_name, "field 'mTvMappingModName'");
    target.mTvMappingModName = finder.castView(view, R.id.tv_mapping_mod_name, "field 'mTvMappingModName'");
    view = finder.findRequiredView(source, R.id.tv_mapping_mod_accuracy, "field 'mTvMappingModAccuracy'");
    target.mTvMappingModAccuracy = finder.castView(view, R.id.tv_mapping_mod_accuracy, "field 'mTvMappingModAccuracy'");
    view = finder.findRequiredView(source, R.id.ll_mapping_mod, "field 'mLlMappingMod'");
    target.mLlMappingMod = finder.castView(view, R.id.ll_mapping_mod, "field 'mLlMappingMod'");
  }

  /**
   * Clears exactly the fields bind assigned, dropping the component's references to its views.
   * After this, any FlightStatusComp method that uses these fields without a null check would
   * fail. setWorkedArea, setFlightModeAndStatus and the accuracy label in
   * setRouteSettingModTitleName do check for null.
   */
  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.linkStateTV = null;
    target.fccStateLL = null;
    target.flightModeTV = null;
    target.flightStatusTV = null;
    target.gpsNumRL = null;
    target.gpsNumTV = null;
    target.gpsIV = null;
    target.muDosageLL = null;
    target.mRbFlightTurn = null;
    target.mTvFlightTurnType = null;
    target.flightHeightLL = null;
    target.flightHeightTV = null;
    target.flightSpeedLL = null;
    target.flightSpeedTV = null;
    target.sprayWidthLL = null;
    target.sprayWidthTV = null;
    target.zoneDivLL = null;
    target.zoneDivTV = null;
    target.barrierDisLL = null;
    target.barrierDisTV = null;
    target.pumpLL = null;
    target.mTvPumpSwitch = null;
    target.workedAreaLL = null;
    target.workedAreaTV = null;
    target.batteryLL = null;
    target.mTvBattery = null;
    target.mTvBatteryTitle = null;
    target.moreLL = null;
    target.mIvMore = null;
    target.mTvMappingModName = null;
    target.mTvMappingModAccuracy = null;
    target.mLlMappingMod = null;
  }
}
