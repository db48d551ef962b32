/*
 * Collects app-wide constants and small lookup tables: storage folder paths, broadcast action and
 * service class names, intent and result keys, timing values, unit-conversion factors and parallel
 * icon and label arrays for menus. MenuName gets its labels through LanguageUtil once, when the
 * class is first initialized. getUserControlItems and getSharePlatform look their labels up again
 * on every call. getUserControlItems fills the shared static fields mItemTexts and mItemImgs, so
 * it must run before anything reads them.
 */
package com.fennovel.app.common;

import com.fennovel.app.R;

import java.io.File;

@SuppressWarnings({"unused", "SpellCheckingInspection"})
public final class C {
    // Each folder path begins and ends with File.separator, so a root without a trailing separator
    // can be put in front and a file name added straight after. This field and the next three are
    // not final, so any code can reassign them and every later reader sees the new value.
    public static String FILE_PATH = File.separator + "Click Fleet" + File.separator + "voice" + File.separator;
    public static String CACHE_PATH = File.separator + "Click Fleet" + File.separator + "image" + File.separator;
    public static String VIDEO_DIR_PATH = File.separator + "Click Fleet" + File.separator + "video" + File.separator;
    public static String FTP_DIR = File.separator + "Click Fleet" + File.separator + "ftp" + File.separator;
    public static final String CACHE_PHOTO_PATH = File.separator + "Click Fleet" + File.separator + "cacheimage" + File.separator;
    // Static initializers run in the order they are written, so this field must stay above
    // MenuName. MenuName calls getString on it, and if the field were declared below, it would
    // still be null at that point and class initialization would fail.
    private static LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    // Groups process names, broadcast actions, request flags, server paths and HTTP cache settings
    // used by the service layer.
    public final static class message {
        /* 进程常量 */
        public final static String ASSISTPROCESSSERVICE_PACKGENAME = "com.fennovel.app.service.AssistProcessService";
        public final static String NETWORK_RECIVER = "com.fennovel.app.reciver.Networkreciver";//网络广播接收器
        public final static int ASSISTPROCESS_NET = 0;//网络进程
        public final static int ASSISTPROCESS_BACKUP = 1;//备用进程
        public final static String ROCESS_ASSISTSERVICE_NAME = "com.fennovel.app.service.AssistProcessService"; //辅助进程名称
        public final static String ROCESS_AUXILIARYSERVICE_NAME = "com.fennovel.app.service.AuxiliaryProcessService";//后台进程名称
        public final static String ASSISTPROCESS_BINDCODE = "assistprocess_bindcode";//绑定进程的handler对象
        /*业务常量**/
        public final static String SERVICEAPI_PACKGENAME = "com.fennovel.app.protocol.ServiceApi";// 业务API实现包名
        public final static String API_FAILURE = "com.fennovel.app.service.AssistProcessService.API_FAILURE";// 业务返回错误广播
        public final static String API_SUCCESS = "com.fennovel.app.service.AssistProcessService.API_SUCCESS";// 业务返回成功广播
        public final static String SERVICEPROX_CONTACT_METHOD = "onBind";// 业务api绑定服务
        public final static String CONNECTSERVICE_PACKGENAME = "com.fennovel.app.protocol.ConnectServiceImpl";//socket连接业务实现类
        public final static String SERVICEPROX_METHOD_FLG_FIEL = "fiel";//socket连接失败（超过指定次数）规定flag
        public final static String SERVICEPROX_METHOD_FLG_NOTIFIY = "Notifiy";//socket接收到异步消息
        public final static String SERVICEPROX_METHOD_FLG_REG = "reg";// 注册
        public final static String SERVICEPROX_METHOD_FLG_REGDC = "regdc";// 对码
        public final static String SERVICEPROX_METHOD_FLG_ADD_CHILD_ACCOUNT = "addChildAccount";
        public final static String SERVICEPROX_METHOD_FLG_CONNECT = "connect";//socket连接
        public final static String SERVICEPROX_METHOD_FLG_DYNAMICURL = "DynamicUrl";//动态下载地址
        public final static String SERVICEPROX_METHOD_FLG_GET_COUNTRY_LIST = "getCountryList";
        public final static String CONNECTSETVICEIMPL_CONNECT = "api";
        public final static String CONNECTSETVICEIMPL_REGDC = "/api/regdc";//终端对码
        public final static String CONNECTSETVICEIMPL_REG = "/api/reg";//终端注册
        public final static int SETVICELIST_MAXNUM = 100;
        public final static String TRACE_ALARM_EVENT = "com.fennovel.app.trace.Click";
        public final static String TRACE_ALARM_MAP_EVENT = "com.fennovel.app.trace.map.Click";
        public final static String JUPSH_FLAG = "com.fennovel.app.modules.message.jpush.JPushReceiver";

