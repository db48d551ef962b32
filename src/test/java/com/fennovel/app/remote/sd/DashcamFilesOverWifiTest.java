/*
 * Checks, under Robolectric, that the app's HTTP listing call and its FTP downloader work against
 * a camera object serving a few files on loopback. Setup puts two photos and one video on the
 * camera, saves its address under "camera_host" and points FTPManager's static server and port at
 * the camera's FTP port, and teardown stops the camera. The listing test drives
 * ConnectServiceImpl.property through the call helper, which blocks until the Rx observer gets an
 * answer. The download test seeds a partial target file and expects DownLoadFTPImpl to leave it
 * equal to the camera's video.
 */
package com.fennovel.app.remote.sd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fennovel.app.AppDriver;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.modules.misc.download.DownLoadFTPImpl;
import com.fennovel.app.modules.misc.download.IDownloadListener;
import com.fennovel.app.modules.misc.sync.FTPManager;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.dashcam.StandInDashcam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import rx.Observer;

/** J35: the phone, on the dashcam's Wi-Fi, lists, downloads and deletes the camera's photos and videos. */
@RunWith(RobolectricTestRunner.class)
public class DashcamFilesOverWifiTest {
    /**
     * A new camera is built for each test in setup and stopped in teardown.
     */
    private StandInDashcam camera;

    @Before
    public void pointTheAppAtTheCamera() throws Exception {
        camera = new StandInDashcam();
        camera.addFile(StandInDashcam.PHOTO_DIR + "/20240501-101010.jpg", bytes(3000));
        camera.addFile(StandInDashcam.PHOTO_DIR + "/20240502-090000.jpg", bytes(2000));
        camera.addFile(StandInDashcam.VIDEO_DIR + "/20240502-090500.mp4", bytes(50000));
        // Saved before any test runs, so the listing calls made through ConnectServiceImpl can
        // reach this camera.
        new SPUtil(RuntimeEnvironment.getApplication()).putString("camera_host", camera.address());
        // the media screen takes these from the camera's UDP answer
        FTPManager.SERVER = "127.0.0.1";
        // These fields are static, so each setup overwrites them with this test's camera.
        FTPManager.PORT = camera.ftpPort();
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    @Test
    public void httpCameraListsItsPhotosAndVideos() {
        // With last argument 1 the answer comes as tagged text, and each entry carries the full
        // /SD path; for the 3000-byte photo the size tag reads 3000 and the format time reads 3.
        String photos = call(observer -> ConnectServiceImpl.property("Photo", 16, 0, 1, observer));
        assertTrue(photos, photos.contains("<name>/SD/Photo/20240502-090000.jpg</name>"));
        assertTrue(photos, photos.contains("<name>/SD/Photo/20240501-101010.jpg</name><format time=\"3\">all</format><size>3000</size>"));
        // The Photo folder must not list the video kept in the other folder.
        assertFalse(photos, photos.contains(".mp4"));
        String videos = call(observer -> ConnectServiceImpl.property("DCIM", 16, 0, 1, observer));
        assertTrue(videos, videos.contains("<name>/SD/DCIM/20240502-090500.mp4</name><format time=\"50\">all</format><size>50000</size>"));
        // The same folder with last argument 2 answers in JSON form, where the size field of the
        // 50000-byte video reads 50.
        String json = call(observer -> ConnectServiceImpl.property("DCIM", 16, 0, 2, observer));
        assertTrue(json, json.contains("\"name\":\"/SD/DCIM/20240502-090500.mp4\",\"type\":2,\"size\":50"));
    }

    @Test
    public void ftpDownloadLandsCompleteAndResumesAPartialFile() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "20240502-090500.mp4.tmp");
        byte[] video = Files.readAllBytes(new File(camera.card, StandInDashcam.VIDEO_DIR + "/20240502-090500.mp4").toPath());
        // Writes only the first 20000 of the 50000 video bytes, so the download starts from a
        // partial file; the final comparison then needs exactly the video's bytes, with nothing
        // doubled or missing.
        Files.write(target.toPath(), java.util.Arrays.copyOf(video, 20000));
        // Each listener callback appends one string here, in the order the callbacks arrive.
        List<String> events = new ArrayList<>();
        DownLoadFTPImpl download = new DownLoadFTPImpl();
        download.setOnDownloadListener(new IDownloadListener() {
            public void onFinish() { events.add("finish"); }
            public void onProgress(long progress) { events.add("progress " + progress); }
            public void onStateChange(int state) { events.add("state " + state); }
            public void onError(int error) { events.add("error " + error); }
            public int getNotifyFlags() { return FLAG_ALL; }
        });
        download.download(StandInDashcam.VIDEO_DIR + "/20240502-090500.mp4", target.getAbsolutePath());
        // The wait ends on either finish or error 16, so a failed transfer does not run into the
        // timeout; the check on the last event below then tells the two apart.
        assertTrue(events.toString(), AppDriver.waitFor(() -> events.contains("finish") || events.contains("error 16")));
        assertEquals("state 1", events.get(0));
        assertEquals("finish", events.get(events.size() - 1));
        assertArrayEquals(video, Files.readAllBytes(target.toPath()));
    }

    /**
     * Lets each test pass a lambda that starts one ConnectServiceImpl call with the helper's
     * observer.
     */
    private interface Call {
        void start(Observer<ResponseBody> observer);
    }

    /** Makes the call as the screens do and gives the camera's answer. */
    private static String call(Call call) {
        // A one-element array carries the answer out of the anonymous observer; onError and a
        // failed body read both store "error ..." text, so the wait still ends and the assertion
        // message shows the cause.
        String[] answer = new String[1];
        call.start(new Observer<ResponseBody>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                answer[0] = "error " + e;
            }

            public void onNext(ResponseBody body) {
                try {
                    answer[0] = body.string();
                } catch (Exception e) {
                    answer[0] = "error " + e;
                }
            }
        });
        // Fails the test if neither an answer nor an error arrives before AppDriver.waitFor gives
        // up.
        assertTrue(AppDriver.waitFor(() -> answer[0] != null));
        return answer[0];
    }

    /**
     * Fills a deterministic pattern, e.g. length 3000 gives byte 0 = (byte) 3000 = -72 and byte 1
     * = (byte) 3031 = -41, so array comparison catches shifted or missing bytes.
     */
    private static byte[] bytes(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (i * 31 + length);
        }
        return bytes;
    }
}
