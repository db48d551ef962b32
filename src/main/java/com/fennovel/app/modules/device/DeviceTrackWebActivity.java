/*
 * Drives one device's track screen: a WebView shows the server tracking page for the selected
 * IMEI, while a native bottom panel shows status, ACC, positioning type, speed, times and address
 * taken from GetLocation responses. onCreate reads the intent extras, loads the page and asks for
 * the last location. Responses come back through EventBus into onEventMainThread, which tells them
 * apart by flag and caller string. A last location seeds the start track and refreshes the panel;
 * opening the panel starts track polling through mHandler every ten seconds. Picking another
 * device clears this state and reloads the page, and the share flow builds shareUrl from a server
 * descriptor and a chosen duration.
 */
package com.fennovel.app.modules.device;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.URLSpanNoUnderline;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.misc.ui.ActivityDialogInBottom;
import com.fennovel.app.modules.misc.ui.DeviceGroupingBomb;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.ShareDialog;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyPolyline;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnPanoramaReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 轨迹界面
 */
@ContentView(R.layout.device_track_web_activity)
public class DeviceTrackWebActivity extends BaseActivity implements View.OnClickListener, OnGetAddressCallback, OnPanoramaReadyCallback, SlideBottomPanel.OnSilideBottomPanelListener {

    @ViewInject(R.id.rl_map)
    private RelativeLayout mRlforControlMap;

    /**
     * Shows the tracking page that initWebView builds for mImei. initWebView runs again on each
     * device switch, so the page always follows the current IMEI.
     */
    @ViewInject(R.id.device_track_webview)
    WebView mWebView;

    /**
     * Bottom-panel title. refreshPartOfBottom fills it with the device name, or the IMEI when
     * there is no name.
     */
    @ViewInject(R.id.device_track_share_foot_title)
    TextView mDeviceNameTV;
    // 前一辆设备布局
    @ViewInject(R.id.device_track_share_foot_before_car)
    FrameLayout mBeforeFl;
    // 下一辆设备布局
    @ViewInject(R.id.device_track_share_foot_before_next)
    FrameLayout mNextFl;
    // 上一辆设备textview
    @ViewInject(R.id.tv_device_track_share_foot_before_car)
    TextView mBeforeDevice;
    // 下一辆设备textview
    @ViewInject(R.id.tv_device_track_share_foot_before_next)
    TextView mNextDevice;

    // 轨迹详情底部分享布局
    @ViewInject(R.id.tv_share_foot)
    TextView tvShare;//分享
    @ViewInject(R.id.tv_detail)
    TextView mTvDetail;//详细信息
    @ViewInject(R.id.device_track_location_time_tv)
    TextView tvLocationTime;
    @ViewInject(R.id.device_track_share_foot_communicate_tv)
    TextView tvShareCommunicate;
    @ViewInject(R.id.device_track_share_foot_address_tv)
    TextView tvShareAddress;  //地址

    // 轨迹详情底部状态文字布局
    @ViewInject(R.id.device_track_share_foot_addr)
    TextView mAddr;	//地址显示
    @ViewInject(R.id.device_track_share_foot_drive_status)
    TextView mStatus;	//状态显示
    @ViewInject(R.id.device_track_share_foot_acc)
    TextView mAcc;	//acc字样
    @ViewInject(R.id.device_track_share_foot_acc_status)
    TextView mAccStatus;//acc开关显示
    @ViewInject(R.id.device_track_share_foot_locate_type)
    TextView mLocateType;
    @ViewInject(R.id.main_home_foot_locate_num)
    TextView mLocateNo;	//定位的卫星数

    @ViewInject(R.id.textView2)
    TextView tvSpeedDetail;	//速度文字
    @ViewInject(R.id.device_track_share_foot_device_speed)
    TextView mSpeed;	//速度显示
    @ViewInject(R.id.device_track_share_foot_location_time)
    TextView mLocateTime; //定位时间
    @ViewInject(R.id.device_track_share_foot_communicate_time)
    TextView mCommunicateTime;//通讯时间

    @ViewInject(R.id.map_and_panorama)
    private LinearLayout mMapAndPanorama;

    /**
     * Its open and close callbacks arrive in onSilideBottomPanel. Opening it is what starts the
     * track polling.
     */
    @ViewInject(R.id.device_track_share_slideView)
    SlideBottomPanel mBottomPanel;	//底部菜单栏

    /**
     * The popup is built again on every press of the share button, so this field and the widgets
     * below are null until that first press.
     */
    private PopupWindow mPopupWindow;
    private CheckBox mCheckBox; //同意共享选择框
    private TextView mShareConfirm;	//确认共享
    private TextView mSpener; //选择共享的时长
    /**
     * Row that dismisses the popup; showShareWindow routes its clicks to this activity's onClick
     * under R.id.ll_share.
     */
    private LinearLayout mCancleShare;

    /**
     * Disabled until a GetLocation response carries data. It is disabled again on device switch
     * and in cancelTrack.
     */
    @ViewInject(R.id.device_track_share_layout)
    private RelativeLayout mShare;	//分享布局
    //多设备操作的view
    @ViewInject(R.id.device_track_share_invisible)
    private LinearLayout mTitleView;

    /**
     * Last location stored by the getLastLocation response. getTracks proceeds only once its time
     * is non-null, and refreshView reads its accFlag instead of the flag of the location being
     * shown.
     */
    private DeviceLocation mDeviceDetail = new DeviceLocation();
    /**
     * Position of mImei in mAllDevices. GET_DEVICE_INDEX sets it and leaves it at 0 when nothing
     * matches; controlChangeButton uses it to hide the previous and next arrows.
     */
    private int mShowDevice = 0;//显示设备在列表中的下标

