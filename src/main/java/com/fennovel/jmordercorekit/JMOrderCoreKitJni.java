/*
 * Declares the native process-wide SDK calls used by JMOrderCoreKit: lifecycle, developer, user
 * and server configuration, connection control, server listener registration, version queries and
 * raw track commands. JMOrderCoreKit passes their results through unchanged, except the Config
 * calls, whose boolean results it drops.
 */
package com.fennovel.jmordercorekit;

import com.fennovel.jmordercorekit.Listener.OnVersionListener;

public class JMOrderCoreKitJni {

    public native static int Initialize();

    public native static int DeInitialize();

    public native static void Connect();

    public native static void setAudioType(String audioType);

    public native static void Disconnect();

    public native static boolean IsConnected();

    public native static void SetServerListener(JMOrderCoreKitServerListener l);

    public native static boolean ConfigDeveloper(String productKey, String clientId, String clientSecret);

    public native static boolean ConfigUserInfo(String info);

    public native static boolean ConfigServer(String serverJson);

    public native static boolean ConfigTCPServer(String serverIP, int serverPort);

    public native static boolean GetVersion(String imei, OnVersionListener l);

    public native static boolean SendTrackCmdData(String cmdJson);
}
