/*
 * Shows a circular geofence on a map, either an existing fence passed in for editing or a new one
 * centred on a device or phone location. onCreate picks the layout, reads the intent extras
 * through getIntentDatas, builds the map through the factory and registers the ready callback.
 * onMapReady then draws the circle and radius label with initOverlay, and onMapLoaded positions
 * the camera at mScale. The fields mDeviceLatLng, mRadius, mScale and mLatLng are set while
 * reading the extras and then read by these callbacks. The location button and the handler-driven
 * zoom steps both move the same camera.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.MapFactory;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.SignDevice;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.FenceView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.ShowFenceView;
import com.fennovel.map.action.NetUtil;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyCircleOverlay;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 *
 * Describe:显示电子围栏页面
 */
public class FenceShowActivity extends BaseActivity implements OnMapReadyCallback, OnMapLoadedCallback {
    @ViewInject(R.id.fence_view)
    FenceView mFenceView;
    @ViewInject(R.id.control_view)
    MapControlView mMapControl;
    String mFenceName = "";//围栏名称
    String mFenceID = "";//围栏ID
    String mAllImei = "";//全部设备串
    private String mImei;//当前设备串
    /**
     * Device IMEIs tied to this fence: the current device when a location extra is given, plus
     * every configured device of an edited fence.
     */
    ArrayList<String> mImeis = new ArrayList<>();
    private ArrayList<String> mCancleImeis = new ArrayList<>();
    private MyLatLng mDeviceLatLng;//围栏定位中心
    /**
     * Starts at (0,0); its mLatLng is then overwritten from the "latlng" extra, which may be null,
     * so later code checks both for null and for latitude 0.
     */
    private MyLatLng mLat = CommUtil.getMapFactoryInstance().buildMyLatLng(0D, 0D);//当前设备位置或手机定位位置


    public final static int RESULTCODE = 99;
    public final static int REQUESTCODE = 101;

    private Map mMap;

    private MyLatLng mLatLng;//当前坐标

    /**
     * Stays 0 for a new fence; in edit mode it is raised to at least 200, and onMapLoaded uses a
     * non-zero value to centre on the fence.
     */
    private int mRadius = 0;//围栏半径
    /**
     * Replaced by the fence's stored scale only when that scale is above 12.
     */
    private int mScale = 16;//地图缩放级别

    private boolean isEditFence = false;

