/*
 * Runs a JC400 device's live video, history playback, talk, recording and snapshots for its view.
 * Every request goes through whenConnected: if the signalling server is not connected, the request
 * is stored in mOnConnected, the kit is configured from serverAdr and connected, and the connect
 * callback runs the request or reports an error. One JMOrderCamera exists at a time, for the
 * current channel; switching channel releases it, and the next request builds one for the other
 * channel. Player callbacks drive limited reconnects and a bitrate check that tells the view video
 * is flowing, while lifecycle callbacks stop, resume and release everything.
 */
package com.fennovel.app.modules.jc400;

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
import com.fennovel.app.modules.jc450.HistoryVideoBean;
import com.fennovel.app.remote.RecordHelper;
import com.fennovel.jmordercorekit.JMOrderCamera;
import com.fennovel.jmordercorekit.JMOrderCoreKit;
import com.fennovel.jmordercorekit.JMOrderCoreKitServerListener;
import com.fennovel.jmsmartmediaplayer.Bean.JMMediaPlayInfo;
import com.fennovel.jmsmartmediaplayer.JMMediaPlayerJni;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalker;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalkerListener;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayer;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayerListener;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.system.JMDate;
import com.fennovel.jmsmartutils.system.JMError;
import com.fennovel.jmsmartutils.system.JMThread;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 音视频实现 (JC400): the device is reached through the signalling server (JMOrderCoreKit) whose
 * address the platform gives (getSignalingServiceInfo, "host:port"); each camera channel is a
 * JMOrderCamera that asks the device for live, history or talk and plays the stream it is given.
 */
public class VideoPlaybackJC400Presenter extends JMBasePresenter<VideoPlaybackJC400View> implements JMMediaNetworkPlayerListener, JMOrderCoreKitServerListener {

    /**
     * "host:port", optionally with a scheme prefix and a path.
     */
    private String serverAdr;
    private String imei;
    /**
     * The current channel, 0 or 1; it also indexes mSurfaces.
     */
    private int channel = 0;
    private JMOrderCamera mCamera;
    private SurfaceView[] mSurfaces;
    private JMMediaNetworkTalkerListener mTalkerListener;
    /**
     * Runs once the signalling server is connected (the request that was waiting for it).
     */
    private Runnable mOnConnected;

    /**
     * Counts reconnects after the player stops or fails; startPlay resets it, and at 5 the next
     * failure is reported instead of retried.
     */
    private int reconnectNum = 0;
    /**
     * Cleared by the first stop, so onResume only reconnects after playback has been stopped once.
     */
    private boolean isFirstPlay = true;
    /**
     * Counts bitrate reports in a row that arrive at the expected spacing; it is reset whenever
     * playback restarts.
     */
    private int playVideoBpsNum = 0;
    private long playVideoBpsTime = 0;
    /**
     * Kept so that stopping can store the clip under the same name.
     */
    private String recordFileName;
    /**
     * The history file last asked for, replayed on reconnect while history is shown.
     */
    private String playbackFileName;

