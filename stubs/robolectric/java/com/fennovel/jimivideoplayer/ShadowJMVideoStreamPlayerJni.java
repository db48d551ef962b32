/*
 * Stand-in for the device maker's native stream player "JimiVideoPlayer" (and its ffmpeg libraries)
 * behind com.fennovel.jimivideoplayer.JMVideoStreamPlayerJni, which can't be had here. A Robolectric
 * shadow, registered in src/test/resources/robolectric.properties. Worked out from the Java callers
 * only (JMVideoStreamPlayer, HWAACEncoder, JMVideoStreamPlayerListener's status codes):
 *   Initialize / ConfigKey / ConfigWebServer  kit set-up; IsInitialized after Initialize.
 *   Init / InitWithIMEI  keep the player, its listener and the device IMEI (one player at a time).
 *   StartPlay(url)   a url with a stream scheme reports PREPARE then START and hands a 320x240
 *                    YUV420p test frame ten times a second to the player (loadYUV420pData, as the
 *                    native side calls it) with a FrameInfo to the listener; another url: ERR_URL_INVALID.
 *   StartPlayLive / StartPlayback  the same with rtmp://<web server host>/live|playback/<imei>;
 *                    without a configured web server: ERR_URL_GET.
 *   StopPlay         reports STOP. StartRecording writes the frames as raw I420 to the file
 *                    (START, then COMPLETE on StopRecording; ERR_FAIL when not playing, ERR_PATH when
 *                    the file can't be opened). StartTalk / StopTalk report the talk states (talk
 *                    needs the web server too); SendTalkData is accepted while talking.
 *   SendAsyncRequest / StartSyncRequest  POST the key/value pairs as a form to the configured web
 *                    server's root and hand back (ok, HTTP status, body); no server: not ok, 0, "".
 * Frames come from ShadowJMMediaPlayerJni.frame. Mute, delay, HW-decode and denoise settings are
 * kept and read back; nothing is decoded or played as sound.
 */
package com.fennovel.jimivideoplayer;

import android.net.Uri;
import android.text.TextUtils;

import com.fennovel.jimivideoplayer.bean.FrameInfo;
import com.fennovel.jmsmartmediaplayer.ShadowJMMediaPlayerJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.fennovel.jimivideoplayer.JMVideoStreamPlayerJni")
public class ShadowJMVideoStreamPlayerJni {

    private static final int WIDTH = ShadowJMMediaPlayerJni.FRAME_WIDTH;
    private static final int HEIGHT = ShadowJMMediaPlayerJni.FRAME_HEIGHT;
    private static final List<String> SCHEMES = Arrays.asList("rtmp", "rtmps", "rtsp", "http", "https", "file");

    private static boolean initialized, hwDecode = true, mute, talking;
    private static double delayMaxTime, httpTimeout = 10;
    private static int denoiseLevel;
    private static String webHost, imei;
    private static int webPort;
    private static JMVideoStreamPlayer player;
    private static JMVideoStreamPlayerListener listener;
    private static String playUrl;
    private static ScheduledFuture<?> stream;
    private static int frameCount;
    private static FileOutputStream record;
    private static String recordPath;
    private static long recordStart;
    private static final AtomicLong nextTask = new AtomicLong(1);
    private static final Map<Long, Object> tasks = new ConcurrentHashMap<>();
    private static ScheduledExecutorService nativeThread;

    @Resetter
    public static synchronized void reset() {
        stopStream();
        closeRecord();
        initialized = false;
        hwDecode = true;
        mute = false;
        talking = false;
        delayMaxTime = 0;
        httpTimeout = 10;
        denoiseLevel = 0;
        webHost = null;
        webPort = 0;
        imei = null;
        player = null;
        listener = null;
        tasks.clear();
        if (nativeThread != null) {
            nativeThread.shutdownNow();
            nativeThread = null;
        }
    }

    @Implementation
    protected static synchronized boolean Initialize(boolean flag) {
        initialized = true;
        return true;
    }

