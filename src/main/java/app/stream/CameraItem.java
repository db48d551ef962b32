/*
 * Keeps the connection state of one peer-to-peer camera and drains its native frame queue. run()
 * calls readFrame() in a loop until ended becomes true; readFrame() takes frames from readerHandle
 * through the p2ptransdk API. Frames with no user data drive the handshake: search, set address,
 * connection-state codes and the login reply. These update status, clientType and loginStatus and
 * report through the Handler. Frames with user data are command responses keyed by message number;
 * they are decoded with a ByteReader and sent to singleton holders, EventBus events or Handler
 * messages. Outgoing commands go through sendCameraCmd, and stop() ends the loop and frees every
 * native handle.
 */
package app.stream;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.event.EventMessage;
import app.log.CameraLog;
import app.util.LogUtils2;

import com.bririrel.common.R;
import com.prinero.auvilink.bean.MyBodySensity;
import com.prinero.auvilink.bean.MyCloudStorageOpenState;
import com.prinero.auvilink.bean.MyDeviceInfo;
import com.prinero.auvilink.bean.MyDeviceLedColor;
import com.prinero.auvilink.bean.MyDeviceLevelHomeMode;
import com.prinero.auvilink.bean.MyDeviceVoiceSense;
import com.prinero.auvilink.bean.MyDeviceWifi;
import com.prinero.auvilink.bean.MyDormancyItem;
import com.prinero.auvilink.bean.MyFaceDetection;
import com.prinero.auvilink.bean.MyFishEyeConfig;
import com.prinero.auvilink.bean.MyFishEyeConfigResult;
import com.prinero.auvilink.bean.MyFlipPicture;
import com.prinero.auvilink.bean.MyHumanShape;
import com.prinero.auvilink.bean.MyLockInformation;
import com.prinero.auvilink.bean.MyLockStatus;
import com.prinero.auvilink.bean.MyMoveInfo;
import com.prinero.auvilink.bean.MyPirGap;
import com.prinero.auvilink.bean.MyRecodeMode;
import com.prinero.auvilink.bean.MyStatusIndicatorInfo;
import com.prinero.auvilink.bean.MyTimeZone;
import com.prinero.auvilink.bean.MyToneSettings;
import com.prinero.auvilink.bean.MyVibrateAlarm;
import com.prinero.auvilink.bean.MyVideoDPI;
import com.prinero.auvilink.bean.MyVoiceLightAlarm;
import com.prinero.auvilink.bean.FileItem;
import com.prinero.auvilink.bean.FileTime;
import com.prinero.auvilink.network.FileList;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import p2ptran.sdk.p2ptransdk;

import static app.camera.CameraUtils.byteToBits;

/**
 * A caller-owned Thread can run this Runnable and is kept in the thread field, so stop() can join
 * it before it frees the native objects that the loop reads from.
 */
public class CameraItem implements Runnable {

    public boolean containSdCard = true;
    public String localNatAddr;
    public String remoteNatAddr;
    public String cameraId;
    public String cameraIp;
    public String deviceType;
    public boolean debugEnabled = false;
    public boolean mineDevice;
    public boolean share;
    public String shareBy;
    public String cameraName;
    /**
     * Set to 0 by connection-state codes 1 and 3 and to 1 by codes 2 and 4; postDebugStatus and
     * the log lines read it.
     */
    public int status = 0;
    /**
     * 0 before login and again after stop(), 1 after a successful login reply, 2 when the login
     * reply carries code 2.
     */
    public int loginStatus = 0;
    /**
     * readFrame sets it to 1 for connection-state codes 1 and 2 and to 3 for codes 3 and 4.
     */
    public int clientType = 1;
    public String password;
    public boolean running = false;
    /**
     * Volatile because stop() writes it from another thread while run() polls it before each
     * frame; it starts true, so run() returns at once unless it is cleared first.
     */
    public volatile boolean ended = true;
    public Thread thread = null;
    /**
     * Native object handles from the p2ptransdk layer; 0 means none, and stop() zeroes all three
     * after deleting them.
     */
    public long searchHandle;
    public long clientHandle;
    public long readerHandle;
    public Context context;
    public int liveBroadcast;
    public String pushIp;
    /**
     * The 16-byte capability block from the last login reply whose first short was 1; the response
     * to message 2033 reads its element 6, so that response needs this set first.
     */
    public byte[] functions;
    public boolean checkFunction;
    public boolean showPoint;
    /**
     * This field and the next five are single capability bits that parseCapabilities fills from
     * the login reply, each 0 or 1.
     */
    public int duplexBuffSize;
    public int rateType;
    public int statusIndicator;
    public int supportLock;
    public int supportVibrateIc;
    public int supportPin;
    public int supportSubDev;
    /**
     * The constructor sizes channels from this once; stop() and setChannelsMode index channels up
     * to this count, so it must not exceed channels.length.
     */
    public int channelCount = 4;
    /**
     * Overwritten by the fourth short of the login reply.
     */
    public int localBufferSize = 40;
    public StreamItem[] channels;
    public PlaybackThread streamChannel;
    public AudioEncoder searchChannel;
    public StreamDownloader readerChannel;
    public MyFishEyeConfigResult fishEyeConfig;
    /**
     * Reused for every handshake frame; readFrame caps each frame length at its 100000-byte array
     * before copying data in.
     */
    public ByteReader buffer;
    public String liveTitle = "";

    /**
     * Target of sendIntMessage and sendResultMessage; it must be non-null before handshake or
     * response frames arrive, since both call obtainMessage on it directly.
     */
    public Handler handler = null;

    /**
     * Called from the login reply with byte 2 of the capability block as the encode mode.
     */
    public void setSearchMode(int encodeMode) {
        this.searchChannel.encodeMode = encodeMode;
    }

    /**
     * Applies one buffer size to the first channelCount stream channels; the login reply calls it
     * only when its third short is in 1..1000.
     */
    public void setChannelsMode(int bufferSize) {
        for (int i = 0; i < channelCount; i++) {
            StreamItem channel = this.channels[i];
            channel.bufferSize = bufferSize;
        }
    }

    /**
     * Called together with setChannelsMode, with the same value taken from the login reply.
     */
    public void setStreamMode(int bufferCount) {
        this.streamChannel.bufferCount  = bufferCount;
    }

