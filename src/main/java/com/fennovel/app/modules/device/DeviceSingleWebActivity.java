/*
 * Shows one device as a web page loaded from the API host, with a native bottom panel of its
 * details and a grid of actions. The page calls back through the "JimiApp" JavaScript bridge when
 * a device is tapped. clickDevice then posts to mHandler, which runs showDeviceInfo on the main
 * thread. showDeviceInfo requests GetCarDetail and GetLocation through mSProxy, and the answers
 * come back as EventBus events to onEventMainThread. That method fills the panel through
 * setBottomText and refreshDeviceStatus. The grid and footer buttons open other screens, passing
 * the current device and the last detail record in a Bundle.
 */
package com.fennovel.app.modules.device;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.HomeGridAdapter;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.map.inft.MyCircleOverlay;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceSingleWebActivity extends BaseActivity
		implements AdapterView.OnItemClickListener, SlideBottomPanel.OnSilideBottomPanelListener, LoadingView.onNetworkRetryListener, View.OnClickListener, OnGetAddressCallback {

	private List<Device> mAllDevices = new ArrayList<Device>();
	private Device mDevice;// 从上个界面传递过来的device
	private Device mCurrentDevice; // 当前页面显示的device
	private DeviceDetail mDeviceDetail = new DeviceDetail();
	@ViewInject(R.id.device_single_webview)
	WebView mWebView;
	@ViewInject(R.id.control_view)
	MapControlView mMapControlView;
	public View mMapView;
	private View mEmptView;
	/**
	 * 底部信息显示
	 * ***************************
	 */
	@ViewInject(R.id.main_home_slideView)
	SlideBottomPanel mBottomPanel;
	@ViewInject(R.id.main_home_refresh_text)
	TextView mRefresh;
	@ViewInject(R.id.main_home_foot_track)
	TextView textTrack;
	@ViewInject(R.id.main_home_foot_orbit)
	TextView textPlayBack;
	@ViewInject(R.id.main_home_foot_before_next)
	FrameLayout mNextDevice;
	@ViewInject(R.id.main_home_foot_before_car)
	FrameLayout mBeforeDevice;
	@ViewInject(R.id.main_home_foot_title)
	TextView mDeviceName;
	@ViewInject(R.id.main_home_foot_drive_status)
	TextView mDviceStatus;
	@ViewInject(R.id.main_home_foot_stitic_time)
	TextView mStaticTime;
	@ViewInject(R.id.main_home_foot_acc_status)
	TextView mAccstatus;
	@ViewInject(R.id.main_home_foot_device_speed)
	TextView mDeviceSpeed;
	@ViewInject(R.id.main_home_foot_addr)
	TextView mAddress;
	@ViewInject(R.id.main_home_foot_see_addr)
	TextView mSearchAddr;
	@ViewInject(R.id.main_home_foot_locate_type)
	TextView mLocateType;// 定位类型
	@ViewInject(R.id.main_home_foot_locate_num)
	TextView mGPSNumber;// GPS数量
	@ViewInject(R.id.main_home_foot_locate_time)
	TextView mLocateTime;// 定位时间
	@ViewInject(R.id.main_home_foot_communicate_time)
	TextView mCommunicateTime;// 通信时间
	@ViewInject(R.id.device_detail_battery_layout)
	LinearLayout mBatteryLayout;
	@ViewInject(R.id.device_detail_batteryView_tv)
	TextView mBatteryText;
	@ViewInject(R.id.device_detail_batteryView)
	BatteryView mBatteryView;
	@ViewInject(R.id.device_home_foot_loadingview)
	LoadingView mLoadingView;
	@ViewInject(R.id.main_home_foot_show)
	private LinearLayout mTitleView;
	@ViewInject(R.id.main_home_foot_arrow_down)
	CheckBox mFootArrowDownUp;
	@ViewInject(R.id.main_home_foot_controller)
	GridView mFunctions;
	private boolean isAlpha = false;// 当前的mapLayout是改变不可操作状态
	private boolean isHidden = true;
	/**
	 * 底部信息end
	 */
	public static final int REQUESTCODE = 0X42;// 要求请求码
	public static final int RESULTCODE = 0X37; // 回应码
	public static final String TAG_EMPT = "EMPT";
	public static final String USER_CAN_CHANGE_ACCOUNT = "1";
	private final String EXPERIENCEACCOUNT = "12";
	public static final String USER_CAN_ADD_DEVICE = "3";
	private List<HashMap<String, Object>> datas;

	private SharedPre mSharedPre;
	/**
	 * isDetailDropped records that a GetCarDetail answer arrived while paused, so onResume can ask
	 * for it again.
	 */
	private boolean isPause = false, isFirst = true, isDetailDropped = false;
	private MyCircleOverlay mCircleOverlay;
	/**
	 * Index into mAllDevices for the previous/next footer buttons; onClick keeps it between 0 and
	 * size - 1.
	 */
	private int mShowDevice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_device_single_web);
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// getExtras() is not null-checked, so this screen must be started with a "device" extra;
		// initWebView reads mDevice.imei right after.
		mDevice = (Device) getIntent().getExtras().getSerializable("device");
		// Both fields point to the same object, so clickDevice and the GetCarDetail/GetLocation
		// handlers also change mDevice; the orbit button reads mDevice.tripFlag and so sees the
		// value the last detail record set.
		mCurrentDevice = mDevice;
		if (mDevice != null && mDevice.deviceName != null)
		{
			getNavigation().setNavTitle(mDevice.deviceName);
		}
		mLoadingView.setNetworkRetryListener(this);
		mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);
		mSharedPre = SharedPre.getInstance(this);
		initView();
		initWebView();
	}

	private void initView()
	{
		mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));
		textTrack.setText(mLanguageUtil.getString("main_list_track"));
		textPlayBack.setText(mLanguageUtil.getString("main_list_trace"));
	}

	private void initWebView()
	{
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);

		// Exposes this activity to page scripts as "JimiApp"; only the @JavascriptInterface method
		// clickDevice can be called from the page.
		mWebView.addJavascriptInterface(this, "JimiApp");
		String     userId    = mSharedPre.getUserID();
		// The device name and user values are URL-encoded so spaces or '&' cannot break the query;
		// a null deviceName is sent as an empty value. userId is appended as returned by
		// mSharedPre.
		String url = Constant.API_HOST+
        "/api/locationIndex?ver=2"//web版本号
        +"&userId="+userId
        +"&subUserId="+URLEncoder.encode(GlobalData.getUser().id)
        +"&token="+ URLEncoder.encode(GlobalData.getUser().loginToken)
        +"&deviceName="+ URLEncoder.encode(mDevice.deviceName == null ? "" : mDevice.deviceName)
        +"&imei="+URLEncoder.encode(mDevice.imei);
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new WebChromeClient() {

		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL means the WebView never navigates on its own. Pages
				// on the API host are loaded here again, and any other link, such as a mailto: or
				// tel: link, goes to the system through ACTION_VIEW.
				if (isApiHostUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						DeviceSingleWebActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// No app can open the link; it is logged and the page stays where it is.
						Log.e("DeviceSingleWebActivity", "no activity for " + url);
					}
				}
				return true;
			}

		});
	}

	/**
	 * True only for an http or https URL whose host equals the host of Constant.API_HOST, ignoring
	 * case; the port and path are not compared. A null URL, a relative URL with no host, or
	 * another scheme gives false.
	 */
	private boolean isApiHostUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		String scheme = target.getScheme();
		String host = target.getHost();
		String apiHost = Uri.parse(Constant.API_HOST).getHost();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& host != null && apiHost != null && host.equalsIgnoreCase(apiHost);
	}


	//设备被点击
	@JavascriptInterface
	public void clickDevice(final String imei,final String deviceName,final String icon)
	{
		// JavaScript bridge calls run on a WebView thread, not the main one, so the fields are
		// only set here and the view work is posted to mHandler as message 0.
		mCurrentDevice.imei = imei;
		mCurrentDevice.deviceName = deviceName;
		mCurrentDevice.icon = icon;
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void initNavigationBar()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Caps the title at 180 dp, for example 360 px on a density of 2.0, on a single line.
		getNavigation().getNavTitleView().setMaxWidth((int) (dm.density * 180));
		getNavigation().getNavTitleView().setMaxLines(1);
		getNavigation().setHiddenSysLeftButton();
		getNavigation().setShowRightButton(false);
		getNavigation().setShowBackButton(false);
	}

	private void controlChangeButton() {
		// Both previous/next buttons are hidden each time; this screen shows one device only.
		mBeforeDevice.setVisibility(View.GONE);
		mNextDevice.setVisibility(View.GONE);
	}

	/**
	 * 显示设备信息
	 */
	private void showDeviceInfo()
	{
		 // The loader covers the panel and the grid is disabled until setBottomText re-enables
		 // both with a fresh record.
		 mLoadingView.setVisibility(View.VISIBLE);
		 mLoadingView.showLoadingView();
		 mFunctions.setEnabled(false);
		if (mBottomPanel.isPanelShowing()) {
			mBottomPanel.hidePanel();
		}
		// Blank values are cleared first, so a failed or missing record never leaves the previous
		// device's data on screen.
		GlobalData.setDevice(mCurrentDevice);
		String deviceName = mCurrentDevice.deviceName;
		if ((deviceName == null) || deviceName.isEmpty()) {
			deviceName = mCurrentDevice.imei;
		}
		controlChangeButton();

		mDeviceName.setText(deviceName);
		mDviceStatus.setVisibility(View.GONE);
		mStaticTime.setVisibility(View.GONE);
		mSearchAddr.setVisibility(View.VISIBLE);
		mAddress.setVisibility(View.GONE);
		// 设备状态
		mBottomPanel.showPanelTitle();
		mStaticTime.setText("");
		mAccstatus.setText("");
		mDeviceSpeed.setText("");
		mStaticTime.setText("");
		mGPSNumber.setText("");
		mLocateTime.setText("");
		mCommunicateTime.setText("");
		int network = Functions.getNetworkState(this);
		// With no network, neither request is sent; the retry button on the loader calls
		// onNetworkRetryEvent.
		if (network == 0) {
			mLoadingView.showNetworkError();
			return;
		}
		mSProxy.Method("GetCarDetail",mCurrentDevice.imei);
		// The page names the device alone: its position, for the address, is asked here.
		mSProxy.Method("GetLocation", GlobalData.getUser().id, mCurrentDevice.imei, "", "");
	}

	public void onEventMainThread(EventBusModel event)
	{
		// The "isAlpha" event resets the panel state whether or not the screen is paused.
		if (event.flag.equalsIgnoreCase("isAlpha"))// 当前的mapLayout是改变不可操作状态
		{
			isAlpha = false;
			isFirst = true;
			mBottomPanel.hidePanelTitle();
		}
		// While paused, every event except "isAlpha" is ignored. A GetCarDetail success or failure
		// is noted so onResume can fetch it again. A GetLocation answer that arrives now is lost
		// and is not asked for again.
		if (isPause)
		{
			if (event.flag.equals(C.message.getSuccessFlag("GetCarDetail"))
					|| event.flag.equals(C.message.getFailureFlag("GetCarDetail")))
			{
				isDetailDropped = true;
			}
			return;
		}
		// A position of the device now shown replaces its old one and the map point made from it.
		if (event.flag.equals(C.message.getSuccessFlag("GetLocation")) && event.caller.contains("DeviceSingleWebActivity")
				&& event.getCode() == 0 && !event.getData().isNullRecord)
		{
			DeviceLocation location = (DeviceLocation) event.getData().getData();
			if (location.imei.equals(mCurrentDevice.imei)) {
				mCurrentDevice.lat = location.lat;
				mCurrentDevice.lng = location.lng;
				// Clearing latLng makes the address button rebuild the map point from the new
				// lat/lng.
				mCurrentDevice.latLng = null;
			}
		}
		// Code 0 with a GetCarDetail record fills the panel; code 0 with no record, or a non-zero
		// code, shows the no-result view.
		if (event.flag.equals(C.message.getSuccessFlag("GetCarDetail")))
		{
			PackageModel data=event.getData();
			if (event.getCode() == 0)
			{
				if (!data.isNullRecord)// 有返回数据
				{
					DeviceDetail   record = (DeviceDetail) data.getData();
					mCurrentDevice.status = record.status;
					mCurrentDevice.tripFlag = record.tripFlag;
					setBottomText(record);
				} else {
					mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
				}
			}
			else
			{
				mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
			}
		}
		else if (event.flag.equals(C.message.getFailureFlag("GetCarDetail")))
		{
			mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));
			// handlerFailureFlag comes from BaseActivity and runs after the error view is shown.
			handlerFailureFlag(event);
		}
	}

	private void setBottomText(DeviceDetail deviceDetail)
	{
		// Kept so that onItemClick and onClick can pass the activation, expiry and other flags of
		// the last record.
		mDeviceDetail = deviceDetail;
		// -1 matches no menu index, so with both flags at -1 every entry of C.WebMenu is kept.
		// consoleFlag "0" drops the console (index 10); the share (index 11) is not among them.
		int isHide = -1;
		if (deviceDetail.consoleFlag.equalsIgnoreCase("0")) {
			isHide = 10;
		}
		int isUserHide = -1;
		if (!GlobalData.isNormalUser)
		{
			isUserHide = 11;
		}
		// initDatas also stores the list in datas, so onItemClick reads the same list, by
		// position, that the adapter shows.
		datas = initDatas(isHide, isUserHide);
		HomeGridAdapter mGrdiadapter = new HomeGridAdapter(datas, DeviceSingleWebActivity.this, mFunctions);
		mFunctions.setAdapter(mGrdiadapter);
		mFunctions.setOnItemClickListener(this);
		if (mCircleOverlay != null) {
			mCircleOverlay.remove();
		}
		String deviceName = deviceDetail.deviceName;
		if ((deviceName == null)) {
			deviceName = deviceDetail.imei;
		}
		mDeviceName.setText(deviceName);
		// 设备状态
		refreshDeviceStatus(deviceDetail.activationFlag,deviceDetail.expireFlag, deviceDetail.status, deviceDetail.speedType);
		mLocateType.setVisibility(View.VISIBLE);
		mGPSNumber.setVisibility(View.VISIBLE);
		if (deviceDetail.posType.equalsIgnoreCase("GPS")) {
			setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));
		} else if (deviceDetail.posType.equalsIgnoreCase("WIFI")) {
			setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
		} else if (deviceDetail.posType.equalsIgnoreCase("LBS")) {
			setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_lbs"));
		} else if (deviceDetail.posType.equalsIgnoreCase("BEACON")) {
			setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
		} else {
			// An unknown or blank posType hides both the locate type and the satellite count.
			mLocateType.setVisibility(View.GONE);
			mGPSNumber.setVisibility(View.GONE);
		}
		// ACC text is shown only when accFlag is "0". An acc value other than "0" or "1" leaves
		// the text that showDeviceInfo cleared.
		if ((deviceDetail.accFlag != null)&& deviceDetail.accFlag.equalsIgnoreCase("0")) {
			mAccstatus.setVisibility(View.VISIBLE);
			if (deviceDetail.acc.equalsIgnoreCase("0")) {
				setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_off"));
			} else if (deviceDetail.acc.equalsIgnoreCase("1")) {
				setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_on"));
			}
		} else {
			mAccstatus.setVisibility(View.GONE);
		}
		setTextOrEmpty(mDeviceSpeed, deviceDetail.getSpeed());
		// An empty idle time is shown as blank; otherwise Functions.getIdelTiem formats it.
		if (deviceDetail.idelTiem.isEmpty()) {
			setTextOrEmpty(mStaticTime, "");
		} else {
			setTextOrEmpty(mStaticTime,Functions.getIdelTiem(deviceDetail.idelTiem));
		}

		setTextOrEmpty(mGPSNumber, deviceDetail.gpsNum);
		setTextOrEmpty(mLocateTime, deviceDetail.gpsTime);
		setTextOrEmpty(mCommunicateTime, deviceDetail.hbTime);
