/*
 * Shows one page, chosen from MainTabs by an integer intent extra. init creates that tab's class
 * as a fragment and puts it in the container view, then sets the action bar title and which
 * toolbar buttons appear for that page. The connect button's label, icon and click action follow
 * the connection state from TXGSdkManager. That state is refreshed in onResume and by connection
 * success and failure events. The filter and charging buttons are driven by the public show and
 * hide methods and by currentDataServiceIndex.
 */
package com.nortetor.agriculture.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.UserInfo;
import com.nortetor.agriculture.router.Router;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.service.SubTaskManager;
import com.nortetor.agriculture.service.UserManager;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.cloud.api.TXGCloud;
import com.nortetor.open.event.ClientConnectionFail;
import com.nortetor.open.event.ClientConnectionSuccess;

import java.lang.ref.WeakReference;

/**
 * A fragment container
 */
public class JumpActivity extends BaseAgriActivity {

    private static final String TAG="FLAG_TAG";
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";

    @Bind(R.id.btn_work) Button mBtnWork;
    @Bind(R.id.btn_connect) Button mBtnConnect;
    @Bind(R.id.btn_filter) ImageView mBtnFilter;
    @Bind(R.id.btn_charging) TextView mBtnCharging;
    @Bind(R.id.btn_create_task) Button mBtnCreateTask;
    @Bind(R.id.action_bar_title) TextView mActionBarTitle;

