/*
 * Holds the process-wide side of the SDK: it loads the native library once, forwards static
 * configuration and connection calls to JMOrderCoreKitJni, and keeps a singleton that stores the
 * server listener. Apps call initialize and the configure methods before connecting. deInitialize
 * broadcasts a de-initialization action so each registered JMOrderCamera stops itself, clears the
 * server listener, and only then shuts down the native layer.
 */
package com.fennovel.jmordercorekit;

import android.content.Context;
import android.content.Intent;

import com.eafy.zjlog.ZJLog;
import com.fennovel.jmordercorekit.Listener.OnVersionListener;

public class JMOrderCoreKit {
    static {
        // A failed load is only logged; later native calls would then fail at call time.
        try {
            System.loadLibrary("JMOrderCoreKit");
        } catch (UnsatisfiedLinkError exception) {
            ZJLog.d(exception.getMessage());
        }
    }

    /**
     * Action string shared with JMOrderCamera's receiver.
     */
    public static String kJMOrderCoreKitDeInitialize = "com.fennovel.jmordercorekit.kJMOrderCoreKitDeInitialize";

    private JMOrderCoreKitServerListener mServerListener = null;

    private static JMOrderCoreKit mInstance = null;

    public static int initialize() {
        return JMOrderCoreKitJni.Initialize();
    }

    public static int deInitialize(Context context) {
        // Without a context no broadcast is sent, so open cameras are not stopped before the
        // native shutdown.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(kJMOrderCoreKitDeInitialize);
            context.sendBroadcast(intent);
        }
        JMOrderCoreKit.getSingleton().setServerListener(null);
        return JMOrderCoreKitJni.DeInitialize();
    }

    public static void configDeveloper(String developerId, String appKey, String appSecret) {
        JMOrderCoreKitJni.ConfigDeveloper(developerId, appKey, appSecret);
    }

    public static void configUserInfo(String userInfo) {
        JMOrderCoreKitJni.ConfigUserInfo(userInfo);
    }

    public static void configServer(String serverJson) {
        JMOrderCoreKitJni.ConfigServer(serverJson);
    }

    public static void configTCPServer(String serverIP, int serverPort) {
        JMOrderCoreKitJni.ConfigTCPServer(serverIP, serverPort);
    }

    /**
     * Double-checked creation under the class lock gives one instance per process.
     */
    public static JMOrderCoreKit getSingleton() {
        if (mInstance == null) {
            synchronized (JMOrderCoreKit.class) {
                if (mInstance == null) {
                    mInstance = new JMOrderCoreKit();
                    ZJLog.i("Start use Jimi Order Core Kit");
                }
            }
        }
        return mInstance;
    }

    public void setServerListener(JMOrderCoreKitServerListener l) {
        // Keeps a Java copy for getServerListener and hands the same object to the native layer.
        this.mServerListener = l;

        JMOrderCoreKitJni.SetServerListener(l);
    }

    public JMOrderCoreKitServerListener getServerListener() {
        return this.mServerListener;
    }

    public void connect() {
        JMOrderCoreKitJni.Connect();
    }

    public void setAudioType(String audioType){
        JMOrderCoreKitJni.setAudioType(audioType);
    }

    public void disconnect() {
        JMOrderCoreKitJni.Disconnect();
    }

    public boolean isConnected() {
        return JMOrderCoreKitJni.IsConnected();
    }

    public boolean getVersion(String imei, OnVersionListener listener) {
        return JMOrderCoreKitJni.GetVersion(imei, listener);
    }

    public boolean sendTrackCmdData(String cmdJson) {
        return JMOrderCoreKitJni.SendTrackCmdData(cmdJson);
    }
}
