/*
 * Plays a network video stream for a VideoPlaybackJC450View and also handles two-way talk, local
 * recording and snapshots. A single JMMediaNetworkPlayer is created lazily by getNetworkPlayer
 * with this presenter as its listener, and its status callbacks are moved to the UI thread and
 * turned into view calls. Play status 3 or 4 replays the stored URL up to five times before the
 * view gets playbackError, and setPlayerUrl resets that count. onStop stops playback and clears
 * isFirstPlay so the next onResume replays, and onDestroy releases both the player and the talker
 * singleton.
 */
package com.fennovel.app.modules.jc450;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import androidx.lifecycle.LifecycleOwner;

import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.remote.RecordHelper;
import com.fennovel.jmsmartmediaplayer.Bean.JMMediaPlayInfo;
import com.fennovel.jmsmartmediaplayer.JMMediaPlayerJni;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalker;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalkerListener;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayer;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayerListener;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.system.JMError;
import com.fennovel.jmsmartutils.system.JMThread;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 音视频实现
 */
public class VideoPlaybackJC450Presenter extends JMBasePresenter<VideoPlaybackJC450View> implements JMMediaNetworkPlayerListener {
    private JMMediaNetworkPlayer mNetworkPlayer;

    /**
     * Counts automatic replays since the last setPlayerUrl. Once it reaches 5, the next failure
     * reports playbackError instead of replaying.
     */
    private int reconnectNum = 0;
    /**
     * Stays true until the first onStop. While it is true, onResume does not replay, so the resume
     * that follows setPlayerUrl does not start a second play.
     */
    private boolean isFirstPlay = true;
    /**
     * Counts consecutive play-info reports spaced 900 to 4000 apart by currentTimeMillis. Together
     * with playVideoBpsTime, the time of the last report, it detects steady video flow.
     */
    private int playVideoBpsNum = 0;
    private long playVideoBpsTime = 0;
    /**
     * Set when recording starts and registered in the database when a long enough recording stops.
     */
    private String recordFileName;

    public void setMute(boolean enable) {
        getNetworkPlayer().setMute(enable);
    }

    /**
     * Every public method goes through here, so calling one after releaseNetworkPlayer creates a
     * fresh player.
     */
    private JMMediaNetworkPlayer getNetworkPlayer() {
        if (mNetworkPlayer == null) {
            this.mNetworkPlayer = new JMMediaNetworkPlayer();
            mNetworkPlayer.setOpenAccBsf(false);
            mNetworkPlayer.setOpenCachePTP(true);
            mNetworkPlayer.setListener(this);
        }
        return this.mNetworkPlayer;
    }

    /**
     * 获取录制时长
     */
    private long getRecordingDuration() {
        return JMMediaPlayerJni.GetRecordingDuration(getNetworkPlayer().getNetworkPlayerAdr());
    }

    /**
     * 设置surface
     */
    public void setSurface(SurfaceView mJMSurfaceView) {
        getNetworkPlayer().attachGLMonitor(mJMSurfaceView);
    }

    //释放掉播放
    public void deattachMonitor(boolean clear) {
        getNetworkPlayer().deattachMonitor(clear);
    }

    /**
     * 释放播放器
     */
    public void releaseNetworkPlayer() {
        if (this.mNetworkPlayer != null) {
            // The listener is detached before release so that callbacks from the player being torn
            // down no longer reach this presenter.
            mNetworkPlayer.setListener(null);
            mNetworkPlayer.release();
            mNetworkPlayer = null;
        }
    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // Only replays after an onStop, because the first play is started by setPlayerUrl.
        if (!isFirstPlay) reconnect();
    }

    /**
     * 音频监听
     */
    public void setListener(JMMediaNetworkTalkerListener talkerListener) {
        JMMediaNetworkTalker.getSingleton().setListener(talkerListener);
    }

    /**
     * 开始对讲
     */
    public void startTalk(String url) {
        JMMediaNetworkTalker.getSingleton().startTalk(url);
    }

    /**
     * 停止对讲
     */
    public void stopTalk() {
        JMMediaNetworkTalker.getSingleton().stopTalk();
    }

    /**
     * 是否对讲中
     */
    public boolean isTalking() {
        return JMMediaNetworkTalker.getSingleton().isTalking();
    }

    private String playUrl;

    /**
     * 设置播放url,开始播放
     */
    public void setPlayerUrl(String url) {
        // Resetting the counters here gives each new URL the full five replays and a fresh
        // steady-flow count.
        isFirstPlay = true;
        reconnectNum = 0;
        playVideoBpsNum = 0;
        this.playUrl = url;
        // A null or empty URL is still stored but starts nothing, and reconnect also does nothing
        // for it.
        if (!TextUtils.isEmpty(url)) {
            get().showLoading();
            getNetworkPlayer().play(url, false);
        }
    }

    /**
     * 重新连接播放
     */
    private void reconnect() {
        if (!TextUtils.isEmpty(playUrl)) {
            // Restarts steady-flow detection for the new connection.
            playVideoBpsNum = 0;
            get().showLoading();
            getNetworkPlayer().play(playUrl, false);
        }
    }

