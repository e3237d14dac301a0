/*
 * Turns telemetry into flight-record CSV files, one per unlocked period. State-detection packets
 * drive the lock state: a change to unlocked opens a new file named after the current time, a
 * change to locked closes it. While unlocked and a file is open, every telemetry record of any
 * type is timestamped and written. Disconnect closes the file, and a later connection opens a
 * fresh one if still unlocked; onDestroy closes any file and resets to locked.
 */
package com.nortetor.open.flightdata;

import android.content.Context;
import android.util.Log;

import com.nortetor.open.api.model.TXGFlightRecord;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.telemetry.TXGTelemetryBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FlightDataHandler {
    private FlightRecordCsv mFlightRecordCsv;
    private Context mContext;
    /**
     * Starts true so the first unlocked state-detection packet counts as a change and opens a
     * file.
     */
    private boolean curIsLocked = true;
    private int version;

    private boolean isConnected = false;
    private String savePath;

    public FlightDataHandler(Context context, String path, int version) {
        mContext = context;
        savePath = path;
        this.version = version;
    }

    public void onDestroy() {
        curIsLocked = true;
        if (mFlightRecordCsv != null) {
            mFlightRecordCsv.close();
            mFlightRecordCsv = null;
        }
    }

    private String curSaveName;

    public void onReceiverTelemetryData(TXGTelemetryBase data) {
        if (data instanceof TXGStateDetectionData) {
            TXGStateDetectionData stateDetectionData = (TXGStateDetectionData) data;
            boolean isLocked = stateDetectionData.hasLocked();
            if (curIsLocked != isLocked) {
                //发生了状态改变
                if (isLocked) {
                    Log.d("flightData", "locked");
                    if (mFlightRecordCsv != null) {
                        mFlightRecordCsv.close();
                        mFlightRecordCsv = null;
                    }
                } else {
                    Log.d("flightData", "start record");
                    createCsvFile();
                }
            }
            // Updated after the change check, so each lock or unlock acts only once.
            curIsLocked = isLocked;
        }
        // Non-state packets are written too, so a state packet's lock state gates all later
        // records.
        if (!curIsLocked && mFlightRecordCsv != null) {
            TXGFlightRecord mTxgTelemetryRecord = new TXGFlightRecord(Calendar.getInstance().getTimeInMillis(), data);
            mFlightRecordCsv.writeCsv(mTxgTelemetryRecord);
        }
    }

    public void onConnectionDisconnet() {
        Log.d("flightData", "disconnect");
        isConnected = false;
        if (mFlightRecordCsv != null) {
            mFlightRecordCsv.close();
            mFlightRecordCsv = null;
        }
    }

    public void onConnectionSuccess() {
        Log.d("flightData", "connected");
        isConnected = true;
        // isConnected was just set, so only the lock state decides whether recording resumes in a
        // new file.
        if (isConnected && !curIsLocked) {
            createCsvFile();
        }
    }

    private void createCsvFile() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        curSaveName = sdf.format(new Date());
        // The name has second resolution, so two files created within the same second get the same
        // path.
        mFlightRecordCsv = new FlightRecordCsv(savePath + "/" + curSaveName + ".csv", 2);
    }


}
