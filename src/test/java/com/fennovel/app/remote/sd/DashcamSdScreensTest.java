/*
 * Covers the SD screen's HTTP and FTP paths under Robolectric, against a camera object on
 * loopback. The HTTP test goes from MediaSyncActivity through HttpChooseSdActivity to
 * HttpPhotoAndVideoListActivity, downloads a video into the phone's FTP_DIR folder, and deletes a
 * photo after the bottom-menu confirmation. The FTP test fakes a Wi-Fi scan and a connection to an
 * SSID that holds the IMEI, and expects the screen to fill in FTPManager's server and port and to
 * list the photo folders. It then uses the camera's recorded RETR commands to check that opening a
 * folder fetches only the photos missing from the phone. Setup clears singletons kept between
 * tests and blanks FTPManager.SERVER.
 */
package com.fennovel.app.remote.sd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennovel.app.AppDriver;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.modules.misc.download.IDownload;
import com.fennovel.app.modules.misc.sync.AutoSyncFile;
import com.fennovel.app.modules.misc.sync.FTPManager;
import com.fennovel.app.modules.misc.sync.WifiUtils;
import com.fennovel.app.remote.ActivityDialogInBottom2;
import com.fennovel.app.remote.MediaSyncActivity;
import com.fennovel.app.remote.MediaSyncPhotoAndVideoActivity;
import com.fennovel.app.remote.sd.http.HttpChooseSdActivity;
import com.fennovel.app.remote.sd.http.HttpPhotoAndVideoListActivity;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.dashcam.StandInDashcam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** J35 b/c: from the media center's SD icon, the phone on the dashcam's Wi-Fi lists, downloads, deletes and syncs the camera's files. */
@RunWith(RobolectricTestRunner.class)
public class DashcamSdScreensTest {
    /**
     * Passed to the screen as the imei extra and put into the SSID of the camera's access point.
     */
    private static final String IMEI = "868120300000077";
    private AppDriver driver;
    private StandInDashcam camera;
    /**
     * Both tests expect downloads here, at the external files path plus C.FTP_DIR.
     */
    private File phoneFolder;

