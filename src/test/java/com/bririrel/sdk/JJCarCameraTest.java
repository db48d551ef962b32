/*
 * Runs JJCarCamera end to end against a StandInCamera reached over loopback. setUp points the
 * search at that camera through system properties, resets the static registry and singletons, and
 * builds a fresh JJCarCamera on the Robolectric application. Tests that need a session call
 * connect, which runs the LAN search, hands the queued service start to a Robolectric service
 * controller and waits for a login session. Each test then sets one listener on jj, sends one
 * request, waits on a latch or on await, and checks the result against the camera's files or phone
 * storage.
 */
package com.bririrel.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.SparseArray;

import com.bririrel.hdicarcam.service.DownloadFileService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.camera.LanSearchTask;
import app.download.DownloadManager2;
import app.stream.DeviceRegistry;
import de.greenrobot.event.EventBus;
import p2ptran.sdk.StandInCamera;

/**
 * The dashcam jobs through JJCarCamera against the stand-in camera on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JJCarCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    StandInCamera camera;
    JJCarCamera jj;
    Application app;
    ServiceController<DownloadFileService> service;

    @Before
    public void setUp() throws Exception {
        camera = new StandInCamera(tmp.newFolder("camera"), "CAM-TEST-1", "admin");
        // Both properties are set before any LanSearchTask runs, so the search goes to the
        // loopback address and to the port camera.searchPort() gives.
        System.setProperty("p2ptran.search.host", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("p2ptran.search.port", String.valueOf(camera.searchPort()));
        app = RuntimeEnvironment.getApplication();
        // These are statics that outlive a test. Resetting them makes getInstance build a new
        // JJCarCamera bound to this test's app, with an empty device list.
        DeviceRegistry.devices.clear();
        DownloadManager2.instance = null;
        JJCarCamera.mInstance = null;
        jj = JJCarCamera.getInstance();
        jj.init(app);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(jj);
        if (service != null) service.destroy();
        // Each device left in the registry is stopped before the camera is closed.
        for (int i = 0; i < DeviceRegistry.devices.size(); i++) DeviceRegistry.devices.get(i).stop();
        camera.close();
    }

    /** Runs the main looper until the condition holds or 10 s pass. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Times out silently after 10 s, so the assertion that follows reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs callbacks posted to it from other threads, and the 20 ms
            // sleep gives those threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Finds the camera on the LAN, logs in and runs the download service JJCarCamera starts. */
    void connect() throws Exception {
        new LanSearchTask().run();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        // Robolectric records a started service without running it, so the queued intent is taken
        // and the service is created and given one start command by hand.
        service = Robolectric.buildService(DownloadFileService.class, intent).create().startCommand(0, 1);
        // A non-zero session on the first registered device's reader channel marks the end of the
        // login.
        await(() -> DeviceRegistry.devices.get(0).readerChannel.session != 0);
    }

    @Test
    public void lanSearchFindsTheCameraOnLoopback() throws Exception {
        new LanSearchTask().run();
        await(() -> DeviceRegistry.indexOfDevice("CAM-TEST-1") != -1);
        assertEquals("CAM-TEST-1", jj.mDeviceUid);
        assertEquals(InetAddress.getLoopbackAddress().getHostAddress(), jj.deviceIp);
    }

    @Test
    public void fileListOfTheCameraByFolder() throws Exception {
        connect();
        AtomicReference<SparseArray<FileBean>> videos = new AtomicReference<>();
        AtomicReference<SparseArray<FileBean>> photos = new AtomicReference<>();
        CountDownLatch both = new CountDownLatch(2);
        // File type 1 holds photos and anything else holds videos. The latch reaches zero after
        // the two replies, one per request.
        jj.setFileListener((fileType, pages, count, files) -> {
            (fileType == 1 ? photos : videos).set(files);
            both.countDown();
        });
        jj.getFileList(1);
        jj.getPhotoList(1);
        assertTrue(both.await(10, TimeUnit.SECONDS));
        assertEquals(3, videos.get().size());
        assertEquals("MOV_0001.mp4", videos.get().get(0).name);
        // The listed length must equal the size of the file in the camera's first folder.
        assertEquals(new File(camera.folderOf(0), "MOV_0001.mp4").length(), videos.get().get(0).length);
        assertEquals(2, photos.get().size());
        assertEquals("IMG_0002.jpg", photos.get().get(1).name);
    }

    @Test
    public void downloadArrivesCompleteInThePhoneFolder() throws Exception {
        jj.setFileFolder("DashCam");
        connect();
        byte[] original = Files.readAllBytes(new File(camera.folderOf(0), "MOV_0002.mp4").toPath());
        CountDownLatch done = new CountDownLatch(1);
        jj.setDownloadListener((progress, type, name) -> {
            // Progress counts bytes, so only a report equal to the whole file's length releases
            // the latch, for example 1048576 for a 1 MiB file.
            if (progress == original.length) done.countDown();
        });
        SparseArray<String> list = new SparseArray<>();
        list.put(0, "MOV_0002.mp4");
        jj.downloadList(0, list);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The folder set through setFileFolder before connect decides where the file lands under
        // external storage.
        File local = new File(Environment.getExternalStorageDirectory(), "DashCam/MOV_0002.mp4");
        assertArrayEquals(original, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void aDownloadThatCannotBeStoredIsNotReportedComplete() throws Exception {
        jj.setFileFolder("DashCam");
        connect();
        int length = (int) new File(camera.folderOf(0), "MOV_0002.mp4").length();
        // the phone's folder has a folder of the file's name, so the file can't be written
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DashCam/MOV_0002.mp4").mkdirs());
        java.util.List<Integer> reported = new java.util.concurrent.CopyOnWriteArrayList<>();
        jj.setDownloadListener((progress, type, name) -> reported.add(progress));
        SparseArray<String> list = new SparseArray<>();
        list.put(0, "MOV_0002.mp4");
        jj.downloadList(0, list);
        DownloadManager2 manager = DownloadManager2.getInstance();
        // Waits until a progress report has come in, the video queue is empty and nothing is
        // downloading, so the check below sees every report.
        await(() -> !reported.isEmpty() && manager.videoDownloadList.isEmpty() && !manager.downloading);
        assertFalse(reported.isEmpty());
        assertFalse(reported.toString(), reported.contains(length));
    }

    @Test
    public void deleteRemovesTheFileFromTheCamera() throws Exception {
        connect();
        AtomicReference<int[]> videoResult = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        jj.setDeleteFileListener((photo, video) -> {
            videoResult.set(video);
            done.countDown();
        });
        SparseArray<String> videos = new SparseArray<>();
        videos.put(0, "MOV_0003.mp4");
        jj.deleteFile(null, videos);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Index 0 of the video result answers the one video sent, with 1 as its value on success.
        // The file must also be gone from the camera's folder.
        assertEquals(1, videoResult.get()[0]);
        assertFalse(new File(camera.folderOf(0), "MOV_0003.mp4").exists());
    }
}
