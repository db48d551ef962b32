/*
 * Stand-in for the device maker's native decoder library "JMSmartMediaPlayer" behind
 * com.fennovel.jmsmartmediaplayer.JMMediaPlayerJni, which can't be had here. A Robolectric shadow,
 * registered in src/test/resources/robolectric.properties. Worked out from the Java callers only
 * (JMMediaNetworkPlayer, JMOrderCamera, VideoPlaybackJC450Presenter):
 *   Play(url)   a url with a stream scheme (rtmp, rtmps, rtsp, http, https, file) and a host or path
 *               reports PREPARE then START on the player's "native" thread, then hands a YUV420p
 *               test frame of 320x240 ten times a second to the player (loadDecodeYUV420pData, as
 *               the native side calls it) and a play info with the video bit rate once a second;
 *               any other url reports FAILED with JM_MEDIA_ERR_URL_INVALID and returns false.
 *               The frame's shade comes from the url, a bar moves with the frame count.
 *   Stop        stops the frames; no status is reported (the Java side sets STOP itself).
 *   StartRecord while playing opens the file and reports record START; each frame after that is
 *               appended to it as raw I420 (no container); StopRecord closes it and reports
 *               COMPLETE. Not playing: record FAILED (JM_MEDIA_ERR_RECORD_NO_PLAY); a file that
 *               can't be opened: FAILED (JM_MEDIA_ERR_PATH_INVALID).
 * Errors always come with a JMError (code 0 when none), as JMOrderCamera reads errCode.
 * The surface, mute and cache switches are kept but do nothing: frames are not drawn, and no audio
 * is produced.
 */
package com.fennovel.jmsmartmediaplayer;

import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;

import com.fennovel.jmsmartmediaplayer.Bean.JMMediaPlayInfo;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayer;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayerListener;
import com.fennovel.jmsmartutils.system.JMError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.fennovel.jmsmartmediaplayer.JMMediaPlayerJni")
public class ShadowJMMediaPlayerJni {

    public static final int FRAME_WIDTH = 320;
    public static final int FRAME_HEIGHT = 240;
    private static final int FRAMES_PER_SECOND = 10;
    private static final List<String> SCHEMES = Arrays.asList("rtmp", "rtmps", "rtsp", "http", "https", "file");

    private static final Map<Long, Player> players = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static ScheduledExecutorService nativeThread;

    private static class Player {
        JMMediaNetworkPlayer owner;
        JMMediaNetworkPlayerListener listener;
        String url;
        boolean playing;
        ScheduledFuture<?> stream;
        int frameCount;
        long bytesThisSecond;
        FileOutputStream record;
        String recordPath;
        long recordStart;
        Surface surface;
        boolean hasSurfaceView, surfaceStop, mute, openAccBsf, openCachePTP;
    }

    @Resetter
    public static synchronized void reset() {
        for (Player player : players.values()) {
            stopStream(player);
            closeRecord(player);
        }
        players.clear();
        if (nativeThread != null) {
            nativeThread.shutdownNow();
            nativeThread = null;
        }
    }

    /** Skips System.loadLibrary("JMSmartMediaPlayer"). */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long InitNetworkPlayer() {
        long handle = nextHandle.getAndIncrement();
        players.put(handle, new Player());
        return handle;
    }

    @Implementation
    protected static void SetNetworkListener(JMMediaNetworkPlayer mediaNetworkPlayer, long handle, JMMediaNetworkPlayerListener listener) {
        Player player = players.get(handle);
        if (player != null) {
            player.owner = mediaNetworkPlayer;
            player.listener = listener;
        }
    }

    @Implementation
    protected static boolean Play(long handle, String path, boolean zoom) {
        Player player = players.get(handle);
        if (player == null) {
            return false;
        }
        synchronized (player) {
            stopStream(player);
            player.url = path;
        }
        if (!isStreamUrl(path)) {
            post(() -> reportPlay(player, JMMediaNetworkPlayerListener.JM_MEDIA_PLAY_STATUS_FAILED,
                    new JMError(JMMediaPlayerErrCode.JM_MEDIA_ERR_URL_INVALID, "Error: Invalid url")));
            return false;
        }
        post(() -> {
            reportPlay(player, JMMediaNetworkPlayerListener.JM_MEDIA_PLAY_STATUS_PREPARE, noError());
            synchronized (player) {
                if (!path.equals(player.url)) {
                    return;
                }
                player.playing = true;
                player.frameCount = 0;
                player.stream = worker().scheduleAtFixedRate(() -> nextFrame(player), 0, 1000 / FRAMES_PER_SECOND, TimeUnit.MILLISECONDS);
            }
            reportPlay(player, JMMediaNetworkPlayerListener.JM_MEDIA_PLAY_STATUS_START, noError());
        });
        return true;
    }

