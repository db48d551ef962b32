/*
 * Edits the crash alert settings of one device: the upload-video switch and the camera choice,
 * plus the length and sensitivity values read from the server and sent back unchanged. onCreate
 * registers for EventBus events and hides the camera row on JC450 devices. initData then binds
 * clicks and asks for the current settings, whose answer fills the fields and the switch. The
 * camera row opens ChooseCameraActivity with request code 102, and Save sends everything through
 * enabledCarSettingStatusx. A successful save closes the screen; a failed one puts the switch back
 * to isSel. Replies are matched by event flag and, mostly, by event.caller.
 */
package com.fennovel.app.remote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
 * 碰撞报警
 */
@ContentView(R.layout.activity_collision_alert)
public class CollisionAlertActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These three names are matched against settingProperty in the read answer, and the same names
     * appear literally in the string that enabledCarSettingStatus builds.
     */
    private final String CRASH_CAMERA = "CRASH_CAMERA";
    private final String CRASH_LEN = "CRASH_LEN";
    private final String CRASH_SENSOR = "CRASH_SENSOR";
    /**
     * Setting type sent with both requests and used to filter entries in the read answer.
     */
    private static final String COLLISION = "CRASH";

    @ViewInject(R.id.upload_video_cb)
    private CheckBox upload_video_cb;
    @ViewInject(R.id.save)
    private Button save;

    @ViewInject(R.id.upload_video_tv)
    private TextView upload_video_tv;

    @ViewInject(R.id.video_camera_layout)
    private RelativeLayout videoCameraLayout;
    @ViewInject(R.id.video_camera_title)
    private TextView video_camera_title;
    @ViewInject(R.id.video_camera_content)
    private TextView videoCameraContent;
    @ViewInject(R.id.video_camera_layout_line)
    private TextView video_camera_layout_line;

    /**
     * These defaults stay in effect when the read answer lacks the matching entry, and Save sends
     * them unchanged.
     */
    private String mCrashCamera = "out";//视频设置 摄像头选项
    private String mCrashLen = "3";//视频设置 视频时长
    private String mCrashSensitivity = "0";//碰撞报警灵敏度
    private String mIMEI = "";//imei
    /**
     * Set only after a read answer that has at least one entry; if that never happens it stays
     * false, so a failed save unticks the switch.
     */
    private boolean isSel;//上传视频开关的原状态
    /**
     * F1 devices see the camera row but cannot click it, while JC450 devices do not see it at all.
     */
    private boolean isF1Device, isJC450Device;//isF1Device 为true代表是F1设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        isF1Device = getIntent().getBooleanExtra("isF1Device", false);
        isJC450Device = getIntent().getBooleanExtra("isJC450Device", false);
        // The row and its divider line are hidden before initData binds the row's click listener.
        if (isJC450Device) {
            videoCameraLayout.setVisibility(View.GONE);
            video_camera_layout_line.setVisibility(View.GONE);
        }
        initData();
    }

    private void initData() {
        videoCameraLayout.setOnClickListener(this);
        video_camera_title.setText(mLanguageUtil.getString("setting_video_camera_text"));
        save.setText(mLanguageUtil.getString("common_save_text"));
        save.setOnClickListener(this);
        upload_video_tv.setText(mLanguageUtil.getString("fence_setting_upload_video"));
        mIMEI = getIntent().getStringExtra("imei");
        getCarSettingStatus();
        if (isF1Device) {
            // A disabled view gets no click events, so on F1 devices the camera picker cannot be
            // opened.
            videoCameraLayout.setEnabled(false);
        }
    }

    /**
     * 获取碰撞报警状态
     */
    private void getCarSettingStatus() {
        showProgressDialog(mLanguageUtil.getString("common_loading"), false);
        mSProxy.Method("getCarSettingStatus", mIMEI, COLLISION, "uploadCrashVideo");
    }

    /**
     * 设置碰撞报警状态
     */
    private void enabledCarSettingStatus() {
        showProgressDialog("", false);
        // With the defaults this gives "CRASH_CAMERA=out,CRASH_LEN=3,CRASH_SENSOR=0".
        String settingProperty = "CRASH_CAMERA=" + mCrashCamera + ",CRASH_LEN=" + mCrashLen + ",CRASH_SENSOR=" + mCrashSensitivity;
        // The checked switch maps to "1" and the unchecked switch to "0", and the camera value is
        // also passed on its own.
        mSProxy.Method("enabledCarSettingStatusx", mIMEI, COLLISION, settingProperty, mCrashCamera, "uploadCrashVideo", upload_video_cb.isChecked() ? "1" : "0");
    }


    public void onEventMainThread(EventBusModel event) {
        // The caller check keeps answers to getCarSettingStatus requests made by other screens
        // from changing this one.
        if (event.flag.equals(C.message.getSuccessFlag("getCarSettingStatus"))
                && "CollisionAlertActivity.getCarSettingStatus".equals(event.caller)) {
            closeProgressDialog();
            if (event.getCode() == 0) {
                PackageModel modelList = event.getData();
                List<CarSettingStatusEntity> list = (List<CarSettingStatusEntity>) modelList.getData();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        // Entries of another type, or with an unknown property, are skipped; the
                        // camera entry also updates the row's label.
                        if (COLLISION.equals(list.get(i).settingType) && CRASH_SENSOR.equals(list.get(i).settingProperty)) {
                            mCrashSensitivity = list.get(i).settingValue;
                        } else if (COLLISION.equals(list.get(i).settingType) && CRASH_CAMERA.equals(list.get(i).settingProperty)) {
                            mCrashCamera = list.get(i).settingValue;
                            setVideoCameraContent(mCrashCamera);
                        } else if (COLLISION.equals(list.get(i).settingType) && CRASH_LEN.equals(list.get(i).settingProperty)) {
                            mCrashLen = list.get(i).settingValue;
                        }
                    }
                    // The switch state comes from the answer's result field, not from the list,
                    // and is read only when the list has entries, so an empty list leaves both the
                    // switch and isSel unchanged.
                    upload_video_cb.setChecked("1".equals(modelList.result));
                    isSel = upload_video_cb.isChecked();
                }
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("getCarSettingStatus"))
                && "CollisionAlertActivity.getCarSettingStatus".equals(event.caller)) {
            closeProgressDialog();
            handlerFailureFlag(event);
        } else if (event.flag.equals(C.message.getSuccessFlag("enabledCarSettingStatusx"))
                && "CollisionAlertActivity.enabledCarSettingStatus".equals(event.caller)) {
            closeProgressDialog();
            if (event.getCode() == 0) {
                showToast(mLanguageUtil.getString("settiing_success"));
                finish();
            } else {
                // The other settings stay as edited; only the switch goes back to its last loaded
                // state.
                upload_video_cb.setChecked(isSel);
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("enabledCarSettingStatusx"))) {
            upload_video_cb.setChecked(isSel);
            closeProgressDialog();
            handlerFailureFlag(event);
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("setting_crash_alert"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.video_camera_layout:
                intent = new Intent(this, ChooseCameraActivity.class);
                intent.putExtra("camera", mCrashCamera);
                // The flag is passed on from this screen's own intent, and since no isJC450 extra
                // is sent, the picker shows its three rows.
                intent.putExtra("hasFJc400sFlag", getIntent().getStringExtra("hasFJc400sFlag"));
                startActivityForResult(intent, 102);
                break;
            case R.id.save:
                enabledCarSettingStatus();
                break;
        }
    }

    /**
     * 设置摄像头
     *
     * @param type in/out/inout，in:内部摄像头,out:外部摄像头,inout:两者
     */
    private void setVideoCameraContent(String type) {
        //in  out  inout
        if ("inout".equals(type)) {
            videoCameraContent.setText(mLanguageUtil.getString("remote_video_external_camera")
                    + "+" + mLanguageUtil.getString("remote_video_internal_camera"));
        } else if ("out".equals(type)) {
            videoCameraContent.setText(mLanguageUtil.getString("remote_video_external_camera"));
        } else {
            // Any other value, including null or an empty string, falls here and shows the
            // internal camera label.
            videoCameraContent.setText(mLanguageUtil.getString("remote_video_internal_camera"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker sets RESULT_OK only after accepting a row, and a null or blank choice is
        // ignored here.
        if (resultCode == RESULT_OK && requestCode == 102) {
            String checkedCamera = data.getStringExtra("checkedCamera");
            if (checkedCamera != null && !"".equals(checkedCamera.trim())) {
                // The choice is only kept locally; it reaches the device only when Save sends
                // enabledCarSettingStatusx.
                mCrashCamera = checkedCamera;
                setVideoCameraContent(checkedCamera);
            }
        }
    }
}
