/*
 * Runs one discovery round on its own thread. The constructor opens a socket with a 5-second
 * receive timeout and resolves the target from Constant.cameraHost. run sends "jimi", waits for
 * one JSON reply, and posts the ports, directories and sender IP in a Bundle as UDP_COMM_READ.
 * Failing to resolve the host, open the socket or parse the JSON posts AUTO_SYNC_ERROR instead.
 * The socket is closed when run ends.
 */
package com.fennovel.app.modules.misc.sync;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fennovel.app.GlobalData;
import com.fennovel.app.utils.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URI;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过udp 发送广播信息，车机收到后回答已链接此ap
 */
public class UDPClient extends Thread {
    private static final String TAG = "BLE";
    private DatagramSocket socket;
    private InetAddress hostAddress;
    /**
     * The single receive buffer; a reply longer than 1000 bytes is truncated to fit.
     */
    private byte[] buf = new byte[1000];
    private DatagramPacket dp = new DatagramPacket(buf, buf.length);
    private Handler mHandler;
    static final int PORT = 1712;
    private int port;

    public UDPClient(Handler mHandler) {
        try {
            this.mHandler = mHandler;
            socket = new DatagramSocket();
            socket.setSoTimeout(5000);
            // Limited broadcast address (unless the camera_host setting names the camera), so the
            // request reaches every host on the current subnet.
            URI camera = URI.create("udp://" + Constant.cameraHost("255.255.255.255"));
            hostAddress = InetAddress.getByName(camera.getHost());
            port = camera.getPort() == -1 ? PORT : camera.getPort();
        } catch (UnknownHostException e) {
            log("Cannot find host");
            this.mHandler.obtainMessage(AutoSyncFile.AUTO_SYNC_ERROR, e.getMessage()).sendToTarget();
            socket.close();
            socket = null;
            // On failure socket is closed and set to null, and run reports AUTO_SYNC_ERROR instead of sending.
            return;
        } catch (SocketException e) {
            log("Can't open socket");
            this.mHandler.obtainMessage(AutoSyncFile.AUTO_SYNC_ERROR, e.getMessage()).sendToTarget();
            return;
        }
        log("UDP starting");
    }

    @SuppressWarnings("resource")
    public void run() {
        try {
            log("UDP send run");
            try {
                if (socket != null) {
                    log("UDP send run jimi");
                    socket.send(Dgram.toDatagram("jimi", hostAddress, port));
                    // Blocks for up to 5 s. A timeout raises an IOException that the outer catch
                    // only prints, so no message is posted, and the next UDP_COMM_START from the
                    // polling thread starts a fresh attempt.
                    socket.receive(dp);
                    String r = Dgram.toString(dp);
                    log(hostAddress + "UDP read =" + r);
                    JSONObject jsonObject = new JSONObject(r);
                    // "port" is required: if it is missing, getString throws JSONException, which
                    // is reported as AUTO_SYNC_ERROR. This local shadows the field of the same
                    // name.
                    String port = jsonObject.getString("port");
                    String rtsp_port = "0";
                    String fir_port = "0";
                    int version = 0;
                    // Optional ports are gated by version: rtsp_port needs version above 7 and
                    // fir_port above 8. So a version 8 reply with both keys keeps rtsp_port, sets
                    // fir_port to "0", and sets the GlobalData flags to true and false.
                    if (jsonObject.has("version")) {
                        version = jsonObject.getInt("version");
                    }
                    if (jsonObject.has("fir_port") && version > 8) {
                        fir_port = jsonObject.getString("fir_port");
                        GlobalData.has_support_fir_port = true;
                    } else {
                        GlobalData.has_support_fir_port = false;
                    }
                    if (jsonObject.has("rtsp_port") && version > 7) {
                        rtsp_port = jsonObject.getString("rtsp_port");
                        GlobalData.has_support_rtsp_port = true;
                    } else {
                        GlobalData.has_support_rtsp_port = false;
                    }
                    String photo_dirs = "";
                    String video_dirs = "";
                    if (jsonObject.has("photo_dirs")) {
                        photo_dirs = jsonObject.getString("photo_dirs");
                    }
                    if (jsonObject.has("video_dirs")) {
                        video_dirs = jsonObject.getString("video_dirs");
                    }

                    // InetAddress.toString puts "/" before the literal address when no host name
                    // is held; substring(1) drops that first character.
                    String ip = dp.getAddress().toString().substring(1);

                    Log.e("test", ip + "**" + dp.getAddress());

                    Bundle bundle = new Bundle();
                    bundle.putString("ip", ip);
                    bundle.putString("port", port);
                    bundle.putString("rtsp_port", rtsp_port);
                    bundle.putString("fir_port", fir_port);
                    bundle.putString("photo_dirs", photo_dirs);
                    bundle.putString("video_dirs", video_dirs);
                    // The Bundle is sent as msg.obj, not through setData, so receivers must read
                    // it from obj.
                    mHandler.obtainMessage(AutoSyncFile.UDP_COMM_READ, bundle).sendToTarget();
                } else {
                    mHandler.obtainMessage(AutoSyncFile.AUTO_SYNC_ERROR, "").sendToTarget();
                }
            } catch (JSONException e) {
                mHandler.obtainMessage(AutoSyncFile.AUTO_SYNC_ERROR, e.getMessage()).sendToTarget();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the timeout case.
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        }

    }

    /**
     * Closing the socket from another thread makes a blocked receive throw, which ends run through
     * the IOException catch.
     */
    public void stopListen() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    private void log(String msg) {
        Log.e(TAG, this.toString() + "=>" + msg);
    }

    private void logE(String msg) {
        Log.e(TAG, this.toString() + "=>" + msg);
    }
}
