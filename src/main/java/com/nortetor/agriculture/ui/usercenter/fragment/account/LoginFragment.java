/*
 * Runs the login screen: sign-in with phone or email and a password, sign-in through WeChat, and
 * links to password recovery and registration. Phone sign-in goes from login to the signin request
 * to getLoginSubscriber, which saves the user; when the server returns role 0, it first asks for a
 * role through showComfirmRoleDialog and setRole. WeChat sign-in starts authorization in
 * loginByWeiXin, and a HashMap that later arrives on the EventBus is copied into hashMap and
 * checked by checkBindWechat. That check either logs the user in or opens the bind-WeChat screen.
 * Each successful path posts a LoginEvent, which this fragment also receives and answers by
 * removing itself.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.LoginEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.SerMap;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.share.manager.PlatformAuthorizeUserInfoManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.appbase.component.dialog.UniDialog;
import com.trello.rxlifecycle.android.FragmentEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginFragment extends BaseAgriFragment {

    @Bind(R.id.et_phone_no)
    EditText mEtPhoneNo;

    @Bind(R.id.et_password)
    EditText mEtPassword;

    @Bind(R.id.tv_forget_pwd)
    TextView mTvForgetPwd;

    @Bind(R.id.btn_login)
    Button mBtnLogin;

    @Bind(R.id.tv_register)
    TextView mTvRegister;

    @Bind(R.id.tv_weixin)
    TextView tvWeiXinLogin;
    /**
     * Kept in a field so that setRole's callbacks can dismiss it; only showComfirmRoleDialog
     * assigns it, so it stays null until a role-0 login.
     */
    UniDialog comfirmRoleDialog;
    @Bind(R.id.iv_show_pas)
    ImageView mIvShowPas;

	/**
	 * Created on the first WeChat tap and reused on later taps.
	 */
	private PlatformAuthorizeUserInfoManager authorizeUserInfoManager = null;
	private Platform platform = null;
	/**
	 * Holds the latest non-empty authorization map. checkBindWechat reads its "unionid" and, on
	 * error, passes the whole map to the bind screen.
	 */
	private HashMap<String, Object> hashMap = new HashMap<>();
	/**
	 * Read from the "h5" argument in initView, and false when no arguments were set.
	 */
	private boolean showH5Page = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    /**
     * Stores the flag under the "h5" key that initView reads back; a fragment created with the
     * plain constructor gets false.
     */
    public static LoginFragment newInstance(boolean show) {
        LoginFragment instance = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("h5", show);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
	    // Arguments are null when the fragment was not created through newInstance.
	    if (getArguments() != null) {
		    showH5Page = getArguments().getBoolean("h5", false);
	    }

        mTvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showForgetPwd(getActivity());
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens registration inside the host activity's R.id.login_fragmentContainer view
                // through UserManager.
                UserManager.getInstance().showRegisterPage(getActivity(), R.id.login_fragmentContainer);
            }
        });
	    tvWeiXinLogin.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    loginByWeiXin();
		    }
	    });
        // The tag records the toggle state: "hide" means masked. The click handler flips it
        // between "hide" and "show" and swaps the icon to match.
        mIvShowPas.setTag("hide");
        mIvShowPas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty password field the tap does nothing, so the tag and the icon keep
                // their current state.
                if (mEtPassword.length() > 0) {
                    if (mIvShowPas.getTag().equals("hide")) {
                        mEtPassword.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        // Changing the input type moves the cursor, so it is put back at the end
                        // of the text.
                        mEtPassword.setSelection(mEtPassword.length());
                        mIvShowPas.setImageResource(R.mipmap.icon_visible);
                        mIvShowPas.setTag("show");
                    } else {
                        mEtPassword.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD|EditorInfo.TYPE_CLASS_TEXT);
                        mIvShowPas.setTag("hide");
                        mEtPassword.setSelection(mEtPassword.length());
                        mIvShowPas.setImageResource(R.mipmap.icon_gone);
                        mEtPassword.setSelection(mEtPassword.length());
                    }
                }
            }
        });
    }

	@Override
	public void initData() {
		super.initData();
		platform = ShareSDK.getPlatform(Wechat.NAME);
	}

	private void login() {
        // The phone is trimmed but the password is sent as typed, so spaces in the password count;
        // for example, a phone of "  " trims to "" and fails the first check.
        final String phone = mEtPhoneNo.getText().toString().trim();
        String pwd = mEtPassword.getText().toString();


        if (TextUtils.isEmpty(phone)) {
            AppContext.toastShort(R.string.please_input_phone_or_email);
            return;
        }
        if(TextUtils.isEmpty(pwd)){
            AppContext.toastShort(R.string.please_input_password);
            return;
        }
        // Sends a fixed 3 as signin's third argument. bindUntilEvent(STOP) unsubscribes when the
        // fragment stops, so no callback runs after that. The request runs on the io scheduler and
        // its results arrive on the main thread.
        ApiFactory.getAgriApi().signin(phone, pwd, 3)
                .compose(this.<ApiBaseResult<UserInfo>>bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getLoginSubscriber(phone));
    }

    /**
     * Captures the typed phone so that it overwrites the phone in the user the server returns.
     */
    private BaseSubscriber getLoginSubscriber(final String phone) {
        return new BaseSubscriber<ApiBaseResult<UserInfo>>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog shown here is hidden again in onCompleted or onError.
                showDialog();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                hideDialog();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideDialog();
            }

            @Override
            public void onNext(ApiBaseResult<UserInfo> apiBaseResult) {
                super.onNext(apiBaseResult);
                // A result with null data does nothing beyond BaseSubscriber's own onNext, so no
                // user is saved and no toast appears.
                if (apiBaseResult.data != null) {
                    apiBaseResult.data.phone = phone;
                    UserInfo loginedUser = apiBaseResult.data;
                    // A role of 0 sends the user to the role dialog without saving them; any other
                    // role is saved at once as a finished login.
                    if (loginedUser != null && loginedUser.role == 0) {
                        showComfirmRoleDialog(loginedUser);
                    }else{
                        //保存到本地
                        UserManager.getInstance().setLoginUser(loginedUser);
                        AppContext.toastShort(R.string.login_success);
                        // RESULT_OK tells the calling activity that login succeeded. The
                        // LoginEvent also reaches this fragment, which then removes itself.
                        getActivity().setResult(Activity.RESULT_OK);
                        EventBus.getDefault().post(new LoginEvent());
                    }
                }
            }
        };
    }

    /**
     * Builds a non-cancelable dialog with two choices. textView1's tag holds "true" while the
     * first choice is picked, which is the starting state. OK maps "true" to role 1 and anything
     * else to role 2, and Cancel stores a null login user and closes the dialog.
     */
    private void showComfirmRoleDialog(final UserInfo loginedUser) {
        comfirmRoleDialog = new UniDialog(getContext(), R.layout.fl_dialog_character_choose);
        comfirmRoleDialog.setCancelable(false);
        final TextView textView1 = (TextView) comfirmRoleDialog.getViewById(R.id.dialog_item_1);
        textView1.setTag("true");
        final TextView textView2 = (TextView) comfirmRoleDialog.getViewById(R.id.dialog_item_2);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v instanceof TextView){
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to the drawable's minimum size.
                    Drawable rightSelect = getResources().getDrawable(R.mipmap.dialog_fc_iv_select);
                    rightSelect.setBounds(0, 0, rightSelect.getMinimumWidth(), rightSelect.getMinimumHeight());
                    textView1.setCompoundDrawables(null, null, rightSelect, null);
                    textView1.setTag("true");
                    textView2.setCompoundDrawables(null, null, null, null);
                }
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v instanceof TextView){
                    Drawable rightSelect = getResources().getDrawable(R.mipmap.dialog_fc_iv_select);
                    rightSelect.setBounds(0, 0, rightSelect.getMinimumWidth(), rightSelect.getMinimumHeight());
                    textView2.setCompoundDrawables(null, null, rightSelect, null);
                    textView1.setCompoundDrawables(null, null, null, null);
                    // "false" marks the second choice, so OK will send role 2.
                    textView1.setTag("false");
                }
            }
        });
        comfirmRoleDialog.getViewById(R.id.dialog_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.getInstance().setLoginUser(null);
                comfirmRoleDialog.dismiss();
            }
        });
        comfirmRoleDialog.getViewById(R.id.dialog_tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textView1.getTag().equals("true")) {
                    setRole(loginedUser, 1);
                } else {
                    setRole(loginedUser, 2);
                }
            }
        });

        comfirmRoleDialog.show();
    }

    /**
     * Sends the chosen role with the token from the login response. When data comes back, the
     * server's role is copied into the local user, which is then saved and finished exactly like a
     * normal login. Without data, only a failure toast is shown.
     */
    private void setRole(final UserInfo loginedUser, int role) {
        //角色设置
        ApiFactory.getAgriApi().setRole(loginedUser.token, role).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ApiBaseResult<UserInfo>>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onNext(ApiBaseResult<UserInfo> apiBaseResult) {
                super.onNext(apiBaseResult);
                hideDialog();
                // Both dialogs close before the result is checked, so a failed setting also ends
                // the role choice and the user stays unsaved.
                if (comfirmRoleDialog != null)
                    comfirmRoleDialog.dismiss();
                if (apiBaseResult != null && apiBaseResult.data != null) {
                    loginedUser.role = apiBaseResult.data.role;
                    //保存到本地

                    UserManager.getInstance().setLoginUser(loginedUser);
                    AppContext.toastShort(R.string.set_success);
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                    }
                    EventBus.getDefault().post(new LoginEvent());
                } else {
                    AppContext.toastShort(R.string.set_failed);
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideDialog();
                comfirmRoleDialog.dismiss();
            }
        });
    }

	/**
	 * One manager is reused for the life of the fragment. The outcome is not returned here; it is
	 * expected as a HashMap event in onEventMainThread.
	 */
	private void loginByWeiXin(){
		if (authorizeUserInfoManager == null){
			authorizeUserInfoManager = new PlatformAuthorizeUserInfoManager(getActivity());
		}
		authorizeUserInfoManager.WeiXinAuthorize();
	}



	//接收到微信授权结果,通知
	public void onEventMainThread(HashMap<String, Object> authUserInfo) {
		// EventBus delivers any posted HashMap<String, Object> here on the main thread. Null or
		// empty maps are ignored, and a new map replaces the previous one instead of merging with
		// it.
		if (authUserInfo != null && !authUserInfo.isEmpty()) {
			hashMap.clear();
			hashMap.putAll(authUserInfo);
			checkBindWechat();
		}
	}

	private void checkBindWechat(){
		// The "unionid" value is cast to String; when the key is absent, null is sent to the
		// server.
		final String unionid = (String) hashMap.get("unionid");
		ApiFactory.getAgriApi().checkBindWechat(unionid)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<ApiBaseResult<UserInfo>>() {
					@Override
					public void onStart() {
						super.onStart();
						showDialog();
					}

					@Override
					public void onNext(ApiBaseResult<UserInfo> resule) {
						super.onNext(resule);
						hideDialog();
						// A bound account answers with its user, saved as after a phone login.
						if (resule.data != null) {
							UserManager.getInstance().setLoginUser(resule.data);
							AppContext.toastShort(R.string.login_success);
							if (getActivity() != null) {
								getActivity().setResult(Activity.RESULT_OK);
							}
							EventBus.getDefault().post(new LoginEvent());
						}
					}

					@Override
					public void onError(Throwable e) {
						// Any error leads to the bind screen. The whole authorization map is
						// wrapped in a SerMap so that it can travel in the Bundle as a
						// Serializable under "wechat".
						super.onError(e);
						hideDialog();
						SerMap serMap = new SerMap();
						serMap.setMap(hashMap);

						Bundle bundle = new Bundle();
						bundle.putSerializable("wechat", serMap);
						Router.showBindWechat(getActivity(), bundle);
					}
				});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registering on attach and unregistering on detach keep the HashMap and LoginEvent
		// handlers active only while the fragment has an activity.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(LoginEvent loginEvent) {
		// Any LoginEvent, including the ones this fragment posts, removes the fragment from the
		// activity's support fragment manager.
		FragmentManager manager = getActivity().getSupportFragmentManager();
		manager.beginTransaction().remove(this).commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Fills the @Bind fields through LoginFragment$$ViewBinder.bind, using the view that the
		// base class created.
		ButterKnife.bind(this, view);
		return view;
	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound fields through the binder's unbind once the view is destroyed.
		ButterKnife.unbind(this);
	}
}
