/*
 * Binds the confirm screen's three TextViews onto the target fragment: bind finds each view by id
 * in the source, failing when one is missing, and casts it into the matching field; unbind nulls
 * the same three fields so the target drops its view references.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ExcIntegralConfirmFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.ExcIntegralConfirmFragment> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name appears in the error raised when this id is absent from the layout.
    view = finder.findRequiredView(source, R.id.feic_tv_confirm, "field 'confirmTV'");
    target.confirmTV = finder.castView(view, R.id.feic_tv_confirm, "field 'confirmTV'");
    view = finder.findRequiredView(source, R.id.feic_tv_confirm_info, "field 'infoTV'");
    target.infoTV = finder.castView(view, R.id.feic_tv_confirm_info, "field 'infoTV'");
    view = finder.findRequiredView(source, R.id.feic_tv_alipay_account, "field 'accountTV'");
    target.accountTV = finder.castView(view, R.id.feic_tv_alipay_account, "field 'accountTV'");
  }

  @Override public void unbind(T target) {
    target.confirmTV = null;
    target.infoTV = null;
    target.accountTV = null;
  }
}
