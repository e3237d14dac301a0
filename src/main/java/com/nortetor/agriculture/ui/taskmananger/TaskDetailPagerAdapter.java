/*
 * Supplies the task detail pager's pages and tab titles. The page count and titles come from the
 * TaskDetailTabs values. createItem builds a TaskInfoFragment for slot 0 and a TaskRecordFragment
 * for slot 1 from the task given to the constructor, and keeps the latest instance of each so the
 * activity can reach them.
 */
package com.nortetor.agriculture.ui.taskmananger;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.model.TaskInfo;
import com.nortetor.appbase.base.adapter.BaseViewPagerAdapter;

public class TaskDetailPagerAdapter extends BaseViewPagerAdapter {

    private TaskInfo taskInfo;
    private TaskInfoFragment taskInfoFragment;
    private TaskRecordFragment taskRecordFragment;


    public TaskDetailPagerAdapter(FragmentManager fm, TaskInfo taskInfo) {
        super(fm);
        this.taskInfo = taskInfo;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TaskDetailTabs mediaTabs = TaskDetailTabs.getTab(position);
        String tabTitle = AppContext.getInstance().getString(mediaTabs.getTitleRes());
        // A missing title becomes an empty string.
        if (TextUtils.isEmpty(tabTitle)) {
            tabTitle = "";
        }
        return tabTitle;
    }

    @Override
    protected Fragment createItem(int position) {

        // Positions beyond the count wrap around: with two tabs, position 3 maps to slot 1. Slots
        // other than 0 and 1 return null.
        int pat = position % getCount();

        Fragment fragment = null;

        if (pat == 0) {
            taskInfoFragment = TaskInfoFragment.newInstance(taskInfo);
            fragment = taskInfoFragment;
        }
        if (pat == 1) {
            taskRecordFragment = TaskRecordFragment.newInstance(taskInfo);
            fragment = taskRecordFragment;
        }

        return fragment;
    }

    public TaskInfoFragment getTaskInfoFragment(){
        return taskInfoFragment;
    }

    /**
     * Null until the pager has asked for slot 1.
     */
    public TaskRecordFragment getTaskRecordFragment(){
        return taskRecordFragment;
    }

    @Override
    public int getCount() {
        return TaskDetailTabs.values().length;
    }
}
