/*
 * Draws the track of the chosen range on a map and replays it with a car marker. The layout
 * follows the saved map option, and the map comes from CommUtil's factory. The track is drawn when
 * a TrackByTime success reply arrives, or when the map becomes ready if the static lists already
 * hold points. Each draw then requests the stops with getStopPosition, and the GetStopFlag reply
 * adds stop markers. mPoints and mLatLngs are parallel lists whose same index names the same
 * point; mPlayIndex, the seek bar's progress and the car's place all hold that index, and moveTo
 * is where all three are set together.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.MapFactory;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.listener.ChangeDeviceCallBack;
import com.fennovel.app.modules.device.listener.ChangeTimeCallBack;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.inft.MyPolyline;
import com.fennovel.map.inft.MyPolylineOptions;
import com.fennovel.map.listener.OnMapReadyCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The line view of DevicePointActivity: the track of the confirmed range (TrackByTime's reply) as a
 * line on the map with its start, end and stops (GetStopFlag), and a car marker that play, pause,
 * the speed button and the progress bar move along the points.
 */
public class DeviceTraceFragment extends BaseFragment implements OnMapReadyCallback, ChangeTimeCallBack,
        ChangeDeviceCallBack, DevicePointActivity.IMapViewControlCallBack {
    /** Time between two steps of the car marker at speed x1. */
    private static final long STEP_MILLIS = 1000;
    /** The speeds the speed button goes through, one tap each. */
    private static final int[] SPEEDS = {1, 2, 4};

    private Map mMap;
    /**
     * The view that getMap returned, kept so that hideMapView can hide it.
     */
    private View mMapView;
    private ImageView mPlayIv;
    private TextView mSpeedTv;
    private SeekBar mSeekBar;
    private TextView mTimeTv;
    private TextView mPointSpeedTv;
    private TextView mDeviceTv;
    private ImageView mAlarmIv;

    /** The shown points, in the track's order, and their places on the map. */
    private final List<Track> mPoints = new ArrayList<>();
    private final List<MyLatLng> mLatLngs = new ArrayList<>();
    private MyPolyline mPolyline;
    /**
     * Null until showTrack has drawn; moveTo moves it only when it is set.
     */
    private MyMarker mCarMarker;
    private final List<MyMarker> mStopMarkers = new ArrayList<>();
    /**
     * Index of the point the car is on, in both mPoints and mLatLngs.
     */
    private int mPlayIndex = 0;
    /**
     * Index into SPEEDS; 0 means x1.
     */
    private int mSpeedIndex = 0;
    private boolean isPlaying = false;
    /**
     * Steps run on the main looper because they move markers and update views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mPlayStep = new Runnable() {
        @Override
        public void run() {
            // Guards against a step that was already running when pause cleared the flag.
            if (!isPlaying) {
                return;
            }
            // At the last index playback stops instead of stepping past the end. With 5 points,
            // index 4 is at least 4, so it pauses.
            if (mPlayIndex >= mLatLngs.size() - 1) {
                pause();
                return;
            }
            moveTo(mPlayIndex + 1);
            // The delay is 1000 ms at x1, 500 at x2 and 250 at x4. It is read at each step, so a
            // speed tap during play applies from the next step.
            mHandler.postDelayed(this, STEP_MILLIS / SPEEDS[mSpeedIndex]);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The map view of the chosen map SDK, as HomeFragment does.
        if (SharedPre.getInstance(getActivity()).getMapoption() == 1) {
            // Map option 1 takes this layout; any other value takes the second one.
            return inflater.inflate(R.layout.device_trace_fragment, null);
        }
        return inflater.inflate(R.layout.device_trace_fragment2, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        DevicePointActivity.setChangeTimeCallBack(this);
        DevicePointActivity.setChangeDeviceCallBack(this);
        ((DevicePointActivity) getActivity()).setIMapViewControlCallBack(this);

        mPlayIv = (ImageView) getView().findViewById(R.id.trace_play);
        mSpeedTv = (TextView) getView().findViewById(R.id.trace_speed);
        mSeekBar = (SeekBar) getView().findViewById(R.id.trace_seekbar);
        mTimeTv = (TextView) getView().findViewById(R.id.trace_time);
        mPointSpeedTv = (TextView) getView().findViewById(R.id.trace_point_speed);
        mDeviceTv = (TextView) getView().findViewById(R.id.trace_device_name);
        mAlarmIv = (ImageView) getView().findViewById(R.id.trace_alarm);
        mDeviceTv.setText((DevicePointActivity.mDeviceName == null || DevicePointActivity.mDeviceName.isEmpty())
                ? DevicePointActivity.mImei : DevicePointActivity.mDeviceName);
        // The label starts at x1, matching mSpeedIndex 0.
        mSpeedTv.setText("x" + SPEEDS[mSpeedIndex]);
        mPlayIv.setOnClickListener(v -> {
            if (isPlaying) {
                pause();
            } else {
                play();
            }
        });
        mSpeedTv.setOnClickListener(v -> {
            // Each tap cycles through the speeds: x1, x2, x4, then x1 again.
            mSpeedIndex = (mSpeedIndex + 1) % SPEEDS.length;
            mSpeedTv.setText("x" + SPEEDS[mSpeedIndex]);
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user move the car. moveTo's own setProgress calls arrive with
                // fromUser false, so there is no loop. With an empty track, progress 0 is not
                // below size 0, so moveTo is skipped.
                if (fromUser && progress < mLatLngs.size()) {
                    moveTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Hands the map to the activity, which shows the driving-behaviour grid and puts the
        // chosen alarms on this map (TraceAlarmManage).
        mAlarmIv.setOnClickListener(v -> {
            // The event carries the Map object itself, not just a flag.
            EventBusModel model = new EventBusModel(C.message.TRACE_ALARM_EVENT);
            model.data = mMap;
            EventBus.getDefault().post(model);
        });

        MapFactory factory = CommUtil.getMapFactoryInstance();
        mMap = factory.buildMap();
        mMapView = mMap.getMap(getActivity(), getView().findViewById(R.id.map), savedInstanceState);
        mMap.setOnMapReadyCallback(this);
        // Alarm markers, marked with an "isAlarm" extra, are handed to the activity and the click
        // is consumed. Every other marker returns false and is left to the map's own handling.
        mMap.setOnMarkerClickListener(marker -> {
            Bundle extra = marker.getExtraInfo();
            if (extra != null && extra.getBoolean("isAlarm")) {
                EventBusModel model = new EventBusModel(C.message.TRACE_ALARM_MAP_EVENT);
                model.data = marker;
                EventBus.getDefault().post(model);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onMapReady() {
        // After a switch from the points view the track of the range is already there.
        if (DevicePointActivity.mTracks != null && DevicePointActivity.mTracks.size() > 0) {
            // This draws from the shared lists when the map becomes ready.
            showTrack(DevicePointActivity.mTracks);
            DevicePointActivity.getStopPosition();
        }
    }

    @Override
    public void initNavigationBar() {
        // The activity's navigation bar is the one shown; this view has none of its own.
        mNavigation = ((BaseActivity) getActivity()).getNavigation();
    }

    public void onEventMainThread(EventBusModel msg) {
        if (msg.flag.equals(C.message.getSuccessFlag("TrackByTime"))) {
            // An empty or failed reply clears the map and shows a toast instead of drawing.
            PackageModel model = msg.getData();
            List<Track> tracks = new ArrayList<>();
            if (msg.getCode() == 0 && !model.isNullRecord && model.getData() != null) {
                tracks.addAll((List<Track>) model.getData());
            }
            // Must come before the draw: showTrack reads DevicePointActivity.mTracks, which
            // setDatas fills from this reply.
            DevicePointActivity.setDatas(tracks);
            EventBus.getDefault().post(new EventBusModel("CloseTrackByTime"));
            if (tracks.size() == 0) {
                clearTrack();
                showToast(mLanguageUtil.getString("trace_no_data"));
                return;
            }
            showTrack(DevicePointActivity.mTracks);
            // Requested after the draw, because showTrack's clearTrack would wipe any stop markers
            // already on the map.
            DevicePointActivity.getStopPosition();
        } else if (msg.flag.equals(C.message.getSuccessFlag("GetStopFlag"))) {
            PackageModel model = msg.getData();
            if (msg.getCode() == 0 && !model.isNullRecord && model.getData() != null) {
                showStops((List<Track>) model.getData());
            }
        }
    }

    /** Draws the line through the points, the start and end markers and the car at the start. */
    private void showTrack(List<Track> tracks) {
        // Stops playback and empties the map and both lists, so a new range never mixes with the
        // old one.
        clearTrack();
        for (Track track : tracks) {
            MyLatLng latLng = track.myLatLng();
            if (latLng == null) {
                continue;
            }
            // A point without coordinates is left out of both lists, keeping them the same length.
            // For example, 10 tracks with 2 lacking coordinates give 8 entries in each and a seek
            // bar max of 7.
            mPoints.add(track);
            // Stored coordinates are GPS; they are converted for display.
            mLatLngs.add(latLng.gpsConversion(latLng));
        }
        if (mLatLngs.size() == 0) {
            return;
        }
        MapFactory factory = CommUtil.getMapFactoryInstance();
        if (mLatLngs.size() > 1) {
            MyPolylineOptions options = factory.buildMyPolylineOptions()
                    .width(8)
                    .color(getResources().getColor(R.color.trace_line_color))
                    .addAll(new ArrayList<>(mLatLngs));
            mPolyline = mMap.addPolyline(options);
        }
        mMap.addMarker(factory.buildMyMarkerOptions().position(mLatLngs.get(0))
                .icon(factory.buildMyBitmapDescriptor(R.drawable.track_marker_start)));
        mMap.addMarker(factory.buildMyMarkerOptions().position(mLatLngs.get(mLatLngs.size() - 1))
                .icon(factory.buildMyBitmapDescriptor(R.drawable.track_marker_end)));
        mCarMarker = mMap.addMarker(factory.buildMyMarkerOptions().position(mLatLngs.get(0))
                .icon(factory.buildMyBitmapDescriptor(R.drawable.track_marker_car)));
        // With max set to size minus 1, each progress value equals a point's index.
        mSeekBar.setMax(mLatLngs.size() - 1);
        // Shows the first point's time and speed and sets the seek bar to 0.
        moveTo(0);
        if (!mMap.isNull()) {
            MapUtil.setLatLngBounds(mLatLngs, mMap, true);
        }
    }

    /** A marker at each place the device stood still, with its stop time in the marker's title. */
    private void showStops(List<Track> stops) {
        // Earlier stop markers are removed first, so a repeated reply does not double them.
        for (MyMarker marker : mStopMarkers) {
            marker.remove();
        }
        mStopMarkers.clear();
        MapFactory factory = CommUtil.getMapFactoryInstance();
        for (Track stop : stops) {
            MyLatLng latLng = stop.myLatLng();
            if (latLng == null) {
                continue;
            }
            // Stops are converted the same way as the track, so they land on its line.
            MyMarkerOptions options = factory.buildMyMarkerOptions().position(latLng.gpsConversion(latLng))
                    .icon(factory.buildMyBitmapDescriptor(R.drawable.track_marker_stop));
            MyMarker marker = mMap.addMarker(options);
            marker.setTitle(stop.startTime + " - " + stop.endTime);
            mStopMarkers.add(marker);
        }
    }

    private void clearTrack() {
        pause();
        if (mMap != null && !mMap.isNull()) {
            mMap.clear();
        }
        mPolyline = null;
        mCarMarker = null;
        // The markers were already taken off the map by clear above, so the list is only emptied
        // here.
        mStopMarkers.clear();
        mPoints.clear();
        mLatLngs.clear();
        mPlayIndex = 0;
        // With max and progress both 0, the bar offers nothing to seek until the next draw.
        mSeekBar.setMax(0);
        mSeekBar.setProgress(0);
        mTimeTv.setText("");
        mPointSpeedTv.setText("");
    }

    /** Puts the car on the point at this index and shows that point's time and speed. */
    private void moveTo(int index) {
        // Index must satisfy 0 ≤ index < mLatLngs.size(). Each caller keeps this: mPlayStep stops
        // at the end, the seek listener checks size, and showTrack and play call it with 0 only
        // when points exist.
        mPlayIndex = index;
        if (mCarMarker != null) {
            mCarMarker.setPosition(mLatLngs.get(index));
            // The car is turned to the point's recorded direction.
            mCarMarker.setRotation(mPoints.get(index).direction);
        }
        // Triggers the seek listener with fromUser false, which leaves the car where it is.
        mSeekBar.setProgress(index);
        mTimeTv.setText(mPoints.get(index).gpsTime);
        mPointSpeedTv.setText(mPoints.get(index).getSpeed());
    }

    private void play() {
        // Fewer than two points leaves nothing to replay.
        if (mLatLngs.size() < 2) {
            return;
        }
        // At the end a new play starts again from the first point.
        if (mPlayIndex >= mLatLngs.size() - 1) {
            moveTo(0);
        }
        isPlaying = true;
        mPlayIv.setImageResource(R.drawable.trace_pause);
        // The first step waits one interval, so the car rests on its current point first.
        mHandler.postDelayed(mPlayStep, STEP_MILLIS / SPEEDS[mSpeedIndex]);
    }

    private void pause() {
        isPlaying = false;
        // Drops any step already queued, so playback stops at once.
        mHandler.removeCallbacks(mPlayStep);
        if (mPlayIv != null) {
            mPlayIv.setImageResource(R.drawable.trace_play);
        }
    }

    @Override
    public void ChangeTime(boolean isStart) {
        // A confirmed range (true) brings a new track; the old one stops playing.
        if (isStart) {
            pause();
        }
    }

    @Override
    public void ChangeDevice(String name) {
        mDeviceTv.setText(name);
    }

    @Override
    public void hideMapView() {
        pause();
        if (mMapView != null) {
            mMapView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMap != null) {
            mMap.onResume();
        }
    }

    @Override
    public void onPause() {
        // Stops the handler from stepping while the fragment is not shown.
        pause();
        if (mMap != null) {
            mMap.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        pause();
        // Unregistering before the map is destroyed keeps a late reply from drawing on a destroyed
        // map.
        EventBus.getDefault().unregister(this);
        if (mMap != null) {
            mMap.onDestroy();
        }
        super.onDestroy();
    }
}
