/*
 * Sends GET and POST requests through one shared async HTTP client whose cookies persist on the
 * device, and works out a download's file name from its response headers. Both request paths first
 * check the network state and fail at once through the handler when offline. Otherwise they get
 * the shared client, apply the timeout, log the request and pass the response to the
 * JsonHttpResponseHandler.
 */
package com.fennovel.map.action;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.cookie.Cookie;

public final class HttpUtils {

	public final static String SERVER_PORT = ":8380";
	public final static String SERVER_HOST = "http://172.16.0.101";
	public final static String WEB_PROJECT = "/api";

	public final static String API_HOST = "";

	/**
	 * Shared by every caller and created once by getClient, so its cookie store stays bound to the
	 * first context passed in.
	 */
	private static AsyncHttpClient mClient;

	/**
	 * Set on the shared client before each request, in milliseconds.
	 */
	public final static int TIMEOUT = 20000;

	public static boolean isCookieTimeout(Context context) {
		return false;
	}
	/**
	 * Sends to API_HOST; the GET overload below does not attach params, so any query must already
	 * be in the URL.
	 */
	public static void httpGet(Context context, List<TwoValues<String, String>> params, JsonHttpResponseHandler handler) {
		httpGet(context, API_HOST, params, handler);
	}

	public static void httpGet(Context context, String url, List<TwoValues<String, String>> params,
							   JsonHttpResponseHandler handler) {
		// 0 means no network connection
		if (NetUtil.getNetworkState(context) == 0) {
			// When offline, the handler is called synchronously with status -1 and no headers, and
			// nothing is sent.
			handler.onFailure(-1, null, "error", new RuntimeException(""));
			return;
		}
		try {
			AsyncHttpClient client = getClient(context);
			Log.e("httpGet", url);
			client.setTimeout(TIMEOUT);
			client.get(context, url, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void httpPost(Context context, List<TwoValues<String, String>> params, JsonHttpResponseHandler handler) {
		httpPost(context, API_HOST, params, handler);
	}

	public static void httpPost(Context context, String url, List<TwoValues<String, String>> params,
								JsonHttpResponseHandler handler) {
		// 0 means no network connection
		if (NetUtil.getNetworkState(context) == 0) {
			handler.onFailure(-1, null, "error", new RuntimeException(""));
			return;
		}
		try {
			AsyncHttpClient client = getClient(context);
			// The given url is appended to API_HOST, so callers pass a path relative to it.
			url = API_HOST + url;
			// Each pair becomes a form field; a null list throws here and ends in the catch below.
			RequestParams requestParams = buildParams(params);
			Log.e("httpPost", url + "?" + requestParams.toString());
			client.setTimeout(TIMEOUT);
			client.post(context, url, requestParams, handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static PersistentCookieStore getCookie(Context context) {
		return new PersistentCookieStore(context.getApplicationContext());
	}

	public static void removeCookie(Context context) {
		new PersistentCookieStore(context.getApplicationContext()).clear();
	}

	private static RequestParams buildParams(List<TwoValues<String, String>> nvps) {
		RequestParams params = new RequestParams();
		for (TwoValues<String, String> nvp : nvps) {
			params.put(nvp.mFirst, nvp.mSecond);
		}
		return params;
	}

	private static String buildParamsToString(List<TwoValues<String, String>> nvps) {
		StringBuffer buf = new StringBuffer();
		String temp = "";
		for (TwoValues<String, String> nvp : nvps) {
			buf.append(temp);
			buf.append(nvp.mFirst);
			buf.append("=");
			buf.append(nvp.mSecond);
			temp = "&";
		}
		return buf.toString();
	}

	private static AsyncHttpClient getClient(Context context) {
		if (mClient == null) {
			mClient = new AsyncHttpClient();
			PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
			mClient.setCookieStore(myCookieStore);
		}
		return mClient;
	}

	/**
	 * Copies the raw varargs pairs into a new list; with no arguments it returns an empty list,
	 * and element types are not checked at runtime.
	 */
	public static List<TwoValues<String, String>> createrParams(TwoValues ... values) {
		List<TwoValues<String, String>> valuesList = new ArrayList<TwoValues<String, String>>();
		for(TwoValues value:values) {
			valuesList.add(value);
		}
		return valuesList;
	}

	public static void printCookie(String url, List<Cookie> cookies) {
	}

	/**
	 * 根据URL得到文件名
	 * 
	 * @param path
	 *            URL of the file
	 */
	public static String getReallyFileName(String path) {
		// Stays empty if the URL is malformed, the connection fails or no header matches, which
		// leads to the fallback at the end.
		String filename = "";
		try {
			URL url = new URL(path);
			URLConnection conn = url.openConnection();
			if (conn == null)
				return null;
			// Reading header fields opens the connection and blocks, so this must not run on the
			// Android main thread.
			Map<String, List<String>> hf = conn.getHeaderFields();
			if (hf == null)
				return null;
			Set<String> keSet = hf.keySet();
			if (keSet == null)
				return null;
			Iterator<String> iterator = keSet.iterator();
			boolean isOK = false;
			while (iterator.hasNext()) {
				String key = iterator.next();
				List<String> list = hf.get(key);
				for (String values : list) {
					String realValue = "";
					try {
						// Header text arrives as ISO-8859-1 characters; their raw bytes are
						// decoded again as GBK so GBK-encoded names read correctly.
						realValue = new String(values.getBytes("ISO-8859-1"), "GBK");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					int p = realValue.indexOf("filename");
					if (p >= 0) {
						isOK = true;
						// Keeps what follows "filename" and then its first "=", e.g. attachment;
						// filename="a.apk" gives "a.apk" with the quotes kept; a later match in
						// the same header overrides it.
						filename = realValue.substring(p + 8);
						filename = filename.substring(filename.indexOf("=") + 1);
					}
				}
				// Stops after the first header key that held a match.
				if (isOK)
					break;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Fallback is the last path segment, e.g. /d/a.apk gives a.apk.
		if (filename == null || "".equals(filename)) {
			filename = path.substring(path.lastIndexOf("/") + 1);
		}

		return filename;
	}
}
