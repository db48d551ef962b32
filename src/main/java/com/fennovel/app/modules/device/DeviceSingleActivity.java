/*
 * Shows one tracked device on a map with a slide-up detail panel and lets the user step through
 * the device list passed in by the screen that opened it. A one-second Timer counts down ten ticks
 * and then posts to mHandler, which requests GetLocation. The EventBus reply draws the marker and
 * calls showDeviceInfo, which requests GetCarDetail; that reply goes to setBottomText, which fills
 * the panel, rebuilds the function grid and redraws the marker. mCurrentDevice, mDeviceLocation
 * and mDeviceDetail hold the shared state these steps read and write, and mShowDevice indexes the
 * static mAllDevices list. The countdown runs only between onResume and onPause, and events that
 * arrive while paused are dropped.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.TagBleUtils;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.UnitUtils;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.HomeGridAdapter;
import com.fennovel.app.modules.device.alarm.AlertSettingListActivity;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.remote.RemotePhotograph;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.MarkerView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.map.AppUtil;
import com.fennovel.map.GMap;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCircleOverlay;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.inft.MyProjection;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The layout comes from the ContentView annotation, and the ViewInject fields below are filled
 * from it. onCreate uses these views right after super.onCreate, so the injection must have run by
 * then. The activity is itself the listener for the map, panel, grid, share, panorama,
 * loading-view and location callbacks it implements.
 */
@ContentView(R.layout.device_single_page)
public class DeviceSingleActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener, AdapterView.OnItemClickListener, OnGetAddressCallback, SlideBottomPanel.OnSilideBottomPanelListener, LoadingView.onNetworkRetryListener, OnLocationListener, SlideBottomPanel.OnSlideBottomPanelTitleListiner, CompoundButton.OnCheckedChangeListener, OnPanoramaReadyCallback, ShareHelper.ShareConfirmListener {
    /**
     * Request code for MoreOperationActivity. When that screen returns MOREOPERATION_RESULT_CODE,
     * onActivityResult also finishes this activity.
     */
    public static final int MOREOPERATION_REQUEST_CODE = 10;
    public static final int MOREOPERATION_RESULT_CODE = 11;
    @ViewInject(R.id.main_home_foot_acc_statusx)
    LinearLayout main_home_foot_acc_statusx;
    @ViewInject(R.id.main_home_foot_voltage_layout)
    private RelativeLayout main_home_foot_voltage_layout;
    @ViewInject(R.id.main_home_foot_voltage)
    private TextView main_home_foot_voltage;
    @ViewInject(R.id.main_home_foot_locate_type_layout)
    private LinearLayout main_home_foot_locate_type_layout;
    @ViewInject(R.id.main_home_foot_oil_layout)
    private RelativeLayout main_home_foot_oil_layout;
    @ViewInject(R.id.main_home_foot_oil)
    private TextView main_home_foot_oil;
    @ViewInject(R.id.main_home_foot_temperature)
    private LinearLayout main_home_foot_temperature;
    @ViewInject(R.id.main_home_foot_humidity)
    private LinearLayout main_home_foot_humidity;
    @ViewInject(R.id.temperature)
    private TextView temperature;
    @ViewInject(R.id.humidity)
    private TextView humidity;
    @ViewInject(R.id.foot_oil_line)
    View foot_oil_line;
    @ViewInject(R.id.voltage_line)
    View voltage_line;
    @ViewInject(R.id.locate_type_line)
    View locate_type_line;
    @ViewInject(R.id.battery_line)
    View battery_line;
    @ViewInject(R.id.acc_status_line)
    View acc_status_line;
    @ViewInject(R.id.foot_temperature_line)
    View foot_temperature_line;
    @ViewInject(R.id.foot_humidity_line)
    View foot_humidity_line;
    /**
     * Time in milliseconds of the last offline failure handled by getDeviceListInfo or
     * openPanorama. Both skip their work when fewer than 30000 ms have passed since this time, so
     * repeated refreshes while offline report at most once every 30 seconds.
     */
    private long errorGetCarListTime;
    /**
     * Layout params for the bottom frame. setBottomText recomputes the height from the grid row
     * count each time a detail reply arrives.
     */
    FrameLayout.LayoutParams sp_params;
    /**
     * Taken from the menu container in onCreate and resized in place by setBottomText, so the
     * container keeps its other layout settings.
     */
    ViewGroup.LayoutParams sp_params2;
    /**
     * 顶部信息
     */
    @ViewInject(R.id.horizontalScrollView)
    LinearLayout horizontalScrollView;
    /**
     * 设备名
     */
    @ViewInject(R.id.main_home_foot_title)
    TextView mDeviceNameTV;
    /**
     * 地址
     */
    @ViewInject(R.id.main_home_foot_addr)
    TextView mAddress;
    /**
     * 上一辆设备
     */
    @ViewInject(R.id.iv_main_home_foot_before_car)
    ImageView mBeforeDevice;
    /**
     * 上一辆设备外框
     */
    @ViewInject(R.id.main_home_foot_before_car)
    FrameLayout mFLbefor;
    /**
     * 下一辆设备
     */
    @ViewInject(R.id.iv_main_home_foot_before_next)
    ImageView mNextDevice;
    /**
     * 下一辆设备外框
     */
    @ViewInject(R.id.main_home_foot_before_next)
    FrameLayout mFLnext;
    /**
     * 显示/隐藏下拉菜单
     */
    @ViewInject(R.id.main_home_foot_arrow_down)
    CheckBox mFootArrowDownUp;
    /**
     *  查看地址（延迟）
     */
    @ViewInject(R.id.main_home_foot_see_addr)
    TextView mSearchAddr;
    /**
     * 底部菜单
     */
    @ViewInject(R.id.main_home_foot_controller)
    GridView mFunctions;
    /**
     * 设备状态
     */
    @ViewInject(R.id.main_home_foot_drive_status)
    TextView mDviceStatus;
    /**
     * 定位类型
     */
    @ViewInject(R.id.main_home_foot_locate_type)
    TextView mLocateType;
    /**
     * status 布局type
     */
    @ViewInject(R.id.locationType)
    TextView locationType;

    /**
     * GPS卫星数量
     */
    @ViewInject(R.id.main_home_foot_locate_num)
    TextView mGPSNumber;
    /**
     * 静止时间
     */
    @ViewInject(R.id.main_home_foot_stitic_time)
    TextView mStaticTime;
    /**
     * 最后定位时间
     */
    @ViewInject(R.id.main_home_foot_locate_time)
    TextView mLocateTime;
    /**
     * 最后通信时间
     */
    @ViewInject(R.id.main_home_foot_communicate_time)
    TextView mCommunicateTime;
    /**
     * ACC状态
     */
    @ViewInject(R.id.main_home_foot_acc_status)
    TextView mAccstatus;
    /**
     * 速度
     */
    @ViewInject(R.id.main_home_foot_device_speed)
    TextView mDeviceSpeed;

    @ViewInject(R.id.main_home_foot_device_speed_laout)
    RelativeLayout mDeviceSpeedLayout;

    @ViewInject(R.id.speed_tv)
    TextView speed_tv;

    @ViewInject(R.id.device_imei)
    TextView device_imei;

    @ViewInject(R.id.main_home_foot_device_camera_fault)
    private LinearLayout main_home_foot_device_camera_fault;
    @ViewInject(R.id.device_camera_fault)
    private TextView device_camera_fault;

    @ViewInject(R.id.camera_fault_line)
    View camera_fault_line;

    @ViewInject(R.id.status_layout)
    LinearLayout status_layout;

    @ViewInject(R.id.main_home_foot_device_door_fault)
    private LinearLayout main_home_foot_device_door_fault;
    @ViewInject(R.id.device_door_fault)
    private TextView device_door_fault;


    @ViewInject(R.id.main_home_foot_device_tf_fault)
    private LinearLayout main_home_foot_device_tf_fault;
    @ViewInject(R.id.device_tf_fault)
    private TextView device_tf_fault;

    @ViewInject(R.id.tf_fault_line)
    View tf_fault_line;
    @ViewInject(R.id.tf_door_line)
    View tf_door_line;

    @ViewInject(R.id.main_home_foot_locate_last_positioning)
    TextView main_home_foot_locate_last_positioning;
    @ViewInject(R.id.main_home_foot_locate_last_update)
    TextView main_home_foot_locate_last_update;

    @ViewInject(R.id.rl_map)
    LinearLayout rl_map;
    /**
     * 底部滑动面板
     */
    @ViewInject(R.id.main_home_slideView)
    SlideBottomPanel mBottomPanel;
    /**
     * 电池布局
     */
    @ViewInject(R.id.device_detail_battery_layout)
    LinearLayout mBatteryLayout;
    /**
     * 电池view
     */
    @ViewInject(R.id.device_detail_batteryView)
    BatteryView mBatteryView;
    /**
     * 电池百分比
     */
    @ViewInject(R.id.device_detail_batteryView_tv)
    TextView mBatteryText;

    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;

    @ViewInject(R.id.views_loading_layout_imgxx)
    private ImageView mLoadingImg;
    /**
     * Rotation loaded in onCreate and started on mLoadingImg while a detail request is pending. It
     * is cleared when the detail reply or an error arrives.
     */
    Animation vAnimationDrawable;
    @ViewInject(R.id.device_home_foot_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.main_home_bottom_framelayout)
    FrameLayout main_home_bottom_framelayout;
    @ViewInject(R.id.main_home_foot_menu)
    LinearLayout main_home_foot_menu;

    private MarkerView mMarkerView;
    /**
     * Grid cells built by initDatas; each is a map holding an icon resource and a localized label.
     * onItemClick reads the label back to decide which screen to open.
     */
    private List<HashMap<String, Object>> mDatas;

    /**
     * Device shown at the moment. It is replaced when the user steps through the list, and
     * refreshMaker and setBottomText update it in place with position, icon, status, mcType and
     * obdFlag values.
     */
    private Device mCurrentDevice;

    /**
     * At first the device passed in the intent. After each step through the list it holds the
     * device shown just before, which showDeviceInfo compares with mCurrentDevice to blank stale
     * fields.
     */
    private Device mDevice;

    /**
     * Static list from the "arraylist" extra, so every instance of this activity shares it;
     * onCreate replaces it. mShowDevice indexes into it, and getDeviceList copies it for other
     * screens.
     */
    private static List<Device> mAllDevices = new ArrayList<>();

    /**
     * Latest GetCarDetail result. It starts as a fresh object so the reference is never null
     * before the first reply; setBottomText replaces it with each reply.
     */
    private DeviceDetail mDeviceDetail = new DeviceDetail();

    /**
     * Latest GetLocation result. It stays null until the first reply, which is why the panorama
     * toggle, showPanorama callers and both refreshMaker overloads check it first.
     */
    private DeviceLocation mDeviceLocation;

    private MyCircleOverlay mCircleOverlay;

    /**
     * 单次定时刷新位置
     */
    private TimerTask mTask;
    /**
     * Converted device position. Both refreshMaker overloads clear it and then add the single
     * current point.
     */
    List<MyLatLng> mPoints = new ArrayList<>();
    /**
     * One Timer whose background thread runs each countdown task. Tasks are cancelled and
     * replaced; the Timer itself is kept for the whole activity.
     */
    private Timer mTimer = new Timer();
    private SharedPre mSp;

    /**
     * True between onPause and onResume and after onDestroy. While it is set, onEventMainThread
     * returns at once for every event.
     */
    private boolean isPause = false;
    /**
     * When true, the next showDeviceInfo recenters the camera on the device. Switching devices and
     * marker clicks set it. setMarkerCenter clears it only once the projection could be used, so a
     * too-early call is repeated later.
     */
    private boolean isFirst = true;
    /**
     * Set when the user closes the panel title. While it is set, showDeviceInfo does not reopen
     * the title on each refresh; a marker click clears it.
     */
    private boolean isHidden = false;
    /**
     * One-shot flag set by a marker click. It makes the next showDeviceInfo skip the loading
     * overlay, so reopening the same device does not flash the spinner.
     */
    private boolean isMarkerClick = false;
    /**
     * Position of mCurrentDevice in mAllDevices. The previous and next buttons move it, and
     * controlChangeButton uses it to enable or disable those buttons.
     */
    private int mShowDevice = 0;
    /**
     * Seconds left before the next automatic location request. The timer task lowers it once per
     * second, and stopTimeTask and the task itself reset it to 10.
     */
    private int mInterval = 10;

