/*
 * Binds nine resume-point TextViews of a ResumePointView by resource id. These cover the flag,
 * roll and pitch modes, stick direction, altitude, yaw, longitude, latitude and time. unbind
 * clears them all.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ResumePointView$$ViewBinder<T extends com.nortetor.agriculture.ui.view.ResumePointView> implements ButterKnife.ViewBinder<T> {
  /**
   * The lookups run in field order. A missing id throws from findRequiredView at that field, with
   * the quoted name in the message, and later fields stay unassigned.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_resu_flag, "field 'mTvResuFlag'");
    target.mTvResuFlag = finder.castView(view, R.id.tv_resu_flag, "field 'mTvResuFlag'");
    view = finder.findRequiredView(source, R.id.tv_resu_roll_mode, "field 'mTvResuRollMode'");
    target.mTvResuRollMode = finder.castView(view, R.id.tv_resu_roll_mode, "field 'mTvResuRollMode'");
    view = finder.findRequiredView(source, R.id.tv_resu_pitch_mode, "field 'mTvResuPitchMode'");
    target.mTvResuPitchMode = finder.castView(view, R.id.tv_resu_pitch_mode, "field 'mTvResuPitchMode'");
    view = finder.findRequiredView(source, R.id.tv_resu_stick_dir, "field 'mTvResuStickDir'");
    target.mTvResuStickDir = finder.castView(view, R.id.tv_resu_stick_dir, "field 'mTvResuStickDir'");
    view = finder.findRequiredView(source, R.id.tv_resu_alt, "field 'mTvResuAlt'");
    target.mTvResuAlt = finder.castView(view, R.id.tv_resu_alt, "field 'mTvResuAlt'");
    view = finder.findRequiredView(source, R.id.tv_resu_yaw, "field 'mTvResuYaw'");
    target.mTvResuYaw = finder.castView(view, R.id.tv_resu_yaw, "field 'mTvResuYaw'");
    view = finder.findRequiredView(source, R.id.tv_resu_lon, "field 'mTvResuLon'");
    target.mTvResuLon = finder.castView(view, R.id.tv_resu_lon, "field 'mTvResuLon'");
    view = finder.findRequiredView(source, R.id.tv_resu_lat, "field 'mTvResuLat'");
    target.mTvResuLat = finder.castView(view, R.id.tv_resu_lat, "field 'mTvResuLat'");
    view = finder.findRequiredView(source, R.id.tv_resu_time, "field 'mTvResuTime'");
    target.mTvResuTime = finder.castView(view, R.id.tv_resu_time, "field 'mTvResuTime'");
  }

  /**
   * After this, every bound field is null, so the view must not receive updateData until it is
   * bound again.
   */
  @Override public void unbind(T target) {
    target.mTvResuFlag = null;
    target.mTvResuRollMode = null;
    target.mTvResuPitchMode = null;
    target.mTvResuStickDir = null;
    target.mTvResuAlt = null;
    target.mTvResuYaw = null;
    target.mTvResuLon = null;
    target.mTvResuLat = null;
    target.mTvResuTime = null;
  }
}
