/*
 * Binds FccPwdFragment's single password field by id when the view is created, and nulls it on
 * unbind so the fragment holds no stale view.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class FccPwdFragment$$ViewBinder<T extends FccPwdFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ffp_et_pwd, "field 'pwdET'");
    target.pwdET = finder.castView(view, R.id.ffp_et_pwd, "field 'pwdET'");
  }

  @Override
  public void unbind(T target) {
    target.pwdET = null;
  }
}
