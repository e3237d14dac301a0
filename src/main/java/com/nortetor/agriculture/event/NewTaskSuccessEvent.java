package com.nortetor.agriculture.event;

/**
 * @description: 添加作业任务成功的事件
 */
public class NewTaskSuccessEvent {
}
