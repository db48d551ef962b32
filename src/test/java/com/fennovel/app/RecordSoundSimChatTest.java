/*
 * Tests the device menu items reached from the home map: the recordings list and record command,
 * playing a sound on a Bluetooth LE tag, the SIM page, and the customer service button. setUp
 * resumes a session, clears the local message store's singletons, starts MainActivity and gives
 * the system a task with MainActivity at its base. A test taps a device marker with openPanelOf,
 * picks a menu item with tapMenu, then starts the screen that was launched with follow; every
 * screen built this way is kept in screens for tearDown. FakeTag plays the tag on Robolectric's
 * Bluetooth. attach gives the connected GATT its service, and run decrypts each new frame the app
 * writes, builds a reply and feeds it back, encrypted, through the app's GATT callback.
 */
package com.fennovel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.DeviceRecordActivity;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.SimPlayActivity;
import com.fennovel.app.modules.misc.db.dao.MessageCenterDao;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.ble.BluetoothLESDK;
import com.fennovel.ble.utils.BtEncDecUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** J32 voice recording, J36 play sound on the BLE tag, J37 the SIM page and J38 the chat page, reached from the home map's device menu. */
@RunWith(RobolectricTestRunner.class)
public class RecordSoundSimChatTest {
    /**
     * IMEI of the device whose recordings the stub lists.
     */
    static final String RECORDER = "868120300000011";
    /**
     * IMEI of the device whose SIM page is opened; ICCID is the value its URL must carry.
     */
    static final String SIM = "868120300000012";
    static final String ICCID = "89860012345678901234";
    /**
     * Account used for the session, and the key under which the message store's entries are read
     * back.
     */
    static final String ACCOUNT = "demo@fleet.test";

    AppDriver driver;
    MainActivity main;
    ActivityController<MainActivity> controller;
    /**
     * Controllers of the screens built by start(), destroyed in tearDown before MainActivity's
     * own.
     */
    final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        Constant.API_HOST = driver.platform.baseUrl();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = ACCOUNT;
        user.countryConfirm = "2";
        driver.resumeSession(user);
        // The local message store is a singleton over the app's database: a new app gets a new one.
        for (Class<?> store : new Class<?>[]{MessageCenterDao.class, com.fennovel.app.modules.misc.db.MessageCenterDBHelper.class}) {
            // getDeclaredField fails setUp if either class lacks a static field named instance.
            // Setting it to null makes the next getInstance build a fresh store.
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(driver.app, MainActivity.class)).setup();
        main = controller.get();
        // The app's task, as the system reports it: MainActivity at its base.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(driver.app, MainActivity.class);
        // The activity manager then reports exactly this one task to any code that lists running
        // tasks.
        shadowOf((ActivityManager) driver.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void tearDown() {
        // Screens opened by follow or start go first, then MainActivity, then the driver.
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        controller.pause().stop().destroy();
        driver.stop();
    }

    HomeFragment home() {
        // The home map lives in the fragment placed in main_content.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    BaiduMap map() {
        return ((MapView) home().getView().findViewById(R.id.map)).getMap();
    }

    boolean hasMarker(String imei) {
        // A marker belongs to a device when it is still on the map and its extra bundle holds the
        // IMEI under "marker".
        for (Overlay overlay : map().getOverlays()) {
            if (overlay instanceof Marker && !overlay.isRemoved() && ((Marker) overlay).getExtraInfo() != null
                    && imei.equals(((Marker) overlay).getExtraInfo().getString("marker"))) {
                return true;
            }
        }
        return false;
    }

    /** Taps the device's marker and waits for its detail in the bottom panel. */
    void openPanelOf(String imei) {
        // The second waitFor gives the marker one more waiting period when the first one times
        // out.
        assertTrue(AppDriver.waitFor(() -> hasMarker(imei)) || AppDriver.waitFor(() -> hasMarker(imei)));
        for (Overlay overlay : map().getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null
                    && imei.equals(((Marker) overlay).getExtraInfo().getString("marker"))) {
                // Projects the marker's map position to screen pixels. A down and an up at that
                // point, 50 ms apart, reach the map as a tap; the loop stops at the first matching
                // marker.
                Point p = map().getProjection().toScreenLocation(((Marker) overlay).getPosition());
                MapView view = (MapView) home().getView().findViewById(R.id.map);
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
                break;
            }
        }
        // The panel counts as open once GetCarDetail was asked for this IMEI and the panel's IMEI
        // text shows it.
        assertTrue(AppDriver.waitFor(() -> driver.asked("GetCarDetail", "imei", imei)
                && imei.equals(((TextView) home().getView().findViewById(R.id.device_imei)).getText().toString())));
    }

