/*
 * Connects LoginFragment's six widget fields to views in an inflated layout and releases them
 * again. bind looks up each id in source through the finder, casts the view to the field's type
 * and stores it on the target, and the quoted field name only labels errors. unbind sets the same
 * six fields back to null so the target holds no views after teardown.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each lookup is required, so a layout that lacks any of these ids, or holds a view of another
   * type there, makes binding fail instead of leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone_no, "field 'mEtPhoneNo'");
    target.mEtPhoneNo = finder.castView(view, R.id.et_phone_no, "field 'mEtPhoneNo'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = finder.castView(view, R.id.et_password, "field 'mEtPassword'");
    view = finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'mTvForgetPwd'");
    target.mTvForgetPwd = finder.castView(view, R.id.tv_forget_pwd, "field 'mTvForgetPwd'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
    view = finder.findRequiredView(source, R.id.tv_register, "field 'mTvRegister'");
    target.mTvRegister = finder.castView(view, R.id.tv_register, "field 'mTvRegister'");
    view = finder.findRequiredView(source, R.id.tv_weixin, "field 'tvWeiXinLogin'");
    target.tvWeiXinLogin = finder.castView(view, R.id.tv_weixin, "field 'tvWeiXinLogin'");
  }

  @Override public void unbind(T target) {
    target.mEtPhoneNo = null;
    target.mEtPassword = null;
    target.mTvForgetPwd = null;
    target.mBtnLogin = null;
    target.mTvRegister = null;
    target.tvWeiXinLogin = null;
  }
}