    /**
     * What-codes for mHandler; ADDRESS_NO_RESPOND swaps in the null-address text, and the rest
     * trigger lookups or requests.
     */
    private static final int ADDRESS_NO_RESPOND = 100;
    private static final double DISTANCE = 1e-05;
    private static final int GET_DEVICE_INDEX = 101;
    private static final int GET_DEVICE_TRACKS = 103;
    private static final int GET_DEVICE_LOCATION = 104;

    /**
     * Lifecycle flags that onPause, onResume, onCreate and onDestroy flip.
     */
    private boolean isPause = true;
    private boolean mIsFirstComming = true;//轨迹详情界面是否第一次进入
    private boolean isDestrpy = true;

    /**
     * When this equals getPackageName(), confirming a share sends a plain-text chooser whatever
     * the map type is.
     */
    private final String QQT_PACKAGENAME = "com.fennovel.tuqiang.qtt";

    /**
     * Set to the running activity in onCreate.
     */
    public static DeviceTrackWebActivity instance;

    public static final String TAG_EMPT = "EMPT";//空白的view标记值
    private View mEmptView;    //空白的view

    /**
     * Panorama callback codes posted to mPanoramaHandler; only PANORAMA_END is acted on.
     */
    private static final int PANORAMA_BEGIN = 10;// 开始打开全景图
    private static final int PANORAMA_END = 11;// 打开全景图结束
    private static final int PANORAMA_ERRO = 12;// 打开全景图失败
    /**
     * When true, cancelTrack forces the showpanorama preference on; PANORAMA_END clears it.
     */
    private boolean isErroPanoramaOpen = false;
    /**
     * Initial values come from intent extras. onActivityResult replaces the IMEI, name and both
     * flags when the user picks another device.
     */
    private String mImei = "";
    private String mDeviceName = "";
    private String mActivationFlag = "";
    private String mExpireFlag = "";
    /**
     * Every GetLocation request is skipped while this is null or empty.
     */
    private String mUserID = "";
    /**
     * Device list passed in under "arraylist". It is searched for the current IMEI to find the
     * index and, on a switch, to copy activation and expiry flags.
     */
    List<Device> mAllDevices = new ArrayList<Device>();
    private boolean mIsShowPanoramaing = false;//是否显示全景图的标志
    /**
     * Request window for track polling. initView sets mEndTime one year ahead, and getTracks moves
     * mStartTime forward as points arrive.
     */
    private String mStartTime = "";
    private String mEndTime = "";

    /**
     * Track points gathered so far. The gpsTime of the last one becomes the start of the next
     * request, and cancelTrack empties it.
     */
    List<Track> mTracks = new ArrayList<Track>();
    List<MyLatLng> mPoints = new ArrayList<MyLatLng>();
    List<MyLatLng> mTempPoints = new ArrayList<MyLatLng>();

    /**
     * Map drawing objects; cancelTrack drops the marker and polyline references when tracking
     * stops.
     */
    private MyBitmapDescriptor mStart;
    private MyBitmapDescriptor mCarDescriptor;
    private MyBitmapDescriptor mCarAngle;
    private MyMarker mMarkerStart;
    private MyMarker mMarkerEnd;
    private MyMarker mMarkerAngle;
    private MyPolyline mMyPolylineTrack;
    private MyPolyline mSegmentLineTrack;
    /**
     * Last location after gpsConversion, rebuilt on each getLastLocation response.
     */
    private MyLatLng mLocatLatlng;
    /**
     * cancelTrack removes its what-0 messages when it is non-null.
     */
    private Handler movecarHandler;
    private int mTrackColor;
    /**
     * Built from the last location and put in front of the first non-empty track batch, then
     * nulled so that happens once per location.
     */
    private Track mStartTrack;
    /**
     * Set when the user switches to another device in onActivityResult.
     */
    private boolean mIsChangeCar = false;//设备是否发生切换
    /**
     * Follows the panel's open state. refreshView asks for reverse geocoding only while this is
     * true.
     */
    private boolean mIsShowAddress = false;//设置是否显示地址
    private SharedPre mSharedPre;

    /**
     * Main-thread handler for lookups and polling. Each polling case first removes queued messages
     * of its own code, so a panel opening and a track response scheduling at about the same time
     * lead to one request, not two.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADDRESS_NO_RESPOND:
                    mAddr.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;
                case GET_DEVICE_INDEX:
                    // Keeps the first case-insensitive IMEI match. For example, a match at
                    // position 2 gives mShowDevice = 2; with no match the old index stays.
                    if (mImei == null) return;//判断是没有传递参数到此界面的获取imei
                    for (int i = 0; i < mAllDevices.size(); i++) {
                        if (mImei.equalsIgnoreCase(mAllDevices.get(i).imei)) {
                            mShowDevice = i;
                            break;
                        }
                    }

                    break;
                case GET_DEVICE_TRACKS:
                    removeMessages(GET_DEVICE_TRACKS);
                    getTracks();

                    break;
                case GET_DEVICE_LOCATION:
                    removeMessages(GET_DEVICE_LOCATION);
                    getLastLocation();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets up the WebView and loads the tracking page for the current user and IMEI. It is called
     * from onCreate and again after a device switch, so settings and clients are reapplied each
     * time.
     */
    private void initWebView() {
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//取消缓存
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true); //缓存DOM
        mWebView.getSettings().setDatabaseEnabled(true);   //WebView开启本地缓存
        // Page scripts reach this activity under the name JimiApp.
        mWebView.addJavascriptInterface(this, "JimiApp");//与js交互
        String userID = mSharedPre.getUserID();
        // Each query value passes through URLEncoder so characters such as & or = in an ID or
        // token do not split the query. userId comes from shared preferences, while subUserId and
        // token come from GlobalData's user.
        String url = Constant.API_HOST + "/api/tracking?ver=2&userId=" + URLEncoder.encode(userID) +
                "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id) + "&token=" +
                URLEncoder.encode(GlobalData.getUser().loginToken) + "&imei=" + URLEncoder.encode(mImei);
        mWebView.loadUrl(url);

        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        // Navigation on the API host stays inside the WebView. Any other URL goes to the system as
        // ACTION_VIEW, and returning true tells the WebView not to load it itself.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isApiHostUrl(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }

