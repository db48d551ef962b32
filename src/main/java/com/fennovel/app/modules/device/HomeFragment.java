/*
 * Drives the device map home screen. A once-per-second timer counts down from 10 and then posts
 * message 0 to mHandler. That message requests the device list for the visible map bounds, or with
 * all-zero corners on the first showing. The list comes back through onEventMainThread and is
 * filtered to devices that have coordinates. It is either drawn straight away through message 1,
 * or diffed against the previous list on a background pool so that message 4 removes stale markers
 * and redraws changed ones. Tapping a marker, or paging with the previous and next buttons, calls
 * showDeviceInfo, which requests device detail; setBottomText then fills the bottom panel and its
 * function grid from that reply.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.MapFactory;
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
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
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
import com.fennovel.jimivideoplayer.log.JMLogUtil;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.fennovel.jmsmartutils.system.JMThread;
import com.fennovel.map.AppUtil;
import com.fennovel.map.GMap;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MapChange;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCircleOverlay;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.inft.MyProjection;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnLocationListener;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMapStatusChangeCallBack;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener,
        AdapterView.OnItemClickListener, OnGetAddressCallback, SlideBottomPanel.OnSilideBottomPanelListener, LoadingView.onNetworkRetryListener, OnMapStatusChangeCallBack, OnLocationListener, SlideBottomPanel.OnSlideBottomPanelTitleListiner, CompoundButton.OnCheckedChangeListener, ShareHelper.ShareConfirmListener {

    public static final String USER_CAN_CHANGE_ACCOUNT = "1";
    /**
     * Compared with the stored user type in initView and in the account button's click handler. A
     * match turns that top button into an add-device entry instead of account switching.
     */
    public static final String USER_CAN_ADD_DEVICE = "3";
    /**
     * Each ViewInject field is bound to the view whose id its annotation names. mFLbefor and
     * mFLnext are the frames that step to the previous and next device, and controlChangeButton
     * enables or greys them.
     */
    @ViewInject(R.id.main_home_foot_before_car)
    FrameLayout mFLbefor;
    @ViewInject(R.id.main_home_foot_before_next)
    FrameLayout mFLnext;
    @ViewInject(R.id.iv_main_home_foot_before_car)
    ImageView mBeforeDevice;
    @ViewInject(R.id.iv_main_home_foot_before_next)
    ImageView mNextDevice;

    /**
     * Shown by setBottomText only when the detail carries a battery level. It is hidden again
     * whenever the user pages to another device, so a stale level never shows while the new detail
     * loads.
     */
    @ViewInject(R.id.device_detail_battery_layout)
    LinearLayout mBatteryLayout;
    @ViewInject(R.id.device_detail_batteryView)
    BatteryView mBatteryView;
    @ViewInject(R.id.device_detail_batteryView_tv)
    TextView mBatteryText;
    /**
     * Kept in step with the panel by onSilideBottomPanel, which checks it and swaps its arrow
     * image when the panel opens or closes.
     */
    @ViewInject(R.id.main_home_foot_arrow_down)
    CheckBox mFootArrowDownUp;
    /**
     * Its text and color come from refreshDeviceStatus, and setBottomText overrides them when the
     * device status is "2".
     */
    @ViewInject(R.id.main_home_foot_drive_status)
    TextView mDviceStatus;
    /**
     * Shows the idle duration, or the speed with its unit when setBottomText handles a status-"2"
     * device, and it shares the status color.
     */
    @ViewInject(R.id.main_home_foot_stitic_time)
    TextView mStaticTime;
    /**
     * setBottomText fills it with the mileage text from UnitUtils.getUnit and shows its layout
     * only when distance parses above zero. initView gives it the mileage icon.
     */
    @ViewInject(R.id.main_home_foot_device_speed)
    TextView mDeviceSpeed;
    @ViewInject(R.id.main_home_foot_device_speed_laout)
    RelativeLayout mDeviceSpeedLayout;
    @ViewInject(R.id.main_home_foot_title)
    TextView mDeviceName;
    @ViewInject(R.id.main_home_foot_locate_num)
    TextView mGPSNumber;
    @ViewInject(R.id.main_home_foot_locate_time)
    TextView mLocateTime;
    @ViewInject(R.id.main_home_foot_communicate_time)
    TextView mCommunicateTime;
    @ViewInject(R.id.main_home_foot_locate_type)
    TextView mLocateType;

    @ViewInject(R.id.main_home_foot_acc_status)
    TextView mAccstatus;
    @ViewInject(R.id.main_home_foot_addr)
    TextView mAddress;
    /**
     * Underlined in initView; tapping it starts the address lookup in onClick, and the view is
     * hidden once an address is shown.
     */
    @ViewInject(R.id.main_home_foot_see_addr)
    TextView mSearchAddr;
    @ViewInject(R.id.main_home_bottom_framelayout)
    FrameLayout main_home_bottom_framelayout;
    /**
     * Holds at most eight entries built by initDatas. It is disabled in showDeviceInfo and enabled
     * again at the end of setBottomText, so items cannot be tapped while the detail is still
     * loading.
     */
    @ViewInject(R.id.main_home_foot_controller)
    GridView mFunctions;
    /**
     * Sliding bottom panel. When its title is showing, a device is selected, and several paths use
     * that state to keep mCurrentDevice in the list and refresh its detail.
     */
    @ViewInject(R.id.main_home_slideView)
    SlideBottomPanel mBottomPanel;
    /**
     * Shows the seconds left before the next automatic refresh. When isAppointedPackageName is
     * set, it shows the stored company name instead, or is hidden if that name is empty.
     */
    @ViewInject(R.id.main_home_refresh_text)
    TextView mRefresh;
    /**
     * The two loading views are always shown, given errors and hidden together, and so is the
     * spinning mLoadingImg.
     */
    @ViewInject(R.id.device_home_foot_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.device_home_foot_loadingviewx)
    LoadingView mLoadingViewx;
    @ViewInject(R.id.views_loading_layout_imgxx)
    private ImageView mLoadingImg;
    /**
     * Map overlay controls, which provide callbacks for camera, OBD, locate and refresh, and which
     * are padded by the panel title callbacks.
     */
    @ViewInject(R.id.control_view)
    MapControlView mMapControlView;
    @ViewInject(R.id.acc_status_line)
    View acc_status_line;
    @ViewInject(R.id.locate_type_line)
    View locate_type_line;
    @ViewInject(R.id.main_home_foot_locate_type_layout)
    private LinearLayout main_home_foot_locate_type_layout;
    @ViewInject(R.id.main_home_foot_acc_statusx)
    LinearLayout main_home_foot_acc_statusx;
    @ViewInject(R.id.device_imei)
    TextView device_imei;
    @ViewInject(R.id.battery_line)
    View battery_line;
    MainActivity mMainActivity;

    @ViewInject(R.id.horizontalScrollView)
    LinearLayout horizontalScrollView;
    @ViewInject(R.id.main_home_foot_menu)
    LinearLayout main_home_foot_menu;

    @ViewInject(R.id.main_home_foot_voltage)
    private TextView main_home_foot_voltage;
    @ViewInject(R.id.main_home_foot_voltage_layout)
    private RelativeLayout main_home_foot_voltage_layout;
    @ViewInject(R.id.voltage_line)
    View voltage_line;


    @ViewInject(R.id.main_home_foot_oil)
    private TextView main_home_foot_oil;
    @ViewInject(R.id.main_home_foot_oil_layout)
    private RelativeLayout main_home_foot_oil_layout;
    @ViewInject(R.id.foot_oil_line)
    View foot_oil_line;

    @ViewInject(R.id.temperature)
    private TextView temperature;
    @ViewInject(R.id.main_home_foot_temperature)
    private LinearLayout main_home_foot_temperature;
    @ViewInject(R.id.foot_temperature_line)
    View foot_temperature_line;

    @ViewInject(R.id.humidity)
    private TextView humidity;
    @ViewInject(R.id.main_home_foot_humidity)
    private LinearLayout main_home_foot_humidity;
    @ViewInject(R.id.foot_humidity_line)
    View foot_humidity_line;

    @ViewInject(R.id.device_door_fault)
    private TextView device_door_fault;
    @ViewInject(R.id.main_home_foot_device_door_fault)
    private LinearLayout main_home_foot_device_door_fault;
    @ViewInject(R.id.tf_door_line)
    View tf_door_line;

    @ViewInject(R.id.device_camera_fault)
    private  TextView device_camera_fault;
    @ViewInject(R.id.main_home_foot_device_camera_fault)
    private LinearLayout main_home_foot_device_camera_fault;
    @ViewInject(R.id.camera_fault_line)
    View camera_fault_line;

    @ViewInject(R.id.device_tf_fault)
    private  TextView device_tf_fault;
    @ViewInject(R.id.main_home_foot_device_tf_fault)
    private LinearLayout main_home_foot_device_tf_fault;
    @ViewInject(R.id.tf_fault_line)
     View tf_fault_line;

    /**
     * Time of the last reported list failure. Failures from timer requests and offline checks are
     * reported at most once every 30000 ms.
     */
    private long errorGetCarListTime;

    /**
     * sp_params is a fresh layout for the bottom frame, while sp_params2 is the menu's own
     * LayoutParams object. setBottomText resizes both from the number of grid rows.
     */
    private ViewGroup.LayoutParams sp_params2;
    private FrameLayout.LayoutParams sp_params;
    @ViewInject(R.id.main_home_foot_locate_last_positioning)
    TextView main_home_foot_locate_last_positioning;
    @ViewInject(R.id.main_home_foot_locate_last_update)
    TextView main_home_foot_locate_last_update;

    @ViewInject(R.id.locationType)
    TextView locationType;
    @ViewInject(R.id.status_layout)
    LinearLayout status_layout;


    @ViewInject(R.id.speed_tv)
    TextView speed_tv;
    @ViewInject(R.id.account_swich)
    private ImageButton mAccountSwich;

    /**
     * Set in onAttach when the app's package name matches one particular value. It turns the
     * countdown text into a company label.
     */
    private boolean isAppointedPackageName = false;

    private boolean isHidden = true;
    /**
     * Set while paused or hidden. Timer ticks then stop re-arming, and onEventMainThread drops
     * list and detail replies.
     */
    private volatile boolean isPause = false;
    /**
     * True until setAllinVisibleRange has fitted the camera to every device. It is reset by the
     * "isAlpha" event and after an account switch.
     */
    private boolean isFirst = true;
    /**
     * While true, the next message 0 requests the list with zero corners instead of reading the
     * map bounds, and then clears itself.
     */
    private boolean isFirstShow = false;
    /**
     * Set once the map reports it has loaded. setAllinVisibleRange does nothing before then,
     * because it has nothing to fit against.
     */
    private boolean isMapLoaded = false;
    private MyCircleOverlay mCircleOverlay;
    private MarkerView mMarkerView;
    private boolean isCopyAllDevice = true;
    private boolean isInterruptThread = false;
    private ShareHelper mShareHelper;
    private Map mMap;
    MapFactory factory;

    public View mMapView;
    private SharedPre sharedPre;
    private TimerTask mTask;
    /**
     * Index into mAllDevices of the device shown in the panel. It is used by paging and is
     * recomputed by imei after each redraw.
     */
    private int mShowDevice = 0;
    /**
     * Seconds left in the refresh countdown. initTask decrements it, and stopTimeTask resets it to
     * 10.
     */
    private int mInterval = 10;
    private float MARKER_ALPHA = 0.6f;
    /**
     * Request code for SwitchUserActivity. onActivityResult resets the map only when this code
     * arrives together with RESULTCODE.
     */
    public static final int REQUESTCODE = 66;
    /**
     * Time of the last tap on the locate control, used for its 500 ms debounce.
     */
    private long mLastClickTime = 0;
    private List<HashMap<String, Object>> mDatas;
    /**
     * Menu labels by position, matched index for index with C.MenuIcon in initDatas. setBottomText
     * hides an entry by passing its position: 0 sound, 1 camera, 4 fence, 6 alert settings, 7
     * commands, 9 recording, 10 control, 13 album. The last label, "more", fills the eighth grid
     * slot once the grid reaches it.
     */
    private final String[] mMenuName = {mLanguageUtil.getString("play_sound"), mLanguageUtil.getString("common_camera"), mLanguageUtil.getString("main_list_track"), mLanguageUtil.getString("main_list_trace"), mLanguageUtil.getString("common_fence"), mLanguageUtil.getString("common_info"), mLanguageUtil.getString("common_setting_text"), mLanguageUtil.getString("main_list_commond"), mLanguageUtil.getString("main_alarm"), mLanguageUtil.getString("common_redio"), mLanguageUtil.getString("common_controller"), mLanguageUtil.getString("common_share"), mLanguageUtil.getString("common_navagation"), mLanguageUtil.getString("album_picture_title"), mLanguageUtil.getString("main_list_more")};
    /**
     * Share validity in hours, set from the dialog position in onActivityResult and reset to 1
     * when the share window opens.
     */
    private int mValidhour = 1;
    /**
     * Share description from the GetDeviceinfoDes reply; it is passed to the share helper only
     * when it is non-empty.
     */
    private String des = "";

    private void getCopyDevicePoints() {
    }

    /**
     * True while the last settled zoom was below 18. onMapStatusChangeFinish redraws markers only
     * when the zoom crosses 18, because label backgrounds are dropped at zoom 18 and above.
     */
    private boolean zoomcurrent = true;

    /**
     * Created with no Looper argument, so it handles messages on the thread that builds the
     * fragment, which is the main thread. Codes: 0 requests the list, 1 draws markers, 2 is the
     * address timeout, 3 restarts the timer, and 4 applies a background diff.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Requests are made only while a user with an id is logged in. Without one,
                    // the tick does nothing and the timer keeps counting.
                    if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                        if (isFirstShow) {
                            isCopyAllDevice = true;
                            // The first request after showing or switching accounts skips the map
                            // bounds. getDeviceListInfo would send nothing while the projection is
                            // not ready yet.
                            getCarList("0", "0", "0", "0");
                            isFirstShow = false;
                        } else {
                            getDeviceListInfo(false);
                        }
                    }
                    break;
                case 1:
                    if (mAllDevices != null) {
                        // With exactly one device on the first load, the camera moves to it and
                        // its panel opens. If that device has no latitude, the method returns
                        // early, so no markers are drawn and the loading views stay up.
                        if (mAllDevices.size() == 1 && isFirst) {
                            if (mAllDevices.get(0) != null && mAllDevices.get(0).lat != null && !mAllDevices.get(0).lat.isEmpty()) {
                                if (mMap != null && mMap.isNaviInited()) {
                                    mMap.location(mAllDevices.get(0).latLng);

                                }

                                showDeviceInfo(mAllDevices.get(0));
                                mShowDevice = 0;
                            } else {
                                return;
                            }

                        }
                    }

                    // msg.obj is true only when a manual refresh replied while a device was
                    // selected. refreshMaker then animates the camera to that device. Messages
                    // from onMapStatusChangeFinish carry no obj, so the value stays false.
                    boolean isLocation = false;
                    if (msg.obj != null && msg.obj instanceof Boolean) {
                        isLocation = (boolean) msg.obj;
                    }
                    refreshMaker(mPoints, mAllDevices, isLocation);
                    Log.e("MainActivity", "isFirst: " + isFirst + ", isEmpty: " + !mPoints.isEmpty());
                    // Fits the camera to every point only on the first load, since
                    // setAllinVisibleRange clears isFirst.
                    if (isFirst && !mMap.isNull() && !mPoints.isEmpty()) {
                        setAllinVisibleRange(mPoints);
                    }

                    mLoadingView.setVisibility(View.GONE);
                    mLoadingViewx.setVisibility(View.GONE);
                    mLoadingImg.clearAnimation();
                    mLoadingImg.setVisibility(View.GONE);
                    break;
                case 2:
                    // Posted 10 seconds after an address lookup starts. onGetAddress removes it on
                    // success, so this text appears only when no address came back in time.
                    mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;
                case 3://定时器做相关操作
                    // Posted by the timer itself when the countdown ends, so a fresh task with a
                    // full count replaces the one that just cancelled itself.
                    initTask();
                    break;
                case 4:
                    // Markers queued by comparisonOldDeviceAll on the worker thread are removed
                    // here on the main thread, and each is taken off the queue so it is not removed
                    // twice.
                    for (MyMarker marker : mRemoveMarkerList) {
                        marker.remove();
                        mRemoveMarkerList.remove(marker);
                    }
                    // Draws only the devices that were added or changed, which
                    // comparisonOldDeviceAll passed as msg.obj. Unchanged markers are left as they
                    // are. isLocation is true here, so the camera follows the selected device if
                    // it is among them.
                    HomeFragment.this.refreshMaker(mPoints, (List<Device>) msg.obj, true);
                    if (isFirst && !mMap.isNull() && !mPoints.isEmpty()) {
                        setAllinVisibleRange(mPoints);
                    }
                    mLoadingView.setVisibility(View.GONE);
                    mLoadingViewx.setVisibility(View.GONE);
                    mLoadingImg.clearAnimation();
                    mLoadingImg.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**
     * Map positions of the drawn devices, with each point's address field holding its imei.
     * handlerPoint keeps one point per imei, and the list is what setAllinVisibleRange fits to.
     */
    List<MyLatLng> mPoints = new ArrayList<>();
    /**
     * Current device list from the latest reply, minus devices without coordinates and minus
     * devices that refreshMaker filters out as disabled or expired.
     */
    private List<Device> mAllDevices = new ArrayList<>();
    /**
     * Previous list, kept for diffing. An empty value makes the next reply draw directly through
     * message 1 instead of diffing.
     */
    private List<Device> mCopyAllDevices = new ArrayList<>();
    /**
     * A single Timer for the fragment's lifetime. onDestroy cancels it, and after that a Timer
     * accepts no new tasks.
     */
    private Timer mTimer = new Timer();
    /**
     * Reused holders for the visible map corners. getDeviceListInfo writes into whichever
     * coordinate field matches the map type.
     */
    private MyLatLng mNortheast = CommUtil.getMapFactoryInstance().buildMyLatLng(0.0, 0.0);
    private MyLatLng mSouthwest = CommUtil.getMapFactoryInstance().buildMyLatLng(0.0, 0.0);
    private DeviceDetail mDeviceDetail = new DeviceDetail();

    /**
     * Marks that a marker has been raised for a selected device. Closing the panel clears it and
     * restores full opacity on every marker.
     */
    private boolean isAlpha = false;
    private boolean mIsNeedChangeMapListen = true;
    public static final int RESULTCODE = 55;

    /**
     * Flips the locate button between going to the phone's position (true) and going to the
     * selected device or all devices (false). setAllinVisibleRange sets it to true.
     */
    private boolean switchFlag = false;
    /**
     * Concurrent lists, because the diff thread adds to and removes from them while the main
     * thread iterates them. Iteration works on a snapshot and never throws
     * ConcurrentModificationException.
     */
    private final List<MyMarker> allMarkerList = new CopyOnWriteArrayList<>();
    private final List<MyMarker> mRemoveMarkerList = new CopyOnWriteArrayList<>();
    /**
     * Filled by the diff on the pool thread and cleared at the start of each diff.
     */
    private ArrayList<Device> mUpdateDevices = new ArrayList<>();
    private ArrayList<Device> mRemoveDevices = new ArrayList<>();

    /**
     * 定时器
     */
    private synchronized void initTask() {
        // The old task is cancelled before a new one is built, so two tasks never tick the same
        // counter.
        if (mTask != null) {
            stopTimeTask();
            mTask = null;
        }
        mTask = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks can still arrive after the fragment leaves its activity, and they
                        // are ignored then.
                        if (isDetached()) {
                            return;
                        }
                        if (mInterval <= 0) {
                            mTask.cancel();
                            mInterval = 10;
                            if (isAdded()) {
                                if (!isAppointedPackageName) {
                                    mRefresh.setText(mInterval + "s");
                                }
                            }
                            log("TimerTask" + mInterval);
                            mHandler.sendEmptyMessage(0);
                            // Message 3 is not posted while paused, so the timer stays stopped
                            // until onResume or onHiddenChanged restarts it.
                            if (isPause == false) {
                                mHandler.sendEmptyMessageDelayed(3, 0);
                            }
                        } else {
                            if (isAdded()) {
                                if (!isAppointedPackageName) {
                                    mRefresh.setText(mInterval + "s");
                                }
                            }
                        }
                        mInterval--;

                    }
                });
            }
        };
        // The first tick runs at once, and later ticks run 1000 ms apart.
        mTimer.schedule(mTask, 0, 1000);
    }

    /**
     * 停止定时器
     */
    private synchronized void stopTimeTask() {
        if (mTask != null) {
            mInterval = 10;
            mTask.cancel();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mMainActivity = (MainActivity) activity;
        }
        sharedPre = SharedPre.getInstance(activity);
        if ("com.fennovel.tuqiang.ecar".equals(activity.getPackageName())) {
            isAppointedPackageName = true;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mMainActivity = (MainActivity) context;
        }
        sharedPre = SharedPre.getInstance(context);
        if ("com.fennovel.tuqiang.ecar".equals(context.getPackageName())) {
            isAppointedPackageName = true;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("test", "onCreateView" + sharedPre.getMapoption());
        if (sharedPre.getMapoption() == 1) {
            return inflater.inflate(R.layout.device_home_page, null);
        } else {
            return inflater.inflate(R.layout.device_home_page2, null);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy. onEventMainThread receives list, detail
        // and share replies.
        EventBus.getDefault().register(this);
        mShareHelper = mMainActivity.mShareHelper;
        isFirstShow = true;
        initView();
        if (isAppointedPackageName) {
            mRefresh.setVisibility(View.VISIBLE);
        }
        if (isAppointedPackageName) {
            if ("".equals(sharedPre.getUserCompany())) {
                mRefresh.setVisibility(View.GONE);
            } else {
                mRefresh.setText(sharedPre.getUserCompany());
            }
        }
        TagBleUtils.getInstance().initHomeDialog(getActivity());
        //用于接口返回经纬度
        factory = CommUtil.getMapFactoryInstance();
        // mNortheast is rebuilt from the factory, while mSouthwest keeps the instance from its
        // field initializer.
        mNortheast = factory.buildMyLatLng(0.0, 0.0);

        mMap = factory.buildMap();
        // getMap returns the map's view; the map itself calls onMapReady once it is usable.
        mMapView = mMap.getMap(mMainActivity, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        mFootArrowDownUp.setOnCheckedChangeListener(this);
        mBottomPanel.setOnSlideBottomPanelTitleListiner(this);
        // 定时器 10秒刷新一次
        initTask();
        // The bottom frame gets fresh match-parent/wrap-content params. The menu's existing params
        // object is kept and mutated later.
        sp_params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sp_params2 = main_home_foot_menu.getLayoutParams();


        // Loaded once and reused by every loading state. The linear interpolator keeps the spin at
        // an even speed.
        vAnimationDrawable = AnimationUtils.loadAnimation(getActivity(), R.anim.view_wait_progress_dialog);
        LinearInterpolator lin = new LinearInterpolator();
        vAnimationDrawable.setInterpolator(lin);
    }

    /**
     * Centers the camera on a point below the marker so the marker sits above the middle of the
     * screen and clear of the panel. Example: with the marker at screen y 900 and panel content
     * 400 px tall, the camera centers on the map point at y 1100, leaving the marker 200 px above
     * the center.
     */
    private void setMarkerCenter(MyLatLng latLng) {
        MyProjection projection = mMap.getProjection();
        // Nothing moves if the projection is not ready or the device has no position.
        if (projection.mProjection == null || latLng == null) {
            return;
        }
        Point screenPoint = projection.toScreenLocation(latLng);
        View view = mBottomPanel.findViewById(R.id.main_home_foot_show_content);
        int measuredHeight = view.getHeight();
        // A height of 0 means the panel has not been laid out yet, so it is measured unconstrained
        // to get a usable height.
        if (measuredHeight == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            measuredHeight = view.getMeasuredHeight();
        }
        screenPoint.y += measuredHeight / 2;
        MyLatLng targetLatLng = projection.fromScreenLocation(screenPoint);

        mMap.animateCamera(factory.buildMyCameraUpdate().newLatLng(targetLatLng));
        mMap.location(latLng);
    }

    @Override
    public void onMapReady() {
        mMapControlView.setMap(mMap, false);
        mMap.setOnMapStatusChangeCallBack(this);
        mMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The first list request goes out as soon as tiles load, and isMapLoaded allows
                // setAllinVisibleRange to fit the camera from then on.
                log("onMapLoaded" + mInterval);
                mHandler.sendEmptyMessage(0);
                isMapLoaded = true;
            }

        });

        onHiddenChanged(false);

        mMap.locationString = LanguageUtil.getInstance().getString("map_mark_my_location");
        mMap.myLocation();
        mMap.setOnLocationListener(this);
        mMap.setIsShowPhone(true);


        // Each device marker carries its imei under the "marker" key, which refreshMaker sets. A
        // value of "1" is not treated as a device. Tapping the device already shown changes
        // nothing.
        mMap.setOnMarkerClickListener(new OnMarkerClickListener() {


            @Override
            public boolean onMarkerClick(MyMarker marker) {

                String imei = marker.getExtraInfo().getString("marker");
                if (imei != null && !imei.equals("1")) {
                    if (mCurrentDevice != null && mBottomPanel.isPanelTitleShowing() && imei.equalsIgnoreCase(mCurrentDevice.imei)) {
                        return false;
                    }
                    // Sets mShowDevice to the tapped device's index and lowers every other marker
                    // with removeToTop.
                    for (int j = 0; j < mAllDevices.size(); j++) {
                        Device device = mAllDevices.get(j);
                        if (imei != null && device.imei.equals(imei)) {
                            mShowDevice = j;
                            controlChangeButton();
                            showDeviceInfo(device);
                        } else {
                            if (device.marker != null) {
                                device.marker.removeToTop();
                            }
                        }
                    }
                    isAlpha = true;
                }
                return false;
            }
        });
        if (!mMap.isNull()) {
            mMap.hideZoomControls();
        }
    }

    private void resetMarkerAlpha() {
        // Restores full opacity on every device marker when the panel is closed.
        for (Device device : mAllDevices) {
            if (device != null && device.marker != null) {
                device.marker.setAlpha(1f);
            }

        }
    }

    /**
     * Greys out the arrow at either end of mAllDevices. Example with 3 devices: index 0 disables
     * previous, index 2 disables next, and index 1 enables both. With a single device, both are
     * disabled.
     */
    private void controlChangeButton() {
        if (mShowDevice == 0) {
            mFLbefor.setEnabled(false);
            mBeforeDevice.setImageResource(R.drawable.left_gray);
        } else {
            mFLbefor.setEnabled(true);
            mBeforeDevice.setImageResource(R.drawable.left);
        }
        if (mShowDevice == mAllDevices.size() - 1) {
            mFLnext.setEnabled(false);
            mNextDevice.setImageResource(R.drawable.device_list_left);
        } else {
            mFLnext.setEnabled(true);
            mNextDevice.setImageResource(R.drawable.right);
        }

    }

    /**
     * After a redraw, finds the selected device's new index by imei, ignoring case. If several
     * entries match, the last one wins. If the device is gone from the list, the panel closes
     * instead of pointing at a wrong index.
     */
    private void controlChangeButtonInRefresh() {
        if (mAllDevices != null && mCurrentDevice != null && mBottomPanel.isPanelTitleShowing()) {
            boolean isFlag = false;
            for (int i = 0; i < mAllDevices.size(); i++) {
                if (mCurrentDevice.imei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
                    mShowDevice = i;
                    isFlag = true;
                }
            }
            if (!isFlag) {
                mBottomPanel.hidePanelTitle();
            } else {
                controlChangeButton();
            }

        }
    }

    /**
     * Time of the last detail request made from a list refresh. Its synchronized accessors limit
     * those requests to one every 3000 ms.
     */
    private long requestGetCarDetailsTime = 0;

    private synchronized void setRequestGetCarDetailsTime(long requestGetCarDetailsTime) {
        this.requestGetCarDetailsTime = requestGetCarDetailsTime;
    }

    private synchronized long getRequestGetCarDetailsTime() {
        return requestGetCarDetailsTime;
    }

    /**
     * Selects a device. It shows the loading state, moves the camera, raises the marker and clears
     * the old values, then asks for GetCarDetail. setBottomText fills the panel when the reply
     * arrives.
     */
    private void showDeviceInfo(Device device) {
        mLoadingImg.setVisibility(View.VISIBLE);
        mLoadingImg.startAnimation(vAnimationDrawable);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();

        mLoadingViewx.setVisibility(View.VISIBLE);
        mLoadingViewx.showLoadingView();
        mFunctions.setEnabled(false);
        // An expanded panel is collapsed to its title so the newly centered marker stays visible.
        if (mBottomPanel.isPanelShowing()) {
            mBottomPanel.hidePanel();
        }
        setMarkerCenter(device.latLng);
        // Must run before mCurrentDevice is reassigned, because it uses the old value to lower the
        // previously raised marker.
        changeMarkerAlpha(device);
        mCurrentDevice = device;
        // The camera and album launchers read this global device. onEventMainThread later updates
        // its camera fields from the detail.
        GlobalData.setDevice(device);
        String name = "";
        if (device.deviceName == null) {
            name = device.imei;
        } else {
            name = device.deviceName;
        }
        mDeviceName.setText(name);
        speed_tv.setVisibility(View.GONE);
        mDviceStatus.setVisibility(View.GONE);
        mStaticTime.setVisibility(View.GONE);
        mSearchAddr.setVisibility(View.VISIBLE);
        mAddress.setVisibility(View.GONE);
        mBottomPanel.showPanelTitle();


        // The previous device's values are cleared so they never show under the new name while the
        // detail loads.
        speed_tv.setText("");
        mStaticTime.setText("");
        mAccstatus.setText("");
        mDeviceSpeed.setText("");
        mStaticTime.setText("");
        mGPSNumber.setText("");
        mLocateTime.setText("");
        mCommunicateTime.setText("");
        device_imei.setText("");
        main_home_foot_voltage.setText("");
        // With no network, the error is shown and no request is sent. The grid stays disabled
        // until a later detail reply arrives.
        if (Functions.getNetworkState(getMainActivity()) == 0) {
            mLoadingView.showNetworkError();
            mLoadingViewx.showNetworkError();
            if (isDataError != 0) {
                updateNetworkErrorText(mLoadingView, isDataError);
                updateNetworkErrorText(mLoadingViewx, isDataError);
            }
            mLoadingImg.clearAnimation();
            mLoadingImg.setVisibility(View.GONE);
            return;
        }
        mSProxy.Method("GetCarDetail", device.imei, "showDeviceInfo");
    }

    @Override
    protected StatusBarMode showBarStatus() {
        return StatusBarMode.Screen;
    }

    /**
     * 刷新底部地址下面的刷新状态
     *
     * @param activationFlag 是否激活
     * @param expireFlag     是否过期
     * @param status         0不在线 1.静止 2.运动
     * @param speedType      速度类型
     * @param idling         怠速
     */
    private void refreshDeviceStatus(String activationFlag, String expireFlag, String status, String speedType, String idling) {
        String str = "";
        if (activationFlag.equals("0")) {
            str = mLanguageUtil.getString("main_device_status_unactivated");
            mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_button_text_color));
            mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_button_text_color));
            status_layout.setBackgroundResource(R.drawable.color_979797_4_bg);
            mStaticTime.setVisibility(View.GONE);
        } else {
            // An expireFlag of "0" leaves str empty, so the status view ends up visible with no
            // text.
            if (expireFlag.equals("0")) {
                mBottomPanel.hidePanelTitle();
            } else {
                mStaticTime.setVisibility(View.VISIBLE);
                switch (status) {
                    case "0":
                        mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_button_text_color));
                        mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_button_text_color));
                        status_layout.setBackgroundResource(R.drawable.color_979797_4_bg);
                        mStaticTime.setVisibility(View.VISIBLE);
                        str = mLanguageUtil.getString("main_device_status_offline");//不在线
                        break;
                    case "1":
                        mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_E86C70));
                        mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_E86C70));
                        status_layout.setBackgroundResource(R.drawable.color_e86c70_4_bg);
                        mStaticTime.setVisibility(View.VISIBLE);
                        str = mLanguageUtil.getString("main_device_status_static");//静止
                        break;
                    case "2":
                        mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_00DD00));
                        mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_00DD00));
                        status_layout.setBackgroundResource(R.drawable.color_00dd00_4_bg);
                        mStaticTime.setVisibility(View.VISIBLE);
                        str = mLanguageUtil.getString("main_device_status_running");//运动
                        break;
                }

                if (idling != null) {
                    if (status.equals("1")) {
                        if (idling.equals("1")) {
                            mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_f7a023));
                            mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_f7a023));
                            status_layout.setBackgroundResource(R.drawable.color_f7a023_4_bg);
                            mStaticTime.setVisibility(View.VISIBLE);
                            str = mLanguageUtil.getString("main_device_status_idling");//怠速
                        }
                    }
                }
                if (!speedType.equalsIgnoreCase("0") && !status.equalsIgnoreCase("0")) {
                    str = mLanguageUtil.getString("common_online");
                    mStaticTime.setVisibility(View.GONE);
                }
            }
        }
        setTextOrEmpty(mDviceStatus, str);
        mDviceStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Lowers the previously selected marker and raises the new one at full opacity.
     */
    private void changeMarkerAlpha(Device device) {
        if (mCurrentDevice != null) {
            if (mCurrentDevice.marker != null) {
                mCurrentDevice.marker.removeToTop();
            }
        }
        if (device.marker != null) {
            device.marker.setAlpha(1f);
            device.marker.setToTop();
        }
        isAlpha = true;

    }

    /**
     * Builds the grid list. It walks C.MenuIcon by index, skips any index equal to a hide flag (-1
     * matches none) and stops at eight entries. Trace with nothing hidden and iccidFlag -1: menu
     * entries 0 to 5 fill slots, entry 6 is replaced by SIM flow and inserted at the front, and
     * entry 7 becomes "more". The result is [SIM flow, 0–5, more].
     */
    private List<HashMap<String, Object>> initDatas(int soundFlag, int obdFlag, int recordFlag, int cammandFlag, int alarmFlag, int alarmVedio, int remoteFlag, int batchCommandFlag, int iccidFlag) {
        mDatas = new ArrayList<>();
        boolean stateFlag = true;
        for (int i = 0; i < C.MenuIcon.length; i++) {
            if (i == soundFlag || i == obdFlag || i == recordFlag || i == cammandFlag || i == alarmFlag || i == alarmVedio || i == remoteFlag || i == batchCommandFlag) {

            } else {
                // Eight entries make two full rows of four, and the last slot is given to "more".
                if (mDatas.size() >= 8) {
                    break;
                } else {
                    int index = mDatas.size();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("icon", C.MenuIcon[i]);
                    map.put("text", mMenuName[i]);
                    if (stateFlag) {
                        // When iccidFlag is -1, the entry that would take the seventh slot is
                        // swapped for the SIM flow item and put first. stateFlag stops this from
                        // happening twice.
                        if (iccidFlag == -1 && mDatas.size() == 6) {
                            index = 0;
                            map.put("icon", R.drawable.icon_customize_40_gird_flow);
                            map.put("text", mLanguageUtil.getString(LanguageUtil.getSimFlow()));
                            stateFlag = false;
                        }
                    }
                    // The entry that would take the eighth slot is replaced by the last menu label
                    // and icon, so "more" always ends the grid.
                    if (mDatas.size() == 7) {
                        map = new HashMap<>();
                            map.put("icon", C.MenuIcon[mMenuName.length - 1]);
                            map.put("text", mMenuName[mMenuName.length - 1]);
                    }
                    mDatas.add(index, map);
                }
            }
        }

        return mDatas;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is registered here in onCreate, ahead of initHomeDialog in onActivityCreated.
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            TagBleUtils.getInstance().registerForActivityResult(this);
        }
    }

    /**
     * Fills the panel from a detail reply. It copies flags onto mCurrentDevice, decides which grid
     * entries to hide, builds and sizes the grid, redraws the position circle, and fills every
     * status field. At the end it hides the loading state and enables the grid that showDeviceInfo
     * disabled.
     */
    private void setBottomText(DeviceDetail deviceDetail) {
        mDeviceDetail = deviceDetail;
        mCurrentDevice.tripFlag = deviceDetail.tripFlag;
        mCurrentDevice.mcType = deviceDetail.mcType;
        mCurrentDevice.obdFlag = deviceDetail.obdFlag;
        int soundFlag = -1;
        int obdFlag = -1;
        int recordFlag = -1;
        int cammandFlag = -1;
        int alarmFlag = -1;
        int alarmVedio = -1;
        int remoteFlag = -1;
        int batchCommandFlag = -1;
        int iccidFlag = -1;

        // Each value below is a position in mMenuName that initDatas leaves out of the grid. Here
        // position 10, the control entry, is hidden.
        if (deviceDetail.consoleFlag.equalsIgnoreCase("0") || deviceDetail.isF1Device()) {
            obdFlag = 10;
        }
        // Parsed as (recordFlag is "0") or the device's flag string is "1" or it is an F1 device.
        // Any of these hides the recording entry.
        if (deviceDetail.recordFlag != null && deviceDetail.recordFlag.equalsIgnoreCase("0") || mCurrentDevice.getAntebaoStr().equalsIgnoreCase("1") || deviceDetail.isF1Device()) {
            recordFlag = 9;
        }
        if (!GlobalData.isNormalUser) {
            // For users other than normal users, position 4, the fence entry, is hidden.
            remoteFlag = 4;
        }
        if (deviceDetail.hasCamera != null) {
            if (deviceDetail.hasCamera.equalsIgnoreCase("0") && !( deviceDetail.mcType.equals("JM11"))) {
                cammandFlag = 13;
            }
        }
        // When showSetting is "0", the album, alert settings and camera entries are hidden, and so
        // is the camera shortcut on the map controls.
        if (deviceDetail.showSetting != null && deviceDetail.showSetting.equalsIgnoreCase("0")) {
            cammandFlag = 13;
            alarmFlag = 6;
            mMapControlView.gethome_camera_parent().setVisibility(View.GONE);
            alarmVedio = 1;
        } else {
            mMapControlView.gethome_camera_parent().setVisibility(View.VISIBLE);
        }
        if ("0".equals(GlobalData.getUser().permission)) {
            mMapControlView.gethome_camera_parent().setVisibility(View.GONE);
            alarmVedio = 1;
        }
        if (!deviceDetail.getIsBatchSendIns()) {
            batchCommandFlag = 7;
        }

        if (mDeviceDetail.isObdFlag()) {
            mMapControlView.get_home_obd_parent().setVisibility(View.VISIBLE);
        } else {
            mMapControlView.get_home_obd_parent().setVisibility(View.GONE);
        }
        if (deviceDetail.isF1Device()) {
            alarmFlag = 6;
        }

        // Devices without sound lose the play-sound entry. Devices with sound have their MAC, imei
        // and strength value passed to TagBleUtils, which the play-sound click uses.
        if (!deviceDetail.isHasPlaySound()) {
            soundFlag = 0;
        } else {
            TagBleUtils.getInstance().setDevice(deviceDetail.getDeviceMac(), deviceDetail.imei, deviceDetail.bluetoothGValue);
        }

        // iccidFlag stays -1 only for devices that pass isJmIccid, and that leaves room for the
        // SIM flow entry in initDatas.
        if (deviceDetail.isJmIccid()) {

        } else {
            iccidFlag = 1;
        }

        initDatas(soundFlag, obdFlag, recordFlag, remoteFlag, cammandFlag, alarmVedio, alarmFlag, batchCommandFlag, iccidFlag);
        // Rows equal the ceiling of the entry count divided by 4. Example: 8 entries give 2 rows,
        // so the panel is 190 + 2×75 + 65 = 405 dp tall and the menu is 2×75 + 85 = 235 dp tall.
        // mPanelHeight is set to match the frame.
        int number = 0;
        if (mDatas.size() % 4 == 0) {
            number = mDatas.size() / 4;
        } else {
            number = (mDatas.size() / 4) + 1;
        }
        sp_params.height = AppUtil.dip2px(mMainActivity, 190) + number * AppUtil.dip2px(mMainActivity, 75) + AppUtil.dip2px(mMainActivity, 65);
        mBottomPanel.mPanelHeight = sp_params.height;
        main_home_bottom_framelayout.setLayoutParams(sp_params);

        sp_params2.height = number * AppUtil.dip2px(mMainActivity, 75) + AppUtil.dip2px(mMainActivity, 85);
        main_home_foot_menu.setLayoutParams(sp_params2);


        HomeGridAdapter adapter = new HomeGridAdapter(mDatas, getMainActivity(), mFunctions);
        mFunctions.setAdapter(adapter);
        mFunctions.setOnItemClickListener(this);

        // The previous device's circle is removed before any new circle is drawn.
        if (mCircleOverlay != null) {
            mCircleOverlay.remove();
        }


        // A circle around the position is drawn only for devices that are not offline and report
        // an LBS fix.
        if (!mDeviceDetail.status.equals("0")) {
            if (mDeviceDetail.posType.equalsIgnoreCase("LBS")) {
                if (mCurrentDevice.latLng != null && mCurrentDevice.latLng.mLatLng != null) {
                    this.mCircleOverlay = mMap.drawCircle(mCurrentDevice.latLng);
                }
            }
        }

        if (mDeviceDetail.isCameraFault() || mDeviceDetail.isCameraFaultDesc()) {
            main_home_foot_device_camera_fault.setVisibility(View.VISIBLE);
            camera_fault_line.setVisibility(View.INVISIBLE);
            // With a fault description, the text becomes "CH", then the description, then the
            // localized fault word. Without one, a generic camera-fault label is used.
            if (mDeviceDetail.isCameraFaultDesc()) {
                String faultDescChineseType = "CH"+ mDeviceDetail.cameraFaultDesc+mLanguageUtil.getString("device_fault");
                device_camera_fault.setText(faultDescChineseType);
            } else {
                device_camera_fault.setText(mLanguageUtil.getString("device_camera_fault"));
            }
        } else {
            main_home_foot_device_camera_fault.setVisibility(View.GONE);
            camera_fault_line.setVisibility(View.GONE);
        }


        if (mDeviceDetail.isStorageFault() || mDeviceDetail.isStorageFaultDesc()) {
            main_home_foot_device_tf_fault.setVisibility(View.VISIBLE);
            tf_fault_line.setVisibility(View.INVISIBLE);
            if (mDeviceDetail.isStorageFaultDesc()) {
                String faultDescChineseType = "SD"+ mDeviceDetail.storageFaultDesc+mLanguageUtil.getString("device_fault");
                device_tf_fault.setText(faultDescChineseType);
            } else {
                device_tf_fault.setText(mLanguageUtil.getString("device_tf_card_fault"));
            }

        } else {
            main_home_foot_device_tf_fault.setVisibility(View.GONE);
            tf_fault_line.setVisibility(View.GONE);
        }
        if (mDeviceDetail.isDisplayDoorState()){
            tf_door_line.setVisibility(View.INVISIBLE);
            main_home_foot_device_door_fault.setVisibility(View.VISIBLE);

            if ("on".equalsIgnoreCase(mDeviceDetail.doorStateValue)){
                device_door_fault.setText(mLanguageUtil.getString("door_info_open"));
            }else {
                device_door_fault.setText(mLanguageUtil.getString("door_info_close"));
            }
        }else {
            tf_door_line.setVisibility(View.GONE);
            main_home_foot_device_door_fault.setVisibility(View.GONE);
        }

        String name = "";
        if (mDeviceDetail.deviceName == null) {
            name = mDeviceDetail.imei;
        } else {
            name = mDeviceDetail.deviceName;
        }
        mDeviceName.setText(name);
        device_imei.setText(mDeviceDetail.imei);
        refreshDeviceStatus(mDeviceDetail.activationFlag, mDeviceDetail.expireFlag, mDeviceDetail.status, mDeviceDetail.speedType, mDeviceDetail.idling);//刷新左下角的状态

        // Every location view is made visible again first, because the branches below hide
        // different subsets for each previous device.
        mLocateType.setVisibility(View.VISIBLE);
        mGPSNumber.setVisibility(View.VISIBLE);
        main_home_foot_locate_type_layout.setVisibility(View.VISIBLE);
        locate_type_line.setVisibility(View.INVISIBLE);
        locationType.setText(mDeviceDetail.posType);
        // GPS, WIFI and LBS are matched without regard to case, while "IPT" must match exactly.
        // Any other type hides all location views.
        if (mDeviceDetail.posType.equalsIgnoreCase("GPS")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));
            mLocateType.setBackgroundResource(R.drawable.satellite);
            mLocateType.setText("");
        } else if (mDeviceDetail.posType.equalsIgnoreCase("WIFI")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
            mLocateType.setText("");
            mLocateType.setVisibility(View.GONE);
            main_home_foot_locate_type_layout.setVisibility(View.GONE);
            locate_type_line.setVisibility(View.GONE);
        } else if (mDeviceDetail.posType.equalsIgnoreCase("LBS")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_lbs"));
            // The LBS signal values "1" to "4" pick that many bars, any other value shows zero
            // bars, and the satellite count is hidden.
            if (mDeviceDetail.gPSSignal.equals("1")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_1);
            } else if (mDeviceDetail.gPSSignal.equals("2")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_2);
            } else if (mDeviceDetail.gPSSignal.equals("3")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_3);
            } else if (mDeviceDetail.gPSSignal.equals("4")) {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_4);
            } else {
                mLocateType.setBackgroundResource(R.drawable.signal_strength_0);
            }
            mLocateType.setText("");
            mGPSNumber.setVisibility(View.GONE);
        } else if (mDeviceDetail.posType.equalsIgnoreCase("BEACON")) {//判断有没有挂载标签
            // A beacon device with a tag shows the bluetooth label in locationType and hides the
            // status layout. Without a tag, both location labels are hidden.
            if (mDeviceDetail.isHasTag()) {
                locationType.setVisibility(View.VISIBLE);
                status_layout.setVisibility(View.GONE);
                setTextOrEmpty(locationType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
            } else {
                locationType.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
                mLocateType.setText("");
                mLocateType.setVisibility(View.GONE);
            }

            main_home_foot_locate_type_layout.setVisibility(View.GONE);
            locate_type_line.setVisibility(View.GONE);

        } else if ("IPT".equals(mDeviceDetail.posType)) {
            mLocateType.setBackgroundResource(R.drawable.satellite);
            mLocateType.setText("");
        } else {
            locationType.setVisibility(View.GONE);
            mLocateType.setVisibility(View.GONE);
            mGPSNumber.setVisibility(View.GONE);
            main_home_foot_locate_type_layout.setVisibility(View.GONE);
            locate_type_line.setVisibility(View.GONE);
        }
        if (mDeviceDetail.accFlag != null) {
            // The ACC row appears only when accFlag is "0". An acc value other than "0" or "1"
            // leaves the previous text in place.
            if (mDeviceDetail.accFlag.equalsIgnoreCase("0")) {
                mAccstatus.setVisibility(View.VISIBLE);
                main_home_foot_acc_statusx.setVisibility(View.VISIBLE);
                acc_status_line.setVisibility(View.INVISIBLE);
                if (mDeviceDetail.acc.equalsIgnoreCase("0")) {
                    setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_off"));
                } else if (mDeviceDetail.acc.equalsIgnoreCase("1")) {
                    setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_on"));
                }
            } else {
                mAccstatus.setVisibility(View.GONE);
                main_home_foot_acc_statusx.setVisibility(View.GONE);
                acc_status_line.setVisibility(View.GONE);
            }
        } else {
            mAccstatus.setVisibility(View.GONE);
            main_home_foot_acc_statusx.setVisibility(View.GONE);
            acc_status_line.setVisibility(View.GONE);
        }
        // Distance is parsed as a double and shown only when above zero. Example: "0" hides the
        // row and "12.5" shows it.
        if (mDeviceDetail.distance != null && !mDeviceDetail.distance.equals("") && !(Double.parseDouble(mDeviceDetail.distance) <= 0)) {
            mDeviceSpeedLayout.setVisibility(View.VISIBLE);
            setTextOrEmpty(mDeviceSpeed, UnitUtils.getUnit(mDeviceDetail.distanceTransferOfUnit));
        } else {
            mDeviceSpeedLayout.setVisibility(View.GONE);
        }
        if (mDeviceDetail.voltage != null && !mDeviceDetail.voltage.equals("")) {
            main_home_foot_voltage_layout.setVisibility(View.VISIBLE);
            voltage_line.setVisibility(View.INVISIBLE);
            // The voltage is shown with a "v" suffix. An empty or missing value hides the row and
            // its divider.
            setTextOrEmpty(main_home_foot_voltage, mDeviceDetail.voltage + "v");
        } else {
            main_home_foot_voltage_layout.setVisibility(View.GONE);
            voltage_line.setVisibility(View.GONE);
        }

        if (mDeviceDetail.trackerOil != null && !mDeviceDetail.trackerOil.equals("")) {
            main_home_foot_oil_layout.setVisibility(View.VISIBLE);
            foot_oil_line.setVisibility(View.INVISIBLE);
            setTextOrEmpty(main_home_foot_oil, mDeviceDetail.trackerOil);
        } else {
            main_home_foot_oil_layout.setVisibility(View.GONE);
            foot_oil_line.setVisibility(View.GONE);
        }

        if (mDeviceDetail.isShowTemperature()) {
            main_home_foot_temperature.setVisibility(View.VISIBLE);
            foot_temperature_line.setVisibility(View.INVISIBLE);
            setTextOrEmpty(temperature, mDeviceDetail.temperature+mDeviceDetail.temperatureUnit);
        } else {
            main_home_foot_temperature.setVisibility(View.GONE);
            foot_temperature_line.setVisibility(View.GONE);
        }

        if (mDeviceDetail.isShowHumidity()) {
            main_home_foot_humidity.setVisibility(View.VISIBLE);
            foot_humidity_line.setVisibility(View.INVISIBLE);
            setTextOrEmpty(humidity, mDeviceDetail.humidity);
        } else {
            main_home_foot_humidity.setVisibility(View.GONE);
            foot_humidity_line.setVisibility(View.GONE);
        }

        // An empty idle time, or an empty result after formatting, hides the time view.
        if (mDeviceDetail.idelTiem.isEmpty()) {
            setTextOrEmpty(mStaticTime, "");
            mStaticTime.setVisibility(View.GONE);
        } else {
            setTextOrEmpty(mStaticTime, Functions.getIdelTiem(mDeviceDetail.idelTiem));
            if (Functions.getIdelTiem(mDeviceDetail.idelTiem).equals("")) {
                mStaticTime.setVisibility(View.GONE);
            }
        }
        // Status "2" overrides the colors from refreshDeviceStatus. Icons "per", "cow" and "plane"
        // show "online" with no time, and every other icon shows "running" with the speed and its
        // unit in the time view.
        if (mDeviceDetail.status.equals("2")) {
            mDviceStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_00DD00));
            mStaticTime.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_00DD00));
            status_layout.setBackgroundResource(R.drawable.color_00dd00_4_bg);
            mStaticTime.setVisibility(View.VISIBLE);
            if ("per".equals(mCurrentDevice.icon) || "cow".equals(mCurrentDevice.icon) || "plane".equals(mCurrentDevice.icon)) {
                mDviceStatus.setText(mLanguageUtil.getString("common_online"));
                mStaticTime.setVisibility(View.GONE);
            } else {
                mDviceStatus.setText(mLanguageUtil.getString("main_device_status_running"));
                mStaticTime.setText( mDeviceDetail.gpsSpeedTransferOfUnit + UnitUtils.getUnitHour(""));
            }
        } else {
            speed_tv.setVisibility(View.GONE);
        }

        setTextOrEmpty(mGPSNumber, mDeviceDetail.gpsNum);
        // An empty time shows a dash placeholder.
        if (TextUtils.isEmpty(mDeviceDetail.gpsTime)) {
            mLocateTime.setText("—");
        } else {
            setTextOrEmpty(mLocateTime, mDeviceDetail.gpsTime);
        }
        if (TextUtils.isEmpty(mDeviceDetail.hbTime)) {
            mCommunicateTime.setText("—");
        } else {
            setTextOrEmpty(mCommunicateTime, mDeviceDetail.hbTime);
        }
        if (mDeviceDetail.electQuantity != null && !"".equals(mDeviceDetail.electQuantity)) {
            mBatteryLayout.setVisibility(View.VISIBLE);
            battery_line.setVisibility(View.INVISIBLE);
            // The level is a percentage string, and the battery view takes a fraction. Example:
            // "85" becomes power 0.85 with text "85.0%", since a float is concatenated.
            float electQuantity = Float.parseFloat(mDeviceDetail.electQuantity);
            mBatteryView.setPower(electQuantity / 100);
            mBatteryText.setText(electQuantity + "%");

        } else {
            mBatteryLayout.setVisibility(View.GONE);
            battery_line.setVisibility(View.GONE);
        }

        mLoadingImg.clearAnimation();
        mLoadingImg.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);

        mLoadingViewx.setVisibility(View.GONE);
        mFunctions.setEnabled(true);


    }

    /**
     * A null value shows as empty text, so labels from the previous device are cleared and the
     * text is never the word "null".
     */
    public void setTextOrEmpty(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }

    @Override
    public void initNavigationBar() {
        setTitleBarMarginTop(mAccountSwich);
        getNavigation().setHiddenSysLeftButton();
    }

    Animation vAnimationDrawable;

    private void initView() {
        // For right-to-left languages (ar, fa, iw), the strip is mirrored with a 180° Y rotation.
        // Each child is rotated back so its text reads normally, and the arrow images are turned
        // in place.
        if (new SPUtil(getActivity()).getString("FLAG", "").equals("ar") || new SPUtil(getActivity()).getString("FLAG", "").equals("fa") || new SPUtil(getActivity()).getString("FLAG", "").equals("iw")) {
            horizontalScrollView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            horizontalScrollView.setRotationY(180);
            main_home_foot_acc_statusx.setRotationY(180);
            mBatteryLayout.setRotationY(180);
            main_home_foot_voltage.setRotationY(180);
            main_home_foot_locate_type_layout.setRotationY(180);
            main_home_foot_oil.setRotationY(180);
            main_home_foot_temperature.setRotationY(180);
            main_home_foot_humidity.setRotationY(180);
            mDeviceSpeed.setRotationY(180);
            mBeforeDevice.setRotation(180f);
            mNextDevice.setRotation(180f);
        } else {
            horizontalScrollView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // setCompoundDrawablesRelative uses the drawable's bounds as they are, so each icon gets
        // an 18 dp square first. It then sits above the text.
        Drawable drawable = getResources().getDrawable(R.drawable.oil);
        int dip2px = Functions.dip2px(getActivity(), 18);
        drawable.setBounds(0, 0, dip2px, dip2px);
        main_home_foot_oil.setCompoundDrawablesRelative(null, drawable, null, null);

        Drawable drawableMileage = getResources().getDrawable(R.drawable.mileage);
        drawableMileage.setBounds(0, 0, dip2px, dip2px);
        mDeviceSpeed.setCompoundDrawablesRelative(null, drawableMileage, null, null);


        Drawable drawableVoltage = getResources().getDrawable(R.drawable.voltage);
        drawableVoltage.setBounds(0, 0, dip2px, dip2px);
        main_home_foot_voltage.setCompoundDrawablesRelative(null, drawableVoltage, null, null);
        main_home_foot_locate_last_positioning.setText(mLanguageUtil.getString("home_info_last_position_time"));
        main_home_foot_locate_last_update.setText(mLanguageUtil.getString("home_info_last_update"));
        device_camera_fault.setText(mLanguageUtil.getString("device_camera_fault"));
        device_tf_fault.setText(mLanguageUtil.getString("device_tf_card_fault"));
        //设置下划线
        mSearchAddr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 设置抗锯齿
        mSearchAddr.getPaint().setAntiAlias(true);
        mSearchAddr.getPaint().setColor(getResources().getColor(R.color.addr_color));
        mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));
        mMarkerView = new MarkerView(getActivity());
        mMapControlView.setMap(mMap, false);
        // The camera launch reads GlobalData.getDevice() and mCurrentDevice, so it needs a device
        // to have been selected through showDeviceInfo first.
        mMapControlView.setOnCmameraClickCallback(new MapControlView.CameraClickCallback() {
            @Override
            public void CameraClick() {
                Bundle bundle = new Bundle();
                bundle.putString("status", GlobalData.getDevice().status);
                bundle.putString("imei", GlobalData.getDevice().imei);
                bundle.putString("hasCamera", GlobalData.getDevice().hasCamera);
                bundle.putString("mctype", GlobalData.getDevice().mcType);
                bundle.putString("cameraSwitch", GlobalData.getDevice().cameraSwitch);
                bundle.putString("deviceName", GlobalData.getDevice().deviceName);
                bundle.putString("tripFlag", GlobalData.getDevice().tripFlag);
                bundle.putString("hasFJc400sFlag", GlobalData.getDevice().hasFJc400sFlag);
                bundle.putInt("videoType", GlobalData.getDevice().getVideoTypeInt());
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
                String name = "";
                if (GlobalData.getDevice().deviceName == null) {
                    name = GlobalData.getDevice().imei;
                } else {
                    name = GlobalData.getDevice().deviceName;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", name);
                bundle.putString("imei", GlobalData.getDevice().imei);
                startActivity(DeviceOBDActivity.class, bundle);
            }
        });

        // Taps less than 500 ms after the previous tap are ignored. The time is stored even for
        // ignored taps, so rapid tapping stays ignored until there is a pause. When location
        // services are off, the method returns before storing the time or flipping switchFlag.
        mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {
            @Override
            public void location() {
                long curTime = System.currentTimeMillis();
                if (curTime - mLastClickTime > 500) {
                    if (switchFlag) {
                        if (!isLocationEnabled()) {
                            return;
                        }

                        mMap.location(GlobalData.getLatLng());
                        switchFlag = false;
                    } else {
                        MyLatLng latlng = null;

                        // With a device selected, the camera goes to that device after converting
                        // its GPS coordinates. Otherwise it fits all device points.
                        if (mBottomPanel.isPanelTitleShowing()) {
                            latlng = factory.buildMyLatLng(mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
                            MyLatLng gDevice = latlng.gpsConversion(latlng);
                            mMap.location(gDevice);
                        } else {
                            setAllinVisibleRange(mPoints);
                        }
                        switchFlag = true;
                    }
                }
                mLastClickTime = curTime;
            }
        });
        mMapControlView.mIv_loading.setVisibility(View.VISIBLE);
        // A manual refresh uses the refreshCarList path, whose reply may animate the camera to the
        // selected device. With no network, the error is shown and nothing is sent.
        mMapControlView.setRefreshCallback(new MapControlView.RefreshCallback() {
            @Override
            public void refresh() {
                mLoadingImg.setVisibility(View.VISIBLE);
                mLoadingImg.startAnimation(vAnimationDrawable);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoadingView();
                mLoadingViewx.setVisibility(View.VISIBLE);
                mLoadingViewx.showLoadingView();
                if (Functions.getNetworkState(getMainActivity()) == 0) {
                    mLoadingView.showNetworkError();
                    mLoadingViewx.showNetworkError();
                    mLoadingImg.clearAnimation();
                    mLoadingImg.setVisibility(View.GONE);
                    return;
                }
                getDeviceListInfo(true);
            }
        });


        // One package name shows an extra icon on the map controls.
        if ("com.gps.track.lncoon".equalsIgnoreCase(getActivity().getPackageName())) {
            mMapControlView.getLncoonIcon().setVisibility(View.VISIBLE);
        }
        mShareHelper.setShareConfirmListener(this);
        mBottomPanel.setOnSilideBottomPanelListener(this);
        mLoadingView.setNetworkRetryListener(this);
        mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);
        mLoadingViewx.setNetworkRetryListener(this);
        mLoadingViewx.getChildAt(0).setBackgroundResource(R.color.common_white);
        // Users of type "3" get an add-device button. Others get account switching when their user
        // shows a tree, and otherwise the button is hidden but keeps its space.
        if (SharedPre.getInstance(getMainActivity()).getUserType().equalsIgnoreCase(USER_CAN_ADD_DEVICE)) {
            mAccountSwich.setBackgroundResource(R.drawable.icon_32_adddevice);
        } else {
            if (GlobalData.getUser() != null && GlobalData.getUser().isShowTree()) {
                mAccountSwich.setBackgroundResource(R.drawable.icon_customize_32_map_account_switching);
            } else {
                mAccountSwich.setVisibility(View.INVISIBLE);
            }
        }
        mAccountSwich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPre.getInstance(getMainActivity()).getUserType().equalsIgnoreCase(USER_CAN_ADD_DEVICE)) {
                    startActivity(DeviceAddActivity.class);
                } else {
                    if (GlobalData.getUser().isShowTree()) {
                        startActivity(SwitchUserActivity.class, REQUESTCODE);
                    }
                }

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (hidden == false) {
            isPause = false;
            if (mMapView != null) {
                mMapView.setVisibility(View.VISIBLE);
            }
            if (mMap.isNull()) {
                return;
            }
            initNavigationBar();
            initTask();
            log("onHiddenChanged" + mInterval);
            mHandler.sendEmptyMessage(0);
        } else {
            isPause = true;
            if (mMapView != null) {
                mMapView.setVisibility(View.INVISIBLE);
            }
            stopTimeTask();
            mHandler.removeMessages(0);
        }
    }

    @Override
    public void onResume() {
        mMap.onResume();
        if (isPause && !isHidden) {
            initTask();
            log("onResume" + mInterval);
            mHandler.sendEmptyMessage(0);
        }
        isPause = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        isPause = true;
        mMap.onPause();
        stopTimeTask();
        mHandler.removeMessages(0);
        super.onPause();
    }

    private void comparisonOldDeviceAll() {
        // Diffs the new device list against the previous one on a background pool, then hands the
        // result to message 4 for the map work.
        // Snapshots are taken here on the main thread, because mAllDevices and mCopyAllDevices
        // are replaced or changed on it while the loops below run.
        final ArrayList<Device> device1 = new ArrayList<>(mAllDevices);
        final ArrayList<Device> oldDevices = new ArrayList<>(mCopyAllDevices);
        mCopyAllDevices.clear();
        mCopyAllDevices.addAll(device1);
        JMThread.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                // Each comparison starts from empty lists, so a device removed once is not removed
                // again (nor redrawn) on every later refresh.
                mRemoveDevices.clear();
                mUpdateDevices.clear();
                Log.e("MainActivity", "变量数据： " + oldDevices.size()+",原本的："+device1.size());

                // Sorts each old device into one of three cases. An imei missing from the new list
                // means the device is removed (0). A new copy with an empty lat, idling, status,
                // deviceName or direction is kept as it was (1). Otherwise the copy counts as
                // unchanged (1) only if all six fields match, and as updated (2) if any differs.
                for (int i = 0; i < oldDevices.size(); i++) {
                    Device temp2 = oldDevices.get(i);
                    boolean isFlag = false;
                    int isRemoveFlag = 1;
                    Device temp1 = null;
                    for (int j = 0, size = device1.size(); j < size; j++) {
                        temp1 = device1.get(j);
                        if (temp2.imei.equals(temp1.imei)) {
                            isFlag = true;
                            if (TextUtils.isEmpty(temp1.lat) || TextUtils.isEmpty(temp1.lat) || TextUtils.isEmpty(temp1.idling) || TextUtils.isEmpty(temp1.status) || TextUtils.isEmpty(temp1.deviceName) || TextUtils.isEmpty(temp1.direction)) {
                                break;
                            }
                            if (temp1.lat.equals(temp2.lat) && temp1.lng.equals(temp2.lng) && temp1.idling.equals(temp2.idling) && temp1.status.equals(temp2.status) && temp1.deviceName.equals(temp2.deviceName) && temp1.direction.equals(temp2.direction)) {
                                isRemoveFlag = 1;
                            }else {
                                isRemoveFlag=2;
                                temp2=temp1;
                            }

                            break;
                        }
                    }
                    if (!isFlag) {
                        isRemoveFlag = 0;
                    }

                    if (isRemoveFlag == 0) {
                        mRemoveDevices.add(temp2);
                    } else if (isRemoveFlag == 2) {
                        mUpdateDevices.add(temp1);
                    }
                }

                // Any new imei that is not in the old list is added to the update list, so its
                // marker gets drawn. Example: old [A, B] and new [B moved, C] gives A removed and
                // [B, C] sent for drawing.
                for (int i = 0; i < device1.size(); i++) {
                    Device temp1 = device1.get(i);
                    boolean isFlag = false;
                    for (int j = 0, size = oldDevices.size(); j < size; j++) {
                        Device temp2 = oldDevices.get(j);
                        if (!TextUtils.isEmpty(temp1.imei) && temp1.imei.equals(temp2.imei)) {
                            isFlag = true;
                            break;
                        }

                    }
                    if (!isFlag) {
                        mUpdateDevices.add(temp1);
                    }

                }
                // Markers of removed devices are only queued here. Message 4 calls remove() on
                // them on the main thread.
                for (MyMarker marker : allMarkerList) {
                    String imei = marker.imei;
                    if (mRemoveDevices != null) {

                        for (int k = 0; k < mRemoveDevices.size(); k++) {
                            Device device = mRemoveDevices.get(k);
                            if (imei.equals(device.imei)) {
                                mRemoveMarkerList.add(marker);
                                allMarkerList.remove(marker);
                                break;
                            }
                        }

                    }
                }
                Log.e("MainActivity", "更新删除的数据： " + mRemoveMarkerList.size());
                // A copy is sent, because the next diff clears mUpdateDevices while this message
                // may still be waiting.
                mHandler.obtainMessage(4, new ArrayList<Device>(mUpdateDevices)).sendToTarget();

            }
        });
    }

    private void updateSomeDeviceInfo() {
        JMThread.getSinglePool().execute(mRunnable);
        isInterruptThread = false;
    }

    Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
        }
    };


    @Override
    public void onDestroy() {
        isPause = true;
        this.stopTimeTask();
        mTimer.cancel();
        if (mMap != null) {
            mMap.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Named for EventBus's main-thread delivery. The "isAlpha" event resets selection and
     * first-load state even while hidden or paused. Every other event is dropped then, and the
     * next timer run asks again.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equalsIgnoreCase("isAlpha")) {
            isAlpha = false;
            isFirst = true;
            isFirstShow = true;
            mBottomPanel.hidePanelTitle();
        }
        if (isHidden() || isPause) {
            return;
        }

        // An empty reply keeps only the selected device, so the panel and paging stay valid, and
        // that device's detail is refreshed.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetCarList")) && eventBusModel.caller.contains("HomeFragment")) {
            PackageModel model = eventBusModel.getData();
            if (eventBusModel.getCode() == 0) {//列表数据

                if (model.isNullRecord) {
                    mAllDevices = new ArrayList<>();
                    if (mBottomPanel.isPanelTitleShowing()) {
                        mAllDevices.add(mCurrentDevice);
                        if (mCurrentDevice != null && mCurrentDevice.imei != null) {
                            mSProxy.Method("GetCarDetail", mCurrentDevice.imei, "isNullRecord");
                        }
                    }

                    // With no previous list, the reply is drawn directly through message 1 and
                    // also becomes the baseline for the next diff. Otherwise it is diffed.
                    if (mCopyAllDevices.isEmpty()) {
                        mCopyAllDevices.addAll(mAllDevices);
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = "HomeFragment.refreshCarList".equals(eventBusModel.caller) && mBottomPanel.isPanelTitleShowing() ? true : false;
                        mHandler.sendMessage(msg);
                    } else {
                        comparisonOldDeviceAll();
                    }
                } else {
                    mAllDevices = (List<Device>) model.getData();

                    Iterator<Device> iterator = mAllDevices.iterator();
                    while (iterator.hasNext()) {
                        Device temp = iterator.next();
                        // Devices without latitude or longitude are dropped, so they never get a
                        // marker, a bounds point or a paging slot.
                        if ((temp.lat == null || temp.lat.isEmpty()) || (temp.lng == null || temp.lng.isEmpty())) {
                            iterator.remove();
                        }
                    }
                    // The selected device is appended if the visible-area reply left it out, so
                    // the panel and paging still find it. A null mCurrentDevice counts as found.
                    if (mBottomPanel.isPanelTitleShowing()) {
                        boolean isFlag = false;
                        for (Device temp : mAllDevices) {
                            if (mCurrentDevice == null || mCurrentDevice.imei.equalsIgnoreCase(temp.imei)) {
                                isFlag = true;
                            }
                        }
                        if (!isFlag) {
                            mAllDevices.add(mCurrentDevice);
                        }
                    }
                    Log.e("MainActivity", "新加载的数据： " + mAllDevices.size());
                    if (mCopyAllDevices.isEmpty()) {
                        mCopyAllDevices.addAll(mAllDevices);
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.obj = "HomeFragment.refreshCarList".equals(eventBusModel.caller) && mBottomPanel.isPanelTitleShowing() ? true : false;
                        mHandler.sendMessage(msg);
                    } else {
                        comparisonOldDeviceAll();
                    }

                    if (mBottomPanel.isPanelTitleShowing()) {
                        mSearchAddr.setVisibility(View.VISIBLE);
                        mAddress.setVisibility(View.GONE);
                        if (mCurrentDevice != null && mCurrentDevice.imei != null) {
                            // Panel details refresh with the list, but at most once every 3
                            // seconds.
                            if (System.currentTimeMillis() - getRequestGetCarDetailsTime() >= 3000) {
                                setRequestGetCarDetailsTime(System.currentTimeMillis());
                                mSProxy.Method("GetCarDetail", mCurrentDevice.imei, "isPanelTitleShowing");
                            }

                        }
                    }
                }

            } else {
                showToast(RetCode.getCodeMsg(getActivity(), eventBusModel.getCode()));
            }

        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetCarList")) && "HomeFragment.refreshCarList".equals(eventBusModel.caller)) {
            handlerFailureFlag(eventBusModel);
            mLoadingView.setVisibility(View.GONE);
            mLoadingViewx.setVisibility(View.GONE);
            mLoadingImg.clearAnimation();
            mLoadingImg.setVisibility(View.GONE);
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetCarList")) && "HomeFragment.getCarList".equals(eventBusModel.caller)) {
            mLoadingView.setVisibility(View.GONE);
            mLoadingViewx.setVisibility(View.GONE);
            mLoadingImg.clearAnimation();
            mLoadingImg.setVisibility(View.GONE);
            if (System.currentTimeMillis() - errorGetCarListTime >= 30000) {
                errorGetCarListTime = System.currentTimeMillis();
                handlerFailureFlag(eventBusModel);
            }
        }


        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetCarDetail")) && eventBusModel.caller.contains("HomeFragment")) {
            PackageModel model = eventBusModel.getData();
            if (eventBusModel.getCode() == 0) {//解析GPS数据

                if (model.isNullRecord) {
                    mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
                    mLoadingViewx.showNoResultData(mLanguageUtil.getString("common_not_result"));
                    mLoadingImg.clearAnimation();
                    mLoadingImg.setVisibility(View.GONE);

                } else {
                    // Besides filling the panel, the camera fields are copied onto the global
                    // device, which the camera and album launches read.
                    DeviceDetail detail = (DeviceDetail) model.getData();
                    setBottomText(detail);
                    GlobalData.getDevice().hasCamera = detail.hasCamera;
                    GlobalData.getDevice().imei = detail.imei;
                    GlobalData.getDevice().hasFJc400sFlag = detail.hasFJc400sFlag;
                }
            } else {
                mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
                mLoadingViewx.showNoResultData(mLanguageUtil.getString("common_not_result"));
                mLoadingImg.clearAnimation();
                mLoadingImg.setVisibility(View.GONE);

            }

        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetCarDetail")) && eventBusModel.caller.contains("HomeFragment")) {
            handlerFailureFlag(eventBusModel);
            mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
            mLoadingViewx.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
            updateNetworkErrorText(mLoadingView, eventBusModel);
            updateNetworkErrorText(mLoadingViewx, eventBusModel);
            mLoadingImg.clearAnimation();
            mLoadingImg.setVisibility(View.GONE);

        }

        // The description is handed to the share helper together with the name and imei choices
        // made in onConfirmShare.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel model = eventBusModel.getData();
            if (eventBusModel.getCode() == 0) {
                des = (String) model.getData();
                if (des != null && !des.isEmpty()) {
                    mShareHelper.contorlShareStyle(des, shareIsName, shareIsImei);
                }
            } else {
                showToast(RetCode.getCodeMsg(getMainActivity(), model.code));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(getMainActivity(), eventBusModel.getCode()));
        }
    }


    /**
     * Reads the visible map corners, converts them to GPS and asks for the devices inside.
     * isRefresh selects refreshCarList over getCarList. With no network, an error is shown
     * instead. If the projection is not ready, no request is sent at all.
     */
    public void getDeviceListInfo(boolean isRefresh) {
        int networkType = Functions.getNetworkState(getMainActivity());
        if (networkType == 0) {
            if (isDataError == 0) {
                showToast(mLanguageUtil.getString("network_error_hint_phone"));
            } else {
                if (System.currentTimeMillis() - errorGetCarListTime >= 30000) {
                    errorGetCarListTime = System.currentTimeMillis();
                    handlerFailureFlag(isDataError, null);
                }
            }
            return;
        }
        MyLatLng neBmapPt = null;
        MyLatLng swBmapPt = null;
        // A GMap exposes its bounds through mLatLngBounds and other map types through
        // mBLatLngBounds, so each reads its own fields.
        if (mMap instanceof GMap) {
            if (!mMap.isNull() && mMap.getProjection().mProjection != null) {
                mNortheast.mLatLng = mMap.getLatLngBounds().mLatLngBounds.northeast;
                mSouthwest.mLatLng = mMap.getLatLngBounds().mLatLngBounds.southwest;
                neBmapPt = factory.buildMyLatLng(mNortheast.mLatLng.latitude, mNortheast.mLatLng.longitude);
                swBmapPt = factory.buildMyLatLng(mSouthwest.mLatLng.latitude, mSouthwest.mLatLng.longitude);
                Log.e("test", mMap.getLatLngBounds().mLatLngBounds.northeast + "**" + mMap.getLatLngBounds().mLatLngBounds.southwest);
            }
        } else {
            if (!mMap.isNull() && mMap.getProjection().mBProjection != null) {
                mNortheast.mBLatLng = mMap.getLatLngBounds().mBLatLngBounds.northeast;
                mSouthwest.mBLatLng = mMap.getLatLngBounds().mBLatLngBounds.southwest;
                neBmapPt = factory.buildMyLatLng(mNortheast.mBLatLng.latitude, mNortheast.mBLatLng.longitude);
                swBmapPt = factory.buildMyLatLng(mSouthwest.mBLatLng.latitude, mSouthwest.mBLatLng.longitude);
                Log.e("test", mMap.getLatLngBounds().mBLatLngBounds.northeast + "##" + mMap.getLatLngBounds().mBLatLngBounds.southwest);
            }
        }

        if (neBmapPt != null && swBmapPt != null) {
            MyLatLng neGPS = neBmapPt.convertBaiduToGPS(neBmapPt);
            MyLatLng swGPS = swBmapPt.convertBaiduToGPS(swBmapPt);
            if (isRefresh) {
                refreshCarList(neGPS.latitude + "", neGPS.longitude + "", swGPS.latitude + "", swGPS.longitude + "");
            } else {
                getCarList(neGPS.latitude + "", neGPS.longitude + "", swGPS.latitude + "", swGPS.longitude + "");
            }
        }
    }


    /**
     * Sends the same request as getCarList. onEventMainThread handles failures and camera moves
     * differently for the callers HomeFragment.refreshCarList and HomeFragment.getCarList. The
     * zoom is cast to int, so 15.7 is sent as "15".
     */
    private void refreshCarList(String neLat, String neLng, String swLat, String swLng) {
        isInterruptThread = true;
        if (!mMap.isNull() && GlobalData.getUser() != null) {//不用拦截
            mSProxy.Method("GetCarList", GlobalData.getUser().id + "", neLat + "", neLng + "", swLat + "", swLng + "", (int) mMap.getZoom() + "");
        }
    }

    private void getCarList(String neLat, String neLng, String swLat, String swLng) {
        isInterruptThread = true;
        if (!mMap.isNull() && GlobalData.getUser() != null) {//不用拦截
            mSProxy.Method("GetCarList", GlobalData.getUser().id + "", neLat + "", neLng + "", swLat + "", swLng + "", (int) mMap.getZoom() + "");
        }
    }

    /**
     * Upserts a point by its address field, which holds the imei. An existing point for the same
     * device is replaced in place, and a new one is appended, so mPoints holds one entry per
     * device.
     */
    private void handlerPoint(List<MyLatLng> arrayList, MyLatLng latLng) {
        boolean isDevice = false;
        for (int i = 0; i < arrayList.size(); i++) {
            MyLatLng point = arrayList.get(i);
            if (point.address.equals(latLng.address)) {
                arrayList.set(i, latLng);
                isDevice = true;
                break;
            }
        }
        if (!isDevice) {
            arrayList.add(latLng);
        }
    }


    /**
     * Draws or updates one marker per device. Disabled devices and devices that are activated but
     * expired are collected and removed from both lists after the loop. Each other device's GPS
     * position is converted, recorded in arrayList, and styled by status and zoom. The selected
     * device's marker is raised, and the camera is moved to it when isLocation is set.
     */
    private void refreshMaker(List<MyLatLng> arrayList, List<Device> list, boolean isLocation) {
        List<Device> deviceList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (Device device : list) {
                if (device.lat != null && device.lng != null) {
                    if (device.shutDownStatus.equalsIgnoreCase("DISABLE") || (device.activationFlag.equalsIgnoreCase("1") && device.expireFlag.equalsIgnoreCase("0"))) {
                        deviceList.add(device);
                        continue;
                    }
                    if (device.lat.length() != 0 && device.lng.length() != 0) {
                        // 网络返回的默认是GPS 坐标
                        MyLatLng curLatLng = factory.buildMyLatLng(device.latitudeAsDouble(), device.longitudeAsDouble());
                        MyLatLng gDevice = curLatLng.gpsConversion(curLatLng);
                        device.latLng = gDevice;
                        device.latLng.address = device.imei;
                        handlerPoint(arrayList, device.latLng);
                        String deviceName = "";
                        if (device.deviceName == null) {
                            deviceName = device.imei;
                        } else {
                            deviceName = device.deviceName;
                        }

                        MarkerView view = new MarkerView(getMainActivity());
                        String iconName = "";
                        if (device.status.equalsIgnoreCase("0")) {//offline
                            view.setIcon(MarkerView.mOffineDevice);
                            // At zoom 18 and above, a background of 0 drops the label background
                            // and keeps only the colored name.
                            if (mMap.getZoom() >= 18) {
                                view.setMarkerContent(deviceName, 0, R.color.common_color_919191);
                            } else {
                                view.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);
                            }
                            iconName = "offline";
                        } else if (device.status.equalsIgnoreCase("1")) {//static
                            view.setIcon(MarkerView.mStaticDevice);
                            if (mMap.getZoom() >= 18) {
                                view.setMarkerContent(deviceName, 0, R.color.common_color_ff4151);
                            } else {
                                view.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);
                            }
                            iconName = "static";
                        } else if (device.idling != null && device.idling.equals("1") && device.status.equalsIgnoreCase("1")) {
                            view.setIcon(MarkerView.mIdlingDevice);
                            if (mMap.getZoom() >= 18) {
                                view.setMarkerContent(deviceName, 0, R.color.device_idling);
                            } else {
                                view.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
                            }
                            iconName = "idling";
                        } else {//online
                            view.setIcon(MarkerView.mOnlineDevice);
                            if (mMap.getZoom() >= 18) {
                                view.setMarkerContent(deviceName, 0, R.color.common_color_56c332);
                            } else {
                                view.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);
                            }
                            iconName = "online";
                        }
                        // After the chain above, a static device with idling "1" is restyled with
                        // the idling icon and color.
                        if (device.idling != null && device.idling.equals("1") && device.status.equalsIgnoreCase("1")) {
                            view.setIcon(MarkerView.mIdlingDevice);
                            if (mMap.getZoom() >= 18) {
                                view.setMarkerContent(deviceName, 0, R.color.device_idling);
                            } else {
                                view.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
                            }
                            iconName = "idling";
                        }


                        // A cached remote icon is used at once. Otherwise the download callback
                        // swaps in the bitmap and re-renders that device's marker through
                        // handlerMarkerImg.
                        String pngName2 = getPngName(device, iconName);
                        if (view.isImageExist(pngName2)) {
                            view.setIcon(pngName2);
                        } else {
                            view.setIcon(pngName2, (iconUrl, imageView, bitmap) -> {
                                view.setIcon(bitmap);
                                handlerMarkerImg(device.imei, view);
                            });
                        }
                        view.setDegree(device.getDirection());
                        // An existing marker for this imei is reused and only its icon and
                        // position change. A new marker is anchored at (0.5, 0.73) and tagged with
                        // the imei that marker clicks and lookups rely on.
                        MyMarker myMarker = handlerMarkerImg(device.imei, view);
                        MyBitmapDescriptor bitmap = factory.buildMyBitmapDescriptor(view);
                        if (myMarker == null) {
                            MyMarkerOptions options = factory.buildMyMarkerOptions().position(gDevice).icon(bitmap);
                            myMarker = mMap.addMarker(options);
                            myMarker.imei = device.imei;
                            myMarker.setAnchor(0.5f, 0.73f);
                            if (myMarker != null) {
                                if (isAlpha) {
                                    device.imei.equalsIgnoreCase(mCurrentDevice.imei);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("marker", device.imei);
                                myMarker.setExtraInfo(bundle);
                                device.marker = myMarker;
                                allMarkerList.add(myMarker);
                            }
                        } else {
                            myMarker.setIcon(bitmap);
                            myMarker.setPosition(gDevice);

                        }
                        // mCurrentDevice is pointed at the fresh Device object for the same imei,
                        // so the panel actions read current data.
                        if (mCurrentDevice != null && device.imei.equalsIgnoreCase(mCurrentDevice.imei)) {
                            mCurrentDevice = device;
                            if (device != null && device.marker != null) {
                                mCurrentDevice.marker.setToTop();
                                if (isLocation) {
                                    mMap.animateCamera(factory.buildMyCameraUpdate().newLatLng(gDevice));
                                }

                            }
                        }
                    }
                }
            }
            mCopyAllDevices.removeAll(deviceList);
            mAllDevices.removeAll(deviceList);
        }

        // Re-syncs the paging index, or closes the panel if the selected device disappeared.
        controlChangeButtonInRefresh();
    }

    /**
     * Removes each marker whose imei is absent from the given list. The concurrent list allows
     * removal during the for-each.
     */
    private void handlerAllMarkerList(List<Device> mAllDevices) {
        for (MyMarker marker : allMarkerList) {
            String imei = getMarkerStringExtraInfo(marker);
            boolean isResult = false;
            if (mAllDevices != null) {
                for (int i = 0; i < mAllDevices.size(); i++) {
                    if (imei.equals(mAllDevices.get(i).imei)) {
                        isResult = true;
                        break;
                    }
                }
            }
            if (!isResult) {
                JMLogUtil.e("删除了");
                marker.remove();
                allMarkerList.remove(marker);
                marker = null;
            }
        }
    }

    /**
     * Finds a marker by its stored imei and re-renders its icon from the view. A null return means
     * the device has no marker yet and refreshMaker adds one.
     */
    private MyMarker handlerMarkerImg(String deviceImei, MarkerView markerView) {
        for (MyMarker marker : allMarkerList) {
            if (getMarkerStringExtraInfo(marker).equals(deviceImei)) {
                marker.setIcon(factory.buildMyBitmapDescriptor(markerView));
                return marker;
            }
        }
        return null;
    }

    /**
     * 获取Marker额外信息
     *
     * @param marker
     * @return
     */
    private String getMarkerStringExtraInfo(MyMarker marker) {
        if (marker == null) {
            return "";
        }
        if (marker.getExtraInfo() == null) {
            return "";
        }
        return marker.getExtraInfo().getString("marker");
    }

    /**
     * Builds the remote icon URL from the device icon, the status and a screen-width suffix.
     * Example: icon "car", status "online" and width 1080 give ICON_HOST + "new_car_online_3.png".
     * An empty icon becomes "other", and widths of 720 or less use "_2".
     */
    private String getPngName(Device device, String status) {
        StringBuffer stringBuffer = new StringBuffer(Constant.ICON_HOST).append("new_")
                .append(device.icon.isEmpty() ? "other" : device.icon).append("_").append(status);
        if (GlobalData.mScreenWidth > 720) {
            stringBuffer.append("_3.png");
        } else {
            stringBuffer.append("_2.png");
        }
        return stringBuffer.toString();
    }

    /**
     * 显示所有的车辆信息
     *
     * @param points
     */
    private void setAllinVisibleRange(List<MyLatLng> points) {
        if (!isMapLoaded) {
            return;
        }
        Log.e("MainActivity", "居中了");
        if (points.size() > 0) {
            MapUtil.setLatLngBounds(points, mMap, true);
        }
        switchFlag = true;
        isFirst = false;
    }


    @Override
    @OnClick({R.id.main_home_foot_close, R.id.main_home_foot_orbit, R.id.main_home_foot_track, R.id.main_home_foot_before_car, R.id.main_home_foot_before_next, R.id.main_home_foot_see_addr, R.id.main_home_refresh_text, R.id.main_home_foot_title})
    public void onClick(View view) {
        switch (view.getId()) {
            // Closing the panel also clears the raised state and restores full opacity on every
            // marker.
            case R.id.main_home_foot_close:
                mBottomPanel.hidePanelTitle();
                isAlpha = false;
                resetMarkerAlpha();

                break;
            case R.id.main_home_foot_orbit:
                Bundle carbundle = new Bundle();
                carbundle.putString("imei", mCurrentDevice.imei);
                carbundle.putString("devicename", mCurrentDevice.deviceName);
                carbundle.putString("icon", mCurrentDevice.icon);
                carbundle.putString("tripflag", mCurrentDevice.tripFlag);
                carbundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
                carbundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());
                startActivity(DevicePointActivity.class, carbundle);
                break;
            case R.id.main_home_foot_track:
                Bundle trackbundle = new Bundle();
                trackbundle.putString("imei", mCurrentDevice.imei);
                trackbundle.putString("devicename", mCurrentDevice.deviceName);
                trackbundle.putString("speedType", mCurrentDevice.speedType);
                trackbundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
                trackbundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
                trackbundle.putSerializable("arraylist", getDeviceList());
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    trackbundle.putSerializable("userid", GlobalData.getUser().id);
                }
                // Map option 1 opens the first track screen and any other value opens the second,
                // matching the layout choice in onCreateView.
                if (SharedPre.getInstance(getContext()).getMapoption() == 1) {
                    startActivity(DeviceTrackActivity.class, trackbundle);
                } else {
                    startActivity(DeviceTrackActivity2.class, trackbundle);
                }
                break;
            case R.id.main_home_foot_before_car:
                // The battery row is hidden before paging, because the next device may have no
                // level. The index is bounds-checked, so the ends of the list do nothing.
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.GONE);
                    battery_line.setVisibility(View.GONE);
                }
                int beforeDeviceIndex = mShowDevice - 1;
                if (beforeDeviceIndex >= 0 && beforeDeviceIndex < mAllDevices.size()) {
                    mShowDevice--;
                    showDeviceInfo(mAllDevices.get(mShowDevice));
                }
                controlChangeButton();
                break;
            case R.id.main_home_foot_before_next:
                if (mBatteryLayout.getVisibility() == View.VISIBLE) {
                    mBatteryLayout.setVisibility(View.GONE);
                    battery_line.setVisibility(View.GONE);
                }
                int nextDeviceIndex = mShowDevice + 1;
                if (nextDeviceIndex >= 0 && nextDeviceIndex < mAllDevices.size()) {
                    mShowDevice++;
                    showDeviceInfo(mAllDevices.get(mShowDevice));
                }
                controlChangeButton();
                break;
            case R.id.main_home_foot_see_addr:
                mSearchAddr.setVisibility(View.GONE);
                // A device without coordinates gets a no-address message and no lookup.
                if (mCurrentDevice.lat == null || mCurrentDevice.lat.isEmpty() || mCurrentDevice.lng.isEmpty()) {
                    mAddress.setVisibility(View.VISIBLE);
                    mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
                    return;
                }
                if (mCurrentDevice.latLng == null) {
                    mCurrentDevice.latLng = factory.buildMyLatLng(mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
                    mCurrentDevice.latLng.gpsConversion(mCurrentDevice.latLng);
                }

                mAddress.setVisibility(View.VISIBLE);
                // With no cached description, a lookup starts. Message 2 replaces the "getting
                // address" text after 10 s unless onGetAddress answers first.
                if (mCurrentDevice.locDesc.isEmpty()) {
                    mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
                    mHandler.sendEmptyMessageDelayed(2, 10000);
                    // 获取位置
                    MyLatLng myLatLng = CommUtil.getMapFactoryInstance().buildMyLatLng(mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
                    MapUtil.getAddress(getActivity(), Constant.API_HOST, SharedPre.getInstance(getActivity()).getMapoption(), myLatLng, new SPUtil(getActivity()).getString("FLAG", ""), SharedPre.getInstance(getActivity()).getParseaddressoption(), SharedPre.getInstance(getActivity()).getGoogleKey(), this);
                } else {

                    mAddress.setText(mCurrentDevice.locDesc.trim());
                }
                break;
        }
    }

    /**
     * Clears latLng and marker on the Device objects in mAllDevices themselves, not on copies, so
     * only the remaining fields travel in the Bundle or Intent.
     */
    private Serializable getDeviceList() {
        final List<Device> list = new ArrayList<>();
        if (mAllDevices.size() > 0) {
            for (Device device : mAllDevices) {
                device.latLng = null;
                device.marker = null;
                list.add(device);
            }

        }
        return (Serializable) list;
    }


    /**
     * The device shown in the panel. It is null until one is selected and is set back to null by
     * an account switch. Click handlers below dereference it without a check.
     */
    private Device mCurrentDevice;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        String name = (String) mDatas.get(position).get("text");
        if (name.equals(mLanguageUtil.getString("main_list_commond"))) {
            // An activationFlag of "1" with an expireFlag of "0" marks an expired device, and it
            // cannot open commands.
            if (mDeviceDetail.activationFlag.equalsIgnoreCase("1") && mDeviceDetail.expireFlag.equalsIgnoreCase("0")) {
                showToast(mLanguageUtil.getString("device_expired"));
                return;
            }
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("icon", mCurrentDevice.icon);
            startActivity(CommandActivity.class, bundle);

        } else if (name.equals(mLanguageUtil.getString("main_alarm"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(AlarmActivity.class, bundle);

        } else if (name.equals(mLanguageUtil.getString("common_fence"))) {
            bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            bundle.putString("imei", mCurrentDevice.imei);
            if (mCurrentDevice.latLng != null) {
                bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            }

            startActivity(FenceApplyActivity.class, bundle);
        } else if (name.equals(mLanguageUtil.getString("common_navagation"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(NavigationActivity.class, bundle);

        } else if (name.equals(mLanguageUtil.getString("common_info"))) {
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceDetailActivity.class, bundle);

        } else if (name.equals(mLanguageUtil.getString("common_redio"))) {
            bundle.putString("mctype", mDeviceDetail.mcType);
            bundle.putString("isSetTime", mDeviceDetail.isSetTime);
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceRecordActivity.class, bundle);

        } else if (name.equals(mLanguageUtil.getString("common_controller"))) {
            bundle.putString("tripflag", mDeviceDetail.tripFlag);
            bundle.putString("imei", mCurrentDevice.imei);
            bundle.putString("icon", mCurrentDevice.icon);
            bundle.putString("devicename", mCurrentDevice.deviceName);
            bundle.putString("Status", mCurrentDevice.status);
            bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            bundle.putString("idling", mDeviceDetail.idling);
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
            bundle.putString("device_time", mCurrentDevice.time);
            bundle.putString("gpsSpeedTransferOfUnit", mCurrentDevice.gpsSpeedTransferOfUnit);
            bundle.putString("speedType", mCurrentDevice.speedType);
            startActivity(DeviceControlActivity.class, bundle);
        } else if (name.equals(mLanguageUtil.getString("common_share"))) {
            // Each share starts at a 1-hour validity, and the dialog result in onActivityResult
            // changes it.
            mValidhour = 1;
            mShareHelper.showShareWindow(this, mBottomPanel);
        } else if (name.equals(mLanguageUtil.getString("album_picture_title"))) {
            bundle.putString("imei", GlobalData.getDevice().imei);
            bundle.putString("hasCamera", GlobalData.getDevice().hasCamera);
            bundle.putString("mctype", GlobalData.getDevice().mcType);
            startActivity(RemotePhotograph.class, bundle);
        } else if (name.equals(mLanguageUtil.getString("common_camera"))) {
            bundle.putString("status", GlobalData.getDevice().status);
            bundle.putString("imei", GlobalData.getDevice().imei);
            bundle.putString("hasCamera", GlobalData.getDevice().hasCamera);
            bundle.putString("mctype", GlobalData.getDevice().mcType);
            bundle.putString("cameraSwitch", GlobalData.getDevice().cameraSwitch);
            bundle.putString("deviceName", GlobalData.getDevice().deviceName);
            bundle.putString("tripFlag", GlobalData.getDevice().tripFlag);
            bundle.putString("hasFJc400sFlag", GlobalData.getDevice().hasFJc400sFlag);
            bundle.putInt("videoType", GlobalData.getDevice().getVideoTypeInt());
            bundle.putString("icon", mCurrentDevice.getIconStr());
            bundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
            bundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());
            bundle.putBoolean("isSettingHistoryFlag", mCurrentDevice.isSettingHistoryFlag());
            bundle.putBoolean("isSettingLiveFlag", mCurrentDevice.isSettingLiveFlag());
            bundle.putBoolean("isSettingEventFlag", mCurrentDevice.isSettingEventFlag());
            startActivity(MediaCenterActivity.class, bundle);
        }else if (name.equals(mLanguageUtil.getString("main_list_track"))){
            Bundle trackbundle = new Bundle();
            trackbundle.putString("imei", mCurrentDevice.imei);
            trackbundle.putString("devicename", mCurrentDevice.deviceName);
            trackbundle.putString("speedType", mCurrentDevice.speedType);
            trackbundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            trackbundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            trackbundle.putSerializable("arraylist", getDeviceList());
            if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                trackbundle.putSerializable("userid", GlobalData.getUser().id);
            }
            if (SharedPre.getInstance(getActivity()).getMapoption() == 1) {
                startActivity(DeviceTrackActivity.class, trackbundle);
            } else {
                startActivity(DeviceTrackActivity2.class, trackbundle);
            }
        }else if (name.equals(mLanguageUtil.getString("main_list_trace"))) {
            Bundle carbundle = new Bundle();
            carbundle.putString("imei", mCurrentDevice.imei);
            carbundle.putString("devicename", mCurrentDevice.deviceName);
            carbundle.putString("icon", mCurrentDevice.icon);
            carbundle.putString("tripflag", mCurrentDevice.tripFlag);
            carbundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
            carbundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());
            startActivity(DevicePointActivity.class, carbundle);
        } else if (name.equals(mLanguageUtil.getString("main_list_more"))) {
            // Disabled or expired devices are stopped here. The detail's iccid and batch flag are
            // copied onto the device before it is passed whole to the next screen.
            if (mCurrentDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
                ToastUtil.showToast(getContext(), LanguageUtil.getInstance().getString("device_stop_use_provider"));
                return;
            }
            if (mCurrentDevice.activationFlag.equalsIgnoreCase("1") && mCurrentDevice.expireFlag.equalsIgnoreCase("0")) {
                ToastUtil.showToast(getContext(), LanguageUtil.getInstance().getString("user_cant_use_device"));
                return;
            }
            mCurrentDevice.jmIccid = mDeviceDetail.jmIccid;
            mCurrentDevice.isBatchSendIns = mDeviceDetail.isBatchSendIns;
            Intent intent = new Intent(getContext(), MoreOperationActivity.class);
            intent.putExtra("device", mCurrentDevice);
            intent.putExtra("arraylist", getDeviceList());
            startActivity(intent);
        } else if (name.equals(mLanguageUtil.getString("common_setting_text"))) {//警报设置
            Intent intent = new Intent();
            intent.setClass(getContext(), AlertSettingListActivity.class);
            intent.putExtra("imei", mCurrentDevice.imei);
            intent.putExtra("isAdas", mCurrentDevice.isAdas);
            intent.putExtra("isShowDms", mCurrentDevice.dmsFlag);
            intent.putExtra("hasFJc400sFlag", mCurrentDevice.hasFJc400sFlag);
            intent.putExtra("isF1Device", mCurrentDevice.isF1Device());
            intent.putExtra("mcType", mCurrentDevice.mcType);
            startActivity(intent);
        } else if (name.equals(mLanguageUtil.getString(LanguageUtil.getSimFlow()))) {
            Intent intent = new Intent(getActivity(), SimPlayActivity.class);
            intent.putExtra("iccid", mDeviceDetail.jmIccid);
            startActivity(intent);
        } else if (name.equals(mLanguageUtil.getString("play_sound"))) {
            // Without a stored MAC a hint is shown. Otherwise the dialog opens and either sends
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


    @Override
    public void onGetAddress(String result) {
        if (result != null && !result.isEmpty()) {
            mHandler.removeMessages(2);
            mSearchAddr.setVisibility(View.GONE);
            mAddress.setVisibility(View.VISIBLE);

            mAddress.setText(result.trim());
        }
    }

    @Override
    public void onSilideBottomPanel(boolean isShowing) {
        mFootArrowDownUp.setChecked(isShowing);
        if (isShowing) {
            mFootArrowDownUp.setBackgroundResource(R.drawable.down_small);
        } else {
            mFootArrowDownUp.setBackgroundResource(R.drawable.up_small);

        }
    }

    @Override
    public void onNetworkRetryEvent() {
        getDeviceDetail();
    }


    public void getDeviceDetail() {
        mSProxy.Method("GetCarDetail", mCurrentDevice.imei, "getDeviceDetail");
    }


    @Override
    public void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);
        if (requestCode == REQUESTCODE && resultcode == RESULTCODE) {
            isFirst = isFirstShow = true;
            mCurrentDevice = null;
            if (mMap != null && !mMap.isNull()) {
                mMap.clear();
                allMarkerList.clear();
                mPoints.clear();
                mAllDevices.clear();
            }
            String name = data.getStringExtra("nickname");
            if (name != null) {
                getNavigation().setNavTitle(name);
            }
            mBottomPanel.hidePanelTitle();
            isAlpha = false;
        } if (requestCode==2){
            if (data==null){
                return;
            }
            try {
                int dialogPosition=data.getIntExtra("dialogPosition",0);
                mShareHelper.setSelectTiem(dialogPosition);
                // Dialog positions 0 to 4 map to 1, 3, 6, 12 and 24 hours. Any other position
                // leaves mValidhour unchanged.
                switch (dialogPosition){
                    case 0:
                        mValidhour=1;
                        break;
                    case 1:
                        mValidhour=3;
                        break;
                    case 2:
                        mValidhour=6;
                        break;
                    case 3:
                        mValidhour=12;
                        break;
                    case 4:
                        mValidhour=24;
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onMapStatusChangeStart(MapChange mapChange) {
    }

    @Override
    public void onMapStatusChange(MapChange mapChange) {
        // Zoom controls are updated on the UI thread, whatever thread the map reports on.
        JMThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMapControlView.controlZoom();
            }
        });
    }

    @Override
    public void onMapStatusChangeFinish(MapChange mapChange) {
        // Markers are redrawn only when zoom crosses 18 in either direction, after 500 ms.
        // Example: 17 to 18.5 redraws, while 18.5 to 19 does not. Every settled camera move also
        // reschedules the list request 2 s later, so repeated pans collapse into one request.
        if (mapChange.zoom >= 18 && zoomcurrent) {
            zoomcurrent = false;
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 500);
        } else if (mapChange.zoom < 18 && !zoomcurrent) {
            zoomcurrent = true;
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
        if (!mMap.isNull()) {
            log("onMapStatusChangeFinish" + mInterval);
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void onLocationResult(MyLatLng myLatLng, String address) {
        // Stores the phone's position and address, which the locate button uses when switchFlag is
        // true.
        GlobalData.setLatLng(myLatLng);
        GlobalData.getLatLng().address = address;
    }

    @Override
    public void onSlidBottomPanelTitleShow(int top) {
        int height = mMapControlView.getMeasuredHeight();
        int childHeight = mMapControlView.getChildViewTotalHeight();
        int bottomPadding = height - childHeight;
        if ((height - top) < childHeight) {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, bottomPadding);
        } else {
            mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, top + 20);
        }
    }

    @Override
    public void onSlidBottomPanelTitleHide() {
        mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, MapControlView.DEFAULTPADDINGBOTTOM);
    }

    /**
     * Name and imei to include in the share text. Each is empty unless the user ticked it in
     * onConfirmShare.
     */
    private String shareUrl;
    private String shareIsName = "";
    private String shareIsImei = "";

    @Override
    public void onConfirmShare(boolean isDefineName, boolean isImei) {
        if (isDefineName) {
            shareIsName = mCurrentDevice.deviceName;
        } else {
            shareIsName = "";
        }
        if (isImei) {
            shareIsImei = mCurrentDevice.imei;
        } else {
            shareIsImei = "";
        }
        mSProxy.Method("GetDeviceinfoDes", mCurrentDevice.imei, mShareHelper.mValidhour + "");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open share window first, and only otherwise falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mShareHelper != null && mShareHelper.isShow()) {
                mShareHelper.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the system location mode. A missing setting counts as disabled, and any mode other
     * than off counts as enabled.
     */
    public boolean isLocationEnabled() {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(mMainActivity.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        Log.e("test", locationMode + "***0");
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }


}
