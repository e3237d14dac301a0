package com.nortetor.agriculture.event;

/**
 * @description: 添加成员成功事件
 */
public class AddMemberSuccessEvent {
}
