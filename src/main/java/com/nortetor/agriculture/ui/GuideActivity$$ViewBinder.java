/*
 * Binds GuideActivity's four view fields to their layout views by id. For each field, bind finds
 * the required view in the source and casts it to the field's type. unbind sets all four fields
 * back to null. ButterKnife.bind in GuideActivity uses this class.
 */
package com.nortetor.agriculture.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.CircleIndicator;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error that ButterKnife raises when a required
    // view is absent from the layout.
    view = finder.findRequiredView(source, R.id.pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.btn_opt, "field 'btnOpt'");
    target.btnOpt = finder.castView(view, R.id.btn_opt, "field 'btnOpt'");
    view = finder.findRequiredView(source, R.id.tv_copyright, "field 'tvCopyright'");
    target.tvCopyright = finder.castView(view, R.id.tv_copyright, "field 'tvCopyright'");
  }

  /**
   * Clearing the fields drops the activity's references to its views.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.indicator = null;
    target.btnOpt = null;
    target.tvCopyright = null;
  }
}
