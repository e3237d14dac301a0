/*
 * Binds LidarView's state and altitude text views by id, throwing with the quoted field name if
 * either is missing, and nulls both references again in unbind.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class LidarView$$ViewBinder<T extends LidarView> implements ButterKnife.ViewBinder<T> {
  /**
   * Called from LidarView.init after view_lidar is inflated, since both ids are searched under
   * source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_lidar_state, "field 'mTvLidarState'");
    target.mTvLidarState = finder.castView(view, R.id.tv_lidar_state, "field 'mTvLidarState'");
    view = finder.findRequiredView(source, R.id.tv_lidar_alt, "field 'mTvLidarAlt'");
    target.mTvLidarAlt = finder.castView(view, R.id.tv_lidar_alt, "field 'mTvLidarAlt'");
  }

  @Override public void unbind(T target) {
    target.mTvLidarState = null;
    target.mTvLidarAlt = null;
  }
}
