/*
 * Binds WorkReportTopOffView's fifteen fields: seven text values, each paired with a
 * RelativeLayout row, plus one divider view. Each id is looked up in source with findRequiredView
 * and cast to the field's type, and unbind nulls all fifteen. The view's visibility logic hides
 * the rows, so every row must exist in the inflated layout or binding fails.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class WorkReportTopOffView$$ViewBinder<T extends WorkReportTopOffView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each text view is bound just before or after its row; a missing id stops binding there, and
   * the fields after it stay null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ground_area, "field 'mTvGroundArea'");
    target.mTvGroundArea = finder.castView(view, R.id.tv_ground_area, "field 'mTvGroundArea'");
    view = finder.findRequiredView(source, R.id.rl_ground_area, "field 'mRlGroundArea'");
    target.mRlGroundArea = finder.castView(view, R.id.rl_ground_area, "field 'mRlGroundArea'");
    view = finder.findRequiredView(source, R.id.tv_work_area, "field 'mTvWorkArea'");
    target.mTvWorkArea = finder.castView(view, R.id.tv_work_area, "field 'mTvWorkArea'");
    view = finder.findRequiredView(source, R.id.rl_work_area, "field 'mRlWorkArea'");
    target.mRlWorkArea = finder.castView(view, R.id.rl_work_area, "field 'mRlWorkArea'");
    // The divider field is declared as plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.view_line, "field 'mViewLine'");
    target.mViewLine = view;
    view = finder.findRequiredView(source, R.id.tv_fly_time, "field 'mTvFlyTime'");
    target.mTvFlyTime = finder.castView(view, R.id.tv_fly_time, "field 'mTvFlyTime'");
    view = finder.findRequiredView(source, R.id.rl_fly_time, "field 'mRlFlyTime'");
    target.mRlFlyTime = finder.castView(view, R.id.rl_fly_time, "field 'mRlFlyTime'");
    view = finder.findRequiredView(source, R.id.tv_spray_dosage, "field 'mTvSprayDosage'");
    target.mTvSprayDosage = finder.castView(view, R.id.tv_spray_dosage, "field 'mTvSprayDosage'");
    // mRlSprayDosage can be hidden in two ways: by the resource flag and by the AB-point view
    // type.
    view = finder.findRequiredView(source, R.id.rl_spray_dosage, "field 'mRlSprayDosage'");
    target.mRlSprayDosage = finder.castView(view, R.id.rl_spray_dosage, "field 'mRlSprayDosage'");
    view = finder.findRequiredView(source, R.id.tv_ob_area, "field 'mTvObArea'");
    target.mTvObArea = finder.castView(view, R.id.tv_ob_area, "field 'mTvObArea'");
    view = finder.findRequiredView(source, R.id.rl_ob_area, "field 'mRlObArea'");
    target.mRlObArea = finder.castView(view, R.id.rl_ob_area, "field 'mRlObArea'");
    view = finder.findRequiredView(source, R.id.tv_complete_progress, "field 'mTvCompleteProgress'");
    target.mTvCompleteProgress = finder.castView(view, R.id.tv_complete_progress, "field 'mTvCompleteProgress'");
    view = finder.findRequiredView(source, R.id.rl_complete_progress, "field 'mRlCompleteProgress'");
    target.mRlCompleteProgress = finder.castView(view, R.id.rl_complete_progress, "field 'mRlCompleteProgress'");
    view = finder.findRequiredView(source, R.id.tv_total_spray_dosage, "field 'mTvTotalSprayDosage'");
    target.mTvTotalSprayDosage = finder.castView(view, R.id.tv_total_spray_dosage, "field 'mTvTotalSprayDosage'");
    view = finder.findRequiredView(source, R.id.rl_total_spray_dosage, "field 'mRlTotalSprayDosage'");
    target.mRlTotalSprayDosage = finder.castView(view, R.id.rl_total_spray_dosage, "field 'mRlTotalSprayDosage'");
  }

  /**
   * Releases every field bound above; calling setViewData after this would hit null fields.
   */
  @Override public void unbind(T target) {
    target.mTvGroundArea = null;
    target.mRlGroundArea = null;
    target.mTvWorkArea = null;
    target.mRlWorkArea = null;
    target.mViewLine = null;
    target.mTvFlyTime = null;
    target.mRlFlyTime = null;
    target.mTvSprayDosage = null;
    target.mRlSprayDosage = null;
    target.mTvObArea = null;
    target.mRlObArea = null;
    target.mTvCompleteProgress = null;
    target.mRlCompleteProgress = null;
    target.mTvTotalSprayDosage = null;
    target.mRlTotalSprayDosage = null;
  }
}