    @Implementation
    protected static boolean IsPlaying(long handle) {
        Player player = players.get(handle);
        return player != null && player.playing;
    }

    @Implementation
    protected static boolean Stop(long handle) {
        Player player = players.get(handle);
        if (player == null) {
            return false;
        }
        synchronized (player) {
            player.url = null;
            stopStream(player);
        }
        return true;
    }

    @Implementation
    protected static boolean Release(long handle) {
        Player player = players.remove(handle);
        if (player == null) {
            return false;
        }
        synchronized (player) {
            stopStream(player);
            closeRecord(player);
        }
        return true;
    }

    @Implementation
    protected static void SetIsHasSurfaceView(long handle, boolean has) {
        Player player = players.get(handle);
        if (player != null) player.hasSurfaceView = has;
    }

    @Implementation
    protected static void SetSurface(long handle, Surface surface) {
        Player player = players.get(handle);
        if (player != null) player.surface = surface;
    }

    @Implementation
    protected static void SetSurfaceStop(long handle, boolean stop) {
        Player player = players.get(handle);
        if (player != null) player.surfaceStop = stop;
    }

    @Implementation
    protected static void SetMute(long handle, boolean mute) {
        Player player = players.get(handle);
        if (player != null) player.mute = mute;
    }

    @Implementation
    protected static void setOpenAccBsf(long handle, boolean b) {
        Player player = players.get(handle);
        if (player != null) player.openAccBsf = b;
    }

    @Implementation
    protected static void setOpenCachePTP(long handle, boolean b) {
        Player player = players.get(handle);
        if (player != null) player.openCachePTP = b;
    }

    /** Raw frames pushed from Java are accepted while a stream plays; nothing decodes them. */
    @Implementation
    protected static boolean PlayVideo(long handle, byte[] yuv, long length) {
        return IsPlaying(handle) && yuv != null;
    }

    @Implementation
    protected static boolean PlayAudio(long handle, byte[] pcm, long length) {
        return IsPlaying(handle) && pcm != null;
    }

    @Implementation
    protected static boolean StartRecord(long handle, String file) {
        Player player = players.get(handle);
        if (player == null) {
            return false;
        }
        synchronized (player) {
            if (player.record != null) {
                post(() -> reportRecord(player, JMMediaNetworkPlayerListener.JM_MEDIA_RECORD_STATUS_FAILED, file,
                        new JMError(JMMediaPlayerErrCode.JM_MEDIA_ERR_RECORD_RECORDING, "Error: Recording")));
                return false;
            }
            if (!player.playing) {
                post(() -> reportRecord(player, JMMediaNetworkPlayerListener.JM_MEDIA_RECORD_STATUS_FAILED, file,
                        new JMError(JMMediaPlayerErrCode.JM_MEDIA_ERR_RECORD_NO_PLAY, "Error: Not playing")));
                return false;
            }
            try {
                player.record = new FileOutputStream(file);
            } catch (IOException | NullPointerException e) {
                post(() -> reportRecord(player, JMMediaNetworkPlayerListener.JM_MEDIA_RECORD_STATUS_FAILED, file,
                        new JMError(JMMediaPlayerErrCode.JM_MEDIA_ERR_PATH_INVALID, "Error: " + e.getMessage())));
                return false;
            }
            player.recordPath = file;
            player.recordStart = System.currentTimeMillis();
        }
        post(() -> reportRecord(player, JMMediaNetworkPlayerListener.JM_MEDIA_RECORD_STATUS_START, file, noError()));
        return true;
    }

    @Implementation
    protected static boolean IsRecording(long handle) {
        Player player = players.get(handle);
        return player != null && player.record != null;
    }

    @Implementation
    protected static boolean StopRecord(long handle) {
        Player player = players.get(handle);
        if (player == null) {
            return false;
        }
        String path;
        synchronized (player) {
            if (player.record == null) {
                return false;
            }
            path = player.recordPath;
            closeRecord(player);
        }
        post(() -> reportRecord(player, JMMediaNetworkPlayerListener.JM_MEDIA_RECORD_STATUS_COMPLETE, path, noError()));
        return true;
    }

