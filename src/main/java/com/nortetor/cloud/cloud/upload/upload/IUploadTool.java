package com.nortetor.cloud.cloud.upload.upload;

import com.nortetor.cloud.cloud.upload.entity.FileBody;

/**
 * Sends one file; answers a SuccessInfo or a FailInfo. Runs on the caller's (background) thread.
 */
public interface IUploadTool {

    /**
     * Returns Object rather than a common type, so callers tell the two outcomes apart with
     * instanceof.
     */
    Object uploadFile(FileBody fileBody);
}
