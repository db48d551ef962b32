/*
 * Shows and edits one device's driving-behaviour alert switch and its three video-upload switches
 * (harsh acceleration, deceleration, sharp turn); the device comes from the "imei" extra. On
 * create it registers with EventBus, sets labels and click listeners, then asks mSProxy for the
 * current status. The reply arrives in onEventMainThread, which caches four int flags and pushes
 * them to the checkboxes through setStatus. Each checkbox click sends one change request for one
 * key. On success the flags are copied from the boxes; on rejection or failure the boxes are reset
 * from the flags. A video box can only be changed while the master box is checked.
 */
package com.fennovel.app.remote;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.AlarmSettingStatusEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * 驾驶行为页面
 */
@ContentView(R.layout.activity_drive_behavior)
public class DriveBehaviorActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Device id read from the intent; it is passed unchanged to both server calls, and is null if
	 * the extra is absent.
	 */
	private String imei;
	/**
	 * Last confirmed states, 1 for on and 0 for off; setStatus rebuilds the boxes from them, so
	 * they must change only after the server accepts a change.
	 */
	private int drive;
	private int uploadAccelerationVideo;
	private int uploadDecelerationVideo;
	private int uploadSharpTurnVideo;
	
	@ViewInject(R.id.drive_behavior_cb)
	private CheckBox drive_behavior_cb;
	@ViewInject(R.id.drive_behavior_tv)
	private TextView drive_behavior_tv;
	
	/** 急加速见录像 **/
	@ViewInject(R.id.upload_video_harsh_acceleration_tv)
	private TextView upload_video_harsh_acceleration_tv;
	@ViewInject(R.id.upload_video_harsh_acceleration_cb)
	private CheckBox upload_video_harsh_acceleration_cb;
	
	/** 急减速见录像 **/
	@ViewInject(R.id.upload_video_break_deceleration_tv)
	private TextView upload_video_break_deceleration_tv;
	@ViewInject(R.id.upload_video_break_deceleration_cb)
	private CheckBox upload_video_break_deceleration_cb;
	
	/** 急转弯见录像 **/
	@ViewInject(R.id.upload_video_sharp_turn_tv)
	private TextView upload_video_sharp_turn_tv;
	@ViewInject(R.id.upload_video_sharp_turn_cb)
	private CheckBox upload_video_sharp_turn_cb;
	
	/**
	 * Main-thread handler, used to apply checkbox resets 100 ms after the triggering click or
	 * reply.
	 */
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration comes before the status request below so its reply cannot be missed;
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		
		imei = getIntent().getStringExtra("imei");
		
		initView();
		initData();
		
		// Runs after initView so listeners exist when setStatus later changes the boxes; the
		// progress dialog it opens is closed by either the success or the failure reply.
		getAlarmAndVideoStatus();
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("setting_drive_behavior_alert"));
	}

	private void initView() {
		drive_behavior_tv.setText(mLanguageUtil.getString("setting_drive_text"));
		upload_video_harsh_acceleration_tv.setText(mLanguageUtil.getString("setting_acceleration_upload_video"));
		upload_video_break_deceleration_tv.setText(mLanguageUtil.getString("setting_deceleration_upload_video"));
		upload_video_sharp_turn_tv.setText(mLanguageUtil.getString("setting_sharpturn_upload_video"));
		
		drive_behavior_cb.setOnClickListener(this);
		upload_video_harsh_acceleration_cb.setOnClickListener(this);
		upload_video_break_deceleration_cb.setOnClickListener(this);
		upload_video_sharp_turn_cb.setOnClickListener(this);
		
	}

	/**
	 * Two independent if-chains: one for the status query, one for change requests. A failed
	 * status query still calls setStatus, so with the int flags still at their default of 0 every
	 * box ends up unchecked.
	 */
	public void onEventMainThread(EventBusModel event) {
		if (event.flag.equals(C.message.getSuccessFlag("getAlarmAndVideoStatus"))) {
			closeProgressDialog();
			PackageModel pm = event.getData();
			if (event.getCode() == 0) {
				// A zero response code here reads the master flag and the three video flags from
				// the reply.
				// Any value other than the string "1", including null, counts as off.
				drive = "1".equals(((AlarmSettingStatusEntity)pm.data).SWITCH.drive)?1:0;
				uploadAccelerationVideo = "1".equals(((AlarmSettingStatusEntity)pm.data).SWITCH.uploadAccelerationVideo)?1:0;
				uploadDecelerationVideo = "1".equals(((AlarmSettingStatusEntity)pm.data).SWITCH.uploadDecelerationVideo)?1:0;
				uploadSharpTurnVideo = "1".equals(((AlarmSettingStatusEntity)pm.data).SWITCH.uploadSharpTurnVideo)?1:0;
				setStatus();
			} else {
				showToast(pm.msg);
			}
		}else if(event.flag.equals(C.message.getFailureFlag("getAlarmAndVideoStatus"))){
			handlerFailureFlag(event);
			closeProgressDialog();
			setStatus();
		}
		// The clicked box already shows its new state, so a zero response code copies all four
		// boxes into the flags. Example: master checked, acceleration unchecked,
		// ("uploadAccelerationVideo","0") accepted, so uploadAccelerationVideo becomes 0.
		if(event.flag.equals(C.message.getSuccessFlag("enabledAlarmOrVideo"))){
			closeProgressDialog();
			PackageModel pm = event.getData();
			int code = pm.code;
			String msg = pm.msg;
			if (event.getCode() == 0) {
				showToast(mLanguageUtil.getString("settiing_success"));
				if(drive_behavior_cb.isChecked()){
					drive = 1;
				}else{
					drive = 0;
				}
				if(upload_video_harsh_acceleration_cb.isChecked()){
					uploadAccelerationVideo = 1;
				}else{
					uploadAccelerationVideo = 0;
				}
				if(upload_video_break_deceleration_cb.isChecked()){
					uploadDecelerationVideo = 1;
				}else{
					uploadDecelerationVideo = 0;
				}
				if(upload_video_sharp_turn_cb.isChecked()){
					uploadSharpTurnVideo = 1;
				}else{
					uploadSharpTurnVideo = 0;
				}
			} else {
				showToast(msg);
				// A rejected change puts the master box and the three video boxes back to the last
				// confirmed values.
				setStatus();
			}
		}else if(event.flag.equals(C.message.getFailureFlag("enabledAlarmOrVideo"))){
			handlerFailureFlag(event);
			// The reset from cached flags is posted to run 100 ms later instead of running at
			// once; the dialog is closed immediately.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					setStatus();
				}
			}, 100);
			closeProgressDialog();
		}
	}
	
	/**
	 * The master box and the three video boxes are set from the stored flags.
	 */
	private void setStatus(){
		drive_behavior_cb.setChecked(drive!=0);
		upload_video_harsh_acceleration_cb.setChecked(uploadAccelerationVideo!=0);
		upload_video_break_deceleration_cb.setChecked(uploadDecelerationVideo!=0);
		upload_video_sharp_turn_cb.setChecked(uploadSharpTurnVideo!=0);
	}

	/**
	 * 查询报警与视频设置状态
	 */
	private void getAlarmAndVideoStatus() {
		showProgressDialog(mLanguageUtil.getString("common_loading"), false);
		mSProxy.Method("getAlarmAndVideoStatus", imei);
	}
	
	/**
	 * 启用报警/启用关联视频
	 */
	private void enabledAlarmOrVideo(String key,String falg) {
		// key names the switch and falg is "1" or "0"; the reply comes back under the
		// "enabledAlarmOrVideo" flags.
		showProgressDialog("", false);
		mSProxy.Method("enabledAlarmOrVideo", imei,key,falg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void initData(){
		
	}

	@Override
	public void onClick(View v) {
		// A CheckBox has already toggled itself when its click listener runs, so isChecked gives
		// the state the user just chose. The master box sends that state directly, and a video box
		// sends its own state only while the master box is checked.
		switch (v.getId()) {
			case R.id.drive_behavior_cb:
				if(drive_behavior_cb.isChecked()){
					enabledAlarmOrVideo("drive", "1");
				}else{
					enabledAlarmOrVideo("drive", "0");
				}
				break;
			case R.id.upload_video_harsh_acceleration_cb:
				if(drive_behavior_cb.isChecked()){
					if(upload_video_harsh_acceleration_cb.isChecked()){
						enabledAlarmOrVideo("uploadAccelerationVideo", "1");
					}else{
						enabledAlarmOrVideo("uploadAccelerationVideo", "0");
					}
				}else{
					// With the master box off, no request is sent and this box ends unchecked,
					// whichever way it was toggled.
					alertSettingToast(upload_video_harsh_acceleration_cb,mLanguageUtil.getString("upload_video_crash_disabled"));
				}
				break;
			case R.id.upload_video_break_deceleration_cb:
				if(drive_behavior_cb.isChecked()){
					if(upload_video_break_deceleration_cb.isChecked()){
						enabledAlarmOrVideo("uploadDecelerationVideo", "1");
					}else{
						enabledAlarmOrVideo("uploadDecelerationVideo", "0");
					}
				}else{
					alertSettingToast(upload_video_break_deceleration_cb,mLanguageUtil.getString("upload_video_crash_disabled"));
				}
				break;
			case R.id.upload_video_sharp_turn_cb:
				if(drive_behavior_cb.isChecked()){
					if(upload_video_sharp_turn_cb.isChecked()){
						enabledAlarmOrVideo("uploadSharpTurnVideo", "1");
					}else{
						enabledAlarmOrVideo("uploadSharpTurnVideo", "0");
					}
				}else{
					alertSettingToast(upload_video_sharp_turn_cb,mLanguageUtil.getString("upload_video_crash_disabled"));
				}
				break;
		}
	}
	
	/**
	 * 设置Toast显示
	 * 
	 * @param cb
	 * @param title
	 */
	private void alertSettingToast(final CheckBox cb, final String title) {
		// After 100 ms the given box is cleared and the message shown; the cached flags are not
		// touched.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				cb.setChecked(false);
				showToast(title);
			}
		}, 100);
	}
	
}
