/*
 * Holds the video type and the history stream URL used to pull a video stream.
 */
package com.fennovel.app.modules.jc450;

/**
 * 视频拉流对象
 */
public class VideoPullStreamUrlBean {

    public String videoType;

    /**
     * 历史视频流链接
     */
    public String historyVideoStreamUrl;
}
