/*
 * Native entry points for the talker; JMMediaNetworkTalker calls them to pass its listener, start
 * and stop talk, and send each encoded AAC frame.
 */
package com.fennovel.jmsmartmediaplayer.Talker;

public class JMMediaNetworkTalkerJni {

    public native static void Init();

    public native static void StartTalk(String config);

    public native static void SetListener(JMMediaNetworkTalkerListener listener);

    public native static void StopTalk();

    public native static boolean IsTalking();

    public native static void Release();

    public native static void SendTalkData(byte[] aac);
}
