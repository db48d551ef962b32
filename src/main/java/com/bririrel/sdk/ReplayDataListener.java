package com.bririrel.sdk;

import com.prinero.auvilink.bean.FileItem;

import java.util.List;

/**
 * Callbacks for remote replay: file list results and ongoing playback progress. The result codes
 * and status values documented below are the only contract shown for interpreting these ints, so
 * callers must match them exactly.
 */
public interface ReplayDataListener {
    /**
     * Reports a boolean replay state; the meaning of the parameter is not given by its name.
     */
    void onReplaySate(boolean ccc);


    /**
     * fileList返回 代表 各种状态值:
     * Replay_FlashError   = -110,
     * Replay_FormatError  = -111,
     * Replay_CmdError     = -112
     * otherwise success
     * 与返回的index 对应
     * @param result
     * @param fileList
     */
    void onReplayDataResult(int result, List<FileItem> fileList);

    /**
     * 返回一份对应发送的  具体的os  下面参数根据需求 进行解析 亦可根据 time进行值自己进行计算
     * （根据camerastatus的值 进行 远程回放进行状态 切换）
     *
     * @param channel   哪一个通道 当前的回放
     * @param cameraStatus
     *          REPLAY_OPEN 1
     *          REPLAY_PAUSE 2
     *          REPLAY_THROUGH 3
     *          REPLAY_STOP 4
     *          otherwise  fail
     * @param isReplayPlaybackComplete
     *                 -1 代表 表示播放失败
     *                  0 代表 播放到结尾
     *                  otherwise 1 继续播放
     * @param videoFPS 当前 每秒多少帧数
     * @param videoRate 视频 播放码率
     * @param audioRate 音频 播放码率
     */
    void onReplayProgress(int channel, int cameraStatus, int isReplayPlaybackComplete, int videoFPS,int videoRate, int audioRate);
}
