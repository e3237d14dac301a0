/*
 * Attaches each of the eight channel text views in a ControllerView to its field by id, and
 * releases them again in unbind.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ControllerView$$ViewBinder<T extends ControllerView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up in source and cast to the field's type; the quoted field name appears
   * in the error ButterKnife raises when a required id is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_rc_ail, "field 'mTvRcAil'");
    target.mTvRcAil = finder.castView(view, R.id.tv_rc_ail, "field 'mTvRcAil'");
    view = finder.findRequiredView(source, R.id.tv_rc_ele, "field 'mTvRcEle'");
    target.mTvRcEle = finder.castView(view, R.id.tv_rc_ele, "field 'mTvRcEle'");
    view = finder.findRequiredView(source, R.id.tv_rc_thr, "field 'mTvRcThr'");
    target.mTvRcThr = finder.castView(view, R.id.tv_rc_thr, "field 'mTvRcThr'");
    view = finder.findRequiredView(source, R.id.tv_rc_rud, "field 'mTvRcRud'");
    target.mTvRcRud = finder.castView(view, R.id.tv_rc_rud, "field 'mTvRcRud'");
    view = finder.findRequiredView(source, R.id.tv_ch5, "field 'mTvCh5'");
    target.mTvCh5 = finder.castView(view, R.id.tv_ch5, "field 'mTvCh5'");
    view = finder.findRequiredView(source, R.id.tv_ch6, "field 'mTvCh6'");
    target.mTvCh6 = finder.castView(view, R.id.tv_ch6, "field 'mTvCh6'");
    view = finder.findRequiredView(source, R.id.tv_ch7, "field 'mTvCh7'");
    target.mTvCh7 = finder.castView(view, R.id.tv_ch7, "field 'mTvCh7'");
    view = finder.findRequiredView(source, R.id.tv_ch8, "field 'mTvCh8'");
    target.mTvCh8 = finder.castView(view, R.id.tv_ch8, "field 'mTvCh8'");
  }

  /**
   * Clears every bound field so the view hierarchy is no longer referenced after unbind; the
   * fields stay null until the next bind.
   */
  @Override public void unbind(T target) {
    target.mTvRcAil = null;
    target.mTvRcEle = null;
    target.mTvRcThr = null;
    target.mTvRcRud = null;
    target.mTvCh5 = null;
    target.mTvCh6 = null;
    target.mTvCh7 = null;
    target.mTvCh8 = null;
  }
}
