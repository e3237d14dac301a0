/*
 * Shows a panel with a radio-group menu that puts one of three content views (setting, status,
 * task status) into a frame, and updates the title and the analytics screen name to match. Every
 * constructor runs init, which inflates the layout, binds the fields, builds the three content
 * views once, installs the checked-change listener and then selects the setting button. The
 * content views are reused on every switch, and callers reach them through the getters. Callers
 * can also hide four entry buttons or attach a close handler.
 */
package com.nortetor.agriculture.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;

public class WorkMoreView extends LinearLayout {

    @Bind(R.id.rb_setting) RadioButton mRbSetting;
    @Bind(R.id.rb_work) RadioButton mRbWork;
    @Bind(R.id.rb_status) RadioButton mRbStatus;
    @Bind(R.id.rb_task_manager) RadioButton mRbTaskManager;
    @Bind(R.id.rb_data_service) RadioButton mRbDataService;
    @Bind(R.id.rb_user_center) RadioButton mRbUserCenter;
    @Bind(R.id.rb_adjusting_parameter) RadioButton mRbAdjustingParameter;
    @Bind(R.id.fl_content) FrameLayout mFlContent;
    @Bind(R.id.rg_more) RadioGroup mRgMore;
    @Bind(R.id.tv_more_title) TextView mTvMoreTitle;
    @Bind(R.id.iv_close) ImageView mIvClose;
    /**
     * Built once in init and kept for the view's lifetime; at most one of these three sits in
     * mFlContent at a time.
     */
    MoreSetting mMoreSetting;
    MoreStatus mMoreStatusView;
    MoreTaskStatus mMoreTaskStatus;

    public WorkMoreView(Context context) {
        super(context);
        init();
    }

    public WorkMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WorkMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Order matters: the layout must be inflated before bind can find the views, and the listener
     * must be set before check so that the first selection fills the frame.
     */
    private void init() {
        inflate(getContext(), R.layout.view_work_more, this);
        ButterKnife.bind(this);


        mMoreSetting = new MoreSetting(getContext());
        mMoreStatusView = new MoreStatus(getContext());
        mMoreTaskStatus = new MoreTaskStatus(getContext());

        // Only the rb_setting, rb_status and rb_work ids have branches; any other checked id
        // leaves the frame, title and screen name unchanged.
        mRgMore.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if(checkedId == R.id.rb_setting) {
                    // Each branch clears the frame before adding, so only one content view is
                    // shown; adding a child that still has a parent throws IllegalStateException.
                    mFlContent.removeAllViews();
                    mFlContent.addView(mMoreSetting);
                    mTvMoreTitle.setText(R.string.setting);
                    AppContext.getInstance().getAnalyticsFeature().setScreenName("数据服务.回放.设置菜单");
                }else if(checkedId == R.id.rb_status) {
                    mFlContent.removeAllViews();
                    mFlContent.addView(mMoreStatusView);
                    mTvMoreTitle.setText(R.string.status_info);
                    AppContext.getInstance().getAnalyticsFeature().setScreenName("数据服务.回放.状态菜单");
                }else if(checkedId == R.id.rb_work){
                    mFlContent.removeAllViews();
                    mFlContent.addView(mMoreTaskStatus);
                    mTvMoreTitle.setText(R.string.task_status);
                    AppContext.getInstance().getAnalyticsFeature().setScreenName("数据服务.回放.作业菜单");
                }

            }
        });

        // Runs after the listener is installed, so that selecting the setting button here runs the
        // setting branch.
        mRgMore.check(R.id.rb_setting);

    }

    /**
     * GONE also frees the layout space, so the remaining buttons close up; nothing here makes
     * these four visible again.
     */
    public void hideEnters(){
        mRbTaskManager.setVisibility(GONE);
        mRbDataService.setVisibility(GONE);
        mRbUserCenter.setVisibility(GONE);
        mRbAdjustingParameter.setVisibility(GONE);
    }

    /**
     * Passes the call to the MoreSetting built in init, which stays in use even while another tab
     * is shown.
     */
    public void setForReviewRecord(){
        mMoreSetting.setForReviewRecord();
    }

    /**
     * Replaces any earlier click listener on the close icon.
     */
    public void setOnCloseListener(OnClickListener listener){
        mIvClose.setOnClickListener(listener);
    }

    public MoreSetting getMoreSetting() {
        return mMoreSetting;
    }

    public MoreStatus getMoreStatusView() {
        return mMoreStatusView;
    }

    public MoreTaskStatus getMoreTaskStatus() {
        return mMoreTaskStatus;
    }

    public RadioButton getRbTaskManager() {
        return mRbTaskManager;
    }

    public RadioButton getRbDataService() {
        return mRbDataService;
    }

    public RadioButton getRbUserCenter() {
        return mRbUserCenter;
    }

    public RadioButton getRbAdjustingParameter() {
        return mRbAdjustingParameter;
    }
}
