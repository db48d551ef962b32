/*
 * Lets the user view and change the collision alarm settings (recorded clip length and which
 * cameras record) for the device whose imei arrives in the launching intent. onCreate configures
 * the seek bar, registers with EventBus and asks mSProxy for the current "CRASH" settings. The
 * reply comes back as an EventBusModel to onEventMainThread, which fills in the seek bar and
 * checkboxes. Tapping save sends the chosen values back through mSProxy, and the result is shown
 * as a toast. The activity must stay registered on EventBus from onCreate until onDestroy, or the
 * replies are never delivered.
 */
package com.fennovel.app.remote;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.CarSettingStatusEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.seekbar.SignSeekBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 碰撞报警
 */
@ContentView(R.layout.activity_crash)
public class CrashActivity extends BaseActivity implements SignSeekBar.OnProgressChangedListener {

    private String[] arry = {mLanguageUtil.getString("setting_low_text"), mLanguageUtil.getString("setting_medium_text"),
            mLanguageUtil.getString("setting_high_text")};

    /**
     * Bottom labels for the seek bar, one for each whole second from 3 to 10. That gives eight
     * labels, which matches the seven sections between min 3 and max 10.
     */
    private String[] arry2 = {"3s", "4s", "5s", "6s", "7s", "8s", "9s", "10s"};

    @ViewInject(R.id.sensitivity)
    private TextView sensitivity;

    @ViewInject(R.id.vibration_alert_video_tv)
    private TextView vibration_alert_video_tv;

    @ViewInject(R.id.vibration__video_camera)
    private TextView vibration__video_camera;

    @ViewInject(R.id.seekbar2)
    private SignSeekBar signSeekBar2;

    @ViewInject(R.id.internal_camera)
    CheckBox internal_camera;

    @ViewInject(R.id.external_camera)
    CheckBox external_camera;

    @ViewInject(R.id.save)
    private Button save;

    @ViewInject(R.id.vibration__video_length)
    private TextView vibration__video_length;

    private String imei;

    /**
     * Starts at 5 to match the seek bar's initial progress. It then holds the last CRASH_LEN read
     * from the server, so a failed load resets the bar to this value.
     */
    private int settingValue1 = 2;

    private int settingValue2 = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before getCarSettingStatus is called, so the reply to that request
        // reaches onEventMainThread.
        EventBus.getDefault().register(this);
        imei = getIntent().getStringExtra("imei");
        // With min 3, max 10 and sectionCount 7, each section is one second. For example, dragging
        // to the fifth mark gives progress 7, which is sent as CRASH_LEN=7.
        signSeekBar2
                .getConfigBuilder()
                .min(3)
                .max(10)
                .progress(5)
                .sectionCount(7)
                .thumbColor(ContextCompat.getColor(this,R.color.device_idling))
                .sectionTextColor(ContextCompat.getColor(this,R.color.colorPrimary))
                .sectionTextSize(16)
                .setUnit("")
                .bottomSidesLabels(arry2)
                .sectionTextPosition(2)
                .build();
        signSeekBar2.setOnProgressChangedListener(this);

