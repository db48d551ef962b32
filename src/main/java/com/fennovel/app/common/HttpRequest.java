/*
 * Wraps the loopj AsyncHttpClient for the app's JSON API. Each request method first checks the
 * network, then builds a fresh client carrying the persisted cookies through getClient, forms the
 * URL and hands the handler to the client. GET puts parameters into the query string, form POST
 * sends them as RequestParams, and the string POST sends a raw UTF-8 body. Parameter lists of
 * TwoValues are usually built with createrParams, and getCookie and removeCookie reach the same
 * persisted cookies the clients use.
 */
package com.fennovel.app.common;

import android.content.Context;

import com.fennovel.app.utils.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HttpRequest {
    public static final String SERVER_HOST = "http://www.api-server.example";
    public static final String SERVER_PORT = "";
    public static final String WEB_PROJECT = "/api";
    public static final String API_FILE_UPLOAD = "http://resource.file-upload.example/upload?type=1";

    public static final String API_HOST = Constant.API_HOST;
    /**
     * Timeout in milliseconds, so 20 seconds, applied by setTimeout before each API call.
     */
    public static final int TIMEOUT = 20000;

    private static AsyncHttpClient mClient;

    public static void httpGet(Context ctx, List<TwoValues<String, String>> params,
                               JsonHttpResponseHandler handler) {
        httpGet(ctx, "", params, handler);
    }

    public static void httpGet(Context ctx, String url, List<TwoValues<String, String>> params,
                               JsonHttpResponseHandler handler) {
        // A state of 0 means no connection: the handler gets onFailure with status -1 at once and
        // no request is built. Exceptions thrown later inside the try are only printed, so the
        // handler then receives no callback.
        int netState = Functions.getNetworkState(ctx);
        if (0 == netState) {
            handler.onFailure(-1, null, "未连接网络", new RuntimeException(""));
            return;
        }
        try {
            AsyncHttpClient client = getClient(ctx);
            String baseUrl = url;
            final String httpang = "http://";
            if (!baseUrl.startsWith(httpang))
                baseUrl = API_HOST + url + "?" + buildParamsToString(params);

            LogUtil.log(baseUrl);
            LogUtil.log("======= get_comming ======");
            client.setTimeout(TIMEOUT);
            client.get(ctx, baseUrl, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void httpPost(Context ctx, List<TwoValues<String, String>> params,
                                JsonHttpResponseHandler handler) {
        httpPost(ctx, API_HOST, "", params, handler);
    }

    public static void httpPost(Context ctx, List<TwoValues<String, String>> params,
                                JsonHttpResponseHandler handler, String url) {
        httpPost(ctx, API_HOST, url, params, handler);
    }

    public static void httpPost(Context ctx, String host, List<TwoValues<String, String>> params,
                                JsonHttpResponseHandler handler) {
        httpPost(ctx, host, "", params, handler);
    }

    public static void httpPost(Context ctx, String host, String url,
                                List<TwoValues<String, String>> params, JsonHttpResponseHandler handler) {
        int netState = Functions.getNetworkState(ctx);
        if (0 == netState) {
            handler.onFailure(-1, null, "未连接网络", new RuntimeException(""));
            return;
        }
        try {
            AsyncHttpClient client = getClient(ctx);
            // Host and url are joined with nothing between them, so any slash must already be part
            // of one of them; params travel in the form body, and the query string built for the
            // log is not sent.
            String baseUrl = host + url;
            RequestParams generatedParams = buildParams(params);
            LogUtil.log(baseUrl + "?" + generatedParams.toString());
            client.setTimeout(TIMEOUT);
            client.post(ctx, baseUrl, generatedParams, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void httpPost(Context ctx, String url, JsonHttpResponseHandler handler) {
        // This passes the given url as the URL and "" as the body, so the request goes to
        // API_HOST + url.
        httpPost(ctx, url, "", handler);
    }

    public static void httpPost(Context ctx, String url, String stringEntity,
                                JsonHttpResponseHandler handler) {
        int netState = Functions.getNetworkState(ctx);
        if (0 == netState) {
            handler.onFailure(-1, null, "未连接网络", new RuntimeException(""));
            return;
        }
        try {
            AsyncHttpClient client = getClient(ctx);
            String baseUrl = API_HOST + url;
            client.setTimeout(TIMEOUT);
            // The string is sent as UTF-8 bytes labelled application/octet-stream, not as form
            // fields.
            client.post(ctx, baseUrl, new StringEntity(stringEntity, "utf-8"), "application/octet-stream", handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads one file under the form field "file" to the fixed upload address instead of
     * API_HOST; no timeout is set here, so the client's default applies.
     */
    public static void httpPostFile(Context ctx, String filePath,
                                    JsonHttpResponseHandler handler) {
        int netState = Functions.getNetworkState(ctx);
        if (0 == netState) {
            handler.onFailure(-1, null, "未连接网络", new RuntimeException(""));
            return;
        }
        try {
            AsyncHttpClient client = getClient(ctx);
            RequestParams rp = new RequestParams();
            rp.put("file", new File(filePath));
            client.post(API_FILE_UPLOAD, rp, handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void httpDownloadFile(Context ctx, String URL,
                                        BinaryHttpResponseHandler handler) {
        int netState = Functions.getNetworkState(ctx);
        if (0 == netState) {
            handler.onFailure(-1, null, new String("未连接网络").getBytes(), new RuntimeException(""));
            return;
        }
        // Uses a bare client with no cookie store and no try block, and takes the URL in full
        // without API_HOST.
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(URL, handler);
    }

    /**
     * Opens the persisted store through the application context, so it holds the cookies getClient
     * attaches to requests; cookies cleared by removeCookie are not sent on later calls.
     */
    public static PersistentCookieStore getCookie(Context ctx) {
        PersistentCookieStore myCookieStore = new PersistentCookieStore(ctx.getApplicationContext());
        return myCookieStore;
    }

    public static void removeCookie(Context ctx) {
        PersistentCookieStore myCookieStore = new PersistentCookieStore(ctx.getApplicationContext());
        myCookieStore.clear();
    }


    private static RequestParams buildParams(List<TwoValues<String, String>> paramList) {
        RequestParams params = new RequestParams();
        for (TwoValues<String, String> param : paramList) {
            params.put(param.mFirst, param.mSecond);
        }
        return params;
    }

    /**
     * Joins pairs as key=value with "&" between them, values appended as given and duplicate keys
     * kept in order; the separator starts empty so no leading "&" appears.
     */
    private static String buildParamsToString(List<TwoValues<String, String>> paramList) {
        StringBuffer params = new StringBuffer();
        String preStr = "";
        for (TwoValues<String, String> param : paramList) {
            params.append(preStr);
            params.append(param.mFirst).append("=").append(param.mSecond);
            preStr = "&";
        }
        return params.toString();
    }


    /**
     * A new client per call means settings such as the timeout never carry over; only the cookie
     * store links one request to the next.
     */
    private static AsyncHttpClient getClient(Context ctx) {
        mClient = new AsyncHttpClient();
        PersistentCookieStore myCookieStore = new PersistentCookieStore(ctx);
        mClient.setCookieStore(myCookieStore);
        return mClient;
    }

    /**
     * Copies the varargs pairs into a new ArrayList in call order; a call with no arguments gives
     * an empty list.
     */
    public static List<TwoValues<String, String>> createrParams(TwoValues<String, String>... params) {
        List<TwoValues<String, String>> paramsList = new ArrayList<TwoValues<String, String>>();
        for (TwoValues<String, String> param : params) {
            paramsList.add(param);
        }
        return paramsList;
    }

}