    /** Taps the device menu item with this text. */
    void tapMenu(String text) {
        GridView grid = (GridView) home().getView().findViewById(R.id.main_home_foot_controller);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Menu items are Maps whose "text" entry is the label. The click passes a null view
            // with position and id i, and an unknown label throws AssertionError.
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof Map && text.equals(((Map<?, ?>) item).get("text"))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Starts the screen the activity started last, with its intent. */
    Activity follow(Activity from) {
        // A one-element array lets the lambda store the intent. getNextStartedActivity removes the
        // intent it returns, so each started screen is followed once.
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull("a screen was started", next[0]);
        return start(next[0]);
    }

    Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- J32 ----

    static ListView list(Activity record) {
        return ((PullToRefreshListView) record.findViewById(R.id.common_listview)).getRefreshableView();
    }

    static ListAdapter rows(Activity record) {
        ListAdapter adapter = list(record).getAdapter();
        // Unwraps the header adapter, so positions index entries with no header offset.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static List<MessageEntity> entries(Activity record) {
        List<MessageEntity> entries = new ArrayList<>();
        ListAdapter adapter = rows(record);
        // A list without an adapter yet yields no entries.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            entries.add((MessageEntity) adapter.getItem(i));
        }
        return entries;
    }

    static int recordings(Activity record) {
        int n = 0;
        for (MessageEntity entry : entries(record)) {
            // In these tests, recordings from the platform have stype 0; the record command kept
            // in the local store shows up with stype 1.
            if (entry.getStype() == 0) {
                n++;
            }
        }
        return n;
    }

    /** A row of the list, as the list shows it. */
    static View row(Activity record, int position) {
        // AppDriver.row takes list positions, which include the header rows, so the count is added
        // here.
        return AppDriver.row(list(record), position + list(record).getHeaderViewsCount());
    }

