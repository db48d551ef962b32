/*
 * Drives the Map abstraction from a BMapFactory against a real MapView laid out at 1000x800 px,
 * then reads the Baidu overlays, camera and location data back to check what the wrapper did.
 * setUp builds the map, calls init and then getMap, and every test relies on that order. Screen
 * checks go through map.getProjection() and the fixed view size. Later tests cover the coordinate
 * conversion, distance and bounds rules that the screens rely on.
 */
package com.fennovel.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.fennovel.app.common.BMapFactory;
import com.fennovel.app.common.MapFactory;
import com.fennovel.map.baidu.BMap;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyLatLngBounds;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyPolyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The map layer as the map screens use it with map option 2: the Baidu factory (the one
 * CommUtil.getMapFactoryInstance() returns for option 2) builds the map, the screens draw on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaiduMapLayerTest {
    /**
     * Fields are rebuilt before each test, so overlays and listeners do not carry over from one
     * test to the next.
     */
    private MapFactory factory;
    private Map map;
    private MapView mapView;
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        factory = new BMapFactory();
        map = factory.buildMap();
        map.init(activity);
        // Measure and layout give the view a real 1000x800 size, so projection and camera fitting
        // have pixels to work with.
        mapView = new MapView(activity);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1000, 800);
        // getMap must hand back the same view it was given, because the tests read overlays
        // through mapView.getMap().
        assertSame(mapView, map.getMap(activity, mapView, null));
    }

    /**
     * Adds a marker whose icon is built from a TextView, the way the screens draw device markers.
     */
    private MyMarker addCar(double lat, double lng) {
        TextView icon = new TextView(activity);
        icon.setText("car");
        return map.addMarker(factory.buildMyMarkerOptions()
                .position(factory.buildMyLatLng(lat, lng))
                .icon(factory.buildMyBitmapDescriptor(icon)));
    }

    @Test
    public void homeMap_markersAndTrackLineLandWhereTheLayerPutThem() {
        MyMarker car = addCar(22.5431, 114.0579);
        List<MyLatLng> track = Arrays.asList(factory.buildMyLatLng(22.54, 114.05), factory.buildMyLatLng(22.55, 114.06));
        MyPolyline line = map.addPolyline(factory.buildMyPolylineOptions().width(6).color(0xFF00FF00).addAll(track));

        // Overlays are checked by index, so the order they were added in matters: the marker is
        // index 0 and the line is index 1.
        List<Overlay> overlays = mapView.getMap().getOverlays();
        assertEquals(2, overlays.size());
        LatLng at = ((Marker) overlays.get(0)).getPosition();
        assertEquals(22.5431, at.latitude, 1e-9);
        assertEquals(114.0579, at.longitude, 1e-9);
        Polyline drawn = (Polyline) overlays.get(1);
        assertEquals(2, drawn.getPoints().size());
        assertEquals(22.55, drawn.getPoints().get(1).latitude, 1e-9);
        assertEquals(0xFF00FF00, drawn.getColor());

        // Moving and hiding through the My* wrappers must change the Baidu overlays already read
        // above, not copies of them.
        car.setPosition(factory.buildMyLatLng(22.6, 114.1));
        assertEquals(22.6, ((Marker) overlays.get(0)).getPosition().latitude, 1e-9);
        line.setVisible(false);
        assertFalse(drawn.isVisible());
        car.remove();
        // After the car is removed, only the track line is left.
        assertEquals(1, mapView.getMap().getOverlays().size());
    }

    @Test
    public void homeMap_cameraFramesAllDevicesAndNoCloserZoomWould() {
        List<MyLatLng> devices = new ArrayList<>(Arrays.asList(factory.buildMyLatLng(22.50, 113.90),
                factory.buildMyLatLng(22.70, 114.20), factory.buildMyLatLng(22.60, 114.05)));
        // setCenter has to choose a camera that fits all three devices inside the 1000x800 view.
        map.setCenter(devices);
        for (MyLatLng d : devices) {
            Point p = map.getProjection().toScreenLocation(d);
            assertTrue(p.toString(), p.x >= 0 && p.x <= 1000 && p.y >= 0 && p.y <= 800);
        }
        MyLatLngBounds shown = map.getLatLngBounds();
        // The visible bounds must reach at least the northernmost latitude, 22.70, and the
        // westernmost longitude, 113.90.
        assertTrue(shown.mBLatLngBounds.northeast.latitude >= 22.70 && shown.mBLatLngBounds.southwest.longitude <= 113.90);

        // One zoom step closer must push at least one device off screen, which shows the camera
        // chosen was the closest one that fits them all.
        map.zoomIn();
        boolean oneOut = false;
        for (MyLatLng d : devices) {
            Point p = map.getProjection().toScreenLocation(d);
            oneOut |= p.x < 0 || p.x > 1000 || p.y < 0 || p.y > 800;
        }
        assertTrue(oneOut);
    }

    @Test
    public void homeMap_tapOnCarMarkerReachesTheScreensListener() {
        addCar(22.5431, 114.0579);
        map.moveCamera(factory.buildMyCameraUpdate().newLatLngZoom(factory.buildMyLatLng(22.5431, 114.0579), 15));
        // One-element arrays let the lambdas record what they received.
        final MyMarker[] clicked = new MyMarker[1];
        map.setOnMarkerClickListener(marker -> {
            clicked[0] = marker;
            return true;
        });
        final MyLatLng[] mapClicked = new MyLatLng[1];
        map.setOnMapClickListener(latLng -> mapClicked[0] = latLng);

        Point p = map.getProjection().toScreenLocation(factory.buildMyLatLng(22.5431, 114.0579));
        // Taps 5 px above the marker's screen point; the click must reach the listener with the
        // marker at its original latitude.
        tap(p.x, p.y - 5);
        assertNotNull(clicked[0]);
        assertEquals(22.5431, clicked[0].mMyLatLng.latitude, 1e-9);

        clicked[0] = null;
        // Point (10, 10) is far from the marker at zoom 15, so the tap must go to the map-click
        // listener and not the marker listener.
        tap(10, 10);
        assertEquals(null, clicked[0]);
        assertNotNull(mapClicked[0]);
    }

    /**
     * Sends DOWN then UP 50 ms later at the same point, which the view treats as a single tap.
     */
    private void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void myLocation_theArrowFollowsAPhoneThatTurnsSlowly() throws InterruptedException {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // An orientation sensor and an enabled GPS provider are registered on the shadows before
        // myLocation() starts listening.
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(compass);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        map.myLocation();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.54);
        here.setLongitude(114.05);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        BaiduMap baidu = mapView.getMap();
        // Polls up to 500 times, about 5 s in all, idling the main looper until the fix reaches
        // the map as location data.
        for (int i = 0; i < 500 && baidu.getLocationData() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // each reading half a degree on from the one before, three degrees in all
        for (float heading = 0.5f; heading <= 3f; heading += 0.5f) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(compass).setValues(new float[]{heading, 0, 0}).build());
        }
        // The direction must equal the last reading with zero tolerance, so a slow turn of
        // half-degree steps is not dropped or smoothed away.
        assertEquals(3f, baidu.getLocationData().direction, 0);
    }

    @Test
    public void rules_gpsToBaiduAndBackKeepsThePointAndShiftsItInChina() {
        MyLatLng gps = factory.buildMyLatLng(39.9042, 116.4074);
        gps.address = "imei-1";
        // The conversion must keep the address and update the wrapped Baidu point to match
        // latitude and longitude.
        MyLatLng baidu = gps.gpsConversion(gps);
        // Beijing moves by the national offset plus Baidu's: some hundreds of metres north-east.
        assertTrue(baidu.latitude - gps.latitude > 0.001 && baidu.longitude - gps.longitude > 0.005);
        assertEquals("imei-1", baidu.address);
        assertEquals(baidu.latitude, baidu.mBLatLng.latitude, 0);
        MyLatLng back = baidu.convertBaiduToGPS(baidu);
        // The round trip must land within 2e-5 degrees of the start, roughly 2 m.
        assertEquals(39.9042, back.latitude, 2e-5);
        assertEquals(116.4074, back.longitude, 2e-5);
    }

    @Test
    public void rules_distanceInKilometresAndBoundsFromCornersInAnyOrder() {
        // One degree of longitude at the equator is 2π·6371/360 ≈ 111.19 km, so the distance is
        // returned in kilometres.
        assertEquals(111.19, BMap.getDistance(new LatLng(0, 0), new LatLng(0, 1)), 0.01);
        assertEquals(0, BMap.getDistance(new LatLng(22.5, 114.0), new LatLng(22.5, 114.0)), 1e-9);

        // MapUtil passes the corners as (south-east, north-west).
        MyLatLngBounds b = factory.buildMyLatLngBounds(factory.buildMyLatLng(22.5, 114.2), factory.buildMyLatLng(22.7, 113.9));
        // The corners were passed as (south-east, north-west), yet the bounds come back with
        // north-east (22.7, 114.2) and south-west (22.5, 113.9).
        assertEquals(22.7, b.mBLatLngBounds.northeast.latitude, 1e-9);
        assertEquals(114.2, b.mBLatLngBounds.northeast.longitude, 1e-9);
        assertEquals(22.5, b.mBLatLngBounds.southwest.latitude, 1e-9);
        assertEquals(113.9, b.mBLatLngBounds.southwest.longitude, 1e-9);
    }
}
