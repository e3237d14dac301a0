/*
 * Binder that looks up the share screen's two text views by resource id and stores them on the
 * target fragment's fields. unbind clears them again.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ExcIntegralShareFragment$$ViewBinder<T extends ExcIntegralShareFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the id is absent from the source view
    // tree, so a layout without these ids cannot bind.
    view = finder.findRequiredView(source, R.id.feis_tv_share, "field 'shareTV'");
    target.shareTV = finder.castView(view, R.id.feis_tv_share, "field 'shareTV'");
    view = finder.findRequiredView(source, R.id.feis_tv_confirm, "field 'confirmTV'");
    target.confirmTV = finder.castView(view, R.id.feis_tv_confirm, "field 'confirmTV'");
  }

  @Override
  public void unbind(T target) {
    target.shareTV = null;
    target.confirmTV = null;
  }
}
