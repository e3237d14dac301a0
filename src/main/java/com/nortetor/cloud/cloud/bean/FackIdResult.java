/*
 * Result holding a status code and a nested id string.
 */
package com.nortetor.cloud.cloud.bean;

public class FackIdResult {
    public class FackIdInfo {
        public String id;
    }

    public int code;
    public FackIdInfo data;
}
