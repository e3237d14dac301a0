/*
 * Fills the view fields of a RegisterFragment from its layout, then clears them again. bind looks
 * up each of ten views by resource ID in the given source, casts it to the type of its field and
 * stores it on the target. unbind sets the same ten fields back to null. The fragment calls
 * ButterKnife.bind in onCreateView, which leads to bind, and ButterKnife.unbind in onDestroyView,
 * which leads to unbind, so the fields hold views only while the fragment's view exists.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class RegisterFragment$$ViewBinder<T extends RegisterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder hides how views are looked up in source, which may be a view, an activity or a
   * dialog. Each lookup is required, so a missing ID fails here instead of leaving a null field,
   * and the quoted string names the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_select_identity, "field 'mTvSelectIdentity'");
    target.mTvSelectIdentity = finder.castView(view, R.id.tv_select_identity, "field 'mTvSelectIdentity'");
    view = finder.findRequiredView(source, R.id.et_phone_no, "field 'mEtPhoneNo'");
    target.mEtPhoneNo = finder.castView(view, R.id.et_phone_no, "field 'mEtPhoneNo'");
    view = finder.findRequiredView(source, R.id.et_verification_code, "field 'mEtVerificationCode'");
    target.mEtVerificationCode = finder.castView(view, R.id.et_verification_code, "field 'mEtVerificationCode'");
    view = finder.findRequiredView(source, R.id.tv_send_code, "field 'mTvSendCode'");
    target.mTvSendCode = finder.castView(view, R.id.tv_send_code, "field 'mTvSendCode'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'mEtName'");
    target.mEtName = finder.castView(view, R.id.et_name, "field 'mEtName'");
    view = finder.findRequiredView(source, R.id.et_set_pwd, "field 'mEtSetPwd'");
    target.mEtSetPwd = finder.castView(view, R.id.et_set_pwd, "field 'mEtSetPwd'");
    view = finder.findRequiredView(source, R.id.et_comfirm_pwd, "field 'mEtComfirmPwd'");
    target.mEtComfirmPwd = finder.castView(view, R.id.et_comfirm_pwd, "field 'mEtComfirmPwd'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister'");
    target.mBtnRegister = finder.castView(view, R.id.btn_register, "field 'mBtnRegister'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'backIV'");
    target.backIV = finder.castView(view, R.id.iv_back, "field 'backIV'");
    view = finder.findRequiredView(source, R.id.iv_show_pas, "field 'mIvShowPas'");
    target.mIvShowPas = finder.castView(view, R.id.iv_show_pas, "field 'mIvShowPas'");
  }

  /**
   * Nulls exactly the fields that bind set, so the fragment keeps no references to the views of a
   * destroyed layout.
   */
  @Override public void unbind(T target) {
    target.mTvSelectIdentity = null;
    target.mEtPhoneNo = null;
    target.mEtVerificationCode = null;
    target.mTvSendCode = null;
    target.mEtName = null;
    target.mEtSetPwd = null;
    target.mEtComfirmPwd = null;
    target.mBtnRegister = null;
    target.backIV = null;
    target.mIvShowPas = null;
  }
}
