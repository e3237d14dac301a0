/*
 * Fills the ExecuteTaskActivity's view fields from its layout and clears them again. bind looks up
 * each of twenty ids in source through the finder, casts the found view to the field's type and
 * stores it on target, while unbind sets those same twenty fields back to null. The two methods
 * must stay in step: a field assigned in bind but missing from unbind keeps its view referenced
 * after unbinding. The fields cover the root, status and map controls, the work, route-setting and
 * mapping mods, the spray and area labels, the scale view and two mirrored up/down signal groups.
 */
package com.nortetor.agriculture.ui.spraypesticide.ground;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.pengrad.mapscaleview.MapScaleView;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.map.MapController;
import com.nortetor.agriculture.ui.spraypesticide.ground.comps.FlightStatusComp;
import com.nortetor.agriculture.ui.spraypesticide.ground.mods.MappingMod;
import com.nortetor.agriculture.ui.spraypesticide.ground.mods.RouteSettingMod;
import com.nortetor.agriculture.ui.spraypesticide.ground.mods.WorkMod;
import com.nortetor.agriculture.ui.view.FccControl;
import com.nortetor.agriculture.ui.view.MissonControlView;

/**
 * T lets one binder serve ExecuteTaskActivity and its subclasses; because fields are assigned
 * directly on target, none of them can be private.
 */
public class ExecuteTaskActivity$$ViewBinder<T extends ExecuteTaskActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup before the view is cast and stored.
    View view;
    // findRequiredView fails with an error quoting the description string when the id is absent
    // from source, so every id here must exist in the layout, and binding stops at the first
    // missing one.
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    // castView converts to the field's declared type; a view of another type also fails binding
    // with the same field description.
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.view_status, "field 'mViewStatus'");
    target.mViewStatus = finder.castView(view, R.id.view_status, "field 'mViewStatus'");
    view = finder.findRequiredView(source, R.id.map_controller, "field 'mMapController'");
    target.mMapController = finder.castView(view, R.id.map_controller, "field 'mMapController'");
    view = finder.findRequiredView(source, R.id.fcc_control, "field 'fccControl'");
    target.fccControl = finder.castView(view, R.id.fcc_control, "field 'fccControl'");
    view = finder.findRequiredView(source, R.id.fl_mods, "field 'modsFL'");
    target.modsFL = finder.castView(view, R.id.fl_mods, "field 'modsFL'");
    view = finder.findRequiredView(source, R.id.view_workMod, "field 'workMod'");
    target.workMod = finder.castView(view, R.id.view_workMod, "field 'workMod'");
    view = finder.findRequiredView(source, R.id.view_routeSettingMod, "field 'routeSettingMod'");
    target.routeSettingMod = finder.castView(view, R.id.view_routeSettingMod, "field 'routeSettingMod'");
    view = finder.findRequiredView(source, R.id.view_mappingMod, "field 'mappingMod'");
    target.mappingMod = finder.castView(view, R.id.view_mappingMod, "field 'mappingMod'");
    view = finder.findRequiredView(source, R.id.tv_spray_flow, "field 'mTvSprayFlow'");
    target.mTvSprayFlow = finder.castView(view, R.id.tv_spray_flow, "field 'mTvSprayFlow'");
    view = finder.findRequiredView(source, R.id.tv_working_area, "field 'mTvWorkingArea'");
    target.mTvWorkingArea = finder.castView(view, R.id.tv_working_area, "field 'mTvWorkingArea'");
    view = finder.findRequiredView(source, R.id.vw_mission_control, "field 'mVwMissionControl'");
    target.mVwMissionControl = finder.castView(view, R.id.vw_mission_control, "field 'mVwMissionControl'");
    view = finder.findRequiredView(source, R.id.tv_status_detail, "field 'mTvStatusDetail'");
    target.mTvStatusDetail = finder.castView(view, R.id.tv_status_detail, "field 'mTvStatusDetail'");
    view = finder.findRequiredView(source, R.id.vw_top, "field 'mVwTop'");
    // mVwTop is kept as a plain View with no cast, so any view type under vw_top is accepted.
    target.mVwTop = view;
    view = finder.findRequiredView(source, R.id.scaleView, "field 'mScaleView'");
    target.mScaleView = finder.castView(view, R.id.scaleView, "field 'mScaleView'");
    // The up and down groups below mirror each other: a signal icon, a text view and a container,
    // under ids ending in _up and _down.
    view = finder.findRequiredView(source, R.id.iv_signal_up, "field 'mIvSignalUp'");
    target.mIvSignalUp = finder.castView(view, R.id.iv_signal_up, "field 'mIvSignalUp'");
    view = finder.findRequiredView(source, R.id.tv_ob_up, "field 'mTvObUp'");
    target.mTvObUp = finder.castView(view, R.id.tv_ob_up, "field 'mTvObUp'");
    view = finder.findRequiredView(source, R.id.rl_ob_up, "field 'mRlObUp'");
    target.mRlObUp = finder.castView(view, R.id.rl_ob_up, "field 'mRlObUp'");
    view = finder.findRequiredView(source, R.id.iv_signal_down, "field 'mIvSignalDown'");
    target.mIvSignalDown = finder.castView(view, R.id.iv_signal_down, "field 'mIvSignalDown'");
    view = finder.findRequiredView(source, R.id.tv_ob_down, "field 'mTvObDown'");
    target.mTvObDown = finder.castView(view, R.id.tv_ob_down, "field 'mTvObDown'");
    view = finder.findRequiredView(source, R.id.rl_ob_down, "field 'mRlObDown'");
    target.mRlObDown = finder.castView(view, R.id.rl_ob_down, "field 'mRlObDown'");
  }

  @Override
  public void unbind(T target) {
    target.mRoot = null;
    target.mViewStatus = null;
    target.mMapController = null;
    target.fccControl = null;
    target.modsFL = null;
    target.workMod = null;
    target.routeSettingMod = null;
    target.mappingMod = null;
    target.mTvSprayFlow = null;
    target.mTvWorkingArea = null;
    target.mVwMissionControl = null;
    target.mTvStatusDetail = null;
    target.mVwTop = null;
    target.mScaleView = null;
    target.mIvSignalUp = null;
    target.mTvObUp = null;
    target.mRlObUp = null;
    target.mIvSignalDown = null;
    target.mTvObDown = null;
    target.mRlObDown = null;
  }
}