    @Before
    public void pointTheAppAtTheCamera() throws Exception {
        driver = new AppDriver();
        camera = new StandInDashcam();
        // Saved under "camera_host" for the HTTP screens to reach this camera.
        new SPUtil(driver.app).putString("camera_host", camera.address());
        // Robolectric keeps app statics between tests: the Wi-Fi helpers hold the previous app's WifiManager
        for (Class<?> cls : new Class<?>[]{WifiUtils.class, AutoSyncFile.class}) {
            // mInstance is cleared by reflection in both WifiUtils and AutoSyncFile, so no helper
            // built in an earlier test is reused.
            Field instance = cls.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        FTPManager.SERVER = "";
        phoneFolder = new File(FileUtil.getExternalAppFilesPath() + C.FTP_DIR);
        // Created up front; mkdirs does nothing when the folder already exists.
        phoneFolder.mkdirs();
    }

    @After
    public void stop() {
        // Auto sync is cancelled before the camera stops, so no sync is left running against a
        // stopped camera.
        AutoSyncFile.getInstance(driver.app).cancel();
        camera.stop();
        driver.stop();
    }

    /** The SD screen as the media center's SD icon opens it. */
    private MediaSyncActivity openSdScreen(String mcType) {
        Intent intent = new Intent(driver.app, MediaSyncActivity.class);
        intent.putExtra("imei", IMEI);
        intent.putExtra("mctype", mcType);
        // setup() takes the screen through create, start and resume with both extras in place.
        return Robolectric.buildActivity(MediaSyncActivity.class, intent).setup().get();
    }

    @Test
    public void httpCameraListsPhotosAndVideosDownloadsIntoThePhoneAndDeletesOnTheCamera() throws Exception {
        camera.addFile(StandInDashcam.PHOTO_DIR + "/20240601-101010.jpg", bytes(3000));
        camera.addFile(StandInDashcam.PHOTO_DIR + "/20240602-090000.jpg", bytes(2000));
        // A 120000-byte video; the download check below waits for exactly this many bytes.
        byte[] video = bytes(120000);
        camera.addFile(StandInDashcam.VIDEO_DIR + "/20240602-090500.mp4", video);
        MediaSyncActivity sd = openSdScreen("JC400");

        AppDriver.tap(sd.findViewById(R.id.sync_kind_http));
        Activity chooser = driver.follow(sd);
        assertTrue(chooser instanceof HttpChooseSdActivity);
        AppDriver.tap(chooser.findViewById(R.id.album_picture));
        Activity photos = driver.follow(chooser);
        assertTrue(photos instanceof HttpPhotoAndVideoListActivity);
        assertTrue(AppDriver.waitFor(() -> rowNames(photos).size() == 2));
        // The two photos come back in descending name order, so row 1 is the 3000-byte photo.
        assertEquals(List.of("20240602-090000.jpg", "20240601-101010.jpg"), rowNames(photos));

        Thread.sleep(600); // the chooser takes one tap each 500 ms
        AppDriver.tap(chooser.findViewById(R.id.sync_vedio));
        Activity videos = driver.follow(chooser);
        // The video list is a second screen followed from the same chooser.
        assertTrue(AppDriver.waitFor(() -> rowNames(videos).size() == 1));
        assertEquals(List.of("20240602-090500.mp4"), rowNames(videos));

        // download: the row's download button
        AppDriver.tap(opened(videos, 0).findViewById(R.id.file_sync_download_btn));
        File downloaded = new File(phoneFolder, "20240602-090500.mp4");
        // Waits for the full length, then compares the content byte for byte.
        assertTrue(AppDriver.waitFor(() -> downloaded.length() == video.length));
        assertArrayEquals(video, Files.readAllBytes(downloaded.toPath()));

        // delete: the row's delete button, then OK in the confirmation
        AppDriver.tap(opened(photos, 1).findViewById(R.id.file_sync_del_btn));
        // Entry 0 of the bottom menu confirms the delete.
        driver.answer(photos, ActivityDialogInBottom2.class, R.id.lv_dialogbotoom_menu, 0);
        // The delete is checked first on the camera, then in the list, which must keep only the
        // other photo.
        assertTrue(AppDriver.waitFor(() -> !camera.has(StandInDashcam.PHOTO_DIR + "/20240601-101010.jpg")));
        assertTrue(AppDriver.waitFor(() -> rowNames(photos).equals(List.of("20240602-090000.jpg"))));
        // The photo in row 0 must still be on the camera.
        assertTrue(camera.has(StandInDashcam.PHOTO_DIR + "/20240602-090000.jpg"));
    }

    @Test
    public void ftpCameraIsFoundOnItsWifiListsItsPhotoFoldersAndSyncsOnlyTheNewPhotos() throws Exception {
        camera.addFile(StandInDashcam.PHOTO_DIR + "/2024_6_1/20240601-080000.jpg", bytes(2500));
        camera.addFile(StandInDashcam.PHOTO_DIR + "/2024_6_3/20240603-080000.jpg", bytes(3500));
        // Two photo folders: one holds a single photo, the other holds two.
        camera.addFile(StandInDashcam.PHOTO_DIR + "/2024_6_3/20240603-090000.jpg", bytes(4500));
        // the camera's access point (its SSID holds the IMEI) is around, and the phone joins it
        WifiManager wifi = (WifiManager) driver.app.getSystemService(Context.WIFI_SERVICE);
        ScanResult ap = new ScanResult();
        ap.SSID = "JC400-" + IMEI;
        // Only the scan result carries the SSID with the IMEI.
        shadowOf(wifi).setScanResults(List.of(ap));
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(ap.SSID);
        // The phone is also reported as joined to that access point, not only in range of it.
        shadowOf(wifi).setConnectionInfo(joined);

        MediaSyncActivity sd = openSdScreen("JC400");
        AppDriver.tap(sd.findViewById(R.id.sync_ftp_photo));
        Activity list = driver.follow(sd);
        assertTrue(list instanceof MediaSyncPhotoAndVideoActivity);
        // The screen must have pointed FTPManager at this camera on loopback.
        assertEquals("127.0.0.1", FTPManager.SERVER);
        assertEquals(camera.ftpPort(), FTPManager.PORT);
        // the photo folders, newest first
        assertTrue(AppDriver.waitFor(() -> rowNames(list).size() == 2));
        assertEquals(List.of("2024_6_3", "2024_6_1"), rowNames(list));

        // a folder opens its photos, and the photos not yet on the phone are fetched
        camera.ftpCommands.clear();
        openFolder(list, 0);
        // The rows are only taken as the folder's photos once there are two of them and the first
        // name has the folder's file prefix, not a folder name.
        assertTrue(AppDriver.waitFor(() -> rowNames(list).size() == 2 && rowNames(list).get(0).startsWith("20240603")));
        // Each photo row is bound once, as the screen would show it, before the test waits for the
        // files.
        for (int i = 0; i < 2; i++) {
            row(list, i);
        }
        File first = new File(phoneFolder, "20240603-080000.jpg");
        File second = new File(phoneFolder, "20240603-090000.jpg");
        // Sizes 3500 and 4500 match the two photos in the opened folder.
        assertTrue(AppDriver.waitFor(() -> first.length() == 3500 && second.length() == 4500));
        // Each photo's task in DownloadManager must also reach STATE_DONE.
        assertTrue(AppDriver.waitFor(() -> done("/2024_6_3/20240603-080000.jpg") && done("/2024_6_3/20240603-090000.jpg")));
        // Exactly these two were sent, so the single-photo folder was not fetched.
        assertEquals(Set.of("/SD/Photo/2024_6_3/20240603-080000.jpg", "/SD/Photo/2024_6_3/20240603-090000.jpg"), retrieved());

        // a new photo on the camera: opening the folder again fetches that one only
        camera.addFile(StandInDashcam.PHOTO_DIR + "/2024_6_3/20240603-100000.jpg", bytes(5500));
        camera.ftpCommands.clear();
        // Going back returns to the folder list; the assertion message shows the names on screen
        // if the wait fails.
        list.onBackPressed();
        assertTrue(String.valueOf(rowNames(list)), AppDriver.waitFor(() -> rowNames(list).equals(List.of("2024_6_3", "2024_6_1"))));
        openFolder(list, 0);
        // The folder now lists three photos, the new one included.
        assertTrue(AppDriver.waitFor(() -> rowNames(list).size() == 3));
        for (int i = 0; i < 3; i++) {
            row(list, i);
        }
        File third = new File(phoneFolder, "20240603-100000.jpg");
        assertTrue(AppDriver.waitFor(() -> third.length() == 5500));
        assertTrue(AppDriver.waitFor(() -> done("/2024_6_3/20240603-100000.jpg")));
        // Only the new photo is retrieved, so the two already on the phone were skipped.
        assertEquals(Set.of("/SD/Photo/2024_6_3/20240603-100000.jpg"), retrieved());
        assertArrayEquals(Files.readAllBytes(new File(camera.card, StandInDashcam.PHOTO_DIR + "/2024_6_3/20240603-100000.jpg").toPath()),
                Files.readAllBytes(third.toPath()));
    }

    private static boolean done(String photo) {
        // Tasks are looked up by PHOTO_DIR plus the path given; a missing task counts as not done.
        DownloadManager.DownloadListenerImpl task = DownloadManager.getIntance().getDownloadInfo(StandInDashcam.PHOTO_DIR + photo);
        return task != null && task.mState == IDownload.STATE_DONE;
    }

    /** The files the camera sent since the last clear. */
    private Set<String> retrieved() {
        // Reads under the list's own lock. It keeps commands starting "RETR " and drops those five
        // characters, e.g. "RETR /SD/Photo/a.jpg" becomes "/SD/Photo/a.jpg", and the set also
        // drops any repeats.
        synchronized (camera.ftpCommands) {
            return camera.ftpCommands.stream().filter(c -> c.startsWith("RETR ")).map(c -> c.substring(5)).collect(Collectors.toSet());
        }
    }

    private void openFolder(Activity list, int position) {
        AppDriver.tap(row(list, position));
        // The result of this wait is not checked; callers wait for the rows they expect instead.
        AppDriver.waitFor(() -> list.findViewById(R.id.common_listview) != null);
    }

    /** The list on screen (the FTP screen's top fragment, or the HTTP screen's own). */
    private static ListView listView(Activity activity) {
        // On the FTP screen the last visible fragment that has a view supplies the list; if none
        // is found, assertNotNull fails the test.
        PullToRefreshListView list = null;
        if (activity instanceof MediaSyncPhotoAndVideoActivity) {
            List<androidx.fragment.app.Fragment> fragments = ((MediaSyncPhotoAndVideoActivity) activity).getSupportFragmentManager().getFragments();
            for (androidx.fragment.app.Fragment fragment : fragments) {
                if (fragment.isVisible() && fragment.getView() != null) {
                    list = fragment.getView().findViewById(R.id.common_listview);
                }
            }
        } else {
            list = activity.findViewById(R.id.common_listview);
        }
        assertNotNull(list);
        return list.getRefreshableView();
    }

    /** Binds the list's row at the position, as the list shows it. */
    private static View row(Activity activity, int position) {
        ListView listView = listView(activity);
        // Adds the header count, so position 0 is the first file row and not a header.
        return AppDriver.row(listView, position + listView.getHeaderViewsCount());
    }

    /** Taps the file's row, which opens its buttons, and gives the row back. */
    private static View opened(Activity activity, int position) {
        AppDriver.tap(row(activity, position));
        assertTrue(AppDriver.waitFor(() -> row(activity, position).findViewById(R.id.opration_layout).isShown()));
        return row(activity, position);
    }

    private static List<String> rowNames(Activity activity) {
        ListView listView = listView(activity);
        ListAdapter adapter = listView.getAdapter();
        List<String> names = new ArrayList<>();
        if (adapter == null) {
            return names;
        }
        // Skips header and footer rows, e.g. one header, two files and one footer give count 4 and
        // i from 1 to 2. Each row must be a FileBean, named by its FTP file info when present and
        // by fileName otherwise.
        for (int i = listView.getHeaderViewsCount(); i < adapter.getCount() - listView.getFooterViewsCount(); i++) {
            FileBean file = (FileBean) adapter.getItem(i);
            names.add(file.fileInfo != null ? file.fileInfo.getName() : file.fileName);
        }
        return names;
    }

    private static byte[] bytes(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Same idea as the other test's pattern with multiplier 17, e.g. length 2500 gives
            // byte 0 = (byte) 2500 = -60.
            bytes[i] = (byte) (i * 17 + length);
        }
        return bytes;
    }
}
