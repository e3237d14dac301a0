/*
 * Count plus a list of GroundHistoryFlightData, returned as-is by getList through the ListEntity
 * contract.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.ListEntity;

import java.util.List;

public class GroundHistoryFlightListData implements ListEntity<GroundHistoryFlightData> {
    public int count;
    public List<GroundHistoryFlightData> data;

    @Override
    public List<GroundHistoryFlightData> getList() {
        return data;
    }
}
