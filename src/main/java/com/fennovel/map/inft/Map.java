/*
 * Declares one map interface over both the Baidu and the Google map SDKs. It keeps a map handle
 * and a MapView field for each SDK, and declares abstract methods for lifecycle forwarding, camera
 * moves, markers, polylines, circles, info windows, search, routing, navigation and panoramas, all
 * using this package's My* wrapper types. Two methods work without a subclass. The static
 * getAddress reverse-geocodes a point, through either a server at baseUrl or the Google geocoding
 * service, and writes the text back into that point before calling back. getDistance returns the
 * great-circle distance between two Google LatLng values in kilometres.
 */
package com.fennovel.map.inft;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.fennovel.map.AppUtil;
import com.fennovel.map.action.Request;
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
import com.fennovel.map.protocol.ObjectHttpResponseHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更换地图
 */

public abstract class Map {

    public static final int TRACKCAR_MAP_MARKER_ID = 2;//轨迹点图标
    public static final int CAR_MAP_MARKER_ID = 0;//轨迹点图标
    public static final int MAP_TYPE_NORMAL = 1;//普通地图
    /**
     * getAddress checks for MAP_TYPE_SATELLITE to send type=2; any other map type sends type=1.
     */
    public static final int MAP_TYPE_SATELLITE = 2;//卫星地图
    public static final String MAP_MARKER_ID = "marker";//Activity传值的Key

    public String locationString = "";//地点位置

    /**
     * Neither SDK handle is assigned in this class, so either may be null until a subclass sets
     * it.
     */
    public BaiduMap mBaiduMap;
    public GoogleMap mGoogleMap;

    /**
     * Fully qualified because the imported MapView name already refers to the Baidu view.
     */
    public com.google.android.gms.maps.MapView mMapView;
    public MapView mBMapView;

    static double DEF_PI = 3.14159265359;     //PI
    static double DEF_2PI = 6.28318530712;    //2*PI
    /**
     * Degrees-to-radians factor that getDistance applies to every coordinate.
     */
    static double DEF_PI180 = 0.01745329252;  //PI/180.0
    /**
     * Earth radius in metres; getDistance multiplies the central angle by it.
     */
    static double DEF_R = 6370693.5;          //radius of earth

    public abstract void init(Context ctx);

    public abstract void setInitLatLng(MyLatLng latLng);

    public abstract void setOnMapReadyCallback(OnMapReadyCallback onMapReadyCallback);

    public abstract void setOnMapLoadedCallback(OnMapLoadedCallback onMapLoadedCallback);

    /**
     * Named after the Activity and MapView lifecycle callbacks, together with the onDestroy to
     * onConfigurationChanged group below.
     */
    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void setMapType(int type);//设置地图模式

    public abstract void moveCamera(MyCameraUpdate cameraUpdate);

    public abstract void animateCamera(MyCameraUpdate cameraUpdate);

    /**
     * ms is passed as the animation time in milliseconds.
     */
    public abstract void animateCamera(MyCameraUpdate cameraUpdate, int ms);

    public abstract View getMap(Activity activity, View parentView, Bundle savedInstanceState);

    public abstract void hintPanoramaView();

    public abstract void showPanoramaView();

    public abstract void myLocation();

    public abstract void setOnMarkerClickListener(OnMarkerClickListener markerClickListener);//maker的监听绑定

    public abstract void onDestroy();

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onLowMemory();

    public abstract void onStart();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onBackPressed();

    /**
     * havePanographView tells the implementation whether a panorama view is on screen while it
     * handles the key.
     */
    public abstract boolean onKeyDown(int keyCode, KeyEvent event, boolean havePanographView);

    public abstract View initPanorama(Activity activity, View parentView, Bundle savedInstanceState);

    public abstract void zoomIn();

    public abstract void zoomOut();

    public abstract void hidenGoogleMapLocationView();

    public abstract void phoneOverlay();

    public abstract void initSetting();

    /**
     * yOffset shifts the info window vertically relative to latLng.
     */
    public abstract void showWindowInfo(MyLatLng latLng, View view, int yOffset);

