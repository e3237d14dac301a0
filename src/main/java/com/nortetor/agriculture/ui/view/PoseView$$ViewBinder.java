/*
 * Binds the seven TextViews of a PoseView to their views by resource id. bind assigns them and
 * unbind clears them.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class PoseView$$ViewBinder<T extends com.nortetor.agriculture.ui.view.PoseView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses ButterKnife's findRequiredView, which throws if the id is absent from source.
   * The quoted field name appears in that error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_theta, "field 'mTvTheta'");
    target.mTvTheta = finder.castView(view, R.id.tv_theta, "field 'mTvTheta'");
    view = finder.findRequiredView(source, R.id.tv_phi, "field 'mTvPhi'");
    target.mTvPhi = finder.castView(view, R.id.tv_phi, "field 'mTvPhi'");
    view = finder.findRequiredView(source, R.id.tv_psi, "field 'mTvPsi'");
    target.mTvPsi = finder.castView(view, R.id.tv_psi, "field 'mTvPsi'");
    view = finder.findRequiredView(source, R.id.tv_h_speed, "field 'mTvHSpeed'");
    target.mTvHSpeed = finder.castView(view, R.id.tv_h_speed, "field 'mTvHSpeed'");
    view = finder.findRequiredView(source, R.id.tv_v_speed, "field 'mTvVSpeed'");
    target.mTvVSpeed = finder.castView(view, R.id.tv_v_speed, "field 'mTvVSpeed'");
    view = finder.findRequiredView(source, R.id.tv_alt, "field 'mTvAlt'");
    target.mTvAlt = finder.castView(view, R.id.tv_alt, "field 'mTvAlt'");
    view = finder.findRequiredView(source, R.id.tv_lonlat, "field 'mTvLonlat'");
    target.mTvLonlat = finder.castView(view, R.id.tv_lonlat, "field 'mTvLonlat'");
  }

  /**
   * Nulls every bound field, so updateData on the target after unbind fails with a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mTvTheta = null;
    target.mTvPhi = null;
    target.mTvPsi = null;
    target.mTvHSpeed = null;
    target.mTvVSpeed = null;
    target.mTvAlt = null;
    target.mTvLonlat = null;
  }
}
