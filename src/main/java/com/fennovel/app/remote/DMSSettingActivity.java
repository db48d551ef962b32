/*
 * Shows and edits the per-behaviour video alarm switches of one device for a driver monitoring
 * (DMS) feature. The activity gets the device IMEI and model flags from the launching intent,
 * requests the current switch states, and sends one enable/disable request each time the user taps
 * a checkbox. Both requests run through mSProxy, and their results arrive later as EventBus events
 * handled in onEventMainThread. A snapshot of the last confirmed states is kept so the checkboxes
 * can be rolled back when a change is refused, fails, or is attempted while the master switch is
 * off.
 */
package com.fennovel.app.remote;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AlarmSettingStatusEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * The layout is bound by the xUtils ContentView annotation, and each ViewInject field is filled
 * from its id, so these views are usable in initView.
 */
@ContentView(R.layout.activity_dms_settings)
public class DMSSettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.upload_video_tv)
    private TextView upload_video_tv;

    /**
     * Master DMS switch. Every other checkbox sends its change only while this one is checked, and
     * it decides whether mDmsSettingLayout is shown.
     */
    @ViewInject(R.id.upload_video_cb)
    private CheckBox mUploadVideoCb;

    //疲劳视频告警
    @ViewInject(R.id.fatigue_cb)
    private CheckBox fatigue_cb;

    //打哈欠视频告警
    @ViewInject(R.id.yawn_tv)
    private TextView mYawnTv;
    @ViewInject(R.id.yawn_cb)
    private CheckBox mYawnCb;
    @ViewInject(R.id.yawn_line)
    private TextView yawn_line;
    @ViewInject(R.id.close_eyes_line)
    private TextView close_eyes_line;

    //闭眼视频告警
    @ViewInject(R.id.close_eyes_tv)
    private TextView mCloseEyesTv;
    @ViewInject(R.id.close_eyes_cb)
    private CheckBox mCloseEyesCb;

    //分散注意力视频告警
    @ViewInject(R.id.distrac_tv)
    private TextView mDistracTv;
    @ViewInject(R.id.distrac_cb)
    private CheckBox mDistracCb;

    //吸烟视频告警
    @ViewInject(R.id.smoking_tv)
    private TextView mSmokingTv;
    @ViewInject(R.id.smoking_cb)
    private CheckBox mSmokingCb;

    //打电话视频告警
    @ViewInject(R.id.phone_tv)
    private TextView mPhoneTv;
    @ViewInject(R.id.phone_cb)
    private CheckBox mPhoneCb;

    //司机遮挡视频告警
    @ViewInject(R.id.noface_tv)
    private TextView mNoFaceTv;
    @ViewInject(R.id.noface_cb)
    private CheckBox mNoFaceCb;

    //低头视频告警
    @ViewInject(R.id.lower_heard_tv)
    private TextView mLowerHeardTv;
    @ViewInject(R.id.lower_heard_cb)
    private CheckBox mLowerHeardCb;
    @ViewInject(R.id.drink_water_line)
    private TextView mDrinkWaterLine;
    @ViewInject(R.id.lower_heard_line)
    private TextView mLowerHeardLine;
    //喝水视频告警
    @ViewInject(R.id.drink_water_tv)
    private TextView mDrinkWaterTv;
    @ViewInject(R.id.drink_water_cb)
    private CheckBox mDrinkWaterCb;

    /**
     * Row containers and divider lines are hidden or shown in initView depending on the device
     * model, so a hidden row's checkbox still exists and is still snapshotted and restored.
     */
    @ViewInject(R.id.close_eyes)
    private FrameLayout mCloseEyes;
    @ViewInject(R.id.lower_heard_layout)
    private FrameLayout mLowerHeardLayout;
    @ViewInject(R.id.drink_water_layout)
    private FrameLayout mDrinkWaterLayout;
    @ViewInject(R.id.fatigue_layout)
    private FrameLayout fatigue_layout;

    @ViewInject(R.id.fatigue_layout_line)
    private TextView fatigue_layout_line;
    @ViewInject(R.id.fatigue_tv)
    private TextView fatigue_tv;

    @ViewInject(R.id.description)
    private TextView mDescription;

    @ViewInject(R.id.yawn)
    private FrameLayout mYawn;
    @ViewInject(R.id.smoking)
    private FrameLayout mSmoking;
    @ViewInject(R.id.distrac)
    private FrameLayout mDistrac;
    @ViewInject(R.id.phone)
    private FrameLayout mPhone;
    @ViewInject(R.id.noface)
    private FrameLayout mNoFace;

    /**
     * Holds the per-behaviour rows. It is visible only while the master switch is confirmed on,
     * either by a status load or by a successful change.
     */
    @ViewInject(R.id.dms_setting_layout)
    private LinearLayout mDmsSettingLayout;

    /**
     * Each of these mirrors its checkbox through the checked-change listeners set in initView. It
     * also changes when the code calls setChecked, not only on user taps.
     */
    private boolean isDistrac;
    private boolean isYawn;
    private boolean isCloseEyes;
    private boolean isPhone;
    private boolean isSmoking;
    private boolean isNoFace;

    private boolean isUploadVideo;
    private boolean isUploadTiredVideo;

    /**
     * The *Success fields and isUploadTiredVideo hold the states from the last status load or
     * accepted change;
     * recoveryDMSSettings puts every checkbox back to them when a change is rejected or fails.
     */
    private boolean isDistracSuccess;
    private boolean isYawnSuccess;
    private boolean isCloseEyesSuccess;
    private boolean isPhoneSuccess;
    private boolean isSmokingSuccess;
    private boolean isNoFaceSuccess;
    private boolean isUploadVideoSuccess;
    /**
     * Type string of the most recent enable request, kept so the success handler can tell whether
     * the master "dms" switch was the one changed.
     */
    private String currentAlarmType;
    /**
     * Model type string from the intent. DeviceUtils checks it to decide whether the lower-head
     * and drink-water rows appear.
     */
    private String mcType;

    /**
     * Device IMEI from the intent, passed as the first argument of both the status request and
     * every enable request.
     */
    private String mIMEI;

    /**
     * Request values for a switch state. "1" matches the value the status parser treats as on, so
     * a checked box is sent as "1" and read back as checked.
     */
    private final String ENABLE = "1";
    private final String DISENABLE = "0";
    /**
     * Both model flags default to false when the intent has no such extra.
     */
    private boolean isJC450Device;
    private boolean isLowerHeardSuccess;
    private boolean isDrinkWaterSuccess;
    private boolean isJC261Device;

    /**
     * Hides the navigation back button and sets a localized title taken from mLanguageUtil.
     */
    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("home_device_settins_dms_alert"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration must come before any request is sent, or the result event could arrive with
        // no subscriber. It is undone in onDestroy.
        EventBus.getDefault().register(this);

        mIMEI = getIntent().getStringExtra("imei");
        mcType = getIntent().getStringExtra("mcType");

        isJC450Device = getIntent().getBooleanExtra("isJC450Device",false);
        isJC261Device = getIntent().getBooleanExtra("isJC261Device",false);

        // initView runs before the status load so the checked-change listeners are already in
        // place when the load result calls setChecked.
        initView();
        getCarSettingStatus();
    }

    /**
     * Sets localized labels, adjusts which rows are visible for the device model, and wires the
     * listeners. Checked-change listeners only update local fields. Click listeners, handled in
     * onClick, are what send requests.
     */
    private void initView() {
        upload_video_tv.setText(mLanguageUtil.getString("fence_setting_upload_video"));
        mYawnTv.setText(mLanguageUtil.getString("setting_dms_yawn_video"));
        mCloseEyesTv.setText(mLanguageUtil.getString("setting_dms_close_eyes_video"));
        mDistracTv.setText(mLanguageUtil.getString("setting_dms_distract_video"));
        mSmokingTv.setText(mLanguageUtil.getString("setting_dms_smoking_video"));
        mPhoneTv.setText(mLanguageUtil.getString("setting_dms_phone_video"));
        mNoFaceTv.setText(mLanguageUtil.getString("setting_dms_shelter_video"));
        mDescription.setText(mLanguageUtil.getString("setting_dms_description"));
        fatigue_tv.setText(mLanguageUtil.getString("setting_dms_fatigue_video"));
        mLowerHeardTv.setText(mLanguageUtil.getString("adas_alarm_new_01"));
        mDrinkWaterTv.setText(mLanguageUtil.getString("adas_alarm_new_02"));

        // The master switch gets only a click listener here. Its checked-change listener, added
        // below, only tracks isUploadVideo.
        mUploadVideoCb.setOnClickListener(this);

        // On JC450 devices the fatigue row replaces the yawn and close-eyes rows. All three
        // checkboxes stay wired either way.
        if (isJC450Device){
            fatigue_layout.setVisibility(View.VISIBLE);
            fatigue_layout_line.setVisibility(View.VISIBLE);
            mYawn.setVisibility(View.GONE);
            yawn_line.setVisibility(View.GONE);
            mCloseEyes.setVisibility(View.GONE);
            close_eyes_line.setVisibility(View.GONE);
        }

        // 低头和喝水视频告警只在 GT06N / VL802 车型显示
        if (!DeviceUtils.isGT06nDevice(mcType) && !DeviceUtils.isVL802Device(mcType)) {
            mLowerHeardLayout.setVisibility(View.GONE);
            mLowerHeardLine.setVisibility(View.GONE);
            mDrinkWaterLayout.setVisibility(View.GONE);
            mDrinkWaterLine.setVisibility(View.GONE);
        }

        // CompoundButton calls these on every state change, whether it comes from a tap or from
        // setChecked in the status handler or in recoveryDMSSettings.
        mUploadVideoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isUploadVideo = b;
            }
        });
        mYawnCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isYawn = b;
            }
        });

        // onClick is not called by setChecked, so loading or restoring states never sends a
        // request. Only a real tap does. The fatigue checkbox has a click listener but no
        // checked-change listener.
        fatigue_cb.setOnClickListener(this);
        mYawnCb.setOnClickListener(this);
        mCloseEyesCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isCloseEyes = b;
            }
        });
        mCloseEyesCb.setOnClickListener(this);
        mDistracCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isDistrac = b;
            }
        });
        mDistracCb.setOnClickListener(this);
        mSmokingCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isSmoking = b;
            }
        });
        mSmokingCb.setOnClickListener(this);
        mPhoneCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isPhone = b;
            }
        });
        mPhoneCb.setOnClickListener(this);
        mNoFaceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isNoFace = b;
            }
        });
        mNoFaceCb.setOnClickListener(this);
        // The lower-head and drink-water checkboxes have click listeners only. Their states are
        // tracked only through the snapshot fields.
        mLowerHeardCb.setOnClickListener(this);
        mDrinkWaterCb.setOnClickListener(this);
    }

    /**
     * Shows a loading dialog and starts the status request. The result is handled in the
     * getAlarmAndVideoStatus branches of onEventMainThread, which close the dialog.
     */
    private void getCarSettingStatus() {
        showProgressDialog(mLanguageUtil.getString("common_loading"), false);
        mSProxy.Method("getAlarmAndVideoStatus", mIMEI);
    }

    /**
     * Records the type, shows a dialog and sends one switch change. The dialog is closed by the
     * enabledAlarmOrVideo branches of onEventMainThread.
     */
    private void enabledCarSettingStatus(String type, String status) {
        currentAlarmType = type;
        showProgressDialog("", false);
        mSProxy.Method("enabledAlarmOrVideo", mIMEI, type, status);
    }

    /**
     * Receives proxy results on the main thread and routes them by flag. Status success refreshes
     * every checkbox and the snapshot. Status failure only reports. Enable success re-snapshots
     * the current checkbox states. Enable rejection or failure rolls the checkboxes back to the
     * snapshot.
     */
    public void onEventMainThread(EventBusModel event) {
        // Success events are handled only when their caller string matches this activity's method.
        // A getAlarmAndVideoStatus success tagged with any other caller falls through every branch
        // and is ignored.
        if (event.flag.equals(C.message.getSuccessFlag("getAlarmAndVideoStatus")) && "DMSSettingActivity.getCarSettingStatus".equals(event.caller)) {
            // 获取监控申报状态
            closeProgressDialog();

            PackageModel model = event.getData();

            // A code of 0 means the server accepted the request. Any other code is turned into a
            // message by RetCode.
            if (event.getCode() == 0) {
                AlarmSettingStatusEntity settingStatusEntity = (AlarmSettingStatusEntity) model.getData();
                // Each switch is checked only when SWITCH exists and its field equals "1". A
                // missing SWITCH, a null field, or a value such as "0" or "2" all leave it
                // unchecked. For example, dms="1" shows the settings list, and dms="0" hides it.
                if (settingStatusEntity.SWITCH != null && "1".equals(settingStatusEntity.SWITCH.dms)) {
                    mUploadVideoCb.setChecked(true);
                    isUploadVideoSuccess = true;
                    mDmsSettingLayout.setVisibility(View.VISIBLE);
                } else {
                    mUploadVideoCb.setChecked(false);
                    isUploadVideoSuccess = false;
                    mDmsSettingLayout.setVisibility(View.GONE);
                }
                if (settingStatusEntity.SWITCH != null && "1".equals(settingStatusEntity.SWITCH.uploadYawnVideo)) {
                    mYawnCb.setChecked(true);
                    isYawnSuccess = true;
                } else {
                    mYawnCb.setChecked(false);
                    isYawnSuccess = false;
                }

                // The fatigue state is stored in isUploadTiredVideo, which also serves as its
                // snapshot value for recoveryDMSSettings.
                if (settingStatusEntity.SWITCH != null && "1".equals(settingStatusEntity.SWITCH.uploadTiredVideo)) {
                    fatigue_cb.setChecked(true);
                    isUploadTiredVideo = true;
                } else {
                    fatigue_cb.setChecked(false);
                    isUploadTiredVideo = false;
                }

                if (settingStatusEntity.SWITCH != null && "1".equals(settingStatusEntity.SWITCH.uploadDistractVideo)) {
                    mDistracCb.setChecked(true);
                    isDistracSuccess = true;
                } else {
                    mDistracCb.setChecked(false);
                    isDistracSuccess = false;
                }
                if (settingStatusEntity.SWITCH != null && "1".equals(settingStatusEntity.SWITCH.uploadSmokingVideo)) {
                    mSmokingCb.setChecked(true);
                    isSmokingSuccess = true;
                } else {
                    mSmokingCb.setChecked(false);
                    isSmokingSuccess = false;
                }

                if (settingStatusEntity.SWITCH != null && "1".equals(settingStatusEntity.SWITCH.uploadPhoneVideo)) {
                    mPhoneCb.setChecked(true);
                    isPhoneSuccess = true;
                } else {
                    mPhoneCb.setChecked(false);
                    isPhoneSuccess = false;
                }
                if (settingStatusEntity.SWITCH != null && "1".equals(settingStatusEntity.SWITCH.uploadColseEyesVideo)) {
                    mCloseEyesCb.setChecked(true);
                    isCloseEyesSuccess = true;
                } else {
                    mCloseEyesCb.setChecked(false);
                    isCloseEyesSuccess = false;
                }
                if (settingStatusEntity.SWITCH != null && "1".equals(settingStatusEntity.SWITCH.uploadNoFaceVideo)) {
                    mNoFaceCb.setChecked(true);
                    isNoFaceSuccess = true;
                } else {
                    mNoFaceCb.setChecked(false);
                    isNoFaceSuccess = false;
                }
                if (settingStatusEntity.SWITCH != null && "1".equals(settingStatusEntity.SWITCH.uploadHeadLoweredVideo)) {
                    mLowerHeardCb.setChecked(true);
                    isLowerHeardSuccess = true;
                } else {
                    isLowerHeardSuccess = false;
                    mLowerHeardCb.setChecked(false);
                }
                if (settingStatusEntity.SWITCH != null && "1".equals(settingStatusEntity.SWITCH.uploadDrinkingVideo)) {
                    mDrinkWaterCb.setChecked(true);
                    isDrinkWaterSuccess = true;
                } else {
                    mDrinkWaterCb.setChecked(false);
                    isDrinkWaterSuccess = false;
                }
            } else {
                // On a nonzero code the checkboxes and the snapshot keep their previous values.
                // Only a message is shown.
                showToast(RetCode.getCodeMsg(DMSSettingActivity.this, event.getCode()));
            }

        } else if (event.flag.equals(C.message.getFailureFlag("getAlarmAndVideoStatus"))) {
            // 获取监控申报状态失败
            closeProgressDialog();
            // The dialog is closed before delegating to the BaseActivity failure handler. No
            // checkbox state changes here.
            handlerFailureFlag(event);
        } else if (event.flag.equals(C.message.getSuccessFlag("enabledAlarmOrVideo")) && "DMSSettingActivity.enabledCarSettingStatus".equals(event.caller)) {
            // 设置监控成功回调
            closeProgressDialog();

            // Accepting one change re-reads every checkbox, so the snapshot becomes exactly what
            // is on screen after this tap.
            if (event.getCode() == 0) {
                showToast(mLanguageUtil.getString("settiing_success"));
                isYawnSuccess = mYawnCb.isChecked();
                isCloseEyesSuccess = mCloseEyesCb.isChecked();
                isDistracSuccess = mDistracCb.isChecked();
                isSmokingSuccess = mSmokingCb.isChecked();
                isPhoneSuccess = mPhoneCb.isChecked();
                isNoFaceSuccess = mNoFaceCb.isChecked();
                isUploadVideoSuccess = mUploadVideoCb.isChecked();
                isUploadTiredVideo = fatigue_cb.isChecked();
                isLowerHeardSuccess = mLowerHeardCb.isChecked();
                isDrinkWaterSuccess = mDrinkWaterCb.isChecked();
                // The settings list follows the master checkbox only once the server has accepted
                // the change. It is not updated at tap time.
                if (mUploadVideoCb.isChecked()) {
                    mDmsSettingLayout.setVisibility(View.VISIBLE);
                } else {
                    mDmsSettingLayout.setVisibility(View.GONE);
                }
                // JC450 设备修改DMS开关之后,重新获取服务器上的DMS状态
                if (isJC450Device&&"dms".equals(currentAlarmType)){
                    getCarSettingStatus();
                }
            } else {
                // A refused change is undone on screen by restoring all checkboxes from the
                // snapshot, which was not updated in this branch.
                showToast(RetCode.getCodeMsg(DMSSettingActivity.this, event.getCode()));
                recoveryDMSSettings();
            }
        } else if (event.flag.equals(C.message.getFailureFlag("enabledAlarmOrVideo"))) {
            // 设置监控失败回调
            handlerFailureFlag(event);
            // Unlike the status failure, a failed change also rolls the checkboxes back. Because
            // setChecked does not fire onClick, the rollback sends no request.
            closeProgressDialog();
            recoveryDMSSettings();
        }
    }

    /**
     * Restores every checkbox, including rows hidden for this model, to its last confirmed state.
     * This covers rejection, failure, and taps blocked because the master switch is off.
     */
    private void recoveryDMSSettings(){
        mYawnCb.setChecked(isYawnSuccess);
        mCloseEyesCb.setChecked(isCloseEyesSuccess);
        mDistracCb.setChecked(isDistracSuccess);
        mSmokingCb.setChecked(isSmokingSuccess);
        mPhoneCb.setChecked(isPhoneSuccess);
        mNoFaceCb.setChecked(isNoFaceSuccess);
        mUploadVideoCb.setChecked(isUploadVideoSuccess);
        fatigue_cb.setChecked(isUploadTiredVideo);
        mLowerHeardCb.setChecked(isLowerHeardSuccess);
        mDrinkWaterCb.setChecked(isDrinkWaterSuccess);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.upload_video_cb:
                // The master switch is sent without any precondition. Turning it off does not
                // clear the child switches on screen.
                String uploadVideoState = mUploadVideoCb.isChecked() ? ENABLE : DISENABLE;
                enabledCarSettingStatus("dms", uploadVideoState);
                break;
            case R.id.close_eyes_cb:
                // Child switches need the master checkbox on. With it off, the tap is reverted
                // through recoveryDMSSettings and a message is shown, so nothing is sent. For
                // example, tapping close-eyes while the master is off sends nothing and leaves the
                // box unchanged.
                if (mUploadVideoCb.isChecked()) {
                    String closeEyesState = mCloseEyesCb.isChecked() ? ENABLE : DISENABLE;
                    enabledCarSettingStatus("uploadColseEyesVideo", closeEyesState);
                } else {
                    recoveryDMSSettings();
                    showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
                }
                break;
            case R.id.distrac_cb:
                if (mUploadVideoCb.isChecked()) {
                    String smokingState = mDistracCb.isChecked() ? ENABLE : DISENABLE;
                    enabledCarSettingStatus("uploadDistractVideo", smokingState);
                } else {
                    recoveryDMSSettings();
                    showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
                }
                break;
            case R.id.smoking_cb:
                if (mUploadVideoCb.isChecked()) {
                    String phoneState = mSmokingCb.isChecked() ? ENABLE : DISENABLE;
                    enabledCarSettingStatus("uploadSmokingVideo", phoneState);
                } else {
                    recoveryDMSSettings();
                    showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
                }
                break;
            case R.id.phone_cb:
                if (mUploadVideoCb.isChecked()) {
                    String noFaceState = mPhoneCb.isChecked() ? ENABLE : DISENABLE;
                    enabledCarSettingStatus("uploadPhoneVideo", noFaceState);
                } else {
                    recoveryDMSSettings();
                    showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
                }
                break;
            case R.id.noface_cb:
                if (mUploadVideoCb.isChecked()) {
                    String yawnState = mNoFaceCb.isChecked() ? ENABLE : DISENABLE;
                    enabledCarSettingStatus("uploadNoFaceVideo", yawnState);
                } else {
                    recoveryDMSSettings();
                    showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
                }
                break;
            case R.id.yawn_cb:
                if(mUploadVideoCb.isChecked()){
                    String yawnState = mYawnCb.isChecked() ? ENABLE : DISENABLE;
                    enabledCarSettingStatus("uploadYawnVideo", yawnState);
                }else{
                    recoveryDMSSettings();
                    showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
                }
                break;
            // The fatigue request uses type "uploadTiredVideo", the same field name the status
            // parser reads for fatigue_cb.
            case R.id.fatigue_cb:
                if (mUploadVideoCb.isChecked()){
                    String fatigueState = fatigue_cb.isChecked() ? ENABLE : DISENABLE;
                    enabledCarSettingStatus("uploadTiredVideo",fatigueState);
                }else {
                    recoveryDMSSettings();
                    showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
                }
                break;
            // The lower-head and drink-water requests follow the same guard. Their type strings
            // match the SWITCH fields parsed in onEventMainThread.
            case R.id.lower_heard_cb:
                if (mUploadVideoCb.isChecked()) {
                    String cbState = mLowerHeardCb.isChecked() ? ENABLE : DISENABLE;
                    enabledCarSettingStatus("uploadHeadLoweredVideo", cbState);
                } else {
                    recoveryDMSSettings();
                    showToast(mLanguageUtil.getString("upload_video_crash_disabled"));
                }
                break;
            case R.id.drink_water_cb:
                if (mUploadVideoCb.isChecked()) {
                    String cbState = mDrinkWaterCb.isChecked() ? ENABLE : DISENABLE;
                    enabledCarSettingStatus("uploadDrinkingVideo", cbState);
                } else {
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
