/*
 * Defines the notifications an upload request delivers: start, progress with total and current
 * counts and an uploading flag, success with a SuccessInfo, and failure with a FailInfo.
 */
package com.nortetor.cloud.cloud.upload.callback;

import com.nortetor.cloud.cloud.upload.entity.FailInfo;
import com.nortetor.cloud.cloud.upload.entity.SuccessInfo;

public interface RequestCallBack {

    void onStart();

    /**
     * note:在执行过程中，可能会有调用onSuccess()、onFailure()等方法，也可能会触发onStart()等方法，最终把执行状态以参数形式返回
     * @param result
     */
    void onSuccess(SuccessInfo result);

    void onFailure(FailInfo failInfo);

    void onLoading(long total, long current, boolean isUploading);

}
