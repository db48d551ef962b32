/*
 * Shows one device's live position on a map. After fetching the device's latest fix, it keeps
 * polling for new positions, extends a track line, moves a vehicle marker, and shows status
 * details in a sliding bottom panel. Every request goes out through mSProxy.Method, and every
 * reply comes back through onEventMainThread, which branches first on the event flag and then on
 * the caller string to tell the first-fix, catch-up and polling replies apart. mHandler drives
 * polling: each drawn batch schedules the next 10-second window 3 s later, and empty or failed
 * replies retry after 3 or 10 s. The point lists, markers and polyline are shared state that
 * cancelTrack wipes before a new device's first fix is requested and when the activity is
 * destroyed.
 */
package com.fennovel.app.modules.device;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.MapFactory;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.MoveSpeed;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.misc.ui.DeviceGroupingBomb;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.SlideBottomPanel2;
import com.fennovel.map.GMap;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyCircleOverlay;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.inft.MyPolyline;
import com.fennovel.map.inft.MyPolylineOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/***
 * 设备轨迹
 */

@ContentView(R.layout.device_track_activity2)
public class DeviceTrackActivity2 extends BaseActivity implements OnMapReadyCallback, View.OnClickListener, OnGetAddressCallback, OnPanoramaReadyCallback, SlideBottomPanel2.OnSilideBottomPanelListener, SlideBottomPanel2.OnSlideBottomPanelTitleListiner, ShareHelper.ShareConfirmListener{
    /**
     * Static reference set in onCreate to the most recently created instance. moverCar and
     * moverCar2 post the next poll through it rather than through the enclosing activity.
     */
    public static DeviceTrackActivity2 instance;
    /**
     * Tag for the placeholder view created in onSilideBottomPanel. That method checks the first
     * child of mTitleView for this tag to know whether the placeholder is present.
     */
    public static final String TAG_EMPT = "EMPT";
    private Map mMap;
    MapFactory factory;
    /**
     * Step value passed to MoveSpeed.calcContinuityPoint by addPoints when filling the gap between
     * two converted track points.
     */
    private static final double DISTANCE = 0.00001;
    /**
     * mHandler codes: GET_DEVICE_TRACKS asks for the next 10-second window, GET_DEVICE_TRACKSX
     * catches up from mStartTime to now, GET_DEVICE_LOCATION repeats the first-fix request, and
     * GET_DEVICE_INDEX finds mImei in mAllDevices.
     */
    private static final int GET_DEVICE_TRACKS = 103;
    /**
     * Codes posted to mPanoramaHandler by the panorama callbacks. Only PANORAMA_END and
     * PANORAMA_ERRO change any state there.
     */
    private static final int PANORAMA_BEGIN = 10;
    private static final int PANORAMA_END = 11;
    private static final int PANORAMA_ERRO = 12;
    private static final int GET_DEVICE_TRACKSX = 105;
    private static final int GET_DEVICE_LOCATION = 104;
    private static final int GET_DEVICE_INDEX = 101;
    private static final int ADDRESS_NO_RESPOND = 100;
    /**
     * Latest fix from the getLastLocation reply. refreshView's ACC rows, initOverlay's icon name,
     * showPanorama's fallback position and getTracks' time check all read this field.
     */
    private DeviceLocation mDeviceDetail = new DeviceLocation();
    /**
     * Index of the shown device in mAllDevices. It stays 0 when mImei matches no entry, and the
     * previous/next buttons move it by one within the list bounds.
     */
    private int mShowDevice = 0;
    /**
     * Set in onPause so onResume knows to request the missed interval. The panorama error handler
     * also reads it to skip its toast while in the background.
     */
    private boolean isPause = false;
    /**
     * True until refreshView first shows the bottom panel title.
     */
    private boolean mIsFirstComming = true;
    /**
     * Set to true in onDestroy. The icon-loading callback in initOverlay checks it so that a late
     * image does not touch a destroyed map.
     */
    private boolean isDestrpy = true;
    /**
     * Set when the panorama reports an error. cancelTrack then stores true as the show-panorama
     * preference instead of the current panorama state.
     */
    private boolean isErroPanoramaOpen = false;
    /**
     * Start of the first polling window. initView sets it to the current time, and each first-fix
     * reply sets it again.
     */
    String currentTime;
    /**
     * Map option read once from SharedPre. A value of 1 selects the mCircle fields of fence
     * overlays; any other value selects the mBCircle fields.
     */
    private int isMapoption;
    private int mTrackColor;
    @ViewInject(R.id.device_track_share_slideView)
    SlideBottomPanel2 mBottomPanel;        //底部构造的View
    @ViewInject(R.id.map_and_panorama)
    View mBgView;
    @ViewInject(R.id.device_track_share_foot_title)
    TextView mDeviceNameTV;
    @ViewInject(R.id.device_track_location_time_tv)
    TextView tvLocationTime;
    @ViewInject(R.id.device_imei)
    TextView device_imei;
    @ViewInject(R.id.ll_track_bottom)
    LinearLayout mBottom;
    @ViewInject(R.id.device_track_share_invisible)
    private LinearLayout mTitleView;
    @ViewInject(R.id.device_track_share_layout)
    private RelativeLayout mShare;

    @ViewInject(R.id.device_track_share_foot_location_time)
    TextView mLocateTime;       //定位时间
    @ViewInject(R.id.device_track_share_foot_communicate_tv)
    TextView tvShare;
    @ViewInject(R.id.device_track_share_foot_communicate_time)
    TextView mCommunicateTime;  //通信时间
    @ViewInject(R.id.device_track_share_foot_device_speed)
    TextView mSpeed;            //速度
    @ViewInject(R.id.device_track_share_foot_locate_type)
    TextView mLocateType;       //定位状态
    @ViewInject(R.id.device_track_share_foot_address_tv)
    TextView tvShareAddress;
    @ViewInject(R.id.device_track_share_foot_addr)
    TextView mAddr;             //地址
    @ViewInject(R.id.device_track_share_foot_acc)
    TextView mAcc;              //ACC状态
    @ViewInject(R.id.device_track_share_foot_drive_status)
    TextView mStatus;           //行驶状态
    @ViewInject(R.id.device_track_share_foot_before_car)
    FrameLayout mBeforeFl;      //点击前一个
    @ViewInject(R.id.device_track_share_foot_before_next)
    FrameLayout mNextFl;        //点击下一个
    @ViewInject(R.id.tv_device_track_share_foot_before_car)
    TextView mBeforeDevice;      //点击前一个箭头
    @ViewInject(R.id.tv_device_track_share_foot_before_next)
    TextView mNextDevice;        //点击下一个箭头


    @ViewInject(R.id.device_track_share_foot_acc_status)
    TextView mAccStatus;  //acc的状态
    @ViewInject(R.id.tv_speed)
    TextView tvSpeed;  //怠速的时间

    @ViewInject(R.id.main_home_foot_locate_last_positioning)
    TextView main_home_foot_locate_last_positioning;

    @ViewInject(R.id.main_home_foot_locate_last_update)
    TextView main_home_foot_locate_last_update;

    @ViewInject(R.id.main_home_foot_locate_num)
    TextView mLocateNo; //卫星数
    @ViewInject(R.id.panorama_view)
    PanoramaView mPanoramaView;
    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;
    @ViewInject(R.id.tv_common_share)
    TextView tvCommonShare;
    @ViewInject(R.id.tv_detail)
    TextView mTvDetail;


    /**
     * mMyPolylineTrack is the growing track line, redrawn from mPoints. cancelTrack nulls it so
     * the next batch adds a fresh polyline to the cleared map.
     */
    private MyPolyline mMyPolylineTrack;
    private MyPolyline mSegmentLineTrack;
    /**
     * mMarkerStart marks where tracking began. mMarkerEnd is the moving vehicle: it is rotated by
     * direction and receives the downloaded icon once the image loads.
     */
    private MyMarker mMarkerStart;
    private MyMarker mMarkerEnd;
    /**
     * Bitmap for the vehicle marker. It is first built from the marker view before its image
     * loads, then rebuilt afterwards; updateTrack leaves the vehicle marker alone while this is
     * null.
     */
    private MyBitmapDescriptor mCarDescriptor;
    /**
     * Placeholder view tagged TAG_EMPT, created lazily the first time the bottom panel hides.
     */
    private View mEmptView;

    /**
     * Replaced by a new Handler for every drawn batch. cancelTrack removes its pending message
     * code 0.
     */
    private Handler movecarHandler;       //画轨迹的handler

    /**
     * Fences from the GetGeoSetInfo reply, plus the circle overlays drawn for them. isHasFence
     * looks overlays up here by fenceId.
     */
    private List<GEOBean> fenceList;//电子围栏
    private List<MyCircleOverlay> circleOverlays;//电子围栏

    /**
     * Identity and status flags of the shown device. The previous/next buttons and the device
     * picker overwrite them together.
     */
    private String mImei = "";
    private String mDeviceName = "";
    private String mActivationFlag = "";
    private String mExpireFlag = "";
    private String mUserID = "";

    /**
     * Start-marker icon, chosen in onMapReady from the language flag.
     */
    private MyBitmapDescriptor mStart;

    /**
     * Devices passed in by the caller. They are used to find mShowDevice, to step between devices,
     * and to look up activation and expiry flags after the picker returns.
     */
    List<Device> mAllDevices = new ArrayList<>();
    private boolean mIsShowPanoramaing = false; //是否显示全景

    /* 以下是重置轨迹时用得到的变量*/
    private String mStartTime = "";
    /**
     * End of the request window. initView sets it a year ahead; getTracks then overwrites it with
     * ten seconds after mStartTime.
     */
    private String mEndTime = "";
    /**
     * Last batch drawn by drawDeviceTrack. Its final point is compared with the next batch to skip
     * repeats, and the locate button centres on it.
     */
    List<Track> mTracks = new ArrayList<>();
    /**
     * Every converted point drawn so far, in order. moverCar and moverCar2 set the polyline to
     * this whole list, so the line grows without being erased.
     */
    List<MyLatLng> mPoints = new ArrayList<>();
    List<MyLatLng> mTempPoints = new ArrayList<>();
    /**
     * Vehicle position from the last first-fix reply, already passed through gpsConversion. The
     * locate button falls back to it while mTracks is empty.
     */
    private MyLatLng mLocatLatlng;        //车辆的经纬度
    /**
     * Set when the device changes. The next first-fix reply clears it and reloads the fences for
     * the new IMEI.
     */
    private boolean mIsChangeCar = false; //是否切换了车辆
    /**
     * Point built from the first fix. It is prepended once to the first catch-up batch so the line
     * starts at the vehicle's known position, then set to null.
     */
    private Track mStartTrack;        //起始点的坐标
    /**
     * Only the first getTracks call starts its window at currentTime; later calls slide the window
     * on from mEndTime.
     */
    boolean isFirst = true;

