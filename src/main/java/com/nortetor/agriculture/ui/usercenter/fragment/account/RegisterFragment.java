/*
 * Registration screen: the user picks one of two roles, enters a phone number or email, requests a
 * verification code, then enters a name and a password twice and submits. initView wires every
 * listener. The send-code button calls sendCode and starts a countdown, which a failed request
 * stops. The register button checks the fields in a fixed order and stops at the first failure
 * with a toast, before calling signup. The subscriber built by getRegisterSubscriber stores the
 * returned user, posts a LoginEvent, opens further screens and removes this fragment. Both
 * requests are dropped at the fragment's STOP event.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.LoginEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.widget.CountDownTextView;
import com.nortetor.appbase.util.RegexUtil;
import com.nortetor.appbase.util.StringUtils;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterFragment extends BaseAgriFragment {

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
    @Bind(R.id.iv_back)
    ImageView backIV;
    @Bind(R.id.iv_show_pas)
    ImageView mIvShowPas;


    /**
     * Display labels for the two roles, built in initView from string resources. curIdentityIndex
     * indexes into this array.
     */
    public String[] identityArr;

    /**
     * Index of the chosen role in identityArr, or -1 while none is chosen. Registration refuses to
     * go on at -1, and signup receives the index plus one, so the first entry (captain) is sent as
     * 1 and the second (team member) as 2.
     */
    int curIdentityIndex = -1;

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
        // The null check covers the case where onDestroyView, which runs before onDestroy, has
        // already unbound the field. Otherwise a running countdown is stopped here.
        if (mTvSendCode != null) {
            mTvSendCode.stopCountDown();
        }
        super.onDestroy();
    }

    /**
     * Set from the boolean "member" argument in initView; it stays false when there are no
     * arguments or the key is absent.
     */
    private boolean showMember = false;

    @Override
    public void initView(View view) {
        super.initView(view);

        if (getArguments() != null) {
            showMember = getArguments().getBoolean("member", false);
        }

        // Built here because getString needs resources from an attached fragment. On first display
        // the index is -1, so setIdentity shows the prompt text.
        identityArr = new String[]{getString(R.string.captain), getString(R.string.team_member)};
        setIdentity();

        mTvSelectIdentity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The same array supplies the dialog rows, so which, the tapped row, is a valid
                // index into identityArr.
                builder.setItems(identityArr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        curIdentityIndex = which;
                        setIdentity();
                    }
                });
                builder.show();
            }
        });


        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back removes this fragment from the activity's fragment manager instead of
                // finishing the activity.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(RegisterFragment.this).commit();
            }
        });


        mTvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mEtPhoneNo.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    AppContext.toastShort(R.string.please_input_phone_or_email);
                    return;
                }
                // Either a phone number or an email is accepted. An empty field and a malformed
                // value get different toasts, and both return before any request is sent or the
                // countdown starts.
                if (!StringUtils.isPhone(phone) && !StringUtils.isEmail(phone)) {
                    AppContext.toastShort(R.string.register_failure);
                    return;
                }

                sendCode(phone);

                // The countdown starts at once, without waiting for the reply; onError in sendCode
                // stops it if the request fails.
                mTvSendCode.startCountDown();
            }
        });


        // The tag records the visibility state: "hide" means masked and "show" means plain text.
        // It starts as "hide", and each tap flips it along with the icon.
        mIvShowPas.setTag("hide");
        mIvShowPas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling does nothing while the password field is empty. Only the first password
                // field is toggled. After each input-type change, setSelection puts the cursor at
                // the end of the text.
                if (mEtSetPwd.length() > 0) {
                    if (mIvShowPas.getTag().equals("hide")) {
                        mEtSetPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mEtSetPwd.setSelection(mEtSetPwd.length());
                        mIvShowPas.setImageResource(R.mipmap.icon_visible);
                        mIvShowPas.setTag("show");
                    } else {
                        mEtSetPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mEtSetPwd.setSelection(mEtSetPwd.length());
                        mIvShowPas.setImageResource(R.mipmap.icon_gone);
                        mIvShowPas.setTag("hide");
                    }
                }
            }
        });

        // Languages ending in "zh" get the phone hint and all others get the email hint. The
        // register button repeats this check to pick its empty-field toast.
        Locale locale = AppContext.getInstance().getResources().getConfiguration().locale;
        if(locale.getLanguage().endsWith("zh")){
            mEtPhoneNo.setHint(R.string.phone);
        }else{
            mEtPhoneNo.setHint(R.string.email);
        }

        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order and stop at the first failure: role, contact, code,
                // name, password, confirmation, match, then password format. Phone, code and name
                // are trimmed. Passwords are taken as typed, so spaces count.
                if (curIdentityIndex == -1) {
                    AppContext.getInstance().toastShort(R.string.select_identity);
                    return;
                }

                String phone = mEtPhoneNo.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Locale locale = AppContext.getInstance().getResources().getConfiguration().locale;
                    if (locale.getLanguage().endsWith("zh")) {
                        AppContext.getInstance().toastShort(R.string.please_input_phone);
                    } else {
                        AppContext.getInstance().toastShort(R.string.please_input_email);
                    }

                    return;
                }
                String code = mEtVerificationCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    AppContext.getInstance().toastShort(R.string.please_input_code);
                    return;
                }
                String name = mEtName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    AppContext.getInstance().toastShort(R.string.please_input_name);
                    return;
                }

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

                // Equality is checked before the format rule, so a mismatched pair reports a
                // mismatch even when one of them also breaks the format.
                if (!pwd.equals(repwd)) {
                    AppContext.getInstance().toastShort(R.string.pwd_not_match);
                    return;
                }

                if (!RegexUtil.regexPassword(pwd) || !RegexUtil.regexPassword(repwd)) {
                    AppContext.toastLong(R.string.pwd_limit);
                    return;
                }

                // signup receives the name twice and the fixed value 3, along with the role index
                // plus one. The call runs on an io thread, its results arrive on the main thread,
                // and the subscription is dropped when the fragment stops.
                ApiFactory.getAgriApi()
                        .signup(name, phone, code, pwd, repwd, 3, curIdentityIndex + 1, name)
                        .subscribeOn(Schedulers.io())
                        .compose(RegisterFragment.this.<ApiBaseResult<UserInfo>>bindUntilEvent(FragmentEvent.STOP))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getRegisterSubscriber(phone));
            }
        });

    }

    /**
     * phone is the value that was sent to signup. onNext writes it onto the returned user before
     * storing that user, so the stored user carries the entered contact value.
     */
    private BaseSubscriber getRegisterSubscriber(final String phone){
        return new BaseSubscriber<ApiBaseResult<UserInfo>>(getContext()) {
            @Override
            public void onStart() {
                super.onStart();
                // A progress dialog stays up from subscription until onCompleted or onError hides
                // it.
                showDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideDialog();
                // On success the steps run in order: set RESULT_OK on the hosting activity, open
                // the execute-task screen, broadcast LoginEvent, open the VERIFIED page with
                // "from" set to 0, and finally remove this fragment.
                AppContext.getInstance().toastShort(R.string.register_success);
                getActivity().setResult(Activity.RESULT_OK);
                Router.showExecuteTask(getActivity());
                EventBus.getDefault().post(new LoginEvent());

                Bundle bundle = new Bundle();
                bundle.putInt("from", 0);
                Router.showSimpleBack(getActivity(), SimpleBackPage.VERIFIED, bundle);

                getActivity().getSupportFragmentManager().beginTransaction()
                        .remove(RegisterFragment.this).commit();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideDialog();
            }

            @Override
            public void onNext(ApiBaseResult<UserInfo> apiBaseResult) {
                super.onNext(apiBaseResult);
                // When data is null, the user manager is left unchanged, but onCompleted still
                // runs its success steps afterwards.
                if (apiBaseResult.data != null) {
                    apiBaseResult.data.phone = phone;
                    UserManager.getInstance().setLoginUser(apiBaseResult.data);
                }
            }
        };
    }

    // 获取验证码
    private void sendCode(String phone) {

        // The response body is ignored. Only failure is handled: onError stops the countdown that
        // the send-code button started.
        ApiFactory.getAgriApi()
                .getSms(phone)
                .compose(RegisterFragment.this.<Object>bindUntilEvent(FragmentEvent.STOP))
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
                        mTvSendCode.stopCountDown();
                    }
                });

    }

    /**
     * Shows the prompt when no role is chosen and otherwise the label at curIdentityIndex. It is
     * called once from initView and again after each pick in the dialog.
     */
    public void setIdentity() {
        if (curIdentityIndex == -1) {
            mTvSelectIdentity.setText(R.string.select_identity);
        } else {
            mTvSelectIdentity.setText(identityArr[curIdentityIndex]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @Bind fields from the root view returned by the base class.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, so they stay null until the next onCreateView binds them again.
        ButterKnife.unbind(this);
    }
}
