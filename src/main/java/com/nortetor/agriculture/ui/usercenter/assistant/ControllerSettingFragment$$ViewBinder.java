/*
 * Copies the views of ControllerSettingFragment's layout into its fields, and clears them again.
 * bind looks up each of the 37 views by resource id in source through the ButterKnife Finder,
 * casts it to the field's declared type and assigns it. unbind sets the same 37 fields back to
 * null. ButterKnife.bind in the fragment's onCreateView reaches bind, and ButterKnife.unbind in
 * its onDestroyView reaches unbind, so the fields hold views only between those two calls. The
 * fields have no access modifier and share this package, which lets the binder write them
 * directly.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

/**
 * The type parameter accepts ControllerSettingFragment or any subclass. Every field written below
 * must exist there with a type the found view can be cast to.
 */
public class ControllerSettingFragment$$ViewBinder<T extends ControllerSettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind, and finder searches it. The order of
   * lookups does not matter, because each pair of lines only reads source and writes one field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted text when the id is missing from the inflated layout.
    // Removing a view from fragment_controller_setting while keeping its line here therefore stops
    // the whole fragment from binding.
    view = finder.findRequiredView(source, R.id.rg_recevier_type, "field 'rgRecevierType'");
    // castView converts the found view to the field's type, FlatTabGroup here. A view of another
    // class makes it fail with the same descriptive text.
    target.rgRecevierType = finder.castView(view, R.id.rg_recevier_type, "field 'rgRecevierType'");
    view = finder.findRequiredView(source, R.id.iv_rolling_rev, "field 'ivRollingRev'");
    target.ivRollingRev = finder.castView(view, R.id.iv_rolling_rev, "field 'ivRollingRev'");
    view = finder.findRequiredView(source, R.id.iv_pitch_rev, "field 'ivPitchRev'");
    target.ivPitchRev = finder.castView(view, R.id.iv_pitch_rev, "field 'ivPitchRev'");
    view = finder.findRequiredView(source, R.id.iv_throttle_rev, "field 'ivThrottleRev'");
    target.ivThrottleRev = finder.castView(view, R.id.iv_throttle_rev, "field 'ivThrottleRev'");
    view = finder.findRequiredView(source, R.id.iv_yaw_rev, "field 'ivYawRev'");
    target.ivYawRev = finder.castView(view, R.id.iv_yaw_rev, "field 'ivYawRev'");
    view = finder.findRequiredView(source, R.id.tv_start_adjust, "field 'tvStartAdjust'");
    target.tvStartAdjust = finder.castView(view, R.id.tv_start_adjust, "field 'tvStartAdjust'");
    // The seek bars for channels 5 to 8 sit in two places in this list: 5 and 6 here, 7 and 8
    // further down next to their reverse switches.
    view = finder.findRequiredView(source, R.id.sb_ch5_data, "field 'sbCh5Data'");
    target.sbCh5Data = finder.castView(view, R.id.sb_ch5_data, "field 'sbCh5Data'");
    view = finder.findRequiredView(source, R.id.iv_ch5_rev, "field 'ivCh5Rev'");
    target.ivCh5Rev = finder.castView(view, R.id.iv_ch5_rev, "field 'ivCh5Rev'");
    view = finder.findRequiredView(source, R.id.sb_ch6_data, "field 'sbCh6Data'");
    target.sbCh6Data = finder.castView(view, R.id.sb_ch6_data, "field 'sbCh6Data'");
    view = finder.findRequiredView(source, R.id.iv_ch6_rev, "field 'ivCh6Rev'");
    target.ivCh6Rev = finder.castView(view, R.id.iv_ch6_rev, "field 'ivCh6Rev'");
    view = finder.findRequiredView(source, R.id.tv_receiver_type, "field 'tvReceiverType'");
    target.tvReceiverType = finder.castView(view, R.id.tv_receiver_type, "field 'tvReceiverType'");
    view = finder.findRequiredView(source, R.id.iv_arr, "field 'ivArr'");
    target.ivArr = finder.castView(view, R.id.iv_arr, "field 'ivArr'");
    view = finder.findRequiredView(source, R.id.ll_receiver_type, "field 'llReceiverType'");
    target.llReceiverType = finder.castView(view, R.id.ll_receiver_type, "field 'llReceiverType'");
    view = finder.findRequiredView(source, R.id.el_rg_recevier_type, "field 'elRgRecevierType'");
    target.elRgRecevierType = finder.castView(view, R.id.el_rg_recevier_type, "field 'elRgRecevierType'");
    // The four dashboard views are bound like the rest. The fragment's remote input handler writes
    // to them on every event, so they must be set while that handler can run.
    view = finder.findRequiredView(source, R.id.dbv_rolling, "field 'dbvRolling'");
    target.dbvRolling = finder.castView(view, R.id.dbv_rolling, "field 'dbvRolling'");
    view = finder.findRequiredView(source, R.id.dbv_pitch, "field 'dbvPitch'");
    target.dbvPitch = finder.castView(view, R.id.dbv_pitch, "field 'dbvPitch'");
    view = finder.findRequiredView(source, R.id.dbv_throttle, "field 'dbvThrottle'");
    target.dbvThrottle = finder.castView(view, R.id.dbv_throttle, "field 'dbvThrottle'");
    view = finder.findRequiredView(source, R.id.dbv_yaw, "field 'dbvYaw'");
    target.dbvYaw = finder.castView(view, R.id.dbv_yaw, "field 'dbvYaw'");
    view = finder.findRequiredView(source, R.id.iv_ch7_rev, "field 'ivCh7Rev'");
    target.ivCh7Rev = finder.castView(view, R.id.iv_ch7_rev, "field 'ivCh7Rev'");
    view = finder.findRequiredView(source, R.id.sb_ch7_data, "field 'sbCh7Data'");
    target.sbCh7Data = finder.castView(view, R.id.sb_ch7_data, "field 'sbCh7Data'");
    view = finder.findRequiredView(source, R.id.ll_ch7, "field 'llCh7'");
    target.llCh7 = finder.castView(view, R.id.ll_ch7, "field 'llCh7'");
    view = finder.findRequiredView(source, R.id.iv_ch8_rev, "field 'ivCh8Rev'");
    target.ivCh8Rev = finder.castView(view, R.id.iv_ch8_rev, "field 'ivCh8Rev'");
    view = finder.findRequiredView(source, R.id.sb_ch8_data, "field 'sbCh8Data'");
    target.sbCh8Data = finder.castView(view, R.id.sb_ch8_data, "field 'sbCh8Data'");
    view = finder.findRequiredView(source, R.id.ll_ch8, "field 'llCh8'");
    target.llCh8 = finder.castView(view, R.id.ll_ch8, "field 'llCh8'");
    // There is one RadioGroup each for channels 5 to 8. The fragment's seek bar listeners call
    // check on these groups with child ids.
    view = finder.findRequiredView(source, R.id.rg_ch5, "field 'rgCh5'");
    target.rgCh5 = finder.castView(view, R.id.rg_ch5, "field 'rgCh5'");
    view = finder.findRequiredView(source, R.id.rg_ch6, "field 'rgCh6'");
    target.rgCh6 = finder.castView(view, R.id.rg_ch6, "field 'rgCh6'");
    view = finder.findRequiredView(source, R.id.rg_ch7, "field 'rgCh7'");
    target.rgCh7 = finder.castView(view, R.id.rg_ch7, "field 'rgCh7'");
    view = finder.findRequiredView(source, R.id.rg_ch8, "field 'rgCh8'");
    target.rgCh8 = finder.castView(view, R.id.rg_ch8, "field 'rgCh8'");
    // Only four of the radio buttons inside the channel groups get fields. The others are reached
    // only through their ids in RadioGroup.check.
    view = finder.findRequiredView(source, R.id.rb_status_mid_mode, "field 'rbStatusMidMode'");
    target.rbStatusMidMode = finder.castView(view, R.id.rb_status_mid_mode, "field 'rbStatusMidMode'");
    view = finder.findRequiredView(source, R.id.rb_status_return, "field 'rbStatusReturn'");
    target.rbStatusReturn = finder.castView(view, R.id.rb_status_return, "field 'rbStatusReturn'");
    view = finder.findRequiredView(source, R.id.rb_status_normal, "field 'rbStatusNormal'");
    target.rbStatusNormal = finder.castView(view, R.id.rb_status_normal, "field 'rbStatusNormal'");
    view = finder.findRequiredView(source, R.id.rb_status_standby, "field 'rbStatusStandby'");
    target.rbStatusStandby = finder.castView(view, R.id.rb_status_standby, "field 'rbStatusStandby'");
    view = finder.findRequiredView(source, R.id.iv_faq, "field 'ivFaq'");
    target.ivFaq = finder.castView(view, R.id.iv_faq, "field 'ivFaq'");
    view = finder.findRequiredView(source, R.id.tv_ch5_rev, "field 'tvCh5Rev'");
    target.tvCh5Rev = finder.castView(view, R.id.tv_ch5_rev, "field 'tvCh5Rev'");
    view = finder.findRequiredView(source, R.id.tv_ch6_rev, "field 'tvCh6Rev'");
    target.tvCh6Rev = finder.castView(view, R.id.tv_ch6_rev, "field 'tvCh6Rev'");
    view = finder.findRequiredView(source, R.id.tv_ch7_rev, "field 'tvCh7Rev'");
    target.tvCh7Rev = finder.castView(view, R.id.tv_ch7_rev, "field 'tvCh7Rev'");
    view = finder.findRequiredView(source, R.id.tv_ch8_rev, "field 'tvCh8Rev'");
    target.tvCh8Rev = finder.castView(view, R.id.tv_ch8_rev, "field 'tvCh8Rev'");
  }

  /**
   * Clears every field set in bind, so the fragment keeps no views after its view is destroyed.
   * Code that runs later, such as the calibration timer's onFinish, must check for null.
   */
  @Override public void unbind(T target) {
    target.rgRecevierType = null;
    target.ivRollingRev = null;
    target.ivPitchRev = null;
    target.ivThrottleRev = null;
    target.ivYawRev = null;
    target.tvStartAdjust = null;
    target.sbCh5Data = null;
    target.ivCh5Rev = null;
    target.sbCh6Data = null;
    target.ivCh6Rev = null;
    target.tvReceiverType = null;
    target.ivArr = null;
    target.llReceiverType = null;
    target.elRgRecevierType = null;
    target.dbvRolling = null;
    target.dbvPitch = null;
    target.dbvThrottle = null;
    target.dbvYaw = null;
    target.ivCh7Rev = null;
    target.sbCh7Data = null;
    target.llCh7 = null;
    target.ivCh8Rev = null;
    target.sbCh8Data = null;
    target.llCh8 = null;
    target.rgCh5 = null;
    target.rgCh6 = null;
    target.rgCh7 = null;
    target.rgCh8 = null;
    target.rbStatusMidMode = null;
    target.rbStatusReturn = null;
    target.rbStatusNormal = null;
    target.rbStatusStandby = null;
    target.ivFaq = null;
    target.tvCh5Rev = null;
    target.tvCh6Rev = null;
    target.tvCh7Rev = null;
    target.tvCh8Rev = null;
  }
}
