/*
 * Connects the share dialog's four platform rows and its cancel button to the views with matching
 * ids in the given source, and sets those fields back to null on unbind. Each lookup is required
 * and cast to the field's type. A missing or mistyped view therefore fails during binding, and the
 * message names the field.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ShareDialog$$ViewBinder<T extends com.nortetor.agriculture.ui.view.ShareDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_wechat, "field 'llWechat'");
    target.llWechat = finder.castView(view, R.id.ll_wechat, "field 'llWechat'");
    view = finder.findRequiredView(source, R.id.ll_wechatmoments, "field 'llMoments'");
    target.llMoments = finder.castView(view, R.id.ll_wechatmoments, "field 'llMoments'");
    view = finder.findRequiredView(source, R.id.ll_qq, "field 'llQq'");
    target.llQq = finder.castView(view, R.id.ll_qq, "field 'llQq'");
    view = finder.findRequiredView(source, R.id.ll_weibo, "field 'llWeibo'");
    target.llWeibo = finder.castView(view, R.id.ll_weibo, "field 'llWeibo'");
    // The cancel button is found only here. onViewCreated looks up the four rows again but relies
    // on this binding for btnCancel.
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'");
  }

  @Override
  public void unbind(T target) {
    target.llWechat = null;
    target.llMoments = null;
    target.llQq = null;
    target.llWeibo = null;
    target.btnCancel = null;
  }
}
