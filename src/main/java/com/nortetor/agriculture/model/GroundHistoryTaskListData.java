/*
 * Count plus a list of GroundHistoryTaskInfo, exposed through getList for ListEntity users.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.ListEntity;

import java.util.List;

public class GroundHistoryTaskListData implements ListEntity<GroundHistoryTaskInfo> {
    public int count;
    public List<GroundHistoryTaskInfo> data;

    @Override
    public List<GroundHistoryTaskInfo> getList() {
        return data;
    }
}
