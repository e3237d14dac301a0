/*
 * Runs one file upload on a new thread and relays its events to a RequestCallBack on the main
 * thread. execute posts onStart, then starts a thread named after the file that runs DCUploadTool.
 * The tool gets mainHandler, so it can send UpdateInfo messages, which handleMessage turns into
 * onLoading calls. The tool's result is posted back as onSuccess or onFailure. If the tool throws
 * a RuntimeException, a FailInfo built from it is posted as onFailure instead.
 */
package com.nortetor.cloud.cloud.upload.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nortetor.cloud.cloud.upload.callback.RequestCallBack;
import com.nortetor.cloud.cloud.upload.entity.FailInfo;
import com.nortetor.cloud.cloud.upload.entity.FileBody;
import com.nortetor.cloud.cloud.upload.entity.SuccessInfo;
import com.nortetor.cloud.cloud.upload.entity.UpdateInfo;

/**
 * One file upload: execute() runs DCUploadTool on a background thread; onStart, the progress
 * (onLoading) and the outcome (onSuccess or onFailure) reach the callback on the main thread.
 */
public class UploadHandler {

    private final Context context;
    private final int dateCenterVersion;
    private final FileBody fileBody;
    private final String serverUrl;
    private final RequestCallBack requestCallBack;
    private final Handler mainHandler;

    public UploadHandler(Context context, int dateCenterVersion, FileBody fileBody, String serverUrl,
                         RequestCallBack requestCallBack) {
        this.context = context;
        this.dateCenterVersion = dateCenterVersion;
        this.fileBody = fileBody;
        this.serverUrl = serverUrl;
        this.requestCallBack = requestCallBack;
        // Bound to the main looper, so every callback runs on the UI thread whichever thread
        // builds this handler.
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages whose obj is not an UpdateInfo are dropped.
                if (msg.obj instanceof UpdateInfo) {
                    UpdateInfo info = (UpdateInfo) msg.obj;
                    UploadHandler.this.requestCallBack.onLoading(info.getTotal(), info.getCurrent(), info.isUploading());
                }
            }
        };
    }

    public FileBody getFileBody() {
        return fileBody;
    }

    public void execute() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                requestCallBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = new DCUploadTool(context, dateCenterVersion, mainHandler, serverUrl).uploadFile(fileBody);
                } catch (RuntimeException e) {
                    // Only RuntimeExceptions are caught. Turning them into a FailInfo with the
                    // exception text and the file path means the callback still receives an
                    // outcome.
                    result = new FailInfo(e.toString(), fileBody.getLocalFilePath());
                }
                // result is assigned in two branches and is not effectively final, so the
                // anonymous Runnable needs this final copy.
                final Object outcome = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any result that is not a SuccessInfo is handed to onFailure.
                        if (outcome instanceof SuccessInfo) {
                            requestCallBack.onSuccess((SuccessInfo) outcome);
                        } else {
                            requestCallBack.onFailure((FailInfo) outcome);
                        }
                    }
                });
            }
        }, "upload-" + fileBody.getFileName()).start();
    }
}
