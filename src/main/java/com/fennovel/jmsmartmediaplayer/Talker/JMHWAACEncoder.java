/*
 * Captures 16-bit mono microphone audio with AudioRecord and encodes it to AAC-LC with a
 * MediaCodec encoder, all on one worker thread that startEncoder starts. run first sets up the
 * recorder and codec and reports the outcome through onInitStatus. It then loops while the
 * volatile isRun flag holds, reading about 20 ms of PCM into a codec input buffer and draining
 * every ready output buffer, handing each encoded frame to onHardwareAACEncoderRecvData.
 * stopEncoder clears the flag and waits for the thread, which stops and releases the recorder and
 * codec itself on the way out.
 */
package com.fennovel.jmsmartmediaplayer.Talker;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.eafy.zjlog.ZJLog;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 *  Hardware AAC encoder
 * 	HardwareAACEncoder
 */

public class JMHWAACEncoder implements Runnable {
    public static final String MIME_TYPE = "audio/mp4a-latm";
    /** sample rate */
    public static int SAMPLE_RATE = 8000;
    public static int BIT_RATE = 128000;
    public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /*No more than 16 bits*/
    public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    /*Only mono is supported.*/

    private static final int SAMPLES_PER_FRAME = 1024;	// AAC, bytes/frame/channel
    private MediaCodec mAudioEncoder;
    private AudioRecord audioRecoder;
    /**
     * Holds the last output format that any instance's encoder reported, and is written from an
     * encoding thread.
     */
    public static MediaFormat audioOutputFormat;
    /**
     * Volatile because the caller's thread writes it while the encoding thread polls it.
     */
    private volatile boolean isRun = false;

    private JMHWAACEncoderListener mJMHWAACEncoderListener = null;
    private Thread thread;

    public boolean isRun() {
        return isRun;
    }

