/*
 * Builds and hands out one shared OkHttp client with a 10 MiB disk response cache, a cookie jar
 * backed by a persistent store, and an interceptor that forces cache use when no network is active
 * and logs how long each request took. Cookies kept for the API host can be read back as a single
 * session value or copied into the WebView cookie manager. Both of those open their own store,
 * while clearSession goes through getOkHttpClient to empty the client's own store, so calling it
 * builds the client if none exists yet.
 */
package com.fennovel.app.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.utils.Constant;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp3 network request helper.
 */
public class OkHttp3Utils {
    // response cache location and maximum size

    private static File cacheDirectory = new File(FileUtil.getExternalAppFilesPath(), "MyCache");

    public static final String TAG = "Api";

    /**
     * 10240 * 1024 = 10,485,760 bytes, so the cache directory holds at most 10 MiB of responses
     * before OkHttp evicts older entries.
     */
    private static Cache cache = new Cache(cacheDirectory, 10240 * 1024);

    /**
     * Built on the first getOkHttpClient call and reused after that; clearSession reads its cookie
     * jar.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * Cookie manager backed by a persistent cookie store
     */
    private static class CookiesManager implements CookieJar {
        /**
         * Each CookiesManager owns one store opened from the application context, and clearSession
         * reaches this field directly to empty it.
         */
        private final PersistentCookieStore cookieStore = new PersistentCookieStore(MainApplication.getInstance().getApplicationContext());

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // A null or empty list saves nothing; otherwise each cookie is added under the URL
            // whose response set it.
            if (cookies != null && cookies.size() > 0) {
                for (Cookie item : cookies) {
                    cookieStore.add(url, item);
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {

            // OkHttp attaches whatever cookies the store returns for this URL to the outgoing
            // request.
            return cookieStore.get(url);

        }
    }

    private static ClearableCookieJar cookieJar =
            new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(MainApplication.getInstance()));


    /**
     * Registered with addInterceptor, so it runs once per call, before OkHttp's own cache and
     * network steps.
     */
    private static class MyIntercepter implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // without a network, only serve from the cache
            if (!isNetworkReachable(MainApplication.getInstance().getApplicationContext())) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            }
            long t1 = System.nanoTime();// request start time in nanoseconds
            Response proceed = chain.proceed(request);
            long t2 = System.nanoTime();// response received time
            // Dividing the nanosecond difference by 1e6 gives milliseconds, so 12,345,678 ns is
            // logged as 12.3ms next to the final request URL.
            LogUtil.e(TAG, String.format("\u54cd\u5e94\u8bf7\u6c42 %s %.1fms", proceed.request().url(), (t2 - t1) / 1e6d));
            // The network is checked again after the response arrives, so this branch reflects the
            // state at that moment. Here 3600 s is one hour and 2419200 s is 28 days.
            if (isNetworkReachable(MainApplication.getInstance().getApplicationContext())) {
                // the rebuilt response is not returned; the original one is
                proceed.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=" + 3600)
                        .build();
            } else {
                proceed.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 2419200)
                        .build();
            }
            return proceed;
        }
    }


    /**
     * On the first call it creates the client with the cookie manager, the interceptor, 60-second
     * connect, write and read timeouts and the shared cache, and later calls return that same
     * instance.
     */
    public static OkHttpClient getOkHttpClient() {

        if (mOkHttpClient == null) {

            mOkHttpClient = new OkHttpClient.Builder()
                    .cookieJar(new CookiesManager())
                    .addInterceptor(new MyIntercepter())
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .cache(cache)
                    .build();
        }
        return mOkHttpClient;
    }


    /**
     * Forgets the session: the client's jar is a CookiesManager, whose store is emptied.
     */
    public static void clearSession() {

        // The client from getOkHttpClient is always built with a CookiesManager, so the cast below
        // applies to it.
        CookieJar cookieJar = getOkHttpClient().cookieJar();
        if (cookieJar instanceof CookiesManager) {
            ((CookiesManager) cookieJar).cookieStore.clear();
        }

    }

    /**
     * Checks whether a network connection is available
     */
    public static Boolean isNetworkReachable(Context context) {


        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();

        // With no active network the method returns false; otherwise it returns whether that
        // network reports itself as available.
        if (currentNetworkInfo == null) return false;

        return currentNetworkInfo.isAvailable();


    }


    private static String getDomain(String apiHost) {

        apiHost = apiHost.replace("http://", "");
        apiHost = apiHost.replace("https://", "");
        if (apiHost.contains("/")) {
            apiHost = apiHost.substring(0, apiHost.indexOf('/'));
        }

        if (apiHost.contains(":")) {
            apiHost = apiHost.substring(0, apiHost.indexOf(':'));
        }

        return apiHost;
    }

    public static String getUserCookie() {

        // Opens a fresh store rather than using the client's jar, and looks cookies up by the bare
        // host name from getDomain; it returns an empty string when none are found.
        PersistentCookieStore store = new PersistentCookieStore(MainApplication.getInstance().getApplicationContext());
        String jsessionId = "";
        List<Cookie> cookies = store.get(getDomain(Constant.API_HOST));
        // assume the first cookie is the session id
        if (cookies != null && cookies.size() > 0) {
            jsessionId = cookies.get(0).value();
        }
        Log.e("API", "jsessionId :" + jsessionId);
        return jsessionId;
    }

    public static void syncCookie() {
        try {
            PersistentCookieStore store = new PersistentCookieStore(MainApplication.getInstance().getApplicationContext());
            CookieSyncManager.createInstance(MainApplication.getInstance());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            List<Cookie> cookies = store.get(getDomain(Constant.API_HOST));
            // Each cookie is written as "name=value" under its own domain, so attributes such as
            // path and expiry are not passed to the WebView.
            for (int i = 0; i < cookies.size(); i++) {
                String domain = cookies.get(i).domain();
                String content = cookies.get(i).name() + "=" + cookies.get(i).value();
                cookieManager.setCookie(domain, content
                );
            }
            // flush writes the WebView cookies to storage; any exception during the copy is caught
            // and dropped, so callers get no signal either way.
            CookieManager.getInstance().flush();
        } catch (Exception e) {

        }
    }

}