    /**
     * True only when the host matches case-insensitively, the scheme matches whenever the base has
     * one, and the ports are equal. Uri.getPort gives -1 when no port is written, so a base with
     * :443 does not match a link to the same host with no port (443 versus -1).
     */
    private boolean isApiHostUrl(String url) {
        if (url == null) return false;
        Uri base = Uri.parse(Constant.API_HOST);
        Uri target = Uri.parse(url);
        String host = base.getHost();
        // When the configured host has no host part, no URL counts as on the API host.
        if (host == null || !host.equalsIgnoreCase(target.getHost())) return false;
        String scheme = base.getScheme();
        if (scheme != null && !scheme.equalsIgnoreCase(target.getScheme())) return false;
        return base.getPort() == target.getPort();
    }

    /**
     * Order matters here. EventBus is registered before any request so no response is missed, and
     * mSharedPre must exist before initWebView reads the user ID. GET_DEVICE_INDEX is only queued,
     * so it runs after onCreate returns. The share and detail controls start disabled until a
     * location arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        isDestrpy = false;

        EventBus.getDefault().register(this);
        mSharedPre = SharedPre.getInstance(this);
        // The intent must carry extras; getExtras() returning null would throw here.
        mImei = getIntent().getExtras().getString("imei");//传递过来的imei
        mDeviceName = getIntent().getExtras().getString("devicename");
        mActivationFlag = getIntent().getExtras().getString("ActivationFlag");
        mExpireFlag = getIntent().getExtras().getString("ExpireFlag");
        mAllDevices = (List<Device>) getIntent().getSerializableExtra("arraylist");
        mUserID = getIntent().getStringExtra("userid");

        initNavigationBar();
        // Handled on the main looper after onCreate finishes, once mAllDevices is set.
        mHandler.sendEmptyMessage(GET_DEVICE_INDEX);

        initView(); //初始化views
        initWebView();

        getLastLocation();
        mShare.setEnabled(false);
        mTvDetail.setEnabled(false);
        // Disabled look: grey text and the pressed icon. setBounds is required because
        // setCompoundDrawables draws with the drawable's own bounds.
        mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
        Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_press);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvDetail.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Asks for the device's last location with empty time arguments. onEventMainThread treats
     * responses whose caller is DeviceTrackWebActivity.getLastLocation as the answer, and the
     * request is skipped without a user ID.
     */
    private void getLastLocation() {
        //需要进行userId为空的处理
        if (mUserID != null && !mUserID.isEmpty()) {
            mSProxy.Method("GetLocation", mUserID, mImei, "", "");//获取最后一次的位置
        }
    }

    /**
     * 获取轨迹详情页面的轨迹
     */
    private void getTracks() {
        // Works out the start of the next track request. It uses the gpsTime of the last stored
        // point, or the last location time plus one second when none is stored, so 12:00:00
        // becomes 12:00:01. Nothing is sent before a last location time exists, and that time caps
        // the window at mEndTime.
        if (mDeviceDetail != null && mDeviceDetail.time != null) {
            String starttime;
            if (mTracks.size() > 0) {
                starttime = mTracks.get(mTracks.size() - 1).gpsTime;
            } else {
                starttime = addSecTime(mDeviceDetail.time, 1);
            }
            mStartTime = starttime;
            LogUtil.e("lun", "========mStartTime========: " + mStartTime);
            if (mUserID != null && !mUserID.isEmpty()) {
                mSProxy.Method("GetLocation", mUserID, mImei, mStartTime, mEndTime);
            }

        }
    }

    /**
     * Parses the time to epoch milliseconds, adds sec × 1000 and formats it back as yyyy-MM-dd
     * HH:mm:ss.
     */
    private String addSecTime(String time, int sec) {
        long date = DateToStringUtils.dateStr2Long(time);
        date += sec * 1000;
        return DateToStringUtils.longToDateFormat(date, "yyyy-MM-dd HH:mm:ss");
    }


