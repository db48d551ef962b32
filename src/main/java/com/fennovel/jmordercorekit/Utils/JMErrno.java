/*
 * Holds int error codes in three groups: negative SDK codes, negative live-stream codes from
 * -10000 down, and positive server codes, with JM_ERR_NoERROR at 0 between them. Within each group
 * the values are not listed in numeric order and have gaps, so code should match by name rather
 * than by range.
 */
package com.fennovel.jmordercorekit.Utils;

public class JMErrno {
    /**
     * SDK codes cover -1 to -12 and -30 to -32; -5 is listed before -4, and no code from -13 to
     * -29 is defined.
     */
    public static int JM_ERR_SDK_UNINITIALIED = -1;               // SDK未进行初始化
    public static int JM_ERR_SDK_INITIALIED = -2;                 // SDK已初始化
    public static int JM_ERR_GATEWAY_HOSTS_INVALID = -3;          // 网关服务器地址无效
    public static int JM_ERR_WEB_HOSTS_INVALID = -5;              // WEB服务地址无效
    public static int JM_ERR_LIVE_HOSTS_INVALID = -4;             // 直播地址无效
    public static int JM_ERR_PROTOCOL_UNKNOW = -6;                // 未知协议地址
    public static int JM_ERR_IMEI_INVALID = -7;                   // IMEI无效
    public static int JM_ERR_APPID_INVALID = -8;                  // AppID无效
    public static int JM_ERR_PARAMETER_INVALID = -9;              // 参数无效
    public static int JM_ERR_SEND_DATA_NO_JSON = -10;             // 发送数据不是json格式
    public static int JM_ERR_RECV_DATA_NO_JSON = -11;             // 接受数据不是json格式
    public static int JM_ERR_RECV_SERVER_DATA_INVALID = -12;      // 接受服务器数据有误
    /**
     * Channel overflow has two codes: -32 in the SDK group and -10004 in the live group.
     */
    public static int JM_ERR_CHANNEL_EXCEED_MAX = -32;            // 通道号超出最大范围
    public static int JM_ERR_PROTOCOL_TRACK_NO_REALIZED = -30;    // 传输协议未实现
    public static int JM_ERR_PROTOCOL_LIVE_NO_REALIZED = -31;     // 直播协议未实现
    /** 直播错误码 **/
    public static int JM_ERR_NoERROR = 0;                                 // 无错误
    /**
     * Live codes count down from -10000 to -10015, then jump to -10030 and to -10100 through
     * -10102; 0 above them is the only code meaning no error.
     */
    public static int JM_ERR_LIVE_NOT_SUPPPORT_CAMERA = -10000;           // 设备不支持多路摄像头
    public static int JM_ERR_LIVE_CMD_CODE_NO_EXIST = -10001;             // 命令码不存在
    public static int JM_ERR_LIVE_CMD_CODE_INVALID = -10002;              // 命令码无效
    public static int JM_ERR_LIVE_CMD_CONTENT_INVALID = -10003;           // 命令内容无效
    public static int JM_ERR_LIVE_CHANNEL_EXCEED_MAX = -10004;            // 通道号超出最大范围
    /**
     * AppID problems have a code in each group: -8 (SDK), -10005 (live) and 12012 (server).
     */
    public static int JM_ERR_LIVE_APPID_INVALID = -10005;                 // APPID无效
    public static int JM_ERR_LIVE_URL_INVALID = -10006;                   // 直播地址无效
    public static int JM_ERR_LIVE_INIT_FAILED = -10007;                   // 直播初始化失败
    public static int JM_ERR_LIVE_OPEN_FAILED = -10008;                   // 直播打开失败
    public static int JM_ERR_LIVE_OPEN_TIMEOUT = -10009;                  // 直播打开超时
    public static int JM_ERR_LIVE_ENCODE_PARA_INVALID = -10010;          // 直播编码参数出错
    public static int JM_ERR_LIVE_TALK_INIT_FAILED = -10011;              // TALK初始化失败
    public static int JM_ERR_LIVE_PROTOCOL_NO_DELEGATE = -10012;          // 直播协议无代理
    public static int JM_ERR_LIVE_PARAMETER_INVALID = -10013;             // 直播参数无效
    public static int JM_ERR_LIVE_REQUEST_TIMEOUT = -10014;               // 直播请求超时
    public static int JM_ERR_LIVE_SERVER_DISCONNECTED = -10015;           // 直播服务器断开
    public static int JM_ERR_LIVE_SERVER_STOP_CAMERA = -10030;            // 服务器出现摄像头关闭
    public static int JM_ERR_LIVE_PLAYING_BACK = -10100;                  // 要切换摄像头时摄像头正在回放中
    public static int JM_ERR_LIVE_TALK_TALKING = -10101;                  // 要录音时对讲正在录音中
    public static int JM_ERR_LIVE_MUL_LIVA_PLAY = -10102;                 // 由于APP版本不一致导致同时在线直播
    /************************************************ 服务器错误码 **********************************/
    public static int JM_ERR_SERVER_SERVICE_ERROR = 404;                  // 服务错误
    public static int JM_ERR_SERVER_TIME_OUT = 225;                       // TIME OUT
    public static int JM_ERR_SERVER_INVALID_PARAMS = 226;                 // 校验字段、校验映射失败、参数不完整、无效参数
    public static int JM_ERR_SERVER_DEVICE_BUSY = 252;                    // 设备忙，取图片，上传文件等太频繁
    public static int JM_ERR_SERVER_DEVICE_OFF_LINE = 228;                // 设备下线
    public static int JM_ERR_SERVER_NOT_SUPPORT_M3U8 = 1005;              // 不支持播放M3U8文件（最简单的一种直播协议：HLS- 基于HTTP的流媒体传输协议）
    /**
     * 1005 to 1008 form one block covering playback format, token and import errors.
     */
    public static int JM_ERR_SERVER_EXPIRED_TOKEN = 1006;                 // Token过期
    public static int JM_ERR_SERVER_INVALID_TOKEN = 1007;                 // Token无效，一般为重新生成新的Token
    public static int JM_ERR_SERVER_PARTIAL_IMPORT_FAILURE = 1008;        // 部分导入失败
    /**
     * The 12000s are split into 12001 to 12006 for keys, UUID and service, 12011 to 12013 for
     * user, AppID and app type, and 12030 for the IMEI/user check.
     */
    public static int JM_ERR_SERVER_APPID_NOT_EXIST = 12012;              // APPID不存在
    public static int JM_ERR_SERVER_APPTYPE_NOT_EXIST = 12013;            // APPTYPE不存在
    public static int JM_ERR_SERVER_DEV_KEY_NOT_EXIST = 12001;            // 开发密钥key不存在
    public static int JM_ERR_SERVER_DEV_SECRET_NOT_MATCH = 12004;         // 开发密钥密匙不匹配，用户的密钥密匙不匹配
    public static int JM_ERR_SERVER_UUID_NOT_MATCH = 12002;               // UUID不匹配
    public static int JM_ERR_SERVER_UUID_NOT_EXIST = 12003;               // UUID不存在
    public static int JM_ERR_SERVER_NOT_AUTHORIZED = 503;                 // 请求过多或没有权限访问该资源
    public static int JM_ERR_SERVER_INVALIDATE_SERVER = 12006;            // 失效的服务
    public static int JM_ERR_SERVER_USERID_NOT_EXIST = 12011;             // 用户ID不存在
    /**
     * 11001 is the only code in the 11000s; parameter problems also have 226 among the server
     * codes.
     */
    public static int JM_ERR_SERVER_PARAM_ERROR = 11001;                  // 参数错误
    public static int JM_ERR_SERVER_IMEI_USER_VALID_ERR = 12030;         // imei和user验证失败
}
