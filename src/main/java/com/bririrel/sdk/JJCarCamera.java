/*
 * Connects an Android screen to one P2P camera and drives live video, recorded-video playback,
 * file lists, deletes and downloads through a single shared instance. init creates the native
 * reader, starts the FrameReader and NetworkAddressMonitor threads, subscribes to EventBus and
 * registers two broadcast receivers. Native results reach mHandler, which turns them into
 * broadcasts or EventBus posts; mBroadcastReceiver then registers the found device and, after
 * login, attaches the video view. Playback requests go through a delayed MSG_TO_PLAY_HISTORY
 * message, and seek events keep historyTime current. init must run before connDevice, and most
 * calls depend on mDeviceUid, mPlayType, mHistoryPause and isLeave, which every path shares.
 */
package com.bririrel.sdk;

import app.util.LogUtils2;
import app.core.AppHub;
import app.event.EventMessage;
import app.log.CameraLog;
import app.prefs.AppPreferences;
import app.storage.StoragePaths;
import app.stream.AudioPlayer;
import app.stream.ByteWriter;
import app.stream.CameraItem;
import app.stream.DateStore;
import app.stream.DeviceRegistry;
import app.stream.FrameBufferPool;
import app.stream.FrameReader;
import app.stream.NetworkAddressMonitor;
import app.stream.NoOpAction2;
import app.stream.PlaybackQueryConsumer;
import app.stream.PlaybackSearchConsumer;
import app.stream.StreamDownloader;
import app.stream.TimeoutTask;
import app.stream.VideoPlayer2;
import app.camera.CameraUtils;
import app.camera.LanSearchTask;
import app.download.DownloadManager2;
import app.sdk.core.store.DeviceStore;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bririrel.hdicarcam.service.DownloadFileService;
import com.prinero.auvilink.bean.DeviceState;
import com.prinero.auvilink.bean.MyFileBean;
import com.prinero.auvilink.bean.MyPhotoFileBean;
import com.prinero.auvilink.bean.NearbyDeviceBean;
import com.prinero.auvilink.bean.FileItem;
import com.prinero.auvilink.bean.FileTime;
import com.prinero.auvilink.network.FileList;
import com.prinero.auvilink.network.OpenGLDrawer;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import p2ptran.sdk.p2ptransdk;

/**
 * Keeps all connection, playback and download state in public mutable fields of one instance. The
 * handler, both receivers, EventBus callbacks, Rx timers and a background time-sync thread all
 * read and write these fields without synchronization.
 */
public class JJCarCamera {
    public static final String TAG = "JJCarCamera";
    public Application mApplication;
    public Activity mActivity;
    public ViewGroup mViewGroup;
    public AudioManager audioManager;
    /**
     * Upper bound that updateVolume clamps to; filled by initVolume and left at 0 until then.
     */
    public int mMaxVolume = 0;   //声音最大值
    public int mCurrentVolume = 0;  //当前音量
    public Context mContext;
    /**
     * Number of connDevice calls minus destroy calls. destroy stops the download service only when
     * the count returns to exactly 0, and the connectivity receiver rechecks the connection only
     * while it is above 0.
     */
    public int connectCount = 0;
    public boolean hasConnect = false;
    //Rx
    public Disposable mSearchReplayDataDp;
    /**
     * Polling subscription started by searchDateMark; searchFileMarkResult disposes it once a
     * date-mark result is present.
     */
    public Disposable mDateMarkDp;
    //检查连接状态时使用
    public int connectState = -1;
    /**
     * Playback-progress subscription from CameraUtils.startPlaybackProgress. It is disposed before
     * each restart so that only one is active.
     */
    public Disposable mReplayDp;
    public static JJCarCamera mInstance = null;
    /**
     * Position last reported to refreshReplayScale, in seconds of the day; for example, 12:30:15
     * gives 12*3600 + 30*60 + 15 = 45015.
     */
    public int tempScale;
    public String mEventReplayTime;
    ///////////////////////////////////////创建Camera////////////////////////////////////
    public String mDeviceUid = "";
    public String deviceIp = "";
    /**
     * Loaded from DeviceStore with "admin" as the default, and written back after a login-state-1
     * update.
     */
    public String devicepsw = "";
    //////////////////////////////////////是否处于离开界面/////////////////////////////////////////
    public boolean isLeave = false;
    public AppPreferences spfs;
    /**
     * View slot 0 of VideoPlayer2, assigned in enterBySoftwareDecode. While it is still null,
     * leave() skips the view teardown and saveImage cannot run.
     */
    public VideoPlayer2.VideoView imageDrawer;
    //记录isPlaying的状态
    public boolean isPlaying = false;
    /**
     * Filled by ObtainLastFileTime from the last cleaned search result; refreshReplayScale and
     * scrollToPlay dereference both fields.
     */
    public FileTime mFileEndTime;
    public FileTime mFileBeginTime;
    public Disposable mTimingSearchDp;
    /**
     * refreshReplayScale ignores this many calls before acting, so the ruler does not move right
     * after a search or a scroll; both reset it to 6.
     */
    public int mRemainingCount = 6; //滚定时间刻度刷新数
    /**
     * mYear, mMonth and mDay hold the day whose recordings are loaded. refreshReplayScale searches
     * again when the reported date passes it, and removeErrorTimeFile clips cross-day files to it.
     */
    public int mMonth;
    public int mYear;
    public int mDay;
    /**
     * Sink 0 of VideoPlayer2, recreated on every enterBySoftwareDecode; stopAllLive tears it down.
     */
    public AudioPlayer audioPlayer;
    /**
     * Guard that makes startDownloadService and stopDownloadService send their intent only on a
     * real change of state.
     */
    public boolean isServiceRun = false;
    ////////////////////////////////////////状态切换////////////////////////////////////////////////
    public static final int PLAY_LIVE = 0X000;
    public static final int PLAY_HISTORY = 0X001;
    //记录播放的状态，0代表实时播放，1代表历史播放
    public int mPlayType = PLAY_LIVE;
    /**
     * mSearchYear, mSearchMonth and mSearchDay record the day picked in onWindowCommit.
     */
    public int mSearchMonth;
    public int mSearchDay;
    public int mSearchYear;
    public List<FileItem> fileItems = new ArrayList<>();
    /**
     * True means playback is paused. pausePlayHistory and playPlayHistory act only on the opposite
     * value and then flip it; the start-playback response clears it, and returning to live sets
     * it.
     */
    public boolean mHistoryPause;
    ///////////////////////////////////////用于回放时间刷新刻度////////////////////////////////////////////
    public int[] historyTime = new int[6];
    ///////////////////////////////////////搜索历史数据结果 0代表没有数据、1有数据、-1代表无内存卡、-2代表未进行搜索历史数据////////////////////////////////////////////
    public int mHistorySearchRes = -2;
    /**
     * True after a user-picked day (onWindowCommit) and false after automatic day changes. While
     * it is true, a no-replay result leaves mHistorySearchRes and event replay untouched.
     */
    public boolean mIsSearch;
    /**
     * These codes are at or above 1000, so mHandler does not treat them as client-state messages
     * and lets them reach its switch.
     */
    public static final int MSG_TO_PLAY_HISTORY = 1019;
    public static final int MSG_REFRESH_REPLAY_TIME_SCALE = 1018;
    public static final int MSG_IMAGE_SHORT_SUCCESS = 1011;
    /////////////////////////////////////////是否是事件回放///////////////////////////////////////////////
    public int mReplayAction;
    ///////////////////////////////////////Listener////////////////////////////////////////////////
    public StateListener mStateListener;
    public FileListener mFileListener;
    public ReplayDataListener mReplayDataListener;
    public DownloadStateListener mDownloadListener;
    public DeleteFileListener mDeleteFileListener;

    /**
     * Shared by every flow-rate message, so the same EventMessage and Bundle are posted again each
     * time with the value overwritten.
     */
    public static Bundle bundle;
    public static EventMessage event;


    /**
     * Double-checked lazy creation; every caller gets the same instance and therefore the same
     * state.
     */
    public static JJCarCamera getInstance() {
        if (mInstance == null) {
            synchronized (JJCarCamera.class) {
                if (mInstance == null) {
                    mInstance = new JJCarCamera();
                }
            }
        }
        return mInstance;
    }

