/*
 * Holds plain data for one recorded video file, keeping its begin and end times both as strings
 * and as numbers.
 */
package com.fennovel.app.modules.jc450;

/**
 * 历史视频文件信息
 */
public class HistoryVideoBean {

    public String channel;
    /**
     * 开始时间
     */
    public String beginTime;
    /**
     * 结束时间
     */
    public String endTime;
    /**
     * 报警信号
     */
    public String alarmFlag;

    public String storageType;

    public String fileName;

    public String fileSize;

    public long beginTimeNum;

    public long endTimeNum;

    public String codeType;

    public String resourceType;
}
