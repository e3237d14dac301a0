/*
 * Uploads offline data files cached on the device whenever the network is available, then archives
 * each uploaded file. onStart stores the context and version code and runs a pass if connected,
 * and EventBus network events run the same pass later. A pass looks in the cmddata folder for
 * names of exactly 10 characters. If there are any, it gets an id from the fakeId endpoint (once,
 * then cached), prefixes it to those names, and then uploads every eligible file. onStart must run
 * before any pass because the folder paths are built from context.
 */
package com.nortetor.cloud.api;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.nortetor.cloud.BuildConfig;
import com.nortetor.cloud.cloud.CloudApiClient;
import com.nortetor.cloud.cloud.bean.FackIdResult;
import com.nortetor.cloud.cloud.upload.UplaodUtil;
import com.nortetor.cloud.cloud.upload.callback.RequestCallBack;
import com.nortetor.cloud.cloud.upload.entity.FailInfo;
import com.nortetor.cloud.cloud.upload.entity.FileBody;
import com.nortetor.cloud.cloud.upload.entity.SuccessInfo;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TXGOfflineDataFileUtil {

    /**
     * Created on the first getInstance call; the constructor registers it with EventBus, so this
     * single instance is the one receiving network events.
     */
    private static TXGOfflineDataFileUtil sInstance = null;
    private Context              context = null;
    /**
     * Bound to the main looper; uploadFile posts onto it so every UplaodUtil.upload call is
     * started on the main thread.
     */
    private Handler              handler = new Handler(Looper.getMainLooper());
    /**
     * Set by onStart and passed unchanged to each UplaodUtil.upload call.
     */
    private  int dataCenterVersionCode =0;

    /**
     * Filled from a successful fakeId response and then reused by every later pass, so the request
     * is made at most once while it stays set.
     */
    private String fackFccID =null;
    private TXGOfflineDataFileUtil() {
        // Registration is what lets onEventMainThread receive NetStatusChangeEvent posts.
        EventBus.getDefault().register(this);
    }

    public static TXGOfflineDataFileUtil getInstance() {
        if (sInstance == null) {
            sInstance = new TXGOfflineDataFileUtil();
        }
        return sInstance;
    }


    /**
     * Keeps the context for the path helpers, which dereference it, so this must precede any
     * network event that starts a pass.
     */
    public void onStart(@NonNull Context ctx, int dataCenterVersion) {
        this.context = ctx;
        this.dataCenterVersionCode =dataCenterVersion;
        if (CommonUtil.isNetworkConnected(this.context)) {
            checkOfflineFileNameThenUpload();
        }
    }

    /**
     * Under the EventBus onEventMainThread naming convention this runs on the main thread; only
     * gaining a connection starts a pass, and losing one is ignored.
     */
    public void onEventMainThread(NetStatusChangeEvent event) {
        if (event.hasNetWork) {
            checkOfflineFileNameThenUpload();
        }
    }

    /**
     * 获取未上传的文件数
     */
    public int getUnUploadFileSize() {
        // Uses the same filter as uploadOfflineData, so the count equals what a pass started now
        // would upload.
        File cacheDir = new File(getCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File[] files = cacheDir.listFiles();
        List<File> results = new ArrayList<File>();
        for (File temp : files) {
            long divTime = System.currentTimeMillis() - temp.lastModified();
            // Eligible means a regular, non-empty file last modified more than 30 * 1000 ms ago; a
            // file touched 10 s earlier is left for a later pass.
            if (!temp.isDirectory() && !(temp.length()<=0) && (divTime >(30*1000))){
                results.add(temp);
            }
        }
        return results.size();
    }

    private void checkOfflineFileNameThenUpload() {
        File cacheDir = new File(getCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File[] files = cacheDir.listFiles();
        boolean isNumberFile = false;
        for (File temp : files) {
            // The flag is overwritten on each entry, but the break stops at the first match, so it
            // ends true exactly when some name has 10 characters; only length is checked, not
            // content.
            isNumberFile = temp.getName().length() == 10;
            if (isNumberFile) {
                break;
            }
        }
        if (isNumberFile) {
            // If an ID is already cached, it is reused on this pass without a new request.
            if(fackFccID==null || fackFccID.isEmpty()){
                // Asynchronous: renaming and uploading happen only when the HTTP call succeeds and
                // the body code is 0; otherwise nothing is uploaded now, and the next onStart or
                // network event retries.
                CloudApiClient.getCloudApi().fakeId().enqueue(new Callback<FackIdResult>() {
                    @Override
                    public void onResponse(Call<FackIdResult> call, Response<FackIdResult> response) {
                        if(response.isSuccessful() && response.body()!=null && response.body().code==0){
                            fackFccID = response.body().data.id;
                            renameOfflineFileName(fackFccID);
                            uploadOfflineData();
                        }
                    }

                    @Override
                    public void onFailure(Call<FackIdResult> call, Throwable t) {
                    }
                });
            } else {
                renameOfflineFileName(fackFccID);
                uploadOfflineData();
            }
        } else {
            // No 10-character names means nothing needs an id, so eligible files go straight to
            // upload.
            uploadOfflineData();
        }
    }

    /**
     * Returns external-cache/cmddata when external storage is mounted or non-removable and an
     * external cache exists, otherwise internal-cache/cmddata; the value set before the branch is
     * always replaced. Callers create the folder themselves.
     */
    private String getCacheDir() {
        File cacheDir = context.getExternalCacheDir();
        String dataFilePath = "";
        if(cacheDir!=null){
            dataFilePath = cacheDir.getPath() + "/cmddata";
        }
        File dir;
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
            dir = cacheDir;
            dataFilePath = dir.getPath() + "/cmddata";
        } else {
            dir = context.getCacheDir();
            dataFilePath = dir.getPath() + "/cmddata";
        }
        return dataFilePath;
    }

    /**
     * Prefixes the id to each 10-character name, e.g. id "X" turns "abcdefghij" into
     * "Xabcdefghij"; with a non-empty id the new name is longer than 10, so no file is prefixed
     * twice.
     */
    private void renameOfflineFileName(String FCCID) {
        if (FCCID == null || FCCID.isEmpty()) {
            return;
        }
        File cacheDir = new File(getCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File[] files = cacheDir.listFiles();
        for (File file : files) {
            boolean isNumberFile = file.getName().length() == 10;
            if(isNumberFile){
                String newFileName = FCCID+file.getName();
                file.renameTo(new File(getCacheDir()+"/"+newFileName));
            }
        }

    }

    /**
     * Files that fail the age, size or directory test stay in place for a later pass; an empty
     * result starts no upload.
     */
    private void uploadOfflineData() {
        File cacheDir = new File(getCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        File[] files = cacheDir.listFiles();
        List<File> results = new ArrayList<File>();
        for (File temp : files) {
            long divTime = System.currentTimeMillis() - temp.lastModified();
            if (!temp.isDirectory() && !(temp.length()<=0) && (divTime >(30*1000))){
                results.add(temp);
            }
        }
        if (results.size() > 0) {
            uploadFile(results);
        }
    }
    /**
     * Starts one upload per file against DATA_CENTER_OFFLINE_SERVER; results arrive separately for
     * each file through its callback.
     */
    private void uploadFile(final List<File> dataFiles) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<FileBody> lstFiles = new ArrayList<>();
                for (File file : dataFiles) {
                    FileBody fileBody = new FileBody(file.getPath());
                    fileBody.setFileSize(file.length());
                    lstFiles.add(fileBody);
                    UplaodUtil.upload(context, dataCenterVersionCode, fileBody, BuildConfig.DATA_CENTER_OFFLINE_SERVER, new RequestCallBack() {
                        @Override
                        public void onStart() {
                        }
                        @Override
                        public void onLoading(long fileSize, long uploadSize, boolean isUploadOver) {
                        }

                        @Override
                        public void onSuccess(SuccessInfo successInfo) {
                            // Archiving and then deleting removes the file from cmddata, so later
                            // passes never resend it; failed uploads leave their file in cmddata
                            // for the next pass.
                            File file = new File(successInfo.getLocalPath());
                            copyFileToCache(file);
                            file.delete();
                        }

                        @Override
                        public void onFailure(FailInfo failInfo) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Copies an uploaded file into uploaddata/<yyyy-MM-dd>/. When that folder holds more than 30
     * entries, it first deletes the one that sorts last.
     */
    private void copyFileToCache(File file) {
        File cacheDir = new File(getAllCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File[] files = cacheDir.listFiles();
        if (files.length > 30) {
            List<File> fileList = Arrays.asList(files);
            // Orders newest first by reading the part of each name before the first dot as
            // yyyy-MM-dd; if either name does not parse, plain name order is used instead.
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    int result = 0;
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date ldate = sdf.parse(lhs.getName().split("\\.")[0]);
                        Date rdate = sdf.parse(rhs.getName().split("\\.")[0]);
                        if (ldate.getTime() > rdate.getTime()) {
                            result = -1;
                        } else if (ldate.getTime() == rdate.getTime()) {
                            result = 0;
                        } else {
                            result = 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = lhs.getName().compareTo(rhs.getName());
                    }
                    return result;
                }
            });
            // After the newest-first sort the last entry is the oldest day; only this one entry is
            // removed on each call.
            File deleteFile = fileList.get(fileList.size()-1);
            deleteDir(deleteFile);
        }

        String name = file.getName();
        // The name from index 24 onward is read as seconds since the epoch; a suffix of 86400
        // becomes 86400000 ms, one day after the epoch in the default time zone. A shorter name or
        // a non-numeric suffix throws out of onSuccess.
        long timeStamp = Long.parseLong(name.substring(24,name.length()));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format( new Date(1000L*timeStamp));

        File filePath = new File(getAllCacheDir() +"/"+ time);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        // Copies in 1024-byte chunks; an exception is printed and swallowed, and the caller still
        // deletes the source afterwards.
        try {
            FileInputStream fis = new FileInputStream(file);
            FileOutputStream fos = new FileOutputStream(filePath.getPath() + "/" + file.getName());
            BufferedInputStream bis = new BufferedInputStream(fis);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            byte[] buf = new byte[1024];
            int by = -1;
            while ((by = bis.read(buf)) != -1) {
                bos.write(buf, 0, by);
            }
            fis.close();
            bos.close();
            bis.close();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children before the directory itself, because File.delete fails on a non-empty
     * directory; it returns false at the first child that cannot be removed.
     */
    private static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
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
     * Uses the same storage choice as getCacheDir but the uploaddata subfolder, so archived copies
     * sit next to cmddata.
     */
    private String getAllCacheDir() {
        File dir;
        if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) && context.getExternalCacheDir() != null) {
            dir = context.getExternalCacheDir();
            return dir.getPath() + "/uploaddata";
        } else {
            dir = context.getCacheDir();
            return dir.getPath() + "/uploaddata";
        }
    }
}
