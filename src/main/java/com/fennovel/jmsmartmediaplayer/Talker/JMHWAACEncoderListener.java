/*
 * Callbacks from the encoding thread: the setup outcome once per start, then each AAC frame.
 */
package com.fennovel.jmsmartmediaplayer.Talker;

public interface JMHWAACEncoderListener {

    void onInitStatus(boolean status, int audioSampleRate, int bitRate, int channel);

    void onHardwareAACEncoderRecvData(byte[] aacData);
}
