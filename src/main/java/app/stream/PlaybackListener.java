package app.stream;

/**
 * Receives decoded pictures and sound; DeviceRegistry.listener holds an implementation such as
 * VideoPlayer2.
 */
public interface PlaybackListener
{
    int playVideo(byte[] data, int width, int height, int times, int streamMode);

    int playAudio(byte[] data, int length, int playTime);
}
