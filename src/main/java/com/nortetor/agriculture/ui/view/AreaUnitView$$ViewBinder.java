/*
 * Fills an AreaUnitView's tvTitle and cbStatus from the views with ids tv_area and cb_status found
 * in source, casting each and failing if one is missing; unbind sets both fields back to null.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class AreaUnitView$$ViewBinder<T extends AreaUnitView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_area, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_area, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.cb_status, "field 'cbStatus'");
    target.cbStatus = finder.castView(view, R.id.cb_status, "field 'cbStatus'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.cbStatus = null;
  }
}
