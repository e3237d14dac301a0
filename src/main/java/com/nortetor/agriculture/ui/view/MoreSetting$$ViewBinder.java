/*
 * Wires the views of the inflated more-settings layout into the fields of a MoreSetting, and
 * clears them again. bind looks up each layout id in source through the ButterKnife finder, casts
 * the view it finds to the field's declared type and assigns it, one id per field. unbind nulls
 * the same fields so the host stops holding its views. MoreSetting calls ButterKnife.bind(this)
 * right after inflating its layout, so every id listed here must exist in that layout for binding
 * to get through.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * The type parameter lets the same binder fill a MoreSetting or any subclass of it, since it only
 * writes fields declared on MoreSetting.
 */
public class MoreSetting$$ViewBinder<T extends MoreSetting> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Scratch reference reused for every lookup; each findRequiredView overwrites it before the
    // following cast reads it.
    View view;
    // findRequiredView throws an exception naming the field in the quoted description when the id
    // is not found in source, so a layout missing this row stops binding here instead of leaving a
    // null field behind.
    view = finder.findRequiredView(source, R.id.switch_way, "field 'mSwitchWay'");
    // castView converts the found view to the field's type and throws when the widget class
    // differs, for example a plain View under switch_way where mSwitchWay is declared as a Switch.
    target.mSwitchWay = finder.castView(view, R.id.switch_way, "field 'mSwitchWay'");
    view = finder.findRequiredView(source, R.id.switch_path_line, "field 'mSwitchPathLine'");
    target.mSwitchPathLine = finder.castView(view, R.id.switch_path_line, "field 'mSwitchPathLine'");
    view = finder.findRequiredView(source, R.id.btn_clear_path, "field 'mBtnClearPath'");
    target.mBtnClearPath = finder.castView(view, R.id.btn_clear_path, "field 'mBtnClearPath'");
    view = finder.findRequiredView(source, R.id.btn_clear_spary, "field 'mBtnClearSpary'");
    target.mBtnClearSpary = finder.castView(view, R.id.btn_clear_spary, "field 'mBtnClearSpary'");
    view = finder.findRequiredView(source, R.id.switch_spary_line, "field 'mSwitchSparyLine'");
    target.mSwitchSparyLine = finder.castView(view, R.id.switch_spary_line, "field 'mSwitchSparyLine'");
    view = finder.findRequiredView(source, R.id.btn_clear_flow_cap, "field 'mBtnClearFlowCap'");
    target.mBtnClearFlowCap = finder.castView(view, R.id.btn_clear_flow_cap, "field 'mBtnClearFlowCap'");
    view = finder.findRequiredView(source, R.id.sb_flow_meter, "field 'mSbFlowMeter'");
    target.mSbFlowMeter = finder.castView(view, R.id.sb_flow_meter, "field 'mSbFlowMeter'");
    view = finder.findRequiredView(source, R.id.tv_flow_cap, "field 'mTvFlowCap'");
    target.mTvFlowCap = finder.castView(view, R.id.tv_flow_cap, "field 'mTvFlowCap'");
    view = finder.findRequiredView(source, R.id.tv_flow_meter, "field 'mTvFlowMeter'");
    target.mTvFlowMeter = finder.castView(view, R.id.tv_flow_meter, "field 'mTvFlowMeter'");
    view = finder.findRequiredView(source, R.id.ll_flow_cap, "field 'mLlFlowCap'");
    target.mLlFlowCap = finder.castView(view, R.id.ll_flow_cap, "field 'mLlFlowCap'");
    view = finder.findRequiredView(source, R.id.ll_flow, "field 'mLlFlow'");
    target.mLlFlow = finder.castView(view, R.id.ll_flow, "field 'mLlFlow'");
    view = finder.findRequiredView(source, R.id.tv_flow_unit, "field 'mTvFlowUnit'");
    target.mTvFlowUnit = finder.castView(view, R.id.tv_flow_unit, "field 'mTvFlowUnit'");
    view = finder.findRequiredView(source, R.id.flowmeter_calibration_switch, "field 'flowmeterCalibrationSwitch'");
    target.flowmeterCalibrationSwitch = finder.castView(view, R.id.flowmeter_calibration_switch, "field 'flowmeterCalibrationSwitch'");
    view = finder.findRequiredView(source, R.id.ll_flowmeter_calibration, "field 'llFlowmeterCalibration'");
    target.llFlowmeterCalibration = finder.castView(view, R.id.ll_flowmeter_calibration, "field 'llFlowmeterCalibration'");
    // The spinner field is declared as AppCompatSpinner, so the element under this id in the
    // layout must be that class or a subclass for the cast on the next line to pass.
    view = finder.findRequiredView(source, R.id.spinner_flowmeter_params, "field 'spinnerFlowmeterParams'");
    target.spinnerFlowmeterParams = finder.castView(view, R.id.spinner_flowmeter_params, "field 'spinnerFlowmeterParams'");
    view = finder.findRequiredView(source, R.id.ll_flowmeter_params, "field 'llFlowmeterParams'");
    target.llFlowmeterParams = finder.castView(view, R.id.ll_flowmeter_params, "field 'llFlowmeterParams'");
    // Field names are written directly on the target, so they must match MoreSetting's
    // declarations exactly, spelling included, as with liquidResudueLL here.
    view = finder.findRequiredView(source, R.id.ll_liquid_residue, "field 'liquidResudueLL'");
    target.liquidResudueLL = finder.castView(view, R.id.ll_liquid_residue, "field 'liquidResudueLL'");
    view = finder.findRequiredView(source, R.id.ll_empty_pipe, "field 'emptyPipeLL'");
    target.emptyPipeLL = finder.castView(view, R.id.ll_empty_pipe, "field 'emptyPipeLL'");
    view = finder.findRequiredView(source, R.id.ll_choose_liquid_residue, "field 'chooseLiquidResidueLL'");
    target.chooseLiquidResidueLL = finder.castView(view, R.id.ll_choose_liquid_residue, "field 'chooseLiquidResidueLL'");
    view = finder.findRequiredView(source, R.id.tv_liquid_residue_state, "field 'liquidResidueStateTV'");
    target.liquidResidueStateTV = finder.castView(view, R.id.tv_liquid_residue_state, "field 'liquidResidueStateTV'");
    view = finder.findRequiredView(source, R.id.btn_empty_pipe, "field 'emptyPipeBtn'");
    target.emptyPipeBtn = finder.castView(view, R.id.btn_empty_pipe, "field 'emptyPipeBtn'");
  }

  /**
   * Nulls every field that bind assigned, in the same order; after this the fields stay null until
   * bind runs again, so MoreSetting code touching them in between would hit a null reference.
   */
  @Override
  public void unbind(T target) {
    target.mSwitchWay = null;
    target.mSwitchPathLine = null;
    target.mBtnClearPath = null;
    target.mBtnClearSpary = null;
    target.mSwitchSparyLine = null;
    target.mBtnClearFlowCap = null;
    target.mSbFlowMeter = null;
    target.mTvFlowCap = null;
    target.mTvFlowMeter = null;
    target.mLlFlowCap = null;
    target.mLlFlow = null;
    target.mTvFlowUnit = null;
    target.flowmeterCalibrationSwitch = null;
    target.llFlowmeterCalibration = null;
    target.spinnerFlowmeterParams = null;
    target.llFlowmeterParams = null;
    target.liquidResudueLL = null;
    target.emptyPipeLL = null;
    target.chooseLiquidResidueLL = null;
    target.liquidResidueStateTV = null;
    target.emptyPipeBtn = null;
  }
}