    /** Confirms the question the record screen asked. */
    static void confirm(Activity record) {
        try {
            // The record screen keeps its question dialog in the private field mAlertDialog, read
            // here by reflection; the dialog must be showing before its positive button is tapped.
            Field field = DeviceRecordActivity.class.getDeclaredField("mAlertDialog");
            field.setAccessible(true);
            AlertDialog dialog = (AlertDialog) field.get(record);
            assertTrue(dialog.isShowing());
            AppDriver.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    Activity openRecord() {
        openPanelOf(RECORDER);
        // The menu label is looked up under the same language key the menu uses.
        tapMenu(LanguageUtil.getInstance().getString("common_redio"));
        Activity record = follow(main);
        assertTrue(record instanceof DeviceRecordActivity);
        return record;
    }

    @Test
    public void j32TheRecordItemListsTheDevicesRecordingsOldestFirst() {
        Activity record = openRecord();
        assertTrue(AppDriver.waitFor(() -> recordings(record) == 2));
        Map<String, String> asked = driver.lastRequest("GetDownloadWaypoint", "imei", RECORDER);
        assertEquals("1001", asked.get("userId"));
        // The first page is asked for.
        assertEquals("1", asked.get("pageNo"));
        List<MessageEntity> shown = entries(record);
        assertEquals("rec-11-1", shown.get(0).getKey());
        assertEquals("rec-11-2", shown.get(1).getKey());
        // Each row shows the recording's length.
        assertEquals("2''", ((TextView) row(record, 0).findViewById(R.id.device_record_item_voice)).getText().toString());
        assertEquals("3''", ((TextView) row(record, 1).findViewById(R.id.device_record_item_voice)).getText().toString());
    }

    @Test
    public void j32SendingARecordCommandReachesThePlatformAndIsKeptInTheLocalStore() {
        Activity record = openRecord();
        assertTrue(AppDriver.waitFor(() -> recordings(record) == 2));
        AppDriver.tap(record.findViewById(R.id.bt_send));
        // The length picker: 30 s is chosen first; "done" sends.
        PopupWindow picker = shadowOf(driver.app).getLatestPopupWindow();
        AppDriver.tap(picker.getContentView().findViewById(R.id.time_select_complete));

        assertTrue(AppDriver.waitFor(() -> driver.asked("sendRecordCommand", "imei", RECORDER)));
        Map<String, String> asked = driver.lastRequest("sendRecordCommand", "imei", RECORDER);
        assertEquals("1001", asked.get("userId"));
        assertEquals("30", asked.get("second"));
        // Waits until the list's last entry is the sent command with the success note.
        assertTrue(AppDriver.waitFor(() -> {
            List<MessageEntity> shown = entries(record);
            MessageEntity last = shown.get(shown.size() - 1);
            return last.getStype() == 1 && LanguageUtil.getInstance().getString("record_send_successful").equals(last.getNotes());
        }));

        List<MessageEntity> stored = MessageCenterDao.getInstance(driver.app).queryAllMessage(ACCOUNT, RECORDER);
        // The store holds just the command: recordings fetched from the platform are not written
        // to it.
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getStype());
        assertEquals(30, stored.get(0).getDuration());
        assertEquals(LanguageUtil.getInstance().getString("record_send_successful"), stored.get(0).getNotes());

        // Opened again, the screen lists the device's new recording with the command kept here.
        Activity again = start(new Intent(record.getIntent()));
        assertTrue(AppDriver.waitFor(() -> recordings(again) == 3));
        assertTrue(entries(again).stream().anyMatch(e -> e.getStype() == 1 && e.getDuration() == 30));
    }

    @Test
    public void j32ARecordingIsFetchedFromItsUrlAndPlayed() {
        Activity record = openRecord();
        assertTrue(AppDriver.waitFor(() -> recordings(record) == 2));
        MessageEntity first = entries(record).get(0);
        // The file is deleted first, so playing must fetch it from the platform.
        String path = FileUtil.getExternalAppFilesPath() + C.FILE_PATH + first.getFname();
        new File(path).delete();
        // Preparing takes a second, as a real player's does: the screen sets its listener after prepareAsync.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 1000));

        AppDriver.tap(row(record, 0).findViewById(R.id.device_record_item_voice));

        // The download is recorded with no method name, only its path.
        assertTrue(AppDriver.waitFor(() -> driver.asked("", "path", "/records/" + first.getFname())));
        assertTrue(AppDriver.waitFor(() -> entries(record).get(0).isPlaying()));
        // The 2-second recording as the platform served it: a 44-byte header and 8000 samples a second.
        assertEquals(44 + 2 * 8000, new File(path).length());
    }

    // ---- J36 ----

    static final String TAG = "868120301234567";
    /**
     * Address that the app's connected GATT must report before the fake tag attaches.
     */
    static final String MAC = "A1:B2:C3:D4:E5:F6";
    static final String SECRET = "tag-secret-01";
    static final UUID SERVICE = UUID.fromString("0000FEE9-0000-1000-8000-00805F9B34FB");
    static final UUID NOTIFY = UUID.fromString("0000FEB6-0000-1000-8000-00805F9B34FB");
    static final UUID WRITE = UUID.fromString("0000FEB5-0000-1000-8000-00805F9B34FB");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, added so the app can
     * turn on notifications.
     */
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    /** The BLE tag on Robolectric's Bluetooth: answers the key exchange, checks the IMEI, plays the sound. */
    static class FakeTag {
        BluetoothGatt gatt;
        BluetoothGattCharacteristic notify;
        /**
         * The last written frame already answered, compared by reference, so the same array is not
         * answered twice.
         */
        byte[] answered;
        String imeiReceived;
        /**
         * Parameter bytes of the sound command, left null until it arrives; the test waits on
         * this.
         */
        byte[] soundParam;

        /**
         * Builds one primary service with a notify characteristic and a write characteristic that
         * allows writes with and without response. addDiscoverableService makes service discovery
         * on this GATT return it.
         */
        void attach(BluetoothGatt gatt) {
            this.gatt = gatt;
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(notify);
            service.addCharacteristic(write);
            shadowOf(gatt).addDiscoverableService(service);
        }

        /** Answers each new frame the app wrote. */
        void run() {
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            // Handles up to ten frames per call. It returns when nothing new was written or no
            // reply applies, and each reply goes to the app's callback as a change on the notify
            // characteristic.
            for (int i = 0; i < 10; i++) {
                byte[] written = shadow.getLatestWrittenBytes();
                if (written == null || written == answered) {
                    return;
                }
                answered = written;
                byte[] plain = BtEncDecUtil.decryptCommands(written);
                // Frames under four bytes have no type and get no reply.
                byte[] reply = plain.length < 4 ? null : answer(plain);
                if (reply == null) {
                    return;
                }
                shadow.getGattCallback().onCharacteristicChanged(gatt, notify, BtEncDecUtil.encryptCommands(reply));
            }
        }

        byte[] answer(byte[] plain) {
            // The type is read big-endian from bytes 2 and 3; for example, 0x11 then 0x01 gives
            // 0x1101.
            int type = ((plain[2] & 0xFF) << 8) | (plain[3] & 0xFF);
            if (type == 0x1101) {
                return frame(0x1101, new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
            }
            if (type == 0x5505 && plain.length >= 8) {
                // For type 0x5505, byte 7 selects the sub-command and the bytes from 8 on are its
                // parameter.
                byte[] param = Arrays.copyOfRange(plain, 8, plain.length);
                switch (plain[7]) {
                    case 0x01:
                        imeiReceived = new String(param, StandardCharsets.US_ASCII);
                        // The parameter is read as ASCII. The reply's last byte is 0x00 when it
                        // equals TAG and 0x02 otherwise.
                        return frame(0x5505, new byte[]{0x02, 0x00, 0x00, 0x01, (byte) (TAG.equals(imeiReceived) ? 0x00 : 0x02)});
                    case 0x10:
                        soundParam = param;
                        return frame(0x5505, new byte[]{0x02, 0x00, 0x00, 0x10, 0x01});
                }
            }
            // Any other type or sub-command gets no reply, which ends run().
            return null;
        }

        static byte[] frame(int type, byte[] body) {
            // Lays out two ASCII letters, then the type's high and low byte, then the body;
            // frame(0x5505, five bytes) gives nine bytes.
            byte[] out = new byte[4 + body.length];
            out[0] = 'B';
            out[1] = 'T';
            out[2] = (byte) (type >> 8);
            out[3] = (byte) type;
            System.arraycopy(body, 0, out, 4, body.length);
            return out;
        }
    }

    @Test
    public void j36PlaySoundConnectsToTheDevicesTagAndWritesTheSoundCommand() {
        // The adapter is enabled first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        openPanelOf(TAG);
        tapMenu(LanguageUtil.getInstance().getString("play_sound"));

        // getGatt throws IllegalStateException until a connection exists; the wait ends once the
        // connected device's address is MAC.
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return MAC.equals(BluetoothLESDK.getGatt().getDevice().getAddress());
            } catch (IllegalStateException notYetConnected) {
                return false;
            }
        }));
        FakeTag tag = new FakeTag();
        tag.attach(BluetoothLESDK.getGatt());
        // The service is attached before the connection is reported, so discovery after connecting
        // can find it.
        shadowOf(tag.gatt).notifyConnection(MAC);
        assertTrue(AppDriver.waitFor(() -> {
            // Each poll lets the tag answer whatever the app has written since the last poll.
            tag.run();
            return tag.soundParam != null;
        }));
        assertEquals(TAG, tag.imeiReceived);
        // The sound command's parameter is the single byte 0x01.
        assertArrayEquals(new byte[]{0x01}, tag.soundParam);
        BluetoothLESDK.close();
    }

    // ---- J37, J38 ----

    @Test
    public void j37TheSimItemOpensTheSimPageForTheDevicesIccid() {
        openPanelOf(SIM);
        // The SIM item's label comes from the language key that LanguageUtil.getSimFlow() returns.
        tapMenu(LanguageUtil.getInstance().getString(LanguageUtil.getSimFlow()));
        Activity sim = follow(main);
        assertTrue(sim instanceof SimPlayActivity);
        assertFalse(sim.isFinishing());
        String url = shadowOf((WebView) sim.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page URL must carry the ICCID and be followed by a timeZones parameter.
        assertTrue(url, url.contains("home?iccid=" + ICCID + "&timeZones="));
    }

    @Test
    public void j37ARestartFromASimPushOpensThatSimsPageOnceTheAppIsUp() {
        // SimPlayActivity restarts the app (MainApplication.resartApp); SplashActivity hands the extras on.
        Intent restart = new Intent(driver.app, MainActivity.class).putExtra("isJiGuan", true).putExtra("iccid", ICCID);
        // MainActivity started with these extras must itself start the SIM page, which follow
        // picks up.
        Activity again = start(restart);
        Activity sim = follow(again);
        assertTrue(sim instanceof SimPlayActivity);
        String url = shadowOf((WebView) sim.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("home?iccid=" + ICCID + "&timeZones="));
    }

    @Test
    public void j38TheCustomerServiceButtonIsHiddenOutsideItsOwnBuild() {
        openPanelOf(RECORDER);
        // HomeFragment shows the chat button only when the app's package is the one of that build.
        assertEquals(View.GONE, home().getView().findViewById(R.id.id_lncoon).getVisibility());
    }
}
