/*
 * Lists the track points held in DevicePointActivity's static lists, filtered by a row of radio
 * buttons built from meunList. onActivityCreated registers for EventBus events and as the
 * activity's time and device callback, then shows the current list. A TrackByTime success reply is
 * passed to DevicePointActivity.setDatas, which refills the shared lists; the fragment then posts
 * CloseTrackByTime and redraws. mTypeIndex selects the list and must follow meunList's order: 0 is
 * all points, and 1 to 4 are the per-type lists.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.listener.ChangeDeviceCallBack;
import com.fennovel.app.modules.device.listener.ChangeTimeCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The points view of DevicePointActivity: the points of the confirmed range (TrackByTime's reply)
 * as a list in the track's order, each with its time, speed, place and location type. The tabs
 * over the list (DevicePointActivity.meunList: all, GPS, LBS, Wi-Fi, beacon) show the points of
 * one type, from the lists DevicePointActivity.setDatas fills.
 */
public class DevicePointsFragment extends BaseFragment implements ChangeTimeCallBack, ChangeDeviceCallBack {
    private ListView mListView;
    private TextView mEmptyTv;
    private TextView mDeviceTv;
    private RadioGroup mTypeGroup;
    private PointsAdapter mAdapter;
    /**
     * Index of the checked tab in meunList; it starts at 0, all points.
     */
    private int mTypeIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_points_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        // The time and device changes reach this fragment through these static setters.
        DevicePointActivity.setChangeTimeCallBack(this);
        DevicePointActivity.setChangeDeviceCallBack(this);
        mListView = (ListView) getView().findViewById(R.id.points_list);
        mEmptyTv = (TextView) getView().findViewById(R.id.points_empty);
        mDeviceTv = (TextView) getView().findViewById(R.id.points_device_name);
        mTypeGroup = (RadioGroup) getView().findViewById(R.id.points_type_group);
        mEmptyTv.setText(mLanguageUtil.getString("trace_no_data"));
        mDeviceTv.setText((DevicePointActivity.mDeviceName == null || DevicePointActivity.mDeviceName.isEmpty())
                ? DevicePointActivity.mImei : DevicePointActivity.mDeviceName);
        mAdapter = new PointsAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // One radio button per meunList entry. Its tag holds its index and is read back in the
        // listener, and a generated id lets the RadioGroup track which one is checked.
        for (int i = 0; i < DevicePointActivity.meunList.size(); i++) {
            RadioButton button = new RadioButton(getActivity());
            button.setId(View.generateViewId());
            button.setTag(i);
            button.setText(DevicePointActivity.meunList.get(i));
            mTypeGroup.addView(button);
            // The check is set before the listener is attached, so it does not trigger a
            // showPoints; the explicit call below does that.
            if (i == mTypeIndex) {
                button.setChecked(true);
            }
        }
        mTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The tag was set as an int, so it comes back as a boxed Integer.
            mTypeIndex = (Integer) group.findViewById(checkedId).getTag();
            showPoints();
        });
        // After a switch from the line view the points of the range are already there.
        showPoints();
    }

    @Override
    public void initNavigationBar() {
        // The activity's navigation bar is the one shown; this view has none of its own.
        mNavigation = ((BaseActivity) getActivity()).getNavigation();
    }

    /** The points of the chosen type, in the order of the track. */
    private List<Track> pointsOfType() {
        // For example, tab 2 selects mLbsTracks; any index outside 1 to 4 falls back to every
        // point.
        switch (mTypeIndex) {
            case 1:
                return DevicePointActivity.mGpsTracks;
            case 2:
                return DevicePointActivity.mLbsTracks;
            case 3:
                return DevicePointActivity.mWifiTracks;
            case 4:
                return DevicePointActivity.mBeaconTracks;
            default:
                return DevicePointActivity.mTracks;
        }
    }

    private void showPoints() {
        List<Track> points = pointsOfType();
        // A null list shows as empty. A copy is handed over, so setDatas refilling the shared list
        // does not change the rows until the next showPoints.
        mAdapter.setData(points == null ? new ArrayList<>() : new ArrayList<>(points));
        mEmptyTv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A failed or empty TrackByTime reply still calls setDatas with an empty list, so the old
     * points are cleared rather than kept.
     */
    public void onEventMainThread(EventBusModel msg) {
        if (msg.flag.equals(C.message.getSuccessFlag("TrackByTime"))) {
            PackageModel model = msg.getData();
            List<Track> tracks = new ArrayList<>();
            if (msg.getCode() == 0 && !model.isNullRecord && model.getData() != null) {
                tracks.addAll((List<Track>) model.getData());
            }
            DevicePointActivity.setDatas(tracks);
            // Posted only after the shared lists have been refilled.
            EventBus.getDefault().post(new EventBusModel("CloseTrackByTime"));
            showPoints();
        }
    }

    @Override
    public void ChangeTime(boolean isStart) {
    }

    @Override
    public void ChangeDevice(String name) {
        // The name is shown as given, with no imei fallback as in onActivityCreated.
        mDeviceTv.setText(name);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private static class PointsAdapter extends BaseViewHolderAdapter<Track, PointsAdapter.Holder> {

        PointsAdapter(Context context) {
            // Starts with null data; showPoints supplies each list through setData.
            super(context, null);
        }

        @Override
        public View createItemView(LayoutInflater inflater, int position) {
            return inflater.inflate(R.layout.device_points_item, null);
        }

        @Override
        public Holder createAndBindViewHolder(View view, int position) {
            Holder holder = new Holder();
            holder.time = (TextView) view.findViewById(R.id.point_time);
            holder.speed = (TextView) view.findViewById(R.id.point_speed);
            holder.place = (TextView) view.findViewById(R.id.point_place);
            holder.type = (TextView) view.findViewById(R.id.point_type);
            return holder;
        }

        @Override
        public void bindDataToView(Holder holder, Track track, int position) {
            holder.time.setText(track.gpsTime);
            holder.speed.setText(track.getSpeed());
            // With no address, the coordinates are shown to five decimals. ENGLISH keeps the
            // decimal point a dot, so lat 22.5431 and lng 114.0579 give "22.54310, 114.05790".
            holder.place.setText(track.addr == null || track.addr.isEmpty()
                    ? String.format(Locale.ENGLISH, "%.5f, %.5f", track.lat, track.lng) : track.addr);
            holder.type.setText(typeName(track.posType));
        }

        /** posType as DevicePointActivity.setDatas reads it: "1" GPS (and "4" IPT), "2" LBS, "3" Wi-Fi, "5" beacon. */
        private String typeName(String posType) {
            // posType must not be null, since a switch on a null String throws. Any code that is
            // not listed gets an empty label.
            switch (posType) {
                case "1":
                case "4":
                    return DevicePointActivity.meunList.get(1);
                case "2":
                    return DevicePointActivity.meunList.get(2);
                case "3":
                    return DevicePointActivity.meunList.get(3);
                case "5":
                    return DevicePointActivity.meunList.get(4);
                default:
                    return "";
            }
        }

        class Holder {
            TextView time;
            TextView speed;
            TextView place;
            TextView type;
        }
    }
}
