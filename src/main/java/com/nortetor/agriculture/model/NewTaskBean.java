package com.nortetor.agriculture.model;

/**
 * New task request; unset numeric fields go as 0.
 */
public class NewTaskBean {

    /** 任务名称 */
    public String taskname;
    /** 任务预计作业时间 */
    public long time;
    /** 作业农作物 */
    public String crops;
    /** 间距 */
    public float margin;
    /** 作业速度 */
    public float speed;
    /** 作业备注 */
    public String remark;
    /** 开始边 */
    public int start_edge;
    /** 作业方向 */
    public int start_direct;
    /** 地块id */
    public String ground;
    /** 掉头方式 */
    public int turn_type;
    /** 面积 */
    public float area;
    /**
     * No default here, unlike the 5 in GroundHistoryTaskInfo.
     */
    public float height;
    public float span;

    public String mobile;


}
