/*
 * Holds app-wide settings: server hosts for several regions, test and production, download and
 * language paths, agreement pages, the app edition code, a demo account and a default language.
 * Fields declared without final (API_HOST, SHARE_URL, MAP_TYPE, ICON_HOST, SHARE_TRACK_URL,
 * MEATHD_NAME) can be reassigned at runtime. cameraHost looks up a stored override for the dashcam
 * address.
 */
package com.fennovel.app.utils;

public class Constant {
    public static final String APP_NAME = "Route Watch";

    public static final String EU_TEST_HOST = "https://eu-test.gpsportal.example/";
    public static final String SG_TEST_HOST = "http://sg-test.gpsportal.example/";
    public static final String HK_TEST_HOST = "https://hk-test.gpsportal.example/";
    public static final String TEST_HOST = "http://172.26.10.88:8280/";
    //正式域名
   public static final String MAIN_HOST = "https://platform.vehiclenet.example/";
    /**
     * Starts as MAIN_HOST; unlike the fixed hosts above, it is not final and can be reassigned at
     * runtime.
     */
    public static String API_HOST = MAIN_HOST;

    public static final String UPDATE_PATH = "http://download.devicecloud-cn.example/";
    public static final String LANGUAGE_PATH_TEST = "http://download.devicecloud.example/";
    public static final String LANGUAGE_PATH = "http://down.devicecloud.example/";  //跟新语言地址
    public static String SHARE_URL = "http://download.devicecloud.example/webDown/newtracksolid";

    public static String MAP_TYPE = "google";


    public static final  String DEVELOP_HOST = "http://hk-uat.gpsportal.example:88/"; //开发域名

    public static String ICON_HOST = "https://new-app-prod-sg.obs.ap-southeast-3.myhuaweicloud.com/";
    public static final String PAY_HOST = "https://sim.simpay.example/#/";


    public static final String AGREEMENT_PATH_ZH = "http://app.carlink.example/api/share?ver=2&method=traceAgreement";
    public static final String AGREEMENT_PATH = "http://share.sharemaps.example/api/share?ver=2&method=traceAgreement_abr";

    public static final String EDITION_TYPE = "142"; //跟服务器交互的应用标示

    public static final String EXPERIENCEACCOUNT = "test123";
    public static final String EXPERIENCEPASSWORD = "YOUR_DEMO_PASSWORD";

    public static String SHARE_TRACK_URL = "http://share.sharemaps.example";

    public static final String DEFAUL_LANGUAGE = "cmts_en_ALL";

    public static String MEATHD_NAME = "trackDevice_abr";

    /**
     * The dashcam's address on its Wi-Fi: the fixed address the code names, unless the setting
     * "camera_host" (host[:port]) names another.
     */
    public static String cameraHost(String fixed) {
        // Builds a new SPUtil on each call from MainApplication's instance, so that instance must
        // already exist. The fixed argument is the default returned when "camera_host" has no
        // stored value.
        return new com.fennovel.app.common.SPUtil(com.fennovel.app.MainApplication.getInstance()).getString("camera_host", fixed);
    }
}
