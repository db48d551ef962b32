/*
 * Robolectric tests that drive registration, password reset, device binding and unbinding through
 * the real activities, using a platform served at driver.platform.baseUrl(). Each test builds a
 * fresh AppDriver, points the static Constant.API_HOST at it, and usually repeats the same cycle:
 * launch a screen, type into fields, tap, then follow the started activity. The assertions check
 * both the UI (toasts, visible texts, started intents) and the platform's recorded state: bound
 * devices, the request log, sent codes and stock IMEIs. Negative checks call waitFor, ignore its
 * result so that a stray request has time to arrive, and then assert that the count did not
 * change.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.DeviceAddActivity;
import com.fennovel.app.modules.device.DeviceEditActivity;
import com.fennovel.app.modules.device.MoreOperationActivity;
import com.fennovel.app.modules.user.InputPswActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.modules.user.RegisterSuccessActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.platform.StandInPlatform;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/** J2 register / reset password, J11 bind a device, J12 unbind it: the screens against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndDeviceAddTest {
    /**
     * Replaced in every setUp and stopped in tearDown, so no screen, session or platform state
     * carries over between tests.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // Constant.API_HOST is static and the node-switch test rewrites it, so it is reset before
        // every test.
        Constant.API_HOST = driver.platform.baseUrl();
        SharedPre.getInstance(driver.app).saveJustInstall(false);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Id 1001 is the owner that hasDevice checks in the bind and unbind tests, and the saved
     * account and password sit in SharedPre next to the resumed session.
     */
    private void logInAsDemo() {
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.name = "Demo Fleet";
        user.account = "demo@fleet.test";
        user.type = "3";
        user.countryConfirm = "2";
        SharedPre.getInstance(driver.app).saveAccount(user.account);
        SharedPre.getInstance(driver.app).saveUserPswd("Fleet2024");
        driver.resumeSession(user);
    }

    /** What FLAG_ACTIVITY_CLEAR_TASK does on a phone: the screens below the new one are destroyed. */
    @SuppressWarnings("unchecked")
    private void clearTaskBelow(Activity top) throws Exception {
        // Reads AppDriver's private field "started" by reflection, so renaming that field breaks
        // these tests at runtime.
        Field field = AppDriver.class.getDeclaredField("started");
        field.setAccessible(true);
        for (org.robolectric.android.controller.ActivityController<? extends Activity> controller
                : (java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>>) field.get(driver)) {
            // Every caller passes null, so no controller matches top and every live screen is
            // paused, stopped and destroyed.
            if (controller.get() != top && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private boolean hasDevice(String imei, String userId) {
        JsonObject device = driver.platform.devices.device(imei);
        // False both when the platform has no such device and when it is bound to someone else.
        return device != null && device.get("userId").getAsString().equals(userId);
    }

    private long requests(String method) {
        // Streams under the list's own monitor, the same lock the node-switch test holds while it
        // iterates over the requests.
        synchronized (driver.platform.requests) {
            return driver.platform.requests.stream().filter(r -> method.equals(r.get("method"))).count();
        }
    }

    /** From the login screen's register link: the phone, then the password typed twice and sent. */
    private Activity register(String phone, String password) {
        Activity login = driver.launch(LoginActivity.class);
        type(login, R.id.login_account, phone);
        // The register link reads the phone typed into the login field, so the typing has to
        // happen before the tap.
        AppDriver.tap(login.findViewById(R.id.login_register));
        Activity setPassword = driver.follow(login);
        assertTrue(setPassword instanceof InputPswActivity);
        type(setPassword, R.id.user_enter_account, password);
        type(setPassword, R.id.user_psw_number, password);
        AppDriver.tap(setPassword.findViewById(R.id.bt_next));
        return setPassword;
    }

    @Test
    public void j2ANewPasswordSetAfterRegistrationLogsIn() throws Exception {
        Activity setPassword = register("5550199", "Newpass2024");
        Activity success = driver.follow(setPassword);
        assertTrue(success instanceof RegisterSuccessActivity);
        AppDriver.tap(success.findViewById(R.id.register_success_login));
        // peekNextStartedActivity leaves the intent queued, so driver.follow(success) can still
        // open it afterwards.
        assertTrue(AppDriver.waitFor(() -> shadowOf(success).peekNextStartedActivity() != null));
        assertTrue((shadowOf(success).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Robolectric does not act on FLAG_ACTIVITY_CLEAR_TASK, so the screens below are destroyed
        // here by hand.
        clearTaskBelow(null);
        Activity loginAgain = driver.follow(success);
        assertTrue(loginAgain instanceof LoginActivity);
        assertTrue(driver.follow(loginAgain) instanceof MainActivity);
        // The logged-in user's account must be the phone number that was just registered.
        assertEquals("5550199", GlobalData.getUser().account);
    }

    @Test
    public void j2RegisteringAnExistingAccountShowsThePlatformsReason() {
        Activity setPassword = register("5550100", "Newpass2024");
        // The toast must carry the platform's own message text, not a text made up by the app.
        assertTrue(AppDriver.waitFor(() -> "This account already exists".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(setPassword.isFinishing());
    }

    @Test
    public void j2AWeakOrMismatchedPasswordIsRefusedBeforeTheRequest() {
        // A password made only of letters is expected to be refused on screen with the
        // pwd_length_hint text.
        Activity setPassword = register("5550198", "onlyletters");
        AppDriver.waitFor(() -> requests("reg_setPassword") > 0);
        assertEquals(0, requests("reg_setPassword"));
        // The filter yields the hint or null, so this fails when no visible text on the screen
        // equals the hint.
        assertEquals(LanguageUtil.getInstance().getString("pwd_length_hint"), AppDriver.texts(setPassword).stream()
                .filter(t -> t.equals(LanguageUtil.getInstance().getString("pwd_length_hint"))).findFirst().orElse(null));
        // two different passwords are refused with a sentence that says so
        type(setPassword, R.id.user_enter_account, "Newpass2024");
        type(setPassword, R.id.user_psw_number, "Newpass2025");
        AppDriver.tap(setPassword.findViewById(R.id.bt_next));
        assertTrue(AppDriver.texts(setPassword).contains("Passwords don't match."));
        assertEquals(0, requests("reg_setPassword"));
    }

    @Test
    public void j2AForgottenPasswordIsResetWithTheCodeSentAndThenLogsIn() throws Exception {
        Constant.MAP_TYPE = "google";
        Activity login = driver.launch(LoginActivity.class);
        type(login, R.id.login_account, "demo@fleet.test");
        AppDriver.tap(login.findViewById(R.id.login_forgot));
        // The same login_forgot button first asks for a code and, once a code has been typed,
        // moves on to the password screen.
        assertTrue(AppDriver.waitFor(() -> driver.platform.users.sentCodes.containsKey("demo@fleet.test")));
        // Types the exact code the platform recorded for the account.
        type(login, R.id.login_valid_code, driver.platform.users.sentCodes.get("demo@fleet.test"));
        AppDriver.tap(login.findViewById(R.id.login_forgot));
        Activity setPassword = driver.follow(login);
        assertTrue(setPassword instanceof InputPswActivity);
        type(setPassword, R.id.user_enter_account, "Changed2025");
        type(setPassword, R.id.user_psw_number, "Changed2025");
        AppDriver.tap(setPassword.findViewById(R.id.bt_next));
        assertTrue(AppDriver.waitFor(() -> shadowOf(setPassword).peekNextStartedActivity() != null));
        clearTaskBelow(null);
        Activity loginAgain = driver.follow(setPassword);
        assertTrue(loginAgain instanceof LoginActivity);
        type(loginAgain, R.id.login_account, "demo@fleet.test");
        type(loginAgain, R.id.login_password, "Changed2025");
        AppDriver.tap(loginAgain.findViewById(R.id.login_button));
        assertTrue(driver.follow(loginAgain) instanceof MainActivity);
    }

    @Test
    public void j2AWrongCodeDoesNotResetThePassword() {
        Constant.MAP_TYPE = "google";
        Activity login = driver.launch(LoginActivity.class);
        type(login, R.id.login_account, "demo@fleet.test");
        AppDriver.tap(login.findViewById(R.id.login_forgot));
        assertTrue(AppDriver.waitFor(() -> driver.platform.users.sentCodes.containsKey("demo@fleet.test")));
        // Always differs from the code that was sent: if "000000" was sent, "111111" is typed, and
        // otherwise "000000".
        type(login, R.id.login_valid_code, "000000".equals(driver.platform.users.sentCodes.get("demo@fleet.test")) ? "111111" : "000000");
        AppDriver.tap(login.findViewById(R.id.login_forgot));
        Activity setPassword = driver.follow(login);
        type(setPassword, R.id.user_enter_account, "Changed2025");
        type(setPassword, R.id.user_psw_number, "Changed2025");
        AppDriver.tap(setPassword.findViewById(R.id.bt_next));
        // The reset request must actually reach the platform, so the refusal comes from the
        // platform and not from the form.
        assertTrue(AppDriver.waitFor(() -> requests("reg_resetPasswordForEmailUser") > 0));
        AppDriver.waitFor(() -> shadowOf(setPassword).getNextStartedActivity() != null);
        assertNull(shadowOf(setPassword).getNextStartedActivity());
    }

    private DeviceAddActivity openDeviceAdd() {
        logInAsDemo();
        return driver.launch(DeviceAddActivity.class);
    }

    @Test
    public void j11BindingAFreeImeiAddsItToTheAccountAndOpensItsEditPage() {
        DeviceAddActivity add = openDeviceAdd();
        type(add, R.id.common_search_text, "868120300000051");
        AppDriver.tap(add.findViewById(R.id.device_add_confirm));
        Activity edit = driver.follow(add);
        assertTrue(edit instanceof DeviceEditActivity);
        assertTrue(hasDevice("868120300000051", "1001"));
        // Exactly one GetDeviceInfo call must follow a successful bind.
        assertEquals(1, requests("GetDeviceInfo"));
    }

    @Test
    public void j11AWrongImeiIsRefused() {
        DeviceAddActivity add = openDeviceAdd();
        type(add, R.id.common_search_text, "868120300000999");
        AppDriver.tap(add.findViewById(R.id.device_add_confirm));
        // The unknown IMEI is still sent once, and the platform refuses it.
        assertTrue(AppDriver.waitFor(() -> requests("BindDevice") == 1));
        AppDriver.waitFor(() -> shadowOf(add).getNextStartedActivity() != null);
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(hasDevice("868120300000999", "1001"));
        // An IMEI that is not 15 characters long is not sent at all.
        type(add, R.id.common_search_text, "8681203");
        AppDriver.tap(add.findViewById(R.id.device_add_confirm));
        AppDriver.waitFor(() -> requests("BindDevice") > 1);
        assertEquals(1, requests("BindDevice"));
    }

    @Test
    public void j11ADeviceOfAnotherNodeSwitchesTheNodeAndLogsInThere() {
        // Gives the static MainActivity.instance an activity before the bind; the activity is only
        // built, never created.
        MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
        DeviceAddActivity add = openDeviceAdd();
        type(add, R.id.common_search_text, "868120300000061");
        AppDriver.tap(add.findViewById(R.id.device_add_confirm));
        assertTrue(AppDriver.waitFor(() -> requests("GetDeviceInfo") > 0));
        // After the switch, API_HOST points at the other node, which is baseUrl plus "eu/".
        assertEquals(driver.platform.baseUrl() + "eu/", Constant.API_HOST);
        Map<String, String> relogin = null;
        synchronized (driver.platform.requests) {
            // Keeps the last login request in the log, which is the login sent to the new node.
            for (Map<String, String> r : driver.platform.requests) {
                if ("login".equals(r.get("method"))) {
                    relogin = r;
                }
            }
        }
        assertNotNull(relogin);
        assertEquals("/eu/api/reg", relogin.get("path"));
        // The chosen node is also persisted under the "node" key, so it outlives the current
        // session.
        assertEquals(driver.platform.baseUrl() + "eu/", new com.fennovel.app.common.SPUtil(driver.app).getString("node", ""));
        // The bind is sent again through the new node, where the device is bound.
        assertTrue(hasDevice("868120300000061", GlobalData.getUser().id));
    }

    @Test
    public void j12UnbindingFromTheMorePageRemovesTheDevice() {
        logInAsDemo();
        // The device as the list hands it on to the "more" page.
        Device device = new com.google.gson.Gson().fromJson(
                driver.platform.devices.detail(driver.platform.devices.device("868120300000014")), Device.class);
        Intent intent = new Intent(driver.app, MoreOperationActivity.class);
        intent.putExtra("device", device);
        // The more page is given an empty device list along with the device.
        intent.putExtra("arraylist", new ArrayList<Device>());
        MoreOperationActivity more = Robolectric.buildActivity(MoreOperationActivity.class, intent).setup().get();
        AppDriver.tap(more.findViewById(R.id.device_operation_unbind_layout));
        // The unbind tap opens a confirmation dialog, and the unbind only proceeds after its OK is
        // tapped.
        AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.views_ok));
        assertTrue(AppDriver.waitFor(more::isFinishing));
        assertFalse(hasDevice("868120300000014", "1001"));
        // Unbinding also puts the IMEI back into the platform's stock, so it can be bound again.
        assertTrue(driver.platform.users.stockImeis.contains("868120300000014"));
    }
}
