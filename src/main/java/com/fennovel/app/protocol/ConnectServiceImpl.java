/*
 * Static helpers build request URLs and send them through one shared Retrofit proxy of
 * IConnectServiceApi. Each URL is made from Constant.API_HOST, a fixed host or a camera host, and
 * most add a query string from getApi. Observable requests go through setSubscribe, which runs the
 * work off the main thread and delivers results to the Observer on the main thread.
 * jimiCloudConnect, uploadFile and uploadAlyFile instead execute a Call on the caller's thread.
 * They return the body or the status code, with null or 0 after an IOException.
 */
package com.fennovel.app.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fennovel.app.GlobalData;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.entitys.DeviceSensorAllBean;
import com.fennovel.app.utils.Constant;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConnectServiceImpl extends RetrofitUtils {
    public final static String TAG = "Api";
	/**
	 * The proxy is created once, at class load, from RetrofitUtils.getRetrofit(), and every
	 * request method here uses it.
	 */
	protected static final IConnectServiceApi service = RetrofitUtils.getRetrofit().create(IConnectServiceApi.class);

	/**
	 * The URL is the host, then "api", then the query string. For example, the map {method=login}
	 * gives API_HOST + "api?method=login". It is logged, passed to FileUtil.writeFileStr and sent
	 * as a POST.
	 */
	public static void connect(Map<String, String> param, Observer observer) {
		String url;
		if(Constant.API_HOST != "http://172.26.10.88:8280/"){
			url = Constant.API_HOST + "api".replace("/","")+ getApi(param);
		}else {
			url = Constant.API_HOST + "api"+ getApi(param);
		}
		LogUtil.e(TAG, "请求地址："+url);
		FileUtil.writeFileStr(url);
		setSubscribe(service.connect(url), observer);
	}

	public static void getDeviceSensorInfo(String uri ,String imei,Observer observer) {
		// The imei is appended as given, without the URL encoding that getApi applies to values.
		String url = Constant.API_HOST +uri +"?imei="+ imei;
		setSubscribe(service.connectGet(url), observer);
	}

	public static void listMultiOilData(String uri ,String imei,Observer observer) {
		String url = Constant.API_HOST +uri +"?imei="+ imei;
		setSubscribe(service.connectGet(url), observer);
	}


	public static void updateDeviceSensorInfo(String uri ,String param,Observer observer) {
		String url = Constant.API_HOST +uri ;
		// The param string is parsed from JSON into a DeviceSensorAllBean and sent as the POST
		// body. Malformed JSON makes Gson throw here, before any request is made.
		DeviceSensorAllBean deviceSensorAllBean = new Gson().fromJson(param, DeviceSensorAllBean.class);
		setSubscribe(service.updateDeviceSensorInfo(url,deviceSensorAllBean), observer);
	}

	public static void reg(Map<String, String> param, Observer observer) {
		// Follows the same pattern as connect, under the api/reg path. The URL is also passed to
		// FileUtil.writeFileStr.
		String url = Constant.API_HOST + "/api/reg" + getApi(param);
		FileUtil.writeFileStr(url);
		setSubscribe(service.connect(url), observer);
	}

    public static void regdc(Map<String, String> param, Observer observer) {
        String url = Constant.API_HOST + "/api/regdc" + getApi(param);
        FileUtil.writeFileStr(url);
        setSubscribe(service.connect(url), observer);
    }

	public static void equipmentTransfer(Map<String, String> param, Observer observer) {
		String url = Constant.API_HOST + "customer/fastSale" + getApi(param);
		setSubscribe(service.connect(url), observer);
	}

	public static void addChildAccount(Map<String, String> param, Observer observer) {
		String url = Constant.API_HOST + "customer/saveUser" + getApi(param);
		setSubscribe(service.connect(url), observer);
	}

	public static void getQiLiuMultipleToken(Map<String, String> param, Observer observer) {
		String url = Constant.API_HOST + "common/getQiLiuMultipleToken" + getApi(param);
		setSubscribe(service.connect(url), observer);
	}

	public static void Notifiy(Map<String, String> param, Observer observer) {
		String notifiyurl = GlobalData.getUser().getNotifyUrl();
		// The base comes from the current user's notifyUrl. When it is null or empty the method
		// returns without subscribing, so the observer never receives a callback.
		if(TextUtils.isEmpty(notifiyurl))return ;
		String url = notifiyurl + "/v1/notifyMessageConfig/queryNotifyMessage" + getApi(param);
		setSubscribe(service.connectGet(url), observer);
	}

	public static void getAnTeBao(Map<String, String> param, Observer observer) {
		String url = "https://wx.linksfield.net/gateway/accessInterface" + getApi(param);
		setSubscribe(service.connect(url), observer);
	}

	public static void gather(Map<String, String> param, Observer observer) {
		String url = "http://gather.vendor-cloud.example:8080/gather" + getApi(param);
		setSubscribe(service.connect(url), observer);
	}

    public static void streetView(double lat,double lon,String key,Observer observer){
        String posurl="https://maps.googleapis.com/maps/api/streetview";
        // %f formats with six decimals in the US locale, e.g. 22.5,114.1 becomes
        // "22.500000,114.100000".
        String position=String.format(Locale.US,"%f,%f",lat,lon);
        // Requests a 600x300 Street View image at the formatted position. The key is inserted
        // unencoded.
        String url=String.format("%s?size=600x300&location=%s&key=%s",posurl,position,key);
        setSubscribe(service.connect(url), observer);
    }

    public static void getCountryList(Map<String, String> param, Observer observer) {
        // 获取国家列表
        String url = Constant.API_HOST + "portal/getCountryList" + getApi(param);
        setSubscribe(service.connect(url), observer);
    }
	// 获取设备存储卡列表
	public static void property(String property, int count, int from, int mode, Observer observer) {
		String url = "";
		if (mode == 1) {
			url = "http://" + Constant.cameraHost("192.168.0.1") + "/cgi-bin/Config.cgi?action=dir&property=" + property + "&format=all&count=" + count + "&from=" + from;
		} else {
			url = "http://" + Constant.cameraHost("192.168.169.1") + "/app/getfilelist";
		}
		setSubscribe(service.connectGet(url), observer);
	}

	// 删除设备存储卡文件
	public static void property_del(String property, int mode, Observer observer) {
		String url = "";
		// Mode 1 deletes through the CGI action=del. Other modes call /app/deletefile with
		// property as the file parameter, which is not encoded.
		if (mode == 1) {
			url = "http://" + Constant.cameraHost("192.168.0.1") + "/cgi-bin/Config.cgi?action=del&property=" + property;
		} else {
			url = "http://" + Constant.cameraHost("192.168.169.1") + "/app/deletefile?file="+property;
		}
		setSubscribe(service.connectGet(url), observer);
	}

	public static ResponseBody jimiCloudConnect(String op, Map<String, String> header, Map<String, String> paramMap) {
		String params = op + getApi(paramMap);
		ResponseBody t = null;
		try {
			Call<ResponseBody> call = service.connectWithHeader(header, params);
			Response<ResponseBody> execute = call.execute();
			t = execute.body();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return t;
	}

	public static ResponseBody uploadFile(Map<String, String> paramMap, MultipartBody.Part file) {
		// Sends a multipart POST with the single file part to jimi/uploadH5 plus the query string.
		// It returns null on the same conditions as jimiCloudConnect.
		String params = Constant.API_HOST + "/jimi/uploadH5" + getApi(paramMap);
		ResponseBody t = null;
		try {
			Call<ResponseBody> call = service.upload(params, file);
			Response<ResponseBody> execute = call.execute();
			t = execute.body();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return t;
	}

	public static int uploadAlyFile(String url, RequestBody file) {
		int code = 0;
		try {
			Call<ResponseBody> call = service.uploadAly(url, file);
			Response<ResponseBody> execute = call.execute();
			// Only the HTTP status code is returned. A result of 0 means an IOException occurred
			// and no response arrived.
			code = execute.code();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static void DynamicUrl(Map<String, String> mapUrl, Observer observer){
		// Only the map's "url" entry is used. Every other entry is ignored.
		setSubscribe(service.connect(mapUrl.get("url")),observer);
	}

	public static void DynamicGetUrl(Map<String, String> mapUrl, Observer observer){
		setSubscribe(service.connectGet(mapUrl.get("url")),observer);
	}

	public static void fiel(Map<String, String> param, Observer observer){
		// The request sends param as form fields to the interface's fixed "api" path. The logged
		// string is built only for the log.
		LogUtil.e(TAG, Constant.API_HOST + "/api/reg" + getApi(param));
		setSubscribe(service.fiel(param),observer);
	}

	public static void downloadFile(String url , Observer observer){
		setSubscribe(service.download(url),observer);
	}

	public static void getNewFunction(String plat,String versionCode, String appName ,Observer observer){
		setSubscribe(service.newFunction(plat,versionCode,appName),observer);
	}



	/**
	 * Builds "?k1=v1&k2=v2" with each value URL-encoded; an empty map gives just "?". Order follows
	 * the map's iteration order.
	 */
	public static String getApi(Map<String, String> params) {
		StringBuilder urlParams = new StringBuilder();
		urlParams.append("?");
		int count = 0;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			urlParams.append(entry.getKey());
			urlParams.append("=");
			// Form encoding turns spaces into "+", and the replace changes them to "%20", so "a b"
			// becomes "a%20b". A null value becomes the text "null" through String.valueOf. Keys
			// are appended without encoding.
			urlParams.append(URLEncoder.encode(String.valueOf(entry.getValue())).replace("+", "%20"));
			// "&" goes after every entry except the last, so {a=1, b=2} gives "?a=1&b=2".
			if (count < params.size() - 1) {
				urlParams.append("&");
			}
			count++;
		}
		return urlParams.toString();
	}

	/**
	 * Produces one "key:value" line per entry, with the value trimmed. Entries whose value is
	 * blank after trimming are skipped, and a null map gives "".
	 */
	public static String getMapToString(Map<String, String> params) {
		StringBuilder stringBuilder = new StringBuilder();
		if (params != null) {
			Set<String> keysets = params.keySet();
			String[] keys = keysets.toArray(new String[keysets.size()]);
			for (String key : keys) {
				if (params.get(key).trim().length() > 0) {
					stringBuilder.append(key).append(":").append(params.get(key).trim()).append("\n");
				}
			}
		}

		return stringBuilder.toString();
	}

	public static <T> void setSubscribe(Observable<T> o, Observer<T> s) {
		// In RxJava the subscribeOn nearest the source decides the thread, so the request runs on
		// the io scheduler. Results are observed on the Android main thread, so observers may
		// touch views.
		o.subscribeOn(Schedulers.io())
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(s);

	}


}
