/*
 * Exercises a device's sensor pages (analog input with fuel tanks, digital input, wire sensors) by
 * filling forms and saving. It checks the recorded request bodies and the platform's stored sensor
 * state, then reopens the page to see the values read back. Every screen opened through open is
 * kept in screens so tearDown can destroy those still alive before stopping the driver. requests
 * matches either a method name or a path, so the analog save can be found by its path. Dialogs are
 * fragments found by tag, and the tests wait for their views before tapping.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.sensor.AnalogInputActivity;
import com.fennovel.app.modules.device.sensor.CreateEditOilActivity;
import com.fennovel.app.modules.device.sensor.DigitalInputActivity;
import com.fennovel.app.modules.device.wire.EditAddSensorWireActivity;
import com.fennovel.app.modules.device.wire.WireActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.platform.DeviceApis;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J31 sensor settings of a device (analog input and fuel tanks, fuel wires), against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
    private static final String TRUCK = "868120300000011";

    private AppDriver driver;
    /**
     * Holds only the screens built by open; forms reached through follow are not tracked here.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        Constant.API_HOST = driver.platform.baseUrl();
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        user.type = "3";
        user.countryConfirm = "2";
        driver.resumeSession(user);
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : screens) {
            // Skips screens that are already destroyed, so each one is taken down only once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        driver.stop();
    }

    /** Opens a sensor page of the device as the sensor chooser does, with the imei. */
    private <T extends Activity> T open(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls,
                new Intent(driver.app, cls).putExtra("imei", TRUCK)).setup();
        screens.add(controller);
        return controller.get();
    }

    private List<Map<String, String>> requests(String name) {
        List<Map<String, String>> found = new ArrayList<>();
        // Locks the shared list for the whole scan.
        synchronized (driver.platform.requests) {
            for (Map<String, String> r : driver.platform.requests) {
                // The same name is checked against both the method and the path field, so one
                // helper serves both kinds of lookup.
                if (name.equals(r.get("method")) || name.equals(r.get("path"))) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** The view of the dialog the screen shows, found by its tag (its class's name). */
    private static View shownDialog(FragmentActivity screen, String tag) {
        androidx.fragment.app.Fragment[] dialog = new androidx.fragment.app.Fragment[1];
        // Waits for both the fragment and its view, because a fragment can be found by tag before
        // its view exists.
        assertTrue(tag, AppDriver.waitFor(() -> (dialog[0] = screen.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && dialog[0].getView() != null));
        return dialog[0].getView();
    }

    private static int rows(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        // Returns 0 until an adapter is set, so the waits can poll before the settings load.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    @Test
    public void anAnalogInputAndItsFuelTankCalibrationAreSavedAsJsonAndReadBack() throws Exception {
        AnalogInputActivity analog = open(AnalogInputActivity.class);
        // Both the 48 V choice and a single tank row have to appear before the page counts as
        // loaded.
        assertTrue(AppDriver.waitFor(() -> ((RadioButton) analog.findViewById(R.id.voltage48)).isChecked()
                && rows(analog, R.id.oilRecyclerView) == 1));
        assertTrue(((RadioButton) analog.findViewById(R.id.batteriesRb)).isChecked());
        // the tank's row names its sensor
        assertTrue(AppDriver.texts(analog).toString(), AppDriver.texts(analog).contains(LanguageUtil.getInstance().getString("id_mac") + "：OIL-01"));

        // A second tank through the form: its name, sensor, cut-off voltage, size and the type of its sensor.
        AppDriver.tap(analog.findViewById(R.id.addTankTv));
        // The dialog's edit choice opens the tank form.
        AppDriver.tap(shownDialog(analog, "OilTankDialog").findViewById(R.id.edit));
        Activity form = driver.follow(analog);
        assertTrue(form instanceof CreateEditOilActivity);
        int[] fields = {R.id.oilName, R.id.idMac, R.id.cutoffVoltageEt, R.id.lengthEt, R.id.widthEt, R.id.heightEt};
        String[] values = {"Reserve tank", "OIL-02", "0.5", "80", "40", "50"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        AppDriver.tap(form.findViewById(R.id.oilTypeLayout));
        View wheel = shownDialog((FragmentActivity) form, "OilTypeChooseDialog");
        ((com.contrarywind.view.WheelView) wheel.findViewById(R.id.wheel_view_01)).setCurrentItem(1);
        AppDriver.tap(wheel.findViewById(R.id.confirm));
        // As an irregular tank, a lone "." among its levels is refused and the form stays.
        AppDriver.tap(form.findViewById(R.id.iregularRb));
        int[] levels = {R.id.iregular00, R.id.iregular25, R.id.iregular50, R.id.iregular75, R.id.iregular100, R.id.totalCapacity};
        // The "." at the 50% level is the value that is refused.
        String[] typed = {"0", "1", ".", "3", "4", "200"};
        for (int i = 0; i < levels.length; i++) {
            ((EditText) form.findViewById(levels[i])).setText(typed[i]);
        }
        AppDriver.tap(form.findViewById(R.id.save));
        // The refused save leaves the form open and shows the input_is_null toast.
        assertFalse(form.isFinishing());
        assertEquals(LanguageUtil.getInstance().getString("input_is_null"), ShadowToast.getTextOfLatestToast());
        // With the cube shape chosen, the same form is accepted on the next save.
        AppDriver.tap(form.findViewById(R.id.cubeRb));
        Thread.sleep(600); // the save button takes one tap each 500 ms
        AppDriver.tap(form.findViewById(R.id.save));
        // The form finishing and a second tank row on the analog page show the tank was handed
        // back.
        assertTrue(AppDriver.waitFor(() -> form.isFinishing() && rows(analog, R.id.oilRecyclerView) == 2));

        AppDriver.tap(analog.findViewById(R.id.voltage60));
        AppDriver.tap(analog.findViewById(R.id.save));
        // The analog save is looked up by its path, not by a method name.
        assertTrue(AppDriver.waitFor(() -> !requests("/sensor/updateDeviceSensorInfo").isEmpty()));
        // Only the first recorded save is parsed.
        JsonObject sent = JsonParser.parseString(requests("/sensor/updateDeviceSensorInfo").get(0).get("body")).getAsJsonObject();
        assertEquals(TRUCK, sent.get("imei").getAsString());
        assertEquals("60", sent.get("nominalVoltage").getAsString());
        assertEquals("lead", sent.get("batteryType").getAsString());
        assertTrue(sent.get("adc").getAsString().contains("Fuel"));
        JsonArray tanks = sent.getAsJsonArray("oilInfos");
        assertEquals(2, tanks.size());
        assertEquals("Main tank", tanks.get(0).getAsJsonObject().get("tankName").getAsString());
        // The first tank's level is sent as loaded, so unchanged tanks travel with the new one.
        assertEquals("2.5", tanks.get(0).getAsJsonObject().get("percentage50").getAsString());
        JsonObject reserve = tanks.get(1).getAsJsonObject();
        assertEquals("Reserve tank", reserve.get("tankName").getAsString());
        assertEquals("OIL-02", reserve.get("idOrMac").getAsString());
        assertEquals("1", reserve.get("oilType").getAsString());
        assertEquals("1", reserve.get("oilSensorType").getAsString());
        assertEquals("0.5", reserve.get("cutoffVoltage").getAsString());
        // Checks the platform's stored settings, not just the request, before the page is
        // reopened.
        assertTrue(AppDriver.waitFor(() -> "60".equals(driver.platform.sensors.sensorInfo(TRUCK).get("nominalVoltage").getAsString())));

        // Opened again, the page reads the saved settings back.
        AnalogInputActivity again = open(AnalogInputActivity.class);
        assertTrue(AppDriver.waitFor(() -> ((RadioButton) again.findViewById(R.id.voltage60)).isChecked()
                && rows(again, R.id.oilRecyclerView) == 2));
        assertFalse(((RadioButton) again.findViewById(R.id.voltage48)).isChecked());
    }

    @Test
    public void aDigitalInputTickedAndSavedIsShownTickedWhenReopened() throws Exception {
        // The private field is read by reflection. Its becoming non-null marks the end of loading,
        // so the tap below cannot race the load.
        Field loaded = DigitalInputActivity.class.getDeclaredField("deviceSensorAllBean");
        loaded.setAccessible(true);
        DigitalInputActivity digital = open(DigitalInputActivity.class);
        assertTrue(AppDriver.waitFor(() -> {
            try {
                return loaded.get(digital) != null;
            } catch (IllegalAccessException e) {
                return false;
            }
        }));
        // iregularRb is a CheckBox here; ticking it and saving stores "air_condition" as
        // digitalInPort.
        AppDriver.tap(digital.findViewById(R.id.iregularRb));
        AppDriver.tap(digital.findViewById(R.id.save));
        assertTrue(AppDriver.waitFor(() -> "air_condition".equals(DeviceApis.str(driver.platform.sensors.sensorInfo(TRUCK), "digitalInPort"))));

        DigitalInputActivity again = open(DigitalInputActivity.class);
        assertTrue(AppDriver.waitFor(() -> ((CheckBox) again.findViewById(R.id.iregularRb)).isChecked()));
        // Only the saved box is ticked after reopening.
        assertFalse(((CheckBox) again.findViewById(R.id.cubeRb)).isChecked());
    }

    @Test
    public void aWireSensorAddedIsSavedAndADuplicateIsRefused() {
        WireActivity wire = open(WireActivity.class);
        assertTrue(AppDriver.waitFor(() -> rows(wire, R.id.oilRecyclerView) == 1));

        // The "create" choice of the add dialog.
        wire.onTankClick(1);
        Activity edit = driver.follow(wire);
        assertTrue(edit instanceof EditAddSensorWireActivity);
        ((EditText) edit.findViewById(R.id.nameEt)).setText("Fuel wire 1");
        ((EditText) edit.findViewById(R.id.macEt)).setText("AA:BB:CC:DD:EE:99");
        // The first name is already used on the device, so this save is refused.
        AppDriver.tap(edit.findViewById(R.id.save));
        // A name already used on the device is refused.
        assertFalse(edit.isFinishing());
        // The refusal is shown with the ret_code_80010 text.
        assertEquals(LanguageUtil.getInstance().getString("ret_code_80010"), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.nameEt)).setText("Fuel wire 2");
        AppDriver.tap(edit.findViewById(R.id.save));
        // Checked without waiting, so the accepted save finishes the form at once.
        assertTrue(edit.isFinishing());
        assertTrue(AppDriver.waitFor(() -> rows(wire, R.id.oilRecyclerView) == 2));

        AppDriver.tap(wire.findViewById(R.id.save));
        // The recorded setDeviceWireSensor requests serve as the failure message; the wait lasts
        // until the platform stores two wires.
        assertTrue(requests("setDeviceWireSensor").toString(), AppDriver.waitFor(() -> driver.platform.sensors.list("wireSensors", TRUCK, false).size() == 2));
        // Index 1 is the wire just added, after the one that was loaded.
        JsonObject added = driver.platform.sensors.list("wireSensors", TRUCK, false).get(1).getAsJsonObject();
        assertEquals("Fuel wire 2", added.get("sensorName").getAsString());
        assertEquals("AA:BB:CC:DD:EE:99", added.get("sensorMac").getAsString());
        assertEquals("1", added.get("kind").getAsString());

        // Reopening shows two rows, so the added wire is read back from the platform.
        WireActivity again = open(WireActivity.class);
        assertTrue(AppDriver.waitFor(() -> rows(again, R.id.oilRecyclerView) == 2));
    }
}
