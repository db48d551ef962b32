/*
 * Robolectric tests that drive the app's screens through AppDriver against the platform served at
 * driver.platform.baseUrl(). They check the outcome in what that platform recorded: its request
 * log, its demo requests, its sub-accounts and its device owners. setUp resets the static list
 * state and points Constant.API_HOST at the platform before any screen starts. tearDown stops the
 * driver. Results that Robolectric does not pass between activities are handed back with
 * receiveResult. Private WebView fields are read by reflection to get the tree pages' URLs.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.AddChildAccountActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.device.ListItemFragmentAll;
import com.fennovel.app.modules.device.SwitchUserActivity;
import com.fennovel.app.modules.device.SwitchUserActivity2;
import com.fennovel.app.modules.user.CountryActivity;
import com.fennovel.app.modules.user.DemoActivity;
import com.fennovel.app.modules.user.DemoSuccessActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;

/** J3 demo account request, J8/J9 customer tree and adding a sub-account, J10 device transfer, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTreeTest {
    /**
     * A new driver is made for each test and stopped after it, so no platform data carries over
     * between tests.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // These statics keep their values between tests run in the same JVM. They are cleared here
        // so each test starts from the list's first tab with nothing selected.
        ListFragment.flag = 0;
        ListFragment.set = new HashSet<>();
        ListFragment.tablPposition = 0;
        GlobalData.isChangeForListFragment = false;
        GlobalData.resumeNo = 0;
        driver = new AppDriver();
        // Must follow the driver's creation, because baseUrl comes from it, and must precede any
        // launch so every app request reaches this platform.
        Constant.API_HOST = driver.platform.baseUrl();
        Constant.MAP_TYPE = "google";
        SharedPre.getInstance(driver.app).saveJustInstall(false);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Stores user 1001 as the signed-in session. That id is the loginUserId in the tree URL and
     * the parentId of the saved sub-account in j9.
     */
    private void saveSession() {
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.name = "Demo Fleet";
        user.account = "demo@fleet.test";
        user.type = "3";
        user.countryConfirm = "2";
        SharedPre.getInstance(driver.app).saveUserID(user.id);
        driver.resumeSession(user);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * method.equals puts the given name first, so a recorded request without a method entry counts
     * as no match instead of throwing. The list is read while holding its monitor.
     */
    private long requests(String method) {
        synchronized (driver.platform.requests) {
            return driver.platform.requests.stream().filter(r -> method.equals(r.get("method"))).count();
        }
    }

    /** The intent the screen started for a result to open the given screen (earlier ones are passed over). */
    private static Intent startedForResult(Activity from, Class<?> target) {
        // A one-element array lets the lambda hand its find back out, because captured locals must
        // be effectively final.
        Intent[] found = new Intent[1];
        AppDriver.waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Drains every queued start-for-result. Ones for other screens are consumed and
            // dropped, and a later match overwrites an earlier one, so the last matching intent is
            // returned.
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                // An implicit intent has no component, hence the null check before reading its
                // class name.
                if (next.intent.getComponent() != null && target.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                }
            }
            return found[0] != null;
        });
        // waitFor's own result is ignored here; this assertion is what fails the test when no
        // matching intent turned up.
        assertNotNull(found[0]);
        return found[0];
    }

    /** Taps the country row, picks the first country of the platform's list and hands the choice back. */
    private void chooseCountry(Activity form) {
        // The started intent is captured before following, because receiveResult later pairs the
        // picker's result with that request.
        AppDriver.tap(form.findViewById(R.id.country_layout));
        Intent started = startedForResult(form, CountryActivity.class);
        Activity countries = driver.follow(form);
        assertTrue(countries instanceof CountryActivity);
        ListView list = countries.findViewById(R.id.country_list);
        // Waits for at least one country row, since the list fills only after the platform
        // answers.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // Row 0 is the platform's first country; the later checks expect it to arrive as "France"
        // in a demo request and as "FR" in a sub-account.
        list.performItemClick(null, 0, 0);
        // Calls the form's onActivityResult with the picker's result code and data, which
        // Robolectric does not deliver by itself.
        shadowOf(form).receiveResult(started, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
    }

    /**
     * Fills every demo field except country, company and department, with matching password and
     * confirmation and the terms box ticked. Each test then adds or leaves out the rest.
     */
    private DemoActivity openDemoForm() {
        Activity login = driver.launch(LoginActivity.class);
        AppDriver.tap(login.findViewById(R.id.login_demo));
        Activity demo = driver.follow(login);
        assertTrue(demo instanceof DemoActivity);
        type(demo, R.id.login_Account, "trial@carrier.test");
        type(demo, R.id.password, "Trial2024");
        type(demo, R.id.confirm_password, "Trial2024");
        type(demo, R.id.concact_person, "Ann");
        type(demo, R.id.phone, "5550111");
        ((CheckBox) demo.findViewById(R.id.user_protocol)).setChecked(true);
        return (DemoActivity) demo;
    }

    @Test
    public void j3ADemoRequestWithAllFieldsReachesThePlatform() {
        // With country, company and department all set, the form should be accepted and reach the
        // success screen.
        DemoActivity demo = openDemoForm();
        // The passwords start hidden, as the form's unticked show boxes say.
        for (int id : new int[]{R.id.password, R.id.confirm_password}) {
            // PasswordTransformationMethod is what masks an EditText's characters, so its presence
            // means the text is hidden.
            assertTrue(((EditText) demo.findViewById(id)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        }
        chooseCountry(demo);
        type(demo, R.id.company, "Carrier Ltd");
        // The department wheel: its third entry is chosen.
        AppDriver.tap(demo.findViewById(R.id.department_layout));
        // The dialog is a fragment. It is only taken once its view exists, because the wheel and
        // confirm button are looked up in that view.
        com.fennovel.app.views.dialog.ChooseDepartmentDialog[] wheel = new com.fennovel.app.views.dialog.ChooseDepartmentDialog[1];
        assertTrue(AppDriver.waitFor(() -> {
            for (androidx.fragment.app.Fragment fragment : demo.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof com.fennovel.app.views.dialog.ChooseDepartmentDialog && fragment.getView() != null) {
                    wheel[0] = (com.fennovel.app.views.dialog.ChooseDepartmentDialog) fragment;
                }
            }
            return wheel[0] != null;
        }));
        ((com.contrarywind.view.WheelView) wheel[0].getView().findViewById(R.id.wheel_view_01)).setCurrentItem(2);
        AppDriver.tap(wheel[0].getView().findViewById(R.id.confirm));
        // getText returns a CharSequence, so contentEquals compares the text itself.
        assertTrue(AppDriver.waitFor(() -> "Operations".contentEquals(((TextView) demo.findViewById(R.id.department)).getText())));
        AppDriver.tap(demo.findViewById(R.id.save));
        assertTrue(driver.follow(demo) instanceof DemoSuccessActivity);
        assertEquals(1, driver.platform.users.demoRequests.size());
        Map<String, String> request = driver.platform.users.demoRequests.get(0);
        assertEquals("trial@carrier.test", request.get("email"));
        // The platform receives the MD5 hash of the typed password, not the password itself.
        assertEquals(com.fennovel.app.common.Md5Encrypt.md5("Trial2024"), request.get("password"));
        assertEquals("France", request.get("country"));
        assertEquals("Carrier Ltd", request.get("company"));
        assertEquals("Ann", request.get("contact"));
        assertEquals("5550111", request.get("phone"));
        assertEquals("Operations", request.get("department"));
    }

    @Test
    public void j3ADemoRequestWithoutCompanyIsRefused() {
        DemoActivity demo = openDemoForm();
        chooseCountry(demo);
        AppDriver.tap(demo.findViewById(R.id.save));
        // The wait's result is not checked. Only the count after it matters, and that must still
        // be zero.
        AppDriver.waitFor(() -> requests("insertDemoAccountVirtual") > 0);
        assertEquals(0, requests("insertDemoAccountVirtual"));
        // The expected text is looked up by key through LanguageUtil, so the check follows the
        // strings of the language in use.
        assertEquals(LanguageUtil.getInstance().getString("add_account_input_company_name"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j9ASubAccountAddedFromTheCustomerTreeIsSaved() throws Exception {
        saveSession();
        SwitchUserActivity tree = driver.launch(SwitchUserActivity.class);
        // The URL is read from the screen's private WebView, as the page itself is not rendered
        // here.
        String treeUrl = shadowOf(webViewOf(tree)).getLastLoadedUrl();
        // loginUserId 1001 comes from saveSession.
        assertEquals(driver.platform.baseUrl() + "/api/custTree?ver=2&method=queryCustomerTree&loginUserId=1001&sysType=android&language=en&btnStatus=1", treeUrl);
        // The page lists the account and its customers, each with the bridge calls of its buttons.
        String page = AppDriver.page(treeUrl);
        // The page must hold each customer's switch call. swithUser is spelled as the bridge
        // method is named.
        assertTrue(page, page.contains("JimiApp.swithUser('1002','North Depot','north@fleet.test','1')"));
        assertTrue(page, page.contains("JimiApp.addUser('1001','demo@fleet.test','1001','3','')"));
        // The tree page's "add" button calls the JS bridge.
        tree.addUser("1001", "demo@fleet.test", "1001", "8", "1");
        Activity form = driver.follow(tree);
        assertTrue(form instanceof AddChildAccountActivity);
        // Both loading requests of the form have gone out before its fields are typed.
        assertTrue(AppDriver.waitFor(() -> requests("getUserAuthority") > 0 && requests("getNodeList") > 0));
        type(form, R.id.customer_name, "East Depot");
        type(form, R.id.Login_Account, "east@fleet.test");
        type(form, R.id.Password, "East2024x");
        chooseCountry(form);
        AppDriver.tap(form.findViewById(R.id.save));
        // The form sets result code 55 once the account is saved; the wait ends there.
        assertTrue(AppDriver.waitFor(() -> shadowOf(form).getResultCode() == 55));
        // The platform's saved sub-account is looked up by its account field.
        JsonObject saved = driver.platform.users.subAccount("account", "east@fleet.test");
        assertNotNull(saved);
        assertEquals("1001", saved.get("parentId").getAsString());
        assertEquals("East Depot", saved.get("nickName").getAsString());
        assertEquals("FR", saved.get("countryId").getAsString());
    }

    /** Signs in as the fleet's admin (type 0) from the app's start and opens the device list tab. */
    private MainActivity adminsListTab() {
        Activity login = driver.follow(driver.launch(SplashActivity.class));
        type(login, R.id.login_account, "admin@fleet.test");
        type(login, R.id.login_password, "Admin2024");
        AppDriver.tap(login.findViewById(R.id.login_button));
        Activity main = driver.follow(login);
        assertTrue(main instanceof MainActivity);
        AppDriver.tap(main.findViewById(R.id.main_tab_list));
        assertTrue(AppDriver.waitFor(() -> AppDriver.allDevicesPage((MainActivity) main) != null));
        return (MainActivity) main;
    }

    @Test
    public void j10ATransferMovesTheSelectedDevicesToTheChosenCustomer() throws Exception {
        // The fleet's admin may transfer: it has devices of its own and the demo fleet below it.
        MainActivity main = adminsListTab();
        ListItemFragmentAll all = AppDriver.allDevicesPage(main);
        ExpandableListView list = AppDriver.listOf(all.getView());
        // The first group must be loaded, expanded and hold the three devices used below, or the
        // row positions would point at other rows.
        assertTrue(AppDriver.waitFor(() -> list.getExpandableListAdapter() != null && list.isGroupExpanded(0)
                && list.getExpandableListAdapter().getChildrenCount(0) == 3));
        // A long press on a device starts the move mode: each device gets a box to tick.
        AppDriver.longPress(deviceRow(list, 0).findViewById(R.id.ll_car));
        AppDriver.tap(deviceRow(list, 0).findViewById(R.id.cb_move_device));
        AppDriver.tap(deviceRow(list, 1).findViewById(R.id.cb_move_device));
        AppDriver.tap(all.getView().findViewById(R.id.device_remove_all_btn));
        // The remove-all button should start the customer picker for a result.
        Intent started = startedForResult(main, SwitchUserActivity2.class);
        Activity picker = driver.follow(main);
        assertTrue(picker instanceof SwitchUserActivity2);
        // The customer tree's "sell" link of North Depot calls the page's bridge.
        String page = AppDriver.page(shadowOf(webViewOf(picker)).getLastLoadedUrl());
        assertTrue(page, page.contains("JimiApp.deviceSale('1002')"));
        ((SwitchUserActivity2) picker).deviceSale("1002");
        assertTrue(AppDriver.waitFor(picker::isFinishing));
        // Hands the chosen customer back to the main screen, which then asks whether to clear the
        // devices' bindings.
        shadowOf(main).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The wait's result is ignored; the next lines fail on their own if no dialog with a
        // confirm button appeared.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv) != null);
        // "Also clear the devices' current bindings?" is most of the screen wide.
        AppDriver.assertMostOfTheScreenWide(ShadowDialog.getLatestDialog(), main);
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        // The two ticked devices move to customer 1002. The unticked third keeps owner 1005.
        assertTrue(AppDriver.waitFor(() -> "1002".equals(ownerOf("868120300000041")) && "1002".equals(ownerOf("868120300000042"))));
        assertEquals("1005", ownerOf("868120300000043"));
        assertEquals("5003", orgOf("868120300000041"));
    }

    @Test
    public void j8ViewingACustomerWithoutDevicesShowsItsEmptyList() throws Exception {
        MainActivity main = adminsListTab();
        ExpandableListView list = AppDriver.listOf(AppDriver.allDevicesPage(main).getView());
        // The admin's list starts with exactly one group, so the later count of 0 shows that a
        // different user's list was loaded.
        assertTrue(AppDriver.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1));
        // The admin's Offline tab is loaded once.
        AppDriver.tap(main.mListFragment.getView().findViewById(R.id.cb_tb_offline));
        // The Offline tab asks for its devices with state 0.
        assertTrue(AppDriver.waitFor(() -> driver.asked("GetOrganizeForDevList", "state", "0")));
        // The list's tree icon opens the customer tree; its "view" link of the new customer calls the page's bridge.
        AppDriver.tap(main.mListFragment.getNavigation().getRightIv());
        Activity tree = driver.follow(main);
        String page = AppDriver.page(shadowOf(webViewOf(tree)).getLastLoadedUrl());
        assertTrue(page, page.contains("JimiApp.swithUser('1006','New Customer','new@fleet.test','1')"));
        ((SwitchUserActivity) tree).swithUser("1006", "New Customer", "new@fleet.test", "1");
        assertTrue(AppDriver.waitFor(tree::isFinishing));
        driver.bringBack(main);
        // The list, asked again, holds none of the admin's groups and draws as a phone draws it.
        ((PullToRefreshExpandableListView) AppDriver.allDevicesPage(main).getView().findViewById(R.id.common_listview)).setRefreshing();
        assertTrue(AppDriver.waitFor(() -> driver.asked("GetOrganizeForDevList", "userId", "1006")
                && list.getExpandableListAdapter().getGroupCount() == 0));
        // Drawing the empty list into a bitmap of its own size shows that it renders without
        // throwing. createBitmap needs a non-zero width and height, so the list must already be
        // laid out.
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(list.getWidth(), list.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // The customer's Offline tab is asked for again.
        AppDriver.tap(main.mListFragment.getView().findViewById(R.id.cb_tb_offline));
        // The newest Offline request must carry the customer's id, 1006, not the admin's.
        assertTrue(AppDriver.waitFor(() -> "1006".equals(driver.lastRequest("GetOrganizeForDevList", "state", "0").get("userId"))));
    }

    /** The row of the first group's device, as the list shows it. */
    private static View deviceRow(ExpandableListView list, int child) {
        // Converts group 0's child index to the list's flat position, which counts the group rows
        // above. With group 0 expanded, child 1 is flat position 2: the group at 0, child 0 at 1.
        return AppDriver.row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)));
    }

    private static android.webkit.WebView webViewOf(Activity activity) throws Exception {
        // getDeclaredField looks only at the activity's own class, so mWeb must be declared there
        // and not in a superclass.
        Field field = activity.getClass().getDeclaredField("mWeb");
        field.setAccessible(true);
        return (android.webkit.WebView) field.get(activity);
    }

    private String ownerOf(String imei) {
        // Reads the platform's device record, so the check shows what was saved rather than what a
        // screen displays.
        return driver.platform.devices.device(imei).get("userId").getAsString();
    }

    private String orgOf(String imei) {
        return driver.platform.devices.device(imei).get("orgId").getAsString();
    }
}
