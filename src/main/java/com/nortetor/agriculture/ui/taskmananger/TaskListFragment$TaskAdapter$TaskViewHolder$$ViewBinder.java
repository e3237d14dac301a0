/*
 * Connects a task row holder's eleven view fields to the views with matching ids inside the row,
 * and later drops those references. bind looks each view up in source, casts it to the field's
 * declared type and stores it on the target. unbind sets the same fields back to null, so bind
 * must run before the holder's fields are used, and unbind only after the holder is done with its
 * views.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.marshalchen.ultimaterecyclerview.swipe.SwipeLayout;
import com.nortetor.agriculture.R;

public class TaskListFragment$TaskAdapter$TaskViewHolder$$ViewBinder<T extends com.nortetor.agriculture.ui.taskmananger.TaskListFragment.TaskAdapter.TaskViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a row layout that lacks one of these ids, or holds a view of
   * another type, fails here with the quoted field name in the message, rather than later as a
   * null field when the row is filled in.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_task_name, "field 'tvTaskName'");
    target.tvTaskName = finder.castView(view, R.id.tv_task_name, "field 'tvTaskName'");
    view = finder.findRequiredView(source, R.id.tv_create_person, "field 'tvCreatePerson'");
    target.tvCreatePerson = finder.castView(view, R.id.tv_create_person, "field 'tvCreatePerson'");
    view = finder.findRequiredView(source, R.id.tv_crop, "field 'tvCrop'");
    target.tvCrop = finder.castView(view, R.id.tv_crop, "field 'tvCrop'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'");
    target.tvProgress = finder.castView(view, R.id.tv_progress, "field 'tvProgress'");
    view = finder.findRequiredView(source, R.id.recyclerview_swipe, "field 'recyclerviewSwipe'");
    target.recyclerviewSwipe = finder.castView(view, R.id.recyclerview_swipe, "field 'recyclerviewSwipe'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.iv_ground, "field 'ivGround'");
    target.ivGround = finder.castView(view, R.id.iv_ground, "field 'ivGround'");
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tvClose'");
    target.tvClose = finder.castView(view, R.id.tv_close, "field 'tvClose'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
  }

  /**
   * Clears all eleven references so the holder no longer keeps the row's views alive; any use of
   * these fields after this sees null.
   */
  @Override public void unbind(T target) {
    target.tvTaskName = null;
    target.tvCreatePerson = null;
    target.tvCrop = null;
    target.tvAddress = null;
    target.tvTime = null;
    target.tvProgress = null;
    target.recyclerviewSwipe = null;
    target.llContent = null;
    target.ivGround = null;
    target.tvClose = null;
    target.tvStatus = null;
  }
}
