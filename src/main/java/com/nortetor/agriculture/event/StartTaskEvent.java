package com.nortetor.agriculture.event;

/**
 * @description: 启动任务的事件
 */
public class StartTaskEvent {
}
