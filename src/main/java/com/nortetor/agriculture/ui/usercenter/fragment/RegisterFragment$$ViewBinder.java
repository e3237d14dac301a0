/*
 * Copies the views of a RegisterFragment's layout into its eight view fields, and clears them
 * again. bind looks up each view by resource id in the given source and casts it to the field's
 * type. unbind sets the same fields to null, so the fragment must not use them until bind runs
 * again.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.CountDownTextView;

public class RegisterFragment$$ViewBinder<T extends com.nortetor.agriculture.ui.usercenter.fragment.RegisterFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch variable is reused for every lookup. findRequiredView fails, quoting the field
    // description, when the id is missing from the source. castView fails the same way when the
    // view has a different type, so the layout must hold all eight views.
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
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the references to the old view tree, so that tree can be collected
    // after its view is destroyed.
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
