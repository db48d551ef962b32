package com.fennovel.app.modules.jc400;

import com.fennovel.app.modules.jc450.HistoryVideoBean;
import com.fennovel.app.modules.jc450.VideoPlaybackJC450View;

import java.util.List;

/**
 * 音视频界面 (JC400: 视频经信令服务器 JMOrderCoreKit 获取). The JC450 screen's calls, and the channel and day list
 * that the signalling server's cameras add; playbackError also comes when the server refuses a request.
 */
public interface VideoPlaybackJC400View extends VideoPlaybackJC450View {
    /**
     * 当前摄像头通道
     */
    public int getChannelNum();

    /**
     * 设备返回的某天的历史视频列表 (never null)
     */
    public void playbackQueryList(List<HistoryVideoBean> list);
}