    private WeakReference<Fragment> mFragment;
    /**
     * Selected data-service sub-page, set through setCurrentDataServiceIndex. When page 2 is
     * configured, 0 keeps the filter and charging buttons hidden and any other value shows them.
     */
    private int currentDataServiceIndex = 0;

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jump;
    }

    @Override
    public void initView() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void initData() {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        Intent data = getIntent();
        if(data == null){
            throw new RuntimeException("you must provide a page info to display");
        }
        // A missing extra defaults to 0, the first MainTabs entry. An index outside the array
        // throws inside the try and is rethrown as IllegalArgumentException naming the value.
        int pageValue = data.getIntExtra(BUNDLE_KEY_PAGE, 0);
        MainTabs[] tabs = MainTabs.values();

        try {
            // newInstance needs the tab class to have an accessible no-argument constructor. A
            // failure there is also turned into IllegalArgumentException.
            Fragment fragment = (Fragment) tabs[pageValue].getClazz().newInstance();
            Bundle bundle = data.getBundleExtra("BUNDLE_KEY_ARGS");
            // 开始事务
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            // 替换掉指定位置
            trans.replace(R.id.container, fragment, TAG);
            // 提交事务
            trans.commit();

            mFragment = new WeakReference<>(fragment);

            changeActionBarTitle(pageValue);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("generate fragment error. by value:" + pageValue);
        }
    }

    private void changeActionBarTitle(int pageIndex){

        // With the task module flag off, every index from 1 up moves up by one: index 1 maps to
        // MainTabs entry 2, index 2 to entry 3, while 0 is unchanged. The adjusted index drives
        // the title, the analytics screen name and the button branches below.
        if(!AppContext.getResBoolean(R.bool.module_ability_task) && pageIndex >= 1){
            pageIndex ++;
        }

        setActionBarTitle(MainTabs.values()[pageIndex].getNameRes());

        String screenName = getString(MainTabs.values()[pageIndex].getNameRes());
        AppContext.getInstance().getAnalyticsFeature().setScreenName(screenName);

        // Page 0 shows only the connect button, whose label and action are set from the current
        // connection state.
        if(pageIndex == 0){
            mBtnWork.setVisibility(View.GONE);
            mBtnConnect.setVisibility(View.VISIBLE);
            mBtnCreateTask.setVisibility(View.GONE);
            mBtnFilter.setVisibility(View.GONE);
            mBtnCharging.setVisibility(View.GONE);

            setConnectStatus(TXGSdkManager.getInstance().hasConnected());

            mBtnWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.showExecuteTask(JumpActivity.this);
                }
            });

        }else if(pageIndex == 1){
            // Page 1 shows only the create-task button, which opens ground selection.
            mBtnWork.setVisibility(View.GONE);
            mBtnConnect.setVisibility(View.GONE);
            mBtnFilter.setVisibility(View.GONE);
            mBtnCharging.setVisibility(View.GONE);
            mBtnCreateTask.setVisibility(View.VISIBLE);
            mBtnCreateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Router.showSelectGround(JumpActivity.this);
                }
            });


        }else if (pageIndex == 2){
            // Page 2 leaves filter and charging visibility to currentDataServiceIndex. Their
            // listeners are installed only through showFilterAndCharging.
            mBtnWork.setVisibility(View.GONE);
            mBtnConnect.setVisibility(View.GONE);
            mBtnCreateTask.setVisibility(View.GONE);
            if (currentDataServiceIndex == 0){
                mBtnFilter.setVisibility(View.GONE);
                mBtnCharging.setVisibility(View.GONE);
            }else {
                mBtnFilter.setVisibility(View.VISIBLE);
                mBtnCharging.setVisibility(View.VISIBLE);
            }
        }else{
            // Any other page hides all five buttons.
            mBtnWork.setVisibility(View.GONE);
            mBtnConnect.setVisibility(View.GONE);
            mBtnCreateTask.setVisibility(View.GONE);
            mBtnFilter.setVisibility(View.GONE);
            mBtnCharging.setVisibility(View.GONE);
        }
    }

    /**
     * The drawable needs explicit bounds from its minimum size because setCompoundDrawables does
     * not size it. Each call replaces the previous click listener, so only the disconnected state
     * logs an analytics event and starts a device scan.
     */
    public void setConnectStatus(boolean isConnected){
        if(isConnected){
            mBtnConnect.setText(R.string.connnected);
            Drawable drawable = this.getResources().getDrawable(R.mipmap.icon_united);
            drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mBtnConnect.setCompoundDrawables(drawable,null,null,null);
            mBtnConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } else{
            mBtnConnect.setText(R.string.click_connect);
            Drawable drawable= this.getResources().getDrawable(R.mipmap.icon_ununited);
            drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mBtnConnect.setCompoundDrawables(drawable, null,null,null);
            mBtnConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppContext.getInstance().getAnalyticsFeature().sendEvent("作业地块.列表.点击连接");

                    showScanDeviceList(2);
                }
            });
        }
    }


    /**
     * Success and failure events switch the button directly without asking the SDK for its state.
     */
    @Override
    public void onEventMainThread(ClientConnectionSuccess event) {
        setConnectStatus(true);
    }

    @Override
    public void onEventMainThread(ClientConnectionFail clientConnectionFail) {
        setConnectStatus(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The connection state is read again each time the activity resumes, separately from the
        // events above.
        setConnectStatus(TXGSdkManager.getInstance().hasConnected());

        //终止所有子任务
        SubTaskManager.getInstance().releaseAllSubTask();
        // With no logged-in user the cloud user id is left untouched. Otherwise getCloud is
        // called, its result unused, before the id is set.
        UserInfo user = UserManager.getInstance().getLoginUser();
        if(user != null){
            TXGSdkManager.getInstance().getCloud();
            TXGCloud.SetUserId(user.getId());
        }
    }

    /**
     * Only visibility changes here; the click listeners stay attached.
     */
    public void hideFilterAndCharging(){
        mBtnFilter.setVisibility(View.GONE);
        mBtnCharging.setVisibility(View.GONE);
    }

    /**
     * Public so the hosted page can show these buttons. Each call installs new click listeners,
     * replacing any earlier ones.
     */
    public void showFilterAndCharging(View.OnClickListener clickFilterListener, View.OnClickListener clickChargingListener){
        mBtnFilter.setVisibility(View.VISIBLE);
        mBtnFilter.setOnClickListener(clickFilterListener);

        mBtnCharging.setVisibility(View.VISIBLE);
        mBtnCharging.setOnClickListener(clickChargingListener);
    }

    /**
     * Only stores the index without touching the buttons. It takes effect when
     * changeActionBarTitle next configures page 2.
     */
    public void setCurrentDataServiceIndex(int index){
        currentDataServiceIndex = index;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
