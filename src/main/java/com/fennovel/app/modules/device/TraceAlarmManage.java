/*
 * Draws alarm markers for one device on a Map and shows an info window for a tapped marker.
 * Callers set the map, device name and IMEI through the chained setters before use. addMarker
 * converts each alarm position with gpsConversion, adds a marker with the alarm icon, stores the
 * alarm fields in the marker's extra Bundle and fits the camera to the points. Markers are kept
 * per alarm type in markerHashMap, so calling addMarker again for a shown type removes them, which
 * makes the call a toggle. showWindowInfo reads the Bundle back to build the window view.
 */
package com.fennovel.app.modules.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.TraceAlarmBean;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.listener.OnAllMapClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TraceAlarmManage {
    private Context mContext;
    private Map mMap;
    private Bitmap mBitmapCar;
    /**
     * Height of the car bitmap; showWindowInfo passes its negative as the offset for the info
     * window.
     */
    private int mMarkerHeight;
    private String devName;
    private String imei;
    private SPUtil spUtil;
    /**
     * Markers currently on the map, keyed by alarm type; an entry exists only while that type is
     * drawn.
     */
    private HashMap<Integer, List<MyMarker>> markerHashMap;

    public TraceAlarmManage(Context context) {
        mContext = context;
        spUtil = new SPUtil(context);
        mBitmapCar = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_customize_ubi_lanechange);
        mMarkerHeight = mBitmapCar.getHeight();
        markerHashMap = new HashMap<>();
    }

    public void onDestroy() {
        // The bitmap must not be used after recycle; mMarkerHeight stays valid because it was read
        // at construction.
        mBitmapCar.recycle();
    }

    public TraceAlarmManage setMap(Map map) {
        mMap = map;
        return this;
    }

    public TraceAlarmManage setDevName(String name) {
        devName = name;
        return this;
    }
    public TraceAlarmManage setImei(String imeiId) {
        imei = imeiId;
        return this;
    }

    public void switchType() {
        // Forgets the shown markers without removing them from the map, so the next addMarker for
        // any type draws fresh markers.
        markerHashMap.clear();
    }

    /**
     * 点击地图 隐藏窗口信息
     */
    public void onClickMapHideInfoWindow() {
        if (mMap != null) {
            // Replaces any earlier map click listener; nothing happens if setMap has not been
            // called yet.
            mMap.setOnMapClickListener(new OnAllMapClickListener() {

                @Override
                public void onClickMap(MyLatLng latLng) {
                    mMap.hideInfoWindow();
                }
            });
        }
    }

    //添加覆盖物
    public void addMarker(List<TraceAlarmBean.AlarmInfo> infoList, int type) {
        // A null or empty list changes nothing, even for a type that is currently shown.
        if (infoList == null) {
            return;
        }
        if (infoList.size() == 0) {
            return;
        }
        List<MyMarker> markerList = markerHashMap.get(type);
        // Toggle: if the type already has markers, they are removed, the entry is dropped and the
        // new list is ignored. For example, calling addMarker(list, 3) twice draws the markers and
        // then clears them.
        if (markerList != null && markerList.size() > 0) {
            for (int i = 0; i < markerList.size(); i++) {
                markerList.get(i).remove();
            }
            markerHashMap.remove(type);
            return;
        }
        markerList = new ArrayList<>();
        List<MyLatLng> map2point = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            TraceAlarmBean.AlarmInfo make = infoList.get(i);
            // Positions are converted with gpsConversion before drawing; the Bundle keeps the raw
            // values, so showWindowInfo converts them again.
            MyLatLng myLatLng = CommUtil.getMapFactoryInstance().buildMyLatLng(make.latitudeAsDouble(), make.longitudeAsDouble());
            MyLatLng latLng = myLatLng.gpsConversion(myLatLng);
            map2point.add(latLng);
            MyBitmapDescriptor bitmapDescriptor = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(make.alarmIcon);
            MyMarkerOptions markerOptions = CommUtil.getMapFactoryInstance().buildMyMarkerOptions().position(latLng).icon(bitmapDescriptor);
            // Requires setMap to have been called first, since mMap is used here without a check.
            MyMarker marker = mMap.addMarker(markerOptions);
            Bundle bundle = new Bundle();
            bundle.putString("pushTime", make.pushTime);
            bundle.putString("alarmName", make.alarmName);
            bundle.putDouble("lat", make.latitudeAsDouble());
            bundle.putDouble("lng", make.longitudeAsDouble());
            // isAlarm is stored for other marker handlers; nothing in this class reads it.
            bundle.putBoolean("isAlarm", true);
            bundle.putInt("alarmIcon", make.alarmIcon);
            marker.setExtraInfo(bundle);
            markerList.add(marker);
        }

        if (map2point.size() > 0) {
            // The camera is fitted to this type's points only when the map reports it is not null.
            if (!mMap.isNull()) {
                MapUtil.setLatLngBounds(map2point, mMap, true);
            }
        }
        // Recorded so that the next call with the same type removes these markers.
        markerHashMap.put(type, markerList);
    }

    //显示窗口信息
    public void showWindowInfo(MyMarker marker) {
        // Expects a marker made by addMarker, whose Bundle supplies the fields; alarmIcon falls
        // back to 0 when missing.
        Bundle bundle = marker.getExtraInfo();
        String alarmName = bundle.getString("alarmName");
        String pushTime = bundle.getString("pushTime");
        double lat = bundle.getDouble("lat");
        double lng = bundle.getDouble("lng");
        int alarmIcon = bundle.getInt("alarmIcon", 0);
        MyLatLng myLatLng = CommUtil.getMapFactoryInstance().buildMyLatLng(lat, lng);
        MyLatLng latLng = myLatLng.gpsConversion(myLatLng);
        View view = getWindowInfoView(alarmName, pushTime,alarmIcon);
        mMap.showWindowInfo(latLng, view, -mMarkerHeight);
        marker.showInfoWindow();
    }


    private View getWindowInfoView(String alarmName, String pushTime,int alarmIcon) {
        View view;
        // The languages ar, fa and iw get the common_info_window3 layout and all others get
        // common_info_window; both layouts must contain every view ID looked up below.
        if (spUtil.getString("FLAG", "").equals("ar")
                || spUtil.getString("FLAG", "").equals("fa")
                || spUtil.getString("FLAG", "").equals("iw")) {
            view = LayoutInflater.from(mContext).inflate(R.layout.common_info_window3, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.common_info_window, null);

        }
        TextView commandTitleTv = (TextView) view.findViewById(R.id.device_command_title_tv);
        TextView commongtTv = (TextView) view.findViewById(R.id.common_gt_tv);
        TextView imeiTv = (TextView) view.findViewById(R.id.common_imei_tv2);
        TextView commonDataTv = (TextView) view.findViewById(R.id.common_date_tv);
        TextView warnTitle = (TextView)view.findViewById(R.id.warn_title);
        LinearLayout  faultCodeLl = (LinearLayout) view.findViewById(R.id.fault_code_ll);
        LinearLayout faultDetail = (LinearLayout)view.findViewById(R.id.fault_detail_ll);
        TextView faultCode = (TextView)view.findViewById(R.id.fault_code);
        TextView faultDetailTV = (TextView)view.findViewById(R.id.fault_detail);
        TextView timeCurr = (TextView)view.findViewById(R.id.time_curr);
        ImageView warnIcon = (ImageView)view.findViewById(R.id.warn_info_icon);
        warnIcon.setImageResource(alarmIcon);
        // The fault code and detail rows are always hidden here; only the alarm icon, alarm name,
        // device name, IMEI, date and time are filled.
        faultCodeLl.setVisibility(View.GONE);
        faultDetail.setVisibility(View.GONE);
        commandTitleTv.setText(alarmName);
        commongtTv.setText(devName);
        imeiTv.setText(imei);
        // A non-empty pushTime is split at spaces: a value of the form "D T" puts D in the date
        // field and T in the time field. A value with no space makes index 1 throw
        // ArrayIndexOutOfBoundsException.
        if (!TextUtils.isEmpty(pushTime)) {
            commonDataTv.setText(pushTime.split(" ")[0]);
            timeCurr.setText(pushTime.split(" ")[1]);
        } else {
            commonDataTv.setText("");
            timeCurr.setText("");
        }
        return view;
    }
}
