/*
 * Looks up the distance input, the help icon and the set button by id in the inflated layout,
 * casts each to its field's type and assigns it on the fragment. unbind sets all three fields back
 * to null so the fragment holds no views once its view is destroyed.
 */
package com.nortetor.agriculture.ui.usercenter.assistant;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class DistanceLimitSettingFragment$$ViewBinder<T extends DistanceLimitSettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_distance, "field 'mEtDistance'");
    target.mEtDistance = finder.castView(view, R.id.et_distance, "field 'mEtDistance'");
    view = finder.findRequiredView(source, R.id.iv_faq, "field 'mIvFaq'");
    target.mIvFaq = finder.castView(view, R.id.iv_faq, "field 'mIvFaq'");
    view = finder.findRequiredView(source, R.id.tv_set, "field 'mTvSet'");
    target.mTvSet = finder.castView(view, R.id.tv_set, "field 'mTvSet'");
  }

  @Override
  public void unbind(T target) {
    target.mEtDistance = null;
    target.mIvFaq = null;
    target.mTvSet = null;
  }
}
