/*
 * Serializable bean for one recorded video, with a getter and setter for each field. It also has
 * read-only aliases that return the same fields under the names that other pages call. The aliases
 * hold no state of their own, so setting filePath, startTime, videoLength or fileName changes what
 * they return.
 */
package com.iflytek.hi_panda_parent.controller.call;

import java.io.Serializable;

/**
 * 视频录像记录(监控录下的一段视频), 对应本地表 tb_record_video_info 的一行
 */
public class VideoRecordInfo implements Serializable {

    private long videoId;       // 本地记录ID
    private String userId;      // 录制的用户ID
    private String deviceId;    // 设备ID
    private String filePath;    // 视频文件路径
    private long startTime;     // 开始录制时间(毫秒)
    private String fileName;    // 文件名(录制时间戳)
    private long videoLength;   // 视频时长(秒)

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    // ~ 列表和播放页使用的名称

    public String getVideoPath() {
        return filePath;
    }

    /**
     * Both getTimestamp and getTime return startTime in milliseconds.
     */
    public long getTimestamp() {
        return startTime;
    }

    public long getTime() {
        return startTime;
    }

    /**
     * Seconds, unlike startTime: a 90-second clip started at t ms ends at t + 90000 ms.
     */
    public long getDuration() {
        return videoLength;
    }

    /**
     * 文件名即录制时的时间戳文本
     */
    public String getDateText() {
        return fileName;
    }
}
