/*
 * Binds the eight view fields of BindWechatFragment to views in its inflated layout, and clears
 * them again. bind looks up each id in source with findRequiredView, then castView turns the view
 * into the field's declared type. unbind sets the same eight fields back to null, so the fragment
 * no longer holds its views.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.CountDownTextView;

public class BindWechatFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.BindWechatFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. The quoted string names the field, for ButterKnife's
    // error when the id is missing or the view has another type.
    View view;
    view = finder.findRequiredView(source, R.id.tv_select_identity, "field 'mTvSelectIdentity'");
    target.mTvSelectIdentity = finder.castView(view, R.id.tv_select_identity, "field 'mTvSelectIdentity'");
    view = finder.findRequiredView(source, R.id.et_phone_no, "field 'mEtPhoneNo'");
    target.mEtPhoneNo = finder.castView(view, R.id.et_phone_no, "field 'mEtPhoneNo'");
    view = finder.findRequiredView(source, R.id.et_verification_code, "field 'mEtVerificationCode'");
    target.mEtVerificationCode = finder.castView(view, R.id.et_verification_code, "field 'mEtVerificationCode'");
    // castView gives this field the CountDownTextView type that the fragment declares.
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
  }

  @Override
  public void unbind(T target) {
    // After this, fragment code that reads these fields sees null; BindWechatFragment.onDestroy
    // checks mTvSendCode for that reason.
    target.mTvSelectIdentity = null;
    target.mEtPhoneNo = null;
    target.mEtVerificationCode = null;
    target.mTvSendCode = null;
    target.mEtName = null;
    target.mEtSetPwd = null;
    target.mEtComfirmPwd = null;
    target.mBtnRegister = null;
  }
}
