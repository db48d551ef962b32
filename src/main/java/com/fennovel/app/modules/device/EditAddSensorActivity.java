/*
 * Adds a sensor entry or edits an existing one for the device named by the "imei" extra, working
 * on the full sensor list passed in as "bean". The "type" extra picks the mode: 2 edits the entry
 * at "position", and otherwise a new entry is appended. Save checks both fields, serializes the
 * resulting list with Gson, and submits it through mSProxy as "setDeviceSensor" with the user id.
 * The reply comes back over EventBus to onEventMainThread, which closes the progress dialog and
 * either finishes after a short delay or shows the message for the returned code.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DeviceSensorBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.jmsmartutils.system.JMThread;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.activity_edit_add_sensor_info)
public class EditAddSensorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 1 means add and is the default when the extra is missing; 2 means edit. initNavigationBar
     * and onClick both branch on it.
     */
    private int type;
    private int position;
    private String imei;
    @ViewInject(R.id.macEt)
    ContainsEmojiEditText macEt;
    @ViewInject(R.id.nameEt)
    ContainsEmojiEditText nameEt;

    private Gson mGson;
    @ViewInject(R.id.save)
    Button save;
    @ViewInject(R.id.sensor_info_mac)
    TextView sensor_info_mac;
    @ViewInject(R.id.sensor_info_name)
    TextView sensor_info_name;
    private ArrayList<DeviceSensorBean> deviceSensorBeans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so type and the list are already set if
        // base-class setup calls initNavigationBar.
        type = getIntent().getIntExtra("type", 1);
        position = getIntent().getIntExtra("position", 0);
        imei = getIntent().getStringExtra("imei");
        deviceSensorBeans = (ArrayList<DeviceSensorBean>) getIntent().getSerializableExtra("bean");
        // A missing list becomes empty, so adding works with no existing sensors; edit mode still
        // needs position to be a valid index.
        if (deviceSensorBeans == null) {
            deviceSensorBeans = new ArrayList<>();
        }
        super.onCreate(savedInstanceState);
        mGson = new Gson();
        EventBus.getDefault().register(this);
        initview();
    }

    /**
     * 在栈中释放事件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initview() {
        save.setText(mLanguageUtil.getString("common_save_text"));
        sensor_info_name.setText(mLanguageUtil.getString("sensor_info_name"));
        nameEt.setHint(mLanguageUtil.getString("sensor_info_input_hint"));
        sensor_info_mac.setText(mLanguageUtil.getString("sensor_info_mac"));
        macEt.setHint(mLanguageUtil.getString("sensor_info_mac_hint"));
        save.setOnClickListener(this);
        // Edit mode pre-fills both fields from the entry at position.
        if (type == 2) {
            DeviceSensorBean item = deviceSensorBeans.get(position);
            nameEt.setText(item.sensorName);
            macEt.setText(item.sensorMac);
        }
    }


    private void setDeviceSensor(String deviceSensorBeans) {
        // Without a logged-in user id the request is skipped silently, with no dialog and no
        // toast.
        if (GlobalData.getUser() == null || TextUtils.isEmpty(GlobalData.getUser().id)) {
            return;
        }
        // The dialog stays up until onEventMainThread closes it.
        showProgressDialog("");
        mSProxy.Method("setDeviceSensor", imei, GlobalData.getUser().id, deviceSensorBeans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // The name is checked before the MAC, so with both empty only the name prompt
                // appears; trimming makes whitespace-only input count as empty.
                String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(mLanguageUtil.getString("sensor_info_input_hint_01"));
                    return;
                }
                String mac = macEt.getText().toString().trim();
                if (TextUtils.isEmpty(mac)) {
                    showToast(mLanguageUtil.getString("sensor_info_mac_hint_01"));
                    return;
                }
                String s;
                if (type == 2) {
                    // Edit changes the shared list in place and sends the whole list, e.g.
                    // changing entry 1 of three sends all three with entry 1 updated.
                    deviceSensorBeans.get(position).sensorMac = mac;
                    deviceSensorBeans.get(position).sensorName = name;
                    s = mGson.toJson(deviceSensorBeans);
                } else {
                    DeviceSensorBean item = new DeviceSensorBean();
                    item.sensorName = name;
                    item.sensorMac = mac;
                    // Add works on a copy, so deviceSensorBeans is unchanged if saving fails, and
                    // a retry does not append the entry twice.
                    ArrayList<DeviceSensorBean> items = new ArrayList<>(deviceSensorBeans);
                    items.add(item);
                    s = mGson.toJson(items);
                }
                setDeviceSensor(s);
                break;
        }
    }

    /**
     * BaseActivity 回调
     */
    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        // Only type 1 gets the add title; every other value shows the edit title.
        if (type == 1) {
            getNavigation().setNavTitle(mLanguageUtil.getString("add_sensor_info"));
        } else {
            getNavigation().setNavTitle(mLanguageUtil.getString("edit_sensor_info"));
        }
    }

    /**
     * 根据事件的Tag,做出相应的事件
     *
     * @param _eventBusModel 传递过来的模型
     */
    public void onEventMainThread(EventBusModel _eventBusModel) {
        if (_eventBusModel.flag.equals(C.message.getSuccessFlag("setDeviceSensor"))) {
            // Only code 10000 counts as success; any other code keeps the screen open and shows
            // that code's message.
            if (_eventBusModel.getCode() ==10000){
                // After 200 ms the dialog closes, the success message looked up with code 0 is
                // shown, and the screen finishes.
                JMThread.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeProgressDialog();
                        // 操作成功
                        showToast(RetCode.getCodeMsg(EditAddSensorActivity.this, 0));
                        finish();
                    }
                }, 200L);
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(EditAddSensorActivity.this, _eventBusModel.getCode()));
            }
        } else if (_eventBusModel.flag.equals(C.message.getFailureFlag("setDeviceSensor"))) {// 操作失败
            // A failure flag goes to the base-class handler first, then the dialog is closed.
            handlerFailureFlag(_eventBusModel);
            closeProgressDialog();
        }
    }
}
