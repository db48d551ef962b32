/*
 * Retrofit declarations for the endpoints that ConnectServiceImpl calls. Most methods take the
 * whole URL through @Url, so the caller chooses the host and the query string; fiel and
 * newFunction instead have fixed targets. Observable results are subscribed by setSubscribe, while
 * Call results are executed synchronously by their callers.
 */
package com.fennovel.app.protocol;

import com.fennovel.app.entitys.DeviceSensorAllBean;
import com.fennovel.app.entitys.NotifyMessageBody;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface IConnectServiceApi {

	@POST("api")
	@FormUrlEncoded
	rx.Observable<ResponseBody> fiel(@FieldMap Map<String, String> params);

	@POST
	Observable<ResponseBody> connect(@Url String url);

	/**
	 * Each entry of the headers map is added as a request header.
	 */
	@POST
	Call<ResponseBody> connectWithHeader(@HeaderMap Map<String, String> headers, @Url String url);

	@GET
	Observable<ResponseBody> connectGet(@Url String url);

	@POST
	Observable<ResponseBody> updateDeviceSensorInfo(@Url String url, @Body DeviceSensorAllBean deviceSensorAllBean);
	
	@POST
	Observable<ResponseBody> queryNotifyMessage(@Url String url, @Body NotifyMessageBody notifyMessageBody);
	
	@Multipart
    @POST
    Call<ResponseBody> upload(@Url String url, @Part MultipartBody.Part file);

	@POST
	Call<ResponseBody> uploadAly(@Url String url, @Body RequestBody file);

	@Streaming
	@GET
	Observable<ResponseBody> download(@Url String url);

	/*
	 * 获取最新功能
	 * */
	@POST("http://download.vendor-cloud.example/getVersion")
	Observable<ResponseBody> newFunction(@Query("plat") String plat, @Query("versionCode")String versionCode, @Query("appName")String appName);

}
