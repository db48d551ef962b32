/*
 * Shows one trip on a map. onCreate fills the text views from the serialized Segment, builds the
 * map through the factory CommUtil returns, and asks for the trip's points with TrackByTime.
 * Drawing needs two things that can arrive in either order: the map's ready callback, which sets
 * isMapReady, and the TrackByTime success event, which fills mTracks. Each of them calls
 * showTrack, which returns early until both are in. The map view follows the activity's resume,
 * pause and destroy.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.MapFactory;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One trip of DeviceRouteActivity on the map (map option 2, Baidu; DeviceCheckActivity is the
 * Google layout): its start and end with their time and address, its distance, and the points the
 * device passed between its start and end time (TrackByTime) as a line.
 */
@ContentView(R.layout.device_check_activity2)
public class DeviceCheckActivity2 extends BaseActivity implements OnMapReadyCallback {
    @ViewInject(R.id.check_start_time)
    TextView mStartTimeTv;
    @ViewInject(R.id.check_start_address)
    TextView mStartAddressTv;
    @ViewInject(R.id.check_end_time)
    TextView mEndTimeTv;
    @ViewInject(R.id.check_end_address)
    TextView mEndAddressTv;
    @ViewInject(R.id.check_distance)
    TextView mDistanceTv;

    private Map mMap;
    private Segment mSegment;
    private String mImei;
    private String mDeviceName;
    /**
     * Starts empty rather than null, so showTrack's size check works before any reply has come.
     */
    private List<Track> mTracks = new ArrayList<>();
    /**
     * Set only by onMapReady; until then showTrack draws nothing.
     */
    private boolean isMapReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The segment extra is required here: the lines below read its fields without a null
        // check.
        mSegment = (Segment) getIntent().getSerializableExtra("segment");
        mImei = getIntent().getStringExtra("imei");
        mDeviceName = getIntent().getStringExtra("devicename");
        // The language string is a format with one placeholder, filled with the trip's start time
        // (the end time on the next line).
        mStartTimeTv.setText(String.format(mLanguageUtil.getString("item_start_time_text"), mSegment.startTime));
        mEndTimeTv.setText(String.format(mLanguageUtil.getString("item_end_time_text"), mSegment.endTime));
        mStartAddressTv.setText(mSegment.startAddr);
        mEndAddressTv.setText(mSegment.endAddr);
        mDistanceTv.setText(mSegment.distanceTransferOfUnit);
        MapFactory factory = CommUtil.getMapFactoryInstance();
        mMap = factory.buildMap();
        // Binds to the R.id.map view of whichever layout the @ContentView of the running class
        // supplied.
        mMap.getMap(this, findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        // All location types, at the confidence level DevicePointActivity starts with.
        mSProxy.Method("TrackByTime", mImei, mSegment.startTime, mSegment.endTime, "", "1");
        // Closed in onEventMainThread by either the success or the failure event of TrackByTime.
        showProgressDialog(mLanguageUtil.getString("common_loading"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        // Runs inside super.onCreate, before the extras are read into the fields.
        String name = getIntent().getStringExtra("devicename");
        // A missing or empty device name falls back to the imei as the title.
        getNavigation().setNavTitle((name == null || name.isEmpty()) ? getIntent().getStringExtra("imei") : name);
        getNavigation().setShowRightImage(false);
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onMapReady() {
        isMapReady = true;
        showTrack();
    }

    /**
     * Called by EventBus on the main thread. Both TrackByTime flags close the dialog, but mTracks
     * is replaced only by a code-0 reply with a non-null record, so a failed or empty reply leaves
     * the map blank.
     */
    public void onEventMainThread(EventBusModel msg) {
        if (msg.flag.equals(C.message.getSuccessFlag("TrackByTime"))) {
            closeProgressDialog();
            PackageModel model = msg.getData();
            if (msg.getCode() == 0 && !model.isNullRecord && model.getData() != null) {
                mTracks = (List<Track>) model.getData();
                showTrack();
            }
        } else if (msg.flag.equals(C.message.getFailureFlag("TrackByTime"))) {
            closeProgressDialog();
        }
    }

    /** The trip's points as a line with a start and an end marker, once the map and the points are there. */
    private void showTrack() {
        // Whichever of onMapReady and the reply arrives first returns here; the second one does
        // the drawing.
        if (!isMapReady || mTracks.size() == 0) {
            return;
        }
        MapFactory factory = CommUtil.getMapFactoryInstance();
        List<MyLatLng> latLngs = new ArrayList<>();
        for (Track track : mTracks) {
            MyLatLng latLng = track.myLatLng();
            if (latLng != null) {
                // Stored coordinates are GPS; they are converted for display.
                latLngs.add(latLng.gpsConversion(latLng));
            }
        }
        // This covers a reply in which no point has coordinates, so there is no start to mark.
        if (latLngs.size() == 0) {
            return;
        }
        // Removes anything drawn earlier, so a repeated call does not stack lines and markers.
        mMap.clear();
        // A line needs two points. With a single point, the start and end markers sit on the same
        // spot.
        if (latLngs.size() > 1) {
            mMap.addPolyline(factory.buildMyPolylineOptions().width(8)
                    .color(getResources().getColor(R.color.trace_line_color)).addAll(latLngs));
        }
        mMap.addMarker(factory.buildMyMarkerOptions().position(latLngs.get(0))
                .icon(factory.buildMyBitmapDescriptor(R.drawable.track_marker_start)));
        mMap.addMarker(factory.buildMyMarkerOptions().position(latLngs.get(latLngs.size() - 1))
                .icon(factory.buildMyBitmapDescriptor(R.drawable.track_marker_end)));
        // Fits the camera to the points. This is skipped when the map reports isNull.
        if (!mMap.isNull()) {
            MapUtil.setLatLngBounds(latLngs, mMap, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    public void onPause() {
        mMap.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the map is destroyed keeps a late reply from drawing on a destroyed
        // map.
        EventBus.getDefault().unregister(this);
        mMap.onDestroy();
        super.onDestroy();
    }
}
