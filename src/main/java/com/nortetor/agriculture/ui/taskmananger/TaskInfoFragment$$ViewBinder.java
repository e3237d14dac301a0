/*
 * Connects the task information page's views to its fields. bind looks up twelve required views by
 * id in the source, casts each one to its field's type and stores it on the target. unbind sets
 * all twelve fields back to null, so the fragment drops its view references when its view goes
 * away.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class TaskInfoFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.taskmananger.TaskInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of calls first requires the view to exist under the id, then checks that it
    // matches the field's type; the quoted text names the field being filled.
    view = (View) finder.findRequiredView(source, R.id.tv_task_name, "field 'tvTaskName'");
    target.tvTaskName = (TextView) finder.castView(view, R.id.tv_task_name, "field 'tvTaskName'");
    view = (View) finder.findRequiredView(source, R.id.tv_crop, "field 'tvCrop'");
    target.tvCrop = (TextView) finder.castView(view, R.id.tv_crop, "field 'tvCrop'");
    view = (View) finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = (TextView) finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = (View) finder.findRequiredView(source, R.id.tv_work_date, "field 'tvWorkDate'");
    target.tvWorkDate = (TextView) finder.castView(view, R.id.tv_work_date, "field 'tvWorkDate'");
    view = (View) finder.findRequiredView(source, R.id.tv_flight_height, "field 'tvFlightHeight'");
    target.tvFlightHeight = (TextView) finder.castView(view, R.id.tv_flight_height, "field 'tvFlightHeight'");
    view = (View) finder.findRequiredView(source, R.id.tv_flight_speed, "field 'tvFlightSpeed'");
    target.tvFlightSpeed = (TextView) finder.castView(view, R.id.tv_flight_speed, "field 'tvFlightSpeed'");
    view = (View) finder.findRequiredView(source, R.id.tv_line_div, "field 'tvLineDiv'");
    target.tvLineDiv = (TextView) finder.castView(view, R.id.tv_line_div, "field 'tvLineDiv'");
    view = (View) finder.findRequiredView(source, R.id.tv_zone_padding, "field 'tvZonePadding'");
    target.tvZonePadding = (TextView) finder.castView(view, R.id.tv_zone_padding, "field 'tvZonePadding'");
    view = (View) finder.findRequiredView(source, R.id.tv_remarks, "field 'tvRemarks'");
    target.tvRemarks = (TextView) finder.castView(view, R.id.tv_remarks, "field 'tvRemarks'");
    view = (View) finder.findRequiredView(source, R.id.tv_turn_type, "field 'tvTurnType'");
    target.tvTurnType = (TextView) finder.castView(view, R.id.tv_turn_type, "field 'tvTurnType'");
    view = (View) finder.findRequiredView(source, R.id.tv_custom_phone, "field 'tvCustomPhone'");
    target.tvCustomPhone = (TextView) finder.castView(view, R.id.tv_custom_phone, "field 'tvCustomPhone'");
    // This is the one non-text view bound here: the row holding the customer phone, which the
    // fragment shows or hides by locale.
    view = (View) finder.findRequiredView(source, R.id.ll_custom_phone, "field 'llCustomPhone'");
    target.llCustomPhone = (LinearLayout) finder.castView(view, R.id.ll_custom_phone, "field 'llCustomPhone'");
  }

  @Override
  public void unbind(T target) {
    // Clearing these after the view is destroyed lets the old view hierarchy be released while the
    // fragment instance lives on.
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
