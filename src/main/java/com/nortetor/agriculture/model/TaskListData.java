/*
 * One page of tasks; getList hands back data itself, null if unset, with no check against count.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.ListEntity;

import java.util.List;

public class TaskListData implements ListEntity<TaskInfo> {

    public int count;

    public List<TaskInfo> data;

    @Override
    public List<TaskInfo> getList() {
        return data;
    }
}
