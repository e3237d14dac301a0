/*
 * Connects the login screen's widgets to a LoginFragment. bind looks up each of seven views by
 * resource id in the given source and stores it, cast to the field's type, in the matching field.
 * unbind sets those same seven fields back to null. ButterKnife.bind(this, view) in
 * LoginFragment.onCreateView drives bind, and ButterKnife.unbind in onDestroyView drives unbind,
 * so the fields hold views only between those two calls.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class LoginFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.account.LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field if the layout has no view with
    // this id. castView does the same if the view is not of the field's type, so the layout and
    // the fields must change together.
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
    view = finder.findRequiredView(source, R.id.iv_show_pas, "field 'mIvShowPas'");
    target.mIvShowPas = finder.castView(view, R.id.iv_show_pas, "field 'mIvShowPas'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, so the fragment keeps no views after its view is gone; any
    // field added to bind needs a matching line here.
    target.mEtPhoneNo = null;
    target.mEtPassword = null;
    target.mTvForgetPwd = null;
    target.mBtnLogin = null;
    target.mTvRegister = null;
    target.tvWeiXinLogin = null;
    target.mIvShowPas = null;
  }
}
