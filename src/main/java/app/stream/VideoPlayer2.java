/*
 * Single PlaybackListener that hands decoded video to one VideoView and PCM audio to one
 * AudioPlayer, each held in slot 0 of a one-element array. Video frames also drive a traffic
 * watchdog: each frame zeroes slowCount. Once trafficChecker is posted on AppHub.messageHandler,
 * it raises a slow-traffic event when frames stop arriving.
 */
package app.stream;

import android.content.Context;
import android.view.View;

import app.core.AppHub;
import app.event.EventMessage;

import com.prinero.auvilink.network.OpenGLDrawer;

import de.greenrobot.event.EventBus;

public class VideoPlayer2 implements PlaybackListener
{
    public static VideoPlayer2 instance;

    public Context context;

    static
    {
        instance = new VideoPlayer2();
    }

    public interface VideoView
    {
        public int getChannel();

        public View getView();

        public void setUuid(String argUuid);

        /**
         * 设置监听手势的OnSingleTouchListener
         */
        public void setOnSingleTouchListener(OpenGLDrawer.SingleTouchListener listener);

        /**
         * @param uuid     uuid
         */
        public int startPlayback(boolean isUseing, String uuid, boolean alarm);

        public int inputFrame(byte[] data, int index, int count, int width, int height);

        /**
         * 设置播放器连接状态
         *
         * @param uuid 设备uuid
         */
        public void setConnected(boolean connected, String uuid, boolean isCollided);

        public void setSaveBmp(boolean isRequestImage);

        /**
         * 设置码流类型
         *
         * @param bitName 格式化后的码流名称
         */
        public void setBitName(String bitName);

        public void release();
    }

    public boolean playing;
    public int slowCount;

    public Runnable trafficChecker = new Runnable()
    {
        @Override
        public void run()
        {
            // Ticks every 1000 ms. The fourth tick with no frame in between posts the slow event,
            // and the next check then waits 7000 ms.
            slowCount++;
            if (slowCount > 3)
            {
                EventBus.getDefault().post(new EventMessage("com.auvilink.action.event.rx.traffic.slow"));
                slowCount = 0;
                AppHub.messageHandler.postDelayed(this, 7000);
            }
            else
            {
                AppHub.messageHandler.postDelayed(this, 1000);
            }

        }
    };

    public byte[] pcmBuffer = new byte[3096];
    public int writeOffset;

    public int channelCount = 1;
    public String[] uuids = new String[1];
    public AudioPlayer[] sinks = new AudioPlayer[1];
    public VideoView[] views = new VideoView[1];

    public VideoPlayer2()
    {
    }

    public int playVideo(byte[] bytYUV, int width, int height, int times, int streamMode)
    {
        if (null == bytYUV)
        {
            return 0;
        }

        // Frames that arrive before a view is set are dropped and do not reset slowCount.
        if (views[0] != null)
        {
            views[0].inputFrame(bytYUV, width, height, streamMode, times);
            // The isplaying event is posted only for the first delivered frame, since playing is
            // never cleared here.
            if (!playing)
            {
                playing = true;
                EventMessage msg = new EventMessage("com.auvilink.action.video.isplaying");
                EventBus.getDefault().post(msg);
            }

            slowCount = 0;
        }

        return 0;
    }

    public int mode = 0;

    // 音频码流：按640字节一块送入播放器
    public int playAudio(byte[] bytBuf, int len, int playTime)
    {
        if (null == bytBuf || sinks[0] == null)
        {
            return 0;
        }
        // Audio is accepted only when playTime equals mode, which is 0 by default.
        if (mode != playTime)
        {
            return 0;
        }
        // Rejects chunks that would overrun pcmBuffer. Because at most 639 bytes carry over, a
        // call of up to 2457 bytes always fits.
        if (len < 0 || len > bytBuf.length || len > pcmBuffer.length - writeOffset)
        {
            return 0;
        }
        try
        {
            byte[] data = bytBuf;

            System.arraycopy(data, 0, pcmBuffer, writeOffset, len);
            writeOffset += len;

            // Sends whole 640-byte blocks and keeps the rest. With 200 bytes held and 1000 added,
            // an offset of 1200 gives one block (bytes 0-639), and 560 bytes move from 640 to the
            // front.
            int index = writeOffset / 640;
            for (int i = 0; i < index; i++)
            {
                sinks[0].enqueue(pcmBuffer, i * 640, 640);
            }

            writeOffset = writeOffset % (640);

            if (writeOffset != 0)
            {
                // System.arraycopy handles the overlapping source and destination correctly.
                System.arraycopy(pcmBuffer, 640 * (index), pcmBuffer, 0, writeOffset);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0;
    }


}
