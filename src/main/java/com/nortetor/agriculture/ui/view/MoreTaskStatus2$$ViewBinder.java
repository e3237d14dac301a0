/*
 * Binds the three child views of MoreTaskStatus2 by resource id. bind assigns the resume-point,
 * lidar and AB-point views, throwing if any is missing or has the wrong type. unbind sets the same
 * three fields back to null. No click listeners are attached.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class MoreTaskStatus2$$ViewBinder<T extends com.nortetor.agriculture.ui.view.MoreTaskStatus2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vw_resume_point, "field 'mVwResumePoint'");
    target.mVwResumePoint = finder.castView(view, R.id.vw_resume_point, "field 'mVwResumePoint'");
    view = finder.findRequiredView(source, R.id.vw_lidar, "field 'mVwLidar'");
    target.mVwLidar = finder.castView(view, R.id.vw_lidar, "field 'mVwLidar'");
    view = finder.findRequiredView(source, R.id.vw_ab_point, "field 'mVwAbPoint'");
    target.mVwAbPoint = finder.castView(view, R.id.vw_ab_point, "field 'mVwAbPoint'");
  }

  @Override public void unbind(T target) {
    target.mVwResumePoint = null;
    target.mVwLidar = null;
    target.mVwAbPoint = null;
  }
}
