/*
 * Lets a caller handle an OkHttp request chain; Api wraps it as an interceptor.
 */
package com.fennovel.smartframe.network.listener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * <p>拦截器</p>
 *
 **/

public interface MyInterceptorListener {
    Response intercept(Interceptor.Chain chain) throws IOException;
}
