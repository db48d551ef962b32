/*
 * Drives the SD screen's P2P path end to end under Robolectric. MediaSyncActivity's P2P button
 * leads to ChooseSdActivity, which asks Android to start DownloadFileService; the test then builds
 * that service itself and waits until the camera SDK singleton reaches connect state 3. Setup
 * signs a user in, places external storage so that the app's external files path lies inside it,
 * starts a camera on loopback, and points the SDK's LAN search at it through system properties. It
 * also clears the SDK statics. Helpers look up list rows by file name. The tests check listing by
 * folder, a full download into the phone's folder that the transfer list shows, and deletion of a
 * file on the camera.
 */
package com.fennovel.app.remote.sd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bririrel.hdicarcam.service.DownloadFileService;
import com.bririrel.sdk.JJCarCamera;
import com.fennovel.app.AppDriver;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.DownloadItem;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.remote.MediaSyncActivity;
import com.fennovel.app.remote.sd.jsx.ChooseSdActivity;
import com.fennovel.app.remote.sd.jsx.DownWifiListActivity;
import com.fennovel.app.remote.sd.jsx.PhotoAndVideoListActivity;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.download.DownloadManager2;
import app.stream.DeviceRegistry;
import de.greenrobot.event.EventBus;
import p2ptran.sdk.StandInCamera;

