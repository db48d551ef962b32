/*
 * Shows a device's remote videos, one day at a time, and handles sharing, deleting and recording
 * them. The static MediaCenterActivity.flag picks the source. With "1" the list comes from the
 * server: mSProxy requests are answered through EventBus in onEventMainThread. Otherwise, in mode
 * "2", sort builds the list from finished local download tasks. A seven-column week strip, a
 * CalendarDialog and a MediaChooseTypeDialog pick the day and the event type. filterateData or
 * handlerPhotographList narrow the items, and sort groups them by day for RemoteVideoListAdapter.
 * Recording runs in this order: sendCommand, store mResultId, then mHandler polls getResult every
 * 5 s until a final status arrives or 120 s pass. onCreate must register with EventBus and copy
 * the MediaCenterActivity statics before onActivityCreated calls init.
 */
package com.fennovel.app.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ThumbnailSharePer;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DownloadItem;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MediaBean;
import com.fennovel.app.entitys.MediaCalendarBean;
import com.fennovel.app.entitys.MsgInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.ResultBean;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.misc.download.DownLoadXUtilImpl;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.remote.transform.MediaDayAdapter;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.dialog.MediaChooseTypeDialog;
import com.fennovel.app.views.dialog.RemoteVideoDialog;
import com.fennovel.app.views.dialog.calendar.CalendarDay;
import com.fennovel.app.views.dialog.calendar.CalendarDialog;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.system.JMDate;
import com.fennovel.map.AppUtil;
import com.fennovel.map.action.NetUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements the click, paging, retry, calendar-day, type-choice and record callbacks itself, so
 * each dialog and helper built here is handed this fragment as its listener.
 */
public class RemoteVideoFragment extends BaseFragment implements View.OnClickListener, PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener, CalendarDialog.OnDayClickListener, MediaChooseTypeDialog.OnMediaChooseTypeListener, RemoteVideoDialog.OnRemoteVideoClickListener {
    /**
     * Built once in initCalendarDialog with a four-month window; handlerCalendarDialog later
     * widens or narrows that window on the same instance.
     */
    private CalendarDialog calendarDialog = null;

    @ViewInject(R.id.common_listview)
    PullToRefreshListView mListView;
    @ViewInject(R.id.common_loadingview)
    private LoadingView mLoadingView;
    RemoteVideoListAdapter mAdapter;

    @ViewInject(R.id.choose_btn)
    Button mChooseBtn;
    @ViewInject(R.id.delet_btn)
    public static Button mDeletBtn;
    private String[] mMenuItems;
    /**
     * The items picked for sharing or deletion. initDeletData empties it, the delete-all path
     * refills it with every listed item, and sharing goes ahead only when it holds exactly one.
     */
    public static List<MediaBean> mDeletMediaBeans = new ArrayList<>();
    /**
     * True while items can be picked. switchChooseModel and the share button turn it on; the reset
     * paths turn it off before calling initDeletData, which does not touch it.
     */
    public static boolean isChooseModel;


    protected ImageHelper mImageHelper;
    public RelativeLayout.LayoutParams mImgLayoutParams;
    private PageHelper mPageHelper;
    /**
     * Passed to PageHelper. onNextPage ignores the size it is given, because it requests a whole
     * day in one call.
     */
    private final int PAGE_SIZE = 30;
    final int MIN = 3;
    final int MAX = 10;

    private OnFragmentInteractionListener mListener;
    private String mMcType;
    private boolean isSupportNoVedio = false;
    private boolean isTranscribe = false;
    private long mStartTime = 0;
    /**
     * 120000 ms, that is 2 minutes, measured by mHandler from mStartTime, which is set when the
     * record command succeeds.
     */
    private final long TIMEOUT = 120000;
    public List<MediaBean> mMediaBeans = new ArrayList<>();
    private int videoType;

    private final int RIGHT_VIEW_ID = 1001;
    /**
     * Set to false once the user confirms a download in showDialog.
     */
    protected static boolean mIsFirstLoad = true;
    private ArrayList<String> mFiles = new ArrayList<>();
    private ArrayList<String> mPaths = new ArrayList<>();
    private boolean isOpenPlaybacked = false;
    /**
     * Kept so that the static isDestroyed can check the host activity; it stays null until
     * onActivityCreated.
     */
    static Activity activity;
    private String mImei = "";
    private String hasCamera;
    public boolean isSettingEventFlag;
    private String mHasFJc400sFlag;


