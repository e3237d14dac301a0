/*
 * Uploads flight-record files from an offline directory to the data-center server and keeps a
 * dated local backup of each file that uploads. onStart stores the context and version, then a
 * single-thread scheduler runs every two minutes while the network is connected. Each run spawns a
 * thread that first gives id-less files (names of exactly 10 characters) a server-issued fake id,
 * then passes eligible files to uploadFile. uploadFile works on the main looper and skips paths
 * that already have a pending UploadHandler. On success a file is copied into a per-date backup
 * folder and then deleted; on a 404 it is deleted without a backup. The directory helpers read
 * context, so onStart must run before any other call.
 */
package com.nortetor.cloud.cloud.datacenter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.nortetor.cloud.BuildConfig;
import com.nortetor.cloud.cloud.CloudApiClient;
import com.nortetor.cloud.cloud.bean.FackIdResult;
import com.nortetor.cloud.cloud.upload.UplaodUtil;
import com.nortetor.cloud.cloud.upload.callback.RequestCallBack;
import com.nortetor.cloud.cloud.upload.entity.FailInfo;
import com.nortetor.cloud.cloud.upload.entity.FileBody;
import com.nortetor.cloud.cloud.upload.entity.SuccessInfo;
import com.nortetor.cloud.cloud.upload.upload.UploadHandler;
import com.nortetor.open.event.NetStatusChangeEvent;
import com.nortetor.open.utils.CommonUtil;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 该类用于飞行记录数据上传功能
 */

public class DataCenterFileUploader {
  /**
   * Lazily created on the first getInstance call; the constructor also registers the instance with
   * EventBus.
   */
  private static DataCenterFileUploader sInstance = null;
  private Context context = null;
  /**
   * Bound to the main looper, so upload bookkeeping in uploadFile runs on the main thread whatever
   * thread asks for it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Stays at 2 until onStart replaces it; every upload request passes it along.
   */
  private int dataCenterVersionCode = 2;
  private boolean encrypt;
  /**
   * Holds one pending upload per local file path; entries are added in uploadFile and removed by
   * the success or failure callback, which lets a file be retried on a later pass.
   */
  private List<UploadHandler> uploadHandlerList = new ArrayList<>();
  /**
   * Fake id cached in memory after the first successful request, so later passes rename id-less
   * files without asking the server again.
   */
  private String fackFccID = null;
  ScheduledExecutorService uploadTaskExecutor;

  private DataCenterFileUploader(){
    EventBus.getDefault().register(this);
  }

  public static DataCenterFileUploader getInstance() {
    if (sInstance == null) {
      sInstance = new DataCenterFileUploader();
    }
    return sInstance;
  }


  /**
   * Calling this again updates context and version but does not start a second scheduler, because
   * startUploadTask only creates one when none is running.
   */
  public void onStart(@NonNull Context context, int dataCenterVersion) {
    this.context = context;
    this.dataCenterVersionCode = dataCenterVersion;
    startUploadTask();
  }

  public int getDataCenterVersionCode() {
    return this.dataCenterVersionCode;
  }

  public boolean isEncrypt() {
    return this.encrypt;
  }

  public void setEncrypt(boolean encrypt) {
    this.encrypt = encrypt;
  }

  private void startUploadTask(){
    if(uploadTaskExecutor == null || uploadTaskExecutor.isShutdown()) {
      uploadTaskExecutor = Executors.newSingleThreadScheduledExecutor();
      // The first run starts immediately and each later run starts two minutes after the previous
      // one ends; the exception is caught so that a failure cannot suppress the runs that follow.
      uploadTaskExecutor.scheduleWithFixedDelay(new Runnable() {
        @Override
        public void run() {
          if(CommonUtil.isNetworkConnected(context)) {
            Log.d("datacenter", "upload file");
            try {
              // Passing true means files modified in the last minute are left for a later pass.
              checkOfflineFileNameThenUpload(true);
            }catch (Exception e){
              e.printStackTrace();
            }
          }
        }
      }, 0, 2, TimeUnit.MINUTES);
    }
  }

