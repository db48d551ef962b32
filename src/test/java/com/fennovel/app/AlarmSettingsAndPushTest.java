/*
 * Robolectric tests of the alarm type filter, push messages and notifications, the per-type push
 * switches, do-not-disturb hours and a device's alert video settings. setUp stores a session for
 * account 1001 both in the driver and in SharedPre, and points Constant.API_HOST at the platform.
 * Each test then works a screen and checks the requests that platform recorded, the notifications
 * Robolectric's NotificationManager holds, or the intents started. Lists are read through their
 * data adapter with header views unwrapped, and their positions are shifted by the header count
 * where a click or row lookup needs it.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.DisturbWindow;
import com.fennovel.app.modules.device.alarm.AlertSettingDetailActivity;
import com.fennovel.app.modules.device.alarm.AlertSettingListActivity;
import com.fennovel.app.modules.message.AlarmFragment;
import com.fennovel.app.modules.message.FiltrateActivity;
import com.fennovel.app.modules.setting.MessageSettingActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/** J23 alarm type filter, J24 push alarms, J25 alarm push settings and do-not-disturb, J26 a device's alert video settings. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsAndPushTest {
    /**
     * The device named in pushed alarm and record messages.
     */
    private static final String IMEI = "868120300000011";
    /**
     * The device whose alert video settings J26 reads and changes.
     */
    private static final String DASHCAM = "868120300000013";
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // A saved session of the seed account, as SplashActivity would find it.
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        driver.resumeSession(user);
        SharedPre prefs = SharedPre.getInstance(driver.app);
        // A non-empty account marks someone as signed in.
        // j24MessagesAreDroppedWhenNobodyIsLoggedIn blanks it to test the opposite.
        prefs.saveAccount("demo@fleet.test");
        prefs.saveUserID("1001");
        Constant.API_HOST = driver.platform.baseUrl();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Unlike driver.launch, this takes the caller's intent, so extras such as the device's imei
     * reach the screen. setup() takes the activity through create, start and resume.
     */
    private <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Returns the matching requests in the order recorded. They are copied while holding the
     * list's monitor, so callers can read them afterwards without it.
     */
    private List<Map<String, String>> requests(String method) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (driver.platform.requests) {
            for (Map<String, String> request : driver.platform.requests) {
                if (method.equals(request.get("method"))) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private static ListAdapter data(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with header or footer views wraps its adapter; the wrapped one counts only data
        // rows, starting at 0.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static ListView refreshList(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.common_listview)).getRefreshableView();
    }

    // J23: the list's type filter

    private FiltrateActivity openFilter() {
        FiltrateActivity filter = launch(FiltrateActivity.class, new Intent(driver.app, FiltrateActivity.class));
        assertTrue(AppDriver.waitFor(() -> data(refreshList(filter)) != null && data(refreshList(filter)).getCount() == 4));
        return filter;
    }

    /**
     * The index is in the unwrapped adapter. A missing type fails with its name.
     */
    private static int row(ListAdapter types, String name) {
        for (int i = 0; i < types.getCount(); i++) {
            if (name.equals(((AlarmTypeEntity) types.getItem(i)).getValue())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void j23SwitchingATypeOffInTheFilterIsSavedAndReadBack() {
        FiltrateActivity filter = openFilter();
        ListView list = refreshList(filter);
        int overspeed = row(data(list), "Overspeed");
        // The confirm button shows the number of types switched on, all 4 at first.
        assertEquals("OK(4)", ((TextView) filter.findViewById(R.id.fill_confirm)).getText().toString());

        // A tap on a row reports its position in the list, which counts the rows above it.
        list.performItemClick(null, list.getHeaderViewsCount() + overspeed, 0);
        AppDriver.tap(filter.findViewById(R.id.fill_confirm));
        assertTrue(AppDriver.waitFor(filter::isFinishing));
        Map<String, String> saved = requests("SetAlarmType").get(0);
        assertEquals("1001", saved.get("userId"));
        String[] ids = saved.get("ids").split(",");
        String[] flags = saved.get("flags").split(",");
        // The first SetAlarmType request should flag only id 3 with "0" and every other id with
        // "1".
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i].equals("3") ? "0" : "1", flags[i]);
        }

        // Reopening reads the types back from the platform instead of using the first screen's
        // state.
        FiltrateActivity again = openFilter();
        ListAdapter types = data(refreshList(again));
        assertEquals("0", ((AlarmTypeEntity) types.getItem(row(types, "Overspeed"))).getAlarmConfig());
        assertEquals("1", ((AlarmTypeEntity) types.getItem(row(types, "SOS"))).getAlarmConfig());
        // One of the four types off gives a count of 3.
        assertEquals("OK(3)", ((TextView) again.findViewById(R.id.fill_confirm)).getText().toString());
    }

    // J24: push

    /** Takes the receiver's events off the bus. */
    public static class PushEvents {
        final List<EventBusModel> events = new ArrayList<>();

        public void onEvent(EventBusModel model) {
            // Only events flagged with the receiver's class name are kept, so other posts on the
            // default bus are ignored.
            if ("com.fennovel.app.modules.message.jpush.JPushReceiver".equals(model.flag)) {
                events.add(model);
            }
        }
    }

    @Test
    public void j24AnOpenedAlarmNotificationStartsTheMainScreenWithTheMessage() throws Exception {
        String extras = "{\"type\":\"alarm\",\"imei\":\"" + IMEI + "\",\"statusName\":\"SOS\",\"devName\":\"Truck 11\"}";
        // Returns the id of the notification posted, used below to fetch it from the
        // NotificationManager shadow.
        int id = JPushInterface.deliverNotification(driver.app, "Fennovel", "SOS: Truck 11", extras);
        // Runs the work posted to the main thread, where the receiver's handling happens.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(id);
        assertNotNull(shown);

        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity started from the notification is recorded on the application's shadow.
        Intent started = shadowOf(driver.app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SOS: Truck 11", started.getStringExtra("cn.jpush.android.MESSAGE"));
        assertEquals(extras, started.getStringExtra("cn.jpush.android.EXTRA"));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void j24TheAppsNotificationOfAPushedAlarmOpensTheAlarmsTab() throws Exception {
        NotificationManager manager = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A custom message does not show anything by itself; the app posts the single notification
        // counted next.
        JPushInterface.deliverMessage(driver.app, "SOS", "{\"type\":\"alarm\",\"imei\":\"" + IMEI
                + "\",\"statusName\":\"SOS\",\"devName\":\"Truck 11\",\"pushTime\":\"2024-05-04 12:00:00\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(driver.app).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("msg_click", false));
        // Launching MainActivity with that intent should open on the Alarms tab with AlarmFragment
        // in the content area.
        MainActivity main = launch(MainActivity.class, started);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.main_tab_alarm)).isChecked());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof AlarmFragment);
    }

    @Test
    public void j24APushedAlarmShowsTheRedPointUntilTheAlarmsAreOpened() {
        MainActivity main = driver.launch(MainActivity.class);
        View point = main.findViewById(R.id.main_tab_alarm_point);
        assertFalse(point.isShown());
        JPushInterface.deliverMessage(driver.app, "SOS", "{\"type\":\"alarm\",\"imei\":\"" + IMEI
                + "\",\"statusName\":\"SOS\",\"devName\":\"Truck 11\",\"pushTime\":\"2024-05-04 12:00:00\"}");
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        // One pushed alarm both posts a notification and shows the tab's red point.
        assertTrue(point.isShown());

        AppDriver.tap(main.findViewById(R.id.main_tab_alarm));
        assertTrue(AppDriver.waitFor(() -> !point.isShown()));
        // Opening the Alarms tab hides the point and clears every notification from the tray.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        // a push while the Alarms tab is open leaves nothing in the tray
        JPushInterface.deliverMessage(driver.app, "SOS", "{\"type\":\"alarm\",\"imei\":\"" + IMEI
                + "\",\"statusName\":\"SOS\",\"devName\":\"Truck 11\",\"pushTime\":\"2024-05-04 12:01:00\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void j24ARecordMessageIsPassedOnWithItsContent() {
        PushEvents bus = new PushEvents();
        EventBus.getDefault().register(bus);
        try {
            // The message body is the JSON carrying the imei, and the extras only give its type.
            JPushInterface.deliverMessage(driver.app, "{\"imei\":\"" + IMEI + "\",\"pushTime\":\"2024-05-04 12:00:00\"}", "{\"type\":\"record\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, bus.events.size());
            // A record message reaches the bus as one event of type 5 carrying the imei.
            assertEquals(5, bus.events.get(0).type);
            assertEquals(IMEI, ((NotifiPushModel) bus.events.get(0).data).imei);
        } finally {
            EventBus.getDefault().unregister(bus);
        }
    }

    @Test
    public void j24MessagesAreDroppedWhenNobodyIsLoggedIn() {
        // An empty saved account means nobody is signed in, so the receiver should post nothing.
        SharedPre.getInstance(driver.app).saveAccount("");
        PushEvents bus = new PushEvents();
        EventBus.getDefault().register(bus);
        try {
            JPushInterface.deliverMessage(driver.app, "SOS", "{\"type\":\"alarm\"}");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(bus.events.isEmpty());
        } finally {
            // EventBus.getDefault() is one bus for the whole process; unregistering in finally
            // keeps this listener out of later tests even when an assertion fails.
            EventBus.getDefault().unregister(bus);
        }
    }

    // J25: which alarm types are pushed; do-not-disturb

    private MessageSettingActivity openMessageSettings() {
        MessageSettingActivity settings = launch(MessageSettingActivity.class, new Intent(driver.app, MessageSettingActivity.class));
        ListView list = settings.findViewById(R.id.common_listview);
        assertTrue(AppDriver.waitFor(() -> data(list).getCount() == 4));
        return settings;
    }

    private static int pushRow(ListAdapter types, String name) {
        for (int i = 0; i < types.getCount(); i++) {
            if (name.equals(((AlarmReceiveEntity) types.getItem(i)).getValue())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void j25SwitchingAnAlarmTypeOffIsSavedAndReadBack() {
        MessageSettingActivity settings = openMessageSettings();
        ListView list = settings.findViewById(R.id.common_listview);
        ListAdapter types = data(list);
        int vibration = pushRow(types, "Vibration");
        // pushRow gives a data index; AppDriver.row needs the list position, so the header count
        // is added.
        View row = AppDriver.row(list, vibration + list.getHeaderViewsCount());
        CheckBox pushed = row.findViewById(R.id.alarm_receive_setting_item_cb);
        assertTrue(pushed.isChecked());

        // The switch saves as soon as it is tapped, with no confirm step.
        AppDriver.tap(pushed);
        assertTrue(AppDriver.waitFor(() -> !requests("SetAppSet").isEmpty()));
        Map<String, String> saved = requests("SetAppSet").get(0);
        assertEquals("4", saved.get("id"));
        assertEquals("0", saved.get("configureId"));

        MessageSettingActivity again = openMessageSettings();
        ListView list2 = again.findViewById(R.id.common_listview);
        ListAdapter read = data(list2);
        // Builds a fresh row from the adapter with no view to reuse, so the check works whether or
        // not the row is on screen.
        View readRow = read.getView(pushRow(read, "Vibration"), null, list2);
        assertFalse(((CheckBox) readRow.findViewById(R.id.alarm_receive_setting_item_cb)).isChecked());
        View sos = read.getView(pushRow(read, "SOS"), null, list2);
        assertTrue(((CheckBox) sos.findViewById(R.id.alarm_receive_setting_item_cb)).isChecked());
    }

    @Test
    public void j25DoNotDisturbHoursAreSentAsSet() throws Exception {
        // The settings screen holds the user's message settings as read from GetConfigure; its
        // do-not-disturb row opens the window on that same array ("arg").
        MessageSettingActivity settings = openMessageSettings();
        // mArgs is private, so reflection reads it. args is the same array the screen fills, so
        // the wait below sees its values arrive.
        Field field = MessageSettingActivity.class.getDeclaredField("mArgs");
        field.setAccessible(true);
        String[] args = (String[]) field.get(settings);
        assertTrue(AppDriver.waitFor(() -> args[3] != null));
        // Slot 3 holds the start of the do-not-disturb window and slot 4 its end.
        assertEquals("22:00", args[3]);

        View row = settings.findViewById(R.id.disturb_layout);
        assertEquals("Do not disturb", ((TextView) row.findViewById(R.id.disturb_tv)).getText().toString());
        AppDriver.tap(row);
        // Tapping the row should start DisturbWindow for a result. That window is then launched
        // with the very intent the settings screen built.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(DisturbWindow.class.getName(), started.intent.getComponent().getClassName());
        DisturbWindow window = launch(DisturbWindow.class, started.intent);
        // The window shows only the hours of the saved times: 22:00 becomes "22".
        assertEquals("22", ((TextView) window.findViewById(R.id.common_msg_time_tv1)).getText().toString());
        assertEquals("7", ((TextView) window.findViewById(R.id.common_msg_time_tv2)).getText().toString());
        ListView hours = window.findViewById(R.id.time_listview);

        AppDriver.tap(window.findViewById(R.id.common_msg_time_tv1));
        assertEquals(View.VISIBLE, hours.getVisibility());
        // Position equals the hour: item 23 is sent as "23:00", and item 6 in the end list as
        // "06:00".
        hours.performItemClick(null, 23, 23);
        AppDriver.tap(window.findViewById(R.id.common_msg_time_tv2));
        hours.performItemClick(null, 6, 6);
        ((CheckBox) window.findViewById(R.id.common_msg_notice1_cb)).setChecked(true);
        AppDriver.tap(window.findViewById(R.id.confirm));

        assertTrue(AppDriver.waitFor(window::isFinishing));
        Map<String, String> sent = requests("SetConfigure").get(0);
        assertEquals("23:00", sent.get("startTime"));
        assertEquals("06:00", sent.get("endTime"));
        assertEquals("0", sent.get("dayall"));
        assertEquals("1001", sent.get("userId"));
        assertEquals(Activity.RESULT_OK, shadowOf(window).getResultCode());
        // Hands the window's result back to the settings screen. The field is then read again,
        // because the screen may hold a new array after the result.
        shadowOf(settings).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(window).getResultIntent());
        String[] result = (String[]) field.get(settings);
        assertEquals("23:00", result[3]);
        assertEquals("06:00", result[4]);
    }

    // J26: a device's alert video settings

    private AlertSettingListActivity openAlertSettings() {
        Intent intent = new Intent(driver.app, AlertSettingListActivity.class).putExtra("imei", DASHCAM);
        AlertSettingListActivity list = launch(AlertSettingListActivity.class, intent);
        // The screen is ready once all 12 alarm types are listed.
        assertTrue(AppDriver.waitFor(() -> data(refreshList(list)).getCount() == 12));
        return list;
    }

    @Test
    public void j26ADevicesAlertSettingIsReadAndSaved() {
        AlertSettingListActivity list = openAlertSettings();
        assertEquals(DASHCAM, requests("getAlertSetting").get(0).get("imei"));
        assertTrue(AppDriver.texts(list).contains("Overspeed video"));

        // a row is a finger high (48dp)
        View first = AppDriver.row(refreshList(list), refreshList(list).getHeaderViewsCount());
        // 48dp is 48 times the screen density in pixels: 48 px at density 1, 96 px at density 2.
        // The message shows the measured height.
        assertTrue(first.getHeight() + "px", first.getHeight() >= 48 * list.getResources().getDisplayMetrics().density);
        AppDriver.tap(first);
        Activity detail = driver.follow(list);
        assertTrue(detail instanceof AlertSettingDetailActivity);
        CheckBox upload = detail.findViewById(R.id.upload_video_cb);
        assertTrue(upload.isChecked());
        assertEquals("Video only", ((TextView) detail.findViewById(R.id.typeTextTv)).getText().toString());
        assertTrue(AppDriver.texts(detail).contains("Front"));
        // The channels dialog is most of the screen wide, and its Cancel closes it.
        AppDriver.tap(detail.findViewById(R.id.channelLayout));
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.cancel) != null));
        Dialog channels = ShadowDialog.getLatestDialog();
        AppDriver.assertMostOfTheScreenWide(channels, detail);
        AppDriver.tap(channels.findViewById(R.id.cancel));
        assertTrue(AppDriver.waitFor(() -> !channels.isShowing()));

        // Unticking upload saves at once. The request carries the first row's alarm type with the
        // switch off and channel 1.
        AppDriver.tap(upload);
        assertTrue(AppDriver.waitFor(() -> !requests("saveAlertSetting").isEmpty()));
        Map<String, String> saved = requests("saveAlertSetting").get(0);
        assertEquals(DASHCAM, saved.get("imei"));
        assertEquals("overspeed", saved.get("alarmType"));
        assertEquals("0", saved.get("sendInsSwitch"));
        assertEquals("1", saved.get("sendInsChanner"));
        assertEquals("1", saved.get("attachmentTypes"));

        AlertSettingListActivity again = openAlertSettings();
        // The first data row is clicked after reopening, so the detail screen shows the value the
        // platform now holds.
        refreshList(again).performItemClick(null, refreshList(again).getHeaderViewsCount(), 0);
        Activity reread = driver.follow(again);
        assertFalse(((CheckBox) reread.findViewById(R.id.upload_video_cb)).isChecked());
    }
}
