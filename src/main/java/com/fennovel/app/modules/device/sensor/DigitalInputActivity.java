/*
 * Lets the user pick at most one digital input type for a device, choose whether it shows on the
 * map, and save the result. onCreate reads the IMEI, registers with EventBus and requests the
 * device's sensor record right away. The reply arrives in onEventMainThread, which stores the bean
 * and ticks the matching checkbox. Saving writes the selected port tag, the map flag and the IMEI
 * into that same bean and sends it back as an update. The two checkboxes act as a radio pair
 * through their listeners, and digitalInPort tracks the current tag.
 */
package com.fennovel.app.modules.device.sensor;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DeviceSensorAllBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * 数字量输入
 */
@ContentView(R.layout.activity_digtal_input)
public class DigitalInputActivity extends BaseActivity {
    @ViewInject(R.id.sensor_type)
    TextView sensor_type;
    @ViewInject(R.id.cubeRb)
    CheckBox cubeRb;
    @ViewInject(R.id.iregularRb)
    CheckBox iregularRb;
    @ViewInject(R.id.openTv)
    TextView openTv;
    @ViewInject(R.id.tankTypeGroup)
    LinearLayout tankTypeGroup;
    @ViewInject(R.id.save)
    Button mButtonSave;
    @ViewInject(R.id.upload_video_cb)
    CheckBox upload_video_cb;

    /**
     * Tag of the checked digital input, either "side_door" or "air_condition", or "" once the user
     * clears it. It is seeded from the loaded bean and is the value saved as digitalInPort.
     */
    private String digitalInPort;
    private String imei;
    private DeviceSensorAllBean deviceSensorAllBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        imei = getIntent().getStringExtra("imei");
        super.onCreate(savedInstanceState);
        // Registered before the load request is sent, so the reply event can reach
        // onEventMainThread. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initview();
        setOnClick(mButtonSave, aVoid -> request());
        cubeRb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // isPressed filters out changes made in code, such as the other box's
            // setChecked(false) or the restore in handlerDeviceSensorAllBean. Only a user's tap
            // updates digitalInPort.
            if (!buttonView.isPressed()) return;
            if (isChecked) {
                // Checking one box unchecks the other, so at most one is selected. Unchecking the
                // selected box leaves no input chosen.
                digitalInPort = cubeRb.getTag().toString();
                iregularRb.setChecked(false);
            } else {
                digitalInPort = "";
            }
        });
        iregularRb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            if (isChecked) {
                digitalInPort = iregularRb.getTag().toString();
                cubeRb.setChecked(false);
            } else {
                digitalInPort = "";
            }
        });
        getDeviceSensorInfo();
    }

    private void initview() {
        sensor_type.setText(mLanguageUtil.getString("digital_sensor_type"));
        cubeRb.setText(mLanguageUtil.getString("side_door"));
        iregularRb.setText(mLanguageUtil.getString("air_condition"));
        openTv.setText(mLanguageUtil.getString("show_on_map"));
        mButtonSave.setText(mLanguageUtil.getString("common_save_text"));
        // These tags are the values sent to the server and matched against the loaded
        // digitalInPort. They must match exactly, because the comparison is a case-sensitive
        // equals.
        cubeRb.setTag("side_door");
        iregularRb.setTag("air_condition");
    }

    /**
     * 获取设备信息
     */
    private void getDeviceSensorInfo() {
        showProgressDialog("");
        // Asynchronous. The bean comes back as an EventBus event whose flag is built from
        // "getDeviceSensorInfo".
        mSProxy.ConnectBodyMethod("getDeviceSensorInfo", imei);
    }

    /**
     * 保存设备信息
     */
    private void request() {
        // If the load has not arrived or failed, no update is sent.
        if (deviceSensorAllBean == null) return;
        if (deviceSensorAllBean != null) {
            // The map checkbox becomes showFlag "1" when checked and "0" otherwise.
            String showFlag = upload_video_cb.isChecked() ? "1" : "0";
            // The loaded bean is changed in place, so every other field it carries goes back in
            // the update as it was received.
            deviceSensorAllBean.digitalInPort = digitalInPort;
            deviceSensorAllBean.showFlag = showFlag;
            deviceSensorAllBean.imei = imei;
        }
        showProgressDialog("");
        mSProxy.ConnectBodyMethod("updateDeviceSensorInfo", deviceSensorAllBean);
    }

    /**
     * 处理设备信息
     */
    private void handlerDeviceSensorAllBean() {
        if (deviceSensorAllBean != null) {
            upload_video_cb.setChecked(deviceSensorAllBean.isShowMapFlag());
            digitalInPort = deviceSensorAllBean.digitalInPort;
            // Checks the first child whose tag equals the stored port and stops. Every child of
            // tankTypeGroup must have a tag and be a CheckBox. If the stored port is empty or
            // unknown, no box gets checked.
            for (int i = 0; i < tankTypeGroup.getChildCount(); i++) {
                if (tankTypeGroup.getChildAt(i).getTag().toString().equals(deviceSensorAllBean.digitalInPort)) {
                    CheckBox checkBox = (CheckBox) tankTypeGroup.getChildAt(i);
                    checkBox.setChecked(true);
                    break;
                }
            }
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("digital_input"));
    }

    public void onEventMainThread(EventBusModel busModel) {
        // Code 0 or 10000 counts as success. Any other code shows the message RetCode gives for
        // it, and a failure flag goes to handlerFailureFlag.
        if (busModel.flag.equals(C.message.getSuccessFlag("getDeviceSensorInfo"))) {
            closeProgressDialog();
            if (busModel.getCode() == 0 || busModel.getCode() == 10000) {
                deviceSensorAllBean = (DeviceSensorAllBean) busModel.getData().getData();
                handlerDeviceSensorAllBean();
            } else {
                showToast(RetCode.getCodeMsg(this, busModel.getCode()));
            }
        } else if (busModel.flag.equals(C.message.getFailureFlag("getDeviceSensorInfo"))) {
            closeProgressDialog();
            handlerFailureFlag(busModel);
        }
        // This is a separate if, not an else-if, so load and save events are tested independently.
        // Every branch closes the progress dialog opened by the matching request.
        if (busModel.flag.equals(C.message.getSuccessFlag("updateDeviceSensorInfo"))) {
            closeProgressDialog();
            if (busModel.getCode() == 0 || busModel.getCode() == 10000) {
                ToastUtil.showToast(DigitalInputActivity.this, mLanguageUtil.getString("settiing_success"));
            } else {
                showToast(RetCode.getCodeMsg(this, busModel.getCode()));
            }
        } else if (busModel.flag.equals(C.message.getFailureFlag("updateDeviceSensorInfo"))) {
            closeProgressDialog();
            handlerFailureFlag(busModel);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
