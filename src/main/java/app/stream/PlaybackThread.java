/*
 * Pulls frames from a native reader on a background thread and parses each frame's header. Video
 * and audio frames go through two separate native frame decoders, and the decoded bytes are handed
 * to a PlaybackListener. createReader must run before startPlayback, because the session is
 * created against readerHandle. startPlayback allocates the buffers and decoders, opens the
 * session and starts a thread running run(); stopPlayback sets stopRequested and joins that thread
 * before freeing the session and decoders, so native handles are never deleted while the loop
 * still uses them. About once a second the loop also reports throughput to a UI handler and posts
 * the current playback time on the event bus.
 */
package app.stream;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import de.greenrobot.event.EventBus;

import p2ptran.sdk.p2ptransdk;

import app.event.EventMessage;
import app.log.CameraLog;
import app.session.SessionHolder;
import app.util.LogUtils2;

public class PlaybackThread implements Runnable {
    /**
     * Reused for every frame: raw frame bytes are copied in and their header is read, then the
     * same array is overwritten with the decoder's result header. It is allocated in startPlayback
     * and set to null by stopPlayback.
     */
    public ByteReader frameBuffer;
    public int bufferCount = 100;
    public int lastWidth;
    public int yOffset = 0;
    public Bundle extras = null;
    /**
     * Static, so all instances share it; run() creates it lazily and re-posts the same object each
     * time with its extras replaced.
     */
    public static EventMessage playbackEvent;
    /**
     * Time of the last playback-time post; together with the 1000 ms check it limits posts to
     * about one per second.
     */
    public long lastSeekTime = SystemClock.uptimeMillis();
    /**
     * Bytes received since the last throughput report; all frame types count, while frameCount
     * counts only video frames.
     */
    public int flowBytes = 0;
    public long lastFlowTime = SystemClock.uptimeMillis();
    public byte[] resultBuffer = null;
    public boolean running = false;
    /**
     * Starts true, so run() exits at once if it is started without startPlayback. startPlayback
     * sets running to true and this flag to false before the thread starts.
     */
    public boolean stopRequested = true;
    public Thread thread = null;
    public long videoDecoder = 0;
    public long dataDecoder = 0;
    public PlaybackListener callback = null;
    public int userId = 0;
    public int frameCount = 0;
    /**
     * While true, video frames are read but not decoded; it clears on a frame whose flag is 1 and
     * is set again on stop or on a reader backlog.
     */
    public boolean waitingKeyFrame = true;
    public long loginHandle = 0;
    public long playbackSession = 0;
    public long readerHandle = 0;

    public PlaybackThread() {
    }

    /**
     * Must precede startPlayback, whose session is created with readerHandle; always returns 0.
     */
    public int createReader() {
        readerHandle = p2ptransdk.P2PCreateReader();
        return 0;
    }

    /**
     * Returns 0 without doing anything when no session is open. Otherwise it stops the loop first
     * and frees the native objects only after the thread has ended, since run() uses the decoders
     * until it exits.
     */
    public int stopPlayback() {
        if (playbackSession == 0) {
            return 0;
        } else {
            stopRequested = true;

            try {
                thread.join();

                while (running) {
                    ;
                }
            } catch (InterruptedException ignored) {
                ;
            }

            CameraLog.info("itl-n", "\tPlayBackItem.Stop\t");
            if (playbackSession != 0) {
                p2ptransdk.P2PDeleteObject(playbackSession);
                CameraLog.error("HistoryPlay", " Delete stopPlayback session  ");
                playbackSession = 0;
            }
            if (videoDecoder != 0) {
                p2ptransdk.P2PDeleteFrameDecoder(videoDecoder);
                videoDecoder = 0;
            }
            if (dataDecoder != 0) {
                p2ptransdk.P2PDeleteFrameDecoder(dataDecoder);
                dataDecoder = 0;
            }
            // Reset so that the next startPlayback again waits for a key frame; startPlayback
            // allocates a fresh frameBuffer.
            waitingKeyFrame = true;
            frameBuffer = null;
            return 0;
        }
    }

