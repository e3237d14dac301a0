package com.nortetor.cloud.cloud.upload.entity;

import java.io.File;

/**
 * A local file to upload: its path, its name and the size to send.
 */
public class FileBody {

    private String localFilePath;
    /**
     * Stays 0 until setFileSize is called.
     */
    private long fileSize;

    public FileBody(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    /**
     * The last path segment: "/sdcard/a/b.jpg" gives "b.jpg". Nothing checks that the file exists.
     */
    public String getFileName() {
        return new File(localFilePath).getName();
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
