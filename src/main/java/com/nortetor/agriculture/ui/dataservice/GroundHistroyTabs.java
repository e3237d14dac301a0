/*
 * Lists the tabs of the ground history screen, each holding its position, its title string
 * resource and the fragment class that fills it.
 */
package com.nortetor.agriculture.ui.dataservice;

import com.nortetor.agriculture.R;

public enum  GroundHistroyTabs {
    TAB_SPRAY(0, R.string.flight_data,GroundFlightHistoryFragment.class), TAB_TASK(1, R.string.task_record,
            GroundTaskHistoryFragment.class);

    private int index;
    private int nameRes;
    private Class<?> clazz;

    GroundHistroyTabs(int index, int nameRes, Class<?> clazz) {
        this.index = index;
        this.nameRes = nameRes;
        this.clazz = clazz;
    }

    /**
     * Searches the values in a linear loop for a matching index and returns null when no tab has
     * it, for example for index 2.
     */
    public static GroundHistroyTabs getTab(int index) {
        for (GroundHistroyTabs tab : values()) {
            if (tab.index == index) {
                return tab;
            }
        }
        return null;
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
