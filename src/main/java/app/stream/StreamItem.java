/*
 * Plays one P2P camera channel: start opens a session and a worker thread, run reads frames from
 * the native reader, and stop tears everything down. Each frame starts with a 12-byte header
 * holding a type, a kind and a split timestamp. Video frames go into frameQueue and the muxer.
 * Audio frames are decoded with thumbDecoder and passed to the callback and the muxer. The same
 * loop then decodes at most one queued video frame per pass with videoDecoder. openReader must run
 * before start, because start passes reader to the session and run polls it.
 */
package app.stream;

import android.content.Context;

import com.prinero.auvilink.bean.AVFrameBuffer;

import java.util.LinkedList;
import java.util.Queue;

import app.log.CameraLog;
import app.prefs.AppPreferences;
import p2ptran.sdk.p2ptransdk;

public class StreamItem implements Runnable {
    /**
     * Passed as the last argument of P2PCreateSession.
     */
    public int bufferSize = 160;
    public int decodeType = 0;
    public int yOffset = 0;
    /**
     * While true, incoming video frames are dropped until one arrives with frame type 1. It is set
     * again when more than 45 frames are queued, and on stop.
     */
    public boolean waitingKeyFrame = true;
    public byte[] resultData = null;
    /**
     * Cleared by the worker as run returns; stop waits on it after the join.
     */
    public boolean running = false;
    /**
     * True means idle. start proceeds only when it is true, and run loops while it is false.
     */
    public boolean stopRequested = true;
    public Thread worker = null;
    public long videoDecoder = 0;
    public long thumbDecoder = 0;
    public ByteReader frameBuffer;
    public long deviceId = 0;
    public long session = 0;
    public long reader = 0;
    public PlaybackListener callback = null;
    public byte[] outBuffer;
    public Mp4Muxer muxer = new Mp4Muxer();
    public int userId = 0;

    public FrameDecoder yuvRenderer = new FrameDecoder();

    public VideoReader audioItem = new VideoReader();

    public StreamItem(Context context) {
        this.waitingKeyFrame = true;
        this.session = 0;
        this.deviceId = 0;
        this.reader = 0;

        AppPreferences.getInstance(context);
    }

    public Queue<AVFrameBuffer> frameQueue = new LinkedList();

    /**
     * Creates the native reader handle and the audio item's reader, and resets the renderer.
     * Always returns 0.
     */
    public int openReader() {
        this.reader = p2ptransdk.P2PCreateReader();

        this.audioItem.createReader();

        this.yuvRenderer.reset();

        CameraLog.info("VKStreamItem", "m_reader:" + this.reader + " threadId:" + Thread.currentThread().getId());
        return 0;
    }

    public int lastWidth;
    public int lastHeight;

