/*
 * Lazily created singleton that opens one Realm on a named default configuration and runs every
 * flight-record read and write through it. Writes wrap their changes in a begin and commit
 * transaction. Reads query by _id, or sort by start for paging, and turn the results into plain
 * FlightData objects for callers.
 */
package com.nortetor.agriculture.db;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.model.FlightData;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RealmManager {
    private static final String db_name = "NortetorAgri.realm";
    private static final int schemaVersion = 1;
    private Realm mRealm;

    private static RealmManager instance;

    /**
     * Realm.init must run before the configuration is built; after setDefaultConfiguration,
     * getDefaultInstance opens NortetorAgri.realm at schema version 1.
     */
    private RealmManager() {
        Realm.init(AppContext.getInstance());
        RealmConfiguration config = new RealmConfiguration.Builder().name(db_name).schemaVersion(schemaVersion).build();
        Realm.setDefaultConfiguration(config);
        mRealm = Realm.getDefaultInstance();
    }

    public static RealmManager getInstance() {
        if (instance == null) {
            instance = new RealmManager();
        }
        return instance;
    }

    /**
     * Returns the managed copy from copyToRealm, not the detached object, so a later
     * updateFlightRecordId on it changes the stored row.
     */
    public FlightRecordRealm saveFlightRecord(FlightData flightData) {
        mRealm.beginTransaction();
        FlightRecordRealm flightRecordRealm = ModelTransformation.flightRecordToRealm(flightData);
        // The primary key has to be set before copyToRealm, because it is what identifies the new
        // row.
        flightRecordRealm.realmSet$localId(UUID.randomUUID().toString());
        FlightRecordRealm realm = mRealm.copyToRealm(flightRecordRealm);
        mRealm.commitTransaction();
        return realm;
    }

    public void updateFlightRecordId(FlightRecordRealm recordRealm, String id) {
        mRealm.beginTransaction();
        recordRealm.realmSet$_id(id);
        mRealm.commitTransaction();
    }

    /**
     * Matches on _id. A hit keeps its localId so the row is replaced in place; a miss is inserted
     * with a fresh UUID.
     */
    public void updateFlightRecord(FlightData flightData) {
        FlightRecordRealm realm = mRealm.where(FlightRecordRealm.class).equalTo("_id", flightData._id).findFirst();
        mRealm.beginTransaction();
        if (realm != null) {
            FlightRecordRealm flightRecordRealm = ModelTransformation.flightRecordToRealm(flightData);
            flightRecordRealm.realmSet$localId(realm.realmGet$localId());

            mRealm.copyToRealmOrUpdate(flightRecordRealm);
        } else {
            FlightRecordRealm flightRecordRealm = ModelTransformation.flightRecordToRealm(flightData);
            flightRecordRealm.realmSet$localId(UUID.randomUUID().toString());
            mRealm.copyToRealm(flightRecordRealm);
        }
        mRealm.commitTransaction();
    }

    public List<FlightData> getFlightRecordList(int page, int pageSize) {
        RealmResults<FlightRecordRealm> recordRealms = mRealm.where(FlightRecordRealm.class).findAllSorted("start", Sort.DESCENDING);
        // Pages start at 1: page 3 with pageSize 10 gives offset 20, which is the 21st to 30th
        // newest records.
        int offset = (page - 1) * pageSize;
        List<FlightRecordRealm> flightRecordRealmList = getLimitList(recordRealms, offset, pageSize);

        return ModelTransformation.realmToflightRecord(flightRecordRealmList);
    }

    public FlightData getLocalFlightRecord(String id) {
        FlightRecordRealm recordRealm = mRealm.where(FlightRecordRealm.class).equalTo("_id", id).findFirst();
        // Returns null when no record has that _id.
        return recordRealm != null ? ModelTransformation.realmToflightRecord(recordRealm) : null;
    }

    private <E extends RealmModel> List<E> getLimitList(RealmResults<E> data, int offset, int limit) {
        List<E> obtainList = new ArrayList<>();
        if (data.size() != 0) {
            // Stops at the end of the results, so an offset past the last record gives an empty
            // list; copyFromRealm detaches each row before it is added.
            for (int i = offset; i < offset + limit && i < data.size(); i++) {
                E temp = mRealm.copyFromRealm(data.get(i));
                obtainList.add(temp);
            }
        }
        return obtainList;
    }
}
