/*
 * Task description with type, name, id, tip text and an optional circular area limit.
 */
package com.nortetor.cloud.cloud.bean;

public class TaskInfo {
    public class AreaLimit {
        public class Circle {
            public String center;  //中心点坐标（如果有作业限制）
            /**
             * Radius of the limit circle, in metres.
             */
            public double radius;  //半径,米 （如果有作业限制）
        }

        public String city; //所在城市，用来判断联网后不在原处，暂不做处理
        public Circle circle;
    }

    public int optType;

    public int action;   //1、2、3、4、5 不同的任务类型 并告诉手机对应的操作类型
    public String taskname;  //任务名称
    public int tasknum;  //任务id
    public String activeTip;  //鼠标悬浮到“作业”框的时候提示的文字
    public AreaLimit areaLimit;
}
