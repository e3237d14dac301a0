package com.nortetor.open.api.model;

/**
 * Scale entries are ordered by index; no check for duplicate indexes.
 */
public class TXGLiquidScale {
    public int index; //刻度序号
    public String name; //刻度标题
    public float scale; //刻度值
}
