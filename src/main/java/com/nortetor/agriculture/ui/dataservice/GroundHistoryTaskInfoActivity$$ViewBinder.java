/*
 * Looks up each view of the task detail screen by resource ID and stores it in the matching field
 * of the activity, then clears those fields again on unbind. For every field, bind first calls
 * findRequiredView on the source, which fails with an exception naming the field when the ID is
 * absent from the inflated layout, and then calls castView to convert the view to the field's
 * declared type. The two methods must name the same fields, because any field that bind sets and
 * unbind skips keeps its view alive after unbinding.
 */
package com.nortetor.agriculture.ui.dataservice;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class GroundHistoryTaskInfoActivity$$ViewBinder<T extends GroundHistoryTaskInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills the fields in the order they are declared in the activity, reusing one local for each
   * lookup; source is the object that is searched, and the quoted description only feeds the error
   * message when a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_task_name, "field 'tvTaskName'");
    // The type argument of castView is inferred from the field being assigned, so a layout view of
    // the wrong class fails here rather than later in the activity.
    target.tvTaskName = finder.castView(view, R.id.tv_task_name, "field 'tvTaskName'");
    view = finder.findRequiredView(source, R.id.tv_crop, "field 'tvCrop'");
    target.tvCrop = finder.castView(view, R.id.tv_crop, "field 'tvCrop'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_work_date, "field 'tvWorkDate'");
    target.tvWorkDate = finder.castView(view, R.id.tv_work_date, "field 'tvWorkDate'");
    view = finder.findRequiredView(source, R.id.tv_flight_height, "field 'tvFlightHeight'");
    target.tvFlightHeight = finder.castView(view, R.id.tv_flight_height, "field 'tvFlightHeight'");
    view = finder.findRequiredView(source, R.id.tv_flight_speed, "field 'tvFlightSpeed'");
    target.tvFlightSpeed = finder.castView(view, R.id.tv_flight_speed, "field 'tvFlightSpeed'");
    view = finder.findRequiredView(source, R.id.tv_line_div, "field 'tvLineDiv'");
    target.tvLineDiv = finder.castView(view, R.id.tv_line_div, "field 'tvLineDiv'");
    view = finder.findRequiredView(source, R.id.tv_zone_padding, "field 'tvZonePadding'");
    target.tvZonePadding = finder.castView(view, R.id.tv_zone_padding, "field 'tvZonePadding'");
    view = finder.findRequiredView(source, R.id.tv_remarks, "field 'tvRemarks'");
    target.tvRemarks = finder.castView(view, R.id.tv_remarks, "field 'tvRemarks'");
    view = finder.findRequiredView(source, R.id.tv_turn_type, "field 'tvTurnType'");
    target.tvTurnType = finder.castView(view, R.id.tv_turn_type, "field 'tvTurnType'");
    view = finder.findRequiredView(source, R.id.tv_custom_phone, "field 'tvCustomPhone'");
    target.tvCustomPhone = finder.castView(view, R.id.tv_custom_phone, "field 'tvCustomPhone'");
    view = finder.findRequiredView(source, R.id.ll_custom_phone, "field 'llCustomPhone'");
    // The type argument is written out here, but this has the same effect as the inferred form on
    // the lines above.
    target.llCustomPhone = finder.<LinearLayout>castView(view, R.id.ll_custom_phone, "field 'llCustomPhone'");
  }

  /**
   * Nulls each field that bind assigned so the activity no longer refers to its views; a field
   * added to bind has to be cleared here too.
   */
  @Override public void unbind(T target) {
    target.tvTaskName = null;
    target.tvCrop = null;
    target.tvAddress = null;
    target.tvWorkDate = null;
    target.tvFlightHeight = null;
    target.tvFlightSpeed = null;
    target.tvLineDiv = null;
    target.tvZonePadding = null;
    target.tvRemarks = null;
    target.tvTurnType = null;
    target.tvCustomPhone = null;
    target.llCustomPhone = null;
  }
}
