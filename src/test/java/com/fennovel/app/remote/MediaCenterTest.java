/*
 * Exercises the media center and the screens around it under Robolectric, against the platform
 * AppDriver runs locally, with Constant.API_HOST pointed at it. setUp resumes a signed-in session
 * and resets the media center's static state. openMediaCenter builds the screen with the extras
 * the device menu passes and waits until it has asked for the file and camera lists. start and
 * follow build each further screen from the intent the previous one started and remember it so
 * tearDown can destroy it. The tests act through taps, then check the photo page's adapter, logged
 * requests, phone files and toasts.
 */
package com.fennovel.app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.AppDriver;
import com.fennovel.app.R;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.MediaBean;
import com.fennovel.app.entitys.MsgInfo;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.message.AlarmActivity;
import com.fennovel.app.modules.message.AlarmDetailActivity;
import com.fennovel.app.remote.transform.MediaDayAdapter;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.dialog.calendar.CalendarDay;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** J33: the media center, reached from the device menu "camera" with the extras the home map gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaCenterTest.ShadowImagesMedia.class)
public class MediaCenterTest {
    /**
     * These are device identifiers found in the platform's data; the second is opened with status
     * 0 as an offline device.
     */
    static final String DASHCAM = "868120300000013";
    static final String OFFLINE_DASHCAM = "868120300000012";

