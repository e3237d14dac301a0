/*
 * Count plus a list of IntegralRecord, returned unchanged by getList.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.ListEntity;

import java.util.List;

public class IntegralRecordData implements ListEntity<IntegralRecord> {
    public int count;
    public List<IntegralRecord> data;

    @Override
    public List<IntegralRecord> getList() {
        return data;
    }
}
