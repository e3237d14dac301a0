/*
 * Closes sub-tasks on the server and removes each local record once the server confirms.
 * releaseAllSubTask reads every stored record and passes each id and boom id to releaseSubTask.
 * releaseSubTask sends the close request on the IO scheduler and delivers the result on the main
 * thread to a subscriber that deletes the matching row.
 */
package com.nortetor.agriculture.service;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.api.BaseSubscriber;
import com.nortetor.agriculture.api.remote.ApiFactory;
import com.nortetor.agriculture.db.SubTaskRecord;
import com.nortetor.agriculture.model.ApiBaseResult;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubTaskManager {
    /**
     * 唯一实例
     */
    private static SubTaskManager instance;

    private SubTaskManager(){
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SubTaskManager getInstance(){
        if(instance==null){
            instance=new SubTaskManager();
        }
        return instance;
    }

    public void releaseAllSubTask(){
        // The table is read on the calling thread, but the close requests that follow are
        // asynchronous, so this returns before any of them completes.
        List<SubTaskRecord> allSubTaskRecord = AppContext.getInstance().getDataBase().subTaskDao().selectAll();
        for(SubTaskRecord subTaskRecord : allSubTaskRecord){
            releaseSubTask(subTaskRecord.getId(),subTaskRecord.getBoomid());
        }
    }

    public void releaseSubTask(String subTaskId, String boomId){
        ApiFactory.getAgriApi().closeSubTask(subTaskId,boomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getCloseSubTaskSubscriber(subTaskId));
    }

    private BaseSubscriber<? super ApiBaseResult> getCloseSubTaskSubscriber(final String subTaskId) {
       return new BaseSubscriber<ApiBaseResult>(AppContext.getInstance()){
           @Override
           public void onStart() {
               super.onStart();
           }

           @Override
           public void onCompleted() {
               super.onCompleted();
           }

           // Errors end here without calling super, so a failed close leaves the record in the
           // table and a later releaseAllSubTask sends it again.
           @Override
           public void onError(Throwable e) {

           }

           @Override
           public void onNext(ApiBaseResult apiBaseResult) {
               super.onNext(apiBaseResult);
               // Only code 0 deletes the row; any other code keeps it for another attempt.
               if(apiBaseResult.code==0){
                   AppContext.getInstance().getDataBase().subTaskDao().deleteBySubTaskId(subTaskId);
               }
           }
       };
    }
}
