/*
 * Wraps one GroundItem, which the only constructor sets as a public, reassignable field.
 */
package com.nortetor.agriculture.event;

import com.nortetor.agriculture.model.GroundItem;

/**
 * @description: 搜索地块事件
 */
public class SearchGroundEvent {

    public GroundItem groundItem;

    public SearchGroundEvent(GroundItem groundItem){

        this.groundItem = groundItem;
    }

}
