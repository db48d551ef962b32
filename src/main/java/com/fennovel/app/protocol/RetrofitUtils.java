package com.fennovel.app.protocol;

import com.fennovel.app.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit of ConnectServiceImpl: the app's OkHttp client (session cookies), RxJava 1
 * observables and Gson bodies. Requests carry full URLs; the base URL only serves relative paths.
 */
public class RetrofitUtils {
    private static Retrofit mRetrofit;

    public static synchronized Retrofit getRetrofit() {
        // Built once, on first use, under the class lock.
        if (mRetrofit == null) {
            String baseUrl = Constant.API_HOST.endsWith("/") ? Constant.API_HOST : Constant.API_HOST + "/";
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(OkHttp3Utils.getOkHttpClient())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
