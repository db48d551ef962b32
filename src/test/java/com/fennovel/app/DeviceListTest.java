/*
 * Drives the app through Robolectric from the splash screen into the device-list tab, then checks
 * the state pages, pull-to-refresh, opening a device and the search screens against the platform
 * that the driver holds. Each test starts from setUp, which clears the list screens' static
 * bookkeeping and resumes a saved session for user 1001, and ends in tearDown, which stops the
 * driver. The helpers chain: openListTab reaches the tab host, and showPage taps a state tab,
 * waits for the pager and the page's rows, expands every group and returns the flattened texts
 * from textsIn. Tests check those texts for device and group names, while the search tests go
 * through search and resultTexts instead.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.fennovel.app.GlobalData;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.DeviceSearchActivity;
import com.fennovel.app.modules.device.DeviceSearchResultActivity;
import com.fennovel.app.modules.device.DeviceSingleActivity2;
import com.fennovel.app.modules.device.DeviceSingleWebActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.device.ListItemFragment;
import com.fennovel.app.views.SlideBottomPanel;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** J6 the device-list tab and its state pages, J7 searching devices and sub-accounts, against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * A new driver is made in each setUp; the tests reach the app, the platform's device data and
     * its recorded requests through it.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // The list screens keep their page bookkeeping in statics.
        ListFragment.flag = 0;
        // Statics outlive one test inside the same JVM, so without these resets one test's page
        // set, tab position or resume count would carry into the next.
        ListFragment.set = new HashSet<>();
        ListFragment.tablPposition = 0;
        GlobalData.isChangeForListFragment = false;
        GlobalData.resumeNo = 0;
        // The driver must exist before resumeSession, and the user saved here (id 1001, type 3,
        // countryConfirm 2) is the session that openListTab's launch runs under.
        driver = new AppDriver();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.name = "Demo Fleet";
        user.account = "demo@fleet.test";
        user.type = "3";
        user.countryConfirm = "2";
        driver.resumeSession(user);
    }

    @After
    public void tearDown() {
        // (the tab host's timers would go on asking the platform, and its replies would reach the next test's screens)
        driver.stop();
    }

    /** Starts the app with the saved session and opens the device-list tab. */
    private MainActivity openListTab() {
        // follow is given the launched splash and returns the screen it moved on to; with the
        // resumed session that must be the tab host, which the instanceof check asserts.
        Activity main = driver.follow(driver.launch(SplashActivity.class));
        assertTrue(main instanceof MainActivity);
        AppDriver.tap(main.findViewById(R.id.main_tab_list));
        // The fragment can exist before its view is inflated, so both must be non-null before
        // callers reach into mListFragment.getView().
        assertTrue(AppDriver.waitFor(() -> ((MainActivity) main).mListFragment != null
                && ((MainActivity) main).mListFragment.getView() != null));
        return (MainActivity) main;
    }

    /**
     * Searches the list fragment's child fragments for the state page whose class maps to index;
     * pages without a view are skipped, so null means that page is not built yet, and callers poll
     * on it.
     */
    private static ListItemFragment page(MainActivity main, int index) {
        List<Fragment> pages = main.mListFragment.getChildFragmentManager().getFragments();
        for (Fragment fragment : pages) {
            if (fragment instanceof ListItemFragment && fragment.getView() != null
                    && pageIndex(fragment) == index) {
                return (ListItemFragment) fragment;
            }
        }
        return null;
    }

    private static int pageIndex(Fragment fragment) {
        // The index order matches the tabs showPage is called with: 0 cb_tb_all, 1 cb_tb_online, 2
        // cb_tb_offline, 3 cb_tb_activation. A class not in the array yields -1, which page never
        // matches.
        String[] order = {"ListItemFragmentAll", "ListItemFragmentOnline", "ListItemFragmentOffline", "ListItemFragmentActive"};
        for (int i = 0; i < order.length; i++) {
            if (order[i].equals(fragment.getClass().getSimpleName())) {
                return i;
            }
        }
        return -1;
    }

    /** The texts shown inside one view, with every row of its list, also those scrolled out of sight. */
    private static List<String> textsIn(View root) {
        // Row views are built straight from the adapter rather than read from the list's children,
        // because a list only keeps views for rows on screen; this is how rows scrolled out of
        // sight are still seen.
        ExpandableListView list = AppDriver.listOf(root);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        // The rows != null test sits in the loop condition, so a list without an adapter yields
        // only the texts of root itself. Rows on screen can be collected twice, once through root
        // and once through the adapter, which is harmless for the contains checks callers make.
        for (int group = 0; rows != null && group < rows.getGroupCount(); group++) {
            collect(rows.getGroupView(group, list.isGroupExpanded(group), null, list), texts);
            // Children are read only for expanded groups, which is why callers expand all groups
            // first.
            for (int child = 0; list.isGroupExpanded(group) && child < rows.getChildrenCount(group); child++) {
                collect(rows.getChildView(group, child, false, null, list), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view is skipped together with all its descendants, so text the user
        // cannot see never counts; empty texts are left out as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * index must be the pager position of the page behind tabId. Every expected name is asserted
     * present, and the full text list is returned for the caller's absence checks.
     */
    private List<String> showPage(MainActivity main, int index, int tabId, String... expected) {
        AppDriver.tap(main.mListFragment.getView().findViewById(tabId));
        // the pager slides to the page; each frame a phone draws moves its scroll on
        androidx.viewpager.widget.ViewPager pager = main.mListFragment.getView().findViewById(R.id.viewpager);
        // computeScroll is called on each poll to advance the pager's scroller as drawn frames
        // would; the page has settled when scrollX equals index times the pager width, e.g. page 2
        // of a 1080-pixel-wide pager waits for scrollX 2160.
        assertTrue(AppDriver.waitFor(() -> {
            pager.computeScroll();
            return pager.getScrollX() == index * pager.getWidth();
        }));
        // The wait lasts until the page has a view and its adapter has at least one group, so an
        // empty answer fails here instead of letting the absence checks pass on an empty page.
        assertTrue(AppDriver.waitFor(() -> page(main, index) != null
                && AppDriver.listOf(page(main, index).getView()).getExpandableListAdapter() != null
                && AppDriver.listOf(page(main, index).getView()).getExpandableListAdapter().getGroupCount() > 0));
        ListItemFragment fragment = page(main, index);
        AppDriver.expandAllGroups(AppDriver.listOf(fragment.getView()));
        List<String> texts = textsIn(fragment.getView());
        for (String name : expected) {
            assertTrue(name + " on page " + index + ": " + texts, texts.contains(name));
        }
        return texts;
    }

    /**
     * Reads a state tab's current label; the tests compare it with strings such as "All (6)", the
     * tab name followed by its device count.
     */
    private static String tabText(MainActivity main, int id) {
        return ((TextView) main.mListFragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void j6TheListTabShowsThePlatformsDevicesUnderTheirGroupsWithTheStateCounts() {
        MainActivity main = openListTab();
        // The all page must show both groups and all six devices of user 1001; North Truck 21 is
        // only found through the north sub-account search further down and must not appear here.
        List<String> all = showPage(main, 0, R.id.cb_tb_all, "Default group", "Delivery Vans",
                "Truck 11", "Spare Tracker", "Van 12", "Van 13");
        assertFalse(all.contains("North Truck 21"));
        // Only the first label is waited on, and the others are read at once after it. Their
        // counts add up: 3 online + 2 offline + 1 inactive = the 6 under All.
        assertTrue(AppDriver.waitFor(() -> tabText(main, R.id.cb_tb_all).equals("All (6)")));
        assertEquals("Online (3)", tabText(main, R.id.cb_tb_online));
        assertEquals("Offline (2)", tabText(main, R.id.cb_tb_offline));
        assertEquals("Inactive (1)", tabText(main, R.id.cb_tb_activation));
        // a group's row is as high as its docked header (44dp), which so covers no device under it
        ExpandableListView list = AppDriver.listOf(page(main, 0).getView());
        View group = AppDriver.row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)));
        // Height is measured in pixels, so 44dp is scaled by the display density: at density 2.0
        // the row must be at least 88 pixels high.
        assertTrue(group.getHeight() >= 44 * main.getResources().getDisplayMetrics().density);
    }

    @Test
    public void j6EachStatePageShowsOnlyItsDevices() {
        MainActivity main = openListTab();
        // The all page is shown first so the pager starts from page 0 before sliding to each later
        // page in turn.
        showPage(main, 0, R.id.cb_tb_all, "Truck 11");

        List<String> online = showPage(main, 1, R.id.cb_tb_online, "Truck 11", "Van 13");
        // Van 12 is the offline device and Spare Tracker the inactive one, so the online page must
        // show neither.
        assertFalse(online.toString(), online.contains("Van 12") || online.contains("Spare Tracker"));

        List<String> offline = showPage(main, 2, R.id.cb_tb_offline, "Van 12");
        assertFalse(offline.toString(), offline.contains("Truck 11") || offline.contains("Van 13")
                || offline.contains("Spare Tracker"));

        List<String> inactive = showPage(main, 3, R.id.cb_tb_activation, "Spare Tracker");
        assertFalse(inactive.toString(), inactive.contains("Truck 11") || inactive.contains("Van 12")
                || inactive.contains("Van 13"));
    }

    @Test
    public void j6PullToRefreshReloadsTheListFromThePlatform() {
        MainActivity main = openListTab();
        showPage(main, 2, R.id.cb_tb_offline, "Van 12");
        ListItemFragment offline = page(main, 2);
        // Truck 11 stops reporting: its last position is now an hour old.
        driver.platform.devices.positionTimes.put("868120300000011", System.currentTimeMillis() - 3600000L);
        // Requests are counted before the refresh so that only those it caused are scanned below.
        int before = driver.platform.requests.size();

        ((PullToRefreshExpandableListView) offline.getView().findViewById(R.id.common_listview)).setRefreshing();

        // Either Truck 11 appearing or the group count reaching 2 ends the wait; the groups are
        // expanded before the texts are read, because textsIn skips the children of collapsed
        // groups.
        assertTrue(AppDriver.waitFor(() -> textsIn(offline.getView()).contains("Truck 11")
                || AppDriver.listOf(offline.getView()).getExpandableListAdapter().getGroupCount() == 2));
        AppDriver.expandAllGroups(AppDriver.listOf(offline.getView()));
        List<String> texts = textsIn(offline.getView());
        assertTrue(texts.toString(), texts.contains("Truck 11") && texts.contains("Van 12"));
        boolean reloaded = false;
        // Only the requests after before are scanned; a GetOrganizeForDevList among them with
        // state 0 shows the offline page asked the platform again.
        for (Map<String, String> request : driver.platform.requests.subList(before, driver.platform.requests.size())) {
            reloaded |= "GetOrganizeForDevList".equals(request.get("method")) && "0".equals(request.get("state"));
        }
        assertTrue(reloaded);
        // The pull-to-refresh view must have left its refreshing state once the reload finished.
        assertFalse(((PullToRefreshExpandableListView) offline.getView().findViewById(R.id.common_listview)).isRefreshing());
    }

    /** Taps the device's row on the list tab's first page and follows to the screen it opens. */
    private Activity openFromList(MainActivity main, String device) {
        // The row is found by device name on the all page, and ll_car is the part of it that is
        // tapped. follow returns whatever screen that started: DeviceSingleActivity2 here, or the
        // web screen when the web tests have set is_show_web_map first.
        showPage(main, 0, R.id.cb_tb_all, device);
        View row = AppDriver.deviceRow(AppDriver.listOf(page(main, 0).getView()), device);
        assertNotNull(row);
        AppDriver.tap(row.findViewById(R.id.ll_car));
        return driver.follow(main);
    }

    @Test
    public void j13ADeviceOpenedFromTheListShowsItsPosition() {
        MainActivity main = openListTab();
        Activity single = openFromList(main, "Van 13");
        assertTrue(single instanceof DeviceSingleActivity2);
        // The device screen must ask GetLocation for Van 13's IMEI; the see-address tap then has
        // to show the platform's address for the van.
        assertTrue(AppDriver.waitFor(() -> driver.asked("GetLocation", "imei", "868120300000013")));
        AppDriver.tap(single.findViewById(R.id.main_home_foot_see_addr));
        TextView address = single.findViewById(R.id.main_home_foot_addr);
        assertTrue(address.getText().toString(), AppDriver.waitFor(() -> "3 Fuxing Road, Xicheng".contentEquals(address.getText())));
        // the whole panel, opened with a tap on its title, stays open through the next refreshes of the position
        SlideBottomPanel panel = single.findViewById(R.id.main_home_slideView);
        AppDriver.tap(single.findViewById(R.id.main_home_foot_title));
        assertTrue(panel.isPanelShowing());
        // The recorded requests are copied before streaming, as the list can still grow while it
        // is read; the count taken here is the baseline for the next refresh.
        long asked = new ArrayList<>(driver.platform.requests).stream().filter(r -> "GetLocation".equals(r.get("method"))).count();
        assertTrue(AppDriver.waitFor(() -> new ArrayList<>(driver.platform.requests).stream().filter(r -> "GetLocation".equals(r.get("method"))).count() > asked));
        // waitFor returning false means the panel never closed during the whole wait, which is
        // what this test requires.
        assertFalse(AppDriver.waitFor(() -> !panel.isPanelShowing()));
    }

    @Test
    public void j13TheAddressIsOfWhereTheDeviceIsNowNotOfWhereTheListHadIt() {
        MainActivity main = openListTab();
        Activity single = openFromList(main, "Van 13");
        // the van drives about 5 km north after the list was loaded
        com.google.gson.JsonObject van = driver.platform.devices.device("868120300000013");
        // 0.05 degrees of latitude is about 5.5 km; the marker check accepts any latitude above
        // lat - 0.01, so the marker must have moved at least 0.04 degrees north of the old
        // position.
        double lat = van.get("lat").getAsDouble() + 0.05;
        van.addProperty("lat", lat);
        // the map's marker moves there with the next refresh of the position
        BaiduMap map = ((MapView) single.findViewById(R.id.map)).getMap();
        // Removed markers are excluded, since the old one can still be in the overlay list.
        assertTrue(AppDriver.waitFor(() -> new ArrayList<>(map.getOverlays()).stream().anyMatch(overlay ->
                overlay instanceof Marker && !overlay.isRemoved() && ((Marker) overlay).getPosition().latitude > lat - 0.01)));
        AppDriver.tap(single.findViewById(R.id.main_home_foot_see_addr));
        TextView address = single.findViewById(R.id.main_home_foot_addr);
        assertTrue(address.getText().toString(), AppDriver.waitFor(() -> "3 Fuxing Road, Xicheng".contentEquals(address.getText())));
    }

    @Test
    public void j13OnTheWebMapEachEntryOfTheDevicesMenuOpensItsScreen() throws Exception {
        // The preference is committed before the launch so that the device row opens the web-map
        // screen, which the casts of openFromList's result rely on.
        driver.app.getSharedPreferences("web_map_shared", 0).edit().putBoolean("is_show_web_map", true).commit();
        MainActivity main = openListTab();
        DeviceSingleWebActivity single = (DeviceSingleWebActivity) openFromList(main, "Truck 11");
        // The screen loads the platform's page of its device, whose tap on the device calls the bridge.
        String url = shadowOf((android.webkit.WebView) single.findViewById(R.id.device_single_webview)).getLastLoadedUrl();
        // The loaded URL must be the platform's locationIndex page with ver=2 and a userId
        // parameter, and the text AppDriver.page returns for it must hold the JimiApp.clickDevice
        // call for Truck 11.
        assertTrue(url, url != null && url.startsWith(driver.platform.baseUrl() + "/api/locationIndex?ver=2&userId="));
        assertTrue(AppDriver.page(url).contains("JimiApp.clickDevice('868120300000011','Truck 11','truck')"));
        // The bridge method is called directly with the same arguments the page passes, since
        // Robolectric's WebView runs no page script.
        single.clickDevice("868120300000011", "Truck 11", "truck");
        GridView menu = single.findViewById(R.id.main_home_foot_controller);
        // The controller grid fills once a device is chosen; only then is the panel opened and the
        // menu handed to HomeMapTest's shared check of each entry.
        assertTrue(AppDriver.waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0));
        AppDriver.tap(single.findViewById(R.id.main_home_foot_title));
        HomeMapTest.webMenuOpensItsScreens(driver, single, menu);
    }

    @Test
    public void j13OnTheWebMapTheAddressIsOfTheDeviceChosenInThePage() {
        driver.app.getSharedPreferences("web_map_shared", 0).edit().putBoolean("is_show_web_map", true).commit();
        MainActivity main = openListTab();
        DeviceSingleWebActivity single = (DeviceSingleWebActivity) openFromList(main, "Truck 11");
        // Truck 11 was opened but the page then chooses Van 13, so the global device must switch
        // to the van: its lat must equal the lat in the platform's detail for that IMEI.
        single.clickDevice("868120300000013", "Van 13", "automobile");
        String lat = driver.platform.devices.detail(driver.platform.devices.device("868120300000013")).get("lat").getAsString();
        assertTrue(AppDriver.waitFor(() -> lat.equals(GlobalData.getDevice().lat)));
        AppDriver.tap(single.findViewById(R.id.main_home_foot_see_addr));
        TextView address = single.findViewById(R.id.main_home_foot_addr);
        assertTrue(address.getText().toString(), AppDriver.waitFor(() -> "3 Fuxing Road, Xicheng".contentEquals(address.getText())));
    }

    /** Opens the search screen from the list tab's search icon and searches, as its search button does. */
    private Activity search(String keyword) {
        // The search icon sits in the list tab's nav bar. The search screen is returned without
        // following, so callers follow it to the result screen or inspect it for a refusal.
        MainActivity main = openListTab();
        AppDriver.tap(main.mListFragment.getView().findViewById(R.id.nav_bar).findViewById(R.id.views_nav_menu_btn));
        Activity search = driver.follow(main);
        assertTrue(search instanceof DeviceSearchActivity);
        ((EditText) search.findViewById(R.id.common_search_text)).setText(keyword);
        AppDriver.tap(search.findViewById(R.id.common_search_button));
        return search;
    }

    private static List<String> resultTexts(Activity result) {
        // Results are read from whatever fragment sits in frame_layout; with no adapter yet an
        // empty list is returned, so waitFor can poll again.
        Fragment fragment = ((FragmentActivity) result).getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        ExpandableListView list = AppDriver.listOf(fragment.getView());
        if (list.getExpandableListAdapter() == null) {
            return new ArrayList<>();
        }
        // Groups are expanded through the list itself, so that textsIn, which skips children of
        // collapsed groups, reads every device.
        for (int group = 0; group < list.getExpandableListAdapter().getGroupCount(); group++) {
            list.expandGroup(group);
        }
        return textsIn(fragment.getView());
    }

    @Test
    public void j7AKeywordFindsTheMatchingDevices() {
        // Van 12 and Van 13 match "van", and the signed-in account's name Demo Fleet must be
        // listed too; Truck 11 and the North Depot sub-account match nothing and must be absent.
        Activity result = driver.follow(search("van"));
        assertTrue(result instanceof DeviceSearchResultActivity);
        assertTrue(AppDriver.waitFor(() -> resultTexts(result).contains("Van 12")));
        List<String> texts = resultTexts(result);
        assertTrue(texts.toString(), texts.contains("Van 13") && texts.contains("Demo Fleet"));
        assertFalse(texts.toString(), texts.contains("Truck 11") || texts.contains("North Depot"));
    }

    @Test
    public void j7AKeywordFindsTheMatchingSubAccountAndItsDevices() {
        Activity result = driver.follow(search("north"));
        assertTrue(AppDriver.waitFor(() -> resultTexts(result).contains("North Truck 21")));
        List<String> texts = resultTexts(result);
        assertTrue(texts.toString(), texts.contains("North Depot"));
        assertFalse(texts.toString(), texts.contains("Truck 11") || texts.contains("South Depot"));
        // The sub-account's devices must have been asked for under its own userId 1002 together
        // with the keyword, not under the signed-in user's 1001.
        boolean asked = false;
        for (Map<String, String> request : driver.platform.requests) {
            asked |= "GetOrganizeForDevList".equals(request.get("method")) && "1002".equals(request.get("userId"))
                    && "north".equals(request.get("keyword"));
        }
        assertTrue(asked);
        // Leaving the results gives the signed-in user back.
        ((FragmentActivity) result).getSupportFragmentManager().beginTransaction()
                .remove(((FragmentActivity) result).getSupportFragmentManager().findFragmentById(R.id.frame_layout)).commitNow();
        // commitNow removes the results fragment at once, so the global user can be checked right
        // away; it must be 1001 again.
        assertEquals("1001", GlobalData.getUser().id);
    }

    @Test
    public void j7AnEmptyKeywordIsRefusedWithAPrompt() {
        Activity search = search("   ");
        // Idling the main looper for a second lets any posted screen start or request happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(search).getNextStartedActivity());
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("Enter something to search for", ShadowToast.getTextOfLatestToast());
        // A keyword of only spaces must not have sent any searchUserList request.
        for (Map<String, String> request : driver.platform.requests) {
            assertFalse("searchUserList".equals(request.get("method")));
        }
    }
}
