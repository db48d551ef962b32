package com.fennovel.app.modules.jc400;

import com.fennovel.app.modules.jc450.HistoryVideoBean;
import com.fennovel.jmsmartutils.controller.JMBaseActivity;
import com.fennovel.jmsmartutils.controller.JMBaseView;

import java.util.List;

/**
 * 音视频界面 (JC400: 视频经信令服务器 JMOrderCoreKit 获取)
 */
public interface VideoPlaybackJC400View extends JMBaseView {
    /**
     * Called by the presenter before every play or reconnect.
     */
    public void showLoading();
    /**
     * Called once bitrate reports show steady video, which can be later than onPlaying.
     */
    public void videoPlaying();
    public void onDisconnectPlay();
    public void onPlaying();
    /**
     * Called after 5 failed reconnects, or when the signalling server refuses a request.
     */
    public void playbackError();
    public JMBaseActivity baseActivity();
    /**
     * 是否播放回放视频
     */
    public boolean isPlayHistoryVideo();

    /**
     * 是否播放结束
     */
    public boolean isPlayEnd();

    /**
     * 获取声音状态
     */
    public boolean getMute();

    /**
     * 当前摄像头通道
     */
    public int getChannelNum();

    /**
     * 设备返回的某天的历史视频列表 (never null)
     */
    public void playbackQueryList(List<HistoryVideoBean> list);
}
