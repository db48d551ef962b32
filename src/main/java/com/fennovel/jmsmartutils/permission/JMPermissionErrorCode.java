/*
 * Maps integer permission and file-access result codes to Chinese message text through one lazily
 * created shared instance. Callers compare results against the public constants and call
 * getInstance().getCodeMsg(code) for display text. The private constructor fills codeMap through
 * init, so the map is filled before any lookup. Code 0 means granted, and -10 to -15 cover file
 * access. From -200 each permission type owns a block of ten. For camera, microphone, read/write
 * and contacts the last digit is 0 for not requested, 1 for rejected and 2 for restricted. The GPS
 * block is shifted by one, because -200 means GPS is off.
 */
package com.fennovel.jmsmartutils.permission;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>描述：获取权限错误码消息类</p>
 * 1.拥有该权限:{@link JMPermissionErrorCode#HAS_PERMISSION}<br>
 * 2.读写权限未申请:{@link JMPermissionErrorCode#FILE_NOT_REQUEST_READ_PERMISSION}<br>
 * 3.权限被拒绝:{@link JMPermissionErrorCode#FILE_READ_PERMISSION_REJECT}<br>
 * 4.无控制权限:{@link JMPermissionErrorCode#NO_CONTROL_PERMISSION}<br>
 */
public class JMPermissionErrorCode {
    /**
     * Keyed by the constants below and filled only by init, so a lookup of any other int returns
     * null.
     */
    private Map<Integer, String> codeMap = new HashMap<>();

    public static final int HAS_PERMISSION = 0;

    public static final int FILE_NOT_REQUEST_READ_PERMISSION = -10;
    public static final int FILE_READ_PERMISSION_REJECT = -11;
    public static final int NO_CONTROL_PERMISSION = -12;
    public static final int FILE_DOES_NOT_EXIST = -13;
    public static final int FOLDER_DOES_NOT_EXIST = -14;
    public static final int FILE_PATH_EXCEPTION = -15;

    public static final int GPS_NOT_OPEN = -200;
    public static final int GPS_PERMINSSION_NOT_REQUEST = -201;
    public static final int GPS_PERMINSSION_REJECT = -202;
    public static final int GPS_PERMINSSION_NOT = -203;

    public static final int CAMERA_PERMINSSION_NOT_REQUEST = -210;
    public static final int CAMERA_PERMINSSION_REJECT = -211;
    public static final int CAMERA_PERMINSSION_NOT = -212;

    public static final int MICROPHONE_PERMINSSION_NOT_REQUEST = -220;
    public static final int MICROPHONE_PERMINSSION_REJECT = -221;
    public static final int MICROPHONE_PERMINSSION_NOT = -222;

    public static final int READ_WRITE_PERMINSSION_NOT_REQUEST = -230;
    public static final int READ_WRITE_PERMINSSION_REJECT = -231;
    public static final int READ_WRITE_PERMINSSION_NOT = -232;

    public static final int CONTACT_PERMINSSION_NOT_REQUEST = -240;
    public static final int CONTACT_PERMINSSION_REJECT = -241;
    public static final int CONTACT_PERMINSSION_NOT = -242;


    /**
     * Shared instance, created on the first getInstance call and never reset here.
     */
    private static JMPermissionErrorCode permissionErrorCode;

    private JMPermissionErrorCode() {
        init();
    }

    public static JMPermissionErrorCode getInstance() {
        if (permissionErrorCode == null) {
            permissionErrorCode = new JMPermissionErrorCode();
        }

        return permissionErrorCode;
    }

    /**
     * Returns null for a code that init did not register, e.g. getCodeMsg(-16).
     */
    public String getCodeMsg(int code) {
        return codeMap.get(code);
    }

    /**
     * Public, so it can be called again; put replaces each entry with the same text, so repeating
     * it leaves the map unchanged.
     */
    public void init() {
        codeMap.put(HAS_PERMISSION, "拥有该权限");
        codeMap.put(FILE_NOT_REQUEST_READ_PERMISSION, "读写权限未申请");
        codeMap.put(FILE_READ_PERMISSION_REJECT, "读写权限被拒绝");
        codeMap.put(NO_CONTROL_PERMISSION, "无控制权限");
        codeMap.put(FILE_DOES_NOT_EXIST, "文件不存在");
        codeMap.put(FOLDER_DOES_NOT_EXIST, "文件夹不存在");
        codeMap.put(FILE_PATH_EXCEPTION, "路径异常");
        codeMap.put(GPS_NOT_OPEN, "GPS未打开");
        codeMap.put(GPS_PERMINSSION_NOT_REQUEST, "定位权限未申请");
        // The rejected and restricted texts are shared by every permission block, so the message
        // alone does not show which permission failed; keep the code as well.
        codeMap.put(GPS_PERMINSSION_REJECT, "权限已关闭(被拒绝)");
        codeMap.put(GPS_PERMINSSION_NOT, "无控制权限(应用受限)");
        codeMap.put(CAMERA_PERMINSSION_NOT_REQUEST, "摄像头权限未申请");
        codeMap.put(CAMERA_PERMINSSION_REJECT, "权限已关闭(被拒绝)");
        codeMap.put(CAMERA_PERMINSSION_NOT, "无控制权限(应用受限)");
        codeMap.put(MICROPHONE_PERMINSSION_NOT_REQUEST, "麦克风权限未申请");
        codeMap.put(MICROPHONE_PERMINSSION_REJECT, "权限已关闭(被拒绝)");
        codeMap.put(MICROPHONE_PERMINSSION_NOT, "无控制权限(应用受限)");
        codeMap.put(READ_WRITE_PERMINSSION_NOT_REQUEST, "文件权限未申请");
        codeMap.put(READ_WRITE_PERMINSSION_REJECT, "权限已关闭(被拒绝)");
        codeMap.put(READ_WRITE_PERMINSSION_NOT, "无控制权限(应用受限)");
        codeMap.put(CONTACT_PERMINSSION_NOT_REQUEST, "通讯录权限未申请");
        codeMap.put(CONTACT_PERMINSSION_REJECT, "权限已关闭(被拒绝)");
        codeMap.put(CONTACT_PERMINSSION_NOT, "无控制权限(应用受限)");

    }

}
