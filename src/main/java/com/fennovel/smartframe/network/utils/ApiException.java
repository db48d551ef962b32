/*
 * Runtime exception carrying a numeric error code beside its message, so one type covers server,
 * HTTP and local failures.
 */
package com.fennovel.smartframe.network.utils;

/**
 * <p>server异常类</p>
 **/

public class ApiException extends RuntimeException {

    private int mCode;

    public ApiException(String msg, int code) {
        super(msg);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "ApiException{" +
                "code = '" + mCode + '\'' +
                ",msg = '" + getMessage() + '\'' +
                '}';
    }
}