    /**
     * 是否在播放
     */
    public boolean isPlay() {
        return getNetworkPlayer().isPlaying();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        onPlayStop();
    }

    public void onPlayStop() {
        isFirstPlay = false;
        // The null check keeps getNetworkPlayer from creating a new player just to stop it.
        if (this.mNetworkPlayer != null && getNetworkPlayer().isPlaying()) {
            getNetworkPlayer().stop();
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        releaseNetworkPlayer();
        super.onDestroy(owner);
        JMMediaNetworkTalker.getSingleton().release();
    }

    /**
     * 是否在录制状态
     */
    public boolean isRecording() {
        return getNetworkPlayer().isRecording();
    }

    /**
     * 停止视频录制
     */
    public void stopRecord() {
        getNetworkPlayer().stopRecord();
    }


    /**
     * 开始/停止视频录制
     */
    public void recording(boolean record) {
        if (record) {
            SimpleDateFormat simp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Date date = new Date(System.currentTimeMillis());
            // The file name follows the pattern yyyy_MM_dd_HH_mm_ss.mp4 and is kept so the stop
            // branch can register it.
            recordFileName = simp.format(date) + ".mp4";
            getNetworkPlayer().startRecord(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH + recordFileName);
        } else {
            // The duration is read before stopRecord. Only recordings measuring at least 2000 are
            // registered in the database and announced with an "updateVideo" event; shorter ones
            // are not registered.
            long recordTime = getRecordingDuration();
            stopRecord();
            if (recordTime >= 2000) {
                RecordHelper.getIntance().saveFileToDb(recordFileName);
                EventBus.getDefault().post(new EventBusModel<>("updateVideo"));
            }
        }
    }

    /**
     * 视频截图
     */
    public void snapshot() {
        // Writes the current frame into the video directory under a timestamped name, creating the
        // directory if needed. It then registers that name, shows a toast and posts "updatePhoto".
        // Stream errors are only printed.
        Bitmap mBitmap = getNetworkPlayer().snapshot();
        File appDir = new File(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        SimpleDateFormat simp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String fileName = simp.format(new Date()) + ".png";
        File file = new File(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecordHelper.getIntance().saveFileToDb(fileName);

        ToastUtil.showToast(get().baseActivity(), !TextUtils.isEmpty(file.getAbsolutePath()) ? LanguageUtil.getInstance().getString("cut_img_save") :
                LanguageUtil.getInstance().getString("remote_picture_save_fail"));
        EventBus.getDefault().post(new EventBusModel<>("updatePhoto"));
    }

    @Override
    public void didJMMediaNetworkPlayerPlay(JMMediaNetworkPlayer sender, int status, JMError error) {
        // The handling runs on the UI thread because it calls into the view.
        JMThread.runOnUiThread(() -> {
            // Status 2 calls onPlaying and reapplies the view's mute state to the player.
            if (status == 2) {
                if (get() != null) {
                    get().onPlaying();
                    setMute(get().getMute());
                }
            } else if (status == 3 || status == 4) {
                if (get() != null) {
                    // The disconnect notice is skipped only while history playback has reached its
                    // end.
                    if (!(get().isPlayHistoryVideo() && get().isPlayEnd())) get().onDisconnectPlay();
                    // Tracing from a count of 0, failures one to five each replay and raise the
                    // count to 5. The sixth failure calls playbackError without replaying.
                    if (reconnectNum >= 5) {
                        get().playbackError();
                    } else {
                        reconnectNum++;
                        reconnect();
                    }
                }
            }
        });
    }

    public void setReconnectNum(int reconnectNum) {
        this.reconnectNum = reconnectNum;
    }

    public void renewReconnectNum() {
        // Sets the count to the limit, so the next status 3 or 4 goes straight to playbackError.
        this.reconnectNum = 5;
    }

    @Override
    public void didJMMediaNetworkPlayerPlayInfo(JMMediaNetworkPlayer sender, JMMediaPlayInfo playInfo) {
        if (playInfo != null) {
            if (playInfo.videoBps > 0) {
                if (playVideoBpsTime == 0) {
                    playVideoBpsTime = System.currentTimeMillis();
                }
                // With reports about 1000 apart, the first report gives a gap of 0 and resets the
                // count. Later reports raise it to 1, 2, 3 and then 4, and at 4 videoPlaying fires
                // and the count restarts. Any gap shorter than 900 or longer than 4000 resets the
                // count to 0.
                if (System.currentTimeMillis() - playVideoBpsTime >= 900 && System.currentTimeMillis() - playVideoBpsTime <= 4000) {
                    playVideoBpsNum++;
                } else {
                    playVideoBpsNum = 0;
                }
                playVideoBpsTime = System.currentTimeMillis();
                Log.e("MainActivity", "playVideoBpsNum  : " + playVideoBpsNum);
                if (playVideoBpsNum >= 4) {
                    playVideoBpsNum = 0;
                    get().videoPlaying();
                }
            }
        }
    }

    @Override
    public void didJMMediaNetworkPlayerRecord(JMMediaNetworkPlayer sender, int status, String mediaPath, JMError error) {
    }
}
