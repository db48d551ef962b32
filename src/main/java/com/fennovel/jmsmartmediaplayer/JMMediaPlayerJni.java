/*
 * Declares the native player interface backed by the JMSmartMediaPlayer library. InitNetworkPlayer
 * returns a long handle, and every other method takes such a handle to play a path, draw into a
 * Surface, feed raw YUV video or PCM audio, mute, record to a file, and stop or release.
 */
package com.fennovel.jmsmartmediaplayer;

import android.view.Surface;

import com.eafy.zjlog.ZJLog;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayer;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayerListener;

public class JMMediaPlayerJni {
    static {
        // A load failure is only logged, so the class still loads, and the first native call then
        // throws UnsatisfiedLinkError instead.
        try {
            System.loadLibrary("JMSmartMediaPlayer");
        } catch (UnsatisfiedLinkError e) {
            ZJLog.d(e.getMessage());
        }
    }

    public native static long InitNetworkPlayer();

    public native static boolean Play(long handle, String path, boolean zoom);

    public native static void SetIsHasSurfaceView(long handle, boolean has);

    public native static void SetSurface(long handle, Surface surface);

    public native static void SetSurfaceStop(long handle,boolean stop);

    public native static boolean PlayVideo(long handle, byte[] yuv, long length);

    public native static boolean IsPlaying(long handle);

    public native static void SetMute(long handle, boolean mute);

    public native static boolean Stop(long handle);

    public native static boolean Release(long handle);

    public native static void SetNetworkListener(JMMediaNetworkPlayer mediaNetworkPlayer, long handle, JMMediaNetworkPlayerListener JMMediaPlayerListener);

    // set more boolean if open acc bsf
    public native static void setOpenAccBsf(long handle, boolean b);

    public native static void setOpenCachePTP(long handle, boolean b);

    public native static boolean PlayAudio(long handle, byte[] pcm, long length);

    public native static boolean StartRecord(long handle, String file);

    public native static boolean IsRecording(long handle);

    public native static boolean StopRecord(long handle);

    public native static long GetRecordingDuration(long handle);

}
