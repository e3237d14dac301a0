package com.nortetor.cloud.cloud.upload.entity;

/**
 * Upload progress: bytes in all, bytes sent, and whether the transfer is running.
 */
public class UpdateInfo {

    private long total;
    private long current;
    private boolean isUploading;

    /**
     * Values are stored as given. Nothing checks that current is at most total.
     */
    public UpdateInfo(long total, long current, boolean isUploading) {
        this.total = total;
        this.current = current;
        this.isUploading = isUploading;
    }

    public long getTotal() {
        return total;
    }

    public long getCurrent() {
        return current;
    }

    public boolean isUploading() {
        return isUploading;
    }
}
