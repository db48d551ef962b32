/*
 * Drives a talk session from a single shared instance that pairs the native talker with a
 * JMHWAACEncoder. startTalk starts microphone encoding and then the native talk, and each AAC
 * frame the encoder produces is passed to SendTalkData. stopTalk ends the native talk and then
 * stops the encoder; release also clears the listener and releases the native side.
 */
package com.fennovel.jmsmartmediaplayer.Talker;

import com.eafy.zjlog.ZJLog;
import com.fennovel.jmsmartutils.system.JMError;

/**
 * Network talker, records microphone audio and sends it as AAC data
 */

public class JMMediaNetworkTalker {
    private JMMediaNetworkTalkerListener mTalkerListener = null;
    private JMHWAACEncoder mJMHWAACEncoder = null;

    private static JMMediaNetworkTalker mInstance;

    public static JMMediaNetworkTalker getSingleton() {

        if (mInstance == null) {
            synchronized (JMMediaNetworkTalker.class) {
                if (mInstance == null) {
                    mInstance = new JMMediaNetworkTalker();
                }
            }
        }

        // Runs Init on every call, not only when the instance is first created.
        JMMediaNetworkTalkerJni.Init();

        return mInstance;
    }

    /**
     * Clears the listener on both sides first, then stops talk and encoder, then releases the
     * native talker.
     */
    public void release() {
        setListener(null);
        stopTalk();
        JMMediaNetworkTalkerJni.Release();
    }

    //listener
    public void setListener(JMMediaNetworkTalkerListener listener) {
        mTalkerListener = listener;
        JMMediaNetworkTalkerJni.SetListener(mTalkerListener);
    }

    public JMMediaNetworkTalkerListener getListener() {
        return this.mTalkerListener;
    }


    public void startTalk(String config){
        startAudioRecord();
        JMMediaNetworkTalkerJni.StartTalk(config);
    }

    /**
     * stopEncoder waits for the encoding thread unless it is called from that thread, as happens
     * from onInitStatus.
     */
    public void stopTalk() {
        JMMediaNetworkTalkerJni.StopTalk();
        releaseAudioRecord();
    }

    public boolean isTalking() {
        return JMMediaNetworkTalkerJni.IsTalking();
    }

    //! private
    private JMHWAACEncoderListener mJMHWAACEncoderListener = new JMHWAACEncoderListener() {
        @Override
        public void onInitStatus(boolean status, int audioSampleRate, int bitRate, int channel) {
            ZJLog.d("Takler init success:"+status+" sample:"+audioSampleRate+" bitrate:"+bitRate+" channels:"+channel);
            // Runs on the encoding thread; on failure the session is torn down before the listener
            // hears FAILED with error code 0.
            if (!status) {
                stopTalk();
                if (mTalkerListener != null)
                    mTalkerListener.didJMMediaNetworkTalkerStatus(JMMediaNetworkTalkerListener.JM_MEDIA_TALK_STATUS_FAILED, new JMError(0, "Error: Microphone init failed"));
            }
        }

        @Override
        public void onHardwareAACEncoderRecvData(byte[] aacData) {
            JMMediaNetworkTalkerJni.SendTalkData(aacData);
        }
    };

    /**
     * start audio recording
     */
    private void startAudioRecord() {
        // A new encoder is made only when none exists or the last one has stopped, so repeated
        // startTalk calls share one microphone reader.
        if (mJMHWAACEncoder == null || !mJMHWAACEncoder.isRun()) {
            mJMHWAACEncoder = new JMHWAACEncoder();
            mJMHWAACEncoder.startEncoder(mJMHWAACEncoderListener);
        }
    }

    /*
     * release audio recording
     */
    private void releaseAudioRecord() {
        // audio
        if (mJMHWAACEncoder != null) {
            mJMHWAACEncoder.stopEncoder();
            mJMHWAACEncoder = null;
        }
    }
}
