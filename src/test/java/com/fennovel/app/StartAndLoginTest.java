/*
 * Drives the app's start and login through AppDriver, which launches activities under Robolectric,
 * follows the screen each one starts and records what the app asks of the platform it runs
 * locally. Each test builds a fresh driver and stops it afterwards. Before launching the splash
 * screen, a test seeds preferences through SharedPre or SPUtil. It then checks the screen reached,
 * the values saved and the requests the platform logged. The login tests share loginScreen and
 * logIn, and the language tests read texts through LanguageUtil once the login screen is up. The
 * session test empties the platform's sessions mid-run to see the app log in again.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.service.AssistProcessService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J1 start and auto-login, J2 log in, J42 language pack: the app against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    /**
     * Built anew for every test and stopped in tearDown; its app, platform and request log are
     * what every assertion reads.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private SharedPre prefs() {
        // These are the preferences of the driver's app, so values saved here are the ones the
        // splash and login screens read.
        return SharedPre.getInstance(driver.app);
    }

    private Activity loginScreen() {
        // Clearing the just-installed flag sends the splash to login; left as a fresh driver has
        // it, the splash shows the guide first, as the first-install test checks.
        prefs().saveJustInstall(false);
        Activity login = driver.follow(driver.launch(SplashActivity.class));
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    private void logIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // Tapping submits whatever the fields hold, so an empty string reaches the app's own field
        // check.
        AppDriver.tap(login.findViewById(R.id.login_button));
    }

    @Test
    public void j1FirstInstallShowsTheGuideThenLogin() {
        // Nothing is saved beforehand, so the splash sees a first install and opens the guide.
        Activity guide = driver.follow(driver.launch(SplashActivity.class));
        assertTrue(guide instanceof GuideActivity);
        AppDriver.tap(guide.findViewById(R.id.guide_start));
        assertTrue(driver.follow(guide) instanceof LoginActivity);
    }

    /** The demo account as the phone saved it at its last sign-in. */
    private static UserInfo demoUser() {
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        user.countryConfirm = "2";
        return user;
    }

    @Test
    public void j1ASavedUserGoesStraightToTheMainScreen() {
        UserInfo user = demoUser();
        prefs().saveJustInstall(false);
        // A saved user lets the splash skip login, and the main screen then holds that same user
        // in GlobalData.
        prefs().saveUserInfo(user);
        assertTrue(driver.follow(driver.launch(SplashActivity.class)) instanceof MainActivity);
        assertEquals("1001", GlobalData.getUser().id);
    }

    @Test
    public void j1AnEndedSessionIsRenewedAndTheParkedCallAnswered() {
        driver.resumeSession(demoUser());
        // The saved account and password are what the app needs to sign in again on its own once
        // the platform drops the session.
        prefs().saveAccount("demo@fleet.test");
        prefs().saveUserPswd("Fleet2024");
        AssistProcessService.autoLoginTime = 0;
        MainActivity main = (MainActivity) driver.follow(driver.launch(SplashActivity.class));
        // The car list request for user 1001 shows the main screen is talking to the platform
        // before its session is removed.
        assertTrue(AppDriver.waitFor(() -> driver.asked("GetCarList", "userId", "1001")));
        // The platform forgets the session (a restart, or it ended): the next calls are answered 405.
        int before = driver.platform.requests.size();
        driver.platform.sessions.clear();
        AppDriver.tap(main.findViewById(R.id.main_tab_list));
        // The list tab showing its count label means the list data came through after the session
        // was lost.
        assertTrue(AppDriver.waitFor(() -> main.mListFragment != null && main.mListFragment.getView() != null
                && "All (6)".contentEquals(((TextView) main.mListFragment.getView().findViewById(R.id.cb_tb_all)).getText())));
        List<String> methods = new ArrayList<>();
        for (Map<String, String> request : driver.platform.requests.subList(before, driver.platform.requests.size())) {
            methods.add(request.get("method"));
        }
        // The app logs in again with the saved account, then sends the calls it parked meanwhile.
        int login = methods.indexOf("login");
        // Requiring login > 0 means at least one call went out before the new login, namely the
        // one refused for the lost session.
        assertTrue(methods.toString(), login > 0);
        // Every method sent before the new login must appear again after it; that is how a parked
        // call shows it was sent again.
        for (String parked : methods.subList(0, login)) {
            assertTrue(methods.toString(), methods.subList(login, methods.size()).contains(parked));
        }
        // A single session means the app logged in once, not once per refused call.
        assertEquals(1, driver.platform.sessions.size());
    }

    @Test
    public void j2AGoodLoginOpensTheMainScreenAndSavesTheAccount() {
        Activity login = loginScreen();
        logIn(login, "demo@fleet.test", "Fleet2024");
        assertTrue(driver.follow(login) instanceof MainActivity);
        // The login call must be the very first request the platform saw.
        assertEquals("demo@fleet.test", prefs().getAccount());
        assertEquals("login", driver.platform.requests.get(0).get("method"));
    }

    @Test
    public void j2TheInitialPasswordIsChangedBeforeTheMainScreenOpens() {
        // The first account's password is set to the value the app treats as an initial one, which
        // must be changed before the main screen opens.
        driver.platform.data.getAsJsonArray("accounts").get(0).getAsJsonObject().addProperty("password", "888888");
        Activity login = loginScreen();
        logIn(login, "demo@fleet.test", "888888");
        // This is a one-element array because the lambda below can only write through an
        // effectively final reference.
        org.robolectric.shadows.ShadowActivity.IntentForResult[] started = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        assertTrue(AppDriver.waitFor(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            // Drains every activity started for result and keeps the one naming
            // DeviceMineModifyPwd.
            while ((next = shadowOf(login).getNextStartedActivityForResult()) != null) {
                if (DeviceMineModifyPwd.class.getName().equals(next.intent.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        }));
        assertEquals("initial_password", started[0].intent.getStringExtra("keyword"));
        // The change screen is built from the captured intent so it receives the keyword extra the
        // login screen set.
        Activity change = org.robolectric.Robolectric.buildActivity(DeviceMineModifyPwd.class, started[0].intent).setup().get();
        ((EditText) change.findViewById(R.id.mine_oldpwd_tv)).setText("888888");
        ((EditText) change.findViewById(R.id.mine_newpwd_tv)).setText("Fleet2025");
        ((EditText) change.findViewById(R.id.mine_confirmpwd_tv)).setText("Fleet2025");
        AppDriver.tap(change.findViewById(R.id.bt_confirm));
        assertTrue(AppDriver.waitFor(change::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The new password must reach both the platform's account data and the saved preferences.
        assertEquals("Fleet2025", driver.platform.data.getAsJsonArray("accounts").get(0).getAsJsonObject().get("password").getAsString());
        assertEquals("Fleet2025", prefs().getUserPswd());
        // Handing RESULT_OK back to the login screen is what lets it go on to the main screen.
        shadowOf(login).receiveResult(started[0].intent, Activity.RESULT_OK, null);
        assertTrue(driver.follow(login) instanceof MainActivity);
    }

    @Test
    public void j2AWrongPasswordStaysOnLoginWithThePlatformsMessage() {
        Activity login = loginScreen();
        logIn(login, "demo@fleet.test", "wrong-password");
        TextView error = login.findViewById(R.id.login_error);
        // The message comes from the platform's answer, so the test waits for it to arrive.
        assertTrue(AppDriver.waitFor(() -> error.getText().length() > 0));
        assertEquals("The account or password is wrong", error.getText().toString());
        // No screen was started, so the login screen stays open.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void j2AnEmptyFieldIsRefusedWithoutAsking() {
        Activity login = loginScreen();
        logIn(login, "demo@fleet.test", "");
        // This is checked at once with no wait: the empty field is refused before any request is
        // made, as the empty request log confirms.
        assertEquals("Please fill in this field", ((TextView) login.findViewById(R.id.login_error)).getText().toString());
        assertTrue(driver.platform.requests.isEmpty());
    }

    @Test
    public void j42TheDownloadedPackIsUsed() {
        loginScreen();
        // Sign in comes from the downloaded pack; the bundled text reads Log in, as the
        // failed-download test shows.
        assertEquals("Sign in", LanguageUtil.getInstance().getString("user_login"));
    }

    @Test
    public void j42AnotherLanguageGetsItsOwnPackAndTheBundledTextsForWhatItLacks() {
        // Setting FLAG chooses the language whose pack the app loads.
        new SPUtil(driver.app).putString("FLAG", "es");
        Activity login = loginScreen();
        assertEquals("Iniciar sesión", LanguageUtil.getInstance().getString("user_login"));
        // A key the Spanish pack lacks falls back to the bundled English text.
        assertEquals("Please fill in this field", LanguageUtil.getInstance().getString("common_input_is_null"));
        // the login's links read in the chosen language, and the login tells the platform that language
        assertTrue(AppDriver.texts(login).containsAll(List.of("Registrarse", "¿Olvidó la contraseña?")));
        logIn(login, "demo@fleet.test", "Fleet2024");
        // The login call has to carry language=es.
        assertTrue(AppDriver.waitFor(() -> driver.asked("login", "language", "es")));
    }

    @Test
    public void j42AFailedDownloadFallsBackToTheBundledPack() {
        // With the platform stopped and the language host pointed at a local port, the pack
        // download fails.
        driver.platform.stop();
        new SPUtil(driver.app).putString("language_type_host", "http://127.0.0.1:1");
        loginScreen();
        assertEquals("Log in", LanguageUtil.getInstance().getString("user_login"));
    }
}
