package com.nortetor.cloud.cloud.upload.entity;

/**
 * An upload the server holds whole: the local file that was sent.
 */
public class SuccessInfo {

    private String localPath;

    /**
     * The path of the file that was sent, as given.
     */
    public SuccessInfo(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
