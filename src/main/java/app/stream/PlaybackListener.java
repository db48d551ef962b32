package app.stream;

/**
 * Marker type with no methods; DeviceRegistry.listener holds an implementation such as
 * VideoPlayer2.
 */
public interface PlaybackListener
{
}
