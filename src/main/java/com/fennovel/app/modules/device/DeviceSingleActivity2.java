/*
 * Shows one tracked device on a map, with a sliding bottom panel of its readings and a grid of
 * shortcuts into other device screens, and steps through the device list passed in the intent.
 * Handler message 1 requests the location (GetLocation) and starts a one-second timer that posts
 * message 1 again after about ten ticks. Replies arrive through EventBus in onEventMainThread: a
 * location is stored, drawn by refreshMaker and handed to showDeviceInfo, which requests details
 * (GetCarDetail) that setBottomText renders. mCurrentDevice, mDeviceLocation, mDeviceDetail,
 * mShowDevice and the static mAllDevices carry state between these steps, and previous/next taps
 * swap mCurrentDevice and rerun the chain.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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

@ContentView(R.layout.device_single_page2)
public class DeviceSingleActivity2 extends BaseActivity implements OnMapReadyCallback, View.OnClickListener,
		AdapterView.OnItemClickListener, OnGetAddressCallback, SlideBottomPanel.OnSilideBottomPanelListener,
		LoadingView.onNetworkRetryListener, OnLocationListener, SlideBottomPanel.OnSlideBottomPanelTitleListiner,
		CompoundButton.OnCheckedChangeListener, OnPanoramaReadyCallback, ShareHelper.ShareConfirmListener {
	@ViewInject(R.id.iv_main_home_foot_before_car)
	ImageView mBeforeDevice;
	@ViewInject(R.id.main_home_foot_locate_num)
	TextView mGPSNumber;
	// 定位类型
	@ViewInject(R.id.main_home_foot_locate_type)
	TextView mLocateType;
	// 坐标类型
	@ViewInject(R.id.locationType)
	TextView locationType;

	@ViewInject(R.id.main_home_foot_locate_time)
	TextView mLocateTime;

	@ViewInject(R.id.main_home_foot_drive_status)
	TextView mDviceStatus;
	@ViewInject(R.id.main_home_foot_stitic_time)
	TextView mStaticTime;

	@ViewInject(R.id.main_home_foot_communicate_time)
	TextView mCommunicateTime;
	@ViewInject(R.id.main_home_foot_controller)
	GridView mFunctions;
	@ViewInject(R.id.speed_tv)
	TextView speed_tv;
	// 外接电源电量
	@ViewInject(R.id.main_home_foot_voltage)
	private TextView main_home_foot_voltage;
	@ViewInject(R.id.main_home_foot_voltage_layout)
	private RelativeLayout main_home_foot_voltage_layout;
	@ViewInject(R.id.voltage_line)
	View voltage_line;
	// 油量
	@ViewInject(R.id.main_home_foot_oil)
	private TextView main_home_foot_oil;
	@ViewInject(R.id.main_home_foot_oil_layout)
	private RelativeLayout main_home_foot_oil_layout;
	// 温度
	@ViewInject(R.id.temperature)
	private TextView temperature;
	@ViewInject(R.id.main_home_foot_temperature)
	private LinearLayout main_home_foot_temperature;
	// 湿度
	@ViewInject(R.id.humidity)
	private TextView humidity;
	@ViewInject(R.id.main_home_foot_humidity)
	private LinearLayout main_home_foot_humidity;
	@ViewInject(R.id.main_home_slideView)
	SlideBottomPanel mBottomPanel;
	@ViewInject(R.id.main_home_foot_before_car)
	FrameLayout mFLbefor;
	@ViewInject(R.id.main_home_foot_before_next)
	FrameLayout mFLnext;

	@ViewInject(R.id.iv_main_home_foot_before_next)
	ImageView mNextDevice;
	@ViewInject(R.id.horizontalScrollView)
	LinearLayout horizontalScrollView;
	@ViewInject(R.id.rl_map)
	LinearLayout rl_map;
	@ViewInject(R.id.main_home_foot_arrow_down)
	CheckBox mFootArrowDownUp;
	@ViewInject(R.id.main_home_foot_title)
	TextView mDeviceNameTV;

	@ViewInject(R.id.main_home_foot_addr)
	TextView mAddress;
	@ViewInject(R.id.main_home_foot_see_addr)
	TextView mSearchAddr;
	@ViewInject(R.id.main_home_foot_acc_status)
	TextView mAccstatus;
	@ViewInject(R.id.main_home_foot_device_speed)
	TextView mDeviceSpeed;
	@ViewInject(R.id.main_home_foot_device_speed_laout)
	RelativeLayout mDeviceSpeedLayout;
	@ViewInject(R.id.device_imei)
	TextView device_imei;
	@ViewInject(R.id.device_detail_batteryView)
	BatteryView mBatteryView;
	@ViewInject(R.id.device_detail_battery_layout)
	LinearLayout mBatteryLayout;
	@ViewInject(R.id.acc_status_line)
	View acc_status_line;
	@ViewInject(R.id.battery_line)
	View battery_line;
	@ViewInject(R.id.foot_oil_line)
	View foot_oil_line;
	@ViewInject(R.id.foot_temperature_line)
	View foot_temperature_line;
	@ViewInject(R.id.foot_humidity_line)
	View foot_humidity_line;
	@ViewInject(R.id.locate_type_line)
	View locate_type_line;
	@ViewInject(R.id.main_home_foot_device_camera_fault)
	private LinearLayout main_home_foot_device_camera_fault;

	@ViewInject(R.id.camera_fault_line)
	View camera_fault_line;

	@ViewInject(R.id.main_home_foot_device_tf_fault)
	private LinearLayout main_home_foot_device_tf_fault;
	@ViewInject(R.id.tf_fault_line)
	View tf_fault_line;
	@ViewInject(R.id.main_home_foot_device_door_fault)
	private LinearLayout main_home_foot_device_door_fault;
	@ViewInject(R.id.tf_door_line)
	View tf_door_line;
	@ViewInject(R.id.device_detail_batteryView_tv)
	TextView mBatteryText;
	@ViewInject(R.id.main_home_foot_acc_statusx)
	LinearLayout main_home_foot_acc_statusx;
	@ViewInject(R.id.main_home_foot_locate_type_layout)
	private LinearLayout main_home_foot_locate_type_layout;
	@ViewInject(R.id.views_loading_layout_imgxx)
	private ImageView mLoadingImg;
	@ViewInject(R.id.main_home_foot_locate_last_positioning)
	TextView main_home_foot_locate_last_positioning;
	@ViewInject(R.id.main_home_foot_locate_last_update)
	TextView main_home_foot_locate_last_update;

	/**
	 * View returned by mMap.getMap for the map container found in the layout.
	 */
	public View mMapView;
	/**
	 * Map wrapper built by the factory from CommUtil; setMarkerCenter reads a different projection
	 * field for GMap than for any other implementation.
	 */
	private Map mMap;

	/**
	 * Circle drawn around the device when its position type is LBS; setBottomText removes the old
	 * one before deciding whether to draw again.
	 */
	private MyCircleOverlay mCircleOverlay;
	/**
	 * Also used inside the marker icon callbacks to rebuild the bitmap descriptor once a remote
	 * icon has loaded.
	 */
	private MapFactory factory;
	@ViewInject(R.id.status_layout)
	LinearLayout status_layout;
	@ViewInject(R.id.device_home_foot_loadingview)
	LoadingView mLoadingView;

	@ViewInject(R.id.main_home_bottom_framelayout)
	FrameLayout main_home_bottom_framelayout;// 主要手动改变高度
	@ViewInject(R.id.control_view)
	MapControlView mMapControlView;
	@ViewInject(R.id.main_home_foot_menu)
	LinearLayout main_home_foot_menu;
	@ViewInject(R.id.device_camera_fault)
	private TextView device_camera_fault;
	@ViewInject(R.id.device_door_fault)
	private TextView device_door_fault;

	@ViewInject(R.id.device_tf_fault)
	private TextView device_tf_fault;

	/**
	 * Fresh params for the bottom frame; setBottomText sets their height from the grid's row count
	 * each time details arrive.
	 */
	FrameLayout.LayoutParams sp_params;
	/**
	 * The menu's own LayoutParams object, taken in onCreate, so setBottomText edits its height in
	 * place before setting it back.
	 */
	android.view.ViewGroup.LayoutParams sp_params2;
	/**
	 * Rotating wait animation played on mLoadingImg while details load, cleared once they arrive
	 * or fail.
	 */
	Animation vAnimationDrawable;

	private String shareUrl;
	/**
	 * Last GetLocation payload; read by showDeviceInfo, the panorama code and both refreshMaker
	 * methods, and only a payload with non-empty lat and lng strings produces a marker.
	 */
	private DeviceLocation mDeviceLocation;
	private Device mCurrentDevice;
	/**
	 * Starts as a blank instance and is replaced by each GetCarDetail reply in setBottomText; the
	 * grid handlers in onItemClick read its activation, expiry and type flags.
	 */
	private DeviceDetail mDeviceDetail = new DeviceDetail();
	/**
	 * Device named in the intent; on previous/next it becomes the device shown just before the
	 * switch, and showDeviceInfo compares its imei with mCurrentDevice's to decide whether to
	 * blank the old readings.
	 */
	private Device mDevice;
	/**
	 * Static so getDeviceList can build the list for other screens without an instance; onCreate
	 * replaces it with the intent's list, so the most recently created screen's list is the one
	 * every instance sees.
	 */
	private static List<Device> mAllDevices = new ArrayList<Device>();
	/**
	 * Grid entries as maps with "icon" and "text"; onItemClick finds the tapped feature by its
	 * "text", since skipped features shift the positions.
	 */
	private List<HashMap<String, Object>> mDatas;

	private MarkerView mMarkerView;
	/**
	 * Holds the single converted point of the current marker; both refreshMaker methods clear it
	 * before adding.
	 */
	List<MyLatLng> mPoints = new java.util.ArrayList<MyLatLng>();
	/**
	 * One Timer for the activity; initTask schedules a new TimerTask on it each cycle after
	 * stopTimeTask cancels the previous one.
	 */
	private Timer mTimer = new Timer();
	private TimerTask mTask;
	/**
	 * Set in onPause and onDestroy; onEventMainThread drops every event while it is true.
	 */
	private boolean isPause = false;
	/**
	 * When true, showDeviceInfo recenters on the device; setMarkerCenter clears it only after a
	 * projection-based move.
	 */
	private boolean isFirst = true;
	/**
	 * Set when the user closes the panel title; showDeviceInfo then skips reopening it until a
	 * marker tap clears the flag.
	 */
	private boolean isHidden = false;
	/**
	 * Set by a marker tap so the next showDeviceInfo skips the loading overlay; showDeviceInfo
	 * resets it straight away.
	 */
	private boolean isMarkerClick = false;
	/**
	 * Index of mCurrentDevice in mAllDevices; set by handler message 3 and by marker taps, moved
	 * by previous/next, and read by controlChangeButton to grey the arrows at either end.
	 */
	private int mShowDevice = 0;
	/**
	 * Countdown of timer ticks before the next refresh; stopTimeTask and each expiry set it back
	 * to 10.
	 */
	private int mInterval = 10;
	private ShareHelper mShareHelper;
	/**
	 * Share validity in hours, set to 1 when the share window opens and mapped from dialogPosition
	 * in onActivityResult (0 to 1, 1 to 3, 2 to 6, 3 to 12, 4 to 24).
	 */
	private int mValidhour = 1;
	/**
	 * Share text from the GetDeviceinfoDes reply; only a non-empty value is handed to
	 * mShareHelper.
	 */
	private String des = "";
	/**
	 * Feature names in grid index order, from 0 play sound through 13 remote album to 14 more;
	 * initDatas pairs each index with C.MenuIcon at the same index, and the skip indexes in
	 * setBottomText refer to these positions, for example 10 is the controller and 9 the recorder.
	 */
	private final String[] mMenuName = { mLanguageUtil.getString("play_sound"), mLanguageUtil.getString("common_camera"),
			mLanguageUtil.getString("main_list_track"), mLanguageUtil.getString("main_list_trace"),
			mLanguageUtil.getString("common_fence"), mLanguageUtil.getString("common_info"),
			mLanguageUtil.getString("common_setting_text"), mLanguageUtil.getString("main_list_commond"),
			mLanguageUtil.getString("main_alarm"), mLanguageUtil.getString("common_redio"),
			mLanguageUtil.getString("common_controller"), mLanguageUtil.getString("common_share"),
			mLanguageUtil.getString("common_navagation"), mLanguageUtil.getString("album_picture_title"),// 远程相册
			mLanguageUtil.getString("main_list_more")// 更多..
	};
	/**
	 * Name and imei chosen in onConfirmShare, passed with the reply text to contorlShareStyle; an
	 * unchosen item is an empty string.
	 */
	private String shareIsName = "";
	private String shareIsImei = "";

	/**
	 * Builds the screen once: registers for events, reads the intent's device and list, builds the
	 * map, wires the views in initView and prepares the panel params and wait animation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so GetLocation and GetCarDetail replies reach onEventMainThread;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		mShareHelper = new ShareHelper(this);
		mSp = SharedPre.getInstance(this);
		// The stored panorama flag is cleared and then read back into isFirstShowPanorama.
		mSp.setSingleShowpanorama(false);
		isFirstShowPanorama = mSp.getSingleShowpanorama();
		mDevice = (Device) getIntent().getExtras().getSerializable("device"); // 传过来的device
		mAllDevices = (List<Device>) getIntent().getExtras().getSerializable("arraylist");
		// mCurrentDevice starts as the same object as mDevice; they differ only after previous or
		// next is tapped.
		mCurrentDevice = mDevice;
		if (null != mDevice && mDevice.deviceName != null)
			getNavigation().setNavTitle(mDevice.deviceName);
		// Posted rather than run here, so the search for mDevice's index in mAllDevices happens
		// after onCreate returns.
		mHandler.sendEmptyMessage(3);
		TagBleUtils.getInstance().initDialog(this);
		TagBleUtils.getInstance().registerForActivityResult(this);
		// The map is built here; its listeners, the control view link and the first location
		// request are set only in onMapReady, which the map calls back once ready.
		factory = CommUtil.getMapFactoryInstance();

		mMap = factory.buildMap();
		mMapView = mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
		mMap.setOnMapReadyCallback(this);

		initView();

		sp_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Keeps the menu's existing params object so setBottomText can change its height later.
		sp_params2 = main_home_foot_menu.getLayoutParams();
		// 等待动画效果
		vAnimationDrawable = AnimationUtils.loadAnimation(this, R.anim.view_wait_progress_dialog);
		// A linear interpolator keeps the spinner at constant speed.
		LinearInterpolator lin = new LinearInterpolator();
		vAnimationDrawable.setInterpolator(lin);
	}

	/**
	 * Read from SharedPre in onCreate; when true, the first location reply opens the panorama and
	 * then clears it.
	 */
	private boolean isFirstShowPanorama;

	/**
	 * Turns the street panorama on or off for mDeviceLocation. Turning on converts the location
	 * with gpsConversion and opens the panorama only if the map reports one there, padding the
	 * controls afterwards; otherwise the toggle is unchecked and a toast shows. Turning off only
	 * unchecks the toggle and clears mIsShowPanoramaing, leaving padding to the caller.
	 * mDeviceLocation must be set when flg is true.
	 */
	private void showPanorama(boolean flg) {
		if (flg) {
			MyLatLng myLatLng = CommUtil.getMapFactoryInstance().buildMyLatLng(mDeviceLocation.latitudeAsDouble(),
					mDeviceLocation.longitudeAsDouble());
			MyLatLng gpsConversion = myLatLng.gpsConversion(myLatLng);
			if (mMap.isHavePanorama(gpsConversion)) {
				mMapControlView.getPanoramaControl().setChecked(true);
				mMap.showPanoramaView();
				// showPanorama takes longitude first, then latitude.
				mMap.showPanorama(gpsConversion.longitude, gpsConversion.latitude);
				mIsShowPanoramaing = true;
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
	 * Wires the views once from onCreate: right-to-left flipping, icon sizes, localized labels,
	 * the address link style and the control-view callbacks.
	 */
	private void initView() {
		// 从右到左书写的语言需要翻转布局方向
		if (new SPUtil(this).getString("FLAG", "").equals("ar") || new SPUtil(this).getString("FLAG", "").equals("fa")
				|| new SPUtil(this).getString("FLAG", "").equals("iw")) {
			horizontalScrollView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			// Mirroring the row with a Y rotation of 180 degrees reverses its order on screen; the
			// views below get the same flip, and the two arrow images are turned 180 degrees so
			// previous and next point the other way.
			horizontalScrollView.setRotationY(180);
			main_home_foot_acc_statusx.setRotationY(180);
			mBatteryLayout.setRotationY(180);
			main_home_foot_voltage.setRotationY(180);
			main_home_foot_locate_type_layout.setRotationY(180);
			main_home_foot_oil.setRotationY(180);
			main_home_foot_temperature.setRotationY(180);
			main_home_foot_humidity.setRotationY(180);
			mDeviceSpeed.setRotationY(180);
			mBeforeDevice.setRotation(180);
			mNextDevice.setRotation(180);
		} else {
			horizontalScrollView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		// Compound drawables need bounds before setCompoundDrawablesRelative, so each icon is
		// sized to 18dp square in pixels first.
		Drawable drawable1 = getResources().getDrawable(R.drawable.oil);
		drawable1.setBounds(0, 0, Functions.dip2px(this, 18), Functions.dip2px(this, 18));
		main_home_foot_oil.setCompoundDrawablesRelative(null, drawable1, null, null);
		Drawable drawable2 = getResources().getDrawable(R.drawable.mileage);
		drawable2.setBounds(0, 0, Functions.dip2px(this, 18), Functions.dip2px(this, 18));
		mDeviceSpeed.setCompoundDrawablesRelative(null, drawable2, null, null);
		Drawable drawable3 = getResources().getDrawable(R.drawable.voltage);
		drawable3.setBounds(0, 0, Functions.dip2px(this, 18), Functions.dip2px(this, 18));
		main_home_foot_voltage.setCompoundDrawablesRelative(null, drawable3, null, null);
		main_home_foot_locate_last_positioning
				.setText(mLanguageUtil.getString("home_info_last_position_time"));
		main_home_foot_locate_last_update.setText(mLanguageUtil.getString("home_info_last_update"));

		device_camera_fault.setText(mLanguageUtil.getString("device_camera_fault"));
		device_tf_fault.setText(mLanguageUtil.getString("device_tf_card_fault"));

		mShareHelper.setShareConfirmListener(this);
		mFootArrowDownUp.setOnCheckedChangeListener(this);
		mBottomPanel.setOnSlideBottomPanelTitleListiner(this);
		/**
		 * 道路名称加下划线
		 */
		mSearchAddr.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSearchAddr.getPaint().setAntiAlias(true);
		mSearchAddr.getPaint().setColor(getResources().getColor(R.color.addr_color));
		mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));
		mMarkerView = new MarkerView(this);
		// The panorama toggle and its parent start hidden.
		mMapControlView.getPanoramaControl().setVisibility(View.GONE);
		mMapControlView.panoramaParent.setVisibility(View.GONE);
		// The camera and OBD buttons read mCurrentDevice at tap time, so they follow previous/next
		// switches.
		mMapControlView.setOnCmameraClickCallback(new MapControlView.CameraClickCallback() {

			@Override
			public void obdClick() {
				// The title falls back to the imei when the device has no name.
				String deviceName = mCurrentDevice.deviceName == null ? mCurrentDevice.imei
						: mCurrentDevice.deviceName;
				Bundle bundle = new Bundle();
				bundle.putString("title", deviceName);
				bundle.putString("imei", mCurrentDevice.imei);
				startActivity(DeviceOBDActivity.class, bundle);
			}

			// Uses the same bundle keys as the grid's camera entry in onItemClick.
			@Override
			public void CameraClick() {
				Bundle bundle = new Bundle();
				bundle.putString("status", mCurrentDevice.status);
				bundle.putString("imei", mCurrentDevice.imei);
				bundle.putString("hasCamera", mCurrentDevice.hasCamera);
				bundle.putString("mctype", mCurrentDevice.mcType);
				bundle.putString("cameraSwitch", mCurrentDevice.cameraSwitch);
				bundle.putString("deviceName", mCurrentDevice.deviceName);
				bundle.putString("tripFlag", mCurrentDevice.tripFlag);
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
		});
		// Both panorama callbacks clear isRefreshing so rePaddingMapControlView applies new
		// padding.
		mMapControlView.setPanoramaCallback(new MapControlView.PanoramaCallback() {

			@Override
			public void openPanorama() {
				// Without a location there is nothing to show, so the toggle is pushed back to
				// unchecked.
				if (mDeviceLocation == null) {
					mMapControlView.getPanoramaControl().setChecked(false);
					return;
				}
				isRefreshing = false;
				mIsShowPanoramaing = true;
				if (Functions.getNetworkState(DeviceSingleActivity2.this) == 0) {
					showToast(mLanguageUtil.getString("protocol_network_none"));
					return;
				} else {
					showPanorama(true);
					// The choice is stored so the panorama setting is remembered in SharedPre.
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
		mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {

			// Alternates targets by tap count: even counts (0, 2, ...) go to the user's position
			// from GlobalData, odd counts to the device, so the first tap shows the user and the
			// second the device, falling back to the user when the device has no position.
			@Override
			public void location() {
				// 在我的位置和设备位置之间切换
				if (locateToggleCount % 2 == 0) {
					mMap.location(GlobalData.getLatLng());
				} else {
					if (mCurrentDevice.getMyLatLng() != null) {
						setMarkerCenter(mCurrentDevice.latLng);
					} else {
						setMarkerCenter(GlobalData.getLatLng());
					}
				}
				locateToggleCount++;
			}
		});
		mBottomPanel.setOnSilideBottomPanelListener(this);
		mLoadingView.setNetworkRetryListener(this);
		// The loading view's first child gets a white background.
		mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);
	}

	@Override
	public void initNavigationBar() {

		// Caps the title at 180dp converted with the display density, for example 540 px at
		// density 3, on one line, and hides the system left, right and back buttons.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		getNavigation().getNavTitleView().setMaxWidth((int) (180 * dm.density));
		getNavigation().getNavTitleView().setMaxLines(1);
		getNavigation().setHiddenSysLeftButton();
		getNavigation().setShowRightButton(false);
		mNavigation.setShowBackButton(false);
	}

	private int locateToggleCount = 0;

	/**
	 * Called by the map once usable. Links the control view when the wrapper is not null, centers
	 * on the device or the user's last position, turns on the my-location display and posts
	 * message 0 for the first location request. The marker click listener reacts only to the
	 * current device's marker.
	 */
	@Override
	public void onMapReady() {

		if (!mMap.isNull()) {
			mMapControlView.setMap(mMap);
			mMap.hideZoomControls();
		}
		mMap.setOnLocationListener(this);
		if (mCurrentDevice.getMyLatLng() != null) {
			mMap.location(mCurrentDevice.getMyLatLng());
		} else {
			mMap.location(GlobalData.getLatLng());
		}
		mMap.setIsShowPhone(true);
		mMap.locationString = mLanguageUtil.getString("map_mark_my_location");
		mMap.myLocation();
		mHandler.sendEmptyMessage(0);
		mMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(MyMarker marker) {
				// Markers carry the device imei under "marker", set by refreshMaker; a tag of "1"
				// is ignored.
				String tag = marker.getExtraInfo().getString("marker");
				if (tag != null && !tag.equals("1") && mCurrentDevice != null) {
					if (null != tag) {
						if (tag != null && tag.equalsIgnoreCase(mCurrentDevice.imei)) {
							// 当前设备
							if (mBottomPanel.isPanelTitleShowing())
								return false;
							// If the title panel is already visible the tap changes nothing;
							// otherwise the tapped device's index is found and the flags are reset
							// so showDeviceInfo recenters and shows the panel without the loading
							// overlay.
							for (int i = 0; i < mAllDevices.size(); i++) {
								Device mDevic = mAllDevices.get(i);
								if (tag != null && mDevic.imei.equals(tag)) {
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
				}
				// Returns false in every case.
				return false;
			}
		});
	}

	/**
	 * Index 0 disables previous and index size - 1 disables next; with a single device both are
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
		if (mShowDevice == (mAllDevices.size() - 1)) {
			mFLnext.setEnabled(false);
			mNextDevice.setImageResource(R.drawable.device_list_left);
		} else {
			mFLnext.setEnabled(true);
			mNextDevice.setImageResource(R.drawable.right);
		}
	}

	/**
	 * Starts the detail step for the current device: shows the loading overlay unless a marker tap
	 * led here, recenters when isFirst is set, then sends GetCarDetail, whose reply reaches
	 * setBottomText through onEventMainThread. The parameter shadows the field of the same name,
	 * and the recentering reads the field.
	 */
	private void showDeviceInfo(Device mCurrentDevice) {

		if (isMarkerClick) {
			isMarkerClick = false;
		} else {
			// The overlay stays and the grid stays disabled until setBottomText finishes.
			mLoadingImg.setVisibility(View.VISIBLE);
			mLoadingImg.startAnimation(vAnimationDrawable);
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoadingView();
			mFunctions.setEnabled(false);
		}
		controlChangeButton();
		if (isFirst)
			setMarkerCenter(this.mCurrentDevice.latLng);
		if (null != mDevice.deviceName && !mDevice.deviceName.isEmpty()) {
			String deviceName = mDevice.deviceName;
		} else {
			String imei = mDevice.imei;
		}

		// Each refresh folds the address back to the search link, so an address looked up earlier
		// is not shown for a new position.
		mSearchAddr.setVisibility(View.VISIBLE);
		mAddress.setVisibility(View.GONE);
		// With a usable position and a panel not closed by the user, the title opens and details
		// are fetched at once, with no network check.
		if (!isHidden && mDeviceLocation != null && mDeviceLocation.lat != null && mDeviceLocation.lat.length() != 0
				&& mDeviceLocation.lng.length() != 0) {
			mBottomPanel.showPanelTitle();
			mSProxy.Method("GetCarDetail", mCurrentDevice.imei, getClass().getSimpleName());
		} else {
			// After a switch the readings of the previous device would be wrong, so they are
			// blanked until the new details arrive.
			if (!this.mCurrentDevice.imei.equalsIgnoreCase(mDevice.imei)) {
				mAccstatus.setText("");
				mDeviceSpeed.setText("");
				mGPSNumber.setText("");
				mLocateTime.setText("");
				mCommunicateTime.setText("");
				device_imei.setText("");
				main_home_foot_voltage.setText("");
			}

			// Offline shows the retry view, whose retry calls onNetworkRetryEvent to send
			// GetCarDetail again.
			if (Functions.getNetworkState(this) == 0) {
				mLoadingView.showNetworkError();
				mLoadingImg.clearAnimation();
				mLoadingImg.setVisibility(View.GONE);
				return;
			} else {
				mSProxy.Method("GetCarDetail", mCurrentDevice.imei, getClass().getSimpleName());
			}
		}
	}

	/**
	 * Checked in order: unactivated ("0") wins, then expired ("0") only hides the panel title and
	 * leaves the text empty, else status picks offline "0", static "1" or running "2", and a
	 * static device with idling "1" shows as idling. Afterwards any status other than "0" with a
	 * speedType other than "0" is relabelled online with the static time hidden; for example
	 * status "2" with speedType "1" shows online, not running.
	 */
	private void refreshDeviceStatus(String activationFlag, String expireFlag, String status, String speedType,
			String idling) {
		String sts = "";
		if (activationFlag.equals("0")) {
			sts = mLanguageUtil.getString("main_device_status_unactivated");
			mDviceStatus.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.common_button_text_color));
			mStaticTime.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.common_button_text_color));
			status_layout.setBackgroundResource(R.drawable.color_979797_4_bg);
			mStaticTime.setVisibility(View.GONE);
		} else if (expireFlag.equals("0")) {
			mBottomPanel.hidePanelTitle();
		} else {
			mStaticTime.setVisibility(View.VISIBLE);
			switch (status) {
			case "0":
				mDviceStatus.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.common_button_text_color));
				mStaticTime.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.common_button_text_color));
				status_layout.setBackgroundResource(R.drawable.color_979797_4_bg);
				mStaticTime.setVisibility(View.VISIBLE);
				sts = mLanguageUtil.getString("main_device_status_offline");
				break;
			case "1":
				mDviceStatus.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.color_E86C70));
				mStaticTime.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.color_E86C70));
				status_layout.setBackgroundResource(R.drawable.color_e86c70_4_bg);
				mStaticTime.setVisibility(View.VISIBLE);
				sts = mLanguageUtil.getString("main_device_status_static");
				break;
			case "2":
				mDviceStatus.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.color_00DD00));
				mStaticTime.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.color_00DD00));
				status_layout.setBackgroundResource(R.drawable.color_00dd00_4_bg);
				mStaticTime.setVisibility(View.VISIBLE);
				sts = mLanguageUtil.getString("main_device_status_running");
				break;

			default:
				break;
			}
			if (null != idling && status.equals("1") && idling.equals("1")) {
				mDviceStatus.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.color_f7a023));
				mStaticTime.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.color_f7a023));
				status_layout.setBackgroundResource(R.drawable.color_f7a023_4_bg);
				mStaticTime.setVisibility(View.VISIBLE);
				sts = mLanguageUtil.getString("main_device_status_idling");
			}
			// Status "0" or speedType "0" keeps the label chosen above.
			if (speedType.equalsIgnoreCase("0") || status.equalsIgnoreCase("0")) {

			} else {
				sts = mLanguageUtil.getString("common_online");
				mStaticTime.setVisibility(View.GONE);
			}
		}
		setTextOrEmpty(mDviceStatus, sts);
		mDviceStatus.setVisibility(View.VISIBLE);
	};

	/**
	 * Moves the camera so the device sits above the bottom panel. GMap fills mProjection and other
	 * maps mBProjection; while that field is null the map cannot convert points, so the camera
	 * only jumps to the point at zoom 17.
	 */
	private void setMarkerCenter(MyLatLng mLatLng) {
		MyProjection proj = mMap.getProjection();
		if (mMap instanceof GMap) {
			// 为空且，当前的中心点显示不了,则需要放到第一个点中心
			if (mLatLng != null && proj.mProjection == null) {
				mMap.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLng(mLatLng), 17);
			}
		} else {
			// 为空且，当前的中心点显示不了,则需要放到第一个点中心
			if (mLatLng != null && proj.mBProjection == null) {
				mMap.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLng(mLatLng), 17);
			}
		}
		// With a working projection the device's screen point is pushed down by half the panel
		// content height and converted back, so the camera centers below the device and the device
		// shows higher up; a 400 px content view moves the center 200 px down. isFirst is cleared
		// only here.
		if ((mMap instanceof GMap && proj.mProjection != null) || (!(mMap instanceof GMap) && proj.mBProjection != null)) {
			if (mLatLng != null) {
				Point point = proj.toScreenLocation(mLatLng);
				View mPathView = mBottomPanel.findViewById(R.id.main_home_foot_show_content);

				// Before the first layout getHeight returns 0, so the view is measured
				// unconstrained to get a usable height.
				int height = mPathView.getHeight();
				if (height == 0) {
					mPathView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), // 宽度限制
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));// 高度限制
					height = mPathView.getMeasuredHeight();
				}
				point.y = point.y + height / 2;
				MyLatLng nextLatLng = proj.fromScreenLocation(point);
				mMap.animateCamera(CommUtil.getMapFactoryInstance().buildMyCameraUpdate().newLatLng(nextLatLng));
				isFirst = false;
			}
		}
	}

	/**
	 * Builds at most 8 grid entries by walking feature indexes in order and skipping any index
	 * passed in, where -1 skips nothing. Each entry takes its icon from C.MenuIcon and its text
	 * from mMenuName at the same index, and each is inserted at the current end unless the SIM
	 * case below moves it.
	 */
	private List<HashMap<String, Object>> initDatas(int audio, int jmAuxiliaryCompatible, int recordSkip, int skip,
			int skip5, int skip6, int skip7, int skip8, int f3) {
		mDatas = new ArrayList<HashMap<String, Object>>();
		boolean sim = false;
		for (int i = 0; i < C.MenuIcon.length; i++) {
			if (i == audio || i == jmAuxiliaryCompatible || i == recordSkip || i == skip || i == skip5 || i == skip6
					|| i == skip7 || i == skip8) {
				continue;
			}
			if (mDatas.size() >= 8)
				break;
			int index = mDatas.size();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", C.MenuIcon[i]);
			map.put("text", mMenuName[i]);
			// When f3 is -1 the seventh entry is replaced by the SIM flow item and inserted at the
			// front. With only index 0 skipped, indexes 1 to 6 fill six slots, index 7 becomes SIM
			// flow at slot 0 and index 8 becomes more, giving SIM, camera, track, trace, fence,
			// info, setting, more.
			if (!sim && f3 == -1 && mDatas.size() == 6) {
				index = 0;
				map.put("icon", R.drawable.icon_customize_40_gird_flow);
				map.put("text", mLanguageUtil.getString(LanguageUtil.getSimFlow()));
				sim = true;
			}

			// 最后一格固定显示“更多”
			if (mDatas.size() == 7) {
				// Once seven entries exist the next one is replaced by the last name and icon, so
				// with f3 other than -1 and only index 0 skipped the grid is camera, track, trace,
				// fence, info, setting, command, more; with many skips fewer than eight entries
				// may result and no more entry appears.
				int index2 = mMenuName.length - 1;
				map.put("icon", C.MenuIcon[index2]);
				map.put("text", mMenuName[index2]);
			}

			mDatas.add(index, map);

		}

		return mDatas;
	}

	/**
	 * Renders a GetCarDetail reply: chooses which features to hide, rebuilds the grid and resizes
	 * the panel, redraws the marker, then fills each reading and shows or hides its row and
	 * divider. It copies mcType and obdFlag onto mCurrentDevice and ends by removing the loading
	 * overlay and re-enabling the grid.
	 */
	private void setBottomText(DeviceDetail mDeviceDetail2) {
		mDeviceDetail = mDeviceDetail2;
		mCurrentDevice.mcType = mDeviceDetail.mcType;
		mCurrentDevice.obdFlag = mDeviceDetail.obdFlag;
		int reCord = -1;
		int skip = -1;
		int audio = -1;
		// The skip indexes point into mMenuName: 10 controller, 9 recorder, 4 fence, 13 remote
		// album, 6 setting, 1 camera, 7 command, 0 play sound.
		if (mDeviceDetail2.consoleFlag.equalsIgnoreCase("0") || mDeviceDetail.isF1Device()) {// skip by index=10
			reCord = 10;
		}
		if (mDeviceDetail2.recordFlag.equalsIgnoreCase("0") || mCurrentDevice.getAntebaoStr().equalsIgnoreCase("1")
				|| mDeviceDetail.isF1Device()) {// skip by index=9
			skip = 9;
		}

		int skip2 = -1;
		if (!GlobalData.isNormalUser)
		{ // skip by index=4
			skip2 = 4;
		}

		int skip3 = -1;

		if (mDeviceDetail2.hasCamera != null && mDeviceDetail2.hasCamera.equalsIgnoreCase("0")&& !mDeviceDetail.mcType.equals("JM11")) {
			skip3 = 13;// skip by index=13
		}

		int skip4 = -1;
		int skip5 = -1;
		// showSetting "0" hides album, setting and camera together and also hides the control
		// view's camera button.
		if (mDeviceDetail2.showSetting != null && mDeviceDetail2.showSetting.equalsIgnoreCase("0")) {
			skip3 = 13; // skip by index=13
			skip4 = 6; // skip by index=6
			skip5 = 1; // skip by index=1
			mMapControlView.gethome_camera_parent().setVisibility(View.GONE);
		} else {
			mMapControlView.gethome_camera_parent().setVisibility(View.VISIBLE);
		}

		int skip6 = -1;
		if (!mDeviceDetail2.getIsBatchSendIns()) {
			skip6 = 7;
		}

		// skip4 and the F1 override both target index 6, so an F1 device loses the setting entry
		// even when showSetting is not "0".
		int f1 = skip4;// f1设备
		if (mDeviceDetail.isF1Device()) {
			f1 = 6;
		}

		// Devices with sound playback hand their MAC, imei and bluetooth value to TagBleUtils for
		// the play-sound entry; others lose index 0.
		if (mDeviceDetail2.isHasPlaySound()) {
			TagBleUtils.getInstance().setDevice(mCurrentDevice.getDeviceMac(), mCurrentDevice.imei, mCurrentDevice.bluetoothGValue);
		} else {
			audio = 0;
		}

		// Argument order is audio, reCord, skip, skip2, skip3, skip5, f1, skip6; f3 is -1 only
		// when isJmIccid() is true, which adds the SIM flow entry.
		mDatas = initDatas(audio, reCord, skip, skip2, skip3, skip5, f1, skip6,
				mDeviceDetail.isJmIccid() ? -1 : 1);
		if (mDeviceDetail.isObdFlag()) {
			mMapControlView.get_home_obd_parent().setVisibility(View.VISIBLE);
		} else {
			mMapControlView.get_home_obd_parent().setVisibility(View.GONE);
		}
		// Rows are size / 4 rounded up. With 8 entries that is 2 rows, panel height 190 + 2 x 75 +
		// 65 = 405dp and menu height 2 x 75 + 85 = 235dp, each in pixels; mPanelHeight gets the
		// same value so the panel uses the new height.
		sp_params.height = AppUtil.dip2px(this, 190)
				+ (mDatas.size() % 4 == 0 ? (mDatas.size() / 4) : (mDatas.size() / 4 + 1)) * AppUtil.dip2px(this, 75)
				+ AppUtil.dip2px(this, 65);
		mBottomPanel.mPanelHeight = sp_params.height;

		main_home_bottom_framelayout.setLayoutParams(sp_params);

		sp_params2.height = ((mDatas.size() % 4 == 0) ? (mDatas.size() / 4) : (mDatas.size() / 4 + 1))
				* AppUtil.dip2px(this, 75) + AppUtil.dip2px(this, 85);
		main_home_foot_menu.setLayoutParams(sp_params2);
		HomeGridAdapter adapter = new HomeGridAdapter(mDatas, this, mFunctions);
		mFunctions.setAdapter(adapter);
		mFunctions.setOnItemClickListener(this);
		// The old circle is removed first so a switch leaves no stale circle.
		if (mCircleOverlay != null) {
			mCircleOverlay.remove();
		}
		// 画圆圈
		if (!mDeviceDetail.status.equals("0")) {
			if (mDeviceDetail.posType.equalsIgnoreCase("LBS")) {
				mCircleOverlay = mMap.drawCircle(mCurrentDevice.latLng);
			}
		}

		// With a description the row shows "CH" or "SD" plus the description and the localized
		// fault word; a flag alone shows the generic text. Visible rows set their divider to
		// INVISIBLE rather than GONE so spacing is kept.
		if (mDeviceDetail.isCameraFault() || mDeviceDetail.isCameraFaultDesc()) {
			main_home_foot_device_camera_fault.setVisibility(View.VISIBLE);
			camera_fault_line.setVisibility(View.INVISIBLE);
			if (mDeviceDetail.isCameraFaultDesc()) {
				String strCameraFault = "CH" + mDeviceDetail.cameraFaultDesc
						+ mLanguageUtil.getString("device_fault");
				device_camera_fault.setText(strCameraFault);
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
				String deviceTFCardFaultStr = "SD" + mDeviceDetail.storageFaultDesc
						+ mLanguageUtil.getString("device_fault");
				device_tf_fault.setText(deviceTFCardFaultStr);
			} else {
				device_tf_fault.setText(mLanguageUtil.getString("device_tf_card_fault"));
			}
		} else {
			main_home_foot_device_tf_fault.setVisibility(View.GONE);
			tf_fault_line.setVisibility(View.GONE);
		}

		if (mDeviceDetail.isDisplayDoorState()) {
			tf_door_line.setVisibility(View.INVISIBLE);
			main_home_foot_device_door_fault.setVisibility(View.VISIBLE);
			if ("on".equalsIgnoreCase(mDeviceDetail2.doorStateValue)) {
				device_door_fault.setText(mLanguageUtil.getString("door_info_open"));
			} else {
				device_door_fault.setText(mLanguageUtil.getString("door_info_close"));
			}
		} else {
			tf_door_line.setVisibility(View.GONE);
			main_home_foot_device_door_fault.setVisibility(View.GONE);
		}
		String title = mDeviceDetail.deviceName == null ? mDeviceDetail.imei : mDeviceDetail.deviceName;
		mDeviceNameTV.setText(title);
		getNavigation().setNavTitle(title);
		// Marker status, icon and position come from mDeviceLocation; name and imei come from the
		// detail.
		refreshMaker(mDeviceDetail);
		
		device_imei.setText(mDeviceDetail.imei);
		// The status block further down runs after this and overrides the text for status "2".
		refreshDeviceStatus(mDeviceDetail.activationFlag, mDeviceDetail.expireFlag, mDeviceDetail.status,
				mDeviceDetail.speedType, mDeviceDetail.idling);
		// 定位方式
		mLocateType.setVisibility(View.VISIBLE);
		mGPSNumber.setVisibility(View.VISIBLE);
		locationType.setText(mDeviceDetail.posType);
		main_home_foot_locate_type_layout.setVisibility(View.VISIBLE);
		locate_type_line.setVisibility(View.INVISIBLE);
		// GPS shows the satellite background and count; WIFI hides the row; LBS hides the count
		// and maps gPSSignal "1" to "4" to signal bars, anything else to zero bars; BEACON uses
		// the text row; IPT shows the satellite; any other value hides every location row.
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

			mLocateType.setText("");
			mGPSNumber.setVisibility(View.GONE);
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
		} else if (mDeviceDetail.posType.equalsIgnoreCase("BEACON")) {
			if (mDeviceDetail.isHasTag()) {
				locationType.setVisibility(View.VISIBLE);
				status_layout.setVisibility(View.GONE);
				setTextOrEmpty(locationType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
			} else {
				setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
				locationType.setVisibility(View.GONE);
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
		// The ACC row shows only when accFlag is "0"; acc "0" is off, "1" on, and any other value
		// leaves the previous text.
		if (null != mDeviceDetail.accFlag && mDeviceDetail.accFlag.equalsIgnoreCase("0")) {
			// acc status
			mAccstatus.setVisibility(View.VISIBLE);
			main_home_foot_acc_statusx.setVisibility(View.VISIBLE);
			acc_status_line.setVisibility(View.INVISIBLE);
			if (mDeviceDetail.acc.equalsIgnoreCase("0"))
				setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_off"));
			else if (mDeviceDetail.acc.equalsIgnoreCase("1"))
				setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_on"));
		} else {
			mAccstatus.setVisibility(View.GONE);
			main_home_foot_acc_statusx.setVisibility(View.GONE);
			acc_status_line.setVisibility(View.GONE);
		}

		// A distance that is empty or not above zero hides the row; parseDouble throws on text
		// that is not a number.
		if (mDeviceDetail.distance != null && !mDeviceDetail.distance.equals("")) {
			if (!(Double.parseDouble(mDeviceDetail.distance) <= 0)) {
				mDeviceSpeedLayout.setVisibility(View.VISIBLE);
				setTextOrEmpty(mDeviceSpeed, UnitUtils.getUnit(mDeviceDetail2.distanceTransferOfUnit));
			} else {
				mDeviceSpeedLayout.setVisibility(View.GONE);
			}
		} else {
			mDeviceSpeedLayout.setVisibility(View.GONE);
		}
		// 电压
		if (mDeviceDetail.voltage != null && !mDeviceDetail.voltage.equals("")) {
			main_home_foot_voltage_layout.setVisibility(View.VISIBLE);
			voltage_line.setVisibility(View.INVISIBLE);
			// The voltage gets a "v" suffix, so "12.5" shows as "12.5v".
			setTextOrEmpty(main_home_foot_voltage, mDeviceDetail.voltage + "v");

		} else {
			main_home_foot_voltage_layout.setVisibility(View.GONE);
			voltage_line.setVisibility(View.GONE);
		}
		// 油量
		if (mDeviceDetail.trackerOil != null && !mDeviceDetail.trackerOil.equals("")) {
			main_home_foot_oil_layout.setVisibility(View.VISIBLE);
			foot_oil_line.setVisibility(View.INVISIBLE);
			setTextOrEmpty(main_home_foot_oil, mDeviceDetail.trackerOil);

		} else {
			main_home_foot_oil_layout.setVisibility(View.GONE);
			foot_oil_line.setVisibility(View.GONE);
		}
		// 温度
		if (mDeviceDetail.isShowTemperature()) {
			main_home_foot_temperature.setVisibility(View.VISIBLE);
			foot_temperature_line.setVisibility(View.INVISIBLE);
			setTextOrEmpty(temperature, mDeviceDetail.temperature + mDeviceDetail.temperatureUnit);

		} else {
			main_home_foot_temperature.setVisibility(View.GONE);
			foot_temperature_line.setVisibility(View.GONE);
		}
		// 湿度
		if (mDeviceDetail.isShowHumidity()) {
			main_home_foot_humidity.setVisibility(View.VISIBLE);
			foot_humidity_line.setVisibility(View.INVISIBLE);
			setTextOrEmpty(humidity, mDeviceDetail.humidity);

		} else {
			main_home_foot_humidity.setVisibility(View.GONE);
			foot_humidity_line.setVisibility(View.GONE);
		}

		// 静止时间
		if (mDeviceDetail.idelTiem.isEmpty()) {
			// An empty idelTiem, or one that formats to an empty string, hides the static time.
			setTextOrEmpty(mStaticTime, "");
			mStaticTime.setVisibility(View.GONE);
		} else {
			setTextOrEmpty(mStaticTime, Functions.getIdelTiem(mDeviceDetail.idelTiem));
			if (Functions.getIdelTiem(mDeviceDetail.idelTiem).equals("")) {
				mStaticTime.setVisibility(View.GONE);
			}
		}
		// 状态
		if (mDeviceDetail.status.equals("2")) {
			// Running: icons per, cow and plane show online without a speed; other icons show
			// running and put the unit speed in the static time field. Other statuses hide
			// speed_tv.
			mDviceStatus.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.color_00DD00));
			mStaticTime.setTextColor(ContextCompat.getColor(DeviceSingleActivity2.this, R.color.color_00DD00));
			status_layout.setBackgroundResource(R.drawable.color_00dd00_4_bg);
			mStaticTime.setVisibility(View.VISIBLE);
			if ("per".equals(mCurrentDevice.icon) || "cow".equals(mCurrentDevice.icon)
					|| "plane".equals(mCurrentDevice.icon)) {
				mDviceStatus.setText(mLanguageUtil.getString("common_online"));
				mStaticTime.setVisibility(View.GONE);
			} else {
				mDviceStatus.setText(mLanguageUtil.getString("main_device_status_running"));
				mStaticTime.setText(mDeviceDetail.gpsSpeedTransferOfUnit + UnitUtils.getUnitHour(""));
			}

		} else {
			speed_tv.setVisibility(View.GONE);
		}
		// signal
		setTextOrEmpty(mGPSNumber, mDeviceDetail.gpsNum);
		// Missing times show a dash.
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

		if (null != mDeviceDetail.electQuantity && !"".equals(mDeviceDetail.electQuantity)) {

			mBatteryLayout.setVisibility(View.VISIBLE);
			battery_line.setVisibility(View.INVISIBLE);
			// "85" parses to 85.0, is drawn as power 0.85 and labelled "85.0%" because the float
			// is concatenated.
			float electQuantityFloat = Float.parseFloat(mDeviceDetail.electQuantity);
			mBatteryView.setPower(electQuantityFloat / 100);
			mBatteryText.setText(electQuantityFloat + "%");
		} else {
			mBatteryLayout.setVisibility(View.GONE);
			battery_line.setVisibility(View.GONE);
		}

		mLoadingView.setVisibility(View.GONE);
		mLoadingImg.clearAnimation();
		mLoadingImg.setVisibility(View.GONE);
		mFunctions.setEnabled(true);

	}

	/**
	 * A null string is shown as empty text.
	 */
	public void setTextOrEmpty(TextView tv, String str) {
		if (str == null) {
			tv.setText("");
		} else {
			tv.setText(str);
		}
	}

	/**
	 * Message 1 sends the first request and starts the refresh timer each time the screen returns;
	 * isPause is cleared so replies are handled again.
	 */
	@Override
	public void onResume() {
		mMap.onResume();
		mHandler.sendEmptyMessage(1);
		isPause = false;
		super.onResume();
	}

	/**
	 * Stops the timer so no refresh fires while paused; replies still in flight are dropped by
	 * onEventMainThread.
	 */
	@Override
	public void onPause() {
		mMap.onPause();
		stopTimeTask();
		isPause = true;
		super.onPause();
	}

	/**
	 * EventBus delivers server replies here on the main thread. GetLocation replies are taken only
	 * when the caller contains this class's name; GetCarDetail and GetDeviceinfoDes replies are
	 * taken from any caller.
	 */
	public void onEventMainThread(EventBusModel m) {
		if (isPause)
			return;
		if (m.flag.equals(C.message.getSuccessFlag("GetLocation"))) {
			if (m.caller.contains("DeviceSingleActivity2")) {
				PackageModel pkg = ((PackageModel) m.getData());
				if (m.getCode() == 0) {
					// An empty record clears the map and hides the panel title.
					if (pkg.isNullRecord) {
						showToast(mLanguageUtil.getString("common_not_result"));
						mMap.clear();
						mBottomPanel.hidePanelTitle();
					} else {
						mDeviceLocation = (DeviceLocation) pkg.getData();
						if (mMapControlView.getPanoramaControl().getVisibility() != View.VISIBLE) {
							mMapControlView.getPanoramaControl().setEnabled(true);
						}
						// The first reply after a stored opt-in opens the panorama; later replies
						// move an open panorama to the new position.
						if (isFirstShowPanorama) {
							showPanorama(true);
							isFirstShowPanorama = false;
						} else if (mIsShowPanoramaing) {
							MyLatLng myLatLng = CommUtil.getMapFactoryInstance().buildMyLatLng(
									mDeviceLocation.latitudeAsDouble(), mDeviceLocation.longitudeAsDouble());
							MyLatLng gpsConversion = myLatLng.gpsConversion(myLatLng);
							mMap.showPanorama(gpsConversion.longitude, gpsConversion.latitude);
						}
						// A reply for a device left behind by previous/next is dropped after the
						// panorama step.
						if (!mDeviceLocation.imei.equals(mCurrentDevice.imei))
							return;
						// refreshMaker copies the location onto mCurrentDevice before
						// showDeviceInfo uses it.
						refreshMaker();
						showDeviceInfo(mCurrentDevice);

					}

				} else {
					showToast(RetCode.getCodeMsg(this, m.getCode()));
					mMap.clear();
					mBottomPanel.hidePanelTitle();
				}
			}
		} else if (m.flag.equals(C.message.getFailureFlag("GetLocation"))) {
			if (m.caller.contains("DeviceSingleActivity2"))
				handlerFailureFlag(m);
		}
		if (m.flag.equals(C.message.getSuccessFlag("GetCarDetail"))) {
			PackageModel pkg = ((PackageModel) m.getData());
			if (m.getCode() == 0) {
				// Success with data goes to setBottomText, which hides the overlay; every other
				// outcome shows a no-result message and stops the spinner.
				if (!pkg.isNullRecord)
					setBottomText((DeviceDetail) pkg.getData());
				else {
					mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
					mLoadingImg.clearAnimation();
					mLoadingImg.setVisibility(View.GONE);

				}
			} else {
				mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
				mLoadingImg.clearAnimation();
				mLoadingImg.setVisibility(View.GONE);

			}
		} else if (m.flag.equals(C.message.getFailureFlag("GetCarDetail"))) { // 网络异常
			// A transport failure shows the retry view with the load-failure text.
			handlerFailureFlag(m);
			mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
			updateNetworkErrorText(mLoadingView, m);
			mLoadingImg.clearAnimation();
			mLoadingImg.setVisibility(View.GONE);
		}
		if (m.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
			PackageModel pkg = (PackageModel) m.getData();
			if (m.getCode() == 0) {
				// The share text goes to the helper with the name and imei chosen in
				// onConfirmShare.
				des = (String) pkg.getData();
				if (des != null && !des.isEmpty()) {
					mShareHelper.contorlShareStyle(des, shareIsName, shareIsImei);
				}
			} else {
				showToast(RetCode.getCodeMsg(this, pkg.code));
			}
		} else if (m.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
			showToast(RetCode.getCodeMsg(this, m.getCode()));
		}
	}

	/**
	 * Marks the screen paused so late events are ignored, then releases the map and BLE callback
	 * and unregisters from EventBus.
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
	 * Offline shows a toast and sends nothing; the next timer cycle posts message 1 again and
	 * retries.
	 */
	public void getDeviceListInfo() {
		if (Functions.getNetworkState(this) == 0) {
			showToast(mLanguageUtil.getString("network_error_hint_phone"));
			return;
		}
		mSProxy.Method("GetLocation", GlobalData.getUser().id, mCurrentDevice.imei, "", "");
	}

	/**
	 * Created as a field on the main thread, so its messages run on the UI thread: 0 requests the
	 * location, 1 requests it and restarts the timer, 2 shows the address timeout text, 3 finds
	 * mDevice's index.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A request needs a current device and a logged-in user id.
				if (mCurrentDevice != null && GlobalData.getUser() != null && GlobalData.getUser().id != null) {
					getDeviceListInfo();
				}
				break;
			case 1:
				sendEmptyMessage(0);
				initTask();
				break;
			case 2:
				mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
				break;
			case 3:
				// The imei match ignores case; if mDevice is not in the list mShowDevice stays as
				// it was, and with duplicates the last match wins.
				for (int i = 0; i < mAllDevices.size(); i++) {
					Device mDivc = mAllDevices.get(i);
					if (mDevice.imei.equalsIgnoreCase(mDivc.imei)) {
						// 当前设备
						mShowDevice = i;
					}
				}

				break;
			}
		}
	};

	/**
	 * Each second the tick runs on the UI thread and lowers mInterval. Starting at 10, ticks at 0
	 * s to 9 s bring it to 0, and the tick at 10 s cancels the task, posts message 1 and marks
	 * isRefreshing; message 1 calls initTask again, whose stopTimeTask resets the counter to 10.
	 * The location is thus requested about every 10 seconds while resumed.
	 */
	private void initTask() {
		stopTimeTask();
		mTask = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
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
		// First tick at once, then every 1000 ms.
		mTimer.schedule(mTask, 0, 1000);
	}

	/**
	 * Does nothing when no task is scheduled; otherwise resets the counter so the next initTask
	 * starts from 10.
	 */
	private void stopTimeTask() {
		if (null != mTask) {
			mInterval = 10;
			mTask.cancel();
			mTask = null;
		}
	}

	/**
	 * Clears the map and draws one marker for mCurrentDevice from mDeviceLocation. It also copies
	 * the converted position, the coordinates, address, icon and status onto the device. If there
	 * is no usable coordinate, the panel title is hidden instead.
	 */
	private void refreshMaker() {
		mMap.clear();
		mPoints.clear();
		// The marker reference is cleared with the map and set again only once the new marker
		// exists; the icon callback checks it for null.
		mCurrentDevice.marker = null;
		if (mDeviceLocation != null && mDeviceLocation.lat != null && mDeviceLocation.lat.length() != 0
				&& mDeviceLocation.lng.length() != 0) {
			MyLatLng myLatLng = CommUtil.getMapFactoryInstance().buildMyLatLng(mDeviceLocation.latitudeAsDouble(),
					mDeviceLocation.longitudeAsDouble());
			MyLatLng gpsConversion = myLatLng.gpsConversion(myLatLng);
			mCurrentDevice.latLng = gpsConversion;
			mCurrentDevice.icon = mDeviceLocation.icon;
			mCurrentDevice.lat = mDeviceLocation.lat;
			mCurrentDevice.lng = mDeviceLocation.lng;
			mCurrentDevice.locDesc = mDeviceLocation.locDesc;
			mCurrentDevice.status = mDeviceLocation.status;
			mPoints.add(gpsConversion);
			String deviceName = mCurrentDevice.deviceName == null ? mCurrentDevice.imei : mCurrentDevice.deviceName;
			MyBitmapDescriptor bitmap = null;
			MyMarkerOptions props = null;
			String flag = "online";
			MarkerView mMarkerView = new MarkerView(this);
			// "0" is offline, "1" static, anything else online; the check after the chain turns a
			// static device with idling "1" into the idling style, and the flag also picks the
			// icon file name.
			if (mCurrentDevice.status.equalsIgnoreCase("0")) { // 0代表离线
				flag = "offline";
				mMarkerView.setIcon(MarkerView.mOffineDevice);
				mMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_offline,
						R.color.common_color_919191);
			} else if (mCurrentDevice.status.equalsIgnoreCase("1")) { // 静止
				flag = "static";
				mMarkerView.setIcon(MarkerView.mStaticDevice);
				mMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_static,
						R.color.common_color_ff4151);

			} else if (mCurrentDevice.idling != null && mCurrentDevice.idling.equals("1")
					&& mCurrentDevice.status.equalsIgnoreCase("1")) {
				flag = "idling";
				mMarkerView.setIcon(MarkerView.mIdlingDevice);
				mMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling,
						R.color.device_idling);
			} else {
				mMarkerView.setIcon(MarkerView.mOnlineDevice);
				mMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_online,
						R.color.common_color_56c332);
			}
			// 静止且怠速时按怠速显示
			if (mCurrentDevice.idling != null && mCurrentDevice.idling.equals("1")
					&& mCurrentDevice.status.equalsIgnoreCase("1")) {
				flag = "idling";
				mMarkerView.setIcon(MarkerView.mIdlingDevice);
				mMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
			}
			
			// When the icon file is not present MarkerView loads it asynchronously; the callback
			// swaps the image into the view and rebuilds the marker icon once
			// mCurrentDevice.marker is set. A present icon is applied at once.
			if (!mMarkerView.isImageExist(getPngName(mCurrentDevice, flag))) {
				mMarkerView.setIcon(getPngName(mCurrentDevice, flag), (key, view, result) -> {
					mMarkerView.setIcon(result);
					if (mCurrentDevice.marker != null)
						mCurrentDevice.marker.setIcon(factory.buildMyBitmapDescriptor(mMarkerView));
				});
			} else {
				mMarkerView.setIcon(getPngName(mCurrentDevice, flag));
			}
			// The direction rotates the marker image.
			mMarkerView.setDegree(mDeviceLocation.getDirection());

			bitmap = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(mMarkerView);
			props = CommUtil.getMapFactoryInstance().buildMyMarkerOptions().position(gpsConversion)
					.icon(bitmap);
			MyMarker marker = (MyMarker) mMap.addMarker(props);
			// Anchors at the horizontal center and 73% down the image, so that point sits on the
			// position.
			marker.setAnchor(0.5f, 0.73f);
			if (null != marker) {
				Bundle bundle = new Bundle();
				// The imei stored under "marker" is what onMarkerClick compares.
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
	 * Same drawing as refreshMaker(), called from setBottomText. The parameter is the DeviceDetail
	 * and shadows the Device field, so name, imei and idling come from the detail while status,
	 * icon and position are copied from mDeviceLocation onto this.mCurrentDevice. It does not copy
	 * lat, lng or locDesc and always loads the icon asynchronously.
	 */
	private void refreshMaker(DeviceDetail mCurrentDevice) {
		mMap.clear();
		mPoints.clear();
		if (mDeviceLocation != null && mDeviceLocation.lat != null && mDeviceLocation.lat.length() != 0
				&& mDeviceLocation.lng.length() != 0) {
			MyLatLng myLatLng = CommUtil.getMapFactoryInstance().buildMyLatLng(mDeviceLocation.latitudeAsDouble(),
					mDeviceLocation.longitudeAsDouble());
			MyLatLng gpsConversion = myLatLng.gpsConversion(myLatLng);
			this.mCurrentDevice.latLng = gpsConversion;
			this.mCurrentDevice.icon = mDeviceLocation.icon;
			this.mCurrentDevice.status = mDeviceLocation.status;
			mPoints.add(gpsConversion);
			String deviceName = mCurrentDevice.deviceName == null ? mCurrentDevice.imei : mCurrentDevice.deviceName;

			MyBitmapDescriptor bitmap = null;
			MyMarkerOptions props = null;
			String flag = "online";
			MarkerView mMarkerView = new MarkerView(this);
			// Status was just copied from the location onto the Device field.
			if (this.mCurrentDevice.status.equalsIgnoreCase("0")) { // 0代表离线
				flag = "offline";
				mMarkerView.setIcon(MarkerView.mOffineDevice);
				mMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_offline,
						R.color.common_color_919191);
			} else if (this.mCurrentDevice.status.equalsIgnoreCase("1")) { // 静止
				flag = "static";
				mMarkerView.setIcon(MarkerView.mStaticDevice);
				mMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_static,
						R.color.common_color_ff4151);

			} else if (mCurrentDevice.idling != null && mCurrentDevice.idling.equals("1")
					&& mCurrentDevice.status.equalsIgnoreCase("1")) {
				flag = "idling";
				mMarkerView.setIcon(MarkerView.mIdlingDevice);
				mMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling,
						R.color.device_idling);

			} else {
				mMarkerView.setIcon(MarkerView.mOnlineDevice);
				mMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_online,
						R.color.common_color_56c332);
			}

			// 静止且怠速时按怠速显示
			if (mCurrentDevice.idling != null && mCurrentDevice.idling.equals("1")
					&& mCurrentDevice.status.equalsIgnoreCase("1")) {
				flag = "idling";
				mMarkerView.setIcon(MarkerView.mIdlingDevice);
				mMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
			}
			
			mMarkerView.setIcon(getPngName(this.mCurrentDevice, flag), (key, view, result) -> {
				mMarkerView.setIcon(result);
				if (this.mCurrentDevice.marker != null)
					this.mCurrentDevice.marker.setIcon(factory.buildMyBitmapDescriptor(mMarkerView));
			});
			mMarkerView.setDegree(mDeviceLocation.getDirection());

			bitmap = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(mMarkerView);

			props = CommUtil.getMapFactoryInstance().buildMyMarkerOptions().position(gpsConversion)
					.icon(bitmap);
			MyMarker marker = (MyMarker) mMap.addMarker(props);
			marker.setAnchor(0.5f, 0.73f);
			if (null != marker) {
				Bundle bundle = new Bundle();
				bundle.putString("marker", mCurrentDevice.imei);
				marker.setExtraInfo(bundle);
				this.mCurrentDevice.marker = marker;
			}
		} else {
			showToast(mLanguageUtil.getString("main_device_no_addr"));
			mBottomPanel.hidePanelTitle();
		}
	}

	/**
	 * Joins Constant.ICON_HOST, "new_", the icon or "other" when empty, "_" and the state flag,
	 * then "_3.png" for screens wider than 720 px or "_2.png" otherwise; icon "car" with flag
	 * "static" on a 1080 px screen gives ICON_HOST + "new_car_static_3.png".
	 */
	private String getPngName(Device mCurrentDevice2, String flag) {
		StringBuffer png = new StringBuffer();
		png.append(Constant.ICON_HOST).append("new_")
				.append(mCurrentDevice2.icon.isEmpty() ? "other" : mCurrentDevice2.icon).append("_").append(flag);
		if (GlobalData.mScreenWidth > 720) {
			png.append("_3.png");
		} else {
			png.append("_2.png");
		}
		return png.toString();
	}

	@Override
	@OnClick({ R.id.main_home_foot_arrow_down, R.id.main_home_foot_close, R.id.main_home_foot_before_car, R.id.main_home_foot_see_addr, R.id.main_home_foot_track, R.id.main_home_foot_orbit, R.id.main_home_foot_before_next })
	public void onClick(View v) {
		Bundle bundle = null;
		switch (v.getId()) {
		case R.id.main_home_foot_before_car:
			// The battery row is hidden on a switch so the old level does not linger;
			// setBottomText shows it again.
			if (mBatteryLayout.getVisibility() == View.VISIBLE) {
				mBatteryLayout.setVisibility(View.INVISIBLE);
				battery_line.setVisibility(View.INVISIBLE);
			}
			// Moves only when index - 1 is in range, so at index 0 nothing changes but the buttons
			// are refreshed. mDevice keeps the device being left, the title updates at once, and
			// message 0 requests the new location, whose reply runs showDeviceInfo.
			if (mShowDevice - 1 >= 0 && mShowDevice - 1 < mAllDevices.size()) {
				mShowDevice = mShowDevice - 1;
				mDevice = mCurrentDevice;
				mCurrentDevice = mAllDevices.get(mShowDevice);
				String deviceName = (mCurrentDevice.deviceName != null && !mCurrentDevice.deviceName.isEmpty())
						? mCurrentDevice.deviceName : mCurrentDevice.imei;
				getNavigation().setNavTitle(deviceName);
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
			// Mirrors previous; with 3 devices at index 2, 3 < 3 fails and nothing moves.
			if (mShowDevice + 1 >= 0 && mShowDevice + 1 < mAllDevices.size()) {
				mShowDevice = mShowDevice + 1;
				mDevice = mCurrentDevice;
				mCurrentDevice = mAllDevices.get(mShowDevice);
				String deviceName = (mCurrentDevice.deviceName != null && !mCurrentDevice.deviceName.isEmpty())
						? mCurrentDevice.deviceName : mCurrentDevice.imei;
				getNavigation().setNavTitle(deviceName);
				isFirst = true;
				mHandler.sendEmptyMessage(0);
			}
			controlChangeButton();
			break;
		case R.id.main_home_foot_close:
			mBottomPanel.hidePanelTitle();
			// isHidden stops showDeviceInfo from reopening the title until a marker tap clears it.
			isHidden = true;
			break;
		case R.id.main_home_foot_see_addr:
			mSearchAddr.setVisibility(View.GONE);
			// Uses the cached locDesc when present; otherwise asks MapUtil.getAddress, whose
			// result comes back in onGetAddress.
			if (mCurrentDevice.lat != null && !mCurrentDevice.lat.isEmpty() && !mCurrentDevice.lng.isEmpty()) {
				mAddress.setVisibility(View.VISIBLE);
				if (mCurrentDevice.locDesc.isEmpty()) {
					mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
					// After 10 s message 2 shows the no-address text, unless onGetAddress removes
					// it when a non-empty address arrives first.
					mHandler.sendEmptyMessageDelayed(2, 10 * 1000);
					if (null != mCurrentDevice)
						MapUtil.getAddress(this, Constant.API_HOST, SharedPre.getInstance(this).getMapoption(),
								CommUtil.getMapFactoryInstance().buildMyLatLng(mCurrentDevice.latitudeAsDouble(),
										mCurrentDevice.longitudeAsDouble()),
								new SPUtil(this).getString("FLAG", ""),
								SharedPre.getInstance(this).getParseaddressoption(),
								SharedPre.getInstance(this).getGoogleKey(), this);
				} else {
					mAddress.setText(mCurrentDevice.locDesc);
				}
			} else {
				mAddress.setVisibility(View.VISIBLE);
				mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
			}
			break;
		case R.id.main_home_foot_arrow_down:
			// Toggles the expanded panel; onSilideBottomPanel updates the arrow.
			if (mBottomPanel.isPanelShowing()) {
				mBottomPanel.hidePanel();
			} else {
				mBottomPanel.displayPanel();
			}
			break;
		case R.id.main_home_foot_track:
			bundle = new Bundle();
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("devicename", mCurrentDevice.deviceName);
			bundle.putString("speedType", mCurrentDevice.speedType);
			bundle.putString("ActivationFlag", mCurrentDevice.activationFlag);
			bundle.putString("ExpireFlag", mCurrentDevice.expireFlag);
			// getDeviceList clears the marker on every listed device.
			bundle.putSerializable("arraylist", getDeviceList());
			if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
				bundle.putSerializable("userid", GlobalData.getUser().id);
			}
			startActivity(DeviceTrackActivity2.class, bundle);
			break;
		case R.id.main_home_foot_orbit:
			bundle = new Bundle();
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("devicename", mCurrentDevice.deviceName);
			bundle.putString("icon", mCurrentDevice.icon);
			bundle.putString("tripflag", mCurrentDevice.tripFlag);
			bundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
			bundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());
			startActivity(DevicePointActivity.class, bundle);
			break;

		}
	}

	/**
	 * Dispatches by the tapped entry's text, compared with the localized names, since positions
	 * change with the skipped features. Activation and expiry are read from mDeviceDetail for most
	 * entries but from mCurrentDevice for more.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		String text = (String) mDatas.get(position).get("text");
		if (text.equals(mLanguageUtil.getString("main_list_commond"))) {
			// An activated but expired device cannot send commands.
			if (mDeviceDetail.activationFlag.equalsIgnoreCase("1") && mDeviceDetail.expireFlag.equalsIgnoreCase("0")) {
				showToast(mLanguageUtil.getString("device_expired"));
				return;
			}
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("icon", mCurrentDevice.icon);
			startActivity(CommandActivity.class, bundle);

		} else if (text.equals(mLanguageUtil.getString("main_alarm"))) {
			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(AlarmActivity.class, bundle);

		} else if (text.equals(mLanguageUtil.getString("common_fence"))) {
			bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
			bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
			bundle.putString("imei", mCurrentDevice.imei);
			if (mCurrentDevice.latLng != null)
				bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
			startActivity(FenceApplyActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("common_navagation"))) {
			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(NavigationActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("common_info"))) {
			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(DeviceDetailActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("common_redio"))) {
			bundle.putString("mctype", mDeviceDetail.mcType);
			bundle.putString("isSetTime", mDeviceDetail.isSetTime);
			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(DeviceRecordActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("common_controller"))) {
			bundle.putString("tripflag", mDeviceDetail.tripFlag);
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("icon", mCurrentDevice.icon);
			bundle.putString("devicename", mCurrentDevice.deviceName);
			bundle.putString("Status", mCurrentDevice.status);
			bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
			bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
			bundle.putString("idling", mDeviceDetail.idling);
			if (mCurrentDevice.latLng != null)
				bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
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
		} else if (text.equals(mLanguageUtil.getString("common_share"))) {
			// Share resets validity to 1 hour before showing the window; onConfirmShare then sends
			// the request.
			mValidhour = 1;
			mShareHelper.showShareWindow(null, mBottomPanel);
		} else if (text.equals(mLanguageUtil.getString("album_picture_title"))) {
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("hasCamera", mCurrentDevice.hasCamera);
			bundle.putString("mctype", mCurrentDevice.mcType);
			bundle.putInt("videoType", mCurrentDevice.getVideoTypeInt());
			startActivity(RemotePhotograph.class, bundle);

		} else if (text.equals(mLanguageUtil.getString("common_camera"))) {
			bundle.putString("status", mCurrentDevice.status);
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("hasCamera", mCurrentDevice.hasCamera);
			bundle.putString("mctype", mCurrentDevice.mcType);
			bundle.putString("cameraSwitch", mCurrentDevice.cameraSwitch);
			bundle.putString("deviceName", mCurrentDevice.deviceName);
			bundle.putString("tripFlag", mCurrentDevice.tripFlag);
			bundle.putString("hasFJc400sFlag", mCurrentDevice.hasFJc400sFlag);
			bundle.putInt("videoType", mCurrentDevice.getVideoTypeInt());
			bundle.putString("icon", mCurrentDevice.getIconStr());
			bundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
			bundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());
			bundle.putBoolean("isSettingHistoryFlag", mCurrentDevice.isSettingHistoryFlag());
			bundle.putBoolean("isSettingLiveFlag", mCurrentDevice.isSettingLiveFlag());
			bundle.putBoolean("isSettingEventFlag", mCurrentDevice.isSettingEventFlag());
			startActivity(MediaCenterActivity.class, bundle);

		} else if (text.equals(mLanguageUtil.getString("main_list_track"))) {
			bundle = new Bundle();
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("devicename", mCurrentDevice.deviceName);
			bundle.putString("speedType", mCurrentDevice.speedType);
			bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
			bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
			bundle.putSerializable("arraylist", getDeviceList());
			if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
				bundle.putSerializable("userid", GlobalData.getUser().id);
			}
			// Map option 1 opens DeviceTrackActivity and any other value DeviceTrackActivity2.
			if (SharedPre.getInstance(this).getMapoption() == 1) {
				startActivity(DeviceTrackActivity.class, bundle);
			} else {
				startActivity(DeviceTrackActivity2.class, bundle);
			}
		} else if (text.equals(mLanguageUtil.getString("main_list_trace"))) {
			bundle = new Bundle();
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("devicename", mCurrentDevice.deviceName);
			bundle.putString("icon", mCurrentDevice.icon);
			bundle.putString("tripflag", mCurrentDevice.tripFlag);
			bundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
			bundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());
			startActivity(DevicePointActivity.class, bundle);
		} else if (text.equals(mLanguageUtil.getString("main_list_more"))) { // 更多..
			if (mCurrentDevice.shutDownStatus.equalsIgnoreCase("DISABLE")) {
				ToastUtil.showToast(this,
						LanguageUtil.getInstance().getString("device_stop_use_provider"));
				return;
			}
			if (mCurrentDevice.activationFlag.equalsIgnoreCase("1") && mCurrentDevice.expireFlag.equalsIgnoreCase("0")) {
				ToastUtil.showToast(this, LanguageUtil.getInstance().getString("user_cant_use_device"));
				return;
			}
			Intent morePage = new Intent(this, MoreOperationActivity.class);
			Bundle dataBundle = new Bundle();
			dataBundle.putSerializable("arraylist", getDeviceList());
			dataBundle.putSerializable("device", mCurrentDevice);
			morePage.putExtras(dataBundle);
			// Result code 11 from that screen finishes this one in onActivityResult.
			startActivityForResult(morePage, REQ_FLAG_MORE);
		} else if (text.equals(mLanguageUtil.getString("common_setting_text"))) {
			Intent intent = new Intent();
			intent.setClass(this, AlertSettingListActivity.class);
			intent.putExtra("imei", mCurrentDevice.imei);
			intent.putExtra("isAdas", mCurrentDevice.isAdas);
			intent.putExtra("isShowDms", mCurrentDevice.dmsFlag);
			intent.putExtra("hasFJc400sFlag", mCurrentDevice.hasFJc400sFlag);
			intent.putExtra("isF1Device", mCurrentDevice.isF1Device());
			intent.putExtra("mcType", mCurrentDevice.mcType);
			startActivity(intent);
		} else if (text.equals(mLanguageUtil.getString(LanguageUtil.getSimFlow()))) {
			Intent intent = new Intent(this, SimPlayActivity.class);
			intent.putExtra("iccid", mDeviceDetail.jmIccid);
			startActivity(intent);
		} else if (text.equals(mLanguageUtil.getString("play_sound"))) {
			// Play sound needs the MAC passed to TagBleUtils in setBottomText; a connected device
			// gets the command at once, otherwise connect is called instead.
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
	 * Request code for MoreOperationActivity, checked in onActivityResult.
	 */
	private final static int REQ_FLAG_MORE = 10;

	/**
	 * Returns a new list with the same Device objects, after clearing the marker on each (latLng is
	 * transient and stays, as the current device's position that Fence reads). An empty list gives
	 * an empty result.
	 */
	public static Serializable getDeviceList() {
		List<Device> mDevices = new ArrayList<Device>();
		if (mAllDevices.size() > 0) {
			for (Device device : mAllDevices) {
				device.marker = null;
				mDevices.add(device);
			}
		}
		Serializable ser = (Serializable) mDevices;
		return ser;

	}

	/**
	 * Result of MapUtil.getAddress; an empty result leaves the in-progress text for the timeout
	 * message to replace.
	 */
	@Override
	public void onGetAddress(String address) {
		if (!TextUtils.isEmpty(address)) {
			mHandler.removeMessages(2);
			mSearchAddr.setVisibility(View.GONE);
			mAddress.setText(address);
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	@Override
	public void onSilideBottomPanel(boolean isShow) {
		// 控制底部panel的收起和展开
		mFootArrowDownUp.setChecked(isShow);
		// The arrow points down while the panel is shown and up while hidden.
		if (isShow) {
			mFootArrowDownUp.setBackgroundResource(R.drawable.down_small);
		} else {
			mFootArrowDownUp.setBackgroundResource(R.drawable.up_small);
		}
	}

	/**
	 * Retry from the loading view re-sends only GetCarDetail for the current device; the location
	 * is refreshed by the timer.
	 */
	@Override
	public void onNetworkRetryEvent() {
		// 重新获取逻辑
		mSProxy.Method("GetCarDetail", mCurrentDevice.imei, getClass().getSimpleName());

	}

	/**
	 * Stores the user's position and address in GlobalData; the location button and onMapReady
	 * fall back to it.
	 */
	@Override
	public void onLocationResult(MyLatLng latLng, String address) {
		GlobalData.setLatLng(latLng);
		GlobalData.getLatLng().address = address;
	}

	/**
	 * Keeps the map controls clear of the panel title: bottom padding is title height + 20 unless
	 * that leaves less room than the controls need, then it is the spare height. With a 1200 px
	 * control view and 500 px of controls, a 400 px title gives 420 and an 800 px title gives 700.
	 */
	@Override
	public void onSlidBottomPanelTitleShow(int height) {
		int currentHeight = mMapControlView.getMeasuredHeight();
		int gridHeight = mMapControlView.getChildViewTotalHeight();
		int paddingBottom = currentHeight - gridHeight;
		if ((currentHeight - height) < gridHeight) {
			mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, paddingBottom);
		} else {
			mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, height + 20);
		}
	}

	@Override
	public void onSlidBottomPanelTitleHide() {
		// Without a title the controls go back to default padding.
		mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING,
				MapControlView.DEFAULTPADDINGBOTTOM);
	}

	@Override
	public void onCustomMarkerClick(String mark) {
	}

	@Override
	public void onMoveStart() {
	}

	@Override
	public void onMoveEnd() {
	}

	@Override
	public void onMessage(String msg, int what) {
	}

	/**
	 * Set when the timer fires a refresh and cleared by the panorama toggle callbacks; while true
	 * rePaddingMapControlView leaves the padding alone.
	 */
	private boolean isRefreshing;

	/**
	 * 根据全景显示状态调整地图控件的内边距
	 */
	private void rePaddingMapControlView(boolean showPanorama) {
		// Skipped while a timer refresh is marked, so a refresh that reopens the panorama does not
		// move the controls; the panorama toggle callbacks clear the mark.
		if (isRefreshing)
			return;
		int gridTotalHeight = mMapControlView.getChildViewTotalHeight();
		int mapHeight = mMapControlView.getMeasuredHeight();
		int panelHeight = mBottomPanel.getPanelHeight();
		if (showPanorama) {
			if (mBottomPanel.isPanelTitleShowing()) {
				// With the panorama and title both showing, the top third is left to the panorama.
				// With height 1200, panel 400 and controls 300, top padding is 406 and the room is
				// 800 - 400 = 400, so bottom padding is 400; controls of 500 give -100, so bottom
				// becomes 800 - 500 = 300.
				int topPadding = mapHeight / 3;
				int bottomHeight = 2 * (mapHeight / 3) - panelHeight;
				int mLastGrid = bottomHeight - gridTotalHeight;
				if (mLastGrid >= 0) {
					mMapControlView.setPadding(MapControlView.DEFAULTPADDING, topPadding + 6,
							MapControlView.DEFAULTPADDING, panelHeight);
				} else {
					mMapControlView.setPadding(MapControlView.DEFAULTPADDING, topPadding + 6,
							MapControlView.DEFAULTPADDING, 2 * (mapHeight / 3) - gridTotalHeight);
				}
			} else {
				mMapControlView.setPadding(MapControlView.DEFAULTPADDING, (mapHeight / 3) + 6,
						MapControlView.DEFAULTPADDING, MapControlView.DEFAULTPADDINGBOTTOM);
			}
		} else {
			if (mBottomPanel.isPanelTitleShowing()) {
				mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING, panelHeight);
			} else {
				mMapControlView.setPadding(MapControlView.DEFAULTPADDING, 6, MapControlView.DEFAULTPADDING,
						MapControlView.DEFAULTPADDINGBOTTOM);
			}
		}
	}

	/**
	 * Preference store holding the panorama choice.
	 */
	private SharedPre mSp;
	/**
	 * Whether the panorama is open; a later location reply moves an open panorama to the new
	 * position.
	 */
	private boolean mIsShowPanoramaing = false;

	/**
	 * Panorama load callbacks are handled here on the handler's thread; an error unchecks the
	 * toggle, closes the progress dialog and clears the showing flag.
	 */
	Handler mPanoramaHandler = new Handler() {

		@Override
		public void handleMessage(final android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PANORAMA_END:
				isErroPanoramaOpen = false;
				break;
			case PANORAMA_ERRO:
				mMapControlView.getPanoramaControl().setChecked(false);
				isErroPanoramaOpen = true;
				closeProgressDialog();
				mIsShowPanoramaing = false;
				break;

			default:
				break;
			}
		};

	};
	/**
	 * Message codes sent to mPanoramaHandler by the panorama load callbacks.
	 */
	private static final int PANORAMA_BEGIN = 10;
	private static final int PANORAMA_END = 11;
	private static final int PANORAMA_ERRO = 12;
	private boolean isErroPanoramaOpen = false;// 记录全景状态是否失败.

	@Override
	public void onDescriptionLoadEnd(String name) {

	}

	@Override
	public void onLoadPanoramaBegin() {
		mPanoramaHandler.sendEmptyMessage(PANORAMA_BEGIN);
	}

	@Override
	public void onLoadPanoramaEnd(String name) {
		mPanoramaHandler.sendEmptyMessage(PANORAMA_END);
	}

	@Override
	public void onLoadPanoramaError(String name) {
		mPanoramaHandler.sendEmptyMessage(PANORAMA_ERRO);
	}

	/**
	 * Records whether name and imei go into the shared text, then requests the share description
	 * with the imei and the helper's validity hours; the reply lands in the GetDeviceinfoDes
	 * branch of onEventMainThread.
	 */
	@Override
	public void onConfirmShare(boolean isIsName, boolean isIsImei) {

		if (isIsName) {
			shareIsName = mCurrentDevice.deviceName;
		} else {
			shareIsName = "";
		}
		if (isIsImei) {
			shareIsImei = mCurrentDevice.imei;
		} else {
			shareIsImei = "";
		}

		mSProxy.Method("GetDeviceinfoDes", mCurrentDevice.imei, mShareHelper.mValidhour + "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 carries a dialogPosition that is passed to the helper and mapped to
		// hours; an exception is printed and the previous hours kept.
		if (requestCode == 2) {
			if (data != null) {
				try {
					int num = data.getIntExtra("dialogPosition", 0);
					mShareHelper.setSelectTiem(num);
					switch (num) {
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
					default:
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} else if (requestCode == REQ_FLAG_MORE) {
			if (resultCode == 11) {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share window and consumes the key; otherwise the default
		// handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if (mShareHelper != null && mShareHelper.isShow()) {
				mShareHelper.dismiss();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
}