    @Override
    public void run() {
        // Output array for HL2Time, which receives the frame's high and low time words.
        int[] year = {0, 0, 0, 0, 0, 0, 0};

        boolean hasFrame;
        // Polls the reader until stopRequested; an iteration with no frame sleeps 10 ms, so an
        // idle loop does not spin.
        while (!stopRequested) {
            hasFrame = false;

            if (playbackEvent == null) {
                playbackEvent = new EventMessage("com.auvilink.replay.seek");
            }
            if (extras == null) {
                extras = new Bundle();
            }

            // A result of 0 means no frame is queued yet.
            long frame = p2ptransdk.P2PReaderGetFrame(readerHandle);
            if (frame != 0) {
                int frameType = 0;
                long time = 0;
                int flag = 0;
                int dataType = 0;
                int orgLen = 0;
                int w = 0;
                int h = 0;
                int fps = 0;
                int refLen = 0;
                int nOffset = 0;
                int count = 0;
                int frameLen = p2ptransdk.P2PFrameGetLength(frame);
                // The reader's current size is kept in count, which serves below as the backlog
                // measure for video.
                count = p2ptransdk.P2PReaderGetSize(readerHandle);
                frameLen = p2ptransdk.P2PFrameGetLength(frame);
                // The frame is copied to the start of the shared buffer, so header reads begin at
                // offset 0.
                frameBuffer.rewind();
                p2ptransdk.P2PFrameGetData(frame, frameBuffer.data, frameLen);
                // 帧头: 数据类型 (1 视频, 2 音频) 与时间高/低位
                frameBuffer.readShort();
                dataType = frameBuffer.readShort();
                frameType = frameBuffer.readInt();
                time = frameBuffer.readInt();
                flowBytes += frameLen;
                if (dataType == 1) {
                    ++frameCount;
                }

                long currentTime = SystemClock.uptimeMillis();
                // Throughput report, e.g. 2,097,152 bytes in the window gives flowRate 2048 (KiB),
                // sent to the UI handler as msg.obj with what 1010.
                if (currentTime - lastFlowTime > 1000L) {
                    lastFlowTime = currentTime;
                    int flowRate = flowBytes / 1024;
                    CameraLog.info("VKFlowRateCount", LogUtils2.startMessage("FlowRateCount 回放 frameCount 帧数").append(frameCount).append(" bitrate ").append(flowRate).toString());
                    frameCount = 0;
                    Message msg = DeviceRegistry.uiHandler.obtainMessage();
                    msg.obj = flowRate;
                    msg.what = 1010;
                    DeviceRegistry.uiHandler.sendMessage(msg);
                    flowBytes = 0;
                }

                long currentTime2 = SystemClock.uptimeMillis();
                // Posts the time only when the high time word is non-zero; highTime and lowTime
                // carry the two words.
                if (currentTime2 - lastSeekTime > 1000L && frameType != 0) {
                    lastSeekTime = currentTime2;
                    extras.putInt("highTime", frameType);
                    extras.putInt("lowTime", (int)time);
                    playbackEvent.extras = extras;
                    EventBus.getDefault().post(playbackEvent);
                    frameType = 0;
                }

                if (dataType == 1) {
                    p2ptransdk.HL2Time(frameType, (int)time, year);
                    // At 30 or more queued frames, the video frame is not decoded and its
                    // sub-header is not read; the frame is still freed at the end of the
                    // iteration.
                    if (count >= 30) {
                        // 缓存积压过多，重新等待关键帧
                        waitingKeyFrame = true;
                    } else {
                        // Reads the video sub-header that follows the common header: flag (1 marks
                        // the key frame tested below), then width and height, which are passed on
                        // to the listener.
                        flag = frameBuffer.readShort();
                        refLen = frameBuffer.readShort();
                        w = frameBuffer.readInt();
                        h = frameBuffer.readInt();
                        nOffset = frameBuffer.readInt();
                        CameraLog.verbose("VKReplay", "PlayBackItem--> frame " + frame + " nFrameType " + flag + " m_bWaitForIFrame " + waitingKeyFrame);
                        if (flag == 1) {
                            waitingKeyFrame = false;
                        }

                        if (!waitingKeyFrame) {
                            p2ptransdk.P2PSetYOffset(videoDecoder, yOffset);
                            CameraLog.verbose("setOffset", "nOffset:" + yOffset);
                            // Decodes the whole frame from offset 0; a positive result means
                            // decoded output is ready.
                            orgLen = p2ptransdk.P2PFrameDecode(videoDecoder, frameBuffer.data, 0, frameLen);
                            if (orgLen > 0) {
                                // The decoder's result header is read into the same buffer. Its
                                // eighth field gives the number of result bytes copied into
                                // resultBuffer; the listener receives resultBuffer.length together
                                // with w and h.
                                refLen = p2ptransdk.P2PGetResultHeaderLength(videoDecoder);
                                frameBuffer.rewind();
                                p2ptransdk.P2PGetResultHeader(videoDecoder, frameBuffer.data, refLen);
                                frameBuffer.readShort();
                                frameBuffer.readShort();
                                frameBuffer.readInt();
                                flag = frameBuffer.readInt();
                                fps = frameBuffer.readInt();
                                frameBuffer.readInt();
                                frameBuffer.readInt();
                                time = frameBuffer.readInt();
                                p2ptransdk.P2PGetResultByteData(videoDecoder, resultBuffer, (int)time);
                                callback.playVideo(resultBuffer, w, h, userId, resultBuffer.length);
                                // Result data is released only after playVideo returns, so the
                                // listener runs before the decoder can reuse it.
                                p2ptransdk.P2PReleaseResultData(videoDecoder);
                            }
                        }
                    }
                }

                // Audio: three more header fields are skipped, then the seventh field of the
                // result header gives the byte count that is copied and passed to playAudio.
                if (dataType == 2) {
                    frameBuffer.readShort();
                    frameBuffer.readShort();
                    frameBuffer.readInt();
                    orgLen = p2ptransdk.P2PFrameDecode(dataDecoder, frameBuffer.data, 0, frameLen);
                    if (orgLen > 0) {
                        refLen = p2ptransdk.P2PGetResultHeaderLength(dataDecoder);
                        frameBuffer.rewind();
                        p2ptransdk.P2PGetResultHeader(dataDecoder, frameBuffer.data, refLen);
                        frameBuffer.readShort();
                        frameBuffer.readShort();
                        frameBuffer.readInt();
                        frameBuffer.readInt();
                        frameBuffer.readShort();
                        frameBuffer.readShort();
                        flag = frameBuffer.readInt();
                        p2ptransdk.P2PGetResultByteData(dataDecoder, resultBuffer, flag);
                        callback.playAudio(resultBuffer, flag, userId);
                    }
                }

                // Reached for every fetched frame, including skipped backlog frames, so each frame
                // from P2PReaderGetFrame is freed exactly once.
                p2ptransdk.P2PReaderFreeFrame(frame);
                hasFrame = true;
            }

            if (!hasFrame) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ignored) {
                    ;
                }
            }
        }

        // Cleared only when the loop exits; stopPlayback waits on this after the join.
        running = false;
    }

    /**
     * Allocates the frame and result buffers and builds a 12-byte control block of three ints (3,
     * 0, 0) for the session. Both decoders are created before the session opens; channel is only
     * logged. Always returns 0.
     */
    public int startPlayback(long loginHandle, int channel, int userId, PlaybackListener listener) {
        frameBuffer = new ByteReader(5529600);
        this.userId = userId;
        callback = listener;
        resultBuffer = new byte[5529600];
        this.loginHandle = loginHandle;
        ByteWriter control = new ByteWriter(12);
        control.writeInt(3);
        control.writeInt(0);
        control.writeInt(0);
        videoDecoder = p2ptransdk.P2PCreateFrameDecoder(1, 100, 512000);
        dataDecoder = p2ptransdk.P2PCreateFrameDecoder(10, 0, 4096);
        playbackSession = p2ptransdk.P2PCreateSession(this.loginHandle, 3, readerHandle, control.buffer, 12, 1, bufferCount);
        SessionHolder.getInstance();
        // Both flags are set before thread.start(), so run() sees stopRequested as false on its
        // first check.
        running = true;
        stopRequested = false;
        CameraLog.info("itl-n", "\tPlayBackItem.Start\t通道id：" + channel + "\tSession为：" + (channel << 16) + "1\tnUserID：" + userId);
        thread = new Thread(this);
        thread.start();
        return 0;
    }
}