    public abstract void hideInfoWindow();

    public abstract void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener);

    public abstract MyMarker addMarker(MyMarkerOptions markerOptions);

    public abstract MyPolyline addPolyline(MyPolylineOptions polylineOptions);

    public abstract void setMaxAndMinZoomLevel(float max, float min);

    public abstract View getView();

    public abstract MyCameraPosition getCameraPosition();

    public abstract void location(MyLatLng latLng);

    public abstract void setOnLocationListener(OnLocationListener listener);

    public abstract void clear();

    public abstract void showPanorama(double lat, double lng);

    public abstract float getZoom();

    public abstract void routePlan(MyLatLng startPoint, MyLatLng endPoint, int pointIcon, int endIcon, int myLocationIcon, boolean showRoutePlan, OnRoutePlanCallback listener);

    public abstract void routeplanToNavi(Activity activity, MyLatLng startPoint, MyLatLng endPoint);

    public abstract void setIsShowPhone(boolean isShowPhone);

    public abstract MyLatLngBounds getLatLngBounds();

    public abstract float getMaxZoomLevel();

    public abstract float getMinZoomLevel();

    public abstract MyProjection getProjection();

    public abstract void initNavigation(Activity activity, OnMyNaviInitListener naviInitListener, OnJumpToNavigatorListener jumpToNavigatorListener);

    public abstract void setOnCameraChangeListener(OnCameraChangeListener listener);

    public abstract MyCircleOverlay drawCircle(MyLatLng myLatLng);

    public abstract MyCircleOverlay drawCircle2(MyLatLng myLatLng, int storkeColor, int fillColor, int radius);

    public abstract ArrayList<AutocompletePrediction> getAutocomplete(CharSequence charSequence);

    /**
     * Set Maker to fix the center,not display fixedness
     *
     * @param latLngs Latlng collection
     */
    public abstract void setCenter(List<MyLatLng> latLngs);

    public abstract MyLatLng getTarget();

    /**
     * 开启路况
     */
    public abstract void openTmc();

    /**
     * 关闭路况
     */
    public abstract void closeTmc();

    public abstract void hinitLocation();

    public abstract void searchSugget(String key, OnSearchResultListener listener);

    public abstract void searchPoi(MyLatLng mLatLng, OnSearchResultListener listener);

    public abstract void getSearchResult(String keyword, OnSearchResultListener onSearchResultListener);

    public abstract void hideZoomControls();

    public abstract boolean isHavePanorama(MyLatLng latLng);

    public abstract boolean isPanoramaLatlngEquals(double lat, double lon);

    public abstract void setOnMapStatusChangeCallBack(OnMapStatusChangeCallBack onMapStatusChangeCallBack);

    public abstract void setOnPanoramaReadyCallback(OnPanoramaReadyCallback onPanoramaReadyCallback);

    public abstract void setOnMapClickListener(OnAllMapClickListener listener);

    public abstract boolean isNaviInited();

    public abstract boolean isNull();

    public abstract int getMapType();

    public abstract void setLatLngBounds(List<MyLatLng> latLngs);

    /**
     * Static, so one list is shared across all Map instances.
     */
    public static List<Activity> activityList = new LinkedList<>();

    /**
     * 根据经纬度获取在那个省级市区
     */
    public static void getAddress(final Context context, String baseUrl, final int mapType, final MyLatLng latLng, String languageCode, int mapResource, String googleKey, final OnGetAddressCallback getAddressCallback) {
        // Built before the branch but only requested when mapResource is not 1. An empty
        // languageCode falls back to AppUtil.getLanguageCountry(), and googleKey is sent
        // unchanged.
        final String googleUrl = String.format("https://maps.google.com/maps/api/geocode/json?latlng=%s,%s&sensor=true&language=%s&key=%s", latLng.latitude, latLng.longitude, !languageCode.equals("") ? languageCode : AppUtil.getLanguageCountry(), googleKey);
        // A mapResource of 1 asks the server at baseUrl, and any other value goes to the Google
        // geocoding endpoint. Both branches end by passing latLng.address to the callback, and the
        // success handlers overwrite that field first.
        if (mapResource == 1) {
            // Only this branch swaps zh for en, and googleUrl was built before the swap, so a
            // Google request keeps zh. Example: languageCode zh with a satellite mapType sends
            // language=en&type=2.
            if (languageCode != null && "zh".equals(languageCode)) {
                languageCode = "en";
            }
            String typeStr = "1";
            if (mapType == MAP_TYPE_SATELLITE) {
                typeStr = "2";
            }
            // baseUrl is joined to the path with no separator, so it must already end where
            // getAddress can follow.
            String url = String.format(baseUrl + "getAddress?lat=%s&lng=%s&mapType=googleMap&language=%s&type=%s", latLng.latitude, latLng.longitude, languageCode.equals("") ? AppUtil.getLanguageCountry() : languageCode, typeStr);
            Log.e("lzx", "urlhere = " + url);
            Request.getGoogleLocation(context, url, new ObjectHttpResponseHandler<String>() {
                @Override
                public void onFailure(int errorCode, String msg, Throwable error) {
                    // On failure the point's address is left untouched, so the callback receives
                    // whatever it held before.
                    getAddressCallback.onGetAddress(latLng.address);
                }

                @Override
                public void onSuccess(String response) {
                    Log.e("lzx", "urlhere = " + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A code of "0" means msg holds the address. Any other code, a missing
                        // code or unparsable JSON clears the address before the callback.
                        if (obj.getString("code").equals("0")) {
                            latLng.address = obj.optString("msg");
                            Log.e("address", latLng.address);
                        } else {
                            latLng.address = "";
                        }
                    } catch (Exception e) {
                        latLng.address = "";
                    }
                    getAddressCallback.onGetAddress(latLng.address);
                }
            });
        } else {
            Request.getGoogleLocation(context, googleUrl, new ObjectHttpResponseHandler<String>() {
                @Override
                public void onFailure(int errorCode, String msg, Throwable error) {
                    getAddressCallback.onGetAddress(latLng.address);
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        // Only the first result's formatted_address is used. An empty results
                        // array or bad JSON leaves an empty address.
                        JSONArray resultInfo = new JSONObject(response).getJSONArray("results");
                        if (resultInfo.length() > 0) {
                            JSONObject jsonObject = resultInfo.getJSONObject(0);
                            latLng.address = jsonObject.optString("formatted_address");
                            Log.e("address", latLng.address);
                        } else {
                            latLng.address = "";
                        }
                    } catch (Exception e) {
                        latLng.address = "";
                    }
                    getAddressCallback.onGetAddress(latLng.address);
                }
            });
        }

    }

    /**
     * Calculate the distance of two LatLngs in kilometres
     */
    public double getDistance(LatLng bLatLng, LatLng endLatLng) {
        // Uses the spherical law of cosines. Both points are converted to radians and the cosine
        // of the central angle is computed. The cosine is clamped to [-1, 1] so rounding cannot
        // push acos out of its domain, and the angle is then scaled by DEF_R.
        double ew1, ns1, ew2, ns2;
        double distance;
        // 角度转换为弧度
        ew1 = bLatLng.longitude * DEF_PI180;
        ns1 = bLatLng.latitude * DEF_PI180;
        ew2 = endLatLng.longitude * DEF_PI180;
        ns2 = endLatLng.latitude * DEF_PI180;
        // 求大圆劣弧与球心所夹的角(弧度)
        distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2);
        // 调整到[-1..1]范围内，避免溢出
        if (distance > 1.0) distance = 1.0;
        else if (distance < -1.0) distance = -1.0;
        // 求大圆劣弧长度
        distance = DEF_R * Math.acos(distance);
        // DEF_R is in metres, so dividing by 1000 gives kilometres. Example: from (0,0) to (0,1)
        // the cosine is about 0.99985, the angle is 0.017453 rad and the arc is about 111189.6 m,
        // returned as about 111.19 km. Identical points return 0.
        return distance / 1000;
    }
}
