/*
 * Signs in through the splash and login screens, opens the alarms tab, and checks that the list
 * holds the platform's five alarms in the order shown and that the top row shows the right fields.
 * It then deletes the second row through select mode and a confirm dialog. It checks the remaining
 * rows, the DeleteAlarms request and that a GetAlarmInfo read came last. It ends with a search
 * that matches nothing. Each wait goes through AppDriver, which runs the main looper until a
 * condition holds or 10 s pass.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J23 the alarms tab: the platform's alarms, newest first, and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTabTest {
    /**
     * Made fresh for each test in setUp; tearDown destroys its screens and stops its platform.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // A sub-account was viewed in the customer tree before the last log out: a login gives the account's own view.
        GlobalData.isNormalUser = false;
        GlobalData.isPush = false;
        driver = new AppDriver();
        // Uses driver.app, so it can only run once the driver is built.
        SharedPre.getInstance(driver.app).saveJustInstall(false);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * The pull-to-refresh list wraps its data in a HeaderViewListAdapter; unwrapping it leaves
     * only the alarm rows, so index 0 is the first alarm and not a header.
     */
    private static List<String> shownIds(ListView list) {
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((AlarmInfo) adapter.getItem(i)).id);
        }
        return ids;
    }

    @Test
    public void j23TheAlarmsTabListsThePlatformsAlarmsNewestFirstAndDeletesOne() {
        Activity login = driver.follow(driver.launch(SplashActivity.class));
        ((EditText) login.findViewById(R.id.login_account)).setText("demo@fleet.test");
        ((EditText) login.findViewById(R.id.login_password)).setText("Fleet2024");
        AppDriver.tap(login.findViewById(R.id.login_button));
        Activity main = driver.follow(login);
        assertTrue(main instanceof MainActivity);
        AppDriver.tap(main.findViewById(R.id.main_tab_alarm));
        // The list view only exists once the alarms tab has been built.
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.common_listview) != null));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.common_listview)).getRefreshableView();
        assertTrue(AppDriver.waitFor(() -> shownIds(list).size() == 5));
        // Expects the platform's order, newest first, rather than the ids sorted.
        assertEquals(List.of("504", "502", "501", "503", "505"), shownIds(list));
        // Positions below getHeaderViewsCount() are headers, so this position is the first alarm
        // row, "504".
        View top = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Overspeed", ((TextView) top.findViewById(R.id.device_alarm_title_tv)).getText().toString());
        assertEquals("Van 12", ((TextView) top.findViewById(R.id.device_alarm_device_tv)).getText().toString());
        assertEquals("2024-05-04", ((TextView) top.findViewById(R.id.device_alarm_time_tv)).getText().toString());
        assertEquals("12:00:00", ((TextView) top.findViewById(R.id.device_alarm_time_tv_curr)).getText().toString());

        // (the tab asks for page one twice, as it is made and as it resumes; a later reply of page one leaves select mode)
        assertTrue(AppDriver.waitFor(() -> new ArrayList<>(driver.platform.requests).stream().filter(r -> "GetAlarmInfo".equals(r.get("method"))).count() >= 2));
        // The condition is false for its first eight calls and true on the ninth, so the looper
        // idles nine rounds of 100 ms. This lets a late page-one reply land before select mode is
        // entered.
        int[] turns = {0};
        AppDriver.waitFor(() -> ++turns[0] > 8);
        // Select mode, tick the second row (Van 12's power cut), delete and confirm.
        assertEquals(View.VISIBLE, main.findViewById(R.id.common_delete_ll).getVisibility());
        AppDriver.tap(main.findViewById(R.id.common_delete));
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_alarm_delete_contral_bar).getVisibility());
        // One past the headers is the second alarm row, "502".
        AppDriver.tap(AppDriver.row(list, list.getHeaderViewsCount() + 1));
        AppDriver.tap(main.findViewById(R.id.device_alarm_delete_contral_delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        assertEquals("Delete the selected items?", shadowOf(confirm).getMessage().toString());
        AppDriver.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        // Four rows means the list was read again after the delete.
        assertTrue(AppDriver.waitFor(() -> shownIds(list).size() == 4));
        assertEquals(List.of("504", "501", "503", "505"), shownIds(list));
        List<String> methods = new ArrayList<>();
        Map<String, String> delete = null;
        // Locks the platform's list while iterating, since its server thread may still be
        // appending.
        synchronized (driver.platform.requests) {
            for (Map<String, String> request : driver.platform.requests) {
                methods.add(request.get("method"));
                // If there are several DeleteAlarms requests, the last one is kept.
                if ("DeleteAlarms".equals(request.get("method"))) {
                    delete = request;
                }
            }
        }
        assertNotNull(delete);
        // Every selected id is followed by a comma, so the single id 502 is sent as "502,".
        assertEquals("502,", delete.get("ids"));
        assertEquals("1001", delete.get("userId"));
        // The rows shown after the delete were read back from the platform.
        assertEquals("GetAlarmInfo", methods.get(methods.size() - 1));

        // A search that matches no alarm: "No results" covers the rows shown before.
        EditText search = main.findViewById(R.id.common_search_text);
        search.setText("no such alarm");
        // Acts as the keyboard's search key, which starts the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits up to 10 s for "No results", then checks that it is opaque and as tall as the
        // list.
        AppDriver.assertNoResultsCoverTheList(main);
    }
}
