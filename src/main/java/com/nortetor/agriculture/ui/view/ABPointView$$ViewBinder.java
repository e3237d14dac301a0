/*
 * Copies two views out of a bound layout into an ABPointView: bind looks up tv_a_point and
 * tv_b_point in source, casts each and stores it in mTvAPoint and mTvBPoint, failing if either is
 * absent, and unbind clears both fields again.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ABPointView$$ViewBinder<T extends ABPointView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_a_point, "field 'mTvAPoint'");
    target.mTvAPoint = finder.castView(view, R.id.tv_a_point, "field 'mTvAPoint'");
    view = finder.findRequiredView(source, R.id.tv_b_point, "field 'mTvBPoint'");
    target.mTvBPoint = finder.castView(view, R.id.tv_b_point, "field 'mTvBPoint'");
  }

  @Override public void unbind(T target) {
    target.mTvAPoint = null;
    target.mTvBPoint = null;
  }
}
