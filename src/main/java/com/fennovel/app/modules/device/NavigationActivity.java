/*
 * Shows the current user location and a device's reported position on a map, plans a route between
 * them, and hands the trip off to a navigation screen or an installed map app. A handler loop asks
 * the server for the device location every 15 seconds, and the reply arrives through EventBus in
 * onEventMainThread. When the position changes, that reply sets mEndLatlng, starts an address
 * lookup and replans the route. mStartLatlng is taken from GlobalData once the map is ready, and
 * the navigate button needs both points set. When Constant.MAP_TYPE is "baidu" the button uses the
 * in-app navigation engine; otherwise it opens a popup of the installed map apps collected in
 * mDatas.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MapAppBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.NavigationAppAdapter;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.MapControlView;
import com.fennovel.map.GMap;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnJumpToNavigatorListener;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMyNaviInitListener;
import com.fennovel.map.listener.OnRoutePlanCallback;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends BaseActivity implements OnClickListener, OnMapReadyCallback, OnGetAddressCallback, OnLocationListener {
    /**
     * Bundle key for the installed-app list passed on to BaiduNavigationActivity.
     */
    public static final String MAP_TYPE_LIST = "map_type_list";
    /**
     * Handler message that starts the address lookup for mEndLatlng.
     */
    private static final int GET_ADDRESS_FOR_LATLNG = 100;
    /**
     * Handler message that polls the device location and then schedules itself again.
     */
    private static final int GET_DEVICE_LOCATION = 102;
    /**
     * Polling interval in milliseconds: 15000 ms is one request every 15 seconds.
     */
    public static final int GET_DEVICE_LOCATION_DELAY = 15000;

    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;

    @ViewInject(R.id.navigation_layout_right)
    TextView mNavigationTv;
    @ViewInject(R.id.navigation_end_addr)
    TextView mAddressTv;
    @ViewInject(R.id.navigation_distance)
    TextView mDistanceTv;
    @ViewInject(R.id.popuwindow_bg)
    LinearLayout mBackGround;
    @ViewInject(R.id.navigation_layout_bottom)
    LinearLayout mNaviLayout;

    private Map mMap;
    private View mMapView;
    private String mImei = "";
    /**
     * Start of the route, copied from GlobalData in onMapReady; until then onClick returns early.
     */
    private MyLatLng mStartLatlng;
    /**
     * Latest device position; replaced only when a reply carries different coordinates.
     */
    private MyLatLng mEndLatlng;
    /**
     * Map apps found at startup, each with an id from 1 to 4; the popup adapter and the item click
     * handler both index this same list by position.
     */
    private ArrayList<MapAppBean> mDatas = new ArrayList<>();

    private PopupWindow mPopupWindow;
    private ListView mListView;
    /**
     * True until the first route planning finishes, whether it succeeds or fails; it gates the
     * planning dialog and the GetLocation failure handling.
     */
    private boolean isFirstPlanRout = true;
    /**
     * Makes the "no result" toast appear at most once, and only before a position has been
     * received.
     */
    private boolean isFirstRequest = true;
    /**
     * Set in onPause so that onResume restarts polling only after a real pause; the first onResume
     * does not post again because onCreate has already started the loop.
     */
    private boolean isPuse = false;

    /**
     * 百度内置导航相关变量
     */
    private String authinfo = null;//鉴权信息
    /**
     * Bundle key for the start position's mLatLng passed to BaiduNavigationActivity.
     */
    public static final String START_LOCATION = "start_location";
    public static final int DRIVINGSEARCH = 1;
    private OnMyNaviInitListener onMyNaviInitListener;
    private OnJumpToNavigatorListener onJumpToNavigatorListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The stored map option picks the layout: 1 selects device_map_foot_layout and any other
        // value selects device_map_foot_layout2; the widget fields are used right after
        // super.onCreate, so the layout is set first.
        if(SharedPre.getInstance(this).getMapoption()==1){
            setContentView(R.layout.device_map_foot_layout);
        }else{
            setContentView(R.layout.device_map_foot_layout2);
        }
        super.onCreate(savedInstanceState);
        initWidgets();
        Map.activityList.add(this);
        // Registers onEventMainThread for server replies; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        checkLocationPermission();
        getIntentDatas();
        mMap = CommUtil.getMapFactoryInstance().buildMap();
        // With the "baidu" map type, the navigate button starts disabled and is enabled only by
        // initSuccess, once the navigation engine is ready.
        if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")){
            mNavigationTv.setEnabled(false);
            onMyNaviInitListener = new OnMyNaviInitListener() {
                @Override
                public void onAuthResult(int status, String msg) {
                    // A status of 0 means the key check passed; any other value keeps the engine's
                    // message for the log.
                    if (0 == status) {
                        authinfo = "key校验成功!";
                    } else {
                        authinfo = "key校验失败, " + msg;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("lun", authinfo);
                        }
                    });
                }

                @Override
                public void initSuccess() {
                    // Applies the map settings and only then lets the user press the navigate
                    // button.
                    mMap.initSetting();
                    mNavigationTv.setEnabled(true);
                }

                @Override
                public void initStart() {
                    LogUtil.e("lun","百度导航引擎初始化开始");
                }

                @Override
                public void initFailed() {
                    LogUtil.e("lun","百度导航引擎初始化失败");
                }
            };
            onJumpToNavigatorListener = new OnJumpToNavigatorListener() {
                @Override
                public void onJumpToNavigator() {
                    // Called after routeplanToNavi succeeds; closes the dialog opened in onClick
                    // and passes the IMEI, the device coordinates, the app list and the start
                    // position to the navigation screen.
                    closeProgressDialog();
                    Intent intent = new Intent(NavigationActivity.this, BaiduNavigationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("imei",mImei);
                    bundle.putDouble("lat",mEndLatlng.latitude);
                    bundle.putDouble("lng",mEndLatlng.longitude);
                    bundle.putSerializable(MAP_TYPE_LIST,mDatas);
                    bundle.putParcelable(START_LOCATION,mStartLatlng.mLatLng);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                @Override
                public void onRoutePlanFailed() {
                    LogUtil.e("lun","算路失败");
                    // Closes the dialog opened in onClick so the user can try again.
                    closeProgressDialog();
                    Toast.makeText(NavigationActivity.this, "导航路径规划失败，请重试~", Toast.LENGTH_LONG).show();
                }
            };
            mMap.initNavigation(this,onMyNaviInitListener,onJumpToNavigatorListener);
        }
        // This dialog stays up until the first GetLocation reply, success or failure, reaches
        // onEventMainThread.
        showProgressDialog(mLanguageUtil.getString("navagation_get_position"));
        // Starts the polling loop at once; each run posts the next run 15 seconds later.
        mHandler.sendEmptyMessage(GET_DEVICE_LOCATION);
        mMapView = mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);

        // The locate button moves the camera to the user location held in GlobalData, which
        // onLocationResult keeps current.
        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {
            @Override
            public void location() {
                MyCameraUpdate update = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
                update.newLatLng(GlobalData.getLatLng());
                mMap.animateCamera(update);
            }
        });
        initView();
        // Tints the navigation icon white, sizes it to a 15 dp square and sets it as the button's
        // start drawable.
        Drawable drawable = getResources().getDrawable(R.drawable.device_application_navigation_icon);
        Drawable wrap = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrap,getResources().getColor(R.color.common_white));
        drawable.setBounds(0, 0, Functions.dip2px(this,15), Functions.dip2px(this, 15));
        mNavigationTv.setCompoundDrawablesRelative(wrap,null,null, null);

    }

    private void initWidgets(){
        mNavigationTv.setText(mLanguageUtil.getString("common_navagation_button"));
    }

    private void checkLocationPermission() {
        // Request code 1 is the code checked in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            int requestCode = 1;
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1 && grantResults.length > 0){
            int result = grantResults[0];
        }
    }

    /**
     * Builds the app-choice popup once; its adapter reads mDatas, which getIntentDatas has already
     * filled before this runs.
     */
    private void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.device_navigtion_map_app_list, null);
        TextView title = view.findViewById(R.id.device_navigation_list_title);
        title.setText(mLanguageUtil.getString("navagation_map_app_to_navigation"));
        mPopupWindow = new PopupWindow(view, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        mListView = view.findViewById(R.id.device_navigation_list_view);
        NavigationAppAdapter adapter = new NavigationAppAdapter(this);
        adapter.setData(mDatas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes mDatas, and the bean's id chooses which launcher method
                // runs.
                MapAppBean mapAppBean = mDatas.get(position);
                // Stops with a toast unless the GPS or network location provider is enabled.
                if(!gPSIsOPen(NavigationActivity.this)){
                    showToast(mLanguageUtil.getString("navagation_phone_gps_close"));
                    return;
                }
                // The converted coordinates are used for every app except id 3 on a GMap, which
                // gets the raw mLatLng values instead.
                MyLatLng latLng = mEndLatlng.gpsConversion(mEndLatlng);
                switch (mapAppBean.id) {
                    case 1:
                        goToBaiduMapNavigation(latLng.longitude,latLng.latitude,"寻车","导航");
                        break;
                    case 2:
                        // The coordinates go in as strings, with dev "1" and style "2"; the empty
                        // poi name means no poiname parameter is added.
                        goToGaodeMapNavigation("tujun", "", latLng.latitude + "", latLng.longitude + "", "1", "2");
                        break;
                    case 3:
                        if (mMap instanceof GMap) {
                            goToGoogleMapNavigation(mEndLatlng.mLatLng.latitude, mEndLatlng.mLatLng.longitude);
                        } else {
                            goToGoogleMapNavigation(latLng.latitude, latLng.longitude);
                        }
                        break;
                    case 4:
                        // The start point is passed unconverted, while the destination uses the
                        // converted coordinates.
                        goToTenXunMapNavigation(mStartLatlng.latitude,mStartLatlng.longitude,latLng.latitude,latLng.longitude);
                        break;
                }
                // Dismissing the popup runs poponDismissListener, which enables the button again
                // and hides the dimmed background.
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Reads the device IMEI and builds mDatas from the map apps installed on the phone.
     */
    private void getIntentDatas() {
        // 从上一个activity中获取intent数据
        Intent intent = getIntent();

        // 调取intent中的值
        Bundle bundle = intent.getExtras();

        mImei = bundle.getString("imei");
        if (mImei.isEmpty()) {
            // finish only schedules closing the screen; this method and onCreate still run to the
            // end.
            finish();
        }

        // The app with id 3 is offered only with the "google" map type, which puts it first in the
        // list; the others follow in the order 1, 2, 4.
        if (Constant.MAP_TYPE.equalsIgnoreCase("google")) {
            if (isAvilible(this, "com.google.android.apps.maps")) {
                MapAppBean mapApp = new MapAppBean();
                mapApp.name = mLanguageUtil.getString("navagation_google_map");
                mapApp.drawable = R.drawable.navigation_google_map_icon;
                mapApp.id = 3;
                mDatas.add(mapApp);
            }
        }
        if (isAvilible(this, "com.baidu.BaiduMap")){
            MapAppBean mapApp = new MapAppBean();
            mapApp.name = mLanguageUtil.getString("navagation_baidu_map");
            mapApp.drawable = R.drawable.baidu_map_icon;
            mapApp.id = 1;
            mDatas.add(mapApp);
        }
        if (isAvilible(this, "com.autonavi.minimap")) {
            MapAppBean mapApp = new MapAppBean();
            mapApp.name = mLanguageUtil.getString("navagation_gaode_map");
            mapApp.drawable = R.drawable.gaode_map_icon;
            mapApp.id = 2;
            mDatas.add(mapApp);
        }
        if (isAvilible(this,"com.tencent.map")){
            MapAppBean mapApp = new MapAppBean();
            mapApp.name = mLanguageUtil.getString("navagation_tenxun_map");
            mapApp.drawable = R.drawable.tencent_map_icon;
            mapApp.id = 4;
            mDatas.add(mapApp);
        }
    }

    /**
     * Does nothing without a logged-in user or after onDestroy; the reply is matched in
     * onEventMainThread by its "GetLocation" flag and caller string.
     */
    private void getDeviceLocation() {
        if (GlobalData.getUser() == null || isDestroy) {
            return;
        }
        mSProxy.Method("GetLocation", GlobalData.getUser().id, mImei, "","");
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_navagation"));
    }

    @Override
    public void onPause() {
        // Removing the pending poll stops the loop while the screen is hidden; onResume starts it
        // again.
        mMap.onPause();
        isPuse = true;
        mHandler.removeMessages(GET_DEVICE_LOCATION);
        super.onPause();
    }

    @Override
    public void onResume() {
        mMap.onResume();
        if (isPuse) {
            isPuse = false;
            mHandler.sendEmptyMessage(GET_DEVICE_LOCATION);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Removes the pending poll before mMap is set to null, so the handler does not fetch again
        // after teardown; isDestroy also makes getDeviceLocation return early.
        mHandler.removeMessages(GET_DEVICE_LOCATION);
        mMap.onDestroy();
        isDestroy = true;
        mMap = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private boolean isDestroy = false;

    @Override
    @OnClick(R.id.navigation_layout_right)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_layout_right:
                // Navigation needs the network, so the click stops here with a toast when it is
                // not reachable.
                if (!OkHttp3Utils.isNetworkReachable(NavigationActivity.this)) {
                    showToast(mLanguageUtil.getString("protocol_network_none"));
                    return;
                }

                // Both ends must be known, the start from onMapReady and the end from a location
                // reply; until then the click does nothing.
                if (mStartLatlng == null || mEndLatlng == null) {
                    return;
                }

                if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")){
                    // If the navigation engine is not ready yet, the click does nothing; the
                    // dialog shown here is closed by onJumpToNavigator or onRoutePlanFailed.
                    if (mMap.isNaviInited()){
                        showProgressDialog(mLanguageUtil.getString("navagation_go_to_navigation"));
                        mMap.routeplanToNavi(this, mStartLatlng, mEndLatlng);
                    }
                } else {
                    // With no map app installed, the user gets a toast instead of an empty popup.
                    if (mDatas.size() > 0) {
                        showMapAPP();
                    } else {
                        showToast(mLanguageUtil.getString("navagation_map_app_no_find"));
                    }
                }
                break;
        }
    }

    @Override
    public void onMapReady() {
        // Zoom and other controls are attached only when the map object is not null.
        if (!mMap.isNull()) {
            mMapControlView.setMap(mMap);
            mMap.hideZoomControls();
        }

        mDeviceDescriptor = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(R.drawable.device_home_mark_online);

        mMap.location(GlobalData.getLatLng());
        mMap.locationString = LanguageUtil.getInstance().getString("map_mark_my_location");
        mMap.myLocation();
        mMap.setOnLocationListener(this);
        mMap.setIsShowPhone(false);
        // Fixes the route start at the user location known when the map becomes ready.
        mStartLatlng = GlobalData.getLatLng();
    }

    private MyBitmapDescriptor mDeviceDescriptor;

    @Override
    public void onGetAddress(String addr) {
        mAddressTv.setText(addr);
    }

    /**
     * Handles only GetLocation replies sent for this screen's caller string, and closes the
     * loading dialog on both success and failure.
     */
    public void onEventMainThread(EventBusModel result) {
        if (result.flag.equals(C.message.getSuccessFlag("GetLocation")) && result.caller.equals("NavigationActivity.getDeviceLocation")) {
            closeProgressDialog();
            PackageModel data = result.getData();
            if (result.getCode() == 0) {
                if (!data.isNullRecord) {
                    DeviceLocation deviceLocation = (DeviceLocation) data.getData();
                    // A record missing either coordinate is ignored, and the previous route stays
                    // on screen.
                    if (deviceLocation.lat != null && deviceLocation.lng != null) {
                        mNaviLayout.setVisibility(View.VISIBLE);

                        MyLatLng deviceLatLng = CommUtil.getMapFactoryInstance().buildMyLatLng(deviceLocation.latitudeAsDouble(), deviceLocation.longitudeAsDouble());
                        // Only a changed position triggers a new address lookup and route: the
                        // same coordinates arriving again every 15 seconds cause no repeated work.
                        if (mEndLatlng == null || mEndLatlng.latitude != deviceLatLng.latitude || mEndLatlng.longitude != deviceLatLng.longitude) {
                            mEndLatlng = deviceLatLng;
                            //获取位置名称
                            mHandler.sendEmptyMessage(GET_ADDRESS_FOR_LATLNG);
                            refreshLine();
                            isFirstRequest = false;
                        }
                    }
                } else {
                    if (isFirstRequest) {
                        showToast(mLanguageUtil.getString("common_not_result"));
                        isFirstRequest = false;
                    }
                }
            } else {
                showToast(RetCode.getCodeMsg(getApplication(), result.getCode()));
            }
        } else if (result.flag.equals(C.message.getFailureFlag("GetLocation")) && result.caller.equals("NavigationActivity.getDeviceLocation")) {
            closeProgressDialog();
            // Server failures are reported only until the first route planning completes, so later
            // failed polls stay silent.
            if (isFirstPlanRout) {
                handlerFailureFlag(result);
            }
        }
    }

    /**
     * Built on the thread that creates the activity, so messages run on the UI thread alongside
     * the map and view calls.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_ADDRESS_FOR_LATLNG:
                    // Looks up the address for mEndLatlng using the map option, the API host, the
                    // stored FLAG, the address-parse option and the key; the result comes back
                    // through onGetAddress.
                    MapUtil.getAddress(getApplicationContext(), Constant.API_HOST, SharedPre.getInstance(NavigationActivity.this).getMapoption(), mEndLatlng, new SPUtil(NavigationActivity.this).getString("FLAG", ""), SharedPre.getInstance(NavigationActivity.this).getParseaddressoption(), SharedPre.getInstance(NavigationActivity.this).getGoogleKey(),NavigationActivity.this);
                    break;
                case GET_DEVICE_LOCATION:
                    getDeviceLocation();
                    // Re-posting after each fetch is what keeps polling going until onPause or
                    // onDestroy removes the message.
                    mHandler.sendEmptyMessageDelayed(GET_DEVICE_LOCATION, GET_DEVICE_LOCATION_DELAY);
                    break;
            }
        }
    };

    /**
     * Clears the map and plans a route from mStartLatlng to the converted device position; it
     * returns early once onDestroy has set mMap to null.
     */
    private void refreshLine() {
        if(mMap==null){
            return;
        }
        if (isFirstPlanRout){
            showProgressDialog(mLanguageUtil.getString("navagation_plan_route"),false);
        }
        MyLatLng locateLatlng = mEndLatlng.gpsConversion(mEndLatlng);
        mMap.clear();
        mMap.routePlan(mStartLatlng, locateLatlng, R.drawable.track_marker_start, R.drawable.common_end_icon, 1, isFirstPlanRout, new OnRoutePlanCallback() {
            @Override
            public void onSuccess(int distance) {
                isFirstPlanRout = false;
                // The distance is divided by 1000: 12345 becomes 12.345. Formatted as "%.1f" that
                // is "12.3", and the matching text in the localized string is replaced with a
                // large black span; if the string formats the number another way, no match is
                // found and the text stays plain.
                float mDistance = distance / 1000f;
                mDistanceTv.setText(Html.fromHtml(String.format(mLanguageUtil.getString("navagation_plan_route_distance"), mDistance).replace(String.format("%.1f", mDistance),"<font color='#000000'><big>"+String.format("%.1f", mDistance)+"</big></font>")));
                closeProgressDialog();
            }

            @Override
            public void onFailure() {
                isFirstPlanRout = false;
                closeProgressDialog();
            }
        });
    }

    /**
     * 判断用户是否安装某个App
     * @param context
     * @param packageName
     * @return
     */
    private boolean isAvilible(Context context, String packageName) {
        // Scans every installed package and tests for an exact package-name match.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出,压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * 高德地图导航
     */
    public void goToGaodeMapNavigation(String sourceApplication, String poiName, String lat, String lon, String dev, String style) {
        // Builds a navigation URI; the poiname parameter appears only when poiName is not empty.
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append(sourceApplication);
        if (!TextUtils.isEmpty(poiName)){
             stringBuffer.append("&poiname=").append(poiName);
        }
        stringBuffer.append("&lat=").append(lat).append("&lon=").append(lon).append("&dev=").append(dev).append("&style=").append(style);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
        // Setting the package sends the VIEW intent only to that app and to no other handler.
        intent.setPackage("com.autonavi.minimap");
        startActivity(intent);
    }

    private void showMapAPP() {
        // Outside touches and focus let a tap elsewhere or the back key close the popup; the
        // background drawable is set so that outside touches take effect.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.update();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(mNaviLayout, Gravity.CENTER, 0, 0);
        mBackGround.setVisibility(View.VISIBLE);
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // The button stays disabled while the popup is open, so the popup cannot be opened twice.
        mNavigationTv.setEnabled(false);
    }

    /**
     * Undoes what showMapAPP set up, whichever way the popup was closed.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            mNavigationTv.setEnabled(true);
            mBackGround.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLocationResult(MyLatLng latLng, String address) {
        // Stores the newest user location globally with its address; mStartLatlng is assigned only
        // in onMapReady, so an open route does not follow these updates.
        GlobalData.setLatLng(latLng);
        GlobalData.getLatLng().address = address;
    }

    /**
     * 设置pop弹窗透明度
     * @param f
     */
    public void backgroundAlpha(float f) {
        // Sets the alpha of the whole window, from 0 (transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * 打开百度Map
     * @param lat
     * @param lng
     * @param title
     * @param content
     */
    public void goToBaiduMapNavigation(double lat, double lng , String title, String content){
        // The origin is the phone's position ("my position"), the destination the device's. The caller passes
        // longitude as lat and latitude as lng, so the device's pair comes out in latitude,longitude order.
        StringBuilder url = new StringBuilder()
                .append("intent://map/direction?")
                .append("origin=latlng:"+mStartLatlng.latitude+","+ mStartLatlng.longitude +"|name:我的位置")   //起点
                .append("&destination=latlng:"+ lng+","+ lat +"|name:"+content) //终点
                .append("&mode=driving&")          //导航路线方式
                .append("referer=Autohome|GasStation")
                .append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
        Intent intent = null;
        try {
            // Parses the intent URI, whose #Intent fragment carries the scheme and the target
            // package.
            intent = Intent.getIntent(url.toString());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 谷歌地图导航
     * @param destLat
     * @param destLon
     */
    public void goToGoogleMapNavigation(double destLat, double destLon) {
        // Only the destination is given, so the maps app picks the origin itself.
        String query = "daddr="+destLat+","+destLon;
        Uri uri = Uri.parse("http://maps.google.com/maps?"+query);
        Intent i = new Intent(Intent.ACTION_VIEW,uri);

        //指定包名
        i.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
        startActivity(i);
    }

    /**
     * 腾讯地图
     * @param mStartLat
     * @param mStartLng
     * @param destLat
     * @param destLng
     */
    public void goToTenXunMapNavigation(double mStartLat, double mStartLng, double destLat, double destLng){
        Intent intent = null;
        try {
            // The start and destination coordinates are placed in latitude,longitude order after
            // fromcoord and tocoord.
            intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=这里&fromcoord=" + mStartLat + "," + mStartLng +  "&to=那里&tocoord="+ destLat +"," + destLng);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    //判断GPS是否开启，GPS或者AGPS开启一个就认为是开启的
    public boolean gPSIsOPen(Context context) {
        // Returns true if either the GPS or the network provider is enabled.
        boolean isGpsEnable = false;
        LocationManager mLM = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        isGpsEnable = mLM.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnable = mLM.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(isGpsEnable || isNetworkEnable) {
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The back key closes the app-choice popup first; only when no popup is
                    // showing does it reach the default handling.
                    if (mPopupWindow!=null){
                        if(mPopupWindow.isShowing()){
                            mPopupWindow.dismiss();
                            return true;
                        }
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
