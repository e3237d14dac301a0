/*
 * Binds the six widgets of MissonControlView's inflated layout to its fields and clears them
 * again. bind looks up each required view by resource id inside the source and casts it into the
 * matching field of the target, and unbind sets the same six fields back to null.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.SlideToUnlockView;

public class MissonControlView$$ViewBinder<T extends MissonControlView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the target field, so that the finder can say which field it was
    // filling if the lookup or the cast fails.
    view = finder.findRequiredView(source, R.id.btn_return, "field 'mBtnReturn'");
    target.mBtnReturn = finder.castView(view, R.id.btn_return, "field 'mBtnReturn'");
    view = finder.findRequiredView(source, R.id.btn_mission, "field 'mBtnMission'");
    target.mBtnMission = finder.castView(view, R.id.btn_mission, "field 'mBtnMission'");
    view = finder.findRequiredView(source, R.id.btn_landing, "field 'mBtnLanding'");
    target.mBtnLanding = finder.castView(view, R.id.btn_landing, "field 'mBtnLanding'");
    view = finder.findRequiredView(source, R.id.btn_stop, "field 'mBtnStop'");
    target.mBtnStop = finder.castView(view, R.id.btn_stop, "field 'mBtnStop'");
    view = finder.findRequiredView(source, R.id.view_cmd_content, "field 'viewCmdLL'");
    target.viewCmdLL = finder.castView(view, R.id.view_cmd_content, "field 'viewCmdLL'");
    view = finder.findRequiredView(source, R.id.vw_slide_unlock, "field 'mSlideToUnlockView'");
    target.mSlideToUnlockView = finder.castView(view, R.id.vw_slide_unlock, "field 'mSlideToUnlockView'");
  }

  @Override
  public void unbind(T target) {
    // Once the references are dropped, the fields are null until bind runs again, so nothing may
    // touch them in between.
    target.mBtnReturn = null;
    target.mBtnMission = null;
    target.mBtnLanding = null;
    target.mBtnStop = null;
    target.viewCmdLL = null;
    target.mSlideToUnlockView = null;
  }
}
