/*
 * Wires the six views of the forgot-password layout into a ForgetPwdFragment and releases them
 * again. bind finds each view by resource id in source and casts it to the target field's type;
 * findRequiredView fails, naming the quoted field, if an id is absent, so the layout must contain
 * all six. unbind nulls the same fields, which is why the fragment null-checks mTvSendCode in
 * onDestroy.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.view.View;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;

public class ForgetPwdFragment$$ViewBinder<T extends ForgetPwdFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_phone_no, "field 'mEtPhoneNo'");
        target.mEtPhoneNo = finder.castView(view, R.id.et_phone_no, "field 'mEtPhoneNo'");
        view = finder.findRequiredView(source, R.id.et_verification_code, "field 'mEtVerificationCode'");
        target.mEtVerificationCode = finder.castView(view, R.id.et_verification_code, "field 'mEtVerificationCode'");
        view = finder.findRequiredView(source, R.id.tv_send_code, "field 'mTvSendCode'");
        target.mTvSendCode = finder.castView(view, R.id.tv_send_code, "field 'mTvSendCode'");
        view = finder.findRequiredView(source, R.id.et_set_pwd, "field 'mEtSetPwd'");
        target.mEtSetPwd = finder.castView(view, R.id.et_set_pwd, "field 'mEtSetPwd'");
        view = finder.findRequiredView(source, R.id.et_comfirm_pwd, "field 'mEtComfirmPwd'");
        target.mEtComfirmPwd = finder.castView(view, R.id.et_comfirm_pwd, "field 'mEtComfirmPwd'");
        view = finder.findRequiredView(source, R.id.btn_complete, "field 'mBtnComplete'");
        target.mBtnComplete = finder.castView(view, R.id.btn_complete, "field 'mBtnComplete'");
    }

    @Override
    public void unbind(T target) {
        // The fields cleared here must match those set in bind; a field left set would keep its
        // view reachable after release.
        target.mEtPhoneNo = null;
        target.mEtVerificationCode = null;
        target.mTvSendCode = null;
        target.mEtSetPwd = null;
        target.mEtComfirmPwd = null;
        target.mBtnComplete = null;
    }
}
