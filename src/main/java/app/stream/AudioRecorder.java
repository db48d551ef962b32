package app.stream;

/**
 * Microphone side of the talk-back; a Listener gets each recorded block to encode.
 */
public class AudioRecorder
{
    public interface Listener
    {
        /**
         * offset and length mark the recorded bytes inside buffer.
         */
        int encodeAudio(byte[] buffer, int offset, int length);
    }
}