    //标记设备位置
    private MyMarker mMarkerStart;//标记开始位置
    private MyBitmapDescriptor mDeviceDescriptor;//标记图标
    private MyCircleOverlay myCircleOverlay;
    private View mMapView;//地图控件
    MapFactory factory;
    /**
     * A message with what 1 ends the progress dialog with a "no result" toast. Any other message
     * converts mFenceView's radius into screen pixels around mLatLng and passes that length to
     * zoom, which keeps posting message 0 until the length fits its band.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                closeProgressDialog();
                showToast(mLanguageUtil.getString("fence_search_no_result"));
            } else {
                // Drops any queued zoom step so that only one step is pending at a time.
                removeMessages(0);
                zoom(MapUtil.metersToEquatorPixels(mMap, mLatLng, mFenceView.mRadiusText));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Map option 1 selects the first layout; the same option later decides whether onClickBtn
        // toggles mCircle or mBCircle.
        if (SharedPre.getInstance(this).getMapoption() == 1) {
            setContentView(R.layout.device_fence_show_activity);
        } else {
            setContentView(R.layout.device_fence_show_activity2);
        }
        super.onCreate(savedInstanceState);
        //获取定位权限
        checkLocationPermission();
        getIntentDatas();
        factory = CommUtil.getMapFactoryInstance();
        mMap = factory.buildMap();
        mMapView = mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        mMapControl.setLocationCallback(new MapControlView.LocationCallback() {
            @Override
            public void location() {
                // A missing centre, or one at latitude exactly 0, counts as no fence centre, so
                // the camera falls back to the cached global location; nothing moves when that is
                // also null.
                if (mDeviceLatLng == null || mDeviceLatLng.mLatLng == null || mDeviceLatLng.mLatLng.latitude == 0) {
                    if (GlobalData.getLatLng() != null) {
                        // When NetUtil reports state 0 the cached position is used directly;
                        // otherwise a fresh fix is requested, cached in GlobalData and then
                        // animated to.
                        if (NetUtil.getNetworkState(FenceShowActivity.this) == 0) {
                            moveAnimateCamera(GlobalData.getLatLng());
                        } else {
                            factory.buildMyLocation(FenceShowActivity.this, new OnLocationListener() {
                                @Override
                                public void onLocationResult(MyLatLng latLng, String address) {
                                    latLng.address = address;
                                    GlobalData.setLatLng(latLng);
                                    moveAnimateCamera(latLng);
                                }
                            }).onLocation(new SPUtil(FenceShowActivity.this).getString("FLAG", ""));

                        }
                    }
                } else {
                    moveAnimateCamera(mDeviceLatLng);
                }
            }
        });
    }


    /**
     * Needs non-null extras. Three cases set the IMEIs: a "latlng" extra adds the current IMEI, a
     * "geobean" adds the fence's devices and switches to edit mode, and with neither extra the
     * current IMEI is added if it is non-empty.
     */
    private void getIntentDatas() {
        mFenceName = mLanguageUtil.getString("common_def_fence_name");
        Bundle bundle = getIntent().getExtras();
        mImei = bundle.getString("imei");


        mLat.mLatLng = bundle.getParcelable("latlng");
        if (mLat.mLatLng != null)
            mImeis.add(mImei);
        GEOBean geoBean = (GEOBean) bundle.getSerializable("geobean");
        if (geoBean != null) {
            isEditFence = true;
            // The radius is truncated to int and floored at 200; for example 150.7 becomes 150 and
            // then 200, while 350 stays 350.
            mRadius = (int) geoBean.radius;
            mRadius = Math.max(mRadius, 200);
            mFenceName = geoBean.fenName;
            // The scale string must parse as an integer; "14" replaces the default 16, while "10"
            // leaves 16 in place.
            if (Integer.parseInt(geoBean.scale) > 12) {
                mScale = Integer.parseInt(geoBean.scale);
            }
            for (SignDevice signDevice : geoBean.configureList) {
                mImeis.add(signDevice.imei);
            }
            mFenceID = geoBean.fenceId;
            // The fence centre is the first stored point, so points must hold at least one entry.
            mDeviceLatLng = CommUtil.getMapFactoryInstance().buildMyLatLng(geoBean.points.get(0).lat,geoBean.points.get(0).lng);
        }
        // Because of short-circuiting, mImei.isEmpty() is only evaluated when both extras are
        // absent.
        if (mLat.mLatLng == null && geoBean == null && !mImei.isEmpty()) {
            mImeis.add(mImei);
        }
        getNavigation().setNavTitle(mFenceName);
    }


    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mFenceName);
    }


    /**
     * 实现围栏周围闪动动画
     */
    private int interpolatorNum;
    /**
     * Flashes the fence circle for 3 seconds and needs initOverlay to have created
     * myCircleOverlay. Under map option 1 the visibility state lives in the circle's tag, which
     * must already hold a Boolean; it is toggled once straight away and then again during the
     * animation. Other options read isVisible directly.
     */
    private void onClickBtn() {
        //获取设置的地图参数
        int mapOption=SharedPre.getInstance(this).getMapoption();
        if(mapOption==1){
            boolean isValue = (boolean)myCircleOverlay.mCircle.getTag();
            myCircleOverlay.mCircle.setVisible(!isValue);
            myCircleOverlay.mCircle.setTag(!isValue);
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(3F, 0F).setDuration(3000);
        valueAnimator.addUpdateListener(animation -> {
            // The counter is a field that is never reset, and it counts update frames rather than
            // reading the animated value, so the flash rate follows the frame rate.
            interpolatorNum++;
            if (interpolatorNum % 3 == 0) {

            if(mapOption==1){
                boolean isValue = (boolean)myCircleOverlay.mCircle.getTag();
                myCircleOverlay.mCircle.setVisible(!isValue);
                myCircleOverlay.mCircle.setTag(!isValue);
            }else{
                boolean isValue = (boolean)myCircleOverlay.mBCircle.isVisible();
                myCircleOverlay.mBCircle.setVisible(!isValue);
            }


            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Forcing visibility on at the end keeps the circle from being left hidden after
                // an odd number of toggles.
                if(mapOption==1){
                    myCircleOverlay.mCircle.setVisible(true);
                }else{
                    myCircleOverlay.mBCircle.setVisible(true);
                }
            }
        });
        valueAnimator.start();
    }
    /**
     * Replaces the previous centre marker with a new circle and a radius label at mDeviceLatLng,
     * or at the given location when no centre is set.
     * The camera moves to the given location, which can differ from the circle centre.
     */
    public void initOverlay(MyLatLng location) {
        if (location == null)
            return;

        // Removing the old label marker keeps a single radius label when this runs again, for
        // example after a fresh location fix.
        if (mMarkerStart != null)
            mMarkerStart.remove();


        // The handler uses mLatLng as the reference point when converting the radius to pixels.
        mLatLng = location;

        MyLatLng centre = mDeviceLatLng != null ? mDeviceLatLng : location;
        myCircleOverlay = mMap.drawCircle2(centre, mRadius,  0x70E4000D, 0xFFE4000D);
        // The radius label view is rendered into a bitmap descriptor and used as the marker icon
        // at the circle centre.
        ShowFenceView fenceView = new ShowFenceView(this);
        fenceView.setText(mRadius + "");
        mDeviceDescriptor = factory.buildMyBitmapDescriptor(fenceView);
        MyMarkerOptions options = factory.buildMyMarkerOptions()
                .position(centre)
                .icon(mDeviceDescriptor);

        mMarkerStart = mMap.addMarker(options);

        // The camera targets the given location, not the circle centre.
        MyCameraUpdate myCameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
        myCameraUpdate.newLatLng(location);
        mMap.animateCamera(myCameraUpdate);   //定位到当前位置

    }


    @Override
    public void onMapReady() {
        // Controls and the load callback are wired only for a non-null map, but the overlay code
        // below runs either way.
        if (!mMap.isNull()) {
            mMapControl.setMap(mMap);
            mMap.hideZoomControls();
            mMap.setOnMapLoadedCallback(this);
        }
        // Edit mode centres on the stored fence point. A new fence uses the passed device
        // location, falling back to the cached global location when its latitude is 0; if that is
        // null, initOverlay simply returns.
        if (isEditFence) {
            initOverlay(mDeviceLatLng);
        } else {
            //初始围栏范围时
            if (mLat.mLatLng != null) {
                mDeviceLatLng = factory.buildMyLatLng(mLat.mLatLng.latitude, mLat.mLatLng.longitude);
                if (mLat.mLatLng.latitude == 0) {
                    mDeviceLatLng = GlobalData.getLatLng();
                }
                initOverlay(mDeviceLatLng);
            } else {
                // With no device location, a circle is drawn at once at the cached position, then
                // redrawn when the fresh fix arrives.
                if (GlobalData.getLatLng() != null) {
                    initOverlay(GlobalData.getLatLng());
                }
                factory.buildMyLocation(this, new OnLocationListener() {
                    @Override
                    public void onLocationResult(MyLatLng latLng, String s) {
                        mLatLng = latLng;
                        mLatLng.address = s;
                        // Caching the fix lets the location button and onMapLoaded reuse it.
                        GlobalData.setLatLng(mLatLng);
                        try {
                            initOverlay(latLng);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).onLocation(new SPUtil(this).getString("FLAG", ""));
            }

        }

    }

    @Override
    public void onMapLoaded() {
        // Without a projection the camera cannot be placed, so the initial positioning is skipped.
        if (mMap.getProjection() == null) {
            return;
        }
        //初始围栏范围时.

        if (mDeviceLatLng != null) {
            //地图缩放缩放级别计算
            if (mRadius != 0) {
                MyCameraUpdate myCameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
                myCameraUpdate.newLatLngZoom(mDeviceLatLng, mScale);
                mMap.moveCamera(myCameraUpdate);
            } else {
                if (GlobalData.getLatLng() != null) {
                    MyCameraUpdate myCameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
                    myCameraUpdate.newLatLngZoom(GlobalData.getLatLng(), mScale);
                    try {
                        mMap.moveCamera(myCameraUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            // With no centre at all, this follows the same network split as the location button
            // but jumps straight to mScale.
            if (GlobalData.getLatLng() != null) {
                if (NetUtil.getNetworkState(FenceShowActivity.this) == 0) {
                    MyCameraUpdate myCameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
                    myCameraUpdate.newLatLngZoom(GlobalData.getLatLng(), mScale);
                    try {
                        mMap.moveCamera(myCameraUpdate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    factory.buildMyLocation(FenceShowActivity.this, new OnLocationListener() {
                        @Override
                        public void onLocationResult(MyLatLng latLng, String address) {
                            latLng.address = address;
                            GlobalData.setLatLng(latLng);
                            MyCameraUpdate myCameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
                            myCameraUpdate.newLatLngZoom(latLng, mScale);
                            try {
                                mMap.moveCamera(myCameraUpdate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).onLocation(new SPUtil(FenceShowActivity.this).getString("FLAG", ""));
                }
            }
        }


    }

    /**
     * Zooms one step and re-checks after 100 ms until the radius length falls within a quarter to
     * an eighth of the screen width. With a 1080 px screen, a length above 270 zooms out, one
     * below 135 zooms in, and anything in between stops the loop. A zero length stops it at once.
     */
    private void zoom(float _length) {
        if (_length == 0.0f) {
            return;
        }
        if (_length > GlobalData.mScreenWidth / 4) {
            MyCameraUpdate myCameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
            mMap.moveCamera(myCameraUpdate.zoomOut());
            sendMessageDelayed(mHandler, 0, 100);
        } else if (_length < GlobalData.mScreenWidth / 8) {
            MyCameraUpdate myCameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
            mMap.moveCamera(myCameraUpdate.zoomIn());
            sendMessageDelayed(mHandler, 0, 100);
        }

    }

    /**
     * Camera failures are printed and ignored, so a location callback arriving at a bad moment
     * cannot crash the screen.
     */
    private void moveAnimateCamera(MyLatLng latLng) {
        MyCameraUpdate myCameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
        myCameraUpdate.newLatLng(latLng);
        try {
            mMap.animateCamera(myCameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The map view's lifecycle is forwarded alongside the activity's own.
     */
    @Override
    public void onPause() {
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMap.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Pending zoom messages are cleared before mMap is nulled, because the handler
        // dereferences mMap.
        mHandler.removeMessages(0);
        mMap.onDestroy();
        mMap = null;
        super.onDestroy();
    }

    private void checkLocationPermission() {
        //判断是否有定位权限
        int permissionCheck = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 matches the code checked in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty results
        if(requestCode == 1 && grantResults.length > 0){
            int granted = grantResults[0];
        }
    }
}