    /**
     * Posts the wake-up event only when login has completed (loginStatus 1) and deviceType is "1"
     * or "2". After connection-state codes 2 and 4 it fires only if an earlier login already
     * succeeded; on a first connection loginStatus is still 0, and the login reply posts its own
     * wake-up event.
     */
    public final void notifyWakeUp() {
        if(loginStatus==1&&(deviceType.equals("1")||deviceType.equals("2"))){
            CameraLog.info("CameraItem", LogUtils2.startMessage("通知活动---").append(cameraId).append("--->").append(clientType).append("---").append(status).append("---").append(loginStatus).toString());
            EventMessage msg = new EventMessage("com.auvilink.bell.wake.up");
            Bundle bundle = new Bundle();
            bundle.putString("deviceID", cameraId);
            msg.extras = bundle;
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * Returns 0 immediately when there is no client handle. Otherwise it sets ended so run()
     * exits, waits for the reader thread, frees every channel, then the playback and download
     * channels, and finally logs out and deletes the client objects.
     */
    public int stop() {
        CameraLog.info("CameraItem", "执行停止---");
        if (this.clientHandle == 0L) {
            return 0;
        }
        this.ended = true;
        Thread reader = this.thread;
        // Skips the join when stop() runs on the reader thread itself, because a thread joining
        // itself would block forever.
        if (reader != null && reader != Thread.currentThread()) {
            try {
                reader.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it; teardown goes on
                // even though the reader thread may not have finished.
                Thread.currentThread().interrupt();
            }
        }
        // The loop frees channel i on each pass, and its exit branch at i == channelCount does the
        // client-wide teardown, so every channel is released before logout.
        for (int i = 0; ; i++) {
            if (i >= this.channelCount) {
                // A nonzero playback session means playback is still active and must be stopped
                // before its reader handle is deleted below.
                if (streamChannel.playbackSession != 0) {
                    streamChannel.stopPlayback();
                }
                if (streamChannel.readerHandle != 0) {
                    p2ptransdk.P2PDeleteObject(streamChannel.readerHandle);
                    streamChannel.readerHandle = 0;
                }
                if (readerChannel.session  != 0) {
                    readerChannel.stop();
                }
                if (readerChannel.readerHandle != 0) {
                    p2ptransdk.P2PDeleteObject(readerChannel.readerHandle);
                    readerChannel.readerHandle = 0;
                }
                // Logout uses clientHandle, so it comes before that handle is deleted on the next
                // lines.
                p2ptransdk.P2PClientLogout(this.clientHandle);
                p2ptransdk.P2PDeleteObject(this.searchHandle);
                p2ptransdk.P2PDeleteObject(this.clientHandle);
                p2ptransdk.P2PDeleteObject(this.readerHandle);
                // Zeroing the handles makes a second stop() return at the first check instead of
                // deleting the same objects twice.
                this.clientHandle = 0L;
                this.readerHandle = 0L;
                this.searchHandle = 0L;
                this.loginStatus = 0;
                return 0;
            }
            StreamItem channel = this.channels[i];
            if (channel.session != 0) {
                channel.stop();
            }
            // Each channel's renderer is released even when its session was already 0.
            channel.yuvRenderer.release();
            VideoReader audioItem = channel.audioItem;
            if (audioItem.readerHandle != 0L) {
                p2ptransdk.P2PDeleteObject(audioItem.readerHandle);
                audioItem.readerHandle = 0L;
            }
            // A channel reader of 0 has already been freed, so only nonzero handles are deleted
            // and then cleared.
            if (channel.reader != 0L) {
                p2ptransdk.P2PDeleteObject(channel.reader);
                CameraLog.info("VKStreamItem", "m_reader:" + channel.reader + " threadId:" + Thread.currentThread().getId());
                channel.reader = 0L;
            }
        }
    }


    /**
     * After construction: status 1, clientType 1, loginStatus 0, ended true, all three native
     * handles 0, four StreamItem channels and fresh playback, encoder and downloader helpers. The
     * later assignment of status to 1 overrides the earlier 0.
     */
    public CameraItem(Context context) {
        this.localNatAddr = null;
        this.remoteNatAddr = null;
        this.handler = null;
        this.mineDevice = false;
        this.share = false;
        this.status = 0;
        this.loginStatus = 0;
        this.clientType = 1;
        this.running = false;
        this.ended = true;
        this.thread = null;
        this.channelCount = 4;
        // Shared by all handshake frames in readFrame; reset with rewind() before each parse.
        this.buffer = new ByteReader(100000);
        this.liveTitle = "";
        this.checkFunction = false;
        this.showPoint = false;
        this.localBufferSize = 40;
        this.fishEyeConfig = new MyFishEyeConfigResult();
        this.context = context;
        this.readerHandle = 0L;
        this.clientHandle = 0L;
        this.searchHandle = 0L;
        this.status = 1;
        this.clientType = 1;
        this.streamChannel = new PlaybackThread();
        this.searchChannel = new AudioEncoder();
        this.readerChannel = new StreamDownloader();
        // channelCount was just set to 4, so the array has four slots, each filled with a
        // StreamItem built on the same Context.
        this.channels = new StreamItem[this.channelCount];
        for (int i = 0; i < this.channelCount; i++) {
            this.channels[i] = new StreamItem(context);
        }
    }

    /**
     * Checks ended before each frame. readFrame returns 0 when the queue is empty, 1 after
     * handling a frame and -1 after an empty file list, so any result of 0 or below adds a 10 ms
     * sleep before polling again.
     */
    @Override
    public void run() {
        do {
            if ((this.ended)) {
                this.running = false;
                return;
            }
            try {
                int result = readFrame();
                if (result <= 0) {
                    Thread.sleep(10L);
                }
            } catch (InterruptedException e) {
            }
        } while (true);
    }

    /**
     * Prints every field under a protocol-style label; the functions array is shown element by
     * element through Arrays.toString.
     */
    @Override
    public String toString() {
        return "CameraItem{" +
                "isContainSDCard=" + containSdCard +
                ", m_strLocalNATAddr='" + localNatAddr + '\'' +
                ", m_strRemoteNATAddr='" + remoteNatAddr + '\'' +
                ", m_strCameraID='" + cameraId + '\'' +
                ", m_strCameraIp='" + cameraIp + '\'' +
                ", mDeviceType='" + deviceType + '\'' +
                ", isMineDevice=" + mineDevice +
                ", mIsShare=" + share +
                ", mShareBy='" + shareBy + '\'' +
                ", m_strCameraName='" + cameraName + '\'' +
                ", m_nStatus=" + status +
                ", m_nLoginlStatus=" + loginStatus +
                ", m_nClientType=" + clientType +
                ", m_strPassword='" + password + '\'' +
                ", m_isRunning=" + running +
                ", m_isEnd=" + ended +
                ", m_hSearchSession=" + searchHandle +
                ", m_client=" + clientHandle +
                ", m_reader=" + readerHandle +
                ", liveTittle='" + liveTitle + '\'' +
                ", live_broadcast=" + liveBroadcast +
                ", pushIp='" + pushIp + '\'' +
                ", functions=" + Arrays.toString(functions) +
                ", isCheckFunction=" + checkFunction +
                ", isShowPoint=" + showPoint +
                ", m_duplexBuffSize=" + duplexBuffSize +
                ", m_rateType=" + rateType +
                ", m_statusIndicator=" + statusIndicator +
                ", m_support_lock=" + supportLock +
                ", m_support_vibrate_ic=" + supportVibrateIc +
                ", m_supportPIN=" + supportPin +
                ", m_supportSubDev=" + supportSubDev +
                ", localBufferSize=" + localBufferSize +
                '}';
    }

    /**
     * rateType is bit 1 of capability byte 3 from the last login reply; before any login it is 0,
     * so nothing is posted.
     */
    public final void notifyOnline() {
        if (this.rateType == 1) {
            EventMessage event = new EventMessage("com.auvilink.action.event.device.is.online");
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Handles at most one frame per call. Returns 0 when the queue is empty, -1 when a file-list
     * response has zero entries, and 1 otherwise. Every other path frees the frame after its
     * switch; the -1 paths free it before returning.
     */
    public final int readFrame() {
        // A 0 handle means no frame is waiting.
        long handle = p2ptransdk.P2PReaderGetFrame(this.readerHandle);
        if (handle == 0L) {
            return 0;
        }
        // frames without user data carry the connection state, the others carry command responses
        if (p2ptransdk.P2PFrameGetUserData(handle) == 0) {
            // Clamps the reported length to 0..100000 so the copy never writes past the shared
            // buffer; a reported 150000 becomes 100000, and -5 becomes 0.
            int sendResult = Math.max(0, Math.min(p2ptransdk.P2PFrameGetLength(handle), this.buffer.data.length));
            int msg = p2ptransdk.P2PFrameGetMsg(handle);
            switch (msg) {
                // Message 1 carries no payload; it only starts a search on the search handle.
                case 1:
                    p2ptransdk.P2PClientSearch(this.searchHandle);
                    LogUtils2.logMessage(new StringBuilder().append("正在搜索---").append(this.cameraId).append("--->").append(this.clientType).append("---").append(this.status).append("---"), this.loginStatus, "CameraItem");
                    break;
                // Payload is a 64-byte address string followed by an int port, passed to
                // P2PClientSetAddr with index 0.
                case 2:
                    p2ptransdk.P2PFrameGetData(handle, this.buffer.data, sendResult);
                    // The buffer is shared between frames, so its read position must go back to 0
                    // before each parse.
                    this.buffer.rewind();
                    String address = this.buffer.readString(64);
                    int port = this.buffer.readInt();
                    p2ptransdk.P2PClientSetAddr(this.clientHandle, 0, address, port);
                    LogUtils2.logMessage(new StringBuilder().append("搜索成功---").append(this.cameraId).append("--->").append(this.clientType).append("---").append(this.status).append("---"), this.loginStatus, "CameraItem");
                    break;
                // Messages 3 and unknown numbers are ignored, but the frame is still freed after
                // the switch.
                case 3:
                default:
                    break;

                // Payload is two shorts: the current count, then the maximum, forwarded with the
                // camera id.
                case 6: {
                    p2ptransdk.P2PFrameGetData(handle, this.buffer.data, sendResult);
                    this.buffer.rewind();
                    short onlineNums = this.buffer.readShort();
                    short maxNums = this.buffer.readShort();
                    notifyOnlineNums(onlineNums, maxNums, this.cameraId);
                    break;
                }
                // Payload is one int state code. Codes 1 and 3 set status 0 and report what 0;
                // codes 2 and 4 set status 1, report what 1 and fire notifyOnline and
                // notifyWakeUp. Codes 1 and 2 set clientType 1, codes 3 and 4 set it to 3, and any
                // other code changes nothing.
                case 4: {
                    p2ptransdk.P2PFrameGetData(handle, this.buffer.data, sendResult);
                    this.buffer.rewind();
                    // This local shadows the status field, so the field is written through
                    // this.status in each case.
                    int status = this.buffer.readInt();
                    switch (status) {
                        case 1:
                            this.status = 0;
                            this.clientType = 1;
                            LogUtils2.logMessage(
                                    LogUtils2.startMessage("正在穿透---").append(this.cameraId).append("--->").append(this.clientType).append("---").append(this.status).append("---"),
                                    this.loginStatus, "CameraItem");
                            sendResultMessage(0, this.cameraId, 1, 0);
                            break;
                        case 2:
                            this.status = 1;
                            this.clientType = 1;
                            sendResultMessage(1, this.cameraId, 1, 0);
                            notifyOnline();
                            notifyWakeUp();
                            LogUtils2.logMessage(new StringBuilder().append("穿透成功---").append(this.cameraId).append("--->").append(this.clientType).append("---").append(this.status).append("---"), this.loginStatus, "CameraItem");
                            break;
                        case 3:
                            this.status = 0;
                            this.clientType = 3;
                            LogUtils2.logMessage(LogUtils2.startMessage("正在转发---").append(this.cameraId).append("--->").append(this.clientType).append("---").append(this.status).append("---"), this.loginStatus, "CameraItem");
                            sendResultMessage(0, this.cameraId, 1, 0);
                            break;
                        case 4:
                            this.status = 1;
                            this.clientType = 3;
                            LogUtils2.logMessage(LogUtils2.startMessage("转发成功---").append(this.cameraId).append("--->").append(this.clientType).append("---").append(this.status).append("---"), this.loginStatus, "CameraItem");
                            sendResultMessage(1, this.cameraId, 1, 0);
                            notifyOnline();
                            notifyWakeUp();
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Login reply. The first int is always consumed; when it is 2 the login is
                // rejected, loginStatus becomes 2 and the password-error event is posted with the
                // device id.
                case 5:
                    p2ptransdk.P2PFrameGetData(handle, this.buffer.data, sendResult);
                    this.buffer.rewind();
                    if (this.buffer.readInt() == 2) {
                        sendResultMessage(1, this.cameraId, 0, 2);
                        this.loginStatus = 2;
                        EventMessage event = new EventMessage("com.auvilink.action_post_device_password_error");
                        Bundle bundle = new Bundle();
                        bundle.putString("deviceId", this.cameraId);
                        event.setExtras(bundle);
                        EventBus.getDefault().post(event);
                        CameraLog.info("VKP2PFrameGetData", "密码错误  " + this.clientType + " === " + this.status + " login== " + this.loginStatus + " m_strCameraID " + this.cameraId);
                    } else {
                        // On success the layout after that int is four shorts at byte offsets 4,
                        // 6, 8 and 10, then the 16-byte capability block at offsets 12 to 27.
                        short h1 = this.buffer.readShort();
                        int n = this.buffer.readShort();
                        short h3 = this.buffer.readShort();
                        int width = this.buffer.readShort();
                        byte[] bytes = this.buffer.readBytes(16);
                        // deviceType must be parsed before the checks below, which compare it to
                        // "1", "2" and "4".
                        parseDeviceType(bytes);
                        int encodeMode = bytes[2];
                        // The capability request is sent as soon as the reply arrives, before
                        // loginStatus becomes 1.
                        requestCapability();
                        if (deviceType.equals("1") || deviceType.equals("2")) {
                            CameraLog.info("CameraItem", LogUtils2.startMessage("唤醒成功---").append(cameraId).append("--->").append(clientType).append("---").append(this.status).append("---").append(loginStatus).toString());
                            EventMessage event = new EventMessage("com.auvilink.bell.wake.up");
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceID", cameraId);
                            event.setExtras(bundle);
                            EventBus.getDefault().post(event);
                        }
                        // Only when the first short is 1 are functions stored and the
                        // check-function events posted; otherwise functions keeps any earlier
                        // value.
                        if (h1 == 1) {
                            setFunctions(bytes);
                            if (deviceType.equals("4")) {
                                this.channelCount = 4;
                            }
                            if (deviceType.equals("1") || deviceType.equals("2")) {
                                EventMessage event = new EventMessage("com.auvilink.checkfunction");
                                Bundle bundle = new Bundle();
                                bundle.putByteArray("functions", bytes);
                                bundle.putString("deviceId", cameraId);
                                event.setExtras(bundle);
                                EventBus.getDefault().post(event);
                            }
                            EventMessage event = new EventMessage("com.auvilink.add.check.function");
                            Bundle bundle = new Bundle();
                            bundle.putByteArray("functions", bytes);
                            bundle.putString("deviceId", cameraId);
                            event.setExtras(bundle);
                            EventBus.getDefault().post(event);
                        }
                        // The fourth short becomes localBufferSize without a range check.
                        this.localBufferSize = width;
                        setSearchMode(encodeMode);
                        parseCapabilities(bytes);
                        CameraLog.verbose("CameraItem", "Capability:" + h1 + "," + n);
                        // Values outside 1..1000 leave channel and stream buffers unchanged; for
                        // example, 0 or 2000 is skipped, while 200 is applied to both.
                        if ((h3 > 0) && (h3 <= 1000)) {
                            setChannelsMode(h3);
                            setStreamMode(h3);
                        }
                        // loginStatus turns 1 only after all capability fields are parsed, so the
                        // result message that follows sees complete state.
                        this.loginStatus = 1;
                        sendResultMessage(1, this.cameraId, 1, 1);
                        CameraLog.info("CameraItem", "登陆成功---" + this.cameraId + "--->" + this.clientType + "---" + this.status + "---" + this.loginStatus);
                        postDebugStatus("登陆成功");
                    }
                    break;
            }
            // Every handshake frame, handled or ignored, is freed here.
            p2ptransdk.P2PReaderFreeFrame(handle);
        } else {
            // The length is only floored at 0; tmpBuffer is allocated per frame at exactly that
            // size, so each case reads only what the device sent.
            int dataLength = Math.max(0, p2ptransdk.P2PFrameGetLength(handle));
            int msg = p2ptransdk.P2PFrameGetMsg(handle);
            CameraLog.info("CameraItem", "收到" + msg);
            ByteReader tmpBuffer = new ByteReader(dataLength);
            // Stays empty for values the label mappings below do not cover.
            String title = "";
            switch (msg) {
                // Layout is three 64-byte strings, then two ints for total and available SD space;
                // 3×64 + 4 + 4 = 200 bytes, so the battery int is read only when at least 204
                // bytes arrived and is otherwise 0.
                case 2001: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    String version = tmpBuffer.readString(64);
                    String version2 = tmpBuffer.readString(64);
                    String str = tmpBuffer.readString(64);
                    int sdTotal = tmpBuffer.readInt();
                    int sdAvailable = tmpBuffer.readInt();
                    int batteryElectricity = 0;
                    if (dataLength >= 204) {
                        batteryElectricity = tmpBuffer.readInt();
                    }
                    // Sizes are stored with " MB" and battery with "%" appended.
                    MyDeviceInfo.getInstance().setDeviceInfo(version + "", version2 + "", str + "", sdTotal + " MB", sdAvailable + " MB", batteryElectricity + "%");
                    CameraLog.info("itl-a", "电量：" + batteryElectricity + "%");
                    break;
                }
                // Layout is a result short, a count short, 24 skipped bytes, then nine ints (36
                // bytes) per file. A count outside 0..1000 drops the frame with no event.
                case 2003: {
                    CameraLog.info("CameraItem", "收到2003-旧的文件类型");
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    short searchResult = tmpBuffer.readShort();
                    short fileCount = tmpBuffer.readShort();
                    if (fileCount < 0 || fileCount > 1000) {
                        break;
                    }
                    tmpBuffer.readString(24);
                    FileItem[] fileItems = new FileItem[fileCount];
                    // With no files, result -1 posts the no-SD-card event and result 0 posts the
                    // no-replay event; any other result posts nothing.
                    if (fileCount == 0) {
                        if (searchResult == -1) {
                            EventMessage event = new EventMessage("com.auvilink.none_sdcard");
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceId", cameraId);
                            event.setExtras(bundle);
                            EventBus.getDefault().post(event);
                        } else if (searchResult == 0) {
                            EventMessage event = new EventMessage("com.auvilink.none_replay");
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceId", cameraId);
                            event.setExtras(bundle);
                            EventBus.getDefault().post(event);
                        }
                        // The early return skips the common free after the switch, so the frame is
                        // freed here.
                        p2ptransdk.P2PReaderFreeFrame(handle);
                        return -1;
                    }
                    for (int i = 0; i < fileCount; i++) {
                        fileItems[i] = new FileItem();
                        fileItems[i].fileHandler = new int[4];
                        fileItems[i].fileHandler[0] = tmpBuffer.readInt();
                        fileItems[i].fileHandler[1] = tmpBuffer.readInt();
                        fileItems[i].fileHandler[2] = tmpBuffer.readInt();
                        fileItems[i].fileHandler[3] = tmpBuffer.readInt();
                        int beginHigh = tmpBuffer.readInt();
                        int beginLow = tmpBuffer.readInt();
                        int endHigh = tmpBuffer.readInt();
                        int endLow = tmpBuffer.readInt();
                        int fileSize = tmpBuffer.readInt();
                        int[] arr = new int[7];
                        // HL2Time turns a high/low int pair into seven ints in arr, which becomes
                        // each FileTime.
                        p2ptransdk.HL2Time(beginHigh, beginLow, arr);
                        fileItems[i].fileBeginTime = new FileTime(arr);
                        p2ptransdk.HL2Time(endHigh, endLow, arr);
                        fileItems[i].fileEndTime = new FileTime(arr);
                        fileItems[i].nFileSize = fileSize;
                    }
                    // Results are stored under the camera id before the success event carries that
                    // id as its title.
                    FileList.Instant().SetSearchResult(cameraId, searchResult, fileCount, fileItems);
                    EventMessage event = new EventMessage("com.auvilink.getreplay.success");
                    event.title = cameraId;
                    EventBus.getDefault().post(event);
                    break;
                }
                // The result int is read but not checked; the success event is posted whatever its
                // value.
                case 2005: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readInt();
                    EventMessage event = new EventMessage("com.auvilink.setwifi.success");
                    EventBus.getDefault().post(event);
                    break;
                }
                // Layout is four shorts; only the second (resolution) and third (frame rate) are
                // used. Resolution 0 maps to the bpi2 label, 1 to bpi1 and 2 to bpi3, and other
                // values give an empty label.
                case 2007: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    int resolution = tmpBuffer.readShort();
                    int frameRate = tmpBuffer.readShort();
                    tmpBuffer.readShort();
                    if (resolution == 0) title = context.getResources().getString(R.string.btn_video_bpi2);
                    else if (resolution == 1) title = context.getResources().getString(R.string.btn_video_bpi1);
                    else if (resolution == 2) title = context.getResources().getString(R.string.btn_video_bpi3);

                    CameraLog.info("itl-v", "视频帧率回调：" + "\t分辨率：" + title + "\t帧率：" + frameRate + "\t设备：" + cameraId);
                    MyVideoDPI.getInstance().setVideoDPI(title, (short) frameRate);
                    break;
                }
                // This and the other result-only cases read one int, drop -1, and otherwise pass
                // it to the Handler under a fixed code; here 2009 maps to 1005.
                case 2009: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1005, result);
                    }
                    break;
                }
                case 2015: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    CameraLog.debug("HandleCamera", "HandleCamera:修改密码请求结果 " + result);
                    if (result != -1) {
                        sendIntMessage(1003, result);
                    }
                    break;
                }
                // Layout is an int offset followed by a 256-byte time-zone string, both stored in
                // the time-zone holder.
                case 2017: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int gmtDiff = tmpBuffer.readInt();
                    String timeZone = tmpBuffer.readString(256);
                    CameraLog.debug("CameraItem", "nGMTDiff" + gmtDiff);
                    CameraLog.debug("CameraItem", "szTimeZoneString" + timeZone);
                    MyTimeZone.getInstance().setTimeZone(gmtDiff, timeZone);
                    break;
                }
                case 2019: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1001, result);
                    }
                    CameraLog.info("VkAddByVoiceActivity2", "result--> TimeZone ");
                    break;
                }
                case 2021: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1002, result);
                    }
                    break;
                }
                case 2023: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1004, result);
                    }
                    break;
                }
                // Layout is a skipped short, then mode and detail bytes. Mode 0 maps to model3, 1
                // to model2 and 2 to model1; the detail byte is stored as text.
                case 2025: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    int mode = tmpBuffer.readByte();
                    int detail = tmpBuffer.readByte();
                    if (mode == 0) title = context.getResources().getString(R.string.btn_video_model3);
                    else if (mode == 1) title = context.getResources().getString(R.string.btn_video_model2);
                    else if (mode == 2) title = context.getResources().getString(R.string.btn_video_model1);

                    MyRecodeMode.getInstance().setRecodeMode(title, String.valueOf(detail));
                    break;
                }
                case 2027: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1006, result);
                    }
                    break;
                }
                // Same layout as 2025; level 0 to 4 picks the off, low, middle, high or highest
                // label, and other levels give an empty label.
                case 2029: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    int level = tmpBuffer.readByte();
                    int detail = tmpBuffer.readByte();
                    if (level == 0) title = context.getResources().getString(R.string.btn_video_model3);
                    else if (level == 1) title = context.getResources().getString(R.string.btn_low1);
                    else if (level == 2) title = context.getResources().getString(R.string.btn_middle1);
                    else if (level == 3) title = context.getResources().getString(R.string.btn_high1);
                    else if (level == 4) title = context.getResources().getString(R.string.btn_highest);

                    MyMoveInfo.getInstance().setMoveInfo(title, String.valueOf(detail));
                    break;
                }
                case 2031: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1008, result);
                    }
                    break;
                }
                // Same layout, but levels 1 and 4 depend on element 1 of byteToBits(functions[6]).
                // For example, level 4 with that bit 0 gives the highest label, and with it 1
                // gives the high1 label. functions must already be set by a login reply.
                case 2033: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    int level = tmpBuffer.readByte();
                    int detail = tmpBuffer.readByte();
                    if (level == 0) title = context.getResources().getString(R.string.btn_video_model3);

                    else if (level == 1) {
                        if (byteToBits(functions[6])[1] == 0) {
                            title = context.getResources().getString(R.string.btn_low);
                        } else {
                            title = context.getResources().getString(R.string.btn_low1);
                        }
                    } else if (level == 2)
                        title = context.getResources().getString(R.string.btn_middle);

                    else if (level == 3)
                        title = context.getResources().getString(R.string.btn_high);

                    else if (level == 4) {
                        if (byteToBits(functions[6])[1] == 0) {
                            title = context.getResources().getString(R.string.btn_highest);
                        } else {
                            title = context.getResources().getString(R.string.btn_high1);
                        }
                    }

                    MyBodySensity.getInstance().setBodySensity(title, String.valueOf(detail));
                    break;
                }
                case 2035: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1007, result);
                    }
                    break;
                }
                // The result is posted as is, including -1, unlike the Handler-based result cases.
                case 2037: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    EventMessage event = new EventMessage("com.auvilink.action.start.play.back_response");
                    Bundle bundle = new Bundle();
                    bundle.putInt("startPlayBackResult", result);
                    event.setExtras(bundle);
                    EventBus.getDefault().post(event);
                    break;
                }
                case 2041: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    EventMessage event = new EventMessage("com.auvilink.action.STOP_PLAY_BACK_RESP");
                    Bundle bundle = new Bundle();
                    bundle.putInt("stopResp", result);
                    event.setExtras(bundle);
                    EventBus.getDefault().post(event);
                    break;
                }
                // Payload is a 32-byte network name; an empty name leaves the holder's previous
                // value.
                case 2043: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    String wifiName = tmpBuffer.readString(32);
                    if (!TextUtils.isEmpty(wifiName)) {
                        MyDeviceWifi.getInstance().setResult(wifiName);
                    }
                    break;
                }
                case 2061: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    EventMessage event = new EventMessage("com.auvilink.update_device");
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", result);
                    event.setExtras(bundle);
                    EventBus.getDefault().post(event);
                    break;
                }
                // The payload is copied but not parsed; only the event is posted.
                case 2063: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    EventMessage event = new EventMessage("com.prinero.update.response");
                    EventBus.getDefault().post(event);
                    break;
                }
                case 2065: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    EventMessage event = new EventMessage("com.auvilink.update_device_progress");
                    Bundle bundle = new Bundle();
                    bundle.putInt("result", result);
                    event.setExtras(bundle);
                    EventBus.getDefault().post(event);
                    break;
                }
                // The color index 0 to 6 selects a label for the holder; other values store an
                // empty label, while the event still carries the raw index.
                case 2069: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    byte ledColor = tmpBuffer.readByte();
                    if (ledColor == 0) {
                        title = context.getResources().getString(R.string.btn_red);
                    } else if (ledColor == 1) {
                        title = context.getResources().getString(R.string.btn_green);
                    } else if (ledColor == 2) {
                        title = context.getResources().getString(R.string.btn_blue);
                    } else if (ledColor == 3) {
                        title = context.getResources().getString(R.string.btn_yellow);
                    } else if (ledColor == 4) {
                        title = context.getResources().getString(R.string.btn_purple);
                    } else if (ledColor == 5) {
                        title = context.getResources().getString(R.string.btn_cyan);
                    } else if (ledColor == 6) {
                        title = context.getResources().getString(R.string.btn_white);
                    }
                    MyDeviceLedColor.getInstance().setResult(title);
                    EventMessage event = new EventMessage("com.test.ledcolor");
                    Bundle bundle = new Bundle();
                    bundle.putInt("ledColor", ledColor);
                    event.setExtras(bundle);
                    EventBus.getDefault().post(event);

                    break;
                }
                // Layout is a skipped short, then type, x, y and radius shorts. They are stored
                // both in this camera's fishEyeConfig and in the shared holder. A thrown exception
                // is printed and the frame is still freed after the switch.
                case 2073:
                    try {
                        p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                        tmpBuffer.readShort();
                        short fishEyeType = tmpBuffer.readShort();
                        CameraLog.debug("MyFishEyeConfig", "m_strCameraID:" + cameraId + "  type:" + (int) fishEyeType);
                        short fishEyeX = tmpBuffer.readShort();
                        short fishEyeY = tmpBuffer.readShort();
                        short fishEyeRadius = tmpBuffer.readShort();
                        fishEyeConfig.setType(fishEyeType);
                        fishEyeConfig.setRadius(fishEyeRadius);
                        fishEyeConfig.setX(fishEyeX);
                        fishEyeConfig.setY(fishEyeY);
                        MyFishEyeConfig.getInstance().setFishEyeConfig(fishEyeType, fishEyeX, fishEyeY, fishEyeRadius);
                        break;
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        break;
                    }
                // The payload gives mirror before flip, but setFlip takes flip first, so the
                // arguments are swapped on purpose.
                case 2075: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    byte mirrorResult = tmpBuffer.readByte();
                    byte flipResult = tmpBuffer.readByte();
                    EventMessage event = new EventMessage("com.auvilink.picture.query.result");
                    Bundle bundle = new Bundle();
                    bundle.putByte("mirror", mirrorResult);
                    bundle.putByte("flip", flipResult);
                    event.setExtras(bundle);
                    EventBus.getDefault().post(event);
                    MyFlipPicture.getInstance().setFlip(flipResult, mirrorResult);
                    break;
                }
                case 2077: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int mirrorResult = tmpBuffer.readInt();
                    EventMessage event = new EventMessage("com.auvilink.picture.set.result");
                    Bundle bundle = new Bundle();
                    bundle.putInt("mirrorResult", mirrorResult);
                    event.setExtras(bundle);
                    EventBus.getDefault().post(event);
                    break;
                }
                case 2081: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1011, result);
                    }
                    break;
                }
                // Layout is a skipped short, then mode and value bytes; the value is stored as
                // text.
                case 2083: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    byte levelModeHome3 = tmpBuffer.readByte();
                    byte motionSensitivityValue3 = tmpBuffer.readByte();
                    MyDeviceVoiceSense.getInstance().setVoiceSense(levelModeHome3, String.valueOf(motionSensitivityValue3));
                    break;
                }
                // Home-mode byte 0 gives the stay-at-home label, 1 gives leave-home, and any other
                // value gives an empty label; the level byte is stored as its decimal text.
                case 2087: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    String homeLevel = "";
                    byte homeModeStatus = tmpBuffer.readByte();
                    byte homeLevelHeight = tmpBuffer.readByte();
                    if (homeModeStatus != 0) {
                        if (homeModeStatus == 1) {
                            homeLevel = context.getString(R.string.leave_home);
                        }
                    } else {
                        homeLevel = context.getString(R.string.stay_at_home);
                    }
                    MyDeviceLevelHomeMode.getInstance().setLevelHomeMode(homeLevel, String.valueOf((int) homeLevelHeight));
                    break;
                }
                case 2089: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int openLockRespRet = tmpBuffer.readInt();
                    EventMessage event = new EventMessage("com.auvilink.action.OPEN_DOOR_LOCK_RESP");
                    Bundle bundle = new Bundle();
                    bundle.putInt("resp", openLockRespRet);
                    event.setExtras(bundle);
                    EventBus.getDefault().post(event);
                    break;
                }
                // Only the lock-status byte is read; the holder's second argument is always 0
                // here.
                case 2091: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    byte lockStatus = tmpBuffer.readByte();
                    MyLockStatus.getInstance().setLockStatus(lockStatus, 0);
                    break;
                }
                // No payload is read; the event alone signals the response.
                case 2097: {
                    EventMessage event = new EventMessage("com.auvilink.action.restore.stream.response");
                    EventBus.getDefault().post(event);
                    break;
                }
                case 2099: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1012, result);
                    }
                    break;
                }
                // Only the first byte after the skipped short matters; the second is read and
                // dropped.
                case 2101: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    byte indicatorState = tmpBuffer.readByte();
                    tmpBuffer.readByte();
                    MyStatusIndicatorInfo.getInstance().setResult(indicatorState);
                    break;
                }
                case 2113: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int storageOpenResult = tmpBuffer.readInt();
                    EventMessage storageEvent = new EventMessage("com.auvilink.action.cloud.storage.open.state");
                    Bundle storageBundle = new Bundle();
                    storageBundle.putInt("storageOpenResult", storageOpenResult);
                    storageEvent.setExtras(storageBundle);
                    EventBus.getDefault().post(storageEvent);
                    break;
                }
                case 2115: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    byte storageState = tmpBuffer.readByte();
                    tmpBuffer.readByte();
                    MyCloudStorageOpenState.getInstance().setResult(storageState);
                    break;
                }
                // Layout is 32 bytes, a 24-byte date string, two ints and two skipped ints, 72
                // bytes in all; the first four values go to DateStore.
                case 2117: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    byte[] yzyBytes = tmpBuffer.readBytes(32);
                    String yzyDate = tmpBuffer.readString(24);
                    int yzy1 = tmpBuffer.readInt();
                    int yzy2 = tmpBuffer.readInt();
                    tmpBuffer.readInt();
                    tmpBuffer.readInt();
                    CameraLog.info("VKSearch", LogUtils2.startMessage("CameraItem--> ").append(Arrays.toString(tmpBuffer.data)).toString());
                    DateStore.getInstance().updateDates(yzyDate, yzyBytes, yzy1, yzy2);
                    break;
                }
                // The result int is read and discarded; this response posts nothing.
                case 2121: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readInt();
                    break;
                }
                case 2123: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    byte vibrateMode = tmpBuffer.readByte();
                    byte vibrateValue = tmpBuffer.readByte();
                    MyVibrateAlarm.getInstance().setVibrateAlarm(vibrateMode, String.valueOf(vibrateValue));
                    break;
                }
                case 2125: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int ringtoneResult = tmpBuffer.readInt();
                    if (ringtoneResult != -1) {
                        sendIntMessage(1014, ringtoneResult);
                    }
                    break;
                }
                case 2127: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int toneValue = tmpBuffer.readInt();
                    MyToneSettings.getInstance().setToneSettings(toneValue, "");
                    break;
                }
                case 2129: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1015, result);
                    }
                    break;
                }
                case 2131: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int faceDetection = tmpBuffer.readInt();
                    MyFaceDetection.getInstance().setFaceDetection(faceDetection, "");
                    break;
                }
                case 2141: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    String lockName = tmpBuffer.readString(64);
                    int lockType = tmpBuffer.readInt();
                    int lockState = tmpBuffer.readInt();
                    int battery = tmpBuffer.readInt();
                    MyLockInformation.LockInformation information = new MyLockInformation.LockInformation();
                    information.lockName = lockName;
                    information.lockType = lockType;
                    information.lockState = lockState;
                    information.battery = battery;
                    MyLockInformation.getInstance().setLockInformation(information);
                    EventBus.getDefault().post(new EventMessage("com.auvilink.action.ACTION_SEARCH_LOCK_INFO_RESP"));
                    break;
                }
                // Shares Handler code 1015 with 2129, so a receiver cannot tell the two responses
                // apart by code.
                case 2143: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1015, result);
                    }
                    break;
                }
                case 2145: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    byte dormancyMode = tmpBuffer.readByte();
                    byte dormancyValue = tmpBuffer.readByte();
                    MyDormancyItem.getInstance().setDormancy(dormancyMode, String.valueOf(dormancyValue));
                    break;
                }
                // On a result other than -1, the Handler message is followed by an EventBus event;
                // -1 produces neither.
                case 2151: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int subDevResult = tmpBuffer.readInt();
                    if (subDevResult != -1) {
                        sendIntMessage(1017, subDevResult);
                        EventBus.getDefault().post(new EventMessage("com.auvilink.action.ACTION_SELECTED_SUB_DEV_RESP"));
                    }
                    break;
                }
                case 2153: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1018, result);
                    }
                    break;
                }
                case 2155: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1019, result);
                    }
                    break;
                }
                // No payload is read; an event with a fixed name is posted.
                case 2161:
                    EventBus.getDefault().post(new EventMessage("2160收到2161"));
                    break;
                // Same as 2003 except each file record has a tenth int, the file type, so each
                // record is 40 bytes instead of 36.
                case 2162: {
                    CameraLog.info("CameraItem", "收到2162-新的文件类型");
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    short searchResult = tmpBuffer.readShort();
                    short fileCount = tmpBuffer.readShort();
                    if (fileCount < 0 || fileCount > 1000) {
                        break;
                    }
                    tmpBuffer.readString(24);
                    FileItem[] fileItems = new FileItem[fileCount];
                    if (fileCount == 0) {
                        if (searchResult == -1) {
                            EventMessage event = new EventMessage("com.auvilink.none_sdcard");
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceId", cameraId);
                            event.setExtras(bundle);
                            EventBus.getDefault().post(event);
                        } else if (searchResult == 0) {
                            EventMessage event = new EventMessage("com.auvilink.none_replay");
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceId", cameraId);
                            event.setExtras(bundle);
                            EventBus.getDefault().post(event);
                        }
                        p2ptransdk.P2PReaderFreeFrame(handle);
                        return -1;
                    }
                    for (int i = 0; i < fileCount; i++) {
                        fileItems[i] = new FileItem();
                        fileItems[i].fileHandler = new int[4];
                        fileItems[i].fileHandler[0] = tmpBuffer.readInt();
                        fileItems[i].fileHandler[1] = tmpBuffer.readInt();
                        fileItems[i].fileHandler[2] = tmpBuffer.readInt();
                        fileItems[i].fileHandler[3] = tmpBuffer.readInt();
                        int beginHigh = tmpBuffer.readInt();
                        int beginLow = tmpBuffer.readInt();
                        int endHigh = tmpBuffer.readInt();
                        int endLow = tmpBuffer.readInt();
                        int fileSize = tmpBuffer.readInt();
                        int fileType = tmpBuffer.readInt();
                        CameraLog.info("CameraItem", "当前文件类型" + fileType);
                        int[] arr = new int[7];
                        p2ptransdk.HL2Time(beginHigh, beginLow, arr);
                        fileItems[i].fileBeginTime = new FileTime(arr);
                        p2ptransdk.HL2Time(endHigh, endLow, arr);
                        fileItems[i].fileEndTime = new FileTime(arr);
                        fileItems[i].nFileSize = fileSize;
                        fileItems[i].nFileType = fileType;
                    }
                    FileList.Instant().SetSearchResult(cameraId, searchResult, fileCount, fileItems);
                    EventMessage event = new EventMessage("com.auvilink.getreplay.success");
                    event.title = cameraId;
                    EventBus.getDefault().post(event);
                    break;
                }
                // The raw payload is only logged; the event carries no data.
                case 2164: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    CameraLog.info("2164收到了", Arrays.toString(tmpBuffer.data));
                    EventBus.getDefault().post(new EventMessage("ITLOSER.INFO.2164.SUC"));
                    break;
                }
                // Four header bytes (enable, lines, columns, level) precede a lines×columns grid.
                // A negative dimension or a grid longer than the payload after the header drops
                // the frame. For example, 9 lines by 16 columns needs 144 grid bytes and a
                // dataLength of at least 148.
                case 2166: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    byte enable = tmpBuffer.readByte();
                    byte lines = tmpBuffer.readByte();
                    byte columns = tmpBuffer.readByte();
                    byte level = tmpBuffer.readByte();
                    if (lines < 0 || columns < 0 || lines * columns > dataLength - 4) {
                        break;
                    }
                    byte[] areaBytes = tmpBuffer.readBytes(lines * columns);
                    CameraLog.info("itl", LogUtils2.startMessage("收到了：").append(Arrays.toString(tmpBuffer.data)).toString());
                    EventMessage areaEvent = new EventMessage("ITLOSER.INFO.2166.SUC");
                    Bundle areaBundle = new Bundle();
                    areaBundle.putInt("enable", enable);
                    areaBundle.putInt("lines", lines);
                    areaBundle.putInt("columns", columns);
                    areaBundle.putInt("level", level);
                    areaBundle.putByteArray("bytes", areaBytes);
                    areaEvent.setExtras(areaBundle);
                    EventBus.getDefault().post(areaEvent);
                    break;
                }
                case 2168: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1020, result);
                    }
                    break;
                }
                // The whole payload array is posted unparsed, so the receiver decodes its layout.
                case 2170: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    if (tmpBuffer.data != null) {
                        EventMessage scheduleEvent = new EventMessage("com.auvilink.action.ACTION_GET_MOTION_SCHEDULE_RESP");
                        Bundle scheduleBundle = new Bundle();
                        scheduleBundle.putByteArray("motionScheduleData", tmpBuffer.data);
                        scheduleEvent.setExtras(scheduleBundle);
                        EventBus.getDefault().post(scheduleEvent);
                        break;
                    }
                    CameraLog.debug("HandleCamera", "获取侦测时间计划response null");
                    break;
                }
                case 2174: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    tmpBuffer.readShort();
                    byte humanShape = tmpBuffer.readByte();
                    tmpBuffer.readByte();
                    CameraLog.info("itl-d", "收到了" + (int) humanShape);
                    MyHumanShape.getInstance().setResult(humanShape);
                    break;
                }
                case 2176: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1021, result);
                    }
                    break;
                }
                // Layout is a skipped short, the alarm byte, then a dropped byte.
                case 2178: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    if (tmpBuffer.data != null) {
                        tmpBuffer.readShort();
                        byte sendvalue = tmpBuffer.readByte();
                        tmpBuffer.readByte();
                        CameraLog.info("itl-d", "获取 主动声光 Response：" + (int) sendvalue);
                        MyVoiceLightAlarm.getInstance().setResult(sendvalue);
                        break;
                    }
                    CameraLog.debug("HandleCamera", "获取声光报警response null");
                    break;
                }
                case 2180: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    int result = tmpBuffer.readInt();
                    if (result != -1) {
                        sendIntMessage(1023, result);
                    }
                    break;
                }
                // Payload is a single int interval, stored as is.
                case 2182: {
                    p2ptransdk.P2PFrameGetData(handle, tmpBuffer.data, dataLength);
                    if (tmpBuffer.data != null) {
                        int gapvalue = tmpBuffer.readInt();
                        CameraLog.info("itl-d", "获取 PIR间隔 Response：" + gapvalue);
                        MyPirGap.getInstance().setResult(gapvalue);
                        break;
                    }
                    CameraLog.debug("HandleCamera", "获取 PIR间隔 response： null");
                    break;
                }
                default:
                    break;
            }
            // Frees each response frame that did not return early.
            p2ptransdk.P2PReaderFreeFrame(handle);
        }
        return 1;
    }

    /**
     * Splits on '-'; a value without a hyphen yields a one-element array holding the whole string.
     */
    public final String[] splitCameraIp() {
        return this.cameraIp.split("-");
    }

    /**
     * Byte 4 of the capability block maps 1 to "1", 2 to "0", 3 to "2" and 4 to "4"; any other
     * value leaves deviceType as it was.
     */
    public final void parseDeviceType(byte[] bytes) {
        byte version = bytes[4];

        if (version == 1) {
            this.deviceType = "1";
        } else if (version == 2) {
            this.deviceType = "0";
        } else if (version == 3) {
            this.deviceType = "2";
        } else if (version == 4) {
            this.deviceType = "4";
        }
    }

    /**
     * Keeps the passed array itself.
     */
    public void setFunctions(byte[] bytes) {
        this.functions = bytes;
    }

    /**
     * Sends command 2072 with flag 100 and four zero bytes through DeviceRegistry, addressed by
     * camera id.
     */
    public void requestCapability() {
        byte[] payload = new byte[4];
        payload[0] = 0;
        payload[1] = 0;
        payload[2] = 0;
        payload[3] = 0;
        DeviceRegistry.deliverFrame(this.cameraId, 2072, 100, payload, 4);
    }

    /**
     * Reads single entries of byteToBits for bytes 3, 5 and 6 of the capability block. Entry 7 of
     * byte 5 does not set a field; when it is 1 it posts the lock-info event titled with the
     * camera id.
     */
    public final void parseCapabilities(byte[] bytes) {
        this.duplexBuffSize = byteToBits(bytes[3])[0];
        this.rateType = byteToBits(bytes[3])[1];
        this.statusIndicator = byteToBits(bytes[3])[2];
        this.supportLock = byteToBits(bytes[5])[1];
        this.supportVibrateIc = byteToBits(bytes[5])[2];
        this.supportPin = byteToBits(bytes[5])[6];
        if (byteToBits(bytes[5])[7] == 1) {
            EventMessage event = new EventMessage("com.auvilink.action.ACTION_NOTIFY_SUPPORT_LOCK_INFO");
            event.title = this.cameraId;
            EventBus.getDefault().post(event);
        }
        this.supportSubDev = byteToBits(bytes[6])[2];
    }


    /**
     * arg1 is boxed into message.obj as an Integer, not placed in Message.arg1, so receivers read
     * it from obj.
     */
    public final void sendIntMessage(int what, int arg1) {
        Message message = this.handler.obtainMessage();
        message.what = what;
        message.obj = arg1;
        this.handler.sendMessage(message);
    }

    /**
     * A non-static inner class, so each result holds a reference to the CameraItem that created
     * it.
     */
    public class CameraResult {
        public String text;
        public int code;
        public int flag;
    }

    /**
     * readFrame uses three shapes: (0 or 1, id, 1, 0) for connection-state codes, (1, id, 0, 2)
     * for a rejected login, and (1, id, 1, 1) for a successful one.
     */
    public void sendResultMessage(int what, String name, int code, int flag) {
        CameraResult result = new CameraResult();
        result.text = name;
        result.code = code;
        result.flag = flag;
        Message message = this.handler.obtainMessage();
        message.what = what;
        message.obj = result;
        this.handler.sendMessage(message);
    }

    public final void notifyOnlineNums(int originDev, int macDev, String id) {
        EventMessage event = new EventMessage("com.auvilink.online.nums");
        Bundle bundle = new Bundle();
        bundle.putInt("onlineNums", originDev);
        bundle.putInt("maxNums", macDev);
        bundle.putString("deviceId", id);
        event.extras = bundle;
        EventBus.getDefault().post(event);
    }

    /**
     * Returns 1 without sending when there is no client handle, otherwise 0 after handing the
     * bytes to P2PClientSend; the SDK call's own outcome is not returned.
     */
    public int sendCameraCmd(int cmd, int flag, byte[] bytes, int length) {
        if (this.clientHandle == 0L)
            return 1;
        CameraLog.info("VKCmd", "CameraItem SendCameraCMD() cmd " + cmd);
        CameraLog.info("CameraItem", "发送" + cmd);
        p2ptransdk.P2PClientSend(this.clientHandle, cmd, flag, bytes, length);
        return 0;
    }

    /**
     * Writes six ints: four from startTime (or four zeros when it is null; only its first four
     * elements are used), then start and end. Sends command 2036 with flag 100 and writer.position
     * as the length, and returns 0 whatever sendCameraCmd returns.
     */
    public int sendPlaybackTime(int[] startTime, int start, int end) {
        CameraLog.info("itloser.info-bell", "CameraItem-播放的回播时间：" + start + "-" + end);
        ByteWriter writer = new ByteWriter(64);
        if (startTime == null) {
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeInt(0);
            writer.writeInt(0);
        } else {
            writer.writeInt(startTime[0]);
            writer.writeInt(startTime[1]);
            writer.writeInt(startTime[2]);
            writer.writeInt(startTime[3]);
        }
        writer.writeInt(start);
        writer.writeInt(end);
        sendCameraCmd(2036, 100, writer.buffer, writer.position);
        return 0;
    }

    /**
     * Does nothing unless debugEnabled. When clientType, status and loginStatus are all 1, it
     * reports the same login-success text readFrame passes after login; otherwise it reports the
     * given message.
     */
    public final void postDebugStatus(String defaultDebugMsg) {
        if (!debugEnabled)
            return;
        EventMessage message = new EventMessage("NOW_IS_DEBUG_MSG");
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", cameraId);
        bundle.putString("debug_status", clientType == 1 && status == 1 && loginStatus == 1 ? "登陆成功" : defaultDebugMsg);
        message.extras = bundle;
        EventBus.getDefault().post(message);
    }
}
