/*
 * Receives talker state changes as one of the five status codes below, together with a JMError;
 * JMMediaNetworkTalker itself sends FAILED when microphone or encoder setup fails.
 */
package com.fennovel.jmsmartmediaplayer.Talker;

import com.fennovel.jmsmartutils.system.JMError;

/**
 * Talker who meet JMMediaNetworkTalkerListener should implement this interface
 * 实现该接口对讲器接收对应通知
 */
public interface JMMediaNetworkTalkerListener {

    int JM_MEDIA_TALK_STATUS_NONE = 0;
    int JM_MEDIA_TALK_STATUS_PREPARE = 1;
    int JM_MEDIA_TALK_STATUS_START = 2;
    int JM_MEDIA_TALK_STATUS_STOP = 3;
    int JM_MEDIA_TALK_STATUS_FAILED = 4;

    /**
     * 对讲器状态回调
     */
    void didJMMediaNetworkTalkerStatus(int status, JMError error);
}
