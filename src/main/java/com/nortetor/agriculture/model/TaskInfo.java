/*
 * Holds one task's flight settings, ground, flights and sub-tasks as public serializable fields on
 * top of Entity.
 */
package com.nortetor.agriculture.model;

import com.nortetor.appbase.model.base.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：
 * <p>
 * 任务信息实体
 * <p>
 */
public class TaskInfo extends Entity implements Serializable {

    public String _id;

    public String mobile;

    public String taskname;

    public FlightData.User user;

    public float percent;

    public long time;

    /**
     * Initial values for a new instance are height 5, speed 5, span 2 and margin 1, with turn_type
     * 1 below; any later assignment replaces them.
     */
    public float height = 5f;
    public float speed = 5f;
    public float span = 2f;  // 幅宽
    public float margin = 1f;

    public String remark;  // 作业注意事项

    public String crops;  // 农作物名称

    public int start_edge;

    public int start_direct;

    public int turn_type = 1;

    public String thumbnail;

    public int status; // 任务状态

    public float area;

    public GroundItem ground;  // 任务所属的地块信息

    public List<SubTask.Flight> flights;

    public List<SubTask> subtask;
}
