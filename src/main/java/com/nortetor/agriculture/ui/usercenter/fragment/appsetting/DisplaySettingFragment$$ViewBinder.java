/*
 * Binds the brightness SeekBar of a DisplaySettingFragment. It looks up R.id.sb_brightness in the
 * given source and casts it into the target's mSbBrightness field. unbind clears that field so the
 * fragment no longer holds the view.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.appsetting;

import android.view.View;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class DisplaySettingFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.appsetting.DisplaySettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sb_brightness, "field 'mSbBrightness'");
    target.mSbBrightness = finder.castView(view, R.id.sb_brightness, "field 'mSbBrightness'");
  }

  @Override public void unbind(T target) {
    target.mSbBrightness = null;
  }
}
