/*
 * Holds one file path string, which starts as an empty string rather than null.
 */
package com.nortetor.agriculture.event;

/**
 * @description: 分享统计数据的文件路径
 */
public class ShareStatisticsFileEvent {

    public String fileUrl = "";

}
