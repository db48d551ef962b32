/*
 * Creates a reader through the P2P SDK, then opens a session on the given client handle, sending a
 * 12-byte request of three ints. stop deletes the session and zeroes the handle, so a second stop
 * does nothing.
 */
package app.stream;

import p2ptran.sdk.p2ptransdk;

/**
 * The audio channel of a live stream: its own reader and session on the camera's client, started
 * beside the video session of the same channel.
 */
public class VideoReader
{
    public long readerHandle;
    public long session;
    public PlaybackListener listener;

    public int createReader()
    {
        // createReader must run before start, because start passes readerHandle to the session.
        this.readerHandle = p2ptransdk.P2PCreateReader();
        return 0;
    }

    public int start(long clientHandle, int channel, int userId, int bufferSize, PlaybackListener listener)
    {
        this.listener = listener;
        ByteWriter request = new ByteWriter(12);
        request.writeInt(2);
        request.writeInt(0);
        request.writeInt(0);
        // The channel goes in the high 16 bits: channel 3 gives (3 << 16) + 2 = 196610.
        this.session = p2ptransdk.P2PCreateSession(clientHandle, (channel << 16) + 2, this.readerHandle, request.buffer, 12, 1, bufferSize);
        return 0;
    }

    public int stop()
    {
        if (this.session != 0)
        {
            p2ptransdk.P2PDeleteObject(this.session);
            this.session = 0;
        }
        return 0;
    }
}
