/*
 * Runs the sign-in screen by phone and password or by WeChat. A phone login calls signin, and its
 * subscriber saves the returned user and opens the main screen; when the user has no role yet, it
 * instead shows a dialog whose OK button calls setRole before doing the same. WeChat login starts
 * authorization through PlatformAuthorizeUserInfoManager. A map delivered to onEventMainThread is
 * copied into hashMap, and checkBindWechat checks its unionid, logging in on success and opening
 * the bind screen with that map on error. showH5Page, read from the arguments, chooses the
 * main-screen route after a login.
 */
package com.nortetor.agriculture.ui.usercenter.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.model.BaseResult;
import com.nortetor.agriculture.model.SerMap;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.share.manager.PlatformAuthorizeUserInfoManager;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.appbase.component.dialog.UniDialog;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户登录
 */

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
     * Created on the first WeChat tap and reused for later taps.
     */
    private PlatformAuthorizeUserInfoManager authorizeUserInfoManager = null;
    private Platform platform = null;
    /**
     * Holds the last non-empty map given to onEventMainThread; checkBindWechat reads its unionid
     * and, on failure, passes the whole map on to the bind screen.
     */
    private HashMap<String, Object> hashMap = new HashMap<>();
    /**
     * Comes from the 'h5' argument. When true, a login opens the main screen with
     * Router.showMain(activity), otherwise with showMain(activity, true), and the register screen
     * receives the flag too.
     */
    private boolean showH5Page = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    /**
     * Use this factory, because initView reads the 'h5' argument and getArguments() is null for a
     * fragment created without arguments.
     */
    public static LoginFragment newInstance(boolean showH5Page) {
        LoginFragment loginFragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("h5", showH5Page);
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        showH5Page = getArguments().getBoolean("h5", false);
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
                Router.showRegister(getActivity(), showH5Page);
            }
        });
        tvWeiXinLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByWeiXin();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        platform = ShareSDK.getPlatform(Wechat.NAME);
    }

    private void login() {
        // Only the phone is trimmed and the password is sent as typed, so a password made only of
        // spaces passes the empty check.
        String phone = mEtPhoneNo.getText().toString().trim();
        String pwd = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            AppContext.toastShort(R.string.please_input_phone_or_email);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            AppContext.toastShort(R.string.please_input_password);
            return;
        }
        // The request is dropped once the fragment reaches STOP, so no login callback runs after
        // that; subscribeOn and observeOn put the network call on the io scheduler and the result
        // handling on the main thread.
        ApiFactory.getAgriApi().signin(phone, pwd, 3)
                .compose(this.<BaseResult<UserInfo>>bindUntilEvent(FragmentEvent.STOP))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getLoginSubscriber(phone));
    }

    /**
     * The typed phone is captured because the user returned by signin is stored with that phone
     * written into it. The progress dialog is shown on start and hidden on completion or error.
     */
    private BaseSubscriber getLoginSubscriber(final String phone) {
        return new BaseSubscriber<BaseResult<UserInfo>>() {
            @Override
            public void onStart() {
                super.onStart();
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
            public void onNext(BaseResult<UserInfo> userInfoBaseResult) {
                super.onNext(userInfoBaseResult);
                // A result with null data does nothing further, so the user stays on this screen
                // with no message from this code.
                if (userInfoBaseResult.data != null) {
                    userInfoBaseResult.data.phone = phone;
                    final UserInfo userInfo = userInfoBaseResult.data;
                    if (userInfo != null && userInfo.role == 0) {
                        //未设置角色时需要先确定角色
                        showComfirmRoleDialog(userInfo);
                    } else {
                        // Any other role is treated as complete: the user is saved, the caller
                        // gets RESULT_OK, the main screen opens and this activity finishes.
                        UserManager.getInstance().setLoginUser(userInfo);
                        AppContext.toastShort(R.string.login_success);
                        getActivity().setResult(Activity.RESULT_OK);
                        if (showH5Page) {
                            Router.showMain(getActivity());
                        } else {
                            Router.showMain(getActivity(), true);
                        }
                        getActivity().finish();
                    }

                }
            }
        };
    }

    /**
     * Kept as a field so the cancel button and setRole's callbacks can dismiss it.
     */
    UniDialog comfirmRoleDialog;

    /**
     * The dialog is made non-cancelable. The chosen item is tracked only by textView1's tag, which
     * starts as 'true'; the first item sets it to 'true' and the second sets it to 'false', and
     * each item also moves the check drawable onto itself. OK then sends role 1 for 'true' and
     * role 2 otherwise, so opening the dialog and pressing OK at once sends 1.
     */
    private void showComfirmRoleDialog(final UserInfo userInfo) {
        comfirmRoleDialog = new UniDialog(getContext(), R.layout.fl_dialog_character_choose);
        comfirmRoleDialog.setCancelable(false);
        final TextView textView1 = (TextView) comfirmRoleDialog.getViewById(R.id.dialog_item_1);
        textView1.setTag("true");
        final TextView textView2 = (TextView) comfirmRoleDialog.getViewById(R.id.dialog_item_2);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof TextView) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.dialog_fc_iv_select);
                    // setCompoundDrawables draws nothing without bounds, so the bounds are set to
                    // the drawable's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView1.setCompoundDrawables(null, null, drawable, null);
                    textView1.setTag("true");

                    textView2.setCompoundDrawables(null, null, null, null);
                }

            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof TextView) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.dialog_fc_iv_select);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView2.setCompoundDrawables(null, null, drawable, null);

                    textView1.setCompoundDrawables(null, null, null, null);
                    textView1.setTag("false");
                }

            }
        });

        comfirmRoleDialog.getViewById(R.id.dialog_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the stored login user and closes the dialog, which leaves the user
                // on this screen with no role set.
                UserManager.getInstance().setLoginUser(null);
                comfirmRoleDialog.dismiss();
            }
        });

        comfirmRoleDialog.getViewById(R.id.dialog_tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textView1.getTag().equals("true"))
                    setRole(userInfo, 1);
                else setRole(userInfo, 2);
            }
        });

        comfirmRoleDialog.show();
    }

    /**
     * Sends the chosen role with the token from the login result. Every result closes the role
     * dialog first. With data, the returned role is copied into the original UserInfo, which is
     * then saved as the login user before RESULT_OK is set and the main screen opens. With a null
     * result or null data, only a failure toast follows.
     */
    private void setRole(final UserInfo userInfo, int role) {
        ApiFactory.getAgriApi().setRole(userInfo.token, role).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseSubscriber<BaseResult<UserInfo>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showDialog();
                    }

                    @Override
                    public void onNext(BaseResult<UserInfo> userInfoBaseResult) {
                        super.onNext(userInfoBaseResult);
                        hideDialog();
                        if (comfirmRoleDialog != null)
                            comfirmRoleDialog.dismiss();
                        if (userInfoBaseResult != null && userInfoBaseResult.data != null) {
                            userInfo.role = userInfoBaseResult.data.role;
                            UserManager.getInstance().setLoginUser(userInfo);
                            AppContext.toastShort(R.string.set_success);
                            // This request is not bound to the fragment's lifecycle and may finish
                            // after the fragment is detached, so the activity is checked for null
                            // before use.
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                Router.showMain(getActivity());
                                getActivity().finish();
                            }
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

    private void loginByWeiXin() {
        if (authorizeUserInfoManager == null) {
            authorizeUserInfoManager = new PlatformAuthorizeUserInfoManager(getActivity());
        }
        authorizeUserInfoManager.WeiXinAuthorize();
    }

    /**
     * Ignores null or empty maps; otherwise hashMap's contents are replaced by the new entries
     * before checkBindWechat runs, so the check always uses the latest authorization.
     */
    public void onEventMainThread(HashMap<String, Object> hashMap) {
        if (hashMap != null && hashMap.isEmpty() == false) {
            this.hashMap.clear();
            this.hashMap.putAll(hashMap);
            checkBindWechat();
        }
    }

    private void checkBindWechat() {
        // The unionid entry is cast to String, so an entry of another type would throw here.
        String unionid = (String) hashMap.get("unionid");
        ApiFactory.getAgriApi().checkBindWechat(unionid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<BaseResult<UserInfo>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showDialog();
                    }

                    @Override
                    public void onNext(BaseResult<UserInfo> resule) {
                        super.onNext(resule);
                        hideDialog();
                        // A bound account answers with its user, saved as after a phone login.
                        if (resule.data != null) {
                            UserManager.getInstance().setLoginUser(resule.data);
                            AppContext.toastShort(R.string.login_success);
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                if (showH5Page) {
                                    Router.showMain(getActivity());
                                } else {
                                    Router.showMain(getActivity(), true);
                                }
                                getActivity().finish();
                            }
                        }
                    }

                    // Any error, not only a missing binding, sends the user to the bind screen,
                    // with hashMap wrapped in a SerMap under the 'wechat' key.
                    @Override
                    public void onError(Throwable e) {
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
}
