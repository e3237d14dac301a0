/*
 * Lists the main tabs. Each tab pairs a position index, a string resource for its label and the
 * fragment class to show.
 */
package com.nortetor.agriculture.ui;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.dataservice.DataServiceFragment;
import com.nortetor.agriculture.ui.spraypesticide.WorkGroundFragment;
import com.nortetor.agriculture.ui.taskmananger.TaskListFragment;
import com.nortetor.agriculture.ui.usercenter.fragment.usercenter.UserCenterFragment;

/**
 * 主页Tab页, shown one at a time by JumpActivity
 */
public enum MainTabs {

    /**
     * 作业地块列表页
     */
    TAB_GROUND(0, R.string.main_tab_ground, WorkGroundFragment.class),

    /**
     * 任务列表页
     */
    TAB_TASK(1, R.string.main_tab_task, TaskListFragment.class),

    /**
     * 数据服务页
     */
    TAB_DATA(2, R.string.main_tab_data, DataServiceFragment.class),

    /**
     * 个人中心页
     */
    TAB_USER(3, R.string.main_tab_user, UserCenterFragment.class);

    /**
     * The index values run 0 to 3 in declaration order, so each one equals the constant's
     * ordinal(). Adding or reordering constants means updating the indices by hand if they are to
     * stay equal.
     */
    private int index;
    /**
     * A string resource id for the tab label, not the text itself.
     */
    private int nameRes;
    /**
     * The fragment class for the tab. Its type is Class<?>, so the compiler does not check that it
     * is a fragment.
     */
    private Class<?> clazz;

    MainTabs(int index, int nameRes, Class<?> clazz) {
        this.index = index;
        this.nameRes = nameRes;
        this.clazz = clazz;
    }

    public int getIndex() {
        return index;
    }

    public int getNameRes() {
        return nameRes;
    }

    public Class<?> getClazz() {
        return clazz;
    }
}
