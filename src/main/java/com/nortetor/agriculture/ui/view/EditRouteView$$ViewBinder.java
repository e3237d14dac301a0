/*
 * Attaches the views of an EditRouteView's inflated layout to its four fields by resource id, and
 * clears them again. bind looks up each view as required and casts it to the field's type. unbind
 * sets every field back to null.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * Field names in the description strings are used only in the messages finder reports when a
 * required view is missing or has the wrong type.
 */
public class EditRouteView$$ViewBinder<T extends com.nortetor.agriculture.ui.view.EditRouteView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_edit_title, "field 'mTvEditTitle'");
    target.mTvEditTitle = finder.castView(view, R.id.tv_edit_title, "field 'mTvEditTitle'");
    view = finder.findRequiredView(source, R.id.sb_value, "field 'mSbValue'");
    target.mSbValue = finder.castView(view, R.id.sb_value, "field 'mSbValue'");
    view = finder.findRequiredView(source, R.id.tv_value, "field 'mTvValue'");
    target.mTvValue = finder.castView(view, R.id.tv_value, "field 'mTvValue'");
    view = finder.findRequiredView(source, R.id.tv_unit, "field 'mTvUnit'");
    target.mTvUnit = finder.castView(view, R.id.tv_unit, "field 'mTvUnit'");
  }

  @Override
  public void unbind(T target) {
    target.mTvEditTitle = null;
    target.mSbValue = null;
    target.mTvValue = null;
    target.mTvUnit = null;
  }
}
