/*
 * Hosts the login screen. On start it reads the optional check flag, may run an automatic update
 * check, and places a LoginFragment built from that flag into fl_container. A LoginEvent opens the
 * main screen and closes this activity.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.account;

import android.content.Intent;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.LoginEvent;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.tupdate.TUpdate;

/**
 * 登录activity
 */

public class LoginActivity extends BaseAgriActivity {

    @Bind(R.id.fl_container)
    FrameLayout mFlContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }


    @Override
    public void initView() {
        Intent intent = getIntent();
        boolean check = false;
        if (intent != null) {
            // A missing extra and a null intent both leave check false.
            check = intent.getBooleanExtra("check", false);
        }
        if (AppContext.getResBoolean(R.bool.module_ability_update)) {
            TUpdate.checkAuto();
        }
        LoginFragment loginFragment = LoginFragment.newInstance(check);
        // commitAllowingStateLoss lets the swap go ahead even after state is saved, though it may
        // then be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, loginFragment).commitAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("登录");
    }

    public  void onEventMainThread(LoginEvent event){
        Router.showMain(this);
        finish();
    }
}
