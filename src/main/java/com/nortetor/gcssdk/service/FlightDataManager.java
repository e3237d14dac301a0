/*
 * Records flight telemetry between the moment the aircraft unlocks and the moment it locks again,
 * and writes each such span to its own CSV file. After onStart registers with EventBus,
 * MsgStatusMonitor events drive the lock state. An unlock starts a new queue named after the
 * current time, and in-range telemetry is queued while unlocked. A lock or a connection failure
 * passes a copy of the queue to a background thread, which writes it through FlightRecordCsv.
 * onStart must run before any file method, because the cache directory is resolved from the stored
 * Context.
 */
package com.nortetor.gcssdk.service;

import android.content.Context;
import android.util.Log;

import com.nortetor.gcssdk.event.ClientConnectionFail;
import com.nortetor.gcssdk.event.MessageEvent;
import com.nortetor.gcssdk.manager.FlightRecord;
import com.nortetor.gcssdk.protocol.telemeasuringdata.MsgStatusMonitor;
import com.nortetor.gcssdk.utils.CsvWriter;
import com.nortetor.gcssdk.utils.StorageUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class FlightDataManager {
    private Context mContext;

    /**
     * Created on first getInstance call, but the public constructor still allows separate
     * instances.
     */
    private static FlightDataManager instance;

    private FlightRecordCsv mFlightRecordCsv;

    /**
     * Starting as locked means the first unlocked status is seen as a change, so it opens a
     * recording.
     */
    private boolean curIsLocked = true;//飞机当前锁定状态，默认刚初始化为已锁定

    private String curSaveName;//记录开始时用于保存记录的文件名

    /**
     * Replaced by a fresh queue on each unlock, and set to null on lock or disconnect.
     */
    private LinkedBlockingQueue<FlightRecord> curData = new LinkedBlockingQueue<>();//飞机当前解锁到锁定之间的数据

    /**
     * Column names numbered 0 to 56. In this class only testCreatFile writes them.
     */
    private static final String[] csvHeader = new String[]{
            "0-index","1-timer",
            "2-rate_x", "3-rate_y", "4-rate_z",
            "5-acc_x", "6-acc_y", "7-acc_z",
            "8-mag_x", "9-mag_y", "10-mag_z",
            "11-roll", "12-Pitch", "13-yaw",
            "14-vel_n", "15-vel_e", "16-vel_u",
            "17-f_lat", "18-f_lon", "19-f_alt",
            "20-warning_code", "21-mean_throttle",
            "22-bat_volt", "23-flight_status", "24-shock_exp", "25-flight_time",
            "26-dist2home", "27-gps_num", "28-gps_lat", "29-gps_lon",
            "30-gps_alt", "31-gps_v_h", "32-gps_v_v", "33-gps_h_acc", "34-gps_fix_status",
            "35-eIMU_acc_x", "36-eIMU_acc_y", "37-eIMU_acc_z",
            "38-eIMU_roll", "39-eIMU_pitch", "40-eIMU_yaw",
            "41-rc_in_roll", "42-rc_in_pitch", "43-rc_in_thr", "44-rc_in_yaw", "45-rc_in_mode",
            "46-rc_in_CH6", "47-rc_in_CH7", "48-rc_in_CH8",
            "49-mot_1", "50-mot_2", "51-mot_3", "52-mot_4", "53-mot_5", "54-mot_6", "55-mot_7", "56-mot_8",
    };

    public FlightDataManager() {
        mFlightRecordCsv = new FlightRecordCsv();
    }

    public static FlightDataManager getInstance() {
        if (instance == null) {
            instance = new FlightDataManager();
        }
        return instance;
    }

    public void onStart(Context context){
        mContext = context;
        EventBus.getDefault().register(this);
    }

    /**
     * Forces the locked state so that the next unlocked status starts a fresh recording. Queued
     * data is not written here.
     */
    public void onDestroy() {
        curIsLocked = true;
        EventBus.getDefault().unregister(this);
    }


    /**
     * 监听接收消息
     * @param event 事件
     */
    public void onEventBackgroundThread(MessageEvent event) {
        if (event.getData() != null && event.getData() instanceof MsgStatusMonitor) {
            MsgStatusMonitor status = (MsgStatusMonitor)event.getData();
            boolean isLocked = status.hasLocked();
            // Only changes act. For example, statuses of unlocked, unlocked, locked produce one
            // recording and one save.
            if (curIsLocked != isLocked) {//检测到飞机的锁定状态变化
                if (isLocked) {//锁定
                    Log.d("flightData", "unlock");
                    // The queue is copied inside saveData before the field is cleared, so clearing
                    // it does not affect the write.
                    saveData(curSaveName, curData);
                    curSaveName = null;//清除，不需要了
                    curData = null;//清除，不需要了

                } else {//非锁定
                    Log.d("flightData", "start record");
                    // Names have one-second resolution, so two recordings that start in the same
                    // second get the same file name.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    curSaveName = sdf.format(new Date());
                    curData = new LinkedBlockingQueue<>();
                }
            }
            curIsLocked = isLocked;
        }

        // 只记录飞控遥测消息 (control 65..76)
        if ((event.getPacket().control >= 65 && event.getPacket().control <= 76)) {
            if (!curIsLocked) {//未锁定
                try {
                    // The timestamp is the time of receipt on this device, not a time carried in
                    // the packet.
                    curData.put(new FlightRecord(Calendar.getInstance().getTimeInMillis(),event.getData(),event.getPacket()));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 监听连接断开
     * @param event 事件
     */
    public void onEventBackgroundThread(ClientConnectionFail event) {
        // Saves whatever was recorded so far. It then forces the locked state so that an unlocked
        // status after reconnecting starts a new file.
        Log.d("flightData", "disconnect");
        saveData(curSaveName, curData);
        curSaveName = null;//清除，不需要了
        curData = null;//清除
        curIsLocked = true;
    }

    //获取所有.csv文件
    public List<File> getRecordFiles() {
        // Returns the non-empty files whose names end in "csv". As a side effect it deletes every
        // other entry, including empty CSV files.
        File dir = new File(getCacheDir());
        File[] files = dir.listFiles();
        List<File> ret = new ArrayList<File>();
        if (files != null) {
            for(File f : files) {
                if (f.getName().endsWith("csv") && f.length() > 0) {
                    ret.add(f);
                } else {
                    f.delete();
                }
            }
        }

        return ret;
    }

    public void deleteAllRecord() {
        File dir = new File(getCacheDir());
        File[] files = dir.listFiles();
        // Removes every entry in the record directory.
        for(File f : files) {
            f.delete();
        }
    }

    public void testCreatFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = Calendar.getInstance().getTimeInMillis();
                // Creates 2000 header-only files on a background thread, named one second apart
                // starting from now.
                for (int i = 0; i < 2000; i++) {
                    time += 1000;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
                    String saveName = sdf.format(new Date(time));

                    CsvWriter csvw = new CsvWriter(getCacheDir() + "/" + saveName + ".csv");
                    try {
                        csvw.writeRecord(csvHeader);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private String getCacheDir() {
        // Resolves to a FlightRecord subdirectory of the cache directory, creating it on each call
        // if it is missing.
        String cachePath = StorageUtils.getCacheDirectory(mContext).getPath();
        File f = new File(cachePath + "/FlightRecord");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getPath();
    }


    private void saveData(final String name, LinkedBlockingQueue<FlightRecord> data) {
        Log.d("flightData", "save data");
        // Nothing is written when no recording was started or no telemetry arrived while unlocked.
        if (name == null || data == null || data.size() == 0) {
            Log.d("flightData", "no data");
            return;
        }

        // Snapshots the queue so the writer thread works on fixed contents, independent of the
        // field the caller is about to clear.
        final LinkedBlockingQueue<FlightRecord> recordData = new LinkedBlockingQueue<>(data);
        Thread t = new Thread() {
            public void run() {
                super.run();
                try {
                    mFlightRecordCsv.writeCsv(getCacheDir() + "/" + name + ".csv", recordData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();

    }



}
