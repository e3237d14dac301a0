/*
 * Binds the eight motor-output TextViews of a PwmView to the views with ids tv_m1 through tv_m8,
 * and clears them again on unbind.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class PwmView$$ViewBinder<T extends com.nortetor.agriculture.ui.view.PwmView> implements ButterKnife.ViewBinder<T> {
  /**
   * Uses findRequiredView for every id, so a layout lacking any of the eight views throws. The
   * error message carries the quoted field name.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_m1, "field 'mTvM1'");
    target.mTvM1 = finder.castView(view, R.id.tv_m1, "field 'mTvM1'");
    view = finder.findRequiredView(source, R.id.tv_m2, "field 'mTvM2'");
    target.mTvM2 = finder.castView(view, R.id.tv_m2, "field 'mTvM2'");
    view = finder.findRequiredView(source, R.id.tv_m3, "field 'mTvM3'");
    target.mTvM3 = finder.castView(view, R.id.tv_m3, "field 'mTvM3'");
    view = finder.findRequiredView(source, R.id.tv_m4, "field 'mTvM4'");
    target.mTvM4 = finder.castView(view, R.id.tv_m4, "field 'mTvM4'");
    view = finder.findRequiredView(source, R.id.tv_m5, "field 'mTvM5'");
    target.mTvM5 = finder.castView(view, R.id.tv_m5, "field 'mTvM5'");
    view = finder.findRequiredView(source, R.id.tv_m6, "field 'mTvM6'");
    target.mTvM6 = finder.castView(view, R.id.tv_m6, "field 'mTvM6'");
    view = finder.findRequiredView(source, R.id.tv_m7, "field 'mTvM7'");
    target.mTvM7 = finder.castView(view, R.id.tv_m7, "field 'mTvM7'");
    view = finder.findRequiredView(source, R.id.tv_m8, "field 'mTvM8'");
    target.mTvM8 = finder.castView(view, R.id.tv_m8, "field 'mTvM8'");
  }

  /**
   * Clears all eight references, releasing the views. Any later updateData call on the target
   * would hit null fields.
   */
  @Override public void unbind(T target) {
    target.mTvM1 = null;
    target.mTvM2 = null;
    target.mTvM3 = null;
    target.mTvM4 = null;
    target.mTvM5 = null;
    target.mTvM6 = null;
    target.mTvM7 = null;
    target.mTvM8 = null;
  }
}
