/*
 * Binds FilterTimeSelectView's @Bind fields in the ButterKnife style. bind looks up each required
 * view by id in the source and casts it into the matching target field, and unbind clears those
 * fields again. The fields must stay non-private for these direct assignments to compile.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class FilterTimeSelectView$$ViewBinder<T extends FilterTimeSelectView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView raises an error naming the field if the id is absent, so every id listed
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_hint, "field 'tvHint'");
    target.tvHint = (TextView) finder.castView(view, R.id.tv_hint, "field 'tvHint'");
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'ivClear'");
    target.ivClear = (ImageView) finder.castView(view, R.id.iv_clear, "field 'ivClear'");
    view = finder.findRequiredView(source, R.id.ll_time_range, "field 'llTimeRange'");
    target.llTimeRange = (LinearLayout) finder.castView(view, R.id.ll_time_range, "field 'llTimeRange'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'tvStartTime'");
    target.tvStartTime = (TextView) finder.castView(view, R.id.tv_start, "field 'tvStartTime'");
    view = finder.findRequiredView(source, R.id.tv_end, "field 'tvEndTime'");
    target.tvEndTime = (TextView) finder.castView(view, R.id.tv_end, "field 'tvEndTime'");
  }

  /**
   * Clearing the references means the target holds no views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.tvHint = null;
    target.ivClear = null;
    target.llTimeRange = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
  }
}
