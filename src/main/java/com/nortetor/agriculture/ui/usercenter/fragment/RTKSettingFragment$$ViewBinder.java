/*
 * Wires the RTK settings screen's mode row, status text and connect button into an
 * RTKSettingFragment: bind finds each view by id and assigns its field, and unbind nulls all
 * three.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class RTKSettingFragment$$ViewBinder<T extends RTKSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_rtk_setting, "field 'mLlRtkSetting'");
    target.mLlRtkSetting = finder.castView(view, R.id.ll_rtk_setting, "field 'mLlRtkSetting'");
    view = finder.findRequiredView(source, R.id.tv_rtk_status, "field 'mTvRtkStatus'");
    target.mTvRtkStatus = finder.castView(view, R.id.tv_rtk_status, "field 'mTvRtkStatus'");
    view = finder.findRequiredView(source, R.id.btn_connect, "field 'mBtnConnect'");
    target.mBtnConnect = finder.castView(view, R.id.btn_connect, "field 'mBtnConnect'");
  }

  /**
   * Clearing the fields lets the fragment's late callbacks detect a released view by checking for
   * null, as getRTKStatus does.
   */
  @Override public void unbind(T target) {
    target.mLlRtkSetting = null;
    target.mTvRtkStatus = null;
    target.mBtnConnect = null;
  }
}
