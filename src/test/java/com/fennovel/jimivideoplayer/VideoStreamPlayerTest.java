/*
 * Drives JMVideoStreamPlayer the way a video screen does, with a listener that records only play
 * statuses. The first test plays an rtmp url into an attached GLMonitor. It polls with
 * AppDriver.waitFor until START is reported, a snapshot exists and the static mVideoWidth is
 * positive. It then checks the snapshot's size against the static width and height, stops, and
 * waits for STOP. The second test gives a string that is not a url and expects ERR_URL_INVALID
 * without START.
 */
package com.fennovel.jimivideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fennovel.app.AppDriver;
import com.fennovel.jimivideoplayer.bean.FrameInfo;
import com.fennovel.jimivideoplayer.opengl.GLMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stream player as a video screen drives it: a stream url plays into the monitor, whose
 * snapshot is the frame shown; a bad url is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamPlayerTest {

    /**
     * A CopyOnWriteArrayList, so statuses added from player threads can be read by the polling
     * lambdas without locking.
     */
    private final List<Integer> playStatus = new CopyOnWriteArrayList<>();

    /**
     * Only play statuses are kept. Talk, frame-info, record and server callbacks are ignored here.
     */
    private final JMVideoStreamPlayerListener listener = new JMVideoStreamPlayerListener() {
        @Override
        public void onStreamPlayerPlayStatus(int status, String msg) {
            playStatus.add(status);
        }

        @Override
        public void onStreamPlayerTalkStatus(int talkStatus, String msg) {
        }

        @Override
        public void onStreamPlayerReceiveFrameInfo(FrameInfo frameInfo) {
        }

        @Override
        public void onStreamPlayerRecordStatus(int recordStatus, String filePath) {
        }

        @Override
        public void onServerReceiveData(String result, int cmd) {
        }
    };

    @Test
    public void playingAStreamUrlShowsFramesInTheMonitor() {
        JMVideoStreamPlayer player = new JMVideoStreamPlayer(RuntimeEnvironment.getApplication(), "appKey", "appSecret", "862061044556677", "", listener);
        // The monitor is attached before play starts, because snapshot reads the shown frame from
        // it.
        player.attachGlMonitor(new GLMonitor(RuntimeEnvironment.getApplication()));

        player.startPlay("rtmp://live.camera.test/live/862061044556677");

        // All three are checked together, because the START status, the first frame and the video
        // size may arrive at different times.
        assertTrue(AppDriver.waitFor(() -> playStatus.contains(JMVideoStreamPlayerListener.STREAM_VIDEO_STATUS_START)
                && player.snapshot() != null && JMVideoStreamPlayer.mVideoWidth > 0));
        Bitmap snapshot = player.snapshot();
        // The snapshot must match the decoded video size held in the player's static fields.
        assertEquals(JMVideoStreamPlayer.mVideoWidth, snapshot.getWidth());
        assertEquals(JMVideoStreamPlayer.mVideoHeight, snapshot.getHeight());
        player.stopPlay();
        assertTrue(AppDriver.waitFor(() -> playStatus.contains(JMVideoStreamPlayerListener.STREAM_VIDEO_STATUS_STOP)));
        player.release();
    }

    @Test
    public void playingAnInvalidUrlIsRefused() {
        JMVideoStreamPlayer player = new JMVideoStreamPlayer(RuntimeEnvironment.getApplication(), "appKey", "appSecret", "862061044556677", "", listener);

        player.startPlay("not a stream");

        assertTrue(AppDriver.waitFor(() -> playStatus.contains(JMVideoStreamPlayerListener.STREAM_VIDEO_STATUS_ERR_URL_INVALID)));
        // Checked only after the error has been seen, so START never came before or with it.
        assertTrue(!playStatus.contains(JMVideoStreamPlayerListener.STREAM_VIDEO_STATUS_START));
        player.release();
    }
}
