/*
 * Connects the six widgets of a RouteIndexView to the views with matching ids in the given source,
 * and lets them go again on unbind. bind looks up each id as a required view and casts it to the
 * field's declared type. If the layout lacks an id, or holds another view type under it, binding
 * fails at that point and the message names the quoted field. unbind sets every field back to
 * null, so the target stops referring to those views.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.MWheelView;

public class RouteIndexView$$ViewBinder<T extends com.nortetor.agriculture.ui.view.RouteIndexView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same lookup-then-cast pair repeats for each field below. The quoted string only labels
    // the field in error messages.
    view = finder.findRequiredView(source, R.id.ae_wv_sp, "field 'startPointWV'");
    target.startPointWV = finder.castView(view, R.id.ae_wv_sp, "field 'startPointWV'");
    view = finder.findRequiredView(source, R.id.ll_route_index, "field 'startPointPicker'");
    target.startPointPicker = finder.castView(view, R.id.ll_route_index, "field 'startPointPicker'");
    view = finder.findRequiredView(source, R.id.ae_iv_jump_cancel, "field 'jumpCancelIV'");
    target.jumpCancelIV = finder.castView(view, R.id.ae_iv_jump_cancel, "field 'jumpCancelIV'");
    view = finder.findRequiredView(source, R.id.ae_iv_jump, "field 'jumpIV'");
    target.jumpIV = finder.castView(view, R.id.ae_iv_jump, "field 'jumpIV'");
    view = finder.findRequiredView(source, R.id.ae_iv_wvclose, "field 'wvColser'");
    target.wvColser = finder.castView(view, R.id.ae_iv_wvclose, "field 'wvColser'");
    view = finder.findRequiredView(source, R.id.ae_tv_wvopen, "field 'wvOpenner'");
    target.wvOpenner = finder.castView(view, R.id.ae_tv_wvopen, "field 'wvOpenner'");
  }

  @Override
  public void unbind(T target) {
    // After this runs, any click handler on the target that touches these fields would meet null
    // references.
    target.startPointWV = null;
    target.startPointPicker = null;
    target.jumpCancelIV = null;
    target.jumpIV = null;
    target.wvColser = null;
    target.wvOpenner = null;
  }
}