        getCarSettingStatus();

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At least one camera must be checked. If neither is, a toast is shown and nothing
                // is sent.
                if (internal_camera.isChecked() || external_camera.isChecked()) {
                    String cameraMode = "";
                    // Both checked gives "inout", only internal gives "in", and only external
                    // gives "out". These are the same strings the load handler reads back from
                    // CRASH_CAMERA.
                    if (internal_camera.isChecked() && external_camera.isChecked()) {
                        cameraMode = "inout";
                    } else if (internal_camera.isChecked()) {
                        cameraMode = "in";
                    } else {
                        cameraMode = "out";
                    }
                    // The integer progress is turned into a string by concatenation, for example 7
                    // becomes "7".
                    enabledCarSettingStatus(signSeekBar2.getProgress() + "", cameraMode);
                } else {
                    showToast(mLanguageUtil.getString("fence_setting_selecte_camera"));
                }
            }
        });

        sensitivity.setText(mLanguageUtil.getString("setting_vibration_sensitivity"));
        vibration__video_length.setText(mLanguageUtil.getString("setting_vibration_video_length"));
        save.setText(mLanguageUtil.getString("common_save_text"));
        internal_camera.setText(mLanguageUtil.getString("remote_video_internal_camera"));
        external_camera.setText(mLanguageUtil.getString("remote_video_external_camera"));
        vibration__video_camera.setText(mLanguageUtil.getString("setting_video_camera_text"));
    }


    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("setting_collision_text"));
    }


    private void getCarSettingStatus() {
            // The dialog is not cancelable. It stays up until a success or failure event for
            // "getCarSettingStatus" arrives and closes it.
            showProgressDialog(mLanguageUtil.getString("common_loading"), false);
            mSProxy.Method("getCarSettingStatus", imei, "CRASH");

    }

    /**
     * Replies are told apart by flag string. Events with other flags are ignored here.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("getCarSettingStatus"))) {
            closeProgressDialog();
            PackageModel data = event.getData();
                // A code of 0 means data.data is treated as a list of CarSettingStatusEntity.
                // Entries other than CRASH_LEN and CRASH_CAMERA are skipped.
                if (event.getCode() == 0) {
                    if (((List) data.data).size() > 0) {
                        for (int i = 0; i < ((List) data.data).size(); i++) {
                            if (((CarSettingStatusEntity) ((List) data.data).get(i)).settingProperty.equals("CRASH_LEN")) {
                                // settingValue is parsed with Integer.parseInt, so the server must
                                // send a whole number of seconds such as "6". The value is also
                                // stored so that a later failed load falls back to it.
                                settingValue2 = Integer.parseInt(((CarSettingStatusEntity) ((List) data.data).get(i)).settingValue);
                                signSeekBar2.setProgress(settingValue2);
                            } else if (((CarSettingStatusEntity) ((List) data.data).get(i)).settingProperty.equals("CRASH_CAMERA")) {
                                // Checkboxes are only ever set to checked here, never cleared. Any
                                // value other than "inout" or "out", including "in", checks only
                                // the internal camera.
                                if (((CarSettingStatusEntity) ((List) data.data).get(i)).settingValue.equals("inout")) {
                                    internal_camera.setChecked(true);
                                    external_camera.setChecked(true);
                                } else if (((CarSettingStatusEntity) ((List) data.data).get(i)).settingValue.equals("out")) {
                                    external_camera.setChecked(true);
                                } else {
                                    internal_camera.setChecked(true);
                                }
                            }
                        }
                    }
                } else {
                        // On a nonzero code, the code's message is shown and both cameras are
                        // checked as the default.
                        showToast(RetCode.getCodeMsg(this, event.getCode()));
                    internal_camera.setChecked(true);
                    external_camera.setChecked(true);
                    }
            }
            else if (event.flag.equals(C.message.getFailureFlag("getCarSettingStatus"))) {
                handlerFailureFlag(event);
                // On a failed request, the seek bar goes back to settingValue2 and both cameras
                // are checked. The dialog is closed after the failure has been handled.
                signSeekBar2.setProgress(settingValue2);
                internal_camera.setChecked(true);
                external_camera.setChecked(true);
                closeProgressDialog();
        }
            else if (event.flag.equals(C.message.getSuccessFlag("enabledCarSettingStatusx"))) {
                closeProgressDialog();
                // The save reply's code is always shown as a toast, whether it signals success or
                // an error.
                showToast(RetCode.getCodeMsg(this, event.getCode()));
        }
            else if (event.flag.equals(C.message.getFailureFlag("enabledCarSettingStatusx"))) {
                closeProgressDialog();
                handlerFailureFlag(event);
        }
    }

    private void enabledCarSettingStatus(String value, String cameraMode) {
            showProgressDialog(mLanguageUtil.getString("common_sending_request"));
            // Sends the settings as one comma-separated string of key=value pairs, for example
            // "CRASH_CAMERA=in,CRASH_LEN=7", and passes cameraMode again as a separate argument.
            mSProxy.Method("enabledCarSettingStatusx", imei, "CRASH", "CRASH_CAMERA=" + cameraMode + ",CRASH_LEN=" + value, cameraMode);
    }

    @Override
    public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
        signSeekBar.getId();
    }

    @Override
    public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {

    }

    @Override
    public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the registration in onCreate, so the EventBus no longer delivers
        // events to this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
