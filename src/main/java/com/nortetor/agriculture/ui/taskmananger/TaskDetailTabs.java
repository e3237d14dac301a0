/*
 * Maps each page position of the task detail pager to its tab and title string; getTab gives null
 * for a position that no tab holds.
 */
package com.nortetor.agriculture.ui.taskmananger;

import com.nortetor.agriculture.R;

/**
 * 任务详情Tab页: the pages of TaskDetailPagerAdapter, in page order (0 info, 1 flight records).
 */
public enum TaskDetailTabs {

    TAB_INFO(0, R.string.task_detail_info),
    TAB_RECORD(1, R.string.task_record);

    private int index;
    private int titleRes;

    TaskDetailTabs(int index, int titleRes) {
        this.index = index;
        this.titleRes = titleRes;
    }

    /**
     * A linear scan over the constants, so an index such as 2 or -1 matches nothing and returns
     * null, which callers must check.
     */
    public static TaskDetailTabs getTab(int index) {
        for (TaskDetailTabs tab : values()) {
            if (tab.index == index) {
                return tab;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
