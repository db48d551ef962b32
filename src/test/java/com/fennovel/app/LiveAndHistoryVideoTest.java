package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.entitys.CameraBean;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.jc450.ChooseChannelDiaog;
import com.fennovel.app.modules.jc450.HistoryVideoBean;
import com.fennovel.app.modules.jc450.VideoPlaybackJC450Activity;
import com.fennovel.app.modules.jc450.VideoPlaybackJC450Presenter;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.dialog.calendar.CalendarDay;
import com.fennovel.app.views.timeview.JMNewTimeWheel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;

/** J34 live and history video of a JC450 camera, started as the media center's real-time video starts it. */
@RunWith(RobolectricTestRunner.class)
public class LiveAndHistoryVideoTest {
    static final String CAMERA = "868120300000013";

    AppDriver driver;
    ActivityController<VideoPlaybackJC450Activity> controller;
    VideoPlaybackJC450Activity screen;
    /**
     * Host and port of the platform, used to build the rtmp urls it hands out for live and
     * playback streams.
     */
    String host;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        Constant.API_HOST = driver.platform.baseUrl();
        URI base = URI.create(driver.platform.baseUrl());
        // Keeps only host and port; the expected urls put the rtmp scheme in front of this
        // address.
        host = base.getHost() + ":" + base.getPort();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        driver.resumeSession(user);
        // The phone's last location, as the home map keeps it: the map opens there until the device's comes.
        GlobalData.setLatLng(new com.fennovel.map.baidu.BMyLatLng(22.54, 114.05));
        // The bundle MediaCenterActivity builds (initPtpBundle) for videoType 4.
        Bundle bundle = new Bundle();
        bundle.putString("imei", CAMERA);
        bundle.putString("status", "1");
        bundle.putString("devicename", "Van 13");
        bundle.putString("tripflag", "0");
        bundle.putString("hasFJc400sFlag", "0");
        bundle.putString("mctype", "JC450");
        // Channel 1 is the one played on opening; the live test expects its stream and request
        // parameter.
        bundle.putInt("jc450Channel", 1);
        bundle.putBoolean("isSettingHistoryFlag", true);
        // isHistoryVideo false opens the screen on live video; history is reached later through
        // the switch control.
        bundle.putBoolean("isHistoryVideo", false);
        // The cameras MediaCenterActivity got from getCameraList.
        ArrayList<CameraBean> cameras = new ArrayList<>();
        for (String[] camera : new String[][]{{"1", "Front"}, {"2", "Cabin"}}) {
            CameraBean bean = new CameraBean();
            bean.channel = camera[0];
            bean.name = camera[1];
            cameras.add(bean);
        }
        // Two cameras, so the channel dialog later shows two rows, and row index 1 is channel 2.
        bundle.putSerializable("CameraBean", cameras);
        Intent intent = new Intent(driver.app, VideoPlaybackJC450Activity.class).putExtras(bundle);
        controller = Robolectric.buildActivity(VideoPlaybackJC450Activity.class, intent).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        // Skipped if the screen is already destroyed, so the controller is not taken through the
        // lifecycle twice.
        if (!screen.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        driver.stop();
    }

    Map<String, String> request(String method, String key, String value) {
        synchronized (driver.platform.requests) {
            for (Map<String, String> request : driver.platform.requests) {
                // A null key matches the first request of that method whatever its parameters.
                // Otherwise value, which must then be non-null, is compared with the key's entry,
                // and the first match in recording order is returned.
                if (method.equals(request.get("method")) && (key == null || value.equals(request.get(key)))) {
                    return request;
                }
            }
        }
        return null;
    }

    VideoPlaybackJC450Presenter presenter() throws Exception {
        // Private fields are read by name, so renaming them in the screen or presenter makes these
        // helpers throw NoSuchFieldException.
        Field field = VideoPlaybackJC450Activity.class.getDeclaredField("videoPlaybackPresenter");
        field.setAccessible(true);
        return (VideoPlaybackJC450Presenter) field.get(screen);
    }

    String playUrl() throws Exception {
        Field field = VideoPlaybackJC450Presenter.class.getDeclaredField("playUrl");
        field.setAccessible(true);
        return (String) field.get(presenter());
    }

