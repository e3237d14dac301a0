/*
 * A process-wide singleton list of flight segments chosen for charging, matched by _id. Adding
 * ignores null input and ids already present, removal drops every entry with that id, and the
 * total area sums the area of each entry.
 */
package com.nortetor.agriculture.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Class Name: ChargingFlightDataManager
 * Description: 计费时，航段数据结果管理类
 */

public class ChargingFlightDataManager {
    private static ChargingFlightDataManager sInstance = new ChargingFlightDataManager();
    private List<FlightData> lstFlightData = new ArrayList<>();

    private ChargingFlightDataManager(){}

    public static ChargingFlightDataManager getInstance(){
        return sInstance;
    }

    public void addFlightData(FlightData data){

        if(data == null){
            return;
        }

        // The _id values must be non-null, because compareTo is called on them; a result of 0
        // means the ids are equal strings.
        for (int i = 0; i < lstFlightData.size(); i++) {
            if(data._id.compareTo(lstFlightData.get(i)._id) == 0){
                return;
            }
        }
        lstFlightData.add(data);
    }

    public boolean isAddedToCharging(FlightData data){

        if(data == null){
            return false;
        }

        if(lstFlightData == null || lstFlightData.isEmpty()){
            return false;
        }

        for (FlightData tmpData : lstFlightData){
            if(tmpData._id.compareTo(data._id) == 0){
                return true;
            }
        }
        return false;
    }

    public void removeFlightData(FlightData data){
        if(data == null){
            return;
        }
        int len = lstFlightData.size();
        // After a removal, the entries shift left, so i and len both go back by one. With [A, A,
        // B] and A removed, both A entries go and B stays.
        for (int i = 0; i < len; i++) {
            if(data._id.compareTo(lstFlightData.get(i)._id) == 0){
                lstFlightData.remove(i);
                len--;
                i--;
            }
        }
    }

    public void removeAllFlightData(){
        if(lstFlightData != null){
            lstFlightData.clear();
        }
    }

    public BigDecimal getTotalWorkArea() {
        double totalWorkArea = 0;
        for(FlightData data : lstFlightData){
            totalWorkArea += data.area;
        }
        // An empty list yields 0. The sum is taken as a double before wrapping, and
        // BigDecimal(double) keeps the exact binary value, so 0.1 plus 0.2 gives a long expansion
        // near 0.30000000000000004 rather than 0.3.
        return new BigDecimal(totalWorkArea);
    }
}
