/*
 * Singleton that builds its HTTP setup in steps: setContext, initOkHttpClientBuilder, then
 * optional addInterceptor and addCookieJar, then initOkHttpClient to freeze the client.
 * createService makes a Retrofit service for a base URL from that client, a converter factory and
 * an RxJava 3 call adapter. All settings live on the one shared instance, so each step changes
 * what later createService calls get.
 */
package com.fennovel.smartframe.network.utils;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.fennovel.smartframe.network.listener.MyConverterAdapterListener;
import com.fennovel.smartframe.network.listener.MyInterceptorListener;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;

/**
 * <p>API协议管理器</p>
 **/
public class Api {

    /**
     * Read by each wrapping interceptor at every request, so setInterceptor turns custom
     * interception off or on even for clients already built.
     */
    private boolean isInterceptor = true;
    private OkHttpClient mOkHttpClient;
    private Context mContext;
    private Converter.Factory converterFactory;
    private OkHttpClient.Builder okHttpClientBuilder;

    /**
     * Seconds, used alike for the connect, read and write timeouts.
     */
    private final int timeOutNum = 60;

    private Api() {
    }

    /**
     * The JVM creates the instance once, when getInstance first loads the holder class.
     */
    public static Api getInstance() {
        return ApiHolder.holder;
    }

    public Api setContext(Context mContext) {
        this.mContext = mContext;
        return this;
    }

    public void setInterceptor(boolean interceptor) {
        isInterceptor = interceptor;
    }

    /**
     * 注册适配器
     *
     * @return
     */
    public Api initConverterFactory(MyConverterAdapterListener myConverterAdapterListener) {
        // Used by the two-argument createService; when never set, that one falls back to
        // NetConverterFactory.create().
        converterFactory = NetConverterFactory.create(myConverterAdapterListener);
        return this;
    }

    /**
     * 初始化协议管理器构造
     *
     * @return
     */
    public Api initOkHttpClientBuilder() {
        try{
            // Must run before addInterceptor, addCookieJar and initOkHttpClient, which all use
            // this builder; calling it again starts a fresh builder and drops earlier additions.
            okHttpClientBuilder = new OkHttpClient().newBuilder();
            okHttpClientBuilder.connectTimeout(timeOutNum, TimeUnit.SECONDS)
                    .readTimeout(timeOutNum, TimeUnit.SECONDS)
                    .writeTimeout(timeOutNum, TimeUnit.SECONDS);
        } catch (Exception ex){ }
        return this;
    }

    /**
     * 自定义拦截器，为应对特殊情况
     *
     * @param myInterceptorListener 拦截器
     * @return 拦截器
     */
    private Interceptor setIntercepter(final MyInterceptorListener myInterceptorListener) {
        Interceptor interceptor = new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                // With no listener, or interception switched off, the request passes on unchanged;
                // an IOException is printed and rethrown.
                if (myInterceptorListener != null && isInterceptor){
                    return myInterceptorListener.intercept(chain);
                } else {
                    Request request = chain.request();
                    try {
                        return chain.proceed(request);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            }
        };

        return interceptor;
    }

    /**
     * 设置自定义拦截器
     * @param myInterceptorListener
     * @return Api
     */
    public Api addInterceptor(final MyInterceptorListener myInterceptorListener){
        // OkHttp runs interceptors in the order they were added.
        okHttpClientBuilder.addInterceptor(setIntercepter(myInterceptorListener));
        return this;
    }

    /**
     * 使用持久化的CookieJar
     *
     * @return Api
     */
    public Api addCookieJar(){
        // Cookies persist in shared preferences built from mContext, so setContext must come
        // first.
        okHttpClientBuilder.cookieJar(new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(mContext)));
        return this;
    }

    /**
     * 设置协议管理器
     *
     * @return
     */
    public Api initOkHttpClient() {
        // Snapshots the builder: later additions reach services only after this runs again.
        mOkHttpClient = okHttpClientBuilder.build();
        return this;
    }

    /**
     * 创建服务
     *
     * @param url          网址
     * @param serviceClass 服务封装类
     * @param <T>          泛型
     * @return
     */
    public <T> T createService(String url, Class<T> serviceClass) {
        // A new Retrofit per call; its observables subscribe on the IO scheduler.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()));
        retrofitBuilder.addConverterFactory(converterFactory == null ? NetConverterFactory.create() : converterFactory);
        // A null client, when initOkHttpClient was never called, is replaced by a plain
        // default client.
        retrofitBuilder.client(mOkHttpClient != null ? mOkHttpClient : new OkHttpClient());
        final Retrofit retrofit = retrofitBuilder.build();
        return retrofit.create(serviceClass);
    }

    /**
     * 创建服务
     *
     * @param url          网址
     * @param serviceClass 服务封装类
     * @param <T>          泛型
     * @return
     */
    public <T> T createService(String url, Class<T> serviceClass, Converter.Factory factory) {

        // Same as the two-argument form, but with the given converter factory instead of the
        // stored one.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(factory)
                .client(mOkHttpClient != null ? mOkHttpClient : new OkHttpClient())
                .build();
        return retrofit.create(serviceClass);
    }

    private static class ApiHolder {
        private static Api holder = new Api();
    }
}
