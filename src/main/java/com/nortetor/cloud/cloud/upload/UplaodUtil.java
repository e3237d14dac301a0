/*
 * Starts an upload in one call by building an UploadHandler from the context, data center version,
 * file description, server URL and callback, then calling execute on it. The running handler is
 * returned to the caller.
 */
package com.nortetor.cloud.cloud.upload;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nortetor.cloud.cloud.upload.callback.RequestCallBack;
import com.nortetor.cloud.cloud.upload.entity.FileBody;
import com.nortetor.cloud.cloud.upload.upload.UploadHandler;

public class UplaodUtil {
    public static UploadHandler upload(@NonNull Context context, int dateCenterVersion, FileBody fileBody, String serverUrl, @NonNull RequestCallBack requestCallBack){
        UploadHandler uploadHandler = new UploadHandler(context,dateCenterVersion,fileBody,serverUrl,requestCallBack);
        uploadHandler.execute();
        return uploadHandler;
    }
}
