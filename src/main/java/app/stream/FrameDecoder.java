/*
 * Runs a polling thread that wakes every frameIntervalMs and, while frameReady is set, copies the
 * decoder's result into the shared picture buffer and passes it, with decodeMode and the returned
 * length, to the listener's playVideo. start stores the decoder, listener and mode and launches
 * the thread. stop sets stopped and joins the thread. release stops first and only then drops the
 * buffer, so the loop can no longer touch it.
 */
package app.stream;

import p2ptran.sdk.p2ptransdk;

/**
 * Takes decoded pictures from a video decoder and hands them to the listener, one every
 * frameIntervalMs; StreamItem sets frameReady when a picture waits.
 */
public class FrameDecoder implements Runnable
{
    public long decoder;
    public PlaybackListener listener;
    public int decodeMode;
    public int frameIntervalMs = 40;
    public boolean frameReady;
    public boolean stopped = true;
    public Thread thread;
    /**
     * Reused for every frame; its full size is the limit handed to P2PGetResultByteData, and the
     * returned length tells playVideo how many bytes hold the picture.
     */
    public byte[] picture = new byte[5529600];

    public void start(long decoder, PlaybackListener listener, int mode)
    {
        this.decoder = decoder;
        this.listener = listener;
        this.decodeMode = mode;
        this.stopped = false;
        this.thread = new Thread(this);
        this.thread.start();
    }

    public void stop()
    {
        this.stopped = true;
        if (this.thread != null)
        {
            try
            {
                // The join can take up to one sleep interval, because the loop reads stopped only
                // once per pass.
                this.thread.join();
            }
            catch (InterruptedException e)
            {
            }
            this.thread = null;
        }
    }

    public void reset()
    {
        this.frameReady = false;
    }

    public void release()
    {
        stop();
        this.picture = null;
    }

    @Override
    public void run()
    {
        while (!this.stopped)
        {
            if (this.frameReady && this.listener != null)
            {
                int length = p2ptransdk.P2PGetResultByteData(this.decoder, this.picture, this.picture.length);
                // A zero or negative length skips the frame, but frameReady is still cleared, so
                // that result is not retried.
                if (length > 0)
                {
                    this.listener.playVideo(this.picture, 0, 0, this.decodeMode, length);
                }
                this.frameReady = false;
            }
            try
            {
                // The sleep also runs when no frame waits, so the loop polls at frameIntervalMs
                // rather than spinning.
                Thread.sleep(this.frameIntervalMs);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