    private Map mMap;
    public View mMapView;

    /**
     * Validity in hours chosen for a share link. onActivityResult maps the dialog positions to 1,
     * 3, 6, 12 or 24, and the share item resets it to 1.
     */
    private int mValidhour = 1;
    private String des = "";
    private ShareHelper mShareHelper;
    private String shareUrl;
    /**
     * Name and IMEI to put into the shared description. When the user unticks them in the share
     * confirmation they are empty strings; GetDeviceinfoDes replies pass both to the share helper.
     */
    private String shareIsName = "";
    private String shareIsImei = "";

    /**
     * Message code for the delayed first centering posted by onMapReady. Its value only has to
     * differ from the codes 0 to 3 that mHandler also handles.
     */
    private final static int LOCATION_SETTING_DELAY_CODE = 0x064;

    /**
     * Labels indexed like C.MenuIcon: initDatas pairs label i with icon i, and setBottomText hides
     * cells by these positions, so the order must not change. The array is built while the
     * instance is constructed, before onCreate, so mLanguageUtil must already be usable at that
     * time.
     */
    private final String[] mMenuName = {mLanguageUtil.getString("play_sound"), mLanguageUtil.getString("common_camera"), mLanguageUtil.getString("main_list_track")
            , mLanguageUtil.getString("main_list_trace"), mLanguageUtil.getString("common_fence"),
            mLanguageUtil.getString("common_info"), mLanguageUtil.getString("common_setting_text"), mLanguageUtil.getString("main_list_commond"),
            mLanguageUtil.getString("main_alarm"), mLanguageUtil.getString("common_redio"), mLanguageUtil.getString("common_controller"),
            mLanguageUtil.getString("common_share"), mLanguageUtil.getString("common_navagation"),
            mLanguageUtil.getString("album_picture_title"),
            mLanguageUtil.getString("main_list_more")};

