/*
 * A menu screen with two rows, enter geofence and exit geofence, each opening
 * AlarmVideoSettingsActivity. The "imei", "hasFJc400sFlag" and "isF1Device" extras received on
 * create are forwarded unchanged, plus a "page" extra naming the chosen row.
 */
package com.fennovel.app.remote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fence_time)
public class FenceTimeActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Starts as "" but onCreate overwrites it with getStringExtra, which yields null when the
	 * extra is missing.
	 */
	private String IMEI = "";
	private String mHasFJc400sFlag;
	private boolean isF1Device;
	@ViewInject(R.id.enter_geofence_tv)
	private TextView enter_geofence_tv;
	@ViewInject(R.id.exit_geofence_tv)
	private TextView exit_geofence_tv;
	@ViewInject(R.id.arrow1)
	private ImageView arrow1;
	@ViewInject(R.id.arrow2)
	private ImageView arrow2;
	@ViewInject(R.id.enter_geofence_layout)
	private FrameLayout enter_geofence_layout;
	@ViewInject(R.id.exit_geofence_layout)
	private FrameLayout exit_geofence_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IMEI = getIntent().getStringExtra("imei");
		mHasFJc400sFlag = getIntent().getStringExtra("hasFJc400sFlag");
		// Defaults to false when the caller did not supply the flag.
		isF1Device = getIntent().getBooleanExtra("isF1Device", false);
		initView();
	}
	
	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("setting_geo_fence_video"));
	}
	
	private void initView(){
		enter_geofence_tv.setText(mLanguageUtil.getString("home_device_settins_fence_in_alert"));
		exit_geofence_tv.setText(mLanguageUtil.getString("home_device_settins_fence_out_alert"));
		enter_geofence_layout.setOnClickListener(this);
		exit_geofence_layout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Built before the switch so both rows share the forwarded extras; a click on any other
		// view builds it but starts nothing.
		Intent intent = new Intent();
		intent.putExtra("imei",IMEI);
		intent.putExtra("hasFJc400sFlag", mHasFJc400sFlag);
		intent.putExtra("isF1Device", isF1Device);
		switch (v.getId()) {
			case R.id.enter_geofence_layout:
				intent.putExtra("page", "ENTER_GEOFENCE");
				intent.setClass(this, AlarmVideoSettingsActivity.class);
				startActivity(intent);
				break;
			case R.id.exit_geofence_layout:
				intent.putExtra("page", "EXIT_GEOFENCE");
				intent.setClass(this, AlarmVideoSettingsActivity.class);
				startActivity(intent);
				break;
		}
	}
	
}
