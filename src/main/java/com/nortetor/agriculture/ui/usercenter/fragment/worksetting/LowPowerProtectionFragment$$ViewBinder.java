/*
 * Connects the fragment's seven view fields to the views in its inflated layout by resource id,
 * then clears them again. bind fills each field in turn, and unbind sets the same fields back to
 * null.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.worksetting;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class LowPowerProtectionFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.worksetting.LowPowerProtectionFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each view in source with findRequiredView and casts it to the field's declared type;
   * the quoted field name becomes part of the error message when a view is missing or has the
   * wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.flvp_sb_first_value, "field 'firstVSB'");
    target.firstVSB = finder.castView(view, R.id.flvp_sb_first_value, "field 'firstVSB'");
    view = finder.findRequiredView(source, R.id.flvp_tv_first_value, "field 'firstVTV'");
    target.firstVTV = finder.castView(view, R.id.flvp_tv_first_value, "field 'firstVTV'");
    view = finder.findRequiredView(source, R.id.flvp_tv_first_prot_way, "field 'firstProtWayTV'");
    target.firstProtWayTV = finder.castView(view, R.id.flvp_tv_first_prot_way, "field 'firstProtWayTV'");
    view = finder.findRequiredView(source, R.id.flvp_sb_sec_value, "field 'secVSB'");
    target.secVSB = finder.castView(view, R.id.flvp_sb_sec_value, "field 'secVSB'");
    view = finder.findRequiredView(source, R.id.flvp_tv_sec_value, "field 'secVTV'");
    target.secVTV = finder.castView(view, R.id.flvp_tv_sec_value, "field 'secVTV'");
    view = finder.findRequiredView(source, R.id.flvp_tv_sec_prot_way, "field 'secProtWayTV'");
    target.secProtWayTV = finder.castView(view, R.id.flvp_tv_sec_prot_way, "field 'secProtWayTV'");
    view = finder.findRequiredView(source, R.id.flvp_tv_set, "field 'setTV'");
    target.setTV = finder.castView(view, R.id.flvp_tv_set, "field 'setTV'");
  }

  /**
   * Drops every bound view reference so the fragment stops holding views after they are released.
   */
  @Override public void unbind(T target) {
    target.firstVSB = null;
    target.firstVTV = null;
    target.firstProtWayTV = null;
    target.secVSB = null;
    target.secVTV = null;
    target.secProtWayTV = null;
    target.setTV = null;
  }
}