        /**
         * Builds a per-caller broadcast action, e.g. mark "login" gives
         * "login_com.fennovel.app.service.AssistProcessService.API_SUCCESS"; the receiver must
         * register with the same mark or it never sees the result.
         */
        public static String getSuccessFlag(String mark) {
            // Plain string concatenation, so a null mark gives "null_" followed by the action, and
            // an empty mark gives a leading underscore.
            return mark + "_" + API_SUCCESS;
        }

        /**
         * This is the failure counterpart of getSuccessFlag, built the same way. A receiver must
         * register with the same mark to see the failure broadcast.
         */
        public static String getFailureFlag(String mark) {
            return mark + "_" + API_FAILURE;
        }
        /**
         * These are standard HTTP Cache-Control values. "only-if-cached" serves only from the
         * cache, and max-stale=86400 accepts a cached response up to 86400 seconds old, the same
         * value as CACHE_STALE_SEC (60*60*24). "max-age=0" makes a cached response count as
         * expired, so it must be revalidated.
         */
        public static final String CACHE_CONTROL_CACHE="only-if-cached, max-stale=86400";
        public static final String CACHE_CONTROL_NETWORK="max-age=0";
        public static final long CACHE_STALE_SEC = 60*60*24;// 24 hours

    }

    // String keys for device, map and trip values that screens exchange.
    public final static class key {
        /*地图相关KV*/
        public final static String ACTION_IMEI = "imei"; //IMEI
        public final static String ACTION_ALARM = "alarm"; //是否报警
        public final static String ACTION_STATUS = "Status"; //设备状态
        public final static String ACTION_NICKNAME = "nickname"; //设备昵称
        public final static String ACTION_IMEIS = "imeis"; //IMEI
        public final static String ACTION_CANCLE_IMEIS = "cancle_imeis"; //IMEI
        public final static String ACTION_DEVICENAME = "devicename"; //设备名称
        public final static String ACTION_ICON = "icon"; //设备图标
        public final static String ACTION_LAT = "lat"; //纬度
        public final static String ACTION_LNG = "lng"; //经度
        public final static String ACTION_SEGMENT = "segment";
        public final static String ACTION_LATLNG = "latlng"; //经纬度
        public final static String ACTION_ARRAYLIST = "arraylist"; //list
        public final static String ACTION_JIGUAN = "isJiGuan";
        public final static String ACTION_GEOBEAN = "geobean";
        public final static String ACTION_DEVICE = "device";
        public final static String ACTION_USERID = "userid"; //userid
        public final static String ACTION_COMMAND = "commandStatus"; //commandStatus
        public final static String ACTION_EXPIREFLAG = "ExpireFlag"; //ExpireFlag
        public final static String ACTION_ACTIVATIONFLAG = "ActivationFlag"; //ActivationFlag
        public final static String ACTION_IDLING = "idling"; //怠速
        public final static String ACTION_TRIPFLAG = "tripflag"; //tripflag
        public static final String TOP_TITLE = "top_title";
        public static final String ACTION_SPEEDTYPE = "speedType";
    }

