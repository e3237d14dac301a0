/*
 * Count plus a page of FlightData; getList returns data itself, which may be null.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.ListEntity;

import java.util.List;

public class FlightListData implements ListEntity<FlightData> {
    public int count;
    public List<FlightData> data;

    @Override
    public List<FlightData> getList() {
        return data;
    }
}
