/*
 * Keeps the app's settings and the logged-in user's data in one private SharedPreferences file,
 * reached through a lazily created singleton. Each setter commits synchronously, and each getter
 * supplies its own default, so an absent key reads as that default, for example "zh" for the
 * language or true for the device alert toggles. Some keys get the stored user id appended, which
 * keeps map, address, unit and key settings apart per user, so saveUserID has to run before those
 * are used. Password values pass through Des on the way in and out, and saveUserInfo and
 * getUserInfo move a whole UserInfo between the file and memory.
 */
package com.fennovel.app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennovel.app.entitys.UserInfo;

/**
 * Description: 保存数据到shard
 */
public class SharedPre {
    public static final String SP_USER_ACCOUNT = "user_account";
    public static final String SHOWPANORAMAING = "IsShowPanoramaing";
    public static final String SINGLESHOWPANORAMAING = "singleshowpanoramaing";
    public static final String APP_STATUS = "appstatus";//Status of the show
    public static final String JUST_INSTALL = "justinstall";  //First application is mounted
    public static final String AUTOLOGIN = "autologin";  //Open the application that is automatically logged
    public static final String LANGUAGE = "language";
    public static final String UNIT = "unit"; //unit
    public static final String UNIT_CAPACITY = "unit_capacity"; //unit
    /**
     * This is stored as a value, not used as a key: saveUnit writes it and getMiUnit compares
     * against it, with the comma as part of the text.
     */
    public static final String MI_MPH = "mi,mph";   //Unit
    /**
     * Like MI_MPH, this is a stored value that getNmiUnit matches exactly.
     */
    public static final String NMI_KNOT = "nmi,knot";  //Unit
    public static final String APP_RATE_TIME = "app_rate";
    public static final String GET_VERIFY_CODE = "code";
    public static final String USER_ACCOUNT = "account";  //User account
    public static final String USER_USERNAME = "username"; //Username
    public static final String USER_PSWD = "password";  //user password
    public static final String USER_ID = "userid"; //The user obtains the userId
    public static final String USER_COMPANY = "user_company"; //User company
    public static final String USER_TYPE = "user_type"; //User type
    public static final String USER_PARENTFLAG = "user_parentFlag";
    public static final String NOTIFICATION_CREATE = "notification_create";
    /**
     * Handed to each Des instance that the password save and get methods build, so encrypting and
     * decrypting use the same key.
     */
    private static final String USER_KEY = "DES_KEY_PLACEHOLDER";
    private static final String IS_REMEMBER_PWD = "pwd";
    public static final String DEVICE_NOTICE = "notice";
    public static final String DEVICE_ALARM = "alarm";
    public static final String DEVICE_NOISE = "noise";
    public static final String DEVICE_VIBRATE = "vibrate";
    public static final String DEVICE_SHAKE = "shake";
    /**
     * Name of the preferences file that getInstance opens; every key of this class lives in it.
     */
    public static final String PET_SHERED_FILE = "police_shared_file";
    public static final String WEB_MAP_SHARED = "web_map_shared";
    public static final String IS_SHOW_WEB_MAP ="is_show_web_map";

    /**
     * Singleton handed out by getInstance; the constructor is private, so there is no other way to
     * get one.
     */
    public static SharedPre mSharedPre = null;
    /**
     * Backs every method. It stays null until getInstance has run, and any method called before
     * that throws a NullPointerException.
     */
    public static SharedPreferences share;

    private SharedPre() {
    }

    /**
     * Binds share only on the first call, so the context passed to later calls is ignored.
     */
    public static SharedPre getInstance(Context context) {
        if (share == null) {
            share = context.getSharedPreferences(PET_SHERED_FILE, Context.MODE_PRIVATE);
        }
        if (mSharedPre == null) {
            mSharedPre = new SharedPre();
        }
        return mSharedPre;
    }

    /**
     * General access for keys that have no dedicated method; commit() finishes the write before it
     * returns.
     */
    public void putString(String key, String val) {
        share.edit().putString(key, val).commit();
    }

    public String getString(String key, String defaultValue) {
        return share.getString(key, defaultValue);
    }

    public void saveAccount(String account) {
        share.edit().putString(USER_ACCOUNT, account).commit();
    }

    public String getUserName() {
        return share.getString(USER_USERNAME, "");
    }

