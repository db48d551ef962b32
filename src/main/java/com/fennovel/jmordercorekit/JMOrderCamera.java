/*
 * Drives one device camera channel, identified by an IMEI and a channel number, through a native
 * command layer and a network media player. Requests such as play, playback, talk, camera switch
 * and custom message go to JMOrderCameraJni, keyed by the channel. An immediate false return is
 * reported to the caller's listener as a server-disconnected error. Server responses arrive later
 * through handleServerCmdData. That method starts the player with any returned stream URL and then
 * calls the listener that the matching request stored in a shared field. stop() clears those
 * listeners, and release() also tears down the native channel and the broadcast receiver.
 */
package com.fennovel.jmordercorekit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.eafy.zjlog.ZJLog;
import com.fennovel.jmordercorekit.Listener.OnPlayStatusListener;
import com.fennovel.jmordercorekit.Listener.OnPlaybackListener;
import com.fennovel.jmordercorekit.Listener.OnPlaybackQueryListListener;
import com.fennovel.jmordercorekit.Listener.OnRecordListener;
import com.fennovel.jmordercorekit.Listener.OnSendMessageListener;
import com.fennovel.jmordercorekit.Listener.OnSwitchCameraListener;
import com.fennovel.jmordercorekit.Listener.OnTalkStatusListener;
import com.fennovel.jmordercorekit.Model.JMOrderResponseInfo;
import com.fennovel.jmordercorekit.Utils.JMErrno;
import com.fennovel.jmsmartmediaplayer.Bean.JMMediaPlayInfo;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalker;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalkerListener;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayer;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayerListener;
import com.fennovel.jmsmartutils.system.JMError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JMOrderCamera {
    /**
     * Used only to register and unregister the broadcast receiver; unregisterReceiver sets it to
     * null once unregistration succeeds.
     */
    private Context mContext = null;
    private String mImei = "";

    /**
     * Every native call is keyed by this value, so changing it through setChannel or updateChannel
     * redirects all later commands without reinitializing the native channel.
     */
    private int mChannel = 0;
    /**
     * Created lazily by getNetworkPlayer and set back to null by releaseNetworkPlayer; most
     * accessors recreate it on demand.
     */
    private JMMediaNetworkPlayer mNetworkPlayer = null;
    /**
     * Optional outside listener that receives the player's play and play-info callbacks unchanged.
     */
    private JMMediaNetworkPlayerListener mExtMediaNetworkPlayerListener = null;

    /**
     * Each request listener is stored by its request method, read when the server response
     * arrives, and cleared by stop().
     */
    private OnPlayStatusListener mOnPlayStatusListener = null;
    private OnPlaybackListener mOnPlaybackListener = null;
    private OnRecordListener mOnRecordListener = null;
    private OnTalkStatusListener mOnTalkStatusListener = null;
    private OnSwitchCameraListener mOnSwitchCameraListener = null;
    private OnSendMessageListener mOnSendMessageListener = null;
    private OnPlaybackQueryListListener mOnPlaybackQueryListListener = null;

    private boolean mMute = false;

    /**
     * Overwritten from every server response, so it reflects the most recent reply only.
     */
    private boolean mSupportMulCamera = false;

    /**
     * Sniff flag passed to the player whenever a server response starts a stream.
     */
    private boolean bSniffStream;

    /**
     * Set when a live-mode-3 response starts playback; stopPlay and stopPlayCamera reset it.
     */
    private  boolean isPlayVideo = false;

    /**
     * Stops this camera when the kit broadcasts de-initialization, which
     * JMOrderCoreKit.deInitialize does before shutting down the native layer.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), JMOrderCoreKit.kJMOrderCoreKitDeInitialize)) {
                JMOrderCamera.this.stop();
            }
        }
    };

    //播放指定地址
    public  void  playUrl(String url){

        // Goes straight to the player, bypassing the native command path; a player is created if
        // none exists.
        this.getNetworkPlayer().play(url);
    }


    //获取视频的宽高
    public   int  videoWidth(){

        // Like videoHeight, this reads from the player, creating one if it is not yet present.
        return  this.getNetworkPlayer().videoWidth();
    }

    public  int  videoHeight(){

        return  this.getNetworkPlayer().videoHeight();
    }


    public void setbSniffStream(boolean b) {
        this.bSniffStream = b;
    }

    /**
     * stop() runs first so that pending player and talk state is torn down while the native
     * channel still exists. Only then is the native channel de-initialized and the receiver
     * removed.
     */
    public void release(){

        this.stop();

        this.releaseOrderCoreCamera();

        this.unregisterReceiver();
    }


    //是否优先使用rtmps流地址
    public void setSslEnable(boolean ssl) {
        // When true and a response carries a non-empty RTMPS URL, that URL is played instead of
        // the RTMP one.
        this.sslEnable = ssl;
    }

    private boolean sslEnable;


    /**
     * Passed to the native layer at initialization; native code calls it for each server response
     * on this channel.
     */
    private JMOrderCameraRecvCmdListener mJMOrderCameraRecvCmdListener = new JMOrderCameraRecvCmdListener() {
        @Override
        public void didOrderCoreCameraRecvCmd(JMOrderResponseInfo info) {
            handleServerCmdData(info);
        }
    };

    /**
     * Relays player events. Play and play-info events go to the outside listener, and record
     * events go to the record listener.
     */
    private JMMediaNetworkPlayerListener mJMMediaNetworkPlayerListener = new JMMediaNetworkPlayerListener() {

        @Override
        public void didJMMediaNetworkPlayerPlay(JMMediaNetworkPlayer networkPlayer, int status, JMError err) {
            if (JMOrderCamera.this.mExtMediaNetworkPlayerListener != null) {
                JMOrderCamera.this.mExtMediaNetworkPlayerListener.didJMMediaNetworkPlayerPlay(networkPlayer, status, err);
            }
        }

        @Override
        public void didJMMediaNetworkPlayerRecord(JMMediaNetworkPlayer networkPlayer, int status, String recordPath, JMError err) {
            if (JMOrderCamera.this.mOnRecordListener != null) {
                // Negative codes are shifted into a separate range, for example -3 becomes -5003.
                // This changes the error object that the player passed in.
                if (err.errCode < 0) {
                    err.errCode -= 5000;
                }
                JMOrderCamera.this.mOnRecordListener.onStatus(status, recordPath, err);
            }
        }

        @Override
        public void didJMMediaNetworkPlayerPlayInfo(JMMediaNetworkPlayer networkPlayer, JMMediaPlayInfo info) {
            if (JMOrderCamera.this.mExtMediaNetworkPlayerListener != null) {
                JMOrderCamera.this.mExtMediaNetworkPlayerListener.didJMMediaNetworkPlayerPlayInfo(networkPlayer, info);
            }
        }
    };

    /**
     * Installed on the shared talker singleton by startTalk. Negative error codes are shifted by
     * 5000 the same way as record errors.
     */
    private JMMediaNetworkTalkerListener mJMMediaNetworkTalkerListener = new JMMediaNetworkTalkerListener() {
        @Override
        public void didJMMediaNetworkTalkerStatus(int status, JMError err) {
            if (JMOrderCamera.this.mOnTalkStatusListener != null) {
                if (err.errCode < 0) {
                    err.errCode -= 5000;
                }
                JMOrderCamera.this.mOnTalkStatusListener.onStatus(status, err);
            }
        }
    };

    public JMOrderCamera(Context context, String imei, int channel) {
        this.mContext = context;
        this.mImei = imei;
        this.mChannel = channel;

        // Registers the channel and its response listener with the native layer before the
        // receiver exists, so responses can arrive immediately.
        this.getOrderCameraJni();

        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(JMOrderCoreKit.kJMOrderCoreKitDeInitialize);
            // The action is kept inside the app: before Android 13, by a permission only this app holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.mContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.mContext.registerReceiver(mBroadcastReceiver, intentFilter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Safe to call more than once: after a successful unregister, both fields are null and later
     * calls return early. If unregistering throws, both fields are kept and the error is only
     * logged.
     */
    public void unregisterReceiver() {
        if (this.mContext == null) {
            return;
        }
        if (this.mBroadcastReceiver == null) {
            return;
        }
        try {
            this.mContext.unregisterReceiver(this.mBroadcastReceiver);
            this.mBroadcastReceiver = null;
            this.mContext = null;
        } catch (Exception exception) {
            ZJLog.e("Error: remove camera broadcast receiver");
        }
    }

    public void setMediaNetworkPlayerListener(JMMediaNetworkPlayerListener l) {
        this.mExtMediaNetworkPlayerListener = l;
    }

    private void getOrderCameraJni() {
        JMOrderCameraJni.Initialize(this.mImei, this.mChannel, this.mJMOrderCameraRecvCmdListener);
    }

    public void releaseOrderCoreCamera() {
        JMOrderCameraJni.DeInitialize(this.mChannel);
    }

    /**
     * Lazily creates the player and attaches the internal listener, so every player this class
     * creates reports back through it.
     */
    public JMMediaNetworkPlayer getNetworkPlayer() {
        if (this.mNetworkPlayer == null) {
            this.mNetworkPlayer = new JMMediaNetworkPlayer();
            this.mNetworkPlayer.setListener(this.mJMMediaNetworkPlayerListener);
        }
        return this.mNetworkPlayer;
    }

    public void releaseNetworkPlayer() {
        if (this.mNetworkPlayer != null) {
            // The listener is detached before release, so callbacks from the player being torn
            // down no longer reach this camera.
            this.mNetworkPlayer.setListener(null);
            this.mNetworkPlayer.release();
            this.mNetworkPlayer = null;
        }
    }

    private boolean switchChannel(int channel) {
        if (mChannel == channel || !mSupportMulCamera) {
            return false;
        }
        stopPlay();
        releaseOrderCoreCamera();
        mChannel = channel;
        getOrderCameraJni();
        return true;
    }

    public int getChannel() {
        return this.mChannel;
    }

    public void attachGLMonitor(SurfaceView surfaceView){
        this.getNetworkPlayer().attachGLMonitor(surfaceView);

    }

    public void  setIsHasSurfaceView(boolean attached){

        this.getNetworkPlayer().setIsHasSurfaceView(attached);
    }


    public void  deattachMonitor(boolean sync){

        this.getNetworkPlayer().deattachMonitor(sync);
    }

    public void  deattachMonitor(){

        this.getNetworkPlayer().deattachMonitor();
    }

    public void setmOnPlayStatusListener(OnPlayStatusListener mOnPlayStatusListener) {
        this.mOnPlayStatusListener = mOnPlayStatusListener;
    }

    /**
     * Ends all activity and drops request listeners. The receiver calls it on kit
     * de-initialization, and release() calls it too.
     */
    public void stop() {
        // stopPlay runs before the listeners are cleared, so a failed native stop can still be
        // reported to the play listener.
        this.stopPlay();
        this.mOnPlayStatusListener = null;
        this.mOnPlaybackListener = null;
        this.mOnRecordListener = null;
        this.mOnTalkStatusListener = null;
        this.mOnSwitchCameraListener = null;
        this.mOnSendMessageListener = null;
        // The shared talker is stopped only if this camera's listener owns it, leaving another
        // camera's talk session running.
        if (JMMediaNetworkTalker.getSingleton().getListener() == this.mJMMediaNetworkTalkerListener) {
            JMMediaNetworkTalker.getSingleton().setListener(null);
            JMMediaNetworkTalker.getSingleton().stopTalk();
        }
        this.releaseNetworkPlayer();
    }

    public void startPlay(OnPlayStatusListener listener) {
        this.mOnPlayStatusListener = listener;
        // A false return means the command was not sent; the success result comes later through a
        // 257 response.
        if (!JMOrderCameraJni.StartPlay(this.mChannel)) {
            if (this.mOnPlayStatusListener != null) {
                this.mOnPlayStatusListener.onStatus(false, this.errorOfServerDisconnect());
            }
        }
    }


    public void setChannel(int channel) {
        this.mChannel =channel;
    }

    /**
     * Toggles between channels 0 and 1; any nonzero channel, for example 2, becomes 0. The native
     * switch command is then sent with the new value. On failure the play listener is told, and
     * the method returns false.
     */
    public boolean  updateChannel(){
        if(this.mChannel == 0){
            this.mChannel = 1;
        }else {
            this.mChannel = 0;
        }

        boolean result = JMOrderCameraJni.SwitchCamera(this.mChannel);
        if(!result){
            if (this.mOnPlayStatusListener!= null) {
                this.mOnPlayStatusListener.onStatus(false, this.errorOfServerDisconnect());
            }
        }
        return  result;
    }

    /**
     * Stops local playback and sends the native stop command. A new player is created first if
     * none exists.
     */
    public void stopPlay() {
        this.getNetworkPlayer().stop();
        this.isPlayVideo = false;

        if (!JMOrderCameraJni.StopPlay(this.mChannel)) {
            if (this.mOnPlayStatusListener != null) {
                this.mOnPlayStatusListener.onStatus(false, this.errorOfServerDisconnect());
            }
        }

    }

    public void setIsNoSendStopCmd(boolean b){

        // Native flag for this channel; its effect on stop commands is decided inside the native
        // layer.
        JMOrderCameraJni.SetIsNoSendStopCmd(mChannel,b);
    }

    /**
     * Sends only the native stop command and leaves the local player and isPlayVideo untouched.
     */
    public void  stopPlayCmd(){

        if (!JMOrderCameraJni.StopPlay(this.mChannel)) {
            if (this.mOnPlayStatusListener != null) {
                this.mOnPlayStatusListener.onStatus(false, this.errorOfServerDisconnect());
            }
        }
    }


    /**
     * Same steps as stopPlay, but a failed native stop is reported with a stop-camera error code
     * instead of server-disconnected.
     */
    public  void  stopPlayCamera(){

        this.getNetworkPlayer().stop();
        this.isPlayVideo = false;

        if (!JMOrderCameraJni.StopPlay(this.mChannel)) {
            if (this.mOnPlayStatusListener != null) {
                JMError error = new JMError(JMErrno.JM_ERR_LIVE_SERVER_STOP_CAMERA, "");
                this.mOnPlayStatusListener.onStatus(false, error);
            }
        }
    }

    /**
     * Unlike most accessors, this does not create a player, so it returns false when none exists.
     */
    public boolean isPlaying() {
        if (this.mNetworkPlayer != null) {
            return this.mNetworkPlayer.isPlaying();
        }
        return false;
    }

    /**
     * The listener is stored before sending, so the 271 response can reach it; the begin and end
     * values are passed to the native layer unchanged.
     */
    public void playbackQueryList(long begin, long end, OnPlaybackQueryListListener listener) {
        this.mOnPlaybackQueryListListener = listener;
        if (!JMOrderCameraJni.QueryPlaybackList(this.mChannel, begin, end)) {
            if (listener != null) {
                listener.onStatus(false, "", this.errorOfServerDisconnect());
            }
        }
    }

    /**
     * An empty or null list triggers an invalid-parameter callback, but the native request is
     * still sent afterwards. In that case the listener can be called more than once.
     */
    public void playback(ArrayList<String> fileList, boolean supportAdpcm, OnPlaybackListener listener) {
        if ((fileList == null || fileList.size() == 0) && listener != null) {
            listener.onStatus(false, 0, "", new JMError(JMErrno.JM_ERR_LIVE_PARAMETER_INVALID, "Error: Playback file list is invalid"));
        }
        this.mOnPlaybackListener = listener;
        if (!JMOrderCameraJni.Playback(this.mChannel, fileList, supportAdpcm)) {
            if (listener != null) {
                listener.onStatus(false, 0, "", this.errorOfServerDisconnect());
            }
        }
    }

    /**
     * Record results arrive through the player listener's record callback, which forwards them
     * here with the error offset.
     */
    public void startRecord(String recordPath, OnRecordListener listener) {
        this.mOnRecordListener = listener;
        this.getNetworkPlayer().startRecord(recordPath);
    }

    public void stopRecord() {
        this.getNetworkPlayer().stopRecord();
    }

    public boolean isRecording() {
        return this.getNetworkPlayer().isRecording();
    }

    public Bitmap snapshot() {
        return this.getNetworkPlayer().snapshot();
    }

    /**
     * The talk URL comes later in a 263 response, which starts the shared talker.
     */
    public void startTalk(OnTalkStatusListener listener) {
        this.mOnTalkStatusListener = listener;

        // The listener is installed only when the singleton has none, so another camera's listener
        // is never replaced.
        if (JMMediaNetworkTalker.getSingleton().getListener() == null) {
            JMMediaNetworkTalker.getSingleton().setListener(this.mJMMediaNetworkTalkerListener);
        }

        if (!JMOrderCameraJni.StartTalk(this.mChannel)) {
            if (this.mOnTalkStatusListener != null) {
                // Status 4 is the same value used for a failed 263 talk response.
                this.mOnTalkStatusListener.onStatus(4, this.errorOfServerDisconnect());
            }
        }
    }

    /**
     * Local talk is stopped only when this camera owns the talker listener. The native stop is
     * sent in either case, and a failure reports status 3.
     */
    public void stopTalk() {
        if (JMMediaNetworkTalker.getSingleton().getListener() == this.mJMMediaNetworkTalkerListener) {
            JMMediaNetworkTalker.getSingleton().setListener(null);
            JMMediaNetworkTalker.getSingleton().stopTalk();
        }

        if (!JMOrderCameraJni.StopTalk(this.mChannel)) {
            if (this.mOnTalkStatusListener != null) {
                this.mOnTalkStatusListener.onStatus(3, this.errorOfServerDisconnect());
            }
        }
    }

    public boolean isTalking() {
        return JMMediaNetworkTalker.getSingleton().isTalking();
    }

    /**
     * Sends the current channel without changing it, unlike updateChannel; the result arrives in a
     * 267 response.
     */
    public void switchCamera(OnSwitchCameraListener listener) {
        this.mOnSwitchCameraListener = listener;
        if (!JMOrderCameraJni.SwitchCamera(this.mChannel)) {
            if (listener != null) {
                listener.onResult(false, this.errorOfServerDisconnect());
            }
        }
    }

    /**
     * The reply arrives as a 269 response carrying the response data string.
     */
    public void sendCustomMsg(String msg, OnSendMessageListener listener) {
        this.mOnSendMessageListener = listener;
        if (!JMOrderCameraJni.SendCustomMsg(this.mChannel, msg)) {
            if (listener != null) {
                listener.onReceive(false, "", this.errorOfServerDisconnect());
            }
        }
    }

    /**
     * The value is stored here as well, so getMute answers without touching the player.
     */
    public void setMute(boolean mute) {
        this.mMute = mute;
        this.getNetworkPlayer().setMute(this.mMute);
    }

    /**
     * Returns the player's own result; unlike playUrl, the caller chooses the sniff flag.
     */
    public boolean play(String url,boolean autoSniffStream){

       return this.getNetworkPlayer().play(url, autoSniffStream);
    }

    public boolean getMute() {
        return mMute;
    }

    /**
     * Called from the native listener for every response. It builds one error from the response's
     * code and message, records multi-camera support, and dispatches on the command code.
     */
    private void handleServerCmdData(JMOrderResponseInfo info) {
        JMError error = new JMError(info.m_nCode, info.m_sErrMsg);

        mSupportMulCamera = info.m_bSupportMulCamera;

        boolean isPlay = false;
        // A response with code 0 starts a stream when reset is requested or nothing is playing.
        // For example, code 0 without reset while already playing leaves the current stream alone,
        // and a nonzero code never starts one.
        if (info.m_nCode == 0 && (info.m_bResetPlay || !this.isPlaying())) {
            isPlay = true;
        }

        switch ((int) info.m_nCmdCode) {

            // 这些响应带有流地址，先开始拉流再回调结果
            case 257:
            case 261:
            case 267: {
                // Live mode 3 plays the RTSP URL once per play session, guarded by isPlayVideo,
                // which is cleared when the player is stopped.
                if(info.m_nLiveMode == 3){
                    if(!isPlayVideo){
                        isPlayVideo = true;
                        this.getNetworkPlayer().play(info.m_sRtspUrl,bSniffStream);
                    }
                }else if (isPlay) {
                    // Empty or null RTMPS URLs fall back to RTMP even when SSL is preferred.
                    if(this.sslEnable &&!TextUtils.isEmpty(info.m_sRtmpsUrl)){
                        this.getNetworkPlayer().play(info.m_sRtmpsUrl,bSniffStream);
                    }else{
                        this.getNetworkPlayer().play(info.m_sRtmpUrl,bSniffStream);
                    }
                }

                // The stream is started before the result callback, so a listener sees the player
                // already running when it is told of success.
                if (info.m_nCmdCode == 257) {
                    if (this.mOnPlayStatusListener != null) {
                        this.mOnPlayStatusListener.onStatus(info.m_nCode == 0, error);
                    }
                } else if (info.m_nCmdCode == 261) {
                    if (this.mOnPlaybackListener != null) {
                        this.mOnPlaybackListener.onStatus(info.m_nCode == 0, 0, null, error);
                    }
                } else if (info.m_nCmdCode == 267) {
                    if (this.mOnSwitchCameraListener != null) {
                        this.mOnSwitchCameraListener.onResult(info.m_nCode == 0, error);
                    }
                }
            }
            break;
            // Reported as success on every 259 response, with the response's code carried in the
            // error.
            case 259: {
                if (this.mOnPlayStatusListener != null) {
                    this.mOnPlayStatusListener.onStatus(true, error);
                }
            }
            break;
            // On success the shared talker starts with the returned URL. Its status then reaches
            // the talk listener only through the talker listener, if this camera installed it.
            case 263: {
                if (info.m_nCode == 0) {
                    JMMediaNetworkTalker.getSingleton().startTalk(info.m_sTalkUrl);
                } else {
                    if (this.mOnTalkStatusListener != null) {
                        this.mOnTalkStatusListener.onStatus(4, error);
                    }
                }
            }
            break;
            // These progress events always report success and pass the command code and data
            // straight to the playback listener.
            case 4096:
            case 4097: {
                if (this.mOnPlaybackListener != null) {
                    this.mOnPlaybackListener.onStatus(true, info.m_nCmdCode, info.m_nCmdData, error);
                }
            }
            break;
            case 271: {
                ZJLog.d("JM_CAMERA_CMD_QUERY_PLAYBACK_LIST_RESP");
                if (this.mOnPlaybackQueryListListener != null) {
                    String result = "";
                    try {
                        // The response data must be a JSON object with a fileList array; that
                        // array is passed on as its JSON text.
                        JSONObject jsonObject = new JSONObject(info.m_nCmdData);
                        result = jsonObject.getJSONArray("fileList").toString();
                        this.mOnPlaybackQueryListListener.onStatus(info.m_nCode == 0, result, error);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        this.mOnPlaybackQueryListListener.onStatus(false, result, error);
                    }

                }
            }
            break;
            // The listener's first argument is true only for response code 0.
            case 269: {
                if (this.mOnSendMessageListener != null) {
                    this.mOnSendMessageListener.onReceive(info.m_nCode == 0, info.m_sData, error);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * A new error object is built on each call, so callers can change it freely.
     */
    private JMError errorOfServerDisconnect() {
        return new JMError(JMErrno.JM_ERR_LIVE_SERVER_DISCONNECTED, "Error: Server disconnected");
    }

    private JMError errorOfInitError() {
        return new JMError(JMErrno.JM_ERR_SDK_UNINITIALIED, "Error: Init error");
    }
}
