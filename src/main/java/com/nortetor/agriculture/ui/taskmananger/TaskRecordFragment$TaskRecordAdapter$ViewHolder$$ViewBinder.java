/*
 * Fills a flight row holder's nine view fields from its item view by id, each cast to its declared
 * type. Every lookup is required, so a row layout lacking any of these ids fails at bind time with
 * the missing field's name in the error. unbind clears the same nine fields, so the holder stops
 * referencing its views.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class TaskRecordFragment$TaskRecordAdapter$ViewHolder$$ViewBinder<T extends TaskRecordFragment.TaskRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row's item view, handed over when the ViewHolder constructor calls
   * ButterKnife.bind(this, itemView), so each lookup searches within that one row.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_subtask_by, "field 'tvSubtaskBy'");
    target.tvSubtaskBy = finder.castView(view, R.id.tv_subtask_by, "field 'tvSubtaskBy'");
    view = finder.findRequiredView(source, R.id.tv_subtask_area, "field 'tvSubtaskArea'");
    target.tvSubtaskArea = finder.castView(view, R.id.tv_subtask_area, "field 'tvSubtaskArea'");
    view = finder.findRequiredView(source, R.id.tv_subtask_progress, "field 'tvSubtaskProgress'");
    target.tvSubtaskProgress = finder.castView(view, R.id.tv_subtask_progress, "field 'tvSubtaskProgress'");
    view = finder.findRequiredView(source, R.id.tv_subtask_costtime, "field 'tvSubtaskCosttime'");
    target.tvSubtaskCosttime = finder.castView(view, R.id.tv_subtask_costtime, "field 'tvSubtaskCosttime'");
    view = finder.findRequiredView(source, R.id.iv_subtask_review, "field 'ivSubtaskReview'");
    target.ivSubtaskReview = finder.castView(view, R.id.iv_subtask_review, "field 'ivSubtaskReview'");
    view = finder.findRequiredView(source, R.id.pb_gps, "field 'pbGps'");
    target.pbGps = finder.castView(view, R.id.pb_gps, "field 'pbGps'");
    view = finder.findRequiredView(source, R.id.tv_subtask_date, "field 'tvSubtaskDate'");
    target.tvSubtaskDate = finder.castView(view, R.id.tv_subtask_date, "field 'tvSubtaskDate'");
    view = finder.findRequiredView(source, R.id.tv_subtask_plane, "field 'tvSubtaskPlane'");
    target.tvSubtaskPlane = finder.castView(view, R.id.tv_subtask_plane, "field 'tvSubtaskPlane'");
    view = finder.findRequiredView(source, R.id.ll_item_root, "field 'llItemRoot'");
    target.llItemRoot = finder.castView(view, R.id.ll_item_root, "field 'llItemRoot'");
  }

  /**
   * Fields are cleared in the same order as bind; a field added to the holder needs both a lookup
   * in bind and a reset here.
   */
  @Override public void unbind(T target) {
    target.tvSubtaskBy = null;
    target.tvSubtaskArea = null;
    target.tvSubtaskProgress = null;
    target.tvSubtaskCosttime = null;
    target.ivSubtaskReview = null;
    target.pbGps = null;
    target.tvSubtaskDate = null;
    target.tvSubtaskPlane = null;
    target.llItemRoot = null;
  }
}