    public void saveUserName(String userName) {
        share.edit().putString(USER_USERNAME, userName).commit();
    }

    public String getAccount() {
        return share.getString(USER_ACCOUNT, "");
    }

    /**
     * If encrypt throws, the stack trace is printed and pwd keeps its plain value, which is then
     * stored as is.
     */
    public void saveRememberPwd(String pwd) {
        try {
            pwd = new Des(USER_KEY).encrypt(pwd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        share.edit().putString(IS_REMEMBER_PWD, pwd).commit();
    }

    /**
     * Reverses saveRememberPwd. When nothing is stored, the empty default goes to decrypt, and if
     * decrypt throws, the stored text or that empty default is returned unchanged.
     */
    public String getRememberPwd() {
        String remember = share.getString(IS_REMEMBER_PWD, "");
        try {
            remember = new Des(USER_KEY).decrypt(remember);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remember;
    }

    public void saveVerifyCode(String code) {
        share.edit().putString(GET_VERIFY_CODE, code).commit();
    }

    public String getVerifyCode() {
        return share.getString(GET_VERIFY_CODE, "");
    }

    /**
     * Follows the same encrypt-then-commit path as saveRememberPwd, but under USER_PSWD, so the
     * remembered password and this one are kept under separate keys.
     */
    public void saveUserPswd(String psw) {
        try {
            psw = new Des(USER_KEY).encrypt(psw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        share.edit().putString(USER_PSWD, psw).commit();
    }

    public void saveUserCompany(String userCompany) {
        share.edit().putString(USER_COMPANY, userCompany).commit();
    }

    public String getUserCompany() {
        return share.getString(USER_COMPANY, "");
    }

    public void saveUserType(String userType) {
        share.edit().putString(USER_TYPE, userType).commit();
    }

    public String getUserType() {
        return share.getString(USER_TYPE, "");
    }

    public String getUserParentFlag() {
        return share.getString(USER_PARENTFLAG, "");
    }

    public void saveUserParentFlag(String userParentFlag) {
        share.edit().putString(USER_PARENTFLAG, userParentFlag).commit();
    }


    /**
     * Decrypts what saveUserPswd stored; a failing decrypt returns the stored text unchanged.
     */
    public String getUserPswd() {
        String remember = share.getString(USER_PSWD, "");
        try {
            remember = new Des(USER_KEY).decrypt(remember);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remember;
    }

    public String getUserID() {
        return share.getString(USER_ID, "");
    }

    public void saveUserID(String id) {
        share.edit().putString(USER_ID, id).commit();
    }

    public String getUserAccount() {
        return share.getString(SP_USER_ACCOUNT, "");
    }


    public void saveAutoLogin(boolean autoLogin) {
        share.edit().putBoolean(AUTOLOGIN, autoLogin).commit();
    }

    /**
     * Auto-login is off until saveAutoLogin(true) has been stored.
     */
    public boolean getAutoLogin() {
        return share.getBoolean(AUTOLOGIN, false);
    }

    public void saveAppstatus(boolean appstatus) {
        share.edit().putBoolean(APP_STATUS, appstatus).commit();
    }

    public boolean getAppstatus() {
        return share.getBoolean(APP_STATUS, false);
    }

    public void saveNotificationCreateStatus(boolean notificationCreateStatus) {
        share.edit().putBoolean(NOTIFICATION_CREATE, notificationCreateStatus).commit();
    }

    public boolean getNotificationCreateStatus() {
        return share.getBoolean(NOTIFICATION_CREATE, false);
    }

    /**
     * The url itself is the key, so each address keeps its own time; a url that was never saved
     * reads back as 0.
     */
    public void saveVideoPlaybackLogTime(String url, long time) {
        share.edit().putLong(url, time).commit();
    }

    public long getVideoPlaybackLogTime(String url) {
        return share.getLong(url, 0L);
    }

    public void setShowpanorama(boolean isshowpanorama) {
        share.edit().putBoolean(SHOWPANORAMAING, isshowpanorama).commit();
    }

    /**
     * Defaults to true, so the panorama shows until setShowpanorama(false) has been stored.
     */
    public boolean getShowpanorama() {
        return share.getBoolean(SHOWPANORAMAING, true);
    }

    public void setSingleShowpanorama(boolean isshowpanorama) {
        share.edit().putBoolean(SINGLESHOWPANORAMAING, isshowpanorama).commit();
    }

    public boolean getSingleShowpanorama() {
        return share.getBoolean(SINGLESHOWPANORAMAING, true);
    }


    public void setLanguage(String language) {
        share.edit().putString(LANGUAGE, language).commit();
    }

    public String getLanguage() {
        return share.getString(LANGUAGE, "zh");
    }

    public void saveJustInstall(boolean just) {
        share.edit().putBoolean(JUST_INSTALL, just).commit();
    }

    /**
     * Reads true until saveJustInstall(false) is stored, so a fresh file counts as just installed.
     */
    public boolean getJustInstall() {
        return share.getBoolean(JUST_INSTALL, true);
    }

    /**
     * putBoolean unboxes the Boolean parameter, so passing null throws a NullPointerException; the
     * same holds for saveAlarm, saveNoise, saveVibrate and saveShake.
     */
    public void saveNotice(Boolean notice) {
        share.edit().putBoolean(DEVICE_NOTICE, notice).commit();
    }

    /**
     * All five device toggles read as true when unset.
     */
    public boolean getNotice() {
        return share.getBoolean(DEVICE_NOTICE, true);
    }

    public void saveAlarm(Boolean alarm) {
        share.edit().putBoolean(DEVICE_ALARM, alarm).commit();
    }

    public boolean getAlarm() {
        return share.getBoolean(DEVICE_ALARM, true);
    }

    public void saveNoise(Boolean noise) {
        share.edit().putBoolean(DEVICE_NOISE, noise).commit();
    }

    public boolean getNoise() {
        return share.getBoolean(DEVICE_NOISE, true);
    }

    public void saveVibrate(Boolean vibrate) {
        share.edit().putBoolean(DEVICE_VIBRATE, vibrate).commit();
    }

    public boolean getVibrate() {
        return share.getBoolean(DEVICE_VIBRATE, true);
    }

    public void saveShake(Boolean shake) {
        share.edit().putBoolean(DEVICE_SHAKE, shake).commit();
    }

    public boolean getShake() {
        return share.getBoolean(DEVICE_SHAKE, true);
    }

    public void saveAppRateTime(long rateTime) {
        share.edit().putLong(APP_RATE_TIME, rateTime).commit();
    }

    public long getAppRateTime() {
        return share.getLong(APP_RATE_TIME, 0L);
    }


    /**
     * The key is "option" plus the stored user id, so id "42" gives "option42". With no id saved
     * the suffix is empty, and every such call uses the plain key "option".
     */
    public void saveMapoption(int mapoption) {
        share.edit().putInt("option" + getUserID(), mapoption).commit();
    }

    /**
     * An unset map option reads as 1.
     */
    public int getMapoption() {
        return share.getInt("option" + getUserID(), 1);
    }


    /**
     * Follows the same per-user pattern: with user id "42" the key is "parseaddress42", and the
     * getter returns 1 when it is unset.
     */
    public void saveParseaddressoption(int parseaddressoption) {
        share.edit().putInt("parseaddress" + getUserID(), parseaddressoption).commit();
    }

    public int getParseaddressoption() {
        return share.getInt("parseaddress" + getUserID(), 1);
    }

    /**
     * Stores a per-user key under "googlekey_" plus the user id, which getGoogleKey prefers over
     * the parent key.
     */
    public void saveLocalGoogleKey(String googlekey) {
        share.edit().putString("googlekey_" + getUserID(), googlekey).commit();
    }

    public String getLocalGoogleKey() {
        return share.getString("googlekey_" + getUserID(), "");
    }

    /**
     * Returns the per-user key when it still has text after trim; otherwise it falls back to
     * userinfo_googleMapKey, which both saveParentGoogleKey and saveUserInfo write. Example: a
     * per-user value of "  " trims to empty, so the parent key is returned.
     */
    public String getGoogleKey() {
        String googleMapKey = share.getString("googlekey_" + getUserID(), "");
        if (googleMapKey != null && !"".equals(googleMapKey.trim())) {
            return googleMapKey;
        } else {
            return share.getString("userinfo_googleMapKey", "");
        }
    }

    /**
     * Shares its key with saveUserInfo, so a later saveUserInfo call overwrites this value.
     */
    public void saveParentGoogleKey(String googlekey) {
        share.edit().putString("userinfo_googleMapKey", googlekey).commit();
    }

    public String getParentGoogleKey() {
        return share.getString("userinfo_googleMapKey", "");
    }

    /**
     * Stored per user under "unit" plus the user id; getMiUnit and getNmiUnit compare this exact
     * text.
     */
    public void saveUnit(String unitKey) {
        share.edit().putString(UNIT + getUserID(), unitKey).commit();
    }

    /**
     * True only when the stored text equals "mi,mph". An unset unit or any other text gives false
     * from both this method and getNmiUnit. Example: saveUnit("nmi,knot") for user "7" writes key
     * "unit7", so this returns false and getNmiUnit returns true.
     */
    public boolean getMiUnit() {
        String miUnit = share.getString(UNIT + getUserID(), "");
        return MI_MPH.equals(miUnit);
    }

    public boolean getNmiUnit() {
        String miUnit = share.getString(UNIT + getUserID(), "");

        return NMI_KNOT.equals(miUnit);
    }

    /**
     * Per-user int stored under "unit_capacity" plus the user id; getUnitOfCapacity returns 0 when
     * it is unset.
     */
    public void saveUnitOfCapacity(int unitOfCapacity) {
        share.edit().putInt(UNIT_CAPACITY + getUserID(), unitOfCapacity).commit();
    }

    /**
     * Writes the same userinfo_showUnit key that saveUserInfo fills, so it changes what the next
     * getUserInfo call returns.
     */
    public void saveShowUnit(String userinfo_showUnit) {
        share.edit().putString("userinfo_showUnit", userinfo_showUnit).commit();
    }

    public int getUnitOfCapacity() {
        return share.getInt(UNIT_CAPACITY + getUserID(), 0);
    }

    /**
     * Shares userinfo_countryConfirm with saveUserInfo and getUserInfo, so the next getUserInfo
     * call sees this value.
     */
    public void saveCountryConfirm(String countryConfirm) {
        share.edit().putString("userinfo_countryConfirm", countryConfirm).commit();
    }

    /**
     * Every field is committed on its own editor, so the file is written once per field instead of
     * in one batch. A null UserInfo blanks every userinfo_ key as well as notifyUrl and
     * userFullParent.
     */
    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // Fields other than the three coerced below are passed as is; Android's putString
            // treats a null value as removing the key, which getUserInfo then reads as "".
            share.edit().putString("userinfo_account", userInfo.account).commit();
            share.edit().putString("userinfo_email", userInfo.email).commit();
            share.edit().putString("userinfo_id", userInfo.id).commit();
            share.edit().putString("userinfo_language", userInfo.language).commit();
            share.edit().putString("userinfo_name", userInfo.name).commit();
            share.edit().putString("userinfo_phone", userInfo.phone).commit();
            share.edit().putString("userinfo_timeZones", userInfo.timeZones).commit();
            share.edit().putString("userinfo_type", userInfo.type).commit();
            share.edit().putString("userinfo_parentFlag", userInfo.parentFlag).commit();
            share.edit().putString("userinfo_companyName", userInfo.companyName).commit();
            share.edit().putString("userinfo_loginToken", userInfo.loginToken).commit();
            share.edit().putString("userinfo_isExperience", userInfo.isExperience).commit();
            share.edit().putString("userinfo_googleMapKey", userInfo.googleMapKey).commit();
            share.edit().putString("userinfo_countryConfirm", userInfo.countryConfirm).commit();
            share.edit().putString("userinfo_nodeUrl", userInfo.nodeUrl).commit();
            share.edit().putString("userinfo_countryName", userInfo.countryName).commit();
            share.edit().putString("userinfo_parentCountryId", userInfo.parentCountryId).commit();
            share.edit().putString("userinfo_nodeId", userInfo.nodeId).commit();
            // An empty or null node id is written as "" explicitly rather than passed through.
            share.edit().putString("userinfo_currentNodeId", TextUtils.isEmpty(userInfo.currentNodeId) ? "" : userInfo.currentNodeId).commit();
            // notifyUrl and userFullParent come through getters and are stored without the
            // userinfo_ prefix.
            share.edit().putString("notifyUrl", userInfo.getNotifyUrl()).commit();
            share.edit().putString("userFullParent", userInfo.getUserFullParent()).commit();
            share.edit().putString("userinfo_showUnit", TextUtils.isEmpty(userInfo.showUnit) ? "" : userInfo.showUnit).commit();
            share.edit().putString("userinfo_defaultLatLng", TextUtils.isEmpty(userInfo.defaultLatLng) ? "" : userInfo.defaultLatLng).commit();
        } else {
            share.edit().putString("userinfo_account", "").commit();
            share.edit().putString("userinfo_email", "").commit();
            share.edit().putString("userinfo_id", "").commit();
            share.edit().putString("userinfo_language", "").commit();
            share.edit().putString("userinfo_name", "").commit();
            share.edit().putString("userinfo_phone", "").commit();
            share.edit().putString("userinfo_timeZones", "").commit();
            share.edit().putString("userinfo_type", "").commit();
            share.edit().putString("userinfo_parentFlag", "").commit();
            share.edit().putString("userinfo_companyName", "").commit();
            share.edit().putString("userinfo_loginToken", "").commit();
            share.edit().putString("userinfo_isExperience", "").commit();
            share.edit().putString("userinfo_googleMapKey", "").commit();
            share.edit().putString("userinfo_countryConfirm", "").commit();
            share.edit().putString("userinfo_nodeUrl", "").commit();
            share.edit().putString("userinfo_countryName", "").commit();
            share.edit().putString("userinfo_parentCountryId", "").commit();
            share.edit().putString("userinfo_nodeId", "").commit();
            share.edit().putString("userinfo_currentNodeId", "").commit();
            share.edit().putString("notifyUrl", "").commit();
            share.edit().putString("userFullParent", "").commit();
            share.edit().putString("userinfo_showUnit", "").commit();
            share.edit().putString("userinfo_defaultLatLng", "").commit();
        }
    }

    /**
     * Always builds a new, non-null UserInfo, and each field defaults to "" when its key is
     * absent. After saveUserInfo(null) it returns an object whose fields are all empty, not null.
     */
    public UserInfo getUserInfo() {
        String account = share.getString("userinfo_account", "");
        String email = share.getString("userinfo_email", "");
        String id = share.getString("userinfo_id", "");
        String language = share.getString("userinfo_language", "");
        String name = share.getString("userinfo_name", "");
        String phone = share.getString("userinfo_phone", "");
        String timeZones = share.getString("userinfo_timeZones", "");
        String type = share.getString("userinfo_type", "");
        String parentFlag = share.getString("userinfo_parentFlag", "");
        String companyName = share.getString("userinfo_companyName", "");
        String loginToken = share.getString("userinfo_loginToken", "");
        String isExperience = share.getString("userinfo_isExperience", "");
        String googleMapKey = share.getString("userinfo_googleMapKey", "");
        String countryConfirm = share.getString("userinfo_countryConfirm", "");
        String nodeUrl = share.getString("userinfo_nodeUrl", "");
        String countryName = share.getString("userinfo_countryName", "");
        String parentCountryId = share.getString("userinfo_parentCountryId", "");
        String nodeId = share.getString("userinfo_nodeId", "");
        String currentNodeId = share.getString("userinfo_currentNodeId", "");
        String notifyUrl = share.getString("notifyUrl", "");
        String userFullParent = share.getString("userFullParent", "");
        String showUnit = share.getString("userinfo_showUnit", "");
        String defaultLatLng = share.getString("userinfo_defaultLatLng", "");
        UserInfo userInfo = new UserInfo();

        userInfo.account = account;
        userInfo.email = email;
        userInfo.id = id;
        userInfo.language = language;
        userInfo.name = name;
        userInfo.phone = phone;
        userInfo.timeZones = timeZones;
        userInfo.type = type;
        userInfo.parentFlag = parentFlag;
        userInfo.companyName = companyName;
        userInfo.loginToken = loginToken;
        userInfo.isExperience = isExperience;
        userInfo.googleMapKey = googleMapKey;
        userInfo.countryConfirm = countryConfirm;
        userInfo.nodeUrl = nodeUrl;
        userInfo.countryName = countryName;
        userInfo.parentCountryId = parentCountryId;
        userInfo.nodeId = nodeId;
        userInfo.currentNodeId = currentNodeId;
        userInfo.notifyUrl = notifyUrl;
        userInfo.userFullParent = userFullParent;
        userInfo.showUnit = showUnit;
        userInfo.defaultLatLng = defaultLatLng;

        return userInfo;
    }
}
