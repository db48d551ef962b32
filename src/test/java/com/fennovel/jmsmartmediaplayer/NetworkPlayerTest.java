/*
 * Exercises JMMediaNetworkPlayer and the JMMediaNetworkTalker singleton the way the JC450 video
 * screen drives them. One player per test instance reports play and record statuses, plus the
 * record file path, into lists that AppDriver.waitFor polls. Play tests check the START or FAILED
 * status, isPlaying and snapshot size. Record tests first need a stream to be playing. Files go
 * into a TemporaryFolder, and success is judged by the file growing and a COMPLETE status carrying
 * its path. The talker test waits for START and for frames counted by
 * ShadowJMMediaNetworkTalkerJni, then stops and waits for STOP. The @After hook releases the
 * player; the talker test releases the talker itself.
 */
package com.fennovel.jmsmartmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fennovel.app.AppDriver;
import com.fennovel.jmsmartmediaplayer.Bean.JMMediaPlayInfo;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalker;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalkerListener;
import com.fennovel.jmsmartmediaplayer.Talker.ShadowJMMediaNetworkTalkerJni;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayer;
import com.fennovel.jmsmartmediaplayer.Video.JMMediaNetworkPlayerListener;
import com.fennovel.jmsmartutils.system.JMError;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network player and talker as the JC450 video screen drives them: a stream url plays and
 * gives frames to snapshot, a playing stream records to a file, the talker sends the microphone.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Integer> playStatus = new CopyOnWriteArrayList<>();
    private final List<Integer> recordStatus = new CopyOnWriteArrayList<>();
    private final List<String> recordPaths = new CopyOnWriteArrayList<>();
    /**
     * Each test gets a new player, released after it.
     */
    private final JMMediaNetworkPlayer player = new JMMediaNetworkPlayer();

    private final JMMediaNetworkPlayerListener listener = new JMMediaNetworkPlayerListener() {
        @Override
        public void didJMMediaNetworkPlayerPlay(JMMediaNetworkPlayer p, int status, JMError error) {
            playStatus.add(status);
        }

        @Override
        public void didJMMediaNetworkPlayerRecord(JMMediaNetworkPlayer p, int status, String filePath, JMError error) {
            recordStatus.add(status);
            recordPaths.add(filePath);
        }

        @Override
        public void didJMMediaNetworkPlayerPlayInfo(JMMediaNetworkPlayer p, JMMediaPlayInfo info) {
        }
    };

    @After
    public void release() {
        player.release();
    }

    @Test
    public void playingAStreamUrlReportsPlayingAndSnapshotsItsFrame() {
        player.setListener(listener);

        // play returns whether the request was taken. The statuses and frames then arrive
        // asynchronously.
        assertTrue(player.play("rtmp://live.camera.test/live/862061044556677_0", false));

        assertTrue(AppDriver.waitFor(() -> playStatus.contains(JMMediaNetworkPlayerListener.JM_MEDIA_PLAY_STATUS_START)
                && player.snapshot() != null));
        assertTrue(player.isPlaying());
        Bitmap snapshot = player.snapshot();
        // The snapshot must match the size the player reports for the video.
        assertEquals(player.videoWidth(), snapshot.getWidth());
        assertEquals(player.videoHeight(), snapshot.getHeight());
    }

    @Test
    public void playingAnEmptyUrlReportsFailed() {
        player.setListener(listener);

        // An empty url is rejected right away, and a FAILED status must still be reported.
        assertFalse(player.play("", false));

        assertTrue(AppDriver.waitFor(() -> playStatus.contains(JMMediaNetworkPlayerListener.JM_MEDIA_PLAY_STATUS_FAILED)));
        assertFalse(player.isPlaying());
        // Nothing was played, so there is no frame to snapshot.
        assertEquals(null, player.snapshot());
    }

    @Test
    public void recordingAPlayingStreamWritesTheFile() throws Exception {
        player.setListener(listener);
        player.play("rtsp://dashcam.test/stream1");
        // Recording needs a playing stream, so the test waits for one first.
        assertTrue(AppDriver.waitFor(() -> player.isPlaying()));
        File file = new File(folder.getRoot(), "2024_05_01_10_00_00.mp4");

        assertTrue(player.startRecord(file.getPath()));
        // Stopping only after the file has grown makes sure some data was written before COMPLETE
        // is expected.
        assertTrue(AppDriver.waitFor(() -> file.length() > 0));
        assertTrue(player.stopRecord());

        assertTrue(AppDriver.waitFor(() -> recordStatus.contains(JMMediaNetworkPlayerListener.JM_MEDIA_RECORD_STATUS_COMPLETE)));
        // The newest reported path must be the file that was asked for.
        assertEquals(file.getPath(), recordPaths.get(recordPaths.size() - 1));
        assertFalse(player.isRecording());
    }

    @Test
    public void recordingWithoutAStreamReportsFailed() {
        player.setListener(listener);

        // play was never called, so startRecord must return false and report FAILED.
        assertFalse(player.startRecord(new File(folder.getRoot(), "a.mp4").getPath()));

        assertTrue(AppDriver.waitFor(() -> recordStatus.contains(JMMediaNetworkPlayerListener.JM_MEDIA_RECORD_STATUS_FAILED)));
    }

    @Test
    public void talkerSendsTheMicrophoneAudio() {
        List<Integer> talkStatus = new CopyOnWriteArrayList<>();
        // The talker is a shared singleton, so the test releases it itself at the end.
        JMMediaNetworkTalker talker = JMMediaNetworkTalker.getSingleton();
        talker.setListener((status, error) -> talkStatus.add(status));

        talker.startTalk("rtmp://talk.camera.test/talk/862061044556677");

        // START alone is not enough: the shadow's count of accepted frames must also rise above
        // zero.
        assertTrue(AppDriver.waitFor(() -> talkStatus.contains(JMMediaNetworkTalkerListener.JM_MEDIA_TALK_STATUS_START)
                && ShadowJMMediaNetworkTalkerJni.framesAccepted() > 0));
        assertTrue(talker.isTalking());
        talker.stopTalk();
        assertTrue(AppDriver.waitFor(() -> talkStatus.contains(JMMediaNetworkTalkerListener.JM_MEDIA_TALK_STATUS_STOP)));
        talker.release();
    }
}
