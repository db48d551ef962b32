package com.fennovel.jimivideoplayer;

import com.fennovel.jimivideoplayer.bean.FrameInfo;

public interface JMVideoStreamPlayerListener {

    /**
     * 音视频播放状态回调
     *
     * @param status
     * @param msg
     */
    void onStreamPlayerPlayStatus(int status, String msg);

    /**
     * Play status codes reuse the same integers as talk and record codes, so a value is only
     * meaningful together with the callback that delivered it.
     */
    int STREAM_VIDEO_STATUS_NONE = 0;// 播放状态默认值
    int STREAM_VIDEO_STATUS_PREPARE = 1;// 播放准备状态
    int STREAM_VIDEO_STATUS_START = 2;// 播放中
    int STREAM_VIDEO_STATUS_STOP = 3;// 已停止播放

    /**
     * Values 4 to 14 are error states; 0 to 3 are the normal lifecycle from default through
     * prepare and play to stop.
     */
    int STREAM_VIDEO_STATUS_ERR_URL_GET = 4;// 播放连接获取失败
    int STREAM_VIDEO_STATUS_ERR_URL_INVALID = 5;// 播放连接非法
    int STREAM_VIDEO_STATUS_ERR_OPEN_FAIL = 6;// 视频打开失败
    int STREAM_VIDEO_STATUS_ERR_OPEN_TIMEOUT = 7;// 视频打开超时
    int STREAM_VIDEO_STATUS_ERR_PLAY_ABNORMAL = 8;// 播放异常

    int STREAM_VIDEO_STATUS_ERR_HTTP_TIMEOUT = 9;// HTTP请求超时
    int STREAM_VIDEO_STATUS_ERR_HTTP_HOST = 10;// HTTP主机无法找到或拒绝访问
    int STREAM_VIDEO_STATUS_ERR_HTTP_PARAMETER = 11;// HTTP参数非法
    int STREAM_VIDEO_STATUS_ERR_SERVER_DATA = 12;// 服务器数据异常
    int STREAM_VIDEO_STATUS_ERR_DEVICE_REPLY_FAIL = 13;// 设备无响应
    int STREAM_VIDEO_STATUS_ERR_NETWORK_ANOMALY = 14;// 网络异常


    /**
     * 对讲状态回调
     *
     * @param talkStatus
     */
    void onStreamPlayerTalkStatus(int talkStatus, String msg);

    int STREAM_TALK_STATUS_NONE = 0;// 对讲状态默认值
    int STREAM_TALK_STATUS_PREPARE = 1;// 对讲准备状态
    int STREAM_TALK_STATUS_START = 2;// 对讲中
    int STREAM_TALK_STATUS_STOP = 3;// 对讲结束

    /**
     * Talk error numbering is shifted one lower than the play errors from the HTTP timeout on, so
     * the two sets cannot be compared as numbers.
     */
    int STREAM_TALK_STATUS_ERR_URL_GET = 4;// 对讲URL获取失败
    int STREAM_TALK_STATUS_ERR_INIT = 5;// 对讲初始化异常
    int STREAM_TALK_STATUS_ERR_TALKING = 6;// 对讲过程异常
    int STREAM_TALK_STATUS_ERR_SEND = 7;// 发送数据异常

    int STREAM_TALK_STATUS_ERR_HTTP_TIMEOUT = 8;// HTTP请求超时
    int STREAM_TALK_STATUS_ERR_HTTP_HOST = 9;// HTTP主机无法找到或拒绝访问
    int STREAM_TALK_STATUS_ERR_HTTP_PARAMETER = 10;// HTTP参数非法
    int STREAM_TALK_STATUS_ERR_SERVER_DATA = 11;// 服务器数据异常
    int STREAM_TALK_STATUS_ERR_DEVICE_REPLY_FAIL = 12;// 设备无响应
    int STREAM_TALK_STATUS_ERR_NETWORK_ANOMALY = 13;// 网络异常
    int STREAM_TALK_STATUS_ERR_AUTHORITY = 14;// 权限问题

    /**
     * 接收帧信息接口，在这里获取时间戳PTS
     *
     * @param frameInfo
     */
    void onStreamPlayerReceiveFrameInfo(FrameInfo frameInfo);

    /**
     * 录像回调
     *
     * @param recordStatus
     */
    void onStreamPlayerRecordStatus(int recordStatus, String filePath);

    int STREAM_RECORD_STATUS_NONE = 0;// 录像状态默认值
    int STREAM_RECORD_STATUS_START = 1;// 录像开始
    int STREAM_RECORD_STATUS_COMPLETE = 2;// 录像完成

    /**
     * Values 3 and above are failures; value 3 means a recording was already running, not that one
     * has started.
     */
    int STREAM_RECORD_STATUS_ERR_RECORDING = 3;// 已在录像中
    int STREAM_RECORD_STATUS_ERR_FAIL = 4;//录像失败
    int STREAM_RECORD_STATUS_ERR_SAVE = 5;//本地文件创建异常
    int STREAM_RECORD_STATUS_ERR_PATH = 6;//文件路径异常
    int STREAM_RECORD_STATUS_ERR_AUTHORITY = 7;// 权限问题

    /**
     * 服务端数据回调
     *
     * @param cmd    命令
     * @param result 回调结果描述
     */
    void onServerReceiveData(String result, int cmd);

    /**
     * These command values arrive as the int argument of onServerReceiveData, which takes the
     * result string first and the command second.
     */
    int STREAM_RECEIVE_CMD_PLAYBACK_FILE_END = 0x0108;// 回放文件结束
    int STREAM_RECEIVE_CMD_PLAYBACK_ALL_END = 0x0109;// 该时间段内文件全部回放结束
}
