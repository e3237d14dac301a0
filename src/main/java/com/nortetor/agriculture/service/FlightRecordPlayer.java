/*
 * Replays flight record groups held in a map whose keys are expected to run from 1 to size(),
 * playing one key per timer tick. A Timer fires PlayTimeTask every divTime milliseconds. Each tick
 * posts to a Handler, so the lookup, the curProgress increment and the listener calls run on the
 * thread that created the player. When the current key is missing, playback rewinds to 1 and
 * pauses. startPlay, pausePlay, seekTo and stop control the scheduled task, and the two listeners
 * receive progress and status.
 */
package com.nortetor.agriculture.service;

import android.os.Handler;

import com.nortetor.open.api.model.TXGFlightRecord;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FlightRecordPlayer {

    public static final int STATUS_INIT = 0;
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSE = 2;

    /**
     * The constructor reads keys 1 and size(), and playback stops at the first missing key.
     */
    private LinkedHashMap<Integer, List<TXGFlightRecord>> mFlightRecordMap;

    private int allTime; // 总时间（秒）
    private int curTime; // 当前时间（秒） 虽然有记录，但未使用

    /**
     * Next key to play; it starts at 1 and is reset to 1 when playback runs past the last key.
     */
    private int curProgress = 1; // 当前播放的记录点  允许用户手动设置，暂停时才允许

    private int status;

    /**
     * Tick period in milliseconds, passed to Timer.schedule.
     */
    private int divTime; // 每次回放的时间间隔
    private Timer mTimer;
    private PlayTimeTask mTimerTask;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, which is where tick work
     * runs.
     */
    private Handler mHandler = new Handler();


    public FlightRecordPlayer(LinkedHashMap<Integer, List<TXGFlightRecord>> flightRecordMap) {
        mFlightRecordMap = flightRecordMap;

        // The span between the first records of groups 1 and size() gives the total seconds, and
        // the span divided by the group count gives the period; 600000 ms over 300 groups gives
        // allTime 600 and divTime 2000.
        if(flightRecordMap.size() > 1) {
            long start = flightRecordMap.get(1).get(0).time;
            long end = flightRecordMap.get(flightRecordMap.size()).get(0).time;
            allTime = (int) (Math.abs(end - start) / 1000);
            divTime = (int) (Math.abs(end - start) / flightRecordMap.size());
        }

        // 记录中没有可用的时间时，直接设置时间间隔
        if(allTime == 0) {
            // Fallback of five groups per second: 300 groups give allTime 60 with 200 ms ticks,
            // while fewer than 5 groups give 0.
            allTime = flightRecordMap.size() / 5;
            divTime = 200;
        }

        mTimer = new Timer();
    }

    public int getAllTime() {
        return allTime;
    }

    public int getCurTime() {
        return curTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Schedules a fresh task on the shared timer that starts at once; mTimerTask is replaced, so
     * pausePlay and stop can cancel only the latest task.
     */
    public void startPlay() {
        mTimerTask = new PlayTimeTask();
        mTimer.schedule(mTimerTask, 0, divTime);
        status = STATUS_PLAYING;
        if (mOnStatusChangeListenr != null) {
            mOnStatusChangeListenr.onStatusChange(status);
        }
    }
    
    public void pausePlay() {
        if (mTimerTask != null) mTimerTask.cancel();
        status = STATUS_PAUSE;

        if (mOnStatusChangeListenr != null) {
            mOnStatusChangeListenr.onStatusChange(status);
        }
    }

    /**
     * Pauses first, so progress changes only while stopped; the next startPlay resumes from this
     * key.
     */
    public void seekTo(int progress) {
        pausePlay();
        curProgress = progress;
    }

    /**
     * Copies entries in map order up to and including the given key; for progress 3 over keys 1 to
     * 10 it returns keys 1, 2 and 3.
     */
    public Map<Integer, List<TXGFlightRecord>> getPreAllRecord(int progress){
        Map<Integer, List<TXGFlightRecord>> flightRecords = new LinkedHashMap<Integer, List<TXGFlightRecord>>();
        Iterator<Integer> keys = mFlightRecordMap.keySet().iterator();
        while (keys.hasNext()){
            int key = keys.next();
            if (key > progress) break;
            flightRecords.put(key,mFlightRecordMap.get(key));
        }
        return  flightRecords;
    }

    public class PlayTimeTask extends TimerTask {

        @Override
        public void run() {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    List<TXGFlightRecord> records = mFlightRecordMap.get(curProgress);
                    if(records != null) {

                        if(mOnProgressChangeListenr != null) {
                            // Elapsed time scales allTime by the share of groups played; allTime
                            // 600 at key 150 of 300 gives 300, and multiplying first keeps integer
                            // precision.
                            mOnProgressChangeListenr.onProgressChange(records, curProgress, allTime * curProgress / mFlightRecordMap.size());
                        }
                        curProgress ++;
                    } else {
                        // Past the last key: rewind, cancel the task and report a pause.
                        curProgress = 1;
                        if (mTimerTask != null) mTimerTask.cancel();
                        status = STATUS_PAUSE;
                        if (mOnStatusChangeListenr != null) {
                            mOnStatusChangeListenr.onStatusChange(status);
                        }
                    }
                }
            });

        }
    }

    private OnProgressChangeListenr mOnProgressChangeListenr;
    private OnStatusChangeListenr mOnStatusChangeListenr;

    public void setOnProgressChangeListener(OnProgressChangeListenr onProgressChangeListener) {
        mOnProgressChangeListenr = onProgressChangeListener;
    }

    public void setOnStatusChangeListenr(OnStatusChangeListenr onStatusChangeListenr) {
        mOnStatusChangeListenr = onStatusChangeListenr;
    }

    public interface OnProgressChangeListenr {

        public void onProgressChange(List<TXGFlightRecord> records, int progress, int elapsedTime);

    }

    public interface OnStatusChangeListenr {
        public void onStatusChange(int status);
    }

    public int getProgress () {
        return curProgress;
    }

    /**
     * Cancels without notifying the status listener and keeps curProgress; the Timer stays alive
     * for a later startPlay.
     */
    public void stop() {
        if (mTimerTask != null) mTimerTask.cancel();
        status = STATUS_INIT;
        mTimerTask = null;
    }
}
