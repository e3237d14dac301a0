/*
 * Connects SettingFragment's six annotated views to the views with matching ids in the given
 * source: three setting rows, the map-type label, the map-rectify switch and that switch's row.
 * unbind sets every one of these fields back to null.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.appsetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class SettingFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.appsetting.SettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required. findRequiredView looks up each id and uses the quoted field
   * description in its error, and castView converts the view to the field's declared type. A
   * layout that lacks any of these ids therefore fails while binding, not later when the field is
   * used.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_map_setting, "field 'mLlMapSetting'");
    target.mLlMapSetting = finder.castView(view, R.id.ll_map_setting, "field 'mLlMapSetting'");
    view = finder.findRequiredView(source, R.id.ll_display_setting, "field 'mLlDisplaySetting'");
    target.mLlDisplaySetting = finder.castView(view, R.id.ll_display_setting, "field 'mLlDisplaySetting'");
    view = finder.findRequiredView(source, R.id.ll_voice_setting, "field 'mLlVoiceSetting'");
    target.mLlVoiceSetting = finder.castView(view, R.id.ll_voice_setting, "field 'mLlVoiceSetting'");
    view = finder.findRequiredView(source, R.id.tv_map_type, "field 'mTvMapType'");
    target.mTvMapType = finder.castView(view, R.id.tv_map_type, "field 'mTvMapType'");
    view = finder.findRequiredView(source, R.id.switch_map_rectify, "field 'mSwitchMapRectify'");
    target.mSwitchMapRectify = finder.castView(view, R.id.switch_map_rectify, "field 'mSwitchMapRectify'");
    view = finder.findRequiredView(source, R.id.ll_map_rectify, "field 'mLlMapRectify'");
    target.mLlMapRectify = finder.castView(view, R.id.ll_map_rectify, "field 'mLlMapRectify'");
  }

  /**
   * After this the fragment holds no references to the old view hierarchy. bind has to run again
   * before any of these fields are touched.
   */
  @Override public void unbind(T target) {
    target.mLlMapSetting = null;
    target.mLlDisplaySetting = null;
    target.mLlVoiceSetting = null;
    target.mTvMapType = null;
    target.mSwitchMapRectify = null;
    target.mLlMapRectify = null;
  }
}
