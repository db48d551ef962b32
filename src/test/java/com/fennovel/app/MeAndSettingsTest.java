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
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.common.BMapFactory;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.GMapFactory;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.fennovel.app.modules.device.MineInfoActivity;
import com.fennovel.app.modules.device.MineInfoModifyActivity;
import com.fennovel.app.modules.device.MineServerProviderActivity;
import com.fennovel.app.modules.device.UsualQuestionActivity;
import com.fennovel.app.modules.setting.ChooseMapActivity;
import com.fennovel.app.modules.setting.SettingActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.OpinionActivity;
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
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.platform.stop();
    }

    /** Logs in through the app's own screens and returns the tab host. */
    private Activity signIn(String account, String password) {
        SharedPre.getInstance(driver.app).saveJustInstall(false);
        Activity login = driver.follow(driver.launch(SplashActivity.class));
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        Activity main = driver.follow(login);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    private Map<String, String> request(String method) {
        AppDriver.waitFor(() -> find(method) != null);
        return find(method);
    }

    private Map<String, String> find(String method) {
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.views_ok).performClick();
    }

    private static void chooseListItem(int which) {
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(list).performItemClick(which);
    }

    @Test
    public void j4EditingTheNameIsSavedOnThePlatformAndShown() {
        signIn("demo@fleet.test", "Fleet2024");
        Activity info = driver.launch(MineInfoActivity.class);
        info.findViewById(R.id.mine_command_layout).performClick();
        Activity modify = driver.follow(info);
        assertTrue(modify instanceof MineInfoModifyActivity);
        ((EditText) modify.findViewById(R.id.mine_account_content_text)).setText("Fleet North");
        modify.findViewById(R.id.bt_confirm).performClick();
        assertTrue(AppDriver.waitFor(modify::isFinishing));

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
        signIn("demo@fleet.test", "Fleet2024");
        Activity pwd = driver.launch(DeviceMineModifyPwd.class);
        ((EditText) pwd.findViewById(R.id.mine_oldpwd_tv)).setText("NotMine99");
        ((EditText) pwd.findViewById(R.id.mine_newpwd_tv)).setText("Newpass2025");
        ((EditText) pwd.findViewById(R.id.mine_confirmpwd_tv)).setText("Newpass2025");
        pwd.findViewById(R.id.bt_confirm).performClick();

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
        signIn("demo@fleet.test", "Fleet2024");
        assertEquals("1001", SharedPre.getInstance(driver.app).getUserInfo().id);
        Activity info = driver.launch(MineInfoActivity.class);
        info.findViewById(R.id.mine_exit_bt).performClick();
        clickDialogOk();

        assertTrue(driver.follow(info) instanceof LoginActivity);
        assertEquals("", SharedPre.getInstance(driver.app).getUserInfo().id);
        assertEquals("", SharedPre.getInstance(driver.app).getUserPswd());
        assertNull(GlobalData.getUser());
    }

    @Test
    public void j39TheProvidersAreListed() {
        signIn("admin@fleet.test", "Admin2024");
        Activity providers = driver.launch(MineServerProviderActivity.class);
        ListView list = ((com.fennovel.app.views.pulltorefresh.PullToRefreshListView)
                providers.findViewById(R.id.common_listview)).getRefreshableView();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        List<String> texts = new ArrayList<>();
        collect(row, texts);
        assertTrue(texts.toString(), texts.contains("Northwind Telematics"));
        assertTrue(texts.contains("5550199"));
        assertEquals("1005", find("GetMyServiceProvider").get("userId"));
    }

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
        signIn("demo@fleet.test", "Fleet2024");
        Activity opinion = driver.launch(OpinionActivity.class);
        ((EditText) opinion.findViewById(R.id.feedback_issue_type_et)).setText("Track");
        ((EditText) opinion.findViewById(R.id.user_option_content)).setText("The replay stops early");
        ((EditText) opinion.findViewById(R.id.user_option_contacts)).setText("Dana");
        ((EditText) opinion.findViewById(R.id.user_option_phone)).setText("dana@fleet.test");
        opinion.findViewById(R.id.bt_submit).performClick();

        Map<String, String> sent = request("addSuggestion");
        assertEquals("Track", sent.get("type"));
        assertEquals("The replay stops early", sent.get("content"));
        assertEquals("dana@fleet.test", sent.get("phone"));
        assertEquals("Dana", sent.get("contacts"));
        assertTrue(AppDriver.waitFor(opinion::isFinishing));
        assertEquals(1, driver.platform.suggestions.size());
    }

    @Test
    public void j40TenTapsOnTheTitleUploadTheAppsLogFile() {
        signIn("demo@fleet.test", "Fleet2024");
        com.fennovel.smartframe.utils.JMLogUtils.e("J40", "replay stopped early");
        OpinionActivity opinion = driver.launch(OpinionActivity.class);
        for (int i = 0; i < 10; i++) {
            opinion.getNavigation().getNavTitle().performClick();
        }
        assertEquals("1001", request("uploadLog").get("userId"));
        Map<String, String> upload = request("/oss/upload");
        assertNotNull(upload);
        assertTrue(upload.get("body"), upload.get("body").contains("logs/1001/jm_log.txt"));
        assertTrue(upload.get("body"), upload.get("body").contains("E/J40: replay stopped early"));
        // The screen tells the user once the storage answered.
        assertTrue(AppDriver.waitFor(() -> LanguageUtil.getInstance().getString("ret_code_0").equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void j40AnEmptySuggestionIsRefused() {
        signIn("demo@fleet.test", "Fleet2024");
        driver.platform.requests.clear();
        Activity opinion = driver.launch(OpinionActivity.class);
        ((EditText) opinion.findViewById(R.id.user_option_contacts)).setText("Dana");
        ((EditText) opinion.findViewById(R.id.user_option_phone)).setText("dana@fleet.test");
        opinion.findViewById(R.id.bt_submit).performClick();

        assertEquals(LanguageUtil.getInstance().getString("opinion_input_please"), ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor(() -> false);
        assertNull(find("addSuggestion"));
        assertFalse(opinion.isFinishing());
    }

    @Test
    public void j41ThePrivacyPolicyOpensFromTheSettingsText() {
        signIn("demo@fleet.test", "Fleet2024");
        Activity settings = driver.launch(SettingActivity.class);
        TextView terms = settings.findViewById(R.id.policy_privacy);
        android.text.Spanned text = (android.text.Spanned) terms.getText();
        String privacy = LanguageUtil.getInstance().getString("login_register_agree_privacy_polic");
        int at = text.toString().indexOf(privacy);
        assertTrue(text.toString(), at >= 0);
        android.text.style.ClickableSpan[] links = text.getSpans(at, at + privacy.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(terms);
        Activity page = driver.follow(settings);
        assertTrue(page instanceof com.fennovel.app.modules.device.PrivacyPolicyActivity);
        assertEquals(2, page.getIntent().getIntExtra("termsorpolicy", 0));
    }

    @Test
    public void j41TheChosenDistanceUnitIsSavedAndUsed() {
        signIn("demo@fleet.test", "Fleet2024");
        Activity settings = driver.launch(SettingActivity.class);
        settings.findViewById(R.id.setting_unit_node).performClick();
        chooseListItem(1);

        assertEquals("mi", request("updateShowUnit").get("showUnit"));
        TextView unit = settings.findViewById(R.id.unit_tv);
        assertTrue(AppDriver.waitFor(() -> "mi,mph".equals(unit.getText().toString())));
        assertEquals("10mi", com.fennovel.app.common.UnitUtils.getUnit("10"));
    }

    @Test
    public void j41TheChosenMapIsSavedAndUsed() {
        signIn("demo@fleet.test", "Fleet2024");
        assertTrue(CommUtil.getMapFactoryInstance() instanceof GMapFactory);
        Activity settings = driver.launch(SettingActivity.class);
        settings.findViewById(R.id.setting_map_layout).performClick();
        Activity choose = driver.follow(settings);
        assertTrue(choose instanceof ChooseMapActivity);
        choose.findViewById(R.id.choose_map_baidu).performClick();

        assertTrue(choose.isFinishing());
        assertEquals(2, SharedPre.getInstance(driver.app).getMapoption());
        assertTrue(CommUtil.getMapFactoryInstance() instanceof BMapFactory);
    }

    @Test
    public void j41TheNodeSwitchLogsInOnTheChosenNode() {
        signIn("admin@fleet.test", "Admin2024");
        Activity settings = driver.launch(SettingActivity.class);
        TextView node = settings.findViewById(R.id.node_tv);
        assertTrue(AppDriver.waitFor(() -> "MAIN".equals(node.getText().toString())));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_sever_node).getVisibility());
        driver.platform.requests.clear();
        settings.findViewById(R.id.setting_sever_node).performClick();
        chooseListItem(1);
        clickDialogOk();

        Map<String, String> login = request("/eu/api/reg");
        assertEquals("login", login.get("method"));
        String eu = driver.platform.baseUrl() + "eu/";
        assertTrue(AppDriver.waitFor(() -> eu.equals(new SPUtil(driver.app).getString("node", ""))));
        assertEquals(eu, Constant.API_HOST);
        assertEquals("EU", node.getText().toString());
    }

    @Test
    public void j41TheUpdateCheckShowsTheNoticeForANewerVersion() {
        signIn("demo@fleet.test", "Fleet2024");
        Activity settings = driver.launch(SettingActivity.class);
        settings.findViewById(R.id.setting_about_layout).performClick();

        assertEquals("solid", request("/maintain/checkAppVersion").get("appName"));
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.version_update_id_ok) != null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j41TheUpdateCheckShowsNoNoticeWhenTheAppIsCurrent() throws Exception {
        signIn("demo@fleet.test", "Fleet2024");
        PackageInfo installed = driver.app.getPackageManager().getPackageInfo(driver.app.getPackageName(), 0);
        installed.versionCode = 200;
        shadowOf(driver.app.getPackageManager()).installPackage(installed);
        Activity settings = driver.launch(SettingActivity.class);
        settings.findViewById(R.id.setting_about_layout).performClick();

        request("/maintain/checkAppVersion");
        String latest = LanguageUtil.getInstance().getString("version_is_latest");
        assertTrue(AppDriver.waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || dialog.findViewById(R.id.version_update_id_ok) == null);
    }

    @Test
    public void j43TheFaqPageIsLoadedFromThePlatform() throws Exception {
        signIn("demo@fleet.test", "Fleet2024");
        Activity faq = driver.launch(UsualQuestionActivity.class);
        WebView web = faq.findViewById(R.id.device_usualqusetion_webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(driver.platform.baseUrl() + "api/question?ver=2&method=getQuestionPage", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Frequently asked questions"));
        }
    }
}
