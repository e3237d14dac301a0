/*
 * Shows the registration form, checks its input and signs the user up through the remote API.
 * initView reads the member flag, fills the identity list and wires three click handlers: an
 * identity picker, a send-code button that requests an SMS and starts a countdown, and a register
 * button that validates the fields in order before calling signup. The signup result flows into
 * the subscriber built by getRegisterSubscriber, which stores the returned user in onNext and
 * then, in onCompleted, navigates on and finishes the activity. curIdentityIndex is shared by the
 * picker, setIdentity and the signup call.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.LoginEvent;
import com.nortetor.agriculture.model.BaseResult;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.widget.CountDownTextView;
import com.nortetor.appbase.util.RegexUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterFragment extends BaseAgriFragment{

    @Bind(R.id.tv_select_identity) TextView mTvSelectIdentity;
    @Bind(R.id.et_phone_no) EditText mEtPhoneNo;
    @Bind(R.id.et_verification_code) EditText mEtVerificationCode;
    @Bind(R.id.tv_send_code) CountDownTextView mTvSendCode;
    @Bind(R.id.et_name) EditText mEtName;
    @Bind(R.id.et_set_pwd) EditText mEtSetPwd;
    @Bind(R.id.et_comfirm_pwd)EditText mEtComfirmPwd;
    @Bind(R.id.btn_register) Button mBtnRegister;

    /**
     * Labels shown by the identity dialog, with captain at index 0 and team member at index 1;
     * filled in initView.
     */
    public String [] identityArr;
    /**
     * Index into identityArr of the chosen identity, or -1 while none is chosen. While it is -1,
     * registration is blocked and setIdentity shows the prompt text.
     */
    int curIdentityIndex = -1;
    /**
     * Read from the "member" argument. It only decides which Router.showMain call runs after a
     * successful signup.
     */
    private boolean showMember = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("注册");
    }

    @Override
    public void onDestroy() {
        // Stops the send-code countdown so it does not keep running after the fragment is
        // destroyed.
        mTvSendCode.stopCountDown();
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        showMember = this.getArguments().getBoolean("member", false);
        identityArr = new String[]{getString(R.string.captain),getString(R.string.team_member)};

        // Shows the prompt text first, because curIdentityIndex still starts at -1 here.
        setIdentity();
        mTvSelectIdentity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(identityArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, 0 or 1, in the same order as identityArr;
                        // setIdentity then shows that label.
                        curIdentityIndex = which;
                        setIdentity();
                    }
                });
                builder.show();
            }
        });

        mTvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mEtPhoneNo.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    AppContext.toastShort(R.string.please_input_phone_or_email);
                    return;
                }
                // The countdown starts at once, before the SMS request answers. sendCode's error
                // handler stops it again if the request fails.
                sendCode(phone);
                mTvSendCode.startCountDown();
            }
        });

        Locale locale = AppContext.getInstance().getResources().getConfiguration().locale;
        // Chinese locales register with a phone number and all others with an email address, so
        // the hint follows the language. The register button repeats the same check to pick its
        // empty-field message.
        if(locale.getLanguage().endsWith("zh")){
            mEtPhoneNo.setHint(R.string.phone);
        } else {
            mEtPhoneNo.setHint(R.string.email);
        }
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure with a single toast:
                // identity, phone, code, name, password, confirmation, match, and finally the
                // password pattern.
                if(curIdentityIndex == -1){
                    AppContext.getInstance();
                    AppContext.toastShort(R.string.select_identity);
                    return;
                }
                final String phone = mEtPhoneNo.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    Locale locale = AppContext.getInstance().getResources().getConfiguration().locale;
                    if(locale.getLanguage().endsWith("zh")){
                        AppContext.getInstance();
                        AppContext.toastShort(R.string.please_input_phone);
                    } else {
                        AppContext.getInstance();
                        AppContext.toastShort(R.string.please_input_email);
                    }
                    return;
                }
                String code = mEtVerificationCode.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    AppContext.getInstance();
                    AppContext.toastShort(R.string.please_input_code);
                    return;
                }
                String name = mEtName.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    AppContext.getInstance();
                    AppContext.toastShort(R.string.please_input_name);
                    return;
                }
                // Passwords are not trimmed, unlike the other fields, so spaces count toward both
                // the match check and the pattern check.
                String pwd = mEtSetPwd.getText().toString();
                if(TextUtils.isEmpty(pwd)){
                    AppContext.getInstance();
                    AppContext.toastShort(R.string.please_input_password);
                    return;
                }
                String repwd = mEtComfirmPwd.getText().toString();
                if(TextUtils.isEmpty(repwd)){
                    AppContext.getInstance();
                    AppContext.toastShort(R.string.please_input_password_again);
                    return;
                }
                if(!pwd.equals(repwd)){
                    AppContext.getInstance();
                    AppContext.toastShort(R.string.pwd_not_match);
                    return;
                }
                if(RegexUtil.regexPassword(pwd) && RegexUtil.regexPassword(repwd)){
                    // The identity is sent as curIdentityIndex+1, so captain goes out as 1 and
                    // team member as 2, and name is passed twice. The request runs on an io thread
                    // and is dropped once the fragment reaches STOP. Its callbacks run on the main
                    // thread.
                    ApiFactory.getAgriApi().signup(name,phone,code,pwd,repwd,3,curIdentityIndex+1,name)
                            .subscribeOn(Schedulers.io())
                            .compose(RegisterFragment.this.<BaseResult<UserInfo>>bindUntilEvent(FragmentEvent.STOP))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getRegisterSubscriber(phone));
                } else {
                    // Reached only when both passwords match but fail RegexUtil.regexPassword.
                    AppContext.toastLong(R.string.pwd_limit);
                }

            }
        });
    }

    /**
     * Builds the subscriber for one signup request. phone is the trimmed input, kept so it can be
     * stored with the returned user.
     */
    private BaseSubscriber<BaseResult<UserInfo>> getRegisterSubscriber(final String phone) {
        return new BaseSubscriber<BaseResult<UserInfo>>(getContext()){
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opens when the subscription starts; both onCompleted and
                // onError close it.
                RegisterFragment.this.showDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                RegisterFragment.this.hideDialog();
                // onCompleted runs after onNext has stored the user, so the LoginEvent below is
                // posted with the new login user already set.
                AppContext.toastShort(R.string.register_success);
                // Sets the hosting activity's result to OK, then shows the main screen and opens
                // the VERIFIED page with from=0. Finally it finishes this activity, so going back
                // does not return to the form.
                getActivity().setResult(Activity.RESULT_OK);
                if(showMember) {
                    Router.showMain(getActivity());
                } else {
                    Router.showMain(getActivity(), true);
                }

                EventBus.getDefault().post(new LoginEvent());
                Bundle bundle = new Bundle();
                bundle.putInt("from",0);
                Router.showSimpleBack(getActivity(), SimpleBackPage.VERIFIED,bundle);
                getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                RegisterFragment.this.hideDialog();
            }

            @Override
            public void onNext(BaseResult<UserInfo> baseResult) {
                super.onNext(baseResult);
                if(baseResult.data != null) {
                    // The returned user's phone is overwritten with the number that was typed,
                    // before it becomes the login user. If data is null, the stored user is left
                    // unchanged.
                    baseResult.data.phone = phone;
                    UserManager.getInstance().setLoginUser(baseResult.data);
                }
            }
        };
    }

    /**
     * Requests a verification SMS for phone. Success is left to BaseSubscriber; only failure gets
     * extra handling here.
     */
    private void sendCode(String phone) {
        ApiFactory.getAgriApi().getSms(phone)
                .compose(RegisterFragment.this.<BaseResult>bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber(){
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure cancels the countdown that the send-code click handler
                        // started, so the countdown does not keep running for a request that never
                        // went through.
                        AppContext.toastShort(R.string.register_failure);
                        mTvSendCode.stopCountDown();
                    }
                });
    }

    public void setIdentity(){
        // A value of -1 shows the select-identity prompt; any other value indexes identityArr.
        if(curIdentityIndex==-1){
            mTvSelectIdentity.setText(R.string.select_identity);
        } else {
            mTvSelectIdentity.setText(identityArr[curIdentityIndex]);
        }
    }
}
