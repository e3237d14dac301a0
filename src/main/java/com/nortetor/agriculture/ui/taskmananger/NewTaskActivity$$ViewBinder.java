/*
 * Connects the new-task layout to the activity's view fields. bind looks up each of 24 layout ids
 * in the source, casts the view and stores it on the target. unbind clears the same 24 fields to
 * null. The two methods must stay in step, so a field added to one belongs in the other. bind must
 * run before the activity reads any of these fields.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * The bound on T lets this binder fill any subclass of NewTaskActivity, because it only writes
 * fields declared on that activity.
 */
public class NewTaskActivity$$ViewBinder<T extends com.nortetor.agriculture.ui.taskmananger.NewTaskActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // One scratch variable is reused for every lookup. Each pair of lines finds a view and then
    // casts it to the declared type of the field it is stored in.
    View view;
    // findRequiredView is the required form of lookup, so it throws when the id is absent from the
    // source instead of leaving the field null. The quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.iv_ground, "field 'ivGround'");
    // castView takes its target type from the field being assigned, so a field declared with the
    // wrong widget class fails here at bind time rather than later in the activity.
    target.ivGround = finder.castView(view, R.id.iv_ground, "field 'ivGround'");
    view = finder.findRequiredView(source, R.id.tv_ground_name, "field 'tvGroundName'");
    target.tvGroundName = finder.castView(view, R.id.tv_ground_name, "field 'tvGroundName'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tvArea'");
    target.tvArea = finder.castView(view, R.id.tv_area, "field 'tvArea'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_create_time, "field 'tvCreateTime'");
    target.tvCreateTime = finder.castView(view, R.id.tv_create_time, "field 'tvCreateTime'");
    view = finder.findRequiredView(source, R.id.et_task_name, "field 'etTaskName'");
    target.etTaskName = finder.castView(view, R.id.et_task_name, "field 'etTaskName'");
    view = finder.findRequiredView(source, R.id.et_crop, "field 'etCrop'");
    target.etCrop = finder.castView(view, R.id.et_crop, "field 'etCrop'");
    view = finder.findRequiredView(source, R.id.tv_work_time, "field 'tvWorkTime'");
    target.tvWorkTime = finder.castView(view, R.id.tv_work_time, "field 'tvWorkTime'");
    // Each LinearLayout row is bound next to its TextView. The activity puts click listeners on
    // the work-time and route-setting rows, so those ids must exist in the layout.
    view = finder.findRequiredView(source, R.id.ll_work_time, "field 'llWorkTime'");
    target.llWorkTime = finder.castView(view, R.id.ll_work_time, "field 'llWorkTime'");
    view = finder.findRequiredView(source, R.id.tv_flight_height, "field 'tvFlightHeight'");
    target.tvFlightHeight = finder.castView(view, R.id.tv_flight_height, "field 'tvFlightHeight'");
    view = finder.findRequiredView(source, R.id.ll_flight_height, "field 'llFlightHeight'");
    target.llFlightHeight = finder.castView(view, R.id.ll_flight_height, "field 'llFlightHeight'");
    view = finder.findRequiredView(source, R.id.tv_flight_speed, "field 'tvFlightSpeed'");
    target.tvFlightSpeed = finder.castView(view, R.id.tv_flight_speed, "field 'tvFlightSpeed'");
    view = finder.findRequiredView(source, R.id.ll_flight_speed, "field 'llFlightSpeed'");
    target.llFlightSpeed = finder.castView(view, R.id.ll_flight_speed, "field 'llFlightSpeed'");
    view = finder.findRequiredView(source, R.id.tv_line_div, "field 'tvLineDiv'");
    target.tvLineDiv = finder.castView(view, R.id.tv_line_div, "field 'tvLineDiv'");
    view = finder.findRequiredView(source, R.id.ll_line_div, "field 'llLineDiv'");
    target.llLineDiv = finder.castView(view, R.id.ll_line_div, "field 'llLineDiv'");
    view = finder.findRequiredView(source, R.id.tv_zone_padding, "field 'tvZonePadding'");
    target.tvZonePadding = finder.castView(view, R.id.tv_zone_padding, "field 'tvZonePadding'");
    view = finder.findRequiredView(source, R.id.ll_zone_padding, "field 'llZonePadding'");
    target.llZonePadding = finder.castView(view, R.id.ll_zone_padding, "field 'llZonePadding'");
    view = finder.findRequiredView(source, R.id.et_remarks, "field 'etRemarks'");
    target.etRemarks = finder.castView(view, R.id.et_remarks, "field 'etRemarks'");
    view = finder.findRequiredView(source, R.id.btn_publish, "field 'btnPublish'");
    target.btnPublish = finder.castView(view, R.id.btn_publish, "field 'btnPublish'");
    view = finder.findRequiredView(source, R.id.ll_route_setting, "field 'llRouteSetting'");
    target.llRouteSetting = finder.castView(view, R.id.ll_route_setting, "field 'llRouteSetting'");
    view = finder.findRequiredView(source, R.id.tv_turn_type, "field 'tvTurnType'");
    target.tvTurnType = finder.castView(view, R.id.tv_turn_type, "field 'tvTurnType'");
    view = finder.findRequiredView(source, R.id.ll_turn_type, "field 'llTurnType'");
    target.llTurnType = finder.castView(view, R.id.ll_turn_type, "field 'llTurnType'");
    // The custom-phone row is bound in every locale. The activity decides afterwards whether it is
    // visible.
    view = finder.findRequiredView(source, R.id.ll_custom_phone, "field 'llCustomPhone'");
    target.llCustomPhone = finder.castView(view, R.id.ll_custom_phone, "field 'llCustomPhone'");
    view = finder.findRequiredView(source, R.id.et_custom_phone, "field 'etCustomPhone'");
    target.etCustomPhone = finder.castView(view, R.id.et_custom_phone, "field 'etCustomPhone'");
  }

  /**
   * Releases every reference that bind set, in the same order and with the same field set, so the
   * target holds no views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.ivGround = null;
    target.tvGroundName = null;
    target.tvArea = null;
    target.tvAddress = null;
    target.tvCreateTime = null;
    target.etTaskName = null;
    target.etCrop = null;
    target.tvWorkTime = null;
    target.llWorkTime = null;
    target.tvFlightHeight = null;
    target.llFlightHeight = null;
    target.tvFlightSpeed = null;
    target.llFlightSpeed = null;
    target.tvLineDiv = null;
    target.llLineDiv = null;
    target.tvZonePadding = null;
    target.llZonePadding = null;
    target.etRemarks = null;
    target.btnPublish = null;
    target.llRouteSetting = null;
    target.tvTurnType = null;
    target.llTurnType = null;
    target.llCustomPhone = null;
    target.etCustomPhone = null;
  }
}
