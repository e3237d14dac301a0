/*
 * Count plus a list of OrderItem, returned unchanged by getList.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.ListEntity;

import java.util.List;

public class OrderListData implements ListEntity<OrderItem> {
    public int count;
    public List<OrderItem> data;

    @Override
    public List<OrderItem> getList() {
        return data;
    }
}
