package com.fennovel.app;

import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.map.inft.MyLatLng;

/**
 * Process-wide state of the signed-in session: the user, the device in focus and the phone's
 * last position, with the flags the screens share.
 */
public class GlobalData {
    /**
     * Plain statics, never saved: everything is empty again after a process restart.
     */
    private static UserInfo mUser;
    private static UserInfo mCurrentUserInfo;
    private static Device mDevice;
    private static MyLatLng mLatLng;

    public static int mScreenWidth;
    public static int googlekeylength;
    public static int resumeNo;
    public static boolean isFirstLoad;
    /** The signed-in account's own view; false while a sub-account is chosen in the customer tree. */
    public static boolean isNormalUser = true;
    public static boolean isChangeForListFragment;
    public static boolean isChangeUser;
    public static boolean isPush;
    public static boolean has_support_fir_port;
    public static boolean has_support_rtsp_port;

    public static UserInfo getUser() {
        return mUser;
    }

    public static void setUser(UserInfo user) {
        mUser = user;
    }

    public static UserInfo getCurrentUserInfo() {
        return mCurrentUserInfo;
    }

    public static Device getDevice() {
        return mDevice;
    }

    public static void setDevice(Device device) {
        mDevice = device;
    }

    public static MyLatLng getLatLng() {
        return mLatLng;
    }

    public static void setLatLng(MyLatLng latLng) {
        mLatLng = latLng;
    }

    public static String getToken() {
        // Null both before login and after logout.
        return mUser == null ? null : mUser.loginToken;
    }

    /** Forgets the session; the caller has already sent the user to the login screen. */
    public static void logout() {
        // The position and the flags survive logout; only the user and device objects are cleared.
        mUser = null;
        mCurrentUserInfo = null;
        mDevice = null;
    }
}
