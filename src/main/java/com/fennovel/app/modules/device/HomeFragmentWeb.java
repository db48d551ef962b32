/*
 * Shows the home screen as a web page loaded from the API host with the user id, sub-user id and
 * login token, and registers this fragment with the page's JavaScript under the name "JimiApp".
 * When the page calls clickDevice, a Device is built from its arguments and a handler message
 * moves to the main thread, where the bottom drawer title is filled and a GetCarDetail request
 * goes out through the service proxy. The reply comes back through EventBus to onEventMainThread,
 * which fills status, positioning, ACC, speed, battery and a function grid. Grid rows and drawer
 * buttons start detail activities with bundles built from mCurrentDevice and mDeviceDetail. An
 * address lookup reports back through onGetAddress, with a delayed handler message as the
 * fallback.
 */
package com.fennovel.app.modules.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.HomeGridAdapter;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.BatteryView;
import com.fennovel.app.views.LoadingView;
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

/**
 * 首页的标签
 */
public class HomeFragmentWeb extends BaseFragment implements AdapterView.OnItemClickListener,
        SlideBottomPanel.OnSilideBottomPanelListener, LoadingView.onNetworkRetryListener, View.OnClickListener,
        OnGetAddressCallback {

    /*界面控件*/
    /**
     * 底部抽屉
     */
    @ViewInject(R.id.main_home_slideView)
    SlideBottomPanel mBottomPanel;
    /**
     * 抽屉中的功能表
     */
    @ViewInject(R.id.main_home_foot_controller)
    GridView mFunctions;

    /**
     * 底部抽屉顶部的展开折叠按钮
     */
    @ViewInject(R.id.main_home_foot_arrow_down)
    CheckBox mFootArrowDownUp;

    /**
     * 车辆名称
     */
    @ViewInject(R.id.main_home_foot_title)
    TextView mDeviceName;

    /**
     * 停留时长
     */
    @ViewInject(R.id.main_home_foot_stitic_time)
    TextView mStaticTime;

    /**
     * 抽屉上一个车辆的切换按钮
     */
    @ViewInject(R.id.main_home_foot_before_car)
    FrameLayout mBeforeDevice;

    /**
     * 抽屉下一个车辆的切换按钮
     */
    @ViewInject(R.id.main_home_foot_before_next)
    FrameLayout mNextDevice;

    /**
     * 车辆状态
     */
    @ViewInject(R.id.main_home_foot_drive_status)
    TextView mDviceStatus;
    /**
     * ACC status label; it is shown only when the detail's accFlag is "0", and its text is then
     * chosen from acc "0" (off) or "1" (on) in setBottomText.
     */
    @ViewInject(R.id.main_home_foot_acc_status)
    TextView mAccstatus;
    /**
     * 车辆速度
     */
    @ViewInject(R.id.main_home_foot_device_speed)
    TextView mDeviceSpeed;

    /**
     * 地址
     */
    @ViewInject(R.id.main_home_foot_addr)
    TextView mAddress;
    /**
     * "See address" button; pressing it hides it and starts an address lookup for the current
     * device.
     */
    @ViewInject(R.id.main_home_foot_see_addr)
    TextView mSearchAddr;
    /**
     * Opens the tracking web page for the current device, passing the device list and user id.
     */
    @ViewInject(R.id.main_home_foot_track)
    TextView tvFootTrack;
    /**
     * 切换账号
     */
    @ViewInject(R.id.account_swich)
    private ImageButton mAccountSwich;

    /**
     * 查看轨迹
     */
    @ViewInject(R.id.main_home_foot_orbit)
    TextView tvTrace;

    /**
     * 卫星数量
     */
    @ViewInject(R.id.main_home_foot_locate_num)
    TextView mGPSNumber;

    /**定位类型*/
    @ViewInject(R.id.main_home_foot_locate_type)
    TextView mLocateType;

    /**
     * 上次定位时间
     */
    @ViewInject(R.id.main_home_foot_locate_time)
    TextView mLocateTime;

    /**
     * 上次通讯时间
     */
    @ViewInject(R.id.main_home_foot_communicate_time)
    TextView mCommunicateTime;

    /*数据*/
    /**
     * 所有的车
     */
    private List<Device> mAllDevices = new ArrayList<Device>();
    /**
     * 当前车辆信息
     */
    private Device mCurrentDevice;
    /**
     * 车辆详细信息
     */
    private DeviceDetail mDeviceDetail = new DeviceDetail();

    /**
     * Set to false by the drawer close button and by an "isAlpha" event.
     */
    private boolean isAlpha = false;
    /**
     * Mirrors the hidden flag last passed to onHiddenChanged; starts as true.
     */
    private boolean isHidden = true;
    /**
     * True from onPause until onResume, and again from onDestroy; while it is true,
     * onEventMainThread drops detail replies.
     */
    private boolean isPause = false;

    /**
     * 抽屉是否显示过
     */
    private boolean isFirst = true;
    /**
     * Index into mAllDevices used by the previous and next buttons; handler message 1 resets it to
     * 0, and the next button keeps it below the list size.
     */
    private int mShowDevice = 0;
    /**
     * 用户是否可以切换账号
     */
    public static final String USER_CAN_CHANGE_ACCOUNT = "1";
    /**
     * 用户是否可以添加车辆
     */
    public static final String USER_CAN_ADD_DEVICE = "3";

    /**
     * 测试账号
     */

    private final String EXPERIENCEACCOUNT = "12";

    /**
     * When set, this overlay is removed each time a new detail reply is shown.
     */
    private MyCircleOverlay mCircleOverlay;
    MainActivity mMainActivity;
    /**
     * 存储的数据
     */
    private SharedPre mSharedPre;
    public View mMapView;
    /**
     * 控制_map_view下的空视图显示的View
     */
    private View mEmptView;
    public static final String TAG_EMPT = "EMPT";


    /**
     * Rows of the function grid, rebuilt by initDatas on every detail reply; onItemClick reads the
     * "text" value at the clicked position, so it has to be the same list the current adapter was
     * given.
     */
    private List<HashMap<String, Object>> mDatas;

    /**
     * 车辆界面的加载更新时错误界面
     */
    @ViewInject(R.id.device_home_foot_loadingview)
    LoadingView mLoadingView;
    /**
     * Battery gauge; it gets electQuantity divided by 100, so "75" becomes 0.75.
     */
    @ViewInject(R.id.device_detail_batteryView)
    BatteryView mBatteryView;
    @ViewInject(R.id.device_detail_batteryView_tv)
    TextView mBatteryText;
    /** 电池电量 */
    @ViewInject(R.id.device_detail_battery_layout)
    LinearLayout mBatteryLayout;

    /**
     * Found in onViewCreated; initWebView configures and loads it, so that lookup has to happen
     * before onActivityCreated runs.
     */
    private WebView mWebView;

    /*常量*/
    /**
     * 设备详情界面返回码
     */
    public static final int RESULTCODE = 55;
    /**
     * 标签所请求的请求码
     */
    public static final int REQUESTCODE = 66;

    public HomeFragmentWeb() {
    }

    /**
     * Handles the return from SwitchUserActivity, which is started with REQUESTCODE. Only
     * RESULTCODE is acted on: the selected device is cleared, isFirst is reset, the title becomes
     * the "nickname" extra when present, the drawer title is hidden, and the page is reloaded with
     * the stored user id and token.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent it) {
        super.onActivityResult(requestCode, resultCode, it);
        if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
            isFirst = true;
            mCurrentDevice = null;
            String str = it.getStringExtra("nickname");
            if (str != null) {
                getNavigation().setNavTitle(str);
            }
            mBottomPanel.hidePanelTitle();

            // 重新加载webview
            initWebView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout parameters are not applied
        // against a container.
        return inflater.inflate(R.layout.homefragment_web_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned by hand here; initWebView, called from onActivityCreated and onActivityResult,
        // relies on this field being set.
        mWebView = (WebView) view.findViewById(R.id.homefragment_webview);

        // Labels come from mLanguageUtil string keys rather than from Android string resources.
        tvTrace.setText(mLanguageUtil.getString("main_list_trace"));
        mSearchAddr.setText(mLanguageUtil.getString("main_device_detail_search_addr"));
        tvFootTrack.setText(mLanguageUtil.getString("main_list_track"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registers with EventBus so GetCarDetail replies reach onEventMainThread; onDestroy
        // unregisters.
        super.onActivityCreated(savedInstanceState);
        // 注册EventBus
        EventBus.getDefault().register(this);
        // 设置网络错误的刷新事件
        mLoadingView.setNetworkRetryListener(this);
        mLoadingView.getChildAt(0).setBackgroundResource(R.color.common_white);
        mSharedPre = SharedPre.getInstance(getActivity());

        // The account button has three forms: add device for user type "3", account switch for
        // parent flag "1", and invisible otherwise. User type is checked first, so a type "3" user
        // gets add device whatever the parent flag is; the click listener below repeats the same
        // order.
        if (SharedPre.getInstance(getMainActivity()).getUserType().equalsIgnoreCase(USER_CAN_ADD_DEVICE)) {
            mAccountSwich.setBackgroundResource(R.drawable.main_adddevice);
        } else if (SharedPre.getInstance(getMainActivity()).getUserParentFlag().equalsIgnoreCase(USER_CAN_CHANGE_ACCOUNT)) {
            mAccountSwich.setBackgroundResource(R.drawable.account_swich);
        } else {
            // INVISIBLE rather than GONE, so the button keeps its place in the layout.
            mAccountSwich.setVisibility(View.INVISIBLE);
        }


        mAccountSwich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPre.getInstance(getMainActivity()).getUserType().equalsIgnoreCase(USER_CAN_ADD_DEVICE)) {// 添加设备
                    // Test accounts get a toast instead of the add-device screen; the
                    // switch-account branch below does the same.
                    if (Functions.isTasteAccount(getActivity())) {
                        showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    } else {
                        startActivity(DeviceAddActivity.class);
                    }
                } else if (SharedPre.getInstance(getMainActivity()).getUserParentFlag().equalsIgnoreCase
                        (USER_CAN_CHANGE_ACCOUNT)) {
                    if (Functions.isTasteAccount(getActivity())) {
                        showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
                    } else {
                        // Started with REQUESTCODE so that onActivityResult can reload the page
                        // after a switch.
                        startActivity(SwitchUserActivity.class, REQUESTCODE);

                    }
                }
            }
        });

        // 加载webview
        initWebView();
    }

    private void initWebView() {
        // Enables JavaScript, file access, DOM and database storage, and turns off the cache, so
        // each load goes to the network. onActivityResult calls this again on the same view, so
        // the interface registration and both clients are set again on every reload.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.getSettings().setAllowFileAccess(true);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        // 通过addJavascriptInterface()将Java对象映射到JS对象
        //参数1：JavaScript名
        //参数2：映射对象
        mWebView.addJavascriptInterface(this,"JimiApp");

        // The query carries the stored user id, the global user's id as subUserId, and its login
        // token, each form-encoded by URLEncoder, so a space in a value becomes "+".
        String userId = mSharedPre.getUserID();
        String url = Constant.API_HOST + "/api/index?ver=2&userId=" + URLEncoder.encode(userId)
                + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id) + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken);
        mWebView.loadUrl(url);
        // 不输出带登录令牌的完整地址
        Log.e("yzy","url====: "+Constant.API_HOST + "/api/index");

        mWebView.setWebChromeClient(new WebChromeClient() {
            }
        );

        mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Links on the API host's scheme, host and port load inside the web view; any
                    // other link goes to the system as ACTION_VIEW. Returning true in both cases
                    // means the web view never follows the link on its own.
                    if (isApiHostUrl(url)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            // When no app can handle the link, the exception is only logged and
                            // the tap has no visible effect.
                            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Log.e("yzy", "no activity for url");
                        }
                    }
                    return true;
                }
            }
        );
    }

    private static boolean isApiHostUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri origin = Uri.parse(Constant.API_HOST);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(origin.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(origin.getHost())
                && target.getPort() == origin.getPort();
    }

    /**
     * js点击设备后传递参数，显示设备详细信息
     */
    @JavascriptInterface
    public void clickDevice(final String imei, final String deviceName, final String icon, final String lat, final String lng)
    {
        // Called from page JavaScript on a WebView background thread, so this only records the
        // device and posts message 0; mHandler, created with the fragment on the main thread, then
        // runs showDeviceInfo there. Each call replaces mCurrentDevice with a new object, so a
        // previously built latLng is dropped.
        mCurrentDevice = new Device();
        mCurrentDevice.imei = imei;
        mCurrentDevice.deviceName = deviceName;
        mCurrentDevice.icon = icon;
        mCurrentDevice.lat = lat;
        mCurrentDevice.lng = lng;


        // Message 0 leads to showDeviceInfo.
        mHandler.sendEmptyMessage(0);
    }

    /**
     * 显示抽屉内容 要分情况显示
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 shows the clicked device. Message 1 resets mShowDevice to 0 only when
            // exactly one device is known, it has a non-empty latitude, and isFirst is set.
            // Message 2 is the ten-second fallback from the see-address button; onGetAddress
            // removes it when an address arrives first.
            switch (msg.what) {
                case 0:
                    showDeviceInfo();
                    break;
                case 1:
                    if (mAllDevices == null || mAllDevices.size() != 1 || !isFirst) {
                        break;
                    }
                    if (mAllDevices.get(0) == null || mAllDevices.get(0).lat == null || mAllDevices.get(0).lat.isEmpty()) {
                        break;
                    }
                    mShowDevice = 0;
                    break;
                case 2:
                    mAddress.setText(mLanguageUtil.getString("main_device_null_addr"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示和隐藏时候的调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored for the fragment's own use; onEventMainThread checks the framework's isHidden()
        // instead.
        isHidden = hidden;
        if (!hidden) {
            // The navigation bar is set up again each time the fragment becomes visible.
            initNavigationBar();

        }
    }

    @Override
    public void onResume() {
        isPause = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        isPause = true;
        super.onPause();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setHiddenSysLeftButton();
    }

    /**
     * Hides both the previous and the next button, whatever mShowDevice is.
     */
    private void controlChangeButton() {
        mBeforeDevice.setVisibility(View.GONE);
        mNextDevice.setVisibility(View.GONE);
    }

    /**
     * 点击标记后显示车辆信息
     */
    private void showDeviceInfo() {
        // Shows the loading view over the drawer and disables the grid until setBottomText turns
        // it back on; an open panel is collapsed so only its title shows.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mFunctions.setEnabled(false);
        if (mBottomPanel.isPanelShowing()) {
            mBottomPanel.hidePanel();
        }
        // The clicked device goes to GlobalData before any detail arrives.
        GlobalData.setDevice(mCurrentDevice);
        String name = mCurrentDevice.deviceName;
        // Falls back to the IMEI when the name is null or empty.
        if (name == null || name.isEmpty()) {
            name = mCurrentDevice.imei;
        }
        controlChangeButton();
        mDeviceName.setText(name);
        // Status, idle time and address stay hidden until the reply; the see-address button is
        // shown again for the new device.
        mDviceStatus.setVisibility(View.GONE);
        mStaticTime.setVisibility(View.GONE);
        mSearchAddr.setVisibility(View.VISIBLE);
        mAddress.setVisibility(View.GONE);
        mBottomPanel.showPanelTitle();

        mStaticTime.setText("");
        mAccstatus.setText("");
        mDeviceSpeed.setText("");
        mStaticTime.setText("");
        mGPSNumber.setText("");
        mLocateTime.setText("");
        mCommunicateTime.setText("");
        // A network state of 0 is treated as offline: the error view is shown instead of a
        // request, and its retry listener re-sends through onNetworkRetryEvent.
        if (Functions.getNetworkState(getMainActivity()) == 0)
            mLoadingView.showNetworkError();//在没有网时强行点击显示出网络错误的界面
        else
            mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
    }

    /**
     * @param mEventModel:车辆的操作，如标记和切换车辆
     */
    public void onEventMainThread(EventBusModel mEventModel) {
        // This check comes before the hidden and paused return, so an "isAlpha" event resets the
        // drawer even while the fragment is hidden or paused.
        if (mEventModel.flag.equalsIgnoreCase("isAlpha")) {
            isAlpha = false;
            isFirst = true;
            mBottomPanel.hidePanelTitle();// 隐藏抽屉
        }

        // Replies that arrive while the fragment is hidden or paused are ignored.
        if (isHidden() || isPause) {
            return;
        }
        // Success and failure flags for the request both come from C.message with the name
        // "GetCarDetail".
        if (mEventModel.flag.equals(C.message.getSuccessFlag("GetCarDetail"))) {
            PackageModel<DeviceDetail> mPackageModel = mEventModel.getData();
            // 返回成功
            if (mEventModel.getCode() == 0) {
                // Code 0 with an empty record and any non-zero code both end in the same no-result
                // text.
                if (mPackageModel.isNullRecord) {
                    mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));

                } else {
                    // This local hides the field; setBottomText copies it into the field.
                    DeviceDetail mDeviceDetail = mPackageModel.getData();

                    // The status is copied onto the current device, and the controller bundle
                    // later sends it as "Status".
                    mCurrentDevice.status = mDeviceDetail.status;
                    setBottomText(mDeviceDetail);// 底部抽屉内容
                }
            } else {
                mLoadingView.showNoResultData(mLanguageUtil.getString("common_not_result"));
            }

        } else if (mEventModel.flag.equals(C.message.getFailureFlag("GetCarDetail"))) {
            handlerFailureFlag(mEventModel);
            mLoadingView.showNetworkError(mLanguageUtil.getString("protocol_data_load_fail"));

        }
    }

    // 给底部填充数据
    private void setBottomText(DeviceDetail mDeviceDetail) {
        this.mDeviceDetail = mDeviceDetail;//获取车的详情

        // 做功能控制
        int index1 = -1, index2 = -1;
        // When consoleFlag is "0", menu entry 10 is passed to initDatas as an entry to skip;
        // otherwise -1 is passed, which matches no entry because entries are used as array
        // indexes.
        if (mDeviceDetail.consoleFlag.equalsIgnoreCase("0")) {// 可以显示电控油
            index1 = 10;// 电控油
        }
        // Entry 11 is skipped unless GlobalData.isNormalUser is true.
        if (!GlobalData.isNormalUser) {// 不屏蔽设备分享
            index2 = 11;// 设备分享
        }

        initDatas(index1, index2);// 数据
        // A new adapter is made for each reply, built on the freshly made mDatas list.
        HomeGridAdapter mGridAdapter = new HomeGridAdapter(mDatas, getMainActivity(), mFunctions);

        mFunctions.setAdapter(mGridAdapter);
        mFunctions.setOnItemClickListener(this);

        if (mCircleOverlay != null) {
            mCircleOverlay.remove();
        }
        String name = mDeviceDetail.deviceName;

        // Only null falls back to the IMEI here; an empty name stays empty, unlike in
        // showDeviceInfo.
        if (name == null)
            name = mDeviceDetail.imei;

        mDeviceName.setText(name);

        refreshDeviceStatus(mDeviceDetail.activationFlag, mDeviceDetail.expireFlag, mDeviceDetail.status,
                mDeviceDetail.speedType);

        mLocateType.setVisibility(View.VISIBLE);
        mGPSNumber.setVisibility(View.VISIBLE);

        // posType picks the location-type label, ignoring case; any other type hides both the type
        // and the satellite count.
        if (mDeviceDetail.posType.equalsIgnoreCase("GPS")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_gps"));
        } else if (mDeviceDetail.posType.equalsIgnoreCase("WIFI")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_wifi"));
        } else if (mDeviceDetail.posType.equalsIgnoreCase("LBS")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_lbs"));
        } else if (mDeviceDetail.posType.equalsIgnoreCase("BEACON")) {
            setTextOrEmpty(mLocateType, mLanguageUtil.getString("main_device_list_locate_bluetooth"));
        } else {
            mLocateType.setVisibility(View.GONE);
            mGPSNumber.setVisibility(View.GONE);

        }
        // ACC text is shown only when accFlag is "0"; an acc value other than "0" or "1" leaves
        // the text that showDeviceInfo cleared.
        if (mDeviceDetail.accFlag != null && mDeviceDetail.accFlag.equalsIgnoreCase("0")) {
            mAccstatus.setVisibility(View.VISIBLE);
            if (mDeviceDetail.acc.equalsIgnoreCase("0")) {
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_off"));
            } else if (mDeviceDetail.acc.equalsIgnoreCase("1")) {
                setTextOrEmpty(mAccstatus, mLanguageUtil.getString("main_device_detail_acc_on"));
            }
        } else {
            mAccstatus.setVisibility(View.GONE);
        }
        setTextOrEmpty(mDeviceSpeed, mDeviceDetail.getSpeed());
        // A non-empty idle time is formatted by Functions.getIdelTiem before display.
        if (mDeviceDetail.idelTiem.isEmpty()) {
            setTextOrEmpty(mStaticTime, "");
        } else {
            setTextOrEmpty(mStaticTime, Functions.getIdelTiem(mDeviceDetail.idelTiem));
        }
        setTextOrEmpty(mGPSNumber, mDeviceDetail.gpsNum);
        setTextOrEmpty(mLocateTime, mDeviceDetail.gpsTime);
        setTextOrEmpty(mCommunicateTime, mDeviceDetail.hbTime);

        Log.e("yzy1", "homefragment: "+mDeviceDetail.electQuantity);
        // electQuantity is a percentage string. For example, "45" sets the gauge to 0.45 and the
        // label to "45%", while null or empty hides the whole battery row.
        if (mDeviceDetail.electQuantity==null || "".equals(mDeviceDetail.electQuantity)){
            mBatteryLayout.setVisibility(View.GONE);
        }else {
            mBatteryLayout.setVisibility(View.VISIBLE);
            int temp = Integer.parseInt(mDeviceDetail.electQuantity);
            mBatteryView.setPower(temp / 100.0f);
            mBatteryText.setText(temp + "%");

        }

        // Only this success path hides the loading view and turns the grid back on; failure and
        // no-result replies leave their message in the loading view.
        mLoadingView.setVisibility(View.GONE);
        mFunctions.setEnabled(true);
    }

    /**
     * 功能表的数据：C.WebMenu的菜单项，跳过下标为ele_index和share_index的菜单项
     *
     * @return List<HashMap < String, Object>>
     */
    private List<HashMap<String, Object>> initDatas(int ele_index, int share_index) {
        // Adds one row for each C.WebMenu entry, with "icon" and "text" taken from C.MenuIcon and
        // C.MenuName at that entry. For example, WebMenu {9, 10, 11} with ele_index 10 and
        // share_index -1 gives rows for 9 and 11.
        mDatas = new ArrayList<HashMap<String, Object>>();
        for (int i : C.WebMenu) {

            // 跳过电控油和设备分享
            if (i == ele_index || i == share_index) {
                continue;
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("icon", C.MenuIcon[i]);
            map.put("text", C.MenuName[i]);
            mDatas.add(map);
        }
        return mDatas;
    }

    /**
     * 刷新车辆状态
     *
     * @param activationFlag 车辆激活状态
     * @param expireFlag     车辆使用状态
     * @param status         车辆在线状态
     */
    private void refreshDeviceStatus(String activationFlag, String expireFlag, String status, String speedType) {
        // Order of precedence: activationFlag "0" shows unactivated; otherwise expireFlag "0"
        // shows an empty status and hides the drawer title; otherwise status "0", "1" or "2" picks
        // offline, static or running with its own background and idle-time colour. Any other
        // status keeps the last background and empty text.
        String content = "";
        if (activationFlag.equals("0")) {
            mDviceStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
            content = mLanguageUtil.getString("main_device_status_unactivated");
            mStaticTime.setVisibility(View.GONE);
        } else if (expireFlag.equals("0")) {
            content = "";
            mBottomPanel.hidePanelTitle();
        } else {
            mStaticTime.setVisibility(View.VISIBLE);
            switch (status) {
                case "0":
                    mDviceStatus.setBackgroundResource(R.drawable.common_item_state_offline_shape);
                    mStaticTime.setVisibility(View.VISIBLE);
                    mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_919191));
                    content = mLanguageUtil.getString("main_device_status_offline");
                    break;
                case "1":
                    mDviceStatus.setBackgroundResource(R.drawable.common_item_state_static_shape);
                    mStaticTime.setVisibility(View.VISIBLE);
                    mStaticTime.setTextColor(getResources().getColorStateList(R.color.common_color_ff4151));
                    content = mLanguageUtil.getString("main_device_status_static");
                    break;
                case "2":
                    mDviceStatus.setBackgroundResource(R.drawable.common_item_state_running_shape);
                    mStaticTime.setVisibility(View.GONE);
                    content = mLanguageUtil.getString("main_device_status_running");
                    break;
                default:
                    break;
            }
            // An active device whose speedType is not "0" and whose status is not offline shows
            // "online" instead; for example, status "2" with speedType "1" shows "online", not
            // "running".
            if (!(speedType.equalsIgnoreCase("0")) && !(status.equalsIgnoreCase("0"))) {
                content = mLanguageUtil.getString("common_online");
                mStaticTime.setVisibility(View.GONE);
            }
        }
        // The label is made visible even when the content is empty.
        setTextOrEmpty(mDviceStatus, content);
        mDviceStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Turns null into an empty string before setText, so a missing field clears the label.
     */
    public void setTextOrEmpty(TextView tv, String content) {
        if (content == null) {
            content = "";
        }
        tv.setText(content);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The clicked row's "text" is compared with localized strings from mLanguageUtil, so
        // C.MenuName has to hold exactly those strings; a row that matches none of them does
        // nothing.
        Bundle bundle = new Bundle();
        String tag = (String) mDatas.get(index).get("text");
        // 跳转到对应的activity
        if (tag.equals(mLanguageUtil.getString("main_list_commond"))) {// 指令
            if (Functions.isTasteAccount(getActivity())) {
                // 测试账号
                showToast(mLanguageUtil.getString("protocol_test_account_no_right"));
            } else {

                // The check used here is activationFlag "0", and it shows the "device_expired"
                // toast.
                if (mDeviceDetail.activationFlag.equalsIgnoreCase("0")) {
                    // 车辆使用过期
                    showToast(mLanguageUtil.getString("device_expired"));
                } else {
                    bundle.putString("imei", mCurrentDevice.imei);
                    bundle.putString("icon", mCurrentDevice.icon);
                    startActivity(CommandActivity.class, bundle);
                }
            }

        } else if (tag.equals(mLanguageUtil.getString("main_alarm"))) {// 报警
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(AlarmActivity.class, bundle);

        } else if (tag.equals(mLanguageUtil.getString("common_fence"))) {// 围栏

            bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
            bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
            bundle.putString("imei", mCurrentDevice.imei);
            // mCurrentDevice.latLng is only set after "see address" is tapped, so here it can
            // still be null.
            if (mCurrentDevice.latLng != null) {
                bundle.putParcelable("latlng", mCurrentDevice.latLng.mLatLng);
            }
            startActivity(FenceApplyActivity.class, bundle);

        } else if (tag.equals(mLanguageUtil.getString("common_navagation"))) {// 导航

            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(NavigationActivity.class, bundle);

        } else if (tag.equals(mLanguageUtil.getString("common_info"))) {// 信息
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceDetailActivity.class, bundle);

        } else if (tag.equals(mLanguageUtil.getString("common_redio"))) {// 视频

            bundle.putString("mctype", mDeviceDetail.mcType);
            bundle.putString("imei", mCurrentDevice.imei);
            startActivity(DeviceRecordActivity.class, bundle);

        } else if (tag.equals(mLanguageUtil.getString("common_controller"))) {// 断电断油
            // The controller screen receives detail flags, the current device, its latLng when one
            // has been built, the user id, and the list from getDeviceList.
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
            bundle.putBoolean("isTrackPoint", mDeviceDetail.isTrackPoint());
            bundle.putBoolean("isHasTag", mDeviceDetail.isHasTag());
            bundle.putString("device_time", mDeviceDetail.idelTiem);
            bundle.putString("gpsSpeedTransferOfUnit", mDeviceDetail.gpsSpeedTransferOfUnit);
            bundle.putString("speedType", mDeviceDetail.speedType);
            startActivity(DeviceControlActivity.class, bundle);
        }
    }

    /**
     * 获取相关属性为空的device列表
     */
    private Serializable getDeviceList() {
        // The list holds the same Device objects as mAllDevices, and latLng and marker are set to
        // null on those objects themselves before they go into the bundle. An empty mAllDevices
        // gives an empty list.
        List<Device> devices = new ArrayList<Device>();
        Device mDevice;
        if (mAllDevices.size() > 0) {
            for (Device mDevice2 : mAllDevices) {
                mDevice = mDevice2;
                mDevice.latLng = null;
                mDevice.marker = null;
                devices.add(mDevice);
            }
        }
        // The cast succeeds because the list is an ArrayList, which implements Serializable.
        return (Serializable) devices;
    }

    @Override
    public void onSilideBottomPanel(boolean isShowing) {
    }

    @Override
    public void onNetworkRetryEvent() {
        // Sends the detail request again for mCurrentDevice, so it needs a device from an earlier
        // clickDevice.
        mSProxy.Method("GetCarDetail", mCurrentDevice.imei);
        mLoadingView.showLoadingView();
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 抽屉上面的轨迹、查看地址，以及跟踪，上一个下一个和展开按钮
     */
    @Override
    @OnClick({R.id.main_home_foot_see_addr, R.id.main_home_foot_orbit, R.id.main_home_foot_track,
            R.id.main_home_foot_before_car, R.id.main_home_foot_before_next, R.id.main_home_foot_close, R.id.main_home_foot_arrow_down})
    public void onClick(View v) {
        switch (v.getId()) {
            // The arrow toggles the panel between expanded and collapsed.
            case R.id.main_home_foot_arrow_down:// 展开
                if (mBottomPanel.isPanelShowing()) {
                    mBottomPanel.hidePanel();
                } else {
                    mBottomPanel.displayPanel();
                }
                break;
            case R.id.main_home_foot_close:// 关闭
                // Close hides the whole drawer title, not just the expanded panel.
                mBottomPanel.hidePanelTitle();
                isAlpha = false;
                break;
            case R.id.main_home_foot_before_car:// 上一个
                // The battery row is made INVISIBLE when switching, so it keeps its space until
                // the next detail reply.
                if (mBatteryLayout.getVisibility() == View.VISIBLE)
                    mBatteryLayout.setVisibility(View.INVISIBLE);

                // Steps back only when the index is above 0; for example, 2 becomes 1, while 0
                // stays 0.
                if (mShowDevice - 1 >= 0) {
                    mShowDevice--;
                    if (mShowDevice >= mAllDevices.size())
                        mShowDevice++;
                }
                controlChangeButton();
                break;

            case R.id.main_home_foot_before_next:// 下一个
                if (mBatteryLayout.getVisibility() == View.VISIBLE)
                    mBatteryLayout.setVisibility(View.INVISIBLE);

                // Steps forward, then steps back if that reaches the list size. With three
                // devices, index 2 goes to 3 and back to 2; with an empty list, 0 goes to 1 and
                // back to 0.
                if (mShowDevice + 1 >= 0) {
                    mShowDevice++;
                    if (mShowDevice >= mAllDevices.size())
                        mShowDevice--;
                }
                controlChangeButton();
                break;
            case R.id.main_home_foot_track: {// 跟踪
                Bundle bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.deviceName);
                bundle.putString("speedType", mCurrentDevice.speedType);
                bundle.putString("ActivationFlag", mDeviceDetail.activationFlag);
                bundle.putString("ExpireFlag", mDeviceDetail.expireFlag);
                bundle.putSerializable("arraylist", getDeviceList());
                if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
                    bundle.putSerializable("userid", GlobalData.getUser().id);
                }
                startActivity(DeviceTrackWebActivity.class, bundle);
                break;
            }
            case R.id.main_home_foot_orbit: {// 查看轨迹
                Bundle bundle = new Bundle();
                bundle.putString("imei", mCurrentDevice.imei);
                bundle.putString("devicename", mCurrentDevice.deviceName);
                bundle.putString("icon", mCurrentDevice.icon);
                bundle.putString("tripflag", mCurrentDevice.tripFlag);
                startActivity(DevicePointWebActivity.class, bundle);
                break;
            }
            case R.id.main_home_foot_see_addr:
                // The button hides itself; when latitude or longitude is missing, a no-address
                // text is shown and no lookup runs.
                mSearchAddr.setVisibility(View.INVISIBLE);
                // 避免经纬度为空
                if (mCurrentDevice.lat == null || mCurrentDevice.lat.isEmpty() || mCurrentDevice.lng.isEmpty()) {
                    mAddress.setVisibility(View.VISIBLE);
                    mAddress.setText(mLanguageUtil.getString("main_device_no_addr"));
                    return;
                }

                // latLng is built once per Device from the parsed coordinates and passed through
                // gpsConversion; the fence and controller bundles reuse it later.
                if (mCurrentDevice.latLng == null) {
                    mCurrentDevice.latLng = CommUtil.getMapFactoryInstance().buildMyLatLng(
                            mCurrentDevice.latitudeAsDouble(), mCurrentDevice.longitudeAsDouble());
                    mCurrentDevice.latLng.gpsConversion(mCurrentDevice.latLng);
                }

                mAddress.setVisibility(View.VISIBLE);
                mAddress.setText((mLanguageUtil.getString("main_device_addr_get_ing")));
                // Message 2 replaces the "getting address" text with a no-address text after ten
                // seconds unless onGetAddress removes it first.
                mHandler.sendEmptyMessageDelayed(2, 10000);

                // The lookup gets the API host, the stored map and address-parsing options, the
                // "FLAG" preference and a map key, and reports back to this fragment through
                // onGetAddress.
                MapUtil.getAddress(getActivity(), Constant.API_HOST, SharedPre.getInstance(getActivity()).getMapoption()
                        , mCurrentDevice.latLng, new SPUtil(getActivity()).getString("FLAG", ""),
                        SharedPre.getInstance(getActivity()).getParseaddressoption(),
                        SharedPre.getInstance(getActivity()).getGoogleKey(), this);
                break;
            default:

                break;
        }
    }

    @Override
    public void onDestroy() {
        // isPause is set first so that any event delivered during teardown is dropped; the
        // unregister pairs with the register in onActivityCreated.
        isPause = true;
        // 解绑
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onGetAddress(String address) {
        // An empty address is ignored, which leaves the ten-second fallback to replace the waiting
        // text.
        if (!address.isEmpty()) {
            mHandler.removeMessages(2);
            mSearchAddr.setVisibility(View.INVISIBLE);
            mAddress.setText(address);
        }
    }
}
