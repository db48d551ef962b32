/*
 * Carries one protocol reply as a mutable record: return and command codes, camera channel, stream
 * addresses, live mode, online count, flags, error text and reported data, next to int constants
 * naming the command codes. The constructor fills each String with an empty string, each number
 * with zero and each flag with false, except m_bSupportMulCamera, which starts true. Most String
 * setters skip null, so an earlier value survives; setM_sRtmpsUrl and setM_sData store null as
 * given. All fields are public, so callers can also assign them directly and bypass those null
 * checks.
 */
package com.fennovel.jmordercorekit.Model;

public class JMOrderResponseInfo {
    /**
     * Each response code is its request code plus one, e.g. the playback request 0x0104 pairs with
     * the playback reply 0x0105.
     */
    public static final int JM_CAMERA_CMD_NONE = 0;                       // 无意义
    public static final int JM_CAMERA_CMD_GET_SDK_INFO_REQ = 0x0001;      // 获取SDK信息
    public static final int JM_CAMERA_CMD_GET_SDK_INFO_RESP = 0x0002;     // 获取SDK信息回复
    public static final int JM_CAMERA_CMD_HEARTBEAT_REQ = 0x0003;         // 心跳
    public static final int JM_CAMERA_CMD_HEARTBEAT_RESP = 0x0004;        // 心跳回复
    public static final int JM_CAMERA_CMD_ONLINE_COUNT_REQ = 0x0005;      // 用户注册在线连接
    public static final int JM_CAMERA_CMD_ONLINE_COUNT_RESP = 0x0006;     // 用户注册在线连接回复

    /**
     * In this block, which starts at 0x0100, requests sit on even values, while in the 0x0001
     * block above they are odd.
     */
    public static final int JM_CAMERA_CMD_START_PLAY_REQ = 0x0100;        // 开启视频
    public static final int JM_CAMERA_CMD_START_PLAY_RESP = 0x0101;       // 开启视频回复
    public static final int JM_CAMERA_CMD_STOP_PLAY_REQ = 0x0102;         // 关闭视频
    public static final int JM_CAMERA_CMD_STOP_PLAY_RESP = 0x0103;        // 开关视频回复
    public static final int JM_CAMERA_CMD_PLAYBACK_REQ = 0x0104;          // 视频回放
    public static final int JM_CAMERA_CMD_PLAYBACK_RESP = 0x0105;         // 视频回放回复
    public static final int JM_CAMERA_CMD_START_TALK_REQ = 0x0106;        // 视频对讲
    public static final int JM_CAMERA_CMD_START_TALK_RESP = 0x0107;       // 视频对讲回复
    public static final int JM_CAMERA_CMD_STOP_TALK_REQ = 0x0108;         // 关闭视频对讲
    public static final int JM_CAMERA_CMD_STOP_TALK_RESP = 0x0109;        // 关闭视频对讲回复
    public static final int JM_CAMERA_CMD_SWITCH_CAMERA_REQ = 0x010A;     // 切换摄像头
    public static final int JM_CAMERA_CMD_SWITCH_CAMERA_RESP = 0x010B;    // 切换摄像头回复
    public static final int JM_CAMERA_CMD_CUSTOM_MESSAGE_REQ = 0x010C;    // 自定义指令消息
    public static final int JM_CAMERA_CMD_CUSTOM_MESSAGE_RESP = 0x010D;   // 自定义指令消息回复
    public static final int JM_CAMERA_CMD_QUERY_PLAYBACK_LIST_REQ = 0x010E;  // 查询回放数据列表
    public static final int JM_CAMERA_CMD_QUERY_PLAYBACK_LIST_RESP = 0x010F; // 查询回放数据列表回复
    public static final int JM_CAMERA_CMD_RELEASE_PLAY_REQ = 0x0110;         // 释放拉流
    public static final int JM_CAMERA_CMD_RELEASE_PLAY_RESP = 0x0111;        // 释放拉流回复
    /************************************** 上报消息 **************************************/
    public static final int JM_CAMERA_CMD_PLAYBACK_FILE_END = 0x1000;     // 一段视频回放结束
    /**
     * Report codes count up by one from 0x1000 and have no paired reply code.
     */
    public static final int JM_CAMERA_CMD_PLAYBACK_ALL_END = 0x1001;      // 所有回放视频结束
    public static final int JM_CAMERA_CMD_REPORED_MESSAGE_DATA = 0x1002;  // 设备上传数据
    public String m_sAppId;                     // AppId
    public String m_sIMEI;                      // IMEI
    public String m_sVersion;                 // 协议版本号
    /**
     * m_nCode and m_nCmdCode are long, so comparing them with the int constants widens the
     * constant; e.g. m_nCmdCode 261 equals JM_CAMERA_CMD_PLAYBACK_RESP (0x0105).
     */
    public long m_nCode;                      // 协议返回码
    public long m_nCmdCode;                   // 命令码
    /**
     * Command payload kept as text; it starts empty and its setter ignores null.
     */
    public String m_nCmdData;    // 操作命令
    public int m_nChannel;                    // 摄像头通道号
    public String m_sWsUrl;                   // WebSocket地址
    public String m_sRtmpUrl;                 // RTMP视频流地址
    public String m_sTalkUrl;                 // 视频对讲地址
    public String m_sRtspUrl;                 // RTSP流地址
    public String m_sRtmpsUrl;
    /**
     * The constructor sets 0, which is none of the listed modes, so 0 means no mode has been set
     * yet.
     */
    public int m_nLiveMode;                   // H264数据视频     1：手机视频    2：车机idr视频   3：车机非idr视频
    public int m_nOnlineCount;                // 客户端在线数
    /**
     * The only flag that defaults to true.
     */
    public boolean m_bSupportMulCamera;          // 是否支持多摄像头
    public boolean m_bResetPlay;                 // 是否需要重新拉流
    public String m_sErrMsg;                  // 错误消息
    public boolean m_bReportApp;                 // 上报app
    public String m_sData;                    // 上报数据

