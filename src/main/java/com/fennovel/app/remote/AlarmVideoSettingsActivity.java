/*
 * Edits one alarm's video recording for a device, identified by "imei": which camera and how many
 * seconds. onCreate shows the defaults, then getCarSettingStatus fetches the current values.
 * Replies come back through EventBus to onEventMainThread, which matches both flag and caller
 * before acting. The camera and length rows open picker screens whose results update mCamera and
 * mLen in onActivityResult. Save sends both values with enabledCarSettingStatusx and closes the
 * page only when the platform answers code 0. showSettings redraws the rows from mCamera and mLen
 * after every change.
 */
package com.fennovel.app.remote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.CarSettingStatusEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Video of one alarm ("page" extra: ENTER_GEOFENCE or EXIT_GEOFENCE, from FenceTimeActivity): which
 * camera records and how long, read with getCarSettingStatus and saved with enabledCarSettingStatusx
 * as PAGE_CAMERA and PAGE_LEN, the way CollisionAlertActivity does for CRASH.
 */
@ContentView(R.layout.activity_alarm_video_settings)
public class AlarmVideoSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two request codes tell the camera and length picker results apart in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 102;
    private static final int REQUEST_LENGTH = 103;

    @ViewInject(R.id.video_camera_layout)
    private RelativeLayout videoCameraLayout;
    @ViewInject(R.id.video_camera_title)
    private TextView video_camera_title;
    @ViewInject(R.id.video_camera_content)
    private TextView videoCameraContent;
    @ViewInject(R.id.video_length_layout)
    private RelativeLayout videoLengthLayout;
    @ViewInject(R.id.video_length_title)
    private TextView video_length_title;
    @ViewInject(R.id.video_length_content)
    private TextView videoLengthContent;
    @ViewInject(R.id.save)
    private Button save;

    private String mIMEI;
    private String mPage;
    /**
     * Not read here; it is only passed on to ChooseCameraActivity.
     */
    private String mHasFJc400sFlag;
    /**
     * Defaults are shown until the platform answers, and kept if the answer lacks the page's
     * properties.
     */
    private String mCamera = "out";//in  out  inout
    private String mLen = "3";//秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mIMEI = getIntent().getStringExtra("imei");
        mPage = getIntent().getStringExtra("page");
        mHasFJc400sFlag = getIntent().getStringExtra("hasFJc400sFlag");
        video_camera_title.setText(mLanguageUtil.getString("setting_video_camera_text"));
        video_length_title.setText(mLanguageUtil.getString("setting_vibration_video_length"));
        save.setText(mLanguageUtil.getString("common_save_text"));
        videoCameraLayout.setOnClickListener(this);
        videoLengthLayout.setOnClickListener(this);
        save.setOnClickListener(this);
        // On F1 devices the camera row ignores taps, so only the loaded or default camera is ever
        // saved.
        if (getIntent().getBooleanExtra("isF1Device", false)) {
            videoCameraLayout.setEnabled(false);
        }
        // The defaults are drawn first so the rows are not blank while the request runs.
        showSettings();
        getCarSettingStatus();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        // Only ENTER_GEOFENCE gets the fence-in title; any other page, including a missing one,
        // gets the fence-out title.
        getNavigation().setNavTitle(mLanguageUtil.getString("ENTER_GEOFENCE".equals(getIntent().getStringExtra("page"))
                ? "home_device_settins_fence_in_alert" : "home_device_settins_fence_out_alert"));
    }

    private void getCarSettingStatus() {
        showProgressDialog(mLanguageUtil.getString("common_loading"), false);
        mSProxy.Method("getCarSettingStatus", mIMEI, mPage);
    }

    private void enabledCarSettingStatus() {
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        // Example: page EXIT_GEOFENCE, camera "inout", length "5" sends
        // "EXIT_GEOFENCE_CAMERA=inout,EXIT_GEOFENCE_LEN=5", with "inout" repeated as the last
        // argument.
        mSProxy.Method("enabledCarSettingStatusx", mIMEI, mPage, mPage + "_CAMERA=" + mCamera + "," + mPage + "_LEN=" + mLen, mCamera);
    }

    public void onEventMainThread(EventBusModel event) {
        // Each branch needs both the flag and this screen's caller, so replies meant for other
        // screens fall through every branch.
        if (event.flag.equals(C.message.getSuccessFlag("getCarSettingStatus"))
                && "AlarmVideoSettingsActivity.getCarSettingStatus".equals(event.caller)) {
            closeProgressDialog();
            if (event.getCode() == 0) {
                PackageModel modelList = event.getData();
                List<CarSettingStatusEntity> list = (List<CarSettingStatusEntity>) modelList.getData();
                if (list != null) {
                    for (CarSettingStatusEntity entity : list) {
                        // Only the page-prefixed camera and length properties are read. If a
                        // property appears more than once, the last one wins.
                        if ((mPage + "_CAMERA").equals(entity.settingProperty)) {
                            mCamera = entity.settingValue;
                        } else if ((mPage + "_LEN").equals(entity.settingProperty)) {
                            mLen = entity.settingValue;
                        }
                    }
                }
                // Redraws even when the list is null, and then the defaults stay.
                showSettings();
            } else {
                // On a non-zero code the toast shows the code's message and the current values
                // stay.
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("getCarSettingStatus"))
                && "AlarmVideoSettingsActivity.getCarSettingStatus".equals(event.caller)) {
            closeProgressDialog();
            handlerFailureFlag(event);
        } else if (event.flag.equals(C.message.getSuccessFlag("enabledCarSettingStatusx"))
                && "AlarmVideoSettingsActivity.enabledCarSettingStatus".equals(event.caller)) {
            closeProgressDialog();
            if (event.getCode() == 0) {
                showToast(mLanguageUtil.getString("settiing_success"));
                // The page closes only on success. On failure it stays open so Save can be tapped
                // again.
                finish();
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("enabledCarSettingStatusx"))
                && "AlarmVideoSettingsActivity.enabledCarSettingStatus".equals(event.caller)) {
            closeProgressDialog();
            handlerFailureFlag(event);
        }
    }

    private void showSettings() {
        // Any value other than "inout" or "out", including "in" or null, is shown as the internal
        // camera.
        if ("inout".equals(mCamera)) {
            videoCameraContent.setText(mLanguageUtil.getString("remote_video_external_camera")
                    + "+" + mLanguageUtil.getString("remote_video_internal_camera"));
        } else if ("out".equals(mCamera)) {
            videoCameraContent.setText(mLanguageUtil.getString("remote_video_external_camera"));
        } else {
            videoCameraContent.setText(mLanguageUtil.getString("remote_video_internal_camera"));
        }
        // Example: mLen "3" is shown as "3s".
        videoLengthContent.setText(mLen + "s");
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.video_camera_layout:
                intent = new Intent(this, ChooseCameraActivity.class);
                intent.putExtra("camera", mCamera);
                intent.putExtra("hasFJc400sFlag", mHasFJc400sFlag);
                startActivityForResult(intent, REQUEST_CAMERA);
                break;
            case R.id.video_length_layout:
                intent = new Intent(this, ChooseLengthActivity.class);
                // The length goes to the picker in the same "3s" form it sends back.
                intent.putExtra("time", mLen + "s");
                startActivityForResult(intent, REQUEST_LENGTH);
                break;
            case R.id.save:
                enabledCarSettingStatus();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one with no data, leaves both values unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A result without the expected extra is ignored, but the rows are still redrawn.
        if (requestCode == REQUEST_CAMERA && data.getStringExtra("checkedCamera") != null) {
            mCamera = data.getStringExtra("checkedCamera");
        } else if (requestCode == REQUEST_LENGTH && data.getStringExtra("time") != null) {
            // ChooseLengthActivity answers e.g. "5s"; the platform keeps the seconds.
            mLen = data.getStringExtra("time").replace("s", "");
        }
        showSettings();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that replies arriving after the page closes no longer reach it.
        EventBus.getDefault().unregister(this);
    }
}
