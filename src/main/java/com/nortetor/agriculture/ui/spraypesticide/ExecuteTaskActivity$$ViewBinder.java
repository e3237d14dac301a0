/*
 * Connects the views of an ExecuteTaskActivity layout to that activity's fields by resource id,
 * and clears them again. bind looks up each id under source with findRequiredView, which throws
 * with a message naming the field when the id is absent, and then casts the view to the field's
 * type with castView. unbind sets the same 17 fields to null, so the activity stops holding the
 * views once it is done with them.
 */
package com.nortetor.agriculture.ui.spraypesticide;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * The type bound T lets one binder serve ExecuteTaskActivity and its subclasses; it assigns fields
 * directly, so those fields must be visible from this package.
 */
public class ExecuteTaskActivity$$ViewBinder<T extends com.nortetor.agriculture.ui.spraypesticide.ExecuteTaskActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One view variable is reused for every lookup; each pair finds the view and then assigns it,
    // and the text in the description string is what an error reports for that field.
    View view;
    view = finder.findRequiredView(source, R.id.view_status, "field 'mViewStatus'");
    target.mViewStatus = finder.castView(view, R.id.view_status, "field 'mViewStatus'");
    view = finder.findRequiredView(source, R.id.map_controller, "field 'mMapController'");
    target.mMapController = finder.castView(view, R.id.map_controller, "field 'mMapController'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.tv_spray_flow, "field 'mTvSprayFlow'");
    target.mTvSprayFlow = finder.castView(view, R.id.tv_spray_flow, "field 'mTvSprayFlow'");
    view = finder.findRequiredView(source, R.id.tv_working_area, "field 'mTvWorkingArea'");
    target.mTvWorkingArea = finder.castView(view, R.id.tv_working_area, "field 'mTvWorkingArea'");
    view = finder.findRequiredView(source, R.id.vw_mission_control, "field 'mVwMissionControl'");
    target.mVwMissionControl = finder.castView(view, R.id.vw_mission_control, "field 'mVwMissionControl'");
    view = finder.findRequiredView(source, R.id.tv_status_detail, "field 'mTvStatusDetail'");
    target.mTvStatusDetail = finder.castView(view, R.id.tv_status_detail, "field 'mTvStatusDetail'");
    view = finder.findRequiredView(source, R.id.vw_top, "field 'mVwTop'");
    // mVwTop is stored without castView because its field takes a plain View.
    target.mVwTop = view;
    view = finder.findRequiredView(source, R.id.tv_work_info, "field 'mTvWorkInfo'");
    target.mTvWorkInfo = finder.castView(view, R.id.tv_work_info, "field 'mTvWorkInfo'");
    view = finder.findRequiredView(source, R.id.tv_fcc_status, "field 'mTvFccStatus'");
    target.mTvFccStatus = finder.castView(view, R.id.tv_fcc_status, "field 'mTvFccStatus'");
    view = finder.findRequiredView(source, R.id.tv_fcc_mode, "field 'mTvFccMode'");
    target.mTvFccMode = finder.castView(view, R.id.tv_fcc_mode, "field 'mTvFccMode'");
    view = finder.findRequiredView(source, R.id.expandable_layout, "field 'mExpandableLayout'");
    target.mExpandableLayout = finder.castView(view, R.id.expandable_layout, "field 'mExpandableLayout'");
    view = finder.findRequiredView(source, R.id.cb_expand, "field 'mCbExpand'");
    target.mCbExpand = finder.castView(view, R.id.cb_expand, "field 'mCbExpand'");
    view = finder.findRequiredView(source, R.id.scaleView, "field 'mScaleView'");
    target.mScaleView = finder.castView(view, R.id.scaleView, "field 'mScaleView'");
    view = finder.findRequiredView(source, R.id.ae_ll_startpointpicker, "field 'startPointPicker'");
    target.startPointPicker = finder.castView(view, R.id.ae_ll_startpointpicker, "field 'startPointPicker'");
    view = finder.findRequiredView(source, R.id.ae_tv_flowmeter_info, "field 'flowMeterInfoTV'");
    target.flowMeterInfoTV = finder.castView(view, R.id.ae_tv_flowmeter_info, "field 'flowMeterInfoTV'");
    view = finder.findRequiredView(source, R.id.iv_efence_enter, "field 'efenceEnterIV'");
    target.efenceEnterIV = finder.castView(view, R.id.iv_efence_enter, "field 'efenceEnterIV'");
  }

  /**
   * Clears the same fields that bind sets; a field added to bind needs a matching line here, or
   * the old view stays referenced.
   */
  @Override public void unbind(T target) {
    target.mViewStatus = null;
    target.mMapController = null;
    target.mRoot = null;
    target.mTvSprayFlow = null;
    target.mTvWorkingArea = null;
    target.mVwMissionControl = null;
    target.mTvStatusDetail = null;
    target.mVwTop = null;
    target.mTvWorkInfo = null;
    target.mTvFccStatus = null;
    target.mTvFccMode = null;
    target.mExpandableLayout = null;
    target.mCbExpand = null;
    target.mScaleView = null;
    target.startPointPicker = null;
    target.flowMeterInfoTV = null;
    target.efenceEnterIV = null;
  }
}
