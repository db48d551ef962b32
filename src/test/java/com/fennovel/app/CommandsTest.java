/*
 * Drives the command screens end to end under Robolectric. Each test signs in through the app's
 * splash and login screens, opens CommandLogActivity or CommandActivity, and then checks two
 * things: the rows the screens render, and the requests the platform recorded. The helpers rows
 * and collect flatten a pull-to-refresh list into rows of texts, tab picks a history tab's
 * fragment view, and requests filters the platform's request log by method name. A new AppDriver
 * is made before each test and stopped after it.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.device.CommandActivity;
import com.fennovel.app.modules.device.CommandLogActivity;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J20 the full command page, J22 the command history, against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class CommandsTest {
    /**
     * Created again in setUp for every test. It gives access to the app, the platform with its
     * recorded requests and sessions, and the launch, tap and wait helpers.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so the driver is always stopped.
        driver.stop();
    }

    /** Logs in through the app's own screens. */
    private void signIn() {
        // The app is marked as not just installed before the splash starts, so that following the
        // splash leads to the screen that has the login fields used below.
        SharedPre.getInstance(driver.app).saveJustInstall(false);
        Activity login = driver.follow(driver.launch(SplashActivity.class));
        ((EditText) login.findViewById(R.id.login_account)).setText("demo@fleet.test");
        ((EditText) login.findViewById(R.id.login_password)).setText("Fleet2024");
        // The sign-in must end on MainActivity; any other screen fails the test before its body
        // runs.
        AppDriver.tap(login.findViewById(R.id.login_button));
        assertTrue(driver.follow(login) instanceof MainActivity);
    }

    /**
     * Returns the recorded requests whose "method" entry equals the given name, in the order they
     * were recorded. An empty list means no such request has arrived yet.
     */
    private List<Map<String, String>> requests(String method) {
        List<Map<String, String>> found = new ArrayList<>();
        // The list is read while holding its own monitor, so no other code that synchronizes on
        // the same list can add to it during the copy.
        synchronized (driver.platform.requests) {
            for (Map<String, String> r : driver.platform.requests) {
                if (method.equals(r.get("method"))) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** The texts of each row of a command list, once the list has rows. */
    private static List<List<String>> rows(View page) {
        // getRefreshableView unwraps the pull-to-refresh widget to the inner ListView that owns
        // the adapter.
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.common_listview)).getRefreshableView();
        // Waits until the adapter has at least one row besides its header and footer views. The
        // result of waitFor is ignored, so a list that never fills still falls through to the code
        // below.
        AppDriver.waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        List<List<String>> rows = new ArrayList<>();
        // The adapter can only be null here if the wait ended without one; the caller then gets an
        // empty list.
        if (list.getAdapter() == null) {
            return rows;
        }
        // Adapter positions include header and footer views. With one header, four commands and
        // one footer the count is 6, and i runs from 1 to 4.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            List<String> texts = new ArrayList<>();
            // Passing a null convertView makes the adapter build a fresh view for each position,
            // so the texts come from the adapter's current data rather than from a recycled row.
            collect(list.getAdapter().getView(i, null, list), texts);
            rows.add(texts);
        }
        return rows;
    }

    /**
     * Walks the views depth-first in child order, so a row's texts come out in layout order. Any
     * TextView subclass, buttons included, adds its text.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The history's online page (all, succeeded, failed, cancelled) at the given tab. */
    private static View tab(Activity log, int index) {
        ViewPager pager = log.findViewById(R.id.viewpager);
        // Switches the page without smooth scrolling. The wait that follows has a condition that
        // is true at once.
        pager.setCurrentItem(index, false);
        AppDriver.waitFor(() -> true);
        // This relies on getItem handing back the fragment the pager actually attached. The view
        // check below fails if the adapter builds a new fragment instead.
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        assertNotNull(page.getView());
        return page.getView();
    }

    /**
     * Takes one text position from every row. A row with fewer texts throws
     * IndexOutOfBoundsException.
     */
    private static List<String> column(List<List<String>> rows, int index) {
        List<String> column = new ArrayList<>();
        for (List<String> row : rows) {
            column.add(row.get(index));
        }
        return column;
    }

    /**
     * Expected texts come from LanguageUtil, so the checks hold in whatever language the app
     * loaded.
     */
    private String text(String key) {
        return LanguageUtil.getInstance().getString(key);
    }

    @Test
    public void j22TheHistoryListsTheCommandsByState() {
        signIn();
        Activity log = driver.launch(CommandLogActivity.class);

        // rows: name, IMEI, time, how it was sent, state; newest first
        List<List<String>> all = rows(tab(log, 0));
        assertEquals(List.of("2024-05-03 18:45:00", "2024-05-02 10:30:00", "2024-05-01 09:00:00", "2024-04-28 07:15:00"),
                column(all, 2));
        // The state column runs in the same newest-first order: the waiting command still offers
        // cancel, then come the failed, succeeded and cancelled ones.
        assertEquals(List.of(text("cancle_command"), text("common_fail"), text("common_success"), text("command_wait_cancled")),
                column(all, 4));
        assertEquals("IMEI:868120300000012", all.get(0).get(1));
        // The newest command's fourth text shows that it is still waiting to be sent.
        assertEquals(text("command_wait_send"), all.get(0).get(3));

        // Each filter tab keeps exactly one of the four entries, matched here by its time.
        List<List<String>> succeeded = rows(tab(log, 1));
        assertEquals(List.of("2024-05-01 09:00:00"), column(succeeded, 2));
        List<List<String>> failed = rows(tab(log, 2));
        assertEquals(List.of("2024-05-02 10:30:00"), column(failed, 2));
        List<List<String>> cancelled = rows(tab(log, 3));
        assertEquals(List.of("2024-04-28 07:15:00"), column(cancelled, 2));

        List<String> states = new ArrayList<>();
        for (Map<String, String> r : requests("QueryInstructionLog")) {
            states.add(r.get("status"));
        }
        // The four status values must all appear among the recorded history requests. The check
        // ignores their order and any repeats, and prints the list if it fails.
        assertTrue(states.toString(), states.containsAll(List.of("", "1", "0", "4")));

        // the offline page lists only the commands kept for offline devices
        AppDriver.tap(log.findViewById(R.id.device_command_off_btn));
        AppDriver.waitFor(() -> true);
        // The offline page is a fragment added under the tag "offline", not a pager page, so it is
        // looked up through the fragment manager.
        Fragment offline = ((FragmentActivity) log).getSupportFragmentManager().findFragmentByTag("offline");
        List<List<String>> kept = rows(offline.getView());
        // Only two of the four entries remain: the newest waiting command and the one already
        // cancelled.
        assertEquals(List.of("2024-05-03 18:45:00", "2024-04-28 07:15:00"), column(kept, 2));
        assertEquals("Arm", kept.get(0).get(0));
    }

    @Test
    public void j22CancellingAWaitingCommandMakesItCancelled() {
        signIn();
        Activity log = driver.launch(CommandLogActivity.class);
        View allPage = tab(log, 0);
        // The newest row is the only row of the all page whose state text is the cancel action.
        assertEquals(text("cancle_command"), rows(allPage).get(0).get(4));

        ListView list = ((PullToRefreshListView) allPage.findViewById(R.id.common_listview)).getRefreshableView();
        // The header count is passed as the position, so this gives the view of the first data
        // row, whose cancel control is tapped next.
        View row = AppDriver.row(list, list.getHeaderViewsCount());
        AppDriver.tap(row.findViewById(R.id.device_command_cancle_tv));
        // Robolectric records every shown dialog. The latest one is the confirmation, and its
        // positive button sends the cancel.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));

        AppDriver.waitFor(() -> !requests("CancelInstruction").isEmpty());
        // The cancel request carries the id the platform gave the waiting command.
        assertEquals("9003", requests("CancelInstruction").get(0).get("id"));
        // rows() is called again on each poll, so this waits until the list has been refreshed
        // with the cancelled text.
        assertTrue(AppDriver.waitFor(() -> text("command_wait_cancled").equals(rows(allPage).get(0).get(4))));

        // read back: the platform now lists it among the cancelled ones
        Activity again = driver.launch(CommandLogActivity.class);
        // A new history screen reads the platform again, and its cancelled tab now holds the 05-03
        // command beside the 04-28 one.
        assertEquals(List.of("2024-05-03 18:45:00", "2024-04-28 07:15:00"), column(rows(tab(again, 3)), 2));
    }

    @Test
    public void j22ACancelOnTheOfflinePageLeavesTheRowsOfTheAllPage() throws Exception {
        signIn();
        // a command carried out just now: the newest row of the all page, and not on the offline page
        ServiceProcessProxy.getInstance().Method("FastSendIns", "868120300000011", "findCar", "");
        assertTrue(AppDriver.waitFor(() -> !requests("FastSendIns").isEmpty()));
        Activity log = driver.launch(CommandLogActivity.class);
        View allPage = tab(log, 0);
        // Five rows: the four listed before plus the new one, which sorts first and shows success.
        assertTrue(AppDriver.waitFor(() -> rows(allPage).size() == 5));
        assertEquals(text("common_success"), rows(allPage).get(0).get(4));

        AppDriver.tap(log.findViewById(R.id.device_command_off_btn));
        AppDriver.waitFor(() -> true);
        View offline = ((FragmentActivity) log).getSupportFragmentManager().findFragmentByTag("offline").getView();
        ListView list = ((PullToRefreshListView) offline.findViewById(R.id.common_listview)).getRefreshableView();
        // The new command is absent from the offline page, so its first row is still the waiting
        // command.
        assertEquals(text("cancle_command"), rows(offline).get(0).get(4));
        AppDriver.tap(AppDriver.row(list, list.getHeaderViewsCount()).findViewById(R.id.device_command_cancle_tv));
        AppDriver.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // The offline page re-reads its rows after the cancel.
        assertTrue(AppDriver.waitFor(() -> text("command_wait_cancled").equals(rows(offline).get(0).get(4))));
        // The all page was not reloaded, so its first row still shows the success. A cancel on one
        // page does not rewrite the other page's rows.
        assertEquals(text("common_success"), rows(allPage).get(0).get(4));
    }

    @Test
    public void j22ACommandAlreadyCarriedOutCannotBeCancelled() {
        signIn();
        Activity log = driver.launch(CommandLogActivity.class);
        View allPage = tab(log, 0);
        ListView list = ((PullToRefreshListView) allPage.findViewById(R.id.common_listview)).getRefreshableView();
        // Waits for at least three data rows, so that the position header + 2 exists.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 2));
        // the succeeded row offers no cancel: its button does nothing
        View row = AppDriver.row(list, list.getHeaderViewsCount() + 2);
        // The dialog counts before and after the tap must be equal, which means no confirmation
        // was opened.
        int dialogs = ShadowDialog.getShownDialogs().size();
        AppDriver.tap(row.findViewById(R.id.device_command_cancle_tv));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(requests("CancelInstruction").isEmpty());
    }

    @Test
    public void j20TheCommandPageCarriesTheDeviceAndTheUsersCookie() throws Exception {
        signIn();
        // Looks up the session key the platform mapped to user 1001 at sign-in. If several keys
        // match, the last one iterated wins.
        String session = null;
        for (Map.Entry<String, String> entry : driver.platform.sessions.entrySet()) {
            if ("1001".equals(entry.getValue())) {
                session = entry.getKey();
            }
        }
        assertNotNull(session);

        // the menu item "command" starts it with the device's IMEI and icon
        Intent intent = new Intent(driver.app, CommandActivity.class)
                .putExtra("imei", "868120300000011").putExtra("icon", "automobile");
        // Built directly with Robolectric, with the same extras the menu item passes.
        Activity page = Robolectric.buildActivity(CommandActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.device_command_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the device, the signed-in user, the icon extra, the language and
        // the app id as query parameters.
        assertEquals(driver.platform.baseUrl() + "/api/insPage?ver=2&method=queryInstruction&imei=868120300000011"
                + "&loginUserId=1001&vehIcon=automobile&loginUserAccount=demo@fleet.test&language=en&appId=142", url);

        // the page shares the app's session: as a cookie and through the JS bridge
        String cookies = CookieManager.getInstance().getCookie("127.0.0.1");
        assertTrue(String.valueOf(cookies), cookies != null && cookies.contains("JSESSIONID=" + session));
        Object bridge = shadowOf(web).getJavascriptInterface("JimiApp");
        // The object registered under JimiApp is the activity itself, so the cast can call
        // getUserCookie on it.
        assertEquals(session, ((CommandActivity) bridge).getUserCookie());

        // AppDriver.page gets the page's content, while the plain URL stream below gets the
        // platform's 405 JSON answer instead.
        String html = AppDriver.page(url);
        assertTrue(html, html.contains("Commands: Truck 11"));
        // without the session the platform answers the page as it answers its calls
        try (InputStream in = new URL(url).openStream()) {
            String refused = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(refused, refused.contains("\"code\":405"));
        }
        // Takes the first recorded queryInstruction request, or null if there is none, which the
        // next assertion rejects.
        Map<String, String> asked = requests("queryInstruction").isEmpty() ? null : requests("queryInstruction").get(0);
        assertNotNull(asked);
        assertEquals("868120300000011", asked.get("imei"));
        // The activity stays open after the page has loaded.
        assertFalse(page.isFinishing());
    }
}
