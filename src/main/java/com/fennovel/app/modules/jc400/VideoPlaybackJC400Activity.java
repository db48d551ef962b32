/*
 * Runs one remote camera device's screen, with a live mode and a history-playback mode chosen by
 * isPlaybackFlag. In live mode it shows the stream together with a map marker whose position is
 * polled every 10 seconds. In history mode it shows a time wheel and a seven-day strip with a
 * calendar dialog. User actions go to VideoPlaybackJC400Presenter, which answers through the view
 * callbacks (onPlaying, showLoading, playbackError, playbackQueryList,
 * didJMMediaNetworkTalkerStatus); these switch between the loading, reload and empty layouts.
 * Location and log-upload replies arrive as EventBus events. Rotation rearranges the layout rules,
 * and a per-device log file is deleted after three days and uploaded when the title is tapped
 * three times.
 */
package com.fennovel.app.modules.jc400;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eafy.zjlog.ZJLog;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UploadLogInfo;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.jc450.HistoryVideoBean;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.remote.PermissionUtil;
import com.fennovel.app.remote.RecordHelper;
import com.fennovel.app.remote.transform.MediaDayAdapter;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.AutoSplitTextView;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.MarkerView;
import com.fennovel.app.views.WaveView;
import com.fennovel.app.views.dialog.HintDialog;
import com.fennovel.app.views.dialog.calendar.CalendarDay;
import com.fennovel.app.views.dialog.calendar.CalendarDialog;
import com.fennovel.app.views.timeview.JMNewTimeWheel;
import com.fennovel.jmsmartmediaplayer.Talker.JMHWAACEncoder;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalkerListener;
import com.fennovel.jmsmartutils.controller.JMBaseActivity;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.fennovel.jmsmartutils.system.JMDate;
import com.fennovel.jmsmartutils.system.JMError;
import com.fennovel.jmsmartutils.system.JMFileManager;
import com.fennovel.jmsmartutils.system.JMThread;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 实时画面界面
 */
