/*
 * Tests the playback screen, the day-by-day trips screens and the mileage calendar of one device,
 * all driven through Robolectric. The app's requests go to a local platform stub. setUp points
 * Constant.API_HOST at the stub and resumes a session before any screen opens. Each screen is
 * built through start, which keeps its controller so tearDown can take down whatever is still
 * alive. Assertions read two things: the requests the stub recorded, filtered by method and this
 * device's IMEI, and the map overlays and list rows the screens build. Expected map points pass
 * through the same coordinate conversion as the map's own points, so exact comparisons hold.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.CalendarActivity;
import com.fennovel.app.modules.device.DeviceCheckActivity2;
import com.fennovel.app.modules.device.DevicePointActivity;
import com.fennovel.app.modules.device.DeviceRouteActivity;
import com.fennovel.app.modules.device.adapter.CalandarAdapter;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.DeviceCalendarView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.map.inft.MyLatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** J15 track playback for a range (7 days at most) and J16 trips by day, on the Baidu map option. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackAndTripsTest {
    /**
     * IMEI of the device under test; it goes into the screens' extras, and count() keeps only
     * requests that carry it.
     */
    private static final String VAN = "868120300000011";

    private AppDriver driver;
    /**
     * Holds every controller start() built, in order, so tearDown can reach screens that a test
     * opened but never closed.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Points the app at the stub's base URL before any screen is built, so the requests that
        // count() inspects land in driver.platform.requests.
        Constant.API_HOST = driver.platform.baseUrl();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        driver.resumeSession(user);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            // Only activities not yet destroyed go through pause, stop and destroy; a screen that
            // already ended is left alone.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The driver is stopped after the screens, once nothing can still send it requests.
        driver.stop();
    }

    /**
     * Formats the date daysAgo days before now; Calendar.add carries across month and year ends.
     * For example, day(1, "yyyy-MM-dd") gives yesterday with zero-padded fields, while "yyyy-M-d"
     * drops the padding to match the calendar cells' item strings.
     */
    private static String day(int daysAgo, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    private <T extends Activity> T start(Class<T> cls, Bundle extras) {
        // setup() takes the activity through create, start and resume with the extras on its
        // intent. The controller is kept for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(cls, new Intent(driver.app, cls).putExtras(extras)).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** As the device menu's "playback" item starts it. */
    private DevicePointActivity openPlayback() {
        Bundle bundle = new Bundle();
        bundle.putString("imei", VAN);
        bundle.putString("icon", "car");
        bundle.putString("devicename", "Truck 11");
        bundle.putString("tripflag", "0");
        bundle.putBoolean("isTrackPoint", false);
        bundle.putBoolean("isHasTag", false);
        DevicePointActivity activity = start(DevicePointActivity.class, bundle);
        // Window focus is delivered by hand, as a shown window would get it.
        activity.onWindowFocusChanged(true);
        return activity;
    }

    /** Types the range into the date popup and confirms it. */
    private static void confirmRange(DevicePointActivity activity, String start, String end) {
        ((TextView) activity.mView.findViewById(R.id.device_search_text)).setText(start);
        ((TextView) activity.mView.findViewById(R.id.device_trace_end_text)).setText(end);
        // The left button of the date popup confirms the two typed times.
        AppDriver.tap(activity.mView.findViewById(R.id.device_trace_button_tv_left));
    }

    private int count(String method) {
        int n = 0;
        // Iterates over a copy of the stub's request list, so requests recorded meanwhile do not
        // disturb the loop. A request counts only when both its method and its imei match.
        for (Map<String, String> request : new ArrayList<>(driver.platform.requests)) {
            if (method.equals(request.get("method")) && VAN.equals(request.get("imei"))) {
                n++;
            }
        }
        return n;
    }

    private static List<Overlay> overlays(Activity activity) {
        List<Overlay> overlays = new ArrayList<>();
        // Copies the overlay list before reading it and skips removed overlays, so a line or
        // marker the screen has replaced is not matched.
        for (Overlay overlay : new ArrayList<>(((MapView) activity.findViewById(R.id.map)).getMap().getOverlays())) {
            if (!overlay.isRemoved()) {
                overlays.add(overlay);
            }
        }
        return overlays;
    }

    private static Polyline line(Activity activity) {
        for (Overlay overlay : overlays(activity)) {
            if (overlay instanceof Polyline) {
                return (Polyline) overlay;
            }
        }
        // Null until the screen has drawn its line; tests wait on this becoming non-null.
        return null;
    }

    /** Where the map shows a stored position. */
    private static MyLatLng shown(double lat, double lng) {
        MyLatLng latLng = CommUtil.getMapFactoryInstance().buildMyLatLng(lat, lng);
        // Converts a stored position through the map factory's gpsConversion, so expected points
        // are in the same coordinates the map draws in.
        return latLng.gpsConversion(latLng);
    }

    private static boolean markerAt(Activity activity, double lat, double lng) {
        for (Overlay overlay : overlays(activity)) {
            // Compares coordinates with exact equality, so callers pass positions taken from
            // shown() or from the drawn line's own points.
            if (overlay instanceof Marker && ((Marker) overlay).getPosition().latitude == lat
                    && ((Marker) overlay).getPosition().longitude == lng) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playbackOfARangeDrawsTheStoredPointsInOrderAndPlayStepsTheCarAlongThem() {
        DevicePointActivity activity = openPlayback();
        // Waits for the screen's first range query before typing a range, so the confirm below is
        // a separate step.
        assertTrue(AppDriver.waitFor(() -> count("QueryLocusQueryRange") == 1));
        String yesterday = day(1, "yyyy-MM-dd");
        // Minutes only are typed; the request below carries them with :00 and :59 seconds
        // appended.
        confirmRange(activity, yesterday + " 00:00", yesterday + " 23:59");

        assertTrue(AppDriver.waitFor(() -> line(activity) != null));
        Map<String, String> request = null;
        // The loop keeps the last TrackByTime request seen, that is, the one the confirm sent.
        for (Map<String, String> r : driver.platform.requests) {
            if ("TrackByTime".equals(r.get("method"))) {
                request = r;
            }
        }
        assertEquals(yesterday + " 00:00:00", request.get("beginTime"));
        assertEquals(yesterday + " 23:59:59", request.get("endTime"));
        // The screen asks for GPS positions first: yesterday's ten stored GPS points (of twelve),
        // oldest first, and the line through each of them.
        assertEquals("gps", request.get("posType"));
        // The points come from the activity's static mTracks list, the same data the line is drawn
        // from.
        List<Track> tracks = DevicePointActivity.mTracks;
        assertEquals(10, tracks.size());
        assertEquals(yesterday + " 08:00:00", tracks.get(0).gpsTime);
        assertEquals(yesterday + " 08:34:00", tracks.get(7).gpsTime);
        assertEquals(yesterday + " 08:38:00", tracks.get(9).gpsTime);
        Polyline line = line(activity);
        assertEquals(10, line.getPoints().size());
        for (int i = 0; i < tracks.size(); i++) {
            MyLatLng expected = shown(tracks.get(i).lat, tracks.get(i).lng);
            // A 1e-9 tolerance covers floating-point differences between the test's conversion and
            // the map's.
            assertEquals(expected.latitude, line.getPoints().get(i).latitude, 1e-9);
            assertEquals(expected.longitude, line.getPoints().get(i).longitude, 1e-9);
        }
        // The stop from 08:10 to 08:30 gets its marker.
        assertTrue(AppDriver.waitFor(() -> count("GetStopFlag") == 1));
        // The stop's position is converted like the line's points, so markerAt's exact comparison
        // can find its marker.
        MyLatLng stop = shown(39.91680, 116.40600);
        assertTrue(AppDriver.waitFor(() -> markerAt(activity, stop.latitude, stop.longitude)));

        TextView time = activity.findViewById(R.id.trace_time);
        assertEquals(yesterday + " 08:00:00", time.getText().toString());
        AppDriver.tap(activity.findViewById(R.id.trace_play));
        // Steps 1 to 3 of playback: at each step the time label shows that point's gpsTime and a
        // marker sits on the matching line point.
        for (int i = 1; i <= 3; i++) {
            String at = tracks.get(i).gpsTime;
            assertTrue(AppDriver.waitFor(() -> at.equals(time.getText().toString())));
            assertTrue(markerAt(activity, line.getPoints().get(i).latitude, line.getPoints().get(i).longitude));
        }
        // Pause holds the car where it is.
        AppDriver.tap(activity.findViewById(R.id.trace_play));
        String held = time.getText().toString();
        // Advances the main looper three seconds; while paused, the label must not change.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals(held, time.getText().toString());
    }

    @Test
    public void aRangeOverSevenDaysIsRefusedWithoutAskingThePlatform() {
        DevicePointActivity activity = openPlayback();
        assertTrue(AppDriver.waitFor(() -> count("QueryLocusQueryRange") == 1));
        // Nine days ago to today spans nine days, over the seven allowed, so no TrackByTime
        // request may follow.
        confirmRange(activity, day(9, "yyyy-MM-dd") + " 00:00", day(0, "yyyy-MM-dd") + " 00:00");
        // The wait's result is not asserted; the toast text check below fails instead if no toast
        // appears.
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Choose at most 7 days", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("TrackByTime"));
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflates each row fresh from the adapter. Rows without a start time view are
            // skipped, and each kept row becomes "start | end".
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.start_text_time) != null) {
                texts.add(((TextView) row.findViewById(R.id.start_text_time)).getText() + " | "
                        + ((TextView) row.findViewById(R.id.end_text_time)).getText());
            }
        }
        return texts;
    }

    @Test
    public void aDayListsItsTripsAndATripOpensItsDetailWithItsPoints() {
        DevicePointActivity playback = openPlayback();
        // The route icon on playback opens the trips screen, which driver.follow then starts.
        AppDriver.tap(playback.findViewById(R.id.imgRoute));
        DeviceRouteActivity route = (DeviceRouteActivity) driver.follow(playback);
        assertNotNull(route);
        ListView list = ((PullToRefreshListView) route.findViewById(R.id.common_listview)).getRefreshableView();
        // All trips, newest first.
        assertTrue(AppDriver.waitFor(() -> rowTexts(list).size() == 4));
        assertTrue(rowTexts(list).get(0).startsWith("Start: " + day(1, "yyyy-MM-dd") + " 08:30:00"));
        // each row's distance carries its unit: the unit does not stand alone under it
        assertFalse(AppDriver.texts(route).contains(com.fennovel.app.common.UnitUtils.getUnit("")));

        String yesterday = day(1, "yyyy-MM-dd");
        // Picking yesterday must send exactly one SegmentByDay request, and its two trips are
        // listed oldest first.
        chooseDay(route, 1);
        assertTrue(AppDriver.waitFor(() -> count("SegmentByDay") == 1));
        assertTrue(AppDriver.waitFor(() -> rowTexts(list).size() == 2));
        assertEquals("Start: " + yesterday + " 08:00:00 | End: " + yesterday + " 08:10:00", rowTexts(list).get(0));
        assertEquals("Start: " + yesterday + " 08:30:00 | End: " + yesterday + " 08:38:00", rowTexts(list).get(1));

        // The first trip opens on the map with the six points from its start to its end.
        list.performItemClick(list.getChildAt(0), list.getHeaderViewsCount(), 0);
        Activity detail = driver.follow(route);
        assertTrue(detail instanceof DeviceCheckActivity2);
        assertTrue(AppDriver.waitFor(() -> line(detail) != null));
        assertEquals(6, line(detail).getPoints().size());
        MyLatLng start = shown(39.91500, 116.40400);
        MyLatLng end = shown(39.91680, 116.40600);
        assertEquals(start.latitude, line(detail).getPoints().get(0).latitude, 1e-9);
        assertEquals(end.latitude, line(detail).getPoints().get(5).latitude, 1e-9);
        assertTrue(AppDriver.texts(detail).contains("Start: " + yesterday + " 08:00:00"));

        // A day without trips: "No results" covers the trips of the day shown before.
        chooseDay(route, 2);
        assertTrue(AppDriver.waitFor(() -> count("SegmentByDay") == 2));
        AppDriver.assertNoResultsCoverTheList(route);
    }

    /** Picks the day so many days ago in the trips' date dialog and confirms it. */
    private static void chooseDay(Activity route, int daysAgo) {
        AppDriver.tap(route.findViewById(R.id.changeday));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        ((DatePicker) dialog.findViewById(R.id.date_select_date)).updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        AppDriver.tap(dialog.findViewById(R.id.date_select_confirm));
    }

    @Test
    public void theCalendarMarksTheDaysWithMileage() {
        Bundle bundle = new Bundle();
        bundle.putString("device_imei", VAN);
        // The calendar screen receives the IMEI under the key "device_imei".
        CalendarActivity calendar = start(CalendarActivity.class, bundle);
        ListView months = calendar.findViewById(R.id.calendar_list);
        Set<String> expected = new HashSet<>();
        // Days 1, 3 and 10 back, in the unpadded form that the cells' items use.
        for (int days : new int[]{1, 3, 10}) {
            expected.add(day(days, "yyyy-M-d"));
        }
        assertTrue(AppDriver.waitFor(() -> marked(months).equals(expected)));
        // One getMailageFlagByMonth request per month the list holds.
        assertEquals(6, count("getMailageFlagByMonth"));
    }

    /** The days shown with the mileage mark, over all six months. */
    private static Set<String> marked(ListView months) {
        Set<String> days = new HashSet<>();
        ListAdapter adapter = months.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds each month's view, then each cell of its grid. A cell counts as marked when
            // its device_routeDate view is VISIBLE, and its adapter item string goes into the set.
            View month = adapter.getView(i, null, months);
            DeviceCalendarView grid = month.findViewById(R.id.calendar_view);
            CalandarAdapter cells = (CalandarAdapter) grid.getAdapter();
            for (int j = 0; j < cells.getCount(); j++) {
                View cell = cells.getView(j, null, grid);
                if (cell.findViewById(R.id.device_routeDate).getVisibility() == View.VISIBLE) {
                    days.add(cells.getItem(j));
                }
            }
        }
        return days;
    }
}
