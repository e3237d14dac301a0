/*
 * Response holding a result code and an inner object carrying an id string.
 */
package com.nortetor.open.cloud.bean;

public class FackIdResult {
    public int code;
    public FackIdInfo data;

    public class FackIdInfo {
        public String id;
    }
}