    @Implementation
    protected static synchronized boolean DeInitialize(boolean flag) {
        Release();
        initialized = false;
        return true;
    }

    @Implementation
    protected static synchronized boolean IsInitialized() {
        return initialized;
    }

    @Implementation
    protected static boolean ConfigKey(String key, String secret, String ksPassword) {
        return !TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret);
    }

    @Implementation
    protected static synchronized boolean ConfigWebServer(String host, int port, double timeout) {
        webHost = host;
        webPort = port;
        httpTimeout = timeout;
        return true;
    }

    @Implementation
    protected static boolean ConfigGatewayServer(String host, int port, double timeout) {
        return !TextUtils.isEmpty(host) && port > 0;
    }

    @Implementation
    protected static void StartGatewayServer() {
    }

    @Implementation
    protected static void StopGatewayServer() {
    }

    @Implementation
    protected static void StartWebServer() {
    }

    @Implementation
    protected static void StopWebServer() {
    }

    @Implementation
    protected static String GetVersionString() {
        return "standin";
    }

    @Implementation
    protected static synchronized void Init(String key, String secret, String ksPassword, String imei, String deviceID, JMVideoStreamPlayer p, JMVideoStreamPlayerListener l) {
        ConfigKey(key, secret, ksPassword);
        InitWithIMEI(imei, deviceID, p, l);
    }

    @Implementation
    protected static synchronized void InitWithIMEI(String deviceImei, String deviceID, JMVideoStreamPlayer p, JMVideoStreamPlayerListener l) {
        imei = deviceImei;
        player = p;
        listener = l;
    }

    @Implementation
    protected static synchronized void Release() {
        StopTalk();
        StopRecording();
        stopStream();
        player = null;
        listener = null;
    }

    @Implementation
    protected static synchronized void StartPlayLive() {
        startFromServer("live");
    }

    @Implementation
    protected static synchronized void StartPlayback(List<String> playbackList) {
        if (playbackList == null || playbackList.isEmpty()) {
            reportPlay(JMVideoStreamPlayerListener.STREAM_VIDEO_STATUS_ERR_HTTP_PARAMETER, "Playback list is empty");
            return;
        }
        startFromServer("playback");
    }

    @Implementation
    protected static synchronized void StartPlay(String url) {
        stopStream();
        if (!isStreamUrl(url)) {
            reportPlay(JMVideoStreamPlayerListener.STREAM_VIDEO_STATUS_ERR_URL_INVALID, "Invalid url");
            return;
        }
        playUrl = url;
        frameCount = 0;
        reportPlay(JMVideoStreamPlayerListener.STREAM_VIDEO_STATUS_PREPARE, "");
        reportPlay(JMVideoStreamPlayerListener.STREAM_VIDEO_STATUS_START, "");
        stream = worker().scheduleAtFixedRate(ShadowJMVideoStreamPlayerJni::nextFrame, 0, 100, TimeUnit.MILLISECONDS);
    }

    @Implementation
    protected static synchronized void StopPlay() {
        if (playUrl == null) {
            return;
        }
        stopStream();
        reportPlay(JMVideoStreamPlayerListener.STREAM_VIDEO_STATUS_STOP, "");
    }

    @Implementation
    protected static synchronized boolean IsPlaying() {
        return playUrl != null;
    }

    @Implementation
    protected static synchronized void StartTalk() {
        if (TextUtils.isEmpty(webHost)) {
            reportTalk(JMVideoStreamPlayerListener.STREAM_TALK_STATUS_ERR_URL_GET, "No web server");
            return;
        }
        talking = true;
        reportTalk(JMVideoStreamPlayerListener.STREAM_TALK_STATUS_PREPARE, "");
        reportTalk(JMVideoStreamPlayerListener.STREAM_TALK_STATUS_START, "");
    }

    @Implementation
    protected static synchronized void StopTalk() {
        if (!talking) {
            return;
        }
        talking = false;
        reportTalk(JMVideoStreamPlayerListener.STREAM_TALK_STATUS_STOP, "");
    }

    @Implementation
    protected static synchronized void SendTalkData(byte[] data) {
    }

    @Implementation
    protected static synchronized void StartRecording(String path) {
        if (record != null) {
            reportRecord(JMVideoStreamPlayerListener.STREAM_RECORD_STATUS_ERR_RECORDING, path);
            return;
        }
        if (playUrl == null) {
            reportRecord(JMVideoStreamPlayerListener.STREAM_RECORD_STATUS_ERR_FAIL, path);
            return;
        }
        try {
            record = new FileOutputStream(path);
        } catch (IOException | NullPointerException e) {
            reportRecord(JMVideoStreamPlayerListener.STREAM_RECORD_STATUS_ERR_PATH, path);
            return;
        }
        recordPath = path;
        recordStart = System.currentTimeMillis();
        reportRecord(JMVideoStreamPlayerListener.STREAM_RECORD_STATUS_START, path);
    }

    @Implementation
    protected static synchronized void StopRecording() {
        if (record == null) {
            return;
        }
        String path = recordPath;
        closeRecord();
        reportRecord(JMVideoStreamPlayerListener.STREAM_RECORD_STATUS_COMPLETE, path);
    }

    @Implementation
    protected static synchronized boolean IsRecording() {
        return record != null;
    }

    @Implementation
    protected static synchronized long GetRecordingRuration() {
        return record == null ? 0 : System.currentTimeMillis() - recordStart;
    }

    @Implementation
    protected static synchronized long GetVideoTimestamp() {
        return frameCount * 100L;
    }

    @Implementation
    protected static synchronized void SetHWDecodeState(boolean state) {
        hwDecode = state;
    }

    @Implementation
    protected static synchronized boolean GetHWDecodeState() {
        return hwDecode;
    }

    @Implementation
    protected static synchronized void SetMute(boolean state) {
        mute = state;
    }

    @Implementation
    protected static synchronized boolean GetMute() {
        return mute;
    }

    @Implementation
    protected static synchronized void SetDelayMaxTime(double maxTime) {
        delayMaxTime = maxTime;
    }

    @Implementation
    protected static synchronized double GetDelayMaxTime() {
        return delayMaxTime;
    }

    @Implementation
    protected static synchronized void SetHttpTimeoutInterval(double interval) {
        httpTimeout = interval;
    }

    @Implementation
    protected static synchronized double GetHttpTimeoutInterval() {
        return httpTimeout;
    }

    @Implementation
    protected static synchronized void SetDenoiseLevel(int level) {
        denoiseLevel = level;
    }

    @Implementation
    protected static synchronized int GetOnlineCount() {
        return player == null ? 0 : 1;
    }

    @Implementation
    protected static long SendAsyncRequest(String[] params, JMHttpRequestTaskListener l) {
        long id = nextTask.getAndIncrement();
        Future<?> task = worker().submit(() -> {
            Object[] reply = request(params);
            if (tasks.remove(id) != null && l != null) {
                l.onCustomMsgHandler((Boolean) reply[0], (Long) reply[1], (String) reply[2]);
            }
        });
        tasks.put(id, task);
        return id;
    }

    @Implementation
    protected static void CancelAsyncRequest(long taskID) {
        Object task = tasks.remove(taskID);
        if (task instanceof Future) {
            ((Future<?>) task).cancel(true);
        }
    }

    @Implementation
    protected static long BuildSyncRequest(String[] params) {
        long id = nextTask.getAndIncrement();
        tasks.put(id, params);
        return id;
    }

    @Implementation
    protected static String StartSyncRequest(long requestID) {
        Object params = tasks.remove(requestID);
        if (!(params instanceof String[])) {
            return "";
        }
        return (String) request((String[]) params)[2];
    }

    @Implementation
    protected static void CancelSyncRequest(long requestID) {
        tasks.remove(requestID);
    }

    private static void startFromServer(String kind) {
        if (TextUtils.isEmpty(webHost) || TextUtils.isEmpty(imei)) {
            reportPlay(JMVideoStreamPlayerListener.STREAM_VIDEO_STATUS_ERR_URL_GET, "No web server");
            return;
        }
        StartPlay("rtmp://" + webHost + "/" + kind + "/" + imei);
    }

    private static void nextFrame() {
        JMVideoStreamPlayer p;
        JMVideoStreamPlayerListener l;
        byte[][] planes;
        synchronized (ShadowJMVideoStreamPlayerJni.class) {
            if (playUrl == null) {
                return;
            }
            planes = ShadowJMMediaPlayerJni.frame(playUrl.hashCode(), frameCount++, WIDTH, HEIGHT);
            if (record != null) {
                try {
                    for (byte[] plane : planes) {
                        record.write(plane);
                    }
                } catch (IOException e) {
                    closeRecord();
                    reportRecord(JMVideoStreamPlayerListener.STREAM_RECORD_STATUS_ERR_SAVE, recordPath);
                }
            }
            p = player;
            l = listener;
        }
        if (p != null) {
            try {
                Method load = JMVideoStreamPlayer.class.getDeclaredMethod("loadYUV420pData",
                        byte[].class, byte[].class, byte[].class, int.class, int.class);
                load.setAccessible(true);
                load.invoke(p, planes[0], planes[1], planes[2], WIDTH, HEIGHT);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        if (l != null) {
            FrameInfo info = new FrameInfo();
            info.videoWidth = WIDTH;
            info.videoHeight = HEIGHT;
            l.onStreamPlayerReceiveFrameInfo(info);
        }
    }

    /** POSTs the pairs as a form to the web server's root: {ok, status, body}. */
    private static Object[] request(String[] params) {
        String host;
        int port;
        double timeout;
        synchronized (ShadowJMVideoStreamPlayerJni.class) {
            host = webHost;
            port = webPort;
            timeout = httpTimeout;
        }
        if (TextUtils.isEmpty(host)) {
            return new Object[]{false, 0L, ""};
        }
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL("http", host, port > 0 ? port : 80, "/").openConnection();
            connection.setConnectTimeout((int) (timeout * 1000));
            connection.setReadTimeout((int) (timeout * 1000));
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) body.write(buffer, 0, n);
                in.close();
            }
            return new Object[]{status == 200, (long) status, body.toString("UTF-8")};
        } catch (IOException e) {
            return new Object[]{false, 0L, ""};
        }
    }

    private static boolean isStreamUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() != null && SCHEMES.contains(uri.getScheme().toLowerCase())
                && (!TextUtils.isEmpty(uri.getHost()) || (uri.getPath() != null && uri.getPath().length() > 1));
    }

    private static void reportPlay(int status, String msg) {
        JMVideoStreamPlayerListener l = listener;
        worker().execute(() -> {
            if (l != null) l.onStreamPlayerPlayStatus(status, msg);
        });
    }

    private static void reportTalk(int status, String msg) {
        JMVideoStreamPlayerListener l = listener;
        worker().execute(() -> {
            if (l != null) l.onStreamPlayerTalkStatus(status, msg);
        });
    }

    private static void reportRecord(int status, String path) {
        JMVideoStreamPlayerListener l = listener;
        worker().execute(() -> {
            if (l != null) l.onStreamPlayerRecordStatus(status, path);
        });
    }

    private static void stopStream() {
        playUrl = null;
        if (stream != null) {
            stream.cancel(false);
            stream = null;
        }
    }

    private static void closeRecord() {
        if (record != null) {
            try {
                record.close();
            } catch (IOException ignored) {
            }
            record = null;
        }
    }

    private static synchronized ScheduledExecutorService worker() {
        if (nativeThread == null) {
            nativeThread = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "JimiVideoPlayer");
                thread.setDaemon(true);
                return thread;
            });
        }
        return nativeThread;
    }
}