    /**
     * Counts camera recentrings in updateTrack. On the GMap map it is reset at 30 and onLowMemory
     * is called.
     */
    private int animateCameraPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any batch is drawn, because the movecar handlers schedule the next
        // poll through this static field.
        instance = this;
        isDestrpy = false;
        // Registered before any request goes out, so every reply reaches onEventMainThread.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        mShareHelper = new ShareHelper(this);
        // Resets the stored panorama flag. cancelTrack writes it again when the track is cleared.
        SharedPre.mSharedPre.setShowpanorama(false);

        // The device identity, status flags, device list and user id all come from the launching
        // intent. mUserID gates every GetLocation request.
        mImei = getIntent().getExtras().getString("imei");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mActivationFlag = getIntent().getExtras().getString("ActivationFlag");
        mExpireFlag = getIntent().getExtras().getString("ExpireFlag");
        mAllDevices = (List<Device>) getIntent().getSerializableExtra("arraylist");
        mUserID = getIntent().getStringExtra("userid");

        fenceList = new ArrayList<>();
        circleOverlays = new ArrayList<>();

        isMapoption = SharedPre.getInstance(this).getMapoption();


        initNavigationBar();

        // Posted rather than run directly, so the index lookup happens on a later turn of the main
        // looper, after onCreate finishes.
        mHandler.sendEmptyMessage(GET_DEVICE_INDEX);