  private void stopUploadTask(){
    if(uploadTaskExecutor != null && !uploadTaskExecutor.isShutdown()) {
      uploadTaskExecutor.shutdownNow();
      uploadTaskExecutor = null;
    }
  }


  public void onEventMainThread(NetStatusChangeEvent status){
  }

  /**
   * Counts the files the next timed pass would upload: non-empty, non-zip, non-directory files
   * last modified more than 60 s ago.
   */
  public int getUnUploadFileSize(){
    File offlineDir = new File(getDataCenterOfflineFileDir());
    if(!offlineDir.exists()){
      offlineDir.mkdirs();
    }

    File[] dataFiles = offlineDir.listFiles();
    List<File> fileList = new ArrayList<>();
    for (File f : dataFiles){
      long divTime = System.currentTimeMillis() - f.lastModified();
      if(!f.isDirectory() && f.length() > 0 && !f.getName().endsWith(".zip") && divTime > 1000 * 60) {
        fileList.add(f);
      }
    }
    return fileList.size();
  }

  /**
   * Picks the non-empty, non-zip file for this fccId with the smallest gap between time and its
   * last modification, provided the gap is under 30 s. For example, with files modified 10 s and
   * 25 s before time, the 10 s one wins.
   */
  public DataCenterOfflineFile getCurrentAviableOfflineFile(long time, String fccId){
    File offlineDir = new File(getDataCenterOfflineFileDir());
    if(!offlineDir.exists()){
      offlineDir.mkdirs();
    }

    File f = null;
    File[] dataFiles = offlineDir.listFiles();

    long minDivTime = 30 * 1000;
    for (File tf : dataFiles){
      long divTime = time - tf.lastModified();
      if(!tf.isDirectory() && tf.length() > 0 && !tf.getName().endsWith(".zip") && (divTime < minDivTime)
        && tf.getName().startsWith(fccId)) {
        f = tf;
        minDivTime = divTime;
      }
    }
    DataCenterOfflineFile dataCenterOfflineFile = null;
    if(f != null){
      dataCenterOfflineFile = new DataCenterOfflineFile(f);
    }
    // A candidate file is returned only when the wrapper reports a previous SHA-1; otherwise the
    // result is null.
    if(dataCenterOfflineFile != null && !dataCenterOfflineFile.hasLastSha1()) {
      dataCenterOfflineFile = null;
    }
    return dataCenterOfflineFile;
  }

  /**
   * Runs on its own thread, so the scheduler thread returns at once; the actual uploads are then
   * posted to the main looper.
   */
  public void checkOfflineFileNameThenUpload(final boolean isCheckTime){
    new Thread(new Runnable() {
      @Override
      public void run() {
        File offlineDir = new File(getDataCenterOfflineFileDir());
        if(!offlineDir.exists()){
          offlineDir.mkdirs();
        }

        File[] dataFiles = offlineDir.listFiles();
        boolean hasNoFccId = false;
        for (File f : dataFiles) {
          if(!f.isDirectory()) {
            // A file name of exactly 10 characters marks a file with no id prefix; one such file
            // is enough to trigger renaming.
            hasNoFccId = f.getName().length() == 10;
            if(hasNoFccId) {
              break;
            }
          }
        }

        if(hasNoFccId){
          // If an id is already cached, files that still lack one are renamed with it and then
          // uploaded in this pass.
          if(fackFccID == null || fackFccID.isEmpty()) {
            // The request is asynchronous, so renaming and upload happen in its callback. A failed
            // call or a non-zero code leaves the files unrenamed and unsent until a later pass.
            CloudApiClient.getCloudApi().fakeId().enqueue(new Callback<FackIdResult>() {
              @Override
              public void onResponse(Call<FackIdResult> call, Response<FackIdResult> response) {
                if (response.isSuccessful() && response.body() != null && response.body().code == 0) {
                  fackFccID = response.body().data.id;
                  renameOfflineFileName(fackFccID);
                  uploadOfflineData(isCheckTime);
                }
              }

              @Override
              public void onFailure(Call<FackIdResult> call, Throwable t) {

              }
            });
          } else {
            renameOfflineFileName(fackFccID);
            uploadOfflineData(isCheckTime);
          }
        }else {
          uploadOfflineData(isCheckTime);
        }
      }
    }).start();
  }

