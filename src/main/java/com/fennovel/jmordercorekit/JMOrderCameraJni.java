/*
 * Declares the static native entry points that JMOrderCamera calls per channel. Each returns a
 * boolean, and JMOrderCamera treats false as a command that could not be sent. Results of accepted
 * commands come back later through the listener passed to Initialize.
 */
package com.fennovel.jmordercorekit;

import java.util.ArrayList;

public class JMOrderCameraJni {
    JMOrderCameraJni() {
    }

    public native static boolean Initialize(String imei, int channel, JMOrderCameraRecvCmdListener cmdListener);

    public native static boolean DeInitialize(int channel);

    public native static boolean StartPlay(int channel);

    public native static boolean StopPlay(int channel);

    public native static boolean QueryPlaybackList(int channel, long start, long end);

    public native static boolean Playback(int channel, ArrayList<String> fileList, boolean supportAdpcm);

    public native static boolean StartTalk(int channel);

    public native static boolean StopTalk(int channel);

    public native static boolean SendCustomMsg(int channel, String msg);

    public native static boolean SwitchCamera(int channel);

    public native static boolean SetIsNoSendStopCmd(int channel, boolean b);
}
