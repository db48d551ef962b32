/*
 * Stand-in for the talk part of the device maker's native library "JMSmartMediaPlayer" behind
 * com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalkerJni, which can't be had here. A
 * Robolectric shadow, registered in src/test/resources/robolectric.properties. Worked out from the
 * Java callers only (JMMediaNetworkTalker, JMOrderCamera, VideoPlaybackJC450Presenter):
 *   StartTalk(url)  an empty talk url reports FAILED; otherwise PREPARE then START, after which the
 *                   AAC frames the microphone encoder sends (SendTalkData) are accepted and counted.
 *   StopTalk        reports STOP when a talk was running.
 * Status reports go to the listener on the talker's own thread, each with a JMError (code 0 when
 * none). Nothing is sent anywhere: the accepted audio is only counted.
 */
package com.fennovel.jmsmartmediaplayer.Talker;

import android.text.TextUtils;

import com.fennovel.jmsmartutils.system.JMError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(className = "com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalkerJni")
public class ShadowJMMediaNetworkTalkerJni {

    private static final int ERR_URL_INVALID = -1;

    private static volatile JMMediaNetworkTalkerListener listener;
    private static volatile boolean talking;
    private static volatile String talkUrl;
    private static int framesAccepted;
    private static ExecutorService talkThread;

    @Resetter
    public static synchronized void reset() {
        listener = null;
        talking = false;
        talkUrl = null;
        framesAccepted = 0;
        if (talkThread != null) {
            talkThread.shutdownNow();
            talkThread = null;
        }
    }

    /** AAC frames accepted since the last reset. */
    public static synchronized int framesAccepted() {
        return framesAccepted;
    }

    @Implementation
    protected static void Init() {
    }

    @Implementation
    protected static void SetListener(JMMediaNetworkTalkerListener l) {
        listener = l;
    }

    @Implementation
    protected static void StartTalk(String config) {
        if (TextUtils.isEmpty(config)) {
            report(JMMediaNetworkTalkerListener.JM_MEDIA_TALK_STATUS_FAILED, new JMError(ERR_URL_INVALID, "Error: Talk url is invalid"));
            return;
        }
        talkUrl = config;
        report(JMMediaNetworkTalkerListener.JM_MEDIA_TALK_STATUS_PREPARE, new JMError(0, ""));
        post(() -> talking = true);
        report(JMMediaNetworkTalkerListener.JM_MEDIA_TALK_STATUS_START, new JMError(0, ""));
    }

    @Implementation
    protected static void StopTalk() {
        if (!talking) {
            return;
        }
        talking = false;
        talkUrl = null;
        report(JMMediaNetworkTalkerListener.JM_MEDIA_TALK_STATUS_STOP, new JMError(0, ""));
    }

    @Implementation
    protected static boolean IsTalking() {
        return talking;
    }

    @Implementation
    protected static void Release() {
        talking = false;
        talkUrl = null;
        listener = null;
    }

    @Implementation
    protected static void SendTalkData(byte[] aac) {
        if (!talking || aac == null || aac.length == 0) {
            return;
        }
        synchronized (ShadowJMMediaNetworkTalkerJni.class) {
            framesAccepted++;
        }
    }

    private static void report(int status, JMError error) {
        post(() -> {
            JMMediaNetworkTalkerListener l = listener;
            if (l != null) {
                l.didJMMediaNetworkTalkerStatus(status, error);
            }
        });
    }

    private static synchronized void post(Runnable runnable) {
        if (talkThread == null) {
            talkThread = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "JMMediaNetworkTalker");
                thread.setDaemon(true);
                return thread;
            });
        }
        talkThread.execute(runnable);
    }
}
