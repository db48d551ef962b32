/*
 * Builds request parameter lists of key/value pairs and passes them to HttpRequest; most paths
 * first add shared base values, ver=1 and the stored token when there is one. File uploads run on
 * a new thread that compresses the image into a temporary copy and then posts it. An
 * AsyncUploadFile serves as that upload's handler: it deletes the copy and passes the result on to
 * the caller's handler. User.login assembles the login fields and posts them through the serverIP
 * overload.
 */
package com.fennovel.app.protocol;

import android.content.Context;

import com.fennovel.app.GlobalData;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.HttpRequest;
import com.fennovel.app.common.TwoValues;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RequestApi {
	public static final String PARAMS_KEY_METHOD = "method";

	/**
	 * Returns at once; compression and upload happen on a new thread, and the caller's handler
	 * gets the result through AsyncUploadFile.
	 */
	public static void uploadFile(Context ctx, final String filePath, final JsonHttpResponseHandler handler) {
		AsyncUploadFile asyncUploadFile = new AsyncUploadFile();
		asyncUploadFile.mCtx = ctx;
		asyncUploadFile.mFilePath = filePath;
		// All three fields are set before the thread starts, since run reads them.
		asyncUploadFile.mHandler = handler;

		new Thread(asyncUploadFile).start();

	}

	public static void downloadFile(Context ctx, String filePath, final BinaryHttpResponseHandler handler) {
		HttpRequest.httpDownloadFile(ctx, filePath, handler);
	}

	private static void post(Context ctx, List<TwoValues<String, String>> params,
			final JsonHttpResponseHandler handler) {
		appendBaseParams(params);
		HttpRequest.httpPost(ctx, params, handler);
	}

	private static void post(Context ctx, List<TwoValues<String, String>> params,
			final JsonHttpResponseHandler handler, String serverIP) {
		appendBaseParams(params);
		HttpRequest.httpPost(ctx, params, handler, serverIP);
	}

	private static void get(Context ctx, List<TwoValues<String, String>> params, final JsonHttpResponseHandler handler) {
		appendBaseParams(params);
		HttpRequest.httpGet(ctx, params, handler);
	}

	/**
	 * Unlike the other get and post overloads, this one sends params as given, without ver or
	 * token.
	 */
	private static void get(Context ctx, String path, List<TwoValues<String, String>> params,
			final JsonHttpResponseHandler handler) {
		HttpRequest.httpGet(ctx, path, params, handler);

	}

	private static void post(Context ctx, String path, List<TwoValues<String, String>> params,
			final JsonHttpResponseHandler handler) {
		appendBaseParams(params);
		HttpRequest.httpPost(ctx, path, params, handler);

	}

	/**
	 * Appends to the caller's list in place, after its existing entries: ver=1 every time, and
	 * token only when Functions.isEmpty finds the stored token non-empty.
	 */
	private static void appendBaseParams(List<TwoValues<String, String>> params) {
		appendParams(params, "ver", 1);

		String token = GlobalData.getToken();

		if (!Functions.isEmpty(token))
			appendParams(params, "token", token);
	}

	private static void appendParams(List<TwoValues<String, String>> params, String key, String value) {
		params.add(new TwoValues<String, String>(key, value));
	}

	/**
	 * Numbers become strings by concatenation, so 1 becomes "1" and, in the float overload, 2.5f
	 * becomes "2.5".
	 */
	private static void appendParams(List<TwoValues<String, String>> params, String key, int value) {
		params.add(new TwoValues<String, String>(key, "" + value));
	}

	private static void appendParams(List<TwoValues<String, String>> params, String key, float value) {
		params.add(new TwoValues<String, String>(key, "" + value));
	}

	private static void appendParams(List<TwoValues<String, String>> params, String key, double value) {
		params.add(new TwoValues<String, String>(key, "" + value));
	}

	/**
	 * Acts both as the upload thread's task and as the handler of the upload it starts, so the
	 * temporary copy can be removed once the response arrives.
	 */
	static class AsyncUploadFile extends JsonHttpResponseHandler implements Runnable {

		public Context mCtx;
		public String mFilePath;
		public JsonHttpResponseHandler mHandler;

		/**
		 * Stays empty until run sets it; the callbacks compare it with mFilePath to tell a
		 * compressed copy apart from the original file.
		 */
		private String mSavePath = "";

		@Override
		public void run() {
			File f = new File(mFilePath);
			// The copy is placed next to the source with a crop_ prefix, so /pics/a.png gives
			// /pics/crop_a.png.
			mSavePath = f.getParent() + "/crop_" + f.getName();

			boolean compRet = Functions.compressImageToJpg(mFilePath, mSavePath);
			if (!compRet)
				mSavePath = mFilePath;

			// Passing this object as the handler routes success and failure responses through the
			// overrides below before the caller sees them.
			HttpRequest.httpPostFile(mCtx, mSavePath, this);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// When compression failed, mSavePath is the caller's original file, so it is not
			// deleted.
			if (!mSavePath.equals(mFilePath))
				new File(mSavePath).delete();
			if (mHandler != null)
				mHandler.onSuccess(statusCode, headers, response);
		}

		/**
		 * On a failure with a plain-text body, the copy is removed the same way and the caller
		 * then receives the raw string.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			if (!mSavePath.equals(mFilePath))
				new File(mSavePath).delete();

			if (mHandler != null)
				mHandler.onFailure(statusCode, headers, responseString, throwable);

		}

		/**
		 * A failure with a JSON error body is handled like the plain-text case.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			if (!mSavePath.equals(mFilePath))
				new File(mSavePath).delete();

			if (mHandler != null)
				mHandler.onFailure(statusCode, headers, throwable, errorResponse);

		}

	}

	public static class User {

		/**
		 * Sends the account and password with method=login, the device language, appType 0 and the
		 * time zone as a string. post then adds ver and the token and sends the list with "/reg"
		 * as the serverIP argument. The handler has to be a JsonHttpResponseHandler subtype for
		 * this call to compile.
		 */
		public static void login(final Context ctx, String account, String pwd, final ObjectHttpResponseHandler<?> handler) {

			List<TwoValues<String, String>> params = new ArrayList<TwoValues<String, String>>();
			appendParams(params, "account", account);
			appendParams(params, "password", pwd);
			appendParams(params, PARAMS_KEY_METHOD, "login");
			appendParams(params, "language", Functions.getLanguage(ctx));
			appendParams(params, "appType", "0");
			appendParams(params, "timeZones", Functions.getTimeZone() + "");

			RequestApi.post(ctx, params, handler, "/reg");

		}

	}

}
