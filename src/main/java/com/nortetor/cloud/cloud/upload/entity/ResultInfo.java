package com.nortetor.cloud.cloud.upload.entity;

/**
 * The upload server's answer, {"code":0,"msg":"...","length":n,"data":{"pub":"..."}}: code 0 is
 * success, length the bytes the server holds of the file, data.pub the server's RSA public key
 * (Base64). DCUploadTool also uses it for its own status codes.
 */
public class ResultInfo {

    public static class Data {
        public String pub;
    }

    private int code;
    private String msg;
    private long length;
    /**
     * Filled by Gson. It is null when the answer has no "data" object, so check it before reading
     * pub.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        // data is left out of the text.
        return "ResultInfo{code=" + code + ", msg=" + msg + ", length=" + length + "}";
    }
}
