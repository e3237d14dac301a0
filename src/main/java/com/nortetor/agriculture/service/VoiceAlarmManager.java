/*
 * Plays spoken alerts for flight telemetry through a SoundPool. Telemetry events on the main
 * thread fill two queues: mVoiceTaskMap gets one-shot announcements when the flight mode or status
 * text changes, and mWarningTaskMap mirrors the currently active warning list. start registers
 * with EventBus and launches a background thread. Each pass of that thread plays and removes every
 * queued announcement, then plays every active warning without removing it, pausing three seconds
 * after each sound. destroy unregisters, empties both queues and stops the thread.
 */
package com.nortetor.agriculture.service;

import android.media.AudioManager;
import android.media.SoundPool;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.open.api.telemetry.TXGStateDetectionData;
import com.nortetor.open.api.type.FlightMode;
import com.nortetor.open.api.type.WarningType;
import com.nortetor.open.event.ClientConnectionFail;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VoiceAlarmManager {
    /**
     * 唯一实例
     */
    private static VoiceAlarmManager instance;

    /**
     * Field initializers run before this body, so mSoundPool and mSoundIds already exist here.
     * Keys mix WarningType, FlightMode and localized strings, and a string key must equal the text
     * getFlyStatus returns for that status to be announced.
     */
    private VoiceAlarmManager(){

        mSoundIds.put(WarningType.LV1, mSoundPool.load(AppContext.getInstance(), R.raw.lv1,1));
        mSoundIds.put(WarningType.LV2, mSoundPool.load(AppContext.getInstance(), R.raw.lv2,1));
        mSoundIds.put(WarningType.FAIL_SAFE, mSoundPool.load(AppContext.getInstance(), R.raw.fail_safe,1));
        mSoundIds.put(WarningType.BAD_GPS, mSoundPool.load(AppContext.getInstance(), R.raw.bad_gps,1));
        mSoundIds.put(WarningType.BAD_AIR_PRESSURE, mSoundPool.load(AppContext.getInstance(), R.raw.bad_air_pressure,1));
        mSoundIds.put(WarningType.BAD_MAGNESS, mSoundPool.load(AppContext.getInstance(), R.raw.bad_magness,1));
        mSoundIds.put(WarningType.VIBRATION_OVER_LOAD, mSoundPool.load(AppContext.getInstance(), R.raw.vibration_over_load,1));

        mSoundIds.put(FlightMode.AUTO_AB, mSoundPool.load(AppContext.getInstance(), R.raw.mode_ab_point,1));
        mSoundIds.put(FlightMode.HYBRID, mSoundPool.load(AppContext.getInstance(), R.raw.mode_gps,1));
        mSoundIds.put(FlightMode.STABILIZE, mSoundPool.load(AppContext.getInstance(), R.raw.mode_stabilize,1));
        mSoundIds.put(FlightMode.LOITER, mSoundPool.load(AppContext.getInstance(), R.raw.mode_work,1));
        mSoundIds.put(FlightMode.RTL, mSoundPool.load(AppContext.getInstance(), R.raw.mode_return,1));
        mSoundIds.put(FlightMode.AUTO, mSoundPool.load(AppContext.getInstance(), R.raw.mode_auto,1));

        mSoundIds.put(AppContext.getInstance().getString(R.string.a_point_recorded), mSoundPool.load(AppContext.getInstance(), R.raw.a_point_record,1));
        mSoundIds.put(AppContext.getInstance().getString(R.string.b_point_recorded), mSoundPool.load(AppContext.getInstance(), R.raw.b_point_record,1));
        mSoundIds.put(AppContext.getInstance().getString(R.string.wait_left_right_cmd), mSoundPool.load(AppContext.getInstance(), R.raw.wait_left_right_cmd,1));

        mSoundIds.put(AppContext.getInstance().getString(R.string.spary_point_recorded), mSoundPool.load(AppContext.getInstance(), R.raw.break_point_record,1));

    }

    public static VoiceAlarmManager getInstance(){
        if(instance==null){
            instance=new VoiceAlarmManager();
        }
        return instance;
    }

    /**
     * Maps each lookup key to the sound id returned by load; getSoundId turns a missing key into
     * -1.
     */
    private HashMap<Object,Integer> mSoundIds=new HashMap<>();

    private ConcurrentHashMap<WarningType, Integer> mWarningTaskMap=new ConcurrentHashMap<>();
    private ConcurrentHashMap<Object, Integer> mVoiceTaskMap=new ConcurrentHashMap<>();
    //开启线程来执行
    private Thread playThread;
    //是否中断运行
    private volatile boolean isStop;
    /**
     * Allows up to 20 sounds to play at once on the ring stream.
     */
    private SoundPool mSoundPool = new SoundPool(20, AudioManager.STREAM_RING,5);
    //上一次的执行状态
    private String lastFlightStatus;//可以是飞行器状态、故障
    private FlightMode lastFlightMode;
    private int curPlayId;
    /**
     * Set while restartPlay runs so that both playing loops stop taking entries.
     */
    private boolean isRestart;

    public void start(){
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Reset before the thread is created so that a manager stopped by destroy can be started
        // again.
        isStop=false;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The outer loop keeps spinning while both queues are empty and exits only once
                // destroy sets isStop.
                while (true&&!isStop) {
                    if(!mWarningTaskMap.isEmpty() || !mVoiceTaskMap.isEmpty()) {
                        try {
                            Set<Map.Entry<Object, Integer>> voiceSet = mVoiceTaskMap.entrySet();
                            Iterator<Map.Entry<Object, Integer>> voiceIt = voiceSet.iterator();
                            while (voiceIt.hasNext()&&!isRestart) {
                                Map.Entry<Object, Integer> entry = voiceIt.next();
                                int soundID = entry.getValue();
                                // Announcements play at priority 1 and warnings at priority 0, so
                                // announcements win when the pool runs out of streams.
                                curPlayId = mSoundPool.play(soundID, 1, 1, 1, 0, 1);
                                // Removed after playing, so each announcement is heard once.
                                voiceIt.remove();
                                Thread.sleep(3000);
                            }
                            Set<Map.Entry<WarningType, Integer>> set=mWarningTaskMap.entrySet();
                            Iterator<Map.Entry<WarningType, Integer>> it = set.iterator();
                            while (it.hasNext() && !isRestart) {
                                Map.Entry<WarningType, Integer> entry = it.next();
                                int soundID = entry.getValue();
                                // Warnings stay in the map, so an active warning repeats on every
                                // pass until a telemetry event no longer lists it.
                                curPlayId = mSoundPool.play(soundID, 1, 1, 0, 0, 1);
                                Thread.sleep(3000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        playThread.start();
    }

    public void destroy(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        mWarningTaskMap.clear();
        mVoiceTaskMap.clear();
        isStop=true;
        if(playThread!=null&&playThread.isAlive()){
            // interrupt wakes the thread from its sleep. The InterruptedException is caught inside
            // the loop, and the isStop check then ends the thread.
            playThread.interrupt();
            playThread=null;
        }
    }

    public void onEventMainThread(TXGStateDetectionData event){

        FlightMode curFlightMode = event.getFlightMode();
        // Only the six listed modes are announced. Other modes still update lastFlightMode, so
        // returning to a listed mode announces it again.
        if(curFlightMode != lastFlightMode){
            if(curFlightMode == FlightMode.AUTO_AB || curFlightMode == FlightMode.HYBRID
                    || curFlightMode == FlightMode.STABILIZE || curFlightMode == FlightMode.LOITER
                    || curFlightMode == FlightMode.RTL || curFlightMode == FlightMode.AUTO) {
                mVoiceTaskMap.put(curFlightMode, getSoundId(curFlightMode));
                restartPlay();
            }
        }
        lastFlightMode = curFlightMode;

        // Status is compared as text; a change to text with no mapped sound is recorded but not
        // announced.
        String curFlightStatus = event.getFlyStatus(AppContext.getInstance(),false,1);
        if(!curFlightStatus.equals(lastFlightStatus)){
            int soundId = getSoundId(curFlightStatus);
            if(soundId != -1) {
                mVoiceTaskMap.put(curFlightStatus, soundId);
                restartPlay();
            }
        }
        lastFlightStatus=curFlightStatus;

        List<WarningType> warningTypeList = event.getFaultTypeList();

        // Warnings missing from the current list are removed first, then new ones are added.
        // Entries already present are left untouched, and keys without a sound are never queued.
        Set<Map.Entry<WarningType, Integer>> set=mWarningTaskMap.entrySet();
        Iterator<Map.Entry<WarningType, Integer>> it = set.iterator();
        while(it.hasNext()) {
            Map.Entry<WarningType, Integer> entry = it.next();
            if(!warningTypeList.contains(entry.getKey())) {
                it.remove();
            }
        }

        for (WarningType warningType : warningTypeList) {
            Integer soundId = mWarningTaskMap.get(warningType);
            if (soundId == null) {
                int id = getSoundId(warningType);
                if (id != -1) {
                    mWarningTaskMap.put(warningType, id);
                }
            }
        }
    }

    /**
     * Stops the sound now playing and empties the warning queue so the new announcement is not
     * held behind warnings. The same telemetry event then refills the active warnings in the loop
     * that follows.
     */
    private void restartPlay() {

        isRestart = true;
        mSoundPool.stop(curPlayId);
        mWarningTaskMap.clear();
        isRestart = false;
    }

    /**
     * A lost connection empties both queues, but the thread keeps running and the queues refill
     * from the next telemetry event.
     */
    public void onEventMainThread(ClientConnectionFail event){
        mWarningTaskMap.clear();
        mVoiceTaskMap.clear();
    }


    private int getSoundId(Object type){
        Integer soundId = mSoundIds.get(type);
        return soundId==null ? -1 : soundId;
    }
}
