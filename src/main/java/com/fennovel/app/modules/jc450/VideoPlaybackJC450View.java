/*
 * Defines what the presenter asks of the playback screen: show loading, playing, disconnect and
 * error states, and report history playback, end of playback, mute state and the hosting activity.
 */
package com.fennovel.app.modules.jc450;

import com.fennovel.jmsmartutils.controller.JMBaseActivity;
import com.fennovel.jmsmartutils.controller.JMBaseView;

/**
 * 音视频界面
 */
public  interface VideoPlaybackJC450View extends JMBaseView {
    public void showLoading();
    public void videoPlaying();
    public void onDisconnectPlay();
    public void onPlaying();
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
}
