/*
 * Saves a finished flight to the local database first, then uploads its summary to the server. The
 * request runs on the io scheduler and its result arrives on the main thread. When the server
 * answers with code 0, the id it returns becomes the stored record's _id; errors and completion
 * are ignored.
 */
package com.nortetor.agriculture.service;

import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.db.FlightRecordRealm;
import com.nortetor.agriculture.db.RealmManager;
import com.nortetor.agriculture.model.ApiBaseResult;
import com.nortetor.agriculture.model.FlightData;
import com.nortetor.agriculture.model.GroundItem;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AgriFlightRecordManager {
    private static AgriFlightRecordManager instance;

    private AgriFlightRecordManager() {
    }

    public static AgriFlightRecordManager getInstance() {
        if (instance == null) {
            instance = new AgriFlightRecordManager();
        }
        return instance;
    }

    public void saveFlightRecord(FlightData flightData) {
        // Saving first keeps the record on the device even if the upload fails; the managed row
        // returned here is the one later given the server id.
        final FlightRecordRealm recordRealm = RealmManager.getInstance().saveFlightRecord(flightData);
        // Only the first ground item is uploaded, and ground must hold at least one entry or
        // get(0) throws.
        GroundItem groundItem = flightData.ground.get(0);
        ApiFactory.getAgriApi().uploadWork(flightData.plane._id, groundItem.get_id(), (float) flightData.area, flightData.span
                , flightData.start, flightData.end)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiBaseResult<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ApiBaseResult<String> result) {
                        // Code 0 counts as success, with data holding the server's id for the
                        // record.
                        if (result.code == 0) {
                            RealmManager.getInstance().updateFlightRecordId(recordRealm, result.data);
                        }
                    }
                });
    }
}
