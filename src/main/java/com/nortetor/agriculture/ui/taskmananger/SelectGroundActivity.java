/*
 * Shows WorkGroundFragment, created with true, inside fl_container under the select-ground title.
 * It finishes when a NewTaskSuccessEvent is delivered, the same event on which NewTaskActivity
 * closes.
 */
package com.nortetor.agriculture.ui.taskmananger;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.event.NewTaskSuccessEvent;
import com.nortetor.agriculture.ui.base.BaseAgriActivity;
import com.nortetor.agriculture.ui.spraypesticide.WorkGroundFragment;

/**
 * 选择作业地块
 */

public class SelectGroundActivity extends BaseAgriActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_ground;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initView() {
        setActionBarTitle(R.string.select_ground);
        // commitAllowingStateLoss lets the replacement proceed even after state has been saved, at
        // the cost of possibly losing it on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, WorkGroundFragment.newInstance(true))
                .commitAllowingStateLoss();
    }

    @Override
    public void initData() {

    }

    /**
     * Following EventBus's naming convention, this runs on the main thread whenever the activity
     * is registered and the event is posted.
     */
    public void onEventMainThread(NewTaskSuccessEvent event) {
        finish();
    }
}
