/*
 * Receives recorded audio through the recorder listener callback. When encodeMode is 0, 1 or 2, it
 * encodes the buffer with the native encoder handle and sends the encoded bytes on the P2P
 * session.
 */
package app.stream;

import app.log.CameraLog;
import p2ptran.sdk.p2ptransdk;

public class AudioEncoder implements AudioRecorder.Listener {

    public int encodeMode;
    public long encoderHandle;
    public long sessionId = 0;

    public AudioEncoder() {
        new AudioRecorder();
        encodeMode = 0;
        sessionId = 0;
        encoderHandle = 0;
    }

    @Override
    public int encodeAudio(byte[] buffer, int offset, int length) {
        CameraLog.debug("audios", offset + "");
        CameraLog.debug("jjhome record ", offset + "");
        if (buffer != null && buffer.length != 0) {
            byte[] encBuffer = new byte[1024];
            switch (encodeMode) {
                case 0:
                case 1:
                case 2: {
                    // Encodes buffer.length bytes starting at index 0. A nonzero return is used as
                    // the count of encoded bytes to send.
                    int ret = p2ptransdk.AEEncode(encoderHandle, buffer, encBuffer, buffer.length);
                    if (ret != 0) {
                        p2ptransdk.P2PSessionSend(sessionId, encBuffer, ret);
                    }
                }
            }
        }
        return 0;
    }
}
