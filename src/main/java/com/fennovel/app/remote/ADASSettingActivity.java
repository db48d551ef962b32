/*
 * Settings screen for ADAS video-upload switches of the device given by the imei extra. On
 * creation it loads the current switch states through mSProxy, and the replies arrive in
 * onEventMainThread, matched by flag and caller. Each checkbox tap sends one enabledAlarmOrVideo
 * request. Five boolean fields keep the last states the device confirmed, and recoveryDMSSettings
 * writes them back to the checkboxes when a request fails or is refused. Sub-switches send
 * requests only while the master upload switch is checked.
 */
package com.fennovel.app.remote;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AlarmSettingStatusEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_dms_settings)
public class ADASSettingActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.phone_tv)
	private TextView mPhoneTv;

	@ViewInject(R.id.phone_cb)
	private CheckBox mPhoneCb;

	@ViewInject(R.id.drink_water_tv)
	private TextView mDrinkWaterTv;

	@ViewInject(R.id.drink_water_cb)
	private CheckBox mDrinkWaterCb;

	@ViewInject(R.id.lower_heard_tv)
	private TextView mLowerHeardTv;

	@ViewInject(R.id.lower_heard_cb)
	private CheckBox mLowerHeardCb;

	@ViewInject(R.id.close_eyes_tv)
	private TextView mCloseEyesTv;

	@ViewInject(R.id.close_eyes_cb)
	private CheckBox mCloseEyesCb;

	@ViewInject(R.id.yawn_tv)
	private TextView mYawnTv;

	@ViewInject(R.id.yawn_cb)
	private CheckBox mYawnCb;

	@ViewInject(R.id.distrac_tv)
	private TextView mDistracTv;

	@ViewInject(R.id.distrac_cb)
	private CheckBox mDistracCb;

	@ViewInject(R.id.smoking_tv)
	private TextView mSmokingTv;

	@ViewInject(R.id.smoking_cb)
	private CheckBox mSmokingCb;

	@ViewInject(R.id.noface_tv)
	private TextView mNoFaceTv;

	@ViewInject(R.id.noface_cb)
	private CheckBox mNoFaceCb;


	@ViewInject(R.id.drink_water_line)
	private TextView mDrinkWaterLine;

	@ViewInject(R.id.lower_heard_line)
	private TextView mLowerHeardLine;

	@ViewInject(R.id.close_eyes_line)
	private TextView close_eyes_line;

	@ViewInject(R.id.phone_line)
	private TextView mNoFaceLine;

	@ViewInject(R.id.yawn_line)
	private TextView yawn_line;

	@ViewInject(R.id.drink_water_layout)
	private FrameLayout mDrinkWaterLayout;

	@ViewInject(R.id.lower_heard_layout)
	private FrameLayout mLowerHeardLayout;

	@ViewInject(R.id.close_eyes)
	private FrameLayout mCloseEyes;

	@ViewInject(R.id.phone)
	private FrameLayout mPhone;

	@ViewInject(R.id.yawn)
	private FrameLayout mYawn;

	@ViewInject(R.id.noface)
	private FrameLayout mNoFace;

	@ViewInject(R.id.smoking)
	private FrameLayout mSmoking;

	@ViewInject(R.id.distrac)
	private FrameLayout mDistrac;

	@ViewInject(R.id.upload_video_tv)
	private TextView upload_video_tv;

	@ViewInject(R.id.dms_setting_layout)
	private LinearLayout mDmsSettingLayout;

	@ViewInject(R.id.description)
	private TextView mDescription;

	@ViewInject(R.id.upload_video_cb)
	private CheckBox mUploadVideoCb;

	private String mIMEI;

	/**
	 * Values the device protocol uses for on and off, both compared against the status reply and
	 * sent in set requests.
	 */
	private final String ENABLE = "1";
	private final String DISENABLE = "0";


	private boolean isJC261Device;
	private boolean isJC261pDevice;
	/**
	 * Last confirmed states, updated only from a status reply or a successful set reply; they are
	 * what a failed change reverts to.
	 */
	private boolean isUploadVideoSuccess, isDistracSuccess, isSmokingSuccess, isPhoneSuccess, isNoFaceSuccess;
	/**
	 * Type of the latest set request, kept so the success reply can tell whether the master switch
	 * was the one changed.
	 */
	private String currentAlarmType;


	private String mcType;


	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("adas_alarm"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the status request goes out so its reply cannot be missed; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		mIMEI = getIntent().getStringExtra("imei");
		isJC261Device = getIntent().getBooleanExtra("isJC261Device", false);
		isJC261pDevice = getIntent().getBooleanExtra("isJC261pDevice", false);
		mcType = getIntent().getStringExtra("mcType");
		// initView runs first so the labels and listeners are in place before any status reply
		// updates the checkboxes.
		initView();
		getCarSettingStatus();
	}

	private void initView() {
		upload_video_tv.setText(mLanguageUtil.getString("fence_setting_upload_video"));
		mDistracTv.setText(mLanguageUtil.getString("adas_alarm_01"));
		mSmokingTv.setText(mLanguageUtil.getString("adas_alarm_02"));
		mPhoneTv.setText(mLanguageUtil.getString("adas_alarm_03"));
		mNoFaceTv.setText(mLanguageUtil.getString("adas_alarm_04"));
		mDescription.setText(mLanguageUtil.getString("setting_dms_description"));

		//隐藏打哈欠和闭眼选项
		mYawn.setVisibility(View.GONE);
		// Yawn and close-eyes rows are hidden on every device; their checkboxes still get the
		// listener, but onClick has no case for them.
		yawn_line.setVisibility(View.GONE);
		mCloseEyes.setVisibility(View.GONE);
		close_eyes_line.setVisibility(View.GONE);

		mUploadVideoCb.setOnClickListener(this);
		mYawnCb.setOnClickListener(this);
		mCloseEyesCb.setOnClickListener(this);
		mDistracCb.setOnClickListener(this);
		mSmokingCb.setOnClickListener(this);
		mPhoneCb.setOnClickListener(this);
		mNoFaceCb.setOnClickListener(this);

		// 261-type devices also hide the no-face, lower-head and drink-water rows and their
		// divider lines.
		if (isJC261Device || isJC261pDevice) {
			mNoFace.setVisibility(View.GONE);
			mNoFaceLine.setVisibility(View.GONE);
			mLowerHeardLayout.setVisibility(View.GONE);
			mLowerHeardLine.setVisibility(View.GONE);
			mDrinkWaterLayout.setVisibility(View.GONE);
			mDrinkWaterLine.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取DMS当前设置
	 */
	private void getCarSettingStatus() {
		// The dialog is closed by onEventMainThread on both the success and the failure reply.
		showProgressDialog(mLanguageUtil.getString("common_loading"), true);
		mSProxy.Method("getAlarmAndVideoStatus", mIMEI);
	}

	/**
	 * 设置DMS
	 */
	private void enabledCarSettingStatus(String type, String enbaledReal) {
		// Stored before sending so the reply handler can decide whether to reload the full status.
		currentAlarmType = type;
		showProgressDialog("", true);
		mSProxy.Method("enabledAlarmOrVideo", mIMEI, type, enbaledReal);
	}

	public void onEventMainThread(EventBusModel model) {
		// Success replies must match both flag and caller. The failure branches below match the
		// flag only, so a failure of the same api from another caller also closes this dialog and
		// triggers the failure handling.
		if (model.flag.equals(C.message.getSuccessFlag("getAlarmAndVideoStatus")) && "ADASSettingActivity.getCarSettingStatus".equals(model.caller)) {
			closeProgressDialog();
			PackageModel<AlarmSettingStatusEntity> settingStatusModel = model.getData();
			// Code 0 is success; any other code is shown as a toast through RetCode and leaves the
			// checkboxes unchanged.
			if (model.getCode() == 0) {
				AlarmSettingStatusEntity settingStatus = settingStatusModel.getData();
				//上传Adas视频总开关
				if (settingStatus.SWITCH != null && ENABLE.equals(settingStatus.SWITCH.adas)) {
					mUploadVideoCb.setChecked(true);
					isUploadVideoSuccess = true;
					mDmsSettingLayout.setVisibility(View.VISIBLE);
				} else {
					mUploadVideoCb.setChecked(false);
					isUploadVideoSuccess = false;
					mDmsSettingLayout.setVisibility(View.GONE);
				}
				//正向碰撞视频
				if (settingStatus.SWITCH != null && ENABLE.equals(settingStatus.SWITCH.uploadFrontCollisionVideo)) {
					mDistracCb.setChecked(true);
					isDistracSuccess = true;
				} else {
					mDistracCb.setChecked(false);
					isDistracSuccess = false;
				}
				//车道偏离
				if (settingStatus.SWITCH != null && ENABLE.equals(settingStatus.SWITCH.uploadLaneDepartureVideo)) {
					mSmokingCb.setChecked(true);
					isSmokingSuccess = true;
				} else {
					mSmokingCb.setChecked(false);
					isSmokingSuccess = false;
				}
				//车距过近
				if (settingStatus.SWITCH != null && ENABLE.equals(settingStatus.SWITCH.uploadVehicleTooCloseVideo)) {
					mPhoneCb.setChecked(true);
					isPhoneSuccess = true;
				} else {
					mPhoneCb.setChecked(false);
					isPhoneSuccess = false;
				}
				//行人碰撞
				if (settingStatus.SWITCH != null && ENABLE.equals(settingStatus.SWITCH.uploadPedestrianCollisionVideo)) {
					mNoFaceCb.setChecked(true);
					isNoFaceSuccess = true;
				} else {
					mNoFaceCb.setChecked(false);
					isNoFaceSuccess = false;
				}
			} else {
				showToast(RetCode.getCodeMsg(ADASSettingActivity.this, model.getCode()));
			}
		} else if (model.flag.equals(C.message.getFailureFlag("getAlarmAndVideoStatus"))) {
			closeProgressDialog();
			handlerFailureFlag(model);
		} else if (model.flag
				.equals(C.message.getSuccessFlag("enabledAlarmOrVideo")) && "ADASSettingActivity.enabledCarSettingStatus".equals(model.caller)) {
			closeProgressDialog();
			if (model.getCode() == 0) {
				showToast(mLanguageUtil.getString("settiing_success"));
				// All five confirmed states are copied from the checkboxes, not only the one
				// changed, and the master checkbox again drives whether the sub-switch layout is
				// visible.
				isUploadVideoSuccess = mUploadVideoCb.isChecked();
				isDistracSuccess = mDistracCb.isChecked();
				isSmokingSuccess = mSmokingCb.isChecked();
				isPhoneSuccess = mPhoneCb.isChecked();
				isNoFaceSuccess = mNoFaceCb.isChecked();
				if (mUploadVideoCb.isChecked()) {
					mDmsSettingLayout.setVisibility(View.VISIBLE);
				} else {
					mDmsSettingLayout.setVisibility(View.GONE);
				}
				// After the master switch changes, the full status is reloaded so the sub-switches
				// show what the device now reports.
				if ("adas".equals(currentAlarmType)) {
					getCarSettingStatus();
				}
			} else {
				showToast(RetCode.getCodeMsg(ADASSettingActivity.this, model.getCode()));
				// A refused change puts every checkbox back to its last confirmed state.
				recoveryDMSSettings();
			}
		} else if (model.flag
				.equals(C.message.getFailureFlag("enabledAlarmOrVideo"))) {
			// A transport failure is handled like a refusal: the dialog closes and the checkboxes
			// revert.
			handlerFailureFlag(model);
			closeProgressDialog();
			recoveryDMSSettings();
		}
	}

	/**
	 * setChecked does not fire the click listener, so restoring the boxes sends no new request.
	 */
	private void recoveryDMSSettings() {
		mDistracCb.setChecked(isDistracSuccess);
		mSmokingCb.setChecked(isSmokingSuccess);
		mPhoneCb.setChecked(isPhoneSuccess);
		mNoFaceCb.setChecked(isNoFaceSuccess);
		mUploadVideoCb.setChecked(isUploadVideoSuccess);
	}

	@Override
	public void onClick(View v) {
		// The tap has already toggled the checkbox, so isChecked is the requested new state; for
		// example, tapping an unchecked distrac box sends ("uploadFrontCollisionVideo", "1").
		switch (v.getId()) {
			case R.id.upload_video_cb:
				enabledCarSettingStatus("adas", mUploadVideoCb.isChecked() ? ENABLE : DISENABLE);
				break;
			case R.id.distrac_cb:
				if (mUploadVideoCb.isChecked()) {
					enabledCarSettingStatus("uploadFrontCollisionVideo", mDistracCb.isChecked() ? ENABLE : DISENABLE);
				}else {
					// With the master switch off, the tapped box is reverted and a toast is shown
					// instead of sending a request.
					recoveryDMSSettings();
					showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
				}
				break;
			case R.id.smoking_cb:
				if (mUploadVideoCb.isChecked()) {
					enabledCarSettingStatus("uploadLaneDepartureVideo", mSmokingCb.isChecked() ? ENABLE : DISENABLE);
				}else {
					recoveryDMSSettings();
					showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
				}
				break;
			case R.id.phone_cb:
				if (mUploadVideoCb.isChecked()) {
					enabledCarSettingStatus("uploadVehicleTooCloseVideo", mPhoneCb.isChecked() ? ENABLE : DISENABLE);
				}else {
					recoveryDMSSettings();
					showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
				}
				break;
			case R.id.noface_cb:
				if (mUploadVideoCb.isChecked()) {
					enabledCarSettingStatus("uploadPedestrianCollisionVideo", mNoFaceCb.isChecked() ? ENABLE : DISENABLE);
				}else {
					recoveryDMSSettings();
					showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

}
