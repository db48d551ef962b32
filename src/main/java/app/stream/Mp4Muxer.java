/*
 * Merges audio and video frames into one MP4 stream in timestamp order. While enabled is true,
 * producers call addAudio and addVideo, which copy each frame into its own queue. run, on its own
 * thread, keeps calling pickNextFrame and writes whatever it takes to mp4Handle with MP4AddFrame.
 * pickNextFrame passes its choice to run through the audioFrame and videoFrame fields. run loops
 * only while stopped is false, and stopped starts true.
 */
package app.stream;

import java.util.LinkedList;
import java.util.Queue;

import app.util.LogUtils2;
import p2ptran.sdk.p2ptransdk;

public class Mp4Muxer implements Runnable {
    public boolean enabled = false;

    /**
     * Timestamps are split into a high and a low int. Ordering compares highTime first and looks
     * at lowTime only on a tie.
     */
    public class Frame {
        public int highTime;
        public int lowTime;
    }

    public class VideoFrame extends Frame {
        public byte[] data;
    }

    public class AudioFrame extends Frame {
        public byte[] data;
    }

    public VideoFrame videoFrame = null;
    public AudioFrame audioFrame = null;

    public Queue<AudioFrame> audioQueue = new LinkedList();
    public Queue<VideoFrame> videoQueue = new LinkedList();

    public long mp4Handle = 0;
    public boolean stopped = true;
    /**
     * Set once the first video frame is written; any audio picked before that is polled and then
     * dropped.
     */
    public boolean videoWritten = false;

    /**
     * Copies length bytes from offset so the caller can reuse its buffer. When disabled, nothing
     * is queued and 0 is still returned.
     */
    synchronized public int addAudio(int highTime, int lowTime, byte[] data, int offset, int length) {
        if (!enabled) {
            return 0;
        }
        AudioFrame frame = new AudioFrame();
        frame.data = new byte[length];
        System.arraycopy(data, offset, frame.data, 0, length);
        frame.highTime = highTime;
        frame.lowTime = lowTime;
        audioQueue.add(frame);
        return 0;
    }

    synchronized public int addVideo(int highTime, int lowTime, byte[] data, int offset, int length) {
        if (!enabled) {
            return 0;
        }
        VideoFrame frame = new VideoFrame();
        frame.data = new byte[length];
        System.arraycopy(data, offset, frame.data, 0, length);
        frame.highTime = highTime;
        frame.lowTime = lowTime;
        videoQueue.add(frame);
        return 0;
    }

    /**
     * Returns how many frames were taken, from 0 to 2, and leaves them in audioFrame and
     * videoFrame for run to write.
     */
    public final synchronized int pickNextFrame() {
        audioFrame = null;
        videoFrame = null;

        VideoFrame _video = videoQueue.peek();
        AudioFrame _audio = audioQueue.peek();

        int ret = 0;

        // A zero highTime at either queue head takes both heads at once, regardless of order, so
        // ret can be 2.
        if (((_video != null) && (_video.highTime == 0)) || (_audio != null) && (_audio.highTime == 0)) {
            //pick the first audio and video

            if (_audio != null) {
                audioFrame = _audio;
                audioQueue.poll();
                ret = 1;
            }

            if (_video != null) {
                videoFrame = _video;
                videoQueue.poll();
                ret++;
            }

        } else if ((_audio != null) && (_video != null)) {
            //pick the lower timestamp
            int narrow = (_audio.highTime < _video.highTime) ? -1 : ((_audio.highTime > _video.highTime) ? 1 : ((_audio.lowTime > _video.lowTime) ? 1 : ((_audio.lowTime < _video.lowTime) ? -1 : 0)));
            // Ties go to video. For example, audio (1, 500) against video (1, 400) gives 1, so
            // video is taken. If one queue is empty and neither head has a zero highTime, nothing
            // is taken until the other stream has a frame.
            if (narrow < 0) {
                audioFrame = _audio;
                audioQueue.poll();
            } else {
                videoFrame = _video;
                videoQueue.poll();
            }
            ret = 1;
        }
        return ret;
    }

    @Override
    public void run() {
        while (!stopped) {
            boolean bBusy = false;

            if (pickNextFrame() > 0) {
                if (audioFrame != null && videoWritten) {
                    LogUtils2.logMessage(LogUtils2.startMessage("Audio type:").append(audioFrame.data.length).append(" TimeStamp:"), audioFrame.lowTime, "Mp4");
                    p2ptransdk.MP4AddFrame(mp4Handle, audioFrame.data, audioFrame.data.length);
                }

                if (videoFrame != null) {
                    // Logs the low 5 bits of byte 32 as the type, or -1 when the frame is 32 bytes
                    // or shorter.
                    LogUtils2.logMessage(LogUtils2.startMessage("Video type:").append(videoFrame.data.length > 32 ? (videoFrame.data[32] & 0x1F) : -1).append(" Len:").append(videoFrame.data.length).append(" TimeStamp:"), videoFrame.lowTime, "Mp4");
                    p2ptransdk.MP4AddFrame(mp4Handle, videoFrame.data, videoFrame.data.length);
                    videoWritten = true;
                }
                bBusy = true;
            }
            if (!bBusy) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
