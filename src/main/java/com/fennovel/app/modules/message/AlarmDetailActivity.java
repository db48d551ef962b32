/*
 * Shows one alarm, received as the "alarm" extra, on a map with a marker and an info window of its
 * details. onCreate chooses one of two layouts from the map option, builds the map through the map
 * factory and waits for onMapReady. getIntentDatas sets the address text and converts the alarm
 * position with gpsConversion, asking MapUtil for an address when the alarm has none. onMapReady
 * adds the marker and zooms to it, and onMapLoaded or a marker tap opens the window that
 * getWindowInfoView builds. Users whose permission is not "0" get a navigation button to
 * MediaCenterActivity for alarms flagged as setting events.
 */
package com.fennovel.app.modules.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.MapControlView;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @description 报警详情界面
 */
public class AlarmDetailActivity extends BaseActivity implements OnMapReadyCallback, OnMapLoadedCallback{
	@ViewInject(R.id.track_hint_device_name)
	TextView mLocateAndAddr;
	@ViewInject(R.id.control_view)
	MapControlView mMapControlView;
	
	private Map mMap;
	private View mMapView;
	private MyLatLng mLatlng;
	private MyMarker mAlarmMarker;
	private Bitmap mBitmapCar;
	private int mMarkerHeight;
	private MyBitmapDescriptor mDeviceDescriptor;
	private AlarmInfo mAlarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Expects the extras bundle that AlarmActivity.onItemClick builds, with the alarm stored
		// under "alarm".
		mAlarm = (AlarmInfo) this.getIntent().getExtras().getSerializable("alarm");
		// Map option 1 selects message_alarm_detail_activity; any other value selects
		// message_alarm_detail_activity2.
		if (SharedPre.getInstance(this).getMapoption() == 1)
		{
			this.setContentView(R.layout.message_alarm_detail_activity);
		}else {
			this.setContentView(R.layout.message_alarm_detail_activity2);
		}
		super.onCreate(savedInstanceState);
		getIntentDatas();
		mMap = CommUtil.getMapFactoryInstance().buildMap();
		mMapView = mMap.getMap(this, findViewById(R.id.map),savedInstanceState);
		mMap.setOnMapReadyCallback(this);
		mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {
			
			@Override
			public void location() {
				// The location button centres the map on the alarm position, not on the phone.
				mMap.location(mLatlng);
			}
		});
	}
	
	private void getIntentDatas(){
		if (mAlarm != null) {
			String addr = mAlarm.addr == null ? "" : mAlarm.addr;
			mLocateAndAddr.setText(addr);
			mLatlng = CommUtil.getMapFactoryInstance().buildMyLatLng(mAlarm.getLat(), mAlarm.getLng());
			// The converted position is the one used for the marker, the camera and the info
			// window.
			mLatlng = mLatlng.gpsConversion(mLatlng);
			if(mAlarm.addr == null || mAlarm.addr.isEmpty()){
				// A fresh, unconverted LatLng is built, so the address lookup receives the raw
				// alarm coordinates.
				MyLatLng latlng = CommUtil.getMapFactoryInstance().buildMyLatLng(mAlarm.getLat(), mAlarm.getLng());
				// The lookup uses the API host, the map option, the "FLAG" language setting, the
				// parse-address option and the Google key; the callback replaces the empty address
				// text.
				MapUtil.getAddress(AlarmDetailActivity.this,  Constant.API_HOST, SharedPre.getInstance(this).getMapoption(),latlng,
						new SPUtil(this).getString("FLAG", ""), SharedPre.getInstance(this).getParseaddressoption(),
						SharedPre.getInstance(this).getGoogleKey(), new OnGetAddressCallback() {

							@Override
							public void onGetAddress(String address) {
								mLocateAndAddr.setText(address);
							}
						});
			}
		}
	}
	
	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("common_alarm_detail_text"));

		// The media button needs a user whose permission is not "0" and an alarm with the
		// setting-event flag.
		if (GlobalData.getUser() != null && !"0".equals(GlobalData.getUser().permission)) {
			if(mAlarm != null && mAlarm.isSettingEventFlag()){
				getNavigation().setShowRightImage(true);
				Bitmap bp1 = BitmapFactory.decodeResource(getResources(), R.drawable.media);
				Bitmap bp2 = ListFragment.getScaledBitmap(bp1, 0.2f, 0.2f);
				getNavigation().getRightIv().setImageBitmap(bp2);
				getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// Passes the alarm's status, device, type and both times, keyed as
						// MediaCenterActivity receives them.
						bundle.putString("status", mAlarm.status);
						bundle.putString("imei", mAlarm.imei);
						bundle.putString("mctype", mAlarm.mcType);
						bundle.putString("createTime", mAlarm.alertTime);
						bundle.putString("pushTime", mAlarm.pushTime);
						bundle.putBoolean("isSettingEventFlag", true);

						startActivity(MediaCenterActivity.class, bundle);
					}
				});
			}
		}

	}

	@Override
	public void onPause() {
		// Map lifecycle calls are forwarded before the base class handles the activity's own.
		mMap.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMap.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		mMap.onDestroy();
		mMap = null;
		// mBitmapCar is decoded only in onMapReady, so it is still null if the map never became
		// ready.
		if (mBitmapCar != null) {
			mBitmapCar.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onMapReady() {
		if (!mMap.isNull()) {
			mMap.hideZoomControls();
			mMapControlView.setMap(mMap);
		}
		mMap.setOnMapLoadedCallback(this);
		mBitmapCar = BitmapFactory.decodeResource(getResources(), R.drawable.device_alarm_marker);
		// The marker height later serves as the negative offset for the info window, so the window
		// sits above the marker icon.
		mMarkerHeight = mBitmapCar.getHeight();
		mDeviceDescriptor = CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(R.drawable.device_alarm_marker);
		
		// A position of (0,0) is treated as having no fix: no marker is added and the camera does
		// not move, so showInfoWindow later returns early. Otherwise the camera zooms to level 18.
		if (mLatlng.latitude != 0 || mLatlng.longitude != 0) {
			MyMarkerOptions option = CommUtil.getMapFactoryInstance().buildMyMarkerOptions().position(mLatlng).icon(mDeviceDescriptor);
			mAlarmMarker = mMap.addMarker(option);
			MyCameraUpdate cameraUpdate = CommUtil.getMapFactoryInstance().buildMyCameraUpdate();
			cameraUpdate.newLatLngZoom(mLatlng, 18f);
			mMap.animateCamera(cameraUpdate);
		}
		
		mMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(MyMarker marker) {
				showInfoWindow();
				return false;
			}
		});
	}

	@Override
	public void onMapLoaded() {
		// The info window opens on load only once the map has a projection and the converted
		// latitude is below 90.
		if (mMap.getProjection() != null) {
			if (mLatlng != null && mLatlng.latitude < 90) {
				showInfoWindow();
			}
		}
	}
	
	private void showInfoWindow() {
		if (mAlarmMarker == null) {
			return;
		}
		View view = getWindowInfoView();
		mMap.showWindowInfo(mLatlng, view, -mMarkerHeight);
		mAlarmMarker.showInfoWindow();

		// After the window is shown, the map is recentred so that the window, not only the marker,
		// is in view.
		MapUtil.moveMapWindowCenter(mMap, mLatlng, view, mMarkerHeight);
	}
	
	public View getWindowInfoView() {
		View view = null;
		// The right-to-left language codes ar, fa and iw use common_info_window3; all others use
		// common_info_window.
		if (new SPUtil(this).getString("FLAG", "").equals("ar")||new SPUtil(this).getString("FLAG", "").equals("fa")||new SPUtil(this).getString("FLAG", "").equals("iw")){
            view = this.getLayout(R.layout.common_info_window3);
		}else {
            view = this.getLayout(R.layout.common_info_window);
		}

		TextView mTitle = (TextView) view.findViewById(R.id.device_command_title_tv);// 事件标题
		TextView mAliasTv = (TextView) view.findViewById(R.id.common_gt_tv);// 设备别名
		TextView mImeiTv = (TextView) view.findViewById(R.id.common_imei_tv2);// 设备IMEI
		TextView mDateTv = (TextView) view.findViewById(R.id.common_date_tv);// 报警时间
		
		// obd报警详单：故障码描述和故障码详细描述
		TextView warn_title = (TextView) view.findViewById(R.id.warn_title);// 故障码描述（标题）
		LinearLayout fault_m_ll = (LinearLayout) view.findViewById(R.id.fault_code_ll);// 故障码描述
		LinearLayout fault_d_ll = (LinearLayout) view.findViewById(R.id.fault_detail_ll);// 故障码详细描述
		TextView fault_m = (TextView) view.findViewById(R.id.fault_code);// 故障码描述
		TextView fault_d = (TextView) view.findViewById(R.id.fault_detail);// 故障码详细描述
		
		TextView mTimeTv = (TextView) view.findViewById(R.id.time_curr);// 报警时间
		// The OBD fault code rows are shown only for alarms with the OBD flag; otherwise they are
		// hidden.
		if (mAlarm.isObdFlag()) {
			fault_m_ll.setVisibility(View.VISIBLE);
			fault_d_ll.setVisibility(View.VISIBLE);
			fault_m.setText(mAlarm.faultCode);
			fault_d.setText(mAlarm.faultDetail);
		}else {
			fault_m_ll.setVisibility(View.GONE);
			fault_d_ll.setVisibility(View.GONE);
		}
		mTitle.setText(mAlarm.statusName);// 根据告警类型,显示事件名称
		mAliasTv.setText(mAlarm.devName);
		mImeiTv.setText(mAlarm.imei);
		// pushTime is split at spaces: part 0 goes to the date view and part 1 to the time view.
		if (TextUtils.isEmpty(mAlarm.pushTime)) {
			mDateTv.setText("");
			mTimeTv.setText("");
		}else {
			mDateTv.setText(mAlarm.pushTime.split(" ")[0]);
			mTimeTv.setText(mAlarm.pushTime.split(" ")[1]);
		}
		return view;
	}

}
