/*
 * Holds one route-editing record: a free-text description of the operation plus the wall-clock
 * time, in milliseconds, at which the record was built.
 */
package com.nortetor.algorithm.data;

/**
 * 一次航线修改操作的记录
 */
public class History {

    /**
     * 操作描述
     */
    public String operation;

    /**
     * 操作时间（毫秒）
     */
    public long timestamp;

    public History(String operation) {
        this.operation = operation;
        this.timestamp = System.currentTimeMillis();
    }
}