    /**
     * Order matters here: the native reader handle is created first, because the search client,
     * NAT client, FrameReader and NetworkAddressMonitor all take it. Each call creates another
     * reader and starts two more background threads.
     */
    public void init(Application application) {
        this.mApplication = application;
        spfs = AppPreferences.getInstance(application);
        spfs.setType("phone");
        spfs.setLanguage(getLanguage());
        // The instance's mHandler becomes the registry's UI handler, so native callbacks arrive as
        // messages handled below.
        Handler handler = this.mHandler;
        VideoPlayer2 player = VideoPlayer2.instance;
        DeviceRegistry.context = application;
        DeviceRegistry.uiHandler = handler;
        DeviceRegistry.listener = player;
        DeviceRegistry.readerHandle = p2ptransdk.P2PCreateReader();
        p2ptransdk.InitFrameDecoderLib();
        p2ptransdk.InitP2P("");
        p2ptransdk.P2PStartSearchClient(DeviceRegistry.readerHandle, 9000);
        p2ptransdk.P2PNATClientStart(DeviceRegistry.readerHandle);
        // The FrameReader fields are filled before its thread starts so that run() sees the
        // handle, context and the cleared stop flag.
        FrameReader frameReader = DeviceRegistry.frameReader = new FrameReader(handler, application);
        frameReader.frameHandle = DeviceRegistry.readerHandle;
        frameReader.context = DeviceRegistry.context;
        frameReader.stopped = false;
        frameReader.thread = new Thread(frameReader);
        frameReader.thread.start();
        // The same setup as FrameReader: the shared reader handle and the stop flag are set before
        // the thread starts.
        DeviceRegistry.addressMonitor = new NetworkAddressMonitor(handler, application);
        NetworkAddressMonitor addressMonitor = DeviceRegistry.addressMonitor;
        addressMonitor.readerHandle = DeviceRegistry.readerHandle;
        addressMonitor.stopped = false;
        addressMonitor.thread = new Thread(addressMonitor);
        addressMonitor.thread.start();
        AppHub.appContext = application;
        // Registration makes onEvent receive EventMessage posts from the SDK classes and from this
        // class itself.
        EventBus.getDefault().register(this);
        // On every connectivity change, wifiBroadcastReceiver rechecks the connection while a
        // screen is connected.
        mApplication.registerReceiver(wifiBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        IntentFilter filter = new IntentFilter();
        // mHandler itself sends both actions (message 1009 and client-state messages), so the data
        // that produces them comes back through mBroadcastReceiver.
        filter.addAction("com.auvilink.nearby.device");
        filter.addAction("com.auvilink.jjhome.updateState");
        // From Android 13, receivers for non-system broadcasts must declare an export flag. These
        // actions are kept inside the app: before 13, by a permission only this app holds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mApplication.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mApplication.registerReceiver(mBroadcastReceiver, filter, mApplication.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }


    /**
     * 设置是否打印查看日志
     */
    public void setPrintLog(final boolean isDebug) {
        // Passing false sets the log level to 0; passing true leaves the current level as it is.
        if (!isDebug) CameraLog.level = 0;
    }

    /**
     * Sets CameraLog.level directly to the given value.
     */
    public void setPrintLogLeave(final int isDebug) {
        CameraLog.level = isDebug;
    }

    /**
     * Maps the locale's language to 0 for zh, 1 for en, 2 for es and 3 for ja; any other language,
     * such as fr, falls back to 1.
     */
    private int getLanguage() {
        Locale locale = mApplication.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        int type = 1;
        if (language.endsWith("zh")) {
            type = 0;
        } else if (language.endsWith("en")) {
            type = 1;
        } else if (language.endsWith("es")) {
            type = 2;
        } else if (language.endsWith("ja")) {
            type = 3;
        }
        return type;
    }

    /**
     * 重新进入界面后恢复播放
     */
    public void startPlay() {
        CameraLog.debug(TAG, "startPlay: " + mViewGroup + " " + isLeave);
        if (mViewGroup == null || !isLeave) {
            return;
        }
        this.isLeave = false;
        //进入后判断是实时还是回放
        enterBySoftwareDecode();
    }


    /**
     * Counts every call, even without a view. The activity and container are replaced only when
     * viewGroup is non-null, and a new connection check starts only while connectState is still
     * -1.
     */
    public void connDevice(Activity activity, ViewGroup viewGroup) {
        CameraLog.debug(TAG, "connDevice: " + connectCount + " " + connectState);
        connectCount++;
        if (viewGroup != null) {
            this.mActivity = activity;
            this.mContext = activity;
            this.mViewGroup = viewGroup;
        }
        if (connectState == -1) {
            checkConnectionState();
        }
    }

    /**
     * Undoes one connDevice: at count 0 the download service stops, and the replay, date-mark and
     * timed-search subscriptions are disposed on every call.
     */
    public void destroy() {
        CameraLog.debug(TAG, "destroy: ");
        connectCount--;
        if (connectCount == 0) {
            stopDownloadService();
        }
        dispose(mReplayDp);
        dispose(mDateMarkDp);
        dispose(mTimingSearchDp);
    }


    /**
     * 暂停视频播放
     */
    public void pauseLive() {
        CameraLog.debug(TAG, "pauseLive: " + mViewGroup + " " + isLeave + " " + isLive);
        if (mViewGroup == null || isLeave || !isLive) return;
        CameraUtils.stopLive(mDeviceUid);
        isLive = !isLive;
    }

    /**
     * 开启视频播放
     */
    public void playLive() {
        CameraLog.debug(TAG, "playLive: " + mViewGroup + " " + isLeave + " " + isLive);
        if (mViewGroup == null || isLeave || isLive) return;
        CameraUtils.startLive(mDeviceUid);
        isLive = !isLive;
    }

    /**
     * 启动下载服务
     */
    public void startDownService() {
        startDownloadService();
    }

    /**
     * 停止下载服务
     */
    public void stopDownService() {
        stopDownloadService();
    }

    /**
     * Used when the screen goes away; leave() sets isLeave so that startPlay can later resume.
     */
    public void stopPlay() {
        CameraLog.debug(TAG, "stopPlay: " + mPlayType);
        leave();
    }

    /**
     * Stops the live stream and then shuts down the audio sink in a fixed order. It requests a
     * stop, joins the player thread, waits until its playing flag clears, drops pending buffers,
     * and only then stops and releases the AudioTrack. If the join is interrupted, the teardown
     * still continues.
     */
    private void stopAllLive() {
        CameraUtils.stopLive(mDeviceUid);
        if (audioPlayer != null && audioPlayer.playerThread != null) {
            audioPlayer.stopRequested = true;
            try {
                audioPlayer.playerThread.join();
                while (audioPlayer.playing) ;
            } catch (InterruptedException e) {

            }
            audioPlayer.pending.clear();
            if (audioPlayer.track != null) {
                // stop() is called only on a track that is not already stopped; release() always
                // follows, and the field is cleared.
                if (audioPlayer.track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    audioPlayer.track.stop();
                }
                audioPlayer.track.release();
                audioPlayer.track = null;
            }
            // The buffer pool is emptied entirely: every slot is marked unused and its data
            // dropped, then count becomes 0 and the array null. It cannot be reused, which is why
            // enterBySoftwareDecode creates fresh AudioPlayer sinks.
            FrameBufferPool bufferPool = audioPlayer.bufferPool;
            for (int i = 0; i < bufferPool.count; i++) {
                bufferPool.buffers[i].inUse = false;
            }
            for (int i = 0; i < bufferPool.count; i++) {
                bufferPool.buffers[i].data = null;
            }
            bufferPool.count = 0;
            bufferPool.buffers = null;
        }
    }

    /**
     * True while a live stream has been started by videoPlayStart or playLive and not stopped by
     * pauseLive.
     */
    public boolean isLive;

    /**
     * Marks the screen as left, releases the drawer, clears every VideoPlayer2 view slot, resets
     * the PCM buffer to 3096 bytes and cancels the traffic checker posted by
     * enterBySoftwareDecode. It then stops audio and live video. In history mode it also cancels
     * the playback watchdogs and sends the query command twice.
     */
    private void leave() {
        isLeave = true;
        if (imageDrawer != null) {
            //图像处理
            imageDrawer.setUuid(mDeviceUid);
            imageDrawer.setSaveBmp(false);
            imageDrawer.release();
            VideoPlayer2 player = VideoPlayer2.instance;
            for (int i = 0; i < player.channelCount; i++) {
                player.views[i] = null;
            }
            player.playing = false;
            player.pcmBuffer = new byte[3096];
            AppHub.messageHandler.removeCallbacks(player.trafficChecker);
        }
        //声音停止
        stopAllLive();
        isPlaying = false;
        //暂停播放
        if (mPlayType == PLAY_HISTORY) {
            removeBufferingTask();
            CameraUtils.sendQueryCommand(mDeviceUid);
            CameraUtils.sendQueryCommand(mDeviceUid);
        }
    }

    /**
     * The capture finishes asynchronously: a short-success event becomes MSG_IMAGE_SHORT_SUCCESS,
     * which calls onImageShot.
     */
    public void screenShot() {
        CameraLog.debug(TAG, "screenShot: ");
        saveImage();
    }

    /**
     * Builds a fresh playback pipeline: for each channel it starts a new AudioPlayer and creates a
     * new OpenGLDrawer, then takes channel 0's sink and view as audioPlayer and imageDrawer. It
     * needs mContext and mViewGroup, which connDevice sets. The drawer's view replaces whatever
     * the container held, and video starts only when this is not an event replay.
     */
    private void enterBySoftwareDecode() {
        //声音播放
        VideoPlayer2 player = VideoPlayer2.instance;
        player.uuids[0] = mDeviceUid;
        player.context = mContext.getApplicationContext();
        for (int i = 0; i < player.channelCount; i++) {
            try {
                player.sinks[i] = new AudioPlayer();
                player.sinks[i].start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.views[i] = new OpenGLDrawer(player.context);
        }
        // The traffic checker runs 10 000 ms later; leave() removes it if the screen goes away
        // first.
        AppHub.messageHandler.postDelayed(player.trafficChecker, 10 * 1000);
        LogUtils2.logMessage(new StringBuilder().append("将音频切换到："), 0, "itl-d");
        player.mode = 0;
        VideoPlayer2 videoPlayer = VideoPlayer2.instance;
        audioPlayer = videoPlayer.sinks[0];
        //图像处理
        imageDrawer = videoPlayer.views[0];
        imageDrawer.setUuid(mDeviceUid);
        imageDrawer.startPlayback(false, "0", false);
        View view = imageDrawer.getView();
        mViewGroup.setVisibility(View.VISIBLE);
        // Removing the old children first keeps repeated entries from stacking several video
        // views.
        mViewGroup.removeAllViews();
        mViewGroup.addView(view);
        //判断是在查看回放还是查看摄像头
        if (mReplayAction == 0) {
            videoPlayStart();
        }
    }

    //开始播放
    private void videoPlayStart() {
        //判断是回放
        if (mPlayType == PLAY_HISTORY) {
            CameraLog.info(TAG, "是回放");
            dispose(mReplayDp);
            mReplayDp = CameraUtils.startPlaybackProgress(mDeviceUid, historyTime[0], historyTime[1], historyTime[2], historyTime[3], historyTime[4], historyTime[5]);
        } else {
            //播放实时视频
            CameraLog.info(TAG, "是摄像头" + "  id:" + mDeviceUid);
            CameraUtils.startLive(mDeviceUid);
            isLive = true;
        }
    }

    /**
     * Joins year, month and day with slashes, parses the text with the Date(String) constructor
     * and formats it with the device's long date format for mContext.
     */
    private String formatDate(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year)
                .append('/')
                .append(month)
                .append('/')
                .append(day);
        return DateFormat.getLongDateFormat(mContext).format(new Date(sb.toString()));
    }


    /**
     * Records the user-picked day, marks it as a user search and starts the one-second replay-data
     * polling. The ruler-refresh counter is reset so the next six progress updates are ignored.
     */
    private void onWindowCommit(int year, int month, int day) {
        mIsSearch = true;
        mSearchYear = year;
        mSearchMonth = month;
        mSearchDay = day;
        isPlaying = false;
        searchReplayData(mDeviceUid, year, month, day);
        mRemainingCount = 6;
    }


    /**
     * 删除选中的文件
     */
    public void deleteFile(SparseArray<String> needDeleteImages, SparseArray<String> needDeleteVideos) {
        int idx = DeviceRegistry.indexOfDevice(mDeviceUid);
        if (idx == -1) return;
        CameraItem device = DeviceRegistry.devices.get(idx);
        if (device.clientHandle == 0) return;
        StreamDownloader downloader = device.readerChannel;
        if (downloader.session == 0) return;
        if (downloader.photoIds.size() > 0 || downloader.videoIds.size() > 0) return;
        // The stored arrays are what later calls check to refuse a second delete while one is
        // outstanding.
        if (needDeleteImages != null) {
            downloader.photoIds = needDeleteImages;
        }
        if (needDeleteVideos != null) {
            downloader.videoIds = needDeleteVideos;
        }
        // Message layout: the int 2193, then 20 photo-name slots, then 20 video-name slots, each
        // written with width 32, with empty strings filling unused slots. Entries past the 20th
        // are not sent.
        ByteWriter w = new ByteWriter(2048);
        w.writeInt(2193);
        int i;
        for (i = 0; 20 > i; ++i) {
            if (needDeleteImages != null) {
                // SparseArray.get takes a key, not an index, so names must be keyed 0 to size-1
                // for each to be found.
                if (i < needDeleteImages.size()) {
                    String k = needDeleteImages.get(i);
                    Log.d("UserStreamItem", "deleteFile photoList: " + k + " " + needDeleteImages.size());
                    w.writeString(k, 32);
                    continue;
                }
            }
            w.writeString("", 32);
        }
        for (i = 0; 20 > i; ++i) {
            if (needDeleteVideos != null) {
                if (i < needDeleteVideos.size()) {
                    String k = needDeleteVideos.get(i);
                    Log.d("UserStreamItem", "deleteFile videoList: " + k + " " + needDeleteVideos.size());
                    w.writeString(k, 32);
                    continue;
                }
            }
            w.writeString("", 32);
        }
        // Only the w.position bytes actually written are sent, not the whole 2048-byte buffer.
        p2ptransdk.P2PSessionSend(downloader.session, w.buffer, w.position);
    }

    /**
     * 请求图片文件列表
     *
     * @param page 页码
     */
    public void getPhotoList(int page) {
        EventMessage eventMessage = new EventMessage("event_file_list_request");
        Bundle bundle = new Bundle();
        bundle.putInt("event_file_list_request_type", 1);
        bundle.putInt("event_file_list_request_page", page);
        eventMessage.extras = bundle;
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 请求视频文件列表
     *
     * @param page 页码
     */
    public void getFileList(int page) {
        CameraLog.debug(TAG, "getFileList: " + page);
        EventMessage eventMessage = new EventMessage("event_file_list_request");
        Bundle bundle = new Bundle();
        bundle.putInt("event_file_list_request_type", 0);
        bundle.putInt("event_file_list_request_page", page);
        eventMessage.extras = bundle;
        EventBus.getDefault().post(eventMessage);
    }

    public boolean isDownloading() {
        return DownloadManager2.getInstance().downloading;
    }

    /**
     * 开始下载
     */
    public void downloadList(int type, SparseArray<String> list) {
        DownloadManager2.getInstance().addVideoList(list);
        DownloadManager2.getInstance().downloadCount = type;
    }

    /**
     * 下载照片
     */
    public void downloadPhotoList(SparseArray<String> list) {
        DownloadManager2.getInstance().addPhotoList(list);
    }

    /**
     * 设置图片、视频和截图文件夹名称
     */
    public void setFileFolder(String folder) {
        // Points the photo, video and screenshot directories at the same folder, each created by
        // its own setter.
        setPhotoFolder(folder);
        setVideoFolder(folder);
        setScreenShotFolder(folder);
    }

    /**
     * 设置图片文件夹名称
     */
    public void setPhotoFolder(String folder) {
        // Wraps the name in slashes, so "cam" becomes "/cam/", and then asks CameraUtils to create
        // the directories.
        StoragePaths.IMAGE_DIR = "/" + folder + "/";
        CameraUtils.createDirectories(StoragePaths.IMAGE_DIR);
    }

    /**
     * 设置视频文件夹名称
     */
    public void setVideoFolder(String folder) {
        StoragePaths.MOVIE_DIR = "/" + folder + "/";
        CameraUtils.createDirectories(StoragePaths.MOVIE_DIR);
    }

    /**
     * 设置截图文件夹名称
     */
    public void setScreenShotFolder(String folder) {
        StoragePaths.SHOT_DIR = "/" + folder + "/";
        CameraUtils.createDirectories(StoragePaths.SHOT_DIR);
    }

    /**
     * Returns the video bean's total count as it stands; it sends no request.
     */
    private int getPages() {
        return MyFileBean.getInstance().totalCount;
    }

    private int getPhotoPages() {
        return MyPhotoFileBean.getInstance().totalCount;
    }

    private void onResultSelected(String getHour, String getMinute, String getSecond) {
        Calendar calendar = Calendar.getInstance();
    }

    /**
     * Takes the begin and end times of the last item after cross-day cleanup. An empty cleaned
     * list makes list.get(-1) throw IndexOutOfBoundsException.
     */
    private void ObtainLastFileTime() {
        List<FileItem> list = removeErrorTimeFile(FileList.Instant().GetSearchResult().fileItem);
        FileItem item = list.get(list.size() - 1);
        mFileEndTime = item.fileEndTime;
        mFileBeginTime = item.fileBeginTime;
    }

    /**
     * During history playback, starting a ruler drag sends the query command and marks playback as
     * paused.
     */
    private void onRulerStartScroll() {
        if (mPlayType == PLAY_HISTORY) {
            CameraUtils.sendQueryCommand(mDeviceUid);
            mHistoryPause = true;
        }
    }

    private void scrollToPlay(String hour, String minute, String second, Calendar calendar) {
        CameraLog.info("devlog.example-ipc", "滚动到播放位置");
        Integer.valueOf(hour).intValue();
        Integer.valueOf(minute).intValue();
        Integer.valueOf(second).intValue();
        calendar.get(Calendar.HOUR_OF_DAY);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.SECOND);
        calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);
        if (mFileEndTime.day == mFileBeginTime.day) {
            int endYear = mFileEndTime.year;
            int endMonth = mFileEndTime.month;
            int endHour = mFileEndTime.hour;
            int endMinute = mFileEndTime.minute;
            int endSecond = mFileEndTime.second;
        } else {
            int endYear = mFileEndTime.year;
            int endMonth = mFileEndTime.month;
        }
        // Clearing isPlaying lets the next playing event sync time again, and resetting the
        // counter delays the next ruler refresh by six updates.
        isPlaying = false;
        mRemainingCount = 6;
    }

    /**
     * Called with [year, month, day, hour, minute, second]. The first mRemainingCount calls are
     * skipped. After that, reaching the end of the last file returns to live when that file ends
     * today, and a reported date past the loaded day loads the new day. tempScale always takes the
     * new position.
     */
    private void refreshReplayScale(int[] times) {
        if (mRemainingCount > 0) {
            --mRemainingCount;
            return;
        }
        int year = times[0], month = times[1], day = times[2];
        int hour = times[3], minute = times[4], second = times[5];

        int endHour = mFileEndTime.hour;
        int endMinute = mFileEndTime.minute;
        int endSecond = mFileEndTime.second;
        //跨日文件的结束时间按24点计算
        if (mFileBeginTime.hour == 23 && endHour == 0) {
            endHour = 24;
            endMinute = 0;
            endSecond = 0;
        }
        CameraLog.info("VkRefreshScale", "moveToTime--> year:" + year + " month:" + month + " day:" + day + " hour:" + hour + " minute:" + minute + " second:" + second);

        if (hour > endHour ||
                (hour == endHour && minute > endMinute) ||
                (hour == endHour && minute == endMinute && second >= endSecond)) {
            Calendar calendar;
            calendar = Calendar.getInstance();
            int presentDate, endDate;
            // Adds 1 to Calendar's zero-based month so it matches mFileEndTime.month as compared
            // here. The 365/30 weights only feed an equality test, so their inexactness never
            // orders anything.
            presentDate = calendar.get(Calendar.YEAR) * 365 + (calendar.get(Calendar.MONTH) + 1) * 30 + calendar.get(Calendar.DAY_OF_MONTH);
            endDate = mFileEndTime.year * 365 + mFileEndTime.month * 30 + mFileEndTime.day;
            if (presentDate == endDate) {
                backToLive();
            }
        }
        // Each field is compared on its own, so a larger month alone triggers a search even when
        // the day number is smaller. The new day is stored afterwards, and event replay and the
        // user-search flag are cleared.
        if (year > mYear || month > mMonth || day > mDay) {
            //滚定到明天的回放位置
            searchReplayData(mDeviceUid, year, month, day);
            mYear = year;
            mMonth = month;
            mDay = day;
            mIsSearch = false;
            if (mReplayAction == 1) {
                mReplayAction = 0;
            }
        }
        tempScale = hour * 60 * 60 + minute * 60 + second;
    }

    /**
     * Loads today's recordings unless today is already the loaded day. Calendar's month is shifted
     * to one-based to match mMonth.
     */
    private void backToPresentDate(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (mYear == year && mMonth == month && mDay == day)
            return;
        searchReplayData(mDeviceUid, year, month, day);
        mIsSearch = false;
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    /**
     * Acts only in history mode. It pauses the device, stops audio, switches to live, notifies the
     * listener, starts the live stream and cancels the watchdogs. isPlaying is cleared in either
     * mode so that the time sync runs again.
     */
    private void backToLive() {
        Calendar calendar = Calendar.getInstance();
        if (mPlayType == PLAY_HISTORY) {
            CameraUtils.sendQueryCommand(mDeviceUid);
            CameraUtils.stopAudio(mDeviceUid);
            mPlayType = PLAY_LIVE;
            if (mStateListener != null)
                mStateListener.onPlayTypeChange(PLAY_LIVE);
            videoPlayStart();
            mHistoryPause = true;
            removeBufferingTask();
            if (mReplayAction == 1) {
                mReplayAction = 0;
            }
        }
        isPlaying = false;
    }

    /**
     * Public form of backToLive with identical steps.
     */
    public void returnToLive() {
        if (mPlayType == PLAY_HISTORY) {
            CameraUtils.sendQueryCommand(mDeviceUid);
            CameraUtils.stopAudio(mDeviceUid);
            mPlayType = PLAY_LIVE;
            if (mStateListener != null)
                mStateListener.onPlayTypeChange(PLAY_LIVE);
            videoPlayStart();
            mHistoryPause = true;
            removeBufferingTask();
            if (mReplayAction == 1) {
                mReplayAction = 0;
            }
        }
        isPlaying = false;
    }

    /**
     * Runs on its own thread: it sends the time zone and then the time three times, 500 ms apart,
     * so the whole burst takes about 1.5 s.
     */
    private void setTimeAndZone(final String clientStrId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {
                    sendSetTimeZone(clientStrId);
                    sendSetTime(clientStrId);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * The offset is in minutes and includes DST only while it is in effect. Raw +8 h gives 480;
     * raw -5 h with a 1 h DST offset gives (-18 000 000 + 3 600 000) / 60 000 = -240.
     */
    private void sendSetTimeZone(String clientStrId) {
        Calendar instance = Calendar.getInstance();
        TimeZone timeZone = instance.getTimeZone();
        int offset;
        if (timeZone.useDaylightTime() && timeZone.inDaylightTime(new Date())) {
            int dst = instance.get(Calendar.DST_OFFSET);
            int raw = timeZone.getRawOffset();
            offset = (raw + dst) / (60 * 1000);
        } else {
            offset = timeZone.getRawOffset() / 1000 / 60;
        }

        String tz = timeZone.getID();

        // Payload: the offset int, the zone ID written with width 256, then 10 zero bytes,
        // delivered to the client with the codes 2018 and 100.
        ByteWriter byteWriter = new ByteWriter(300);
        byteWriter.writeInt(offset);
        byteWriter.writeString(tz, 256);
        byteWriter.write(new byte[10]);

        DeviceRegistry.deliverFrame(clientStrId,
                2018,
                100,
                byteWriter.buffer,
                byteWriter.position);
    }

    /**
     * android.text.format.Time months are zero-based, hence month + 1 before the native Time2HL
     * call fills the two ints. They are written in the order time0[1], then time0[0].
     */
    public void sendSetTime(String clientId) {
        TimeZone timeZone = TimeZone.getTimeZone("Etc/GMT+0");
        Time time = new Time(timeZone.toString());
        time.setToNow();
        int[] time0 = new int[2];
        p2ptransdk.Time2HL(time.year, (time.month + 1), time.monthDay, time.hour, time.minute, time.second, 0, time0);

        ByteWriter byteWriter = new ByteWriter(100);
        byteWriter.writeInt(time0[1]);
        byteWriter.writeInt(time0[0]);
        DeviceRegistry.deliverFrame(clientId, 2020, 100, byteWriter.buffer, byteWriter.position);
    }

    /**
     * Sends the request once, then polls every second, starting after 1 s and running at most 30
     * times, until searchFileMarkResult sees a result and disposes the timer.
     */
    private void searchDateMark(int year, int month, int day) {
        CameraUtils.sendPlaybackRequest(mDeviceUid, year, month, day);
        dispose(mDateMarkDp);
        mDateMarkDp = Observable.intervalRange(0, 30, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {

                    @Override
                    public void accept(Long aLong) throws Exception {
                        searchFileMarkResult(year, month, day);
                    }
                })
                .subscribe();
    }

    /**
     * An empty uuid in the DateStore snapshot means no answer yet, so the request is sent again.
     * Otherwise the polling stops.
     */
    private void searchFileMarkResult(int year, int month, int day) {
        String netResult = DateStore.instance.getSnapshot().uuid;
        if (TextUtils.isEmpty(netResult)) {
            CameraUtils.sendPlaybackRequest(mDeviceUid, year, month, day);
        } else {
            dispose(mDateMarkDp);
            DateStore.instance.getSnapshot();
        }
    }

    /**
     * Accepts null and already-disposed subscriptions, so callers can dispose fields that were
     * never set.
     */
    private void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }

    //检查连接状态并进行连接
    private void checkConnectionState() {
        stopDownloadService();
        mPlayType = PLAY_LIVE;
        WifiManager wifiManager = (WifiManager) mApplication.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        //判断wifi是否开启
        int wifiState = (wifiInfo == null) ? 0 : wifiInfo.getIpAddress();
        if (wifiManager.isWifiEnabled() || wifiState != 0) {
            if (mStateListener != null) {
                mStateListener.onWifiState(2);
                connectState = 0;
                mStateListener.onConnectState(0);
            }
            CameraLog.error(TAG, "checkConnectionState: 搜索设备");
            LanSearchTask lanSearchTask = new LanSearchTask();
            new Thread(lanSearchTask).start();
        } else {
            isPlaying = false;
            if (mStateListener != null)
                mStateListener.onWifiState(0);
            CameraLog.error(TAG, "checkConnectionState: wifi未打开");
        }
    }

    /**
     * Replaces any running poll with one that ticks 120 times, one second apart, starting
     * immediately, and runs PlaybackQueryConsumer for the day on the main thread. A replay result
     * event for this device disposes it early.
     */
    private void searchReplayData(String clientId, int year, int month, int day) {
        CameraLog.debug(TAG, "searchReplayData: " + year + " " + month + " " + day);
        dispose(mSearchReplayDataDp);
        mSearchReplayDataDp = Observable.intervalRange(1, 120, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new PlaybackQueryConsumer(clientId, year, month, day))
                .doOnComplete(new NoOpAction2())
                .subscribe();
    }

    /**
     * Same polling pattern as searchReplayData, but PlaybackSearchConsumer carries the start and
     * end moments, including milliseconds.
     */
    private void searchReplayDataByPeriod(String clientId, int year0, int month0, int day0, int hour0, int minute0, int second0, int millisecond0, int year1, int month1, int day1, int hour1, int minute1, int second1, int millisecond1) {
        CameraLog.debug(TAG, "searchReplayDataByPeriod: " + year0 + " " + month0 + " " + day0 + " " + hour0 + " " + minute0 + " " + second0 + " " + millisecond0 + "----" +
                year1 + " " + month1 + " " + day1 + " " + hour1 + " " + minute1 + " " + second1 + " " + millisecond1);
        dispose(mSearchReplayDataDp);
        mSearchReplayDataDp = Observable.intervalRange(1, 120, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new PlaybackSearchConsumer(clientId, year0, month0, day0, hour0, minute0, second0, millisecond0, year1, month1, day1, hour1, minute1, second1, millisecond1))
                .doOnComplete(new NoOpAction2())
                .subscribe();
    }

    /**
     * mSecond is only logged; playback is requested through sendPlayReplayMsg at second
     * resolution.
     */
    public void startPlayHistory(int year, int month, int day, int hour, int minute, int second, int mSecond) {
        LogUtils2.logMessage(new StringBuilder().append("startReplay：").append(year).append(" ").append(month).append(" ").append(day).append(" ").append(hour).append(" ").append(minute).append(" ").append(second).append(" "), mSecond, TAG);
        sendPlayReplayMsg(year, month, day, hour, minute, second);
    }


    /**
     * Acts only while history playback runs unpaused. It cancels the watchdogs and sends 2038 when
     * the device is registered. The pause flag flips and the listener is told even when no device
     * is found.
     */
    public void pausePlayHistory() {
        CameraLog.debug(TAG, "pausePlayHistory: " + mPlayType + " " + mHistoryPause);
        if (mPlayType == PLAY_HISTORY && !mHistoryPause) {
            removeBufferingTask();
            int idx = DeviceRegistry.indexOfDevice(mDeviceUid);
            if (idx != -1) DeviceRegistry.devices.get(idx).sendCameraCmd(2038, 100, null, 0);
            mHistoryPause = !mHistoryPause;
            if (mReplayDataListener != null) {
                mReplayDataListener.onReplaySate(mHistoryPause);
            }
        }
    }

    /**
     * Resumes only a paused history playback. Playback restarts from historyTime, which is the
     * last seek position received while a replay-data listener was set.
     */
    public void playPlayHistory() {
        CameraLog.debug(TAG, "playPlayHistory: " + mPlayType + " " + mHistoryPause);
        if (mPlayType == PLAY_HISTORY && mHistoryPause) {
            dispose(mReplayDp);
            isPlaying = false;
            LogUtils2.logMessage(new StringBuilder("playPlayHistory：")
                    .append(historyTime[0]).append(" ")
                    .append(historyTime[1]).append(" ")
                    .append(historyTime[2]).append(" ")
                    .append(historyTime[3]).append(" ")
                    .append(historyTime[4]).append(" "), historyTime[5], TAG);
            mReplayDp = CameraUtils.startPlaybackProgress(mDeviceUid, historyTime[0], historyTime[1], historyTime[2], historyTime[3], historyTime[4], historyTime[5]);
            mHistoryPause = !mHistoryPause;
            if (mReplayDataListener != null) {
                mReplayDataListener.onReplaySate(mHistoryPause);
            }
        }
    }


    //查询回放数据
    public void queryPlayHistoryData(int year0, int month0, int day0, int hour0, int minute0, int second0, int millisecond0, int year1, int month1, int day1, int hour1, int minute1, int second1, int millisecond1) {
        searchReplayDataByPeriod(mDeviceUid, year0, month0, day0, hour0, minute0, second0, millisecond0, year1, month1, day1, hour1, minute1, second1, millisecond1);
    }

    public void getEventList() {

    }

    public void setStateListener(StateListener stateListener) {
        this.mStateListener = stateListener;
    }

    public void setFileListener(FileListener fileListener) {
        this.mFileListener = fileListener;
    }

    public void setReplayDataListener(ReplayDataListener replayDataListener) {
        this.mReplayDataListener = replayDataListener;
    }

    public void setDownloadListener(DownloadStateListener downloadListener) {
        this.mDownloadListener = downloadListener;
    }

    public void setDeleteFileListener(DeleteFileListener deleteFileListener) {
        this.mDeleteFileListener = deleteFileListener;
    }

    /**
     * videoPlayStart runs before mPlayType is set to live, so it chooses its branch from the
     * previous play type. Today's recordings are then reloaded and event replay is cleared.
     */
    private void eventSearchBackLive() {
        videoPlayStart();
        backToPresentDate(Calendar.getInstance());
        mPlayType = PLAY_LIVE;
        if (mStateListener != null)
            mStateListener.onPlayTypeChange(PLAY_LIVE);
        isPlaying = false;
        mReplayAction = 0;
    }

    /**
     * Converts the requested time to seconds and scans the loaded day's files. A time in the gap
     * between the previous file's end and a file's start snaps to that file's start plus 2 s. For
     * example, with files ending at 36000 and starting at 36300, a request of 36120 becomes hour
     * 10, minute 5, second 2.
     */
    private void sendPlayReplayMsg(String hour, String minute, String second) {
        CameraLog.info("devlog.example-ipc", "通知开始回播");
        mHandler.removeMessages(MSG_TO_PLAY_HISTORY);
        int year = mYear;
        int month = mMonth;
        int day = mDay;
        int durationWithSecond = Integer.valueOf(hour) * 3600 + Integer.valueOf(minute) * 60 + Integer.valueOf(second);
        List<FileItem> replayList = FileList.Instant().GetSearchResult().fileItem;
        List<FileItem> onDayItems = CameraUtils.clipFilesToDay(replayList, year, month, day);

        for (int i = 0, max = onDayItems.size(); i < max; i++) {
            FileItem item = (FileItem) onDayItems.get(i);
            FileTime st = item.fileBeginTime;
            FileTime et = item.fileEndTime;
            int startCheck = 0;
            if (i != 0) {
                FileItem preItem = (FileItem) onDayItems.get(i - 1);
                FileTime pet = preItem.fileEndTime;
                startCheck = pet.hour * 3600 + pet.minute * 60 + pet.second;
            }
            // A file that ends in hour 0 without starting in it ends after midnight, so its end is
            // treated as 23:59:59, or 86399 s.
            int endCheck = (et.hour == 0 && st.hour != 0) ? (23 * 3600 + 59 * 60 + 59) : et.totalSecond;
            int startTotal = st.totalSecond;
            if (durationWithSecond >= endCheck || durationWithSecond >= startTotal || durationWithSecond < startCheck) {
                continue;
            } else {
                hour = String.valueOf(st.hour);
                minute = String.valueOf(st.minute);
                second = String.valueOf(st.second + 2);
                break;
            }
        }

        // Pending play requests are removed first, so of several rapid calls only the last one,
        // sent 500 ms later, reaches the handler.
        Message msg = mHandler.obtainMessage(MSG_TO_PLAY_HISTORY, new String[]{hour, minute, second});
        mHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Runs the same gap-snapping scan as the string version over the files clipped to the given
     * day. The snapped values feed the log line, while the message carries the six requested
     * fields as strings. Any earlier pending request is dropped, and this one is delivered 500 ms
     * later.
     */
    private void sendPlayReplayMsg(final int year, final int month, final int day, final int hour, final int minute, final int second) {
        CameraLog.info(TAG, "sendPlayReplayMsg");
        mHandler.removeMessages(MSG_TO_PLAY_HISTORY);
        int durationInHour = hour;
        int durationWithMinute = minute;
        int checkSecond = second;
        int durationWithSecond = minute * 60 + hour * 3600 + second;
        List<FileItem> replayList = FileList.Instant().GetSearchResult().fileItem;
        List<FileItem> onDayItems = CameraUtils.clipFilesToDay(replayList, year, month, day);

        for (int i = 0, max = onDayItems.size(); i < max; i++) {
            FileItem item = (FileItem) onDayItems.get(i);
            FileTime st = item.fileBeginTime;
            FileTime et = item.fileEndTime;
            int startCheck = 0;
            if (i != 0) {
                FileItem preItem = (FileItem) onDayItems.get(i - 1);
                FileTime pet = preItem.fileEndTime;
                startCheck = pet.hour * 3600 + pet.minute * 60 + pet.second;
            }
            int endCheck = (et.hour == 0 && st.hour != 0) ? (23 * 3600 + 59 * 60 + 59) : et.totalSecond;
            int startTotal = st.totalSecond;
            if (durationWithSecond >= endCheck || durationWithSecond >= startTotal || durationWithSecond < startCheck) {
                continue;
            } else {
                durationInHour = st.hour;
                durationWithMinute = st.minute;
                checkSecond = st.second + 2;
                break;
            }
        }

        Log.d("VideoPlayUtils", "checkSelectedTime: " + year + " " + month + " " + day + " " + durationInHour + " " + durationWithMinute + " " + checkSecond);
        String sYear = String.valueOf(year);
        String sMonth = String.valueOf(month);
        String sDay = String.valueOf(day);
        String sHour = String.valueOf(durationInHour);
        String sMinute = String.valueOf(durationWithMinute);
        String sSecond = String.valueOf(checkSecond);
        Message msg = mHandler.obtainMessage(MSG_TO_PLAY_HISTORY, new String[]{sYear, sMonth, sDay, String.valueOf(hour), String.valueOf(minute), String.valueOf(second)});
        mHandler.sendMessageDelayed(msg, 500);
    }

    private void pauseHistory() {

    }

    /**
     * Starts DownloadFileService once with the current device id; later calls do nothing until
     * stopDownloadService runs.
     */
    private void startDownloadService() {
        if (isServiceRun)
            return;
        isServiceRun = true;
        Intent intent = new Intent(mApplication, DownloadFileService.class);
        intent.putExtra("device_id", mDeviceUid);
        mApplication.startService(intent);
    }

    /**
     * Stops the service only if this class started it; the intent carries the same device id
     * extra.
     */
    private void stopDownloadService() {
        if (!isServiceRun)
            return;
        isServiceRun = false;
        Intent intent = new Intent(mApplication, DownloadFileService.class);
        intent.putExtra("device_id", mDeviceUid);
        mApplication.stopService(intent);
    }

    /**
     * Every 60 s, and only while live, reloads today's recordings so that new files appear.
     */
    private void timingSearchHistory() {
        dispose(mTimingSearchDp);
        mTimingSearchDp = Observable.interval(60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (mPlayType == PLAY_LIVE) {
                            Calendar instance = Calendar.getInstance();
                            int scale = instance.get(Calendar.MINUTE) * 60 + instance.get(Calendar.HOUR_OF_DAY) * 60 * 60 + instance.get(Calendar.SECOND);
                            searchReplayData(mDeviceUid, instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH));
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Connectivity changes recheck the connection only while at least one connDevice call is
     * active.
     */
    public BroadcastReceiver wifiBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (connectCount > 0) {
                    checkConnectionState();
                }
            }
        }
    };

    /**
     * Handles the two actions sent by mHandler. The nearby branch registers a fresh client for the
     * device, and the state branch reacts to login results for mDeviceUid.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.auvilink.nearby.device".equals(intent.getAction())) {
                /**
                 *附近设备广播包含 nearbyUid—>设备Uid    nearbyIp-->设备Ip
                 */
                if (mStateListener != null) {
                    connectState = 1;
                    mStateListener.onConnectState(1);
                }
                // The found device becomes the current device for every later command.
                mDeviceUid = intent.getStringExtra("nearbyUid");
                deviceIp = intent.getStringExtra("nearbyIp");
                CameraLog.debug(TAG, "deviceId: " + mDeviceUid + " deviceIp:" + deviceIp);

                String deviceUuid = mDeviceUid;
                if (!TextUtils.isEmpty(deviceUuid)) {
                    // Any existing registry entry for this id is stopped and removed, so the check
                    // below always builds a fresh item for a non-empty id.
                    int idx = DeviceRegistry.indexOfDevice(deviceUuid);
                    if (idx != -1) {
                        CameraItem deviceItem = DeviceRegistry.devices.get(idx);
                        deviceItem.stop();
                        DeviceRegistry.devices.remove(idx);
                        CameraLog.debug("testevent2", "DeleteCamera()" + deviceUuid + "threadid:" + Thread.currentThread().getName());
                    }
                }
                //设置密码
                devicepsw = (String) DeviceStore.getInstance(AppHub.appContext).get(mDeviceUid, "admin");

                String deviceId = mDeviceUid;
                String password = devicepsw;
                // The timeout task calls this callback, which reports connect state 4.
                CameraUtils.Callback2 connectCallback = () -> {
                    if (mStateListener != null) {
                        connectState = 4;
                        mStateListener.onConnectState(4);
                    }
                    CameraLog.error(TAG, "onReceive: 连接超时");
                };
                if (DeviceRegistry.indexOfDevice(deviceId) == -1) {
                    CameraItem deviceItem = new CameraItem(DeviceRegistry.context);
                    Handler handler = DeviceRegistry.uiHandler;
                    String cameraIp = "";
                    if (!TextUtils.isEmpty(deviceId)) {
                        deviceItem.handler = handler;
                        deviceItem.cameraId = deviceId;
                        deviceItem.cameraName = "";
                        deviceItem.password = password;
                        deviceItem.deviceType = "0";
                        deviceItem.share = false;
                        deviceItem.shareBy = "";
                        deviceItem.debugEnabled = AppPreferences.getInstance(deviceItem.context).isDebugMoreMsg();
                    }
                    deviceItem.cameraIp = (TextUtils.isEmpty("") ? "0.0.0.0-0" : cameraIp);
                    // A new item has no client handle yet. The native reader, client and search
                    // session are created, and login uses user "admin" with the stored password,
                    // before the item's thread starts.
                    if (deviceItem.clientHandle == 0L) {
                        deviceItem.readerHandle = p2ptransdk.P2PCreateReader();
                        if (AppPreferences.getInstance(deviceItem.context).getUserName().equals("qa_user@sample.example")) {
                            deviceItem.clientHandle = p2ptransdk.P2PCreateClient(deviceItem.readerHandle, 100, 100, 0, 10000);
                        } else {
                            deviceItem.clientHandle = p2ptransdk.P2PCreateClient(deviceItem.readerHandle, 100, 100, 3000, 0);
                        }
                        deviceItem.searchHandle = p2ptransdk.P2PCreateSearchSession(deviceItem.readerHandle, deviceItem.cameraId);
                        // The second part of splitCameraIp is parsed with Integer.parseInt, which
                        // throws if it is not numeric.
                        String[] server = deviceItem.splitCameraIp();
                        p2ptransdk.P2PClientLogin(deviceItem.clientHandle, 0, server[0], Integer.parseInt(server[1]), 0, deviceItem.cameraId, "admin", deviceItem.password, 2);
                        CameraLog.debug("debug", "m_strPassword:" + "******");
                        // Every channel reader plus the stream and reader channels are opened
                        // before the item's thread starts running.
                        for (int i = 0; i < deviceItem.channelCount; i++) {
                            deviceItem.channels[i].openReader();
                        }
                        deviceItem.streamChannel.createReader();
                        deviceItem.readerChannel.createReader();
                        deviceItem.running = true;
                        deviceItem.ended = false;
                        deviceItem.thread = new Thread(deviceItem);
                        deviceItem.thread.start();
                    }
                    CameraLog.debug("testevent", "AddCamera() deviceType=0threadid:" + Thread.currentThread().getId());
                    //超时检测
                    new Thread(new TimeoutTask(deviceItem, connectCallback)).start();
                    DeviceRegistry.devices.add(deviceItem);
                    CameraLog.debug("testevent", "AddCamera()" + deviceId + "threadid:" + Thread.currentThread().getId());
                }
                if (mStateListener != null) {
                    connectState = 2;
                    mStateListener.onConnectState(2);
                }
            } else if ("com.auvilink.jjhome.updateState".equals(intent.getAction())) {
                // These extras come from mHandler's client-state branch: msg.what becomes
                // clientState and CameraResult.flag becomes clientLoginState.
                String clientStrId = intent.getStringExtra("clientStrId");
                int clientState = intent.getIntExtra("clientState", 0);
                int clientLoginState = intent.getIntExtra("clientLoginState", 0);
                CameraLog.debug(TAG, " clientStrId: " + clientStrId + " clientState: " + clientState + " clientLoginState " + clientLoginState);
                String deviceUid = mDeviceUid;
                // Login state 0 with client state 0 posts a reconnecting event. Login state 0 with
                // client state 1 posts a download-reconnect event, but only while a download is
                // running.
                if (deviceUid.equals(clientStrId) && clientLoginState == 0 && clientState == 0) {
                    EventMessage eventMessage = new EventMessage("p2p_reconnecting");
                    EventBus.getDefault().post(eventMessage);
                } else if (deviceUid.equals(clientStrId) && clientLoginState == 0 &&
                        clientState == 1 && DownloadManager2.getInstance().downloading) {
                    EventMessage eventMessage = new EventMessage("reconnect_download");
                    EventBus.getDefault().post(eventMessage);
                }


                // Login state 1 starts the download service, stores the password that worked and,
                // when the screen is shown with a container, attaches the video.
                if (deviceUid.equals(clientStrId) && clientLoginState == 1) {
                    CameraLog.debug(TAG, "startPlay: " + isLeave + " " + mViewGroup);

                    startDownloadService();
                    DeviceStore.getInstance(AppHub.appContext).put(mDeviceUid, devicepsw);
                    //启动之后的动作
                    if (!isLeave && mViewGroup != null)
                        enterBySoftwareDecode();
                }

                //连接状态
                if (deviceUid.equals(clientStrId) && clientLoginState == 2) {
                    if (mStateListener != null) {
                        connectState = 5;
                        mStateListener.onConnectState(5);
                    }
                    CameraLog.error(TAG, "密码错误: ");
                }
            }
        }
    };

