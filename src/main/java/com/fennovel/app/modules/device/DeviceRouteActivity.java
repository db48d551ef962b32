/*
 * Lists a device's route segments and lets the user page through its history or look at a single
 * day. PageHelper drives loading: each nextPage call reaches onNextPage, which sends a SegmentPage
 * or SegmentByDay request through mSProxy. The answers arrive as EventBus events in
 * onEventMainThread, which fills or extends the adapter and reports the page size back to
 * PageHelper. mIsSelectDate picks the mode: paged history with pull in both directions, or one
 * chosen day with pull from the start only and last/next-day buttons. The day can come from the
 * picker dialog, from DeviceRouteView, or from the calendar screen. Choosing another device in
 * DeviceGroupingBomb resets the mode and reruns initview for that device.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.entitys.Segments;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceRouteAdapter;
import com.fennovel.app.modules.misc.ui.DeviceGroupingBomb;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.DateSelectNoHourDialog;
import com.fennovel.app.views.DeviceRouteView;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.activity_device_route)
public class DeviceRouteActivity extends BaseActivity implements
        View.OnClickListener, PageHelper.onPageHelperListener, PullToRefreshBase.OnRefreshListener2,
        LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener ,DeviceRouteView.OntimeRefreshCompletedListener{
    @ViewInject(R.id.common_list_item_checked_iv)
    CheckBox mCheckBox;
    private TextView mCarName, mCarImei;
    private ImageView mIcon;
    private Button mLastday;
    private TextView mChangeday;
    private Button mNextday;
    /**
     * Decides which request onNextPage sends: the whole day in mSelectDate when true, paged
     * history when false.
     */
    private boolean mIsSelectDate = false;
    private RelativeLayout mRelativeLayout;
    private DeviceRouteView deviceRouteView;

    private PullToRefreshListView mRefreshView;
    private DeviceRouteAdapter mAdapter;
    private PageHelper mPageHelper;
    private LoadingView mLoadingView;
    private ImageHelper mImageHelper;
    private DateSelectNoHourDialog mDateSelectDialog;
    /**
     * A yyyy-MM-dd string that excDay parses and rewrites; it must be set before excDay runs.
     */
    private String mSelectDate;
    private String mStartDate;
    private String mEndDate;
    /**
     * Tells the calendar screen's result apart from request code 1, which the device switcher
     * uses.
     */
    private static final int REQUESTCODE = 153;
    /**
     * Holds only the latest response's segments; the adapter accumulates the pages.
     */
    private ArrayList<Segment> mSegmentList;
    private String mDeviceIcon;
    private String mDeviceImei;
    private String mDeviceName;
    private FrameLayout calendarIcon;//日历的icon
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so responses reach onEventMainThread only
        // while the activity exists.
        EventBus.getDefault().register(this);
        mImageHelper = new ImageHelper(this);
        mPageHelper = new PageHelper();
        // The listener must be in place before initview calls nextPage, or the first request would
        // not be sent.
        mPageHelper.setOnPageHelperListener(this);
        mDeviceIcon = getIntent().getStringExtra("icon");
        mDeviceImei = getIntent().getStringExtra("imei");
        mDeviceName = getIntent().getStringExtra("devicename");
        mSegmentList = new ArrayList<>();
        deviceRouteView = (DeviceRouteView) findViewById(R.id.device_routeView);
        calendarIcon= (FrameLayout) deviceRouteView.findViewById(R.id.calendar_icon);
        calendarIcon.setOnClickListener(this);
        deviceRouteView.setDeviceImei(mDeviceImei);
        // Lets DeviceRouteView call back into ontimeRefreshCompleted and onRecentlyDateRequired.
        deviceRouteView.setOntimeRefreshCompleted(this);
        initview();

    }

    private void initview() {
        // initview also reruns after a device switch, so the dialog, adapter and listeners are
        // recreated and paging restarts for the new IMEI.
        mDateSelectDialog = new DateSelectNoHourDialog(this);
        mIcon = (ImageView) findViewById(R.id.device_list_item_car_img);
        mCarName = (TextView) findViewById(R.id.device_list_item_car_name);
        mCarImei = (TextView) findViewById(R.id.device_list_item_car_imei);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.common_item_selected_rl);
        mRelativeLayout.setBackgroundColor(getResources().getColor(
                R.color.common_white));
        String pngName = getPngName(mDeviceIcon);
        mImageHelper.loadImage(pngName, mIcon);
        mCarName.setText(mDeviceName);
        mCarImei.setText(mDeviceImei);
        mCheckBox.setVisibility(View.GONE);

        // 切换时间天数
        mChangeday = (TextView) findViewById(R.id.changeday);
        mLastday = (Button) findViewById(R.id.lastday);
        mLastday.setText(mLanguageUtil.getString("route_list_lastday"));
        mNextday = (Button) findViewById(R.id.nextday);
        mNextday.setText(mLanguageUtil.getString("route_list_nextday"));
        mChangeday.setOnClickListener(this);
        mLastday.setOnClickListener(this);
        mNextday.setOnClickListener(this);

        mRefreshView = (PullToRefreshListView) findViewById(R.id.common_listview);
        // Pulling down reloads page one and pulling up asks for the next page.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mRefreshView.getRefreshableView().setDividerHeight(1);
        mRefreshView.setOnRefreshListener(this);
        mRefreshView.setOnItemClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        setBaseLoadingView(mLoadingView);
        // Starts empty; the first successful page replaces this data through setData.
        mAdapter = new DeviceRouteAdapter(this, null);
        mRefreshView.setAdapter(mAdapter);
        mPageHelper.reset();
        // reset followed by nextPage starts again at page one and triggers onNextPage in the
        // current mode.
        mPageHelper.nextPage();
        mLoadingView.showLoadingView();
        mDateSelectDialog.setBirthdayListener(new DateSelectNoHourDialog.OnBirthListener() {

            @Override
            public void onClick(String year, String month, String day) {// 回传点击确定  数据
                mDateSelectDialog.dismiss();
                // Pads the parts so the string keeps the yyyy-MM-dd shape that excDay splits, e.g.
                // month "3" and day "7" become "03" and "07".
                mSelectDate = String.format("%s-%s-%s", year, addZero(month), addZero(day));
                mChangeday.setText(mSelectDate);
                mLastday.setVisibility(View.VISIBLE);
                mIsSelectDate = true;
                // A single day loads in one request, so only pull-from-start is left to reload it.
                mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoadingView();
                // Passing null keeps the chosen day unchanged, but still sets the next-day button
                // and reloads.
                excDay(null);

            }

        });
    }

    public void onEventMainThread(EventBusModel model) {
        // Both request types succeed through the same path, so day mode and paged mode share the
        // display logic.
        if (model.flag.equals(C.message.getSuccessFlag("SegmentPage")) || model.flag.equals(C.message.getSuccessFlag("SegmentByDay"))) {
            PackageModel packG = model.getData();
            if (packG.code == 0) {
                if (!packG.isNullRecord) {
                    mSegmentList = (ArrayList<Segment>) ((Segments) packG.getData()).segment;
                    // Page index 1 replaces the adapter contents, and an empty first page shows
                    // the no-result view; later pages are appended.
                    if (mPageHelper.getCurPageIdx() == 1) {
                        if (mSegmentList.size() == 0) {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.showNoResultData();
                        } else {
                            mAdapter.setData(mSegmentList);
                            mLoadingView.setVisibility(View.GONE);
                        }
                    } else {
                        mAdapter.addData(mSegmentList);
                    }
                    // Reports how many segments this page held back to PageHelper.
                    mPageHelper.pageDone(mSegmentList.size());
                } else {
                    if (mPageHelper.getCurPageIdx() == 1) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        showToast(mLanguageUtil.getString("data_nomore"));
                        mPageHelper.pageDone(mSegmentList.size());
                    }
                }
            } else {
                // A non-zero code is shown the same way as an empty result.
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            // Runs after every success branch so the pull-to-refresh spinner stops.
            mRefreshView.onRefreshComplete();
        } else if (model.flag.equals(C.message.getFailureFlag("SegmentPage")) || model.flag.equals(C.message.getFailureFlag("SegmentByDay"))) {
            Log.e("dbg", "onEventMainThread: 失败了----------");
            mRefreshView.onRefreshComplete();
            // On failure the rows already loaded stay visible; the network-error view replaces the
            // list only when the first page failed.
            mPageHelper.pageFail();
            updateNetworkErrorText(model);
            mLoadingView.setVisibility(View.GONE);
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }
        // Checked separately from the branches above, so a connectivity broadcast is handled
        // whatever else the event matched.
        if (model.flag.equals("com.fennovel.app.reciver.Networkreciver")) {
            updateNetworkErrorText(model);
            doOnNetError();
        }

    }

    /**
     * If the loading view is showing, no list is on screen, so the error appears there; otherwise
     * the list stays and only a running refresh is stopped.
     */
    private void doOnNetError() {
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.showNetworkError();
        } else {
            mLoadingView.setVisibility(View.GONE);
            if (mRefreshView.isRefreshing()) {
                mRefreshView.onRefreshComplete();
            }
        }
    }

    @Override
    public void initNavigationBar() {
        // The right-hand image is a 25dp square that opens DeviceGroupingBomb with request code 1,
        // whose result is handled in onActivityResult.
        RelativeLayout.LayoutParams rightBarImageParams = new RelativeLayout.LayoutParams(dip2px(25), dip2px(25));
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("route_list_title"));
        getNavigation().setShowRightImage(true);
        getNavigation().setShowRightButton(false);
        getNavigation().getRightIv().setLayoutParams(rightBarImageParams);
        getNavigation().getRightIv().setScaleType(ImageView.ScaleType.FIT_CENTER);
        getNavigation().getRightIv().setImageResource(R.drawable.device_route_change);
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DeviceRouteActivity.this, DeviceGroupingBomb.class), 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeday:
                mDateSelectDialog.show();
                break;
            case R.id.lastday:
                // The last-day and next-day buttons step mSelectDate back or forward one day
                // through excDay and then reload.
                mLoadingView.showLoadingView();
                excDay("sub");
                break;
            case R.id.nextday:
                mLoadingView.showLoadingView();
                excDay("add");
                break;
            // The calendar icon sits inside DeviceRouteView, but this activity handles its click
            // and waits for the picked day under REQUESTCODE.
            case R.id.calendar_icon:
                Intent intent = new Intent(DeviceRouteActivity.this, CalendarActivity.class);
                intent.putExtra("device_imei",mDeviceImei);
                startActivityForResult(intent,REQUESTCODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A device was picked: return to paged mode, hide the day buttons, take the new device's
        // IMEI, name and icon from the OrganizeDetail extra and rebuild the screen, which reloads
        // page one.
        if (resultCode == RESULT_OK && requestCode == 1) {
	        mIsSelectDate = false;
            mChangeday.setText(mLanguageUtil.getString("route_list_changeday"));
            mLastday.setVisibility(View.GONE);
            mNextday.setVisibility(View.GONE);
            mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showLoadingView();
            OrganizeDetail organizeDetail = (OrganizeDetail) data.getSerializableExtra("OrganizeDetail");
            mDeviceImei = organizeDetail.imei;
            mDeviceName = organizeDetail.deviceName;
            mDeviceIcon = organizeDetail.vehicleIcon;
            initview();

        }else if(resultCode == RESULT_OK && requestCode == REQUESTCODE){//拿到日历页面传回的日期
            // A missing clickTime leaves the screen as it is.
            String clickTime = data.getStringExtra("clickTime");
            if(clickTime == null){
                return;
            }
            int position = deviceRouteView.getCurrentPosition(clickTime);
            // Turns the time into a position in the route view and passes both on; a listener must
            // have been set through setonCalendarTimeSelectedListener.
            onCalendarTimeSelectedListener.onCalendarTimeSelected(clickTime,position);
        }
}

    public void excDay(String type) {
        // Splits "yyyy-MM-dd" and joins the parts with "000000" to get midnight of that day in
        // milliseconds.
        String[] dateele = mSelectDate.split("-");
        long time = Functions.strToMillis(dateele[0] + dateele[1] + dateele[2]
                + "000000");
        if ("add".equals(type)) {
            // 86400000 ms is one day; "add" moves forward a day, "sub" back a day, and any other
            // type, null included, keeps the day.
            time = time + 86400000;
        } else if ("sub".equals(type)) {
            time = time - 86400000;
        }
        mSelectDate = Functions.longToDateFormat1(time);
        String nowData = Functions.formatLongToStr(
                System.currentTimeMillis(), "yyyy-MM-dd");
        // The next-day button is hidden when the result is today's date, so the user cannot step
        // past today.
        if (nowData.equals(mSelectDate)) {
            mNextday.setVisibility(View.GONE);
        } else {
            mNextday.setVisibility(View.VISIBLE);
        }
        mStartDate = mSelectDate + " 00:00:01";
        mEndDate = mSelectDate + " 23:59:59";
        mChangeday.setText(mSelectDate);
        // Restarting paging sends the request for the new day.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNextPage(int pageIdx, int pageSize) {
        // Day mode sends only the IMEI and the date and ignores the page index and size; paged
        // mode passes both as strings.
        if (mIsSelectDate) {
            mSProxy.Method("SegmentByDay", mDeviceImei, mSelectDate);
        } else {
            mSProxy.Method("SegmentPage", mDeviceImei, "" + pageIdx, "" + pageSize);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // With no next page no request goes out, so the spinner is stopped here instead of in the
        // response handler.
        if (!mPageHelper.hasNextPage()) {
            showToast(mLanguageUtil.getString("data_nomore"));
            mRefreshView.onRefreshComplete();
        } else {
            mPageHelper.nextPage();
        }

    }

    @Override
    public void onNetworkRetryEvent() {
        // A retry after a network error starts again from page one.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    public String addZero(String str) {
        // Pads a single digit that lacks a leading zero: "7" becomes "07", while "07" and "12"
        // come back unchanged; non-numeric input makes parseInt throw NumberFormatException.
        if (Integer.parseInt(str) < 10 && !str.startsWith("0")) {
            return "0" + str;
        }
        return str;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("segment", (Segment) adapterView.getItemAtPosition(i));
        bundle.putString("imei", mDeviceImei);
        bundle.putString("devicename", mDeviceName);
        bundle.putString("icon", mDeviceIcon);
        // The detail screen is chosen in this order: the web map screen if the is_show_web_map
        // preference is true, else DeviceCheckActivity for map option 1, else
        // DeviceCheckActivity2.
        SharedPreferences mWebMapSharedPreferences = getSharedPreferences("web_map_shared", Context.MODE_PRIVATE);
        boolean isWebMap = mWebMapSharedPreferences.getBoolean("is_show_web_map", false);
        if (isWebMap) {
            startActivity(DeviceCheckWebActivity.class, bundle);
        } else {
            if (SharedPre.getInstance(this).getMapoption() == 1) {
                startActivity(DeviceCheckActivity.class, bundle);
            } else {
                startActivity(DeviceCheckActivity2.class, bundle);
            }
        }
    }

    private String getPngName(String head) {
        StringBuffer iconUrl = new StringBuffer(Constant.ICON_HOST);
        iconUrl.append(
                head.isEmpty() ? "list_other" : "list_" + head);
        // Screens wider than 720 pixels get the "_3.png" variant, the rest "_2.png", so "car"
        // becomes list_car_3.png or list_car_2.png after ICON_HOST.
        if (GlobalData.mScreenWidth > 720) {
            iconUrl.append("_3.png");
        } else {
            iconUrl.append("_2.png");
        }
        return iconUrl.toString();
    }

    /**
     * DeviceRouteView reports a day, which may arrive unpadded; it is padded and then follows the
     * same day-mode path as a pick from the dialog.
     */
    @Override
    public void ontimeRefreshCompleted(String date,int position) {
        String[] dateele = date.split("-");
                mSelectDate = String.format("%s-%s-%s", dateele[0], addZero(dateele[1]), addZero(dateele[2]));
                mChangeday.setText(mSelectDate);
                mLastday.setVisibility(View.VISIBLE);
                mIsSelectDate = true;
                mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoadingView();
            excDay(null);
    }

    //当回放日期被点击时
    @Override
    public void onRecentlyDateRequired(boolean mIsSelectDate) {
        // Takes the mode from DeviceRouteView, restores both pull directions and reloads from page
        // one.
        this.mIsSelectDate = mIsSelectDate;
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPageHelper.reset();
        mPageHelper.nextPage();
    }


    /**
     * Receives the time picked on the calendar screen and its position in DeviceRouteView.
     */
    public interface OnCalendarTimeSelectedListener{
         void onCalendarTimeSelected(String selectTime,int position);
    }
    private OnCalendarTimeSelectedListener onCalendarTimeSelectedListener;
    public void setonCalendarTimeSelectedListener(OnCalendarTimeSelectedListener onCalendarTimeSelectedListener){
        this.onCalendarTimeSelectedListener = onCalendarTimeSelectedListener;
    }
}