    @Implementation
    protected static long GetRecordingDuration(long handle) {
        Player player = players.get(handle);
        if (player == null || player.record == null) {
            return 0;
        }
        return System.currentTimeMillis() - player.recordStart;
    }

    /**
     * One I420 frame: y plane then u and v quarter planes. The shade is taken from the seed, a
     * light bar moves one step a frame.
     */
    public static byte[][] frame(int seed, int index, int width, int height) {
        byte[] y = new byte[width * height];
        byte[] u = new byte[width * height / 4];
        byte[] v = new byte[width * height / 4];
        int shade = 40 + (seed & 0x7F);
        int bar = (index * 8) % width;
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                boolean onBar = col >= bar && col < bar + 16;
                y[row * width + col] = (byte) (onBar ? 235 : shade + row * 60 / height);
            }
        }
        Arrays.fill(u, (byte) (128 + ((seed >> 8) & 0x3F) - 32));
        Arrays.fill(v, (byte) (128 + ((seed >> 16) & 0x3F) - 32));
        return new byte[][]{y, u, v};
    }

    private static void nextFrame(Player player) {
        byte[][] planes;
        synchronized (player) {
            if (!player.playing) {
                return;
            }
            planes = frame(player.url.hashCode(), player.frameCount++, FRAME_WIDTH, FRAME_HEIGHT);
            int size = planes[0].length + planes[1].length + planes[2].length;
            player.bytesThisSecond += size;
            if (player.record != null) {
                try {
                    for (byte[] plane : planes) {
                        player.record.write(plane);
                    }
                } catch (IOException e) {
                    closeRecord(player);
                    post(() -> reportRecord(player, JMMediaNetworkPlayerListener.JM_MEDIA_RECORD_STATUS_FAILED, player.recordPath,
                            new JMError(JMMediaPlayerErrCode.JM_MEDIA_ERR_PATH_INVALID, "Error: " + e.getMessage())));
                }
            }
        }
        try {
            Method load = JMMediaNetworkPlayer.class.getDeclaredMethod("loadDecodeYUV420pData",
                    byte[].class, byte[].class, byte[].class, int.class, int.class, int.class);
            load.setAccessible(true);
            load.invoke(player.owner, planes[0], planes[1], planes[2], FRAME_WIDTH, FRAME_HEIGHT, FRAME_WIDTH);
        } catch (ReflectiveOperationException | NullPointerException e) {
            throw new IllegalStateException(e);
        }
        if (player.frameCount % FRAMES_PER_SECOND == 0) {
            JMMediaPlayInfo info = new JMMediaPlayInfo();
            synchronized (player) {
                info.videoBps = (int) (player.bytesThisSecond * 8);
                player.bytesThisSecond = 0;
            }
            JMMediaNetworkPlayerListener listener = player.listener;
            if (listener != null) {
                listener.didJMMediaNetworkPlayerPlayInfo(player.owner, info);
            }
        }
    }

    private static boolean isStreamUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || !SCHEMES.contains(uri.getScheme().toLowerCase())) {
            return false;
        }
        return !TextUtils.isEmpty(uri.getHost()) || (!TextUtils.isEmpty(uri.getPath()) && uri.getPath().length() > 1);
    }

    private static void reportPlay(Player player, int status, JMError error) {
        JMMediaNetworkPlayerListener listener = player.listener;
        if (listener != null) {
            listener.didJMMediaNetworkPlayerPlay(player.owner, status, error);
        }
    }

    private static void reportRecord(Player player, int status, String path, JMError error) {
        JMMediaNetworkPlayerListener listener = player.listener;
        if (listener != null) {
            listener.didJMMediaNetworkPlayerRecord(player.owner, status, path, error);
        }
    }

    private static void stopStream(Player player) {
        player.playing = false;
        if (player.stream != null) {
            player.stream.cancel(false);
            player.stream = null;
        }
    }

    private static void closeRecord(Player player) {
        if (player.record != null) {
            try {
                player.record.close();
            } catch (IOException ignored) {
            }
            player.record = null;
        }
    }

    private static JMError noError() {
        return new JMError(JMMediaPlayerErrCode.JM_MEDIA_ERR_NO_ERR, "");
    }

    private static void post(Runnable runnable) {
        worker().execute(runnable);
    }

    private static synchronized ScheduledExecutorService worker() {
        if (nativeThread == null) {
            nativeThread = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "JMSmartMediaPlayer");
                thread.setDaemon(true);
                return thread;
            });
        }
        return nativeThread;
    }
}
