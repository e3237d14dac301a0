/*
 * Wraps one GroundItem, which the only constructor sets as a public, reassignable field.
 */
package com.nortetor.agriculture.event;

import com.nortetor.agriculture.model.GroundItem;

/**
 * @description: 地块任务分配成功事件
 */
public class TaskGroundEvent {

    public GroundItem groundItem;

    public TaskGroundEvent(GroundItem groundItem){

        this.groundItem = groundItem;
    }

}
