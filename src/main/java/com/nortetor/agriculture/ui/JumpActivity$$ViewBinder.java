/*
 * Binds six views of JumpActivity's layout to its annotated fields. bind looks each view up by
 * resource id as a required view and casts it to the field's type. unbind clears the same six
 * fields, so the activity no longer holds the views.
 */
package com.nortetor.agriculture.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class JumpActivity$$ViewBinder<T extends JumpActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids makes binding fail instead of
    // leaving the field null. The quoted text names that field in the error.
    view = finder.findRequiredView(source, R.id.btn_work, "field 'mBtnWork'");
    target.mBtnWork = finder.castView(view, R.id.btn_work, "field 'mBtnWork'");
    view = finder.findRequiredView(source, R.id.btn_connect, "field 'mBtnConnect'");
    target.mBtnConnect = finder.castView(view, R.id.btn_connect, "field 'mBtnConnect'");
    view = finder.findRequiredView(source, R.id.btn_filter, "field 'mBtnFilter'");
    target.mBtnFilter = finder.castView(view, R.id.btn_filter, "field 'mBtnFilter'");
    view = finder.findRequiredView(source, R.id.btn_charging, "field 'mBtnCharging'");
    target.mBtnCharging = finder.castView(view, R.id.btn_charging, "field 'mBtnCharging'");
    view = finder.findRequiredView(source, R.id.btn_create_task, "field 'mBtnCreateTask'");
    target.mBtnCreateTask = finder.castView(view, R.id.btn_create_task, "field 'mBtnCreateTask'");
    view = finder.findRequiredView(source, R.id.action_bar_title, "field 'mActionBarTitle'");
    target.mActionBarTitle = finder.castView(view, R.id.action_bar_title, "field 'mActionBarTitle'");
  }

  @Override
  public void unbind(T target) {
    target.mBtnWork = null;
    target.mBtnConnect = null;
    target.mBtnFilter = null;
    target.mBtnCharging = null;
    target.mBtnCreateTask = null;
    target.mActionBarTitle = null;
  }
}