public class VideoPlaybackJC400Activity extends NewBaseActivity implements VideoPlaybackJC400View, OnMapReadyCallback
        , OnMapLoadedCallback, JMNewTimeWheel.OnTimeWheelValueSlideListener, JMMediaNetworkTalkerListener, CalendarDialog.OnDayClickListener {


    /**
     * Builds the presenter only on the first call and keeps it in videoPlaybackPresenter, which
     * every other method here calls directly; later calls return the same instance. The double
     * cast through the raw JMBasePresenter type lets the concrete presenter be returned as the
     * generic base type.
     */
    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        if (videoPlaybackPresenter == null) {
            videoPlaybackPresenter = new VideoPlaybackJC400Presenter();
        }
        return (JMBasePresenter<JMBaseView>) (JMBasePresenter) videoPlaybackPresenter;
    }

    /**
     * The view fields below are filled by the ViewInject annotation from whichever layout
     * getRootLayoutResID returns.
     */
    @ViewInject(R.id.stalk_bg)
    TextView stalk_bg;
    @ViewInject(R.id.switch_camera_tab)
    ImageView switch_camera_tab;
    @ViewInject(R.id.load_layout)
    LinearLayout load_layout;
    @ViewInject(R.id.load_tv)
    TextView load_tv;
    @ViewInject(R.id.error_tv)
    AutoSplitTextView error_tv;
    @ViewInject(R.id.reloadLayout)
    LinearLayout mReLoadLayout;
    @ViewInject(R.id.historyBarLayout)
    LinearLayout historyBarLayout;
    @ViewInject(R.id.lin_tunel_shown)
    RelativeLayout linTunelShownLayout;
    @ViewInject(R.id.switch_camera)
    ImageView switch_camera;
    @ViewInject(R.id.switch_history_playback)
    ImageView switch_history_playback;
    @ViewInject(R.id.screen)
    ImageView screen;
    @ViewInject(R.id.screen_history)
    ImageView screen_history;
    @ViewInject(R.id.silence_history)
    ImageView silence_history;
    @ViewInject(R.id.silence)
    ImageView mSilence;
    @ViewInject(R.id.camera_shooting)
    ImageView mCameraShooting;
    @ViewInject(R.id.microphone_silence)
    ImageView mMicrophoneSilence;// 发音按钮
    @ViewInject(R.id.take_photo)
    ImageView take_photo;
    @ViewInject(R.id.display_glsurface1)
    SurfaceView mGLMonitor1;
    @ViewInject(R.id.display_glsurface2)
    SurfaceView mGLMonitor2;
    @ViewInject(R.id.shooting)
    Button mShooting; //  正在录像时的 录制标志 红色的“● REC”
    @ViewInject(R.id.circleWaveView)
    private WaveView circleWaveView;//麦克风  水波控件
    @ViewInject(R.id.control_view)
    MapControlView mMapControl;// 地图控件
    @ViewInject(R.id.play_back_contrl_view)
    LinearLayout play_back_contrl_view;// 是在地图上方的 时间轴控件及其相关
    @ViewInject(R.id.gl)
    RelativeLayout mGlLayout; // 播放视频的控件, 摄像头1, 摄像头2 的
    @ViewInject(R.id.todayLayout)
    LinearLayout todayLayout;
    @ViewInject(R.id.surfaceLayout)
    RelativeLayout mSurfaceLayout;// 播放视频,包括实时,历史视频的总控件
    @ViewInject(R.id.map_layout)
    FrameLayout mMapLayout;
    @ViewInject(R.id.nomap_layout)
    RelativeLayout mNoMapLayout;// 在播放历史视频时, 上部原本是显示地图的, 现在用这个来显示对应的提示
    @ViewInject(R.id.real_time_video_replay_menu_layout)
    LinearLayout real_time_video_replay_menu_layout;// 时间轴 的父布局
    @ViewInject(R.id.rl_wave)
    private RelativeLayout rl_wave;// 对讲时显示的水波效果布局
    @ViewInject(R.id.emptyTv)
    private TextView emptyTv;
    @ViewInject(R.id.jmNewTimeWheel)
    JMNewTimeWheel jmNewTimeWheel;// 自定义时间轴
    @ViewInject(R.id.jmNewTimeWheelLine)
    View jmNewTimeWheelLine;// 时间轴下的时间分隔线
    @ViewInject(R.id.nomap_tips)
    private TextView mNoMapTips; // ** 点击这里,查看历史录像回放 ~
    @ViewInject(R.id.tv_tunel_time)
    TextView mTunelTime; // 地图中间的时间(在拖动时间轴时才能看见)
    @ViewInject(R.id.iv_tunel_left_icon)
    ImageView mTunelLeftIcon;
    @ViewInject(R.id.iv_tunel_right_icon)
    ImageView mTunelRightIcon;
    @ViewInject(R.id.framelayout)
    FrameLayout framelayout;// 在最顶上,是显示点击屏幕上方的 顶部控制栏, 及其相关控件的 控制控件
    @ViewInject(R.id.empty_layout)
    LinearLayout noDateLayout;
    @ViewInject(R.id.today_recyclerView)
    private RecyclerView todayRecyclerView;
    @ViewInject(R.id.calendar_year)
    private TextView yearCalendar;
    @ViewInject(R.id.calendar_month)
    private TextView monthCalendar;

    /**
     * Seven-column week strip shown in todayLayout; its selected day drives the year/month labels
     * and the day passed to clickDate.
     */
    private MediaDayAdapter mediaDayAdapter;
    /**
     * Built once in initCalendarDialog and opened from calendarLayout; a pick comes back through
     * OnDayClick.
     */
    private CalendarDialog calendarDialog = null;

    private VideoPlaybackJC400Presenter videoPlaybackPresenter;
    /**
     * Built in onCreate from the map factory; onResume, onPause and onDestroy forward the
     * lifecycle to it.
     */
    private Map mMap;
    /**
     * Last successful GetLocation payload, null until the first one arrives, so the location
     * button, the history link and onMapLoaded check it before use.
     */
    private DeviceLocation mDeviceLocation;
    private MyMarker myMarker; // 在地图上的标记
    private MarkerView vMarkerView; // 标志物对象
    /**
     * isOnTouch is true only while a finger is down on the talk button;
     * didJMMediaNetworkTalkerStatus reads it to decide whether to show the failure banner.
     * isSpeakTalk becomes true only when the talker reports status 2.
     */
    private boolean ishow, //表示是否点击了 历史视频控制栏顶部 的 上部的点击显示/隐藏所有控件的开关键 --> 若需要隐藏控件, 显示视频界面; 若需要显示控件, 隐藏视频界面.
            isSettingHistoryFlag, // 是否支持查看历史视频, (多一个判断筛选)
            isPlaybackFlag, //  true表示播放的是历史视频, false表示播放的是实时视频
            isFirstTime,
            isOnTouch,
            isSpeakTalk, // 是否正在对讲
            isHistoryVideo; //(传进来的,可用于最初区分是播放视频还是直接打开历史视频),

    private Disposable getDeviceListInfoDisposable; // 每10s请求一次经纬度接口的 Disposable

    /**
     * mStatus drives the marker style in refreshMaker: "0" means offline, "1" means static and
     * anything else means online, and null is treated as "0". An mHasFJc400sFlag value of "1" or
     * "2" blocks camera switching. mMcType selects the F1 and JC181 behaviour.
     */
    private String imei, // 媒体终端的 imei编号
            mStatus,
            mDeviceName,
            mTripFlag,
            mHasFJc400sFlag,
            mMcType,
            serverAdr; //获取推流地址所需的 服务器地址串

    private Disposable recordDisposable; // 录像时 REC 标志闪烁所用的 Disposable

    private boolean isHasTag,
            isTrackPoint;
    private HintDialog hintDialog; // 播放错误的提示框
    /**
     * Only 0 or 1; it starts from the "jc450Channel" extra, showChooseChannelDialog flips it, and
     * it is sent with every time-wheel query.
     */
    private int playChannel = 0; // 当前选中的 摄像头 索引
    /**
     * Compared with exact float equality in onTimeWheelValueChange, so a repeated slide notice for
     * the same position does not replay the clip.
     */
    private float lastValue; // 用于判断是否同一个时间轴位置, 如果是同一个位置, 就不要触发进度条更新

    private long mLastClickTime = 0; // 上一个对讲点击事件的时间,用于防点击
    /**
     * Set when recording starts; a stop tap within 2000 ms of it is ignored.
     */
    private long cameraShootingTime; // 上次拍摄视频的时间
    private boolean isReqLocation = false; // 是否已经请求完地图定位的数据标识
    /**
     * Set in onPlaying and compared in isPlayEnd against playHistoryNum (endTimeNum minus
     * beginTimeNum) as a span of milliseconds.
     */
    private long playVideoStartTime; // 当前播放历史视频时的 起始时间
    private long playHistoryNum; // 当前播放历史视频的 持续时长
    /**
     * Dereferences mDeviceLocation without a null check, so callers must make sure a location has
     * arrived. The raw position is passed through gpsConversion before it is used on the map.
     */
    private MyLatLng getDeviceLatLng() {
        MyLatLng latLng = mDeviceLocation.getMyLatLng();
        return latLng.gpsConversion(latLng);
    }

    /**
     * Reads the device parameters from the launching Intent, sets up the log file, the calendar,
     * the audio encoder and the map, and then starts either live or history playback plus the
     * location timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        EventBus.getDefault().register(this);
        // The Intent must carry extras; getExtras() is dereferenced without a check for each
        // field.
        imei = getIntent().getExtras().getString("imei");
        mStatus = getIntent().getExtras().getString("status");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mTripFlag = getIntent().getExtras().getString("tripflag");
        mHasFJc400sFlag = getIntent().getExtras().getString("hasFJc400sFlag");
        mMcType = (String) getIntent().getExtras().get("mctype");
        isTrackPoint = getIntent().getExtras().getBoolean("isTrackPoint");
        isHasTag = getIntent().getExtras().getBoolean("isHasTag");
        serverAdr = getIntent().getExtras().getString("playUrl");
        isSettingHistoryFlag = getIntent().getExtras().getBoolean("isSettingHistoryFlag");
        isHistoryVideo = getIntent().getExtras().getBoolean("isHistoryVideo");
        // A missing channel extra defaults to camera 0.
        playChannel = getIntent().getExtras().getInt("jc450Channel", 0);

        hintDialog = new HintDialog(this);
        hintDialog.setContentStr(mLanguageUtil.getString("play_error_hint"));

        // The presenter needs the server address and imei before any startPlay or playback call
        // made below.
        videoPlaybackPresenter.setServerAdr(serverAdr);
        videoPlaybackPresenter.setImei(imei);

        // 时间的recyclerview
        mediaDayAdapter = new MediaDayAdapter(true);
        mediaDayAdapter.setShowNotDate(true);

        todayRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        todayRecyclerView.setAdapter(mediaDayAdapter);
        // Tapping a day that compareToday matches does nothing. Any other day syncs the calendar
        // dialog's selection, moves the strip highlight and reloads the timeline for that day.
        mediaDayAdapter.setOnItemClickListener((adapter, view, position) -> {
            CalendarDay calendarDay = mediaDayAdapter.getData().get(position);
            if (mediaDayAdapter.compareToday(calendarDay)) {
                return;
            }
            // 重新更新日历item选中状态
            setDayList(calendarDay, false);
            // 切换选中项
            mediaDayAdapter.setOnClickData(position);
            clickDate(calendarDay);
        });

        // 初始化 视频日志记录
        long logTime = SharedPre.getInstance(this).getVideoPlaybackLogTime(getLogTimeKey());
        // The directory and the per-imei file name must be configured before getLogFile is called
        // below, because getLogFile reads its path from this config.
        ZJLog.config.setSaveEnable(true);
        ZJLog.config.setSavePathDic(FileUtil.getExternalAppFilesPath() + File.separator + "Zlog_tsp" + File.separator);
        ZJLog.config.setFileName("app_log_" +imei);
        if (logTime != 0) {
            // 日志保存超过三天则删除
            if (System.currentTimeMillis() - logTime >= 259200000L) {
                JMFileManager.delete(getLogFile());
                SharedPre.getInstance(this).saveVideoPlaybackLogTime(getLogTimeKey(), System.currentTimeMillis());
            }
        } else {
            SharedPre.getInstance(this).saveVideoPlaybackLogTime(getLogTimeKey(), System.currentTimeMillis());
        }

        initCalendarDialog();
        handlerCalendarYearMonth();

        // These static encoder fields are read when talk audio is encoded, so they are set here
        // before any startTalk call. JC181 devices get 16 kHz at 256000; all others get 8 kHz at
        // 128000.
        if (DeviceUtils.isJC181Device(mMcType)) {
            JMHWAACEncoder.SAMPLE_RATE = 16000;
            JMHWAACEncoder.BIT_RATE = 256000;
        } else {
            JMHWAACEncoder.SAMPLE_RATE = 8000;
            JMHWAACEncoder.BIT_RATE = 128000;
        }

        load_tv.setText(mLanguageUtil.getString("public_loading"));
        error_tv.setText(mLanguageUtil.getString("get_real_time_video_fail"));
        // Keeps the video box at 4:3 across the screen width, using integer maths; for example, a
        // width of 1080 gives a height of 810. handlerPortraitLayout repeats this after rotation.
        ViewGroup.LayoutParams layoutParams = mSurfaceLayout.getLayoutParams();
        int screenWidth = Functions.getScreenWidth(this);
        layoutParams.height = screenWidth * 3 / 4;
        layoutParams.width = screenWidth;
        mSurfaceLayout.setLayoutParams(layoutParams);

        //**************************
        //  地图 相应控件的初始化 *
        //**************************

        // 初始地图对象, 在这里初始化地图 控件
        mMap = CommUtil.getMapFactoryInstance().buildMap();
        // The map view gets the saved state; setup continues in onMapReady once the map is ready.
        mMap.getMap(this, findViewById(R.id.map), savedInstanceState );
        mMap.setOnMapReadyCallback(this);
        // 设置点击事件请求当前中心定位的回调
        mMapControl.setLocationCallback(() -> {
            if (mDeviceLocation != null) {
                moveAnimateCamera(getDeviceLatLng(), false);
            }
        });

        // These tags are the only store for the mute and recording states; getMute and
        // isCameraShootingRecording cast them to boolean, so they must be set before either is
        // called.
        mSilence.setTag(false);
        mCameraShooting.setTag(false);

        // 设置显示视频所用的 SurfaceView
        videoPlaybackPresenter.setSurface(mGLMonitor1, mGLMonitor2);
        // 初始化录音, 用于对讲
        RecordHelper.getIntance().init();
        circleWaveView.setDelay(250);
        circleWaveView.setDuration(2000);
        circleWaveView.setWaveColor(Color.WHITE);
        circleWaveView.setWaveStyle(Paint.Style.STROKE);

        switch_camera_tab.setVisibility(View.GONE);
        jmNewTimeWheel.setVisibility(View.VISIBLE);
        jmNewTimeWheel.setOnTimeWheelValueSlideListener(this);

        emptyTv.setText(mLanguageUtil.getString("common_not_result"));

        // 即文本为:  ** 点击这里,查看历史录像回放 ~ , 含有一个点击跳转的识点事件
        setTextViewHref(mNoMapTips, LanguageUtil.getInstance().getString("home_media_live_playback_press_tips") + " ", LanguageUtil.getInstance().getString("home_media_live_playback_press"));
        // F1设备 隐藏切换摄像头及历史回放按钮
        if (isF1()) {
            handlerCameraSwitch(false);
            handlerHistoryPlayback(false);
        }

        if (!isSettingHistoryFlag) handlerHistoryPlayback(false);

        videoPlaybackPresenter.setListener(this);
        // Starting on channel 1 switches the presenter's camera before the first play request.
        if (playChannel == 1) {
            videoPlaybackPresenter.switchCameraPlayback();
        }
        // Opening straight into history passes isdayGone true, so the first time query runs after
        // a 2000 ms delay behind a progress dialog.
        if (isHistoryVideo) {
            this.switchHistoryPlaybackClick(true);
        } else {
            getLiveStreamUrl();
        }
        // onResume also calls this; startDisposable stops any previous timer first, so only one
        // timer runs.
        startDisposable();

        // 初始化 对讲按钮 的 触摸事件
        mMicrophoneSilence.setOnTouchListener((v, event) -> {
            if (isF1()) {
                ToastUtil.showToast(this, mLanguageUtil.getString("not_use"));
                return false;
            }
            // 判断是否已被赋予录音权限
            if (!PermissionUtil.isRecordAudio(VideoPlaybackJC400Activity.this)) {
                initPermission();
                return false;
            } else {
                // 是否已经在录制
                if (videoPlaybackPresenter.isRecording()) {
                    showToast(mLanguageUtil.getString("remote_video_recording_a_video"));
                    return false;
                }
                if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                    showToast(mLanguageUtil.getString("common_wait_text"));
                    return false;
                }
                // 按下事件
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A press counts only if it comes more than 1000 ms after the previous press.
                    // mLastClickTime is updated even on rejected presses, so with presses at 0,
                    // 800 and 1500 ms only the first starts talk: 800 follows 0 by 800 ms, and
                    // 1500 follows 800 by 700 ms.
                    long curClickTime = System.currentTimeMillis();
                    // 每次点击时间间隔需大于1000ms
                    if ((curClickTime - mLastClickTime) > 1000) {
                        // Rotation is disabled while talking. The banner shows a "preparing" state
                        // until the talker reports status 2.
                        isSpeakTalk = false;
                        screen.setEnabled(false);
                        screen_history.setEnabled(false);
                        rl_wave.setVisibility(View.VISIBLE);
                        if (!circleWaveView.isRunning()) {
                            circleWaveView.start();
                        }
                        mMicrophoneSilence.setImageResource(R.drawable.starttalk);
                        stalk_bg.setVisibility(View.VISIBLE);
                        stalk_bg.setBackgroundColor(getResources().getColor(R.color.preparing));
                        stalk_bg.setText(mLanguageUtil.getString("remote_video_realtime_speak_prepar"));
                        isOnTouch = true; // 表示处于按住说话的状态
                        videoPlaybackPresenter.startTalk();
                    }
                    mLastClickTime = curClickTime;

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    isOnTouch = false;
                    moveTalk(); // 对讲完成后的, 发音键的界面更新
                    mMicrophoneSilence.setImageResource(R.drawable.icon_microphone_e);
                    mMicrophoneSilence.setEnabled(false);
                    JMThread.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMicrophoneSilence.setEnabled(true);
                            mMicrophoneSilence.setImageResource(R.drawable.microphone);
                        }
                    }, 2000);

                    // 抬起事件
                    videoPlaybackPresenter.stopTalk();
                    videoPlaybackPresenter.setMute(getMute());
                }

                return true;
            }
        });
    }

    /**
     * Per-device key under which the log start time is stored.
     */
    private String getLogTimeKey() {
        return imei + "_videoPlay";
    }

    // 点击确定时间后, 执行的相关操作, 初始化显示对应日期的 视频事件轴
    private void clickDate(CalendarDay calendarDay) {
        videoPlaybackPresenter.onPlayStop();
        long cur = System.currentTimeMillis();
        long selectTime = calendarDay.getStartTimeLong();
        noDateLayout.setVisibility(View.GONE);
        // 选中时间晚于当前时间时, 显示当前时间
        if (selectTime > cur) {
            if (jmNewTimeWheel != null)
                jmNewTimeWheel.initNewValue(cur);
        } else {
            if (jmNewTimeWheel != null)
                jmNewTimeWheel.initNewValue(selectTime > 0 ? selectTime : cur);
        }
        if (jmNewTimeWheel != null)
            jmNewTimeWheel.updateVideoTimes(getChannel(), jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), null, false, true);
    }

    /**是否为F1设备*/
    private boolean isF1() {
        return DeviceUtils.isF1(mMcType);
    }

    /**
     * A random UUID with its four dashes removed, which leaves 32 hexadecimal characters.
     */
    private String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    protected void setListener() {
        // 横竖屏切换的 点击事件
        setOnClick(R.id.screen, unit -> {
            screenClick();
        });
        setOnClick(R.id.screen_history, unit -> {
            screenClick();
        });
        // 左上角事件栏, 选中日历事件的点击事件
        setOnClick(R.id.calendarLayout, unit -> calendarDialog.show());
        // 视频栏的 显示/隐藏控件 事件
        setOnClick(R.id.display_glsurface1, unit -> displayGlsurfaceClick());
        setOnClick(R.id.display_glsurface2, unit -> displayGlsurfaceClick());
        // 返回上一页
        setOnClick(R.id.realtime_video_back, unit -> {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                super.onClickLeftCtv();
            }
        });
        // 静音 键的点击事件
        setOnClick(R.id.silence, unit -> silenceClick());
        // 底下的静音 键的点击事件
        setOnClick(R.id.silence_history, unit -> silenceClick());
        // 拍照事件的 ImageView
        setOnClick(R.id.take_photo, unit -> {
            if (circleWaveView.isRunning())
                return;
            // 视频 加载中
            if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }
            if (videoPlaybackPresenter.isRecording()) {
                showToast(mLanguageUtil.getString("remote_video_recording_a_video"));
                return;
            }
            videoPlaybackPresenter.snapshot();
        });
        // 拍摄视频
        setOnClick(R.id.camera_shooting, unit -> {
            if (circleWaveView.isRunning())
                return;
            // 视频 加载中
            if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }
            boolean isRecording = videoPlaybackPresenter.isRecording();
            if (!videoPlaybackPresenter.isPlay() && !isRecording) {// 配合了下面的判断逻辑,现在只有在未播放时,点击才显示提示
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }
            if (!isRecording) {
                cameraShootingTime = System.currentTimeMillis();
            } else {
                long currTime = System.currentTimeMillis();
                if (currTime - cameraShootingTime < 2000) return;
            }
            changeRecord(!isRecording);
            videoPlaybackPresenter.recording(!isRecording);

        });
        // 重新加载的按钮
        setOnClick(R.id.reload, unit -> {
            noDateLayout.setVisibility(View.GONE);
            if (isPlaybackFlag) {

                if (jmNewTimeWheel.isDataNot()) {
                    jmNewTimeWheel.updateVideoTimes(getChannel(), jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), null, false, false);
                    return;
                }
                play(jmNewTimeWheel.getTimeStr(), true);
            } else {
                getLiveStreamUrl();
            }
        });
        setOnClick(R.id.switch_camera, unit -> {
            if (circleWaveView.isRunning())
                return;
            showChooseChannelDialog();
        });
        // Leaving history mode is always allowed. Entering it is refused while loading, reloading
        // or recording.
        setOnClick(R.id.switch_history_playback, unit -> {
            if (circleWaveView.isRunning())
                return;
            if (isPlaybackFlag) {
                switchHistoryPlaybackClick(false);
                return;
            }
            // 视频 加载中
            if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }
            if (videoPlaybackPresenter.isRecording()) {
                showToast(mLanguageUtil.getString("remote_video_recording_a_video"));
                return;
            }
            switchHistoryPlaybackClick(false);
        });
        setOnClick(R.id.switch_camera_tab, unit -> {
            if (circleWaveView.isRunning())
                return;


            showChooseChannelDialog();
        });
    }

    /**
     * Acts only in landscape. Each tap flips ishow, hiding or showing the overlay controls so the
     * video fills the view. Live mode toggles the top bar, framelayout and both switch buttons;
     * history mode toggles the top bar, the time wheel and the camera tab.
     */
    private void displayGlsurfaceClick() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 处于横屏状态
            if (!isPlaybackFlag) {// 实时视频
                if (ishow) {
                    historyBarLayout.setVisibility(View.VISIBLE);
                    framelayout.setVisibility(View.VISIBLE);
                    handlerHistoryPlayback(true);
                    handlerCameraSwitch(true);
                    ishow = false;
                } else {
                    historyBarLayout.setVisibility(View.GONE);
                    framelayout.setVisibility(View.GONE);
                    handlerHistoryPlayback(false);
                    handlerCameraSwitch(false);
                    ishow = true;
                }
            } else {// 历史视频播放
                if (ishow) {
                    historyBarLayout.setVisibility(View.VISIBLE);
                    play_back_contrl_view.setVisibility(View.VISIBLE);
                    switch_camera_tab.setVisibility(View.VISIBLE);

                    handlerHistoryPlayback(true);
                    ishow = false;
                } else {
                    historyBarLayout.setVisibility(View.GONE);
                    play_back_contrl_view.setVisibility(View.GONE);
                    switch_camera_tab.setVisibility(View.GONE);
                    handlerHistoryPlayback(false);
                    ishow = true;
                }
            }
        }
    }

    /**
     * Flips the mute state kept in mSilence's tag and sends it to the presenter; both the live and
     * history icons are updated so they stay in step.
     */
    private void silenceClick() {
        if (circleWaveView.isRunning())
            return;
        if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
            showToast(mLanguageUtil.getString("common_wait_text"));
            return;
        }
        boolean isMute = getMute();
        videoPlaybackPresenter.setMute(!isMute);
        mSilence.setTag(!isMute);
        if (!isMute) {
            mSilence.setImageResource(R.drawable.silence);
            silence_history.setImageResource(R.drawable.silence);
        } else {
            mSilence.setImageResource(R.drawable.voice);
            silence_history.setImageResource(R.drawable.voice);
        }
    }

    /**
     * Sensor orientations let the device turn 180 degrees inside the chosen orientation;
     * onConfigurationChanged then rearranges the layout.
     */
    private void screenClick() {
        if (circleWaveView.isRunning())
            return;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        }
    }

    /**
     * The dialog's second argument is always true; isLast only decides whether the dialog also
     * scrolls to its last item.
     */
    public void setDayList(CalendarDay calendarDay, boolean isLast) {
        calendarDialog.setDayList(calendarDay, true);
        if (isLast) {
            calendarDialog.scrollToLast();
        }
    }

    /**
     * The dialog covers the three months before the current one through today, with today
     * preselected. Calendar.MONTH is zero-based and add rolls the year, so a February today starts
     * the dialog at November of the previous year.
     */
    private void initCalendarDialog() {
        // 今天日期的 --> 日历格式
        Calendar calendarToday = Calendar.getInstance();
        CalendarDay calendarDay = new CalendarDay(
                calendarToday.get(Calendar.YEAR),
                calendarToday.get(Calendar.MONTH),
                calendarToday.get(Calendar.DAY_OF_MONTH));
        calendarToday.add(Calendar.MONTH, -3);
        calendarDialog = new CalendarDialog(this)
                .setSelectModel(0)
                .setStartYear(calendarToday.get(Calendar.YEAR))
                .setStartMonth(calendarToday.get(Calendar.MONTH))
                .setDayList(calendarDay)
                .setCountBack(false)
                .setIsClickNotDate(true)
                .scrollToLast()
                .setShowNum(4)
                .setIsSelectOldYear(1)
                .setOnDayClickListener(this);
    }

    /**
     * Resets only the talk UI (rotation buttons, wave, banner, icon); the talk session itself is
     * ended by the presenter's stopTalk. The touch-up branch and onDisconnectPlay call this.
     */
    private void moveTalk() {
        screen.setEnabled(true);
        screen_history.setEnabled(true);
        rl_wave.setVisibility(View.GONE);
        if (circleWaveView.isRunning()) {
            circleWaveView.cancel();
        }
        stalk_bg.setVisibility(View.GONE);
        mMicrophoneSilence.setImageResource(R.drawable.microphone);
    }

    private void initPermission() {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * No dialog is shown; the channel flips straight between 0 and 1. The flag, recording and
     * loading checks run before the flip so a refused tap leaves playChannel unchanged.
     */
    private void showChooseChannelDialog() {
        if (circleWaveView.isRunning())
            return;
        if ("2".equals(mHasFJc400sFlag)) {
            showToast(mLanguageUtil.getString("setting_camera_support_not_front"));
            return;
        }

        if ("1".equals(mHasFJc400sFlag)) {
            showToast(mLanguageUtil.getString("setting_camera_support_not_front"));
            return;
        }

        if (videoPlaybackPresenter.isRecording()) {
            showToast(mLanguageUtil.getString("realtime_video_no_switch_carmer"));
            return;
        }

        if (load_layout.getVisibility() == View.VISIBLE) {
            showToast(mLanguageUtil.getString("common_wait_text"));
            return;
        }

        if (playChannel == 0) {
            playChannel = 1;
        } else {
            playChannel = 0;
        }
        onChanelItem();
    }

    /**
     * Switches between modes; isPlaybackFlag is flipped first so the layout helpers called
     * afterwards see the new mode. Going live restores the map and capture buttons, resets the
     * wheel and requests the stream. Going to history stops playback, hides the map and capture
     * buttons and queries the current day's clips, after 2000 ms when isdayGone is true.
     */
    private void switchHistoryPlaybackClick(boolean isdayGone) { // //切换
        if (isPlaybackFlag) {
            handlerCameraSwitch(true);
            // When the shared cameraSwitch value is "1", the in-video camera tab is hidden in live
            // mode; handlerCameraSwitchTab shows it again in history mode.
            if (MediaCenterActivity.cameraSwitch != null && MediaCenterActivity.cameraSwitch.equals("1")) {
                switch_camera_tab.setVisibility(View.GONE);
            }
            isPlaybackFlag = false;
            mNoMapLayout.setVisibility(View.GONE);
            mMapLayout.setVisibility(View.VISIBLE);
            mNavigation.setNavTitle(mLanguageUtil.getString("remote_video_realtime"));
            jmNewTimeWheel.clearVideoTimes();
            jmNewTimeWheel.initNewValue();
            videoPlaybackPresenter.renewReconnectNum();
            todayLayout.setVisibility(View.GONE);
            play_back_contrl_view.setVisibility(View.GONE);
            take_photo.setVisibility(View.VISIBLE);
            mMicrophoneSilence.setVisibility(View.VISIBLE);
            mCameraShooting.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                handlerHorLayout();
            }
            getLiveStreamUrl();
            // 历史视频
        } else {
            isPlaybackFlag = true;
            handlerCameraSwitch(false);
            handlerCameraSwitchTab();
            videoPlaybackPresenter.onPlayStop();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mNoMapLayout.setVisibility(View.VISIBLE);
            }
            mMapLayout.setVisibility(View.GONE);
            todayLayout.setVisibility(View.VISIBLE);
            play_back_contrl_view.setVisibility(View.VISIBLE);
            take_photo.setVisibility(View.INVISIBLE);
            mMicrophoneSilence.setVisibility(View.INVISIBLE);// 对讲键
            mCameraShooting.setVisibility(View.INVISIBLE); // 录像键
            mNavigation.setNavTitle(mLanguageUtil.getString("history_video"));
            videoPlaybackPresenter.renewReconnectNum();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 初始化横向布局下的 视频播放画面的尺寸
                handlerHorLayout();
            }
            if (isdayGone) {
                showProgressDialog(mLanguageUtil.getString("public_loading"));
                JMThread.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        jmNewTimeWheel.updateVideoTimes(getChannel(), jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), null, false, false, true);
                    }
                }, 2000);
            } else {
                // 独立查询今天时间轴的 播放视频时间
                jmNewTimeWheel.updateVideoTimes(getChannel(), jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), null, false, false, true);
            }
        }
    }

    /**
     * F1 devices always hide the camera switch, whatever show asks for.
     */
    private void handlerCameraSwitch(boolean show) {
        if (isF1()) { // F1设备没有 切换摄像头的功能
            show = false;
        }
        switch_camera.setVisibility((show ? View.VISIBLE : View.GONE));
    }

    /**
     * Only shows the tab; it never hides it, so callers hide it separately when needed.
     */
    private void handlerCameraSwitchTab() {
        if (isF1()) { // F1设备没有 切换摄像头的功能
            return;
        }
        if (MediaCenterActivity.cameraSwitch != null && MediaCenterActivity.cameraSwitch.equals("1")) {
            switch_camera_tab.setVisibility((View.VISIBLE));
        }
    }

    /**
     * The history button stays hidden for F1 devices or when history is not enabled for this
     * device, even when show is true.
     */
    private void handlerHistoryPlayback(boolean show) {
        if (isF1() || !isSettingHistoryFlag) {
            show = false;
        }
        switch_history_playback.setVisibility((show ? View.VISIBLE : View.GONE));
    }

    private boolean isCameraShootingRecording() {
        return (boolean) mCameraShooting.getTag();
    }

    // 改变 布局中录像按钮的状态
    private void changeRecord(boolean isRecord) {
        if (isRecord) {
            mCameraShooting.setTag(true);
            mCameraShooting.setImageResource(R.drawable.camera_shooting_stop);// 正在录像--> 按钮显示红色的停止标记
            startRecordDisposable(); //  开启 REC 标志闪烁
        } else {
            mCameraShooting.setTag(false);
            stopRecordDisposable(); // 停止 REC 标志闪烁并隐藏
            mCameraShooting.setImageResource(R.drawable.camera_shooting);
        }
    }

    /**
     * Part of the view interface; reads the mute state from mSilence's tag, which onCreate set to
     * false.
     */
    @Override
    public boolean getMute() {
        return (boolean) mSilence.getTag();
    }

    /**
     * Rebuilds the layout for the new orientation instead of recreating the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // 竖屏
            handlerPortraitLayout();
        } else { // 横屏
            handlerHorLayout();
        }
    }

    /**
     * Undoes handlerHorLayout: the nav bar is shown, the overlay is made opaque, the controls sit
     * below the video, the 4:3 box is restored and the side margins are set to zero. ishow is
     * reset so the next landscape tap starts from the shown state.
     */
    private void handlerPortraitLayout() { // 竖屏处理时
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) play_back_contrl_view.getLayoutParams();
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) framelayout.getLayoutParams();
        RelativeLayout.LayoutParams glParams = (RelativeLayout.LayoutParams) mGlLayout.getLayoutParams();

        ishow = false; // 设置产看 是不是 显示控件的开关:
        real_time_video_replay_menu_layout.getBackground().setAlpha(255);
        play_back_contrl_view.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        jmNewTimeWheel.handlerScreen(false);
        mNavigation.setVisibility(View.VISIBLE);
        // 显示控件
        historyBarLayout.setVisibility(View.GONE);
        jmNewTimeWheelLine.setVisibility(View.VISIBLE);
        handlerHistoryPlayback(true);
        if (isPlaybackFlag) { // 竖版的历史视频界面
            handlerCameraSwitchTab();
            mNoMapLayout.setVisibility(View.VISIBLE);// 上面
            mMapLayout.setVisibility(View.GONE);
            todayLayout.setVisibility(View.VISIBLE);// todayLayout 在 play_back_contrl_view之上
            // 时间轴整体播放控制界面
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            frameParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            frameParams.addRule(RelativeLayout.BELOW, R.id.gl);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.todayLayout);
            play_back_contrl_view.setVisibility(View.VISIBLE);

        } else { // 竖版的实时视频界面
            handlerCameraSwitch(true);
            mNoMapLayout.setVisibility(View.GONE);
            mMapLayout.setVisibility(View.VISIBLE); //设置 地图控件的 显示
            todayLayout.setVisibility(View.GONE);
            play_back_contrl_view.setVisibility(View.GONE);
            // 时间轴整体播放控制界面
            layoutParams.addRule(RelativeLayout.BELOW, R.id.todayLayout);
            frameParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            frameParams.addRule(RelativeLayout.BELOW, R.id.gl);
        }
        screen.setImageResource(R.drawable.icon_screen_on);
        screen_history.setImageResource(R.drawable.icon_screen_on);
        framelayout.setVisibility(View.VISIBLE);
        // 处理视频播放 SurfaceView 的背景大小 宽高比 4:3
        ViewGroup.LayoutParams params = mSurfaceLayout.getLayoutParams();
        int screenWidth = Functions.getScreenWidth(this);
        params.height = screenWidth * 3 / 4;
        params.width = screenWidth; // 控件 SurfaceView父类布局的最大宽度
        mSurfaceLayout.setLayoutParams(params);

        // 处理摄像头的 摄像头切换的两个标签 与 下面视频控制条的 中间部分 的 左右间隔
        glParams.leftMargin = 0;
        glParams.rightMargin = 0;
        mGlLayout.setLayoutParams(glParams);
    }

    // 横屏处理时
    private void handlerHorLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) play_back_contrl_view.getLayoutParams();
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) framelayout.getLayoutParams();
        // 处理 摄像头的 摄像头切换的两个标签 与 下面视频控制条的 中间部分 的 左右间隔
        RelativeLayout.LayoutParams glParams = (RelativeLayout.LayoutParams) mGlLayout.getLayoutParams();

        real_time_video_replay_menu_layout.getBackground().setAlpha(200); // 设置最底下两类Tab的 二级布局整体的 透明度:0-255(255代表完全不透明)
        play_back_contrl_view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_60000000));
        jmNewTimeWheel.handlerScreen(true);
        mNavigation.setVisibility(View.GONE);
        jmNewTimeWheelLine.setVisibility(View.GONE);
        if (isPlaybackFlag) { // 横屏的历史视频界面
            layoutParams.removeRule(RelativeLayout.BELOW);
            // For a boolean rule like ALIGN_PARENT_BOTTOM, RelativeLayout only checks that the
            // value is non-zero, so the id acts as "true" here.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rl_layout); // 控制条距离 屏幕底部的 贴紧
            framelayout.setVisibility(View.GONE);

        } else { // 横屏的实时视频界面
            frameParams.removeRule(RelativeLayout.BELOW);
            frameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.framelayout); // // 底部时间轴的 尺寸
            framelayout.setVisibility(View.VISIBLE);

        }
        historyBarLayout.setVisibility(View.VISIBLE);
        mNoMapLayout.setVisibility(View.GONE);
        mMapLayout.setVisibility(View.GONE);
        todayLayout.setVisibility(View.GONE);
        screen.setImageResource(R.drawable.icon_screen_off);
        screen_history.setImageResource(R.drawable.icon_screen_off);
        // 处理视频播放 SurfaceView 的背景大小 宽高比
        ViewGroup.LayoutParams params = mSurfaceLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mSurfaceLayout.setLayoutParams(params);

        // 处理 摄像头的 摄像头切换的两个标签 与 下面视频控制条的 中间部分 的 左右间隔
        glParams.leftMargin = Functions.dip2px(this, 72); // 72dp
        glParams.rightMargin = Functions.dip2px(this, 72);
        mGlLayout.setLayoutParams(glParams);
    }

    /**
     * Restarts location polling that onPause stopped, and resumes the map.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startDisposable();
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        // Any recording in progress is ended here, because notifyRecord runs on every pause.
        super.onPause();
        // Location polling stops in onPause and is started again in onResume.
        stopDisposable();
        mMap.onPause();

        notifyRecord();
    }

    /**
     * Tells the presenter to stop only when the tag says a recording is running, but always resets
     * the button and REC blink.
     */
    private void notifyRecord() {
        if (isCameraShootingRecording()) {
            videoPlaybackPresenter.recording(false);
        }
        changeRecord(false);
    }

    /**
     * Unregisters from EventBus before the base teardown so no location or upload event reaches
     * the screen as it is destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mMap.onDestroy();
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    /**
     * A map option of 1 picks the first layout; any other value picks the second. Both must
     * provide the view ids injected above.
     */
    @Override
    protected int getRootLayoutResID() {
        if (SharedPre.getInstance(this).getMapoption() == 1) {
            return R.layout.activity_video_playback;
        } else {
            return R.layout.activity_video_playback2;
        }
    }

    // 让 文本编辑器 的 控件 可以设置一部分文本内容为超链接显示的形式---> 这里 上一个参数为 sb. 这里指定的是 后一个Sting 起作用
    private void setTextViewHref(TextView textView, String sb, String href) {
        // 创建一个 SpannableString对象
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(sb + href);
        //设置部分文字点击事件  将文本设置ClickableSpan
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("imei", imei);
                bundle.putString("devicename", mDeviceName);
                bundle.putString("icon", (mDeviceLocation == null ? "" : mDeviceLocation.icon));
                bundle.putString("tripflag", (mDeviceLocation == null ? mTripFlag : mDeviceLocation.tripFlag));
                bundle.putBoolean("isTrackPoint", (mDeviceLocation == null ? isTrackPoint : mDeviceLocation.isTrackPoint()));
                bundle.putBoolean("isHasTag", mDeviceLocation == null ? isHasTag : mDeviceLocation.isHasTag());
                Intent intent = new Intent(VideoPlaybackJC400Activity.this, DevicePointActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);  //去除超链接的下划线
            }
        };

        builder.setSpan(clickableSpan, sb.length(), sb.length() + href.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)),sb.length(),
                sb.length() + href.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    /**
     * Counts title taps with no time limit; the third tap starts an upload and resets the count to
     * 0.
     */
    private int clickTitleNum = 0;
    @Override
    public void initNavigationBar() {
        mNavigation.setShowBackButton(false);
        mNavigation.setNavTitle(mLanguageUtil.getString("remote_video_realtime"));
        // 连续点击标题三次上传日志
        getNavigation().getNavTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTitleNum++;
                if (clickTitleNum >= 3) {
                    clickTitleNum = 0;
                    // Log saving is turned off during the upload; uploadFile turns it on again
                    // when the file is missing or the upload returns 200.
                    ZJLog.config.setSaveEnable(false);
                    uploadLog();
                }
            }
        });
    }


    /**
     * The reply arrives as an "uploadLog" event in onEventMainThread, which closes this progress
     * dialog.
     */
    public void uploadLog() {
        showProgressDialog("");
        mSProxy.Method("uploadLog", GlobalData.getUser().id);
    }

    // 真实流地址
    public void getLiveStreamUrl() {
        showLoading();
        videoPlaybackPresenter.startPlay();
    }

    // 当前摄像头通道
    private int getChannel() {
        return this.playChannel;
    }

    // 获取该媒体终端的经纬度, 由startDisposable定时调用
    public void getDeviceListInfo() {
        if (Functions.getNetworkState(this) == 0) {
            showToast(mLanguageUtil.getString("network_error_hint_phone"));
            return;
        }
        mSProxy.Method("GetLocation", GlobalData.getUser().id, imei, "", "");
    }

    /**
     * The onEventMainThread name makes EventBus deliver on the main thread. Each branch also
     * matches the caller name, so events for other screens are ignored. Codes 0 and 10000 count as
     * success for location, and an empty record removes the marker.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetLocation")) && event.caller.contains("VideoPlaybackJC400Activity")) {
            PackageModel packageModel = event.getData();
            isReqLocation = true;
            if (event.getCode() != 0 && event.getCode() != 10000) {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
                if (myMarker != null) myMarker.remove();
                myMarker = null;
            } else if (packageModel.isNullRecord) {
                showToast(mLanguageUtil.getString("common_not_result"));
                if (myMarker != null) myMarker.remove();
                myMarker = null;
            } else {
                mDeviceLocation = (DeviceLocation) packageModel.getData();
                refreshMaker(getDeviceLatLng()); // 更新标志物显示在地图上
            }
        }

        if (event.flag.equals(C.message.getSuccessFlag("uploadLog")) && event.caller.contains("VideoPlaybackJC400Activity")) {
            if (event.getCode() == 0) {
                PackageModel<UploadLogInfo> mpm = event.getData();
                UploadLogInfo info = mpm.getData();
                if (info == null) {
                    closeProgressDialog();
                    return;
                }
                // The upload is a blocking network call, so it runs on the single background pool,
                // and uploadFile returns to the UI thread itself for the toast.
                JMThread.getSinglePool().execute(() -> {
                    uploadFile(info);
                });
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else {
            if (event.flag.equals(C.message.getFailureFlag("uploadLog")) && event.caller.contains("VideoPlaybackJC400Activity")) {
                handlerFailureFlag(event);
                closeProgressDialog();
            }
        }
    }

    /**
     * Posts the log file as a signed multipart form using the policy fields from the server. The
     * key is dir plus the file name; for example, dir "logs/" and file "app_log_1" give
     * "logs/app_log_1". A 200 reply matches the requested success_action_status.
     */
    private void uploadFile(UploadLogInfo info) {
        File file = getLogFile();
        if (!JMFileManager.isExist(file)) {
            ZJLog.config.setSaveEnable(true);
            closeProgressDialog();
            return;
        }
        String keyPath = info.dir + file.getName();
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        form.addFormDataPart("ossAccessKeyID", info.ossAccessKeyID);
        form.addFormDataPart("signature", info.signature);
        form.addFormDataPart("policy", info.policy);
        form.addFormDataPart("key", keyPath);
        form.addFormDataPart("success_action_status", "200");
        form.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        Log.e("MainActivity", "连接地址：" + keyPath);
        int code = ConnectServiceImpl.uploadAlyFile(info.host, form.build());
        JMThread.runOnUiThread(() -> {
            if (code == 200) {
                ZJLog.config.setSaveEnable(true);
                showToast(mLanguageUtil.getString("ret_code_0"));
            }
            closeProgressDialog();
        });

    }

    /**
     * Path comes from the ZJLog config set in onCreate.
     */
    private File getLogFile() {
        return new File(ZJLog.config.getLogFilePath());
    }

    private void historyFailure() {
        playbackError();
        closeProgressDialog();
    }
    /**
     * 根据选择日期查询历史视频列表
     */
    public void getHistoryVideoListToSendIns(String date) {
        showLoading();
        if (!isShowProgressDialog()) {//判断已显示加载框(操作时间轴后触发不需要显示菊花等待框)
            showProgressDialog(mLanguageUtil.getString("public_loading"));
        }
        videoPlaybackPresenter.playbackQueryList(date);
    }

    /**
     * Stops the current stream before asking for the clip by file name.
     */
    public void getHistoryVideoPullStreamUrl(HistoryVideoBean historyVideoBean) {
        videoPlaybackPresenter.onPlayStop();
        videoPlaybackPresenter.playback(historyVideoBean.fileName);
    }

    /**
     * Plays the clip the wheel says covers time and saves its duration for isPlayEnd. With no
     * clip, it toasts only if asked and stops playback; it shows the empty layout when no progress
     * dialog is up, otherwise it keeps the loading view.
     */
    private void play(String time, boolean toast) {
        videoPlaybackPresenter.renewReconnectNum();
        HistoryVideoBean historyVideoBean = jmNewTimeWheel.getCurrentBean(time);
        if (historyVideoBean != null) {// 当前该时间点有视频
            showLoading();
            // 开始播放名称为fileName的视频
            playHistoryNum = historyVideoBean.endTimeNum - historyVideoBean.beginTimeNum;
            getHistoryVideoPullStreamUrl(historyVideoBean);
        } else {
            if (toast) {
                showToast(mLanguageUtil.getString("remote_video_no_video"));
            }
            if (!isShowProgressDialog()) {//判断已显示加载框(操作时间轴后触发不需要显示菊花等待框)
                todayEmpty("");
            } else {
                showLoading();
            }
            videoPlaybackPresenter.onPlayStop();
        }
    }


    @Override
    public boolean isPlayHistoryVideo() {
        return isPlaybackFlag;
    }

    /**
     * Wrapped for the UI thread so the presenter can call it from any thread.
     */
    @Override
    public void videoPlaying() {
        JMThread.runOnUiThread(()-> {
            if (load_layout.getVisibility() == View.VISIBLE) {
                load_layout.setVisibility(View.GONE);
            }
            if (mReLoadLayout.getVisibility() == View.VISIBLE) {
                mReLoadLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getChannelNum() {
        return getChannel();
    }

    // 第一参数直接跟着对该媒体终端 查询历史视频成功请求而得到的 实体 所代表的链表
    @Override
    public void playbackQueryList(List<HistoryVideoBean> entity) {
        closeProgressDialog();
        if (entity != null && !entity.isEmpty()) {
            // 对集合本身按 beginTime字段的 从小到大 的时间排序
            final SimpleDateFormat format = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
            Collections.sort(entity, new Comparator<HistoryVideoBean>() {
                @Override
                public int compare(HistoryVideoBean lhs, HistoryVideoBean rhs) {
                    try {
                        long lhsTime = format.parse(lhs.beginTime).getTime();
                        long rhsTime = format.parse(rhs. beginTime).getTime();
                        return Long.compare(lhsTime, rhsTime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
        }
        // 当集合具体内容更新后, 再对时间轴进行 对视频列表更新图像
        jmNewTimeWheel.updateVideoTimes(getChannel(), jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), entity, false, false);
        if (entity.isEmpty()) {
            todayEmpty("");
        } else {
            jmNewTimeWheel.setPlayVideoNum(entity.size() - 1); // 获取最后一个视频播放 0~n-1
            // 播放最晚的视频--> 取出最后一个 视频实体, 获取历史视频流地址
            HistoryVideoBean historyVideoBean = entity.get(entity.size() -1);
            try {
                // 开始播放时, 把中间的时间轴数值恢复到最晚的视频当时的时间
                jmNewTimeWheel.initNewValue(JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").parse(historyVideoBean.endTime).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            playHistoryNum = historyVideoBean.endTimeNum - historyVideoBean.beginTimeNum;
            // 开始播放名称为fileName的视频
            getHistoryVideoPullStreamUrl(historyVideoBean);
        }
        load_layout.setVisibility(View.GONE);
    }

    /**
     * Compares the time elapsed since onPlaying with the clip length. A 60000 ms clip started at t
     * returns true from t + 60000, posting the "play end" toast on the UI thread.
     */
    @Override
    public boolean isPlayEnd() {
        if (System.currentTimeMillis() - playVideoStartTime >= playHistoryNum) {
            runOnUiThread(()-> {
                showToast(mLanguageUtil.getString("remote_video_playend"));
            });

            return true;
        }
        return false;
    }

    //更新标志物位置
    // 更新地图上, 该媒体终端所在的 坐标的标志物
    public void refreshMaker(MyLatLng mlatLng) {
        if (mlatLng == null) {
            return;
        }
        String status = "online";
        // 0 -- > 离线; 1 -- > 静止; 其他 -- > 在线
        if (mStatus == null) {
            mStatus = "0";
        }
        String name = mDeviceName;
        if ( vMarkerView == null){
            vMarkerView = new MarkerView(this);
        }
        if (mStatus.equalsIgnoreCase("0")) {
            status = "offline";
            vMarkerView.setIcon(MarkerView.mOffineDevice);
            vMarkerView.setMarkerContent(name, R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);
        } else if (mStatus.equalsIgnoreCase("1")) {
            status = "static";
            vMarkerView.setIcon(MarkerView.mStaticDevice);
            vMarkerView.setMarkerContent(name, R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);
            if (mDeviceLocation != null && mDeviceLocation.getIsIdling()) {
                status = "idling";
                vMarkerView.setIcon(MarkerView.mIdlingDevice);
                vMarkerView.setMarkerContent(name, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
            }
        } else {
            vMarkerView.setIcon(MarkerView.mOnlineDevice);
            vMarkerView.setMarkerContent(name, R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);
        }
        vMarkerView.setIcon(getPngName(mDeviceLocation.icon, status)); // 更新标志物中心图标
        vMarkerView.setDegree(mDeviceLocation.getDirection()); // 更新标志物为当前媒体终端的 朝向

        MyBitmapDescriptor bitmapDescriptor = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(vMarkerView); // 将 View 转换成 Bitmap示图
        if (myMarker == null) {
            MyMarkerOptions options = CommUtil.getMapFactoryInstance().buildMyMarkerOptions().position(getDeviceLatLng()).icon(bitmapDescriptor);
            myMarker = mMap.addMarker(options);
        } else {
            myMarker.setPosition(getDeviceLatLng());
            myMarker.setIcon(bitmapDescriptor);
        }

        if (!isFirstTime) {
            isFirstTime = true;
        }
        moveAnimateCamera(mlatLng, true);
    }

    /**
     * useDefZoom true goes through mMap.location; false animates to the point keeping the current
     * zoom. Map exceptions are printed and dropped.
     */
    private void moveAnimateCamera(MyLatLng latLng, boolean useDefZoom) {
        MyCameraUpdate update = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
        update.newLatLng(latLng);
        try {
            if (useDefZoom) mMap.location(latLng);
            else mMap.animateCamera(update);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK: //返回键
                    // Landscape back rotates to portrait and consumes the key.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        return true;
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 录像时 REC 标志闪烁的 Disposable
     */
    public void startRecordDisposable() {
        stopRecordDisposable();
        recordDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    if (mShooting.getVisibility() != View.INVISIBLE && mShooting.getVisibility() != View.GONE) { // 显示中则隐藏
                        mShooting.setVisibility(View.INVISIBLE);
                    } else { // 隐藏中则显示
                        mShooting.setVisibility(View.VISIBLE);
                    }
                })
                .subscribe();
    }

    /**
     * Always leaves REC hidden, even when no blinker was running.
     */
    private void stopRecordDisposable() {
        mShooting.setVisibility(View.INVISIBLE);
        if (recordDisposable != null && !recordDisposable.isDisposed()) {
            recordDisposable.dispose();
        }
        recordDisposable = null;
    }
    /**
     * 定时请求设备位置的 Disposable
     */
    public void startDisposable() {
        stopDisposable(); //先停止 已经开始的, 保证只有一个定时器在运行
        getDeviceListInfoDisposable = Flowable.interval(10, TimeUnit.SECONDS) // 初次进入页面,10s后执行本体的方法,并且每10s执行一次
                .onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .doOnNext(aLong -> {
                    if (!isPlaybackFlag) {// 只在播放实时视频时请求 经纬度接口
                        getDeviceListInfo();
                    }
                })
                .subscribe();
    }

    private void stopDisposable() {
        if (getDeviceListInfoDisposable != null && !getDeviceListInfoDisposable.isDisposed()) {
            getDeviceListInfoDisposable.dispose();
        }
        getDeviceListInfoDisposable = null;
    }

    /**
     * Records the start time that isPlayEnd measures from, and clears all overlay layouts.
     */
    @Override
    public void onPlaying() {
        JMThread.runOnUiThread(()-> {
            playVideoStartTime = System.currentTimeMillis();
            noDateLayout.setVisibility(View.GONE);

            load_layout.setVisibility(View.GONE);
            mReLoadLayout.setVisibility(View.GONE);
        });

    }

    @Override
    public void showLoading() {
        JMThread.runOnUiThread(()-> {
            noDateLayout.setVisibility(View.GONE);
            load_layout.setVisibility(View.VISIBLE);
            mReLoadLayout.setVisibility(View.GONE);
        });
    }


    /**
     * A dropped stream ends any recording and resets the talk UI.
     */
    @Override
    public void onDisconnectPlay() {
        notifyRecord();
        moveTalk();
    }

    /**
     * The message depends on the current mode; the reload layout it shows is what the reload
     * button acts on.
     */
    @Override
    public void playbackError() {
        runOnUiThread(()-> {
            closeProgressDialog();
            load_layout.setVisibility(View.GONE);
            if (isPlaybackFlag) {
                error_tv.setText(mLanguageUtil.getString("get_history_time_video_fail"));
            } else {
                error_tv.setText(mLanguageUtil.getString("get_real_time_video_fail"));
            }

            mReLoadLayout.setVisibility(View.VISIBLE);
            noDateLayout.setVisibility(View.GONE);
        });
    }

    /**
     * 根据播放终端状态（在线、停止、离线），来显示ICON
     * @param icon  图标名称
     * @param status    图标状态 例如online
     * @return  拼接后的图标url
     */
    private String getPngName(String icon, String status) {
        StringBuilder stringBuilder = new StringBuilder(Constant.ICON_HOST);
        stringBuilder.append("new_");
        stringBuilder.append(icon.isEmpty() ? "other" : icon);
        stringBuilder.append("_");
        stringBuilder.append(status);
        if (GlobalData.mScreenWidth > 720) {
            stringBuilder.append("_3.png");
        } else {
            stringBuilder.append("_2.png");
        }
        return stringBuilder.toString();
    }

    // 地图生成成功的回调方法
    @Override
    public void onMapReady() {
        if (!mMap.isNull()) {
            mMapControl.setMap(mMap);
            mMap.hideZoomControls();
            mMap.setOnMapLoadedCallback(this); // 加载成功后, 切换到该媒体终端的地图定位界面
        }
        if (!isPlaybackFlag) {// 只在播放实时视频时请求 经纬度接口
            getDeviceListInfo();
        }
    }

    // 切换到该媒体终端的地图定位界面
    @Override
    public void onMapLoaded() {

        MyCameraUpdate update = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
        if (mDeviceLocation != null) {
            update.newLatLngZoom(getDeviceLatLng(), 16);
        } else {
            update.newLatLngZoom(GlobalData.getLatLng(), 16);
        }
        try {
            mMap.moveCamera(update);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 切换摄像头
     */
    public void onChanelItem() {
        if (isPlaybackFlag) {
            if (this.load_layout.getVisibility() == View.VISIBLE) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }
            videoPlaybackPresenter.onPlayStop();
            videoPlaybackPresenter.switchCameraPlayback();
            mediaDayAdapter.restore(); // 还原选中今天
            jmNewTimeWheel.clearVideoTimes();
            jmNewTimeWheel.initNewValue(); // 重置 时间轴初始时间
            jmNewTimeWheel.updateVideoTimes(getChannel(), jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), null, false, true, true);

        } else {
            videoPlaybackPresenter.onPlayStop();
            videoPlaybackPresenter.switchCamera();
            showToast(mLanguageUtil.getString("remote_video_swtich_success"));
        }
    }


    // 改变 时间轴时调用 lasttime, 上个时间
    @Override
    public void onTimeWheelValueChange(String time, float lastTime, boolean isSlide, String endTimeNum, int position) {
        if (TextUtils.isEmpty(time)) {
            linTunelShownLayout.setVisibility(View.GONE);
            return;
        }
        if (!mediaDayAdapter.handlerMove(jmNewTimeWheel.changeDate(time, "yyyy-MM-dd"))) {
            handlerCalendarYearMonth();
        }
        mTunelTime.setText(jmNewTimeWheel.changeDate(time));
        if (position == 1) {
            mTunelLeftIcon.setImageResource(R.drawable.cale_left_icon_normal);
            mTunelRightIcon.setImageResource(R.drawable.cale_right_icon_press);
        } else if (position == 2) {
            mTunelRightIcon.setImageResource(R.drawable.cale_right_icon_normal);
            mTunelLeftIcon.setImageResource(R.drawable.cale_left_icon_press);
        }
        if (isSlide) {
            if (this.lastValue == lastTime) {
                linTunelShownLayout.setVisibility(View.GONE);
                return;
            }
            this.lastValue = lastTime;
            linTunelShownLayout.setVisibility(View.GONE);
            play(time, false);
        } else {
            jmNewTimeWheel.updateVideoTimes(getChannel(), jmNewTimeWheel.changeDateYYYY(time), null, true, false);
            linTunelShownLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Left empty; enabling the wheel needs no change here.
     */
    @Override
    public void onTimeWheelEnable() {

    }

    /**
     * Left empty; this screen does nothing when a slide is not allowed.
     */
    @Override
    public void onTimeWheelNotSlide() {

    }

    /**
     * The wheel asks for a date's clip list, which goes through the same loading path as other
     * queries.
     */
    @Override
    public void requestData(String date) {
        getHistoryVideoListToSendIns(date);
    }

    /**
     * The date is not used; only the empty layout is shown and the loading layout hidden.
     */
    @Override
    public void todayEmpty(String date) {
        noDateLayout.setVisibility(View.VISIBLE);
        load_layout.setVisibility(View.GONE);
    }

    /**
     * The time is formatted with the dash-separated pattern that play passes to getCurrentBean.
     */
    @Override
    public void todayNotEmpty(String date, long firstTime) {
        jmNewTimeWheel.initNewValue(firstTime);
        play(JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss").format(firstTime), false);
    }

    /**
     * Negative error codes are shifted by 5000, so -3 becomes -5003, before logging. Status 2
     * means the talk session is open: the speaker is muted and the banner turns to "speaking".
     * Status 3 or 4 means it failed: the user's mute choice is restored, and the banner shows
     * failure only if the button is still held.
     */
    @Override
    public void didJMMediaNetworkTalkerStatus(int status, JMError error) {
        if (error.errCode < 0) {
            error.errCode -= 5000;
        }
        Log.d("jimilog", "jimilog status=" + status);
        ZJLog.d("startTalk status=" + status + " error=" + error);
        // 2表示此时为对讲状态
        if (status == 2) { // 对讲真正开启时进行的 针对发声键的界面更新
            isSpeakTalk = true;
            videoPlaybackPresenter.setMute(true); // 强制开启静音
            stalk_bg.setBackgroundColor(getResources().getColor(R.color.ready));
            stalk_bg.setText(mLanguageUtil.getString("remote_video_realtime_speak_speaking"));
        }
        if (status == 4 || status == 3) { // 开启对讲失败
            isSpeakTalk = false;
            videoPlaybackPresenter.setMute(getMute());
            if (isOnTouch) {
                stalk_bg.setBackgroundColor(getResources().getColor(R.color.record_on));
                stalk_bg.setText(mLanguageUtil.getString("remote_video_realtime_speak_fail"));
            }
        }
    }

    // 日历dialog 选中日期回调
    @Override
    public void OnDayClick(List<CalendarDay> list) {
        if (list.size() > 0) {
            mediaDayAdapter.setList(list.get(0).getBackInTheWeek());
            handlerCalendarYearMonth();
            clickDate(mediaDayAdapter.getSelCalendarDay());
        }

    }

    /**
     * CalendarDay months are zero-based, matching the Calendar.MONTH value used in
     * initCalendarDialog, so one is added for display; a month of 0 shows "1".
     */
    private void handlerCalendarYearMonth() {
        CalendarDay calendarDay = mediaDayAdapter.getSelCalendarDay();
        if (calendarDay != null) {
            yearCalendar.setText(String.valueOf(calendarDay.getYear()));
            monthCalendar.setText(String.valueOf(calendarDay.getMonth() + 1));
        }
    }

    /**
     * Gives the presenter this screen as its activity.
     */
    @Override
    public JMBaseActivity baseActivity() {
        return this;
    }

}
