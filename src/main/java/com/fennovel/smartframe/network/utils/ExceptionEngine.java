/*
 * Turns any Throwable from a request into an ApiException with a message and code. HTTP errors are
 * mapped by status through handleHttpExceptionCode, falling back to the server's error body; an
 * existing ApiException passes through; parse and connect failures get local codes; everything
 * else becomes UNKNOWN.
 */
package com.fennovel.smartframe.network.utils;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Objects;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * <p>异常处理引擎</p>
 **/
public class ExceptionEngine {

    /**
     * Local codes in the 90000 range, above HTTP statuses, for failures that are not a mapped
     * server status.
     */
    public class ERROR {
        /**
         * 未知错误
         */
        public static final int UNKNOWN = 90000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 90001;
        /**
         * 网络错误
         */
        public static final int NETWORD_ERROR = 90002;
        /**
         * 无网络
         */
        public static final int NETWORD_NOT = 90003;
    }


    private static final int ILLEGAL = 400;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int DOWNTIME_01 = 502;
    private static final int DOWNTIME_02 = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int ONSUPPORT = 405;


    /**
     * 异常处理
     */
    public static ApiException handleException(Throwable throwable) {
        ApiException ex;
        //HTTP错误
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException)throwable;
            // A null here means an unlisted status, such as 401: the server's error body becomes
            // the message, with code -1.
            ex = handleHttpExceptionCode(httpException.code());
            if(ex == null){
                try {
                    String errorBody = Objects.requireNonNull(Objects.requireNonNull(httpException.response()).errorBody()).string();
                    ex = new ApiException(errorBody, -1);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the body cannot be read, the result is the server-error message with code
                    // 500.
                    ex = new ApiException("服务器内部异常", INTERNAL_SERVER_ERROR);
                }
            }
        }
        // 服务器返回的错误
        else if (throwable instanceof ApiException) {
            // Already mapped, so returned unchanged.
            ex = (ApiException)throwable;
        }
        //JSON解析错误
        else if (throwable instanceof JsonParseException || throwable instanceof JSONException || throwable instanceof ParseException) {
            ex = new ApiException("解析错误", ERROR.PARSE_ERROR);
        }
        // 连接失败
        else if (throwable instanceof ConnectException) {
            // Only ConnectException matches; other IO failures, such as a socket timeout, end up
            // as UNKNOWN.
            ex = new ApiException("连接失败", ERROR.NETWORD_ERROR);
        }
        // 未知错误
        else {
            ex = new ApiException("未知错误", ERROR.UNKNOWN);
        }
        return ex;
    }

    /**
     * 处理http错误码
     *
     * @param code 错误代码
     * @return ApiException
     */
    private static ApiException handleHttpExceptionCode(int code) {
        // Several statuses share one result: 403 gives code 404, and 408 and 504 give the 500
        // message and code.
        switch (code) {
            case ILLEGAL:
                return new ApiException("非法请求、缺少必要参数", ILLEGAL);
            case FORBIDDEN:
            case NOT_FOUND:
                return new ApiException("无效请求", NOT_FOUND);
            case REQUEST_TIMEOUT:
            case INTERNAL_SERVER_ERROR:
            case GATEWAY_TIMEOUT:
                return new ApiException("服务器内部异常", INTERNAL_SERVER_ERROR);
            case DOWNTIME_01:
                return new ApiException("服务器宕机", DOWNTIME_01);
            case DOWNTIME_02:
                return new ApiException("服务器宕机", DOWNTIME_02);
            case ONSUPPORT:
                return new ApiException("方法不支持", ONSUPPORT);
        }
        // Unlisted codes return null so handleException reads the error body.
        return null;
    }
}