        // The map is built and its ready callback registered before the IMEI check, so onMapReady
        // runs even when no device was passed.
        factory = CommUtil.getMapFactoryInstance();
        mMap = factory.buildMap();
        mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);

        // With an empty IMEI, setup stops here: no panorama, no initView and no location request.
        if (mImei.isEmpty()) {
            showToast(mLanguageUtil.getString("cannot_get_deviceinfo"));
            return;
        }
        mMap.initPanorama(this, mPanoramaView, savedInstanceState);
        mMap.setOnPanoramaReadyCallback(this);

        initView();//初始化控制
        // Starts the flow. The GetLocation reply without a time range lands in the getLastLocation
        // branch of onEventMainThread, which places the markers and starts polling.
        getLastLocation();//获取最新位置
        // The bottom row stays hidden until setInitMaker shows it after a first fix.
        mBottom.setVisibility(View.GONE);

        //速度左侧icon
        Drawable drawable3 = getResources().getDrawable(R.drawable.speed);
        // Each icon is given 16 dp square bounds before being set as the start-side compound
        // drawable, because setCompoundDrawablesRelative uses the drawable's own bounds.
        drawable3.setBounds(0, 0, Functions.dip2px(DeviceTrackActivity2.this, 16), Functions.dip2px(DeviceTrackActivity2.this, 16));
        mSpeed.setCompoundDrawablesRelative(drawable3, null, null, null);
        //acc左侧icon
        Drawable drawable5 = getResources().getDrawable(R.drawable.engine);
        drawable5.setBounds(0, 0, Functions.dip2px(DeviceTrackActivity2.this, 16), Functions.dip2px(DeviceTrackActivity2.this, 16));
        mAccStatus.setCompoundDrawablesRelative(drawable5, null, null, null);

        //卫星左侧icon
        Drawable drawable6 = getResources().getDrawable(R.drawable.satellite);
        drawable6.setBounds(0, 0, Functions.dip2px(DeviceTrackActivity2.this, 16), Functions.dip2px(DeviceTrackActivity2.this, 16));
        mLocateNo.setCompoundDrawablesRelative(drawable6, null, null, null);

        //share左侧icon
        Drawable drawable7 = getResources().getDrawable(R.drawable.share_track);
        drawable7.setBounds(0, 0, Functions.dip2px(DeviceTrackActivity2.this, 16), Functions.dip2px(DeviceTrackActivity2.this, 16));
        tvCommonShare.setCompoundDrawablesRelative(drawable7, null, null, null);

    }
    private void getGeoSetInfo() {
        // Requests the fence set for the logged-in user and mImei, and does nothing without a user
        // id. Both lists are emptied first; the reply's drawFence refills them.
        if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
            circleOverlays.clear();
            fenceList.clear();
            mSProxy.Method("GetGeoSetInfo", GlobalData.getUser().id, mImei, "");
        }
    }

    private void getLastLocation() {
        // First-fix request with empty start and end times. Nothing is sent while mUserID is null
        // or empty, and the same applies to both track requests below.
        if (mUserID != null && !mUserID.isEmpty())
            mSProxy.Method("GetLocation", mUserID, mImei, "", "");
    }

    private void getTracks() {
        // Requests the next 10-second window. For example, with currentTime at 10:00:00 the first
        // call asks for 10:00:00 to 10:00:10 and clears isFirst, and the next call asks for
        // 10:00:10 to 10:00:20. No request is made until mDeviceDetail has a time.
        if (mDeviceDetail != null && mDeviceDetail.time != null) {
            if (isFirst) {
                mStartTime = currentTime;
                mEndTime = addSecTime(mStartTime,10);
                isFirst = false;
            }else {
                mStartTime = mEndTime;
                mEndTime = addSecTime(mStartTime,10);
            }
            LogUtil.e("lun","========mStartTime========: " + mStartTime);
            if (mUserID != null && !mUserID.isEmpty()) {
                mSProxy.Method("GetLocation", mUserID, mImei, mStartTime, mEndTime);
                LogUtil.e("lun","========mEndTime========: " + mEndTime);
            }
        }
    }


    private void getTracksx() {
        // Catch-up request from mStartTime to the current time, in yyyy-MM-dd HH:mm:ss. It is used
        // after a pause and after a failed request; its reply resets mStartTime and mEndTime to
        // now.
        LogUtil.e("lun","========mStartTime========: " + mStartTime);
        if (mUserID != null && !mUserID.isEmpty()) {
            mSProxy.Method("GetLocation", mUserID, mImei, mStartTime, Functions.formatLongToStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            LogUtil.e("lun","========mEndTime========: " + Functions.formatLongToStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    private String addSecTime(String mStartTime,int second) {

        // Converts the text to milliseconds, adds second × 1000 and formats it back in yyyy-MM-dd
        // HH:mm:ss. For example, adding 10 to 10:00:55 gives 10:01:05.
        String mendTime = DateToStringUtils.longToDateFormat(DateToStringUtils.dateStr2Long(mStartTime) + second*1000,"yyyy-MM-dd HH:mm:ss");
        return mendTime;
    }

    /**
     * Main-thread handler for polling. Each request case first removes pending copies of its own
     * code, so several retries scheduled from different paths collapse into a single request.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADDRESS_NO_RESPOND:
                    mAddr.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;
                case GET_DEVICE_TRACKS:
                    mHandler.removeMessages(GET_DEVICE_TRACKS);
                    getTracks();
                    break;
                case GET_DEVICE_TRACKSX:
                    mHandler.removeMessages(GET_DEVICE_TRACKSX);
                    getTracksx();
                    break;
                case GET_DEVICE_LOCATION:
                    mHandler.removeMessages(GET_DEVICE_LOCATION);
                    getLastLocation();
                    break;
                case GET_DEVICE_INDEX:
                    // Case-insensitive linear search on imei. The first match wins, and
                    // mShowDevice keeps its value when nothing matches.
                    if (mImei == null) return;
                    //计算当前车辆在列表中的位置
                    for (int i = 0; i < mAllDevices.size(); ++i) {
                        if (mImei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
                            mShowDevice = i;
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showPanorama(boolean isShowPanoramaing) {
        // Uses the newest point: the last polled location when mTracksx has entries, otherwise the
        // first fix. The point passes through gpsConversion before the availability check. If no
        // panorama exists there, the toggle is unchecked and a toast is shown. Passing false only
        // hides the view and unchecks the toggle.
        if (isShowPanoramaing) {
            //显示全景视图
            MyLatLng mymlatlng ;
            if (mTracksx.size()>0){
                DeviceLocation p = mTracksx.get(mTracksx.size() - 1);
                mymlatlng = CommUtil.getMapFactoryInstance().buildMyLatLng(Double.parseDouble(p.lat), Double.parseDouble(p.lng));
            }else {
                mymlatlng = CommUtil.getMapFactoryInstance().buildMyLatLng(mDeviceDetail.latitudeAsDouble(), mDeviceDetail.longitudeAsDouble());
            }
            MyLatLng point = mymlatlng.gpsConversion(mymlatlng);
            boolean isHavaPanorama = mMap.isHavePanorama(point);
            if (isHavaPanorama) {
                mMapControlView.getPanoramaControl().setChecked(true);
                mPanoramaView.setVisibility(View.VISIBLE);
                mMap.showPanorama(point.longitude, point.latitude);
                mPanoramaView.setPanorama(point.longitude, point.latitude, 2);
                // Moves the map controls to fit the space left beside the shown panorama.
                rePaddingMapControlView(true);
                mIsShowPanoramaing = true;
            } else {
                mPanoramaView.setVisibility(View.GONE);
                mMapControlView.getPanoramaControl().setChecked(false);
                mIsShowPanoramaing = false;
                showToast(mLanguageUtil.getString("no_fullview"));
            }
        } else {
            mPanoramaView.setVisibility(View.GONE);
            mMapControlView.getPanoramaControl().setChecked(false);
            mIsShowPanoramaing = false;
        }
    }

    private void initView() {
        main_home_foot_locate_last_positioning.setText(mLanguageUtil.getString("home_info_last_position_time"));
        main_home_foot_locate_last_update.setText(mLanguageUtil.getString("home_info_last_update"));
        tvLocationTime.setText(mLanguageUtil.getString("common_location_time_text"));
        tvShare.setText(mLanguageUtil.getString("common_communicate_time_text"));
        tvShareAddress.setText(mLanguageUtil.getString("common_address_text"));
        mAddr.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
        Calendar calendar = Calendar.getInstance();
        mAcc.setText(mLanguageUtil.getString("main_device_detail_acc"));
        // mEndTime starts one year after now; getTracks overwrites it on its first call.
        calendar.add(Calendar.YEAR, 1);

        mEndTime = Functions.longToDateFormat2(calendar.getTimeInMillis());
        // Start of the first polling window that getTracks uses.
        currentTime=Functions.formatLongToStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

        mTrackColor = getResources().getColor(R.color.common_mark_my_text);

        //底部View
        mBottomPanel.setOnSilideBottomPanelListener(this);
        mBottomPanel.setOnSlideBottomPanelTitleListiner(this);

        //设置地图控件
        mMapControlView.getPanoramaControl().setEnabled(false);//关闭全景
        mShareHelper.setShareConfirmListener(this);

        //全景位置处理
        mMapControlView.setPanoramaCallback(new MapControlView.PanoramaCallback() {
            @Override
            public void openPanorama() {
                // The flag is set before the network check. With no network it stays true, and the
                // next drawn batch's showPanorama call opens the panorama.
                mIsShowPanoramaing = true;
                if (Functions.getNetworkState(DeviceTrackActivity2.this) == 0) {
                    showToast(mLanguageUtil.getString("network_error_hint_phone"));
                    return;
                }
                showPanorama(true);
            }

            @Override
            public void closePanorama() {
                mIsShowPanoramaing = false;
                showPanorama(false);
                rePaddingMapControlView(false);
            }
        });

        //定位到车辆位置
        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {
            @Override
            public void location() {
                // Locate button: centres on the last point of mTracks (converted) when a batch was
                // drawn, otherwise on the first-fix position, otherwise on the cached user
                // position.
                if (mTracks == null||mTracks.size()<=0) {
                    if (mLocatLatlng != null) {
                        mMap.location(mLocatLatlng);
                    } else {
                        mMap.location(GlobalData.getLatLng());
                        return;
                    }
                } else {
                    MyLatLng myLatlng = mTracks.get(mTracks.size() - 1).myLatLng();
                    mMap.location(myLatlng.gpsConversion(myLatlng));
                }

            }
        });

        mTvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the detail panel and swaps the arrow drawable to match its new state.
                if(mBottomPanel.isPanelShowing()){
                    mBottomPanel.hidePanel();
                    mTvDetail.setBackgroundResource(R.drawable.up_small);
                }else{
                    mBottomPanel.displayPanel();
                    mTvDetail.setBackgroundResource(R.drawable.down_small);
                }
            }
        });

    }

    /**
     * 设置全景和地图控件的布局
     *
     * @param isSelect
     */
    private void rePaddingMapControlView(boolean isSelect) {
        // With the panorama shown, the controls start a third of the way down (top padding bottom1
        // + 6). Example: measured height 900, panel height 150, children 400 gives bottom1 300 and
        // secbottom 600 − 150 − 400 = 50 ≥ 0, so the bottom padding is 150. With children of 500,
        // secbottom is −50, and the bottom padding becomes 600 − 500 = 100.
        int all = mMapControlView.getChildViewTotalHeight();
        int bottomPaddingHeight = mMapControlView.getMeasuredHeight();
        int titleHeight = mBottomPanel.getPanelHeight();
        if (isSelect) {
            int bottom1 = bottomPaddingHeight / 3;
            int bottom2 = bottom1 * 2;
            int secbottom = bottom1 * 2 - titleHeight;
            secbottom = secbottom - all;
            if (secbottom >= 0) {
                mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, bottom1 + 6, mMapControlView.DEFAULTPADDING, titleHeight);

            }else{
                secbottom = bottom2 - all;
                mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, bottom1 + 6, mMapControlView.DEFAULTPADDING, secbottom);
            }
        } else {
            // Without the panorama, the controls get a 6 px top padding and the panel height at
            // the bottom.
            mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, 6, mMapControlView.DEFAULTPADDING, titleHeight);
        }
    }

    @Override
    public void initNavigationBar() {
        mNavigation.setNavTitle(mLanguageUtil.getString("main_list_track"));
        mNavigation.setShowBackButton(false);
        mNavigation.setShowRightImage(true);
        mNavigation.getRightIv().setBackgroundResource(R.drawable.trace_swich);
        // The right icon opens DeviceGroupingBomb with request code 1; the chosen device comes
        // back in onActivityResult.
        mNavigation.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(DeviceTrackActivity2.this, DeviceGroupingBomb.class), 1);

            }
        });
    }

    /**
     * 获取到传递过来的车辆信息
     */
    public void getDeviceDetail() {
        //这里开始获取底部信息栏的内容
        mSProxy.Method("GetCarDetail", mImei, getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Code 1 is the device picker. When the chosen IMEI is in mAllDevices, its flags are
            // copied and the first fix is requested. Otherwise GetCarDetail is requested first;
            // its reply supplies the flags and then calls getLastLocation.
            if (requestCode == 1) {
                //将选中的车辆和组的保存
                OrganizeDetail organizeDetail = (OrganizeDetail) data.getSerializableExtra("OrganizeDetail");
                mImei = organizeDetail.imei;
                mDeviceName = organizeDetail.deviceName;
                mIsChangeCar = true;
                boolean flag = false;
                // The loop does not break, so with duplicate IMEIs the last matching entry's flags
                // win.
                for (Device device : mAllDevices) {
                    if (device.imei.equals(mImei)) {
                        mActivationFlag = device.activationFlag;
                        mExpireFlag = device.expireFlag;
                        flag = true;

                    }
                }
                // The old track, markers and polling are cleared before the new device is
                // requested, so its reply draws on an empty map.
                cancelTrack();
                refreshPartOfBottom();
                mBottomPanel.hidePanel();
                if (!flag) {
                    getDeviceDetail();
                } else {
                    getLastLocation();
                }
            }
        }
        // 选择分享时间
        if (requestCode == 2) {
            // Code 2 returns the chosen share duration and is handled whatever the result code.
            // Positions 0 to 4 map to 1, 3, 6, 12 and 24 hours; any other position leaves
            // mValidhour unchanged.
            if (data == null) {
                return;
            }
            try {
                int dialogPosition = data.getIntExtra("dialogPosition", 0);
                mShareHelper.setSelectTiem(dialogPosition);
                switch (dialogPosition) {
                    case 0:
                        mValidhour = 1;
                        break;
                    case 1:
                        mValidhour = 3;
                        break;
                    case 2:
                        mValidhour = 6;
                        break;
                    case 3:
                        mValidhour = 12;
                        break;
                    case 4:
                        mValidhour = 24;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onMapReady() {
        // Controls bind only to a live map. Zoom is capped three levels below the map's maximum.
        if (!mMap.isNull()) {
            mMapControlView.setMap(mMap);
            mMap.hideZoomControls();
            //设置最大和最小缩放级别，最大级别减3
            mMap.setMaxAndMinZoomLevel(mMap.getMaxZoomLevel() - 3, mMap.getMinZoomLevel());

        }
        // Fences are requested only once the map exists to draw them.
        getGeoSetInfo();
        if (GlobalData.getLatLng() != null) {
            mMap.location(GlobalData.getLatLng());
        } else {
            // Without a cached user position, a one-off location request is made with the language
            // flag. Its result and address are cached in GlobalData, then the map centres on them.
            factory.buildMyLocation(this, new OnLocationListener() {
                @Override
                public void onLocationResult(MyLatLng latLng, String address) {
                    GlobalData.setLatLng(latLng);
                    GlobalData.getLatLng().address = address;
                    mMap.location(GlobalData.getLatLng());
                }
            }).onLocation(new SPUtil(DeviceTrackActivity2.this).getString("FLAG", ""));

        }
        // The "zh" language flag picks the track_marker_start2 icon for the start marker; any
        // other flag picks track_marker_start.
        if (new SPUtil(this).getString("FLAG", "").equals("zh")) {

            mStart = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(R.drawable.track_marker_start2);
        } else {

            mStart = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(R.drawable.track_marker_start);
        }
        //默认定位在用户位置
        mMap.location(GlobalData.getLatLng());

        //刷新底部车辆名称
        if (!mImei.isEmpty()) {
            refreshPartOfBottom();
        }
    }


    /**
     * 局部刷新底部信息栏
     */
    private void refreshPartOfBottom() {
        // Falls back to the IMEI when no device name is known.
        String nameToShow = mDeviceName == null ? mImei : mDeviceName;
        mDeviceNameTV.setText(nameToShow);
    }


    /**
     * 刷新速度和时间
     *
     * @param speedType 速度类型
     * @param speed
     * @param time
     */
    private void toRefreshViewSpeedAndTime(String speedType, String speed, String time) {
        // speedType "1", "2" and "3" show word labels, and any other non-"0" value leaves the
        // speed text unchanged. With "0", the numeric speed goes through UnitUtils.getUnitHour,
        // with empty or negative values shown as "0". moverCar2 passes "-1" for a missing value,
        // which therefore shows as zero. Float.parseFloat throws on non-numeric text.
        if (!speedType.equals("0")) {
            switch (speedType) {
                case "1": // 正常
                    setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_normal"));
                    break;
                case "2": // 极快
                    setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_faster"));
                    break;
                case "3":
                    setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_no"));
                    break;
            }
        } else {
            if (TextUtils.isEmpty(speed) || (Float.parseFloat(speed) < 0)) {
                String showSpeed = UnitUtils.getUnitHour("0");
                setTextOrEmpty(mSpeed, showSpeed);
            } else {
                String showSpeed = UnitUtils.getUnitHour(speed);
                setTextOrEmpty(mSpeed, showSpeed);
            }
        }
        // The location time is updated whatever the speed branch.
        setTextOrEmpty(mLocateTime, time);
    }




    /**
     * 填充车辆详情数据
     *
     * @param deviceDetail
     */
    private void refreshView(DeviceLocation deviceDetail) {
        if (deviceDetail == null) {
            return;
        }
        device_imei.setText(deviceDetail.imei);
        int showIdelTime = 0; //是否显示怠速时间


        //根据accFlag控制ACC的显示
        if (deviceDetail != null) {
            // The ACC rows follow mDeviceDetail.accFlag: "1" hides both rows, "0" shows the status
            // row, and any other value leaves them as they are.
            if (mDeviceDetail.accFlag.equals("1")) {
                mAcc.setVisibility(View.GONE);
                mAccStatus.setVisibility(View.GONE);
            } else if (mDeviceDetail.accFlag.equals("0")) {
                mAccStatus.setVisibility(View.VISIBLE);
            }
        } else {
            mAcc.setVisibility(View.GONE);
            mAccStatus.setVisibility(View.GONE);
        }
        String statusShow = "";
        mSpeed.setVisibility(View.VISIBLE);

        // Status precedence: not activated first; then an expire flag of "0" shows the expired
        // text; otherwise the status code decides, with idling overriding static. Any non-"0"
        // speedType on a device that is not offline finally overrides the text to online.
        if (mActivationFlag.equals("0")) {
            statusShow = mLanguageUtil.getString("main_device_status_unactivated");
            mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
            showIdelTime = 0;
        } else {
            if (!mExpireFlag.equals("0")) {
                // Offline and static hide the speed and show the idle time. Running shows the
                // speed and no idle time. An unknown status leaves statusShow empty but still
                // shows the idle time.
                switch (deviceDetail.status) {
                    case "0"://离线
                        statusShow = mLanguageUtil.getString("main_device_status_offline") + " ";
                        mSpeed.setVisibility(View.GONE);
                        mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                        showIdelTime = 1;
                        break;
                    case "1"://静止
                        statusShow = mLanguageUtil.getString("main_device_status_static") + " ";
                        mSpeed.setVisibility(View.GONE);
                        mStatus.setBackgroundResource(R.drawable.common_item_state_static_shape);
                        showIdelTime = 1;
                        break;
                    case "2": //行驶中
                        statusShow = mLanguageUtil.getString("main_device_status_running");
                        showIdelTime = 0;
                        mStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
                        break;
                    default:
                        showIdelTime = 1;
                        break;
                }

                //怠速的显示状态,怠速显示在静止中

                if (deviceDetail.idling != null && deviceDetail.status.equals("1") && deviceDetail.idling.equals("1")) {
                    statusShow = mLanguageUtil.getString("main_device_status_idling");
                    showIdelTime = 1;
                    mSpeed.setVisibility(View.GONE);
                    mStatus.setBackgroundResource(R.drawable.common_item_state_idling_shape);
                }
                if (!deviceDetail.speedType.equalsIgnoreCase("0") && !deviceDetail.status.equalsIgnoreCase("0")) {
                    statusShow = mLanguageUtil.getString("common_online");
                    mStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
                }

            } else {
                statusShow = mLanguageUtil.getString("device_expire");
                mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                showIdelTime = 0;
            }
        }
        //如果为标签就隐藏速度格式
        if (deviceDetail.isHasTag()) {
            mStatus.setVisibility(View.GONE);
            mSpeed.setVisibility(View.GONE);
        } else {
            mStatus.setVisibility(View.VISIBLE);
        }
        setTextOrEmpty(mStatus, statusShow);

        // tvSpeed shows the idle time for offline, static, idling or unknown status, and is
        // cleared otherwise.
        if (showIdelTime != 0) {
            tvSpeed.setText(deviceDetail.getIdelTiem());
        } else {
            tvSpeed.setText("");
        }

        //显示定位方式
        String posType = deviceDetail.posType;
        // For each known type, the label text is set and then cleared, so only the icon drawable
        // remains; BEACON uses a background instead. GPS also shows the satellite count, which
        // defaults to "0" when the field is empty. Unknown types leave the views unchanged.
        switch (posType)
        {
            case "GPS":
                mLocateNo.setVisibility(View.VISIBLE);
                String gpsNum = "0";
                if (deviceDetail.gpsNum.equals("")) {
                    setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));
                } else {
                    gpsNum = deviceDetail.gpsNum;
                    setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));
                }
                setTextOrEmpty(mLocateNo, gpsNum);
                Drawable drawable1 = getResources().getDrawable(R.drawable.satellite);
                drawable1.setBounds(0, 0, Functions.dip2px(DeviceTrackActivity2.this, 20), Functions.dip2px(DeviceTrackActivity2.this, 20));
                mLocateType.setCompoundDrawablesRelative(drawable1, null, null, null);
                mLocateType.setText("");
                break;
            case "LBS":
                mLocateNo.setVisibility(View.GONE);

                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_lbs"));
                Drawable drawable2 = getResources().getDrawable(R.drawable.signal_gray);
                drawable2.setBounds(0, 0, Functions.dip2px(DeviceTrackActivity2.this, 20), Functions.dip2px(DeviceTrackActivity2.this, 20));
                mLocateType.setCompoundDrawablesRelative(drawable2, null, null, null);
                mLocateType.setText("");
                break;
            case "WIFI":
                mLocateNo.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
                Drawable drawable3 = getResources().getDrawable(R.drawable.wifi_gray);
                drawable3.setBounds(0, 0, Functions.dip2px(DeviceTrackActivity2.this, 20), Functions.dip2px(DeviceTrackActivity2.this, 20));
                mLocateType.setCompoundDrawablesRelative(drawable3, null, null, null);
                mLocateType.setText("");
                break;
            case "BEACON":
                mLocateNo.setVisibility(View.GONE);

                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
                mLocateType.setBackgroundResource(R.drawable.bluetooth_gray);
                mLocateType.setText("");
                break;
            case "":
                mLocateNo.setVisibility(View.GONE);
                break;
        }

        // ACC "1" (any case) shows on; every other value shows off.
        String acctext = deviceDetail.acc.equalsIgnoreCase("1") ? mLanguageUtil.getString("main_device_detail_acc_on") : mLanguageUtil.getString("main_device_detail_acc_off");
        setTextOrEmpty(mAccStatus, acctext);

        //显示速度
        String speed = deviceDetail.getSpeed();
        // Overwrites any label set earlier by toRefreshViewSpeedAndTime with the device's own
        // speed text.
        setTextOrEmpty(mSpeed, speed);

        //显示定位时间
        setTextOrEmpty(mLocateTime, deviceDetail.time);

        //显示通信时间
        setTextOrEmpty(mCommunicateTime, deviceDetail.lastTime);

        // Without coordinates, the no-address text is shown. Otherwise an empty locDesc triggers
        // reverse geocoding only while the panel is open, and the result arrives in onGetAddress;
        // a non-empty locDesc is shown directly.
        if (deviceDetail.lat == null || deviceDetail.lat.isEmpty() || deviceDetail.lng.isEmpty()) {
            mAddr.setText(mLanguageUtil.getString("main_device_no_addr"));
            mAddr.setVisibility(View.VISIBLE);
        } else {
            if (deviceDetail.locDesc.isEmpty() && mBottomPanel.isPanelShowing()) {
                MapUtil.getAddress(this, Constant.API_HOST,
                        SharedPre.getInstance(this).getMapoption(),
                        deviceDetail.getMyLatLng(),
                        new SPUtil(this).getString("FLAG", ""),
                        SharedPre.getInstance(this).getParseaddressoption(),
                        SharedPre.getInstance(this).getGoogleKey(),
                        this);
                mHandler.sendEmptyMessageDelayed(10000, 100);
            } else {
                mAddr.setText(deviceDetail.locDesc);
            }

            //控制底部View隐藏进入还是显示进入
            if (mIsFirstComming || !mBottomPanel.isPanelTitleShowing()) {
                controlChangeButton();
                mBottomPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        mBottomPanel.showPanelTitle();
                        mBgView.setPadding(0, 0, 0, (int) mBottomPanel.getTitleHeight());
                    }
                });
                mIsFirstComming = false;
            }
        }
    }

    public void setTextOrEmpty(TextView view, String text) {
        // A null text becomes "", so a missing field clears the view instead of leaving the
        // previous device's value.
        view.setText(text == null ? "" : text);
    }

    /**
     * Positions from the polled windows, as drawn by drawDeviceTrack2. The last entry gives
     * showPanorama its position.
     */
    List<DeviceLocation> mTracksx = new ArrayList<>();
    /**
     * Copy of the first fix, prepended once to the first polled window and then set to null.
     */
    private DeviceLocation mStartTrackx;

    /**
     * Share description from the GetDeviceinfoDes reply.
     */
    private String des="";

    /**
     * Runs on the main thread under the EventBus onEventMainThread naming convention. It
     * dispatches on event.flag and then on event.caller, compared with strings naming
     * getLastLocation, getTracksx and getTracks, so one GetLocation reply type serves all three
     * requests. Location replies for another IMEI are ignored.
     */
    @SuppressWarnings("unchecked")
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetLocation"))) {
            PackageModel tCarDetailPackageModel = event.getData();

            if (event.getCode() == 0) {
                if (!tCarDetailPackageModel.isNullRecord) {
                    // Any location reply with data enables the panorama, shows the panel and
                    // checks its fence alarms before the caller is examined.
                    mMapControlView.getPanoramaControl().setEnabled(true);
                    mBottomPanel.setVisibility(View.VISIBLE);
                    //判断此段时间里是否有报警围栏事件发生，
                    isHasFence(((DeviceLocation) tCarDetailPackageModel.getData()).fenceAlarmVOList);

                    //开始显示吧
                    if (event.caller.equals("DeviceTrackActivity2.getLastLocation") && ((DeviceLocation) tCarDetailPackageModel.getData()).imei.equals(mImei)) {
                        // First fix: stored as mDeviceDetail, copied into mStartTrack and
                        // mStartTrackx (empty direction and speed read as 0), and handed to
                        // initOverlay, whose setInitMaker also starts polling.
                        mDeviceDetail = (DeviceLocation) tCarDetailPackageModel.getData();
                        if (mIsChangeCar) {
                            mIsChangeCar = false;
                            // After a device change, the fences are reloaded once for the new
                            // IMEI.
                            getGeoSetInfo();
                        }
                        MyLatLng clickLatlng = CommUtil.getMapFactoryInstance().buildMyLatLng(mDeviceDetail.latitudeAsDouble(), mDeviceDetail.longitudeAsDouble());
                        MyLatLng carLatlng = clickLatlng.gpsConversion(clickLatlng);
                        /**
                         * 记录车辆位置，用于定位按钮
                         */
                        mLocatLatlng = carLatlng;
                        mStartTrack = new Track();
                        mStartTrack.lat = (mDeviceDetail.latitudeAsDouble());
                        mStartTrack.lng = (mDeviceDetail.longitudeAsDouble());
                        mStartTrack.direction = (Integer.parseInt(mDeviceDetail.direction.equals("") ? "0" : mDeviceDetail.direction));
                        mStartTrack.gpsSpeed = (Double.parseDouble(mDeviceDetail.gpsSpeed.equals("") ? "0" : mDeviceDetail.gpsSpeed));
                        mStartTrack.gpsSpeedTransferOfUnit = (mDeviceDetail.gpsSpeedTransferOfUnit);
                        mStartTrack.gpsTime = (mDeviceDetail.time);

                        // Refreshed on every first fix; getTracks reads it only while isFirst is
                        // still true.
                        currentTime=Functions.formatLongToStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

                        mStartTrackx = new DeviceLocation();
                        mStartTrackx.lat = String.valueOf(mDeviceDetail.latitudeAsDouble());
                        mStartTrackx.lng = String.valueOf(mDeviceDetail.longitudeAsDouble());
                        mStartTrackx.direction = (mDeviceDetail.direction.equals("") ? "0" : mDeviceDetail.direction);
                        mStartTrack.gpsSpeed = (Double.parseDouble(mDeviceDetail.gpsSpeed.equals("") ? "0" : mDeviceDetail.gpsSpeed));
                        mStartTrack.gpsTime = (mDeviceDetail.time);

                        initOverlay(carLatlng, mDeviceDetail.direction, mDeviceDetail.status, mDeviceDetail.idling);        //在这里绘制初始化的车辆,在最前和最后各一个
                    } else if (event.caller.equals("DeviceTrackActivity2.getTracksx") && ((DeviceLocation) tCarDetailPackageModel.getData()).imei.equals(mImei)) {
                        // Catch-up reply: the view is refreshed, then the gpsPoint list is drawn
                        // as one batch. An empty or missing list retries a poll in 3 s.
                        refreshView((DeviceLocation) tCarDetailPackageModel.getData());

                        if (((DeviceLocation) tCarDetailPackageModel.getData()).gpsPoint != null && ((DeviceLocation) tCarDetailPackageModel.getData()).gpsPoint.size()>0) {
                            List<Track> mTracks = ((DeviceLocation) tCarDetailPackageModel.getData()).gpsPoint;
                            if (mTracks.size() > 0 && mTracksx.size() > 0){
                                // Keeps the last point of mTracksx at the newest position; this
                                // is skipped while mTracksx is still empty.
                                mTracksx.get(mTracksx.size() - 1).lat = String.valueOf(mTracks.get(mTracks.size() - 1).lat);
                                mTracksx.get(mTracksx.size() - 1).lng = String.valueOf(mTracks.get(mTracks.size() - 1).lng);
                            }


                            // mStartTrack is prepended at most once, and only while mStartTrackx
                            // has not yet been consumed.
                            if (mTracks.size() > 0 && (mStartTrack != null)&&(null != mStartTrackx)) {
                                mTracks.add(0, mStartTrack);
                                mStartTrack = null;
                            }

                            /**
                             * 这里开始绘制轨迹，如果轨迹是空的，直接开始获取下一段轨迹
                             */
                            drawDeviceTrack(mTracks);
                            // After drawing, both window ends move to now.
                            mStartTime = Functions.formatLongToStr(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                            mEndTime = mStartTime;

                        } else {
                            //如果是空就在3s后重新发出
                            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 3000);
                        }

                    } else if (event.caller.equals("DeviceTrackActivity2.getTracks") && ((DeviceLocation) tCarDetailPackageModel.getData()).imei.equals(mImei)) {
                        //分段获取的轨迹数据
                        refreshView((DeviceLocation) tCarDetailPackageModel.getData());
                        // Polling reply: the single returned location forms the batch. The
                        // first-fix copy is prepended only when both its lat and lng strings
                        // differ from the new location's, and it is dropped either way.
                        List<DeviceLocation> mTracks = new ArrayList<>();
                        DeviceLocation devicelocation = (DeviceLocation) tCarDetailPackageModel.getData();

                        if (devicelocation!=null){
                            mTracks.add(devicelocation);
                            if (mTracks.size()>0 && (null != mStartTrackx)) {
                                if (!(mTracks.get(0).lat.equals(mStartTrackx.lat)) && !(mTracks.get(0).lng.equals(mStartTrackx.lng))) {
                                    mTracks.add(0, mStartTrackx);
                                }
                                mStartTrackx = null;
                            } else {
                                //3s后重新发出
                                sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 3000);
                            }
                            // When mStartTrackx was already null, a retry was posted above.
                            // moverCar2 removes it and posts its own; an early duplicate return in
                            // drawDeviceTrack2 posts another, and the handler collapses the two.
                            drawDeviceTrack2(mTracks);
                        }else{
                            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 3000);
                        }
                    }
                } else {
                    //没有数据
                    if (event.caller.equals("DeviceTrackActivity2.getLastLocation")) {
                        // No record for the first fix: the panels are hidden, the track is cleared
                        // and a toast is shown. For the track requests, polling retries in 10 s.
                        mBottomPanel.setVisibility(View.GONE);
                        mBottom.setVisibility(View.GONE);
                        cancelTrack();
                        showToast(mLanguageUtil.getString("common_not_result"));
                    } else {
                        //没有轨迹了在10s后请求新车轨迹
                        sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);
                    }
                }
            } else {
                //获取失败
                if (event.caller.equals("DeviceTrackActivity2.getLastLocation")) {
                    // A non-zero code is treated the same way, but the toast shows the code's
                    // message.
                    mBottom.setVisibility(View.GONE);
                    mBottomPanel.setVisibility(View.GONE);
                    cancelTrack();
                    showToast(RetCode.getCodeMsg(this, event.getCode()));
                } else {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);
                }
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetLocation"))) {
            // Transport failure: the first fix retries in 10 s through GET_DEVICE_LOCATION, while
            // the track requests fall back to a catch-up request in 10 s.
            handlerFailureFlag(event);
            //获取失败
            if (event.caller.equals("DeviceTrackActivity2.getLastLocation")) {
                mBottomPanel.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
                cancelTrack();
                sendMessageDelayed(mHandler, GET_DEVICE_LOCATION, 10000);
            } else {
                //10s后重新请求轨迹
                sendMessageDelayed(mHandler, GET_DEVICE_TRACKSX, 10000);
            }
        }

        if (event.flag.equals(C.message.getSuccessFlag("GetCarDetail"))) {
            // Reply to getDeviceDetail from the picker path: the flags are copied, then the first
            // fix is requested. A failure only hides the panels.
            if (event.caller.equals("DeviceTrackActivity2.getDeviceDetail")) {
                PackageModel tCarDetailPackageModel = event.getData();
                if (event.getCode() == 0) {
                    if (!tCarDetailPackageModel.isNullRecord) {
                        DeviceDetail detail = (DeviceDetail) tCarDetailPackageModel.getData();
                        mActivationFlag = detail.activationFlag;
                        mExpireFlag = detail.expireFlag;
                        getLastLocation();
                    }
                }
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetCarDetail"))) {
            if (event.caller.equals("DeviceTrackActivity2.getDeviceDetail")) {
                handlerFailureFlag(event);
                mBottomPanel.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
            }
        }

        /**
         * 获取车辆描述
         */
        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel mPackageModel = event.getData();
            if (event.getCode() == 0) {
                // An empty description returns from the whole handler without updating the share
                // view.
                des = (String) mPackageModel.getData();
                if(des== null || des.isEmpty()){
                    return;
                }
                // The share view receives the description together with the name and IMEI choices
                // stored by onConfirmShare.
                mShareHelper.contorlShareStyle(des, shareIsName, shareIsImei);
            } else {
                showToast(RetCode.getCodeMsg(this, mPackageModel.code));
            }

        } else if (event.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }

         if (event.flag.equals(C.message.getSuccessFlag("GetGeoSetInfo"))) {
            PackageModel mPackageModel = event.getData();
            if (mPackageModel.code == 0) {
                if (!mPackageModel.isNullRecord) {
                    if (mPackageModel.getData()==null)return;
                    // Only a non-empty list replaces fenceList and is drawn; an empty list leaves
                    // the previous fences in place.
                    if (((List<GEOBean>)mPackageModel.getData()).size()>0){
                        fenceList = (List<GEOBean>) mPackageModel.getData();
                        drawFence();

                    }
                }
            }
        }
    }

    /**
     * Fence blink animation, cancelled in onDestroy. interpolatorNum counts update frames across
     * all runs and is never reset.
     */
    private ValueAnimator animator;
    private int interpolatorNum;

    /**
     * 判断此段时间内是否有电子围栏报警事件发生，如果有，进行动画处理
     */
    private void isHasFence(List<DeviceLocation.FenceAlarmVOList> fenceAlarmVOLists){
        // Finds the overlay of the first alarm whose geoId matches a drawn fence (ignoring case);
        // later alarms are ignored. Without a match, nothing is animated.
        if (fenceAlarmVOLists == null || fenceAlarmVOLists.size() == 0) return;
        MyCircleOverlay mOverlay = null;
        for (int i = 0; i < fenceAlarmVOLists.size(); i++) {
            boolean b = false;
            for (int p = 0; p < circleOverlays.size(); p++) {
                if (circleOverlays.get(p).fenceId.equalsIgnoreCase(fenceAlarmVOLists.get(i).geoId)){
                    mOverlay = circleOverlays.get(p);
                    b = true;
                    break;
                }
            }
            if (b){
                break;
            }
        }
        if (mOverlay == null)return;

        final MyCircleOverlay o = mOverlay;
        // For 3000 ms, every third animation frame toggles the circle's visibility, and the end
        // listener leaves it visible. For mCircle the visibility is tracked in its Boolean tag,
        // which the toggle reads; for mBCircle it is read from isVisible.
        animator = ValueAnimator.ofFloat(3f, 0f).setDuration(3000);
        animator.addUpdateListener(animation -> {
            if (++interpolatorNum % 3 == 0) {
                if (isMapoption == 1) {
                    boolean visible = (boolean) o.mCircle.getTag();
                    o.mCircle.setVisible(!visible);
                    o.mCircle.setTag(!visible);
                } else {
                    boolean visible = o.mBCircle.isVisible();
                    o.mBCircle.setVisible(!visible);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isMapoption == 1) {
                    o.mCircle.setVisible(true);
                } else {
                    o.mBCircle.setVisible(true);
                }
            }
        });
        animator.start();
    }

    /**
     * 设置位置围栏
     */
    private void drawFence(){
        if (fenceList == null || fenceList.size() == 0) return;
        for (int i = 0; i < fenceList.size(); i++) {
            GEOBean geoBean = fenceList.get(i);
            // The radius is at least 200: 150 becomes 200, and 350 stays 350. The centre is the
            // fence's first point.
            int radius = Math.max((int) geoBean.radius, 200);
            MyLatLng myLatLng = CommUtil.getMapFactoryInstance().buildMyLatLng(geoBean.points.get(0).lat,
                    geoBean.points.get(0).lng);

            // The fill colour is the stroke colour with alpha 0x70; the stroke is opaque.
            MyCircleOverlay circleOverlay = mMap.drawCircle2(myLatLng, radius, 0x70e4000d, 0xffe4000d);
            circleOverlay.fenceId = geoBean.fenceId;
            boolean b = false;
            // A fence is shown only when its first configuration's status text contains "in" or
            // "out". Hidden fences are still added to circleOverlays so that alarms can find and
            // blink them.
            if (geoBean.configureList != null && geoBean.configureList.size() > 0 && geoBean.configureList.get(0) != null) {
                //配置了进/出报警的围栏才显示
                String status = geoBean.configureList.get(0).status;
                if (status.contains("in") || status.contains("out")){
                    b = true;
                }
            }
            circleOverlay.isShow = b;
            if (isMapoption == 1) circleOverlay.mCircle.setTag(b);
            setCircleVisible(circleOverlay, b);
            circleOverlays.add(circleOverlay);
        }
    }
    private void setCircleVisible(MyCircleOverlay o, boolean visible) {
        // Keeps the mCircle tag in step with its visibility, because the blink animation reads
        // visibility from the tag.
        if (isMapoption == 1) {
            o.mCircle.setVisible(visible);
            o.mCircle.setTag(visible);
        } else {
            o.mBCircle.setVisible(visible);
        }

    }
    /**
     * 初始化车辆的位置,将头尾的车辆马克放到车辆的位置上
     *
     * @param carLatlng 实体
     * @param direction 方向 默认为0
     * @param status    在线状态
     * @param idling    是否是怠速中
     */
    public void initOverlay(MyLatLng carLatlng, String direction, String status, String idling) {
        String state = "";
        // Marker state: "0" is offline; "1" is idling or static depending on idling; every other
        // status is online.
        if (status.equalsIgnoreCase("0")) {
            state = "offline";
        } else if (status.equalsIgnoreCase("1")) {
            //根据是否为怠速状态分为怠速和静止
            if (!TextUtils.isEmpty(idling) && idling.equals("1")) {
                state = "idling";
            } else {
                state = "static";
            }
        } else {
            state = "online";
        }
        // Icon URL built as ICON_HOST + "new_" + icon (or "other") + "_" + state + size suffix.
        // Example: icon "car", idling, screen width 1080 gives new_car_idling_3.png; a width of
        // 720 gives the _2.png suffix.
        StringBuffer sb = new StringBuffer(Constant.ICON_HOST).append("new_");
        sb.append(mDeviceDetail.icon.isEmpty() ? "other" : mDeviceDetail.icon).append("_").append(state);
        if (GlobalData.mScreenWidth > 720) {
            sb.append("_3.png");
        } else {
            sb.append("_2.png");
        }
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The marker is placed at once using the inflated view. When the image arrives, it is set
        // into that view and the view is rebuilt as the vehicle marker's icon.
        View markerView = mLayoutInflater.inflate(R.layout.view_track_marker, null);
        ImageView markerImg = (ImageView) markerView.findViewById(R.id.view_track_img);//这里是展示在地图上的view
        //设置车标
        setInitMaker(carLatlng, direction, markerView);
        //开始加载图片
        getImageLoaderHelper().loadImage(sb.toString(), markerImg, new ImageLoadingListener() {


            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Ignores results that arrive after destroy, failed decodes, and results arriving
                // after cancelTrack has dropped the marker.
                if (DeviceTrackActivity2.this.isDestrpy || loadedImage == null || mMarkerEnd == null) return;
                markerImg.setImageBitmap(loadedImage);
                mCarDescriptor = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(markerView);
                mMarkerEnd.setIcon(mCarDescriptor);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * 重新绘制车辆标记
     *
     * @param carLatlng 实体
     * @param direction 方向 默认为0
     * @param view      可能为其他自定义显示在地图上的车标
     */
    private void setInitMaker(MyLatLng carLatlng, String direction, View view) {
        // Reuses existing markers or adds new ones, tagged 0 (start) and 2 (vehicle) in their
        // extra bundles. The start marker is anchored at its bottom centre; the vehicle marker is
        // centred and rotated by direction in degrees, with empty meaning 0.
        mCarDescriptor = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(view);
        if (mMarkerStart != null) {
            mMarkerStart.setIcon(mStart);
            mMarkerStart.setPosition(carLatlng);
        } else {
            MyMarkerOptions markerOptions = CommUtil.getMapFactoryInstance().buildMyMarkerOptions().position(carLatlng).icon(mStart);
            mMarkerStart = mMap.addMarker(markerOptions);
            Bundle bundle = new Bundle();
            bundle.putInt("marker", 0);
            mMarkerStart.setExtraInfo(bundle);
        }
        if (mMarkerEnd == null) {
            MyMarkerOptions markerOptions = CommUtil.getMapFactoryInstance().buildMyMarkerOptions().position(carLatlng).icon(mCarDescriptor);
            mMarkerEnd = mMap.addMarker(markerOptions);
            Bundle bundle = new Bundle();
            bundle.putInt("marker", 2);
            mMarkerEnd.setExtraInfo(bundle);

        } else {
            mMarkerEnd.setPosition(carLatlng);
        }
        mMarkerStart.setAnchor(0.5f, 1.0f); //startmark设置锚点在底部
        mMarkerEnd.setRotation(direction.equals("") ? 0 : Integer.parseInt(direction));
        mMarkerEnd.setAnchor(0.5f, 0.5f);

        // Zooms to two levels below the maximum at the vehicle, then refreshes the panel from
        // mDeviceDetail and starts polling at once. Callers must therefore have stored the new fix
        // in mDeviceDetail first.
        MyCameraUpdate update = CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLngZoom(carLatlng, mMap.getMaxZoomLevel() - 2);
        mMap.moveCamera(update);
        refreshView(mDeviceDetail);
        mMapControlView.getPanoramaControl().setEnabled(true);
        mBottom.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessage(GET_DEVICE_TRACKS);
    }

    private void cancelTrack(){
        // Removes every map overlay, fence circles included, and stops polling and the current
        // movecar message. Markers and polylines are nulled so the next draw adds new ones.
        // mStartTime is emptied. The stored panorama flag becomes true after a panorama error and
        // otherwise the current state; the panorama is then hidden and disabled.
        if (null != mMap && !mMap.isNull()) {
            mMap.clear();
        }

        mHandler.removeMessages(GET_DEVICE_TRACKS);
        if (movecarHandler != null) movecarHandler.removeMessages(0);
        mMarkerStart = null;
        mMarkerEnd = null;
        mMyPolylineTrack = null;
        mSegmentLineTrack = null;
        mPoints.clear();
        mTempPoints.clear();
        mTracks.clear();
        mTracksx.clear();
        mStartTime = "";
        if (isErroPanoramaOpen) {
            SharedPre.mSharedPre.setShowpanorama(true);
        } else {
            SharedPre.mSharedPre.setShowpanorama(mIsShowPanoramaing);
        }
        showPanorama(false);
        mMapControlView.getPanoramaControl().setEnabled(false);

    }

    /**
     * 绘制轨迹
     *
     * @param tracks
     */
    private void drawDeviceTrack(List<Track> tracks) {
        //开始轨迹就直接绘制
        if (tracks != null && tracks.size() > 0) {
            //如果是最后同一个就不添加进来
            if (mTracks.size()>0 && ((mTracks.get(mTracks.size() - 1).lat == tracks.get(tracks.size() - 1).lat) && mTracks.get(mTracks.size() - 1).lng == tracks.get(tracks.size() - 1).lng)) {
                // Coordinates are compared as doubles. A batch ending where the previous one ended
                // is not drawn, and polling retries in 3 s.
                sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 3000);
                return;
            }
            //绘制车辆
            if (tracks.size() < 2 && mTracks.size()>0) {
                //最后一个就同步上最后一个的数据
                Track track = mTracks.get(mTracks.size() - 1);
                // A single new point is joined to the previous batch's last point so the segment
                // connects; mTracks becomes the passed list with that point inserted at its front.
                // Example: previous [A, B] and new [C] give [B, C].
                mTracks = tracks;
                mTracks.add(0, track);
            } else {
                mTracks = tracks;
            }
            // Converted points are appended to mPoints; with [B, C], point B is added again. The
            // polyline is redrawn from the whole list.
            for (int j = 0; j < mTracks.size(); j++) {
                Track track = mTracks.get(j);
                MyLatLng myLatlng = CommUtil.getMapFactoryInstance().buildMyLatLng(track.lat, track.lng);
                mPoints.add(myLatlng.gpsConversion(myLatlng));
            }
            //轨迹动画时长
            int laststarttime =  10000;
            LogUtil.e("lun", "=========轨迹跑完所需时间=========: " + laststarttime);

            List<Track> tracks1 = new ArrayList<>();
            tracks1.addAll(mTracks);
            // moverCar gets the interpolated points and a copy of the batch, whose last entry
            // positions the vehicle.
            List<MyLatLng> lstLattLng = addPoints(mTracks);//在两个点之间添加点
            moverCar(lstLattLng, tracks1, laststarttime);   //移动运动轨迹
            // Reapplies the panorama state at the newest point.
            showPanorama(mIsShowPanoramaing);

        } else {
            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 3000);
        }
    }


    /**
     * Follows drawDeviceTrack's flow for DeviceLocation items from the polling windows, parsing
     * string coordinates with Double.parseDouble. It keeps its own list, mTracksx, but appends to
     * the shared mPoints, and hands moverCar2 an empty point list.
     */
    private void drawDeviceTrack2(List<DeviceLocation> tracks) {
        //开始轨迹就直接绘制
        if (tracks != null && tracks.size() > 0) {
            //如果是最后同一个就不添加进来
            if (mTracksx.size()>0){
                Log.e("test",mTracksx.get(mTracksx.size() - 1).lat+"**"+mTracksx.get(mTracksx.size() - 1).lng);
                if ((mTracksx.get(mTracksx.size() - 1).lat == tracks.get(tracks.size() - 1).lat) && mTracksx.get(mTracksx.size() - 1).lng == tracks.get(tracks.size() - 1).lng) {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 3000);
                    return;
                }
            }

            //绘制车辆
            if (tracks.size() < 2 && mTracksx.size()>0) {
                //最后一个就同步上最后一个的数据
                DeviceLocation location = mTracksx.get(mTracksx.size() - 1);
                // As in drawDeviceTrack, a single point is joined to the previous batch's last
                // location.
                mTracksx = tracks;
                mTracksx.add(0, location);
            } else {
                mTracksx = tracks;
            }
            // The loop bound uses mTracksx while reading tracks; both refer to the same list in
            // either branch above, so the indexes line up.
            for (int j = 0; j < mTracksx.size(); j++) {
                DeviceLocation track = tracks.get(j);
                MyLatLng myLatlng = CommUtil.getMapFactoryInstance().buildMyLatLng(Double.parseDouble(track.lat), Double.parseDouble(track.lng));
                mPoints.add(myLatlng.gpsConversion(myLatlng));
            }
            //轨迹动画时长
            int laststarttime =  10000;
            LogUtil.e("lun", "=========轨迹跑完所需时间=========: " + laststarttime);

            List<MyLatLng> lstLattLng = new ArrayList<>();
            List<DeviceLocation> tracks1 = new ArrayList<>();
            tracks1.addAll(mTracksx);
            moverCar2(lstLattLng, tracks1, laststarttime);   //移动运动轨迹
            showPanorama(mIsShowPanoramaing);

        } else {
            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 3000);
        }
    }



    /**
     * 移动车辆
     *
     * @param lstLattLng  轨迹数组点
     * @param tracks      定位返回点数组（未增加中间过度点）
     * @param carRunTime 轨迹动画耗时
     */
    private void moverCar(List<MyLatLng> lstLattLng, List<Track> tracks, int carRunTime) {
        // Drops the segment line and any pending poll, builds a fresh handler and sends it one
        // message, so drawing happens on the next main-loop turn. The handler draws the line only
        // once mPoints has two points, schedules the next poll in 3 s and moves the vehicle to the
        // batch's last point.
        mSegmentLineTrack = null;
        mHandler.removeMessages(GET_DEVICE_TRACKS);
        // 此方法设置点的序列，完成添加一段轨迹线条后，不需要擦除，line延长即可
        movecarHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                Log.e("test",(msg.arg1)+"***"+lstLattLng.size());
                if (mSegmentLineTrack != null) mSegmentLineTrack.remove();//擦除
                mTempPoints.clear();
                if (mPoints.size() > 1) {
                    if (mMyPolylineTrack == null) {
                        MyPolylineOptions optionl = CommUtil.getMapFactoryInstance().buildMyPolylineOptions()
                                .width(8)
                                .color(mTrackColor)
                                .addAll(mPoints);
                        mMyPolylineTrack = mMap.addPolyline(optionl);
                    } else {
                        mMyPolylineTrack.setPoints(mPoints);
                    }
                }
                //本段轨迹跑完后发继续下一段的轨迹
                instance.sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 3000);
                //将车辆更新到最后一个点
                updateTrack(tracks.get(tracks.size() - 1).speedType,
                        factory.buildMyLatLng(tracks.get(tracks.size() - 1).lat, tracks.get(tracks.size() - 1).lng),
                        tracks.get(tracks.size() - 1).direction,
                        tracks.get(tracks.size() - 1).gpsTime,
                        tracks.get(tracks.size() - 1).gpsSpeedTransferOfUnit);
            }
        };
        Message message = new Message();
        message.what = 0;
        message.arg1 = 0;
        movecarHandler.sendMessage(message);
    }

    /**
     * Same as moverCar, but the last DeviceLocation is parsed: an empty direction becomes 0, and a
     * missing speed unit becomes "-1", which toRefreshViewSpeedAndTime shows as zero when
     * speedType is "0".
     */
    private void moverCar2(List<MyLatLng> lstLattLng, List<DeviceLocation> tracks, int carRunTime) {
        mSegmentLineTrack = null;
        mHandler.removeMessages(GET_DEVICE_TRACKS);
        // 此方法设置点的序列，完成添加一段轨迹线条后，不需要擦除，line延长即可
        movecarHandler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                Log.e("test",(msg.arg1)+"***"+lstLattLng.size());
                if (mSegmentLineTrack != null) mSegmentLineTrack.remove();//擦除
                mTempPoints.clear();
                if (mPoints.size() > 1) {
                    if (mMyPolylineTrack == null) {
                        MyPolylineOptions optionl = CommUtil.getMapFactoryInstance().buildMyPolylineOptions()
                                .width(8)
                                .color(mTrackColor)
                                .addAll(mPoints);
                        mMyPolylineTrack = mMap.addPolyline(optionl);
                    } else {
                        mMyPolylineTrack.setPoints(mPoints);
                    }
                }
                //本段轨迹跑完后发继续下一段的轨迹
                instance.sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 3000);
                //将车辆更新到最后一个点
                updateTrack(tracks.get(tracks.size() - 1).speedType,
                        CommUtil.getMapFactoryInstance().buildMyLatLng(Double.parseDouble(tracks.get(tracks.size() - 1).lat), Double.parseDouble(tracks.get(tracks.size() - 1).lng)),
                        Integer.parseInt(TextUtils.isEmpty(tracks.get(tracks.size() - 1).direction) ? "0" : tracks.get(tracks.size() - 1).direction),
                        tracks.get(tracks.size() - 1).time,
                        tracks.get(tracks.size() - 1).gpsSpeedTransferOfUnit != null && !tracks.get(tracks.size() - 1).gpsSpeedTransferOfUnit.equals("")?tracks.get(tracks.size()-1).gpsSpeedTransferOfUnit:"-1");
            }
        };
        Message message = new Message();
        message.what = 0;
        message.arg1 = 0;
        movecarHandler.sendMessage(message);
    }

    /**
     * 画完一个点之后更新车辆的位置，以及车辆的速度
     *
     * @param speedType  速度类型
     * @param latLng     车辆位置
     */
    public void updateTrack(String speedType, MyLatLng latLng, int direction, String time, String gpsSpeedTransferOfUnit) {
        // The incoming point is converted once here; a start marker is created if cancelTrack or a
        // new device left none.
        MyLatLng carLatlng = latLng.gpsConversion(latLng);

        if (mMarkerStart == null) {
            MyMarkerOptions markerOptions = factory.buildMyMarkerOptions().position(carLatlng).icon(mStart);
            mMarkerStart = mMap.addMarker(markerOptions);
            mMarkerStart.setAnchor(0.5f, 1.0f); //startmark设置锚点在底部
        }

        // Collects converted positions; moverCar and moverCar2 clear it before each call.
        mTempPoints.add(carLatlng);
        /*刷新底部速度*/
        toRefreshViewSpeedAndTime(speedType, gpsSpeedTransferOfUnit, time);
        // The vehicle marker is moved only once mCarDescriptor exists.
        if (mCarDescriptor != null) {
            // 此方法每次都要添加点
            if (mMarkerEnd == null) {
                MyMarkerOptions markerOptions = factory.buildMyMarkerOptions().position(carLatlng).icon(mCarDescriptor);
                mMarkerEnd = mMap.addMarker(markerOptions);
                Bundle bundle = new Bundle();
                bundle.putInt("marker",2);
                if(mMarkerEnd == null)return;
                mMarkerEnd.setExtraInfo(bundle);
            } else {
                mMarkerEnd.setPosition(carLatlng);
            }
            mMarkerEnd.setRotation(direction);
            mMarkerEnd.setAnchor(0.5f, 0.5f);
            // Recentres only when the projection's mBProjection is set and the vehicle has left
            // the view. On GMap, the 30th recentring resets the counter and calls onLowMemory.
            if (mMap.getProjection().mBProjection != null) {
                Point p = mMap.getProjection().toScreenLocation(carLatlng);
                //判断如果是出了屏幕就会在调用位置对其
                if (isOutScreen(p)) {
                    animateCameraPosition++;
                    mMap.animateCamera(factory.buildMyCameraUpdate().newLatLng(carLatlng));
                }
                if (mMap instanceof GMap && animateCameraPosition >= 30) {
                    animateCameraPosition = 0;
                    mMap.onLowMemory();
                }
            }
        }
    }

    private boolean isOutScreen(Point point) {
        View mapView = null;
        // Uses the view of the active map type. Points on the edge count as inside: with width
        // 1080, x = 1080 is inside and x = 1081 is outside.
        if (mMap instanceof GMap) {
            mapView = mMap.mMapView;
        } else {
            mapView = mMap.mBMapView;
        }
        return point.x < 0 || point.y < 0 || point.x > mapView.getWidth() || point.y > mapView.getHeight();
    }

    private List<MyLatLng> addPoints(List<Track> tracks) {
        List<MyLatLng> mapArr = new ArrayList<>();
        // For n tracks, each of the n − 1 consecutive pairs is converted and filled by
        // calcContinuityPoint with step DISTANCE and pair index i; the last point is appended with
        // index n − 1. A one-point list yields only that point. An empty list would fail at
        // get(−1), which drawDeviceTrack's size check prevents.
        for (int i = 0; i < tracks.size() - 1; ++i) {
            Track track = tracks.get(i);
            Track next = tracks.get(i + 1);
            MyLatLng clickLatlng = CommUtil.getMapFactoryInstance().buildMyLatLng(track.lat, track.lng);
            MyLatLng myLatLng1 = clickLatlng.gpsConversion(clickLatlng);

            clickLatlng = CommUtil.getMapFactoryInstance().buildMyLatLng(next.lat, next.lng);
            MyLatLng myLatLng2 = clickLatlng.gpsConversion(clickLatlng);
            mapArr.addAll(MoveSpeed.calcContinuityPoint(myLatLng1, myLatLng2, DISTANCE, i));
        }

        MyLatLng clickLatlng = tracks.get(tracks.size() - 1).myLatLng();
        MyLatLng myLatLng2 = clickLatlng.gpsConversion(clickLatlng);

        mapArr.add(myLatLng2.setTrackIndex(tracks.size() - 1));
        return mapArr;
    }

    private void controlChangeButton() {


        // Hides the previous arrow at the first index and the next arrow at the last; it never
        // makes them visible again. With one device, both arrows are hidden.
        if (mShowDevice == 0) {
            mBeforeDevice.setVisibility(View.INVISIBLE);
        }
        if (mShowDevice == mAllDevices.size() - 1) {
            mNextDevice.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onGetAddress(String result) {
        // An empty geocoding result shows the no-address text.
        String addrtext = result.isEmpty() ? mLanguageUtil.getString("main_device_null_addr") : result;
        setTextOrEmpty(mAddr, addrtext);
    }

    @Override
    public void onPause() {
        // Stops both polling codes and records the pause, so onResume requests the interval missed
        // while away.
        mHandler.removeMessages(GET_DEVICE_TRACKS);
        mHandler.removeMessages(GET_DEVICE_TRACKSX);
        isPause = true;
        mMap.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Requests a catch-up 500 ms after returning, but only after a real pause; the first
        // resume after onCreate sends nothing.
        if (isPause) {
            sendMessageDelayed(mHandler, GET_DEVICE_TRACKSX, 500);
        }
        isPause = false;
        mMap.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // isDestrpy is set before cancelTrack so a late icon callback does nothing; the map is
        // destroyed only after cancelTrack has cleared it, and the fence animator is cancelled
        // last.
        isDestrpy = true;
        cancelTrack();
        mMap.onDestroy();
        EventBus.getDefault().unregister(this);
        if (animator!=null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadPanoramaBegin() {
        // All three panorama callbacks are forwarded to mPanoramaHandler, created on the main
        // looper when the activity is constructed. PANORAMA_BEGIN is posted but not handled.
        mPanoramaHandler.sendEmptyMessage(PANORAMA_BEGIN);
    }

    @Override
    public void onLoadPanoramaEnd(String s) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_END);
    }

    @Override
    public void onLoadPanoramaError(String s) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_ERRO);
    }

    Handler mPanoramaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PANORAMA_END:
                    // A successful load clears the error flag, so cancelTrack stores the real
                    // panorama state again.
                    isErroPanoramaOpen = false;
                    break;
                case PANORAMA_ERRO:/*通知对于全景的处理*/
                    // On error, the toggle is unchecked, the flag is recorded for cancelTrack, the
                    // progress dialog is closed and the view is hidden; the toast is skipped while
                    // paused.
                    mMapControlView.getPanoramaControl().setChecked(false);
                    isErroPanoramaOpen = true;
                    closeProgressDialog();
                    mIsShowPanoramaing = false;
                    mPanoramaView.setVisibility(View.GONE);
                    if (!isPause) {
                        showToast(mLanguageUtil.getString("no_fullview"));
                    }
                    break;
            }
        }
    };

    @Override
    public void onSilideBottomPanel(boolean isVisisable) {

        // The first child of mTitleView is checked for the placeholder tag.
        Object object = mTitleView.getChildAt(0).getTag();
        if (isVisisable) {
            if (object != null && object.equals(TAG_EMPT)) {
                mTitleView.removeView(mEmptView);
            }
            // Device switching is enabled only with more than one device; controlChangeButton then
            // hides the arrow at either end of the list.
            if (mAllDevices.size()>1){
            mBeforeFl.setEnabled(true);
            mNextFl.setEnabled(true);
            controlChangeButton();
            }else {
                mBeforeDevice.setVisibility(View.INVISIBLE);
                mNextDevice.setVisibility(View.INVISIBLE);
                mBeforeFl.setEnabled(false);
                mNextFl.setEnabled(false);
            }
            mTvDetail.setBackgroundResource(R.drawable.up_small);

            if (mAddr.getText().toString().isEmpty()) {
                mAddr.setText( mLanguageUtil.getString("main_device_addr_get_ing"));
            }
        } else {
            mBeforeDevice.setVisibility(View.INVISIBLE);
            mNextDevice.setVisibility(View.INVISIBLE);
            mBeforeFl.setEnabled(false);
            mNextFl.setEnabled(false);
            mTvDetail.setBackgroundResource(R.drawable.down_small);


            // The placeholder is created once and reused on later hides.
            if (mEmptView == null) {
                mEmptView = new View(this);
                mEmptView.setTag(TAG_EMPT);
            }
            if (object == null || !object.equals(TAG_EMPT)) {
                if(Constant.MAP_TYPE.equalsIgnoreCase("baidu")){
                }
            }
        }
    }

    @Override
    public void onSlidBottomPanelTitleShow(int height) {
        //全景视图显示时不调整布局
        if (mPanoramaView.getVisibility() == View.VISIBLE) return;
        // Example: measured height 900, children 400 and title height 150 give 750 ≥ 400, so the
        // bottom padding is 160. With a title height of 600, 300 < 400, so the bottom padding is
        // 900 − 400 = 500.
        int all = mMapControlView.getChildViewTotalHeight();
        int bottomPaddingHeight = mMapControlView.getMeasuredHeight();
        int bottomPadding = bottomPaddingHeight - all;
        if ((bottomPaddingHeight - height) < all) {
            mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, 6, mMapControlView.DEFAULTPADDING, bottomPadding);
        } else {
            mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, 6, mMapControlView.DEFAULTPADDING, height + 10);
        }

    }

    @Override
    public void onSlidBottomPanelTitleHide() {

    }

    @Override
    @OnClick({R.id.device_track_share_foot_arrow_down, R.id.device_track_share_foot_before_car, R.id.device_track_share_foot_before_next, R.id.device_track_share_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_track_share_foot_arrow_down:
                if (mBottomPanel.isPanelShowing()){
                    mBottomPanel.hidePanel();
                }else{
                    mBottomPanel.displayPanel();

                }
                break;
            case R.id.device_track_share_foot_before_car: //上一辆车
                // Previous device: only when an earlier index exists. The track is cleared,
                // mShowDevice is stepped, the device's identity and flags are copied, and its
                // first fix is requested. The arrows are updated and the panel closed either way.
                if (mShowDevice - 1 >= 0 && mShowDevice - 1 < mAllDevices.size()) {
                    mAddr.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                    mIsChangeCar = true;
                    cancelTrack();
                    Device device = mAllDevices.get(--mShowDevice);
                    mImei = device.imei;
                    mDeviceName = device.deviceName;
                    mActivationFlag = device.activationFlag;
                    mExpireFlag = device.expireFlag;
                    refreshPartOfBottom();
                    getLastLocation();
                }
                controlChangeButton();
                mBottomPanel.hidePanel();//关闭底部视图
                break;
            case R.id.device_track_share_foot_before_next: //下一辆车
                // Next device mirrors the previous-device case, bounded by the list size.
                if (mShowDevice + 1 >= 0 && mShowDevice + 1 < mAllDevices.size()) {
                    mAddr.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                    mIsChangeCar = true;
                    cancelTrack();
                    Device device = mAllDevices.get(++mShowDevice);
                    mImei = device.imei;
                    mDeviceName = device.deviceName;
                    mActivationFlag = device.activationFlag;
                    mExpireFlag = device.expireFlag;
                    refreshPartOfBottom();
                    getLastLocation();
                }
                controlChangeButton();
                mBottomPanel.hidePanel();//关闭底部视图
                break;
            case R.id.device_track_share_layout:
                // Sharing resets mValidhour to 1 hour before opening the share window.
                mValidhour = 1;
                mShareHelper.showShareWindow(null,mBottomPanel);
                break;
        }

    }

    private ShareHelper mShareHelper;
    private String shareUrl;
    /**
     * Share duration and the name and IMEI choices; onConfirmShare fills the choices and the
     * GetDeviceinfoDes reply passes them to the share view.
     */
    private int mValidhour = 1;
    private String shareIsName = "";
    private String shareIsImei = "";

    @Override
    public void onConfirmShare(boolean isCheckName, boolean isCheckImei) {

        // Unchecked options become empty strings.
        if (isCheckName){
            shareIsName = mDeviceName;
        }else {
            shareIsName = "";
        }
        if (isCheckImei){
            shareIsImei = mImei;
        }else {
            shareIsImei = "";
        }
        // The description request carries the IMEI and the helper's own mValidhour; the reply is
        // handled in onEventMainThread.
        mSProxy.Method("GetDeviceinfoDes", mImei, mShareHelper.mValidhour + "");
    }

    @Override
    public void onMessage(String message, int flag) {

    }

    @Override
    public void onCustomMarkerClick(String customId) {

    }

    @Override
    public void onMoveStart() {

    }

    @Override
    public void onMoveEnd() {

    }

    @Override
    public void onDescriptionLoadEnd(String des) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open share window and consumes the key; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(mShareHelper != null && mShareHelper.isShow()){
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