    public String getM_sRtmpsUrl() {
        return m_sRtmpsUrl;
    }

    /**
     * Unlike most String setters here, this one has no null guard, so null replaces the empty
     * default.
     */
    public void setM_sRtmpsUrl(String m_sRtmpsUrl) {
        this.m_sRtmpsUrl = m_sRtmpsUrl;
    }

    /**
     * Null is ignored and the previous value (empty by default) is kept, so passing null can never
     * clear the field.
     */
    public void setM_sAppId(String m_sAppId) {
        if (m_sAppId != null) {
            this.m_sAppId = m_sAppId;
        }
    }

    public void setM_sIMEI(String m_sIMEI) {
        if (m_sIMEI != null) {
            this.m_sIMEI = m_sIMEI;
        }
    }

    public void setM_sVersion(String m_sVersion) {
        if (m_sVersion != null) {
            this.m_sVersion = m_sVersion;
        }
    }

    public void setM_nCode(long m_nCode) {
        this.m_nCode = m_nCode;
    }

    public void setM_nCmdCode(long m_nCmdCode) {
        this.m_nCmdCode = m_nCmdCode;
    }

    /**
     * Same null guard as the other String setters; the parameter is named data but fills
     * m_nCmdData.
     */
    public void setM_nCmdData(String data) {
        if (data != null) {
            this.m_nCmdData = data;
        }
    }

    /**
     * No range check: any int channel is stored as given.
     */
    public void setM_nChannel(int m_nChannel) {
        this.m_nChannel = m_nChannel;
    }


    public void setM_sWsUrl(String m_sWsUrl) {
        if (m_sWsUrl != null) {
            this.m_sWsUrl = m_sWsUrl;
        }
    }

    public void setM_sRtmpUrl(String m_sRtmpUrl) {
        if (m_sRtmpUrl != null) {
            this.m_sRtmpUrl = m_sRtmpUrl;
        }
    }

    /**
     * Stored without checking against the listed modes 1 to 3.
     */
    public void setM_nLiveMode(int m_nLiveMode) {
        this.m_nLiveMode = m_nLiveMode;
    }

    public void setM_sRtspUrl(String m_sRtspUrl) {
        if (m_sRtspUrl != null) {
            this.m_sRtspUrl = m_sRtspUrl;
        }
    }

    public void setM_sTalkUrl(String m_sTalkUrl) {
        if (m_sTalkUrl != null) {
            this.m_sTalkUrl = m_sTalkUrl;
        }
    }


    public void setM_nOnlineCount(int m_nOnlineCount) {
        this.m_nOnlineCount = m_nOnlineCount;
    }

    public void setM_bSupportMulCamera(boolean m_bSupportMulCamera) {
        this.m_bSupportMulCamera = m_bSupportMulCamera;
    }

    public void setM_bResetPlay(boolean m_bResetPlay) {
        this.m_bResetPlay = m_bResetPlay;
    }

    public void setM_sErrMsg(String m_sErrMsg) {
        if (m_sErrMsg != null) {
            this.m_sErrMsg = m_sErrMsg;
        }
    }

    public void setM_bReportApp(boolean m_bReportApp) {
        this.m_bReportApp = m_bReportApp;
    }

    /**
     * No null guard, so after this call m_sData may be null and readers must allow for it.
     */
    public void setM_sData(String m_sData) {
        this.m_sData = m_sData;
    }

    /**
     * Gives every field a non-null starting value, so a reply read before any setter runs never
     * yields null Strings.
     */
    public JMOrderResponseInfo() {
        this.m_sAppId = "";
        this.m_sIMEI = "";
        this.m_sVersion = "";
        this.m_nCode = 0;
        this.m_nCmdCode = 0;
        this.m_nCmdData = "";
        this.m_nChannel = 0;
        this.m_sWsUrl = "";
        this.m_sRtmpUrl = "";
        this.m_sTalkUrl = "";
        this.m_sRtspUrl = "";
        this.m_sRtmpsUrl = "";
        this.m_nLiveMode = 0;
        this.m_nOnlineCount = 0;
        this.m_bSupportMulCamera = true;
        this.m_bResetPlay = false;
        this.m_sErrMsg = "";
        this.m_bReportApp = false;
        this.m_sData = "";
    }
}
