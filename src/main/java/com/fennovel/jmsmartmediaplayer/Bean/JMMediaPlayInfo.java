package com.fennovel.jmsmartmediaplayer.Bean;

/**
 * 播放信息: reported by the network player while a stream plays.
 */
public class JMMediaPlayInfo {

    /**
     * The reporting player sets this field directly; nothing here checks its range.
     */
    public int videoBps;    //视频码率
}
