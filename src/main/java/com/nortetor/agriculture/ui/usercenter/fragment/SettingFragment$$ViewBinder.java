/*
 * Copies the six views of a SettingFragment's layout into its fields by resource id and clears
 * them on unbind. SettingFragment triggers both steps: ButterKnife.bind in onCreateView and
 * ButterKnife.unbind in onDestroyView.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class SettingFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup fails, quoting the field description, if the id is missing or the view has a
    // different type, so the layout must contain all six views.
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

  @Override
  public void unbind(T target) {
    // Clearing the fields releases the destroyed view tree. The fragment must not use these fields
    // until the next bind.
    target.mLlMapSetting = null;
    target.mLlDisplaySetting = null;
    target.mLlVoiceSetting = null;
    target.mTvMapType = null;
    target.mSwitchMapRectify = null;
    target.mLlMapRectify = null;
  }
}
