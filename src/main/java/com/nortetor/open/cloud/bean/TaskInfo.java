/*
 * Task data with a nested geofence: AreaLimit holds a city and a Circle with a center string and a
 * radius. Both inner classes are non-static, so each instance needs an enclosing instance.
 */
package com.nortetor.open.cloud.bean;

public class TaskInfo {
    //操作，新建，编辑
    public int optType;
    //任务编号
    public int tasknum;
    //任务名称
    public String taskname;
    //活动信息
    public String activeTip;
    //地理围栏限制
    public AreaLimit areaLimit;
    //0 重新飞行，1 继续飞行
    public int action;

    public class AreaLimit {
        //城市信息
        public String city;
        //圆形
        public Circle circle;
        public class Circle {
            public String center;
            public double radius;
        }
    }


}
