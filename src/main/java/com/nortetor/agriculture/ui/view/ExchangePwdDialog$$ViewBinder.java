/*
 * Fills the sixteen view fields of an ExchangePwdDialog from the views found under their resource
 * ids, and empties them again. bind walks the ids one by one, fetching each view through the
 * ButterKnife finder from the given source and casting it to the field's declared type before
 * storing it on the target; unbind then sets the same sixteen fields back to null. No assignment
 * depends on another, so adding a field needs one lookup-and-cast pair in bind and one null
 * assignment in unbind.
 */
package com.nortetor.agriculture.ui.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.widget.CountDownTextView;
import com.nortetor.agriculture.widget.VerificationCodeView;

/**
 * The type bound on T lets every assignment reach the dialog's package-private fields directly,
 * for ExchangePwdDialog and any subclass, without casting the target.
 */
public class ExchangePwdDialog$$ViewBinder<T extends ExchangePwdDialog> implements ButterKnife.ViewBinder<T> {
    /**
     * Every view here is required: findRequiredView fails with the quoted field description when
     * the id is absent from source, and castView fails the same way when the view is not of the
     * field's type, so a layout lacking any of these ids cannot be bound at all.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The single local view is reused for every lookup; each pair of lines resolves one id and
        // stores it on the target before the next lookup overwrites the local.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
        target.etAccount = finder.castView(view, R.id.et_account, "field 'etAccount'");
        view = finder.findRequiredView(source, R.id.rl_get_verification_code, "field 'rlGetVerificationCode'");
        target.rlGetVerificationCode = finder.castView(view, R.id.rl_get_verification_code, "field 'rlGetVerificationCode'");
        view = finder.findRequiredView(source, R.id.tv_send_to, "field 'tvSendTo'");
        target.tvSendTo = finder.castView(view, R.id.tv_send_to, "field 'tvSendTo'");
        view = finder.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode'");
        target.tvSendCode = finder.castView(view, R.id.tv_send_code, "field 'tvSendCode'");
        view = finder.findRequiredView(source, R.id.et_pwd, "field 'etPwd'");
        target.etPwd = finder.castView(view, R.id.et_pwd, "field 'etPwd'");
        view = finder.findRequiredView(source, R.id.cb_watch_pwd, "field 'cbWatchPwd'");
        target.cbWatchPwd = finder.castView(view, R.id.cb_watch_pwd, "field 'cbWatchPwd'");
        view = finder.findRequiredView(source, R.id.btn_forget_pwd, "field 'btnForgetPwd'");
        target.btnForgetPwd = finder.castView(view, R.id.btn_forget_pwd, "field 'btnForgetPwd'");
        view = finder.findRequiredView(source, R.id.switcher_content, "field 'switcherContent'");
        target.switcherContent = finder.castView(view, R.id.switcher_content, "field 'switcherContent'");
        view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
        target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'");
        view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose'");
        target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'");
        view = finder.findRequiredView(source, R.id.btn_get_vcode, "field 'btnGetVcode'");
        target.btnGetVcode = finder.castView(view, R.id.btn_get_vcode, "field 'btnGetVcode'");
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
        target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
        view = finder.findRequiredView(source, R.id.input_v_code, "field 'inputVCode'");
        target.inputVCode = finder.castView(view, R.id.input_v_code, "field 'inputVCode'");
        view = finder.findRequiredView(source, R.id.tv_pwd_msg, "field 'tvPwdMsg'");
        target.tvPwdMsg = finder.castView(view, R.id.tv_pwd_msg, "field 'tvPwdMsg'");
        view = finder.findRequiredView(source, R.id.tv_code_msg, "field 'tvCodeMsg'");
        target.tvCodeMsg = finder.castView(view, R.id.tv_code_msg, "field 'tvCodeMsg'");
    }

    /**
     * Clears exactly the fields bind assigned, in the same order; the views themselves are left
     * alone and only the dialog's references to them are dropped.
     */
    @Override public void unbind(T target) {
        target.tvTitle = null;
        target.etAccount = null;
        target.rlGetVerificationCode = null;
        target.tvSendTo = null;
        target.tvSendCode = null;
        target.etPwd = null;
        target.cbWatchPwd = null;
        target.btnForgetPwd = null;
        target.switcherContent = null;
        target.btnBack = null;
        target.btnClose = null;
        target.btnGetVcode = null;
        target.btnOk = null;
        target.inputVCode = null;
        target.tvPwdMsg = null;
        target.tvCodeMsg = null;
    }
}
