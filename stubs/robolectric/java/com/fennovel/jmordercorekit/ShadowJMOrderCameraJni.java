/*
 * Stand-in for the camera channels of the device maker's native signalling client "JMOrderCoreKit"
 * behind com.fennovel.jmordercorekit.JMOrderCameraJni, which can't be had here. A Robolectric
 * shadow, registered in src/test/resources/robolectric.properties. Worked out from the Java caller
 * only (JMOrderCamera.handleServerCmdData and the request methods):
 *   every request needs the kit connected (ShadowJMOrderCoreKitJni) and the channel initialised,
 *   else it returns false (JMOrderCamera then reports "server disconnected"); otherwise the reply
 *   comes on the kit's thread to the channel's listener as a JMOrderResponseInfo, code 0:
 *     StartPlay          0x0101 with m_sRtmpUrl rtmp://<tcp server host>/live/<imei>_<channel>
 *     StopPlay           0x0103 (none after SetIsNoSendStopCmd(true))
 *     Playback           0x0105 with rtmp://<host>/playback/<imei>_<channel>
 *     StartTalk          0x0107 with m_sTalkUrl rtmp://<host>/talk/<imei>_<channel>
 *     StopTalk           0x0109
 *     SwitchCamera       0x010B with the live url of the channel asked for
 *     SendCustomMsg      0x010D, m_sData empty (no device answers)
 *     QueryPlaybackList  0x010F, {"fileList":[]} (no device recordings)
 *   The host is "localhost" when no TCP server was configured. Devices report multi-camera
 *   support.
 */
package com.fennovel.jmordercorekit;

import android.text.TextUtils;

import com.fennovel.jmordercorekit.Model.JMOrderResponseInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(className = "com.fennovel.jmordercorekit.JMOrderCameraJni")
public class ShadowJMOrderCameraJni {

    private static class Channel {
        String imei;
        JMOrderCameraRecvCmdListener listener;
        boolean noSendStopCmd;
    }

    private static final Map<Integer, Channel> channels = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        channels.clear();
    }

    @Implementation
    protected static boolean Initialize(String imei, int channel, JMOrderCameraRecvCmdListener cmdListener) {
        if (TextUtils.isEmpty(imei)) {
            return false;
        }
        Channel c = new Channel();
        c.imei = imei;
        c.listener = cmdListener;
        channels.put(channel, c);
        return true;
    }

    @Implementation
    protected static boolean DeInitialize(int channel) {
        return channels.remove(channel) != null;
    }

    @Implementation
    protected static boolean StartPlay(int channel) {
        return reply(channel, JMOrderResponseInfo.JM_CAMERA_CMD_START_PLAY_RESP, info -> info.m_sRtmpUrl = url("live", info));
    }

    @Implementation
    protected static boolean StopPlay(int channel) {
        Channel c = channels.get(channel);
        if (c != null && c.noSendStopCmd && ShadowJMOrderCoreKitJni.connected) {
            return true;
        }
        return reply(channel, JMOrderResponseInfo.JM_CAMERA_CMD_STOP_PLAY_RESP, info -> { });
    }

    @Implementation
    protected static boolean QueryPlaybackList(int channel, long start, long end) {
        return reply(channel, JMOrderResponseInfo.JM_CAMERA_CMD_QUERY_PLAYBACK_LIST_RESP, info -> info.m_nCmdData = "{\"fileList\":[]}");
    }

    @Implementation
    protected static boolean Playback(int channel, ArrayList<String> fileList, boolean supportAdpcm) {
        return reply(channel, JMOrderResponseInfo.JM_CAMERA_CMD_PLAYBACK_RESP, info -> info.m_sRtmpUrl = url("playback", info));
    }

    @Implementation
    protected static boolean StartTalk(int channel) {
        return reply(channel, JMOrderResponseInfo.JM_CAMERA_CMD_START_TALK_RESP, info -> info.m_sTalkUrl = url("talk", info));
    }

    @Implementation
    protected static boolean StopTalk(int channel) {
        return reply(channel, JMOrderResponseInfo.JM_CAMERA_CMD_STOP_TALK_RESP, info -> { });
    }

    @Implementation
    protected static boolean SendCustomMsg(int channel, String msg) {
        return reply(channel, JMOrderResponseInfo.JM_CAMERA_CMD_CUSTOM_MESSAGE_RESP, info -> info.m_sData = "");
    }

    @Implementation
    protected static boolean SwitchCamera(int channel) {
        return reply(channel, JMOrderResponseInfo.JM_CAMERA_CMD_SWITCH_CAMERA_RESP, info -> info.m_sRtmpUrl = url("live", info));
    }

    @Implementation
    protected static boolean SetIsNoSendStopCmd(int channel, boolean b) {
        Channel c = channels.get(channel);
        if (c == null) {
            return false;
        }
        c.noSendStopCmd = b;
        return true;
    }

    private interface Filler {
        void fill(JMOrderResponseInfo info);
    }

    private static boolean reply(int channel, int cmdCode, Filler filler) {
        Channel c = channels.get(channel);
        if (c == null || !ShadowJMOrderCoreKitJni.connected) {
            return false;
        }
        JMOrderResponseInfo info = new JMOrderResponseInfo();
        info.m_sIMEI = c.imei;
        info.m_nChannel = channel;
        info.m_nCmdCode = cmdCode;
        info.m_nCode = 0;
        info.m_sErrMsg = "";
        info.m_bSupportMulCamera = true;
        filler.fill(info);
        ShadowJMOrderCoreKitJni.post(() -> {
            if (c.listener != null) {
                c.listener.didOrderCoreCameraRecvCmd(info);
            }
        });
        return true;
    }

    private static String url(String kind, JMOrderResponseInfo info) {
        String host = TextUtils.isEmpty(ShadowJMOrderCoreKitJni.serverHost) ? "localhost" : ShadowJMOrderCoreKitJni.serverHost;
        return "rtmp://" + host + "/" + kind + "/" + info.m_sIMEI + "_" + info.m_nChannel;
    }
}
