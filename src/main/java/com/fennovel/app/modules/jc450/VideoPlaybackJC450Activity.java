/*
 * Drives a screen that shows a device's camera stream in two modes: live video beside a map of the
 * device's last location, or recorded history picked through a week strip, a calendar dialog and a
 * time wheel. Requests go out through mSProxy.Method with a name and arguments, and every reply
 * comes back as an EventBus event handled in onEventMainThread, which then starts polling, hands a
 * stream URL to the presenter or shows an error layout. The presenter plays the stream and reports
 * back through the view callbacks (onPlaying, playbackError, isPlayEnd) and the talker status
 * callback. Shared flags such as isPlaybackFlag, instructionId and the view tags on mSilence and
 * mCameraShooting tie these paths together. Orientation changes rebuild the layout by hand in
 * handlerHorLayout and handlerPortraitLayout.
 */
package com.fennovel.app.modules.jc450;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eafy.zjlog.ZJLog;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.CameraBean;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GetLiveUrlBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.message.adapter.ChannelAdapter;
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
import com.fennovel.jmsmartutils.system.JMNum;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the presenter's view, as the map's ready and loaded callback, as the channel dialog's
 * listener, as the time wheel's slide listener, as the push-to-talk status listener and as the
 * calendar's day listener, so all of these report back into this one object.
 */
