/*
 * Adapts the Baidu map SDK to the app's shared Map interface: it wraps a MapView and PanoramaView
 * handed in by the caller, converts Baidu types to and from the app's B-prefixed wrapper classes,
 * and forwards SDK events to the app's listener interfaces. init sets up the SDK, and getMap (or
 * initPanorama for street view) must run before any method that touches mBaiduMap or
 * mPanoramaView. myLocation creates a single LocationClient and orientation listener whose fixes
 * feed both the SDK's my-location layer and a text marker held in mMarkerMobile. clear, the
 * lifecycle methods and hinitLocation all read or reset that shared location state. Suggestion,
 * reverse-geocode and route searches build a new SDK search object per call and report back
 * through callbacks, while getAddress fetches an address over HTTP on a background task.
 */
package com.fennovel.map.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.baidu.lbsapi.panoramaview.PanoramaRequest;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.fennovel.map.R;
import com.fennovel.map.inft.LocationResult;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCameraPosition;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyCircleOverlay;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyLatLngBounds;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.inft.MyPolyline;
import com.fennovel.map.inft.MyPolylineOptions;
import com.fennovel.map.inft.MyProjection;
import com.fennovel.map.listener.OnAllMapClickListener;
import com.fennovel.map.listener.OnCameraChangeListener;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnInfoWindowClickListener;
import com.fennovel.map.listener.OnJumpToNavigatorListener;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnMyNaviInitListener;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.fennovel.map.listener.OnRoutePlanCallback;
import com.fennovel.map.listener.OnSearchResultListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BMap extends Map {

	private static final String APP_FOLDER_NAME = "tuqiang";

	/**
	 * Values this class hands out and accepts for map type; setMapType translates them to the
	 * SDK's own numeric types, and getMapType translates back.
	 */
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	/**
	 * 手机位置覆盖物ID
	 */
	public static final int PHONE_MAP_MARKER_ID = 1;
	/**
	 * 车辆方位覆盖物ID
	 */
	public static final int TRACKCAR_MAP_MARKER_ID = 2;
	SuggestionSearch mSuggestionSearch;
	/**
	 * Static, so it is shared by every BMap instance; onDestroy destroys it, while reverseGeoCode
	 * and routePlan each declare a local search object of the same name instead of using it.
	 */
	private static GeoCoder mSearch = null; // 搜索模块
	/**
	 * Set by myLocation; onPause and onResume use it to decide whether to stop and restart the
	 * location client.
	 */
	boolean isMyLocation;
	/**
	 * Latest fix from the location client, or null until the first fix arrives; phoneOverlay,
	 * clear and the orientation callback all do nothing with the location until it is set.
	 */
	public BDLocation mBDLocation;
	/**
	 * Holds only the most recently drawn circle; each drawCircle or drawCircle2 call replaces the
	 * reference, but earlier circles stay on the map.
	 */
	private BMyCircleOverlay mCircle;
	private PanoramaView mPanoramaView;
	public OnJumpToNavigatorListener onJumpToNavigatorListener;
	private PanoramaRequest mPanoramaRequest;
	private MyLatLng initLatLng;

	static double DEF_PI = 3.14159265359; // PI
	static double DEF_2PI = 6.28318530712; // 2*PI
	static double DEF_PI180 = 0.01745329252; // PI/180.0
	/**
	 * Mean earth radius in metres, used by getDistance.
	 */
	static double DEF_R = 6370693.5; // radius of earth

	public MyMarker mMarkerMobile;
	public MyBitmapDescriptor mobile;
	OnMapReadyCallback mOnMapReadyCallback;
	OnMapLoadedCallback mOnMapLoadedCallback;
	private OnLocationListener mOnLocationListener;
	private OnMapStatusChangeCallBack mOnMapStatusChangeCallBack;
	private UiSettings mUiSettings;


	/**
	 * When false, location fixes remove the phone marker instead of drawing it, and clear does not
	 * redraw it.
	 */
	boolean mIsShowPhone = true;
	LocationClient mLocClient;

	MyOrientationListener myOrientationListener;
	InfoWindow mWindow;
	Activity mActivity;

	@Override
	public View getMap(Activity activity, View view, Bundle savedInstanceState) {
		mActivity = activity;
		mBMapView = (MapView) view;
		mBaiduMap = mBMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setRotateGesturesEnabled(false);
		return mBMapView;
	}

	@Override
	public void setInitLatLng(MyLatLng latLng) {
		this.initLatLng = latLng;
	}

	@Override
	public void setOnMapClickListener(final OnAllMapClickListener onMapClickListener) {
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapPoiClick(MapPoi poi) {

			}

			@Override
			public void onMapClick(LatLng latLng) {
				// Converts the SDK LatLng into the app's wrapper before the listener sees it; taps
				// on POIs go to onMapPoiClick, which ignores them, so they never reach the
				// listener.
				MyLatLng myLatLng = new BMyLatLng(latLng.latitude, latLng.longitude);
				if (onMapClickListener != null) {
					onMapClickListener.onClickMap(myLatLng);
				}
			}
		});
	}

	@Override
	public View initPanorama(Activity activity, View view, Bundle savedInstanceState) {
		mActivity = activity;

		mPanoramaRequest = PanoramaRequest.getInstance(mActivity);
		mPanoramaView = (PanoramaView) view;
		return view;
	}

	@Override
	public void setOnPanoramaReadyCallback(OnPanoramaReadyCallback pOnPanoramaReadyCallback) {
		mPanoramaView.setPanoramaViewListener(pOnPanoramaReadyCallback);
	}

	@Override
	public void showPanoramaView() {
		if (mPanoramaView != null) {
			mPanoramaView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hintPanoramaView() {
		// Hides the view only while it is attached to a parent.
		if (mPanoramaView.getParent() != null) {
			mPanoramaView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean isHavePanorama(MyLatLng myLatLng) {
		// 错误码为0表示定位点存在全景信息
		return mPanoramaRequest.getPanoramaInfoByLatLon(myLatLng.longitude, myLatLng.latitude).getErrorCode() == 0;
	}

	@Override
	public void showPanorama(final double lng, final double lat) {
		mPanoramaView.setPanorama(lng, lat);
	}

	@Override
	public void hideInfoWindow() {
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public void hideZoomControls() {
		mBMapView.showZoomControls(false);
	}


	@Override
	public int getMapType() {
		// Any SDK type other than 2 is reported as normal.
		if (mBaiduMap.getMapType() == 2) {
			return MAP_TYPE_SATELLITE;
		}
		return MAP_TYPE_NORMAL;
	}

	@Override
	public void setMapType(int mapType) {
		// Values other than the two constants are ignored, leaving the current type in place.
		if (mapType == MAP_TYPE_SATELLITE) {
			mBaiduMap.setMapType(2);
		} else if (mapType == MAP_TYPE_NORMAL) {
			mBaiduMap.setMapType(1);
		}
	}


	@Override
	public void openTmc() {
		mBaiduMap.setTrafficEnabled(true);
	}

	@Override
	public void closeTmc() {
		mBaiduMap.setTrafficEnabled(false);
	}

	@Override
	public void init(Context context) {
		SDKInitializer.initialize(context);
		SDKInitializer.setCoordType(CoordType.BD09LL);
		initEngineManager(context);
	}

	public static void initEngineManager(Context context) {
		BMapManager mBMapManager = new BMapManager(context);
		// A false return from init is only logged, so a caller carries on with no indication that
		// the engine failed.
		if (!mBMapManager.init(new MyGeneralListener())) {
			Log.d("BMapInit", "BMapManager  初始化错误!");
		}
	}

	static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetPermissionState(int iError) {
			// 非零值表示key验证未通过
			if (iError != 0) {
				// 授权Key错误：
				Log.d("BMapInit", "请在AndoridManifest.xml中输入正确的授权Key,并检查您的网络连接是否正常！error: " + iError);
			} else {
				Log.d("BMapInit", "key认证成功");
			}
		}
	}

	@Override
	public void zoomIn() {
		if (mBaiduMap != null) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
		}
	}

	@Override
	public void zoomOut() {
		if (mBaiduMap != null) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
		}
	}

	@Override
	public float getZoom() {
		return mBaiduMap.getMapStatus().zoom;
	}

	@Override
	public void setOnMapReadyCallback(OnMapReadyCallback pOnMapReadyCallback) {
		mOnMapReadyCallback = pOnMapReadyCallback;
		if (initLatLng != null) {
			if (mBaiduMap != null) {
				BMyCameraUpdate cameraUpdate = new BMyCameraUpdate();
				animateCamera(cameraUpdate.newLatLngZoom(initLatLng, 12));
			}
		}
		if (mOnMapReadyCallback != null) {
			mOnMapReadyCallback.onMapReady();
		}
	}

	@Override
	public boolean isNull() {
		return mBaiduMap == null;
	}

	@Override
	public void clear() {
		// The SDK clear removes every overlay, including the phone marker, so the stale reference
		// is dropped and phoneOverlay builds a new marker when a fix is known and showing is
		// enabled.
		mBaiduMap.clear();
		mMarkerMobile = null;
		if (mBDLocation != null && mIsShowPhone) {
			phoneOverlay();
		}
	}

	@Override
	public float getMaxZoomLevel() {
		return mBaiduMap.getMaxZoomLevel();
	}

	@Override
	public float getMinZoomLevel() {
		return mBaiduMap.getMinZoomLevel();
	}





	@Override
	public void moveCamera(MyCameraUpdate pMyCameraUpdate) {
		mBaiduMap.setMapStatus(pMyCameraUpdate.mBCameraUpdate);
	}

	@Override
	public MyMarker addMarker(MyMarkerOptions pMyMarkerOptions) {
		// Returns null instead of a marker when the options carry no icon, so callers must check
		// the result.
		BMyMarker myMarker = new BMyMarker();
		if (pMyMarkerOptions.mBMarkerOptions.getIcon() != null)
			myMarker.mBMarker = (Marker) mBaiduMap.addOverlay(pMyMarkerOptions.mBMarkerOptions);
		else return null;
		return myMarker;
	}

	@Override
	public void setMaxAndMinZoomLevel(float maxZoom, float minZoom) {
		mBaiduMap.setMaxAndMinZoomLevel(maxZoom, minZoom);
	}

	@Override
	public void animateCamera(MyCameraUpdate pMyCameraUpdate) {
		// An update whose SDK object was never built is skipped silently; the timed overload below
		// has no such check.
		if (pMyCameraUpdate.mBCameraUpdate == null) return;
		mBaiduMap.animateMapStatus(pMyCameraUpdate.mBCameraUpdate);
	}

	@Override
	public MyCircleOverlay drawCircle(MyLatLng latLng) {
		CircleOptions circleOptions = new CircleOptions();
		// Fixed 500 metre radius with translucent grey fill and stroke, given as ARGB values, and
		// a stroke width of 2.
		circleOptions
				.center(latLng.mBLatLng)
				.radius(500)
				.fillColor(0x22606060)
				.stroke(new Stroke(2, 0x33606060));
		mCircle = new BMyCircleOverlay();
		mCircle.mBCircle = mBaiduMap.addOverlay(circleOptions);
		return mCircle;
	}

	@Override
	public MyCircleOverlay drawCircle2(MyLatLng latLng, int radius, int fillColor, int StrokeColor) {
		CircleOptions circleOptions = new CircleOptions();
		circleOptions
				.center(latLng.mBLatLng)
				.radius(radius)
				.fillColor(fillColor)
				.stroke(new Stroke(2, StrokeColor));
		mCircle = new BMyCircleOverlay();
		mCircle.mBCircle = mBaiduMap.addOverlay(circleOptions);
		return mCircle;
	}

	@Override
	public MyPolyline addPolyline(MyPolylineOptions pMyPolylineOptions) {
		BMyPolyline myPolyline = new BMyPolyline();
		myPolyline.mPolyline = (Polyline) mBaiduMap.addOverlay(pMyPolylineOptions.mBPolylineOptions);
		return myPolyline;
	}

	@Override
	public void showWindowInfo(MyLatLng latLng, View view, final int yOffset) {
		// Any missing piece hides whatever info window is showing instead of opening a new one.
		if (latLng == null || latLng.mBLatLng == null || view == null) {
			mBaiduMap.hideInfoWindow();
			return;
		}
		// yOffset shifts the window vertically relative to the point. Only one window is shown at
		// a time, so this replaces the previous one.
		mWindow = new InfoWindow(view, latLng.mBLatLng, yOffset);
		mBaiduMap.showInfoWindow(mWindow);
	}

	@Override
	public void onPause() {
		//在activity执行onPause时执行mMapView. onPause (),实现地图生命周期管理
		if (mMapView != null) {
			mMapView.onPause();
		}

		if (mPanoramaView != null) {
			mPanoramaView.onPause();
		}


		if (myOrientationListener != null) {
			myOrientationListener.stop();
		}

		if (isMyLocation) {
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.stop();
			}
		}
	}

	@Override
	public void onDestroy() {
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		//释放检索实例
		if (mSearch != null) {
			mSearch.destroy();
		}

		if (mLocClient != null) {
			mLocClient.stop();
		}

	}

	@Override
	public void onResume() {
		//在activity执行onResume时执行mMapView. onResume (), 实现地图生命周期管理
		if (mMapView != null) {
			mMapView.onResume();
		}
		if (mPanoramaView != null) {
			mPanoramaView.onResume();
		}

		if (myOrientationListener != null) {
			myOrientationListener.start();
		}

		if (isMyLocation) {
			if (mLocClient != null && !mLocClient.isStarted()) {
				myLocation();
			}
		}
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onBackPressed() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event, boolean handle) {
		// Passes the caller's flag straight back, so key handling is left entirely to the caller.
		return handle;
	}

	@Override
	public void location(MyLatLng pMyLatLng) {
		if (pMyLatLng == null) {
			MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(4);
			mBaiduMap.animateMapStatus(msu);
		} else {
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(pMyLatLng.mBLatLng, getMaxZoomLevel() - 3);
			mBaiduMap.animateMapStatus(msu);
		}
	}

	/**
	 * Static and asynchronous: it builds the request from the coordinates and the device language,
	 * fetches it with OkHttp off the UI thread, and delivers the result on the UI thread. Any
	 * failure, whether a non-success HTTP status, bad JSON or a non-zero code, ends in null, and
	 * then the callback is never called.
	 */
	public static void getAddress(final Context context, final MyLatLng latLng, final OnGetAddressCallback pOnGetAddressCallback) {

		final String url = String.format("https://poi.example/poi?" +
				"_method_=geocoderForBaiDu&latlng=%s,%s&token=YOUR_TOKEN&language=%s", latLng.latitude, latLng.longitude, Locale.getDefault().getLanguage());
		// Masks the token value in the logged URL.
		Log.e("BMapLog", "url = " + url.replaceAll("token=[^&]*", "token=***"));
		new AsyncTask<String, Integer, String>(){

			@Override
			protected String doInBackground(String... strings) {
				OkHttpClient client = new OkHttpClient();
				Request request = new Request.Builder()
						.url(url)
						.build();
				try {
					Response response = client.newCall(request).execute();
					if (!response.isSuccessful()){
						Log.e("BMapAddress", "baidumap getaddress response false !!!!");
						// Thrown only so the outer catch logs it; the task then returns null.
						throw new IOException("Unexpected code " + response);
					}

					try {
						final JSONObject jsonObject=new JSONObject(response.body().string());
						// A code of 0 marks success, and the address text is carried in the msg
						// field.
						if(jsonObject.getInt("code")==0){
							String address = jsonObject.getString("msg");
							if (address != null){
								return address;
							}
						}
					} catch (Exception e) {
						Log.e("BMapAddress", "baidumap getaddress Exception!!!!");
					}

				} catch (IOException e) {
					e.printStackTrace();
					Log.e("BMapAddress", "baidumap getaddress IOException!!!!3");
				}

				return null;
			}
			@Override
			protected void onPostExecute(String s) {
				super.onPostExecute(s);
				// The callback runs only for a non-null address, so a failed lookup gives no
				// signal at all.
				if (s != null){
					Log.e("address", s);
					pOnGetAddressCallback.onGetAddress(s);
				}
			}
		}.execute("");
	}

	@Override
	public MyProjection getProjection() {
		BMyProjection bProjection = new BMyProjection();
		bProjection.mBProjection = mBaiduMap.getProjection();
		return bProjection;
	}

	@Override
	public MyCameraPosition getCameraPosition() {
		BMyCameraPosition pMyCameraPosition = new BMyCameraPosition();
		pMyCameraPosition.mCameraPosition = mBaiduMap.getMapStatus();
		return pMyCameraPosition;
	}

	@Override
	public MyLatLng getTarget() {
		// Builds a fresh wrapper from the current status target on each call.
		return new BMyLatLng(mBaiduMap.getMapStatus().target.latitude, mBaiduMap.getMapStatus().target.longitude);
	}

	@Override
	public void setOnCameraChangeListener(final OnCameraChangeListener pOnCameraChangeListener) {
		// Reports the camera on every drawn frame, not just when movement ends, so the listener is
		// called very often and must be cheap. The GL10 overload is left empty and reports
		// nothing.
		mBaiduMap.setOnMapDrawFrameCallback(new BaiduMap.OnMapDrawFrameCallback() {
			@Override
			public void onMapDrawFrame(GL10 gl10, MapStatus mapStatus) {

			}

			@Override
			public void onMapDrawFrame(MapStatus mapStatus) {
				BMyCameraPosition bMyCameraPosition = new BMyCameraPosition();
				bMyCameraPosition.mCameraPosition = mapStatus;
				pOnCameraChangeListener.onCameraChange(bMyCameraPosition);
			}
		});
	}

	@Override
	public void setOnLocationListener(OnLocationListener pOnLocationListener) {
		mOnLocationListener = pOnLocationListener;
	}

	/**
	 * Called When the map is loaded.
	 */
	@Override
	public void setOnMapLoadedCallback(final OnMapLoadedCallback pOnMapLoadedCallback) {
		mOnMapLoadedCallback = pOnMapLoadedCallback;
		// When the map finishes loading, it moves to the start point at zoom 12, if one was set,
		// before calling the app callback. This repeats what setOnMapReadyCallback does, in case
		// the map was not ready then.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				if (initLatLng != null) {
					BMyCameraUpdate cameraUpdate = new BMyCameraUpdate();
					cameraUpdate = cameraUpdate.newLatLngZoom(initLatLng, 12);
					animateCamera(cameraUpdate);
				}
				mOnMapLoadedCallback.onMapLoaded();
			}
		});
	}

	@Override
	public void setOnMapStatusChangeCallBack(OnMapStatusChangeCallBack pOnMapStatusChangeCallBack) {
		mOnMapStatusChangeCallBack = pOnMapStatusChangeCallBack;
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
				// Only target and zoom are copied; a null status passes on a BMapChange with its
				// default field values. The overload that also takes an int does nothing.
				BMapChange bMapChange = new BMapChange();
				if (status != null) {
					bMapChange.target = status.target;
					bMapChange.zoom = status.zoom;
				}
				mOnMapStatusChangeCallBack.onMapStatusChangeStart(bMapChange);
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
				BMapChange change = new BMapChange();
				if (status != null) {
					change.target = status.target;
					change.zoom = status.zoom;
				}
				mOnMapStatusChangeCallBack.onMapStatusChange(change);
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				BMapChange bMapChange = new BMapChange();
				if (status != null) {
					bMapChange.target = status.target;
					bMapChange.zoom = status.zoom;
				}
				mOnMapStatusChangeCallBack.onMapStatusChangeFinish(bMapChange);
			}
		});
	}

	@Override
	public void setOnMarkerClickListener(final OnMarkerClickListener pOnMarkerClickListener) {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Each click wraps the SDK marker in a new BMyMarker, so listeners cannot compare
				// wrappers by identity; the extra info bundle, such as the phone marker ID, stays
				// on the underlying marker.
				BMyMarker bMyMarker = new BMyMarker();
				bMyMarker.mBMarker = marker;
				bMyMarker.mMyLatLng = new BMyLatLng(marker.getPosition().latitude, marker.getPosition().longitude);
				pOnMarkerClickListener.onMarkerClick(bMyMarker);
				// Returning false tells the SDK the click was not consumed.
				return false;
			}
		});
	}

	@Override
	public ArrayList<AutocompletePrediction> getAutocomplete(CharSequence constraint) {
		return null;
	}

	@Override
	public void getSearchResult(String address, OnSearchResultListener pOnSearchResultListener) {

	}

	@Override
	public void searchSugget(final String keyword, final OnSearchResultListener pOnSearchResultListener) {
		// A new SuggestionSearch is created on every call and replaces the reference to the
		// previous one.
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
			@Override
			public void onGetSuggestionResult(SuggestionResult pSuggestionResult) {
				// A null result or suggestion list gives no callback, but a list with no usable
				// entries still reports an empty list.
				if (pSuggestionResult == null || pSuggestionResult.getAllSuggestions() == null) {
					return;
				}
				List<SuggestionResult.SuggestionInfo> suggestionInfos = pSuggestionResult.getAllSuggestions();
				List<LocationResult> locationResultList = new ArrayList<LocationResult>();
				if (suggestionInfos != null && suggestionInfos.size() > 0) {
					for (SuggestionResult.SuggestionInfo suggestionInfo : suggestionInfos) {
						// Suggestions without coordinates cannot be placed on the map, so they are
						// skipped.
						if (suggestionInfo.pt == null) {
							continue;
						}
						LocationResult locationResult = new BLocationResult();
						locationResult.keywords = suggestionInfo.key;
						// City and district are joined with no separator, and a null part is
						// rendered as the text null.
						locationResult.address = suggestionInfo.city + suggestionInfo.district;
						locationResult.latLng = new BMyLatLng(suggestionInfo.pt.latitude, suggestionInfo.pt.longitude);

						locationResultList.add(locationResult);
					}
				}
				pOnSearchResultListener.onSearchResult(locationResultList);
			}
		});

		mSuggestionSearch.requestSuggestion(
				new SuggestionSearchOption().keyword(keyword)
						.city(keyword));
	}


	@Override
	public void searchPoi(MyLatLng latLng, final OnSearchResultListener pOnSearchResultListener) {
		// After this call, every finger lift on the map reverse-geocodes the current map centre,
		// so panning the map produces a fresh nearby POI list for the same listener. The listener
		// stays installed until another touch listener replaces it.
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					reverseGeoCode(mBaiduMap.getMapStatus().target, pOnSearchResultListener);
				}
			}
		});
		// Also runs one lookup right away for the point passed in.
		reverseGeoCode(latLng.mBLatLng, pOnSearchResultListener);
	}

	/**
	 * Creates a new GeoCoder for each lookup and reports the nearby POIs as LocationResults, or an
	 * empty list when there are none.
	 */
	private void reverseGeoCode(LatLng target, final OnSearchResultListener pOnSearchResultListener) {
		GeoCoder mSearch = GeoCoder.newInstance();
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(
				new LatLng(target.latitude, target.longitude)));
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
				Log.e("BaiduMap", "onGetGeoCodeResult:" + result.getAddress());
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				Log.e("BaiduMap", "onGetReverseGeoCodeResult:" + result.getAddress());
				List<PoiInfo> poiInfos = result.getPoiList();
				List<LocationResult> locationResultList = new ArrayList<LocationResult>();
				if (poiInfos != null && poiInfos.size() > 0) {
					for (PoiInfo poiInfo : poiInfos) {
						Log.e("BaiduMap", poiInfo.name + ": " + poiInfo.address);
						LocationResult locationResult = new BLocationResult();
						locationResult.keywords = poiInfo.name;
						locationResult.address = poiInfo.address;
						// Each POI's location is read without a null check, so every POI in the
						// list needs coordinates.
						locationResult.latLng = new BMyLatLng(poiInfo.location.latitude, poiInfo.location.longitude);

						locationResultList.add(locationResult);
					}
				}
				pOnSearchResultListener.onSearchResult(locationResultList);
			}
		});
	}

	@Override
	public void setCenter(List<MyLatLng> pMyLatLngList) {
		// A null list leaves the camera unchanged.
		if (pMyLatLngList == null) return;

		final BMyLatLngBounds bounds = new BMyLatLngBounds(pMyLatLngList);
		BMyCameraUpdate myCameraUpdate = new BMyCameraUpdate();
		myCameraUpdate.newLatLngBounds(bounds);

		moveCamera(myCameraUpdate);
	}

	@Override
	public void setLatLngBounds(List<MyLatLng> list){
	}

	@Override
	public void animateCamera(MyCameraUpdate pMyCameraUpdate, int ms) {
		mBaiduMap.animateMapStatus(pMyCameraUpdate.mBCameraUpdate, ms);
	}


	@Override
	public void setOnInfoWindowClickListener(final OnInfoWindowClickListener pOnInfoWindowClickListener) {
	}

	private void initOritationListener() {
		// Tracks the device heading and pushes it into the my-location layer together with the
		// last fix, so the direction arrow turns between location updates.
		myOrientationListener = new MyOrientationListener(mActivity);
		myOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						// The heading is stored even before the first fix, so the first location
						// update already has a direction.
						mXDirection = (int) x;
						if (mBDLocation == null){
							return;
						}
						MyLocationData data = new MyLocationData.Builder()
								.accuracy(mCurrentAccracy)
								// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mXDirection)
								.latitude(mBDLocation.getLatitude())
								.longitude(mBDLocation.getLongitude()).build();
						mBaiduMap.setMyLocationData(data);
					}
				});
		myOrientationListener.start();
	}

	/**
	 * 我的位置
	 */
	float mCurrentAccracy;
	/**
	 * Heading in whole degrees, clockwise from 0 to 360, written by the orientation listener and
	 * reused by each location update; mCurrentAccracy, declared above it, keeps the radius of the
	 * last fix for the same purpose.
	 */
	int mXDirection;

	@Override
	public void setIsShowPhone(boolean isShowPhone) {
		this.mIsShowPhone = isShowPhone;
	}

	@Override
	public void myLocation() {
		// Recorded first so that onPause and onResume manage the client even if starting it fails.
		isMyLocation = true;

		// The layer, client, listener, display configuration and orientation listener are set up
		// only on the first call, or after hinitLocation has nulled the client. Later calls only
		// reapply options and start.
		if (mLocClient == null) {
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 定位初始化
			mLocClient = new LocationClient(mActivity);
			mLocClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation pBDLocation) {
					if (pBDLocation != null && mBMapView != null) {
						// Each fix replaces mBDLocation and the accuracy, then updates the
						// my-location layer using the last known heading.
						Log.e("MyLocationChange", "地址：" + pBDLocation.getLatitude() + " , " + pBDLocation.getLongitude());
						mBDLocation = pBDLocation;
						mCurrentAccracy = pBDLocation.getRadius();
						MyLocationData data = new MyLocationData.Builder()
								.accuracy(pBDLocation.getRadius())
								// 此处设置开发者获取到的方向信息，顺时针0-360
								.direction(mXDirection)
								.latitude(pBDLocation.getLatitude())
								.longitude(pBDLocation.getLongitude()).build();
						mBaiduMap.setMyLocationData(data);
						// The phone marker is moved or created when showing is on, and removed
						// when it is off.
						if (mIsShowPhone) {
							phoneOverlay();
						} else {
							if (mMarkerMobile != null) {
								mMarkerMobile.remove();
							}
						}
					}
				}
			});
			// Normal mode with the direction arrow on, and a null icon, so the SDK's default
			// location icon is used.
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
			initOritationListener();
		}

		LocationClientOption option = new LocationClientOption();
		// 打开GPS
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 8000 ms; the option is reapplied on each myLocation call.
		option.setScanSpan(8000); // 多长时间定位一次
		option.setIsNeedAddress(true);

		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public View getView() {
		// Inflates a fresh, parentless TextView from the marker layout on every call; phoneOverlay
		// turns it into the phone marker's icon.
		TextView view = null;
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (TextView) inflater.inflate(R.layout.view_home_location_marker, null);
		return view;
	}

	@Override
	public void phoneOverlay() {
		// Does nothing until the first fix is known.
		if (mBDLocation == null) {
			return;
		}

		if (mOnLocationListener != null) {
			// The listener gets the current coordinates with an empty address string on every
			// call, including moves of an existing marker.
			mOnLocationListener.onLocationResult(new BMyLatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude()), "");
		}

		// An existing marker is only moved, so its text stays as it was when the marker was
		// created.
		if (mMarkerMobile != null) {
			mMarkerMobile.setPosition(new BMyLatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude()));
		} else {
			TextView view = (TextView) getView();
			// locationString is not set in this class, so the label shows whatever value it holds
			// when the marker is first built.
			view.setText(locationString);
			Log.e("BMapLog", "locationString = " + locationString);
			mobile = new BMyBitmapDescriptor(view);
			mMarkerMobile = addMarker(new BMyMarkerOptions()
					.position(new BMyLatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude())).icon(mobile));
			Bundle bundle1 = new Bundle();
			// Tags the marker with PHONE_MAP_MARKER_ID so click handlers can tell the phone marker
			// from others by its extra info.
			bundle1.putInt("marker", PHONE_MAP_MARKER_ID);
			mMarkerMobile.setExtraInfo(bundle1);
		}
	}

	@Override
	public void initSetting() {

	}

	@Override
	public void hinitLocation() {
		// The client is stopped before mLocClient is set to null. The next myLocation() builds a
		// new client and registers a new listener.
		mBaiduMap.setMyLocationEnabled(false);
		if (mMarkerMobile != null) {
			mMarkerMobile.remove();
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = null;
		myOrientationListener.stop();
	}

	@Override
	public void routePlan(MyLatLng startLatLng, MyLatLng endLatLng, final int startIcon, final int endIcon, final int mode, final boolean isShowAll, final OnRoutePlanCallback pCallback) {
		// 初始化搜索模块，注册事件监听
		RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult pWalkingRouteResult) {

			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult pTransitRouteResult) {

			}

			@Override
			public void onGetMassTransitRouteResult(MassTransitRouteResult pMassTransitRouteResult) {

			}

			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult pDrivingRouteResult) {
				// onSuccess receives the distance of the first route line whenever the result has
				// route lines. A null result, or any error code, then goes to onFailure.
				if (pDrivingRouteResult != null && pDrivingRouteResult.getRouteLines() != null)
					pCallback.onSuccess(pDrivingRouteResult.getRouteLines().get(0).getDistance());
				if (pDrivingRouteResult == null || pDrivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
					pCallback.onFailure();
					return;
				}

				// A null result has already reached onFailure above and returned, so the result
				// is non-null here.
				if (pDrivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					//起终点或途经点地址有岐义
					return;
				}
				if (pDrivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
					// Draws only the first route line, using the caller's start and end icon
					// resources. When isShowAll is true, the camera zooms to fit the whole route.
					MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap, startIcon, endIcon);
					overlay.setData(pDrivingRouteResult.getRouteLines().get(0));
					overlay.addToMap();
					if (isShowAll) {
						overlay.zoomToSpan();
					}
				}
			}

			@Override
			public void onGetIndoorRouteResult(IndoorRouteResult pIndoorRouteResult) {

			}

			@Override
			public void onGetBikingRouteResult(BikingRouteResult pBikingRouteResult) {

			}
		});

		PlanNode stNode = PlanNode.withLocation(startLatLng.mBLatLng);
		PlanNode endNode = PlanNode.withLocation(endLatLng.mBLatLng);
		// 1: 驾车, 2: 步行
		switch (mode) {
			case 1:
				mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(endNode));
				break;
			case 2:
				mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(endNode));
				break;
		}
	}

	/**
	 * Overrides the start and terminal marker methods so the route's end points use the drawable
	 * resource IDs passed to routePlan.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		int startIconRes;
		int endIconRes;

		public MyDrivingRouteOverlay(BaiduMap baiduMap, int startIcon, int endIcon) {
			super(baiduMap);
			startIconRes = startIcon;
			endIconRes = endIcon;
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return BitmapDescriptorFactory.fromResource(startIconRes);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory.fromResource(endIconRes);
		}
	}

	@Override
	public MyLatLngBounds getLatLngBounds() {
		// Bounds are taken from the current map status, which is the visible area.
		return new BMyLatLngBounds(mBaiduMap.getMapStatus());
	}


	@Override
	public boolean isPanoramaLatlngEquals(double lng, double lat) {
		// Reports true for any coordinates.
		return true;
	}

	/**
	 * Spherical law of cosines on the two points, returning kilometres. Example: (0°,0°) and
	 * (1°,0°) give dx = cos(0.01745329252), whose arccosine is 0.01745329252 rad; times 6370693.5
	 * m that is about 111189.6 m, or 111.19 km.
	 */
	public static double getDistance(LatLng startLatLng, LatLng endLatLng) {
		double lon1 = (DEF_PI180 * startLatLng.longitude);
		double lat1 = (DEF_PI180 * startLatLng.latitude);
		double lon2 = (DEF_PI180 * endLatLng.longitude);
		double lat2 = (DEF_PI180 * endLatLng.latitude);
		double dx;
		dx = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon1 - lon2);
		// Rounding can push dx slightly outside [-1, 1] for identical or opposite points, and
		// Math.acos would then return NaN, so it is clamped first.
		dx = dx > 1 ? 1 : dx;
		dx = dx < -1 ? -1 : dx;
		return DEF_R * Math.acos(dx) / 1000;
	}



	/*************************************************导航****************************************/
	private String mSDCardPath = null;
	/**
	 * 初始化导航
	 * */
	@Override
	public void initNavigation(final Activity activity, final OnMyNaviInitListener pNaviInitListener, OnJumpToNavigatorListener pOnJumpToNavigatorListener){
		// The jump listener is stored even when folder setup fails and initNavi is skipped.
		onJumpToNavigatorListener = pOnJumpToNavigatorListener;
		if (initDirs()){
			initNavi(activity, pNaviInitListener);
		}
	}
	/**
	 * 创建文件夹
	 * */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null){
			return false;
		}
		// Counts as ready if the folder exists or mkdir does not throw; mkdir's boolean result is
		// not checked.
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	/**
	 * 获取SD卡根目录
	 * */
	private String getSdcardDir() {
		// Uses the app-specific external files directory, and only while external storage is
		// mounted; otherwise it returns null and initDirs fails.
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return mActivity.getExternalFilesDir(null).getAbsolutePath();
		}
		return null;
	}

	private void initNavi(final Activity activity, final OnMyNaviInitListener pNaviInitListener) {
	}





	public void Navigtion(MyLatLng pMyLatLng) {

	}



	@Override
	public void routeplanToNavi(Activity activity, MyLatLng latLngStart, MyLatLng latLngEnd) {

	}

	@Override
	public boolean isNaviInited() {
		// Always reports navigation as initialized.
		return true;
	}

	@Override
	public void hidenGoogleMapLocationView() {

	}

}
