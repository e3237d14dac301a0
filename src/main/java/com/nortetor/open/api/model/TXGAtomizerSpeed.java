/*
 * Plain holder for one atomizer's index, rotation speed and speed percentage, all kept as public
 * int fields.
 */
package com.nortetor.open.api.model;

public class TXGAtomizerSpeed {
    public static final int ATOMIZER_INDEX_FRONT = 0x01;
    public static final int ATOMIZER_INDEX_END = 0x02;

    public int index;
    public int speed; //转速
    public int speedPercent; //转速百分比
}
