package com.fennovel.jmsmartmediaplayer.Video;

import com.fennovel.jmsmartmediaplayer.Bean.JMMediaPlayInfo;
import com.fennovel.jmsmartutils.system.JMError;

/**
 * 文件名称: JMMediaNetworkPlayerListener
 * 文件描述: 公网播放器回调
 */
public interface JMMediaNetworkPlayerListener {

    //播放状态
    int JM_MEDIA_PLAY_STATUS_NONE = 0;
    /**
     * Play status values are stored as mPlayStatus and govern the audio track: START plays,
     * PREPARE keeps it, the others stop it.
     */
    int JM_MEDIA_PLAY_STATUS_PREPARE = 1;
    int JM_MEDIA_PLAY_STATUS_START = 2;
    int JM_MEDIA_PLAY_STATUS_STOP = 3;
    int JM_MEDIA_PLAY_STATUS_FAILED = 4;


    //录像状态
    int JM_MEDIA_RECORD_STATUS_NONE = 0;
    /**
     * Record status values share numbers with the play statuses, so 1 means START here and PREPARE
     * there.
     */
    int JM_MEDIA_RECORD_STATUS_START = 1;
    int JM_MEDIA_RECORD_STATUS_COMPLETE = 2;
    int JM_MEDIA_RECORD_STATUS_FAILED = 3;
    int JM_MEDIA_RECORD_STATUS_RECORDING = 4;


    /**
     * 播放器状态
     * @param player        播放器
     * @param status        状态
     * @param error         错误信息
     */
    void didJMMediaNetworkPlayerPlay(JMMediaNetworkPlayer player, int status, JMError error);

    /**
     * 录像状态
     * @param player        播放器
     * @param status        状态
     * @param filePath      录像路径
     * @param error         错误信息
     */
    void didJMMediaNetworkPlayerRecord(JMMediaNetworkPlayer player, int status, String filePath, JMError error);

    /**
     * 播放信息
     * @param player        播放器
     * @param info          信息
     */
    void didJMMediaNetworkPlayerPlayInfo(JMMediaNetworkPlayer player, JMMediaPlayInfo info);
}
