/*
 * Declares the static native entry points that JMVideoStreamPlayer forwards to. Their bodies live
 * in the library loaded by that class's static block, and calling any of them before that load
 * succeeds throws UnsatisfiedLinkError. Init and InitWithIMEI receive the Java player and listener
 * objects. The request methods return long task or request IDs, and the wrapper treats 0 as none.
 */
package com.fennovel.jimivideoplayer;

import java.util.List;

public class JMVideoStreamPlayerJni {

    /**
     * The listener passed here is the wrapper's private one, so native events are recorded before
     * the caller receives them.
     */
    public static native void Init(String key, String secret, String KsPassword, String imei, String deviceID, JMVideoStreamPlayer player, JMVideoStreamPlayerListener listener);

    public static native void InitWithIMEI(String imei, String deviceID, JMVideoStreamPlayer player, JMVideoStreamPlayerListener listener);

    public static native void Release();

    public static native void StartPlayLive();

    public static native void StartPlayback(List<String> playbackList);

    public static native void StartPlay(String url);

    public static native void StopPlay();

    public static native void StartTalk();

    public static native void StopTalk();

    public static native void SendTalkData(byte[] data);

    public static native void SetHWDecodeState(boolean state);

    public static native boolean GetHWDecodeState();

    public static native void SetMute(boolean state);

    public static native boolean GetMute();

    public static native void SetDelayMaxTime(double maxTime);

    public static native double GetDelayMaxTime();

    public static native void SetHttpTimeoutInterval(double interval);

    public static native double GetHttpTimeoutInterval();

    public static native boolean IsInitialized();

    public static native boolean IsPlaying();

    public static native void StartRecording(String path);

    public static native void StopRecording();

    public static native boolean IsRecording();

    public static native long GetRecordingRuration();

    public static native void StopWebServer();

    public static native void StartWebServer();

    // Libs
    public static native void SetDenoiseLevel(int level);

    public static native boolean Initialize(boolean flag);

    public static native boolean DeInitialize(boolean flag);

    public static native long GetVideoTimestamp();

    // Requests
    public static native boolean ConfigKey(String key, String secret, String KsPassword);

    /**
     * Replies arrive through the listener's onCustomMsgHandler. params alternates key and value.
     */
    public static native long SendAsyncRequest(String[] params, JMHttpRequestTaskListener listener);

    public static native void CancelAsyncRequest(long taskID);

    /**
     * Only builds the request. StartSyncRequest must then be called with the returned ID, and it
     * blocks until the reply arrives.
     */
    public static native long BuildSyncRequest(String[] params);

    public static native String StartSyncRequest(long requestID);

    public static native void CancelSyncRequest(long requestID);

    public static native int GetOnlineCount();

    // Gateway
    public static native boolean ConfigWebServer(String host, int port, double timeout);

    public static native boolean ConfigGatewayServer(String host, int port, double timeout);

    /**
     * The gateway host and port are set separately, through ConfigGatewayServer.
     */
    public static native void StartGatewayServer();

    public static native void StopGatewayServer();

    public static native String GetVersionString();
}