    /**
     * SDK 35's insertImage(path) decodes the file with ImageDecoder, which Robolectric's default
     * graphics can't make from a file: this form decodes it with BitmapFactory and hands it on.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowImagesMedia extends ShadowMediaStore.ShadowImages.ShadowMedia {
        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
                throws FileNotFoundException {
            // setUp disallows invalid image data, so a path that holds no image decodes to null
            // here.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                // This keeps the contract of the path-based call, which fails with
                // FileNotFoundException when no image can be read.
                throw new FileNotFoundException(imagePath);
            }
            // The bitmap form of insertImage does the actual insert.
            return MediaStore.Images.Media.insertImage(cr, bitmap, name, description);
        }
    }

    AppDriver driver;
    /**
     * Holds every screen built by start, so tearDown can pause, stop and destroy those still
     * alive.
     */
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // As on a phone, a path that holds no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Points the app's API calls at the driver's platform.
        Constant.API_HOST = driver.platform.baseUrl();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        driver.resumeSession(user);
        // The media center's state is static and outlives a screen.
        MediaCenterActivity.flag = "1";
        RemotePhotographFragment.isChooseModel = false;
        RemotePhotographFragment.mDeletMediaBeans.clear();
        RemotePhotographFragment.mMediasMap.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Screens finished during a test may already be destroyed, so they are skipped instead
            // of being destroyed a second time.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        driver.stop();
    }

    /** Opens the media center as the device menu "camera" does. */
    MediaCenterActivity openMediaCenter(String imei, String status) {
        // Defaults to a JC400 with video type 2, which most tests use.
        return openMediaCenter(imei, status, "JC400", 2);
    }

    MediaCenterActivity openMediaCenter(String imei, String status, String mcType, int videoType) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        bundle.putString("imei", imei);
        bundle.putString("hasCamera", "1");
        bundle.putString("mctype", mcType);
        bundle.putString("cameraSwitch", "0");
        bundle.putString("deviceName", "Van");
        bundle.putInt("videoType", videoType);
        bundle.putBoolean("isSettingLiveFlag", true);
        bundle.putBoolean("isSettingEventFlag", false);
        MediaCenterActivity activity = (MediaCenterActivity) start(new Intent(driver.app, MediaCenterActivity.class).putExtras(bundle));
        // Waiting for both list requests for this imei means the page has asked for its data
        // before the test taps anything.
        assertTrue(AppDriver.waitFor(() -> driver.asked("getMediaCenterFileList", "imei", imei) && driver.asked("getCameraList", "imei", imei)));
        return activity;
    }

    Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the screen through create, start and resume and makes it visible.
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        // The result of waitFor is ignored here; the assertNotNull below reports a screen that
        // never started.
        AppDriver.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("a screen was started", next[0]);
        return start(next[0]);
    }

    static RemotePhotographFragment photos(MediaCenterActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RemotePhotographFragment) {
                return (RemotePhotographFragment) fragment;
            }
        }
        // A missing photo page fails the test instead of returning null.
        throw new AssertionError("no photo page");
    }

    /** The photos the photo page lists, all days. */
    static List<MediaBean> listed(RemotePhotographFragment page) {
        List<MediaBean> beans = new ArrayList<>();
        // A null adapter list, as before the first answer arrives, counts as no photos.
        if (page.mAdapter.getList() != null) {
            for (MsgInfo<MediaBean> day : page.mAdapter.getList()) {
                beans.addAll(day.result);
            }
        }
        return beans;
    }

    static boolean lists(RemotePhotographFragment page, String url) {
        for (MediaBean bean : listed(page)) {
            if (url.equals(bean.url)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the photo button and confirms the first camera in the bottom sheet. */
    void takePhoto(MediaCenterActivity activity) {
        AppDriver.tap(activity.findViewById(R.id.remote_photo_layout));
        confirmCamera(activity);
    }

    /** Confirms the first camera in the bottom sheet the media center shows. */
    static void confirmCamera(MediaCenterActivity activity) {
        DialogFragment[] sheet = new DialogFragment[1];
        // The sheet is found by its tag and can be tapped only once its view exists, so the wait
        // covers both.
        assertTrue(AppDriver.waitFor(() -> (sheet[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("RemoteVideoDialog")) != null && sheet[0].getView() != null));
        AppDriver.tap(sheet[0].getView().findViewById(R.id.affirm));
    }

    /** The URL the platform's getResult gave for the last photo command. */
    String takenUrl(String imei) {
        Map<String, String> command = driver.lastRequest("sendCommand", "imei", imei);
        assertNotNull(command);
        // The command must be of type 1, the type this test's photo button sends.
        assertEquals("1", command.get("type"));
        // The URL is rebuilt from the platform's base, the imei and the getResult id minus its
        // first three characters; for example, an id of abc12 gives media/<imei>_12.jpg after the
        // base.
        return driver.platform.baseUrl() + "media/" + imei + "_" + lastResultId().substring(3) + ".jpg";
    }

    String lastResultId() {
        Map<String, String> result = null;
        // Iterates a copy because the platform may log new requests while the app runs; the last
        // getResult found wins.
        for (Map<String, String> request : new ArrayList<>(driver.platform.requests)) {
            if ("getResult".equals(request.get("method"))) {
                result = request;
            }
        }
        assertNotNull("the app followed the command", result);
        return result.get("id");
    }

    @Test
    public void takingRemotePhotoListsItAndSavesItOnThePhone() {
        MediaCenterActivity activity = openMediaCenter(DASHCAM, "1");
        RemotePhotographFragment page = photos(activity);
        // (the platform's earlier photos are listed first)
        assertTrue(AppDriver.waitFor(() -> !listed(page).isEmpty()));
        // Counting first lets the check below prove that exactly one photo was added.
        int before = listed(page).size();

        takePhoto(activity);
        assertTrue(AppDriver.waitFor(() -> driver.asked("sendCommand", "imei", DASHCAM)));
        assertTrue(AppDriver.waitFor(() -> driver.asked("getResult", "imei", DASHCAM)));
        String url = takenUrl(DASHCAM);
        assertTrue("the new photo is listed", AppDriver.waitFor(() -> lists(page, url)));
        assertEquals(before + 1, listed(page).size());
        // Its tile shows the photo itself (not the small placeholder) at a size an eye can see.
        int seen = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // Both the tile's height and its drawable's own height must reach that size, so a small
        // placeholder image fails.
        assertTrue(AppDriver.waitFor(() -> tiles(page.getView()).stream().anyMatch(tile -> tile.getHeight() >= seen
                && tile.getDrawable() != null && tile.getDrawable().getIntrinsicHeight() >= seen)));

        // The photo opens full screen from its list entry; "save to album" downloads it to the phone.
        List<MediaBean> today = page.mAdapter.getList().get(0).result;
        int index = -1;
        for (int i = 0; i < today.size(); i++) {
            if (url.equals(today.get(i).url)) {
                index = i;
            }
        }
        assertTrue(index >= 0);
        // Opening by the index within that day's list starts the full-screen browser.
        page.toPhotoBrowse(index, today);
        Activity browse = follow(activity);
        assertTrue(browse instanceof PhotoBrowse2);
        AppDriver.tap(browse.findViewById(R.id.save_img));
        // baseUrl ends with a slash, since takenUrl appends media/ to it directly, so cutting one
        // character short keeps that slash and leaves /media/<imei>_<id>.jpg, the form the
        // platform logs.
        String path = url.substring(driver.platform.baseUrl().length() - 1);
        assertTrue("the photo was downloaded", AppDriver.waitFor(() -> downloaded(path)));
        // A saved photo lands in DCIM/Camera on shared storage.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        assertTrue("saved in the album", AppDriver.waitFor(() -> album.listFiles() != null && album.listFiles().length > 0));
        // The latest toast must be the save-success text in the current language.
        assertEquals(LanguageUtil.getInstance().getString("common_save_success"), ShadowToast.getTextOfLatestToast());
    }

    /** The photo tiles the page shows. */
    static List<ImageView> tiles(View view) {
        List<ImageView> tiles = new ArrayList<>();
        // Collects every ImageView with id img in the tree, depth first; other views with that id
        // are not counted.
        if (view.getId() == R.id.img && view instanceof ImageView) {
            tiles.add((ImageView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tiles.addAll(tiles(((ViewGroup) view).getChildAt(i)));
            }
        }
        return tiles;
    }

    boolean downloaded(String path) {
        for (Map<String, String> request : new ArrayList<>(driver.platform.requests)) {
            // A download shows in the log as a request whose path field matches.
            if (path.equals(request.get("path"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void calendarMarksTheDaysWithPhotos() {
        MediaCenterActivity activity = openMediaCenter(DASHCAM, "1");
        RemotePhotographFragment page = photos(activity);
        assertTrue(AppDriver.waitFor(() -> driver.asked("getMediaCenterCalendar", "imei", DASHCAM)));
        Map<String, String> request = driver.lastRequest("getMediaCenterCalendar", "imei", DASHCAM);
        // The calendar has to be asked for with type 1.
        assertEquals("1", request.get("type"));
        RecyclerView week = page.getView().findViewById(R.id.today_recyclerView);
        MediaDayAdapter days = (MediaDayAdapter) week.getAdapter();
        // The platform holds photos taken today and two days ago (the rest of the week has none).
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        Calendar today = Calendar.getInstance();
        // The week is filled asynchronously, so the test waits until today is marked before
        // checking every day.
        assertTrue(AppDriver.waitFor(() -> {
            for (CalendarDay day : days.getData()) {
                if (same(day, today) && day.isData()) {
                    return true;
                }
            }
            return false;
        }));
        for (CalendarDay day : days.getData()) {
            // The message shows the month one-based, while the comparison in same uses the
            // zero-based month exactly as Calendar.MONTH gives it.
            assertEquals(day.getYear() + "-" + (day.getMonth() + 1) + "-" + day.getDay(),
                    same(day, today) || same(day, twoDaysAgo), day.isData());
        }
    }

    static boolean same(CalendarDay day, Calendar calendar) {
        // Only year, zero-based month and day of month are compared; the time of day plays no
        // part.
        return day.getYear() == calendar.get(Calendar.YEAR) && day.getMonth() == calendar.get(Calendar.MONTH)
                && day.getDay() == calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void deletingTheDaysPhotosRemovesThemOnThePlatform() {
        MediaCenterActivity activity = openMediaCenter(DASHCAM, "1");
        RemotePhotographFragment page = photos(activity);
        assertTrue(AppDriver.waitFor(() -> !listed(page).isEmpty()));
        List<String> ids = new ArrayList<>();
        for (MediaBean bean : listed(page)) {
            ids.add(bean.id);
        }

        // Choose mode, then "delete all" asks in the bottom menu; its first item deletes.
        AppDriver.tap(activity.findViewById(R.id.choose_btn));
        AppDriver.tap(activity.findViewById(R.id.delet_btn));
        // Picks item 0 of the list in the ActivityDialogInBottom2 that the delete button opens.
        driver.answer(activity, ActivityDialogInBottom2.class, R.id.lv_dialogbotoom_menu, 0);

        assertTrue(AppDriver.waitFor(() -> driver.asked("deleteFiles", "imei", DASHCAM)));
        Map<String, String> delete = driver.lastRequest("deleteFiles", "imei", DASHCAM);
        // The ids are sent joined by commas, in the order the page lists them across all days.
        assertEquals(String.join(",", ids), delete.get("ids"));
        assertEquals("1", delete.get("type"));
        // The list is asked again and the platform no longer has them.
        assertTrue(AppDriver.waitFor(() -> listed(page).isEmpty()
                && page.getView().findViewById(R.id.common_loadingview).getVisibility() == View.VISIBLE));
    }

    @Test
    public void anAlarmsMediaOpensFromItsDetail() {
        // The dashcam's alarms, as the device menu "alarm" lists them; the vibration alarm is opened.
        Activity alarms = start(new Intent(driver.app, AlarmActivity.class).putExtra("imei", DASHCAM));
        // The pull-to-refresh wrapper holds the actual ListView, whose header and footer rows are
        // not alarms.
        ListView list = ((PullToRefreshListView) alarms.findViewById(R.id.common_listview)).getRefreshableView();
        // Waits until at least one row exists beyond the headers and footers.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        // The first alarm row sits right after the headers.
        AppDriver.tap(AppDriver.row(list, list.getHeaderViewsCount()));
        Activity detail = follow(alarms);
        assertTrue(detail instanceof AlarmDetailActivity);
        // The dashcam uploads media of its alarms: the title bar's media icon opens those of this alarm.
        AppDriver.tap(((AlarmDetailActivity) detail).getNavigation().getRightIv());
        MediaCenterActivity media = (MediaCenterActivity) follow(detail);
        // The detail passes the alarm's time on as createTime.
        assertEquals("2024-04-30 21:09:58", media.getIntent().getStringExtra("createTime"));
        assertEquals(LanguageUtil.getInstance().getString("alerts_photo_video"), media.getNavigation().getNavTitle().getText().toString());
        RemotePhotographFragment page = photos(media);
        // Only this alarm's media is listed, which is exactly one item.
        assertTrue(AppDriver.waitFor(() -> listed(page).size() == 1));
        assertEquals("Vibration", listed(page).get(0).eventTypeName);
        // The file list request of type 1 has to start at the alarm's time.
        assertEquals("2024-04-30 21:09:58", driver.lastRequest("getMediaCenterFileList", "type", "1").get("startTime"));
    }

    @Test
    public void theTitleSwitchesToThePhonesOwnMedia() {
        MediaCenterActivity activity = openMediaCenter(DASHCAM, "1");
        AppDriver.tap(activity.getNavigation().getNavTitle());
        // Choosing the second radio button in RemoteAndLocalChooseActivity switches the page to
        // the phone's own media.
        driver.answer(activity, RemoteAndLocalChooseActivity.class, R.id.radioButton2, 0);
        assertEquals(LanguageUtil.getInstance().getString("local_media_center"), activity.getNavigation().getNavTitle().getText().toString());
    }

    @Test
    public void aLiveSnapshotOfTheJC450IsListedInThePhonesOwnMedia() {
        // Opens a JC450 with video type 4 instead of the defaults.
        MediaCenterActivity activity = openMediaCenter(DASHCAM, "1", "JC450", 4);
        // Real-time video asks for the camera in the bottom sheet, then plays; its snapshot goes to the album.
        AppDriver.tap(activity.findViewById(R.id.real_time_video_layout_all));
        // (on mobile data it asks first whether to go on)
        AppDriver.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.views_ok));
        confirmCamera(activity);
        Activity live = follow(activity);
        // The live view counts as playing once its loading layer is gone.
        assertTrue(AppDriver.waitFor(() -> live.findViewById(R.id.load_layout).getVisibility() == View.GONE));
        // Snapshots are looked for as PNG files in the app's external files directory under
        // VIDEO_DIR_PATH.
        File album = new File(com.fennovel.app.common.FileUtil.getExternalAppFilesPath() + com.fennovel.app.common.C.VIDEO_DIR_PATH);
        // before is null when the folder can't be listed yet; the wait below counts that as zero
        // files.
        File[] before = album.listFiles((dir, name) -> name.endsWith(".png"));
        AppDriver.tap(live.findViewById(R.id.take_photo));
        // This array holder lets the lambda pass out the listing it read.
        File[][] after = new File[1][];
        assertTrue(AppDriver.waitFor(() -> (after[0] = album.listFiles((dir, name) -> name.endsWith(".png"))) != null
                && after[0].length > (before == null ? 0 : before.length)));
        // Finishing the live screen brings the test back to the media center for the switch to
        // local media.
        live.finish();

        AppDriver.tap(activity.getNavigation().getNavTitle());
        driver.answer(activity, RemoteAndLocalChooseActivity.class, R.id.radioButton2, 0);
        RemotePhotographFragment page = photos(activity);
        // The path of the last file in the listing must appear among the local page's entries.
        assertTrue(AppDriver.waitFor(() -> lists(page, after[0][after[0].length - 1].getAbsolutePath())));
    }

    @Test
    public void offlineDashcamGetsThePlatformsAnswerToAPhoto() {
        // Signed in, the app has the platform's texts of its answer codes.
        android.app.Activity login = driver.follow(driver.launch(com.fennovel.app.SplashActivity.class));
        ((android.widget.EditText) login.findViewById(R.id.login_account)).setText("demo@fleet.test");
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText("Fleet2024");
        AppDriver.tap(login.findViewById(R.id.login_button));
        assertTrue(driver.follow(login) instanceof com.fennovel.app.MainActivity);
        // The offline device is opened with status 0.
        MediaCenterActivity activity = openMediaCenter(OFFLINE_DASHCAM, "0");
        takePhoto(activity);
        assertTrue(AppDriver.waitFor(() -> driver.asked("sendCommand", "imei", OFFLINE_DASHCAM)));
        // The result of this wait is not asserted; the assertEquals after it reports a wrong or
        // missing toast.
        AppDriver.waitFor(() ->
                "The device is offline: it can't take a photo or video now".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("The device is offline: it can't take a photo or video now", ShadowToast.getTextOfLatestToast());
        // After the offline answer, the app never asks for a result.
        assertFalse(driver.asked("getResult", "imei", OFFLINE_DASHCAM));
    }
}
