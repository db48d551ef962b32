/*
 * Exercises the device detail screen and its editors under Robolectric, against the platform that
 * AppDriver runs. setUp points Constant.API_HOST at that platform and resumes a saved session for
 * a type "2" user, so the tests skip the login screens. Each test opens DeviceDetailActivity and
 * taps a row. followForResult and returnResult then play the system's part: they start the screen
 * that was asked for with a result, wait for it to finish, and deliver its result code and intent
 * back to the parent. Every activity built through start is kept and destroyed in tearDown before
 * the driver stops. Assertions read both the rendered texts and the platform's stored details and
 * recorded requests.
 */
package com.fennovel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.device.ChooseMationInfoActivity;
import com.fennovel.app.modules.device.DeviceDetailActivity;
import com.fennovel.app.modules.device.DeviceEditInstallationActivity;
import com.fennovel.app.modules.device.DeviceEditVehicleActivity;
import com.fennovel.app.modules.device.DeviceModifyActivity;
import com.fennovel.app.modules.device.adapter.ImagePickerAdapter;
import com.fennovel.app.views.SelectDialog;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J30 device details and editing (name, SIM, driver, vehicle, installation photos), against the stand-in platform. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsTest {
    /**
     * The device the tests open, and whose stored record details() reads.
     */
    private static final String TRUCK = "868120300000011";

    private AppDriver driver;
    /**
     * Controllers of the activities built by start, kept so tearDown can end them. Activities
     * built directly with Robolectric are not in this list.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver();
        // The API host is a static field, so each test points it at the address of its own
        // platform.
        Constant.API_HOST = driver.platform.baseUrl();
        // A saved session of the fleet's dealer account (type 2): it picks drivers and vehicles from lists.
        UserInfo user = new UserInfo();
        user.id = "1001";
        user.account = "demo@fleet.test";
        user.type = "2";
        user.countryConfirm = "2";
        driver.resumeSession(user);
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> controller : screens) {
            // Activities that are already destroyed are skipped, so they are not driven through
            // the lifecycle a second time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The driver is stopped only after every kept screen has been torn down.
        driver.stop();
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Opens the details of a device as the device menu's "info" and the list row do. */
    private DeviceDetailActivity openDetails(String imei) {
        Intent intent = new Intent(driver.app, DeviceDetailActivity.class);
        intent.putExtra("imei", imei);
        DeviceDetailActivity detail = start(DeviceDetailActivity.class, intent);
        // Waits until the device name appears, either as a whole text or inside any text, which
        // shows the details were loaded and bound.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).contains("[Truck 11]")
                || AppDriver.texts(detail).toString().contains("Truck 11")));
        return detail;
    }

    /** Starts the screen the activity asked for with a result, and returns it with its request. */
    private Activity followForResult(Activity from, ShadowActivity.IntentForResult[] request) {
        // The assignment inside the lambda stores each polled request in the caller's one-element
        // array, which is how it reaches the caller for returnResult.
        // getNextStartedActivityForResult takes the entry off Robolectric's queue, so each request
        // is seen once.
        AppDriver.waitFor(() -> (request[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        assertNotNull(request[0]);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(request[0].intent.getComponent().getClassName());
            return start(cls, request[0].intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the child to finish and hands its result back to the parent, as the system does. */
    private void returnResult(Activity parent, ShadowActivity.IntentForResult request, Activity child) {
        // The child's result is read only once it is finishing, that is, after its save has set
        // the result.
        assertTrue(AppDriver.waitFor(child::isFinishing));
        // receiveResult matches the intent to its original request and calls the parent's
        // onActivityResult with that request's code.
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private List<Map<String, String>> requests(String method) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (driver.platform.requests) {
            for (Map<String, String> r : driver.platform.requests) {
                // Matches on either the "method" or the "path" entry, so one name finds requests
                // of both kinds.
                if (method.equals(r.get("method")) || method.equals(r.get("path"))) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private JsonObject details() {
        // Reads the platform's current record for TRUCK each time it is called.
        return driver.platform.details.details(TRUCK);
    }

    /**
     * Opens DeviceModifyActivity from a detail row, types the value, saves and hands the result
     * back. Waiting for the detail screen to refresh is left to the caller.
     */
    private void editField(DeviceDetailActivity detail, int row, String value) {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        AppDriver.tap(detail.findViewById(row));
        Activity modify = followForResult(detail, request);
        assertTrue(modify instanceof DeviceModifyActivity);
        ((EditText) modify.findViewById(R.id.edit_data)).setText(value);
        AppDriver.tap(modify.findViewById(R.id.save));
        returnResult(detail, request[0], modify);
    }

    /** The texts of one row: its title, then its value. */
    private static List<String> rowTexts(View row) {
        // Walks depth-first. A TextView gives its text and ends that branch, and views that are
        // neither a TextView nor a group give nothing.
        List<String> texts = new ArrayList<>();
        if (row instanceof TextView) {
            texts.add(((TextView) row).getText().toString());
        } else if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                texts.addAll(rowTexts(((ViewGroup) row).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void editingTheNameAndSimIsSavedAndShownAgain() {
        DeviceDetailActivity detail = openDetails(TRUCK);
        assertTrue(AppDriver.texts(detail).toString().contains("6581234567"));
        // The truck is at about 39.9 N, 116.4 E: each row shows its own coordinate under its own title.
        List<String> lat = rowTexts(detail.findViewById(R.id.device_lat));
        // Index 0 is the row's title. The coordinate is matched by prefix because its number of
        // decimals is not fixed here.
        assertEquals(lat.toString(), "Lat", lat.get(0));
        assertTrue(lat.toString(), lat.stream().anyMatch(t -> t.startsWith("39.91")));
        List<String> lng = rowTexts(detail.findViewById(R.id.device_lng));
        assertEquals(lng.toString(), "Lng", lng.get(0));
        assertTrue(lng.toString(), lng.stream().anyMatch(t -> t.startsWith("116.40")));
        // It is running: its speed, the time of its position and of its last word with the platform show.
        List<String> speed = rowTexts(detail.findViewById(R.id.device_speed));
        assertTrue(speed.toString(), speed.contains("42km/h"));
        // The pattern is a yyyy-MM-dd HH:mm:ss time; only the form of the time is checked, not its
        // value.
        String time = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";
        List<String> located = rowTexts(detail.findViewById(R.id.device_location_time));
        assertTrue(located.toString(), located.stream().anyMatch(t -> t.matches(time)));
        List<String> heard = rowTexts(detail.findViewById(R.id.device_latest_update));
        assertTrue(heard.toString(), heard.stream().anyMatch(t -> t.matches(time)));

        // the temperature row opens the sensors' readings, each with its battery
        AppDriver.tap(detail.findViewById(R.id.device_tmperature));
        // driver.follow picks up the screen the temperature row started.
        Activity sensors = driver.follow(detail);
        assertTrue(sensors instanceof com.fennovel.app.modules.device.TemperatureHumidityActivity);
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(sensors).contains("Cold box")));
        // A positive width shows the readings' background was laid out, not only created.
        assertTrue(sensors.findViewById(R.id.viewBg).getWidth() > 0);

        editField(detail, R.id.device_name, "Truck Eleven");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).toString().contains("Truck Eleven")));
        editField(detail, R.id.device_sim, "6589990000");
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(detail).toString().contains("6589990000")));

        assertEquals("Truck Eleven", details().get("deviceName").getAsString());
        assertEquals("6589990000", details().get("sim").getAsString());
        // Each save sends every field again, so the SIM save keeps the new name.
        Map<String, String> last = requests("UpdateDeviceInfo").get(requests("UpdateDeviceInfo").size() - 1);
        assertEquals("Truck Eleven", last.get("deviceName"));
        assertEquals("AB-123-CD", last.get("vehicleNumber"));
        // A second look at the device reads the saved values from the platform.
        DeviceDetailActivity again = start(DeviceDetailActivity.class,
                new Intent(driver.app, DeviceDetailActivity.class).putExtra("imei", TRUCK));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(again).toString().contains("Truck Eleven")
                && AppDriver.texts(again).toString().contains("6589990000")));
    }

    @Test
    public void anIconPickedFromTheGridIsSaved() {
        // The app's start reads the language info, which names the host of the icons.
        assertTrue(driver.follow(driver.launch(SplashActivity.class)) instanceof MainActivity);
        DeviceDetailActivity detail = openDetails(TRUCK);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        AppDriver.tap(detail.findViewById(R.id.device_icon));
        Activity modify = followForResult(detail, request);
        // The grid shows the platform's images of the device's icons (automobile, truck, bus, other): the bus is picked.
        // (its cells have their size before their images come: a grid of cells 0 high makes none to load them into)
        GridView grid = modify.findViewById(R.id.device_edit_icon);
        // Waits for four cells and a first cell with height. Position 2 is then the third cell,
        // the bus in the order automobile, truck, bus, other.
        assertTrue(AppDriver.waitFor(() -> grid.getChildCount() == 4 && grid.getChildAt(0).getHeight() > 0));
        AppDriver.tap(AppDriver.row(grid, 2));
        AppDriver.tap(modify.findViewById(R.id.save));
        returnResult(detail, request[0], modify);
        // Both the detail record and the device's own entry now hold the new icon.
        assertEquals("bus", details().get("icon").getAsString());
        assertEquals("bus", driver.platform.devices.device(TRUCK).get("icon").getAsString());
    }

    @Test
    public void anEmojiAloneAsNameIsRefused() {
        DeviceDetailActivity detail = openDetails(TRUCK);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        AppDriver.tap(detail.findViewById(R.id.device_name));
        Activity modify = followForResult(detail, request);
        ((EditText) modify.findViewById(R.id.edit_data)).setText("☺");
        AppDriver.tap(modify.findViewById(R.id.save));
        // waitFor with a condition that never holds runs to its limit, which gives any background
        // save time to happen before the checks.
        AppDriver.waitFor(() -> false);
        // A name made only of an emoji is refused: the screen stays open, the field is emptied,
        // and no update is sent.
        assertFalse(modify.isFinishing());
        assertEquals("", ((EditText) modify.findViewById(R.id.edit_data)).getText().toString());
        assertTrue(requests("UpdateDeviceInfo").isEmpty());
    }

    /** Taps the row at a position of the chooser's list (the pull-to-refresh header is row 0). */
    private void tapRow(Activity chooser, int position, String expectedText) {
        ListView list = ((PullToRefreshListView) chooser.findViewById(R.id.common_listview)).getRefreshableView();
        // Waits until the list has enough positions and shows the expected text before clicking.
        // Because the header takes position 0, position 1 is the first data row.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position
                && AppDriver.texts(chooser).toString().contains(expectedText)));
        // performItemClick with a null view still calls the list's item click listener for that
        // position.
        list.performItemClick(null, position, 0);
    }

    @Test
    public void choosingADriverAndAVehicleIsSaved() {
        DeviceDetailActivity detail = openDetails(TRUCK);

        ShadowActivity.IntentForResult[] toModify = new ShadowActivity.IntentForResult[1];
        AppDriver.tap(detail.findViewById(R.id.device_driver_info));
        Activity modify = followForResult(detail, toModify);
        ShadowActivity.IntentForResult[] toChooser = new ShadowActivity.IntentForResult[1];
        AppDriver.tap(modify.findViewById(R.id.driver_name_layout));
        Activity chooser = followForResult(modify, toChooser);
        assertTrue(chooser instanceof ChooseMationInfoActivity);
        // First the row of the signed-in account, then a driver listed under it. tapRow waits for
        // each level's text before clicking.
        tapRow(chooser, 1, "demo@fleet.test");
        tapRow(chooser, 2, "Carl Dupont");
        // Results go back innermost first: the chooser's result to the editor, then the saved
        // editor's result to the detail screen.
        returnResult(modify, toChooser[0], chooser);
        AppDriver.tap(modify.findViewById(R.id.save));
        returnResult(detail, toModify[0], modify);
        // The chosen driver's id, name and number are stored together.
        assertEquals("6002", details().get("driverId").getAsString());
        assertEquals("Carl Dupont", details().get("driverName").getAsString());
        assertEquals("D-002", details().get("driverNo").getAsString());

        ShadowActivity.IntentForResult[] toVehicle = new ShadowActivity.IntentForResult[1];
        // Waits for a second GetDeviceInfo, the reload after the driver save; its result is
        // ignored.
        AppDriver.waitFor(() -> requests("GetDeviceInfo").size() >= 2);
        AppDriver.tap(detail.findViewById(R.id.device_vehicle_info));
        Activity vehicle = followForResult(detail, toVehicle);
        assertTrue(vehicle instanceof DeviceEditVehicleActivity);
        ShadowActivity.IntentForResult[] toVehicles = new ShadowActivity.IntentForResult[1];
        AppDriver.tap(vehicle.findViewById(R.id.plate_no_layout));
        Activity vehicles = followForResult(vehicle, toVehicles);
        tapRow(vehicles, 1, "demo@fleet.test");
        tapRow(vehicles, 2, "EF-456-GH");
        returnResult(vehicle, toVehicles[0], vehicles);
        AppDriver.tap(vehicle.findViewById(R.id.device_edit_layout_save));
        returnResult(detail, toVehicle[0], vehicle);
        // The chosen vehicle's id, plate and brand are stored together.
        assertEquals("7002", details().get("vehicleId").getAsString());
        assertEquals("EF-456-GH", details().get("vehicleNumber").getAsString());
        assertEquals("Renault", details().get("vehicleBrand").getAsString());
        // The driver chosen before stays.
        assertEquals("6002", details().get("driverId").getAsString());
    }

    @Test
    public void theMaintenanceTypeListOfTheVehicleScreenOutlivesTheScreenBeingMadeAgain() {
        com.fennovel.app.entitys.EditBean bean = new com.fennovel.app.entitys.EditBean();
        bean.vehicleEditFlag = "0";
        Intent intent = new Intent(driver.app, DeviceEditVehicleActivity.class).putExtra("imei", TRUCK).putExtra("editbean", bean);
        // Built directly rather than through start, so this controller is not in screens and
        // tearDown does not destroy it.
        ActivityController<DeviceEditVehicleActivity> vehicle = Robolectric.buildActivity(DeviceEditVehicleActivity.class, intent).setup();
        AppDriver.tap(vehicle.get().findViewById(R.id.maintenance_alert));
        assertTrue(AppDriver.waitFor(() -> vehicle.get().getSupportFragmentManager().findFragmentByTag("JMListDialog") != null));

        // as on a rotation: the list comes back over the new screen, and its cancel closes it
        vehicle.recreate();
        assertTrue(AppDriver.waitFor(() -> vehicle.get().getSupportFragmentManager().findFragmentByTag("JMListDialog") != null));
        androidx.fragment.app.Fragment list = vehicle.get().getSupportFragmentManager().findFragmentByTag("JMListDialog");
        // The cancel button belongs to the jmuxkit library's layout, so its id comes from that
        // library's R class.
        AppDriver.tap(list.getView().findViewById(com.fennovel.jmuxkit.R.id.cancel));
        assertTrue(AppDriver.waitFor(() -> vehicle.get().getSupportFragmentManager().findFragmentByTag("JMListDialog") == null));
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none. It
     * reaches a dialog's options list through the dialog's decor view.
     */
    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anInstallationPhotoIsUploadedAndListed() throws Exception {
        DeviceDetailActivity detail = openDetails(TRUCK);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        AppDriver.tap(detail.findViewById(R.id.device_installation_info));
        Activity install = followForResult(detail, request);
        assertTrue(install instanceof DeviceEditInstallationActivity);

        // A photo in the phone's storage, handed back by the picker.
        File photo = new File(driver.app.getCacheDir(), "dashboard.png");
        // A real 40 by 30 PNG is written to the cache, so the upload has a readable image file.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getAbsolutePath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        // The "+" tile offers camera or album; the album's picker hands the photo back.
        ((ImagePickerAdapter.OnRecyclerViewItemClickListener) install).onItemClick(null, DeviceEditInstallationActivity.IMAGE_ITEM_ADD);
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof SelectDialog);
        ListView options = findList(choice.getWindow().getDecorView());
        // Position 1 of the choice list leads to the image grid picker, as the next assertion
        // checks.
        options.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(install).getNextStartedActivityForResult();
        assertEquals(com.lzy.imagepicker.ui.ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Delivers the picker's result as ImagePicker does: its items code, with the picked list
        // under its result key.
        shadowOf(install).receiveResult(pick.intent,
                ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        ((EditText) install.findViewById(R.id.device_detail_ic_tv)).setText("FitCo Lyon");
        AppDriver.tap(install.findViewById(R.id.device_edit_layout_save));
        returnResult(detail, request[0], install);

        assertEquals(1, driver.platform.details.photos.size());
        String stored = driver.platform.details.photos.keySet().iterator().next();
        // The stored key starts with the IMEI and a slash.
        assertTrue(stored.startsWith(TRUCK + "/"));
        // installImage lists stored keys, each followed by a comma, so one photo gives its key
        // plus one trailing comma.
        assertEquals(stored + ",", details().get("installImage").getAsString());
        assertEquals("FitCo Lyon", details().get("installCompany").getAsString());

        // Opened again, the installation page lists the uploaded photo from the platform.
        DeviceDetailActivity second = openDetails(TRUCK);
        ShadowActivity.IntentForResult[] again = new ShadowActivity.IntentForResult[1];
        AppDriver.tap(second.findViewById(R.id.device_installation_info));
        Activity reopened = followForResult(second, again);
        androidx.recyclerview.widget.RecyclerView grid = reopened.findViewById(R.id.recyclerView);
        // The stored photo and the "+" tile.
        assertEquals(2, grid.getAdapter().getItemCount());
    }
}
