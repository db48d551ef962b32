/*
 * Wraps a native streaming library in a Java object. Static methods load the shared libraries and
 * set up configuration that the whole process uses. Each instance registers itself and a private
 * listener with the native side, then forwards play, talk, record, request and gateway commands to
 * it. The private listener records play status, talk status and frame size before passing each
 * event on to the caller's listener. The private frame sinks send decoded YUV planes to the
 * attached GLMonitor and send PCM audio to an AudioTrack that is built on first use. release()
 * stops the microphone encoder, then the native instance, then the audio track.
 */
package com.fennovel.jimivideoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.os.PowerManager;
import android.text.TextUtils;

import com.fennovel.jimivideoplayer.bean.FrameInfo;
import com.fennovel.jimivideoplayer.encoder.HWAACEncoder;
import com.fennovel.jimivideoplayer.log.JMLogUtil;
import com.fennovel.jimivideoplayer.opengl.GLMonitor;
import com.fennovel.jimivideoplayer.util.CommonUtils;
import com.fennovel.jimivideoplayer.util.MD5Util;
import com.fennovel.jimivideoplayer.util.MediaCodecUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JMVideoStreamPlayer {

    /**
     * While this is null, video frames are dropped and snapshot() returns null.
     */
    private GLMonitor mGLMonitor = null; // 必须设置此参数，显示实时视频
    private Context mContext; // 必须设置此参数

    private PowerManager.WakeLock mWakeLock = null;
    private boolean mStayAwake;
    private JMVideoStreamPlayerListener mExternalListener = null;

    private HWAACEncoder mHWAACEncoder = null;
    private int mAudioSampleRate = 44100;
    private int mAudioChannels = 1;

    /**
     * These are static, so every instance shares them, and the most recent frame info from any
     * player overwrites them.
     */
    public static int mVideoWidth = 0, mVideoHeight = 0;
    /**
     * Only the callbacks in mSelfListener write these. mPlayStatus decides what loadAudioData does
     * with each audio chunk.
     */
    private int mPlayStatus = 0, mTalkStatus = 0;
    /**
     * Set once by the constructor's H.264 MediaCodec probe. While it is false, setHWDecodeState
     * refuses to turn hardware decoding on.
     */
    private boolean mIsSupportHWDecode = true;

    private AudioTrack mAudioTrack = null;
    private String mIMEI = null;
    /**
     * Native ID of the pending camera-switch request, where 0 means none is pending.
     */
    private long mCameraSwitchTask = 0;
    private JMSwitchCameraListener mSwitchCameraListener = null;
    private boolean mCameraSwitchAutoPlay = true;

    static {
        // One try covers every shared library, so a failure skips the rest of the list. The
        // failure is only logged, because the main library may carry these statically.
        try {
            System.loadLibrary("avformat"); // Share ffmpeg library
            System.loadLibrary("avfilter");
            System.loadLibrary("postproc");
            System.loadLibrary("avcodec");
            System.loadLibrary("swscale");
            System.loadLibrary("swresample");
            System.loadLibrary("avutil");
            System.loadLibrary("avdevice");
        } catch (UnsatisfiedLinkError error) {
            JMLogUtil.i("loadLibrary share ffmpeg failed, may use a static library");
            JMLogUtil.d(error.getMessage());
        }

        // If this load fails, every native method throws UnsatisfiedLinkError when it is first
        // called.
        try {
            System.loadLibrary("JimiVideoPlayer"); // Main SO library
        } catch (UnsatisfiedLinkError error1) {
            JMLogUtil.d(error1.getMessage());
        }
    }

    public static String GetSoVersionString() {
        return JMVideoStreamPlayerJni.GetVersionString();
    }

    public static String GetJarVersionString() {
        return "1.5.1";
    }

    /**
     * Sets up the native state for the whole process. The three-argument constructor checks
     * IsInitialized and stops early if this has not succeeded.
     */
    public static boolean Initialize() {
        return JMVideoStreamPlayerJni.Initialize(false);
    }

    public static boolean DeInitialize() {
        return JMVideoStreamPlayerJni.DeInitialize(false);
    }

    /**
     * An empty ksPassword is replaced by a built-in default. An empty key or secret returns false
     * without reaching native code.
     */
    public static boolean Config(String appKey, String appSecret, String ksPassword) {
        if (TextUtils.isEmpty(ksPassword)) {
            ksPassword = "123456";
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            // The secret is printed as-is only when it is empty; any other value is logged as
            // "***".
            JMLogUtil.e("This has a null value, Key:" + appKey + " Secret:" + (TextUtils.isEmpty(appSecret) ? appSecret : "***"));
            return false;
        }
        return JMVideoStreamPlayerJni.ConfigKey(appKey, appSecret, ksPassword);
    }

    /**
     * Only the host is checked here; port and timeout go to native code unvalidated.
     */
    public static boolean ConfigWebServer(String host, int port, double timeout) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return JMVideoStreamPlayerJni.ConfigWebServer(host, port, timeout);
    }

    public static boolean ConfigGatewayServer(String host, int port, double timeout) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return JMVideoStreamPlayerJni.ConfigGatewayServer(host, port, timeout);
    }

    /**
     * A null context, or an empty key, secret or IMEI, makes the constructor return before Init,
     * so no native instance is ever registered. Such an object still accepts calls, but they go
     * straight to native code.
     */
    public JMVideoStreamPlayer(Context context, String ptpWebKey, String ptpWebSecret, String imei, String ksPassword, final JMVideoStreamPlayerListener playerListener) {
        if (context == null) {
            return;
        }
        mContext = context;
        mExternalListener = playerListener;
        mIMEI = imei;
        JMLogUtil.i("SDK Version:" + GetJarVersionString() + ", So Version:" + GetSoVersionString());

        if (TextUtils.isEmpty(ptpWebKey) || TextUtils.isEmpty(ptpWebSecret) || TextUtils.isEmpty(imei)) {
            JMLogUtil.e("This has a null value, Key:" + ptpWebKey + " Secret:" + (TextUtils.isEmpty(ptpWebSecret) ? ptpWebSecret : "***") + " IMEI:" + imei);
            return;
        }

        if (TextUtils.isEmpty(ksPassword)) {
            ksPassword = "123456";
        }
        // Passes this object and mSelfListener so native events go through the wrapper. The device
        // ID is the per-app ID that getPhoneIMEI keeps across runs.
        JMVideoStreamPlayerJni.Init(ptpWebKey, ptpWebSecret, ksPassword, imei, getPhoneIMEI(context), this, mSelfListener);

        // The assignment inside the condition saves the probe result. Native decoding is forced to
        // software only when no hardware decoder exists.
        if (!(mIsSupportHWDecode = MediaCodecUtil.isSupportMediaCodecHardDecoder(MediaFormat.MIMETYPE_VIDEO_AVC))) {
            JMVideoStreamPlayerJni.SetHWDecodeState(false);
        }
    }

    /**
     * Expects Initialize (and usually Config) to have run already. If they have not, it only logs
     * a warning and never registers with native code.
     */
    public JMVideoStreamPlayer(Context context, String imei, final JMVideoStreamPlayerListener playerListener) {
        if (context == null) {
            return;
        }
        mContext = context;
        mExternalListener = playerListener;
        mIMEI = imei;
        JMLogUtil.i("SDK Version:" + GetJarVersionString() + ", So Version:" + GetSoVersionString());
        if (!JMVideoStreamPlayerJni.IsInitialized()) {
            JMLogUtil.w("JimiVideoPlayer(SDK) is not initialized");
            return;
        }

        if (TextUtils.isEmpty(imei)) {
            JMLogUtil.e("This has a null value, IMEI:" + imei);
            return;
        }
        JMVideoStreamPlayerJni.InitWithIMEI(imei, getPhoneIMEI(context), this, mSelfListener);

        if (!(mIsSupportHWDecode = MediaCodecUtil.isSupportMediaCodecHardDecoder(MediaFormat.MIMETYPE_VIDEO_AVC))) {
            JMVideoStreamPlayerJni.SetHWDecodeState(false);
        }
    }

    // 最后需要调用此方法，才能清除当前实例
    public void release() {
        // Order: stop microphone capture first, then release the native instance, then close the
        // audio track.
        releaseAudioRecord();
        JMVideoStreamPlayerJni.Release();
        stopAudioPlayer();
        JMLogUtil.w("JMVideoStreamPlayer has been released");
    }

    public void addVideoStreamPlayerListener(final JMVideoStreamPlayerListener playerListener) {
        mExternalListener = playerListener;
    }

    // 设置硬解，设备不支持硬解时开启会返回false
    public boolean setHWDecodeState(boolean state) {
        // Turning hardware decoding on is refused when the probe failed. Turning it off always
        // goes through.
        if (!mIsSupportHWDecode && state) {
            JMLogUtil.e("Not Support MediaCodec to decode video data");
            return false;
        }
        JMVideoStreamPlayerJni.SetHWDecodeState(state);
        return true;
    }

    public boolean getHWDecodeState() {
        return JMVideoStreamPlayerJni.GetHWDecodeState();
    }

    // 设置是否静音
    public void setMute(boolean state) {
        JMVideoStreamPlayerJni.SetMute(state);
    }

    public boolean getMute() {
        return JMVideoStreamPlayerJni.GetMute();
    }

    // 设置视频最大延迟
    public void setDelayMaxTime(double maxTime) {
        JMVideoStreamPlayerJni.SetDelayMaxTime(maxTime);
    }

    public double getDelayMaxTime() {
        return JMVideoStreamPlayerJni.GetDelayMaxTime();
    }

    // 设置HTTP超时时长
    public void setTimeoutInterval(double interval) {
        JMVideoStreamPlayerJni.SetHttpTimeoutInterval(interval);
    }

    public double getTimeoutInterval() {
        return JMVideoStreamPlayerJni.GetHttpTimeoutInterval();
    }

    public void attachGlMonitor(GLMonitor glMonitorView) {
        mGLMonitor = glMonitorView;
    }

    public void deattachMonitor() { mGLMonitor = null; }

    /**
     * The wake lock is acquired or released only when its held state differs from the request, so
     * repeated calls do not stack. The flag is then applied to the monitor.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
            else if(!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    private void updateSurfaceScreenOn() {
        // Does nothing until a monitor is attached. mStayAwake still holds the last request.
        if (mGLMonitor != null) {
            mGLMonitor.setKeepScreenOn(mStayAwake);
        }
    }

    // 开启直播流
    public void startPlayLive() {
        JMVideoStreamPlayerJni.StartPlayLive();
    }

    // 回放，集合中为文件地址
    public void startPlayback(List<String> playbackList) {
        JMVideoStreamPlayerJni.StartPlayback(playbackList);
    }

    // 按地址直接开始播放
    public void startPlay(String url) {
        JMVideoStreamPlayerJni.StartPlay(url);
    }

    // 停止视频播放
    public void stopPlay() {
        JMVideoStreamPlayerJni.StopPlay();
    }

    // 开启对讲
    public void startTalk() {
        // Checks the record-audio permission first. With permission, the encoder starts before
        // native talk begins. Without it, status 14 goes to the caller's listener and native code
        // is not touched.
        if (CommonUtils.isRecordAudio(mContext)) {
            startAudioRecord();
            JMVideoStreamPlayerJni.StartTalk();
        } else if (mExternalListener != null) {
            mExternalListener.onStreamPlayerTalkStatus(14, "");
        }
    }

    public void stopTalk() {
        // Native talk stops before the encoder is torn down.
        JMVideoStreamPlayerJni.StopTalk();
        releaseAudioRecord();
    }

    // 停止录制、播放、对讲以及服务
    public void stop() {
        // Stops recording before playback, then talk, then both servers. reStart only brings the
        // servers back, not playback or talk.
        stopRecording();
        stopPlay();
        stopTalk();
        JMVideoStreamPlayerJni.StopWebServer();
        stopGatewayServer();
    }

    // 重新开启服务
    public void reStart() {
        JMVideoStreamPlayerJni.StartWebServer();
        startGatewayServer();
    }

    // 切换摄像头，isAutoPlay:是否自动播放，listener回调请求结果
    public void switchCamera(final boolean cameraID, final boolean isAutoPlay, final JMSwitchCameraListener listener) {
        // Cancels any earlier switch request so only the latest reply is acted on. The listener
        // and auto-play flag are fields, so a later call replaces them for any reply still in
        // flight.
        if (mCameraSwitchTask > 0) {
            cancelAsyncRequest(mCameraSwitchTask);
            mCameraSwitchTask = 0;
        }
        mSwitchCameraListener = listener;
        mCameraSwitchAutoPlay = isAutoPlay;
        // Request parameters: code "001", the device IMEI, and the camera as "1" for true or "0"
        // for false.
        Map<String, String> map = new HashMap<>();
        map.put("code", "001");
        map.put("id", mIMEI);
        map.put("cameraId", cameraID ? "1" : "0");
        mCameraSwitchTask = sendAsyncRequest(map, new JMHttpRequestTaskListener() {
            @Override
            public void onCustomMsgHandler(boolean isOK, long statusCode, String body) {
                String msg = null;
                long code = 0;
                // Taken only when the request failed and the status is also not 200. The switch
                // listener then gets false, with the HTTP status as the code and an empty message.
                if (!isOK && statusCode != 200) {
                    if (mSwitchCameraListener != null) {
                        mSwitchCameraListener.onSwitchCameraHandler(false, null, statusCode, "");
                    }
                    return;
                }

                try {
                    JSONObject object = new JSONObject(body);
                    // A nonzero top-level "code" is a server error whose code and msg are reported
                    // as-is. Otherwise "content" holds a second JSON document as a string.
                    if (object.has("code") && object.getInt("code") != 0) {
                        code = object.getLong("code");
                        msg = object.getString("msg");
                    }
                    else if (object.has("content")) {
                            String tokenJSON = object.getString("content");
                            JSONObject contentObject = new JSONObject(tokenJSON);
                            // ret comes from "ret", else from "code", else is -1; subCode defaults
                            // to 0. Examples: ret 0 with subCode 3 gives a reject (-4); ret 1 with
                            // subCode 0 gives a reject; ret 2 takes the success branch.
                            int ret = contentObject.has("ret") ? contentObject.getInt("ret") : contentObject.has("code") ? contentObject.getInt("code") : -1;
                            int subCode = contentObject.has("subCode") ? contentObject.getInt("subCode") : 0;
                            if ((ret == 0 && subCode != 0) || (ret == 1 && subCode == 0)) {
                                code = -4;
                                msg = "Error:Device reject request";
                                JMLogUtil.e("Switch cameras: Device reject request");
                            }
                            else {
                                // The play URL is the top-level pullURL joined to token. If either
                                // key is missing, a JSONException is thrown and the result is
                                // reported as -2.
                                String url = object.getString("pullURL") + object.getString("token");
                                // Playback starts only if auto-play is on, ret is 2 and nothing is
                                // playing. Otherwise the code just logs. Either way the listener
                                // gets true, the URL and code 0.
                                if (mCameraSwitchAutoPlay && ret == 2 && !JMVideoStreamPlayerJni.IsPlaying() && !TextUtils.isEmpty(url)) {
                                    JMVideoStreamPlayerJni.StartPlay(url);
                                } else if (mCameraSwitchAutoPlay) {
                                    if (!TextUtils.isEmpty(url)) {
                                        JMLogUtil.d("Switch cameras: No need to replay");
                                    }
                                    else {
                                        JMLogUtil.e("Switch cameras: Play url is NULL");
                                    }
                                }
                                if (mSwitchCameraListener != null) {
                                    mSwitchCameraListener.onSwitchCameraHandler(true, url, code, "");
                                }
                                return;
                            }
                    }
                    else {
                        // The reply has neither a nonzero code nor content.
                        code = -3;
                        msg = "Error:Abnormal data";
                        JMLogUtil.e("Switch cameras: Abnormal data: " + body);
                    }
                } catch (JSONException e) {
                    // Any parse failure, including a null body, ends up here.
                    code = -2;
                    msg = "Error:Not json data";
                    e.printStackTrace();
                    JMLogUtil.e("Switch cameras: Not json data: " + body);
                }
                // Every failure branch reaches this point and reports a null URL along with its
                // code and message.
                if (mSwitchCameraListener != null) {
                    mSwitchCameraListener.onSwitchCameraHandler(false, null, code, msg);
                }
            }
        });
    }

    public Bitmap snapshot() {
        if (mGLMonitor != null) {
            return mGLMonitor.snapshot();
        }
        return null;
    }

    // 开始录制，需要存储读写权限
    public void startRecording(String filePath) {
        // Recording needs both write and read storage permission. Without them, status 7 goes to
        // the caller's listener and native code is not called.
        if (CommonUtils.isWriteExternalStorage(mContext) && CommonUtils.isReadExternalStorage(mContext)) {
            JMVideoStreamPlayerJni.StartRecording(filePath);
        } else if (mExternalListener != null) {
            mExternalListener.onStreamPlayerRecordStatus(7, "");
        }
    }

    public void stopRecording() {
        JMVideoStreamPlayerJni.StopRecording();
    }

    public boolean isRecording() {
        return JMVideoStreamPlayerJni.IsRecording();
    }

    public long getRecordingRuration() {
        return JMVideoStreamPlayerJni.GetRecordingRuration();
    }

    // 设置降噪等级
    public void setDenoiseLevel(int level) {
        JMVideoStreamPlayerJni.SetDenoiseLevel(level);
    }

    // 获取在线数量
    public int getOnlineCount() {
        return JMVideoStreamPlayerJni.GetOnlineCount();
    }

    // 异步请求，map为待请求的请求参数，listener为回调
    public long sendAsyncRequest(Map<String, String> map, JMHttpRequestTaskListener listener) {
        // The map is flattened into an array of key, value, key, value. For example, {a=1, b=2}
        // becomes [a, 1, b, 2] in HashMap iteration order. A null map returns 0, which callers
        // here treat as "no task". An empty map still goes to native code.
        if (map == null) return 0;
        String[] params = new String[map.size() * 2];
        int i = 0;
        for (String key : map.keySet()) {
            params[i*2] = key;
            params[i*2+1] = map.get(key);
            i++;
        }
        return JMVideoStreamPlayerJni.SendAsyncRequest(params, listener);
    }

    // 取消异步请求
    public void cancelAsyncRequest(long taskID) {
        // 0 is the "no request" ID, so cancelling it is a no-op.
        if (taskID == 0) return;
        JMVideoStreamPlayerJni.CancelAsyncRequest(taskID);
    }

    // 构造同步请求结构，map为请求参数
    public long buildSyncRequest(Map<String, String> map) {
        // Unlike sendAsyncRequest, an empty map also returns 0. startSyncRequest then returns ""
        // for it and cancelSyncRequest ignores it.
        if (map == null || map.size() == 0) return 0;
        String[] params = new String[map.size() * 2];
        int i = 0;
        for (String key : map.keySet()) {
            params[i*2] = key;
            params[i*2+1] = map.get(key);
            i++;
        }
        return JMVideoStreamPlayerJni.BuildSyncRequest(params);
    }

    // 开启同步请求。需要注意此方法会阻塞当前线程直到请求返回
    public String startSyncRequest(long requestID) {
        // Blocks until native code returns the response body. 0 returns an empty string without
        // any native call.
        if (requestID == 0) return "";
        return JMVideoStreamPlayerJni.StartSyncRequest(requestID);
    }

    // 停止同步请求
    public void cancelSyncRequest(long requestID) {
        if (requestID == 0) return;
        JMVideoStreamPlayerJni.CancelSyncRequest(requestID);
    }

    // 开启设备网关
    public void startGatewayServer() {
        JMVideoStreamPlayerJni.StartGatewayServer();
    }

    public void stopGatewayServer() {
        JMVideoStreamPlayerJni.StopGatewayServer();
    }

    private String getPhoneIMEI(Context context) {
        // On first use, generates a random ID, passes it to MD5Util.md5 with 12, and stores the
        // result in private preferences. Later runs and instances reuse the same value.
        SharedPreferences sp = context.getSharedPreferences("JMVideoPlayer_AppIDInfo", Context.MODE_PRIVATE);
        String key = "JMVideoPlayer_AppID";
        String imei = sp.getString(key, "");
        if (TextUtils.isEmpty(imei)) {
            if (TextUtils.isEmpty(imei)) {
                imei = CommonUtils.getRandomImei();
            }
            imei = MD5Util.md5(imei, 12);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, imei);
            editor.apply();
        }
        return imei;
    }

    private void loadYUV420pData(byte[] yData, byte[] uData, byte[] vData, int width, int height) {
        // yData, uData and vData must be non-null. A frame is dropped when no monitor is attached,
        // when any plane is empty, or when either size is not positive.
        if (mGLMonitor != null && yData.length > 0 && uData.length > 0 && vData.length > 0 && width > 0 && height > 0) {
            mGLMonitor.displayYUVData(width, height, yData, uData, vData);
        }
    }

    private void loadAudioData(byte[] data, int len, int audioSampleRate, int audioChannels) {
        // The sample rate is used only when the track is built. A track that already exists keeps
        // its original rate.
        mAudioSampleRate = audioSampleRate;
        mAudioChannels = audioChannels;
        // Status 2 writes the chunk. Status 1 drops it but keeps the track open. Any other status
        // closes the track, so the next playing chunk builds a new one.
        if (mPlayStatus == 2) {
            startAudioPlayer(data, len);
        }
        else if (mPlayStatus != 1) {
            stopAudioPlayer();
        }
    }

    private void startAudioRecord() {
        // An encoder that is still running is reused, so a second startTalk does not start a
        // second capture.
        if (mHWAACEncoder != null && mHWAACEncoder.isRun()) {
            return;
        }

        mHWAACEncoder = new HWAACEncoder();
        mHWAACEncoder.startEncoder();
    }

    private void releaseAudioRecord() {
        if (mHWAACEncoder != null) {
            mHWAACEncoder.stopEncoder();
            mHWAACEncoder = null;
        }
    }

    private void startAudioPlayer(byte[] audioData, int len) {
        // The track is created on the first chunk, as mono 16-bit PCM at the current sample rate
        // (44100 unless native code has sent another) with the minimum buffer size, and starts
        // playing at once.
        if (mAudioTrack == null) {
            int bufSize = AudioTrack.getMinBufferSize(mAudioSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
            mAudioTrack.play();
        }
        if (audioData != null && len > 0) {
            // A negative write result is only logged, so that chunk is lost.
            int ret = mAudioTrack.write(audioData, 0, len);
            if (ret < 0) {
                JMLogUtil.e("mAudioTreack write error");
            }
        }
    }

    private void stopAudioPlayer() {
        // Setting the field to null lets the next audio chunk rebuild the track.
        if (mAudioTrack != null) {
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    /**
     * This is the listener given to native code. Each callback saves its state before forwarding,
     * so loadAudioData sees the latest play status. Nothing is forwarded while no external
     * listener is set.
     */
    private JMVideoStreamPlayerListener mSelfListener = new JMVideoStreamPlayerListener() {
        @Override
        public void onStreamPlayerPlayStatus(int i, String s) {
            mPlayStatus = i;
            if (mExternalListener != null) {
                mExternalListener.onStreamPlayerPlayStatus(i, s);
            }
        }

        @Override
        public void onStreamPlayerTalkStatus(int i, String s) {
            mTalkStatus = i;
            if (mExternalListener != null) {
                mExternalListener.onStreamPlayerTalkStatus(i, s);
            }
        }

        @Override
        public void onStreamPlayerRecordStatus(int i, String s) {
            if (mExternalListener != null) {
                mExternalListener.onStreamPlayerRecordStatus(i, s);
            }
        }

        @Override
        public void onStreamPlayerReceiveFrameInfo(FrameInfo info) {
            // Updates the shared static frame size before the caller sees the frame.
            mVideoWidth = info.videoWidth;
            mVideoHeight = info.videoHeight;
            if (mExternalListener != null) {
                mExternalListener.onStreamPlayerReceiveFrameInfo(info);
            }
        }

        @Override
        public void onServerReceiveData(String s, int i) {
            if (mExternalListener != null) {
                mExternalListener.onServerReceiveData(s, i);
            }
        }
    };
}