public class VideoPlaybackJC450Activity extends NewBaseActivity implements VideoPlaybackJC450View, OnMapReadyCallback,
        OnMapLoadedCallback, ChannelAdapter.OnChanelItemClickListener,
        JMNewTimeWheel.OnTimeWheelValueSlideListener, JMMediaNetworkTalkerListener, CalendarDialog.OnDayClickListener {

    /**
     * Created on first use in createPresenter. onCreate then calls setSurface, setListener and
     * setMute on it, so it must exist before those lines run.
     */
    private VideoPlaybackJC450Presenter videoPlaybackPresenter;

    @ViewInject(R.id.surfaceLayout)
    RelativeLayout mSurfaceLayout;

    @ViewInject(R.id.screen)
    ImageView screen;

    @ViewInject(R.id.screen_history)
    ImageView screen_history;

    @ViewInject(R.id.display_glsurface)
    SurfaceView mSurfaceView;

    @ViewInject(R.id.gl)
    RelativeLayout mGlLayout;

    @ViewInject(R.id.control_view)
    MapControlView mMapControl;

    @ViewInject(R.id.framelayout)
    FrameLayout framelayout;

    @ViewInject(R.id.lin_tunel_shown)
    RelativeLayout linTunelShownLayout;

    @ViewInject(R.id.tv_tunel_time)
    TextView mTunelTime;

    @ViewInject(R.id.iv_tunel_left_icon)
    ImageView mTunelLeftIcon;

    @ViewInject(R.id.iv_tunel_right_icon)
    ImageView mTunelRightIcon;

    @ViewInject(R.id.map_layout)
    FrameLayout mMapLayout;

    @ViewInject(R.id.nomap_layout)
    RelativeLayout mNoMapLayout;

    @ViewInject(R.id.nomap_tips)
    private TextView mNoMapTips;

    /**
     * Its view tag holds the mute state as a Boolean. getMute casts it directly, so the tag is set
     * to false in onCreate before anything reads it.
     */
    @ViewInject(R.id.silence)
    ImageView mSilence;

    @ViewInject(R.id.silence_history)
    ImageView silence_history;

    /**
     * Its view tag holds whether a recording is running. isCameraShootingRecording casts it, and
     * changeRecord is the only code that flips it after onCreate.
     */
    @ViewInject(R.id.camera_shooting)
    ImageView mCameraShooting;

    @ViewInject(R.id.take_photo)
    ImageView take_photo;

    @ViewInject(R.id.switch_history_playback)
    ImageView switch_history_playback;

    @ViewInject(R.id.switch_camera)
    ImageView switch_camera;

    /**
     * Blinks once a second while a recording runs, driven by startRecordDisposable, and is set
     * invisible again by stopRecordDisposable.
     */
    @ViewInject(R.id.shooting)
    Button mShooting;

    /**
     * Error layout with the reload button. Its visibility, together with load_layout's, is used as
     * a busy check by the photo, record, mute, talk and mode-switch handlers.
     */
    @ViewInject(R.id.reloadLayout)
    LinearLayout mReLoadLayout;

    @ViewInject(R.id.today_recyclerView)
    private RecyclerView todayRecyclerView;

    @ViewInject(R.id.play_back_contrl_view)
    LinearLayout play_back_contrl_view;

    @ViewInject(R.id.microphone_silence)
    ImageView mMicrophoneSilence;

    @ViewInject(R.id.circleWaveView)
    private WaveView circleWaveView;

    @ViewInject(R.id.stalk_bg)
    TextView stalk_bg;

    @ViewInject(R.id.jmNewTimeWheel)
    JMNewTimeWheel jmNewTimeWheel;

    @ViewInject(R.id.jmNewTimeWheelLine)
    View jmNewTimeWheelLine;

    @ViewInject(R.id.calendar_month)
    private TextView monthCalendar;

    @ViewInject(R.id.calendar_year)
    private TextView yearCalendar;

    @ViewInject(R.id.todayLayout)
    LinearLayout todayLayout;

    @ViewInject(R.id.historyBarLayout)
    LinearLayout historyBarLayout;

    private CalendarDialog calendarDialog = null;
    private MediaDayAdapter mediaDayAdapter;


    private ChooseChannelDiaog chooseChannelDiaog;

    private MarkerView vMarkerView;

    @ViewInject(R.id.real_time_video_replay_menu_layout)
    LinearLayout real_time_video_replay_menu_layout;

    @ViewInject(R.id.load_tv)
    TextView load_tv;

    @ViewInject(R.id.emptyTv)
    private TextView emptyTv;

    /**
     * Only used in landscape: true means the overlay controls are hidden. handlerPortraitLayout
     * resets it to false, so every new landscape session starts with the controls shown.
     */
    private boolean ishow;

    private int real_time_video_replay_menu_layout_height;

    private int play_back_contrl_view_height;

    /**
     * Last x position reported by the time wheel. onTimeWheelValueChange skips replay when the
     * wheel stops at the same x, so a release with no movement does not restart the same clip.
     */
    private float lastValue;

    /**
     * True while the screen is in history playback mode. It selects the layout branch, the error
     * text, the reload action, the channel switch behaviour, and whether location polling asks for
     * updates.
     */
    private boolean isPlaybackFlag;

    /**
     * Set in onPlaying each time a stream starts. isPlayEnd compares the elapsed time since this
     * moment with playHistoryNum.
     */
    private long playVideoStartTime;

    @ViewInject(R.id.empty_layout)
    LinearLayout noDateLayout;

    @ViewInject(R.id.error_tv)
    AutoSplitTextView error_tv;
    @ViewInject(R.id.load_layout)
    LinearLayout load_layout;

    @ViewInject(R.id.rl_wave)
    private RelativeLayout rl_wave;

    @ViewInject(R.id.switch_camera_tab)
    ImageView switch_camera_tab;

    /**
     * Device identifier read from the intent extras and passed to every server request made here.
     */
    private String imei;

    private String mStatus;

    private String mDeviceName;

    private String mTripFlag;

    private String mHasFJc400sFlag;

    private String mMcType;

    private Disposable getDeviceListInfoDisposable;

    private Disposable recordDisposable;

    /**
     * Id of the history list request in flight. It is empty while no request is pending, and
     * requestData only sends a new one when it is empty, so list requests do not overlap.
     */
    private String instructionId;

    private boolean isFirstTime;

    private Map mMap;

    /**
     * Channel used when no CameraBean in the passed list is marked as selected; it defaults to 1
     * when the extra is missing.
     */
    private int jc450Channel;

    private DeviceLocation mDeviceLocation;

    /**
     * Set true only when the talker reports status 2. On release its value is copied to
     * isSendStopReq, which decides whether the stop URL is requested.
     */
    private boolean isSpeakTalk;

    private MyMarker myMarker;

    private HintDialog hintDialog;

    private CameraBean channelBean;

    private List<CameraBean> channelBeanList;

    /**
     * Time of the last accepted or rejected ACTION_DOWN on the talk button, used for the
     * one-second debounce.
     */
    private long mLastClickTime = 0;

    private boolean isSendStopReq = false;

    private long playHistoryNum;

    /**
     * Time a recording was started. A stop tap that comes less than 2000 ms later is ignored.
     */
    private long cameraShootingTime;

    /**
     * Start of the current history list polling round. It is stamped on the first poll and reset
     * to 0 on success or failure, and bounds the polling to 60 seconds.
     */
    private long reqHistoryTime;

    /**
     * Start of the current device status polling round. It is stamped on the first call and reset
     * to 0 when the round ends, and bounds the polling to 90 seconds.
     */
    private long reqGetDeviceStatusTime;

    /**
     * Date string of the last history request. It is replayed through requestData once a status
     * poll finds the device online.
     */
    private String dateTime;

    private boolean isReqLocation = false;

    /**
     * Taken from the last live URL reply. When true, a channel change stops the current player
     * before asking for the new URL.
     */
    private boolean isBreakChannel = false;

    /**
     * True while the talk button is held down. A talk URL that arrives after release is dropped,
     * and the failure banner is only shown while it is still held.
     */
    private boolean isOnTouch;

    private Handler timeoutHandler;

    /**
     * Fires when no playback starts within 60 s of a URL being handed to the presenter. It is
     * removed in onPlaying and re-posted for each new URL.
     */
    private Runnable connectTimeOutRunnable;

    /**
     * When false, the history playback button stays hidden in every layout, because
     * handlerHistoryPlayback forces its visibility to GONE.
     */
    private boolean isSettingHistoryFlag;

    /**
     * When true, the screen opens straight into history mode instead of requesting a live stream.
     */
    private boolean isHistoryVideo;

    /**
     * Returns the same presenter on every call. The double cast goes through the raw
     * JMBasePresenter type because the presenter's own generic view type does not match
     * JMBaseView.
     */
    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        if (videoPlaybackPresenter == null) {
            videoPlaybackPresenter = new VideoPlaybackJC450Presenter();
        }
        return (JMBasePresenter<JMBaseView>) (JMBasePresenter) videoPlaybackPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        EventBus.getDefault().register(this);
        // All extras are read from getExtras() without a null check, so the starting intent must
        // carry a Bundle.
        imei = getIntent().getExtras().getString("imei");
        mStatus = getIntent().getExtras().getString("status");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mTripFlag = getIntent().getExtras().getString("tripflag");
        mHasFJc400sFlag = getIntent().getExtras().getString("hasFJc400sFlag");
        mMcType = (String) getIntent().getExtras().get("mctype");
        int defaultValue = 1;
        jc450Channel = getIntent().getExtras().getInt("jc450Channel", defaultValue);
        isTrackPoint = getIntent().getExtras().getBoolean("isTrackPoint");
        isHasTag = getIntent().getExtras().getBoolean("isHasTag");
        isSettingHistoryFlag = getIntent().getExtras().getBoolean("isSettingHistoryFlag");
        isHistoryVideo = getIntent().getExtras().getBoolean("isHistoryVideo");
        // Can be null. In that case channelBean stays null and getChannel falls back to
        // jc450Channel.
        channelBeanList = (List<CameraBean>) getIntent().getSerializableExtra("CameraBean");

        hintDialog = new HintDialog(this);
        hintDialog.setContentStr(mLanguageUtil.getString("play_error_hint"));

        // Picks the first bean flagged isSel; later flagged beans are ignored.
        if (channelBeanList != null) {
            for (int i = 0; i < channelBeanList.size(); i++) {
                if (channelBeanList.get(i).isSel) {
                    channelBean = channelBeanList.get(i);
                    break;
                }
            }
        }

        mediaDayAdapter = new MediaDayAdapter(true);
        mediaDayAdapter.setShowNotDate(true);
        // Seven columns, so the week strip lays out one row of days.
        todayRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        todayRecyclerView.setAdapter(mediaDayAdapter);

        // Days for which compareToday returns true do nothing. Any other day syncs the calendar
        // dialog, marks the tapped cell and reloads the wheel for that day.
        mediaDayAdapter.setOnItemClickListener((adapter, view, position) -> {
            CalendarDay calendarDay = (CalendarDay) mediaDayAdapter.getData().get(position);
            if (!mediaDayAdapter.compareToday(calendarDay)) {
                setDayList(calendarDay, false);
                mediaDayAdapter.setOnClickData(position);
                clickDate(calendarDay);
            }
        });
        initCalendarDialog();
        handlerCalendarYearMonth();

        // These encoder settings are static fields, so they apply to every later talk session in
        // the process until another screen sets them again.
        if (DeviceUtils.isJC181Device(mMcType)) {
            JMHWAACEncoder.SAMPLE_RATE = 16000;
            JMHWAACEncoder.BIT_RATE = 256000;
        } else {
            JMHWAACEncoder.SAMPLE_RATE = 8000;
            JMHWAACEncoder.BIT_RATE = 128000;
        }

        // Setting the reconnect count to 5 before playbackError is what marks the attempt as given
        // up. After that the user has to press reload.
        connectTimeOutRunnable = () -> {
            videoPlaybackPresenter.setReconnectNum(5);
            playbackError();
        };
        timeoutHandler = JMThread.getMainHandler();
        play_back_contrl_view_height = JMNum.dp2px(this, 70);
        load_tv.setText(mLanguageUtil.getString("public_loading"));
        error_tv.setText(mLanguageUtil.getString("get_real_time_video_fail"));

        // Keeps the video box at 4:3 in portrait: a 1080 px wide screen gives 3 * 1080 / 4 = 810
        // px of height. The same formula is used again in handlerPortraitLayout.
        ViewGroup.LayoutParams lp = mSurfaceLayout.getLayoutParams();
        int mWidth = Functions.getScreenWidth(this);
        lp.height = 3 * mWidth / 4;
        lp.width = mWidth;
        mSurfaceLayout.setLayoutParams(lp);
        mMap = CommUtil.getMapFactoryInstance().buildMap();
        mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        // The locate button only recentres the map once a location has arrived, because
        // getDeviceLatLng needs mDeviceLocation.
        mMapControl.setLocationCallback(() -> {
            if (mDeviceLocation != null) {
                moveAnimateCamera(getDeviceLatLng(), false);
            }
        });
        // These tags must be set before getMute or isCameraShootingRecording run, since both unbox
        // the tag straight to boolean.
        mSilence.setTag(false);
        mCameraShooting.setTag(false);
        videoPlaybackPresenter.setSurface(mSurfaceView);
        RecordHelper.getIntance().init();

        circleWaveView.setDelay(250);
        circleWaveView.setDuration(2000);
        circleWaveView.setWaveColor(Color.WHITE);
        circleWaveView.setWaveStyle(Paint.Style.STROKE);
        switch_camera_tab.setVisibility(View.GONE);
        chooseChannelDiaog = new ChooseChannelDiaog(this);
        chooseChannelDiaog.setChannelBeanList(channelBeanList);
        chooseChannelDiaog.setMcType(mMcType);
        chooseChannelDiaog.setOnChanelItemClickListener(this);

        real_time_video_replay_menu_layout_height = Functions.dip2px(this, 70F);

        jmNewTimeWheel.setVisibility(View.VISIBLE);
        jmNewTimeWheel.setOnTimeWheelValueSlideListener(this);

        emptyTv.setText(mLanguageUtil.getString("common_not_result"));

        setTextViewHref(mNoMapTips, LanguageUtil.getInstance().getString("home_media_live_playback_press_tips") + " "
                , LanguageUtil.getInstance().getString("home_media_live_playback_press"));

        // On F1 devices the camera switch and history buttons are hidden at start. The helpers
        // also force them hidden on every later call.
        if (isF1()) {
            handlerCameraSwitch(false);
            handlerHistoryPlayback(false);
        }

        if (!isSettingHistoryFlag) {
            handlerHistoryPlayback(false);
        }

        videoPlaybackPresenter.setListener(this);
        // The listener is attached before either start path runs, because both of them lead to
        // presenter callbacks.
        if (isHistoryVideo) {
            switchHistoryPlaybackClick();
        } else {
            getLiveStreamUrl();
        }

        if (DeviceUtils.isJC182Device(mMcType)) {
            mMicrophoneSilence.setVisibility(View.GONE);
        }

        // Starts the 10 s location poll. onResume calls this again, and startDisposable disposes
        // any running poll first, so only one stays active.
        startDisposable();
        // Push-to-talk handler. Each guard returns false, so the event is not consumed and no talk
        // starts; only a passing event returns true.
        mMicrophoneSilence.setOnTouchListener((view, motionEvent) -> {
            if (isF1()) {
                ToastUtil.showToast(this, mLanguageUtil.getString("not_use"));
                return false;
            }
            if (!PermissionUtil.isRecordAudio(this)) {
                initPermission();
                return false;
            }
            if (videoPlaybackPresenter.isRecording()) {
                showToast(mLanguageUtil.getString("remote_video_recording_a_video"));
                return false;
            }
            if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return false;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Debounce: mLastClickTime is updated even when a press is rejected. With presses
                // at 0 ms and 800 ms, the second is rejected. A third at 1900 ms passes, because
                // 1900 − 800 = 1100 > 1000.
                long currentTime = System.currentTimeMillis();
                if (currentTime - mLastClickTime > 1000) {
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
                    isOnTouch = true;
                    // Only requests the talk URL. The talk itself starts when that reply arrives,
                    // and only if the button is still held.
                    startTalkURL();
                }
                mLastClickTime = currentTime;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                    motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // Cleared first, so a talk URL that arrives later is not started.
                isOnTouch = false;
                moveTalk();
                mMicrophoneSilence.setImageResource(R.drawable.icon_microphone_e);
                // The button stays disabled for 2 s after release. Then it is re-enabled and, if
                // talking had reached status 2, the stop URL is requested.
                mMicrophoneSilence.setEnabled(false);
                JMThread.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMicrophoneSilence.setEnabled(true);
                        mMicrophoneSilence.setImageResource(R.drawable.microphone);
                        if (isSendStopReq) {
                            stopTalkURL();
                        }
                    }
                }, 2000);
                // Captured before stopTalk runs and before the delayed task fires, so the decision
                // reflects whether talk was live at release time.
                isSendStopReq = isSpeakTalk;
                videoPlaybackPresenter.stopTalk();
            }
            return true;
        });
    }

    /**
     * Polls the device status. The first call stamps the start time, and the getDeviceStatus reply
     * calls this again while the device is reported offline, until 90 s have passed.
     */
    private void getDeviceJC450Status() {
        if (reqGetDeviceStatusTime == 0)
            reqGetDeviceStatusTime = System.currentTimeMillis();
        if (isDestroyed()) {
            return;
        }
        mSProxy.Method("getDeviceStatus", imei);
    }

    /**
     * Stops playback, then points the wheel at the start of the chosen day, or at now if that day
     * starts in the future or has no start time. Finally it asks the wheel to reload its video
     * times with a null list.
     */
    private void clickDate(CalendarDay calendarDay) {
        videoPlaybackPresenter.onPlayStop();
        long systemTime = System.currentTimeMillis();
        long dayTime = calendarDay.getStartTimeLong();
        noDateLayout.setVisibility(View.GONE);
        if (dayTime > systemTime) {
            if (jmNewTimeWheel != null) {
                jmNewTimeWheel.initNewValue(systemTime);
            }
        } else {
            if (jmNewTimeWheel != null) {
                jmNewTimeWheel.initNewValue(dayTime > 0 ? dayTime : systemTime);
            }
        }

        if (jmNewTimeWheel != null) {
            jmNewTimeWheel.updateVideoTimes(getChannel(),
                    jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), null, false, true);
        }
    }

    /**
     * Needs mDeviceLocation to be non-null. Each caller checks this first, or runs only after a
     * location was stored.
     */
    private MyLatLng getDeviceLatLng() {
        MyLatLng myLatLng = mDeviceLocation.getMyLatLng();
        return myLatLng.gpsConversion(myLatLng);
    }

    private boolean isF1() {
        return DeviceUtils.isF1(mMcType);
    }

    /**
     * A standard UUID string has 36 characters including four dashes, so the result is 32 hex
     * characters. It is used as the history instruction id.
     */
    private String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    protected void setListener() {
        setOnClick(R.id.screen, o -> screenClick());
        setOnClick(R.id.screen_history, o -> screenClick());
        setOnClick(R.id.calendarLayout, o -> calendarDialog.show());
        // Tapping the video only does something in landscape, where it toggles the overlay bars.
        // Live mode shows or hides the tunnel frame and switch buttons; history mode shows or
        // hides the playback controls and channel tab.
        setOnClick(R.id.display_glsurface, o -> {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!isPlaybackFlag) {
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
                } else {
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
        });

        // In landscape the back button only returns to portrait. The base back action runs only in
        // portrait.
        setOnClick(R.id.realtime_video_back, o -> {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                super.onClickLeftCtv();
            }
        });

        setOnClick(R.id.silence, o -> {
            silenceClick();
        });

        setOnClick(R.id.silence_history, o -> {
            silenceClick();
        });

        // Snapshots are refused while talking, while loading or showing the error layout, and
        // while recording.
        setOnClick(R.id.take_photo, o -> {
            if (circleWaveView.isRunning()) {
                return;
            }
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
        setOnClick(R.id.camera_shooting, o -> {
            if (circleWaveView.isRunning()) {
                return;
            }
            if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }

            // Starting a recording needs an active player. Stopping is always allowed, because
            // isRecording bypasses the isPlay check.
            boolean isRecording = videoPlaybackPresenter.isRecording();
            if (!videoPlaybackPresenter.isPlay() && !isRecording) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }
            if (!isRecording) {
                cameraShootingTime = System.currentTimeMillis();
            } else {
                // Minimum recording length of 2000 ms. A stop tap 1500 ms after the start is
                // ignored, while one after 2500 ms stops the recording.
                int defaultValue = 2 * 1000;
                if (System.currentTimeMillis() - cameraShootingTime < defaultValue) {
                    return;
                }
            }
            // The button state and blink timer are switched before the presenter is told, using
            // the inverted value read above.
            changeRecord(!isRecording);
            videoPlaybackPresenter.recording(!isRecording);
        });
        // In history mode, reload fetches the day's list again if the wheel has no data. Otherwise
        // it replays the clip at the wheel's current time and shows a toast if none is found. In
        // live mode it asks for a new live URL.
        setOnClick(R.id.reload, o -> {
            noDateLayout.setVisibility(View.GONE);
            if (isPlaybackFlag) {
                if (jmNewTimeWheel.isDataNot()) {
                    jmNewTimeWheel.updateVideoTimes(getChannel(),
                            jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), null, false, false);
                } else {
                    play(jmNewTimeWheel.getTimeStr(), true);
                }
            } else {
                getLiveStreamUrl();
            }
        });
        setOnClick(R.id.switch_camera, o -> {
            if (circleWaveView.isRunning()) {
                return;
            }
            showChooseChannelDialog();
        });
        // Leaving history mode is always allowed. Entering it is refused while loading, while the
        // error layout is shown, or while recording.
        setOnClick(R.id.switch_history_playback, o -> {
            if (circleWaveView.isRunning()) {
                return;
            }
            if (isPlaybackFlag) {
                switchHistoryPlaybackClick();
                return;
            }
            if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
                showToast(mLanguageUtil.getString("common_wait_text"));
                return;
            }
            if (videoPlaybackPresenter.isRecording()) {
                showToast(mLanguageUtil.getString("remote_video_recording_a_video"));
                return;
            }
            switchHistoryPlaybackClick();
        });
        setOnClick(R.id.switch_camera_tab, o -> {
            if (circleWaveView.isRunning()) {
                return;
            }
            showChooseChannelDialog();
        });
    }

    /**
     * Flips the mute state held in mSilence's tag, tells the presenter, and keeps both mute icons
     * in step.
     */
    private void silenceClick() {
        if (circleWaveView.isRunning()) {
            return;
        }
        if (load_layout.getVisibility() == View.VISIBLE || mReLoadLayout.getVisibility() == View.VISIBLE) {
            showToast(mLanguageUtil.getString("common_wait_text"));
            return;
        }
        boolean isSilence = getMute();
        videoPlaybackPresenter.setMute(!isSilence);
        mSilence.setTag(!isSilence);
        if (!isSilence) {
            mSilence.setImageResource(R.drawable.silence);
            silence_history.setImageResource(R.drawable.silence);
        } else {
            mSilence.setImageResource(R.drawable.voice);
            silence_history.setImageResource(R.drawable.voice);
        }
    }

    /**
     * Turns the screen the other way using the sensor variant of the target orientation. It is
     * refused while talking.
     */
    private void screenClick() {
        if (circleWaveView.isRunning()) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * The dialog always gets true here. isHandler only decides whether the dialog also scrolls to
     * its last entry.
     */
    public void setDayList(CalendarDay calendarDay, boolean isHandler) {
        calendarDialog.setDayList(calendarDay, true);
        if (isHandler) {
            calendarDialog.scrollToLast();
        }
    }

    private void initCalendarDialog() {
        // CalendarDay is built from Calendar.MONTH, which is zero-based, so its month runs 0 to
        // 11.
        Calendar calendar = Calendar.getInstance();
        CalendarDay calendarDay = new CalendarDay(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // The dialog starts three months back. Adding −3 to month index 1 rolls to index 10 of the
        // previous year, which Calendar handles when computing YEAR.
        int defaultValue = -3;
        calendar.add(Calendar.MONTH, defaultValue);
        calendarDialog = new CalendarDialog(this)
                .setSelectModel(0)
                .setStartYear(calendar.get(Calendar.YEAR))
                .setStartMonth(calendar.get(Calendar.MONTH))
                .setDayList(calendarDay)
                .setCountBack(false)
                .setIsClickNotDate(true)
                .scrollToLast()
                .setShowNum(4)
                .setIsSelectOldYear(1)
                .setOnDayClickListener(this);
    }

    /**
     * Only restores the talk UI and re-enables the rotate buttons. It does not stop the talker;
     * callers that need that call videoPlaybackPresenter.stopTalk.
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

    /**
     * Both talk requests use getTelephoneUrl with a different last argument. The event handler
     * tells the replies apart by an exact match on the caller string ending in startTalkURL or
     * stopTalkURL.
     */
    private void startTalkURL() {
        mSProxy.Method("getTelephoneUrl", imei, "startTalkURL");
    }

    private void stopTalkURL() {
        mSProxy.Method("getTelephoneUrl", imei, "stopTalkURL");
    }

    private void initPermission() {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Set by the layout handlers and passed to the channel dialog so it can lay itself out for the
     * current orientation.
     */
    private boolean isLand;

    /**
     * Refused only while loading. Unlike the other guards, the error layout does not block it.
     */
    private void showChooseChannelDialog() {
        if (load_layout.getVisibility() == View.VISIBLE) {
            showToast(mLanguageUtil.getString("common_wait_text"));
            return;
        }
        chooseChannelDiaog.setLand(isLand);
        chooseChannelDiaog.show();
    }

    /**
     * Toggles between modes. Going back to live mode restores the map, photo, record and
     * microphone buttons and asks for a live URL. Going to history mode stops the player, hides
     * those buttons, and asks the wheel to load the current day.
     */
    private void switchHistoryPlaybackClick() {
        if (isPlaybackFlag) {
            handlerCameraSwitch(true);
            // The channel tab belongs to history mode, so it is hidden again when returning to
            // live mode if camera switching is enabled.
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
            // JC182 devices never show the microphone, so its visibility is left alone for them in
            // both directions.
            if (!DeviceUtils.isJC182Device(mMcType)) {
                mMicrophoneSilence.setVisibility(View.VISIBLE);
            }
            mCameraShooting.setVisibility(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                handlerHorLayout();
            }
            getLiveStreamUrl();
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
            if (!DeviceUtils.isJC182Device(mMcType)) {
                mMicrophoneSilence.setVisibility(View.INVISIBLE);
            }
            mCameraShooting.setVisibility(View.INVISIBLE);
            mNavigation.setNavTitle(mLanguageUtil.getString("history_video"));
            videoPlaybackPresenter.renewReconnectNum();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                handlerHorLayout();
            }
            jmNewTimeWheel.updateVideoTimes(getChannel(),
                    jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), null, false, false);
        }
    }

    /**
     * F1 devices never show the camera switch, whatever the caller asks for.
     */
    private void handlerCameraSwitch(boolean isShow) {
        if (isF1()) {
            isShow = false;
        }
        switch_camera.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the channel tab only when MediaCenterActivity.cameraSwitch equals "1" and the device
     * is not F1. It never hides the tab.
     */
    private void handlerCameraSwitchTab() {
        if (isF1()) {
            return;
        }
        if (MediaCenterActivity.cameraSwitch != null && MediaCenterActivity.cameraSwitch.equals("1")) {
            switch_camera_tab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visible only when the caller asks for it, the device is not F1, and isSettingHistoryFlag is
     * true.
     */
    private void handlerHistoryPlayback(boolean isShow) {
        if (isF1()) {
            isShow = false;
        }
        if (!isSettingHistoryFlag) {
            isShow = false;
        }
        switch_history_playback.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private boolean isCameraShootingRecording() {
        return (boolean) mCameraShooting.getTag();
    }

    /**
     * Keeps the record icon, the tag and the blinking indicator in step. It does not tell the
     * presenter to start or stop recording.
     */
    private void changeRecord(boolean isRecord) {
        if (isRecord) {
            mCameraShooting.setTag(true);
            mCameraShooting.setImageResource(R.drawable.camera_shooting_stop);
            startRecordDisposable();
        } else {
            mCameraShooting.setTag(false);
            stopRecordDisposable();
            mCameraShooting.setImageResource(R.drawable.camera_shooting);
        }
    }

    @Override
    public boolean getMute() {
        return (boolean) mSilence.getTag();
    }

    /**
     * Rebuilds the layout for the new orientation itself instead of relying on a recreated
     * activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            handlerPortraitLayout();
        } else {
            handlerHorLayout();
        }
    }

    /**
     * In landscape the video fills the screen with 72 dp side margins, and the navigation bar, map
     * and week strip are hidden. The bottom bar is anchored to the parent bottom: the playback
     * controls in history mode, the tunnel frame in live mode.
     */
    private void handlerHorLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) play_back_contrl_view.getLayoutParams();
        RelativeLayout.LayoutParams historyTunnelParams = (RelativeLayout.LayoutParams) framelayout.getLayoutParams();
        RelativeLayout.LayoutParams surfaceLayoutParams = (RelativeLayout.LayoutParams) mGlLayout.getLayoutParams();
        isLand = true;
        // Alpha 200 of 255 makes the menu background partly see-through over the video.
        real_time_video_replay_menu_layout.getBackground().setAlpha(200);
        play_back_contrl_view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_60000000));
        jmNewTimeWheel.handlerScreen(true);
        mNavigation.setVisibility(View.GONE);
        jmNewTimeWheelLine.setVisibility(View.GONE);
        if (isPlaybackFlag) {
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.rl_layout);
            framelayout.setVisibility(View.GONE);
        } else {
            historyTunnelParams.removeRule(RelativeLayout.BELOW);
            historyTunnelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.framelayout);
            framelayout.setVisibility(View.VISIBLE);
        }
        historyBarLayout.setVisibility(View.VISIBLE);
        mNoMapLayout.setVisibility(View.GONE);
        mMapLayout.setVisibility(View.GONE);
        todayLayout.setVisibility(View.GONE);
        screen.setImageResource(R.drawable.icon_screen_off);
        screen_history.setImageResource(R.drawable.icon_screen_off);
        ViewGroup.LayoutParams mSurfaceLayoutParams = mSurfaceLayout.getLayoutParams();
        mSurfaceLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mSurfaceLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mSurfaceLayout.setLayoutParams(mSurfaceLayoutParams);
        surfaceLayoutParams.leftMargin = Functions.dip2px(this, 72F);
        surfaceLayoutParams.rightMargin = Functions.dip2px(this, 72F);
        mGlLayout.setLayoutParams(surfaceLayoutParams);
    }

    /**
     * Undoes handlerHorLayout: restores the 4:3 video box with zero margins, the navigation bar,
     * and either the map (live) or the week strip and no-map tip (history). It also re-anchors the
     * bottom views below the video and the week strip.
     */
    private void handlerPortraitLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) play_back_contrl_view.getLayoutParams();
        RelativeLayout.LayoutParams historyTunnelParams = (RelativeLayout.LayoutParams) framelayout.getLayoutParams();
        RelativeLayout.LayoutParams surfaceLayoutParams = (RelativeLayout.LayoutParams) mGlLayout.getLayoutParams();
        isLand = false;
        ishow = false;
        real_time_video_replay_menu_layout.getBackground().setAlpha(255);
        play_back_contrl_view.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        jmNewTimeWheel.handlerScreen(false);
        mNavigation.setVisibility(View.VISIBLE);
        historyBarLayout.setVisibility(View.GONE);
        jmNewTimeWheelLine.setVisibility(View.VISIBLE);
        handlerHistoryPlayback(true);
        if (isPlaybackFlag) {
            handlerCameraSwitchTab();
            mNoMapLayout.setVisibility(View.VISIBLE);
            mMapLayout.setVisibility(View.GONE);
            todayLayout.setVisibility(View.VISIBLE);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            historyTunnelParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            historyTunnelParams.addRule(RelativeLayout.BELOW, R.id.gl);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.todayLayout);
            play_back_contrl_view.setVisibility(View.VISIBLE);
        } else {
            handlerCameraSwitch(true);
            mNoMapLayout.setVisibility(View.GONE);
            mMapLayout.setVisibility(View.VISIBLE);
            todayLayout.setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.todayLayout);
            historyTunnelParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            historyTunnelParams.addRule(RelativeLayout.BELOW, R.id.gl);
        }
        screen.setImageResource(R.drawable.icon_screen_on);
        screen_history.setImageResource(R.drawable.icon_screen_on);
        framelayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams mSurfaceLayoutParams = mSurfaceLayout.getLayoutParams();
        int mWidth = Functions.getScreenWidth(this);
        mSurfaceLayoutParams.height = 3 * mWidth / 4;
        mSurfaceLayoutParams.width = mWidth;
        mSurfaceLayout.setLayoutParams(mSurfaceLayoutParams);
        surfaceLayoutParams.leftMargin = 0;
        surfaceLayoutParams.rightMargin = 0;
        mGlLayout.setLayoutParams(surfaceLayoutParams);
    }

    /**
     * Restarts the location poll stopped in onPause and resumes the map view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startDisposable();
        mMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location polling stops on pause. It is started again in onResume.
        stopDisposable();
        mMap.onPause();
        // Any running recording is stopped when the screen loses focus, and the record button is
        // reset.
        notifyRecord();
    }

    /**
     * Stops the presenter's recording only if the tag says one is running, but always resets the
     * button and stops the blink timer.
     */
    private void notifyRecord() {
        if (isCameraShootingRecording()) {
            videoPlaybackPresenter.recording(false);
        }
        changeRecord(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no further events are delivered during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mMap.onDestroy();
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    protected int getRootLayoutResID() {
        // Picks the layout from the saved map option: value 1 uses one layout, any other value
        // uses the other.
        if (SharedPre.getInstance(this).getMapoption() == 1) {
            return R.layout.activity_video_playback_ptp;
        }
        return R.layout.activity_video_playback_ptp2;
    }

    private boolean isTrackPoint;
    private boolean isHasTag;

    /**
     * Builds "textStr + mUrl" and makes only the mUrl part clickable and blue. With a 10-character
     * textStr and a 4-character mUrl, the span covers offsets 10 to 14.
     */
    private void setTextViewHref(TextView mTextView, String textStr, String mUrl) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(textStr + mUrl);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Passes the freshest location data when present, and falls back to the intent
                // values otherwise.
                Bundle bundle = new Bundle();
                bundle.putString("imei", imei);
                bundle.putString("devicename", mDeviceName);
                bundle.putString("icon", (mDeviceLocation == null) ? "" : mDeviceLocation.icon);
                bundle.putString("tripflag", mDeviceLocation == null ? mTripFlag : mDeviceLocation.tripFlag);
                bundle.putBoolean("isTrackPoint", mDeviceLocation == null ? isTrackPoint : mDeviceLocation.isTrackPoint());
                bundle.putBoolean("isHasTag", mDeviceLocation == null ? isHasTag : mDeviceLocation.isHasTag());
                Intent intent = new Intent(VideoPlaybackJC450Activity.this, DevicePointActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, textStr.length(), textStr.length() + mUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableStringBuilder);
        // 33 is the value of Spannable.SPAN_EXCLUSIVE_EXCLUSIVE. The text is set again below so
        // that the colour span added after the first setText is shown.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), textStr.length(), textStr.length() + mUrl.length(), 33);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(spannableStringBuilder);
    }

    @Override
    public void initNavigationBar() {
        mNavigation.setShowBackButton(false);
        mNavigation.setNavTitle(mLanguageUtil.getString("remote_video_realtime"));
    }

    /**
     * Shows the loading layout first. The reply is handled in the GetLiveStreamUrl block of
     * onEventMainThread.
     */
    public void getLiveStreamUrl() {
        showLoading();
        mSProxy.Method("GetLiveStreamUrl", String.valueOf(getChannel()), imei);
    }

    /**
     * A selected channel bean wins over the channel passed in the intent.
     */
    private int getChannel() {
        return channelBean == null ? jc450Channel : channelBean.getStreamingChannelInt();
    }

    /**
     * A network state of 0 shows a toast and skips the request. This runs from the 10 s poll as
     * well as from onMapReady.
     */
    public void getDeviceListInfo() {
        if (Functions.getNetworkState(this) == 0) {
            showToast(mLanguageUtil.getString("network_error_hint_phone"));
            return;
        }
        mSProxy.Method("GetLocation", GlobalData.getUser().id, imei, "", "");
    }

    /**
     * greenrobot EventBus delivers to onEventMainThread on the main thread. Each block below
     * checks the flag on its own, so one event can only act in the block whose flag it matches.
     */
    public void onEventMainThread(EventBusModel eventbus) {
        // Location replies are only taken when the caller string contains this class name, so
        // replies meant for other screens are ignored.
        if (eventbus.flag.equals(C.message.getSuccessFlag("GetLocation")) &&
                eventbus.caller.contains("VideoPlaybackJC450Activity")) {
            PackageModel packageModel = eventbus.getData();
            isReqLocation = true;
            // Any code other than 0 or 10000 removes the marker, so the map does not keep showing
            // a stale position.
            if (eventbus.getCode() != 0 &&
                    eventbus.getCode() != 10000) {
                showToast(RetCode.getCodeMsg(this, eventbus.getCode()));
                if (myMarker != null) {
                    myMarker.remove();
                }
                myMarker = null;
            } else {
                if (packageModel.isNullRecord) {
                    showToast(mLanguageUtil.getString("common_not_result"));
                    if (myMarker != null) {
                        myMarker.remove();
                    }
                    myMarker = null;
                } else {
                    mDeviceLocation = (DeviceLocation) packageModel.getData();
                    refreshMaker(getDeviceLatLng());
                }
            }
        }

        if (eventbus.flag.equals(C.message.getSuccessFlag("GetLiveStreamUrl"))) {
            PackageModel packageModel = eventbus.getData();
            // Code 10000 plays the URL and arms the 60 s timeout. Code 30039 starts device status
            // polling and code 30043 shows the hint dialog. Anything else, including a missing
            // model, shows the error layout.
            if (packageModel != null && packageModel.code == 10000) {
                GetLiveUrlBean getLiveUrlBean = (GetLiveUrlBean) packageModel.getData();
                isBreakChannel = getLiveUrlBean.isSupportMultiChannelLive();
                videoPlaybackPresenter.setPlayerUrl(getLiveUrlBean.liveStreamUrl);
                timeoutHandler.removeCallbacks(connectTimeOutRunnable);
                timeoutHandler.postDelayed(connectTimeOutRunnable, 60000);
            } else if (packageModel != null && packageModel.code == 30039) {
                getDeviceJC450Status();
            } else if (packageModel != null && packageModel.code == 30043) {
                hintDialog.show();
            } else {
                // packageModel may be null on this path, in which case no code toast is shown.
                if (packageModel != null) {
                    showToast(RetCode.getCodeMsg(MainApplication.getInstance(), packageModel.code));
                }
                playbackError();
            }
        } else if (eventbus.flag.equals(C.message.getFailureFlag("GetLiveStreamUrl"))) {
            playbackError();
            handlerFailureFlag(eventbus);
        }

        if (eventbus.flag.equals(C.message.getSuccessFlag("GetHistoryVideoListToSendIns"))) {
            // Code 10000 starts polling for the list by instructionId. Every other path clears
            // instructionId so requestData can send a new request.
            if (eventbus.getCode() == 10000) {
                getHistoryVideoListRoundRobin();
            } else if (eventbus.getCode() == 30039) {
                getDeviceJC450Status();
            } else if (eventbus.getCode() == 30043) {
                hintDialog.show();
            } else {
                instructionId = "";
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), eventbus.getCode()));
                playbackError();
                closeProgressDialog();
            }
        } else if (eventbus.flag.equals(C.message.getFailureFlag("GetHistoryVideoListToSendIns"))) {
            instructionId = "";
            playbackError();
            closeProgressDialog();
            handlerFailureFlag(eventbus);
        }

        if (eventbus.flag.equals(C.message.getSuccessFlag("GetHistoryVideoListRoundRobin"))) {
            if (eventbus.getCode() == 10000) {
                instructionId = "";
                reqHistoryTime = 0;
                PackageModel packageModel = eventbus.getData();

                List<HistoryVideoBean> historyVideoBeans = (List<HistoryVideoBean>) packageModel.getData();
                if (historyVideoBeans != null && !historyVideoBeans.isEmpty()) {
                    SimpleDateFormat format = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Sorts oldest first by beginTime. Entries whose time cannot be parsed compare
                    // as equal, so they keep their relative order.
                    Collections.sort(historyVideoBeans, new Comparator<HistoryVideoBean>() {
                        @Override
                        public int compare(HistoryVideoBean o1, HistoryVideoBean o2) {
                            try {
                                return Long.compare(format.parse(o1.beginTime).getTime(),
                                        format.parse(o2.beginTime).getTime());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 0;
                            }
                        }
                    });
                }
                // The list goes to the wheel before the latest clip is picked, so the wheel shows
                // every clip even if the play request below fails.
                jmNewTimeWheel.updateVideoTimes(getChannel(),
                        jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()),
                        historyVideoBeans, false, false);
                if (historyVideoBeans != null && !historyVideoBeans.isEmpty()) {
                    // After sorting, the last entry has the latest begin time, and that clip is
                    // played first. The wheel is moved to its end time.
                    jmNewTimeWheel.setPlayVideoNum(historyVideoBeans.size() - 1);
                    HistoryVideoBean historyVideoBean = historyVideoBeans.get(historyVideoBeans.size() - 1);
                    try {
                        jmNewTimeWheel.initNewValue(JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss")
                                .parse(historyVideoBean.endTime).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Clip length used by isPlayEnd. For example, beginTimeNum 1000 and endTimeNum
                    // 61000 give 60000, compared against elapsed milliseconds.
                    playHistoryNum = historyVideoBean.endTimeNum - historyVideoBean.beginTimeNum;
                    getHistoryVideoPullStreamUrl(historyVideoBean.beginTime, historyVideoBean.endTime);
                } else {
                    noDateLayout.setVisibility(View.VISIBLE);
                    closeProgressDialog();
                }
                load_layout.setVisibility(View.GONE);
            } else if (eventbus.getCode() == 10008) {
                if (System.currentTimeMillis() - reqHistoryTime >= 60 * 1000) {
                    historyFailure();
                    showToast(mLanguageUtil.getString("remote_sync_ftp_conn_timeout_tips"));
                } else {
                    getHistoryVideoListRoundRobin();
                }
            } else {
                historyFailure();
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), eventbus.getCode()));
            }
        } else if (eventbus.flag.equals(C.message.getFailureFlag("GetHistoryVideoListRoundRobin"))) {
            historyFailure();
            handlerFailureFlag(eventbus);
        }

        if (eventbus.flag.equals(C.message.getSuccessFlag("GetHistoryVideoPullStreamUrl"))) {
            closeProgressDialog();
            if (eventbus.getCode() == 10000) {
                PackageModel packageModel = eventbus.getData();
                VideoPullStreamUrlBean videoPullStreamUrlBean = (VideoPullStreamUrlBean) packageModel.getData();
                // The current player is stopped before the new URL is set, and the timeout is
                // re-armed for this stream.
                videoPlaybackPresenter.onPlayStop();
                videoPlaybackPresenter.setPlayerUrl(videoPullStreamUrlBean.historyVideoStreamUrl);
                timeoutHandler.removeCallbacks(connectTimeOutRunnable);
                timeoutHandler.postDelayed(connectTimeOutRunnable, 60000);
            } else {
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), eventbus.getCode()));
                playbackError();
            }
        } else if (eventbus.flag.equals(C.message.getFailureFlag("GetHistoryVideoPullStreamUrl"))) {
            playbackError();
            closeProgressDialog();
            handlerFailureFlag(eventbus);
        }
        if (eventbus.flag.equals(C.message.getSuccessFlag("getDeviceStatus")) &&
                eventbus.caller.contains("VideoPlaybackJC450Activity")) {
            if (eventbus.getCode() == 10000) {
                PackageModel packageModel = eventbus.getData();
                // A data value of 0 keeps polling until 90 s have passed since
                // reqGetDeviceStatusTime. Any other value ends the round and retries the original
                // request: the history list in history mode, or the live URL otherwise.
                boolean isOffline = (int) packageModel.getData() == 0;
                if (isOffline) {
                    if (System.currentTimeMillis() - reqGetDeviceStatusTime >= 90 * 1000) {
                        closeProgressDialog();
                        reqGetDeviceStatusTime = 0;
                        showToast(mLanguageUtil.getString("device_rouse_error_hint"));
                    } else {
                        getDeviceJC450Status();
                    }
                } else {
                    reqGetDeviceStatusTime = 0;
                    if (isPlaybackFlag) {
                        // Cleared so that requestData will actually send the list request again.
                        instructionId = "";
                        requestData(dateTime);
                    } else {
                        closeProgressDialog();
                        getLiveStreamUrl();
                    }
                }
            } else {
                closeProgressDialog();
                reqGetDeviceStatusTime = 0;
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), eventbus.getCode()));
            }
        } else if (eventbus.flag.equals(C.message.getFailureFlag("getDeviceStatus")) &&
                eventbus.caller.contains("VideoPlaybackJC450Activity")) {
            closeProgressDialog();
            reqGetDeviceStatusTime = 0;
            handlerFailureFlag(eventbus);
        }

        if (eventbus.flag.equals(C.message.getSuccessFlag("getTelephoneUrl")) &&
                eventbus.caller.equals("VideoPlaybackJC450Activity.startTalkURL")) {
            if (eventbus.getCode() == 10000) {
                PackageModel packageModel = eventbus.getData();
                // The talk URL is handed to the presenter, and its status comes back through
                // didJMMediaNetworkTalkerStatus. If the button was already released, no talk is started.
                if (isOnTouch) {
                    videoPlaybackPresenter.startTalk((String) packageModel.getData());
                }
            } else {
                // A failed talk URL reply resets the talk UI right away, even though the button
                // may still be held.
                moveTalk();
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), eventbus.getCode()));
            }
        } else if (eventbus.flag.equals(C.message.getFailureFlag("getTelephoneUrl")) &&
                eventbus.caller.equals("VideoPlaybackJC450Activity.startTalkURL")) {
            handlerFailureFlag(eventbus);
            moveTalk();
        }

        if (eventbus.flag.equals(C.message.getSuccessFlag("getTelephoneUrl")) &&
                eventbus.caller.equals("VideoPlaybackJC450Activity.stopTalkURL")) {
        }
    }

    /**
     * Clears both polling markers so the next requestData starts a fresh round, then shows the
     * error layout.
     */
    private void historyFailure() {
        instructionId = "";
        reqHistoryTime = 0;
        playbackError();
        closeProgressDialog();
    }

    /**
     * A new instructionId is made for each request. The round-robin polls that follow use it to
     * fetch the list once the device has answered.
     */
    public void getHistoryVideoListToSendIns(String dateTime) {
        showProgressDialog(mLanguageUtil.getString("public_loading"));
        this.dateTime = dateTime;
        instructionId = getUUID();
        mSProxy.Method("GetHistoryVideoListToSendIns", String.valueOf(getChannel()),
                dateTime, imei, instructionId);
    }

    /**
     * Stops the player before asking for the new clip URL, so the old stream does not keep playing
     * while the request is in flight.
     */
    public void getHistoryVideoPullStreamUrl(String beginTime, String endTime) {
        videoPlaybackPresenter.onPlayStop();
        mSProxy.Method("GetHistoryVideoPullStreamUrl", String.valueOf(getChannel()),
                imei, beginTime, endTime, "");
    }

    /**
     * The first call of a round stamps reqHistoryTime. The request is skipped once the activity is
     * destroyed, which ends the polling loop.
     */
    public void getHistoryVideoListRoundRobin() {
        if (reqHistoryTime == 0) {
            reqHistoryTime = System.currentTimeMillis();
        }
        if (isDestroyed()) {
            return;
        }
        mSProxy.Method("GetHistoryVideoListRoundRobin", instructionId);
    }

    /**
     * Resets the presenter's reconnect count, then plays the clip the wheel has at timeStr. If no
     * clip is found it stops playback and shows the empty layout; the toast appears only when
     * isDialog is true.
     */
    private void play(String timeStr, boolean isDialog) {
        videoPlaybackPresenter.renewReconnectNum();
        HistoryVideoBean currentVideo = jmNewTimeWheel.getCurrentBean(timeStr);
        if (currentVideo == null) {
            if (isDialog) {
                showToast(mLanguageUtil.getString("remote_video_no_video"));
            }
            videoPlaybackPresenter.onPlayStop();
            noDateLayout.setVisibility(View.VISIBLE);
        } else {
            noDateLayout.setVisibility(View.GONE);
            showLoading();
            showProgressDialog(mLanguageUtil.getString("public_loading"));
            playHistoryNum = currentVideo.endTimeNum - currentVideo.beginTimeNum;
            getHistoryVideoPullStreamUrl(currentVideo.beginTime, currentVideo.endTime);
        }
    }

    @Override
    public boolean isPlayHistoryVideo() {
        return isPlaybackFlag;
    }

    /**
     * Posts to the UI thread, so the presenter can call it from any thread.
     */
    @Override
    public void videoPlaying() {
        JMThread.runOnUiThread(() -> {
            if (load_layout.getVisibility() == View.VISIBLE) {
                load_layout.setVisibility(View.GONE);
            }
            if (mReLoadLayout.getVisibility() == View.VISIBLE) {
                mReLoadLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The clip counts as ended once the milliseconds since onPlaying reach playHistoryNum. For
     * example, a start at 5000 with a length of 60000 ends at 65000 or later.
     */
    @Override
    public boolean isPlayEnd() {
        if (System.currentTimeMillis() - playVideoStartTime >= playHistoryNum) {
            runOnUiThread(() -> showToast(mLanguageUtil.getString("remote_video_playend")));
            return true;
        }
        return false;
    }

    /**
     * Redraws the device marker from mStatus: "0" gives offline, "1" gives static or idling, and
     * any other value gives online. A null status counts as offline. mDeviceLocation must be
     * non-null here, since its icon and direction are read unconditionally.
     */
    public void refreshMaker(MyLatLng myLatLng) {
        if (myLatLng == null)
            return;

        if (mStatus == null)
            mStatus = "0";
        String status = mStatus;
        String deviceName = this.mDeviceName;
        String iconStatus = "static";
        if (vMarkerView == null) {
            vMarkerView = new MarkerView(this);
        }

        if (status.equalsIgnoreCase("0")) {
            vMarkerView.setIcon(MarkerView.mOffineDevice);
            iconStatus = "offline";
            vMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_offline, R.color.common_color_919191);
        } else if (status.equalsIgnoreCase("1")) {
            vMarkerView.setIcon(MarkerView.mStaticDevice);
            iconStatus = "static";
            vMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_static, R.color.common_color_ff4151);
            if (mDeviceLocation != null && mDeviceLocation.getIsIdling()) {
                vMarkerView.setIcon(MarkerView.mIdlingDevice);
                iconStatus = "idling";
                vMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_idling, R.color.device_idling);
            }
        } else {
            vMarkerView.setIcon(MarkerView.mOnlineDevice);
            iconStatus = "online";
            vMarkerView.setMarkerContent(deviceName, R.drawable.device_home_mark_bg_online, R.color.common_color_56c332);
        }
        // Replaces the icon chosen above with the URL built from the location's icon name and the
        // status word picked in the branch.
        vMarkerView.setIcon(getPngName(mDeviceLocation.icon, iconStatus));
        vMarkerView.setDegree(mDeviceLocation.getDirection());
        MyBitmapDescriptor myBitmapDescriptor = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(vMarkerView);
        if (myMarker == null) {//不存在，添加marker到gmap
            MyMarkerOptions myMarkerOptions = CommUtil.getMapFactoryInstance().buildMyMarkerOptions().position(getDeviceLatLng()).icon(myBitmapDescriptor);
            myMarker = mMap.addMarker(myMarkerOptions);
        } else {//已经存在
            myMarker.setPosition(getDeviceLatLng());
            myMarker.setIcon(myBitmapDescriptor);
        }
        if (!isFirstTime) {
            isFirstTime = true;
        }
        // Passing true uses mMap.location rather than animateCamera.
        moveAnimateCamera(myLatLng, true);
    }

    /**
     * isLocation picks mMap.location, otherwise the camera animates to the point. Exceptions from
     * the map are printed and ignored.
     */
    private void moveAnimateCamera(MyLatLng myLatLng, boolean isLocation) {
        MyCameraUpdate myCameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
        myCameraUpdate.newLatLng(myLatLng);
        try {
            if (isLocation) {
                mMap.location(myLatLng);
            } else {
                mMap.animateCamera(myCameraUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In landscape the hardware back key only rotates to portrait and consumes the event.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles the indicator every second on the main thread, since doOnNext comes after the last
     * observeOn. Any previous timer is disposed first, so only one runs.
     */
    public void startRecordDisposable() {
        stopRecordDisposable();
        recordDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    if (mShooting.getVisibility() != View.INVISIBLE && mShooting.getVisibility() != View.GONE) {
                        mShooting.setVisibility(View.INVISIBLE);
                    } else {
                        mShooting.setVisibility(View.VISIBLE);
                    }
                }).subscribe();
    }

    private void stopRecordDisposable() {
        mShooting.setVisibility(View.INVISIBLE);
        if (recordDisposable != null && !recordDisposable.isDisposed()) {
            recordDisposable.dispose();
        }
        recordDisposable = null;
    }

    /**
     * Every 10 s asks for the device location while in live mode. doOnNext runs on an io thread
     * here. Disposing any previous poll first keeps a single timer.
     */
    public void startDisposable() {
        stopDisposable();
        getDeviceListInfoDisposable = Flowable.interval(10, TimeUnit.SECONDS)
                .onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .doOnNext(aLong -> {
                    if (!isPlaybackFlag) {
                        getDeviceListInfo();
                    }
                }).subscribe();
    }

    private void stopDisposable() {
        if (getDeviceListInfoDisposable != null && !getDeviceListInfoDisposable.isDisposed()) {
            getDeviceListInfoDisposable.dispose();
        }
        getDeviceListInfoDisposable = null;
    }

    @Override
    public void onPlaying() {
        JMThread.runOnUiThread(() -> {
            // Marks the start time for isPlayEnd and cancels the connect timeout, because playback
            // has started.
            playVideoStartTime = System.currentTimeMillis();
            noDateLayout.setVisibility(View.GONE);
            load_layout.setVisibility(View.GONE);
            mReLoadLayout.setVisibility(View.GONE);
            timeoutHandler.removeCallbacks(connectTimeOutRunnable);
        });
    }

    @Override
    public void showLoading() {
        // Shows only the loading layout, hiding the empty and error layouts.
        JMThread.runOnUiThread(() -> {
            noDateLayout.setVisibility(View.GONE);
            load_layout.setVisibility(View.VISIBLE);
            mReLoadLayout.setVisibility(View.GONE);
        });
    }

    @Override
    public void onDisconnectPlay() {
        // A dropped stream ends any recording and resets the talk UI.
        notifyRecord();
        moveTalk();
    }

    @Override
    public void playbackError() {
        // Picks the error text by mode and shows the reload layout in place of the loading one.
        runOnUiThread(() -> {
            load_layout.setVisibility(View.GONE);
            if (isPlaybackFlag) {
                error_tv.setText(mLanguageUtil.getString("get_history_time_video_fail"));
            } else {
                error_tv.setText(mLanguageUtil.getString("get_real_time_video_fail"));
            }
            mReLoadLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Builds ICON_HOST + "new_" + name + "_" + status + a size suffix. For example, an icon "car"
     * with status "online" on a screen wider than 720 px gives "new_car_online_3.png". An empty
     * name uses "other", and 720 px or less uses "_2.png".
     */
    private String getPngName(String iconName, String status) {
        StringBuilder iconPngName = new StringBuilder(Constant.ICON_HOST);
        iconPngName.append("new_");
        if (!iconName.isEmpty()) {
            iconPngName.append(iconName);
        } else {
            iconPngName.append("other");
        }
        iconPngName.append("_").append(status);
        if (GlobalData.mScreenWidth > 720) {
            iconPngName.append("_3.png");
        } else {
            iconPngName.append("_2.png");
        }
        return iconPngName.toString();
    }

    @Override
    public void onMapReady() {
        // Map controls are only wired when the map object exists. The first location request is
        // still sent in live mode either way.
        if (!mMap.isNull()) {
            mMapControl.setMap(mMap);
            mMap.hideZoomControls();
            mMap.setOnMapLoadedCallback(this);
        }

        if (!isPlaybackFlag) {
            getDeviceListInfo();
        }
    }

    @Override
    public void onMapLoaded() {
        // Centres at zoom 16 on the device when a location is known, otherwise on the location
        // from GlobalData.
        MyCameraUpdate myCameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
        if (mDeviceLocation != null) {
            myCameraUpdate.newLatLngZoom(getDeviceLatLng(), 16f);
        } else {
            myCameraUpdate.newLatLngZoom(GlobalData.getLatLng(), 16f);
        }
        try {
            mMap.moveCamera(myCameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picking the current channel again only closes the dialog. Otherwise, history mode stops the
     * player, resets the week strip and wheel and reloads the day's list, while live mode asks for
     * a new live URL.
     */
    @Override
    public void onChanelItem(CameraBean cameraBean) {
        chooseChannelDiaog.dismiss();
        if (channelBean != null && channelBean.getStreamingChannelInt() == cameraBean.getStreamingChannelInt()) {
            return;
        }
        channelBean = cameraBean;
        if (isPlaybackFlag) {
            videoPlaybackPresenter.onPlayStop();
            mediaDayAdapter.restore();
            jmNewTimeWheel.clearVideoTimes();
            jmNewTimeWheel.initNewValue();
            jmNewTimeWheel.updateVideoTimes(getChannel(),
                    jmNewTimeWheel.changeDateYYYY(jmNewTimeWheel.getTimeStr()), null, false, true, true);
        } else {
            if (isBreakChannel) {
                videoPlaybackPresenter.onPlayStop();
            }
            getLiveStreamUrl();
        }
    }

    /**
     * An empty time hides the tunnel bubble. isLogic 1 or 2 highlights the right or left arrow.
     * When isJMNewTimeWheel is true the wheel was released, and the clip at that time is played
     * unless x did not change. Otherwise the wheel is still moving, so the bubble stays shown and
     * the wheel reloads its times.
     */
    @Override
    public void onTimeWheelValueChange(String changeTimeStr, float lastX, boolean isJMNewTimeWheel, String line, int isLogic) {
        if (TextUtils.isEmpty(changeTimeStr)) {
            linTunelShownLayout.setVisibility(View.GONE);
            return;
        }
        // When the week strip cannot move to the new date itself, the year and month labels are
        // refreshed here.
        boolean isResult = mediaDayAdapter.handlerMove(jmNewTimeWheel.changeDate(changeTimeStr, "yyyy-MM-dd"));
        if (!isResult) {
            handlerCalendarYearMonth();
        }
        mTunelTime.setText(jmNewTimeWheel.changeDate(changeTimeStr));
        if (isLogic == 1) {
            mTunelLeftIcon.setImageResource(R.drawable.cale_left_icon_normal);
            mTunelRightIcon.setImageResource(R.drawable.cale_right_icon_press);
        } else if (isLogic == 2) {
            mTunelRightIcon.setImageResource(R.drawable.cale_right_icon_normal);
            mTunelLeftIcon.setImageResource(R.drawable.cale_left_icon_press);
        }
        if (isJMNewTimeWheel) {
            if (lastValue == lastX) {
                linTunelShownLayout.setVisibility(View.GONE);
                return;
            }
            lastValue = lastX;
            linTunelShownLayout.setVisibility(View.GONE);
            play(changeTimeStr, false);
        } else {
            jmNewTimeWheel.updateVideoTimes(getChannel(), jmNewTimeWheel.changeDateYYYY(changeTimeStr), null, true, false);
            linTunelShownLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTimeWheelNotSlide() {
    }

    @Override
    public void onTimeWheelEnable() {
    }

    /**
     * Always remembers the date, but sends a new list request only when none is in flight.
     */
    @Override
    public void requestData(String dateStr) {
        dateTime = dateStr;
        if (TextUtils.isEmpty(instructionId)) {
            showLoading();
            getHistoryVideoListToSendIns(dateStr);
        }
    }

    @Override
    public void todayEmpty(String today) {
        noDateLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the wheel to the given time and plays the clip there without a toast. The format
     * matches the wheel's time strings, with dashes between all fields.
     */
    @Override
    public void todayNotEmpty(String loadImg, long today) {
        jmNewTimeWheel.initNewValue(today);
        String timeStr = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss").format(today);
        play(timeStr, false);
    }

    /**
     * Negative error codes are shifted by −5000, so −3 becomes −5003. Status 2 means talking:
     * playback is muted and the banner turns ready. Status 3 or 4 ends talking, restores the
     * user's mute choice, and shows the failure text if the button is still held.
     */
    @Override
    public void didJMMediaNetworkTalkerStatus(int status, JMError error) {
        if (error.errCode < 0)
            error.errCode = error.errCode - 5000;
        Log.d("jimilog", "jimilog status=" + status);
        ZJLog.d("startTalk status=" + status + " error=" + error);
        if (status == 2) {
            isSpeakTalk = true;
            videoPlaybackPresenter.setMute(true);
            stalk_bg.setBackgroundColor(getResources().getColor(R.color.ready));
            stalk_bg.setText(mLanguageUtil.getString("remote_video_realtime_speak_speaking"));
        }
        if (status == 4 || status == 3) {
            isSpeakTalk = false;
            videoPlaybackPresenter.setMute(getMute());
            if (isOnTouch) {
                stalk_bg.setBackgroundColor(getResources().getColor(R.color.record_on));
                stalk_bg.setText(mLanguageUtil.getString("remote_video_realtime_speak_fail"));
            }
        }
    }

    /**
     * Only the first selected day is used. The week strip is rebuilt around it, the labels are
     * updated, and the strip's selected day is loaded.
     */
    @Override
    public void OnDayClick(List<CalendarDay> list) {
        if (list.size() > 0) {
            CalendarDay calendarDay = list.get(0);
            mediaDayAdapter.setList(calendarDay.getBackInTheWeek());
            handlerCalendarYearMonth();
            clickDate(mediaDayAdapter.getSelCalendarDay());
        }
    }

    private void handlerCalendarYearMonth() {
        CalendarDay calendarDay = mediaDayAdapter.getSelCalendarDay();
        if (calendarDay != null) {
            yearCalendar.setText(String.valueOf(calendarDay.getYear()));
            // getMonth is zero-based, as built from Calendar.MONTH, so 1 is added to show months 1
            // to 12.
            monthCalendar.setText(String.valueOf(calendarDay.getMonth() + 1));
        }
    }

    /**
     * Returns this activity so the presenter can reach it as a JMBaseActivity.
     */
    @Override
    public JMBaseActivity baseActivity() {
        return this;
    }
}
