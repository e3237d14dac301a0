/*
 * Connects the fields of WorkSettingFragment to views in an inflated layout. bind looks up each id
 * in source through the Finder, casts the view to the field's declared type and stores it on the
 * target. unbind clears the same fields, so the fragment stops holding views from a destroyed
 * layout. The fragment calls bind from onCreateView and unbind from onDestroyView, so the fields
 * are valid only between those two calls. Every field set in bind must also be nulled in unbind.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.worksetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class WorkSettingFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.worksetting.WorkSettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so each id must exist in the layout. The quoted
   * "field '...'" text only names the field in the error that is raised when a view is missing or
   * has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView casts to the type of the field it is assigned to. A LinearLayout field therefore
    // needs a LinearLayout (or subclass) in the layout, or binding fails at this point.
    view = finder.findRequiredView(source, R.id.ll_spray_width_setting, "field 'mLlSprayWidthSetting'");
    target.mLlSprayWidthSetting = finder.castView(view, R.id.ll_spray_width_setting, "field 'mLlSprayWidthSetting'");
    view = finder.findRequiredView(source, R.id.ll_work_speed, "field 'mLlWorkSpeed'");
    target.mLlWorkSpeed = finder.castView(view, R.id.ll_work_speed, "field 'mLlWorkSpeed'");
    view = finder.findRequiredView(source, R.id.ll_pumpCal, "field 'mLlPumpCal'");
    target.mLlPumpCal = finder.castView(view, R.id.ll_pumpCal, "field 'mLlPumpCal'");
    view = finder.findRequiredView(source, R.id.ll_sensors_switches, "field 'mLlSensorsSwitches'");
    target.mLlSensorsSwitches = finder.castView(view, R.id.ll_sensors_switches, "field 'mLlSensorsSwitches'");
    view = finder.findRequiredView(source, R.id.ll_turn_type, "field 'mLlTurnType'");
    target.mLlTurnType = finder.castView(view, R.id.ll_turn_type, "field 'mLlTurnType'");
    view = finder.findRequiredView(source, R.id.ll_flowmeter_calibration, "field 'mllFlowmeterCalibration'");
    target.mllFlowmeterCalibration = finder.castView(view, R.id.ll_flowmeter_calibration, "field 'mllFlowmeterCalibration'");
    // fSettingLL and mViewFsetting are shown and hidden as a pair by the fragment's fence
    // handling, so both must be present in the layout.
    view = finder.findRequiredView(source, R.id.fws_ll_fsetting, "field 'fSettingLL'");
    target.fSettingLL = finder.castView(view, R.id.fws_ll_fsetting, "field 'fSettingLL'");
    view = finder.findRequiredView(source, R.id.fws_tv_electrice_fence_state, "field 'fenceStateTV'");
    target.fenceStateTV = finder.castView(view, R.id.fws_tv_electrice_fence_state, "field 'fenceStateTV'");
    view = finder.findRequiredView(source, R.id.ll_off_action, "field 'mLlOffAction'");
    target.mLlOffAction = finder.castView(view, R.id.ll_off_action, "field 'mLlOffAction'");
    // This and fenceStateTV are the only TextView fields; the fragment writes labels into them
    // rather than using them as clickable rows.
    view = finder.findRequiredView(source, R.id.tv_drug_breaking_action, "field 'mTvDrugBreakingAction'");
    target.mTvDrugBreakingAction = finder.castView(view, R.id.tv_drug_breaking_action, "field 'mTvDrugBreakingAction'");
    view = finder.findRequiredView(source, R.id.ll_power_protection, "field 'mLlPowerProtection'");
    target.mLlPowerProtection = finder.castView(view, R.id.ll_power_protection, "field 'mLlPowerProtection'");
    view = finder.findRequiredView(source, R.id.ll_remote_calibration, "field 'llRemoteCalibration'");
    target.llRemoteCalibration = finder.castView(view, R.id.ll_remote_calibration, "field 'llRemoteCalibration'");
    view = finder.findRequiredView(source, R.id.ll_distance_limit, "field 'llDistanceLimit'");
    target.llDistanceLimit = finder.castView(view, R.id.ll_distance_limit, "field 'llDistanceLimit'");
    view = finder.findRequiredView(source, R.id.ll_set_copter_type, "field 'mLlSetCopterType'");
    target.mLlSetCopterType = finder.castView(view, R.id.ll_set_copter_type, "field 'mLlSetCopterType'");
    view = finder.findRequiredView(source, R.id.ll_ensitivity_settings, "field 'mLlEnsitivitySettings'");
    target.mLlEnsitivitySettings = finder.castView(view, R.id.ll_ensitivity_settings, "field 'mLlEnsitivitySettings'");
    view = finder.findRequiredView(source, R.id.ll_low_vol_protect, "field 'mLlLowVolProtect'");
    target.mLlLowVolProtect = finder.castView(view, R.id.ll_low_vol_protect, "field 'mLlLowVolProtect'");
    view = finder.findRequiredView(source, R.id.ll_out_contrl_protect, "field 'mLlOutContrlProtect'");
    target.mLlOutContrlProtect = finder.castView(view, R.id.ll_out_contrl_protect, "field 'mLlOutContrlProtect'");
    view = finder.findRequiredView(source, R.id.fws_ll_efence, "field 'mFwsLlEfence'");
    target.mFwsLlEfence = finder.castView(view, R.id.fws_ll_efence, "field 'mFwsLlEfence'");
    view = finder.findRequiredView(source, R.id.ll_return_height, "field 'mLlReturnHeight'");
    target.mLlReturnHeight = finder.castView(view, R.id.ll_return_height, "field 'mLlReturnHeight'");
    // mViewFsetting is declared as a plain View, so the found view is stored directly with no
    // cast.
    view = finder.findRequiredView(source, R.id.view_fsetting, "field 'mViewFsetting'");
    target.mViewFsetting = view;
    view = finder.findRequiredView(source, R.id.ll_motor_idle_speed, "field 'mLlMotorIdleSpeed'");
    target.mLlMotorIdleSpeed = finder.castView(view, R.id.ll_motor_idle_speed, "field 'mLlMotorIdleSpeed'");
  }

  /**
   * Nulls each field that bind assigned. Fragment callbacks that arrive after this, such as the
   * flowmeter reply, must check for null or isAdded before touching these fields.
   */
  @Override public void unbind(T target) {
    target.mLlSprayWidthSetting = null;
    target.mLlWorkSpeed = null;
    target.mLlPumpCal = null;
    target.mLlSensorsSwitches = null;
    target.mLlTurnType = null;
    target.mllFlowmeterCalibration = null;
    target.fSettingLL = null;
    target.fenceStateTV = null;
    target.mLlOffAction = null;
    target.mTvDrugBreakingAction = null;
    target.mLlPowerProtection = null;
    target.llRemoteCalibration = null;
    target.llDistanceLimit = null;
    target.mLlSetCopterType = null;
    target.mLlEnsitivitySettings = null;
    target.mLlLowVolProtect = null;
    target.mLlOutContrlProtect = null;
    target.mFwsLlEfence = null;
    target.mLlReturnHeight = null;
    target.mViewFsetting = null;
    target.mLlMotorIdleSpeed = null;
  }
}