/**
 * J35 (P2P kind): from the SD screen the phone finds the dashcam on its Wi-Fi, lists its photos and videos by
 * folder, downloads a file into the phone's folder and deletes a file on the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class DashcamP2pFilesTest {
    /**
     * The camera is created with "JJ" plus this value as its id, and the SD screen receives it as
     * the imei extra.
     */
    private static final String IMEI = "868120300000013";

    /**
     * Gives the camera a fresh folder in each test; the rule removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppDriver driver;
    private StandInCamera camera;
    /**
     * service, chooseSd and syncScreen are only set by openP2p, so tearDown checks them for null
     * before taking them down.
     */
    private ServiceController<DownloadFileService> service;
    private ChooseSdActivity chooseSd;
    private ActivityController<MediaSyncActivity> syncScreen;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        driver.resumeSession(user);
        // The user id is also saved in SharedPre, next to the resumed session.
        SharedPre.getInstance(driver.app).saveUserID("1001");
        // As on a phone, the app's external files folder lies inside external storage (the SDK is given the part
        // below it).
        File external = new File(FileUtil.getExternalAppFilesPath()).getParentFile().getParentFile().getParentFile();
        // Climbs three levels above the external files path and makes that the external storage
        // directory.
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        // The camera on loopback; its LAN search answers where the app's probes go.
        camera = new StandInCamera(tmp.newFolder("camera"), "JJ" + IMEI, "admin");
        // Both properties are set before any screen opens, so the SDK's search probes go to
        // loopback and to this camera's search port.
        System.setProperty("p2ptran.search.host", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("p2ptran.search.port", String.valueOf(camera.searchPort()));
        // Robolectric keeps statics between tests: the SDK starts anew, as in a new process.
        JJCarCamera.mInstance = null;
        DeviceRegistry.devices.clear();
        // All three are reset before openP2p runs, so a previous test's connected instance,
        // devices and downloads cannot be reused.
        DownloadManager2.instance = null;
    }

    @After
    public void tearDown() {
        // Takes things down with the screen and service first and the camera closed last, so
        // nothing still on screen is talking to a closed camera.
        driver.stop();
        if (syncScreen != null) {
            syncScreen.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        JJCarCamera jj = JJCarCamera.mInstance;
        // EventBus.getDefault() is shared by the whole test process, so the SDK instance is
        // unregistered, but only when it is registered, to stop it receiving later tests' events.
        if (jj != null && EventBus.getDefault().isRegistered(jj)) {
            EventBus.getDefault().unregister(jj);
        }
        // Stops every device the registry still holds, then leaves the list to be cleared by the
        // next setup.
        for (int i = 0; i < DeviceRegistry.devices.size(); i++) {
            DeviceRegistry.devices.get(i).stop();
        }
        camera.close();
    }

    /** The SD screen's P2P kind: the SDK finds the camera, logs in, and the service Android starts opens its files. */
    private void openP2p() {
        // setup() runs the screen through create, start and resume with the imei extra set.
        syncScreen = Robolectric.buildActivity(MediaSyncActivity.class, new Intent(driver.app, MediaSyncActivity.class).putExtra("imei", IMEI)).setup();
        Activity sync = syncScreen.get();
        AppDriver.tap(sync.findViewById(R.id.sync_kind_p2p));
        // follow returns the activity that the tap asked to start, and it must be the SD chooser.
        chooseSd = (ChooseSdActivity) driver.follow(sync);
        assertNotNull(chooseSd);
        Intent[] started = new Intent[1];
        // The lambda stores the next started-service intent in the array, so once the wait
        // succeeds the intent is at hand for the checks below.
        assertTrue(AppDriver.waitFor(() -> (started[0] = shadowOf(driver.app).getNextStartedService()) != null));
        assertEquals(DownloadFileService.class.getName(), started[0].getComponent().getClassName());
        // Robolectric records a started service but does not run it, so the test builds the
        // service from the same intent and delivers one start command.
        service = Robolectric.buildService(DownloadFileService.class, started[0]).create().startCommand(0, 1);
        // Lists are only opened after the SDK singleton's connectState reaches 3.
        assertTrue(AppDriver.waitFor(() -> JJCarCamera.getInstance().connectState == 3));
    }

    /**
     * Taps a folder button on the chooser; the cast fails the test if some other screen opens.
     */
    private PhotoAndVideoListActivity openList(int id) {
        AppDriver.tap(chooseSd.findViewById(id));
        return (PhotoAndVideoListActivity) driver.follow(chooseSd);
    }

    private static ListAdapter rows(Activity list) {
        // The pull-to-refresh wrapper holds the real ListView, whose adapter has the rows.
        ListView view = ((PullToRefreshListView) list.findViewById(R.id.common_listview)).getRefreshableView();
        return view.getAdapter();
    }

    /**
     * Keeps only FileBean items, so any other adapter entries are left out of the names.
     */
    private static List<String> names(Activity list) {
        ListAdapter adapter = rows(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FileBean) {
                names.add(((FileBean) item).fileName);
            }
        }
        return names;
    }

    /** Taps the file's row, which opens its buttons, and gives the row back. */
    private static View opened(Activity list, String name) {
        AppDriver.tap(row(list, name));
        // The row is looked up afresh for this check and for the returned view, so both reflect
        // the list after the tap.
        assertTrue(AppDriver.waitFor(() -> row(list, name).findViewById(R.id.opration_layout).isShown()));
        return row(list, name);
    }

    /** The row of the named file, as the list shows it. */
    private static View row(Activity list, String name) {
        // Matches on FileBean.fileName, binds that position through AppDriver.row, and checks that
        // the shown file_name text agrees; a name that is not listed throws AssertionError.
        ListAdapter adapter = rows(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof FileBean && name.equals(((FileBean) item).fileName)) {
                View row = AppDriver.row(((PullToRefreshListView) list.findViewById(R.id.common_listview)).getRefreshableView(), i);
                assertEquals(name, ((TextView) row.findViewById(R.id.file_name)).getText().toString());
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void p2pListShowsTheCamerasPhotosAndVideosByFolder() {
        openP2p();
        PhotoAndVideoListActivity photos = openList(R.id.album_picture);
        // Waits for both photos to arrive, then checks their names and order.
        assertTrue(AppDriver.waitFor(() -> names(photos).size() == 2));
        assertEquals(List.of("IMG_0001.jpg", "IMG_0002.jpg"), names(photos));

        PhotoAndVideoListActivity videos = openList(R.id.sync_vedio);
        assertTrue(AppDriver.waitFor(() -> names(videos).size() == 3));
        assertEquals(List.of("MOV_0001.mp4", "MOV_0002.mp4", "MOV_0003.mp4"), names(videos));
    }

    @Test
    public void p2pDownloadArrivesCompleteInThePhonesFolder() throws Exception {
        openP2p();
        PhotoAndVideoListActivity videos = openList(R.id.sync_vedio);
        assertTrue(AppDriver.waitFor(() -> names(videos).contains("MOV_0002.mp4")));
        // The expected bytes are read from the camera's first folder, where the listed videos
        // live.
        byte[] original = Files.readAllBytes(new File(camera.folderOf(0), "MOV_0002.mp4").toPath());
        File local = new File(FileUtil.getExternalAppFilesPath() + C.FTP_DIR + "MOV_0002.mp4");
        // The local file is deleted first, so its length check cannot be met by a file left over
        // from an earlier run.
        local.delete();

        AppDriver.tap(opened(videos, "MOV_0002.mp4").findViewById(R.id.file_sync_download_btn));

        // Waits until the local length equals the original's before comparing the bytes.
        assertTrue(AppDriver.waitFor(() -> local.length() == original.length));
        assertArrayEquals(original, Files.readAllBytes(local.toPath()));
        // The transfer list (the list screen's top-right icon) shows it done.
        Activity transfers = Robolectric.buildActivity(DownWifiListActivity.class, new Intent(videos, DownWifiListActivity.class)).setup().get();
        DownloadItem[] done = new DownloadItem[1];
        // The loop keeps the last DownloadItem in the adapter; the wait ends once any DownloadItem
        // is found.
        assertTrue(AppDriver.waitFor(() -> {
            for (int i = 0; i < rows(transfers).getCount(); i++) {
                if (rows(transfers).getItem(i) instanceof DownloadItem) {
                    done[0] = (DownloadItem) rows(transfers).getItem(i);
                }
            }
            return done[0] != null;
        }));
        assertEquals("MOV_0002.mp4", done[0].mDownloadListenerImpl.mFileName);
        // The item is expected to have state 5.
        assertEquals(5, (int) done[0].mDownloadListenerImpl.mState);
    }

    @Test
    public void p2pDeleteRemovesTheFileOnTheCamera() {
        openP2p();
        PhotoAndVideoListActivity videos = openList(R.id.sync_vedio);
        assertTrue(AppDriver.waitFor(() -> names(videos).contains("MOV_0003.mp4")));

        AppDriver.tap(opened(videos, "MOV_0003.mp4").findViewById(R.id.file_sync_del_btn));
        // The bottom menu's one entry (OK) confirms.
        driver.answer(videos, com.fennovel.app.remote.ActivityDialogInBottom2.class, R.id.lv_dialogbotoom_menu, 0);

        // Waits for the row to leave the list, then checks the camera's folder: the file is gone
        // and its neighbour remains, so only the one file was removed.
        assertTrue(AppDriver.waitFor(() -> !names(videos).contains("MOV_0003.mp4")));
        assertFalse(new File(camera.folderOf(0), "MOV_0003.mp4").exists());
        assertTrue(new File(camera.folderOf(0), "MOV_0002.mp4").exists());
    }
}
