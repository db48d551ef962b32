/*
 * Runs a dashcam channel through JMOrderCoreKit, which the tests reach through static calls and a
 * singleton. connect() initializes the kit, points it at a TCP server, registers a listener that
 * collects connection states, connects, and waits until the CONNECTED state shows up. The camera
 * tests then build a JMOrderCamera for the IMEI on channel 0 and poll its play or talk results.
 * The @After hook releases the camera and de-initializes the kit so the next test starts from a
 * fresh kit. The last test skips connect() and expects startPlay to fail at once with a
 * server-disconnected error.
 */
package com.fennovel.jmordercorekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennovel.app.AppDriver;
import com.fennovel.jmordercorekit.Utils.JMErrno;
import com.fennovel.jmsmartmediaplayer.Talker.JMMediaNetworkTalkerListener;
import com.fennovel.jmsmartutils.system.JMError;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A dashcam channel through the order core kit: once the kit is connected, starting the camera
 * plays its live stream and talking starts the talker; without a connection the camera says so.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderCameraTest {

    private static final String IMEI = "862061044556677";

    /**
     * Callback results are gathered in CopyOnWriteArrayLists so polling lambdas can read them
     * while other threads add.
     */
    private final List<Boolean> playResults = new CopyOnWriteArrayList<>();
    private final List<JMError> playErrors = new CopyOnWriteArrayList<>();
    private JMOrderCamera camera;

    @After
    public void release() {
        // camera stays null if a test failed before creating it.
        if (camera != null) {
            camera.release();
        }
        JMOrderCoreKit.deInitialize(RuntimeEnvironment.getApplication());
    }

    private void connect() {
        List<Integer> states = new CopyOnWriteArrayList<>();
        JMOrderCoreKit.initialize();
        // The host and port must be configured before connect, which uses them.
        JMOrderCoreKit.configTCPServer("signal.fleet.test", 21100);
        JMOrderCoreKit.getSingleton().setServerListener(new JMOrderCoreKitServerListener() {
            @Override
            public void didJMOrderCoreKitConnectWithStatus(int status) {
                states.add(status);
            }

            @Override
            public void didJMOrderCoreKitReceiveDeviceData(int cameraCode, String imei, String data) {
            }

            @Override
            public void didJMOrderCoreKitWithError(JMError error) {
            }
        });
        JMOrderCoreKit.getSingleton().connect();
        // Camera tests need the kit connected, so they wait here for the CONNECTED state before
        // going on.
        assertTrue(AppDriver.waitFor(() -> states.contains(JMOrderCoreKitServerListener.JM_SERVER_CONNET_STATE_CONNECTED)));
    }

    @Test
    public void startingTheCameraPlaysItsLiveStream() {
        connect();
        camera = new JMOrderCamera(RuntimeEnvironment.getApplication(), IMEI, 0);

        camera.startPlay((isPlay, error) -> playResults.add(isPlay));

        // Playing is only accepted when the callback said true and the camera itself reports
        // playing. The frame check follows separately because the first frame can come later.
        assertTrue(AppDriver.waitFor(() -> playResults.contains(true) && camera.isPlaying()));
        assertTrue(AppDriver.waitFor(() -> camera.snapshot() != null));
    }

    @Test
    public void talkingThroughTheCameraStartsTheTalker() {
        connect();
        camera = new JMOrderCamera(RuntimeEnvironment.getApplication(), IMEI, 0);
        List<Integer> talkStatus = new CopyOnWriteArrayList<>();

        camera.startTalk((state, error) -> talkStatus.add(state));

        // The talker's START status arrives through the camera's callback. isTalking must agree
        // afterwards.
        assertTrue(AppDriver.waitFor(() -> talkStatus.contains(JMMediaNetworkTalkerListener.JM_MEDIA_TALK_STATUS_START)));
        assertTrue(camera.isTalking());
        camera.stopTalk();
    }

    @Test
    public void startingTheCameraWithoutAConnectionReportsServerDisconnected() {
        JMOrderCoreKit.initialize();
        camera = new JMOrderCamera(RuntimeEnvironment.getApplication(), IMEI, 0);

        // Error codes are kept as well, so the reason for failure can be checked.
        camera.startPlay((isPlay, error) -> {
            playResults.add(isPlay);
            playErrors.add(error);
        });

        // No waiting here: the test expects startPlay to call back exactly once, with false,
        // before it returns.
        assertEquals(1, playResults.size());
        assertEquals(false, playResults.get(0));
        assertEquals(JMErrno.JM_ERR_LIVE_SERVER_DISCONNECTED, playErrors.get(0).errCode);
    }
}
