/*
 * Stand-in for the device maker's native signalling client "JMOrderCoreKit" behind
 * com.fennovel.jmordercorekit.JMOrderCoreKitJni, which can't be had here. A Robolectric shadow,
 * registered in src/test/resources/robolectric.properties. Worked out from the Java callers only
 * (JMOrderCoreKit, JMOrderCamera):
 *   Initialize / DeInitialize  switch the kit on and off (0 = no error).
 *   Connect     after Initialize: reports CONNECTING then CONNECTED to the server listener on the
 *               kit's own thread; without it FAILED and an SDK-uninitialised error.
 *   Disconnect  reports DISCONNECTED.
 *   Config...   keep what they are given; the TCP server's host names the stream and talk
 *               addresses the camera channels hand out (ShadowJMOrderCameraJni).
 *   GetVersion  answers the version listener with the configured audio type's kit version and no
 *               update; SendTrackCmdData is accepted while connected.
 * No server is reached: the kit answers for it.
 */
package com.fennovel.jmordercorekit;

import android.text.TextUtils;

import com.fennovel.jmordercorekit.Listener.OnVersionListener;
import com.fennovel.jmordercorekit.Utils.JMErrno;
import com.fennovel.jmsmartutils.system.JMError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(className = "com.fennovel.jmordercorekit.JMOrderCoreKitJni")
public class ShadowJMOrderCoreKitJni {

    static final String VERSION = "1.0.0-standin";

    static volatile boolean initialized;
    static volatile boolean connected;
    static volatile String serverHost;
    static volatile int serverPort;
    static volatile String serverJson;
    static volatile String userInfo;
    static volatile String audioType;
    static volatile String[] developer;
    static final List<String> trackCommands = new ArrayList<>();
    private static volatile JMOrderCoreKitServerListener serverListener;
    private static ExecutorService kitThread;

    @Resetter
    public static synchronized void reset() {
        initialized = false;
        connected = false;
        serverHost = null;
        serverPort = 0;
        serverJson = null;
        userInfo = null;
        audioType = null;
        developer = null;
        trackCommands.clear();
        serverListener = null;
        if (kitThread != null) {
            kitThread.shutdownNow();
            kitThread = null;
        }
    }

    @Implementation
    protected static int Initialize() {
        initialized = true;
        return JMErrno.JM_ERR_NoERROR;
    }

    @Implementation
    protected static int DeInitialize() {
        if (!initialized) {
            return JMErrno.JM_ERR_SDK_UNINITIALIED;
        }
        Disconnect();
        initialized = false;
        return JMErrno.JM_ERR_NoERROR;
    }

    @Implementation
    protected static void Connect() {
        if (!initialized) {
            post(() -> {
                JMOrderCoreKitServerListener l = serverListener;
                if (l != null) {
                    l.didJMOrderCoreKitWithError(new JMError(JMErrno.JM_ERR_SDK_UNINITIALIED, "Error: Init error"));
                    l.didJMOrderCoreKitConnectWithStatus(JMOrderCoreKitServerListener.JM_SERVER_CONNET_STATE_FAILED);
                }
            });
            return;
        }
        reportState(JMOrderCoreKitServerListener.JM_SERVER_CONNET_STATE_CONNECTTING);
        post(() -> connected = true);
        reportState(JMOrderCoreKitServerListener.JM_SERVER_CONNET_STATE_CONNECTED);
    }

    @Implementation
    protected static void Disconnect() {
        if (!connected) {
            return;
        }
        connected = false;
        reportState(JMOrderCoreKitServerListener.JM_SERVER_CONNET_STATE_DISCONNECTED);
    }

    @Implementation
    protected static boolean IsConnected() {
        return connected;
    }

    @Implementation
    protected static void setAudioType(String type) {
        audioType = type;
    }

    @Implementation
    protected static void SetServerListener(JMOrderCoreKitServerListener l) {
        serverListener = l;
    }

    @Implementation
    protected static boolean ConfigDeveloper(String productKey, String clientId, String clientSecret) {
        if (TextUtils.isEmpty(productKey) || TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            return false;
        }
        developer = new String[]{productKey, clientId, clientSecret};
        return true;
    }

    @Implementation
    protected static boolean ConfigUserInfo(String info) {
        userInfo = info;
        return !TextUtils.isEmpty(info);
    }

    @Implementation
    protected static boolean ConfigServer(String json) {
        serverJson = json;
        return !TextUtils.isEmpty(json);
    }

    @Implementation
    protected static boolean ConfigTCPServer(String serverIP, int port) {
        if (TextUtils.isEmpty(serverIP) || port <= 0) {
            return false;
        }
        serverHost = serverIP;
        serverPort = port;
        return true;
    }

    @Implementation
    protected static boolean GetVersion(String imei, OnVersionListener l) {
        if (!connected || TextUtils.isEmpty(imei)) {
            return false;
        }
        post(() -> l.onResult(VERSION, false, "", false));
        return true;
    }

    @Implementation
    protected static boolean SendTrackCmdData(String cmdJson) {
        if (!connected || TextUtils.isEmpty(cmdJson)) {
            return false;
        }
        synchronized (trackCommands) {
            trackCommands.add(cmdJson);
        }
        return true;
    }

    private static void reportState(int state) {
        post(() -> {
            JMOrderCoreKitServerListener l = serverListener;
            if (l != null) {
                l.didJMOrderCoreKitConnectWithStatus(state);
            }
        });
    }

    static synchronized void post(Runnable runnable) {
        if (kitThread == null) {
            kitThread = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "JMOrderCoreKit");
                thread.setDaemon(true);
                return thread;
            });
        }
        kitThread.execute(runnable);
    }
}