    boolean playing(String url) {
        try {
            // Needs both the current url and the presenter's play flag; reflection failures are
            // rethrown unchecked so the helper works inside waitFor lambdas.
            return url.equals(playUrl()) && presenter().isPlay();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The history test reads an empty id as no list query outstanding.
     */
    String instructionId() {
        try {
            Field field = VideoPlaybackJC450Activity.class.getDeclaredField("instructionId");
            field.setAccessible(true);
            return (String) field.get(screen);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    View view(int id) {
        return screen.findViewById(id);
    }

    @Test
    public void openingLiveVideoPlaysTheStreamThePlatformGivesForTheChannel() {
        assertTrue(AppDriver.waitFor(() -> request("GetLiveStreamUrl", "imei", CAMERA) != null));
        assertEquals("1", request("GetLiveStreamUrl", "imei", CAMERA).get("channel"));
        // Live url format: the live path, then the imei and the channel joined by an underscore.
        assertTrue(AppDriver.waitFor(() -> playing("rtmp://" + host + "/live/" + CAMERA + "_1")));
        assertTrue(AppDriver.waitFor(() -> view(R.id.load_layout).getVisibility() == View.GONE));
    }

    @Test
    public void switchingChannelAsksForTheOtherChannelsStream() {
        assertTrue(AppDriver.waitFor(() -> playing("rtmp://" + host + "/live/" + CAMERA + "_1")));
        // The channel button opens the channel list once the stream shows; a tap on the second row chooses it.
        assertTrue(AppDriver.waitFor(() -> view(R.id.load_layout).getVisibility() == View.GONE));
        AppDriver.tap(view(R.id.switch_camera));
        ChooseChannelDiaog[] dialog = new ChooseChannelDiaog[1];
        assertTrue(AppDriver.waitFor(() -> {
            for (androidx.fragment.app.Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                // A fragment counts only once its dialog exists; if several match, the last in the
                // fragment list wins.
                if (fragment instanceof ChooseChannelDiaog && ((ChooseChannelDiaog) fragment).getDialog() != null) {
                    dialog[0] = (ChooseChannelDiaog) fragment;
                }
            }
            return dialog[0] != null;
        }));
        androidx.recyclerview.widget.RecyclerView rows = dialog[0].getDialog().findViewById(R.id.channelRecyclerView);
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 2));
        // Row 1 is the second camera, so the next stream request must carry channel 2.
        AppDriver.tap(rows.getChildAt(1));
        assertTrue(AppDriver.waitFor(() -> request("GetLiveStreamUrl", "channel", "2") != null));
        assertTrue(AppDriver.waitFor(() -> playing("rtmp://" + host + "/live/" + CAMERA + "_2")));
    }

    @Test
    public void historyListOfADayShowsTheDevicesFilesAndChoosingOnePlaysItsPullUrl() throws Exception {
        assertTrue(AppDriver.waitFor(() -> view(R.id.load_layout).getVisibility() == View.GONE));
        AppDriver.tap(view(R.id.switch_history_playback));
        // The wheel asks for today's list first, and the screen sends one list query at a time: the day is
        // chosen once that query has ended.
        assertTrue(AppDriver.waitFor(() -> request("GetHistoryVideoListRoundRobin", null, null) != null && instructionId().isEmpty()));
        // A day chosen in the calendar (its month counts from 0) moves the day row and the wheel, which asks for its
        // list: the day, two days ago, on which the platform's files of channel 1 were recorded.
        LocalDate day = LocalDate.now().minusDays(2);
        // The ISO date with its hyphens removed, the form the recorded file names use after the
        // CH1_ prefix.
        String compact = day.toString().replace("-", "");
        screen.OnDayClick(java.util.Collections.singletonList(new CalendarDay(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth(), true)));
        // A pull request for the 09:30 file shows that the chosen day's list came back and its
        // latest file was picked.
        assertTrue(AppDriver.waitFor(() -> request("GetHistoryVideoPullStreamUrl", "beginTime", day + " 09:30:00") != null));
        Map<String, String> sent = request("GetHistoryVideoListToSendIns", "date", day.toString());
        assertNotNull(sent);
        assertEquals(CAMERA, sent.get("imei"));
        // The round-robin poll must reuse the instruction id recorded with the list send, which
        // ties the two requests together.
        assertNotNull(request("GetHistoryVideoListRoundRobin", "instructionId", sent.get("instructionId")));
        // The latest file of the day plays first; the wheel holds both of channel 1's files.
        assertTrue(AppDriver.waitFor(() -> playing("rtmp://" + host + "/playback/" + CAMERA + "/CH1_" + compact + "093000.mp4")));
        JMNewTimeWheel wheel = (JMNewTimeWheel) view(R.id.jmNewTimeWheel);
        // A wheel position one minute into the 08:00 file must return that file, the earlier of
        // channel 1's two.
        HistoryVideoBean first = wheel.getCurrentBean(day + "-08-01-00");
        assertNotNull(first);
        assertEquals("CH1_" + compact + "080000.mp4", first.fileName);

        // Sliding the wheel onto the first file chooses it.
        screen.onTimeWheelValueChange(day + "-08-01-00", 1f, true, "", 1);
        assertTrue(AppDriver.waitFor(() -> request("GetHistoryVideoPullStreamUrl", "beginTime", day + " 08:00:00") != null));
        assertEquals(day + " 08:05:00", request("GetHistoryVideoPullStreamUrl", "beginTime", day + " 08:00:00").get("endTime"));
        assertTrue(AppDriver.waitFor(() -> playing("rtmp://" + host + "/playback/" + CAMERA + "/CH1_" + compact + "080000.mp4")));
    }

    @Test
    public void snapshotOfThePlayingVideoIsSavedToTheAlbum() {
        assertTrue(AppDriver.waitFor(() -> view(R.id.load_layout).getVisibility() == View.GONE));
        // The album folder is counted before and after, so snapshots already in it do not affect
        // the check.
        File album = new File(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH);
        File[] before = album.listFiles((dir, name) -> name.endsWith(".png"));
        // listFiles returns null when the folder does not exist yet, which counts as zero files.
        int count = before == null ? 0 : before.length;
        AppDriver.tap(view(R.id.take_photo));
        // Waits for any toast, the sign the save has ended; the folder is listed only after it.
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        File[] after = album.listFiles((dir, name) -> name.endsWith(".png"));
        assertNotNull(after);
        assertEquals(count + 1, after.length);
        // The last entry of the listing must be a non-empty file.
        File shot = after[after.length - 1];
        assertTrue(shot.length() > 0);
        assertEquals("Snapshot saved to the album", ShadowToast.getTextOfLatestToast());
    }
}
