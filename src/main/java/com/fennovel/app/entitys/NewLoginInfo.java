/*
 * Login reply with canLogin, errorCount and leftMinutes kept as strings. The getters parse them,
 * giving false or 0 for null or empty, and throw NumberFormatException on non-numeric counts.
 */
package com.fennovel.app.entitys;

import android.text.TextUtils;

/**
 * 类用途：新登录返回信息
 */

public class NewLoginInfo {
    public String canLogin;

    public String errorCount;

    public String leftMinutes;

    public boolean getCanLogin(){
        return !TextUtils.isEmpty(canLogin) && Boolean.parseBoolean(canLogin);
    }

    public int getErrorCount(){
        return TextUtils.isEmpty(errorCount) ? 0 : Integer.parseInt(errorCount);
    }

    public int getLeftMinutes(){
        return TextUtils.isEmpty(leftMinutes) ? 0 : Integer.parseInt(leftMinutes);
    }

}
