/*
 * One page of vouchers; getList hands back data itself, null if unset, with no check against
 * count.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.ListEntity;

import java.util.List;

public class VouchersListData implements ListEntity<Vouchers> {

    public int count;

    public List<Vouchers> data;

    @Override
    public List<Vouchers> getList() {
        return data;
    }
}
