/*
 * Records 16-bit mono PCM from the microphone at 8000 Hz, encodes it to AAC-LC with a MediaCodec
 * encoder, and hands each encoded frame to native code through
 * JMVideoStreamPlayerJni.SendTalkData. The caller controls it only through startEncoder and
 * stopEncoder, while all capture, encoding and teardown happen on one worker thread in run. The
 * volatile isRun flag is the only signal between the two threads. Output format changes are
 * published in the static audioOutputFormat field.
 */
package com.fennovel.jimivideoplayer.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.fennovel.jimivideoplayer.JMVideoStreamPlayerJni;
import com.fennovel.jimivideoplayer.log.JMLogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

// 用硬件编码器将麦克风采集的PCM语音数据编码为AAC，并通过JNI发送对讲数据。
public class HWAACEncoder implements Runnable {

    private final static String TAG = "HWAACEncoder";

    public static final String MIME_TYPE = "audio/mp4a-latm";
    public final static int SAMPLE_RATE = 8000;
    public final static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    public final static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    public final static int BIT_RATE = 128000;
    /**
     * Used only to round the AudioRecord buffer size up to a multiple of 1024.
     */
    private final static int SAMPLES_PER_FRAME = 1024; // AAC, bytes/frame/channel
    /**
     * Static, so it is shared by every encoder instance and holds whatever format the last running
     * encoder reported.
     */
    public static MediaFormat audioOutputFormat = null;

    /**
     * Written by the caller's thread and read by the worker loop, so it must stay volatile for
     * stopEncoder to end the loop.
     */
    private volatile boolean isRun = false;
    private AudioRecord audioRecoder;
    private MediaCodec mAudioEncoder;
    private Thread thread;

    public boolean isRun() {
        return isRun;
    }

    /**
     * The flag is set before the thread check, so a second call while the thread exists starts no
     * new thread.
     */
    public void startEncoder() {
        isRun = true;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Blocks the caller until run has left its loop and released the recorder and encoder.
     */
    public void stopEncoder() {
        if (!isRun) {
            return;
        }
        isRun = false;
        if (thread != null) {
            try {
                thread.join();
                thread = null;
                JMLogUtil.i("HWAACEncoder has been released");
            } catch (InterruptedException e) {
                JMLogUtil.e(TAG, " stopEncoder " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void initAudioCodec() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        JMLogUtil.d(TAG, "audio init minimum buffer size : " + bufferSize);
        // Example: a minimum of 12000 becomes (11 + 1) * 1024 * 2 = 24576 bytes, while any minimum
        // of 10240 or less becomes exactly 10240.
        if (10240 < bufferSize) {
            bufferSize = ((bufferSize / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2;
        } else {
            bufferSize = 10240;
        }

        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MIME_TYPE);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);

        try {
            mAudioEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mAudioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioEncoder.start();
            // The recorder is created only after the encoder has started, so an encoder failure
            // leaves audioRecoder null.
            audioRecoder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
            audioRecoder.startRecording();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            // Only the recorder is released here; an encoder that was already created is released
            // at the end of run.
            if (audioRecoder != null) {
                audioRecoder.release();
                audioRecoder = null;
            }
        }
    }

    @Override
    public void run() {
        initAudioCodec();
        MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
        long prevOutputPTSUs = 0L;
        while (isRun) {
            // If initialisation failed, audioRecoder is null and the loop does no work until isRun
            // turns false.
            if (audioRecoder != null) {
                ByteBuffer[] buffers = mAudioEncoder.getInputBuffers();
                int index = mAudioEncoder.dequeueInputBuffer(20);
                if (index >= 0) {
                    final ByteBuffer buffer = buffers[index];
                    buffer.clear();
                    long nowTime = System.nanoTime();
                    // 320 bytes are 160 16-bit samples, which is 20 ms of audio at 8000 Hz.
                    int readBytes = audioRecoder.read(buffer, 320);
                    if (readBytes < 0) {
                        JMLogUtil.e(TAG, "Audio read error!!!");
                        readBytes = 0;
                    }
                    // A failed read is queued as an empty buffer, and the timestamp is the capture
                    // time in microseconds.
                    mAudioEncoder.queueInputBuffer(index, 0, readBytes, nowTime / 1000, 0);
                    ByteBuffer outOutBuffer = null;
                    buffers = mAudioEncoder.getOutputBuffers();
                    // Drains every output buffer that is ready, ending on INFO_TRY_AGAIN_LATER,
                    // before the next input buffer is filled.
                    while (isRun && true) {
                        int outputBufferIndex = mAudioEncoder.dequeueOutputBuffer(mBufferInfo, 20);
                        if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            break;
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
                            buffers = mAudioEncoder.getOutputBuffers();
                        } else if (outputBufferIndex  == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            audioOutputFormat = mAudioEncoder.getOutputFormat();
                        } else if (outputBufferIndex < 0) {
                            JMLogUtil.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " + outputBufferIndex);
                        } else {
                            outOutBuffer = buffers[outputBufferIndex];
                            if (outOutBuffer == null) {
                                throw new RuntimeException("encoderOutputBuffer " + outputBufferIndex +
                                        " was null");
                            }
                            // 丢弃编码器配置数据，不作为对讲数据发送
                            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                mBufferInfo.size = 0;
                            }
                            if (mBufferInfo.size != 0) {
                                // adjust the ByteBuffer values to match BufferInfo
                                outOutBuffer.position(mBufferInfo.offset);
                                outOutBuffer.limit(mBufferInfo.offset + mBufferInfo.size);
                                //调用JNI
                                byte[] dst = new byte[mBufferInfo.size];
                                outOutBuffer.get(dst);

                                // 每帧时间戳按20ms递增，第一帧为0
                                long pts = 20 * 1000L;
                                if (prevOutputPTSUs == 0) {
                                    mBufferInfo.presentationTimeUs = 0L;
                                } else {
                                    mBufferInfo.presentationTimeUs = prevOutputPTSUs + 20 * 1000;
                                    pts = mBufferInfo.presentationTimeUs;
                                }
                                // Each frame is sent as a fresh byte array copied out of the codec
                                // buffer, so the codec buffer can be reused at once.
                                JMVideoStreamPlayerJni.SendTalkData(dst);
                                prevOutputPTSUs = pts;
                            }
                            // Every dequeued output buffer is returned, config buffers included,
                            // or the encoder would run out of output buffers.
                            mAudioEncoder.releaseOutputBuffer(outputBufferIndex, false);
                        }
                    }
                }
            }
        }
        // Runs on the worker thread after isRun turns false, which is why stopEncoder's join waits
        // for the release.
        if (audioRecoder != null) {
            audioRecoder.stop();
            audioRecoder.release();
            audioRecoder = null;
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder.release();
            mAudioEncoder = null;
        }
    }

}
