/*
 * Drives the device screens under Robolectric against the fake platform that AppDriver holds. Each
 * test starts an activity with the extras the app's own list or menu would pass, then waits for
 * replies to arrive. It then checks map overlays, views, started intents and the requests the
 * platform recorded. setUp points Constant.API_HOST at the platform and resumes a session for user
 * 1001 before any screen starts. start records every controller so that tearDown can pause, stop
 * and destroy them before the driver stops. Private screen fields are read by reflection where
 * their state shows in no view.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.DeviceSingleActivity2;
import com.fennovel.app.modules.device.DeviceTrackActivity2;
import com.fennovel.app.modules.device.DeviceTrackWebActivity;
import com.fennovel.app.modules.device.NavigationActivity;
import com.fennovel.app.utils.Constant;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J13 one device live, J14 tracking, J17 navigation hand-off, J18 share from the device screens (map option 2). */
@RunWith(RobolectricTestRunner.class)
public class DeviceTrackingTest {
    /**
     * IMEI of the device the track and navigation screens open; count() only counts requests
     * carrying this IMEI.
     */
    private static final String VAN = "868120300000011";

    private AppDriver driver;
    /**
     * Every activity started through start() is kept here so that tearDown can take each one down.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The host is a static field, so it must be set before any screen starts or its first
        // requests would go elsewhere.
        Constant.API_HOST = driver.platform.baseUrl();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        user.countryConfirm = "2";
        user.loginToken = "";
        driver.resumeSession(user);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Controllers are torn down before driver.stop(), so no screen is left polling a
            // stopped platform.
            controller.pause().stop().destroy();
        }
        driver.stop();
    }

    /** The account's devices, as the device list hands them on. */
    private List<Device> seedDevices() {
        List<Device> devices = new ArrayList<>();
        for (JsonObject device : driver.platform.devices.devicesOf("1001", "")) {
            // Each summary from the platform's list is widened through detail() and parsed with
            // Gson into a Device, the same type the screens expect in their serializable extras.
            devices.add(new Gson().fromJson(driver.platform.devices.detail(device), Device.class));
        }
        return devices;
    }

    private <T extends Activity> T start(Class<T> cls, Bundle extras) {
        // setup() runs create, start, resume and visible, so the returned activity has already
        // sent its first requests.
        ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(driver.app, cls).putExtras(extras)).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** As the device list row starts the single-device map. */
    private DeviceSingleActivity2 openSingle() {
        List<Device> devices = seedDevices();
        Bundle bundle = new Bundle();
        // The first seeded device is the one shown; the whole list goes along as well, and the
        // screen's next button steps to the following entry, as j19 relies on.
        bundle.putSerializable("device", devices.get(0));
        bundle.putSerializable("arraylist", new ArrayList<>(devices));
        return start(DeviceSingleActivity2.class, bundle);
    }

    /** As the "track" menu item starts tracking (the web map option's screen when given). */
    private DeviceTrackActivity2 openTrack() {
        return openTrack(DeviceTrackActivity2.class);
    }