    public void getRuleView() {
    }

    /**
     * Requires initVolume to have set audioManager first.
     */
    private int getAudioVolume() {
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);//获取当前音量大小
        return curVolume;
    }


    /**
     * Clamps to the range 0 to mMaxVolume before setting the stream volume without UI flags; with
     * a maximum of 15, 20 becomes 15 and -3 becomes 0.
     */
    private void updateVolume(int volume) {
        mCurrentVolume = volume;
        if (mCurrentVolume > mMaxVolume) {
            mCurrentVolume = mMaxVolume;
        } else if (mCurrentVolume < 0) {
            mCurrentVolume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0);
    }

    /**
     * Needs mActivity, which connDevice sets, to get the audio service.
     */
    private void initVolume() {
        audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE); //实例化AudioManager对象
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);     //返回当前AudioManager对象的最大音量值
        mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);    //返回当前AudioManager对象的音量值
    }

    /**
     * Maps a 0–255 level to the window's 0–1 brightness; 128 gives about 0.502.
     */
    private void setCurrentScreenLight(int light) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.screenBrightness = light * (1f / 255f);
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Routes SDK and app events by action string; exact matches are compared against literal
     * actions. Playing and flow-rate events are logged at verbose level because they arrive often.
     */
    public void onEvent(EventMessage event) {
        if (event.action.equals("com.auvilink.playing") || event.action.equals("com.auvilink.flow.rate")) {
            CameraLog.verbose(TAG, "onEvent: " + event.action);
        } else {
            CameraLog.debug(TAG, "onEvent: " + event.action);
        }
        // Only the first playing event after isPlaying was cleared starts the time and zone sync.
        if (event.action.equals("com.auvilink.playing") && !isPlaying) {
            //设置时间和时区
            isPlaying = true;
            setTimeAndZone(mDeviceUid);
        } else if (event.action.equals("event_download_service_start")) {
            if (mStateListener != null && connectState != 3) {
                connectState = 3;
                mStateListener.onConnectState(3);
            }
        } else if (event.action.equals("event_file_download")) {
            int type = event.code;
            String name = event.title;
            int progress = event.extras.getInt("download.progress.length");
            // Progress reports with an empty file name are not forwarded.
            if (mDownloadListener != null && !name.isEmpty()) {
                mDownloadListener.onFileDownload(progress, type, name);
            }
        } else if (event.action.equals("com.auvilink.transcoding.success")) {
            int type = event.code;
            String name = event.title;
            int progress = event.extras.getInt("download.progress.length");
            if (mDownloadListener != null && !name.isEmpty()) {
                mDownloadListener.onFileDownload(progress, type, name);
            }
        } else if ("event_file_delete".equals(event.action)) {
            int[] photo = event.extras.getIntArray("file_delete_photo");
            int[] video = event.extras.getIntArray("file_delete_video");
            if (mDeleteFileListener != null)
                mDeleteFileListener.onFileDelResult(photo, video);
        } else if ("userStreamItem".equals(event.action)) {
            int fileCount, pageCount, fileType;
            Bundle bundle = event.extras;
            fileCount = bundle.getInt("all_file_count");
            pageCount = bundle.getInt("total_page");
            fileType = bundle.getInt("file_type");
            if (mFileListener != null) {
                if (fileType == 1) {
                    MyPhotoFileBean.PageResult beanPage = MyPhotoFileBean.getInstance().getPageResult();
                    mFileListener.onFileList(fileType, pageCount, fileCount, beanPage.files);
                } else {
                    MyFileBean.PageResult beanPage = MyFileBean.getInstance().getPageResult();
                    mFileListener.onFileList(fileType, pageCount, fileCount, beanPage.files);
                }
            }
        }

        // The bitmap goes through mHandler, so onImageShot runs from the handler.
        if (event.action.equals("com.auvilink.short.success")) {
            Bitmap bitmap = event.extras.getParcelable("photo_bitmap");
            Message message = mHandler.obtainMessage(MSG_IMAGE_SHORT_SUCCESS, bitmap);
            mHandler.sendMessage(message);
        }
        // The seek bundle carries highTime and lowTime, which the handler decodes into
        // historyTime.
        if (event.action.equals("com.auvilink.replay.seek")) {
            Bundle bundle = event.extras;
            Message msg = mHandler.obtainMessage();
            msg.obj = bundle;
            msg.what = MSG_REFRESH_REPLAY_TIME_SCALE;
            mHandler.sendMessage(msg);
        }

        // Events for another device return at once. Otherwise polling stops, the result becomes
        // -1, event replay falls back to live, and the listener gets -1.
        if (event.action.equals("com.auvilink.none_sdcard")) {
            String currentUid = event.extras.getString("deviceId");
            if (!mDeviceUid.equals(currentUid))
                return;
            dispose(mSearchReplayDataDp);
            mHistorySearchRes = -1;
            LogUtils2.logMessage(new StringBuilder("BellCallPlayActivity--> NONE_SD_CARD "), mHistorySearchRes, "VKHistoryFile");
            if (mReplayAction == 1) {
                eventSearchBackLive();
            }
            if (mReplayDataListener != null)
                mReplayDataListener.onReplayDataResult(-1, null);
        }

        if (event.action.equals("com.auvilink.none_replay")) {
            String currentUid = event.extras.getString("deviceId");
            if (!mDeviceUid.equals(currentUid))
                return;
            dispose(mSearchReplayDataDp);
            LogUtils2.logMessage(new StringBuilder("BellCallPlayActivity--> NONE_REPLAY_DATA "), mHistorySearchRes, "VKHistoryFile");
            // After a user-picked day, mHistorySearchRes and event replay are left as they are,
            // but the listener still gets 0.
            if (!mIsSearch) {
                if (mReplayAction == 1) {
                    eventSearchBackLive();
                } else {
                    mHistorySearchRes = 0;
                }
            }
            if (mReplayDataListener != null)
                mReplayDataListener.onReplayDataResult(0, null);
        }

        if (event.action.equals("com.auvilink.getreplay.success")) {
            // The device id travels in the event title for this action.
            if (!event.title.equals(mDeviceUid))
                return;
            dispose(mSearchReplayDataDp);
            CameraLog.info("VkTimeRulerView", "MSG_GET_REPLAY_DATA  ");
            mHistorySearchRes = 1;

            FileList.SearchResult result = FileList.Instant().GetSearchResult();

            if (mReplayDataListener != null) {
                mReplayDataListener.onReplayDataResult(1, result.fileItem);
            }

            CameraLog.info("devlog.example-ipc", "回播数据长度为" + result.fileItem.size() + "条");
        }

        // The playback start response clears the pause flag and disposes the progress
        // subscription.
        if (event.action.equals("com.auvilink.action.start.play.back_response")) {
            CameraLog.info(TAG, "切换到回播模式，更新视图");
            dispose(mReplayDp);
            int result = event.extras.getInt("startPlayBackResult");
            mHistoryPause = false;
        }

    }

    /**
     * Posted 10 s after each seek update during unpaused history playback and removed by the next
     * update. It therefore runs only when updates stop for 10 s, and it restarts playback at
     * historyTime.
     */
    public Runnable mRecoverPlayTask = new Runnable() {
        @Override
        public void run() {
            dispose(mReplayDp);
            mReplayDp = CameraUtils.startPlaybackProgress(mDeviceUid, historyTime[0], historyTime[1], historyTime[2], historyTime[3], historyTime[4], historyTime[5]);
        }
    };
    public Runnable mBufferingTask = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Cancels both watchdogs; this must happen whenever history playback pauses, stops or leaves,
     * or mRecoverPlayTask would restart it.
     */
    private void removeBufferingTask() {
        mHandler.removeCallbacks(mBufferingTask);
        mHandler.removeCallbacks(mRecoverPlayTask);
    }

    /**
     * Names the capture after the current time in milliseconds; imageDrawer must already exist, so
     * enterBySoftwareDecode has to have run.
     */
    private void saveImage() {
        long time = System.currentTimeMillis();
        imageDrawer.setBitName(String.valueOf(time));
        imageDrawer.setConnected(true, mDeviceUid, false);
    }

    /**
     * Keeps same-day items unchanged and clips cross-day items to the loaded day (mYear, mMonth,
     * mDay), changing their FileTime objects in place. Dates are compared as year*10000 +
     * month*100 + day, so numeric order matches calendar order.
     */
    private List<FileItem> removeErrorTimeFile(List<FileItem> item) {
        List<FileItem> result = new ArrayList<>();
        for (FileItem fileItem : item) {
            if (fileItem.fileBeginTime.day == fileItem.fileEndTime.day) {
                result.add(fileItem);
            } else {
                String res = fileItem.fileBeginTime.year + "-" + fileItem.fileBeginTime.month + "-" + fileItem.fileBeginTime.day + " " + fileItem.fileBeginTime.hour + ":" + fileItem.fileBeginTime.minute + ":" + fileItem.fileBeginTime.second + " --- " +
                        fileItem.fileEndTime.year + "-" + fileItem.fileEndTime.month + "-" + fileItem.fileEndTime.day + " " + fileItem.fileEndTime.hour + ":" + fileItem.fileEndTime.minute + ":" + fileItem.fileEndTime.second;
                LogUtils2.logMessage(new StringBuilder("处理前:").append(res).append("\tmDay:"), mDay, TAG);
                // An item ending exactly at 00:00:00 is kept only if its end date is after the
                // loaded day; its end then becomes 23:59:59.999 of that day. Otherwise it is
                // dropped.
                if (fileItem.fileEndTime.hour < 1 && fileItem.fileEndTime.minute < 1 && fileItem.fileEndTime.second < 1) {
                    int totalEnd = fileItem.fileEndTime.year * 10000 + fileItem.fileEndTime.month * 100 + fileItem.fileEndTime.day;
                    int current = mYear * 10000 + mMonth * 100 + mDay;
                    if (totalEnd > current) {
                        fileItem.fileEndTime.year = mYear;
                        fileItem.fileEndTime.month = mMonth;
                        fileItem.fileEndTime.day = mDay;
                        fileItem.fileEndTime.hour = 23;
                        fileItem.fileEndTime.minute = 59;
                        fileItem.fileEndTime.second = 59;
                        fileItem.fileEndTime.millisecond = 999;
                        CameraLog.info("JJCarCamera", fileItem.fileBeginTime.year + "-" + fileItem.fileBeginTime.month + "-" + fileItem.fileBeginTime.day + " " + fileItem.fileBeginTime.hour + ":" + fileItem.fileBeginTime.minute + ":" + fileItem.fileBeginTime.second + " --- " +
                                fileItem.fileEndTime.year + "-" + fileItem.fileEndTime.month + "-" + fileItem.fileEndTime.day + " " + fileItem.fileEndTime.hour + ":" + fileItem.fileEndTime.minute + ":" + fileItem.fileEndTime.second);
                        result.add(fileItem);
                    }
                } else {
                    int totalBegin = fileItem.fileBeginTime.year * 10000 + fileItem.fileBeginTime.month * 100 + fileItem.fileBeginTime.day;
                    int totalEnd = fileItem.fileEndTime.year * 10000 + fileItem.fileEndTime.month * 100 + fileItem.fileEndTime.day;
                    int totalMonth = mYear * 10000 + mMonth * 100 + mDay;
                    // Other cross-day items are added once per clipped side. An item that starts
                    // before and ends after the loaded day is therefore added twice; one that
                    // clips neither side is dropped.
                    if (totalBegin < totalMonth) {
                        fileItem.fileBeginTime.year = mYear;
                        fileItem.fileBeginTime.month = mMonth;
                        fileItem.fileBeginTime.day = mDay;
                        fileItem.fileBeginTime.hour = 0;
                        fileItem.fileBeginTime.minute = 0;
                        fileItem.fileBeginTime.second = 0;
                        res = fileItem.fileBeginTime.year + "-" + fileItem.fileBeginTime.month + "-" + fileItem.fileBeginTime.day + " " + fileItem.fileBeginTime.hour + ":" + fileItem.fileBeginTime.minute + ":" + fileItem.fileBeginTime.second + " --- " +
                                fileItem.fileEndTime.year + "-" + fileItem.fileEndTime.month + "-" + fileItem.fileEndTime.day + " " + fileItem.fileEndTime.hour + ":" + fileItem.fileEndTime.minute + ":" + fileItem.fileEndTime.second;
                        CameraLog.info(TAG, "处理后:" + res);
                        result.add(fileItem);
                    }
                    if (totalEnd > totalMonth) {
                        fileItem.fileEndTime.year = mYear;
                        fileItem.fileEndTime.month = mMonth;
                        fileItem.fileEndTime.day = mDay;
                        fileItem.fileEndTime.hour = 23;
                        fileItem.fileEndTime.minute = 59;
                        fileItem.fileEndTime.second = 59;
                        res = fileItem.fileBeginTime.year + "-" + fileItem.fileBeginTime.month + "-" + fileItem.fileBeginTime.day + " " + fileItem.fileBeginTime.hour + ":" + fileItem.fileBeginTime.minute + ":" + fileItem.fileBeginTime.second + " --- " +
                                fileItem.fileEndTime.year + "-" + fileItem.fileEndTime.month + "-" + fileItem.fileEndTime.day + " " + fileItem.fileEndTime.hour + ":" + fileItem.fileEndTime.minute + ":" + fileItem.fileEndTime.second;
                        CameraLog.info(TAG, "处理后:" + res);
                        result.add(fileItem);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Falls back to 125 when the setting is missing and to 0 when reading it throws.
     */
    private int getSystemBrightness() {
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
        } catch (Exception e) {
            e.printStackTrace();
            systemBrightness = 0;
        }
        return systemBrightness;
    }


    /**
     * Codes below 1000 are client-state results. They are rebroadcast as the update-state action
     * and recorded in DeviceState's map under the device id. Higher codes carry flow rate, nearby
     * devices or buffer notices. After that branch, the switch also handles this class's own
     * message codes.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what < 1000) {
                CameraItem.CameraResult clientResult = (CameraItem.CameraResult) msg.obj;
                Intent intent = new Intent("com.auvilink.jjhome.updateState");
                intent.putExtra("clientState", msg.what);
                intent.putExtra("clientType", clientResult.code);
                intent.putExtra("clientStrId", clientResult.text);
                intent.putExtra("clientLoginState", clientResult.flag);

                Map<String, Integer> result = DeviceState.INSTANCE.getResult().stateMap;
                // A missing state map is replaced by a new one, so the first result still gets
                // stored.
                if (result == null) {
                    result = new HashMap<>();
                }
                result.put(clientResult.text, msg.what);
                DeviceState.INSTANCE.setResult(result);
                mApplication.sendBroadcast(intent);
            } else {
                if (msg.what == 1010) {
                    if (event == null) {
                        event = new EventMessage("com.auvilink.flow.rate");
                    }
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    int flowRate = (int) msg.obj;
                    // The raw value is multiplied by 8 before posting; 1000 becomes 8000.
                    flowRate *= 8;
                    bundle.putInt("flowRate", flowRate);
                    event.extras = bundle;
                    EventBus.getDefault().post(event);
                } else if (msg.what == 1009) {
                    NearbyDeviceBean nearbyDeviceBean = (NearbyDeviceBean) msg.obj;
                    Intent intent = new Intent("com.auvilink.nearby.device");
                    intent.putExtra("msgType", msg.what);
                    intent.putExtra("nearbyUid", nearbyDeviceBean.getDeviceUid());
                    intent.putExtra("nearbyIp", nearbyDeviceBean.getDeviceIp());
                    mApplication.sendBroadcast(intent);
                } else if (msg.what == 1022) {
                    byte[] data = (byte[]) msg.obj;
                    Intent intent = new Intent("com.buffer");
                    mApplication.sendBroadcast(intent);
                }

                // Drops queued messages with the same code, so a burst of updates is collapsed.
                // This runs before the switch below handles the current message.
                removeMessages(msg.what);
            }
            switch (msg.what) {
                case MSG_REFRESH_REPLAY_TIME_SCALE:
                    mHandler.removeMessages(MSG_REFRESH_REPLAY_TIME_SCALE);
                    Bundle timeBundle = (Bundle) msg.obj;
                    int highTime = timeBundle.getInt("highTime");
                    int lowTime = timeBundle.getInt("lowTime");
                    int[] times = new int[7];
                    // HL2Time decodes the two ints into seven fields; only the first six are
                    // copied into historyTime, and only when a replay-data listener is set.
                    p2ptransdk.HL2Time(highTime, lowTime, times);
                    if (mReplayDataListener != null) {
                        for (int i = 0; i < 6; i++) {
                            historyTime[i] = times[i];
                        }
                        mReplayDataListener.onReplayProgress(historyTime[0], historyTime[1], historyTime[2], historyTime[3], historyTime[4], historyTime[5]);
                    }
                    removeBufferingTask();
                    // Each progress update re-arms the 5 s and 10 s watchdogs, but only during
                    // unpaused history playback.
                    if (!mHistoryPause && mPlayType == PLAY_HISTORY) {
                        mHandler.postDelayed(mBufferingTask, 5000);
                        mHandler.postDelayed(mRecoverPlayTask, 10000);
                    }
                    break;
                case MSG_IMAGE_SHORT_SUCCESS:
                    mHandler.removeMessages(MSG_IMAGE_SHORT_SUCCESS);
                    if (mStateListener != null)
                        mStateListener.onImageShot();
                    break;
                case MSG_TO_PLAY_HISTORY:
                    CameraLog.info(TAG, "开始回播");
                    String[] msgObj = (String[]) msg.obj;
                    // Coming from live, the live stream stops and the device's playback stream
                    // starts before the mode changes. Already in history mode, only the progress
                    // position changes.
                    if (mPlayType == PLAY_LIVE) {
                        CameraUtils.stopLive(mDeviceUid);
                        String deviceUid = mDeviceUid;
                        if (deviceUid != null) {
                            int idx = DeviceRegistry.indexOfDevice(deviceUid);
                            if (idx != -1) {
                                CameraItem device = DeviceRegistry.devices.get(idx);
                                device.streamChannel.startPlayback(device.clientHandle, 0, 0, DeviceRegistry.listener);
                            }
                        }
                        mPlayType = PLAY_HISTORY;
                        if (mStateListener != null) {
                            mStateListener.onPlayTypeChange(mPlayType);
                        }
                    }
                    dispose(mReplayDp);
                    // msgObj must hold six numeric strings: year, month, day, hour, minute and
                    // second. Integer.parseInt throws on anything else.
                    mReplayDp = CameraUtils.startPlaybackProgress(
                            mDeviceUid,
                            Integer.parseInt(msgObj[0]),
                            Integer.parseInt(msgObj[1]),
                            Integer.parseInt(msgObj[2]),
                            Integer.parseInt(msgObj[3]),
                            Integer.parseInt(msgObj[4]),
                            Integer.parseInt(msgObj[5]));
                    break;
            }

        }

    };
}
