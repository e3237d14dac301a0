package com.nortetor.cloud.cloud.upload.entity;

/**
 * An upload that did not complete: the reason text (the server's answer or the error) and the
 * local file, which stays for a later try. No code is given, so getCode is 0.
 */
public class FailInfo {

    private int code;
    private String msg;
    private String localPath;

    /**
     * Both arguments are stored as given, without checks.
     */
    public FailInfo(String msg, String localPath) {
        this.msg = msg;
        this.localPath = localPath;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getLocalPath() {
        return localPath;
    }
}
