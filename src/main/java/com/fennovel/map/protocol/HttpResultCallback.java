package com.fennovel.map.protocol;

import org.apache.http.Header;

/**
 * <p>description：网络请求结果回调</p>
 */
public interface HttpResultCallback {
    /**
     * <p>description：通用回调方法 </p>
     *
     * @param isSuccess  是否成功获取
     * @param statusCode 成功或者错误标识返回码
     * @param headers    响应头
     * @param httpResult 响应内容
     */
    void getResult(final boolean isSuccess, final int statusCode, Header[] headers,
                   String httpResult);
}
