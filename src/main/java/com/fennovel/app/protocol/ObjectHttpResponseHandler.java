/*
 * Turns android-async-http JSON callbacks into two callbacks: onSuccess(BEAN) and onFailure(code,
 * msg, throwable). BEAN is read by reflection from the subclass's generic superclass. When BEAN is
 * String the raw JSON text is delivered; otherwise Gson parses the body into a PackageModel whose
 * msg is replaced by text that RetCode looks up from its code. A response with code 405 ends the
 * process instead of calling back. Errors pass through the string onFailure, which picks a
 * localized message, shows a toast and calls onFailure(code, msg, throwable).
 */
package com.fennovel.app.protocol;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.fennovel.app.MainApplication;
import com.fennovel.app.SplashActivity;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.PackageModel;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定位到对象
 * 的http请求异步数据接收器
 */
public abstract class ObjectHttpResponseHandler<BEAN> extends JsonHttpResponseHandler {

	//成功回调
	public abstract void onSuccess(BEAN data);
	//错误和异常回调，业务相关，所有错误都回调这个
	public abstract void onFailure(int code, String msg, Throwable throwable);

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		super.onSuccess(statusCode, headers, response);
		if (response != null) {
			LogUtil.log(response.toString());
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// This only works when the instance's class directly extends this handler with a concrete
		// type argument. Otherwise the ParameterizedType cast throws, and since it sits outside
		// the try block the exception propagates to the caller.
		Type[] arguments = ((ParameterizedType) this.getClass()
				.getGenericSuperclass()).getActualTypeArguments();
		if (response != null)
			LogUtil.log(response.toString());
		try {
			// Compares the Type's text form, so only the plain String class takes this shortcut.
			if (arguments[0].toString().equals("class java.lang.String")) {
				onSuccess((BEAN) response.toString());
				return;
			}
			JSONObject object = new JSONObject(response.toString());
			// Code 405 shows the session-expired toast, turns auto login off and starts
			// SplashActivity in a new task. System.exit(0) then ends the process, so no subclass
			// callback runs.
			if (object.optInt("code") == 405) {
				ToastUtil.showToast(MainApplication.getInstance(), LanguageUtil.getInstance().getString("protocol_session_overdue"));
				SharedPre.getInstance(MainApplication.getInstance()).saveAutoLogin(false);
				Intent intent = new Intent(MainApplication.getInstance(), SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				MainApplication.getInstance().startActivity(intent);
				System.exit(0);
				return;
			}
			Gson gson = new Gson();
			// BEAN must be PackageModel or a subclass. Any other type fails this cast, the general
			// Exception branch catches it, and the failure is reported with EXCEPTION_CODE.
			PackageModel pm = (PackageModel)gson.fromJson(response.toString(),
					arguments[0]);
			// Any msg sent by the server is replaced by the text that RetCode gives for pm.code.
			pm.msg = RetCode.getCodeMsg(MainApplication.getInstance(), pm.code);
			this.onSuccess((BEAN)pm);
		} catch (JsonParseException e) {
			ToastUtil.showToast(MainApplication.getInstance(), LanguageUtil.getInstance().getString("protocol_data_error"));
			// This goes through the string onFailure below, which maps 101 to the data-error
			// message and shows a second toast.
			this.onFailure(JSON_ERROR_CODE, headers, "json error", null);
			e.printStackTrace();
		} catch (Exception e) {
			this.onFailure(EXCEPTION_CODE, headers, e.getMessage(), null);
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		super.onSuccess(statusCode, headers, responseString);
		Type[] arguments = ((ParameterizedType) this.getClass()
				.getGenericSuperclass()).getActualTypeArguments();
		LogUtil.log(responseString);
		try {
			Gson gson = new Gson();
			PackageModel pm = (PackageModel)gson.fromJson(responseString,
					arguments[0]);
			pm.msg = RetCode.getCodeMsg(MainApplication.getInstance(), pm.code);
			this.onSuccess((BEAN)pm);
		} catch (JsonParseException e) {
			this.onFailure(JSON_ERROR_CODE, headers, "json error", null);
			e.printStackTrace();
		} catch (Exception e) {
			this.onFailure(EXCEPTION_CODE, headers, e.getMessage(), null);
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if (errorResponse != null)
			LogUtil.log(errorResponse.toString());
		// Array and object failures always display the generic send-failure text. The status code
		// only appears in the log.
		String msg = LanguageUtil.getInstance().getString("protocol_send_failure_and_error_code");
		LogUtil.log(msg + statusCode);
		ToastUtil.showToast(MainApplication.getInstance(), msg);
		this.onFailure(statusCode, msg, throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		if (errorResponse != null)
			LogUtil.log(errorResponse.toString());
		String msg = LanguageUtil.getInstance().getString("protocol_send_failure_and_error_code");
		LogUtil.log(msg + statusCode);
		ToastUtil.showToast(MainApplication.getInstance(), msg);
		this.onFailure(statusCode, msg, throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		String msg;
		// A status of -1 shows the no-network text, JSON_ERROR_CODE shows the data-error text, and
		// every other status shows the generic send-failure text.
		if (statusCode == -1) {
			msg = LanguageUtil.getInstance().getString("protocol_network_none");
		} else if (statusCode == JSON_ERROR_CODE) {
			msg = LanguageUtil.getInstance().getString("protocol_data_error");
		} else {
			msg = LanguageUtil.getInstance().getString("protocol_send_failure_and_error_code");
		}
		LogUtil.log(msg + statusCode + responseString);
		ToastUtil.showToast(MainApplication.getInstance(), msg);
		this.onFailure(statusCode, msg, throwable);
	}
	
	/**
	 * json解析错误
	 */
	public static final int JSON_ERROR_CODE = 101;
	/**
	 * Reported when a success body cannot be handled for any reason other than a
	 * JsonParseException. It falls through to the generic message in the string onFailure.
	 */
	public static final int EXCEPTION_CODE = 102;
}
