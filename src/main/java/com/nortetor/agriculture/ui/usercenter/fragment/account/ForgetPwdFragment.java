/*
 * Runs the forgot-password screen, where the user requests an SMS code for a phone or email, then
 * submits that code with a new password typed twice. The send-code click calls sendCode and starts
 * the countdown on the same view at once, and sendCode's error handler stops it again. The
 * complete click checks the four inputs in order and stops at the first failure with a toast, then
 * posts the reset request. The subscriber from getForgetPwdSubscriber shows a progress dialog and,
 * on completion, reports success and closes the host activity. Both requests end when the fragment
 * stops.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.widget.CountDownTextView;
import com.nortetor.appbase.util.RegexUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 忘记密码页面
 */

public class ForgetPwdFragment extends BaseAgriFragment {
    @Bind(R.id.et_phone_no)
    EditText mEtPhoneNo;
    @Bind(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @Bind(R.id.tv_send_code)
    CountDownTextView mTvSendCode;
    @Bind(R.id.et_set_pwd)
    EditText mEtSetPwd;
    @Bind(R.id.et_comfirm_pwd)
    EditText mEtComfirmPwd;
    @Bind(R.id.btn_complete)
    Button mBtnComplete;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_pwd;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the analytics screen name each time the screen returns to the foreground, not only
        // on first creation.
        AppContext.getInstance().getAnalyticsFeature().setScreenName("忘记密码");
    }

    @Override
    public void onDestroy() {
        // The field is null once the views are unbound, which can happen before onDestroy.
        if (mTvSendCode != null) {
            mTvSendCode.stopCountDown();
        }
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mEtPhoneNo.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    AppContext.toastShort(R.string.please_input_phone_or_email);
                    return;
                }
                sendCode(phone);
                // The countdown starts without waiting for the server reply; a failed request
                // stops it in sendCode's onError.
                mTvSendCode.startCountDown();
            }
        });
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mEtPhoneNo.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    AppContext.getInstance().toastShort(R.string.please_input_phone_or_email);
                    return;
                }
                String code = mEtVerificationCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    AppContext.getInstance().toastShort(R.string.please_input_code);
                    return;
                }
                // Unlike the phone and code, the passwords are not trimmed, so leading or trailing
                // spaces count and must match in both fields.
                String pwd = mEtSetPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    AppContext.getInstance().toastShort(R.string.please_input_password);
                    return;
                }
                String repwd = mEtComfirmPwd.getText().toString();
                if (TextUtils.isEmpty(repwd)) {
                    AppContext.getInstance().toastShort(R.string.please_input_password_again);
                    return;
                }
                if (!pwd.equals(repwd)) {
                    AppContext.getInstance().toastShort(R.string.pwd_not_match);
                    return;
                }

                // This runs only after both fields are known to be equal, so a mismatch is
                // reported before any RegexUtil format error.
                if(!RegexUtil.regexPassword(pwd)|| !RegexUtil.regexPassword(repwd)) {
                    AppContext.toastLong(R.string.pwd_limit);
                    return;
                }
                // The request runs on an io thread and results return on the main thread;
                // bindUntilEvent ends the subscription at STOP, so no callback arrives after the
                // fragment stops.
                ApiFactory
                        .getAgriApi()
                        .forgotPass(phone, code, pwd, repwd)
                        .subscribeOn(Schedulers.io())
                        .compose(ForgetPwdFragment.this.<ApiBaseResult>bindUntilEvent(FragmentEvent.STOP))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getForgetPwdSubscriber());

            }
        });
    }

    private BaseSubscriber getForgetPwdSubscriber() {
        return new BaseSubscriber<ApiBaseResult>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            // Success is signalled here rather than in onNext, which only passes the result on to
            // BaseSubscriber.
            @Override
            public void onCompleted() {
                super.onCompleted();
                hideDialog();
                AppContext.getInstance().toastShort(R.string.set_success);
                // Finishing the host activity closes this fragment with it after a successful
                // reset.
                getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // On failure only the dialog is hidden, so the user stays on the screen with all
                // inputs kept.
                hideDialog();
            }

            @Override
            public void onNext(ApiBaseResult apiBaseResult) {
                super.onNext(apiBaseResult);
            }
        };
    }

    private void sendCode(String phone) {
        ApiFactory
                .getAgriApi()
                .getSmsForget(phone)
                .compose(ForgetPwdFragment.this.<Object>bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Ends the countdown that the send-code click handler started, once the
                        // code request fails.
                        mTvSendCode.stopCountDown();
                    }
                });
    }
}