    /**
     * 初始化views
     */
    private void initView() {
        // Fills the localised labels, sets mEndTime to now plus one year as the open end of the
        // track window, and lets the detail label toggle the bottom panel.
        tvShare.setText(mLanguageUtil.getString("device_share_foot_text"));
        mTvDetail.setText(mLanguageUtil.getString("common_info"));
        tvLocationTime.setText(mLanguageUtil.getString("common_location_time_text"));
        tvShareCommunicate.setText(mLanguageUtil.getString("common_communicate_time_text"));
        tvShareAddress.setText(mLanguageUtil.getString("common_address_text"));
        mAddr.setText(mLanguageUtil.getString("main_device_addr_get_ing"));
        mAcc.setText(mLanguageUtil.getString("main_device_detail_acc"));
        tvSpeedDetail.setText(mLanguageUtil.getString("main_device_detail_speed"));
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.add(Calendar.YEAR, 1);
        // A year ahead keeps the end bound past any point the server can report during polling.
        mEndTime = Functions.longToDateFormat2(lastCalendar.getTimeInMillis());

        mTrackColor = getResources().getColor(R.color.common_mark_my_text);
        mBottomPanel.setOnSilideBottomPanelListener(this);
        mTvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
            }
        });
    }

    /**
     * 初始化标题，返回按钮
     */
    @Override
    public void initNavigationBar() {
        // The right title icon opens DeviceGroupingBomb under request code 1; onActivityResult
        // handles the chosen device.
        mNavigation.setNavTitle(mLanguageUtil.getString("main_list_track"));
        mNavigation.setShowBackButton(false);
        mNavigation.setShowRightImage(true);
        mNavigation.getRightIv().setBackgroundResource(R.drawable.trace_swich);///换一台设备
        mNavigation.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeviceTrackWebActivity.this, DeviceGroupingBomb.class);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * 获取设备的详细信息
     */
    public void getDeviceDetail() {
        // Used after a switch when the chosen IMEI is not in mAllDevices. Its GetCarDetail
        // response supplies the activation and expiry flags and then requests the last location.
        mSProxy.Method("GetCarDetail", mImei);

    }

    /**
     * Request 1 switches device; request 2 sets the share duration. The switch uses data without a
     * null check, so a RESULT_OK reply must carry an OrganizeDetail.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            OrganizeDetail data1 = (OrganizeDetail) data.getSerializableExtra("OrganizeDetail");
            mImei = data1.imei;
            mDeviceName = data1.deviceName;
            mIsChangeCar = true;
            boolean isTract = false;
            // The loop goes through the whole list, so when an IMEI appears twice the flags of the
            // last match win.
            for (Device deviceObj : mAllDevices) {

                if (deviceObj.imei.equals(mImei)) {
                    isTract = true;
                    mActivationFlag = deviceObj.activationFlag;
                    mExpireFlag = deviceObj.expireFlag;

                }
            }

            // Clearing points and pending polls first stops old-device data from mixing with
            // requests for the new one.
            cancelTrack();
            refreshPartOfBottom();

            mBottomPanel.hidePanel();
            mShare.setEnabled(false);
            mTvDetail.setEnabled(false);
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
            Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvDetail.setCompoundDrawables(drawable, null, null, null);
            // Devices outside the list need GetCarDetail first to learn their flags. Devices in
            // the list go straight to the location request.
            if (!isTract)
                getDeviceDetail();
            else
                getLastLocation();//获取最后的位置

            initWebView();
        }
        if (requestCode == 2) {
            if (data == null) {
                return;
            }
            try {
                // meunList comes from showShareWindow, which opens this chooser, so positions 0 to
                // 3 index its four labels.
                int dailogPosition = data.getIntExtra("dialogPosition", 0);
                mSpener.setText(meunList.get(dailogPosition));
                // Positions map to 1, 3, 6 and 12 hours; for example, position 2 gives
                // validhour=6. Any other position keeps the previous mValidhour.
                switch (dailogPosition) {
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
                    default:
                        break;

                }
                // Google builds use Constant.MEATHD_NAME as the share method, and Baidu builds use
                // the fixed trackDevice. Other map types leave shareUrl unchanged.
                if (Constant.MAP_TYPE.equalsIgnoreCase("google")) {
                    shareUrl = Constant.API_HOST + "/api/share?ver=2&method=" + Constant.MEATHD_NAME + "&deviceinfo=" + des + "&validhour=" + mValidhour;
                } else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                    shareUrl = Constant.API_HOST + "/api/share?ver=2&method=" + "trackDevice" + "&deviceinfo=" + des + "&validhour=" + mValidhour;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the device name, falling back to the IMEI when the name is null.
     */
    private void refreshPartOfBottom() {
        String deviceName = "";
        if (mDeviceName == null) {
            deviceName = mImei;
        } else {
            deviceName = mDeviceName;
        }
        mDeviceNameTV.setText(deviceName);//显示名字
    }

    /**
     * Codes "1", "2" and "3" show fixed labels. Code "0" shows the numeric speed with negatives
     * clamped, so -3.0 gives "0km/h" and 42.5 gives "42.5km/h". Any other code leaves the speed
     * text as it was, and the location time is always written.
     */
    private void toRefreshViewSpeedAndTime(String speedType, double speed, String lastTime) {
        Log.e("lun", "====== speedType =====: " + speedType);
        switch (speedType) {
            case "1":
                setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_normal"));
                break;
            case "2":
                setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_faster"));
                break;
            case "3":
                setTextOrEmpty(mSpeed, mLanguageUtil.getString("common_no"));
                break;
            case "0":
                if (speed < 0.0) {
                    setTextOrEmpty(mSpeed, "0km/h");
                } else {
                    setTextOrEmpty(mSpeed, speed + "km/h");
                }
                break;
        }
        setTextOrEmpty(mLocateTime, lastTime);
    }

    /**
     * 刷新view
     *
     * @param obj
     */
    private void refreshView(DeviceLocation obj) {
        // Fills the bottom panel from one location. Status takes the first that applies:
        // unactivated, expired, then the device status code, which becomes "online" when both
        // speedType and status are not "0". For example, status "1" with speedType "2" first sets
        // static and then online. Coordinates decide between an address lookup and the no-address
        // text.
        if (obj == null) {
            return;
        }
        if (obj != null) {
            // ACC row visibility follows the stored last location's accFlag: "1" hides it and "0"
            // shows it; any other value leaves it unchanged.
            if (mDeviceDetail.accFlag.equals("1")) {
                mAcc.setVisibility(View.GONE);
                mAccStatus.setVisibility(View.GONE);
            } else if (mDeviceDetail.accFlag.equals("0")) {
                mAcc.setVisibility(View.VISIBLE);
                mAccStatus.setVisibility(View.VISIBLE);
            }
        } else {
            mAcc.setVisibility(View.GONE);
            mAccStatus.setVisibility(View.GONE);
        }


        String status = "";
        if (mActivationFlag.equals("0")) {
            status = mLanguageUtil.getString("main_device_status_unactivated");//未激活
            mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
        } else {
            if (mExpireFlag.equals("0")) {
                status = mLanguageUtil.getString("device_expire");//已过期
                mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
            } else {
                switch (obj.status) {
                    case "0":
                        status = mLanguageUtil.getString("main_device_status_offline");//离线
                        mStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                        break;
                    case "1":
                        status = mLanguageUtil.getString("main_device_status_static");//静止
                        mStatus.setBackgroundResource(R.drawable.common_item_state_static_shape);
                        break;
                    case "2":
                        status = mLanguageUtil.getString("main_device_status_running");//运动中
                        mStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
                        break;
                }
                if (!obj.speedType.equalsIgnoreCase("0") && !obj.status.equalsIgnoreCase("0")) {
                    status = mLanguageUtil.getString("common_online");//在线
                    mStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);

                }
            }
        }
        setTextOrEmpty(mStatus, status);
        // The idle-time text is appended to whatever status label was set above.
        mStatus.setText(mStatus.getText() + obj.getIdelTiem());
        switch (obj.posType) {
            case "GPS":
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));//GPS定位
                mLocateNo.setVisibility(View.VISIBLE);
                // An empty satellite count shows as "0".
                setTextOrEmpty(mLocateNo, !obj.gpsNum.equals("") ? obj.gpsNum : "0");
                break;
            case "LBS":
                mLocateNo.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_lbs"));//LBS定位
                break;
            case "WIFI":
                mLocateNo.setVisibility(View.GONE);
                setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));//WIFI定位
                break;
            // An empty position type only hides the satellite count and leaves the type label as
            // it was.
            case "":
                mLocateNo.setVisibility(View.GONE);
                break;
        }
        String acc = "";
        if (obj.acc.equalsIgnoreCase("1")) {
            acc = mLanguageUtil.getString("main_device_detail_acc_on");

        } else {
            acc = mLanguageUtil.getString("main_device_detail_acc_off");
        }
        setTextOrEmpty(mAccStatus, acc);
        setTextOrEmpty(mSpeed, obj.getSpeed());
        setTextOrEmpty(mLocateTime, obj.time);
        setTextOrEmpty(mCommunicateTime, obj.lastTime);
        // Only lat is null-checked; lng is assumed non-null.
        if (obj.lat != null && !obj.lat.isEmpty() && !obj.lng.isEmpty()) {
            if (mIsShowAddress) {
                // The reverse geocoding result comes back through onGetAddress, and it is asked
                // for only while the panel is open.
                MapUtil.getAddress(this, Constant.API_HOST, SharedPre.getInstance(this).getMapoption(), obj.getMyLatLng().gpsConversion(obj.getMyLatLng()), new SPUtil(this).getString("FLAG", ""), SharedPre.getInstance(this).getParseaddressoption(), SharedPre.getInstance(this).getGoogleKey(), DeviceTrackWebActivity.this);
                mHandler.sendEmptyMessageDelayed(10000, 100);
            }

            // Runs on the first location, or whenever the panel title was hidden by an earlier
            // failure.
            if (mIsFirstComming || !mBottomPanel.isPanelTitleShowing()) {
                controlChangeButton();
                // post defers showing the title until the panel's queued view work has run.
                mBottomPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        mBottomPanel.showPanelTitle();
                        if (!mImei.isEmpty()) {
                            refreshPartOfBottom();
                        }
                        mShare.setEnabled(true);
                        mTvDetail.setEnabled(true);
                    }
                });
                mIsFirstComming = false;
            }
        } else {
            mAddr.setText(mLanguageUtil.getString("main_device_no_addr"));
            mAddr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 控制是否显示左右按钮
     */
    private void controlChangeButton() {
        // Index 0 hides the previous arrow and the last index hides the next arrow; a list of one
        // device hides both.
        if (mShowDevice == 0) {
            mBeforeDevice.setVisibility(View.INVISIBLE);
        } else {
            mBeforeDevice.setVisibility(View.VISIBLE);
        }
        if (mShowDevice == mAllDevices.size() - 1) {
            mNextDevice.setVisibility(View.INVISIBLE);
        } else {
            mNextDevice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null becomes an empty string so a missing field clears the view instead of leaving stale
     * text.
     */
    public void setTextOrEmpty(TextView t, String s) {
        t.setText(s == null ? "" : s);
    }

    /**
     * 处理请求返回的结果
     *
     * @param event
     */
    public void onEventMainThread(EventBusModel event) {
        // Handles responses on the main thread. GetLocation is split by success or failure, by
        // result code, by empty record and by caller. The IMEI check drops replies for a device
        // the user has already left. Track results append points and schedule the next poll ten
        // seconds later. An empty or failed last location disables the controls and clears
        // tracking. GetCarDetail supplies flags, and GetDeviceinfoDes supplies the share
        // descriptor.
        if (event.flag.equals(C.message.getSuccessFlag("GetLocation"))) {
            PackageModel packageModel = event.getData();
            if (event.getCode() == 0) {
                if (!packageModel.isNullRecord) {   //有数据返回
                    mBottomPanel.showPanelTitle();

                    if (!mImei.isEmpty()) {
                        refreshPartOfBottom();
                    }
                    mShare.setEnabled(true);
                    mTvDetail.setEnabled(true);

                    // A last-location reply replaces mDeviceDetail and turns it into mStartTrack
                    // so the first track batch starts at the current position.
                    if (event.caller.equals("DeviceTrackWebActivity.getLastLocation") && ((DeviceLocation) packageModel.getData()).imei.equals(mImei)) {
                        mDeviceDetail = (DeviceLocation) packageModel.getData();
                        MyLatLng devicePoint = CommUtil.getMapFactoryInstance().buildMyLatLng(mDeviceDetail.latitudeAsDouble(), mDeviceDetail.longitudeAsDouble());
                        mLocatLatlng = devicePoint.gpsConversion(devicePoint);

                        mStartTrack = new Track();
                        mStartTrack.lat = mDeviceDetail.latitudeAsDouble();
                        mStartTrack.lng = mDeviceDetail.longitudeAsDouble();

                        // An empty direction or speed becomes zero; any other non-numeric text
                        // would make the parse throw.
                        mStartTrack.direction = Integer.parseInt(mDeviceDetail.direction.equals("") ? "0" : mDeviceDetail.direction);
                        mStartTrack.gpsSpeed = Double.parseDouble(!mDeviceDetail.gpsSpeed.equals("") ? mDeviceDetail.gpsSpeed : "0");
                        mStartTrack.gpsTime = mDeviceDetail.time;
                        refreshView(((DeviceLocation) packageModel.getData()));

                    } else if (event.caller.equals("DeviceTrackWebActivity.getTracks") && ((DeviceLocation) packageModel.getData()).imei.equals(mImei)) {
                        refreshView(((DeviceLocation) packageModel.getData()));//设备数据正常
                        if (((DeviceLocation) packageModel.getData()).gpsPoint != null && ((DeviceLocation) packageModel.getData()).gpsPoint.size() > 0) {
                            List<Track> tracks = ((DeviceLocation) packageModel.getData()).gpsPoint;
                            if (tracks.size() > 0 && mStartTrack != null) {
                                // Put in front of the first non-empty batch only, then cleared so
                                // later batches do not repeat it.
                                tracks.add(0, mStartTrack);
                                mStartTrack = null;
                            }
                            mTracks.addAll(tracks);
                            // Polling goes on indefinitely, every ten seconds, until cancelTrack
                            // removes the pending message.
                            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);//继续获取轨迹数据

                        } else {//返回的轨迹数据为空

                            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);//继续获取轨迹数据
                        }
                    }
                } else {//返回的lastLocation为空

                    // An empty last location stops tracking and does not retry; an empty track
                    // reply just polls again.
                    if (event.caller.equals("DeviceTrackWebActivity.getLastLocation")) {
                        mShare.setEnabled(false);
                        mTvDetail.setEnabled(false);
                        mBottomPanel.hidePanelTitle();
                        mTvDetail.setEnabled(false);
                        mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                        Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_press);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvDetail.setCompoundDrawables(drawable, null, null, null);
                        cancelTrack();

                        showToast(mLanguageUtil.getString("common_not_result"));

                    } else {
                        sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);//继续获取轨迹数据
                    }
                }
            } else {//code!=0
                if (event.caller.equals("DeviceTrackWebActivity.getLastLocation")) {
                    mShare.setEnabled(false);
                    mTvDetail.setEnabled(false);
                    mBottomPanel.hidePanelTitle();
                    mTvDetail.setEnabled(false);
                    mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                    Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_press);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    mTvDetail.setCompoundDrawables(drawable, null, null, null);
                    cancelTrack();
                    showToast(mLanguageUtil.getString("common_not_result"));

                } else {
                    sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);//继续获取轨迹数据
                }
            }

        } else if (event.flag.equals(C.message.getFailureFlag("GetLocation"))) {
            handlerFailureFlag(event);
            if (event.caller.equals("DeviceTrackWebActivity.getLastLocation")) {
                mBottomPanel.hidePanelTitle();
                mTvDetail.setEnabled(false);
                mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
                Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_press);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvDetail.setCompoundDrawables(drawable, null, null, null);
                cancelTrack();
                // A failed last-location call retries itself in ten seconds through
                // GET_DEVICE_LOCATION. That message is separate from track polling, so cancelTrack
                // does not cancel it.
                sendMessageDelayed(mHandler, GET_DEVICE_LOCATION, 10000);//继续获取LastLocation


            } else {
                sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);//继续获取轨迹数据
            }
        }
        if (event.flag.equals(C.message.getSuccessFlag("GetCarDetail")) && event.caller.equals("DeviceTrackWebActivity.getDeviceDetail")) {
            PackageModel packageModel = event.getData();
            if (event.getCode() == 0) {
                if (!packageModel.isNullRecord) {//有数据返回

                    DeviceDetail data = (DeviceDetail) packageModel.getData();

                    mActivationFlag = data.activationFlag;
                    mExpireFlag = data.expireFlag;
                    // The flags are set before the location request so that refreshView reads the
                    // new device's values.
                    getLastLocation();//获取最后的位置

                }

            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetCarDetail")) && event.caller.equals("DeviceTrackWebActivity.getDeviceDetail")) {
            handlerFailureFlag(event);
            mBottomPanel.hidePanelTitle();
            mTvDetail.setEnabled(false);
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
            Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvDetail.setCompoundDrawables(drawable, null, null, null);

        }
        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceinfoDes"))) {
            PackageModel packageModel = event.getData();
            if (event.getCode() == 0) {
                des = (String) packageModel.getData();
                // Starts the share URL with the default one-hour validity; a later duration choice
                // rebuilds it with the same descriptor.
                shareUrl = Constant.API_HOST + "/api/share?ver=2&method=" + Constant.MEATHD_NAME + "&deviceinfo=" + des + "&validhour=" + mValidhour;
                LogUtil.e("lun", shareUrl);

            } else {  //错误提示
                showToast(RetCode.getCodeMsg(this, packageModel.code));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetDeviceinfoDes"))) {
            showToast(RetCode.getCodeMsg(this, event.getCode()));
        }
    }

    /**
     * 取消轨迹在地图上展示.
     */
    private void cancelTrack() {
        // Stops track polling and resets tracking state. With mStartTime and mTracks empty, the
        // next getTracks starts again from the last location time plus one second. It also writes
        // the panorama preference.
        mShare.setEnabled(false);
        mHandler.removeMessages(GET_DEVICE_TRACKS);
        if (movecarHandler != null) {
            movecarHandler.removeMessages(0);
        }

        mMarkerStart = null;
        mMarkerEnd = null;
        mMyPolylineTrack = null;
        mSegmentLineTrack = null;

        mPoints.clear();
        mTempPoints.clear();
        mTracks.clear();
        mStartTime = "";
        // A panorama that failed to open forces the preference on; otherwise the current showing
        // flag is stored.
        if (isErroPanoramaOpen) {
            SharedPre.mSharedPre.setShowpanorama(true);
        } else {
            SharedPre.mSharedPre.setShowpanorama(mIsShowPanoramaing);
        }
    }

    @Override
    public void onGetAddress(String addressStr) {
        String address;
        if (!addressStr.isEmpty()) {
            address = addressStr;
        } else {
            address = mLanguageUtil.getString("main_device_null_addr");
        }
        setTextOrEmpty(mAddr, address);
    }

    /**
     * The panorama callbacks only post their code to mPanoramaHandler, so the flag changes on the
     * main thread.
     */
    @Override
    public void onLoadPanoramaBegin() {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_BEGIN);
    }

    @Override
    public void onLoadPanoramaEnd(String arg0) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_END);
    }

    @Override
    public void onLoadPanoramaError(String arg0) {
        mPanoramaHandler.sendEmptyMessage(PANORAMA_ERRO);
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        isPause = false;
        super.onResume();
    }

    /**
     * cancelTrack removes pending track polls before EventBus is unregistered, so no further
     * responses reach the finished activity.
     */
    @Override
    public void onDestroy() {
        isDestrpy = true;
        cancelTrack();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 全景图打开结束时清除打开失败的标志
     */
    Handler mPanoramaHandler = new Handler() {
        // Only PANORAMA_END is acted on: it clears the open-failed flag; begin and error codes are
        // ignored.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PANORAMA_END:
                    isErroPanoramaOpen = false;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on every panel open or close. It records the open state for address lookups and always
     * hides the previous and next arrows and disables their frames. Opening removes the
     * placeholder view when present, schedules track polling in ten seconds and shows the detail
     * label as pressed. Closing restores the normal style and creates the placeholder once.
     */
    @Override
    public void onSilideBottomPanel(boolean isOPen) {
        mIsShowAddress = isOPen;
        // Assumes mTitleView has at least one child; the tag check finds whether that child is the
        // placeholder.
        Object tag = mTitleView.getChildAt(0).getTag();
        mBeforeDevice.setVisibility(View.GONE);
        mNextDevice.setVisibility(View.GONE);
        mBeforeFl.setEnabled(false);
        mNextFl.setEnabled(false);

        if (isOPen) {
            // equals is called on the tag so a null tag is skipped.
            if (tag != null && tag.equals(TAG_EMPT)) {
                mTitleView.removeView(mEmptView);
            }
            sendMessageDelayed(mHandler, GET_DEVICE_TRACKS, 10000);//继续获取轨迹数据
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_3));
            Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvDetail.setCompoundDrawables(drawable, null, null, null);

        } else {
            mTvDetail.setTextColor(getResources().getColor(R.color.common_text_1));
            Drawable drawable = getResources().getDrawable(R.drawable.trace_detail_nomal);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvDetail.setCompoundDrawables(drawable, null, null, null);

            if (mEmptView == null) {
                // Built lazily and tagged TAG_EMPT; it is not added to mTitleView here.
                mEmptView = new View(this);
                mEmptView.setTag(TAG_EMPT);
            }
        }
    }

    @Override
    public void onCustomMarkerClick(String mGoogleMarkerTitle) {

    }

    @Override
    public void onDescriptionLoadEnd(String description) {

    }

    @Override
    public void onMessage(String message, int code) {

    }

    @Override
    public void onMoveStart() {
    }

    @Override
    public void onMoveEnd() {
    }

    /**
     * Also receives clicks from the popup's cancel row and confirm button, because showShareWindow
     * sets this activity as their listener.
     */
    @Override
    @OnClick({R.id.device_track_share_foot_before_car,
            R.id.device_track_share_foot_before_next,
            R.id.device_track_share_foot_arrow_down,
            R.id.device_track_share_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_track_share_foot_arrow_down:
                if (mBottomPanel.isPanelShowing()) mBottomPanel.hidePanel();
                else mBottomPanel.displayPanel();
                break;
            case R.id.device_track_share_layout: //底部分享按钮
                // The descriptor request and the popup start together; shareUrl is filled in when
                // GetDeviceinfoDes answers.
                mSProxy.Method("GetDeviceinfoDes", mImei);
                showShareWindow();
                break;
            case R.id.ll_share:
                mPopupWindow.dismiss();
                break;
            case R.id.share_confirm:
                // Sharing goes ahead only after the agreement box is ticked; otherwise a toast
                // asks for consent.
                if (mCheckBox.isChecked()) {
                    mPopupWindow.dismiss();
                    // Google builds, or the package named in QQT_PACKAGENAME, share the plain text
                    // right away; Baidu builds go through openShareWindow.
                    if (Constant.MAP_TYPE.equalsIgnoreCase("google") || QQT_PACKAGENAME.equals(getPackageName())) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position"));
                        //分享内容
                        shareIntent.putExtra(Intent.EXTRA_TEXT, mLanguageUtil.getString("point_me_my_position") + shareUrl);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(shareIntent, mLanguageUtil.getString("my_share")));
                    } else if (Constant.MAP_TYPE.equalsIgnoreCase("baidu")) {
                        openShareWindow();
                    }
                } else {
                    showToast(mLanguageUtil.getString("agree_agreement"));//同意之后才能分享
                }
                break;
            default:
                break;
        }
    }

    /**
     * Duration labels in the same order as the position switch in onActivityResult.
     */
    private ArrayList<String> meunList;
    /**
     * Starts at 1, which matches the one_hour label the popup shows first.
     */
    private int mValidhour = 1;
    /**
     * Device descriptor from GetDeviceinfoDes, placed in the deviceinfo parameter of shareUrl.
     */
    private String des = "";

    /**
     * Builds and shows the share popup at the bottom, anchored to mShare. Both the duration text
     * and its spinner row open ActivityDialogInBottom under request code 2. The checkbox switches
     * the confirm button between its enabled and disabled styles, and the agreement text becomes a
     * coloured link. Any failure while building it is printed and no popup appears.
     */
    private void showShareWindow() {
        try {
            View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_confirm, null);
            initWidgets(view);//初始化控件
            mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
            mCheckBox.setText(mLanguageUtil.getString("device_share_protocol_text_left"));
            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TextView textView = (TextView) view.findViewById(R.id.id_xieyi);
            textView.setText(mLanguageUtil.getString("agreement_and_private_policy"));
            mShareConfirm = (TextView) view.findViewById(R.id.share_confirm);
            mShareConfirm.setText(mLanguageUtil.getString("comfirm_share"));
            mCancleShare = (LinearLayout) view.findViewById(R.id.ll_share);
            mSpener = (TextView) view.findViewById(R.id.sp_time);
            mSpener.setText(mLanguageUtil.getString("one_hour"));
            meunList = new ArrayList<String>();
            meunList.add(mLanguageUtil.getString("one_hour"));
            meunList.add(mLanguageUtil.getString("three_hour"));
            meunList.add(mLanguageUtil.getString("six_hour"));
            meunList.add(mLanguageUtil.getString("twelve_hour"));

            View spenerView = view.findViewById(R.id.spinner_right);
            spenerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeviceTrackWebActivity.this, ActivityDialogInBottom.class);
                    intent.putStringArrayListExtra("menulist", meunList);
                    startActivityForResult(intent, 2);
                }
            });
            mSpener.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(DeviceTrackWebActivity.this, ActivityDialogInBottom.class);
                        intent.putStringArrayListExtra("menulist", meunList);
                        startActivityForResult(intent, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Drawable btnDrawable;
                    if (isChecked) {
                        btnDrawable = getResources().getDrawable(R.drawable.device_share_agree_shape_clickble);
                        mShareConfirm.setTextColor(getResources().getColor(R.color.common_white));
                    } else {
                        btnDrawable = getResources().getDrawable(R.drawable.device_share_agree_shape_unclicke);
                        mShareConfirm.setTextColor(getResources().getColor(R.color.common_item_gray_text));
                    }
                    mShareConfirm.setBackground(btnDrawable);
                }
            });
            //隐私协议
            String mSpecifyText = mLanguageUtil.getString("agreement_and_private_policy");
            SpannableString specifyText = new SpannableString(mSpecifyText);
            URLSpanNoUnderline span = new URLSpanNoUnderline("http://share.tracking.example/api/share?ver=2&method=traceAgreement_abr");
            // The link and colour spans cover the whole agreement text, and LinkMovementMethod
            // makes the span react to taps.
            specifyText.setSpan(span, 0, mSpecifyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            specifyText.setSpan(new ForegroundColorSpan(0xff3e99ff), 0, mSpecifyText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(specifyText);
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            mCancleShare.setOnClickListener(this);
            mShareConfirm.setOnClickListener(this);
            mPopupWindow.setOutsideTouchable(true);
            // Outside-touch dismissal on older platform versions needs a background drawable, so
            // one is set here along with setOutsideTouchable.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x888888));
            mPopupWindow.showAtLocation(mShare, Gravity.BOTTOM, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the localised share-duration label in the inflated popup.
     */
    private void initWidgets(View view) {
        TextView tvShareTime = (TextView) view.findViewById(R.id.tv_share_time);//分享时长
        tvShareTime.setText(mLanguageUtil.getString("common_share_time_text"));

    }

    private ShareDialog shareDialog;
    /**
     * Built from the GetDeviceinfoDes response and rebuilt when a duration is chosen; the share
     * text appends it after the localised prefix.
     */
    private String shareUrl;


    /**
     * 分享窗口
     */
    private void openShareWindow() {
        // Creates a ShareDialog with the QR code hidden and wires its listeners. Cancel only
        // dismisses it.
        shareDialog = new ShareDialog(this);
        shareDialog.setQRcodeGone(true);
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Every item sends the same plain-text share through a chooser, whatever its
                // position, then closes the dialog.
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, mLanguageUtil.getString("my_position"));
                //分享内容
                shareIntent.putExtra(Intent.EXTRA_TEXT, mLanguageUtil.getString("point_me_my_position") + shareUrl);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, mLanguageUtil.getString("my_share")));
                shareDialog.dismiss();

            }
        });
    }

}
