/*
 * Binds MapZoom's two zoom buttons by id from the source, casting each one to its field type. A
 * missing id makes the required lookup fail during binding. unbind sets both fields back to null.
 */
package com.nortetor.agriculture.map;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class MapZoom$$ViewBinder<T extends com.nortetor.agriculture.map.MapZoom> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_zoom_in, "field 'mBtnZoomIn'");
    target.mBtnZoomIn = finder.castView(view, R.id.btn_zoom_in, "field 'mBtnZoomIn'");
    view = finder.findRequiredView(source, R.id.btn_zoom_out, "field 'mBtnZoomOut'");
    target.mBtnZoomOut = finder.castView(view, R.id.btn_zoom_out, "field 'mBtnZoomOut'");
  }

  @Override
  public void unbind(T target) {
    target.mBtnZoomIn = null;
    target.mBtnZoomOut = null;
  }
}
