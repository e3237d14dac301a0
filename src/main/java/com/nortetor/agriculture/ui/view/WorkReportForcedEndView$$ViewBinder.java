/*
 * Fills WorkReportForcedEndView's four text fields by looking up each resource id in source and
 * casting the view to TextView, and nulls them on unbind.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * Binder for WorkReportForcedEndView, run by the ButterKnife.bind call in that view's init.
 */
public class WorkReportForcedEndView$$ViewBinder<T extends WorkReportForcedEndView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails on the first id missing from the inflated layout, naming the field in
   * its message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_fly_time, "field 'mTvFlyTime'");
    target.mTvFlyTime = finder.castView(view, R.id.tv_fly_time, "field 'mTvFlyTime'");
    view = finder.findRequiredView(source, R.id.tv_ground_area, "field 'mTvGroundArea'");
    target.mTvGroundArea = finder.castView(view, R.id.tv_ground_area, "field 'mTvGroundArea'");
    view = finder.findRequiredView(source, R.id.tv_work_area, "field 'mTvWorkArea'");
    target.mTvWorkArea = finder.castView(view, R.id.tv_work_area, "field 'mTvWorkArea'");
    view = finder.findRequiredView(source, R.id.tv_spray_dosage, "field 'mTvSprayDosage'");
    target.mTvSprayDosage = finder.castView(view, R.id.tv_spray_dosage, "field 'mTvSprayDosage'");
  }

  /**
   * Nulls the same four fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.mTvFlyTime = null;
    target.mTvGroundArea = null;
    target.mTvWorkArea = null;
    target.mTvSprayDosage = null;
  }
}
