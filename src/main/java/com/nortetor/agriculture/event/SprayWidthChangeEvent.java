/*
 * Stores the width passed to the only constructor, which overwrites the 0f initializer.
 */
package com.nortetor.agriculture.event;

/**
 * @Description: 喷幅宽度变化事件
 */
public class SprayWidthChangeEvent {

    public float sprayWidth = 0f;

    public SprayWidthChangeEvent(float width){
        this.sprayWidth = width;
    }


}
