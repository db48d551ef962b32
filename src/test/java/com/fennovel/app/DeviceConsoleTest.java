/*
 * Drives the device console screen end to end through AppDriver. Each test signs in through the
 * splash and login screens, then opens the console with the extras the device menu passes. It then
 * taps one command control and checks two things: the requests the platform recorded, and the
 * toast or text the app shows. setUp looks the console class up by name, and assumeTrue skips
 * every test when that class is absent. The requests helper filters the platform's shared request
 * log by its method entry and reads the log while holding the lock on it.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SharedPre;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * J21 the quick console of a device, against the stand-in platform. DeviceControlActivity starts the device's other
 * screens (fences, track, playback, navigation, alarms, details), so it joins the build with them; until then these
 * tests are skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceConsoleTest {
    private AppDriver driver;

    /**
     * Static, and set again in every setUp; null means the build has no console class, and the
     * assumption below then skips the test.
     */
    private static Class<? extends Activity> consoleScreen;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        try {
            // Loading by name keeps this file compiling without the console class. asSubclass
            // throws ClassCastException if a class of that name exists but is not an Activity.
            consoleScreen = Class.forName("com.fennovel.app.modules.device.DeviceControlActivity").asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            consoleScreen = null;
        }
        // driver is created before this check, so tearDown still has an object to stop when the
        // test is skipped here.
        assumeTrue("DeviceControlActivity is not in the build yet", consoleScreen != null);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private void signIn() {
        SharedPre.getInstance(driver.app).saveJustInstall(false);
        Activity login = driver.follow(driver.launch(SplashActivity.class));
        ((EditText) login.findViewById(R.id.login_account)).setText("demo@fleet.test");
        ((EditText) login.findViewById(R.id.login_password)).setText("Fleet2024");
        AppDriver.tap(login.findViewById(R.id.login_button));
        // Sign-in must end on MainActivity; the console is then opened in that signed-in session.
        assertTrue(driver.follow(login) instanceof MainActivity);
    }

    /** Opens the console the way the device menu's "console" item does. */
    private Activity console(String imei, String name, String status) {
        // The extras copy the device menu's entry. In these tests Status "1" is used for the
        // online truck and "0" for the offline van. commandStatus goes in as a Serializable
        // Boolean, not through putBoolean.
        Bundle bundle = new Bundle();
        bundle.putString("tripflag", "0");
        bundle.putString("imei", imei);
        bundle.putString("icon", "automobile");
        bundle.putString("devicename", name);
        bundle.putString("Status", status);
        bundle.putString("ActivationFlag", "1");
        bundle.putString("ExpireFlag", "1");
        bundle.putString("idling", "0");
        bundle.putString("userid", "1001");
        bundle.putSerializable("commandStatus", true);
        bundle.putBoolean("isTrackPoint", false);
        bundle.putBoolean("isHasTag", false);
        bundle.putString("device_time", "");
        bundle.putString("gpsSpeedTransferOfUnit", "0");
        bundle.putString("speedType", "0");
        Intent intent = new Intent(driver.app, consoleScreen).putExtras(bundle);
        // setup() takes the console through create, start, resume and visible before the wait
        // below starts polling.
        Activity console = Robolectric.buildActivity(consoleScreen, intent).setup().get();
        // Returns only once the console has sent QueryFastInstruction and shows its instruction
        // layout, so taps in the tests land on a screen whose command controls are ready.
        AppDriver.waitFor(() -> !requests("QueryFastInstruction").isEmpty() && console.findViewById(R.id.instructionLayout).isShown());
        return console;
    }

    /**
     * Copies the matching entries while holding the log's lock, so callers can index and iterate
     * the result while later requests are still being appended.
     */
    private List<Map<String, String>> requests(String method) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (driver.platform.requests) {
            for (Map<String, String> r : driver.platform.requests) {
                if (method.equals(r.get("method"))) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private static boolean toastIs(String text) {
        // Waits until the latest toast's text equals the expected text; with no toast yet the text
        // is null and the comparison stays false.
        return AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void j21AConsoleCommandReachesTheDeviceAndItsAnswerIsShown() {
        signIn();
        Activity console = console("868120300000011", "Truck 11", "1");
        AppDriver.tap(console.findViewById(R.id.device_control_rb_findcar));

        assertTrue(AppDriver.waitFor(() -> !requests("FastSendIns").isEmpty()));
        Map<String, String> sent = requests("FastSendIns").get(0);
        assertEquals("868120300000011", sent.get("imei"));
        assertEquals("findCar", sent.get("instruction"));
        // The message is evaluated before the wait runs, so a failure reports the toast that was
        // showing when the check began.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), toastIs("Horn and lights on"));
    }

    @Test
    public void j21AVoltageReadingIsShownOnceTheDeviceAnswers() {
        signIn();
        Activity console = console("868120300000011", "Truck 11", "1");
        AppDriver.tap(console.findViewById(R.id.device_data_value));

        assertTrue(AppDriver.waitFor(() -> !requests("FastSendIns").isEmpty()));
        assertEquals("powerValue", requests("FastSendIns").get(0).get("instruction"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(console).contains("Voltage: 12.6V")));
    }

    @Test
    public void j21ACommandWithAWrongPasswordIsRefused() {
        signIn();
        Activity console = console("868120300000011", "Truck 11", "1");
        // the platform answers that arming asks for the password
        AppDriver.tap(console.findViewById(R.id.device_control_rb_set));
        // The dialog is read straight after the tap with no wait, so the password dialog must open
        // synchronously from the tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The password dialog is a dialog over the console, most of the screen wide, not a column the screen's height.
        AppDriver.assertMostOfTheScreenWide(dialog, console);
        View screen = console.getWindow().getDecorView();
        View window = dialog.getWindow().getDecorView();
        // The dialog's decor must be under half the console's height with integer division, e.g.
        // 600 of 1920 passes (limit 960) but 1000 of 1920 fails.
        assertTrue(window.getHeight() + " of " + screen.getHeight(), window.getHeight() < screen.getHeight() / 2);
        ((EditText) dialog.findViewById(R.id.et_content)).setText("NotMine99");
        AppDriver.tap(dialog.findViewById(R.id.view_positive));

        assertTrue(toastIs(LanguageUtil.getInstance().getString("wrong_commmand_password")));
        AppDriver.waitFor(() -> true);
        // The refused attempt must record no FastSendIns, and the same dialog stays open for
        // another try.
        assertTrue(requests("FastSendIns").isEmpty());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.et_content)).setText("Fleet2024");
        // The retry with the sign-in password, in the same dialog, is the attempt that must send
        // setDefence.
        AppDriver.tap(dialog.findViewById(R.id.view_positive));
        assertTrue(AppDriver.waitFor(() -> !requests("FastSendIns").isEmpty()));
        assertEquals("setDefence", requests("FastSendIns").get(0).get("instruction"));
        assertTrue(toastIs("Armed"));
    }

    @Test
    public void j21AnOfflineDeviceGetsTheOfflineAnswer() {
        signIn();
        // Same command as the first test, but on the van with Status "0": the request is still
        // recorded and only the toast differs.
        Activity console = console("868120300000012", "Van 12", "0");
        AppDriver.tap(console.findViewById(R.id.device_control_rb_findcar));

        assertTrue(AppDriver.waitFor(() -> !requests("FastSendIns").isEmpty()));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                toastIs("The device is offline: the command is kept and sent when it comes online"));
    }
}