  /**
   * Prefixes the id to each 10-character name; for example, id "AB" turns "0123456789" into
   * "AB0123456789". The result of renameTo is not checked.
   */
  private void renameOfflineFileName(String id){
    if(id == null || id.isEmpty()){
      return;
    }
    File offlineDir = new File(getDataCenterOfflineFileDir());
    if(!offlineDir.exists()){
      offlineDir.mkdirs();
    }

    File[] dataFiles = offlineDir.listFiles();
    for (File f : dataFiles) {
      boolean hasNoFccId = f.getName().length() == 10;
      if(hasNoFccId) {
        String toName = id + "" + f.getName();
        f.renameTo(new File(getDataCenterOfflineFileDir() + "/" + toName));
      }
    }
  }

  private void uploadOfflineData(boolean isCheckTime){

    File offlineDir = new File(getDataCenterOfflineFileDir());
    if(!offlineDir.exists()){
      offlineDir.mkdirs();
    }
    File[] dataFiles = offlineDir.listFiles();
    List<File> fileList = new ArrayList<>();
    for (File f : dataFiles){
      long divTime = System.currentTimeMillis() - f.lastModified();
      // The isDirectory check also skips the backup folder, which lives inside this directory.
      if(!f.isDirectory() && f.length() > 0 && !f.getName().endsWith(".zip")) {
        if (isCheckTime) {
          if (divTime > 1000 * 60) {
            fileList.add(f);
          }
        }else{
          fileList.add(f);
        }
      }
    }
    if(fileList.size() > 0) {
      uploadFile(fileList);
    }
  }

  /**
   * Removes every handler whose file path equals the given one.
   */
  private void removeTask(String filePath){
    Iterator<UploadHandler> iter = uploadHandlerList.iterator();
    while (iter.hasNext()) {
      UploadHandler item = iter.next();
      if (item.getFileBody().getLocalFilePath().equals(filePath)) {
        iter.remove();
      }
    }
  }

  private boolean hasTask(String filePath){
    for (UploadHandler uploadHandler : uploadHandlerList) {
      if (uploadHandler.getFileBody().getLocalFilePath().equals(filePath)) {
        return true;
      }
    }
    return false;
  }

  private void uploadFile(final List<File> dataFiles){
    // Posted to the main looper so that uploadHandlerList is checked and extended on one thread.
    handler.post(new Runnable() {
      @Override
      public void run() {
        ArrayList<FileBody> fileBodies = new ArrayList<>();
        for(File file : dataFiles){
          FileBody fileBody = new FileBody(file.getPath());
          fileBody.setFileSize(file.length());
          fileBodies.add(fileBody);

          // Skips paths whose upload is still pending, so overlapping passes do not send the same
          // file twice.
          if(!hasTask(fileBody.getLocalFilePath())) {
            UploadHandler handler = UplaodUtil.upload(context, dataCenterVersionCode, fileBody, BuildConfig.DATA_CENTER_OFFLINE_SERVER_V2, new RequestCallBack() {
              @Override
              public void onStart() {

              }

              @Override
              public void onLoading(long total, long current, boolean isUploading) {
              }

              @Override
              public void onSuccess(SuccessInfo successInfo) {
                // The copy and delete run off the callback thread; the file is deleted even if
                // copyFileToCache fails.
                new Thread(new Runnable() {
                  @Override
                  public void run() {
                    File f = new File(successInfo.getLocalPath());
                    copyFileToCache(f);
                    f.delete();
                  }
                }).start();

                removeTask(successInfo.getLocalPath());
              }

              @Override
              public void onFailure(FailInfo failureInfo) {
                // Only a 404 discards the file; any other failure just frees the path, so the file
                // is retried on the next pass.
                if(failureInfo.getCode() == 404){
                  File f = new File(failureInfo.getLocalPath());
                  f.delete();
                }
                removeTask(failureInfo.getLocalPath());
              }
            });
            uploadHandlerList.add(handler);
          }
        }
      }
    });
  }

