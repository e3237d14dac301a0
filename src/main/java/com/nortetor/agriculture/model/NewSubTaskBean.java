/*
 * Holds a subtask's type, start and end points and its id.
 */
package com.nortetor.agriculture.model;

public class NewSubTaskBean {

    /** 任务类型 */
    public int type;

    /** 开始点 */
    public int start;

    /** 结束点 */
    public int end;

    public String _id;
}
