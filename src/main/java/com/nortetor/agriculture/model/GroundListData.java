/*
 * Count plus a list of GroundItem; getList returns that list unchanged.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.ListEntity;

import java.util.List;

public class GroundListData implements ListEntity<GroundItem> {
    public int count;
    public List<GroundItem> data;

    @Override
    public List<GroundItem> getList() {
        return data;
    }
}
