/*
 * Signs in through the app's login screen with accounts the platform knows, walks from the Me tab
 * to the profile, password, provider, feedback, settings and FAQ screens, and checks what those
 * screens show and the requests the platform recorded. setUp makes a fresh AppDriver and tearDown
 * stops it, so no state of one test's tab host reaches the next. signIn and fromMeTab chain each
 * test's navigation. request and find return the first recorded request with a given method or
 * path; request waits for it and find does not. The dialog helpers act on the latest dialog
 * Robolectric saw.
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
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.common.BMapFactory;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.GMapFactory;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.fennovel.app.modules.device.DeviceTrackActivity2;
import com.fennovel.app.modules.device.MineInfoActivity;
import com.fennovel.app.modules.device.MineInfoModifyActivity;
import com.fennovel.app.modules.device.MineServerProviderActivity;
import com.fennovel.app.modules.device.UsualQuestionActivity;
import com.fennovel.app.modules.setting.ChooseMapActivity;
import com.fennovel.app.modules.setting.SettingActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.OpinionActivity;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J4 profile and log out, J39 service providers, J40 feedback, J41 settings, J43 FAQ: the "me" screens. */
@RunWith(RobolectricTestRunner.class)
public class MeAndSettingsTest {
    /**
     * A new driver is made per test and no session is resumed, so each test signs in by itself.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        // (the tab host's timers would go on asking the platform, and its replies would reach the next test's screens)
        driver.stop();
    }

    /** Logs in through the app's own screens and returns the tab host. */
    private Activity signIn(String account, String password) {
        // saveJustInstall(false) is set before the launch, so the screen the splash leads to is
        // the login screen the next lines type into.
        SharedPre.getInstance(driver.app).saveJustInstall(false);
        Activity login = driver.follow(driver.launch(SplashActivity.class));
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        AppDriver.tap(login.findViewById(R.id.login_button));
        // The login button's result is followed; a refused login leaves a screen that is not
        // MainActivity and fails the instanceof check.
        Activity main = driver.follow(login);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** Taps the row of the Me tab as a finger does and follows to the screen it opens. */
    private Activity fromMeTab(Activity main, int row) {
        AppDriver.tap(main.findViewById(R.id.main_tab_me));
        // The row is waited for because the Me tab's views are built after the tab switch.
        assertTrue(AppDriver.waitFor(() -> main.findViewById(row) != null));
        AppDriver.tap(main.findViewById(row));
        return driver.follow(main);
    }

    private Map<String, String> request(String method) {
        // If the request never arrives, find returns null here and the caller's get on it throws a
        // NullPointerException.
        AppDriver.waitFor(() -> find(method) != null);
        return find(method);
    }

    private Map<String, String> find(String method) {
        // The list is locked while it is scanned, as requests can arrive during the scan. Matching
        // on method or path lets callers pass an API method name or a URL path such as
        // /oss/upload, and the first match wins, so an earlier request of the same name is the one
        // returned.
        synchronized (driver.platform.requests) {
            for (Map<String, String> r : driver.platform.requests) {
                if (method.equals(r.get("method")) || method.equals(r.get("path"))) {
                    return r;
                }
            }
        }
        return null;
    }

    private static void clickDialogOk() {
        // Acts only on the most recent dialog, so it must be called while the intended dialog is
        // the latest; views_ok is that dialog's confirm button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppDriver.tap(dialog.findViewById(R.id.views_ok));
    }

    private static void chooseListItem(int which) {
        // The latest dialog must be an androidx AlertDialog with a list; which is the zero-based
        // row clicked, so 1 is the second choice.
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(which);
    }

    @Test
    public void j4EditingTheNameIsSavedOnThePlatformAndShown() {
        Activity main = signIn("demo@fleet.test", "Fleet2024");
        Activity info = fromMeTab(main, R.id.mine_icon_layout);
        AppDriver.tap(info.findViewById(R.id.mine_command_layout));
        Activity modify = driver.follow(info);
        assertTrue(modify instanceof MineInfoModifyActivity);
        ((EditText) modify.findViewById(R.id.mine_account_content_text)).setText("Fleet North");
        AppDriver.tap(modify.findViewById(R.id.bt_confirm));
        // isFinishing turning true shows the edit screen closed after the change was sent.
        assertTrue(AppDriver.waitFor(modify::isFinishing));

        // The editUser request carries user 1001 and the new name, and a fresh MineInfoActivity
        // must already show it.
        Map<String, String> edit = find("editUser");
        assertEquals("1001", edit.get("userId"));
        assertEquals("Fleet North", edit.get("name"));
        assertTrue(AppDriver.texts(driver.launch(MineInfoActivity.class)).contains("Fleet North"));
        // read back: a new login answers the changed name
        SharedPre.getInstance(driver.app).saveUserInfo(null);
        signIn("demo@fleet.test", "Fleet2024");
        assertEquals("Fleet North", GlobalData.getUser().name);
    }

    @Test
    public void j4APasswordChangeWithAWrongOldPasswordIsRefused() {
        Activity main = signIn("demo@fleet.test", "Fleet2024");
        Activity info = fromMeTab(main, R.id.mine_icon_layout);
        AppDriver.tap(info.findViewById(R.id.mine_feedback_layout));
        Activity pwd = driver.follow(info);
        ((EditText) pwd.findViewById(R.id.mine_oldpwd_tv)).setText("NotMine99");
        ((EditText) pwd.findViewById(R.id.mine_newpwd_tv)).setText("Newpass2025");
        ((EditText) pwd.findViewById(R.id.mine_confirmpwd_tv)).setText("Newpass2025");
        AppDriver.tap(pwd.findViewById(R.id.bt_confirm));

        // EditPassword is sent with the account's phone 5550100; the wrong old password must bring
        // a toast and leave the screen open.
        Map<String, String> edit = request("EditPassword");
        assertEquals("5550100", edit.get("phone"));
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertFalse(pwd.isFinishing());
        // the old password still logs in
        SharedPre.getInstance(driver.app).saveUserInfo(null);
        signIn("demo@fleet.test", "Fleet2024");
    }

    @Test
    public void j4LogOutReachesLoginWithTheSavedUserGone() {
        Activity main = signIn("demo@fleet.test", "Fleet2024");
        // Before logout the saved id is 1001 and a session cookie exists, so the empty values
        // checked at the end show that logout cleared them.
        assertEquals("1001", SharedPre.getInstance(driver.app).getUserInfo().id);
        assertFalse(OkHttp3Utils.getUserCookie().isEmpty());
        Activity info = fromMeTab(main, R.id.mine_icon_layout);
        // The delete-account dialog is most of the screen wide; its Delete button asks for the password.
        AppDriver.tap(info.findViewById(R.id.logon_bt));
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog delete = ShadowDialog.getLatestDialog();
        AppDriver.assertMostOfTheScreenWide(delete, info);
        // Tapping Delete without a password must only raise the password-required toast; the
        // dialog is then closed without deleting anything.
        AppDriver.tap(delete.findViewById(R.id.logon_bt));
        assertTrue(AppDriver.waitFor(() -> LanguageUtil.getInstance().getString("user_pswd__not_null").equals(ShadowToast.getTextOfLatestToast())));
        AppDriver.tap(delete.findViewById(R.id.close));
        assertTrue(AppDriver.waitFor(() -> !delete.isShowing()));
        // The exit button asks for confirmation in a dialog whose OK completes the logout.
        AppDriver.tap(info.findViewById(R.id.mine_exit_bt));
        clickDialogOk();

        assertTrue(driver.follow(info) instanceof LoginActivity);
        // The saved id and password both read back as empty strings, and the global user is null.
        assertEquals("", SharedPre.getInstance(driver.app).getUserInfo().id);
        assertEquals("", SharedPre.getInstance(driver.app).getUserPswd());
        assertNull(GlobalData.getUser());
        // the platform session is forgotten too
        assertEquals("", OkHttp3Utils.getUserCookie());
    }

    @Test
    public void j39TheProvidersAreListed() {
        // The admin account is user 1005, as the GetMyServiceProvider check at the end of this
        // test asserts.
        Activity main = signIn("admin@fleet.test", "Admin2024");
        Activity providers = fromMeTab(main, R.id.mine_server_layout);
        ListView list = ((com.fennovel.app.views.pulltorefresh.PullToRefreshListView)
                providers.findViewById(R.id.common_listview)).getRefreshableView();
        // The adapter count includes header and footer views, so data rows exist only once it
        // exceeds their sum; the first data row sits at position getHeaderViewsCount().
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        List<String> texts = new ArrayList<>();
        collect(row, texts);
        assertTrue(texts.toString(), texts.contains("Northwind Telematics"));
        assertTrue(texts.contains("5550199"));
        assertEquals("1005", find("GetMyServiceProvider").get("userId"));
    }

    /**
     * Unlike the list test's collect, this one keeps hidden views and empty texts, which does not
     * change the contains checks it serves.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void j40ASuggestionReachesThePlatform() {
        Activity main = signIn("demo@fleet.test", "Fleet2024");
        Activity opinion = fromMeTab(main, R.id.mine_feedback_layout);
        ((EditText) opinion.findViewById(R.id.feedback_issue_type_et)).setText("Track");
        ((EditText) opinion.findViewById(R.id.user_option_content)).setText("The replay stops early & skips");
        ((EditText) opinion.findViewById(R.id.user_option_contacts)).setText("Dana");
        ((EditText) opinion.findViewById(R.id.user_option_phone)).setText("dana@fleet.test");
        AppDriver.tap(opinion.findViewById(R.id.bt_submit));

        // The & in the content must reach the platform unchanged, and contacts and phone must land
        // in their own fields.
        Map<String, String> sent = request("addSuggestion");
        assertEquals("Track", sent.get("type"));
        assertEquals("The replay stops early & skips", sent.get("content"));
        assertEquals("dana@fleet.test", sent.get("phone"));
        assertEquals("Dana", sent.get("contacts"));
        assertTrue(AppDriver.waitFor(opinion::isFinishing));
        // Exactly one suggestion is stored, so a single submit sent it once.
        assertEquals(1, driver.platform.suggestions.size());
    }

    @Test
    public void j40TenTapsOnTheTitleUploadTheAppsLogFile() {
        Activity main = signIn("demo@fleet.test", "Fleet2024");
        OpinionActivity opinion = (OpinionActivity) fromMeTab(main, R.id.mine_feedback_layout);
        // Each of the ten taps goes through AppDriver.tap as a finger's would; the upload requests
        // are awaited only after the loop.
        for (int i = 0; i < 10; i++) {
            AppDriver.tap(opinion.getNavigation().getNavTitle());
        }
        // uploadLog names user 1001, and the file itself is sent to /oss/upload under a key in
        // logs/1001/.
        assertEquals("1001", request("uploadLog").get("userId"));
        Map<String, String> upload = request("/oss/upload");
        assertNotNull(upload);
        assertTrue(upload.get("body"), upload.get("body").contains("logs/1001/jm_log.txt"));
        // the app's own log of its use: the sign-in and the screens' requests
        assertTrue(upload.get("body"), upload.get("body").contains("reg_login"));
        // The screen tells the user once the storage answered.
        assertTrue(AppDriver.waitFor(() -> LanguageUtil.getInstance().getString("ret_code_0").equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void j40AnEmptySuggestionIsRefused() {
        Activity main = signIn("demo@fleet.test", "Fleet2024");
        // Requests are cleared so that the absence check below covers only this screen's actions.
        driver.platform.requests.clear();
        Activity opinion = fromMeTab(main, R.id.mine_feedback_layout);
        ((EditText) opinion.findViewById(R.id.user_option_contacts)).setText("Dana");
        ((EditText) opinion.findViewById(R.id.user_option_phone)).setText("dana@fleet.test");
        AppDriver.tap(opinion.findViewById(R.id.bt_submit));

        // The toast is checked right after the tap, before any wait, as the refusal comes before
        // any request.
        assertEquals(LanguageUtil.getInstance().getString("opinion_input_please"), ShadowToast.getTextOfLatestToast());
        // A condition that never holds makes waitFor wait its full time, which gives a late
        // request the chance to appear before the absence check.
        AppDriver.waitFor(() -> false);
        assertNull(find("addSuggestion"));
        assertFalse(opinion.isFinishing());
    }

    @Test
    public void j41ThePrivacyPolicyOpensFromTheSettingsText() {
        Activity main = signIn("demo@fleet.test", "Fleet2024");
        Activity settings = fromMeTab(main, R.id.mine_setting_layout);
        TextView terms = settings.findViewById(R.id.policy_privacy);
        // The policy text is a Spanned, and exactly one clickable span must cover the
        // privacy-policy words within it.
        android.text.Spanned text = (android.text.Spanned) terms.getText();
        String privacy = LanguageUtil.getInstance().getString("login_register_agree_privacy_polic");
        int at = text.toString().indexOf(privacy);
        assertTrue(text.toString(), at >= 0);
        android.text.style.ClickableSpan[] links = text.getSpans(at, at + privacy.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, links.length);
        // Calling onClick does what a tap on that span does; the page it opens must carry
        // termsorpolicy 2.
        links[0].onClick(terms);
        Activity page = driver.follow(settings);
        assertTrue(page instanceof com.fennovel.app.modules.device.PrivacyPolicyActivity);
        assertEquals(2, page.getIntent().getIntExtra("termsorpolicy", 0));
    }

    @Test
    public void j41TheChosenDistanceUnitIsSavedAndUsed() {
        Activity main = signIn("demo@fleet.test", "Fleet2024");
        Activity settings = fromMeTab(main, R.id.mine_setting_layout);
        // the account's country is shown under Country/Region
        assertEquals("France", ((TextView) settings.findViewById(R.id.country_content)).getText().toString());
        AppDriver.tap(settings.findViewById(R.id.setting_unit_node));
        // The second unit choice must reach the platform as mi, the settings row must read mi,mph,
        // and UnitUtils then formats 10 as 10mi.
        chooseListItem(1);

        assertEquals("mi", request("updateShowUnit").get("showUnit"));
        TextView unit = settings.findViewById(R.id.unit_tv);
        assertTrue(AppDriver.waitFor(() -> "mi,mph".equals(unit.getText().toString())));
        assertEquals("10mi", com.fennovel.app.common.UnitUtils.getUnit("10"));
    }

    @Test
    public void j41TheChosenMapIsSavedAndUsed() {
        // the account starts on the default map (Google), whose location the app's start sets up
        SharedPre.getInstance(driver.app).saveUserID("1001");
        // The map option is saved for user 1001 before login, and initLocation runs as it does at
        // app start.
        SharedPre.getInstance(driver.app).saveMapoption(1);
        MainApplication.getInstance().initLocation();
        Activity main = signIn("demo@fleet.test", "Fleet2024");
        assertTrue(CommUtil.getMapFactoryInstance() instanceof GMapFactory);
        // the phone knows where it is (Shanghai, far from the devices), from its GPS and its network, and the map of
        // the app's start has it
        LocationManager locations = (LocationManager) driver.app.getSystemService(android.content.Context.LOCATION_SERVICE);
        // The network provider is enabled explicitly and a location at 31.23, 121.47 is simulated
        // for both providers, so whichever one the app listens to delivers it.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            android.location.Location here = new android.location.Location(provider);
            here.setLatitude(31.23);
            here.setLongitude(121.47);
            here.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(here);
        }
        // The phone's position must reach GlobalData before the map switch, as the track step at
        // the end of this test needs it known.
        assertTrue(AppDriver.waitFor(() -> GlobalData.getLatLng() != null));
        Activity settings = fromMeTab(main, R.id.mine_setting_layout);
        AppDriver.tap(settings.findViewById(R.id.setting_map_layout));
        // driver.answer completes ChooseMapActivity with its Baidu choice; the saved option must
        // become 2 and the map factory a BMapFactory.
        driver.answer(settings, ChooseMapActivity.class, R.id.choose_map_baidu, 0);

        assertEquals(2, SharedPre.getInstance(driver.app).getMapoption());
        assertTrue(CommUtil.getMapFactoryInstance() instanceof BMapFactory);
        // the settings row names it at once
        assertEquals(LanguageUtil.getInstance().getString("navagation_baidu_map"), ((TextView) settings.findViewById(R.id.map_show_tv)).getText().toString());
        // an alarm's detail then opens on that map
        AppDriver.tap(main.findViewById(R.id.main_tab_alarm));
        ListView alarms = ((com.fennovel.app.views.pulltorefresh.PullToRefreshListView) main.findViewById(R.id.common_listview)).getRefreshableView();
        assertTrue(AppDriver.waitFor(() -> alarms.getCount() > alarms.getHeaderViewsCount() + alarms.getFooterViewsCount()));
        // The first alarm row after the headers is tapped, and the detail it opens must stay open
        // on the new map.
        AppDriver.tap(AppDriver.row(alarms, alarms.getHeaderViewsCount()));
        Activity detail = driver.follow(main);
        assertTrue(detail instanceof com.fennovel.app.modules.message.AlarmDetailActivity);
        assertFalse(detail.isFinishing());
        // and tracking a device from the list, with the phone's position known, opens on that map
        AppDriver.tap(main.findViewById(R.id.main_tab_list));
        // The all-devices page must have rows before the groups are expanded, since Truck 11's row
        // is then looked up by name.
        assertTrue(AppDriver.waitFor(() -> AppDriver.allDevicesPage((MainActivity) main) != null
                && AppDriver.listOf(AppDriver.allDevicesPage((MainActivity) main).getView()).getCount() > 0));
        ExpandableListView list = AppDriver.listOf(AppDriver.allDevicesPage((MainActivity) main).getView());
        AppDriver.expandAllGroups(list);
        View truck = AppDriver.deviceRow(list, "Truck 11");
        assertNotNull(truck);
        AppDriver.tap(truck.findViewById(R.id.device_list_item_track));
        Activity track = driver.follow(main);
        assertTrue(track instanceof DeviceTrackActivity2);
        assertTrue(AppDriver.waitFor(() -> driver.asked("GetLocation", "imei", "868120300000011")));
        assertFalse(track.isFinishing());
    }

    @Test
    public void j41TheNodeSwitchLogsInOnTheChosenNode() {
        Activity main = signIn("admin@fleet.test", "Admin2024");
        Activity settings = fromMeTab(main, R.id.mine_setting_layout);
        TextView node = settings.findViewById(R.id.node_tv);
        assertTrue(AppDriver.waitFor(() -> "MAIN".equals(node.getText().toString())));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_sever_node).getVisibility());
        // Requests are cleared so that the login matched below is the one sent after the node
        // switch.
        driver.platform.requests.clear();
        AppDriver.tap(settings.findViewById(R.id.setting_sever_node));
        chooseListItem(1);
        clickDialogOk();

        // Choosing the second node and confirming logs in again through /eu/api/reg with method
        // login. The saved node and Constant.API_HOST must both become baseUrl() followed by eu/,
        // and the row must read EU.
        Map<String, String> login = request("/eu/api/reg");
        assertEquals("login", login.get("method"));
        String eu = driver.platform.baseUrl() + "eu/";
        assertTrue(AppDriver.waitFor(() -> eu.equals(new SPUtil(driver.app).getString("node", ""))));
        assertEquals(eu, Constant.API_HOST);
        assertEquals("EU", node.getText().toString());
    }

    @Test
    public void j41TheUpdateCheckShowsTheNoticeForANewerVersion() {
        Activity main = signIn("demo@fleet.test", "Fleet2024");
        Activity settings = fromMeTab(main, R.id.mine_setting_layout);
        AppDriver.tap(settings.findViewById(R.id.setting_about_layout));

        // The version check names the app solid; a newer version on the platform must bring a
        // dialog with the update OK button.
        assertEquals("solid", request("/maintain/checkAppVersion").get("appName"));
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_update_id_ok) != null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j41TheUpdateCheckShowsNoNoticeWhenTheAppIsCurrent() throws Exception {
        Activity main = signIn("demo@fleet.test", "Fleet2024");
        PackageInfo installed = driver.app.getPackageManager().getPackageInfo(driver.app.getPackageName(), 0);
        // The installed versionCode is raised to 200 and reinstalled, so the check must end in the
        // latest-version toast instead of an update dialog.
        installed.versionCode = 200;
        shadowOf(driver.app.getPackageManager()).installPackage(installed);
        Activity settings = fromMeTab(main, R.id.mine_setting_layout);
        AppDriver.tap(settings.findViewById(R.id.setting_about_layout));

        request("/maintain/checkAppVersion");
        String latest = LanguageUtil.getInstance().getString("version_is_latest");
        assertTrue(AppDriver.waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog from an earlier step can still be the latest, so only the absence of the update
        // button is required.
        assertTrue(dialog == null || dialog.findViewById(R.id.version_update_id_ok) == null);
    }

    @Test
    public void j43TheFaqPageIsLoadedFromThePlatform() throws Exception {
        signIn("demo@fleet.test", "Fleet2024");
        Activity faq = driver.launch(UsualQuestionActivity.class);
        WebView web = faq.findViewById(R.id.device_usualqusetion_webView);
        // The FAQ screen is launched straight after sign-in, and its WebView's last URL must be
        // the platform's question page with ver=2.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(driver.platform.baseUrl() + "api/question?ver=2&method=getQuestionPage", url);
        // The URL is opened with java.net.URL to check that the platform serves a page holding the
        // FAQ heading.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Frequently asked questions"));
        }
    }
}
