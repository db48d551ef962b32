package com.fennovel.map.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fennovel.map.action.ATParams;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Des : 成功直接将json转为指定bean
 * 继承JsonHttpResponseHandler类
 * 重写了3个成功回调和3个失败回调,统一转发到onSuccess(BEAN)与onFailure(int, String, Throwable)
 */

public abstract class ObjectHttpResponseHandler<BEAN> extends JsonHttpResponseHandler {
    /**
     * These local codes are passed to onFailure(int, String, Throwable) in place of an HTTP
     * status. 101 means Gson could not parse the body. 102 means any other exception, including a
     * failed cast.
     */
    public static final int JSON_ERROR_CODE = 101;
    public static final int EXCEPTION_CODE = 102;

    /**
     * Called when a request succeeds with a json array as the response body
     *
     * @param statusCode the status code of the response
     * @param headers    the headers of the HTTP response
     * @param response   the deserialized response object, usually JSONObject or JSONArray
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // Array bodies are only handled by the base class. They never reach onSuccess(BEAN) or
        // onFailure.
        super.onSuccess(statusCode, headers, response);
    }

    /**
     * Called when a request succeeds with a json object as the response body
     *
     * @param statusCode the status code of the response
     * @param headers    the headers of the HTTP response
     * @param response   the deserialized response object, usually JSONObject or JSONArray
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        // The subclass must directly extend this class with a concrete BEAN. A raw or
        // still-generic subclass throws ClassCastException or ArrayIndexOutOfBoundsException here,
        // before the try block.
        Type type = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) type).getActualTypeArguments();
        try {
            // Only a BEAN of exactly String gets the raw JSON text. Every other type goes through
            // Gson.
            if (params[0].toString().equals("class java.lang.String")) {
                onSuccess((BEAN) response.toString());
            } else {
                new JSONObject(response.toString()).optInt("code");
                BEAN bean = new Gson().fromJson(response.toString(), params[0]);
                // bean必须是BaseBean的子类，否则按异常处理
                onSuccess((BEAN) (ATParams.BaseBean) bean);
            }
        } catch (JsonParseException e) {
            onFailure(JSON_ERROR_CODE, headers, "json error", null);
            e.printStackTrace();
        } catch (Exception e) {
            onFailure(EXCEPTION_CODE, headers, e.getMessage(), null);
            e.printStackTrace();
        }
    }

    /**
     * Called when a request succeeds
     *
     * @param statusCode   the status code of the response
     * @param headers      the headers of the HTTP response
     * @param responseBody the response body, if any
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        Type type = getClass().getGenericSuperclass();
        Type[] params = ((ParameterizedType) type).getActualTypeArguments();
        try {
            // If Gson returns null for the body, the null casts without error, so onSuccess
            // receives null.
            BEAN bean = new Gson().fromJson(responseBody, params[0]);
            // bean必须是BaseBean的子类，否则按异常处理
            onSuccess((BEAN) (ATParams.BaseBean) bean);
        } catch (JsonParseException e) {
            onFailure(JSON_ERROR_CODE, headers, "json error", null);
            e.printStackTrace();
        } catch (Exception e) {
            onFailure(EXCEPTION_CODE, headers, e.getMessage(), null);
            e.printStackTrace();
        }
    }

    /**
     * Called when a request to the server failed
     *
     * @param statusCode    the status code of the response
     * @param headers       the headers of the HTTP response
     * @param responseBody  the response body if any
     * @param throwable     the underlying cause of the failure
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
        super.onFailure(statusCode, headers, responseBody, throwable);
        // When statusCode is -1 the response body is used as the message. Any other status gives
        // an empty message.
        onFailure(statusCode, statusCode != -1 ? "" : responseBody, throwable);
    }

    /**
     * Called when a request fails and the response contains a json array
     *
     * @param statusCode  the status code of the response
     * @param headers     the headers of the HTTP response
     * @param throwable   the underlying cause of the failure
     * @param errorResponse the error response, if any
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        // Error bodies in JSON form are not passed on; the message is always "error".
        onFailure(statusCode, "error", throwable);
    }

    /**
     * Called when a request fails and the response contains a json object
     *
     * @param statusCode    the status code of the response
     * @param headers       the headers of the HTTP response
     * @param throwable     the underlying cause of the failure
     * @param errorResponse the error response, if any
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        onFailure(statusCode, "error", throwable);
    }


    /**
     * 请求成功并解析为bean后回调
     *
     * @param bean 解析后的结果
     */
    public abstract void onSuccess(BEAN bean);

    /**
     * 通用错误回调
     *
     * @param code      错误码
     * @param msg       错误信息
     * @param throwable 失败原因
     */
    public abstract void onFailure(int code, String msg, Throwable throwable);
}