    /**
     * Sets isRun before starting the thread so that run's loop does not exit at once; if a thread
     * is already set, only the listener is replaced.
     */
    public void startEncoder(JMHWAACEncoderListener mJMHWAACEncoderListener) {
        isRun = true;
        this.mJMHWAACEncoderListener = mJMHWAACEncoderListener;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * stop encoder
     */
    public void stopEncoder() {
        // A second call, or a call made before startEncoder, returns at once.
        if (!isRun)
            return;
        isRun = false;
        if (thread != null) {
            if (thread == Thread.currentThread()) {
                // called from the encoding thread itself; it ends once isRun is false
                thread = null;
                return;
            }
            // Blocks the caller until run finishes its current read and drain and releases the
            // recorder and codec; if the wait is interrupted, thread keeps its value.
            try {
                thread.join();
                thread = null;
                ZJLog.i("HWAACEncoder has been released");
            } catch (InterruptedException e) {
                ZJLog.e(" stopEncoder " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Create a codec capable of encoding the audio format
     * in a hardware encoder capacity that matches the
     * " MIME_TYPE"
     */
    private void initAudioCodec() {
        //audio init
        int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        ZJLog.d("audio init minimum buffer size : " + minBufferSize);
        // Starts from 10240 bytes and grows only when the platform minimum is larger.
        int bufferSize = 1024 * 10;
        if (bufferSize < minBufferSize) {
            // Rounds up to whole 1024-byte steps and then doubles: a minimum of 12000 gives (12000
            // / 1024 + 1) * 1024 * 2 = 12 * 2048 = 24576 bytes.
            bufferSize = (minBufferSize / SAMPLES_PER_FRAME + 1) * SAMPLES_PER_FRAME * 2;
        }

        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MIME_TYPE);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, SAMPLE_RATE);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        // Each queued input is at most 320 bytes, well under this 16384-byte cap.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024*16);
        try {
            mAudioEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            mAudioEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioEncoder.start();
            // create audio recorder and start record.
            //The minimum buffer size required may vary with different sample rates
            audioRecoder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
            audioRecoder.startRecording();
            // A failure here, such as failing to create the codec or a bad AudioRecord argument,
            // releases what was created and is reported through onInitStatus(false).
            if (this.mJMHWAACEncoderListener != null)
                this.mJMHWAACEncoderListener.onInitStatus(true, SAMPLE_RATE, BIT_RATE, 1);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Either object may be null here, depending on how far setup got, so each one is
            // released only if it was created, and then cleared.
            if (audioRecoder != null) {
                audioRecoder.release();
                audioRecoder = null;
            }
            if (mAudioEncoder != null) {
                mAudioEncoder.release();
                mAudioEncoder = null;
            }
            if (this.mJMHWAACEncoderListener != null)
                this.mJMHWAACEncoderListener.onInitStatus(false, SAMPLE_RATE, BIT_RATE, 1);
        }
    }


    /**
     * encoding loop
     */

    @Override
    public void run() {
        // Holds the microsecond stamp tied to the previous pushed frame; zero means no frame has
        // been pushed yet.
        long lastPushTime = 0;
        //init audio encoder.
        initAudioCodec();
        MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
        while (isRun) {
            // A setup failure leaves audioRecoder null, and the loop then skips all encoding work
            // until isRun turns false.
            if (audioRecoder == null) {
                continue;
            }
            //pipe code to MediaCodec
            ByteBuffer[] inputBuffers = mAudioEncoder.getInputBuffers();
            // Waits at most 20 microseconds for a free input buffer; on a negative index nothing
            // is read and the outer loop tries again.
            int inputBufferIndex = mAudioEncoder.dequeueInputBuffer(20);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                long pts = System.nanoTime();

                // Reads at most 320 bytes. At 8000 Hz, 16-bit mono, that is 160 samples, or 20 ms
                // of audio (8000 × 2 = 16000 bytes per second, and 320 / 16000 = 0.02 s); a higher
                // SAMPLE_RATE makes each read shorter in time.
                int length = audioRecoder.read(inputBuffer, 320);
                if (length < 0) {
                    ZJLog.e("Audio read error!!!");
                    length = 0;
                }

                // The timestamp is System.nanoTime divided by 1000, which gives microseconds as
                // MediaCodec expects. A failed read still queues an empty buffer, so the dequeued
                // index goes back to the codec.
                mAudioEncoder.queueInputBuffer(inputBufferIndex, 0, length, pts / 1000, 0);

                // drain encoded output
                ByteBuffer[] encoderOutputBuffers = mAudioEncoder.getOutputBuffers();
                while (isRun) {
                    // Drains every output the encoder has ready, waiting at most 20 microseconds
                    // each time; only INFO_TRY_AGAIN_LATER or a cleared isRun ends the drain.
                    int encoderOutputBufferindex = mAudioEncoder.dequeueOutputBuffer(audioBufferInfo, 20);
                    if (encoderOutputBufferindex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        break;
                    } else if (encoderOutputBufferindex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        encoderOutputBuffers = mAudioEncoder.getOutputBuffers();
                        continue;
                    } else if (encoderOutputBufferindex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // Keeps the format the encoder reports, with its AAC settings, in the
                        // static field shared by all instances.
                        audioOutputFormat = mAudioEncoder.getOutputFormat();
                        continue;
                    } else if (encoderOutputBufferindex < 0) {
                        // Any other negative code is only logged, and the drain tries again.
                        ZJLog.w("unexpected result from encoder.dequeueOutputBuffer: " + encoderOutputBufferindex);
                    } else {
                        ByteBuffer encodeOutputBuffer = encoderOutputBuffers[encoderOutputBufferindex];
                        if (encodeOutputBuffer == null) {
                            throw new RuntimeException("encoderOutputBuffer " + encoderOutputBufferindex +
                                    " was null");
                        }
                        // Codec-config output carries codec setup data rather than audio. Zeroing
                        // its size keeps it away from the listener, while the buffer is still
                        // released below.
                        if ((audioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            audioBufferInfo.size = 0;
                        }

                        if (audioBufferInfo.size != 0) {

                            encodeOutputBuffer.position(audioBufferInfo.offset);
                            encodeOutputBuffer.limit(audioBufferInfo.offset + audioBufferInfo.size);

                            byte[] dataAudio = new byte[audioBufferInfo.size];
                            encodeOutputBuffer.get(dataAudio);
                            // Rewrites presentationTimeUs in 20000-microsecond steps, matching the
                            // 20 ms reads. The first frame is stamped 0 and lastPushTime becomes
                            // 20000, so the second is stamped 40000 and each later one 20000 after
                            // the one before. The listener receives only dataAudio, not this
                            // stamp.
                            long nextPushTime = 20000L;
                            if (lastPushTime == 0) {
                                audioBufferInfo.presentationTimeUs =0;
                            } else {
                                audioBufferInfo.presentationTimeUs = lastPushTime + 20000L;
                                nextPushTime = audioBufferInfo.presentationTimeUs;
                            }

                            if (mJMHWAACEncoderListener != null) {
                                // send aac data
                                mJMHWAACEncoderListener.onHardwareAACEncoderRecvData(dataAudio);
                            }
                            lastPushTime = nextPushTime;
                        }
                        // Every real output index is handed back, with or without data; false
                        // means nothing is rendered to a surface.
                        mAudioEncoder.releaseOutputBuffer(encoderOutputBufferindex, false);
                    }
                }

            }

        }

        // release audio recoder
        if (audioRecoder != null) {
            // Teardown runs on the encoding thread after the loop, so a stopEncoder that joins
            // returns only after the recorder and codec are released.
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