    // Refresh periods in milliseconds, page sizes and unit-conversion factors.
    public static final class invariant {
        public static final int MOVE_DELAYED = 30000;//静止点刷新周期 ms
        public static final long TRACE_TIME = 10000L;
        public static final int TRACK_DELAYED = 1000*10; //追踪点刷新周期 ms
        public static final int GET_ADDRESS_DELAYED = 1000*10; //获取地址延迟 ms
        public static final int GET_ADDRESS_DELAYED_TRACK = 1000*3; //获取地址延迟 ms
        public static final int REFRESH_DELAYED =  10; //刷新周期 ms
        public static final int PAGESIZE = 10;
        public static final int PAGESIZEALL = 100000;
        /**
         * 0.0006214 is miles per metre, so it applies to a distance in metres: 1000 m * 0.0006214
         * = 0.6214 mi. Likewise, KM_TO_NMI is nautical miles per metre, while KM_MI and KM_NMI
         * below apply to kilometres.
         */
        public static final double KM_TO_MI = 0.0006214;
        public static final double KM_TO_NMI = 0.00054;
        public static final float LITER_TO_GALLON = (float) 0.264172; //1 L的约0.264172加仑
        public static final double KM_MI =0.6213;
        public static final double KM_NMI = 0.5399568;
        public static final int PLAY_TRACK_DELAYED =  80;
        public static final int PLAY_TRACK_POINT_DELAYED =  500;
        public static final int APP_TYPE = 0;
        public static final int PHONE_RESOLUTION_720 = 720; //手机分辨率 720
        /**
         * URI scheme prefixes that are put in front of a local image path and a video stream
         * address.
         */
        public static final String FTP_IMAGE_DIR_PREFIX = "file://";
        public static final String FTP_VIDEO_DIR_PREFIX = "rtsp://";
        /***
         * REQUEST_CODE
         */
        public static final int REQUEST_CODE_1 = 1;
        public static final int REQUEST_CODE_2 = 2;
    }

    // Extra names for the data that an API result carries: its flag, payload, caller, failure
    // response and failure status code.
    public final static class ExtraName {
        /***
         * API返回数据
         */
        public final static String API_FLAG = "api_flag";
        public final static String API_DATA = "api_data";
        public final static String API_CALLER = "api_caller";

        /***
         * API错误码
         */
        public final static String API_FAILURE_RSP = "api_failure_rsp";
        public final static String API_FAILURE_STATUSCODE = "api_failure_statusCode";
        /***
         * API传值
         */
        public final static String API_GET_POWER_VALUE = "powerValue";
        /***
         * 撤防、设防key
         */
        public final static String SET_DEFENCE = "setDefence";
        public final static String CANCLE_DEFENCE = "cancelDefence";
        /***
         * 寻车、断油电、恢复油电
         */
        public final static String FIND_CAR = "findCar";
        public final static String INTER_POWER = "interruptOilAndElect";
        public final static String RE_POWER = "recoveryOilAndElect";

    }

    public final static class dir {
        public static final String HOME = "/jimi/tuqing";
        public static final String LANGUNAGE = "/language";
    }