  private void copyFileToCache(File in){
    try{
      File outDir = new File(getBackUpCacheDir());
      if(!outDir.exists()){
        outDir.mkdirs();
      }
      // with more than 30 backup folders, delete the oldest one
      File[] files = outDir.listFiles();
      if(files.length > 30){
        List<File> fileList = Arrays.asList(files);
        // Sorts newest first by the yyyy-MM-dd folder name, falling back to a plain name
        // comparison when parsing fails, so the last element is the one deleted.
        Collections.sort(fileList, new Comparator<File>() {
          @Override
          public int compare(File f1, File f2) {
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
            int result = 0;
            try {
              Date date1 = dateFormat.parse(f1.getName().split("\\.")[0]);
              Date date2 = dateFormat.parse(f2.getName().split("\\.")[0]);
              if(date1.getTime()>date2.getTime()){
                result = -1;
              }else {
                if(date1.getTime() == date2.getTime()){
                  result = 0;
                }else {
                  result =  1;
                }
              }
            } catch (Exception exception) {
              exception.printStackTrace();
              result = f1.getName().compareTo(f2.getName());
            }
            return result;
          }
        });
        deleteDir(fileList.get(fileList.size() - 1));
      }
      String name = in.getName();
      // Characters from index 24 to the end are read as seconds since the epoch; for example, a
      // tail of 86400 becomes 86,400,000 ms. A shorter name or a non-numeric tail throws and is
      // caught below, so no backup is made.
      long time = Long.parseLong(name.substring(24, name.length()));

      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

      String date = formatter.format(new Date(time * 1000));
      // Backups are grouped into one folder per yyyy-MM-dd date in the default time zone.
      File destFolder = new File(getBackUpCacheDir() + "/" + date);
      if(!destFolder.exists()){
        destFolder.mkdirs();
      }

      FileInputStream fis = new FileInputStream(in);
      FileOutputStream fos = new FileOutputStream(destFolder.getPath() + "/" + in.getName());
      BufferedInputStream bis = new BufferedInputStream(fis);
      BufferedOutputStream bos = new BufferedOutputStream(fos);

      // Copies in 1 KB chunks until read returns -1.
      byte[] buf = new byte[1024];
      int i = 0;
      while((i = bis.read(buf)) != -1) {
        bos.write(buf, 0, i);
      }
      fis.close();
      bos.close();
      bis.close();

      bos.close();
    }catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Deletes children depth-first and stops at the first child that cannot be deleted, returning
   * false and leaving the rest in place.
   */
  private static boolean deleteDir(File dir) {
    if (dir.isDirectory()) {
      // 递归删除目录中的子目录下
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteDir(new File(dir, children[i]));
        if (!success) {
          return false;
        }
      }
    }

    return dir.delete();
  }


  /**
   * Uses the "backup" subfolder of the offline directory, on external storage when it is mounted
   * or non-removable and an external cache dir exists, and on the internal cache otherwise.
   */
  protected String getBackUpCacheDir() {
    String cachePath;
    if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
      !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null){
      cachePath = Environment.getExternalStorageDirectory().getPath()+"/DroneVendor/datacenter/flightrecord/backup";
    } else {
      cachePath = context.getCacheDir().getPath()+"/datacenter/flightrecord/backup";
    }
    return cachePath;
  }

  /**
   * Uses the same storage choice as getBackUpCacheDir, so both paths share a root.
   */
  public String getDataCenterOfflineFileDir() {
    String cachePath;
    if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
      !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null){
      cachePath = Environment.getExternalStorageDirectory().getPath()+"/DroneVendor/datacenter/flightrecord";
    } else {
      cachePath = context.getCacheDir().getPath()+"/datacenter/flightrecord";
    }
    return cachePath;
  }

  /**
   * Depends on context from onStart. For example, with a total of 1000 bytes, 100 usable bytes is
   * enough and 99 is not.
   */
  public boolean hasEnoughDiskSpace(){
    File dir;
    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
      !Environment.isExternalStorageRemovable()) {
      dir = context.getExternalCacheDir();
    } else {
      dir = context.getCacheDir();
    }
    long usableSpace = dir.getUsableSpace();
    long talSpace = dir.getTotalSpace();

    // True while at least a tenth of the disk is free.
    return usableSpace >= talSpace / 10;
  }
}
