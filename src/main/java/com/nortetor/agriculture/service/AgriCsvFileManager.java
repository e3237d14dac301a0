/*
 * Records flight telemetry to one CSV file per session. start() builds a file name from the
 * current time, clears the queue and registers for EventBus events. While registered, packets
 * whose control value is between 65 and 76 are queued as FlightRecord entries stamped with their
 * arrival time. end() unregisters, hands a copy of the queue to a new thread that writes the CSV
 * into the AgriFlightRecord cache folder, and returns that file's path at once.
 */
package com.nortetor.agriculture.service;

import com.nortetor.agriculture.AppContext;
import com.nortetor.gcssdk.event.MessageEvent;
import com.nortetor.gcssdk.manager.FlightRecord;
import com.nortetor.gcssdk.service.FlightRecordCsv;
import com.nortetor.gcssdk.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

public class AgriCsvFileManager {
    private static AgriCsvFileManager instance;
    private LinkedBlockingQueue<FlightRecord> curData = new LinkedBlockingQueue<>();
    private String curSaveName;
    private FlightRecordCsv mFlightRecordCsv;

    private AgriCsvFileManager() {
        mFlightRecordCsv = new FlightRecordCsv();
    }

    public static AgriCsvFileManager getInstance() {
        if (instance == null) {
            instance = new AgriCsvFileManager();
        }
        return instance;
    }

    public void start() {
        // Names follow year-month-day_hour-minute-second, so they sort in time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        curSaveName = sdf.format(new Date());
        // A new queue keeps records from an earlier session out of this one.
        curData = new LinkedBlockingQueue<>();
        EventBus.getDefault().register(this);
    }

    public String end() {
        EventBus.getDefault().unregister(this);
        saveData(curSaveName, curData);
        // The path comes back before the writer thread finishes, and no file is written if nothing
        // was queued.
        return getCacheDir() + "/" + curSaveName + ".csv";
    }

    /**
     * EventBus calls this method on a background thread, matched by its name.
     */
    public void onEventBackgroundThread(MessageEvent messageEvent) {
        if (messageEvent.getPacket().control >= 65 && messageEvent.getPacket().control <= 76) {
            try {
                curData.put(new FlightRecord(Calendar.getInstance().getTimeInMillis(), messageEvent.getData()));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteAllRecord() {
        // Removes every file in the AgriFlightRecord cache folder.
        File file = new File(getCacheDir());
        for (File f : file.listFiles()) {
            f.delete();
        }
    }

    /**
     * Creates the AgriFlightRecord folder under the app cache directory if it does not exist yet.
     */
    public String getCacheDir() {
        String csvFileCacheDir = StorageUtils.getCacheDirectory(AppContext.getInstance()).getPath();
        File file = new File(csvFileCacheDir + "/AgriFlightRecord");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    private void saveData(final String name, final LinkedBlockingQueue<FlightRecord> data) {
        if (name != null && data != null && data.size() != 0) {
            // The writer thread gets its own copy of the queue, so a new start() replacing curData
            // does not affect it.
            final LinkedBlockingQueue<FlightRecord> recordData = new LinkedBlockingQueue<>(data);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        mFlightRecordCsv.writeCsv(getCacheDir() + "/" + name + ".csv", recordData);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
}