    /**
     * Returns -1 if already started or if any exception is thrown, and 0 once the worker thread is
     * running.
     */
    public int start(long deviceId, int channel, int userId, PlaybackListener callback) {
        try {
            if (!this.stopRequested) {
                return -1;
            }

            this.decodeType = 0;

            // Holds one raw frame of up to 1048576 bytes; run frees and skips longer frames. Each
            // frame is read into it from index 0, so its contents are overwritten every pass.
            this.frameBuffer = new ByteReader(1048576);

            this.userId = userId;

            this.callback = callback;
            // Receives decoded audio; a decoded length beyond its 5529600 bytes makes run skip
            // that frame.
            this.resultData = new byte[5529600];

            this.deviceId = deviceId;

            // Twelve-byte request made of three ints, 2, 0 and 0, handed to the session on
            // creation.
            ByteWriter requestBuffer = new ByteWriter(12);
            requestBuffer.writeInt(2);
            requestBuffer.writeInt(0);
            requestBuffer.writeInt(0);

            this.videoDecoder = p2ptransdk.P2PCreateFrameDecoder(1, 100, 512000);
            this.thumbDecoder = p2ptransdk.P2PCreateFrameDecoder(10, 0, 4096);

            // The second argument puts the channel in the upper 16 bits and 1 in the low bits;
            // channel 3 gives 196609.
            this.session = p2ptransdk.P2PCreateSession(this.deviceId, (channel << 16) + 1, this.reader, requestBuffer.buffer, 12, 1, this.bufferSize);

            this.audioItem.start(this.deviceId, channel, userId, 20, callback);
            CameraLog.info("itl-n", "\tStreamItem.Start\t通道id：" + channel + "\tSession为：" + (channel << 16) + 1 + "\tnUserID：" + userId);
            this.yuvRenderer.start(this.videoDecoder, this.callback, userId);

            // Both flags are set before the worker starts, so its first loop test already sees
            // stopRequested as false.
            this.running = true;
            this.stopRequested = false;
            this.worker = new Thread(this);
            this.worker.start();

            return 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns 0 at once when no session exists. Otherwise it ends the worker first, so the worker
     * never touches the renderer, session, audio item or decoders while they are released.
     */
    public int stop() {
        if (this.session == 0) {
            return 0;
        }

        this.stopRequested = true;

        try {
            // join waits for run to return; the loop that follows waits until running is cleared.
            this.worker.join();
            while (this.running) {

            }
        } catch (InterruptedException e) {
        }
        // Cleared once the worker, which offers and polls the queue unsynchronized, has ended, so
        // no frame of this session is left for the next.
        this.frameQueue.clear();
        CameraLog.info("itl-n", "\tStreamItem.Stop\t");
        this.yuvRenderer.stop();

        if (this.session != 0) {
            CameraLog.error("HistoryPlay", "Delete session stopAllLive - ");
            p2ptransdk.P2PDeleteObject(this.session);

            this.session = 0;
        }

        CameraLog.info("itl-n", "\tAudioItem.Stop\t");
        this.audioItem.stop();

        if (this.videoDecoder != 0) {
            p2ptransdk.P2PDeleteFrameDecoder(this.videoDecoder);
            this.videoDecoder = 0;
        }

        if (this.thumbDecoder != 0) {
            p2ptransdk.P2PDeleteFrameDecoder(this.thumbDecoder);
            this.thumbDecoder = 0;
        }

        // Dropped here; the next start allocates a new buffer.
        this.frameBuffer = null;

        this.waitingKeyFrame = true;

        return 0;
    }

    @Override
    public void run() {
        while (!this.stopRequested) {
            int haveData = 0;

            // A zero handle means no frame is ready. haveData then stays 0, and the pass ends with
            // a 10 ms sleep.
            long frame = p2ptransdk.P2PReaderGetFrame(this.reader);
            if (frame != 0) {
                haveData = 1;
                p2ptransdk.P2PReaderGetSize(this.reader);

                int len = p2ptransdk.P2PFrameGetLength(frame);

                // The bounds check against frameBuffer keeps P2PFrameGetData inside the array. The
                // frame is freed before continue, because continue skips the free at the end of
                // the block.
                if (len < 0 || len > this.frameBuffer.data.length) {
                    p2ptransdk.P2PReaderFreeFrame(frame);
                    continue;
                }

                this.frameBuffer.rewind();

                p2ptransdk.P2PFrameGetData(frame, this.frameBuffer.data, len);

                // The common 12-byte header: type, kind (1 for video, 2 for audio), then the high
                // and low timestamp ints.
                int type = this.frameBuffer.readShort();
                int nDecodeType = this.frameBuffer.readShort();
                int highTimestamp = this.frameBuffer.readInt();
                int lowTimestamp = this.frameBuffer.readInt();

                FlowRateCounter.getInstance().reportFlowRate(len, nDecodeType);

                switch (nDecodeType) {
                    //0x01 : video stream;
                    case 1: {
                        // More than 45 queued frames means playback has fallen behind. New video
                        // is dropped until the next key frame, while the queue keeps draining
                        // below.
                        if (this.frameQueue.size() > 45) {
                            this.waitingKeyFrame = true;
                        }

                        // low byte: frame type, high byte: decoder type
                        int nChannelID = this.frameBuffer.readShort();
                        // For example, 0x0101 (257) gives frame type 1 and decoder type 1.
                        int nFrameType = nChannelID & 0xFF;
                        int decodeType = nChannelID >> 8 & 0xFF;
                        int nFrameID = this.frameBuffer.readShort();
                        int nWidth = this.frameBuffer.readInt();
                        int nHeight = this.frameBuffer.readInt();
                        int nFrameLen = this.frameBuffer.readInt();

                        CameraLog.verbose("VkStreamItem", "HandleStream-->  nFrameType " + nFrameType + " nDecodeType " + this.decodeType);

                        // On a change of decoder type, the renderer is stopped and videoDecoder is
                        // rebuilt: kind 1 for type 0, kind 3 otherwise. The renderer is then
                        // restarted with -1 as its third argument.
                        if (decodeType != this.decodeType) {
                            this.yuvRenderer.stop();
                            p2ptransdk.P2PDeleteFrameDecoder(this.videoDecoder);

                            if (decodeType == 0) {
                                this.videoDecoder = p2ptransdk.P2PCreateFrameDecoder(1, 100, 512000);
                            } else {
                                this.videoDecoder = p2ptransdk.P2PCreateFrameDecoder(3, 100, 512000);
                            }

                            this.yuvRenderer.start(this.videoDecoder, this.callback, -1);
                            this.decodeType = decodeType;
                        }

                        if (nFrameType == 1) {
                            this.waitingKeyFrame = false;
                        }

                        // A skipped frame is still freed after the switch, because break leaves
                        // only the switch.
                        if (this.waitingKeyFrame) {
                            break;
                        }

                        AVFrameBuffer avFrame = new AVFrameBuffer();

                        // Copies all len bytes, headers included, because frameBuffer is reused
                        // for the next frame.
                        byte[] data = new byte[len];
                        System.arraycopy(this.frameBuffer.data, 0, data, 0, len);

                        avFrame.setCmdData(data);

                        avFrame.setnFrameID((short) nFrameID);
                        avFrame.setnFrameType(nFrameType);
                        avFrame.setnHeight(nHeight);
                        avFrame.setnWidth(nWidth);
                        avFrame.setnLength(nFrameLen);
                        avFrame.setLength(len);

                        avFrame.setVendor((short) type);
                        avFrame.setnHighTime(highTimestamp);
                        avFrame.setnLowTime(lowTimestamp);
                        avFrame.setnType((short) nDecodeType);

                        this.frameQueue.offer(avFrame);

                        // With 15 frames queued, the interval becomes 25 ms; with 1 frame, 35 ms.
                        int size = this.frameQueue.size();
                        // the fuller the queue, the shorter the frame interval
                        if (size < 2) {
                            this.yuvRenderer.frameIntervalMs = 35;
                        } else if (size < 10) {
                            this.yuvRenderer.frameIntervalMs = 30;
                        } else if (size < 20) {
                            this.yuvRenderer.frameIntervalMs = 25;
                        } else if (size < 30) {
                            this.yuvRenderer.frameIntervalMs = 20;
                        } else {
                            this.yuvRenderer.frameIntervalMs = 15;
                        }

                        // The muxer makes its own copy and queues it only while it is enabled.
                        this.muxer.addVideo(highTimestamp, lowTimestamp, this.frameBuffer.data, 0, len);
                    }
                    break;
                    //0x02 : audio stream;
                    case 2: {
                        // Skips the rest of the audio sub-header. The whole frame from offset 0 is
                        // then given to thumbDecoder.
                        this.frameBuffer.readShort();
                        this.frameBuffer.readShort();
                        this.frameBuffer.readInt();
                        int result = p2ptransdk.P2PFrameDecode(this.thumbDecoder, this.frameBuffer.data, 0, len);
                        if (result > 0) {
                            int headerLength = p2ptransdk.P2PGetResultHeaderLength(this.thumbDecoder);
                            // A header length outside frameBuffer would overflow the read, so the
                            // frame is skipped.
                            if (headerLength < 0 || headerLength > this.frameBuffer.data.length) {
                                break;
                            }
                            this.frameBuffer.rewind();
                            result = p2ptransdk.P2PGetResultHeader(this.thumbDecoder, this.frameBuffer.data, headerLength);
                            // Skips 16 header bytes, so the decoded audio length is read from
                            // offset 16 of the result header.
                            this.frameBuffer.readShort();
                            this.frameBuffer.readShort();
                            this.frameBuffer.readInt();
                            this.frameBuffer.readInt();
                            this.frameBuffer.readShort();
                            this.frameBuffer.readShort();
                            int nAudioLen = this.frameBuffer.readInt();
                            if (nAudioLen < 0 || nAudioLen > this.resultData.length) {
                                break;
                            }
                            result = p2ptransdk.P2PGetResultByteData(this.thumbDecoder, this.resultData, nAudioLen);

                            // outBuffer is never set in this class. The header and audio are
                            // joined for the muxer only when it has been set and can hold both.
                            if (this.outBuffer != null && headerLength + nAudioLen <= this.outBuffer.length) {
                                System.arraycopy(this.frameBuffer.data, 0, this.outBuffer, 0, headerLength);
                                System.arraycopy(this.resultData, 0, this.outBuffer, headerLength, nAudioLen);

                                this.muxer.addAudio(highTimestamp, lowTimestamp, this.outBuffer, 0, headerLength + nAudioLen);
                            }

                            // Plays the decoded audio even when the muxer copy was skipped.
                            this.callback.playAudio(this.resultData, nAudioLen, this.userId);
                        }
                        break;
                    }
                }

                p2ptransdk.P2PReaderFreeFrame(frame);
            }

            System.currentTimeMillis();

            int size = this.frameQueue.size();
            // Playback starts once more than 40 frames are buffered, which builds a cushion before
            // decoding begins.
            if ((size > 40) && (!this.yuvRenderer.frameReady)) {
                this.yuvRenderer.frameReady = true;
            }

            if (this.yuvRenderer.frameReady) {
                // At most one video frame is decoded per loop pass.
                AVFrameBuffer frameBuffer = this.frameQueue.poll();
                if (frameBuffer != null) {
                    byte keyflag = this.frameBuffer.data[32];

                    p2ptransdk.P2PSetYOffset(this.videoDecoder, this.yOffset);

                    // lastWidth and lastHeight start at 0, so the first frame with a nonzero size
                    // rebuilds the decoder. A size change rebuilds it and keeps the renderer's
                    // decodeMode.
                    if ((this.lastWidth != frameBuffer.getnWidth()) || (this.lastHeight != frameBuffer.getnHeight())) {
                        int decodeMode = this.yuvRenderer.decodeMode;
                        this.yuvRenderer.stop();
                        p2ptransdk.P2PDeleteFrameDecoder(this.videoDecoder);

                        if (this.decodeType == 0) {
                            this.videoDecoder = p2ptransdk.P2PCreateFrameDecoder(1, 100, 512000);
                        } else {
                            this.videoDecoder = p2ptransdk.P2PCreateFrameDecoder(3, 100, 512000);
                        }

                        this.yuvRenderer.start(this.videoDecoder, this.callback, decodeMode);
                    }

                    // A positive decode result clears frameReady, so the next frame waits until
                    // frameReady is set again.
                    if (p2ptransdk.P2PFrameDecode(this.videoDecoder, frameBuffer.getCmdData(), 0, frameBuffer.getLength()) > 0) {
                        this.yuvRenderer.frameReady = false;
                    }

                    this.lastWidth = frameBuffer.getnWidth();
                    this.lastHeight = frameBuffer.getnHeight();
                }
            }

            // Sleeps only when no frame was read, so a busy stream is processed back to back.
            if (haveData <= 0) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }

        // Lets the wait loop in stop finish.
        this.running = false;
    }
}
