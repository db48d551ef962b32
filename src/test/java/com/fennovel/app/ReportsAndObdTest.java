/*
 * Drives the report screens and the OBD screens end to end under Robolectric, checking both what
 * the app asks the platform and what it renders. setUp resumes a session with API_HOST pointed at
 * the driver's platform, so every request lands in driver.platform.requests and can be filtered by
 * method name. The report tests go through openReport, which waits for the first query's reply,
 * and then pickTwoDays, which drives the date dialog twice and waits for the range query. rows and
 * collect then read back what each list binds and draws. The OBD test reaches the OBD page by
 * tapping the device's marker on the home map and following each started activity in turn.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.modules.device.DeviceOBDActivity;
import com.fennovel.app.modules.device.DeviceOBDBugActivity;
import com.fennovel.app.modules.device.FuelReportActivity;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.device.IgnitionReportActivity;
import com.fennovel.app.modules.device.ReportActivity;
import com.fennovel.app.views.DateSelectDialog;
import com.fennovel.app.views.MapControlView;
import com.fennovel.app.views.ReportView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J28 the reports (ignition, mileage per day, fuel) and J29 the OBD readings, against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class ReportsAndObdTest {
    /**
     * Passed as the imei extra to every screen, and matched against the imei field of recorded
     * requests and against the marker's extra info.
     */
    private static final String VAN = "868120300000011";

    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Has to be set before any screen is built so that every call goes to the recording
        // platform; tearDown stops the driver after each test.
        Constant.API_HOST = driver.platform.baseUrl();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        user.countryConfirm = "2";
        // The id "1001" is the userId that pickTwoDays and the OBD test expect in the recorded
        // requests.
        driver.resumeSession(user);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /** The report menu as the device's "more" page opens it (its "report" item passes the IMEI). */
    private Activity openReport(int row) {
        Intent intent = new Intent(driver.app, ReportActivity.class).putExtra("imei", VAN);
        // setup() runs the create, start and resume steps, so the menu rows exist before the tap.
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, intent).setup();
        AppDriver.tap(controller.get().findViewById(row));
        // follow returns the activity that the tap started, and the row tapped decides which
        // report class that is.
        Activity report = driver.follow(controller.get());
        assertNotNull(report);
        // The screen first asks for today; its answer is in before a range is picked.
        String method = report instanceof FuelReportActivity ? "getFuelReport" : row == R.id.ignition_report ? "getIgnitionReport" : "getMileageInDay";
        assertTrue(AppDriver.waitFor(() -> requests(method).size() == 1
                && AppDriver.texts(report).contains(LanguageUtil.getInstance().getString("common_not_result"))));
        return report;
    }

    /** Picks a date and time in the picker that the start or end field opens. */
    private static void pick(Activity report, int field, int year, int month, int day, int hour, int minute) {
        AppDriver.tap(report.findViewById(field));
        DateSelectDialog dialog = (DateSelectDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_select_date)).updateDate(year, month - 1, day);
        TimePicker time = dialog.findViewById(R.id.date_select_time);
        time.setHour(hour);
        time.setMinute(minute);
        // Confirming writes the chosen value into the tapped field as "yyyy-MM-dd HH:mm", which
        // pickTwoDays then asserts.
        AppDriver.tap(dialog.findViewById(R.id.date_select_confirm));
    }

    /** The range 2026-12-12 00:00 to 2026-12-13 23:59, picked start first. */
    private void pickTwoDays(Activity report, String method) {
        // The start is picked first so the range is valid when the end is set. Because an earlier
        // pick may also send a query, the wait below accepts any matching request, not only the
        // last one.
        pick(report, R.id.start_time, 2026, 12, 12, 0, 0);
        pick(report, R.id.end_time, 2026, 12, 13, 23, 59);
        assertEquals("2026-12-12 00:00", ((TextView) report.findViewById(R.id.start_time)).getText().toString());
        assertEquals("2026-12-13 23:59", ((TextView) report.findViewById(R.id.end_time)).getText().toString());
        assertTrue(AppDriver.waitFor(() -> requests(method).stream().anyMatch(r -> VAN.equals(r.get("imei"))
                && "1001".equals(r.get("userId")) && "2026-12-12 00:00".equals(r.get("startTime"))
                && "2026-12-13 23:59".equals(r.get("endTime")))));
    }

    /** Lets the app's pending requests and replies run (about two seconds). */
    private static void settle() {
        // A one-element array lets the lambda count. waitFor polls until the counter passes 20,
        // and the app's work runs between the polls.
        int[] turns = {0};
        AppDriver.waitFor(() -> ++turns[0] > 20);
    }

    private List<Map<String, String>> requests(String method) {
        List<Map<String, String>> found = new ArrayList<>();
        // Iterates over a copy, so a request recorded during the scan cannot break the loop.
        for (Map<String, String> r : new ArrayList<>(driver.platform.requests)) {
            if (method.equals(r.get("method"))) {
                found.add(r);
            }
        }
        return found;
    }

    /** Each row of a list as the screen binds it: its texts, and for a bar what the bar writes beside it. */
    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Makes and binds a new holder for each position instead of reading the children on
            // screen. Rows outside the visible area are read too, in adapter order.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = new ArrayList<>();
            collect(holder.itemView, texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ReportView) {
            // A ReportView draws its value rather than holding a TextView. It is therefore laid
            // out at a fixed 600x40 and drawn onto a canvas whose drawText records each string.
            view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 600, 40);
            StringBuilder drawn = new StringBuilder();
            Canvas canvas = new Canvas(Bitmap.createBitmap(600, 40, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                    drawn.append(text);
                    super.drawText(text, x, y, paint);
                }
            };
            view.draw(canvas);
            texts.add(drawn.toString());
        }
        // Walks depth-first, so a row's texts come in layout order; the tests index into them (0
        // is the date, 1 is the bar's drawn text).
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String joined(List<List<String>> rows) {
        // Used only as the message of failed assertions.
        return rows.toString();
    }

    @Test
    public void j28IgnitionReportShowsEachDaysTotalAndTheOnAndOffPeriodsOfTheRange() {
        Activity report = openReport(R.id.ignition_report);
        assertTrue(report instanceof IgnitionReportActivity);
        pickTwoDays(report, "getIgnitionReport");
        RecyclerView days = report.findViewById(R.id.report_list);
        // One row for each day of the picked range.
        assertTrue(AppDriver.waitFor(() -> days.getAdapter().getItemCount() == 2));
        List<List<String>> dayRows = rows(days);
        assertEquals("2026/12/12", dayRows.get(0).get(0));
        // The first day's total is the sum of its two periods listed below: 1h15min30s +
        // 0h20min05s = 1h35min35s.
        assertTrue(joined(dayRows), dayRows.get(0).get(1).contains("1h35min35s"));
        assertEquals("2026/12/13", dayRows.get(1).get(0));
        assertTrue(joined(dayRows), dayRows.get(1).get(1).contains("1h00min00s"));

        // The list icon switches from the per-day totals to the single on/off periods, hiding the
        // day list.
        AppDriver.tap(report.findViewById(R.id.ignition_list_icon));
        RecyclerView periods = report.findViewById(R.id.data_list);
        assertEquals(View.VISIBLE, periods.getVisibility());
        assertEquals(View.GONE, days.getVisibility());
        List<List<String>> periodRows = rows(periods);
        assertEquals(3, periodRows.size());
        assertTrue(joined(periodRows), periodRows.get(0).containsAll(List.of("2026-12-12 08:00:00", "2026-12-12 09:15:30", "1h15min30s")));
        assertTrue(joined(periodRows), periodRows.get(1).containsAll(List.of("2026-12-12 12:00:00", "2026-12-12 12:20:05", "0h20min05s")));
        assertTrue(joined(periodRows), periodRows.get(2).containsAll(List.of("2026-12-13 07:00:00", "2026-12-13 08:00:00", "1h00min00s")));
    }

    @Test
    public void j28MileageInDayShowsEachDaysSumOfTheDistancesBetweenItsPositions() {
        Activity report = openReport(R.id.milege_report);
        assertTrue(report instanceof IgnitionReportActivity);
        // Mileage uses the same activity class as ignition, but without the periods icon.
        assertEquals(View.GONE, report.findViewById(R.id.ignition_list_icon).getVisibility());
        pickTwoDays(report, "getMileageInDay");
        RecyclerView days = report.findViewById(R.id.report_list);
        assertTrue(AppDriver.waitFor(() -> days.getAdapter().getItemCount() == 2));
        List<List<String>> rows = rows(days);
        // 12th: 1.11 + 1.11 km north, then 0.85 km east; 13th: 3.34 km north.
        assertEquals("2026/12/12", rows.get(0).get(0));
        // The total is compared as text, so it has to match the screen's two-decimal format of the
        // day's summed distances.
        assertTrue(joined(rows), rows.get(0).get(1).contains("3.08km"));
        assertEquals("2026/12/13", rows.get(1).get(0));
        assertTrue(joined(rows), rows.get(1).get(1).contains("3.34km"));
    }

    @Test
    public void j28FuelReportShowsTheRefuelUseRemainderAndDistanceOfTheRange() {
        Activity report = openReport(R.id.fuel_report);
        assertTrue(report instanceof FuelReportActivity);
        pickTwoDays(report, "getFuelReport");
        // (the replies of the range's earlier picks may come in after this one's: the last one shown counts)
        assertTrue(AppDriver.waitFor(() -> "76.5L".equals(((TextView) report.findViewById(R.id.remain)).getText().toString())
                && report.findViewById(R.id.loadingview).getVisibility() == View.GONE));
        // Readings 60.0, 58.5, 57.0, 57.0, 56.2, 80.0, 80.0, 76.5 L: one refuel of 23.8 L, 7.3 L used.
        assertEquals("23.8L", ((TextView) report.findViewById(R.id.total_reful)).getText().toString());
        // Used: 60.0 − 56.2 = 3.8 before the refuel and 80.0 − 76.5 = 3.5 after it, so 3.8 + 3.5 =
        // 7.3. Refuel: 80.0 − 56.2 = 23.8.
        assertEquals("7.3L", ((TextView) report.findViewById(R.id.total_consumption)).getText().toString());
        assertEquals("6.41km", ((TextView) report.findViewById(R.id.total_mileage)).getText().toString());

        // A range with one reading: the chart draws its one point, dated at both ends.
        pick(report, R.id.end_time, 2026, 12, 12, 8, 10);
        // The remainder changing to 60.0L shows that the narrower range's reply has replaced the
        // earlier one.
        assertTrue(AppDriver.waitFor(() -> "60.0L".equals(((TextView) report.findViewById(R.id.remain)).getText().toString())));
        View chart = report.findViewById(R.id.fuel_report);
        List<String> drawn = new ArrayList<>();
        // Unlike collect, this canvas only records the text and does not draw it; the chart is
        // drawn at its laid-out size.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, android.graphics.Paint paint) {
                drawn.add(text);
            }
        });
        // The only text drawn is the two axis date labels, and both show the same day because the
        // single reading is both first and last.
        assertEquals(List.of("2026-12-12", "2026-12-12"), drawn);
    }

    @Test
    public void j28AnEndBeforeTheStartIsRefusedAndNotAsked() {
        Activity report = openReport(R.id.ignition_report);
        pick(report, R.id.start_time, 2026, 12, 12, 0, 0);
        // Lets any query from the start pick finish before counting, so the later comparison sees
        // only what the bad end caused.
        settle();
        int asked = requests("getIgnitionReport").size();

        pick(report, R.id.end_time, 2026, 12, 11, 8, 30);
        // Compared with a literal English string, not a LanguageUtil lookup.
        assertEquals("The start time cannot be after the end time", ShadowToast.getTextOfLatestToast());
        // The picked end stays in its field, but the report is not asked for.
        assertEquals("2026-12-11 08:30", ((TextView) report.findViewById(R.id.end_time)).getText().toString());
        settle();
        // An equal count means the invalid range sent no new query.
        assertEquals(asked, requests("getIgnitionReport").size());
    }

    @Test
    public void j29TheHomeObdIconShowsTheDevicesReadingsAndItsFaultCodes() {
        // The test builds this activity itself, so the finally block tears it down; tearDown only
        // stops the driver.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(driver.app, MainActivity.class)).setup();
        try {
            // HomeFragment is hosted in main_content.
            HomeFragment home = (HomeFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
            // The OBD icon shows once the device's detail says it reports OBD data.
            openHomePanel(home);
            MapControlView control = home.getView().findViewById(R.id.control_view);
            // The icon's parent turns visible only after the detail reply, so this waits instead
            // of checking once.
            assertTrue(AppDriver.waitFor(() -> control.get_home_obd_parent().getVisibility() == View.VISIBLE));
            AppDriver.tap(control.home_obd);
            Activity obd = driver.follow(main.get());
            assertTrue(obd instanceof DeviceOBDActivity);

            assertTrue(AppDriver.waitFor(() -> AppDriver.texts(obd).contains("13.8V")));
            // Confirms that the page asked for live data with the device and user ids.
            assertTrue(requests("getObdRealTimeData").stream().anyMatch(r -> VAN.equals(r.get("imei")) && "1001".equals(r.get("userId"))));
            List<String> texts = AppDriver.texts(obd);
            assertTrue(texts.toString(), texts.containsAll(List.of("2026-12-13 08:00:00", "LFV2A21K9A3000101", "152034.5km",
                    "2150rpm", "88℃", "42km/h", "Oil temperature", "96℃")));
            // The empty-result text must be absent, meaning the reply filled the page.
            assertFalse(texts.contains(LanguageUtil.getInstance().getString("common_not_result")));

            // Tapping faultInfoList starts the fault-code page, which follow then picks up.
            AppDriver.tap(obd.findViewById(R.id.faultInfoList));
            Activity faults = driver.follow(obd);
            assertTrue(faults instanceof DeviceOBDBugActivity);
            List<String> faultTexts = AppDriver.texts(faults);
            assertTrue(faultTexts.toString(), faultTexts.containsAll(List.of("2026-12-13 07:58:12",
                    "P0171 System too lean (bank 1)", "P0420 Catalyst efficiency below threshold (bank 1)")));
        } finally {
            main.pause().stop().destroy();
        }
    }

    /** Opens the home panel of the van, the way HomeMapTest taps its marker. */
    private void openHomePanel(HomeFragment home) {
        MapView view = home.getView().findViewById(R.id.map);
        Marker[] van = new Marker[1];
        // The same wait is tried twice, giving the marker two waitFor periods to appear. The
        // assignment inside the lambda hands the found marker out through the array.
        assertTrue(AppDriver.waitFor(() -> (van[0] = marker(view.getMap(), VAN)) != null)
                || AppDriver.waitFor(() -> (van[0] = marker(view.getMap(), VAN)) != null));
        // Projects the marker's position to screen pixels so the touch lands on it.
        Point p = view.getMap().getProjection().toScreenLocation(van[0].getPosition());
        long t = SystemClock.uptimeMillis();
        // A down and then an up at the same point, 50 ms apart, form a tap. The GetCarDetail
        // request for the device confirms that it opened the panel.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        assertTrue(AppDriver.waitFor(() -> requests("GetCarDetail").stream().anyMatch(r -> VAN.equals(r.get("imei")))));
    }

    private static Marker marker(BaiduMap map, String imei) {
        for (Overlay overlay : map.getOverlays()) {
            // Skips removed overlays and markers without extra info, so only a live marker whose
            // "marker" extra equals the IMEI is returned.
            if (overlay instanceof Marker && !overlay.isRemoved() && ((Marker) overlay).getExtraInfo() != null
                    && imei.equals(((Marker) overlay).getExtraInfo().getString("marker"))) {
                return (Marker) overlay;
            }
        }
        return null;
    }
}