//电池
		Log.e("yzy1","homefragment: "+deviceDetail.electQuantity);
		if(deviceDetail.electQuantity!=null && "".equals(deviceDetail.electQuantity)==false)
		{
			mBatteryLayout.setVisibility(View.VISIBLE);
			// electQuantity is a whole percentage: "75" gives power 0.75 for the bar and the text
			// "75%".
			int battery = Integer.parseInt(deviceDetail.electQuantity);
			float power = battery/100.0f;
			mBatteryView.setPower( power);	
			mBatteryText.setText(battery+"%");
		}
		else
		{
			mBatteryLayout.setVisibility(View.GONE);
		}
		// 加载进度条
		mLoadingView.setVisibility(View.GONE);
		mFunctions.setEnabled(true);
	}

	/**
	 * Walks the indices in C.WebMenu and skips the one or two that match isHide or isUserHide; -1
	 * skips nothing. Each kept index i gives a map with "icon" C.MenuIcon[i] and "text"
	 * C.MenuName[i], in C.WebMenu order.
	 */
	private List<HashMap<String, Object>> initDatas(int isHide, int isUserHide) {

		datas = new ArrayList<HashMap<String, Object>>();
		for (int i : C.WebMenu) {
			if (i != isHide && i != isUserHide) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("icon", C.MenuIcon[i]);
				map.put("text", C.MenuName[i]);
				datas.add(map);
			}

		}
		return datas;
	}

	/**
	 * The first matching case wins. activationType "0" shows unactivated. Otherwise expireFlag "0"
	 * hides the panel title with an empty status. Otherwise status picks offline, static or
	 * running, with the matching idle-time color.
	 */
	private void refreshDeviceStatus(String activationType, String expireFlag, String status, String speedType) {
		String statu=null;
		if (activationType.equals("0")) {
			mDviceStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);//未激活
			statu = mLanguageUtil.getString("main_device_status_unactivated");
			mStaticTime.setVisibility(View.GONE);
		} else if (expireFlag.equals("0")) {
			mBottomPanel.hidePanelTitle();//到期
			statu = "";
		} else {
			mStaticTime.setVisibility(View.VISIBLE);
			
			switch (status) {
			case "0":
				mDviceStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
				mStaticTime.setVisibility(View.VISIBLE);
				mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
				statu = mLanguageUtil.getString("main_device_status_offline");
				break;
			case "1":
				mDviceStatus.setBackgroundResource(R.drawable.common_item_state_static_shape);
				mStaticTime.setVisibility(View.VISIBLE);
				mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_ff4151));
				statu = mLanguageUtil.getString("main_device_status_static");
				break;
			case "2":
				mDviceStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
				mStaticTime.setVisibility(View.GONE);
				statu = mLanguageUtil.getString("main_device_status_running");
				break;
			default:
				statu = "";
				break;
			}
			// A non-"0" speedType turns any status other than offline into the "online" label and
			// hides the idle time. For example, status "1" with speedType "1" shows online, not
			// static.
			if (!speedType.equalsIgnoreCase("0") && !status.equalsIgnoreCase("0")) {
				statu = mLanguageUtil.getString("common_online");
				mStaticTime.setVisibility(View.GONE);
			}
		}
		setTextOrEmpty(mDviceStatus, statu);
		mDviceStatus.setVisibility(View.VISIBLE);
	}


	/**
	 * 字符串不为空，则显示;为null，则显示空字符串
	 * 
	 * @param textView
	 * @param text
	 */
	public void setTextOrEmpty(TextView textView, String text) {
		// Keeps TextView from showing nothing ambiguous: a null value becomes an empty string.
		if (text == null) {
			text = "";
		}
		textView.setText(text);
	}
	/**
	 * Created in a field initializer, so it is bound to the main looper and safe for view work
	 * posted from the JavaScript thread. Message 0 comes from clickDevice and message 2 is the
	 * address lookup timeout sent by onClick.
	 */
	Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 0:
				showDeviceInfo();
				break;
			case 1:
				// 在页面显示第一个设备信息
				if(mAllDevices!=null&&mAllDevices.size()==1&&isFirst)
				{
					if(mAllDevices.get(0)!=null&&mAllDevices.get(0).lat!=null&&mAllDevices.get(0).lat.isEmpty()==false)
					{
						mShowDevice=0;
					}
				}
				break;
			case 2:
				mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
				break;
			}
		}
	};

	/**
	 * item点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Actions are matched by label, so a C.MenuName entry must equal the translated string for
		// its branch; a label that matches none does nothing.
		String str = (String) datas.get(position).get("text");
		if (str.equals(mLanguageUtil.getString("main_list_commond"))) {
			// A test account is refused before the activation flag is looked at.
			if (Functions.isTasteAccount(this)) {
				showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
			} else if (mDeviceDetail.activationFlag.equalsIgnoreCase("0"))// 设备过期
			{
				showToast(mLanguageUtil.getString("device_expired"));
			} else {
				bundle.putString("imei", mCurrentDevice.imei);
				bundle.putString("icon", mCurrentDevice.icon);
				startActivity(CommandActivity.class, bundle);
			}
		} else if (str.equals(mLanguageUtil.getString("main_alarm"))) {
			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(AlarmActivity.class, bundle);
		} else if (str.equals(mLanguageUtil.getString("common_fence"))) {
			bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
			bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
			bundle.putString("imei", mCurrentDevice.imei);
			// latLng exists only after the address button has built it, so the fence screen may
			// get no position.
			if (null != mCurrentDevice.latLng)
				bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
			startActivity(FenceApplyActivity.class, bundle);
		} else if (str.equals(mLanguageUtil.getString("common_navagation"))) {
			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(NavigationActivity.class, bundle);
		} else if (str.equals(mLanguageUtil.getString("common_info"))) {
			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(DeviceDetailActivity.class, bundle);
		} else if (str.equals(mLanguageUtil.getString("common_redio"))) {
			bundle.putString("mctype", mDeviceDetail.mcType);
			bundle.putString("imei", mCurrentDevice.imei);
			startActivity(DeviceRecordActivity.class, bundle);
		} else if (str.equals(mLanguageUtil.getString("common_controller"))) {
			bundle.putString("tripflag", mDeviceDetail.tripFlag);
			bundle.putString("imei", mCurrentDevice.imei);
			bundle.putString("icon", mCurrentDevice.icon);
			bundle.putString("devicename", mCurrentDevice.deviceName);
			bundle.putString("Status", mCurrentDevice.status);// 添加状态，命令里边有的要根据状态来处理
			bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);// 命令激活判断
			bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);// 命令过期判断
			bundle.putString("idling", mDeviceDetail.idling);
			// 根据某些tag，显示某些按钮
			bundle.putBoolean("isTrackPoint", mCurrentDevice.isTrackPoint());
			bundle.putBoolean("isHasTag", mCurrentDevice.isHasTag());
			if (null != mCurrentDevice.latLng)
				bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
			if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
				bundle.putSerializable("userid", GlobalData.getUser().id);
			}
			// Also passes the device list, the batch-command flag and the speed settings the
			// control screen needs.
			bundle.putSerializable("arraylist", getDeviceList());
			bundle.putSerializable("commandStatus", mDeviceDetail.getIsBatchSendIns());
			bundle.putString("device_time", mDeviceDetail.idelTiem);
			bundle.putString("gpsSpeedTransferOfUnit", mDeviceDetail.gpsSpeedTransferOfUnit);
			bundle.putString("speedType", mDeviceDetail.speedType);
			startActivity(DeviceControlActivity.class, bundle);
		}
	}

	/**
	 * Each device's latLng and marker are set to null on the shared objects themselves before they
	 * go into the list, so the rest of this screen sees them null afterwards too. An empty
	 * mAllDevices gives an empty list.
	 */
	private Serializable getDeviceList() {
		List<Device> list = new ArrayList<Device>();
		if (mAllDevices.size() > 0) {
			for (int i = 0; i < mAllDevices.size(); i++) {
				Device device = mAllDevices.get(i);
				device.latLng = null;
				device.marker = null;
				list.add(device);
			}
		}
		return (Serializable) list;
	}

	/**
	 * 重新获取设备数据的回调
	 */
	@Override
	public void onNetworkRetryEvent() {
		// Only the detail is asked for again; the position from GetLocation is not refreshed here.
		mSProxy.Method("GetCarDetail",mCurrentDevice.imei);
		mLoadingView.showLoadingView();
		mLoadingView.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	@Override
	@OnClick(value = { R.id.main_home_foot_close, R.id.device_single_webview, R.id.main_home_foot_track,
			R.id.main_home_foot_orbit, R.id.main_home_foot_before_next, R.id.main_home_foot_before_car,
			R.id.main_home_foot_see_addr, R.id.main_home_foot_arrow_down })
	public void onClick(View v)
	{
		Bundle bundle = new Bundle();
		switch (v.getId())
		{
			case R.id.main_home_foot_track:// 轨迹
				bundle.putString("imei", mCurrentDevice.imei);
				bundle.putString("devicename", mCurrentDevice.deviceName);
				bundle.putString("speedType", mCurrentDevice.speedType);
				bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);// 轨迹回放判断
				bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);// 轨迹回放判断
				bundle.putSerializable("arraylist", getDeviceList());
				if (GlobalData.getUser() != null && GlobalData.getUser().id != null)
				{
					bundle.putSerializable("userid", GlobalData.getUser().id);
				}
				startActivity(DeviceTrackWebActivity.class, bundle);
				break;
			case R.id.main_home_foot_orbit:
				bundle.putString("imei", mCurrentDevice.imei);
				bundle.putString("devicename", mCurrentDevice.deviceName);
				bundle.putString("icon", mCurrentDevice.icon);
				bundle.putString("tripflag", mDevice.tripFlag);
				startActivity(DevicePointWebActivity.class, bundle);
				break;

			case R.id.main_home_foot_before_next:
				// INVISIBLE hides the battery but keeps its space in the layout.
				if (mBatteryLayout.getVisibility()==View.VISIBLE)
				{
					mBatteryLayout.setVisibility(View.INVISIBLE);
				}
				// The index moves only while the result stays inside the list. For example, with 3
				// devices and mShowDevice 2, 2 + 1 = 3 is not below 3, so it stays at 2.
				if ((mShowDevice + 1) >= 0)
				{
					if ((mShowDevice + 1) < mAllDevices.size())
					{
						mShowDevice++;
					}
				}
				controlChangeButton();
				break;
			case R.id.main_home_foot_before_car:
				if (mBatteryLayout.getVisibility()==View.VISIBLE)
				{
					mBatteryLayout.setVisibility(View.INVISIBLE);
				}
				if ((mShowDevice - 1) >= 0)
				{
					if ((mShowDevice - 1) < mAllDevices.size())
					{
						mShowDevice--;
					}
				}
				controlChangeButton();
				break;
			case R.id.main_home_foot_close://关闭点击
				mBottomPanel.hidePanelTitle();
				isAlpha = false;
				break;
			case R.id.main_home_foot_arrow_down:
				if (mBottomPanel.isPanelShowing())
				{
					mBottomPanel.hidePanel();
				} else
				{
					mBottomPanel.displayPanel();
				}
				break;
			case R.id.main_home_foot_see_addr:
				mSearchAddr.setVisibility(View.INVISIBLE);
				// 通过JAVA来查询地址
				if ((mCurrentDevice.lat != null) && (!mCurrentDevice.lat.isEmpty()) && !mCurrentDevice.lng.isEmpty())
				{
					if (mCurrentDevice.latLng == null) {
						// Built once from the stored coordinates and converted with gpsConversion;
						// it is reused until a new GetLocation result clears it.
						mCurrentDevice.latLng = CommUtil.getMapFactoryInstance().buildMyLatLng(
								mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
						mCurrentDevice.latLng.gpsConversion(mCurrentDevice.latLng);
					}
					mAddress.setVisibility(View.VISIBLE);
					mAddress.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
					// If no address arrives within 10 seconds, message 2 replaces "getting
					// address" with the no-address text; onGetAddress cancels it.
					mHandler.sendEmptyMessageDelayed(2, 10000);
					MapUtil.getAddress(DeviceSingleWebActivity.this, Constant.API_HOST,SharedPre.getInstance(this).getMapoption(),mCurrentDevice.latLng, new SPUtil(DeviceSingleWebActivity.this).getString("FLAG", ""), SharedPre.getInstance(this).getParseaddressoption(),SharedPre.getInstance(this).getGoogleKey(),DeviceSingleWebActivity.this);
				} else {
					mAddress.setVisibility(View.VISIBLE);
					mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
				}
				break;
			}
		}

	@Override
	public void onSilideBottomPanel(boolean isShow)
	{
	}

	@Override
	public void onResume() {
		// Cleared before super.onResume so events delivered from then on are handled; a detail
		// answer dropped while paused is then fetched again.
		isPause = false;
		super.onResume();
		if (isDetailDropped) {
			isDetailDropped = false;
			onNetworkRetryEvent();
		}
	}

	@Override
	public void onPause() {
		isPause = true;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Set before unregistering so any event still in flight is ignored like one received while
		// paused.
		isPause = true;
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onGetAddress(String address) {
		// An empty address is ignored, leaving the 10-second timeout to show the no-address text.
		if (!address.isEmpty())
		{
			mHandler.removeMessages(2);
			mSearchAddr.setVisibility(View.GONE);
			mAddress.setText(address);
		}
	}

}
