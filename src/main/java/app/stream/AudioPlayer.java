/*
 * Plays 16-bit mono 8 kHz PCM blocks on a separate thread. enqueue copies each block into a
 * reusable pool buffer, marks it in use and queues it; run drains the queue into the AudioTrack
 * and releases each buffer once written. start must run before enqueue, because it creates the
 * track and the pool's slot array that enqueue fills.
 */
package app.stream;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Plays the camera's PCM (8 kHz, mono, 16 bit) on its own thread: enqueue copies each block into a
 * free pool buffer and the thread writes pending blocks to the AudioTrack until stopRequested.
 */
public class AudioPlayer implements Runnable
{
    public AudioTrack track;
    public Thread playerThread;
    public boolean stopRequested;
    public boolean playing;
    public FrameBufferPool bufferPool = new FrameBufferPool(64);
    public ConcurrentLinkedQueue<FrameBufferPool.Buffer2> pending = new ConcurrentLinkedQueue<>();

    public void start()
    {
        int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        track = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 640), AudioTrack.MODE_STREAM);
        // Each start resets the pool, dropping earlier buffers; enqueue then creates fresh ones on
        // demand.
        bufferPool.buffers = new FrameBufferPool.Buffer2[bufferPool.capacity];
        bufferPool.count = 0;
        stopRequested = false;
        playerThread = new Thread(this);
        playerThread.start();
    }

    public void enqueue(byte[] data, int offset, int length)
    {
        FrameBufferPool.Buffer2 buffer = null;
        // Finds the first buffer that the player thread has already written and released.
        for (int i = 0; i < bufferPool.count; i++)
        {
            if (!bufferPool.buffers[i].inUse)
            {
                buffer = bufferPool.buffers[i];
                break;
            }
        }
        if (buffer == null)
        {
            if (bufferPool.count >= bufferPool.capacity)
            {
                // With every slot holding an unplayed block, the new block is dropped instead of
                // blocking the caller, which bounds the backlog.
                return;
            }
            buffer = bufferPool.new Buffer2();
            bufferPool.buffers[bufferPool.count++] = buffer;
        }
        // run writes data.length bytes, so the array must match the block exactly; it is
        // reallocated only when the length changes, so blocks of a steady size reuse their arrays.
        if (buffer.data == null || buffer.data.length != length)
        {
            buffer.allocate(length);
        }
        System.arraycopy(data, offset, buffer.data, 0, length);
        // Marked before queuing, so a later enqueue cannot pick this buffer while it waits to be
        // played.
        buffer.inUse = true;
        pending.add(buffer);
    }

    @Override
    public void run()
    {
        playing = true;
        track.play();
        while (!stopRequested)
        {
            FrameBufferPool.Buffer2 buffer = pending.poll();
            if (buffer == null)
            {
                try
                {
                    // While the queue is empty the thread checks again every 10 ms; stopRequested
                    // is seen within one such pause.
                    Thread.sleep(10L);
                }
                catch (InterruptedException e)
                {
                }
                continue;
            }
            track.write(buffer.data, 0, buffer.data.length);
            // Releasing after the write lets enqueue reuse the buffer for a new block.
            buffer.inUse = false;
        }
        playing = false;
    }
}
