package com.nortetor.agriculture.ui.dataservice;

import com.nortetor.agriculture.R;

/**
 * 地块详情Tab页: the pages of GroundTabPagerAdapter for one field's history, in page order.
 */
public enum GroundDetailTabs {

    TAB_SPRAY(0, R.string.flight_data, GroundFlightHistoryFragment.class),
    TAB_TASK(1, R.string.task_record, GroundTaskHistoryFragment.class);

    private int index;
    private int titleRes;
    private Class<?> clazz;

    GroundDetailTabs(int index, int titleRes, Class<?> clazz) {
        this.index = index;
        this.titleRes = titleRes;
        this.clazz = clazz;
    }

    public static GroundDetailTabs getTab(int index) {
        for (GroundDetailTabs tab : values()) {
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

    public Class<?> getClazz() {
        return clazz;
    }
}
