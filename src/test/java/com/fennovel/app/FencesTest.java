/*
 * Exercises the fence screens reached from the me tab of MainActivity against AppDriver's fake
 * platform. Tests add, edit, assign, delete and check fences, then assert both on the request the
 * platform recorded and on its stored fence data. meTab builds the one MainActivity controller
 * that tearDown destroys. openManager walks from the me tab to the fence list and waits for its
 * two groups, and most tests start from that list. Since Robolectric does not pass results between
 * activities, returnResult hands a finished editor's result back to the list by hand.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.CommandLogActivity;
import com.fennovel.app.modules.device.DeviceAddedActivity;
import com.fennovel.app.modules.device.FenceAddOrEditActivity;
import com.fennovel.app.modules.device.FenceApplyActivity;
import com.fennovel.app.modules.device.FenceManagerActivity;
import com.fennovel.app.modules.device.FenceShowActivity;
import com.fennovel.app.modules.device.MineInfoActivity;
import com.fennovel.app.modules.device.adapter.DeviceAddedExAdapter;
import com.fennovel.app.modules.device.adapter.FenceMangerGroupAdapter;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

/** J19: fence groups and fences from the me tab, drawing and editing a fence, its devices, deleting. */
@RunWith(RobolectricTestRunner.class)
public class FencesTest {
    private static final String TRUCK = "868120300000011";
    /**
     * Second device IMEI, added to or removed from fence 8001 in the assignment test.
     */
    private static final String VAN = "868120300000012";
    private AppDriver driver;
    /**
     * Set only by meTab; tearDown checks for null before destroying it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        Constant.API_HOST = driver.platform.baseUrl();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        user.countryConfirm = "2";
        driver.resumeSession(user);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        driver.stop();
    }

    /** The me tab of the tab host. */
    private MainActivity meTab() {
        // setup() runs the full start-up, so the tab host exists before the me tab is checked.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(driver.app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        ((RadioGroup) main.findViewById(R.id.main_radio_group)).check(R.id.main_tab_me);
        // The result is not asserted here; callers fail later if the fence row never appears.
        AppDriver.waitFor(() -> main.findViewById(R.id.mine_fence_layout) != null);
        return main;
    }

    /** The fence list, reached from the me tab's "fence" row, once its groups are shown. */
    private FenceManagerActivity openManager() {
        MainActivity main = meTab();
        AppDriver.tap(main.findViewById(R.id.mine_fence_layout));
        Activity next = driver.follow(main);
        assertTrue(next instanceof FenceManagerActivity);
        FenceManagerActivity manager = (FenceManagerActivity) next;
        // The list is usable only once both groups have loaded; the tests expect them to be
        // "Default" and "Depots".
        assertTrue(AppDriver.waitFor(() -> adapter(manager).getGroupCount() == 2));
        return manager;
    }

    private static ExpandableListView list(Activity manager) {
        // The pull-to-refresh wrapper holds the real ExpandableListView, whose adapter the helpers
        // read.
        return ((PullToRefreshExpandableListView) manager.findViewById(R.id.common_listview)).getRefreshableView();
    }

    private static FenceMangerGroupAdapter adapter(Activity manager) {
        return (FenceMangerGroupAdapter) list(manager).getExpandableListAdapter();
    }

    /**
     * Returns -1 when no group has that name, which the delete test checks for "Depots".
     */
    private static int groupPosition(Activity manager, String name) {
        for (int i = 0; i < adapter(manager).getGroupCount(); i++) {
            if (name.equals(adapter(manager).getGroup(i).organizeName)) {
                return i;
            }
        }
        return -1;
    }

