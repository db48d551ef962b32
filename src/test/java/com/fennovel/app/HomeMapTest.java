/*
 * Exercises the home tab's map and share flows through AppDriver, with a session resumed in setUp
 * instead of a login. On the native map tab, markers are found by the imei kept in each BaiduMap
 * marker's extra info and tapped by projecting their position to screen points. The bottom panel
 * and its menu grid are then read from the fragment's views. Some tests destroy the first
 * MainActivity, turn the web map preference on and relaunch, so HomeFragmentWeb loads the
 * platform's page and its clickDevice bridge opens the same panel. Every backend check reads the
 * platform's recorded request maps by their method and parameter entries.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.HomeFragmentWeb;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.SlideBottomPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J5 the home map (map option 2) and J18 the share link, against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {
    /**
     * IMEIs of devices the platform lists; EXPIRED is among them but must never get a marker.
     */
    private static final String TRUCK = "868120300000011";
    private static final String VAN = "868120300000012";
    private static final String DASHCAM = "868120300000013";
    private static final String TAG = "868120301234567";
    private static final String EXPIRED = "868120300000015";

    private AppDriver driver;
    /**
     * main may be replaced by a later launch or login, while controller still holds the first
     * MainActivity for tearDown.
     */
    private MainActivity main;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Points the app at the platform before any screen starts; statics outlive a test here, so
        // each setUp sets the host again.
        Constant.API_HOST = driver.platform.baseUrl();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        user.countryConfirm = "2";
        user.loginToken = "";
        driver.resumeSession(user);
        // setup() brings the first MainActivity to resumed and visible, so the home tab's list
        // requests start before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(driver.app, MainActivity.class)).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // The home tab polls every ten seconds until destroyed; a screen left from another test
        // would keep asking (Robolectric keeps the app's statics, and the host with them).
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        driver.stop();
    }

    private HomeFragment home() {
        // Casts whatever fragment sits in main_content, which holds only while the native map tab
        // is shown; the web tests read HomeFragmentWeb from the same container.
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private BaiduMap map() {
        return ((MapView) home().getView().findViewById(R.id.map)).getMap();
    }

    private List<String> markerImeis() {
        List<String> imeis = new ArrayList<>();
        // Reads the live overlay list on every call, so polls inside waitFor see markers added
        // between checks.
        for (Overlay overlay : map().getOverlays()) {
            // Removed markers and overlays without extra info are skipped; a device marker keeps
            // its imei under the "marker" key.
            if (overlay instanceof Marker && !overlay.isRemoved() && ((Marker) overlay).getExtraInfo() != null) {
                imeis.add(((Marker) overlay).getExtraInfo().getString("marker"));
            }
        }
        return imeis;
    }

    /**
     * The first two list requests (visible area, then all) can answer in either order, so the
     * markers may show only after the next ten-second refresh.
     */
    private boolean waitForMarkers(String... imeis) {
        // A second wait runs only if the first times out, covering the next refresh. containsAll
        // also passes with extra markers, so the count is asserted separately where it matters.
        boolean ok = AppDriver.waitFor(() -> markerImeis().containsAll(java.util.Arrays.asList(imeis)))
                || AppDriver.waitFor(() -> markerImeis().containsAll(java.util.Arrays.asList(imeis)));
        return ok;
    }

    private void tapMarker(String imei) {
        for (Overlay overlay : map().getOverlays()) {
            if (overlay instanceof Marker && ((Marker) overlay).getExtraInfo() != null
                    && imei.equals(((Marker) overlay).getExtraInfo().getString("marker"))) {
                // Projects the marker's map position to pixels so the touch lands where the map
                // draws it.
                Point p = map().getProjection().toScreenLocation(((Marker) overlay).getPosition());
                MapView view = (MapView) home().getView().findViewById(R.id.map);
                long t = SystemClock.uptimeMillis();
                // A down and an up at the same point, 50 ms apart and sharing down time t, make a
                // tap the map can turn into a marker click.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
                return;
            }
        }
        // Reached only when no marker carries the requested imei.
        throw new AssertionError("no marker for " + imei);
    }

    private SlideBottomPanel panel() {
        return (SlideBottomPanel) home().getView().findViewById(R.id.main_home_slideView);
    }

    private String text(int id) {
        return ((TextView) home().getView().findViewById(id)).getText().toString();
    }

    private boolean asked(String method, String imei) {
        // Iterates over a copy taken at call time, so requests recorded during the loop cannot
        // disturb it.
        for (Map<String, String> request : new ArrayList<>(driver.platform.requests)) {
            if (method.equals(request.get("method")) && imei.equals(request.get("imei"))) {
                return true;
            }
        }
        return false;
    }

    private void openPanelOf(String imei) {
        assertTrue(waitForMarkers(imei));
        tapMarker(imei);
        // The panel counts as open once a detail request for this imei was recorded and the
        // panel's imei field shows the same value.
        assertTrue(AppDriver.waitFor(() -> asked("GetCarDetail", imei) && text(R.id.device_imei).equals(imei)));
    }

    @Test
    public void j5TheHomeTabShowsAMarkerPerDeviceOfThePlatformInView() {
        assertNotNull(home());
        boolean ok = waitForMarkers(TRUCK, VAN, DASHCAM, TAG);
        assertTrue(ok);
        // Exactly four markers: the four awaited above, with EXPIRED left out.
        assertEquals(4, markerImeis().size());
        // The list request must carry the resumed user's id, 1001.
        assertTrue(driver.platform.requests.stream().anyMatch(r -> "GetCarList".equals(r.get("method"))
                && "1001".equals(r.get("userId"))));
        // the title bar shows no back control on the tab, and the countdown stands under the bar
        assertFalse(home().getView().findViewById(R.id.views_nav_back_btn).isShown());
        assertFalse(home().getView().findViewById(R.id.views_nav_menu_btn).isShown());
        // The countdown's top must be at or below the nav bar's bottom, e.g. top 120 against
        // bottom 120 passes.
        assertTrue(home().getView().findViewById(R.id.main_home_refresh_text).getTop()
                >= home().getView().findViewById(R.id.nav_bar).getBottom());
    }

    @Test
    public void j5AMarkerTapOpensThePanelWithThatDevicesDetailAndAddress() {
        openPanelOf(TRUCK);
        assertTrue(panel().isPanelTitleShowing());
        assertEquals("Truck 11", text(R.id.main_home_foot_title));
        assertEquals("85.0%", text(R.id.device_detail_batteryView_tv));
        // A non-empty menu grid shows the panel offers commands for this device.
        assertTrue(((GridView) home().getView().findViewById(R.id.main_home_foot_controller)).getAdapter().getCount() > 0);

        AppDriver.tap(home().getView().findViewById(R.id.main_home_foot_see_addr));
        assertTrue(AppDriver.waitFor(() -> text(R.id.main_home_foot_addr).equals("12 Chang'an Avenue, Dongcheng")));
    }

    private List<Object> menuTexts() {
        GridView grid = (GridView) home().getView().findViewById(R.id.main_home_foot_controller);
        List<Object> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each adapter item is a map whose "text" entry holds the same localized label
            // LanguageUtil returns for a menu key.
            texts.add(((Map<?, ?>) grid.getAdapter().getItem(i)).get("text"));
        }
        return texts;
    }

    @Test
    public void j19AfterALoginTheDeviceMenuHoldsTheFence() {
        // A sub-account was viewed in the customer tree before the last log out.
        GlobalData.isNormalUser = false;
        // The first MainActivity goes away so the login flow below starts its own.
        controller.pause().stop().destroy();
        // The map option is kept per user: the account's choice is the Baidu map.
        SharedPre prefs = SharedPre.getInstance(driver.app);
        prefs.saveUserID("1001");
        // Map option 2 is saved under user 1001 ahead of the login, so the home tab after login is
        // the native map one that openPanelOf reads.
        prefs.saveMapoption(2);
        Activity login = driver.launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_account)).setText("demo@fleet.test");
        ((EditText) login.findViewById(R.id.login_password)).setText("Fleet2024");
        AppDriver.tap(login.findViewById(R.id.login_button));
        // follow returns the activity the login tap started, which becomes the main screen the
        // helpers read from.
        main = (MainActivity) driver.follow(login);
        openPanelOf(TAG);
        assertTrue(menuTexts().toString(), menuTexts().contains(LanguageUtil.getInstance().getString("common_fence")));
    }

    @Test
    public void j5TheH5HomeTabLoadsThePlatformsMapWhoseDevicesOpenTheirDetail() throws Exception {
        controller.pause().stop().destroy();
        // commit() writes synchronously, so the relaunch below already sees the web map flag.
        driver.app.getSharedPreferences("web_map_shared", 0).edit().putBoolean("is_show_web_map", true).commit();
        main = driver.launch(MainActivity.class);
        HomeFragmentWeb web = (HomeFragmentWeb) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertFalse(web.getView().findViewById(R.id.views_nav_menu_btn).isShown());
        String url = shadowOf((WebView) web.getView().findViewById(R.id.homefragment_webview)).getLastLoadedUrl();
        // The web tab loads the platform's index page with the user id appended as the last query
        // parameter.
        assertTrue(url, url.startsWith(driver.platform.baseUrl() + "/api/index?ver=2&userId="));
        String page = AppDriver.page(url);
        // The page must hold a clickDevice call for the truck with its name, icon and a latitude
        // starting 39.91.
        assertTrue(page, page.contains("JimiApp.clickDevice('" + TRUCK + "','Truck 11','truck','39.91"));
        // The page's tap on a device calls the bridge.
        web.clickDevice(TRUCK, "Truck 11", "truck", "39.91500", "116.40400");
        assertTrue(AppDriver.waitFor(() -> asked("GetCarDetail", TRUCK)));
        // the panel shows the device's menu, each entry of which opens the screen it names
        GridView menu = web.getView().findViewById(R.id.main_home_foot_controller);
        assertTrue(AppDriver.waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0));
        // the panel's two times show with their labels
        List<String> texts = AppDriver.texts(main);
        assertTrue(texts.toString(), texts.containsAll(List.of("Last positioned", "Last updated")));
        // The tap on the title expands the panel before its menu rows are tapped.
        AppDriver.tap(web.getView().findViewById(R.id.main_home_foot_title));
        webMenuOpensItsScreens(driver, main, menu);
    }

    /** Each entry of a web map panel's menu, tapped, opens the screen its label names (and nothing else is offered). */
    static void webMenuOpensItsScreens(AppDriver driver, Activity host, GridView menu) {
        // Pairs of a LanguageUtil key and the simple class name of the screen its entry opens; the
        // loop below maps each localized label to its screen name.
        String[] opens = {"main_list_commond", "CommandActivity", "main_alarm", "AlarmActivity", "common_fence", "FenceApplyActivity",
                "common_navagation", "NavigationActivity", "common_info", "DeviceDetailActivity", "common_redio", "DeviceRecordActivity",
                "common_controller", "DeviceControlActivity"};
        Map<String, String> screens = new java.util.HashMap<>();
        for (int i = 0; i < opens.length; i += 2) {
            screens.put(LanguageUtil.getInstance().getString(opens[i]), opens[i + 1]);
        }
        // The menu must hold exactly one entry per label: seven pairs give an expected count of
        // seven.
        assertEquals(screens.keySet().toString(), screens.size(), menu.getAdapter().getCount());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            String label = (String) ((Map<?, ?>) menu.getAdapter().getItem(i)).get("text");
            AppDriver.tap(AppDriver.row(menu, i));
            Activity screen = driver.follow(host);
            // The expected name is looked up by the row's own label, so each entry is checked by
            // what it says, not by its position in the grid.
            assertEquals(label, screens.get(label), screen == null ? null : screen.getClass().getSimpleName());
            // Only the console gets a further check: its find-car command must reach the platform.
            if (screen instanceof com.fennovel.app.modules.device.DeviceControlActivity) {
                // the console lets the device's quick commands through
                AppDriver.tap(screen.findViewById(R.id.device_control_rb_findcar));
                assertTrue(AppDriver.waitFor(() -> driver.asked("FastSendIns", "instruction", "findCar")));
            }
        }
    }

    @Test
    public void j18TheWebTrackingScreensShareAsksForTheLinksToken() {
        controller.pause().stop().destroy();
        driver.app.getSharedPreferences("web_map_shared", 0).edit().putBoolean("is_show_web_map", true).commit();
        main = driver.launch(MainActivity.class);
        HomeFragmentWeb web = (HomeFragmentWeb) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        web.clickDevice(TRUCK, "Truck 11", "truck", "39.91500", "116.40400");
        assertTrue(AppDriver.waitFor(() -> asked("GetCarDetail", TRUCK)));
        AppDriver.tap(web.getView().findViewById(R.id.main_home_foot_title));
        // The track control opens the tracking screen, and that screen's share layout sends the
        // token request.
        AppDriver.tap(web.getView().findViewById(R.id.main_home_foot_track));
        Activity track = driver.follow(main);
        AppDriver.tap(track.findViewById(R.id.device_track_share_layout));
        assertTrue(AppDriver.waitFor(() -> asked("GetDeviceinfoDes", TRUCK)));
    }

    @Test
    public void j5AnExpiredDeviceIsNotOfferedTheMenu() {
        // Waits for two listed devices first, so the list has arrived before the expired device's
        // absence is checked.
        assertTrue(waitForMarkers(TRUCK, VAN));
        // The platform lists it, but it gets no marker, so no panel or menu can open for it.
        assertTrue(driver.platform.requests.stream().anyMatch(r -> "GetCarList".equals(r.get("method"))));
        assertFalse(markerImeis().contains(EXPIRED));
        assertFalse(asked("GetCarDetail", EXPIRED));
        assertFalse(panel().isPanelTitleShowing());
    }

    /** Opens the whole panel with a tap on its text, then taps the menu's item. */
    private void tapMenuItem(String key) {
        // The tap on the last-positioning text expands the panel; the grid read afterwards belongs
        // to the expanded panel.
        AppDriver.tap(home().getView().findViewById(R.id.main_home_foot_locate_last_positioning));
        assertTrue(panel().isPanelShowing());
        GridView grid = (GridView) home().getView().findViewById(R.id.main_home_foot_controller);
        // indexOf gives -1 when the key's label is missing, which fails the assertion below with
        // the menu's contents.
        int position = menuTexts().indexOf(LanguageUtil.getInstance().getString(key));
        assertTrue(key + " in the menu " + menuTexts(), position >= 0);
        AppDriver.tap(AppDriver.row(grid, position));
    }

    @Test
    public void j21TheConsoleOpensFromThePanelsMenu() {
        openPanelOf(TRUCK);
        // "main_list_more" opens an intermediate screen whose controller layout leads on to the
        // console.
        tapMenuItem("main_list_more");
        Activity more = driver.follow(main);
        AppDriver.tap(more.findViewById(R.id.device_operation_controller_layout));
        Activity console = driver.follow(more);
        assertEquals("com.fennovel.app.modules.device.DeviceControlActivity", console.getClass().getName());
        // The console must ask for the truck's quick commands, showing the imei travelled through
        // both screens.
        assertTrue(AppDriver.waitFor(() -> asked("QueryFastInstruction", TRUCK)));
    }

    @Test
    public void j18TheShareItemBuildsTheLinkFromGetDeviceinfoDes() throws Exception {
        openPanelOf(TAG);
        tapMenuItem("common_share");
        assertTrue(AppDriver.waitFor(main.mShareHelper::isShow));
        android.widget.PopupWindow popup = shadowOf(driver.app).getLatestPopupWindow();
        // it offers the name and the IMEI, not the web track screen's agreement box
        assertFalse(popup.getContentView().findViewById(R.id.checkbox).isShown());
        // the link's time is picked from the bottom menu: 6 hours
        AppDriver.tap(popup.getContentView().findViewById(R.id.sp_time));
        // Chooses row 2 of the bottom menu dialog; the token request checked below must then carry
        // validhour 6.
        driver.answer(main, com.fennovel.app.remote.ActivityDialogInBottom2.class, R.id.lv_dialogbotoom_menu, 2);
        AppDriver.tap(popup.getContentView().findViewById(R.id.share_confirm));

        assertTrue(AppDriver.waitFor(() -> main.mShareHelper.mShareUrl != null));
        // the share sheet offers its targets; one sends the link
        assertTrue(AppDriver.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_gridView) != null));
        GridView targets = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_gridView);
        AppDriver.tap(AppDriver.row(targets, 0));
        // One-element array so the lambda can keep the intent it found.
        Intent[] chooser = new Intent[1];
        // Each poll takes the next started intent off the queue, so a non-chooser intent is
        // consumed and the next poll looks at the following one.
        assertTrue(AppDriver.waitFor(() -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction())));
        // The chooser wraps the real send intent in EXTRA_INTENT, and that intent's text must end
        // with the share url.
        Intent sent = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.mShareHelper.mShareUrl));
        Map<String, String> asked = null;
        // Keeps the last GetDeviceinfoDes request recorded, so the checks apply to the one the
        // share confirm sent.
        for (Map<String, String> request : new ArrayList<>(driver.platform.requests)) {
            if ("GetDeviceinfoDes".equals(request.get("method"))) {
                asked = request;
            }
        }
        assertNotNull(asked);
        assertEquals(TAG, asked.get("imei"));
        assertEquals("6", asked.get("validhour"));
        String link = main.mShareHelper.mShareUrl;
        assertTrue(link, link.startsWith(driver.platform.baseUrl() + "/api/share?ver=2&method=trackDevice_abr&deviceinfo="));
        assertTrue(link, link.endsWith("&validhour=6"));
        // Cuts the encrypted device info from just after "deviceinfo=" (11 characters) up to
        // "&validhour".
        String des = link.substring(link.indexOf("deviceinfo=") + 11, link.indexOf("&validhour"));
        assertFalse(des.isEmpty());
        // whoever gets the link opens the device's page: its name and position
        String page = AppDriver.page(link);
        assertTrue(page, page.contains("Tag Car") && page.contains("39.92000, 116.41000"));
        // a link whose time has passed says so
        String past = new com.fennovel.app.common.Des(com.fennovel.platform.StandInPlatform.DES_KEY).encrypt(TAG + "," + (System.currentTimeMillis() - 1000));
        String expired = AppDriver.page(link.replace(des, past));
        assertTrue(expired, expired.contains("This link has expired") && !expired.contains("39.92000"));
    }
}
