/*
 * Lists the two tabs of the ground history screen. Each pairs a position, a string resource for
 * its title and the Fragment class shown under it, and callers read these through the getters.
 */
package com.nortetor.agriculture.ui;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.ui.dataservice.GroundFlightHistoryFragment;
import com.nortetor.agriculture.ui.dataservice.GroundTaskHistoryFragment;

/**
 * 飞行历史Tab页
 *
 */

public enum GroundHistroyTabs {

    /**
     * 飞行喷洒列表页
     */
    TAB_SPRAY(0, R.string.flight_data, GroundFlightHistoryFragment.class),

    /**
     * 作业列表页
     */
    TAB_TASK(1, R.string.task_record, GroundTaskHistoryFragment.class);

    /**
     * Tab position. The constants use 0 and 1 in declaration order.
     */
    private int index;
    /**
     * 名称资源
     */
    private int nameRes;
    /**
     * 类对象
     */
    private Class<?> clazz;

    /**
     * 构造方法
     */
    GroundHistroyTabs(int index, int nameRes, Class<?> clazz) {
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
