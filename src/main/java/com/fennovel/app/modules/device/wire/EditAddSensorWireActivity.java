/*
 * Screen for entering a sensor wire's name and ID. It either creates a new entry or edits one that
 * arrives through the intent. The intent extras are read before super.onCreate, and the views are
 * used only after it. The result does not go back as an activity result. It goes out as an
 * EventBusModel with the flag "EditAddSensorWire" on the default EventBus: a save posts the bean
 * together with the position, and a delete posts only the position. In both cases the screen then
 * finishes.
 */
package com.fennovel.app.modules.device.wire;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.DeviceWireSensorBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * @Description: 修改添加油线信息
 */
@ContentView(R.layout.activity_edit_add_sensor_wire)
public class EditAddSensorWireActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.save)
    Button save;
    @ViewInject(R.id.sensor_info_name)
    TextView sensor_info_name;
    @ViewInject(R.id.nameEt)
    ContainsEmojiEditText nameEt;
    @ViewInject(R.id.sensor_info_mac)
    TextView sensor_info_mac;
    @ViewInject(R.id.macEt)
    ContainsEmojiEditText macEt;
    @ViewInject(R.id.deleteBt)
    Button deleteBt;
    private DeviceWireSensorBean bean;
    private ArrayList<DeviceWireSensorBean> oilInfoList;//所有添加的油线
    private int type; // type == 1 添加  ;  type == 2 修改
    private int position; // 修改或则删除的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 1);
        // Position defaults to 1 when the extra is absent. It is handed back unchanged in the
        // event's type field, so the receiver can tell which entry was meant.
        position = getIntent().getIntExtra("position", 1);
        // On API 33 and above the typed getSerializableExtra overload is used. Older releases fall
        // back to the untyped form and a cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bean = (DeviceWireSensorBean) getIntent().getSerializableExtra("bean", DeviceWireSensorBean.class);
        }else {
            bean = (DeviceWireSensorBean) getIntent().getSerializableExtra("bean");
        }

        // The "list" extra may be missing, which leaves oilInfoList null and skips the duplicate
        // check in onClick.
        oilInfoList = (ArrayList<DeviceWireSensorBean>) getIntent().getSerializableExtra("list");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initview();
        // Delete posts an event that sets no data and carries only the position in type, then
        // closes the screen.
        setOnClick(deleteBt, v -> {
            EventBusModel sb = new EventBusModel("EditAddSensorWire");
            sb.type = position;
            EventBus.getDefault().post(sb);

            finish();
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initview() {
        save.setText(mLanguageUtil.getString("common_save_text"));
        sensor_info_name.setText(mLanguageUtil.getString("sensor_info_name"));
        nameEt.setHint(mLanguageUtil.getString("sensor_info_input_hint"));
        sensor_info_mac.setText(mLanguageUtil.getString("device_wire_id"));
        macEt.setHint(mLanguageUtil.getString("sensor_info_input_hint"));
        deleteBt.setText(mLanguageUtil.getString("common_delete"));
        save.setText(mLanguageUtil.getString("common_save_text"));

        save.setOnClickListener(this);
        // Existing values are filled in only in edit mode with a bean present. Add mode, and edit
        // mode without a bean, hide the delete button instead.
        if (type == 2 && bean != null) {
            nameEt.setText(bean.sensorName);
            macEt.setText(bean.sensorMac);
        } else {
            deleteBt.setVisibility(View.GONE);
        }
    }

    /**
     * Present so that the EventBus registration in onCreate finds an onEvent method. Received
     * events are ignored.
     */
    public void onEventMainThread(EventBusModel message) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                String name = nameEt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast(mLanguageUtil.getString("sensor_info_input_hint_01"));
                    return;
                }
                String mac = macEt.getText().toString().trim();
                if (TextUtils.isEmpty(mac)) {
                    showToast(mLanguageUtil.getString("device_wire_id_hint"));
                    return;
                }

                // Any entry in the list whose name or ID equals the input rejects the save,
                // whatever position is being edited. For example, a list holding ("Tank A", "123")
                // with input "Tank B" / "123" matches on the ID and shows the duplicate toast.
                if (oilInfoList != null) {
                    boolean isValid = false;
                    for (int i = 0; i < oilInfoList.size(); i++) {
                        if (oilInfoList.get(i).sensorName.equals(name) || oilInfoList.get(i).sensorMac.equals(mac)) {
                            isValid = true;
                            break;
                        }
                    }

                    if (isValid) {
                        showToast(mLanguageUtil.getString("ret_code_80010"));
                        return;
                    }
                }

                EventBusModel sb = new EventBusModel("EditAddSensorWire");

                // Add mode, or edit mode without a bean, builds a fresh bean; edit mode mutates the
                // bean received through the intent, which is a deserialized copy, not the caller's object.
                if (type != 2 || bean == null) {
                    bean = new DeviceWireSensorBean();
                    // Kind "1" is set only on freshly built beans; an edited bean keeps the kind
                    // it arrived with.
                    bean.kind = "1";
                }

                bean.sensorName = name;
                bean.sensorMac = mac;
                sb.data = bean;
                // The position travels in type so the receiver knows which entry to replace; in
                // add mode it is whatever the intent supplied, or 1.
                sb.type = position;
                EventBus.getDefault().post(sb);

                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        // Only type 1 gets the add title, and every other value gets the edit title. initview, by
        // contrast, treats only type 2 as edit, so a type of 3 would show the edit title over an
        // empty add form.
        if (type == 1) {
            getNavigation().setNavTitle(mLanguageUtil.getString("add_sensor_info"));

        } else {
            getNavigation().setNavTitle(mLanguageUtil.getString("edit_sensor_info"));

        }

    }
}
