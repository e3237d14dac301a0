/*
 * Shows a sign-up form on the fragment_register layout and submits it to the server's signup call.
 * initView fills the two identity choices and wires the identity picker, the send-code button and
 * the register button, then reads a SerMap from the "wechat" argument. The register handler checks
 * the fields one by one and stops at the first failure with a toast. It then runs signup on the io
 * scheduler and delivers the results on the main thread to the subscriber built by
 * getRegisterSubscriber. curIdentityIndex is shared by the picker, setIdentity and the register
 * handler, with -1 meaning no choice yet.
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
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.SerMap;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.widget.CountDownTextView;
import com.nortetor.appbase.util.RegexUtil;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindWechatFragment extends BaseAgriFragment {

    @Bind(R.id.tv_select_identity)
    TextView mTvSelectIdentity;
    @Bind(R.id.et_phone_no)
    EditText mEtPhoneNo;
    @Bind(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @Bind(R.id.tv_send_code)
    CountDownTextView mTvSendCode;
    @Bind(R.id.et_name)
    EditText mEtName;
    @Bind(R.id.et_set_pwd)
    EditText mEtSetPwd;
    @Bind(R.id.et_comfirm_pwd)
    EditText mEtComfirmPwd;
    @Bind(R.id.btn_register)
    Button mBtnRegister;

    /**
     * Either -1 for no choice, or an index into identityArr: 0 is R.string.captain and 1 is
     * R.string.team_member.
     */
    int curIdentityIndex = -1;
    /**
     * Built in initView, so setIdentity must not run with an index of 0 or more before that.
     */
    public String[] identityArr;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    /**
     * Filled from the SerMap stored under "wechat" in the fragment arguments, when there are
     * arguments.
     */
    private HashMap<String, Object> wechatMap = null;


    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen name to the app's analytics each time the fragment becomes visible.
        AppContext.getInstance().getAnalyticsFeature().setScreenName("注册");
    }

    @Override
    public void onDestroy() {
        // The field is null once the views are unbound, which can happen before onDestroy.
        if (mTvSendCode != null) {
            // Stops any countdown started by the send-code button.
            mTvSendCode.stopCountDown();
        }
        super.onDestroy();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Must come before setIdentity and before the picker can open, because both read this
        // array. On a fresh fragment setIdentity shows the select-identity prompt, because the
        // index starts at -1.
        identityArr = new String[]{getString(R.string.captain),getString(R.string.team_member)};
        setIdentity();
        mTvSelectIdentity.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(identityArr, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position of the tapped row in identityArr, so it is stored
                        // as the index directly.
                        curIdentityIndex = which;
                        setIdentity();
                    }
                });
                builder.show();
            }
        });

        mTvSendCode.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                String phone = mEtPhoneNo.getText().toString().trim();
                // Only emptiness is checked here; the text is not checked against any format
                // before a code is requested.
                if(TextUtils.isEmpty(phone)){
                    AppContext.toastShort(R.string.please_input_phone_or_email);
                    return;
                }
                sendCode(phone);
                // The countdown starts at once, before the request answers; sendCode's onError
                // stops it again if the request fails.
                mTvSendCode.startCountDown();
            }
        });

        mBtnRegister.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Each check returns at its first failure, so only one toast shows. For example,
                // with phone and code filled in but name empty, the user sees please_input_name.
                if(curIdentityIndex == -1){
                    AppContext.getInstance().toastShort(R.string.select_identity);
                    return;
                }
                String phone = mEtPhoneNo.getText().toString().trim();
                if(TextUtils.isEmpty(phone)){
                    AppContext.getInstance().toastShort(R.string.please_input_phone_or_email);
                    return;
                }
                String code = mEtVerificationCode.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    AppContext.getInstance().toastShort(R.string.please_input_code);
                    return;
                }

                String name = mEtName.getText().toString().trim();
                if(TextUtils.isEmpty(name)){
                    AppContext.getInstance().toastShort(R.string.please_input_name);
                    return;
                }
                String pwd = mEtSetPwd.getText().toString().trim();
                if(TextUtils.isEmpty(pwd)){
                    AppContext.getInstance().toastShort(R.string.please_input_password);
                    return;
                }
                String repwd = mEtComfirmPwd.getText().toString().trim();
                if(TextUtils.isEmpty(repwd)){
                    AppContext.getInstance().toastShort(R.string.please_input_password_again);
                    return;
                }
                // The match test comes before the format rule, so "abc" against "abd" shows
                // pwd_not_match rather than pwd_limit.
                if(!pwd.equals(repwd)){
                    AppContext.getInstance().toastShort(R.string.pwd_not_match);
                    return;
                }
                if(!RegexUtil.regexPassword(pwd) || !RegexUtil.regexPassword(repwd)){
                    AppContext.toastLong(R.string.pwd_limit);
                    return;
                }
                // name is passed both first and last, with the constant 3, and the identity as
                // index + 1 (captain sends 1, team member 2). bindUntilEvent(STOP) ends the
                // subscription when the fragment stops, so a late response is not delivered.
                ApiFactory.getAgriApi().signup(name,phone,code,pwd,repwd,3,curIdentityIndex + 1,name).subscribeOn(Schedulers.io())
                        .compose(bindUntilEvent(FragmentEvent.STOP))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getRegisterSubscriber(phone));
            }
        });
        if(getArguments() != null){
            // When arguments are set, they are expected to hold a SerMap under "wechat".
            SerMap serMap = (SerMap) getArguments().getSerializable("wechat");
            wechatMap = serMap.getMap();
        }
    }

    /**
     * Captures phone so that the stored user carries the number typed into the form.
     */
    private BaseSubscriber getRegisterSubscriber(final String phone) {
        return new BaseSubscriber<ApiBaseResult<UserInfo>>(getContext()){
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opened here is hidden in both onCompleted and onError.
                showDialog();
            }

            @Override
            public void onCompleted() {
                // Rx calls at most one of onCompleted and onError, so this runs only when the
                // stream ends without error. It runs after onNext has stored the user. It then
                // sets RESULT_OK, opens the main screen, posts LoginEvent, opens the VERIFIED page
                // with from=0, and finishes the host activity.
                super.onCompleted();
                hideDialog();
                AppContext.toastShort(R.string.register_success);
                getActivity().setResult(Activity.RESULT_OK);
                Router.showMain(getActivity());
                EventBus.getDefault().post(new LoginEvent());
                Bundle bundle = new Bundle();
                bundle.putInt("from",0);
                Router.showSimpleBack(getActivity(), SimpleBackPage.VERIFIED,bundle);
                getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideDialog();
            }

            @Override
            public void onNext(ApiBaseResult<UserInfo> apiBaseResult) {
                super.onNext(apiBaseResult);
                // When data is null, no login user is stored, but onCompleted still navigates.
                if(apiBaseResult.data != null){
                    apiBaseResult.data.phone = phone;
                    UserManager.getInstance().setLoginUser(apiBaseResult.data);
                }
            }
        };
    }

    /**
     * Requests an SMS code for phone; the result is ignored unless it fails.
     */
    private void sendCode(String phone) {
        ApiFactory.getAgriApi()
                .getSms(phone)
                .compose(bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows register_failure and stops the countdown that the click handler
                        // started.
                        super.onError(e);
                        AppContext.toastShort(R.string.register_failure);
                        mTvSendCode.stopCountDown();

                    }
                });
    }

    /**
     * Shows the prompt while curIdentityIndex is -1; otherwise it shows the chosen entry of
     * identityArr.
     */
    public void setIdentity(){
        if(curIdentityIndex == -1){
            mTvSelectIdentity.setText(R.string.select_identity);
        }
        else{
            mTvSelectIdentity.setText(identityArr[curIdentityIndex]);
        }
    }
}
