/*
 * Turns a numeric return code into a localized message stored under ret_code_ plus the code.
 */
package com.fennovel.app.common;

import android.content.Context;

/**
 * @desc 统一处理返回码
 */

public class RetCode {

    /**
     * Computed once, when the class is first used.
     */
    private static final String defaultErrorMessage = LanguageUtil.getInstance().getString("protocol_data_error");

    public static String getCodeMsg(Context context, int retcode) {
        String s = LanguageUtil.getInstance().getString("ret_code_" + retcode);
        // A missing text or the **** marker falls back to the protocol error message.
        return ("****".equals(s) || s == null) ? defaultErrorMessage : s;
    }

}
