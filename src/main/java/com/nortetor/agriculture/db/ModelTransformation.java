/*
 * Converts flight records between the FlightData model and the FlightRecordRealm entity. The
 * nested user, plane and ground values are turned into JSON strings with Gson on the way in and
 * parsed back on the way out, so both directions must use the same classes. Plain values are
 * copied across as they are.
 */
package com.nortetor.agriculture.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetor.agriculture.model.FlightData;
import com.nortetor.agriculture.model.GroundItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ModelTransformation {

    /**
     * localId, team and span are not set here, so callers that store the result must supply
     * localId themselves.
     */
    public static FlightRecordRealm flightRecordToRealm(FlightData flightData) {
        Gson gson = new Gson();
        FlightRecordRealm flightRecordRealm = new FlightRecordRealm();
        flightRecordRealm.realmSet$_id(flightData._id);
        // Gson writes a null value as the text "null", which fromJson turns back into null.
        flightRecordRealm.realmSet$user(gson.toJson(flightData.user));
        flightRecordRealm.realmSet$plane(gson.toJson(flightData.plane));
        flightRecordRealm.realmSet$ground(gson.toJson(flightData.ground));
        flightRecordRealm.realmSet$area(flightData.area);
        flightRecordRealm.realmSet$start(flightData.start);
        flightRecordRealm.realmSet$end(flightData.end);
        flightRecordRealm.realmSet$fileUrl(flightData.fileUrl);
        flightRecordRealm.realmSet$localFilePath(flightData.localFilePath);

        return flightRecordRealm;
    }

    public static FlightData realmToflightRecord(FlightRecordRealm recordRealm) {
        Gson gson = new Gson();
        // localId and team are not read back.
        FlightData flightData = new FlightData();
        flightData._id = recordRealm.realmGet$_id();
        flightData.user = gson.fromJson(recordRealm.realmGet$user(), FlightData.User.class);
        flightData.plane = gson.fromJson(recordRealm.realmGet$plane(), FlightData.Plane.class);

        // A TypeToken is needed because erasure leaves List<GroundItem> with no class literal; a
        // raw List would come back with map elements instead of GroundItem.
        Type type = new TypeToken<List<GroundItem>>(){}.getType();
        flightData.ground = gson.fromJson(recordRealm.realmGet$ground(), type);

        flightData.area = recordRealm.realmGet$area();
        flightData.start = recordRealm.realmGet$start();
        flightData.end = recordRealm.realmGet$end();
        flightData.fileUrl = recordRealm.realmGet$fileUrl();
        flightData.localFilePath = recordRealm.realmGet$localFilePath();

        return flightData;
    }

    /**
     * Keeps the order of the input list, and an empty input gives an empty list.
     */
    public static List<FlightData> realmToflightRecord(List<FlightRecordRealm> recordRealmList) {
        List<FlightData> flightDataList = new ArrayList<>();

        for (FlightRecordRealm flightRecordRealm : recordRealmList) {
            flightDataList.add(realmToflightRecord(flightRecordRealm));
        }

        return flightDataList;
    }
}
