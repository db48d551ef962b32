package com.fennovel.app.remote.sd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;

import com.fennovel.app.AppDriver;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.misc.download.DownLoadFTPImpl;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.modules.misc.sync.AutoSyncFile;
import com.fennovel.app.modules.misc.sync.FTPManager;
import com.fennovel.app.modules.misc.sync.WifiUtils;
import com.fennovel.app.remote.sd.http.HttpDeviceWifiManager;
import com.fennovel.dashcam.StandInDashcam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPFile;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J35: files come from the dashcam to the phone's folder: over HTTP on request, and by FTP sync of the new ones. */
@RunWith(RobolectricTestRunner.class)
public class DashcamSyncAndDownloadTest {
    private static final String SSID = "JC400-868120300000001";
    private StandInDashcam camera;
    private final File phoneFolder = new File(FileUtil.getExternalAppFilesPath() + C.FTP_DIR);

    @Before
    public void pointTheAppAtTheCamera() throws Exception {
        camera = new StandInDashcam();
        new SPUtil(RuntimeEnvironment.getApplication()).putString("camera_host", camera.address());
        phoneFolder.mkdirs();
        // Robolectric keeps app statics between tests: the Wi-Fi helpers hold the previous app's WifiManager
        for (Class<?> cls : new Class<?>[]{WifiUtils.class, AutoSyncFile.class}) {
            java.lang.reflect.Field instance = cls.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    @Test
    public void httpDownloadLandsCompleteInThePhonesFolder() throws Exception {
        byte[] video = bytes(300000);
        camera.addFile(StandInDashcam.VIDEO_DIR + "/20240502-090500.mp4", video);
        FileBean file = new FileBean();
        file.hostIp = "http://" + camera.address();
        file.absPath = StandInDashcam.VIDEO_DIR + "/20240502-090500.mp4";
        file.fileName = "20240502-090500.mp4";
        file.fileSize = 300000;
        List<Integer> progress = new ArrayList<>();
        HttpDeviceWifiManager manager = HttpDeviceWifiManager.getIntance();
        manager.setOnFileDownloadListener(new HttpDeviceWifiManager.OnFileDownloadListener() {
            public void onFileDown(DownloadManager.DownloadListenerImpl impl, int percent, long offset) {
                progress.add(percent);
            }

            public void onError(DownloadManager.DownloadListenerImpl impl) {
                progress.add(-1);
            }
        });
        manager.addTask(file);
        assertTrue(progress.toString(), AppDriver.waitFor(() -> progress.contains(100) || progress.contains(-1)));
        assertArrayEquals(video, Files.readAllBytes(new File(phoneFolder, "20240502-090500.mp4").toPath()));
        assertEquals("20240502-090500.mp4", manager.getDownloadInfoList().get(manager.getDownloadInfoList().size() - 1).mFileName);
    }

    @Test
    public void syncFindsTheCameraAndDownloadsOnlyTheNewPhotos() throws Exception {
        camera.addFile(StandInDashcam.PHOTO_DIR + "/20240501-101010.jpg", bytes(3000));
        camera.addFile(StandInDashcam.PHOTO_DIR + "/20240502-090000.jpg", bytes(2000));
        // the camera's access point is around and the phone joins it
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult ap = new ScanResult();
        ap.SSID = SSID;
        shadowOf(wifi).setScanResults(List.of(ap));
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(SSID);
        shadowOf(wifi).setConnectionInfo(joined);

        AutoSyncFile sync = AutoSyncFile.getInstance(RuntimeEnvironment.getApplication());
        Bundle[] found = new Bundle[1];
        sync.setCallback((Message msg) -> {
            if (msg.what == AutoSyncFile.UDP_COMM_READ) {
                found[0] = (Bundle) msg.obj;
            }
        });
        assertTrue(sync.startSyncForAp(SSID));
        sync.connectAp(SSID);
        assertTrue(AppDriver.waitFor(() -> found[0] != null));
        assertTrue(sync.checkWifiApEnable());
        // what the media screen does with the camera's answer
        FTPManager.SERVER = found[0].getString("ip");
        FTPManager.PORT = Integer.parseInt(found[0].getString("port"));
        FTPManager.PHOTO_DIRS = found[0].getString("photo_dirs");

        assertEquals(List.of("20240501-101010.jpg", "20240502-090000.jpg"), syncPhotos());
        camera.addFile(StandInDashcam.PHOTO_DIR + "/20240503-080000.jpg", bytes(4000));
        camera.ftpCommands.clear();
        assertEquals(List.of("20240503-080000.jpg"), syncPhotos());
        assertEquals(1, camera.ftpCommands.stream().filter(c -> c.startsWith("RETR")).count());
        for (String name : new String[]{"20240501-101010.jpg", "20240502-090000.jpg", "20240503-080000.jpg"}) {
            assertArrayEquals(Files.readAllBytes(new File(camera.card, StandInDashcam.PHOTO_DIR + "/" + name).toPath()),
                    Files.readAllBytes(new File(phoneFolder, name).toPath()));
        }
        assertFalse(new File(phoneFolder, "20240503-080000.jpg.tmp").exists());
        sync.cancel();
    }

    /** Lists the camera's photo folder and queues, as the sync list does, each photo not yet on the phone. */
    private List<String> syncPhotos() throws Exception {
        FTPManager ftp = FTPManager.getInstance();
        FTPClient client = FTPManager.getFTPClientInstance();
        ftp.changeDirectory(client, FTPManager.PHOTO_DIRS);
        String dir = ftp.currentDir(client);
        List<FTPFile> files = new ArrayList<>(List.of(ftp.listFiles(client)));
        ftp.logout(client);
        files.sort((a, b) -> a.getName().compareTo(b.getName()));
        DownloadManager downloads = DownloadManager.getIntance();
        List<String> queued = new ArrayList<>();
        for (FTPFile file : files) {
            String absPath = dir + "/" + file.getName();
            if (!new File(phoneFolder, file.getName()).exists() && !downloads.isExist(absPath)) {
                downloads.setDownloader(DownLoadFTPImpl.class);
                downloads.setSaveFolder(phoneFolder.getAbsolutePath() + File.separator);
                if (downloads.addTask(file.getName(), absPath, file.getSize(), DownloadManager.AUTO)) {
                    queued.add(file.getName());
                }
            }
        }
        assertTrue(AppDriver.waitFor(() -> queued.stream().allMatch(name -> new File(phoneFolder, name).exists())));
        return queued;
    }

    private static byte[] bytes(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (i * 31 + length);
        }
        return bytes;
    }
}
