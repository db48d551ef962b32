/*
 * Drives the dashcam setting screens against the platform that AppDriver holds. setUp resumes a
 * logged-in session, saves the account and user id in SharedPre and points Constant.API_HOST at
 * that platform. Each test opens a screen for an imei, waits for its status request to appear in
 * driver.platform.requests and checks the widgets against the seeded state. It then changes one
 * widget, checks the parameters of the saving request, and opens the screen again to see the new
 * state read back. open and tearDown close every screen kept in screens, and tearDown then stops
 * the driver.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AlertSettingBean;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.alarm.AlertSettingListActivity;
import com.fennovel.app.remote.ADASSettingActivity;
import com.fennovel.app.remote.AssistanceActivity;
import com.fennovel.app.remote.CrashActivity;
import com.fennovel.app.remote.LEDLightActivity;
import com.fennovel.app.remote.SOSActivity;
import com.fennovel.app.remote.SoundActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.app.views.seekbar.SignSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J27 dashcam feature settings: each screen shows the device's stored state, a change is saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    /** A dashcam whose settings rows and feature settings the stand-in seeds. */
    private static final String IMEI = "868120300000013";
    /** A dashcam that refuses every change (camera-settings.json "answers"). */
    private static final String REFUSING_IMEI = "868120300000012";
    private AppDriver driver;
    /**
     * Controllers of the screens opened in the running test, kept so closeAll can take each one
     * down.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        driver.resumeSession(user);
        SharedPre prefs = SharedPre.getInstance(driver.app);
        prefs.saveAccount("demo@fleet.test");
        prefs.saveUserID("1001");
        // API_HOST is static and is set before any screen is built, so every request the screens
        // make goes to this test's platform.
        Constant.API_HOST = driver.platform.baseUrl();
    }

    @After
    public void tearDown() {
        closeAll();
        driver.stop();
    }

    /** Several of these screens take any reply of their API, so only one is kept open at a time. */
    private void closeAll() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Screens already destroyed are skipped, and the rest go through pause, stop and
            // destroy in lifecycle order.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
    }

    private <T extends Activity> T open(Class<T> cls, String imei) {
        closeAll();
        // setup drives the screen through create, start and resume, so its first status request
        // can go out before open returns.
        ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(driver.app, cls).putExtra("imei", imei)).setup();
        screens.add(controller);
        return controller.get();
    }

    private List<Map<String, String>> requests(String method) {
        List<Map<String, String>> found = new ArrayList<>();
        // The list is read while holding its own monitor and the matches are copied, so callers
        // get a fixed snapshot.
        synchronized (driver.platform.requests) {
            for (Map<String, String> request : driver.platform.requests) {
                if (method.equals(request.get("method"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /** Waits for the count-th request of the method and then lets its reply reach the screen. */
    private boolean answered(String method, int count) {
        // settle runs even when the wait timed out, and the result still tells whether the
        // count-th request was seen.
        boolean sent = AppDriver.waitFor(() -> requests(method).size() >= count);
        settle();
        return sent;
    }

    private static void settle() {
        // An array holds the counter because the lambda can't assign a local. The condition first
        // holds on its eleventh call, so waitFor polls through ten rounds.
        int[] rounds = {0};
        AppDriver.waitFor(() -> ++rounds[0] > 10);
    }

    @Test
    public void j27AdasRowOfTheDevicesSettingsOpensAdasAndSwitchingItOnIsSavedAndReadBack() {
        Intent intent = new Intent(driver.app, AlertSettingListActivity.class).putExtra("imei", IMEI).putExtra("mcType", "JC400");
        ActivityController<AlertSettingListActivity> listScreen = Robolectric.buildActivity(AlertSettingListActivity.class, intent).setup();
        screens.add(listScreen);
        ListView list = ((PullToRefreshListView) listScreen.get().findViewById(R.id.common_listview)).getRefreshableView();
        // data strips the list's header wrapper, so the count of 12 includes only the settings
        // rows.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && data(list).getCount() == 12));
        int adas = -1;
        for (int i = 0; i < data(list).getCount(); i++) {
            if ("adas".equals(((AlertSettingBean.DvrDisplays) data(list).getItem(i)).alarmType)) {
                adas = i;
            }
        }
        // Positions in the ListView count headers first, so with one header and the ADAS row at
        // index 3 the click goes to position 4.
        list.performItemClick(null, list.getHeaderViewsCount() + adas, 0);
        Activity screen = driver.follow(listScreen.get());
        assertTrue(screen instanceof ADASSettingActivity);
        assertEquals("JC400", screen.getIntent().getStringExtra("mcType"));

        assertTrue(answered("getAlarmAndVideoStatus", 1));
        CheckBox upload = screen.findViewById(R.id.upload_video_cb);
        // The state arrives with the reply, so the test waits for the box. This device starts with
        // upload off and the DMS layout hidden.
        assertTrue(AppDriver.waitFor(() -> !upload.isChecked()));
        assertEquals(View.GONE, screen.findViewById(R.id.dms_setting_layout).getVisibility());

        AppDriver.tap(upload);
        assertTrue(answered("enabledAlarmOrVideo", 1));
        Map<String, String> saved = requests("enabledAlarmOrVideo").get(0);
        assertEquals(IMEI, saved.get("imei"));
        assertEquals("adas", saved.get("type"));
        // flag 1 asks to switch on, the type names the feature, and the imei is the one the list
        // screen passed on.
        assertEquals("1", saved.get("flag"));
        // A change of the master switch reloads the states.
        assertTrue(answered("getAlarmAndVideoStatus", 2));
        assertTrue(AppDriver.waitFor(() -> screen.findViewById(R.id.dms_setting_layout).getVisibility() == View.VISIBLE));

        // open first closes the list screen, and the new ADAS screen then loads the state stored
        // by the save.
        ADASSettingActivity again = open(ADASSettingActivity.class, IMEI);
        assertTrue(AppDriver.waitFor(() -> ((CheckBox) again.findViewById(R.id.upload_video_cb)).isChecked()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.dms_setting_layout).getVisibility());
    }

    private static ListAdapter data(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // getAdapter returns a HeaderViewListAdapter when the list has headers, and unwrapping it
        // gives the adapter whose rows are the data.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void j27LedLightIsShownSwitchedOnAndReadBack() {
        LEDLightActivity led = open(LEDLightActivity.class, IMEI);
        assertTrue(answered("getCarSettingStatus", 1));
        CheckBox box = led.findViewById(R.id.led_cb);
        assertFalse(box.isChecked());
        // the box stands beside its label, in the label's row
        View label = led.findViewById(R.id.led_tv);
        // The vertical centres of label and box must match within one pixel; for example, a label
        // at top 10 with height 40 has its centre at 30.
        assertEquals(label.getTop() + label.getHeight() / 2, box.getTop() + box.getHeight() / 2, 1);

        AppDriver.tap(box);
        // The LED screen saves on the tap itself and finishes, with no save button.
        assertTrue(AppDriver.waitFor(led::isFinishing));
        Map<String, String> saved = requests("enabledCarSettingStatus").get(0);
        assertEquals("LED", saved.get("settingType"));
        // The property is written as key=value, with 1 for on.
        assertEquals("LED_ALL=1", saved.get("settingProperty"));

        LEDLightActivity again = open(LEDLightActivity.class, IMEI);
        assertTrue(AppDriver.waitFor(() -> ((CheckBox) again.findViewById(R.id.led_cb)).isChecked()));
    }

    @Test
    public void j27RemoteAssistanceIsShownSwitchedOnAndReadBack() {
        AssistanceActivity assistance = open(AssistanceActivity.class, IMEI);
        assertTrue(answered("getCarSettingStatus", 1));
        CheckBox box = assistance.findViewById(R.id.remote_assistance_cb);
        assertFalse(box.isChecked());

        // switching it on asks first
        AppDriver.tap(box);
        // The confirming dialog is the latest one shown, and its OK button lets the change go out.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.views_ok));
        assertTrue(AppDriver.waitFor(assistance::isFinishing));
        // Assistance saves through its own method and sends the value as settingValue, not as
        // settingProperty.
        assertEquals("1", requests("enabledCarSettingStatusAssistance").get(0).get("settingValue"));

        AssistanceActivity again = open(AssistanceActivity.class, IMEI);
        assertTrue(AppDriver.waitFor(() -> ((CheckBox) again.findViewById(R.id.remote_assistance_cb)).isChecked()));
    }

    @Test
    public void j27VolumeIsShownChangedAndReadBack() {
        SoundActivity sound = open(SoundActivity.class, IMEI);
        SignSeekBar bar = sound.findViewById(R.id.seekbar);
        assertTrue(answered("getCarSettingStatus", 1));
        // The seeded volume is 1.
        assertEquals(1, bar.getProgress());

        bar.setProgress(3);
        AppDriver.tap(sound.findViewById(R.id.save));
        assertTrue(AppDriver.waitFor(sound::isFinishing));
        // SOUND_SIZE takes the bar's progress as it stood when save was tapped.
        assertEquals("SOUND_SIZE=3", requests("enabledCarSettingStatus").get(0).get("settingProperty"));

        SoundActivity again = open(SoundActivity.class, IMEI);
        assertTrue(AppDriver.waitFor(() -> ((SignSeekBar) again.findViewById(R.id.seekbar)).getProgress() == 3));
    }

    @Test
    public void j27SosVideoLengthAndCamerasAreShownChangedAndReadBack() {
        SOSActivity sos = open(SOSActivity.class, IMEI);
        assertTrue(answered("getCarSettingStatus", 1));
        SignSeekBar bar = sos.findViewById(R.id.seekbar2);
        CheckBox internal = sos.findViewById(R.id.internal_camera);
        CheckBox external = sos.findViewById(R.id.external_camera);
        // The seeded SOS state is length 4 with the outer camera only.
        assertEquals(4, bar.getProgress());
        assertFalse(internal.isChecked());
        assertTrue(external.isChecked());

        bar.setProgress(7);
        AppDriver.tap(internal);
        AppDriver.tap(sos.findViewById(R.id.save));
        assertTrue(AppDriver.waitFor(sos::isFinishing));
        Map<String, String> saved = requests("enabledCarSettingStatusx").get(0);
        assertEquals("SOS", saved.get("settingType"));
        // With both boxes checked the camera value is inout, and the property puts the camera
        // before the length.
        assertEquals("SOS_CAMERA=inout,SOS_LEN=7", saved.get("settingProperty"));
        assertEquals("inout", saved.get("camera"));

        SOSActivity again = open(SOSActivity.class, IMEI);
        // The count is 2 because the first screen's status request is still in the recorded list.
        assertTrue(answered("getCarSettingStatus", 2));
        assertEquals(7, ((SignSeekBar) again.findViewById(R.id.seekbar2)).getProgress());
        assertTrue(((CheckBox) again.findViewById(R.id.internal_camera)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.external_camera)).isChecked());
    }

    @Test
    public void j27CrashVideoLengthAndCameraAreShownChangedAndReadBack() {
        CrashActivity crash = open(CrashActivity.class, IMEI);
        assertTrue(answered("getCarSettingStatus", 1));
        SignSeekBar bar = crash.findViewById(R.id.seekbar2);
        CheckBox internal = crash.findViewById(R.id.internal_camera);
        CheckBox external = crash.findViewById(R.id.external_camera);
        assertEquals(6, bar.getProgress());
        assertTrue(internal.isChecked());
        assertFalse(external.isChecked());

        // No camera chosen: nothing is sent.
        AppDriver.tap(internal);
        AppDriver.tap(crash.findViewById(R.id.save));
        // No request is expected, so the test only lets pending work run instead of waiting for
        // one.
        settle();
        assertTrue(requests("enabledCarSettingStatusx").isEmpty());

        bar.setProgress(9);
        AppDriver.tap(external);
        AppDriver.tap(crash.findViewById(R.id.save));
        assertTrue(answered("enabledCarSettingStatusx", 1));
        // Only the outer camera checked gives out, and the length follows the bar, now 9.
        assertEquals("CRASH_CAMERA=out,CRASH_LEN=9", requests("enabledCarSettingStatusx").get(0).get("settingProperty"));

        CrashActivity again = open(CrashActivity.class, IMEI);
        assertTrue(answered("getCarSettingStatus", 2));
        assertEquals(9, ((SignSeekBar) again.findViewById(R.id.seekbar2)).getProgress());
        assertTrue(((CheckBox) again.findViewById(R.id.external_camera)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.internal_camera)).isChecked());
    }

    @Test
    public void j27ADeviceThatRefusesAChangeKeepsItsOldState() {
        ADASSettingActivity adas = open(ADASSettingActivity.class, REFUSING_IMEI);
        assertTrue(answered("getAlarmAndVideoStatus", 1));
        CheckBox upload = adas.findViewById(R.id.upload_video_cb);
        CheckBox frontCollision = adas.findViewById(R.id.distrac_cb);
        // This device starts with upload and front collision both on.
        assertTrue(AppDriver.waitFor(upload::isChecked));
        assertTrue(frontCollision.isChecked());

        // The box flips on the tap, which asks to switch it off, and goes back when the device refuses.
        AppDriver.tap(frontCollision);
        assertTrue(answered("enabledAlarmOrVideo", 1));
        // flag 0 is the off request the tap sent.
        assertEquals("0", requests("enabledAlarmOrVideo").get(0).get("flag"));
        assertTrue(AppDriver.waitFor(frontCollision::isChecked));

        LEDLightActivity led = open(LEDLightActivity.class, REFUSING_IMEI);
        assertTrue(answered("getCarSettingStatus", 1));
        CheckBox box = led.findViewById(R.id.led_cb);
        assertTrue(box.isChecked());
        AppDriver.tap(box);
        assertTrue(answered("enabledCarSettingStatus", 1));
        // The screen stays open on a refusal, and the platform still has the light on.
        assertFalse(led.isFinishing());
        LEDLightActivity again = open(LEDLightActivity.class, REFUSING_IMEI);
        assertTrue(answered("getCarSettingStatus", 2));
        assertTrue(((CheckBox) again.findViewById(R.id.led_cb)).isChecked());
    }
}
