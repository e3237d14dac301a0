/*
 * Holds the signed-in user and keeps the cached copy in step with the server. The login state
 * lives in CacheManager: getLoginUser and isLogin read it, and setLoginUser merges a new user with
 * the cached one before writing it back and setting the user id on TXGCloud. refreshUserInfo
 * fetches the profile, and its subscriber stores the result through setLoginUser. When the vip
 * module flag is set, it then chains refreshMember, which updates the cached member and posts
 * RefreshMemberEvent. The two show methods add the login or register fragment to a container
 * unless one is already attached.
 */
package com.nortetor.agriculture.service;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.event.RefreshMemberEvent;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.Member;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.ui.usercenter.fragment.account.LoginFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.account.RegisterFragment;
import com.nortetor.cloud.api.TXGCloud;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserManager {
    /**
     * 唯一实例
     */
    private static UserManager instance;
    public UserInfo mUserInfo;
    private UserManager(){
    }

    public static UserManager getInstance(){
        if(instance==null){
            instance=new UserManager();
        }
        return instance;
    }

    /**
     * 展示LoginFragment
     * @param activity
     * @param containId
     */
    public void showLoginPage(FragmentActivity activity, int containId){
        // A null activity makes this do nothing. The scan returns at the first LoginFragment, so
        // repeated calls do not stack duplicate pages. commitAllowingStateLoss lets the add go
        // through even after the activity has saved its state.
        if (activity != null) {
            List<Fragment> fList = activity.getSupportFragmentManager().getFragments();//当前activity宿主下所有的fragment
            for (Fragment fragment : fList) {
                if (fragment instanceof LoginFragment) {//如果该fragment在宿主的集里，那么return
                    return;
                }
            }
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(containId, new LoginFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 展示RegisterFragment
     * @param activity
     * @param containId
     */
    public void showRegisterPage(FragmentActivity activity, int containId){
        // Uses the same duplicate check and commit as showLoginPage, keyed on RegisterFragment.
        if (activity != null) {
            List<Fragment> fList = activity.getSupportFragmentManager().getFragments();//当前activity宿主下所有的fragment
            for (Fragment fragment : fList) {
                if (fragment instanceof RegisterFragment) {//如果该fragment在宿主的集里，那么return
                    return;
                }
            }
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(containId, new RegisterFragment())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * 获取登录的用户信息
     * @return
     */
    public UserInfo getLoginUser(){
        return CacheManager.getInstace().getLoginInfo();
    }

    /**
     * 保存登录的用户信息
     * @param user
     */
    public  void setLoginUser(UserInfo user){
        // Merge rules, in order: a user without member info inherits the cached member. A blank
        // phone is filled first from email and then from mobile, so mobile wins when both are set;
        // for example, email E and mobile M give phone M.
        UserInfo userInfo=CacheManager.getInstace().getLoginInfo();
        if(user!=null&&user.getMember()==null&&userInfo!=null){
            user.setMember(userInfo.getMember());
        }
        if(user!=null&&TextUtils.isEmpty(user.phone)){
            if(!TextUtils.isEmpty(user.email)){
                user.phone=user.email;
            }
            if(!TextUtils.isEmpty(user.mobile)){
                user.phone=user.mobile;
            }
        }
        // A null user is passed to the cache as is. A user that has a token is stored, and its id
        // is set on TXGCloud after getCloud is called on the SDK manager.
        if(user==null||!TextUtils.isEmpty(user.token)) {
            CacheManager.getInstace().setLoginInfo(user);
            if(user != null){
                TXGSdkManager.getInstance().getCloud();
                TXGCloud.SetUserId(user.getId());
            }
        }else{
            // A user without a token borrows the cached token and is then stored. If no user is
            // cached, nothing is written, so a tokenless user is discarded.
            if(TextUtils.isEmpty(user.token)&&userInfo!=null){
                user.token=userInfo.token;
                CacheManager.getInstace().setLoginInfo(user);
                TXGSdkManager.getInstance().getCloud();
                TXGCloud.SetUserId(user.getId());
            }
        }
    }

    /**
     * 是否登录
     * @return
     */
    public  boolean isLogin(){
        // Logged in means only that the cache returns a user; the token is not checked here.
        return getLoginUser() != null;
    }

    /**
     * 退出登录
     */
    public void logout(){
        // Call only when a user is logged in, because the token is read from getLoginUser without
        // a null check. The server call is fire-and-forget, and the local login is cleared at once
        // without waiting for the reply.
        String token=getLoginUser().token;
        ApiFactory.getAgriApi().logout(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber());
        setLoginUser(null);
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo(){
        if(getLoginUser()!=null) {
            // Skips the request when there is no user or the user has no id.
            if(!TextUtils.isEmpty(getLoginUser().getId())) {
                ApiFactory.getAgriApi().getUserInfo(getLoginUser().getId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(getUserInfoSubscriber());
            }
        }
    }
    /**
     * 获取用户信息回调
     * @return
     */
    private BaseSubscriber getUserInfoSubscriber() {
        return new BaseSubscriber<ApiBaseResult<UserInfo>>(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(ApiBaseResult<UserInfo> apiBaseResult) {
                super.onNext(apiBaseResult);
                if(apiBaseResult.data!=null){
                    UserInfo userInfo=CacheManager.getInstace().getLoginInfo();
                    // The cached member is copied onto the fresh profile so member info survives
                    // until refreshMember replaces it.
                    if(userInfo!=null&&userInfo.getMember()!=null){
                        apiBaseResult.data.setMember(userInfo.getMember());
                    }
                    UserManager.getInstance().setLoginUser(apiBaseResult.data);
                }
                // This runs after every reply when the vip flag is on, including replies whose
                // data was null.
                if(AppContext.getResBoolean(R.bool.module_ability_vip)) {
                    refreshMember();
                }
            }
        };
    }

    /**
     * 刷新vip
     */
    public void refreshMember() {
        ApiFactory.getAgriApi().getMemberInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiBaseResult<Member>>(){
                    @Override
                    public void onError(Throwable e) {
                        // The event is posted on failure as well, so listeners hear back whether
                        // or not the fetch succeeded; super.onError is not called.
                        EventBus.getDefault().post(new RefreshMemberEvent());
                    }

                    @Override
                    public void onNext(ApiBaseResult<Member> memberApiBaseResult) {
                        super.onNext(memberApiBaseResult);
                        UserInfo userInfo=CacheManager.getInstace().getLoginInfo();
                        // Without a cached user the member reply is dropped and no event is
                        // posted.
                        if(userInfo!=null) {
                            userInfo.setMember(memberApiBaseResult.data);
                            UserManager.getInstance().setLoginUser(userInfo);
                            EventBus.getDefault().post(new RefreshMemberEvent());
                        }
                    }
                });
    }
}