    // MenuIcon and MenuName are parallel arrays of 15 entries each, where index i of one pairs
    // with index i of the other. WebMenu indexes both arrays, so reordering or removing one entry
    // shifts every pairing after it.
    public static final int[] MenuIcon = new int[]
            {
                    R.drawable.icon_24_playsound,
                    R.drawable.icon_customize_40_gird_video,
                    R.drawable.icon_customize_40_gird_trace,
                    R.drawable.icon_customize_40_gird_track,
                    R.drawable.icon_customize_40_gird_fence,
                    R.drawable.icon_customize_40_gird_details,
                    R.drawable.icon_customize_40_gird_setting,
                    R.drawable.icon_customize_40_gird_order,
                    R.drawable.icon_customize_40_gird_alert,
                    R.drawable.icon_customize_40_gird_record,
                    R.drawable.icon_customize_40_gird_console,
                    R.drawable.icon_22_share,
                    R.drawable.icon_customize_40_gird_navigation,
                    R.drawable.icon_customize_40_gird_albums,
                    R.drawable.icon_more_horizonal
            };
    // The labels are resolved only when the class initializes, so a later language change does not
    // reach this array unless it is reassigned, which is possible because it is not final.
    public static String[] MenuName = new String[]
            {
                    mLanguageUtil.getString("play_sound"),
                    mLanguageUtil.getString("common_camera"),
                    mLanguageUtil.getString("main_list_track"),
                    mLanguageUtil.getString("main_list_trace"),
                    mLanguageUtil.getString("common_fence"),
                    mLanguageUtil.getString("common_info"),
                    mLanguageUtil.getString("common_setting_text"),
                    mLanguageUtil.getString("main_list_commond"),
                    mLanguageUtil.getString("main_alarm"),
                    mLanguageUtil.getString("common_redio"),
                    mLanguageUtil.getString("common_controller"),
                    mLanguageUtil.getString("common_share"),
                    mLanguageUtil.getString("common_navagation"),
                    mLanguageUtil.getString("album_picture_title"),
                    mLanguageUtil.getString("main_list_more")
            };
    // The entries of MenuIcon and MenuName that the web map panels offer, in the order of their first list: command,
    // alarm, fence, navigation, info, record and console (their screens open nothing for the others).
    public static final int[] WebMenu = {7, 8, 4, 12, 5, 9, 10};
    // Six share icons that pair by index with the six labels from getSharePlatform: wechat,
    // friend, QQ, qzone, weibo, copy.
    public static int[] image =
            {
                    R.drawable.share_wechat,
                    R.drawable.share_friend,
                    R.drawable.share_qq,
                    R.drawable.share_qzone,
                    R.drawable.share_weibo,
                    R.drawable.share_copy
            };
    // Both fields stay null until getUserControlItems has run, and each call replaces both of
    // them.
    public static int[] mItemImgs;
    public static String[] mItemTexts;

    // Builds texts and images as parallel arrays with the same order at the same index. With
    // supportFence true there are five items and fence sits at index 1. With false, fence and its
    // item_2 background are dropped, so index 1 becomes trace with the item_3 background.
    public static void getUserControlItems(boolean supportFence) {
        if (supportFence) {
            mItemTexts = new String[]{
                    LanguageUtil.getInstance().getString("main_list_commond"),
                    LanguageUtil.getInstance().getString("common_fence"),
                    LanguageUtil.getInstance().getString("main_list_trace"),
                    LanguageUtil.getInstance().getString("main_list_track"),
                    LanguageUtil.getInstance().getString("main_alarm")
            };
            mItemImgs = new int[]{
                    R.drawable.device_circlemenu_bg_item_5_bg,
                    R.drawable.device_circlemenu_bg_item_2_bg,
                    R.drawable.device_circlemenu_bg_item_3_bg,
                    R.drawable.device_circlemenu_bg_item_4_bg,
                    R.drawable.device_circlemenu_bg_item_1_bg
            };
        } else {
            mItemTexts = new String[]{
                    LanguageUtil.getInstance().getString("main_list_commond"),
                    LanguageUtil.getInstance().getString("main_list_trace"),
                    LanguageUtil.getInstance().getString("main_list_track"),
                    LanguageUtil.getInstance().getString("main_alarm")
            };
            mItemImgs = new int[]{
                    R.drawable.device_circlemenu_bg_item_5_bg,
                    R.drawable.device_circlemenu_bg_item_3_bg,
                    R.drawable.device_circlemenu_bg_item_4_bg,
                    R.drawable.device_circlemenu_bg_item_1_bg
            };
        }
    }

    // Returns a new array on each call, with labels resolved in the current language. "QQ" is a
    // literal and is never looked up.
    public static String[] getSharePlatform() {
        return new String[]{
                LanguageUtil.getInstance().getString("wechat"),
                LanguageUtil.getInstance().getString("friend"),
                "QQ",
                LanguageUtil.getInstance().getString("qzone"),
                LanguageUtil.getInstance().getString("weibo"),
                LanguageUtil.getInstance().getString("copy")
        };
    }
}