    private String[] arry = {"3s", "4s", "5s", "6s", "7s", "8s", "9s", "10s"};
    /**
     * Id returned by a successful record command. While it is non-null, mHandler keeps polling
     * getResult. It is cleared before each new command and when a final result status arrives.
     */
    private String mResultId;
    /**
     * On message 1 it closes the progress dialog, marks playback as opened, shows a no-result
     * toast and drops any pending message 0.
     */
    private Handler mRefreshFilesHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    closeProgressDialog();
                    isOpenPlaybacked = true;
                    ToastUtil.showToast(getContext(), mLanguageUtil.getString("common_not_result"));
                    mRefreshFilesHandler.removeMessages(0);
                    break;
            }
        }
    };
    /**
     * Holds the URL of the most recent finished recording, taken from a getResult answer with
     * status 0.
     */
    public static String mCurrentDownloadUrl = "";
    private AlertDialog mAlertDialog;
    /**
     * Set from onActivityCreated. A flag of "1" makes it reload the remote list; any other flag
     * rebuilds the local list.
     */
    static OnClickListener mMListener;
    private RemoteVideoDialog remoteVideoDialog;
    /**
     * The DownloadManager singleton. It is fetched again, and its save folder and downloader set
     * again, both in init and in every onResume.
     */
    public static DownloadManager mDownloadManager;
    /**
     * 下载全局状态
     */
    public static int mGlobalDownLoadState = 0x10;

    @ViewInject(R.id.todayLayout)
    LinearLayout mTodayLayout;
    @ViewInject(R.id.calendar_year)
    private TextView yearCalendar;   //日历选择弹出对话框的年
    @ViewInject(R.id.calendar_month)
    private TextView monthCalendar;   //日历选择弹出对话框的月
    @ViewInject(R.id.all_video)
    private TextView mAllVideo;
    @ViewInject(R.id.today_recyclerView)
    private RecyclerView todayRecyclerView;
    private MediaDayAdapter mediaDayAdapter;
    private MediaChooseTypeDialog mediaChooseTypeDialog;
    /**
     * Time of the first wake-up status request. 0 means no wake-up is running.
     * getDeviceJC450Status records it only once, so the 90 s limit counts from the first request.
     */
    private long reqGetDeviceStatusTime;

    public RemoteVideoFragment() {
        // Required empty public constructor
    }


    interface OnClickListener {
        void onClick(String flag);
    }

    /**
     * Registers with EventBus here; onDestroy unregisters. The device id, camera flag, device type
     * and video type are copied from MediaCenterActivity statics, so that activity must fill them
     * before this fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        mImei = MediaCenterActivity.mImei;
        hasCamera = MediaCenterActivity.hasCamera;
        mMcType = MediaCenterActivity.mMcType;
        mHasFJc400sFlag = MediaCenterActivity.mHasFJc400sFlag;
        videoType = MediaCenterActivity.videoType;
        // The recording dialog supplies the camera index and the recording length that sendCommand
        // and the poll delay read.
        remoteVideoDialog = new RemoteVideoDialog(getActivity(), mMcType, true, this);
        mImageHelper = new ImageHelper(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_remote_video, container, false);
    }

    @Override
    public void initNavigationBar() {

    }

    /**
     * Injected views exist by now, so init can wire them. The listener set afterwards lets another
     * class switch between remote and local sources.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        init();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(String flag) {
                // For flag "1" this passes false, so the calendar keeps a four-month range. Any
                // other flag gets a 36-month range before the list reloads.
                handlerCalendarDialog(!flag.equals("1"));
                if (flag.equals("1")) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showLoadingView();
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    mPageHelper.reset();
                    mPageHelper.nextPage();
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    isChooseModel = false;
                    initDeletData();
                    clickLocalPhoto();
                }
            }
        });
    }

    /**
     * Passes an empty list to sort with true. In mode "2", sort fills it from finished download
     * tasks; filterateData then keeps only the selected day. An empty result shows the no-picture
     * view and disables both buttons.
     */
    private void clickLocalPhoto() {
        ArrayList<MsgInfo<MediaBean>> data = filterateData(sort(new ArrayList<MediaBean>(), true));
        if (data.size() > 0) {
            mAdapter.setData(data);
            mLoadingView.setVisibility(View.GONE);
            mChooseBtn.setEnabled(true);
            mDeletBtn.setEnabled(true);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData(mLanguageUtil.getString("remote_picture_no_picture"));
            showRemoteVideoHint();
            mChooseBtn.setEnabled(false);
            mDeletBtn.setEnabled(false);
        }
    }

    /**
     * Keeps the day groups whose first item falls on the day selected in the week strip. Event
     * type 1 keeps every item, 2 keeps non-event items and 3 keeps event items. For example, a
     * group of three items with one event item becomes that one item under type 3 and the other
     * two under type 2. Results are trimmed in place, and a group left empty is dropped.
     */
    private ArrayList<MsgInfo<MediaBean>> filterateData(ArrayList<MsgInfo<MediaBean>> data) {
        if (data == null || data.size() == 0) {
            return new ArrayList<>();
        }
        ArrayList<MsgInfo<MediaBean>> msgList = new ArrayList<>();
        boolean delete = false;
        for (int i = 0; i < data.size(); i++) {
            List<MediaBean> result = data.get(i).result;
            if (result == null || result.size() == 0) {
                continue;
            }

            // The first item's date stands for the whole group, because sort starts a new group
            // whenever the calendar day changes.
            String createAt = result.get(0).createAt;
            CalendarDay calendarDay = changeData(createAt);
            CalendarDay selCalendarDay = mediaDayAdapter.getSelCalendarDay();
            if (calendarDay.getYear() == selCalendarDay.getYear() && calendarDay.getMonth() == selCalendarDay.getMonth()
                    && calendarDay.getDay() == selCalendarDay.getDay()) {
                List<MediaBean> list = new ArrayList<>();
                // Event type 1 skips this block. In that case delete keeps its previous value,
                // which only ever becomes true inside this block.
                if (mediaChooseTypeDialog.getEventType() != 1) {
                    for (int j = 0; j < result.size(); j++) {
                        if (mediaChooseTypeDialog.getEventType() == 2) {
                            if (!result.get(j).isEventType()) {
                                list.add(result.get(j));
                                continue;
                            }
                        } else if (mediaChooseTypeDialog.getEventType() == 3) {
                            if (result.get(j).isEventType()) {
                                list.add(result.get(j));
                                continue;
                            }
                        }
                    }
                    result.clear();
                    result.addAll(list);
                    delete = list.size() == 0;
                }
                if (!delete) {
                    msgList.add(data.get(i));
                }
            }
        }
        return msgList;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" stamp into a CalendarDay with a 0-based month from
     * Calendar.MONTH, so a March stamp gives month 2. An unparsable stamp falls back to the
     * current time and lands on today.
     */
    private CalendarDay changeData(String createAt) {
        Date date;
        SimpleDateFormat sdf = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = sdf.parse(createAt);
        } catch (ParseException e) {
            date = new Date(System.currentTimeMillis());
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Empties the mList of every known download task before unregistering from EventBus. The state
     * is set to 0 first, as in onPause.
     */
    @Override
    public void onDestroy() {
        mGlobalDownLoadState = 0;
        List<DownloadManager.DownloadListenerImpl> list = mDownloadManager.getDownloadInfoList();
        for (DownloadManager.DownloadListenerImpl info : list) {
            info.mList.clear();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mGlobalDownLoadState = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the manager again and resets its folder and downloader on each resume. This
        // matches the setup in init, so a paused and resumed fragment downloads to the same place.
        mDownloadManager = DownloadManager.getIntance();
        mDownloadManager.setSaveFolder(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH);

        //设置下载器指定为xUtils下载器
        mDownloadManager.setDownloader(DownLoadXUtilImpl.class);
        mGlobalDownLoadState = 0x10;
    }

    /**
     * Order matters here. initView builds the week strip and calendar, and the remote request that
     * follows reads the selected day from mediaDayAdapter. The last nextPage drives onNextPage
     * through the listener set just before it.
     */
    private void init() {
        setBaseLoadingView(mLoadingView);
        mChooseBtn.setText(mLanguageUtil.getString("common_delete"));
        mDeletBtn.setText(mLanguageUtil.getString("share_text"));
        mChooseBtn.setOnClickListener(this);
        mDeletBtn.setOnClickListener(this);
        mAllVideo.setOnClickListener(this);
        findViewById(R.id.calendarLayout).setOnClickListener(this);
        mMenuItems = new String[1];
        // isSettingEventFlag stays false unless set from outside before this runs; when false, the
        // event-type selector is hidden.
        if(!isSettingEventFlag){
            mAllVideo.setVisibility(View.GONE);
        }
        initView();
        // Sets result code 12 on the host activity.
        getActivity().setResult(12);
        mDownloadManager = DownloadManager.getIntance();
        mDownloadManager.setSaveFolder(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH);

        //设置下载器指定为xUtils下载器
        mDownloadManager.setDownloader(DownLoadXUtilImpl.class);
        mPageHelper = new PageHelper(1, PAGE_SIZE);
        mPageHelper.setOnPageHelperListener(this);
        mPageHelper.nextPage();
    }


    /**
     * The adapter is created with a flag that is true when an alarm time was passed in. The
     * refresh listener then handles two gestures: a pull from the top reloads page 1 (remote) or
     * rebuilds the list (local), and a pull from the bottom loads the next page if PageHelper has
     * one.
     */
    private void initView() {
        mListView.setAdapter(mAdapter);
        mAdapter = new RemoteVideoListAdapter(getContext(), mImageHelper, !TextUtils.isEmpty(MediaCenterActivity.createTime));
        mListView.setAdapter(mAdapter);

        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mLoadingView.setNetworkRetryListener(this);
        setBaseLoadingView(mLoadingView);

        handlerDayLayout();

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    if (MediaCenterActivity.flag.equals("1")) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showLoadingView();
                        mPageHelper.reset();
                        mPageHelper.nextPage();
                    } else {
                        // This local rebuild uses sort without filterateData, so it lists every
                        // day rather than only the selected one. sort runs a second time to feed
                        // the adapter.
                        List<MsgInfo<MediaBean>> data = sort(new ArrayList<>(), true);
                        if (data.size() > 0) {
                            mAdapter.setData(sort(new ArrayList<>(), true));
                            mLoadingView.setVisibility(View.GONE);
                            mChooseBtn.setEnabled(true);
                            mDeletBtn.setEnabled(true);
                            isChooseModel = false;
                            initDeletData();
                        } else {

                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.showNoResultData(mLanguageUtil.getString("remote_video_no_video"));
                            showRemoteVideoHint();
                            mChooseBtn.setEnabled(false);
                            mDeletBtn.setEnabled(false);
                        }
                        mListView.onRefreshComplete();
                    }
                } else {
                    // In local mode the list stays PULL_FROM_START, so this bottom branch is
                    // reached only in remote mode, where the mode is BOTH.
                    if (mPageHelper.hasNextPage()) {
                        mPageHelper.nextPage();
                    } else {
                        ToastUtil.showToast(getContext(), mLanguageUtil.getString("data_nomore"));
                        mListView.onRefreshComplete();
                    }
                }
            }
        });
    }

    /**
     * Builds the type dialog, the calendar and a seven-column grid, one column per weekday. A day
     * tap acts only when compareToday is false and the day is today or has data. The remote reload
     * calls onNextPage directly with 1 and 10 (PAGE_SIZE / 3), bypassing PageHelper.
     */
    private void handlerDayLayout() {
        mAllVideo.setText(mLanguageUtil.getString("album_all_video"));
        mediaChooseTypeDialog = new MediaChooseTypeDialog(getActivity(), 2,isSettingEventFlag, this);
        initCalendarDialog();
        mediaDayAdapter = new MediaDayAdapter(false);
        todayRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        todayRecyclerView.setAdapter(mediaDayAdapter);
        mediaDayAdapter.setOnItemClickListener((adapter, view, position) -> {
            CalendarDay day = (CalendarDay) mediaDayAdapter.getData().get(position);
            if (!mediaDayAdapter.compareToday(day) && (mediaDayAdapter.isToday(day) || day.isData())) {
                setDayList(day, false);
                mediaDayAdapter.setOnClickData(position);
                if (!"1".equals(MediaCenterActivity.flag)) {
                    clickLocalPhoto();
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showLoadingView();
                    onNextPage(1,PAGE_SIZE / 3);
                }
            }
        });
        handlerCalendarYearMonth();
        // Entry from an alarm shows only that alarm's time, so the week strip and the type
        // selector are hidden.
        if(isAlarmIn()){
            mTodayLayout.setVisibility(View.GONE);
            mAllVideo.setVisibility(View.GONE);
        }
    }

    private boolean isAlarmIn() {
        return !TextUtils.isEmpty(MediaCenterActivity.createTime);
    }

    private void handlerCalendarYearMonth() {
        yearCalendar.setText(String.valueOf(mediaDayAdapter.getSelCalendarDay().getYear()));
        // CalendarDay months are 0-based, as filled from Calendar.MONTH, so 1 is added for
        // display.
        monthCalendar.setText(String.valueOf(mediaDayAdapter.getSelCalendarDay().getMonth() + 1));
    }

    /**
     * Starts three months before today and shows four months ending at the current one.
     * Calendar.add wraps the year, so a January today starts at the previous year's October.
     */
    private void initCalendarDialog() {
        Calendar calendar = Calendar.getInstance();
        CalendarDay calendarDay = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        calendar.add(Calendar.MONTH, -3);
        calendarDialog = new CalendarDialog(getActivity())
                .setSelectModel(0)
                .setStartYear(calendar.get(Calendar.YEAR))
                .setStartMonth(calendar.get(Calendar.MONTH))
                .setDayList(calendarDay)
                .setCountBack(false)
                .scrollToLast()
                .setShowNum(4)
                .setIsSelectOldYear(1)
                .setOnDayClickListener(this);
    }

    /**
     * With isYear the window runs 36 months. For example, if today's month index is 5 in year Y,
     * it starts at month 6 of Y-3 and position 35 is the current month. Otherwise it keeps the
     * four-month window ending at position 3.
     */
    private void handlerCalendarDialog(boolean isYear) {
        Calendar calendar = Calendar.getInstance();
        CalendarDay calendarDay = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (isYear) {
            calendar.add(Calendar.YEAR, -3);
            calendarDialog.setStartYear(calendar.get(Calendar.YEAR))
                    .setDayList(calendarDay)
                    .setCurrentPosition(35)
                    .setStartMonth(calendar.get(Calendar.MONTH) + 1)
                    .setShowNum(36);
        } else {
            calendar.add(Calendar.MONTH, -3);
            calendarDialog.setStartYear(calendar.get(Calendar.YEAR))
                    .setDayList(calendarDay)
                    .setCurrentPosition(3)
                    .setStartMonth(calendar.get(Calendar.MONTH))
                    .setShowNum(4);
        }
    }

    /**
     * 显示日历
     */
    public void showCalendarDialog() {
        calendarDialog.show();
    }

    /**
     * 设置选中天数
     */
    public void setDayList(CalendarDay calendarDay, boolean isGoRight) {
        calendarDialog.setDayList(calendarDay, true);
        if (isGoRight) {
            calendarDialog.scrollToLast();
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Only the remote mode asks the server which days have videos. The last argument is empty when
     * event settings are on and "2" otherwise. The answer arrives in the getMediaCenterCalendar
     * branch of onEventMainThread.
     */
    @Override
    protected void onVisibleToUser() {
        if ("1".equals(MediaCenterActivity.flag)) {
            if(isSettingEventFlag){
                mSProxy.Method("getMediaCenterCalendar", GlobalData.getUser().id, mImei, "2", "");
            }else{
                mSProxy.Method("getMediaCenterCalendar", GlobalData.getUser().id, mImei, "2", "2");
            }
        }
    }

    /**
     * Reuses a progress dialog that is already showing, changing only its text, so repeated
     * wake-up polls do not stack dialogs. The getDeviceStatus answer either calls this again or
     * resends the command.
     */
    private void getDeviceJC450Status() {
        if (mProgressDialog != null && mProgressDialog.isShow()) {
            mProgressDialog.setNewTipText(mLanguageUtil.getString("device_rouse_loading"));
        } else {
            mProgressDialog = new WaitProgressDialog();
            mProgressDialog.show(getActivity(), mLanguageUtil.getString("device_rouse_loading"), true);
        }
        if (reqGetDeviceStatusTime == 0) {
            reqGetDeviceStatusTime = System.currentTimeMillis();
        }
        mSProxy.Method("getDeviceStatus", mImei);
    }

    /**
     * The arguments are the camera index and the recording length in seconds, both from the
     * dialog, then the device type and "true" or "false" for video type 4. mResultId is cleared
     * first so that no stale id is polled before the new one arrives.
     */
    private void sendCommand() {
        String index = remoteVideoDialog.getCameraNum();
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(getActivity(), mLanguageUtil.getString("common_sending_request"), true);
        mResultId=null;
        mSProxy.Method("sendCommand", GlobalData.getUser().id, mImei, index, "2", remoteVideoDialog.getProgress() + "", mMcType, isVideoTypeFor4());
    }

    private boolean isVideoType4() {
        return videoType == 4;
    }

    /**
     * The delete button's label selects its step. "Share" enters selection for sharing, "OK"
     * shares the single picked video, and "delete all" selects everything and then falls through
     * to the delete menu. The choose button toggles selection mode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.calendarLayout:
                //显示出日历
                showCalendarDialog();
                break;
            case R.id.all_video:
                mediaChooseTypeDialog.show();
                break;
            case R.id.choose_btn:
                switchChooseModel();
                break;
            case R.id.delet_btn:
                if (mDeletBtn.getText().toString().contains(mLanguageUtil.getString("share_text"))) {
                    isChooseModel = true;
                    mDeletBtn.setCompoundDrawables(null, null, null, null);
                    mChooseBtn.setCompoundDrawables(null, null, null, null);
                    mDeletBtn.setText(mLanguageUtil.getString("common_text_OK"));
                    mChooseBtn.setText(mLanguageUtil.getString("common_cancel_text"));
                    mAdapter.notifyDataSetChanged();
                    break;
                } else if (mDeletBtn.getText().toString().contains(mLanguageUtil.getString("common_text_OK"))) {
                    // Sharing needs exactly one picked item: none or more than one only shows a
                    // hint, and a missing file shows another.
                    if (mDeletMediaBeans.size() == 0) {
                        ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_video_share_tip"));
                    } else if (mDeletMediaBeans.size() == 1) {
                        if (!FileUtil.isExist(mDeletMediaBeans.get(0).path)) {
                            ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_video_share_tip3"));
                        } else {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");

                            final File vFile = new File(mDeletMediaBeans.get(0).path);
                            Uri uri = FileUtil.getUriForFile(vFile);
                            String pathStr = mDeletMediaBeans.get(0).path;
                            // For a file not ending in .3gp, a copy with ".3gp" appended is
                            // written on a background thread. The shared Uri still points at the
                            // original file, and the chooser starts without waiting for the copy.
                            if (!pathStr.endsWith(".3gp")) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            copyFile(vFile, new File(mDeletMediaBeans.get(0).path + ".3gp"));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                                uri = Uri.parse(uri.toString());
                            }
                            Log.e("print", "video: " + uri.toString());
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                            shareIntent = Intent.createChooser(shareIntent, mLanguageUtil.getString("share_text"));
                            // Request code 100 is handled in onActivityResult, which leaves
                            // selection mode and restores the labels.
                            startActivityForResult(shareIntent, 100);
                        }
                    } else if (mDeletMediaBeans.size() > 1) {
                        ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_video_share_tip2"));
                    }
                    break;
                } else if (mDeletBtn.getText().toString().contains(mLanguageUtil.getString("remote_video_delete_all"))) {
                    mDeletMediaBeans.clear();
                    for (int i = 0; i < mAdapter.getList().size(); i++) {
                        List<MediaBean> mediaBeans = mAdapter.getList().get(i).result;
                        mDeletMediaBeans.addAll(mediaBeans);
                    }
                }
                // Reached for delete-all, or with the current selection when no label matches. For
                // example, four picked items give a menu entry of the delete label followed by
                // "(4)". Request code 2 with position 0 then calls deleteFiles.
                int delCount = mDeletMediaBeans.size();
                mMenuItems[0] = mLanguageUtil.getString("common_delete") + "(" + delCount + ")";
                Bundle bd = new Bundle();
                bd.putStringArray("menulist", mMenuItems);
                startActivity(ActivityDialogInBottom2.class, bd, 2);
                break;
        }
    }

    /**
     * Entering selection mode clears isChoose on every item of every day group, so nothing stays
     * picked from before. Leaving it restores the share and delete labels and icons.
     */
    protected void switchChooseModel() {
        isChooseModel = !isChooseModel;
        if (isChooseModel) {
            mDeletBtn.setCompoundDrawables(null, null, null, null);
            mChooseBtn.setCompoundDrawables(null, null, null, null);
            mChooseBtn.setText(mLanguageUtil.getString("common_cancel_text"));
            mDeletBtn.setText(mLanguageUtil.getString("remote_video_delete_all"));
            for (int mediaTitlePosition = 0; mediaTitlePosition < mAdapter.getList().size(); mediaTitlePosition++) {
                List<MediaBean> mediaBeans = mAdapter.getList().get(mediaTitlePosition).result;
                for (MediaBean mediaBean : mediaBeans) {
                    mediaBean.isChoose = false;
                }
            }
        } else {
            initDeletData();
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * A negative request code starts the activity without waiting for a result.
     */
    @Override
    public void startActivity(Class<?> cls, Bundle extra, int requestCode) {
        Intent newIntent = new Intent(getContext(), cls);
        if (extra != null) {
            newIntent.putExtras(extra);
        }
        if (requestCode >= 0) {
            startActivityForResult(newIntent, requestCode);
        } else {
            startActivity(newIntent);
        }
    }

    /**
     * Empties the selection and restores the share and delete labels with their top icons. Callers
     * must set isChooseModel themselves.
     */
    private void initDeletData() {
        mDeletMediaBeans.clear();
        mChooseBtn.setText(mLanguageUtil.getString("common_delete"));
        mDeletBtn.setText(mLanguageUtil.getString("share_text"));
        Drawable drawable = getResources().getDrawable(R.drawable.icon_22_share);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDeletBtn.setCompoundDrawablesRelative(null, drawable, null, null);

        drawable = getResources().getDrawable(R.drawable.icon_22_bars_delete);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mChooseBtn.setCompoundDrawablesRelative(null, drawable, null, null);
    }

    /**
     * Both page arguments are ignored. Normally the whole selected day is requested, using its
     * start and end times. After an alarm, the alarm time is sent as both bounds, together with
     * the alarm status.
     */
    @Override
    public void onNextPage(int curIdx, int totalCnt) {
        if(TextUtils.isEmpty(MediaCenterActivity.createTime)){
            CalendarDay selCalendarDay = mediaDayAdapter.getSelCalendarDay();
            mSProxy.Method("getMediaCenterFileList", GlobalData.getUser().id, mImei, "2", selCalendarDay.getStartTime(), selCalendarDay.getEndTime(), "");
        }else{
            mSProxy.Method("getMediaCenterFileList", GlobalData.getUser().id, mImei, "2", MediaCenterActivity.createTime, MediaCenterActivity.createTime, MediaCenterActivity.status);
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    /**
     * Drops pending poll messages so that getResult is not sent after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops polling once the host activity is gone or was never stored.
     */
    private void getResult() {
        if (isDestroyed()) {
            mHandler.removeMessages(0);
            return;
        }
        mSProxy.Method("getResult", mResultId, mImei, remoteVideoDialog.getCameraNum(), isVideoTypeFor4());
    }

    /**
     * Returns the string "true" or "false", as the server calls expect.
     */
    private String isVideoTypeFor4() {
        return String.valueOf(videoType == 4);
    }

    /**
     * Each message first checks the 2-minute timeout, then polls and reschedules itself 5 s later
     * while mResultId is set. For a 10 s recording, polls run at 10, 15, ... 120 s after start,
     * and the message at 125 s times out. A final status clears mResultId, which ends the chain.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (System.currentTimeMillis() - mStartTime > TIMEOUT) {
                isTranscribe = false;
                ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_picture_time_out"));
                return;
            }
            if (mResultId != null) {
                getResult();
                if (!isDestroyed())
                    sendEmptyMessageDelayed(0, 5 * 1000);
            }
        }
    };

    /**
     * The onEventMainThread name makes greenrobot EventBus deliver on the main thread. Each branch
     * matches a request's success or failure flag, and the caller text limits it to requests made
     * from this fragment.
     */
    public void onEventMainThread(EventBusModel t) {
        if (t.flag.equals(C.message.getSuccessFlag("getMediaCenterFileList")) && t.caller.contains("RemoteVideoFragment")) {
            Log.e("test", "222222222222");
            // In local mode the list comes from downloads, so server list answers are ignored.
            if(MediaCenterActivity.flag.equals("2")){
                return;
            }
            PackageModel model;
            // List and calendar answers use code 10000 for success. Delete, command and result
            // answers check model.code == 0 instead.
            if (t.getCode() == 10000) {
                model = t.getData();
                List<MediaBean> mediaBeans = (List<MediaBean>) model.getData();
                if (mediaBeans != null) {
                    for (int i = 0; i < mediaBeans.size(); i++) {
                        mediaBeans.get(i).qiliuIs = 3;
                    }
                    // The full unfiltered list is parked in the type dialog, and
                    // handlerPhotographList reads it back. A later type change can therefore
                    // refilter without a new request.
                    mediaChooseTypeDialog.setAllMediaBeans(mediaBeans);
                    // Both buttons start disabled; handlerPhotographList enables them again only
                    // when something remains after filtering.
                    mChooseBtn.setEnabled(false);
                    mDeletBtn.setEnabled(false);
                    mDeletMediaBeans.clear();
                    mChooseBtn.setText(mLanguageUtil.getString("common_delete"));
                    mDeletBtn.setText(mLanguageUtil.getString("share_text"));
                    isChooseModel = false;
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_22_share);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mDeletBtn.setCompoundDrawablesRelative(null, drawable, null, null);

                    drawable = getResources().getDrawable(R.drawable.icon_22_bars_delete);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mChooseBtn.setCompoundDrawablesRelative(null, drawable, null, null);
                    handlerPhotographList();
                    mAdapter.notifyDataSetChanged();
                } else {
                    model = t.getData();
                    doOnFail(model);
                }
                mListView.onRefreshComplete();
            } else {
                model = t.getData();
                doOnFail(model);
                mListView.onRefreshComplete();
            }
        } else if (t.flag.equals(C.message.getFailureFlag("getMediaCenterFileList")) && t.caller.contains("RemoteVideoFragment")) {
            mPageHelper.pageFail();
            mListView.onRefreshComplete();
            updateNetworkErrorText(t);
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.showNetworkError();
            }
        }
        if (t.flag.equals(C.message.getSuccessFlag("deleteFiles")) && t.caller.contains("RemoteVideoFragment")) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            PackageModel model = t.getData();
            // After a successful delete, the list is reloaded from page 1 and selection mode ends.
            if (model.code == 0) {
                ToastUtil.showToast(getContext(), mLanguageUtil.getString("common_delete"));
//                 刷新列表
                mListView.setRefreshing();
                mPageHelper.reset();
                mPageHelper.nextPage();
                isChooseModel = false;
                initDeletData();
            } else {
                ToastUtil.showToast(getContext(), model.msg);
            }
        } else if (t.flag.equals(C.message.getFailureFlag("deleteFiles")) && t.caller.contains("RemoteVideoFragment")) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            handlerFailureFlag(t);
        }

        // Camera lists requested by MediaCenterActivity are routed here so that the record dialog
        // can offer camera choices.
        if (t.flag.equals(C.message.getSuccessFlag("getCameraList")) && t.caller.contains("MediaCenterActivity") && t.getCode() == 10000) {
            PackageModel model = t.getData();
            List data = (List) model.getData();
            if (data == null) {
                return;
            }
            remoteVideoDialog.setCameraBeanList(data);
        }
        if (t.flag.equals(C.message.getSuccessFlag("getMediaCenterCalendar")) && t.caller.contains("RemoteVideoFragment")) {
            if (t.getCode() == 10000) {
                List<MediaCalendarBean> data = (List<MediaCalendarBean>) t.getData().getData();
                if (data == null) {
                    return;
                }
                ArrayList<CalendarDay> dataCalendarDays = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    // A day string such as "yyyy-07-15" splits into year, 7 and 15. The month
                    // becomes 6 for the 0-based CalendarDay, and that day is marked as having data
                    // in both the week strip and the calendar.
                    String[] split = data.get(i).day.split("-");
                    dataCalendarDays.add(new CalendarDay(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2])));
                }
                mediaDayAdapter.setDataCalendarDay(dataCalendarDays);
                mediaDayAdapter.handlerDataCalendarDay();
                calendarDialog.setSelectNumCalendarDay(dataCalendarDays);
            }
        } else if (t.flag.equals(C.message.getFailureFlag("getMediaCenterCalendar")) && t.caller.contains("RemoteVideoFragment")) {
            handlerFailureFlag(t);
        }

        if ((t.flag.equals(C.message.getSuccessFlag("sendCommand")) || t.flag.equals(C.message.getSuccessFlag("IotHubSendCameraCommand"))) && t.caller.contains("RemoteVideoFragment")) {
            PackageModel model = t.getData();
            // On success, the first poll waits as many seconds as the recording length.
            // isTranscribe blocks new recordings until a result or the timeout arrives.
            if (model.code == 0) {

                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                mResultId = (String) model.data;
                // 开始查询
                mHandler.sendEmptyMessageDelayed(0, remoteVideoDialog.getProgress() * 1000);
                isTranscribe = true;
                //记录开始时间戳 用于获取超时
                mStartTime = System.currentTimeMillis();
            } else {
                // 30039 starts the wake-up loop. Its dialog stays open, and the command is resent
                // once the device reports awake.
                if (model.code == 30039) {//设备休眠
                    getDeviceJC450Status();
                } else {
                    if (mProgressDialog != null)
                        mProgressDialog.dismiss();
                    // Any other code is mapped to a localized message by RetCode.
                    model.msg = RetCode.getCodeMsg(getContext(), Integer.parseInt(String.valueOf(model.code)));
                    ToastUtil.showToast(getContext(), model.msg);
                }
            }
        } else if ((t.flag.equals(C.message.getFailureFlag("sendCommand")) || t.flag.equals(C.message.getSuccessFlag("IotHubSendCameraCommand"))) && t.caller.contains("RemoteVideoFragment")) {
            if (mProgressDialog != null)
                mProgressDialog.dismiss();
            handlerFailureFlag(t);
        }

        if (t.flag.equals(C.message.getSuccessFlag("getDeviceStatus")) && t.caller.contains("RemoteVideoFragment")) {
            if (t.getCode() == 10000) {
                int status = (int) t.getData().getData();
                // Status 0 repeats the request right away, without delay, until 90000 ms (90 s)
                // have passed since the first request, then gives up. Any other status clears the
                // timer and resends the record command.
                if (status == 0) {
                    if (System.currentTimeMillis() - reqGetDeviceStatusTime < 90000) {
                        getDeviceJC450Status();
                    } else {
                        closeProgressDialog();
                        reqGetDeviceStatusTime = 0;
                        showToast(mLanguageUtil.getString("device_rouse_error_hint"));
                    }
                } else {
                    reqGetDeviceStatusTime = 0;
                    closeProgressDialog();
                    sendCommand();
                }
            } else {
                reqGetDeviceStatusTime = 0;
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), t.getCode()));
            }
        } else if (t.flag.equals(C.message.getFailureFlag("getDeviceStatus")) && t.caller.contains("RemoteVideoFragment")) {
            closeProgressDialog();
            reqGetDeviceStatusTime = 0;
            handlerFailureFlag(t);
        }

        // The "updateVideo" event rebuilds the local list for the selected day; remote mode
        // ignores it.
        if (t.flag.equals("updateVideo")&&!MediaCenterActivity.flag.equals("1")) {
            mLoadingView.setVisibility(View.GONE);
            clickLocalPhoto();
        }

        if (t.flag.equals(C.message.getSuccessFlag("getResult")) && t.caller.contains("RemoteVideoFragment")) {
            PackageModel model = t.getData();
            if (model.code == 0) {
                ResultBean data = (ResultBean) model.data;
                if (data == null)
                    return;

                // Status 0 is final. With a URL, the clip is named from its time and URL with
                // ".mp4", and it downloads only when NetUtil reports state 1 and AppUtil reports
                // more than 5 free. Without a URL, an upload failure is shown. Status 2 is a
                // failure, and any other status keeps mResultId so that polling goes on.
                if (data.status == 0) {
                    if (data.url != null && data.url.length() > 0) {
                        isTranscribe = false;
                        mCurrentDownloadUrl = data.url;
                        String fileName = FileUtil.getCacheFileName(data.createAt, data.url, ".mp4");
                        if (fileName.length() > 0) {
                            if (NetUtil.getNetworkState(getContext()) == 1) {
                                if (AppUtil.getSDFreeSize() > 5) {
                                    download(fileName, data.url);
                                    ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_video_start_download"));
                                } else {
                                    ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_video_sdcard_not_enough_space"));
                                }
                            } else {
                                // 非WIFI 网络不进行下载
                                ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_video_wrap"));
                            }
                            // Reloads the list from page 1 whether or not the download started.
                            mListView.setRefreshing();
                            mPageHelper.reset();
                            mPageHelper.nextPage();
                        } else {
                            ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_video_wrap"));
                        }
                    } else {
                        ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_picture_upload_fail"));
                    }
                    mResultId = null;
                } else if (data.status == 2) {
                    mResultId = null;
                    isTranscribe = false;
                    ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_picture_upload_fail"));
                }
            } else {
                ToastUtil.showToast(getContext(), model.msg);
            }
        } else if (t.flag.equals(C.message.getFailureFlag("getResult")) && t.caller.contains("RemoteVideoFragment")) {
        }
    }

    /**
     * Filters the cached full list the same way filterateData does: type 1 keeps all, 2 keeps
     * non-event and 3 keeps event items. The boolean passed to sort only matters in mode "2". On a
     * non-empty result it enables the buttons and keeps the unfiltered list in mMediaBeans.
     */
    private void handlerPhotographList() {
        List<MediaBean> allMediaBeans = mediaChooseTypeDialog.getAllMediaBeans();
        List<MediaBean> list = new ArrayList<>();
        if (mediaChooseTypeDialog.getEventType() != 1) {
            for (int i = 0; i < allMediaBeans.size(); i++) {
                if (mediaChooseTypeDialog.getEventType() == 2) {
                    if (!allMediaBeans.get(i).isEventType()) {
                        list.add(allMediaBeans.get(i));
                    }
                } else if (mediaChooseTypeDialog.getEventType() == 3) {
                    if (allMediaBeans.get(i).isEventType()) {
                        list.add(allMediaBeans.get(i));
                    }
                }
            }
        } else {
            list.addAll(allMediaBeans);
        }
        if ("1".equals(MediaCenterActivity.flag)) {
            mAdapter.setData(sort(list, true));
        } else {
            mAdapter.setData(sort(list, false));
        }
        if (list.size() == 0) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData(mLanguageUtil.getString("remote_video_no_video"));
            showRemoteVideoHint();
        } else {
            clearCallback();
            mChooseBtn.setEnabled(true);
            mDeletBtn.setEnabled(true);
            mMediaBeans = allMediaBeans;
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Only VL802 devices replace the empty-list text with a device-specific hint.
     */
    private void showRemoteVideoHint() {
        if (isVL802Device()) {
            mLoadingView.showNoResultData(mLanguageUtil.getString("remote_video_hint"));
        }
    }

    private boolean isVL802Device() {
        return DeviceUtils.isVL802Device(mMcType);
    }

    /**
     * On page 1 the full view shows a network error for a null model and no data otherwise. Later
     * pages only show a toast, where code 0 means no more data. Every path marks the page as
     * failed.
     */
    private void doOnFail(PackageModel model) {
        if (mPageHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (model == null)
                mLoadingView.showNetworkError();
            else {
                mLoadingView.showNoResultData();
                showRemoteVideoHint();
            }
        } else {
            if (model == null)
                ToastUtil.showToast(getActivity(), LanguageUtil.getInstance().getString("version_operation_failed"));
            else {
                if (model.code == 0)
                    ToastUtil.showToast(getActivity(), LanguageUtil.getInstance().getString("data_nomore"));
                else ToastUtil.showToast(getActivity(), model.code);
            }
        }
        mPageHelper.pageFail();
    }

    /**
     * Takes only the leading run of items whose date matches todayTime; the first item from
     * another day ends the scan, even if later items match. Items with a URL get a local path in
     * the save folder and any still-valid download task.
     */
    private List<MediaBean> getLastMediaBeens(List<MediaBean> mediaBeans, String todayTime) {
        List<MediaBean> list = new ArrayList<>();
        for (MediaBean mediaBean : mediaBeans) {
            String day = DateToStringUtils.dateStr2StrYMD(mediaBean.createAt);
            if (day.equals(todayTime)) {
                if (mediaBean.url != null && mediaBean.url.length() > 0) {

                    String fileName = FileUtil.getCacheFileName(mediaBean.createAt, mediaBean.url, ".mp4");
                    mediaBean.path = mDownloadManager.getSaveFolder() + fileName;
                    //判断状态
                    DownloadManager.DownloadListenerImpl downloadInfo = mDownloadManager.getDownloadInfo(mediaBean.url);
                    if (isTaskExists(downloadInfo)) {
                        mediaBean.downloadInfo = downloadInfo;
                    }
                }
                list.add(mediaBean);
            } else {
                break;
            }
        }
        return list;
    }

    private ArrayList<MsgInfo<MediaBean>> sort(List<MediaBean> mediaBeans, Boolean is) {
        if (MediaCenterActivity.flag.equals("2")) {
            mDownloadManager.getDownloadData();
            List<MediaBean> list1 = new ArrayList<>();
            // 获取所有任务
            List<DownloadManager.DownloadListenerImpl> downloadInfoList = mDownloadManager.getDownloadInfoList();
            List<DownloadItem> downloadData = new ArrayList<>();
            for (DownloadManager.DownloadListenerImpl downloadInfo : downloadInfoList) {
                // type == 1 视频
                if (downloadInfo.mUserId.equals(GlobalData.getUser().id) && downloadInfo.mDownloadType == 1 && !downloadInfo.mUrl.startsWith("http://")) {
                    if ((downloadInfo.mFileName.endsWith(".mp4") || downloadInfo.mFileName.endsWith(".avi") || downloadInfo.mFileName.endsWith(".ts")) && downloadInfo.mProgress == downloadInfo.mFileLength) {
                        DownloadItem item = new DownloadItem();
                        item.mDownloadListenerImpl = downloadInfo;
                        downloadData.add(item);
                    }
                }
            }
            Log.e("test", mediaBeans.size() + "***********");
            // Reverses the task order before the beans are built.
            Collections.reverse(downloadData);
            for (int i = 0; i < downloadData.size(); i++) {
                MediaBean mediaBean = new MediaBean();
                mediaBean.type = "2";
                try {
                    // The time is read from the file name in a way that depends on the device
                    // family. DateFormat.parse(String) stops at the first character it cannot use,
                    // so trailing text such as an extension is ignored. Only ParseException is
                    // caught, and that item is then left out.
                    if (DeviceUtils.isJC181Device(mMcType)) {//jc181设备逻辑
                        int length = downloadData.get(i).mDownloadListenerImpl.mFileName.length();
                        int re = downloadData.get(i).mDownloadListenerImpl.mFileName.replace("_", "").length();
                        // The underscore count is the length lost when underscores are removed.
                        // With fewer than five, the text before the first underscore, or before
                        // the first dot when there is none, is read as yyyyMMddHHmmss. With five
                        // or more, the name is read as yyyy_MM_dd_HH_mm_ss.
                        if ((length - re) < 5) {
                            if (downloadData.get(i).mDownloadListenerImpl.mFileName.contains("_")) {
                                SimpleDateFormat dfs = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat dfs_last = JMDate.getSafeDateFormat("yyyyMMddHHmmss");
                                int index = downloadData.get(i).mDownloadListenerImpl.mFileName.indexOf("_");
                                mediaBean.createAt = dfs.format(dfs_last.parse(downloadData.get(i).mDownloadListenerImpl.mFileName.substring(0, index)));
                            } else {
                                SimpleDateFormat dfs = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat dfs_last = JMDate.getSafeDateFormat("yyyyMMddHHmmss");
                                int index = downloadData.get(i).mDownloadListenerImpl.mFileName.indexOf(".");
                                mediaBean.createAt = dfs.format(dfs_last.parse(downloadData.get(i).mDownloadListenerImpl.mFileName.substring(0, index)));
                            }
                        } else {
                            mediaBean.createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").parse(downloadData.get(i).mDownloadListenerImpl.mFileName.replace(".png", "")));
                        }
                    } else if (DeviceUtils.isJC450(mMcType)) {//jc450设备逻辑
                        String fileName = downloadData.get(i).mDownloadListenerImpl.mFileName;
                        // With underscores, they are all removed and the part before the dot is
                        // read as yyyyMMddHHmmss. Without them, reading starts at index 1,
                        // skipping the first character.
                        if(fileName.contains("_")){
                            String replace = fileName.replace("_", "");
                            SimpleDateFormat dfs = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat dfs_last = JMDate.getSafeDateFormat("yyyyMMddHHmmss");
                            int index = replace.indexOf(".");
                            mediaBean.createAt = dfs.format(dfs_last.parse(replace.substring(0,index)));
                        }else{
                            SimpleDateFormat dfs = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
                            SimpleDateFormat dfs_last = JMDate.getSafeDateFormat("yyyyMMddHHmmss");
                            int index = fileName.indexOf(".");
                            mediaBean.createAt = dfs.format(dfs_last.parse(fileName.substring(1,index)));
                        }
                    } else {
                        // Three or more underscore-separated parts are read as
                        // yyyy_MM_dd_HH_mm_ss. Otherwise the whole name is read as
                        // yyyyMMdd-HHmmssSSSSS.
                        if (downloadData.get(i).mDownloadListenerImpl.mFileName.split("_").length >= 3) {
                            mediaBean.createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").parse(downloadData.get(i).mDownloadListenerImpl.mFileName.replace(".mp4", "")));
                        } else {
                            mediaBean.createAt = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(JMDate.getSafeDateFormat("yyyyMMdd-HHmmssSSSSS").parse(downloadData.get(i).mDownloadListenerImpl.mFileName));
                        }
                    }
                    // For local items the URL holds the saved file path; the grouping loop below
                    // copies it into path.
                    mediaBean.url = downloadData.get(i).mDownloadListenerImpl.mFileSavePath;
                    mediaBean.downloadInfo = downloadData.get(i).mDownloadListenerImpl;
                    // Only with true are the new beans added to the caller's list. list1 always
                    // collects them for the type dialog.
                    if (is)
                        mediaBeans.add(mediaBean);
                    list1.add(mediaBean);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if(!"1".equals(MediaCenterActivity.flag)){
                // Days with data are taken from the caller's list, which also holds the download
                // beans when true was passed, and they mark the strip and the calendar.
                ArrayList<CalendarDay> dataCalendarDays = new ArrayList<>();
                for (int i = 0; i < mediaBeans.size(); i++) {
                    dataCalendarDays.add(changeData(mediaBeans.get(i).createAt));
                }
                mediaDayAdapter.setDataCalendarDay(dataCalendarDays);
                mediaDayAdapter.handlerDataCalendarDay();
                calendarDialog.setSelectNumCalendarDay(dataCalendarDays);
                mediaChooseTypeDialog.setAllMediaBeans(list1);
            }
            Log.e("test", mediaBeans.size() + "#########");
        }
        ArrayList<MsgInfo<MediaBean>> mediaMsgList = new ArrayList<>();
        List<MediaBean> currentMediaBeans = null;
        for (int i = 0; i < mediaBeans.size(); i++) {
            MediaBean mediaBean = mediaBeans.get(i);
            // The first item always opens a group, so currentMediaBeans is set before the first
            // add.
            if (i == 0
                    || !DateToStringUtils.dateStr2StrYMD(mediaBean.createAt).equals(DateToStringUtils.dateStr2StrYMD(mediaBeans.get(i - 1).createAt))) {
                MsgInfo<MediaBean> mediaMessage = new MsgInfo<>();
                currentMediaBeans = new ArrayList<>();
                mediaMessage.result = currentMediaBeans;
                mediaMsgList.add(mediaMessage);
            }

            if (mediaBean.url != null && mediaBean.url.length() > 0) {
                // Remote items get a path in the save folder named from their time and URL, so a
                // finished download can be found again. Local items already store their file path
                // in url.
                if (MediaCenterActivity.flag.equals("1")) {
                    String fileName = FileUtil.getCacheFileName(mediaBean.createAt, mediaBean.url, ".mp4");
                    mediaBean.path = mDownloadManager.getSaveFolder() + fileName;
                } else {
                    mediaBean.path = mediaBean.url;
                }
                if (MediaCenterActivity.flag.equals("1")) {
                    //判断状态
                    DownloadManager.DownloadListenerImpl downloadInfo = mDownloadManager.getDownloadInfo(mediaBean.url);
                    if (isTaskExists(downloadInfo)) {
                        mediaBean.downloadInfo = downloadInfo;
                    }
                }
            }
            currentMediaBeans.add(mediaBean);
        }

        return mediaMsgList;
    }

    /**
     * Returns false only for a task in state 5 whose saved file is gone; its record is deleted
     * first. A null task returns true, and the caller then stores that null.
     */
    private boolean isTaskExists(DownloadManager.DownloadListenerImpl downloadInfo) {
        if (downloadInfo != null) {
            if (downloadInfo.mState == 5) {
                File file = new File(downloadInfo.mFileSavePath);
                if (!file.exists()) {
                    try {
                        mDownloadManager.delTask(downloadInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    return false; // 如果被删除 记录删除
                }
            }
        }
        return true;
    }

    /**
     * Unregisters each listed item's callback from its download task, so old rows stop receiving
     * progress updates.
     */
    private void clearCallback() {
        List<MsgInfo<MediaBean>> list = mAdapter.getList();
        if (list != null && list.size() > 0) {
            for (MsgInfo<MediaBean> msgInfo : list) {
                List<MediaBean> mediaBeanList = msgInfo.result;
                if (mediaBeanList == null || mediaBeanList.size() <= 0) {
                    continue;
                }
                for (MediaBean mediaBean : mediaBeanList) {
                    if (mediaBean.downloadInfo != null && mediaBean.callBack != null) {
                        mDownloadManager.unRegisterNotify(mediaBean.downloadInfo, mediaBean.callBack);
                    }
                }
            }
        }
    }

    /**
     * 下载文件 下则已下载的则不处理
     */
    public static DownloadManager.DownloadListenerImpl download(String muti_url, String mResult) {
        if (mDownloadManager.addTask(muti_url, mResult, 0, 0)) {
            DownloadManager.DownloadListenerImpl downloadInfo = mDownloadManager.getDownloadInfo(mResult);
            return downloadInfo;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the share chooser: whatever the result, selection mode ends and the labels are
        // restored.
        if (requestCode == 100) {
            isChooseModel = false;
            initDeletData();
            mAdapter.notifyDataSetChanged();
        }
        // Request 2 is the bottom delete menu; only position 0 deletes.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {//删除
            int position = data.getIntExtra("dialogPosition", -1);
            if (position == 0) {
                deleteFiles();
            }
        } else if (resultCode == Activity.RESULT_CANCELED && mDeletBtn.getText().toString().contains(mLanguageUtil.getString("remote_video_delete_all"))) {
            mDeletMediaBeans.clear();
        }
    }

    /**
     * In remote mode each file key gets a trailing comma and the ids are joined. In local mode
     * each task record is deleted, then its file and any thumbnail stored under its URL. With an
     * empty selection the server request is still sent, with empty keys.
     */
    private void deleteFiles() {
        String fileKey = "";
        StringBuilder fileId=new StringBuilder();
        if (mDeletMediaBeans.size() > 0) {
            for (MediaBean mediaBean : mDeletMediaBeans) {
                if (MediaCenterActivity.flag.equals("1")) {
                    fileKey += mediaBean.fileKey + ",";
                    fileId.append(mediaBean.id).append(",");
                } else {
                    try {
                        if (mDownloadManager.delTask(mediaBean.downloadInfo)) {
                            if (FileUtil.isExist(mediaBean.url))
                                FileUtil.deleteFile(new File(mediaBean.url));
                            String thumb = ThumbnailSharePer.getInstance(getActivity()).getString(mediaBean.url, "");
                            Log.d("jimilog", "jimilog remotevide thumb = " + thumb);
                            if (!"".equals(thumb)) {
                                FileUtil.deleteFile(new File(thumb));
                                ThumbnailSharePer.getInstance(getActivity()).deleteString(mediaBean.url);
                            }
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            log(fileKey);
            // In mode "2" fileKey is never appended to, so after rebuilding the list this returns
            // without a server request.
            if (MediaCenterActivity.flag.equals("2")) {
                clickLocalPhoto();
                isChooseModel = false;
                initDeletData();
                if (fileKey.equals(""))
                    return;
            }
        }
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(getActivity(), mLanguageUtil.getString("common_sending_request"), true);
        // 去掉末尾的逗号，未选中时为空
        String fileIds = fileId.length() > 0 ? fileId.substring(0, fileId.length() - 1) : "";
        mSProxy.Method("deleteFiles", GlobalData.getUser().id, mImei, fileKey, "2", "", isVideoTypeFor4(), fileIds);
    }

    /**
     * isTranscribe stays true from a successful record command until a final result or the
     * timeout, so a second recording cannot start meanwhile.
     */
    public void onVideoClick() {
        if (isTranscribe) {
            ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_video_recording_a_video"));
            return;
        }
        if (mVideoListener != null)
            mVideoListener.onVideoClick(true);
        remoteVideoDialog.show();
    }

    /**
     * Only the first picked day is used: its week fills the strip and the year and month labels
     * follow it. The list for that day then reloads from the server or from downloads.
     */
    @Override
    public void OnDayClick(List<CalendarDay> calendarDays) {
        if (calendarDays.size() > 0) {
            mediaDayAdapter.setList(calendarDays.get(0).getTimeInTheWeek());
            handlerCalendarYearMonth();
            if (!"1".equals(MediaCenterActivity.flag)) {
                clickLocalPhoto();
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoadingView();
                onNextPage(1,PAGE_SIZE / 3);
            }
        }
    }

    /**
     * Remote mode refilters the cached full list without a new request; local mode rebuilds from
     * downloads.
     */
    @Override
    public void onMediaChooseType(int types, String typeString) {
        mAllVideo.setText(typeString);
        if ("1".equals(MediaCenterActivity.flag)) {
            handlerPhotographList();
        } else {
            clickLocalPhoto();
        }
    }

    interface OnVideoClickListener {
        void onVideoClick(boolean is);
    }

    @Override
    public void onRemoteVideoClick() {
        sendCommand();
    }

    /**
     * 复制单个文件
     */
    public static void copyFile(File inFile, File outFile) throws IOException {
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(inFile));

            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(outFile));

            // 缓冲数组
            byte[] b = new byte[1024 * 1024];
            int len;
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } finally {
            // 关闭流
            if (inBuff != null)
                inBuff.close();
            if (outBuff != null)
                outBuff.close();
        }
    }

    /**
     * 弹出对话框询问是否下载
     */
    public void showDialog(final Context context, final MediaBean bean, final String filename, final String url) {
        // The dialog is created only once. Its click handler is set on every call with the
        // current bean and URL.
        if (null == mAlertDialog) {
            // The cast requires the passed context to be an Activity.
            mAlertDialog = new AlertDialog((Activity) context).createDialog();
            mAlertDialog.setMsg(mLanguageUtil.getString("firmwarelist_net_dialog"));
            mAlertDialog.setOkButtonText(mLanguageUtil.getString("public_download"));
        }
        mAlertDialog.setOkOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(context, mLanguageUtil.getString("online_state"));
                mIsFirstLoad = false;
                // Stores the new task on the row's bean, or null when addTask refuses it.
                bean.downloadInfo = download(filename, url);
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }

    /**
     * Reports destroyed when no host activity has been stored, so polls stop if onActivityCreated
     * never ran.
     */
    public static boolean isDestroyed() {
        if (activity == null) {
            return true;
        }
        return activity.isDestroyed();
    }

    /**
     * Static, so each call replaces the listener set by any earlier instance.
     */
    public static void setOnClickListener(OnClickListener listener) {
        mMListener = listener;
    }

    private OnVideoClickListener mVideoListener;

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mVideoListener = listener;
    }

    /**
     * Implemented by a host activity to receive interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
