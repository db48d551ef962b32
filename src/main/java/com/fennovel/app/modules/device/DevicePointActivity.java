/*
 * Runs a device's track playback screen. It reads the device and the mode from the launching
 * intent, swaps a line-trace fragment and a points fragment in one container, and shows a bottom
 * popup for picking a time range. Track lists, menu lists and the device fields are static so
 * other classes can read them. setDatas splits one result list into per-type lists. Queries go out
 * through the service proxy by method name, and their results come back as EventBus events to
 * onEventMainThread, which closes the progress dialog, feeds the alarm grid and updates the day
 * limit. The confirm, cancel, grade and device-result paths call the static callbacks without a
 * null check, so both must be registered before those paths run.
 */
package com.fennovel.app.modules.device;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CalendarHelper;
import com.fennovel.app.common.DataString;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.TraceAlarmBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.TraceAlarmAdapter;
import com.fennovel.app.modules.device.listener.ChangeDeviceCallBack;
import com.fennovel.app.modules.device.listener.ChangeTimeCallBack;
import com.fennovel.app.modules.misc.ui.DeviceGroupingBomb;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.DateSelectDialog;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.dialog.TagGradeDialog;
import com.fennovel.app.views.swipbacklayout.SwipeBackLayout;
import com.fennovel.jimivideoplayer.log.JMLogUtil;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyMarker;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.device_point_activity)
public class DevicePointActivity extends BaseActivity implements SwipeBackLayout.SwipeListener,
        TagGradeDialog.OnTagGradeListener {

    private SwipeBackLayout swipeBackLayout;
    /**
     * Request code for the device picker opened from the popup; onActivityResult acts only on
     * results that carry this code.
     */
    public final static int REQUESTCODE = 66;
    public final static int RESULTCODE = 65;
    /**
     * Device identity shared through static fields, set from the intent in initDatas and replaced
     * in onActivityResult when another device is picked.
     */
    public static String mIcon = "";
    public static String mImei = "";
    public static String mDeviceName = "";
    /**
     * Pending range in "yyyy-MM-dd HH:mm" form, changed by the presets and date dialogs but not
     * yet queried.
     */
    public static String mStartTime = "";
    public static String mEndTime = "";
    /**
     * Confirmed range used by every query; it is only set when the popup's confirm button is
     * pressed. While empty, getTrackByTime and getStopPosition return without sending anything.
     */
    public static String mRealStartTime = "";
    public static String mRealEndTime = "";
    /**
     * Content view of the time-range popup; the buttons and text views in it are looked up from
     * here.
     */
    public View mView;
    /**
     * Preset buttons in the popup; the checked one is drawn at 16sp and the others at 14sp.
     */
    RadioButton last_week, this_week, today, yesterday;
    private PopupWindow mPopupWindow;
    private TextView mDeviceTV;
    private DataString mDataString;
    public static ImageHelper mImageHelper;
    private WaitProgressDialog mProgressDialog;
    private String mSelectDate;
    private String mSelectTime;
    private static ServiceProcessProxy mSProxy;
    private boolean isPuse = false;// 标记activity是否暂停
    /**
     * Makes the popup open on its own only on the first window focus change.
     */
    private boolean isFirst = true;
    /**
     * Read from the intent; when true, the accuracy button is shown and "beacon" becomes the
     * default query type.
     */
    public static Boolean isHasTag = false;
    /**
     * True while the line trace is showing, so the next tap of the type button pushes the points
     * fragment.
     */
    private boolean isPoints = false;
    private boolean mIsComfrim = false;
    /**
     * Replaced by the day count in a successful QueryLocusQueryRange reply, as long as that reply
     * is not an empty string.
     */
    private int mdays = 7; //完整轨迹查询最大天数
    /**
     * All points of the last result; the lists below hold subsets of it and are filled by
     * setDatas.
     */
    public static List<Track> mTracks = null;
    public static List<Track> mGpsTracks = null;
    public static List<Track> mWifiTracks = null;
    public static List<Track> mLbsTracks = null;
    public static List<Track> mIPTTracks = null;
    public static List<Track> mBeaconTracks = null;
    /**
     * Parallel lists: entry i of meunList is the shown label and entry i of reqMeunList is the
     * request type, with "" paired with "all".
     */
    public static ArrayList<String> meunList = null;
    public static ArrayList<String> reqMeunList = null;
    /**
     * Accuracy level sent with TrackByTime; onTagGrade sets it from the dialog as "1", "2" or
     * another value.
     */
    private String confidenceLevel = "1";
    /**
     * From the intent; the route button stays visible only when this is "0".
     */
    private String mTripFlag = "";
    /**
     * From the intent; when true, the screen starts on the points fragment instead of the line
     * trace.
     */
    private Boolean isTrackPoint = false;
    private TagGradeDialog tagGradeDialog;
    private ImageButton imgAccuracy;

    /**
     * Grid of alarm entries that slides in from the top when the map reports a trace click.
     */
    @ViewInject(R.id.alarm_gridView)
    private GridView alarmGridView;
    @ViewInject(R.id.gridView_layout)
    LinearLayout mGridViewLayout;
    @ViewInject(R.id.gridView_topView)
    View topViewGridView;
    @ViewInject(R.id.alarm_close)
    ImageView mAlarmClose;

    private TraceAlarmAdapter traceAlarmAdapter;


    private Animation animation;
    private ImageView imageView;// 动画图片
    /**
     * Width of one preset slot. Multiplied by a slot index, it gives the cursor's x offset.
     */
    private int one;// 单个水平动画位移
    private int offset = 0;// 动画图片偏移量
    private int bmpW;// 动画图片宽度
    private final int pageCount = 4;// 每屏显示的条目数量
    /**
     * Slot index where the cursor last stopped; the next animation starts here and moves to
     * position.
     */
    private float currIndex = 0; // 动画当前位置
    /**
     * Target slot set by the preset listener: 0 today, 1 yesterday, 2 this week, 3 last week.
     */
    private int position;

    /**
     * Type string passed to TrackByTime. It starts as "gps", becomes "beacon" when a tag is
     * present, and each getTrackByTime call overwrites it.
     */
    private String selectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = this.getSwipeBackLayout();
        // Registers for the events handled in onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);
        MainApplication.getInstance().addActivity(this);
        mImageHelper = new ImageHelper(this);
        tagGradeDialog = new TagGradeDialog(this);
        tagGradeDialog.setOnTagGradeListener(this);
        selectType = "gps";
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Swiping back is off, but the listener added in initView still dismisses the popup on
        // scroll past the threshold.
        this.setSwipeBackEnable(false);
        // initDatas must come first: it reads the intent, creates the lists and the alarm manager,
        // and builds the navigation bar, all of which initView and the fragments rely on.
        initDatas();
        initView();
        // Checked after initDatas because isHasTag is read from the intent there; this overrides
        // the "gps" default set above.
        if (isHasTag) {
            selectType = "beacon";
        }
        // Only on a fresh start; after recreation the fragment manager restores the fragment that
        // was showing, and pushing a new one would replace it.
        if (savedInstanceState == null) {
            if (!isTrackPoint) {
                pushRootFragment(new DeviceTraceFragment());
            } else {
                pushRootFragment(new DevicePointsFragment());
            }
        }
        setStatusBarView(getNavigation().getmStatusBar());
        // Sizes the spacer above the alarm grid to the status bar height so the grid starts below
        // it on this full-screen layout.
        topViewGridView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ImmersionBar.getStatusBarHeight(this)));
    }

    @Override
    protected StatusBarMode showBarStatus() {
        return StatusBarMode.Screen;
    }

    private void initView() {
        swipeBackLayout.addSwipeListener(this);
        initDataWindow();
    }

    @Override
    public void initNavigationBar() {
        // Builds the three right-side buttons (accuracy, route, point type) and places them in the
        // navigation bar. It is called from initDatas after traceAlarmManage exists.
        LinearLayout rightBar = (LinearLayout) getLayout(R.layout.device_point_right_btn);
        imgAccuracy = rightBar.findViewById(R.id.imgAccuracy);
        setOnClick(imgAccuracy, v -> {
            // Preselects the current level so the dialog opens on what the last query used.
            tagGradeDialog.setConfidenceLevel(confidenceLevel);
            tagGradeDialog.show();
        });
        if (isHasTag) {
            imgAccuracy.setVisibility(View.VISIBLE);
        } else {
            imgAccuracy.setVisibility(View.GONE);
        }
        ImageButton imgRoute = rightBar.findViewById(R.id.imgRoute);
        imgRoute.setOnClickListener(view -> {
            // Ignores taps that come too quickly after the last one, so repeated taps do not start
            // the route screen twice.
            if (Functions.isFastClick()) {
                return;
            }
            Intent intent = new Intent(DevicePointActivity.this, DeviceRouteActivity.class);
            intent.putExtra("icon", mIcon);
            intent.putExtra("imei", mImei);
            intent.putExtra("devicename", mDeviceName);
            startActivity(intent);
        });

        // The route button needs trip data, so it is hidden unless the trip flag is "0".
        if (!isTrueTripFlag()) {
            imgRoute.setVisibility(View.GONE);
        }

        ImageButton imgPointType = rightBar.findViewById(R.id.imgPointType);
        // The icon shows the mode the next tap switches to: points mode shows the line icon, and
        // trace mode shows the points icon.
        if (isTrackPoint) {
            isPoints = false;
            imgPointType.setImageResource(R.drawable.device_change_line);
        } else {
            isPoints = true;
            imgPointType.setImageResource(R.drawable.device_change_points);
        }
        imgPointType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Functions.isFastClick()) {
                    return;
                }
                // The alarm manager is told about the switch before the fragment is replaced, so
                // it does not act on the map being torn down.
                if (traceAlarmManage != null) {
                    traceAlarmManage.switchType();
                }
                if (isPoints) {
                    // The current map view is hidden through the callback before the replacement
                    // fragment is committed.
                    hideMapView();
                    isPoints = false;
                    pushRootFragment(new DevicePointsFragment());
                    imgPointType.setImageResource(R.drawable.device_change_line);
                } else {
                    hideMapView();
                    isPoints = true;
                    pushRootFragment(new DeviceTraceFragment());
                    imgPointType.setImageResource(R.drawable.device_change_points);
                }
            }
        });
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(
                mLanguageUtil.getString("main_list_trace"));
        getNavigation().setShowRightImage(false);
        getNavigation().clearRightBar();
        getNavigation().addRightBar(rightBar);
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private boolean isTrueTripFlag() {
        // Returns true only for "0", in any case.
        if (mTripFlag.equalsIgnoreCase("0")) {
            return true;
        }
        return false;
    }

    private void hideMapView() {
        // The callback is optional; with none registered, the fragment swap goes on without hiding
        // the map.
        if (null != mapViewControlCallBack) {
            mapViewControlCallBack.hideMapView();
        }
    }

    private void initRadioButton() {
        // Buttons map to ids as: radi1 last week, radi2 this week, radi5 today, radi4 yesterday.
        last_week = ((RadioButton) mView.findViewById(R.id.common_layout_radi1));
        this_week = ((RadioButton) mView.findViewById(R.id.common_layout_radi2));
        today = ((RadioButton) mView.findViewById(R.id.common_layout_radi5));
        yesterday = ((RadioButton) mView.findViewById(R.id.common_layout_radi4));
        this_week.setText(mLanguageUtil.getString("common_thisweek"));
        yesterday.setText(mLanguageUtil.getString("common_yesterday"));
        today.setText(mLanguageUtil.getString("common_today"));
        last_week.setText(mLanguageUtil.getString("common_lastweek"));
        // Today starts enlarged to match radio_group.check on radi5 in initDataWindow.
        today.setTextSize(16f);
        yesterday.setTextSize(14f);
        this_week.setTextSize(14f);
        last_week.setTextSize(14f);
    }

    public static void setDatas(List<Track> locations) {
        // Clears every list first, so each call replaces the earlier result rather than adding to
        // it. The add calls below need initDatas to have created the lists.
        clearAllDatas();
        mTracks.addAll(locations);

        // Sorts each point by posType: "1" GPS, "2" LBS, "3" WiFi, "5" beacon. Type "4" goes into
        // both the GPS and IPT lists, so with two "1" points and one "4" point, mGpsTracks holds
        // three. Any other value stays only in mTracks.
        for (Track loca : locations) {
            String type = loca.posType.toUpperCase();
            switch (type) {
                case "1":
                    mGpsTracks.add(loca);
                    break;
                case "2":
                    mLbsTracks.add(loca);
                    break;
                case "3":
                    mWifiTracks.add(loca);
                    break;
                case "4":
                    Log.d("jimilog", "jimilog DevicePointActivity ipttracks");
                    mGpsTracks.add(loca);
                    mIPTTracks.add(loca);
                    break;
                case "5":
                    mBeaconTracks.add(loca);
                    break;
            }
        }
    }

    private static void clearAllDatas() {
        // Each list is null-checked so this can run before initDatas has created them.
        if (mTracks != null) {
            mTracks.clear();
        }
        if (mGpsTracks != null) {
            mGpsTracks.clear();
        }
        if (mWifiTracks != null) {
            mWifiTracks.clear();
        }
        if (mLbsTracks != null) {
            mLbsTracks.clear();
        }
        if (mIPTTracks != null) {
            mIPTTracks.clear();
        }
        if (mBeaconTracks != null) {
            mBeaconTracks.clear();
        }
    }

    private void initDatas() {
        // Fresh lists on every create replace any left over in the static fields from an earlier
        // instance.
        mTracks = new ArrayList<>();
        mGpsTracks = new ArrayList<>();
        mWifiTracks = new ArrayList<>();
        mLbsTracks = new ArrayList<>();
        mIPTTracks = new ArrayList<>();
        mBeaconTracks = new ArrayList<>();
        mDataString = new DataString(this);
        // The default range uses the same expressions as the today preset, which matches the
        // initially checked button.
        mStartTime = mDataString.getYesDate(0) + " " + "00:00";
        mEndTime = mDataString.getTodayData();

        meunList = new ArrayList<>();
        meunList.add(mLanguageUtil.getString("all"));
        meunList.add(mLanguageUtil.getString("main_device_locate_gps"));
        meunList.add(mLanguageUtil.getString("main_device_locate_lbs"));
        meunList.add(mLanguageUtil.getString("main_device_locate_wifi"));
        meunList.add(mLanguageUtil.getString("main_device_locate_beacon"));

        reqMeunList = new ArrayList<>();
        // An empty type paired with "all", so that entry sends no type.
        reqMeunList.add("");
        reqMeunList.add("gps");
        reqMeunList.add("lbs");
        reqMeunList.add("wifi");
        reqMeunList.add("beacon");

        mIcon = this.getIntent().getStringExtra("icon");
        // Bundle.getBoolean below returns false for a missing key, so both modes default to off.
        mImei = this.getIntent().getExtras().getString("imei");
        mDeviceName = this.getIntent().getExtras().getString("devicename");
        mTripFlag = this.getIntent().getExtras().getString("tripflag");
        isTrackPoint = this.getIntent().getExtras().getBoolean("isTrackPoint");
        isHasTag = this.getIntent().getExtras().getBoolean("isHasTag");
        JMLogUtil.e("isTrackPoint " + ": " + isTrackPoint);
        traceAlarmManage = new TraceAlarmManage(this)
                .setDevName(mDeviceName)
                .setImei(mImei);
        traceAlarmAdapter = new TraceAlarmAdapter(getApplicationContext());
        alarmGridView.setAdapter(traceAlarmAdapter);
        // Tapping an alarm cell adds that alarm's markers to the map; the cell index is passed as
        // well.
        alarmGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TraceAlarmBean traceAlarmBean = (TraceAlarmBean) traceAlarmAdapter.getTraceAlarmBeans().get(position);
                traceAlarmManage.addMarker(traceAlarmBean.alarmInfoList, position);
            }
        });

        // The reply is handled in onEventMainThread and sets mdays.
        mSProxy.Method("QueryLocusQueryRange", mImei);
        // Built here, after traceAlarmManage and the intent flags are set, because the button
        // handlers and visibility depend on them.
        initNavigationBar();
    }

    public void getTrackByTime(String type) {
        // The type is stored before the guards, so a call rejected for network or range still sets
        // the type the next query will use.
        selectType = type;
        if (Functions.getNetworkState(this) == 0) {
            showToast(mLanguageUtil.getString("network_error_hint_phone"));
            return;
        }
        // Before the first confirm the real range is empty, so nothing is sent and no dialog is
        // shown.
        if (mImei.isEmpty() || mRealStartTime.isEmpty() || mRealEndTime.isEmpty()) {
            return;
        }

        // Widens the minute-precision range to whole seconds: "08:30" becomes "08:30:00" and
        // "18:45" becomes "18:45:59", so the last minute is included.
        String mRealStartTime1 = mRealStartTime + ":00";
        String mRealEndTime1 = mRealEndTime + ":59";

        mSProxy.Method("TrackByTime", mImei, mRealStartTime1, mRealEndTime1, type, confidenceLevel);
        // The driving-behaviour query needs a logged-in user id, so it is skipped without one, and
        // the alarm grid then keeps its old data.
        if (GlobalData.getUser() != null) {
            mSProxy.Method("queryDrivignBehavior", mImei, mRealStartTime1, mRealEndTime1, GlobalData.getUser().id);
        }
        // Closed by a TrackByTime failure event or by "CloseTrackByTime" in onEventMainThread.
        showProgressDialog(mLanguageUtil.getString("common_loading"));
    }

    private boolean checkTime(String startTime, String endTime) {
        // Accepts only a positive gap of at most 604800000 ms, which is 7 × 24 × 3600 × 1000, or
        // seven days. Equal times give 0 and fail.
        long start = DateToStringUtils.dateStr2Long(startTime);
        long end = DateToStringUtils.dateStr2Long(endTime);
        long chaNum = end - start;
        if (chaNum > 0 && chaNum <= 604800000) {
            return true;
        }
        return false;
    }

    public static void getStopPosition() {
        // Uses the same guards and second padding as getTrackByTime, but is static and shows no
        // dialog.
        if (mImei.isEmpty() || mRealStartTime.isEmpty() || mRealEndTime.isEmpty()) {
            return;
        }

        String mRealStartTime1 = mRealStartTime + ":00";
        String mRealEndTime1 = mRealEndTime + ":59";
        // Picks the map name by comparing the map-type constant with "google"; any other value
        // sends "baiduMap".
        String map = Constant.MAP_TYPE.equals("google") ? "googleMap" : "baiduMap";
        mSProxy.Method("GetStopFlag", mImei, mRealStartTime1, mRealEndTime1, map);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup is shown at the first focus change rather than in onCreate, when the
        // navigation view it is anchored to is attached to a window.
        if (isFirst) {
            isFirst = false;
            showDataCheck();
        }
    }

    public void showDataCheck() {
        // Dims the screen while the popup is open; confirm, cancel and onTagGrade restore it to 1.
        backgroundAlpha(this, 0.5f);
        // For the ar, fa and iw language flags, the cursor moves in negative x because the popup
        // is laid out right to left.
        if (new SPUtil(this).getString("FLAG", "").equals("ar")
                || new SPUtil(this).getString("FLAG", "").equals("fa")
                || new SPUtil(this).getString("FLAG", "").equals("iw")) {
            animation = new TranslateAnimation(-one * currIndex, -one * position, 0, 0);
        } else {
            animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
        }
        // Stored so the next move starts from where this one ends; setFillAfter keeps the cursor
        // there.
        currIndex = position;
        animation.setFillAfter(true);
        animation.setDuration(300);
        imageView.startAnimation(animation);
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int heightDiff = getWindow().getDecorView().getHeight();
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The y offset lifts the popup above the area cut off from the visible frame. With a decor
        // height of 2400 and a visible bottom of 2280, it sits 120 px above the bottom.
        mPopupWindow.showAtLocation(getNavigation(), Gravity.BOTTOM, 0, heightDiff - outRect.bottom);

    }

    /**
     * 初始化动画图片的位置
     */
    private void InitImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // pageCount is 4, so bmpW equals screenW / pageCount and offset works out to 0. On a 1080
        // px screen, bmpW is 270, and initDataWindow then sets one to 270.
        int screenW = dm.widthPixels;// 获取分辨率宽度
        bmpW = screenW / 4;
        offset = (screenW / pageCount - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
        ViewGroup.LayoutParams para;
        para = imageView.getLayoutParams();

        para.width = bmpW;
        imageView.setLayoutParams(para);
    }

    public void backgroundAlpha(Activity activity, float bgAlpha) {
        // Changes the alpha of the whole activity window, not of the popup.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    public void initDataWindow() {

        mView = LayoutInflater.from(this).inflate(R.layout.device_trace_foot_layout, null);
        // initWidget and initRadioButton need mView and must run before the listeners below use
        // those views.
        initWidget();
        initRadioButton();
        mPopupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mDeviceTV = (TextView) mView.findViewById(R.id.device_trace_choose_text);
        final TextView mStartTimeTV = (TextView) mView.findViewById(R.id.device_search_text);
        final TextView mEndTimeTV = (TextView) mView.findViewById(R.id.device_trace_end_text);
        RelativeLayout mStartTimeRL = (RelativeLayout) mView.findViewById(R.id.start_time_selected);
        RelativeLayout mEndTimeRL = (RelativeLayout) mView.findViewById(R.id.end_time_selected);
        RelativeLayout mDeviceRL = (RelativeLayout) mView.findViewById(R.id.device_selected);

        TextView leftButton = (TextView) mView.findViewById(R.id.device_trace_button_tv_left);
        TextView rightButton = (TextView) mView.findViewById(R.id.device_trace_button_tv_right);
        RadioGroup radio_group = (RadioGroup) mView.findViewById(R.id.common_layout_group);
        TextView start_time_tv = (TextView) mView.findViewById(R.id.start_time_tv);
        TextView end_time_tv = (TextView) mView.findViewById(R.id.end_time_tv);
        TextView device_tv = (TextView) mView.findViewById(R.id.device_tv);
        ImageView arrow1 = (ImageView) mView.findViewById(R.id.arrow1);
        ImageView arrow2 = (ImageView) mView.findViewById(R.id.arrow2);
        ImageView device_trace_choose_icon = (ImageView) mView.findViewById(R.id.device_trace_choose_icon);

        imageView = (ImageView) mView.findViewById(R.id.cursor);
        // Must run before one is computed, because it sets offset and bmpW.
        InitImageView();
        // Slot width including padding on both sides, so slot n sits at n × one; with one at 270,
        // last week (3) is at 810 px.
        one = offset * 2 + bmpW;
        start_time_tv.setText(mLanguageUtil.getString("message_center_start_time"));
        end_time_tv.setText(mLanguageUtil.getString("message_center_end_time"));
        device_tv.setText(mLanguageUtil.getString("common_choose_time_text"));
        // Right-to-left flags mirror the layout, rotate the arrows and move the icons to the right
        // side.
        if (new SPUtil(this).getString("FLAG", "").equals("ar")
                || new SPUtil(this).getString("FLAG", "").equals("fa")
                || new SPUtil(this).getString("FLAG", "").equals("iw")) {
            mView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            arrow1.setRotation(180);
            arrow2.setRotation(180);
            device_trace_choose_icon.setRotation(180);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_features_time);
            // setCompoundDrawables draws with the drawable's own bounds, so each icon is sized to
            // 20dp first.
            drawable.setBounds(0, 0, Functions.dip2px(this, 20), Functions.dip2px(this, 20));
            start_time_tv.setCompoundDrawables(null, null, drawable, null);
            end_time_tv.setCompoundDrawables(null, null, drawable, null);
            Drawable drawable2 = getResources().getDrawable(R.drawable.icon_22_deviceadd);
            drawable2.setBounds(0, 0, Functions.dip2px(this, 20), Functions.dip2px(this, 20));
            device_tv.setCompoundDrawables(null, null, drawable2, null);
        } else {
            mView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_features_time);
            drawable.setBounds(0, 0, Functions.dip2px(this, 20), Functions.dip2px(this, 20));
            start_time_tv.setCompoundDrawables(drawable, null, null, null);
            end_time_tv.setCompoundDrawables(drawable, null, null, null);
            Drawable drawable2 = getResources().getDrawable(R.drawable.icon_22_deviceadd);
            drawable2.setBounds(0, 0, Functions.dip2px(this, 20), Functions.dip2px(this, 20));
            device_tv.setCompoundDrawables(drawable2, null, null, null);
        }
        mStartTimeTV.setText(mStartTime);
        mEndTimeTV.setText(mEndTime);
        // Checked before the change listener is attached below, so this does not fire it and
        // position stays 0.
        radio_group.check(R.id.common_layout_radi5);
        // Falls back to the IMEI when the intent had no device name.
        mDeviceTV.setText(mDeviceName == null ? mImei : mDeviceName);

        mSelectTime = String.format(mLanguageUtil.getString("check_fence_playback_hint"), mStartTime, mEndTime);

        // Picking a start time only updates the pending value and label; nothing is queried until
        // confirm.
        mStartTimeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateSelectDialog vDateSelectDialog = new DateSelectDialog(
                        DevicePointActivity.this);
                vDateSelectDialog
                        .setBirthdayListener(new DateSelectDialog.OnBirthListener() {
                            @Override
                            public void onClick(String year, String month,
                                                String day, String hour, String minute) {
                                vDateSelectDialog.dismiss();
                                // addZero pads each part, so month "3" and minute "5" give "03"
                                // and "05", matching the "yyyy-MM-dd HH:mm" form the parsers read.
                                mSelectDate = String.format("%s-%s-%s %s:%s", year,
                                        addZero(month), addZero(day), addZero(hour), addZero(minute));
                                mStartTime = mSelectDate;
                                mStartTimeTV.setText(mStartTime);
                            }
                        });
                vDateSelectDialog.show();
            }
        });
        mEndTimeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end dialog is seeded with the current pending start time.
                final DateSelectDialog vDateSelectDialog = new DateSelectDialog(
                        DevicePointActivity.this, mStartTime);
                vDateSelectDialog
                        .setBirthdayListener(new DateSelectDialog.OnBirthListener() {
                            @Override
                            public void onClick(String year, String month,
                                                String day, String hour, String minute) {
                                mSelectDate = String.format("%s-%s-%s %s:%s", year,
                                        addZero(month), addZero(day), addZero(hour), addZero(minute));
                                mEndTime = mSelectDate;

                                long startTime = DateToStringUtils
                                        .dateStr2LongNos(mStartTime);
                                long endTime = DateToStringUtils.dateStr2LongNos(mEndTime);

                                mEndTimeTV.setText(mEndTime);
                                vDateSelectDialog.dismiss();
                            }
                        });
                vDateSelectDialog.show();
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the range from the labels, which hold the last preset or dialog choice.
                mStartTime = mStartTimeTV.getText().toString();
                mEndTime = mEndTimeTV.getText().toString();
                long start = DateToStringUtils.dateStr2LongNos(mStartTime);
                long end = DateToStringUtils.dateStr2LongNos(mEndTime);
                // Whole days by integer division, so a gap of 7 days 23 hours 59 minutes gives 7
                // and passes the 7-day check.
                long chaDay = (end - start) / (1000 * 60 * 60 * 24);
                // Order matters: a reversed range is rejected first, then the fixed 7-day cap,
                // then the device's own limit. When mdays is above 7, the fixed cap decides.
                if (start > end) {
                    showToast(LanguageUtil.getInstance().getString("date_start_cant_after_end"));
                } else if (chaDay > 7) {
                    //超出轨迹回放功能限制的7天
                    showToast(String.format(LanguageUtil.getInstance().getString("date_days_too_much"), 7));
                } else if (chaDay > mdays) {
                    //超出设备支持的轨迹回放时间
                    showToast(String.format(LanguageUtil.getInstance().getString("date_days_too_much"), mdays));
                } else {
                    // On success the callback is told first, then the range is committed to the
                    // real fields that getTrackByTime reads, the old points are dropped, and the
                    // query is sent with the current type.
                    backgroundAlpha(DevicePointActivity.this, 1f);
                    mCgangeTime.ChangeTime(true);
                    mRealStartTime = mStartTime;
                    mRealEndTime = mEndTime;
                    mPopupWindow.dismiss();
                    if (mTracks != null) {
                        mTracks.clear();
                    }
                    mIsComfrim = true;
                    getTrackByTime(selectType);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the real range as it was, so the last query's range stays in
                // force.
                mCgangeTime.ChangeTime(false);
                mPopupWindow.dismiss();
                backgroundAlpha(DevicePointActivity.this, 1f);
            }
        });
        mDeviceTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked device comes back in onActivityResult under REQUESTCODE.
                startActivity(DeviceGroupingBomb.class, REQUESTCODE);
            }
        });
        mDeviceRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DeviceGroupingBomb.class, REQUESTCODE);
            }
        });
        radio_group
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each preset sets the pending range and its slot, enlarges its own label,
                        // then slides the cursor from the old slot to the new one. The range still
                        // needs confirm to be queried.
                        switch (checkedId) {
                            case R.id.common_layout_radi5:
                                mStartTime = mDataString.getYesDate(0) + " " + "00:00";
                                mEndTime = mDataString.getTodayData();
                                position = 0;
                                today.setTextSize(16f);
                                yesterday.setTextSize(14f);
                                this_week.setTextSize(14f);
                                last_week.setTextSize(14f);
                                break;
                            case R.id.common_layout_radi4:
                                mStartTime = mDataString.getYesDate(1) + " " + "00:00";
                                mEndTime = mDataString.getYesDate(1) + " " + "23:59";
                                position = 1;
                                today.setTextSize(14f);
                                yesterday.setTextSize(16f);
                                this_week.setTextSize(14f);
                                last_week.setTextSize(14f);
                                break;
                            case R.id.common_layout_radi2:
                                mStartTime = mDataString.getYesDate(mDataString
                                        .getThisWeek1()) + " " + "00:00";
                                mEndTime = mDataString.getTodayData();
                                position = 2;
                                today.setTextSize(14f);
                                yesterday.setTextSize(14f);
                                this_week.setTextSize(16f);
                                last_week.setTextSize(14f);
                                break;
                            case R.id.common_layout_radi1:
                                // Last week spans from the day given by getLastweekDay(1) at 00:00
                                // to the day given by getLastweekDay(0) at 23:59.
                                mStartTime = CalendarHelper.getLastweekDay(1) + " " + "00:00";
                                mEndTime = CalendarHelper.getLastweekDay(0) + " " + "23:59";
                                position = 3;
                                today.setTextSize(14f);
                                yesterday.setTextSize(14f);
                                this_week.setTextSize(14f);
                                last_week.setTextSize(16f);
                                break;
                        }
                        mStartTimeTV.setText(mStartTime);
                        mEndTimeTV.setText(mEndTime);
                        if (new SPUtil(DevicePointActivity.this).getString("FLAG", "").equals("ar")
                                || new SPUtil(DevicePointActivity.this).getString("FLAG", "").equals("fa")
                                || new SPUtil(DevicePointActivity.this).getString("FLAG", "").equals("iw")) {
                            animation = new TranslateAnimation(-one * currIndex, -one
                                    * position, 0, 0);
                        } else {
                            animation = new TranslateAnimation(one * currIndex, one
                                    * position, 0, 0);
                        }
                        currIndex = position;
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                        imageView.startAnimation(animation);
                    }
                });

        mAlarmClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAnim();
            }
        });
    }

    private void initWidget() {
        // Labels the popup's confirm (left) and cancel (right) buttons.
        TextView device_trace_button_tv_left = (TextView) mView
                .findViewById(R.id.device_trace_button_tv_left);
        TextView device_trace_button_tv_right = (TextView) mView
                .findViewById(R.id.device_trace_button_tv_right);
        device_trace_button_tv_left.setText(mLanguageUtil.getString("common_ok"));
        device_trace_button_tv_right.setText(mLanguageUtil
                .getString("common_cancel_text"));
    }

    private void startAnim() {
        // Slides the alarm grid in from one full height above its place down to rest.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(500);
        mGridViewLayout.setAnimation(translateAnimation);
        mGridViewLayout.setVisibility(View.VISIBLE);
    }

    private void closeAnim() {
        // Slides the grid up by its own height and sets it to GONE at once.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        translateAnimation.setDuration(500);
        mGridViewLayout.setAnimation(translateAnimation);
        mGridViewLayout.setVisibility(View.GONE);
    }

    // 接收器回调方法
    public void onEventMainThread(EventBusModel msg) {
        // Each flag is tested on its own, so one event can match more than one branch. Failure
        // flags and "CloseTrackByTime" close the progress dialog.
        if (msg.flag.equals(C.message
                .getFailureFlag("TrackByTime"))) {
            closeProgressDialog();
        }
        if (msg.flag.equals("CloseTrackByTime")) {
            closeProgressDialog();
        }
        if (msg.flag.equals(C.message.getSuccessFlag("queryDrivignBehavior"))) {
            PackageModel model = msg.getData();
            TraceAlarmManage manage = this.traceAlarmManage;
            if (manage != null) {
                manage.switchType();
            }
            // The grid is refilled only for code 10000 with a non-empty record; otherwise it keeps
            // what it had.
            if (msg.getCode() == 10000 && !model.isNullRecord) {
                TraceAlarmBean data = (TraceAlarmBean) model.getData();
                traceAlarmAdapter.setTraceAlarmBean(data);
            }
        }
        // A trace click hands over the map instance before the grid slides in, so later marker
        // calls act on that map.
        if (msg.flag.equals("com.fennovel.app.trace.Click")) {
            traceAlarmManage.setMap((Map) msg.data);
            traceAlarmManage.onClickMapHideInfoWindow();
            startAnim();
        }
        if (msg.flag.equals("com.fennovel.app.trace.map.Click")) {
            traceAlarmManage.showWindowInfo((MyMarker) msg.data);
        }
        if (msg.flag.equals(C.message.getSuccessFlag("QueryLocusQueryRange"))) {
            int code = msg.getCode();
            // A day count arrives as a string; an empty string keeps the current mdays, which
            // starts at 7.
            if (code == 0) {
                PackageModel m = (PackageModel) msg.getData();
                if (m != null) {
                    String days = (String) m.getData();
                    if (!days.equals("")) {
                        mdays = Integer.valueOf(days);
                    }
                }
            }
        } else if (msg.flag.equals(C.message.getFailureFlag("QueryLocusQueryRange"))) {
            closeProgressDialog();
        }
    }

    @Override
    public void onPause() {
        // Set on pause and cleared on resume.
        isPuse = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        isPuse = false;
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // The popup is dismissed before the window goes away; onDestroy then unregisters from
        // EventBus so no later event reaches this activity.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        EventBus.getDefault().unregister(this);
        if (traceAlarmManage != null) {
            traceAlarmManage.onDestroy();
        }
        super.onDestroy();
    }

    @OnClick(R.id.change_time)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change_time:
                // The change-time button reopens the popup and plays the same cursor animation as
                // on first focus.
                showDataCheck();
                break;
            default:
                break;
        }
    }

    public String addZero(String value) {
        // Pads only single-digit values that lack a leading zero: "7" becomes "07", while "07" and
        // "12" stay as they are. Integer.parseInt throws on non-numeric input.
        if (Integer.parseInt(value) < 10 && !value.startsWith("0")) {
            value = "0" + value;
        }
        return value;
    }

    /**
     * Replaces whatever fragment is in the container and tags it with its class name; null is
     * ignored. commit() runs the change later on the main thread, not at once.
     */
    public synchronized void pushRootFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.device_point_fragment_container, fragment, fragment.getClass().getName());
        ft.commit();
    }

    /**
     * Static callbacks registered from outside; the confirm, cancel, grade and device-result paths
     * call them without checking for null.
     */
    static ChangeTimeCallBack mCgangeTime;
    static ChangeDeviceCallBack mChangedevice;

    public static void setChangeTimeCallBack(ChangeTimeCallBack changeTime) {
        mCgangeTime = changeTime;
    }

    public static void setChangeDeviceCallBack(ChangeDeviceCallBack changeDevice) {
        mChangedevice = changeDevice;
    }

    @Override
    public void showProgressDialog(int resId) {
        // Any open dialog is closed first, so only one progress dialog shows at a time.
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(this, getString(resId), false);
    }

    @Override
    public void showProgressDialog(String text, boolean cancelable) {
        closeProgressDialog();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(this, text, cancelable);
    }

    @Override
    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void startActivity(Class<?> clazz, int requestCode) {
        // The Class-based overloads meet in the three-argument one: a negative request code starts
        // without a result, and the bundle overload passes -1 for that.
        startActivity(clazz, null, requestCode);
    }

    @Override
    public void startActivity(Class<?> clazz, Bundle bundle) {
        startActivity(clazz, bundle, -1);
    }

    @Override
    public void startActivity(Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the picker's own request with RESULT_OK; data is read without a null check
        // on that path.
        if (REQUESTCODE == requestCode && resultCode == RESULT_OK) {
            OrganizeDetail device = (OrganizeDetail) data.getSerializableExtra("OrganizeDetail");
            if (device == null) {
                return;
            }
            // Switches the shared device fields but sends no query; the next confirm or grade uses
            // the new IMEI.
            mImei = device.imei;
            mDeviceName = device.deviceName;
            mIcon = device.vehicleIcon;
            mDeviceTV.setText((mDeviceName == null || mDeviceName.isEmpty()) ? mImei : mDeviceName);
            // Both the label and the callback get the name, or the IMEI when the name is null or
            // empty.
            mChangedevice.ChangeDevice((mDeviceName == null || mDeviceName.isEmpty()) ? mImei : mDeviceName);
        }
    }

    @Override
    public void onScrollStateChange(int state, float scrollPercent) {

    }

    @Override
    public void onEdgeTouch(int edgeFlag) {

    }

    @Override
    public void onScrollOverThreshold() {
        // Swiping past the threshold closes the popup; the window alpha is left as it is.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Created in initDatas; onDestroy and the other users null-check it, except the trace-click
     * and grid-click handlers.
     */
    private TraceAlarmManage traceAlarmManage;

    @Override
    public void onTagGrade(String s) {
        // "1" shows the _3 icon, "2" shows _2, and any other value shows _1.
        confidenceLevel = s;
        if ("1".equals(confidenceLevel)) {
            imgAccuracy.setImageResource(R.drawable.icon_accuracy_white_3);
        } else if ("2".equals(confidenceLevel)) {
            imgAccuracy.setImageResource(R.drawable.icon_accuracy_white_2);
        } else {
            imgAccuracy.setImageResource(R.drawable.icon_accuracy_white_1);
        }
        // Re-runs the query for the current confirmed range and type at the new level; before a
        // first confirm, getTrackByTime sends nothing.
        backgroundAlpha(this, 1f);
        mCgangeTime.ChangeTime(true);
        if (mTracks != null) {
            mTracks.clear();
        }
        mIsComfrim = true;
        getTrackByTime(selectType);
    }

    /**
     * 定义地图控制的回调接口
     */
    public interface IMapViewControlCallBack {

        /**
         * 回调方法，隐藏地图视图
         */
        void hideMapView();

    }

    /**
     * Set by whoever owns the map view; hideMapView calls it before fragments are swapped.
     */
    private IMapViewControlCallBack mapViewControlCallBack;

    public void setIMapViewControlCallBack(
            IMapViewControlCallBack mapViewControlCallBack) {
        this.mapViewControlCallBack = mapViewControlCallBack;
    }

    public boolean isFrequentClick() {
        long[] mHitsange = new long[3];
        System.arraycopy(mHitsange, 1, mHitsange, 0, mHitsange.length - 1);
        mHitsange[mHitsange.length - 1] = SystemClock.uptimeMillis();
        return (mHitsange[mHitsange.length - 1] - mHitsange[0] < 3000);
    }

    @Override
    protected boolean isBarDarkFont() {
        // Asks for dark status-bar text over this screen's light bar.
        return true;
    }
}
