/*
 * Shows the account-management screen: verification state, password change and logout, plus a
 * membership panel for Chinese-language users with points, expiry, a level icon and a progress bar
 * toward the next time threshold. initView wires click handlers to router pages and hides every
 * membership section. It then calls initProtectionPlan, which reads the cached login info and
 * reveals either the member or the non-member layout. onResume refreshes user info and redraws the
 * time bar, and EventBus events delivered on the main thread re-run the membership and
 * verification setup. The host must be a SimpleBackActivity, whose toolbar and edit button the
 * fragment recolors and reuses.
 */
package com.nortetor.agriculture.ui.usercenter.fragment.usercenter;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.ExIntegralSuccessEvent;
import com.nortetor.agriculture.event.LogoutEvent;
import com.nortetor.agriculture.event.RefreshMemberEvent;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.router.SimpleBackPage;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.SimpleBackActivity;
import com.nortetor.agriculture.ui.base.BaseAgriFragment;
import com.nortetor.agriculture.util.LanguageUtil;
import com.nortetor.appbase.component.dialog.UniDialog;
import com.nortetor.appbase.component.statusbar.StatusBarCompat;
import com.nortetor.appbase.util.DensityUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserManagerFragment extends BaseAgriFragment {

    @Bind(R.id.ll_modify_pwd)
    LinearLayout mLlModifyPwd;
    @Bind(R.id.ll_logout)
    LinearLayout mLlLogout;
    @Bind(R.id.ll_verified)
    LinearLayout verifiedLL;
    @Bind(R.id.fum_tv_verified_state)
    TextView verifiedStateTV;
    @Bind(R.id.fum_ll_exchange)
    LinearLayout exchangeLL;
    @Bind(R.id.fum_ll_buy_again)
    LinearLayout buyAgain;
    @Bind(R.id.fum_ll_record)
    LinearLayout recordLL;
    @Bind(R.id.fum_rl_level_time)
    RelativeLayout levelTimeRL;
    @Bind(R.id.fum_tv_cur_level_time)
    TextView curLevelTimeTV;
    @Bind(R.id.fum_v_cur_level_progress)
    View curLevelProV;
    @Bind(R.id.fun_rl_vip_adv)
    RelativeLayout vipAdvRL;
    @Bind(R.id.dialog_tv_know)
    TextView knowProtectionPlanTV;
    @Bind(R.id.fum_ll_protection_plan_info)
    LinearLayout protectionPlanInfoLL;
    @Bind(R.id.fum_tv_integral)
    TextView integralTV;
    @Bind(R.id.fum_ll_myintegral)
    LinearLayout myIntegralLL;
    @Bind(R.id.fum_tv_vip_name)
    TextView vipNameTV;
    @Bind(R.id.fum_tv_expiratdate)
    TextView exporatDateTV;
    @Bind(R.id.fum_ll_protection_plan_exchange)
    LinearLayout protectionPlanExchangeLL;
    @Bind(R.id.fum_iv_level_icon)
    ImageView levelIconIV;

    /**
     * Set by initProtectionPlan. initVip reads it and relies on it and its member being non-null.
     */
    UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_manager;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppContext.getInstance().getAnalyticsFeature().setScreenName("\u4e2a\u4eba\u4e2d\u5fc3.\u8d26\u53f7\u7ba1\u7406");
        // The orientation is requested only when it differs, so an activity already in portrait is
        // left alone.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // setCurLevelTime reads login info from CacheManager, not from the result of this call.
        UserManager.getInstance().refreshUserInfo();
        setCurLevelTime();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mLlModifyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.getInstance().getAnalyticsFeature().sendEvent("\u4e2a\u4eba\u4e2d\u5fc3.\u8d26\u53f7\u7ba1\u7406.\u4fee\u6539\u5bc6\u7801");
                Router.showSimpleBack(getActivity(), SimpleBackPage.MODIFY_PWD);
            }
        });
        mLlLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm handler calls logout() and posts LogoutEvent only after it returns.
                // The cancel handler is empty because a dialog button already dismisses the
                // dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.is_logout);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserManager.getInstance().logout();
                            EventBus.getDefault().post(new LogoutEvent());
                        }
                    });

                builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();

            }
        });
        // Reads getLoginUser() directly and stores the current verification state inside
        // verifiedLL's click listener.
        setValidateState();
        knowProtectionPlanTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showMemberMain(getActivity());
            }
        });

        exchangeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getContext(), SimpleBackPage.EXCINTEGRAL);
            }
        });

        myIntegralLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(), SimpleBackPage.INTEGRAL_RECORD);
            }
        });

        buyAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showMemberMain(getActivity());
            }
        });

        recordLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.showSimpleBack(getActivity(), SimpleBackPage.BUY_RECORD);
            }
        });

        // Because every membership section is hidden first, the sections stay hidden when
        // initProtectionPlan changes nothing, which happens when the language is not Chinese or no
        // login info is cached.
        hideProtectionPlan();
        initProtectionPlan();
    }

    /**
     * 初始化守护计划
     */
    public  void initProtectionPlan(){
        // Outside a Chinese UI language nothing here runs, so userInfo keeps whatever value it
        // had.
        if(LanguageUtil.isZh(getContext())){
            userInfo = CacheManager.getInstace().getLoginInfo();
            if (userInfo != null) {
                // A login without a member object gets the advertisement layout, and one with a
                // member gets the full panel.
                if (userInfo.getMember() == null) {
                    initNotVip();
                } else {
                    initVip();
                }
            }
        }

    }

    public void  initVip(){
        vipAdvRL.setVisibility(View.GONE);
        levelTimeRL.setVisibility(View.VISIBLE);
        // The cast requires the host activity to be a SimpleBackActivity.
        Toolbar toolbar = ((SimpleBackActivity)getActivity()).getMToolbar();
        StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor("#6B5F4B"));
        toolbar.setBackgroundColor(Color.parseColor("#6B5F4B"));
        protectionPlanInfoLL.setBackgroundColor(Color.parseColor("#6B5F4B"));
        protectionPlanExchangeLL.setVisibility(View.VISIBLE);
        protectionPlanInfoLL.setVisibility(View.VISIBLE);

        // Reuses the host's edit button as a level-rules button. Setting the listener replaces the
        // previous one, so repeated refreshes leave a single handler.
        Button levelDetailBtn = ((SimpleBackActivity) getActivity()).getEditBtn();
        levelDetailBtn.setText(getString(R.string.level_rules));
        levelDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevelRulesDialog();

            }
        });
        levelDetailBtn.setVisibility(View.VISIBLE);

        // The concatenation turns the point value into a String, so setText shows the number
        // instead of treating an int as a string resource id.
        integralTV.setText(userInfo.getMember().getPoint()+"");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        // The expiry value is passed to new Date(long), so it is read as epoch milliseconds.
        String date = formatter.format(new Date(userInfo.getMember().getExpiratDate()));
        // A valid flag of 0 replaces the date with a fixed expired message. Any other value shows
        // the date through the exporatdate format string.
        if(userInfo.getMember().getValid() == 0){
            exporatDateTV.setText("套餐已过期");
        }else{
            exporatDateTV.setText(String.format(getString(R.string.exporatdate),date));
        }
        vipNameTV.setText(userInfo.name);
        setLevelIcon(userInfo.level);
    }

    /**
     * Levels 1 to 10 each get their own icon. Only level 1 and the default branch also reapply the
     * same fixed color that initVip sets on the status bar, toolbar and info panel.
     */
    public void setLevelIcon(int level){
        Toolbar toolbar = ((SimpleBackActivity)getActivity()).getMToolbar();
        switch (level){
            case 1:
                levelIconIV.setImageResource(R.mipmap.ic_vip_lv1);
                StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor("#6B5F4B"));
                toolbar.setBackgroundColor(Color.parseColor("#6B5F4B"));
                protectionPlanInfoLL.setBackgroundColor(Color.parseColor("#6B5F4B"));
                break;
            case 2:
                levelIconIV.setImageResource(R.mipmap.ic_vip_lv2);
                break;
            case 3:
                levelIconIV.setImageResource(R.mipmap.ic_vip_lv3);
                break;
            case 4:
                levelIconIV.setImageResource(R.mipmap.ic_vip_lv4);
                break;
            case 5:
                levelIconIV.setImageResource(R.mipmap.ic_vip_lv5);
                break;
            case 6:
                levelIconIV.setImageResource(R.mipmap.ic_vip_lv6);
                break;
            case 7:
                levelIconIV.setImageResource(R.mipmap.ic_vip_lv7);
                break;
            case 8:
                levelIconIV.setImageResource(R.mipmap.ic_vip_lv8);
                break;
            case 9:
                levelIconIV.setImageResource(R.mipmap.ic_vip_lv9);
                break;
            case 10:
                levelIconIV.setImageResource(R.mipmap.ic_vip_lv10);
                break;
            // Any level outside 1 to 10, such as 0 or 11, is shown like level 1.
            default:
                levelIconIV.setImageResource(R.mipmap.ic_vip_lv1);
                StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor("#6B5F4B"));
                toolbar.setBackgroundColor(Color.parseColor("#6B5F4B"));
                protectionPlanInfoLL.setBackgroundColor(Color.parseColor("#6B5F4B"));
        }
    }

    /**
     * Shows the advertisement and the level-time bar while hiding the member info and exchange
     * sections.
     */
    public  void initNotVip(){
        vipAdvRL.setVisibility(View.VISIBLE);

        Toolbar toolbar = ((SimpleBackActivity)getActivity()).getMToolbar();
        StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor("#6B5F4B"));
        toolbar.setBackgroundColor(Color.parseColor("#6B5F4B"));

        protectionPlanExchangeLL.setVisibility(View.GONE);
        protectionPlanInfoLL.setVisibility(View.GONE);
        levelTimeRL.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all four membership sections. This is the starting state before initProtectionPlan
     * decides what to show.
     */
    public void hideProtectionPlan(){
        vipAdvRL.setVisibility(View.GONE);
        protectionPlanInfoLL.setVisibility(View.GONE);
        protectionPlanExchangeLL.setVisibility(View.GONE);
        levelTimeRL.setVisibility(View.GONE);
    }

    /**
     * validated values 0 to 3 each map to a status text and color. Any other value leaves the
     * previous text and color in place.
     */
    void setValidateState(){
        final int validated = UserManager.getInstance().getLoginUser().getValidated();
        if (validated==0){
            verifiedStateTV.setText(getString(R.string.not_reviewed));
            verifiedStateTV.setTextColor(getResources().getColor(R.color.red));
        }else if (validated==1){
            verifiedStateTV.setText(getString(R.string.pending_review));
            verifiedStateTV.setTextColor(getResources().getColor(R.color.red));
        }else if (validated==2){
            verifiedStateTV.setText(getString(R.string.audit_passed));
            verifiedStateTV.setTextColor(getResources().getColor(R.color.app_colorPrimary));
        }else if (validated==3){
            verifiedStateTV.setText(getString(R.string.audit_failed));
            verifiedStateTV.setTextColor(getResources().getColor(R.color.red));
        }

        // validated is captured as a final local, so the page opened by a click receives the state
        // read when this method last ran. RefreshMemberEvent re-runs the method, which replaces
        // the listener.
        verifiedLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle budle = new Bundle();
                budle.putInt("from",1);
                budle.putInt("state",validated);
                Router.showSimpleBack(getActivity(), SimpleBackPage.VERIFIED,budle);
            }
        });
    }

    /**
     * 显示等级规则Dialog
     */
    private void showLevelRulesDialog(){
        // The close icon is looked up inside the dialog's own layout. The dialog is not kept in a
        // field, so each tap on the level-rules button builds a new one.
        final UniDialog uniDialog = new UniDialog(getContext(), R.layout.dialog_level_rules);
        uniDialog.getViewById(R.id.dialog_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uniDialog.dismiss();
            }
        });
        uniDialog.show();
    }

    /**
     * Writes the label at once, then posts the sizing to the label's queue so it runs after
     * layout, when levelTimeRL and the label report real widths.
     */
    public void setCurLevelTime(){
        UserInfo loginInfo = CacheManager.getInstace().getLoginInfo();
        // Without cached login info, neither the label nor the bar is updated.
        if (loginInfo == null) {
            return;
        }
        float curTime = loginInfo.totalTime;
        float totalTime = getCurLevelTime(curTime);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补
        // Values above 1 are truncated to whole numbers, e.g. 3.7 against 5 shows 3/5. Values up
        // to 1 keep two decimals, e.g. 0.3 shows 0.30/0.50 and exactly 1 shows 1.00/2.00.
        if(curTime > 1){
            curLevelTimeTV.setText((int)curTime + "/" + (int)totalTime);
        }else{
            curLevelTimeTV.setText(decimalFormat.format(curTime) + "/" + decimalFormat.format(totalTime));
        }


        curLevelTimeTV.post(new Runnable() {
            @Override
            public void run() {
                // Reads the cache again rather than reusing the outer values, so the bar reflects
                // the login info present when the Runnable runs.
                UserInfo loginInfo = CacheManager.getInstace().getLoginInfo();
                if (loginInfo == null) {
                    return;
                }
                float curTime = loginInfo.totalTime;
                float totalTime = getCurLevelTime(curTime);
                ViewGroup.LayoutParams lp = curLevelProV.getLayoutParams();

                // The fraction is capped at 1 so the bar never exceeds its container. This matters
                // at 1000 or more, where the threshold stays 1000, e.g. 1500 gives 1.5 and is cut
                // to 1.
                float p = (float)curTime / (float)totalTime;
                if(p > 1){
                    p = 1;
                }
                // e.g. 3 against a threshold of 5 in a 500-pixel container gives a 300-pixel bar.
                lp.width = (int)(levelTimeRL.getWidth() * p);
                curLevelProV.setLayoutParams(lp);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)curLevelTimeTV.getLayoutParams();
                // Centers the label on the bar's end: a 300-pixel bar and an 80-pixel label give
                // 300 - 40 = 260. Near the left edge the margin clamps to 0. When half the label
                // would pass the right edge, e.g. a 480-pixel bar in 500 pixels, the label is
                // pinned at 500 - 80 = 420.
                int leftMargin = (int)(lp.width - curLevelTimeTV.getWidth() / 2.0);
                if(leftMargin < 0){
                    leftMargin = 0;
                }else if (lp.width + curLevelTimeTV.getWidth() / 2.0 > levelTimeRL.getWidth()){
                   leftMargin = levelTimeRL.getWidth()-curLevelTimeTV.getWidth();
                }
                // The left margin positions the label, and the bottom margin is a fixed 5 dp
                // converted to pixels.
                params.setMargins(leftMargin,0,0,DensityUtil.dip2px(getContext(),5));
                curLevelTimeTV.setLayoutParams(params);
            }
        });
    }

    /**
     * Returns the next step above curTime from 0.5, 2, 5, 10, 20, 50, 100, 200, 500 and 1000. Each
     * test is strictly less-than, so 3 gives 5 and exactly 2 also gives 5. Anything at or above
     * 500 gives 1000, and negative values give 0.5.
     */
    public float getCurLevelTime(float curTime){
        float totalTime = 2;
        if(curTime < 0.5){
            totalTime = 0.5f;
        }else if(curTime < 2){
            totalTime = 2;
        }else if (curTime < 5){
            totalTime = 5;
        }else if(curTime < 10){
            totalTime = 10;
        }else if(curTime < 20){
            totalTime = 20;
        }else if(curTime < 50 ){
            totalTime = 50;
        }else if(curTime < 100){
            totalTime = 100;
        }else if(curTime < 200){
            totalTime = 200;
        }else if(curTime < 500){
            totalTime = 500;
        }else if(curTime < 1000){
            totalTime = 1000;
        }else{
            totalTime = 1000;
        }
        return totalTime;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. While registered, EventBus calls the two
        // onEventMainThread handlers on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only asks UserManager to refresh membership and does not touch the views itself.
     */
    public void onEventMainThread(ExIntegralSuccessEvent exIntegralSuccessEvent){
        UserManager.getInstance().refreshMember();
    }

    /**
     * Re-runs membership and verification setup from current cached data. It does not call
     * hideProtectionPlan, so sections shown earlier stay visible unless the new branch hides them.
     */
    public void onEventMainThread(RefreshMemberEvent refreshMemberEvent){
        initProtectionPlan();
        setValidateState();
    }
}