    /**
     * Bound to the thread that created the activity. Timer ticks and setup steps post here so that
     * data requests and view updates happen on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // One second after the map is ready, centers on the device's coordinate, or on the
                // phone's last known position when the device has none yet.
                case LOCATION_SETTING_DELAY_CODE:
                    if (mCurrentDevice.getMyLatLng()!=null) {
                        mMap.location(mCurrentDevice.getMyLatLng());
                    } else {
                        mMap.location(GlobalData.getLatLng());
                    }
                    break;
                // Restarts the cycle: message 0 fetches a location right away, then a fresh
                // ten-second countdown begins.
                case 1:
                    mHandler.sendEmptyMessage(0);
                    initTask();
                    break;
                // The address lookup timed out. This message is posted 10 seconds after a lookup
                // starts, and onGetAddress removes it if a non-empty address arrives first.
                case 2:
                    mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;
                // Requests the current device's location only when a device and a logged-in user
                // id both exist.
                case 0:
                    if (mCurrentDevice != null && GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                        getDeviceListInfo();
                    }
                    break;
                // Finds the intent's device in the list by case-insensitive IMEI. With duplicate
                // IMEIs the last match wins; with no match mShowDevice stays 0.
                case 3: {
                    for (int i = 0; i < mAllDevices.size(); ++i) {
                        if (mDevice.imei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
                            mShowDevice = i;
                        }
                    }
                }
            }
        }
    };


    /**
     * 初始化刷新位置任务
     */
    private void initTask() {
        // Cancels any running countdown first, so only one task ticks at a time.
        stopTimeTask();
        // A new TimerTask is created each time because a cancelled TimerTask cannot be scheduled
        // again. The Timer thread only posts to the UI thread, and mInterval, mHandler and
        // isRefreshing are touched there.
        mTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Counting down from 10, the task runs at second 0, 1 and so on, so
                        // mInterval reaches 0 on the eleventh tick, ten seconds after scheduling.
                        // The task then stops itself, resets the count and posts message 1, which
                        // requests a location and schedules a new task. isRefreshing is set so
                        // that rePaddingMapControlView leaves the control padding alone until a
                        // panorama toggle clears it.
                        if (mInterval <= 0) {
                            mTask.cancel();
                            mInterval = 10;
                            mHandler.sendEmptyMessage(1);
                            isRefreshing = true;
                        }
                        mInterval--;
                    }
                });
            }
        };
        // The first tick runs with no delay, then one tick every 1000 ms.
        mTimer.schedule(mTask, 0, 1000);

    }

    /**
     * 停止刷新位置任务
     */
    private void stopTimeTask() {
        // Resetting mInterval here means a resumed or restarted countdown always waits the full
        // ten seconds.
        if (mTask != null) {
            mInterval = 10;
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * Reads the device and the device list from the intent, registers for EventBus replies, builds
     * the map view and wires the panel and controls. The map cannot be used until onMapReady,
     * which starts the first location request; onResume also starts the refresh cycle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mShareHelper = new ShareHelper(this);
        mSp = SharedPre.getInstance(this);
        // The stored panorama preference is reset before it is read back, so isFirstShowPanorama
        // takes the reset value and not one left from an earlier visit.
        mSp.setSingleShowpanorama(false);
        isFirstShowPanorama = mSp.getSingleShowpanorama();

        // Both extras are read without a null check, so the opening screen must supply "device"
        // and "arraylist", the latter a List of Device.
        mDevice = (Device) getIntent().getExtras().getSerializable(
                "device");
        mAllDevices = (List<Device>) getIntent().getExtras().getSerializable("arraylist");
        mCurrentDevice = mDevice;
        if (mDevice != null && mDevice.deviceName != null) {
            getNavigation().setNavTitle(mDevice.deviceName);
        }
        // Posted instead of run now, so the list index is computed on a later pass of the message
        // loop, after onCreate returns.
        mHandler.sendEmptyMessage(3);

        // Prepares the shared BLE helper with this activity. The play-sound grid cell uses it
        // later, and onDestroy removes its callback.
        TagBleUtils.getInstance().initDialog(this);
        TagBleUtils.getInstance().registerForActivityResult(this);

        // A factory builds the map implementation, so the code below uses only the Map interface.
        // The GMap checks in setMarkerCenter pick the projection field that matches the
        // implementation in use.
        mMap = CommUtil.getMapFactoryInstance().buildMap();
        mMapView = mMap.getMap(this, findViewById(R.id.map),
                savedInstanceState);
        mMap.setOnMapReadyCallback(this);

        initView();

        // Width fills the parent. The height is replaced in setBottomText once the grid row count
        // is known.
        sp_params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        sp_params2 = main_home_foot_menu.getLayoutParams();

        // Spinner for mLoadingImg. The linear interpolator keeps the rotation at an even speed
        // instead of easing at each turn.
        vAnimationDrawable = AnimationUtils.loadAnimation(this, R.anim.view_wait_progress_dialog);
        // 使用ImageView显示动画的时候显式调用LinearInterpolator类
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        vAnimationDrawable.setInterpolator(linearInterpolator);
    }

    /**
     * Opens or closes the panorama at the device. Opening converts the reported coordinate with
     * gpsConversion. If the map reports panorama coverage there, it shows the view, checks the
     * toggle and moves the controls; otherwise it unchecks the toggle and shows the no_fullview
     * toast. Closing only resets the toggle and the flag; closePanorama handles the padding.
     * mDeviceLocation must be set before opening.
     */
    private void showPanorama(boolean show) {
        if (show) {
            MyLatLng mylat = CommUtil.getMapFactoryInstance().buildMyLatLng(mDeviceLocation.latitudeAsDouble(),
                    mDeviceLocation.longitudeAsDouble());
            mylat = mylat.gpsConversion(mylat);
            if (mMap.isHavePanorama(mylat)) {
                mMapControlView.getPanoramaControl().setChecked(true);
                mMap.showPanoramaView();
                // The longitude is passed first, then the latitude.
                mMap.showPanorama(mylat.longitude, mylat.latitude);
                mIsShowPanoramaing = true;
                // Pushes the map controls below the panorama area. This does nothing while
                // isRefreshing is set.
                rePaddingMapControlView(true);
            } else {
                mMapControlView.getPanoramaControl().setChecked(false);
                mIsShowPanoramaing = false;
                showToast(mLanguageUtil.getString("no_fullview"));
            }
        } else {
            mMapControlView.getPanoramaControl().setChecked(false);
            mIsShowPanoramaing = false;
        }
    }

    /**
     * Mirrors the layout for right-to-left languages, sizes the compound icons, sets the fixed
     * texts and attaches every listener the panel and the map controls need.
     */
    private void initView() {
        // For the stored language flags ar, fa and iw, the info row gets layout direction 1 (right
        // to left) and is flipped 180 degrees around the Y axis. Each child block is flipped back
        // the same way so its text reads normally, and the previous and next arrows are turned 180
        // degrees so they point the other way.
        if (new SPUtil(this).getString("FLAG", "").equals("ar") || new SPUtil(this).getString("FLAG", "").equals("fa") || new SPUtil(this).getString("FLAG", "").equals("iw")) {
            horizontalScrollView.setLayoutDirection(1);
            horizontalScrollView.setRotationY(180f);
            main_home_foot_acc_statusx.setRotationY(180f);
            mBatteryLayout.setRotationY(180f);
            main_home_foot_voltage_layout.setRotationY(180f);
            main_home_foot_locate_type_layout.setRotationY(180f);
            main_home_foot_oil.setRotationY(180f);
            main_home_foot_temperature.setRotationY(180f);
            main_home_foot_humidity.setRotationY(180f);
            mDeviceSpeedLayout.setRotationY(180f);
            mBeforeDevice.setRotation(180f);
            mNextDevice.setRotation(180f);
        } else {
            horizontalScrollView.setLayoutDirection(0);
        }

        // setCompoundDrawablesRelative draws with the bounds already set on the drawable, so each
        // icon gets an 18 dp square before it is attached above its text.
        Drawable oil_drawable = getResources().getDrawable(R.drawable.oil);
        oil_drawable.setBounds(0, 0, Functions.dip2px(this, 18), Functions.dip2px(this, 18));
        main_home_foot_oil.setCompoundDrawablesRelative(null, oil_drawable, null, null);

        Drawable speed_drawable = getResources().getDrawable(R.drawable.mileage);
        speed_drawable.setBounds(0, 0, Functions.dip2px(this, 18), Functions.dip2px(this, 18));
        mDeviceSpeed.setCompoundDrawablesRelative(null, speed_drawable, null, null);

        Drawable voltage_drawable = getResources().getDrawable(R.drawable.voltage);
        voltage_drawable.setBounds(0, 0, Functions.dip2px(this, 18), Functions.dip2px(this, 18));
        main_home_foot_voltage.setCompoundDrawablesRelative(null, voltage_drawable, null, null);

        main_home_foot_locate_last_positioning.setText(mLanguageUtil.getString("home_info_last_position_time"));
        main_home_foot_locate_last_update.setText(mLanguageUtil.getString("home_info_last_update"));

        device_camera_fault.setText(mLanguageUtil.getString("device_camera_fault"));
        device_tf_fault.setText(mLanguageUtil.getString("device_tf_card_fault"));

        mShareHelper.setShareConfirmListener(this);
        mFootArrowDownUp.setOnCheckedChangeListener(this);
        mBottomPanel.setOnSlideBottomPanelTitleListiner(this);
        // 下划线，抗锯齿
        mSearchAddr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // setFlags replaced every paint flag with the underline flag, so anti-aliasing has to be
        // switched on again afterwards.
        mSearchAddr.getPaint().setAntiAlias(true);
        mSearchAddr.getPaint().setColor(getResources().getColor(R.color.addr_color));
        mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));
        mMarkerView = new MarkerView(this);

        // The panorama toggle and its container start hidden. onEventMainThread enables the toggle
        // only while it is not visible.
        mMapControlView.getPanoramaControl().setVisibility(View.GONE);
        mMapControlView.panoramaParent.setVisibility(View.GONE);

        // The camera button opens the media center with the current device's capability flags and
        // settings. The OBD button opens the OBD screen, titled with the device name, or with the
        // IMEI when the name is null.
        mMapControlView.setOnCmameraClickCallback(new MapControlView.CameraClickCallback() {
            @Override
            public void CameraClick() {
                Bundle bundle = new Bundle();
                bundle.putString("status", mCurrentDevice.status);
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("hasCamera", mCurrentDevice.hasCamera);
                bundle.putString("mctype",mCurrentDevice.mcType);
                bundle.putString("cameraSwitch",mCurrentDevice.cameraSwitch);
                bundle.putString("deviceName",mCurrentDevice.deviceName);
                bundle.putString("tripFlag",mCurrentDevice.tripFlag);
                bundle.putString("hasFJc400sFlag", mCurrentDevice.hasFJc400sFlag);
                bundle.putString("hasFJc400sFlag", mCurrentDevice.hasFJc400sFlag);
                bundle.putInt("videoType", mCurrentDevice.getVideoTypeInt());
                bundle.putString("icon", mCurrentDevice.getIconStr());
                bundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
                bundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());

                bundle.putBoolean("isSettingHistoryFlag", mCurrentDevice.isSettingHistoryFlag());
                bundle.putBoolean("isSettingLiveFlag", mCurrentDevice.isSettingLiveFlag());
                bundle.putBoolean("isSettingEventFlag", mCurrentDevice.isSettingEventFlag());

                startActivity(MediaCenterActivity.class, bundle);
            }

            @Override
            public void obdClick() {
                String title = mCurrentDevice.deviceName == null ? mCurrentDevice.imei : mCurrentDevice.deviceName;
                Bundle b = new Bundle();
                b.putString("title",title);
                b.putString("imei", mCurrentDevice.imei);
                startActivity(DeviceOBDActivity.class, b);
            }
        });

        // Panorama toggle callbacks. Both clear isRefreshing, so rePaddingMapControlView works
        // again after a timer tick had blocked it.
        mMapControlView.setPanoramaCallback(new MapControlView.PanoramaCallback() {

            @Override
            public void openPanorama() {
                // Without a location there is no coordinate to show, so the toggle is unchecked
                // again and nothing opens.
                if (mDeviceLocation == null) {
                    mMapControlView.getPanoramaControl().setChecked(false);
                    return;
                }
                isRefreshing = false;
                mIsShowPanoramaing = true;
                // When getNetworkState returns 0, offline handling follows the same rules as
                // getDeviceListInfo: a toast when isDataError is 0, otherwise at most one failure
                // report per 30 seconds through handlerFailureFlag.
                if (Functions.getNetworkState(DeviceSingleActivity.this) == 0) {
                    if (isDataError == 0) {
                        showToast(mLanguageUtil.getString("network_error_hint_phone"));
                    } else {
                        // Example: a failure handled at 50000 ms blocks further reports until
                        // 80000 ms.
                        if ((System.currentTimeMillis() - errorGetCarListTime) < 30000L) {
                            return;
                        }
                        errorGetCarListTime = System.currentTimeMillis();
                        handlerFailureFlag(isDataError, null);
                    }
                } else {
                    // Online: the panorama opens and the choice is stored in the preferences.
                    showPanorama(true);
                    mSp.setSingleShowpanorama(true);
                }
            }

            @Override
            public void closePanorama() {
                isRefreshing = false;
                mIsShowPanoramaing = false;
                showPanorama(false);
                rePaddingMapControlView(false);
                mSp.setSingleShowpanorama(false);
            }
        });
        // Each press alternates. Even counts center on the phone's position; odd counts center on
        // the device, or on the phone when the device has no coordinate. Example: the first press
        // (count 0) shows the phone, the second (count 1) the device, the third the phone again.
        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {

            @Override
            public void location() {
                if (locationClickCount % 2 == 0) {
                    mMap.location(GlobalData.getLatLng());
                } else {
                    if (mCurrentDevice.getMyLatLng()!=null) {
                        setMarkerCenter(mCurrentDevice.latLng);
                    } else {
                        setMarkerCenter(GlobalData.getLatLng());
                    }
                }
                locationClickCount++;
            }
        });
        mBottomPanel.setOnSilideBottomPanelListener(this);
        mLoadingView.setNetworkRetryListener(this);
        mLoadingView.getChildAt(0).setBackgroundResource(
                R.color.common_white);
    }

    /**
     * The title is capped at 180 dp, converted to pixels with the screen density (for example 180
     * × 3.0 = 540 px), and kept to one line. The system left, right and back buttons are hidden.
     */
    @Override
    public void initNavigationBar() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        getNavigation().getNavTitleView().setMaxWidth((int) (density * 180));
        getNavigation().getNavTitleView().setMaxLines(1);
        getNavigation().setHiddenSysLeftButton();
        getNavigation().setShowRightButton(false);
        mNavigation.setShowBackButton(false);
    }

    /**
     * Set when the panorama failed to load, and cleared when a load ends.
     */
    private boolean isErroPanoramaOpen = false;

    /**
     * When true, the next location reply opens the panorama once and then clears the flag.
     */
    private boolean isFirstShowPanorama;

    /**
     * Runs once the map can be used. It hands the map to the control view, starts tracking the
     * phone's position, schedules the first centering after one second and requests the first
     * device location at once. Clicks on the current device's marker reopen its info.
     */
    @Override
    public void onMapReady() {
        // Only a non-null map is handed to the control view and has its zoom controls hidden; the
        // listeners below are set either way.
        if (!mMap.isNull()) {
            mMapControlView.setMap(mMap);
            mMap.hideZoomControls();
        }
        mMap.setOnLocationListener(this);
        mHandler.sendEmptyMessageDelayed(LOCATION_SETTING_DELAY_CODE, 1000);
        mMap.setIsShowPhone(true);
        mMap.locationString = mLanguageUtil.getString( "map_mark_my_location");
        mMap.myLocation();
        // First location request, without waiting for the countdown.
        mHandler.sendEmptyMessage(0);
        mMap.setOnMarkerClickListener(new OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(MyMarker marker) {
                Bundle bundle = marker.getExtraInfo();
                String str = bundle.getString("marker");
                // Markers without the "marker" extra are ignored. Returning false leaves the
                // default marker handling to the map.
                if (null == str) {
                    return false;
                }
                // Only the current device's marker, which refreshMaker tags with its IMEI, is
                // handled; the value "1" is excluded, and nothing happens while the title is
                // already showing. The matching index is stored, and showDeviceInfo runs with
                // isMarkerClick set, so it skips the loading overlay and recenters because isFirst
                // is true.
                if (!str.equals("1") && mCurrentDevice != null && str != null && str.equalsIgnoreCase(mCurrentDevice.imei)) {
                    if (mBottomPanel.isPanelTitleShowing()) {
                        return false;
                    }
                    for (int i = 0; i < mAllDevices.size(); ++i) {
                        Device d = mAllDevices.get(i);
                        if (str != null) {
                            if (d.imei.equals(str)) {
                                mShowDevice = i;
                                isHidden = false;
                                isFirst = true;
                                isMarkerClick = true;
                                controlChangeButton();
                                showDeviceInfo(mCurrentDevice);
                            }
                        }
                    }
                }
                return false;
            }

        });

    }

    /**
     * Number of presses on the location button. Its parity picks the phone or the device.
     */
    private int locationClickCount = 0;

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onMoveEnd() {
    }

    /**
     * 控制改变小车Marker按钮
     */
    private void controlChangeButton() {
        // Previous is disabled at index 0, and next at the last index; with a single device both
        // are disabled.
        if (mShowDevice == 0) {
            mFLbefor.setEnabled(false);
            mBeforeDevice.setImageResource(R.drawable.left_gray);
        } else {
            mFLbefor.setEnabled(true);
            mBeforeDevice.setImageResource(R.drawable.left);
        }
        // With an empty list, size minus one is -1, so next stays enabled, but the bounds check in
        // onClick makes a press do nothing.
        if (mShowDevice == mAllDevices.size() - 1) {
            mFLnext.setEnabled(false);
            mNextDevice.setImageResource(R.drawable.device_list_left);
        } else {
            mFLnext.setEnabled(true);
            mNextDevice.setImageResource(R.drawable.right);
        }
    }

    /**
     * 显示设备信息
     */
    private void showDeviceInfo(Device device) {


        // Shows the loading overlay and disables the grid, unless the call came from a marker
        // click. setBottomText enables the grid again when the detail arrives. The method then
        // requests GetCarDetail for the device, and that request is what fills the panel.
        if(isMarkerClick){
            isMarkerClick = false;
        }else {
            mLoadingImg.setVisibility(View.VISIBLE);
            mLoadingImg.startAnimation(vAnimationDrawable);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
            mFunctions.setEnabled(false);
        }

        controlChangeButton();

        // The camera recenters only after a device switch, a marker click or the first display.
        if (isFirst) {
            setMarkerCenter(mCurrentDevice.latLng);
        }
        String deviceName = mDevice.imei;
        if (mDevice.deviceName != null && !mDevice.deviceName.isEmpty()) {
            deviceName = mDevice.deviceName;
        }

        mSearchAddr.setVisibility(View.VISIBLE);
        mAddress.setVisibility(View.GONE);

        // With a usable location and a title the user has not closed, the title is shown and the
        // detail requested. Otherwise the fields of the previous device are blanked if the device
        // changed. The detail is then requested only when a network is reported; when
        // getNetworkState returns 0, the network-error view replaces the spinner.
        if (!isHidden && mDeviceLocation != null && mDeviceLocation.lat != null && mDeviceLocation.lat.length() != 0 && mDeviceLocation.lng.length() != 0) {
            mBottomPanel.showPanelTitle();
            mSProxy.Method("GetCarDetail", device.imei, getClass().getSimpleName());
        }else {
            if (!mCurrentDevice.imei.equalsIgnoreCase(mDevice.imei)) {
                mAccstatus.setText("");
                mDeviceSpeed.setText("");
                mGPSNumber.setText("");
                mLocateTime.setText("");
                mCommunicateTime.setText("");
                device_imei.setText("");

                main_home_foot_voltage.setText("");
            }

            if (Functions.getNetworkState(DeviceSingleActivity.this) == 0) {
                mLoadingView.showNetworkError();
                mLoadingImg.clearAnimation();
                mLoadingImg.setVisibility(View.GONE);
            } else {
                mSProxy.Method("GetCarDetail", device.imei, getClass().getSimpleName());
            }
        }

    }

    /**
     * 刷新设备状态
     *
     * @param aFlag 激活标识
     * @param eFlag 到期标识
     * @param s     状态标志 0 离线 1 静止 2 运动
     * @param idling 怠速标识
     */
    private void refreshDeviceStatus(String aFlag, String eFlag, String s, String speedType, String idling) {
        // Picks the status text and color from the activation, expiry, motion, speed-type and
        // idling flags. Example: aFlag "1", eFlag "1", s "1" and idling "1" give the idling text
        // with the f7a023 color and background; the same flags with speedType "2" then switch the
        // text to the online label and hide the static time. aFlag "0" shows the unactivated text
        // in gray.
        String status = "";
        if (aFlag.equals("0")) {
            status = mLanguageUtil.getString( "main_device_status_unactivated");
            mDviceStatus.setTextColor(ContextCompat.getColor(this,R.color.common_button_text_color));
            mStaticTime.setTextColor(ContextCompat.getColor(this,R.color.common_button_text_color));
            status_layout.setBackgroundResource(R.drawable.color_979797_4_bg);
            mStaticTime.setVisibility(View.GONE);
        } else {
            // Expired device: the title is hidden and the status text stays empty.
            if (eFlag.equals("0")) {
                mBottomPanel.hidePanelTitle();
            } else {
                mStaticTime.setVisibility(View.VISIBLE);
                switch (s) {
                    case "0":
                        mDviceStatus.setTextColor(ContextCompat.getColor(this,R.color.common_button_text_color));
                        mStaticTime.setTextColor(ContextCompat.getColor(this,R.color.common_button_text_color));
                        status_layout.setBackgroundResource(R.drawable.color_979797_4_bg);
                        mStaticTime.setVisibility(View.VISIBLE);
                        status = mLanguageUtil.getString( "main_device_status_offline");
                        break;
                    case "1":
                        mDviceStatus.setTextColor(ContextCompat.getColor(this,R.color.color_E86C70));
                        mStaticTime.setTextColor(ContextCompat.getColor(this,R.color.color_E86C70));
                        status_layout.setBackgroundResource(R.drawable.color_e86c70_4_bg);
                        mStaticTime.setVisibility(View.VISIBLE);
                        status =  mLanguageUtil.getString( "main_device_status_static");
                        break;
                    case "2":
                        mDviceStatus.setTextColor(ContextCompat.getColor(this,R.color.color_00DD00));
                        mStaticTime.setTextColor(ContextCompat.getColor(this,R.color.color_00DD00));
                        status_layout.setBackgroundResource(R.drawable.color_00dd00_4_bg);
                        mStaticTime.setVisibility(View.VISIBLE);
                        status = mLanguageUtil.getString( "main_device_status_running");
                        break;
                }
                // Idling applies only on top of the static state and replaces the static color,
                // background and text.
                if(idling != null) {
                    if (s.equals("1") && idling.equals("1")) {
                        mDviceStatus.setTextColor(ContextCompat.getColor(this, R.color.color_f7a023));
                        mStaticTime.setTextColor(ContextCompat.getColor(this, R.color.color_f7a023));
                        status_layout.setBackgroundResource(R.drawable.color_f7a023_4_bg);
                        mStaticTime.setVisibility(View.VISIBLE);
                        status = mLanguageUtil.getString("main_device_status_idling");
                    }
                }


                // A nonzero speed type on a device that is not offline shows the generic online
                // label instead, with no static time.
                if (!speedType.equalsIgnoreCase("0") && !s.equalsIgnoreCase("0")) {
                    status = mLanguageUtil.getString("common_online");
                    mStaticTime.setVisibility(View.GONE);
                }
            }
        }
        setTextOrEmpty(mDviceStatus, status);

        mDviceStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Message codes for mPanoramaHandler, one for each panorama load callback.
     */
    private static final int PANORAMA_BEGIN = 10;
    private static final int PANORAMA_END = 11;
    private static final int PANORAMA_ERRO = 12;



    /**
     * Panorama load callbacks post here, so their view changes run on the thread that created the
     * activity. An error unchecks the toggle, marks the failure, closes the progress dialog and
     * treats the panorama as closed.
     */
    Handler mPanoramaHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PANORAMA_BEGIN:
                    break;
                case PANORAMA_END:
                    isErroPanoramaOpen = false;
                    break;
                case PANORAMA_ERRO:
                    mMapControlView.getPanoramaControl().setChecked(false);
                    isErroPanoramaOpen = true;
                    closeProgressDialog();
                    mIsShowPanoramaing = false;
                    break;
            }
        }
    };


    /**
     * Centers the camera so the device appears above the panel instead of under it. Before the
     * projection is ready, the camera only moves to the point at zoom 17, and isFirst stays true
     * so a later call corrects it. With a projection, the device's screen point is moved down by
     * half the panel content height and the camera goes there, which lifts the device on screen.
     * Example: content 400 px high and the device at y 900 give a target at y 1100, so the device
     * shows 200 px above center.
     */
    private void setMarkerCenter(MyLatLng latlng) {
        MyProjection mp = mMap.getProjection();
        // The two branches differ only in the projection field they check: mBProjection for maps
        // other than GMap, mProjection for GMap.
        if ((!(mMap instanceof GMap))) {
            if (latlng != null && (mp.mBProjection == null)) {
                mMap.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLng(latlng), 17);
            }
            if (mp.mBProjection != null && latlng != null) {
                Point point = mp.toScreenLocation(latlng);

                View showDetailView = mBottomPanel.findViewById(R.id.main_home_foot_show_content);

                // Before the panel has been laid out its height is 0, so it is measured with
                // unspecified constraints to get its natural height.
                int a = showDetailView.getHeight();
                if (0 == a) {
                    showDetailView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    a = showDetailView.getMeasuredHeight();
                }

                point.y += a / 2;
                MyLatLng ll = mp.fromScreenLocation(point);
                mMap.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLng(ll));
                isFirst = false;
            }
        } else {
            if (latlng != null && (mp.mProjection == null)) {
                mMap.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLng(latlng), 17);
            }
            if (mp.mProjection != null && latlng != null) {
                Point point = mp.toScreenLocation(latlng);

                View showDetailView = mBottomPanel.findViewById(R.id.main_home_foot_show_content);

                int a = showDetailView.getHeight();
                if (0 == a) {
                    showDetailView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    a = showDetailView.getMeasuredHeight();
                }

                point.y += a / 2;
                MyLatLng ll = mp.fromScreenLocation(point);
                mMap.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLng(ll));
                isFirst = false;
            }
        }
    }

    /**
     * 初始化底部菜单数据
     *
     * @return
     */
    private List<HashMap<String, Object>> initDatas(int cameraHide, int console, int record, int userCanDo, int accessLedAuth, int swtichAuth, int obdFlag, int isBatchSendIncent, int iccidFlag) {
        // Builds at most eight grid cells in index order. Any index equal to one of the first
        // eight arguments is skipped, so -1 hides nothing. The arguments are matched by position
        // only, whatever their names say. When an eighth cell is reached it becomes the last
        // mMenuName label; when iccidFlag is -1, the seventh candidate becomes the SIM flow cell
        // placed first.
        mDatas = new ArrayList<HashMap<String, Object>>();
        boolean isInertLast = false;
        for (int i = 0; i < C.MenuIcon.length; i++) {
            if (i == cameraHide || i == console || i == record || i == userCanDo
                    || i == accessLedAuth
                    || i == swtichAuth
                    || i == obdFlag
                    || i == isBatchSendIncent) {
                continue;
            }
            int index = mDatas.size();
            // At eight cells, two rows of four, the loop stops.
            if (index >= 8) {
                break;
            }
            HashMap<String, Object> temp = new HashMap<String, Object>();
            temp.put("icon", C.MenuIcon[i]);
            temp.put("text", mMenuName[i]);

            // Done once: the item that would have become the seventh cell is replaced by the SIM
            // flow entry and inserted at position 0, which shifts the others right.
            if (!isInertLast && (iccidFlag == -1 && mDatas.size() == 6)) {
                temp.put("icon", R.drawable.icon_customize_40_gird_flow);
                temp.put("text", mLanguageUtil.getString(LanguageUtil.getSimFlow()));
                isInertLast = true;
                index = 0;
            }

            // The candidate for the eighth cell is replaced by the last menu label and icon, which
            // onItemClick turns into the MoreOperationActivity entry.
            if (mDatas.size() == 7) {
                temp.put("icon", C.MenuIcon[mMenuName.length - 1]);
                temp.put("text", mMenuName[mMenuName.length - 1]);
            }
            // Example with nothing hidden and iccidFlag 1: indices 0 to 6 are added in order,
            // index 7 becomes the last label at position 7, and the loop ends with eight cells.
            mDatas.add(index, temp);

        }


        return mDatas;
    }

    /**
     * 设置底部显示数据
     *
     * @param detail
     */
    private void setBottomText(DeviceDetail detail) {

        // Applies a GetCarDetail result. It decides which grid cells to hide, sizes the panel,
        // redraws the marker and fills every status row, then removes the loading overlay. The
        // detail is kept in mDeviceDetail, which onItemClick reads later.
        this.mDeviceDetail = detail;
        mCurrentDevice.mcType = detail.mcType;
        mCurrentDevice.obdFlag = detail.obdFlag;

        int record = -1;

        int consoleFlag = -1;
        // Each value below is a grid index to hide, or -1 to keep the cell. Here 10 hides
        // mMenuName[10] when consoleFlag is "0" or for F1 devices, and 9 hides mMenuName[9] when
        // recording is off, the Antebao string is "1", or for F1 devices.
        if (detail.consoleFlag.equalsIgnoreCase("0") || detail.isF1Device()) {
            consoleFlag = 10;
        }
        // 录音
        if (detail.recordFlag.equalsIgnoreCase("0") || mCurrentDevice.getAntebaoStr().equalsIgnoreCase("1") || detail.isF1Device()) {
            record = 9;
        }

        // Index 4 is hidden when GlobalData.isNormalUser is false.
        int userCando = -1;
        if (!GlobalData.isNormalUser) {
            // 电子围栏
            userCando = 4;
        }

        // 图片
        int demcam = -1;

        // Index 13 is hidden for a device whose hasCamera is "0" and whose type is not JM11. This
        // value is used only when showSetting is not "0".
        if (detail.hasCamera != null && detail.hasCamera.equalsIgnoreCase("0") && !detail.mcType.equals("JM11")) {
            demcam = 13;
        }

        int iconHide = -1;
        int camera = 13;
        int settingHide = -1;
        // When showSetting is "0", indices 1, 6 and 13 are hidden and the map camera button is
        // removed; otherwise the camera button is shown and index 13 follows demcam.
        if (detail.showSetting != null && detail.showSetting.equalsIgnoreCase("0")) {
            iconHide = 1;
            settingHide = 6;
            mMapControlView.gethome_camera_parent().setVisibility(View.GONE);
        }else {
            camera = demcam;
            mMapControlView.gethome_camera_parent().setVisibility(View.VISIBLE);
        }

        // A user permission of "0" also hides index 1 and the camera button, whatever showSetting
        // says.
        if ("0".equals(GlobalData.getUser().permission)) {
            iconHide = 1;
            mMapControlView.gethome_camera_parent().setVisibility(View.GONE);
        }

        // 音控ble
        int switchflag = -1;
        // Index 0 is hidden when play sound is not supported. With support, the BLE helper is
        // pointed at this device's MAC, IMEI and G value so the play-sound cell can use it.
        if (!detail.isHasPlaySound()) {
            switchflag = 0;
        }else {
            TagBleUtils.getInstance().setDevice(mCurrentDevice.getDeviceMac(), mCurrentDevice.imei, mCurrentDevice.bluetoothGValue);
        }

        int flag = -1;
        // Index 7 is hidden when batch sending of instructions is off.
        if (!detail.getIsBatchSendIns()) {
            flag = 7;
        }

        // Index 6 is also hidden for F1 devices.
        int obdFlag = settingHide;
        if (detail.isF1Device()) {
            obdFlag = 6;
        }

        // -1 tells initDatas to insert the SIM flow cell; any other value leaves it out.
        int jmflow = 1;
        if (detail.isJmIccid()) {
            jmflow = -1;
        }
        // The order of the arguments matters, because initDatas skips cells by parameter position.
        mDatas = initDatas(switchflag, consoleFlag, record, userCando, camera, iconHide, obdFlag, flag, jmflow);

        // The OBD button on the map follows the detail's OBD flag.
        if (mDeviceDetail.isObdFlag()) {
            mMapControlView.get_home_obd_parent().setVisibility(View.VISIBLE);
        }else {
            mMapControlView.get_home_obd_parent().setVisibility(View.GONE);
        }

        // The panel is 190 dp plus 75 dp per row of four cells plus 65 dp; the menu is 75 dp per
        // row plus 85 dp. Example: 6 cells give 2 rows, so the panel is 190 + 150 + 65 = 405 dp
        // and the menu 235 dp, each converted to pixels. mPanelHeight is updated so the panel
        // slides by the new height.
        sp_params.height = AppUtil.dip2px(this, 190) + (mDatas.size() % 4 == 0 ? mDatas.size() / 4 : mDatas.size() / 4 + 1) * AppUtil.dip2px(this, 75) + AppUtil.dip2px(this, 65);
        mBottomPanel.mPanelHeight = sp_params.height;
        main_home_bottom_framelayout.setLayoutParams(sp_params);

        sp_params2.height = (mDatas.size() % 4 == 0 ? mDatas.size() / 4 : mDatas.size() / 4 + 1) * AppUtil.dip2px(this, 75) + AppUtil.dip2px(this, 85);
        main_home_foot_menu.setLayoutParams(sp_params2);

        HomeGridAdapter adapter = new HomeGridAdapter(mDatas, this, mFunctions);
        mFunctions.setAdapter(adapter);
        mFunctions.setOnItemClickListener(this);
        // Any earlier circle is removed before a new one may be drawn for a device that is not
        // offline and has an LBS position.
        if (mCircleOverlay != null) {
            mCircleOverlay.remove();
        }

        if (!detail.status.equals("0") && detail.posType.equalsIgnoreCase("LBS")) {
            mCircleOverlay = mMap.drawCircle(mCurrentDevice.latLng);
        }

        // Camera fault row. With a description the text is "CH", the description, then the
        // localized fault word; for example, description 2 gives CH2 followed by that word.
        // Without a description the generic camera fault text is shown.
        if (detail.isCameraFault() || detail.isCameraFaultDesc()) {
            main_home_foot_device_camera_fault.setVisibility(View.VISIBLE);
            camera_fault_line.setVisibility(View.INVISIBLE);
            if (detail.isCameraFaultDesc()) {
                String desc = "CH" + detail.cameraFaultDesc + mLanguageUtil.getString( "device_fault");
                device_camera_fault.setText(desc);
            }else {
                device_camera_fault.setText(mLanguageUtil.getString( "device_camera_fault"));
            }
        }else {
            main_home_foot_device_camera_fault.setVisibility(View.GONE);
            camera_fault_line.setVisibility(View.GONE);
        }

        // The storage fault row follows the same rules, with SD as the prefix.
        if (detail.isStorageFault() || detail.isStorageFaultDesc()) {
            main_home_foot_device_tf_fault.setVisibility(View.VISIBLE);
            tf_fault_line.setVisibility(View.INVISIBLE);
            if (detail.isStorageFaultDesc()) {
                String desc = "SD" + detail.storageFaultDesc + mLanguageUtil.getString( "device_fault");
                device_tf_fault.setText(desc);
            }else {
                device_tf_fault.setText(mLanguageUtil.getString( "device_tf_card_fault"));
            }
        }else {
            main_home_foot_device_tf_fault.setVisibility(View.GONE);
            tf_fault_line.setVisibility(View.GONE);
        }

        // The door row shows open for "on" in any letter case, and closed for any other value.
        if (detail.isDisplayDoorState()) {
            tf_door_line.setVisibility(View.INVISIBLE);
            main_home_foot_device_door_fault.setVisibility(View.VISIBLE);
            if ("on".equalsIgnoreCase(detail.doorStateValue)) {
                device_door_fault.setText(mLanguageUtil.getString( "door_info_open"));
            }else {
                device_door_fault.setText(mLanguageUtil.getString( "door_info_close"));
            }
        }else {
            tf_door_line.setVisibility(View.GONE);
            main_home_foot_device_door_fault.setVisibility(View.GONE);
        }

        // The name falls back to the IMEI when it is null; an empty name is shown as it is.
        String deviceName = detail.deviceName == null ? detail.imei : detail.deviceName;
        mDeviceNameTV.setText(deviceName);
        getNavigation().setNavTitle(deviceName);

        // Redraws the marker from this detail, replacing the one drawn from the location reply.
        refreshMaker(detail);

        device_imei.setText(detail.imei);

        // 设备状态
        refreshDeviceStatus(detail.activationFlag, detail.expireFlag, detail.status, detail.speedType, detail.idling);

        // Location type row. GPS and IPT show the satellite background; LBS shows signal bars for
        // gPSSignal 1 to 4 and zero bars for anything else; WIFI and BEACON hide the row; unknown
        // types hide every location field.
        locationType.setText(detail.posType);
        mLocateType.setVisibility(View.VISIBLE);
        mGPSNumber.setVisibility(View.VISIBLE);

        main_home_foot_locate_type_layout.setVisibility(View.VISIBLE);
        locate_type_line.setVisibility(View.INVISIBLE);
        if (detail.posType.equalsIgnoreCase("GPS")) {
            //GPS
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));
            mLocateType.setBackgroundResource(R.drawable.satellite);
            // The localized label set just above is cleared again, so this view shows only its
            // background image.
            mLocateType.setText("");

        } else if (detail.posType.equalsIgnoreCase("WIFI")) {
            //WIFI
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
            mLocateType.setText("");
            mLocateType.setVisibility(View.GONE);

            main_home_foot_locate_type_layout.setVisibility(View.GONE);
            locate_type_line.setVisibility(View.GONE);
        } else if (detail.posType.equalsIgnoreCase("LBS")) {
            //LBS
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_lbs") );
            mLocateType.setText("");
            mGPSNumber.setVisibility(View.GONE);

            // LBS positions hide the satellite count; gPSSignal picks the bar image.
            if (detail.gPSSignal.equals("1")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_1);
            } else if (detail.gPSSignal.equals("2")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_2);
            } else if (detail.gPSSignal.equals("3")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_3);
            } else if (detail.gPSSignal.equals("4")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_4);
            } else {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_0);
            }
            mLocateType.setText("");
        } else if (detail.posType.equalsIgnoreCase("BEACON")) {
            // A device with a tag shows the Bluetooth label in the status area, in place of the
            // status block.
            if (detail.isHasTag()) {
                locationType.setVisibility(View.VISIBLE);
                status_layout.setVisibility(View.GONE);
                setTextOrEmpty(locationType, mLanguageUtil.getString( "main_device_list_locate_bluetooth"));
            }else {
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
                locationType.setVisibility(View.GONE);
                mLocateType.setText("");
                mLocateType.setVisibility(View.GONE);
            }
            main_home_foot_locate_type_layout.setVisibility(View.GONE);
            locate_type_line.setVisibility(View.GONE);
        } else if ("IPT".equals(detail.posType)) {
            // IPT
            mLocateType.setBackgroundResource(R.drawable.satellite);
            mLocateType.setText("");
        }else {
            locationType.setVisibility(View.GONE);
            mLocateType.setVisibility(View.GONE);
            mGPSNumber.setVisibility(View.GONE);
            main_home_foot_locate_type_layout.setVisibility(View.GONE);
            locate_type_line.setVisibility(View.GONE);
        }


        // ACC状态
        if (detail.accFlag != null && detail.accFlag.equalsIgnoreCase("0")) {
            // The ACC row is shown only when accFlag is "0".
            mAccstatus.setVisibility(View.VISIBLE);
            main_home_foot_acc_statusx.setVisibility(View.VISIBLE);
            acc_status_line.setVisibility(View.INVISIBLE);
            // Only "0" and "1" change the text; any other value leaves the previous text in place.
            if (detail.acc.equalsIgnoreCase("0")) {
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_off"));
            } else if (detail.acc.equalsIgnoreCase("1")) {
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_on"));
            }
        } else {
            mAccstatus.setVisibility(View.GONE);
            main_home_foot_acc_statusx.setVisibility(View.GONE);
            acc_status_line.setVisibility(View.GONE);
        }

        // Mileage is hidden for a null, empty or non-positive distance. Any other value must parse
        // as a number, and the shown text is the unit string built from distanceTransferOfUnit.
        if (detail.distance == null || detail.distance.equals("") || (Double.parseDouble(detail.distance) <= 0)) {
            mDeviceSpeedLayout.setVisibility(View.GONE);
        } else{
            // 里程
            mDeviceSpeedLayout.setVisibility(View.VISIBLE);
            setTextOrEmpty(mDeviceSpeed, UnitUtils.getUnit(detail.distanceTransferOfUnit));
        }

        // 设备电压
        if (detail.voltage == null || detail.voltage.equals("")) {
            main_home_foot_voltage_layout.setVisibility(View.GONE);
            voltage_line.setVisibility(View.GONE);
        } else {
            main_home_foot_voltage_layout.setVisibility(View.VISIBLE);
            voltage_line.setVisibility(View.INVISIBLE);
            // Voltage gets a v suffix; for example "12.3" shows as 12.3v.
            setTextOrEmpty(main_home_foot_voltage, detail.voltage + "v");
        }
        // 油量
        if (detail.trackerOil == null || detail.trackerOil.equals("")) {
            main_home_foot_oil_layout.setVisibility(View.GONE);
            foot_oil_line.setVisibility(View.GONE);
        } else {
            main_home_foot_oil_layout.setVisibility(View.VISIBLE);
            foot_oil_line.setVisibility(View.INVISIBLE);
            setTextOrEmpty(main_home_foot_oil, detail.trackerOil);
        }

        // Temperature is the value followed by its unit; for example 25 and °C give 25°C.
        if (detail.isShowTemperature()) {
            main_home_foot_temperature.setVisibility(View.VISIBLE);
            foot_temperature_line.setVisibility(View.INVISIBLE);
            setTextOrEmpty(temperature, detail.temperature + detail.temperatureUnit);
        } else {
            main_home_foot_temperature.setVisibility(View.GONE);
            foot_temperature_line.setVisibility(View.GONE);
        }

        if (detail.isShowHumidity()) {
            main_home_foot_humidity.setVisibility(View.VISIBLE);
            foot_humidity_line.setVisibility(View.INVISIBLE);
            setTextOrEmpty(humidity, detail.humidity);
        } else {
            main_home_foot_humidity.setVisibility(View.GONE);
            foot_humidity_line.setVisibility(View.GONE);
        }

        // Idle time is shown only when its formatted value is not empty.
        if (detail.idelTiem.isEmpty()) {
            setTextOrEmpty(mStaticTime, "");
            mStaticTime.setVisibility(View.GONE);
        } else {
            setTextOrEmpty(mStaticTime, Functions.getIdelTiem(detail.idelTiem));
            if (Functions.getIdelTiem(detail.idelTiem).equals("")) {
                mStaticTime.setVisibility(View.GONE);
            }
        }

        // A moving device overrides the status row set earlier. The per, cow and plane icons get
        // the online label with no time; other icons show the running label with the speed and
        // hourly unit in the time field.
        if (detail.status.equals("2")) {
            mDviceStatus.setTextColor(ContextCompat.getColor(this,R.color.color_00DD00));
            mStaticTime.setTextColor(ContextCompat.getColor(this,R.color.color_00DD00));
            status_layout.setBackgroundResource(R.drawable.color_00dd00_4_bg);
            mStaticTime.setVisibility(View.VISIBLE);
            if ("per".equals(mCurrentDevice.icon) ||
                    "cow".equals(mCurrentDevice.icon) ||
                    "plane".equals(mCurrentDevice.icon)) {
                mDviceStatus.setText(mLanguageUtil.getString("common_online"));
                mStaticTime.setVisibility(View.GONE);
            }else {

                mDviceStatus.setText(mLanguageUtil.getString("main_device_status_running"));
                mStaticTime.setText(detail.gpsSpeedTransferOfUnit + UnitUtils.getUnitHour(""));

            }
        }else {
            speed_tv.setVisibility(View.GONE);
        }

        setTextOrEmpty(mGPSNumber, detail.gpsNum);
        // Missing times show a dash instead of an empty field.
        if (TextUtils.isEmpty(detail.gpsTime)) {
            mLocateTime.setText("—");
        } else {
            setTextOrEmpty(mLocateTime, detail.gpsTime);
        }
        if (TextUtils.isEmpty(detail.hbTime)) {
            mCommunicateTime.setText("—");
        }else {
            setTextOrEmpty(mCommunicateTime, detail.hbTime);
        }

        if (detail.electQuantity != null && !"".equals(detail.electQuantity)) {
            mBatteryLayout.setVisibility(View.VISIBLE);
            battery_line.setVisibility(View.INVISIBLE);
            // electQuantity is a percentage: "85" fills 0.85 of the battery and shows 85.0%,
            // because the float is joined to the text.
            float batteryPower = Float.parseFloat(detail.electQuantity);
            mBatteryView.setPower(batteryPower / 100);
            mBatteryText.setText(batteryPower + "%");
        } else {
            mBatteryLayout.setVisibility(View.GONE);
            battery_line.setVisibility(View.GONE);
        }

        // The detail is shown, so the loading overlay goes and the grid takes clicks again.
        mLoadingView.setVisibility(View.GONE);
        mLoadingImg.clearAnimation();
        mLoadingImg.setVisibility(View.GONE);
        mFunctions.setEnabled(true);
    }

    /**
     * Writes the text, using an empty string for null.
     */
    public void setTextOrEmpty(TextView tv, String text) {
        tv.setText(text != null ? text : "");
    }

    /**
     * Resumes the map, then posts message 1, so a location is fetched at once and the ten-second
     * countdown starts again.
     */
    @Override
    public void onResume() {
        mMap.onResume();
        mHandler.sendEmptyMessage(1);
        isPause = false;
        super.onResume();
    }

    /**
     * Stops the countdown so no location requests are made while the activity is in the
     * background.
     */
    @Override
    public void onPause() {
        mMap.onPause();
        stopTimeTask();
        isPause = true;
        super.onPause();
    }

    /**
     * Handles mSProxy replies on the main thread. GetLocation replies are accepted only when the
     * caller name contains DeviceSingleActivity; GetCarDetail and GetDeviceinfoDes replies are
     * matched by their flag alone.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (isPause) {
            return;
        }
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetLocation")) && eventBusModel.caller.contains("DeviceSingleActivity")) {
            PackageModel data = eventBusModel.getData();
            if (eventBusModel.getCode() == 0) {
                // An empty record clears the map and hides the title.
                if (data.isNullRecord) {
                    showToast(mLanguageUtil.getString("common_not_result"));
                    mMap.clear();
                    mBottomPanel.hidePanelTitle();
                } else {
                    mDeviceLocation = (DeviceLocation) data.getData();

                    if (mMapControlView.getPanoramaControl().getVisibility() != View.VISIBLE) {
                        mMapControlView.getPanoramaControl().setEnabled(true);
                    }

                    // Keeps the panorama in step with the device. On the first reply after the
                    // preference was set, the panorama opens; later replies move an open panorama
                    // to the new converted coordinate.
                    if (isFirstShowPanorama) {
                        showPanorama(true);
                        isFirstShowPanorama = false;
                    } else {
                        if (mIsShowPanoramaing) {
                            MyLatLng linggps = CommUtil.getMapFactoryInstance().buildMyLatLng(mDeviceLocation.latitudeAsDouble(),
                                    mDeviceLocation.longitudeAsDouble());
                            linggps = linggps.gpsConversion(linggps);
                            mMap.showPanorama(linggps.longitude, linggps.latitude);
                        }
                    }
                    // A reply for a device that is no longer current, after the user stepped away,
                    // stops here. The panorama above has already moved, but the marker and the
                    // panel stay untouched.
                    if (!mDeviceLocation.imei.equals(mCurrentDevice.imei)) {
                        return;
                    }


                    // The marker is drawn first because it copies the location into
                    // mCurrentDevice; showDeviceInfo then requests the detail.
                    refreshMaker();
                    showDeviceInfo(mCurrentDevice);

                }
            } else {
                // A nonzero code shows its message, clears the map and hides the title.
                showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
                mMap.clear();
                mBottomPanel.hidePanelTitle();
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetLocation")) && eventBusModel.caller.contains("DeviceSingleActivity")) {
            handlerFailureFlag(eventBusModel);
        }

        // Success with data fills the panel; an empty record or a nonzero code shows the no-result
        // view in place of the spinner.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetCarDetail"))) {
            PackageModel data = eventBusModel.getData();
            if (eventBusModel.getCode() == 0) {
                if (!data.isNullRecord) {
                    setBottomText((DeviceDetail) data.getData());
                } else {
                    mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
                    mLoadingImg.clearAnimation();
                    mLoadingImg.setVisibility(View.GONE);
                }
            } else {
                mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));

                mLoadingImg.clearAnimation();
                mLoadingImg.setVisibility(View.GONE);
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetCarDetail"))) {
            // A failed detail request shows the network-error view. Its retry calls
            // onNetworkRetryEvent, which asks for the detail again.
            handlerFailureFlag(eventBusModel);
            mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
            updateNetworkErrorText(mLoadingView, eventBusModel);
            mLoadingImg.clearAnimation();
            mLoadingImg.setVisibility(View.GONE);
        }

        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel data = eventBusModel.getData();
            if (eventBusModel.getCode() == 0) {
                des = (String) data.getData();
                // An empty description leaves nothing to share. The return ends the whole handler,
                // which skips nothing else because this block is the last one.
                if (des == null || des.isEmpty()) {
                    return;
                }
                mShareHelper.contorlShareStyle(des, shareIsName, shareIsImei);

            } else {
                showToast(RetCode.getCodeMsg(this, data.code));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
        }
    }

    /**
     * Marks the activity as paused, so any event delivered during teardown is ignored, then
     * releases the map, the BLE callback and the EventBus registration.
     */
    @Override
    public void onDestroy() {
        isPause = true;
        mMap.onDestroy();

        TagBleUtils.getInstance().removeCallback();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Requests the current device's location through mSProxy with the user id; the reply comes
     * back through onEventMainThread. When getNetworkState returns 0, it instead shows a toast if
     * isDataError is 0, or updates the loading view's error text at most once every 30 seconds.
     */
    public void getDeviceListInfo() {
        if (Functions.getNetworkState(DeviceSingleActivity.this) == 0) {
            if (isDataError == 0) {
                showToast(mLanguageUtil.getString("network_error_hint_phone"));
            } else {
                // Example: a failure handled at 100000 ms blocks further reports until 130000 ms.
                if ((System.currentTimeMillis() - errorGetCarListTime) < 30000L) {
                    return;
                }
                errorGetCarListTime = System.currentTimeMillis();
                if (isDataError != 0) {
                    updateNetworkErrorText(mLoadingView, isDataError);
                }
            }
        } else {
            mSProxy.Method("GetLocation", GlobalData.getUser().id, mCurrentDevice.imei, "", "");
        }
    }

    /**
     * 标记页面设备转向
     */
    private void refreshMaker() {
        // Draws the current device's marker from mDeviceLocation. It clears the map, then copies
        // the converted position, icon, coordinates, address and status into mCurrentDevice;
        // setMarkerCenter, the address link and the fence and controller screens read those values
        // later. With no usable coordinate it shows a toast and hides the title.
        mMap.clear();
        mPoints.clear();
        // Cleared before redrawing, so the icon callback below does not touch a marker removed by
        // the clear until the new one is assigned.
        mCurrentDevice.marker = null;
        // A coordinate counts as usable only when lat is non-null and both lat and lng are
        // non-empty.
        if (mDeviceLocation != null && mDeviceLocation.lat != null && mDeviceLocation.lat.length() != 0 && mDeviceLocation.lng.length() != 0) {
            MyLatLng device_ll = CommUtil.getMapFactoryInstance().buildMyLatLng(mDeviceLocation.latitudeAsDouble(),
                    mDeviceLocation.longitudeAsDouble());

            // gpsConversion is applied before drawing, and the converted point is what latLng
            // stores and what the camera and marker use.
            device_ll = device_ll.gpsConversion(device_ll);
            mCurrentDevice.latLng = device_ll;
            mCurrentDevice.icon = mDeviceLocation.icon;
            mCurrentDevice.lat = mDeviceLocation.lat;
            mCurrentDevice.lng = mDeviceLocation.lng;
            mCurrentDevice.locDesc = mDeviceLocation.locDesc;
            mCurrentDevice.status = mDeviceLocation.status;
            mPoints.add(device_ll);
            String deviceName = mCurrentDevice.deviceName == null ? mCurrentDevice.imei : mCurrentDevice.deviceName;

            MarkerView markerView = new MarkerView(this);
            String ckd = "offline";
            // Resulting look: status 0 is offline, status 1 is static, status 1 with idling 1 is
            // idling, and anything else is online. ckd names the same state for the icon file.
            if (mCurrentDevice.status.equalsIgnoreCase("0")) {
                markerView.setIcon(MarkerView.mOffineDevice);
                markerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);
                ckd = "offline";

            } else if (mCurrentDevice.status.equalsIgnoreCase("1")) {
                markerView.setIcon(MarkerView.mStaticDevice);
                markerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);
                ckd = "static";

            } else {

                if(mCurrentDevice.idling != null && mCurrentDevice.idling.equals("1") && mCurrentDevice.status.equalsIgnoreCase("1")){
                    markerView.setIcon(MarkerView.mIdlingDevice);
                    markerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
                    ckd = "idling";
                }else {
                    markerView.setIcon(MarkerView.mOnlineDevice);
                    markerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);
                    ckd = "online";
                }
            }

            // The idling look replaces static when the device's status is 1 and idling is "1".
            if(mCurrentDevice.idling != null && mCurrentDevice.idling.equals("1") && mCurrentDevice.status.equalsIgnoreCase("1")){
                markerView.setIcon(MarkerView.mIdlingDevice);
                markerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
                ckd = "idling";
            }

            // When the remote icon named by getPngName is not cached, it loads asynchronously. The
            // callback puts the bitmap into the marker view and rebuilds the marker's icon if a
            // marker still exists; a cached icon is set directly.
            if (!markerView.isImageExist(getPngName(mCurrentDevice, ckd))) {
                markerView.setIcon(getPngName(mCurrentDevice, ckd), new MarkerView.MarkerViewRefreshCallBack() {
                    @Override
                    public void refresh(String path, MarkerView view, Bitmap bitmap) {
                        markerView.setIcon(bitmap);
                        if (mCurrentDevice.marker != null) {
                            mCurrentDevice.marker.setIcon(CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(markerView));
                        }
                    }
                });
            } else {
                markerView.setIcon(getPngName(mCurrentDevice, ckd));
            }

            // Rotates the icon to the reported heading before it is turned into a bitmap
            // descriptor.
            markerView.setDegree(mDeviceLocation.getDirection());

            MyBitmapDescriptor descriptor = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(markerView);

            MyMarkerOptions options = CommUtil.getMapFactoryInstance().buildMyMarkerOptions()
                    .position(device_ll).icon(descriptor);

            MyMarker marker = mMap.addMarker(options);

            // The anchor is centered horizontally and 73% down the icon, so that spot sits on the
            // coordinate.
            marker.setAnchor(0.5f, 0.73f);
            if (marker != null) {
                Bundle bundle = new Bundle();
                // The IMEI goes into the marker's extra info; the marker click listener compares
                // it with mCurrentDevice to recognize the device's own marker.
                bundle.putString("marker", mCurrentDevice.imei);
                marker.setExtraInfo(bundle);
                mCurrentDevice.marker = marker;
            }
        } else {
            showToast(mLanguageUtil.getString("main_device_no_addr"));
            mBottomPanel.hidePanelTitle();
        }
    }


    /**
     * 设备标记
     */
    private void refreshMaker(DeviceDetail detail) {
        // Same drawing as refreshMaker, used after a detail arrives. The name comes from the
        // detail, the idling look from the detail's idling and status, and the remote icon is
        // always requested through the callback once the marker exists. Only latLng, icon and
        // status are copied into mCurrentDevice here.
        mMap.clear();
        mPoints.clear();
        if (mDeviceLocation != null && mDeviceLocation.lat != null && mDeviceLocation.lat.length() != 0 && mDeviceLocation.lng.length() != 0) {
            MyLatLng device_ll = CommUtil.getMapFactoryInstance().buildMyLatLng(mDeviceLocation.latitudeAsDouble(),
                    mDeviceLocation.longitudeAsDouble());

            device_ll = device_ll.gpsConversion(device_ll);
            mCurrentDevice.latLng = device_ll;
            mCurrentDevice.icon = mDeviceLocation.icon;
            mCurrentDevice.status = mDeviceLocation.status;
            mPoints.add(device_ll);
            String deviceName = detail.deviceName == null ? detail.imei : detail.deviceName;

            MarkerView markerView = new MarkerView(this);
            String ckd;
            if (mCurrentDevice.status.equalsIgnoreCase("0")) {
                markerView.setIcon(MarkerView.mOffineDevice);
                markerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);
                ckd = "offline";
            } else if (mCurrentDevice.status.equalsIgnoreCase("1")) {
                markerView.setIcon(MarkerView.mStaticDevice);
                markerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);
                ckd = "static";
            } else {

                if(detail.idling != null && detail.idling.equals("1") && detail.status.equalsIgnoreCase("1")){
                    markerView.setIcon(MarkerView.mIdlingDevice);
                    markerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
                    ckd = "idling";
                }else {
                    markerView.setIcon(MarkerView.mOnlineDevice);
                    markerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);
                    ckd = "online";
                }
            }

            // The idling look wins whenever the detail reports status 1 with idling 1, even when
            // the location's status differs.
            if(detail.idling != null && detail.idling.equals("1") && detail.status.equalsIgnoreCase("1")){
                markerView.setIcon(MarkerView.mIdlingDevice);
                markerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
                ckd = "idling";
            }

            markerView.setDegree(mDeviceLocation.getDirection());

            MyBitmapDescriptor descriptor = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(markerView);
            MyMarkerOptions options = CommUtil.getMapFactoryInstance().buildMyMarkerOptions()
                    .position(device_ll).icon(descriptor);

            MyMarker marker = mMap.addMarker(options);

            marker.setAnchor(0.5f, 0.73f);
            if (marker != null) {
                Bundle bundle = new Bundle();
                bundle.putString("marker", detail.imei);
                marker.setExtraInfo(bundle);

                mCurrentDevice.marker = marker;

                // The icon is requested only after the marker is stored, so the callback can
                // update mCurrentDevice.marker when the image arrives.
                markerView.setIcon(getPngName(mCurrentDevice, ckd), new MarkerView.MarkerViewRefreshCallBack() {
                    @Override
                    public void refresh(String path, MarkerView view, Bitmap bitmap) {
                        markerView.setIcon(bitmap);
                        if (mCurrentDevice.marker != null) {
                            mCurrentDevice.marker.setIcon(CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(markerView));
                        }
                    }
                });
            }
        } else {
            showToast(mLanguageUtil.getString("main_device_no_addr"));
            mBottomPanel.hidePanelTitle();
        }
    }


    /**
     * Builds the remote icon address: ICON_HOST, then new_, the device icon (or other when it is
     * empty), an underscore, the state, and _3.png for screens wider than 720 px or _2.png
     * otherwise. Example: icon car, state static and width 1080 give ICON_HOST +
     * new_car_static_3.png.
     */
    private String getPngName(Device d, String status) {
        StringBuffer buffer = new StringBuffer(Constant.ICON_HOST);
        buffer.append("new_").append(d.icon.isEmpty() ? "other" : d.icon).append("_").append(status);

        if (GlobalData.mScreenWidth > 720) {
            buffer.append("_3.png");
        } else {
            buffer.append("_2.png");
        }
        return buffer.toString();
    }

    /**
     * Handles the panel buttons bound by the OnClick annotation: stepping through devices, the
     * track and trace screens, showing and hiding the panel, closing the title, and the address
     * lookup.
     */
    @Override
    @OnClick({R.id.main_home_foot_before_car, R.id.main_home_foot_before_next, R.id.main_home_foot_track, R.id.main_home_foot_orbit
            , R.id.main_home_foot_arrow_down, R.id.main_home_foot_close, R.id.main_home_foot_see_addr})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home_foot_before_car:
                // The battery row becomes invisible while switching; setBottomText shows it again
                // if the new device reports a level.
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.INVISIBLE);
                    battery_line.setVisibility(View.INVISIBLE);
                }

                // The bounds check keeps the index inside the list, so a press at either end
                // changes nothing. mDevice keeps the device just left, so showDeviceInfo can tell
                // that a switch happened. isFirst recenters the camera, and message 0 fetches the
                // new device's location.
                if ((mShowDevice - 1) >= 0 && (mShowDevice - 1) < mAllDevices.size()) {
                    mShowDevice--;
                    mDevice = mCurrentDevice;
                    mCurrentDevice = mAllDevices.get(mShowDevice);
                    String name = mCurrentDevice.imei;
                    if (mCurrentDevice.deviceName != null && !mCurrentDevice.deviceName.isEmpty()) {
                        name = mCurrentDevice.deviceName;
                    }
                    getNavigation().setNavTitle(name);
                    isFirst = true;
                    mHandler.sendEmptyMessage(0);
                }
                controlChangeButton();
                break;
            case R.id.main_home_foot_before_next:
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.INVISIBLE);
                    battery_line.setVisibility(View.INVISIBLE);
                }

                if ((mShowDevice + 1) >= 0 && (mShowDevice + 1) < mAllDevices.size()) {
                    mShowDevice++;
                    mDevice = mCurrentDevice;
                    mCurrentDevice = mAllDevices.get(mShowDevice);
                    String deviceName1 = mCurrentDevice.imei;
                    if (mCurrentDevice.deviceName != null && !mCurrentDevice.deviceName.isEmpty()) {
                        deviceName1 = mCurrentDevice.deviceName;
                    }
                    getNavigation().setNavTitle(deviceName1);
                    isFirst = true;
                    mHandler.sendEmptyMessage(0);
                }
                controlChangeButton();
                break;
            // Opens the track screen with the device flags and a copy of the list from
            // getDeviceList.
            case R.id.main_home_foot_track:
                Bundle bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.deviceName);
                bundle.putString("speedType", mCurrentDevice.speedType);
                bundle.putString("ActivationFlag", mCurrentDevice.activationFlag);
                bundle.putString("ExpireFlag", mCurrentDevice.expireFlag);
                bundle.putSerializable("arraylist", getDeviceList());
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    bundle.putSerializable("userid", GlobalData.getUser().id);
                }

                // Map option 1 opens the first track screen; any other value opens the second.
                if (SharedPre.getInstance(this).getMapoption() == 1) {
                    startActivity(DeviceTrackActivity.class, bundle);
                } else {
                    startActivity(DeviceTrackActivity2.class, bundle);
                }

                break;
            case R.id.main_home_foot_arrow_down:
                // The arrow toggles the full panel; onSilideBottomPanel then updates the arrow's
                // icon.
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
                break;

            case R.id.main_home_foot_close:
                mBottomPanel.hidePanelTitle();
                // Remembers that the title was closed, so refreshes do not reopen it; a marker
                // click clears the flag.
                isHidden = true;
                break;
            case R.id.main_home_foot_orbit:
                Bundle _bundle = new Bundle();
                _bundle.putString("imei", mCurrentDevice.imei);
                _bundle.putString("devicename", mCurrentDevice.deviceName);
                _bundle.putString("icon", mCurrentDevice.icon);
                _bundle.putString("tripflag", mCurrentDevice.tripFlag);
                _bundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
                _bundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());
                startActivity(DevicePointActivity.class, _bundle);
                break;

            case R.id.main_home_foot_see_addr:

                // Address link. With no coordinates it shows no address. With a cached locDesc it
                // shows that text trimmed. Otherwise it shows the pending text, starts a reverse
                // lookup and posts a 10 second timeout as message 2.
                mSearchAddr.setVisibility(View.GONE);
                if (mCurrentDevice.lat == null || mCurrentDevice.lat.isEmpty() || mCurrentDevice.lng.isEmpty()) {
                    mAddress.setVisibility(View.VISIBLE);
                    mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
                    return;
                }
                mAddress.setVisibility(View.VISIBLE);
                if (mCurrentDevice.locDesc.isEmpty()) {
                    mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                    mHandler.sendEmptyMessageDelayed(2, 10000);
                    if (mCurrentDevice != null) {
                        MyLatLng location = CommUtil.getMapFactoryInstance().buildMyLatLng(mCurrentDevice.latitudeAsDouble(),
                                mCurrentDevice.longitudeAsDouble());
                        // The lookup uses the stored map option, language flag, parse option and
                        // key; its result arrives in onGetAddress.
                        MapUtil.getAddress(this, Constant.API_HOST, SharedPre.getInstance(this).getMapoption(),
                                location, new SPUtil(this).getString("FLAG", ""), SharedPre.getInstance(this).getParseaddressoption(), SharedPre.getInstance(this).getGoogleKey(), this);
                    }
                } else {
                    mAddress.setText(mCurrentDevice.locDesc.trim());
                }
                break;
        }
    }

    /**
     * Dispatches by comparing the tapped cell's label with localized strings, because hidden cells
     * shift positions and the grid keeps only labels and icons. Each label must match exactly one
     * branch. Each branch passes the current device's IMEI plus the extras its screen needs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        String st = (String) mDatas.get(position).get("text");
        if (st.equals(mLanguageUtil.getString("main_list_commond"))) {
            // Commands are refused for an activated device whose expireFlag is "0".
            if (mDeviceDetail.activationFlag.equalsIgnoreCase("1") && mDeviceDetail.expireFlag.equalsIgnoreCase("0")) {
                showToast(mLanguageUtil.getString( "device_expired"));
                return;
            }
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("icon", mCurrentDevice.icon);
            startActivity(CommandActivity.class, bundle);

        } else if (st.equals(mLanguageUtil.getString("main_alarm"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(AlarmActivity.class, bundle);

        } else if (st.equals(mLanguageUtil.getString("common_fence"))) {
            bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            bundle.putString("imei", mCurrentDevice.imei);
            // latLng is set only after a location has been drawn, so it is passed only when present.
            if (mCurrentDevice.latLng != null) {
                bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            }

            startActivity(FenceApplyActivity.class, bundle);

        } else if (st.equals(mLanguageUtil.getString("common_navagation"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(NavigationActivity.class, bundle);

        } else if (st.equals(mLanguageUtil.getString("common_info"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceDetailActivity.class, bundle);


        } else if (st.equals(mLanguageUtil.getString("common_redio"))) {
            // The recording screen takes the model type and time-setting flag from the last
            // detail.
            bundle.putString("mctype", mDeviceDetail.mcType);
            bundle.putString("isSetTime", mDeviceDetail.isSetTime);
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceRecordActivity.class, bundle);
        } else if (st.equals(mLanguageUtil.getString("common_controller"))) {
            // The controller screen receives the device state, the location when one was drawn,
            // the user id and a copy of the list.
            bundle.putString("tripflag", mDeviceDetail.tripFlag);
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("icon", mCurrentDevice.icon);
            bundle.putString("devicename", mCurrentDevice.deviceName);
            bundle.putString("Status", mCurrentDevice.status);
            bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            bundle.putString("idling", mDeviceDetail.idling);
            bundle.putString("device_time", mCurrentDevice.time);
            if (mCurrentDevice.latLng != null) {
                bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            }
            if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                bundle.putSerializable("userid", GlobalData.getUser().id);
            }
            bundle.putSerializable("arraylist", getDeviceList());
            bundle.putSerializable("commandStatus", mDeviceDetail.getIsBatchSendIns());
            bundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
            bundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());
            bundle.putString("gpsSpeedTransferOfUnit", mCurrentDevice.gpsSpeedTransferOfUnit);
            bundle.putString("speedType", mCurrentDevice.speedType);
            startActivity(DeviceControlActivity.class, bundle);
        } else if (st.equals(mLanguageUtil.getString("common_share"))) {
            // Sharing starts with a one-hour validity. The helper's window takes over, and
            // onConfirmShare sends the request.
            mValidhour = 1;
            mShareHelper.showShareWindow(null, mBottomPanel);
        } else if (st.equals(mLanguageUtil.getString("album_picture_title"))) {
            bundle.putString("status", mCurrentDevice.status);
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("hasCamera", mCurrentDevice.hasCamera);
            bundle.putString("mctype",mCurrentDevice.mcType);
            bundle.putInt("videoType", mCurrentDevice.getVideoTypeInt());
            startActivity(RemotePhotograph.class, bundle);
        } else if (st.equals(mLanguageUtil.getString("common_camera"))) {
            bundle.putString("status", mCurrentDevice.status);
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("hasCamera", mCurrentDevice.hasCamera);
            bundle.putString("mctype",mCurrentDevice.mcType);
            bundle.putString("cameraSwitch",mCurrentDevice.cameraSwitch);
            bundle.putString("deviceName",mCurrentDevice.deviceName);
            bundle.putString("tripFlag",mCurrentDevice.tripFlag);
            bundle.putString("hasFJc400sFlag", mCurrentDevice.hasFJc400sFlag);
            bundle.putInt("videoType", mCurrentDevice.getVideoTypeInt());
            bundle.putString("icon", mCurrentDevice.getIconStr());
            bundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
            bundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());

            bundle.putBoolean("isSettingHistoryFlag", mCurrentDevice.isSettingHistoryFlag());
            bundle.putBoolean("isSettingLiveFlag", mCurrentDevice.isSettingLiveFlag());
            bundle.putBoolean("isSettingEventFlag", mCurrentDevice.isSettingEventFlag());

            startActivity(MediaCenterActivity.class, bundle);
        } else if (st.equals(mLanguageUtil.getString("main_list_track"))) {
            Bundle _bundle = new Bundle();
            _bundle.putString("imei", mCurrentDevice.imei);
            _bundle.putString("devicename", mCurrentDevice.deviceName);
            _bundle.putString("speedType", mCurrentDevice.speedType);
            _bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            _bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            _bundle.putSerializable("arraylist", getDeviceList());
            if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                _bundle.putSerializable("userid", GlobalData.getUser().id);
            }

            if (SharedPre.getInstance(this).getMapoption() == 1) {
                startActivity(DeviceTrackActivity.class, _bundle);
            } else {
                startActivity(DeviceTrackActivity2.class, _bundle);
            }
        }  else if (st.equals(mLanguageUtil.getString("main_list_trace"))) {
            Bundle _bundle = new Bundle();
            _bundle.putString("imei", mCurrentDevice.imei);
            _bundle.putString("devicename", mCurrentDevice.deviceName);
            _bundle.putString("icon", mCurrentDevice.icon);
            _bundle.putString("tripflag", mCurrentDevice.tripFlag);
            _bundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
            _bundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());
            startActivity(DevicePointActivity.class, _bundle);
        }
        else if (st.equals(mLanguageUtil.getString("main_list_more"))) {
            // More operations are refused when the shutdown status is DISABLE or the device is
            // activated and expired. Otherwise the result code decides in onActivityResult whether
            // this screen closes too.
            if (mCurrentDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                ToastUtil.showToast(this, LanguageUtil.getInstance().getString("device_stop_use_provider"));
                return;
            }
            if (mCurrentDevice.activationFlag.equalsIgnoreCase("1") && mCurrentDevice.expireFlag.equalsIgnoreCase("0")) {
                ToastUtil.showToast(this, LanguageUtil.getInstance().getString("user_cant_use_device"));
                return;
            }
            Intent intent = new Intent(this, MoreOperationActivity.class);
            intent.putExtra("device", mCurrentDevice);
            intent.putExtra("arraylist", getDeviceList());
            startActivityForResult(intent, MOREOPERATION_REQUEST_CODE);
        } else if (st.equals(mLanguageUtil.getString("common_setting_text"))) {
            Intent i = new Intent();
            i.setClass(this, AlertSettingListActivity.class);
            i.putExtra("imei", mCurrentDevice.imei);
            i.putExtra("isAdas", mCurrentDevice.isAdas);
            i.putExtra("isShowDms", mCurrentDevice.dmsFlag);
            i.putExtra("hasFJc400sFlag", mCurrentDevice.hasFJc400sFlag);
            i.putExtra("isF1Device", mCurrentDevice.isF1Device());
            i.putExtra("mcType", mCurrentDevice.mcType);

            startActivity(i);

        } else if (st.equals(mLanguageUtil.getString(LanguageUtil.getSimFlow()))) {
            // The SIM flow screen opens with the ICCID from the last detail.
            Intent flowIntent = new Intent(this, SimPlayActivity.class);
            flowIntent.putExtra("iccid", mDeviceDetail.jmIccid);
            startActivity(flowIntent);

        } else if (st.equals(mLanguageUtil.getString("play_sound"))) {
            // Play sound needs the BLE MAC that setBottomText set. It opens the dialog, then sends
            // the command over an existing connection or connects first.
            if (TagBleUtils.getInstance().isMacEmpty()) {
                showToast(mLanguageUtil.getString("ble_mac_empty"));
            } else {
                TagBleUtils.getInstance().showDialog();
                if (TagBleUtils.getInstance().isConnectBle()) {
                    TagBleUtils.getInstance().sendCommand();
                } else {
                    TagBleUtils.getInstance().connect();
                }
            }
        }
    }

    /**
     * Copies the static list for intent extras after clearing each device's latLng and marker. The
     * clearing happens on the shared Device objects, so if one of them is mCurrentDevice, it has
     * no latLng until refreshMaker sets it again.
     */
    public static Serializable getDeviceList() {
        List<Device> simpleDevices = new ArrayList<>();
        if (mAllDevices.size() > 0) {
            for (Device device : mAllDevices) {
                device.latLng = null;
                device.marker = null;
                simpleDevices.add(device);
            }
        }
        return (Serializable) simpleDevices;
    }

    /**
     * A non-empty address cancels the timeout in message 2 and replaces the pending text. Null or
     * empty results let the timeout show no address.
     */
    @Override
    public void onGetAddress(String addr) {
        if (addr != null && !addr.isEmpty()) {
            mHandler.removeMessages(2);
            mSearchAddr.setVisibility(View.GONE);
            mAddress.setText(addr.trim());
        }
    }

    /**
     * Keeps the arrow checkbox in step with the panel: the down icon when the panel is shown, the
     * up icon when it is hidden.
     */
    @Override
    public void onSilideBottomPanel(boolean isShown) {
        mFootArrowDownUp.setChecked(isShown);
        if (isShown) {

            mFootArrowDownUp.setBackgroundResource(R.drawable.down_small);
        } else {

            mFootArrowDownUp.setBackgroundResource(R.drawable.up_small);
        }
    }


    /**
     * Retry from the loading view requests the detail again for the current device.
     */
    @Override
    public void onNetworkRetryEvent() {
        mSProxy.Method("GetCarDetail", mCurrentDevice.imei, getClass().getSimpleName());
    }

    /**
     * Stores the phone's position and address globally; the location button and the delayed
     * centering read it.
     */
    @Override
    public void onLocationResult(MyLatLng latLng, String address_des) {
        GlobalData.setLatLng(latLng);
        GlobalData.getLatLng().address = address_des;
    }

    /**
     * Moves the map controls above the panel title, where offset is the space the title takes. If
     * the remaining height cannot hold the controls, the bottom padding leaves exactly their
     * height. Example: a control view 1600 px high with 400 px of controls and offset 1300 gives
     * 300 < 400, so the padding is 1200; offset 500 gives a padding of 520.
     */
    @Override
    public void onSlidBottomPanelTitleShow(int offset) {

        int mapViewHeight = mMapControlView.getMeasuredHeight();
        int fourty_eight_by_devicePixRatio = mMapControlView.getChildViewTotalHeight();

        if ((mapViewHeight - offset) < (fourty_eight_by_devicePixRatio)) {
            int paddingBottom = mapViewHeight - fourty_eight_by_devicePixRatio;
            mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, 6,
                    mMapControlView.DEFAULTPADDING,
                    paddingBottom);
        } else {
            mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, 6,
                    mMapControlView.DEFAULTPADDING,
                    offset + 20);
        }
    }

    /**
     * With the title hidden, the default paddings return.
     */
    @Override
    public void onSlidBottomPanelTitleHide() {
        mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, 6,
                mMapControlView.DEFAULTPADDING,
                mMapControlView.DEFAULTPADDINGBOTTOM);
    }

    @Override
    public void onCustomMarkerClick(String imei) {
    }

    @Override
    public void onDescriptionLoadEnd(String description) {
    }

    @Override
    public void onMessage(String message, int code) {
    }

    /**
     * The panorama callbacks only post codes, so mPanoramaHandler does the view work on the UI
     * thread.
     */
    @Override
    public void onLoadPanoramaBegin() {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_BEGIN);
    }

    @Override
    public void onLoadPanoramaEnd(String error) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_END);
    }

    @Override
    public void onLoadPanoramaError(String error) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_ERRO);
    }

    /**
     * Set by the timer when it fires and cleared by the panorama toggles. While it is set,
     * rePaddingMapControlView does nothing.
     */
    private boolean isRefreshing;
    /**
     * True while a panorama is shown or being opened. Later location replies move an open panorama
     * to the new coordinate.
     */
    private boolean mIsShowPanoramaing = false;

    /**
     * 重新适应缩放控件（全景看车家状态影响），
     *
     * @param showPanoramaWin 是否显示全景窗口
     */
    private void rePaddingMapControlView(boolean showPanoramaWin) {
        // Skipped after a timer tick until the user toggles the panorama again.
        if (isRefreshing) {
            return;
        }
        int fourty_eight_by_devicePixRatio = mMapControlView.getChildViewTotalHeight();
        int mapViewHeight = mMapControlView.getMeasuredHeight();
        int bottomTitleH = mBottomPanel.getPanelHeight();

        int min_padding = mMapControlView.DEFAULTPADDINGBOTTOM;
        // With the panorama shown, the top third of the control view's height is kept clear, and
        // the controls must fit in the lower two thirds above the title. Example: a height of 1500
        // gives top 500 and a room of 1000; with a 700 px title and 400 px of controls, 1000 - 700
        // - 400 is negative, so the bottom padding becomes 1000 - 400 = 600.
        if (showPanoramaWin) {
            if (mBottomPanel.isPanelTitleShowing()) {
                int top = mapViewHeight / 3;
                int maxBottom = top * 2;

                if ((maxBottom - bottomTitleH - fourty_eight_by_devicePixRatio) >= 0) {
                    mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, top + 6,
                            mMapControlView.DEFAULTPADDING,
                            bottomTitleH);
                } else {
                    int paddingBottom = maxBottom - fourty_eight_by_devicePixRatio;
                    mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, top + 6,
                            mMapControlView.DEFAULTPADDING,
                            paddingBottom);
                }
            } else {
                int top = mapViewHeight / 3;
                mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, top + 6,
                        mMapControlView.DEFAULTPADDING,
                        min_padding);
            }
        } else {
            // Without the panorama, the top padding is 6 and the bottom padding is the title
            // height, or the default when the title is hidden.
            if (mBottomPanel.isPanelTitleShowing()) {
                mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, 6,
                        mMapControlView.DEFAULTPADDING,
                        bottomTitleH);
            } else {
                mMapControlView.setPadding(mMapControlView.DEFAULTPADDING, 6,
                        mMapControlView.DEFAULTPADDING,
                        min_padding);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }



    /**
     * Records whether the name and the IMEI go into the share, then requests the description with
     * the helper's validity hours. The GetDeviceinfoDes reply hands the description to the helper.
     */
    @Override
    public void onConfirmShare(boolean isName, boolean isImei) {
        if (isName) {
            shareIsName = mCurrentDevice.deviceName;
        } else {
            shareIsName = "";
        }

        if (isImei) {
            shareIsImei = mCurrentDevice.imei;
        } else {
            shareIsImei = "";
        }
        mSProxy.Method("GetDeviceinfoDes", mCurrentDevice.imei, mShareHelper.mValidhour+"");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 carries the share dialog's choice; an intent without data is ignored.
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            try {
                int item = data.getIntExtra("dialogPosition", 0);
                mShareHelper.setSelectTiem(item);
                // Positions 0 to 4 map to 1, 3, 6, 12 and 24 hours; any other position leaves
                // mValidhour unchanged. A missing extra counts as position 0, one hour.
                switch (item) {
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
        }else if(requestCode == MOREOPERATION_REQUEST_CODE){
            // MoreOperationActivity asked to close this screen too.
            if(resultCode == MOREOPERATION_RESULT_CODE){
                finish();
            }
        }
    }

    /**
     * Back first closes an open share window and consumes the key; otherwise the default back
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mShareHelper != null && mShareHelper.isShow()) {
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