    /**
     * Both track screens, native and web, are given identical extras, so one builder serves either
     * class.
     */
    private <T extends Activity> T openTrack(Class<T> screen) {
        List<Device> devices = seedDevices();
        Bundle bundle = new Bundle();
        bundle.putString("imei", VAN);
        bundle.putString("devicename", "Truck 11");
        bundle.putString("speedType", "0");
        bundle.putString("ActivationFlag", "1");
        bundle.putString("ExpireFlag", "1");
        bundle.putSerializable("arraylist", new ArrayList<>(devices));
        bundle.putSerializable("userid", "1001");
        return start(screen, bundle);
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.map)).getMap();
    }

    private static List<Marker> markers(Activity activity) {
        List<Marker> markers = new ArrayList<>();
        // The overlays are copied first, so the loop walks a snapshot even if the map adds or
        // removes overlays meanwhile.
        for (Overlay overlay : new ArrayList<>(map(activity).getOverlays())) {
            // Removed or hidden markers are skipped, so only what a person would see is counted.
            if (overlay instanceof Marker && !overlay.isRemoved() && overlay.isVisible()) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /**
     * Used only in assertion messages, so a failure prints every visible marker as "lat,lng ".
     */
    private static String positions(Activity activity) {
        StringBuilder text = new StringBuilder();
        for (Marker marker : markers(activity)) {
            text.append(marker.getPosition().latitude).append(',').append(marker.getPosition().longitude).append(' ');
        }
        return text.toString();
    }

    private int count(String method) {
        int n = 0;
        // A copy of the recorded requests is iterated, so new requests arriving during the count
        // do not disturb the loop.
        for (Map<String, String> request : new ArrayList<>(driver.platform.requests)) {
            if (method.equals(request.get("method")) && VAN.equals(request.get("imei"))) {
                n++;
            }
        }
        return n;
    }

    private static boolean near(Marker marker, double lat, double lng) {
        // BD09 is within about 0.01 degrees of the platform's GPS position here.
        return Math.abs(marker.getPosition().latitude - lat) < 0.01 && Math.abs(marker.getPosition().longitude - lng) < 0.015;
    }

    @Test
    public void j13TheSingleDeviceScreenShowsTheMarkerAndAddressAndFollowsNewPositions() {
        DeviceSingleActivity2 single = openSingle();
        // Waits until at least one location request has been sent and a marker has been drawn from
        // its reply.
        assertTrue(AppDriver.waitFor(() -> count("GetLocation") > 0 && !markers(single).isEmpty()));
        // Finds the marker whose BD09 position lies within the near() tolerances of 39.915,
        // 116.404; it is null if none matches.
        Marker marker = markers(single).stream().filter(m -> near(m, 39.915, 116.404)).findFirst().orElse(null);
        assertNotNull("the device's marker at its position: " + positions(single), marker);
        double lat = marker.getPosition().latitude;
        double lng = marker.getPosition().longitude;

        // The address is shown only after this tap, and the test waits for the platform's text to
        // appear in the footer.
        AppDriver.tap(single.findViewById(R.id.main_home_foot_see_addr));
        TextView address = (TextView) single.findViewById(R.id.main_home_foot_addr);
        assertTrue(address.getText().toString(), AppDriver.waitFor(() -> "12 Chang'an Avenue, Dongcheng".equals(address.getText().toString())));

        // The platform moves the van along its route; the next polls show it elsewhere.
        // The screen asks again every ten seconds (a real-time timer).
        int asked = count("GetLocation");
        boolean moved = false;
        // The wait is retried up to three times to cover several poll intervals; the loop stops as
        // soon as any marker differs from the first recorded position.
        for (int i = 0; i < 3 && !moved; i++) {
            moved = AppDriver.waitFor(() -> count("GetLocation") > asked && markers(single).stream()
                    .anyMatch(m -> m.getPosition().latitude != lat || m.getPosition().longitude != lng));
        }
        assertTrue(positions(single), moved);
    }

    /** Opens the device screen's whole panel with a tap on its text (when closed), then taps the menu's item. */
    private void tapMenuItem(Activity single, String key) {
        // The panel is opened only when closed, because a tap on its text while it is open could
        // close it again.
        if (!((com.fennovel.app.views.SlideBottomPanel) single.findViewById(R.id.main_home_slideView)).isPanelShowing()) {
            AppDriver.tap(single.findViewById(R.id.main_home_foot_locate_last_positioning));
        }
        android.widget.GridView grid = single.findViewById(R.id.main_home_foot_controller);
        // A one-element array holds the found index, since the lambda below cannot assign a local
        // variable.
        int[] at = new int[1];
        // (the menu fills once the device's detail has come; each position reply disables it until the detail is
        // there again, so a tap in between does nothing and a person taps again)
        for (int tries = 0; tries < 3 && shadowOf(single).peekNextStartedActivity() == null; tries++) {
            // Reset on every try, so a stale index from a previous pass is never tapped.
            at[0] = -1;
            assertTrue(key + " in the menu", AppDriver.waitFor(() -> {
                // The scan only runs while the grid is enabled and has an adapter; each item is a
                // map whose "text" is compared with the localized label for key.
                for (int i = 0; grid.isEnabled() && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                    if (LanguageUtil.getInstance().getString(key).equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("text"))) {
                        at[0] = i;
                    }
                }
                return at[0] >= 0;
            }));
            AppDriver.tap(AppDriver.row(grid, at[0]));
            // Half a second of main-looper time lets the tap's click handler start its screen
            // before the loop checks again.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        }
    }

    @Test
    public void j19TheFenceOfTheDevicesMenuOpensAfterTrackingAndForADeviceNotLocated() {
        DeviceSingleActivity2 single = openSingle();
        assertTrue(AppDriver.waitFor(() -> count("GetLocation") > 0 && !markers(single).isEmpty()));
        tapMenuItem(single, "main_list_track");
        // driver.follow is expected to return the screen that the tap started.
        assertTrue(driver.follow(single) instanceof DeviceTrackActivity2);
        tapMenuItem(single, "common_fence");
        assertTrue(driver.follow(single) instanceof com.fennovel.app.modules.device.FenceApplyActivity);
        // Offline, the next device's position can't come: its fence opens all the same.
        shadowOf(driver.app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        AppDriver.tap(single.findViewById(R.id.main_home_foot_before_next));
        tapMenuItem(single, "common_fence");
        Activity fence = driver.follow(single);
        assertTrue(fence instanceof com.fennovel.app.modules.device.FenceApplyActivity);
        // The fence screen must carry the second seeded device's IMEI, which shows that the next
        // button moved on even without a position.
        assertEquals(seedDevices().get(1).imei, fence.getIntent().getStringExtra("imei"));
    }

    @Test
    public void j14TrackingDrawsTheTrailFromSuccessivePositionsAndTheDevicesFences() {
        DeviceTrackActivity2 track = openTrack();
        // Fences arrive through GetGeoSetInfo and are drawn as Circle overlays; the check requires
        // one that has not been removed.
        assertTrue(AppDriver.waitFor(() -> count("GetGeoSetInfo") > 0 && map(track).getOverlays().stream()
                .anyMatch(o -> o instanceof Circle && !o.isRemoved())));
        assertTrue(AppDriver.waitFor(() -> {
            for (Overlay overlay : new ArrayList<>(map(track).getOverlays())) {
                // A trail needs at least two points, so a polyline with fewer does not count.
                if (overlay instanceof Polyline && !overlay.isRemoved() && ((Polyline) overlay).getPoints().size() >= 2) {
                    return true;
                }
            }
            return false;
        }));
        // Two points imply at least two location replies.
        assertTrue(count("GetLocation") >= 2);
        // the panel says when the device last made contact
        TextView contact = track.findViewById(R.id.device_track_share_foot_communicate_time);
        // The contact time must read as yyyy-MM-dd HH:mm:ss, for example 2024-01-31 08:05:09.
        assertTrue(contact.getText().toString(), contact.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void j14OnTheWebMapTrackingLoadsThePlatformsTrackPageAndKeepsPolling() {
        DeviceTrackWebActivity track = openTrack(DeviceTrackWebActivity.class);
        String url = shadowOf((android.webkit.WebView) track.findViewById(R.id.device_track_webview)).getLastLoadedUrl();
        // The web page URL must start with the platform's tracking path and end with this IMEI.
        assertTrue(url, url != null && url.startsWith(driver.platform.baseUrl() + "/api/tracking?ver=2&") && url.endsWith("&imei=" + VAN));
        // the open panel polls for the points after the last ones, on and on
        assertTrue(AppDriver.waitFor(() -> track.findViewById(R.id.tv_detail).isEnabled()));
        AppDriver.tap(track.findViewById(R.id.tv_detail));
        assertTrue(AppDriver.waitFor(() -> new ArrayList<>(driver.platform.requests).stream()
                .filter(r -> "GetLocation".equals(r.get("method")) && !r.getOrDefault("startTime", "").isEmpty()).count() >= 3));
    }

    @Test
    public void j17NavigationHandsTheDevicesPositionToTheChosenMapApp() throws Exception {
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // With only this package installed, the navigation list is expected to offer exactly one
        // map app.
        shadowOf(driver.app.getPackageManager()).installPackage(gaode);
        // GPS is switched on through the shadow LocationManager, so the screen does not stop for a
        // disabled provider.
        shadowOf((LocationManager) driver.app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Bundle bundle = new Bundle();
        bundle.putString("imei", VAN);
        NavigationActivity navigation = start(NavigationActivity.class, bundle);
        assertTrue(AppDriver.waitFor(() -> count("GetLocation") > 0));
        // mEndLatlng is private; it becomes non-null once the device's position reply has been
        // handled, and only then does a hand-off carry coordinates.
        Field end = NavigationActivity.class.getDeclaredField("mEndLatlng");
        end.setAccessible(true);
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return end.get(navigation) != null;
            } catch (IllegalAccessException e) {
                return false;
            }
        }));
        Field list = NavigationActivity.class.getDeclaredField("mListView");
        list.setAccessible(true);
        ListView apps = (ListView) list.get(navigation);
        assertEquals(1, apps.getAdapter().getCount());
        // the button and each map app row are at least a finger's height (48dp)
        float finger = 48 * navigation.getResources().getDisplayMetrics().density;
        assertTrue(AppDriver.waitFor(() -> navigation.findViewById(R.id.navigation_layout_right).getHeight() >= finger));
        android.view.View row = apps.getAdapter().getView(0, null, apps);
        // A spec of 0 is MeasureSpec.UNSPECIFIED for both sides, so the row reports its natural
        // height.
        row.measure(0, 0);
        assertTrue(row.getMeasuredHeight() >= finger);
        // A click on row 0 with a null view triggers the list's item listener just as a tap would.
        apps.performItemClick(null, 0, 0);

        Intent handOff = shadowOf(navigation).getNextStartedActivity();
        assertNotNull(handOff);
        assertEquals("com.autonavi.minimap", handOff.getPackage());
        android.net.Uri uri = handOff.getData();
        assertEquals("androidamap", uri.getScheme());
        // The tolerance of 0.02 allows for conversion between the platform's GPS position and the
        // coordinates sent to the app.
        assertEquals(39.915, Double.parseDouble(uri.getQueryParameter("lat")), 0.02);
        assertEquals(116.404, Double.parseDouble(uri.getQueryParameter("lon")), 0.02);

        // The Baidu app gets a route from the phone's position ("my position") to the device.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(driver.app.getPackageManager()).installPackage(baidu);
        // The phone's own position is set here, so the route origin has known values.
        GlobalData.setLatLng(new com.fennovel.map.baidu.BMyLatLng(39.80, 116.30));
        // The same extras are reused; second is a fresh screen that sees both installed packages.
        NavigationActivity second = start(NavigationActivity.class, bundle);
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return end.get(second) != null;
            } catch (IllegalAccessException e) {
                return false;
            }
        }));
        ((ListView) list.get(second)).performItemClick(null, 0, 0);
        // Row 0 is tapped and the started intent's data must hold origin and destination
        // parameters.
        android.net.Uri route = shadowOf(second).getNextStartedActivity().getData();
        String origin = route.getQueryParameter("origin");
        String destination = route.getQueryParameter("destination");
        // The doubles 39.80 and 116.30 print as 39.8 and 116.3, and a "|" separates the
        // coordinates from the rest of the origin value.
        assertTrue(origin, origin.startsWith("latlng:39.8,116.3|"));
        assertTrue(destination, destination.startsWith("latlng:39.9"));
    }

    @Test
    public void j18TheShareLinkOfTheTrackScreenHoldsTheDesAndTheChosenHours() throws Exception {
        DeviceTrackActivity2 track = openTrack();
        assertTrue(AppDriver.waitFor(() -> count("GetLocation") > 0));
        // mShareHelper is private and is read after the share tap, since it is only created or
        // shown by that tap.
        Field helperField = DeviceTrackActivity2.class.getDeclaredField("mShareHelper");
        helperField.setAccessible(true);
        AppDriver.tap(track.findViewById(R.id.device_track_share_layout));
        ShareHelper helper = (ShareHelper) helperField.get(track);
        assertTrue(AppDriver.waitFor(helper::isShow));
        // Time option 3 is chosen; the request and link below are expected to carry validhour 12
        // for it.
        helper.setSelectTiem(3);
        // The share dialog is taken to be the latest popup window Robolectric recorded.
        android.widget.PopupWindow popup = shadowOf(driver.app).getLatestPopupWindow();
        AppDriver.tap(popup.getContentView().findViewById(R.id.share_confirm));

        assertTrue(AppDriver.waitFor(() -> helper.mShareUrl != null));
        Map<String, String> asked = null;
        // The loop keeps overwriting asked, so the last GetDeviceinfoDes request is the one
        // checked.
        for (Map<String, String> request : new ArrayList<>(driver.platform.requests)) {
            if ("GetDeviceinfoDes".equals(request.get("method"))) {
                asked = request;
            }
        }
        assertNotNull(asked);
        assertEquals(VAN, asked.get("imei"));
        assertEquals("12", asked.get("validhour"));
        String link = helper.mShareUrl;
        assertTrue(link, link.startsWith(driver.platform.baseUrl() + "/api/share?ver=2&method=trackDevice_abr&deviceinfo="));
        assertTrue(link, link.endsWith("&validhour=12"));
        // 11 is the length of "deviceinfo=", so the link must hold at least one character between
        // that key and "&validhour=12".
        assertTrue(link, link.length() > link.indexOf("deviceinfo=") + 11 + "&validhour=12".length());
    }
}
