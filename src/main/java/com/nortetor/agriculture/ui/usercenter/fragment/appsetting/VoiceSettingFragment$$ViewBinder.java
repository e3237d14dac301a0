/*
 * Connects VoiceSettingFragment's four voice switches, the interval label and the interval row to
 * the views with matching ids in the given source. unbind releases all six fields again by setting
 * them to null.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.appsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class VoiceSettingFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.appsetting.VoiceSettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required and carries the target field's name for its error message. A layout
   * without one of these ids fails during bind, before initView can use the fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_voice1, "field 'aSwitch_1'");
    target.aSwitch_1 = finder.castView(view, R.id.switch_voice1, "field 'aSwitch_1'");
    view = finder.findRequiredView(source, R.id.switch_voice2, "field 'aSwitch_2'");
    target.aSwitch_2 = finder.castView(view, R.id.switch_voice2, "field 'aSwitch_2'");
    view = finder.findRequiredView(source, R.id.switch_voice3, "field 'aSwitch_3'");
    target.aSwitch_3 = finder.castView(view, R.id.switch_voice3, "field 'aSwitch_3'");
    view = finder.findRequiredView(source, R.id.switch_voice4, "field 'aSwitch_4'");
    target.aSwitch_4 = finder.castView(view, R.id.switch_voice4, "field 'aSwitch_4'");
    view = finder.findRequiredView(source, R.id.fv_tv_timeinterval, "field 'timeIntervalTV'");
    target.timeIntervalTV = finder.castView(view, R.id.fv_tv_timeinterval, "field 'timeIntervalTV'");
    view = finder.findRequiredView(source, R.id.fv_ll_alarminterval, "field 'ararmIntervalLL'");
    target.ararmIntervalLL = finder.castView(view, R.id.fv_ll_alarminterval, "field 'ararmIntervalLL'");
  }

  /**
   * Nulls every bound field, including the views referenced by listeners set in initView, so those
   * views are not held after the view is destroyed.
   */
  @Override public void unbind(T target) {
    target.aSwitch_1 = null;
    target.aSwitch_2 = null;
    target.aSwitch_3 = null;
    target.aSwitch_4 = null;
    target.timeIntervalTV = null;
    target.ararmIntervalLL = null;
  }
}
