package com.nortetor.cloud.cloud.bean;

//作业任务,手机房间的最新任务
public class RealmTask {
}