    private static List<String> fenceNames(Activity manager, int group) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter(manager).getChildrenCount(group); i++) {
            // Each child's title comes from its parsed GeoJSON, not from the bound row view.
            names.add(adapter(manager).getChild(group, i).getGeoJson().title);
        }
        return names;
    }

    /** Opens a group as a tap does, and waits for its fences. */
    private static void openGroup(Activity manager, int group) {
        ExpandableListView list = list(manager);
        // A click on a group that already has fences is skipped, because ExpandableListView
        // toggles on each click and a second click would collapse it.
        if (adapter(manager).getChildrenCount(group) == 0) {
            // performItemClick takes a flat list position, so the packed group position is
            // converted first.
            int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            list.performItemClick(null, flat, 0);
        }
        assertTrue(AppDriver.waitFor(() -> adapter(manager).getChildrenCount(group) > 0));
    }

    /** A fence row of the list, bound as the list binds it. */
    /** The fence's row as the list shows it. */
    private static View fenceRow(Activity manager, int group, int child) {
        ExpandableListView list = list(manager);
        return AppDriver.row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
    }

    private Map<String, String> request(String method) {
        // The wait's result is ignored; if the request never came, find returns null and the
        // caller's assertion fails.
        AppDriver.waitFor(() -> find(method) != null);
        return find(method);
    }

    /**
     * Returns the first matching request in recorded order.
     */
    private Map<String, String> find(String method) {
        // The requests list is locked while iterated, so platform threads cannot add to it during
        // the walk.
        synchronized (driver.platform.requests) {
            for (Map<String, String> r : driver.platform.requests) {
                if (method.equals(r.get("method"))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        assertTrue(AppDriver.waitFor(from::isFinishing));
        // The started screen's result code and intent are delivered to the caller's
        // onActivityResult, as the system would do on finish.
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static List<String> imeis(JsonObject fence) {
        List<String> imeis = new ArrayList<>();
        for (JsonElement imei : fence.getAsJsonArray("imeis")) {
            imeis.add(imei.getAsString());
        }
        return imeis;
    }

    @Test
    public void j19TheMeTabRowsOpenTheirScreens() {
        MainActivity main = meTab();
        // Rows and screens are parallel arrays; the row at index i must start the screen at index
        // i.
        int[] rows = {R.id.mine_fence_layout, R.id.mine_command_layout, R.id.mine_icon_layout};
        Class<?>[] screens = {FenceManagerActivity.class, CommandLogActivity.class, MineInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            AppDriver.tap(main.findViewById(rows[i]));
            // getNextStartedActivity removes the intent it returns, so each tap's intent is
            // checked on its own.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void j19AFenceAddedWithANameAndRadiusIsListedInItsGroupAndShownOnTheMap() {
        FenceManagerActivity manager = openManager();
        AppDriver.tap(manager.findViewById(R.id.add_fence));
        Activity edit = driver.follow(manager);
        assertTrue(edit instanceof FenceAddOrEditActivity);
        TextView group = edit.findViewById(R.id.fence_group_tv);
        // A new fence opens with its group already set to "Default".
        assertTrue(AppDriver.waitFor(() -> "Default".equals(group.getText().toString())));
        ((EditText) edit.findViewById(R.id.fence_name_et)).setText("Airport");
        ((SeekBar) edit.findViewById(R.id.fence_radius_sb)).setProgress(300);
        AppDriver.tap(edit.findViewById(R.id.fence_save_btn));

        Map<String, String> saved = request("SaveGeozone");
        assertEquals("Airport", saved.get("geoName"));
        // The saved radius is the progress plus 200: progress 300 sends 500 here, and the edit
        // test's 200 gives 400.
        assertEquals("500", saved.get("radius"));
        // The request carries 7001 as the group id for the group shown as "Default".
        assertEquals("7001", saved.get("orgId"));
        returnResult(edit, manager);
        int defaultGroup = groupPosition(manager, "Default");
        // After the result is returned the list reloads, and the new name must appear under
        // "Default".
        assertTrue(AppDriver.waitFor(() -> fenceNames(manager, defaultGroup).contains("Airport")));

        // shown on the map: the device's fence screen lists it, and a row opens it as a circle
        Bundle extras = new Bundle();
        extras.putString("imei", TRUCK);
        Intent intent = new Intent(driver.app, FenceApplyActivity.class).putExtras(extras);
        Activity apply = Robolectric.buildActivity(FenceApplyActivity.class, intent).setup().get();
        ListView fences = apply.findViewById(R.id.fence_apply_list);
        // The truck's fence screen must list two fences, the new one included.
        assertTrue(AppDriver.waitFor(() -> fences.getAdapter().getCount() == 2));
        int row = -1;
        for (int i = 0; i < fences.getAdapter().getCount(); i++) {
            View view = fences.getAdapter().getView(i, null, fences);
            // Each row is bound with getView, and its name text finds the new fence's index.
            if ("Airport".equals(((TextView) view.findViewById(R.id.fence_name)).getText().toString())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        fences.performItemClick(null, row, row);
        Activity show = driver.follow(apply);
        assertTrue(show instanceof FenceShowActivity);
        MapView map = show.findViewById(R.id.map);
        assertTrue(AppDriver.waitFor(() -> {
            for (Overlay overlay : map.getMap().getOverlays()) {
                // The circle drawn on the show screen must use the saved radius of 500.
                if (overlay instanceof Circle && ((Circle) overlay).getRadius() == 500) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void j19EditingAFenceChangesItOnThePlatform() {
        FenceManagerActivity manager = openManager();
        int depots = groupPosition(manager, "Depots");
        openGroup(manager, depots);
        assertEquals("North Depot", fenceNames(manager, depots).get(0));
        AppDriver.tap(fenceRow(manager, depots, 0).findViewById(R.id.device_add_list_item_edit));
        Activity edit = driver.follow(manager);
        assertTrue(edit instanceof FenceAddOrEditActivity);
        EditText name = edit.findViewById(R.id.fence_name_et);
        assertEquals("North Depot", name.getText().toString());
        // The stored radius of North Depot appears as progress 100 under the same plus-200 rule.
        assertEquals(100, ((SeekBar) edit.findViewById(R.id.fence_radius_sb)).getProgress());
        name.setText("North Depot Gate");
        ((SeekBar) edit.findViewById(R.id.fence_radius_sb)).setProgress(200);
        AppDriver.tap(edit.findViewById(R.id.fence_save_btn));

        assertTrue(AppDriver.waitFor(edit::isFinishing));
        // The platform's own fence store is read, so the check covers what was saved and not only
        // what was sent.
        JsonObject fence = driver.platform.fences.fence("8001");
        assertEquals("North Depot Gate", fence.get("name").getAsString());
        // Progress 200 plus 200 is saved as 400.
        assertEquals(400, fence.get("radius").getAsInt());
        // An edit sends the existing fence's geoId, 8001, rather than creating a new fence.
        assertEquals("8001", find("SaveGeozone").get("geoId"));
        returnResult(edit, manager);
        assertTrue(AppDriver.waitFor(() -> fenceNames(manager, depots).contains("North Depot Gate")));
    }

    @Test
    public void j19AssigningDevicesIsSavedAndReadBack() {
        FenceManagerActivity manager = openManager();
        int depots = groupPosition(manager, "Depots");
        openGroup(manager, depots);
        AppDriver.tap(fenceRow(manager, depots, 0).findViewById(R.id.device_add_list_item_add));
        Activity added = driver.follow(manager);
        assertTrue(added instanceof DeviceAddedActivity);
        ExpandableListView orgs = added.findViewById(R.id.ex_listview);
        assertTrue(AppDriver.waitFor(() -> orgs.getExpandableListAdapter() != null && orgs.getExpandableListAdapter().getGroupCount() == 2));
        DeviceAddedExAdapter devices = (DeviceAddedExAdapter) orgs.getExpandableListAdapter();
        // "Delivery Vans" holds the van (and the dashcam van and the expired car); a group is opened with a tap
        int vans = 1;
        AppDriver.tap(AppDriver.row(orgs, orgs.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(vans))));
        // The group must show three devices before the van row can be found.
        assertTrue(AppDriver.waitFor(() -> devices.getChildrenCount(vans) == 3));
        View vanRow = null;
        for (int i = 0; i < devices.getChildrenCount(vans); i++) {
            View row = AppDriver.row(orgs, orgs.getFlatListPosition(ExpandableListView.getPackedPositionForChild(vans, i)));
            // Rows are matched by the IMEI text shown, not by list order.
            if (VAN.equals(((TextView) row.findViewById(R.id.device_list_item_car_imei)).getText().toString())) {
                vanRow = row;
            }
        }
        assertNotNull(vanRow);
        AppDriver.tap(vanRow);
        AppDriver.tap(added.findViewById(R.id.device_add_save_btn));

        Map<String, String> saved = request("SaveGeoAlarmSet");
        // Fence 8001 already held the truck, so saving adds the van after it in the imeis list.
        assertEquals(TRUCK + "," + VAN, saved.get("imeis"));
        assertEquals("8001", saved.get("geoId"));
        assertTrue(AppDriver.waitFor(added::isFinishing));

        // read back: the van's fence screen shows the fence switched on; switching it off saves that
        Intent intent = new Intent(driver.app, FenceApplyActivity.class).putExtra("imei", VAN);
        Activity apply = Robolectric.buildActivity(FenceApplyActivity.class, intent).setup().get();
        ListView fences = apply.findViewById(R.id.fence_apply_list);
        // The van's screen lists only fence 8001, which it now belongs to.
        assertTrue(AppDriver.waitFor(() -> fences.getAdapter().getCount() == 1));
        View row = fences.getAdapter().getView(0, null, fences);
        CompoundButton applied = row.findViewById(R.id.fence_switch);
        assertTrue(applied.isChecked());
        // Turning the switch off saves at once, removing the van from fence 8001 on the platform.
        applied.setChecked(false);
        assertTrue(AppDriver.waitFor(() -> !imeis(driver.platform.fences.fence("8001")).contains(VAN)));
        // Only the truck remains, so the removal left the existing assignment in place.
        assertEquals(List.of(TRUCK), imeis(driver.platform.fences.fence("8001")));
    }

    @Test
    public void j19DeletingAFenceAndAGroupRemovesThem() {
        FenceManagerActivity manager = openManager();
        int depots = groupPosition(manager, "Depots");
        openGroup(manager, depots);
        AppDriver.tap(fenceRow(manager, depots, 0).findViewById(R.id.device_add_list_item_del));
        // Deletion waits for the confirm dialog, and views_ok is its confirm button.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.views_ok));
        assertEquals("8001", request("DeleteGeozone").get("geoId"));
        assertTrue(AppDriver.waitFor(() -> driver.platform.fences.fence("8001") == null));

        View groupRow = AppDriver.row(list(manager), list(manager).getFlatListPosition(ExpandableListView.getPackedPositionForGroup(depots)));
        AppDriver.tap(groupRow.findViewById(R.id.deleteGroup));
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.views_ok));
        // The group id sent for "Depots" must be 7002.
        assertEquals("7002", request("deleteGeoFenceGroup").get("id"));
        // Only "Default" remains once the group is gone.
        assertTrue(AppDriver.waitFor(() -> adapter(manager).getGroupCount() == 1));
        assertEquals(-1, groupPosition(manager, "Depots"));
    }

    @Test
    public void j19AFenceWithAnEmptyNameIsRefused() {
        FenceManagerActivity manager = openManager();
        AppDriver.tap(manager.findViewById(R.id.add_fence));
        Activity edit = driver.follow(manager);
        ((SeekBar) edit.findViewById(R.id.fence_radius_sb)).setProgress(300);
        ((EditText) edit.findViewById(R.id.fence_name_et)).setText("   ");
        AppDriver.tap(edit.findViewById(R.id.fence_save_btn));
        // This wait is expected to time out; it gives a request time to appear before the
        // assertions below check that none was sent.
        AppDriver.waitFor(() -> find("SaveGeozone") != null);

        assertNull(find("SaveGeozone"));
        assertFalse(edit.isFinishing());
        // The refusal is shown as the localized "common_input_is_null" toast.
        assertEquals(LanguageUtil.getInstance().getString("common_input_is_null"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j19ASpeedLimitThatIsNotANumberIsRefused() {
        FenceManagerActivity manager = openManager();
        AppDriver.tap(manager.findViewById(R.id.add_fence));
        Activity edit = driver.follow(manager);
        AppDriver.tap(edit.findViewById(R.id.fence_speed_tv));
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.speedEt)).setText(".");
        AppDriver.tap(dialog.findViewById(R.id.confirm));

        // This message is compared as a literal, unlike the localized text elsewhere.
        assertEquals("Speed limit must be greater than 0", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The speed label keeps the localized "over_speed" text, since no value was accepted.
        assertEquals(LanguageUtil.getInstance().getString("over_speed"), ((TextView) edit.findViewById(R.id.fence_speed_tv)).getText().toString());
    }
}