    public void setServerAdr(String serverAdr) {
        this.serverAdr = serverAdr;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * 设置显示视频所用的 SurfaceView: the first for camera channel 0, the second for channel 1
     */
    public void setSurface(SurfaceView surfaceView1, SurfaceView surfaceView2) {
        // getCamera reads index 0 or 1 by channel; either entry may be null.
        mSurfaces = new SurfaceView[]{surfaceView1, surfaceView2};
    }

    /**
     * 对讲状态监听
     */
    public void setListener(JMMediaNetworkTalkerListener talkerListener) {
        this.mTalkerListener = talkerListener;
    }

    /**
     * The camera of the current channel, made on first use.
     */
    private JMOrderCamera getCamera() {
        if (mCamera == null) {
            // The camera is bound to the imei and channel when created, which is why a channel
            // switch releases it instead of changing it.
            mCamera = new JMOrderCamera(get().baseActivity(), imei, channel);
            mCamera.setMediaNetworkPlayerListener(this);
            if (mSurfaces != null && mSurfaces[channel] != null) {
                mCamera.attachGLMonitor(mSurfaces[channel]);
            }
            // The mute setting is taken from the view, so a new camera follows the current choice.
            mCamera.setMute(get().getMute());
        }
        return mCamera;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The listener is detached before release, so no late player callback from the old
            // camera reaches this presenter.
            mCamera.setMediaNetworkPlayerListener(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Runs the request at once when the signalling server is connected, else connects first. The
     * server address is "host:port".
     */
    private void whenConnected(Runnable request) {
        if (JMOrderCoreKit.getSingleton().isConnected()) {
            request.run();
            return;
        }
        // Only one request can wait; a second call before the connection is made replaces the
        // first.
        mOnConnected = request;
        JMOrderCoreKit.initialize();
        if (!TextUtils.isEmpty(serverAdr)) {
            String[] hostPort = serverAdr.replaceFirst("^[a-z]+://", "").split(":");
            int port = 0;
            if (hostPort.length > 1) {
                try {
                    port = Integer.parseInt(hostPort[1].replaceAll("/.*$", ""));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            JMOrderCoreKit.configTCPServer(hostPort[0], port);
        }
        // Makes this presenter the kit's server listener, which onDestroy checks before
        // disconnecting.
        JMOrderCoreKit.getSingleton().setServerListener(this);
        JMOrderCoreKit.getSingleton().connect();
    }

    @Override
    public void didJMOrderCoreKitConnectWithStatus(int status) {
        JMThread.runOnUiThread(() -> {
            if (status == JM_SERVER_CONNET_STATE_CONNECTED) {
                // The request is taken and cleared before it runs, so it runs once even if the
                // status is reported again.
                Runnable request = mOnConnected;
                mOnConnected = null;
                if (request != null && get() != null) {
                    request.run();
                }
            } else if (status == JM_SERVER_CONNET_STATE_FAILED || status == JM_SERVER_CONNET_STATE_DISCONNECTED) {
                // A failure or disconnect drops the waiting request and reports an error.
                mOnConnected = null;
                if (get() != null) {
                    get().playbackError();
                }
            }
        });
    }

    @Override
    public void didJMOrderCoreKitReceiveDeviceData(int cameraCode, String imei, String data) {
        Log.d("VideoPlaybackJC400", "device data " + imei + ": " + data);
    }

    @Override
    public void didJMOrderCoreKitWithError(JMError error) {
        Log.e("VideoPlaybackJC400", "order core kit error " + error.errCode + " " + error.errMsg);
    }

    /**
     * 开始播放实时视频
     */
    public void startPlay() {
        // A fresh live start resets the retry count and clears the history file, so that
        // reconnects go back to live video.
        reconnectNum = 0;
        playVideoBpsNum = 0;
        playbackFileName = null;
        whenConnected(() -> getCamera().startPlay((isPlay, error) -> {
            if (!isPlay && get() != null) {
                get().playbackError();
            }
        }));
    }

    /**
     * 查询某天 (yyyy-MM-dd) 的历史视频列表
     */
    public void playbackQueryList(String date) {
        long begin;
        try {
            begin = JMDate.getSafeDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            get().playbackError();
            return;
        }
        // The day's last second, begin + 86399.
        long end = begin + 24 * 60 * 60 - 1;
        // The reply is moved to the UI thread and dropped if the view is gone.
        whenConnected(() -> getCamera().playbackQueryList(begin, end, (isDone, jsonlist, error) -> JMThread.runOnUiThread(() -> {
            if (get() == null) {
                return;
            }
            if (!isDone) {
                get().playbackError();
                return;
            }
            List<HistoryVideoBean> list = null;
            // An empty answer gives an empty list, not an error.
            if (!TextUtils.isEmpty(jsonlist)) {
                list = new Gson().fromJson(jsonlist, new TypeToken<List<HistoryVideoBean>>() {
                }.getType());
            }
            get().playbackQueryList(list == null ? new ArrayList<>() : list);
        })));
    }

    /**
     * 播放名称为fileName的历史视频
     */
    public void playback(String fileName) {
        playVideoBpsNum = 0;
        // Remembered so that a reconnect while history is shown asks for the same file.
        playbackFileName = fileName;
        ArrayList<String> fileList = new ArrayList<>();
        fileList.add(fileName);
        // Failure is reported only when the callback carries an error with a non-zero code.
        whenConnected(() -> getCamera().playback(fileList, false, (isStop, risk, data, error) -> {
            if (error != null && error.errCode != 0 && get() != null) {
                JMThread.runOnUiThread(() -> get().playbackError());
            }
        }));
    }

    /**
     * 实时视频切换摄像头: the other channel's camera asks for its stream
     */
    public void switchCamera() {
        // Releasing and flipping first makes startPlay build the camera for the new channel.
        switchCameraPlayback();
        startPlay();
    }

    /**
     * 切换摄像头通道 (0 <-> 1) without playing; history asks for the new channel's list itself
     */
    public void switchCameraPlayback() {
        releaseCamera();
        channel = channel == 0 ? 1 : 0;
    }

    public void setMute(boolean enable) {
        // With no camera there is nothing to mute now; getCamera applies the view's setting when
        // it creates one.
        if (mCamera != null) {
            mCamera.setMute(enable);
        }
    }

    public boolean isPlay() {
        return mCamera != null && mCamera.isPlaying();
    }

    public void onPlayStop() {
        // Marks that playback has been stopped once, which lets onResume reconnect.
        isFirstPlay = false;
        if (mCamera != null && mCamera.isPlaying()) {
            mCamera.stopPlay();
        }
    }

    /**
     * Shows loading, then asks again for the last history file if history is shown, otherwise for
     * live video; failures come back through the player listener, which counts the retries.
     */
    private void reconnect() {
        playVideoBpsNum = 0;
        get().showLoading();
        if (get().isPlayHistoryVideo() && !TextUtils.isEmpty(playbackFileName)) {
            String fileName = playbackFileName;
            whenConnected(() -> getCamera().playback(new ArrayList<>(java.util.Collections.singletonList(fileName)), false, null));
        } else {
            whenConnected(() -> getCamera().startPlay(null));
        }
    }

    public void renewReconnectNum() {
        // Setting the counter to the limit makes the next stop or failure report an error without
        // another retry.
        this.reconnectNum = 5;
    }

    /**
     * 开始对讲: the device is asked for a talk address, the talker then sends the microphone to it
     */
    public void startTalk() {
        // The talk state is passed to the listener on the UI thread; with no listener it is not
        // reported.
        whenConnected(() -> getCamera().startTalk((state, error) -> {
            if (mTalkerListener != null) {
                JMThread.runOnUiThread(() -> mTalkerListener.didJMMediaNetworkTalkerStatus(state, error));
            }
        }));
    }

    public void stopTalk() {
        if (mCamera != null) {
            mCamera.stopTalk();
        }
    }

    public boolean isRecording() {
        return mCamera != null && mCamera.isRecording();
    }

    /**
     * 开始/停止视频录制
     */
    public void recording(boolean record) {
        if (record) {
            SimpleDateFormat simp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            // The clip is named after the current time, to the second, with ".mp4", and goes in
            // the app's video folder.
            recordFileName = simp.format(new Date(System.currentTimeMillis())) + ".mp4";
            getCamera().startRecord(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH + recordFileName, (status, file, error) ->
                    Log.d("VideoPlaybackJC400", "record status " + status + " " + file));
        } else {
            // Clips under 2000 ms are neither saved to the db nor announced.
            long recordTime = JMMediaPlayerJni.GetRecordingDuration(getCamera().getNetworkPlayer().getNetworkPlayerAdr());
            getCamera().stopRecord();
            if (recordTime >= 2000) {
                // Only the file name is stored; the "updateVideo" event tells its subscribers to
                // reload.
                RecordHelper.getIntance().saveFileToDb(recordFileName);
                EventBus.getDefault().post(new EventBusModel<>("updateVideo"));
            }
        }
    }

    /**
     * 视频截图, saved beside the recordings and listed in the local album
     */
    public void snapshot() {
        // A null bitmap writes nothing and shows the failure toast.
        Bitmap mBitmap = getCamera().snapshot();
        SimpleDateFormat simp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String fileName = simp.format(new Date()) + ".png";
        File dir = new File(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH);
        // The folder is created when missing, so the file can be opened.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        boolean saved = false;
        if (mBitmap != null) {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                saved = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Only an image that was written is stored and announced with "updatePhoto".
        if (saved) {
            RecordHelper.getIntance().saveFileToDb(fileName);
            EventBus.getDefault().post(new EventBusModel<>("updatePhoto"));
        }
        ToastUtil.showToast(get().baseActivity(), saved ? LanguageUtil.getInstance().getString("cut_img_save") :
                LanguageUtil.getInstance().getString("remote_picture_save_fail"));
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        // On return, reconnects only if playback was stopped before and a camera still exists.
        if (!isFirstPlay && get() != null && mCamera != null) reconnect();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        onPlayStop();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // The waiting request is dropped first, so a late connect cannot run it after release.
        mOnConnected = null;
        releaseCamera();
        // The shared kit is disconnected only while this presenter is still its listener, so
        // another screen that took it over keeps its connection.
        if (JMOrderCoreKit.getSingleton().getServerListener() == this) {
            JMOrderCoreKit.getSingleton().setServerListener(null);
            JMOrderCoreKit.getSingleton().disconnect();
        }
        super.onDestroy(owner);
        JMMediaNetworkTalker.getSingleton().release();
    }

    @Override
    public void didJMMediaNetworkPlayerPlay(JMMediaNetworkPlayer sender, int status, JMError error) {
        JMThread.runOnUiThread(() -> {
            if (get() == null) {
                return;
            }
            // On start the view is told and the mute setting is applied again.
            if (status == JM_MEDIA_PLAY_STATUS_START) {
                get().onPlaying();
                setMute(get().getMute());
            } else if (status == JM_MEDIA_PLAY_STATUS_STOP || status == JM_MEDIA_PLAY_STATUS_FAILED) {
                // The view hears of the disconnect unless history playback has reached its end.
                if (!(get().isPlayHistoryVideo() && get().isPlayEnd())) get().onDisconnectPlay();
                // Up to five retries: reconnectNum goes from 0 to 5 over five retries, and the
                // sixth stop in a row shows the error.
                if (reconnectNum >= 5) {
                    get().playbackError();
                } else {
                    reconnectNum++;
                    reconnect();
                }
            }
        });
    }

    @Override
    public void didJMMediaNetworkPlayerPlayInfo(JMMediaNetworkPlayer sender, JMMediaPlayInfo playInfo) {
        // Reports without video bitrate are ignored.
        if (playInfo != null && playInfo.videoBps > 0) {
            long now = System.currentTimeMillis();
            // The first report only sets the time.
            if (playVideoBpsTime == 0) {
                playVideoBpsTime = now;
            }
            // Four reports 900 to 4000 ms apart in a row mean video is really flowing.
            if (now - playVideoBpsTime >= 900 && now - playVideoBpsTime <= 4000) {
                playVideoBpsNum++;
            } else {
                playVideoBpsNum = 0;
            }
            playVideoBpsTime = now;
            // Reports at 0, 1000, 2000, 3000 and 4000 ms give counts 0, 1, 2, 3 and 4, tell the
            // view once, and then counting starts over.
            if (playVideoBpsNum >= 4 && get() != null) {
                playVideoBpsNum = 0;
                get().videoPlaying();
            }
        }
    }

    @Override
    public void didJMMediaNetworkPlayerRecord(JMMediaNetworkPlayer sender, int status, String mediaPath, JMError error) {
    }
}
