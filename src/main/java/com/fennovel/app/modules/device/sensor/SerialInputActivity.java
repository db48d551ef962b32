/*
 * Configures which serial sensors a device has on its TTL/RS232 and RS485 ports, and the list of
 * oil tanks when fuel is among them. onCreate loads the device's sensor bean through the proxy.
 * onEventMainThread stores it, and handlerDeviceSensorAllBean ticks the matching checkboxes and
 * fills the tank list. Tanks are added or edited in CreateEditOilActivity or ImportTankActivity,
 * and "CreateOilInfo" events add, replace or remove entries in oilInfoList. Saving writes the TTL
 * choice, a comma-joined RS485 list and the tank list into the loaded bean and sends it as an
 * update.
 */
package com.fennovel.app.modules.device.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DeviceSensorAllBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.oil.ImportTankActivity;
import com.fennovel.app.views.dialog.OilTankDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @ Describe 串口输入
 */
@ContentView(R.layout.activity_serial_input)
public class SerialInputActivity extends BaseActivity implements OilTankDialog.OnTankSelectListener {
    @ViewInject(R.id.ttlTitle)
    TextView ttlTitle;
    @ViewInject(R.id.temperatureRb)
    CheckBox temperatureRb;
    @ViewInject(R.id.fuelRb)
    CheckBox fuelRb;
    @ViewInject(R.id.rs485Title)
    TextView rs485Title;
    @ViewInject(R.id.rs485Temperature)
    CheckBox rs485Temperature;
    @ViewInject(R.id.rs485Fuel)
    CheckBox rs485Fuel;
    @ViewInject(R.id.save)
    Button mButtonSave;
    @ViewInject(R.id.ttlGroup)
    LinearLayout ttlGroup;
    @ViewInject(R.id.rs485Group)
    LinearLayout rs485Group;
    @ViewInject(R.id.remainLayout)
    LinearLayout remainLayout;
    @ViewInject(R.id.oilInfo)
    TextView oilInfo;
    @ViewInject(R.id.addTankTv)
    TextView addTankTv;
    @ViewInject(R.id.oilRecyclerView)
    RecyclerView oilRecyclerView;
    private AnalogInputAdapter analogInputAdapter;
    /**
     * Working list of tanks shown by the adapter. It stays null until the load brings tanks or the
     * first "CreateOilInfo" event creates it, and its entries are addressed by OilInfo.position.
     */
    private List<DeviceSensorAllBean.OilInfo> oilInfoList;

    private String imei;
    private DeviceSensorAllBean deviceSensorAllBean;

    /**
     * Tag of the single checked TTL box, "temperature" or "Fuel", or "" when cleared. RS485
     * selections are not tracked in a field; they are read from the checkboxes at save time.
     */
    private String serialPort;
    private OilTankDialog oilTankDialog;

    @Override
    protected boolean isKeyboardEnable() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        imei = getIntent().getStringExtra("imei");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The dialog reports the chosen option back through onTankClick.
        oilTankDialog = new OilTankDialog(this);
        oilTankDialog.setOnTankSelectListener(this);

        analogInputAdapter = new AnalogInputAdapter(mLanguageUtil);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        oilRecyclerView.setLayoutManager(layoutManager);
        oilRecyclerView.setAdapter(analogInputAdapter);
        analogInputAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The tapped tank records its own index, so an edit result can replace or remove
                // the same slot in oilInfoList.
                DeviceSensorAllBean.OilInfo oilInfo = analogInputAdapter.getData().get(position);
                oilInfo.position = position;
                Intent intent = new Intent(SerialInputActivity.this, CreateEditOilActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowAdcVoltageFlag", deviceSensorAllBean.isShowAdcVoltageFlag());
                bundle.putSerializable("oilInfo", oilInfo);
                // A copy of the adapter's list is passed, so the edit screen gets all tanks
                // without holding the adapter's own list.
                bundle.putSerializable("oilInfoList", new ArrayList(analogInputAdapter.getData()));
                bundle.putString("imei", imei);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        initview();
        setOnClick(mButtonSave, aVoid -> request());
        setOnClick(R.id.addTankTv, aVoid -> oilTankDialog.show());
        // Checking TTL temperature clears TTL fuel and hides the tank section unless RS485 fuel
        // still needs it. Unchecking it only clears serialPort and leaves the visibility as it
        // was.
        temperatureRb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            if (isChecked) {
                serialPort = temperatureRb.getTag().toString();
                fuelRb.setChecked(false);
                if (!rs485Fuel.isChecked()) {
                    remainLayout.setVisibility(View.GONE);
                }
            } else {
                serialPort = "";
            }
        });
        // RS485 temperature never changes serialPort. It only hides the tank section when TTL
        // temperature is set and RS485 fuel is off.
        rs485Temperature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) return;
                if (temperatureRb.isChecked() && !rs485Fuel.isChecked()) {
                    remainLayout.setVisibility(View.GONE);
                }
            }
        });
        // Checking TTL fuel clears TTL temperature and shows the tanks. Unchecking it keeps them
        // visible only while RS485 fuel is checked.
        fuelRb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            if (isChecked) {
                serialPort = fuelRb.getTag().toString();
                temperatureRb.setChecked(false);
                remainLayout.setVisibility(View.VISIBLE);
            } else {
                serialPort = "";
                if (rs485Fuel.isChecked()) {
                    remainLayout.setVisibility(View.VISIBLE);
                } else {
                    remainLayout.setVisibility(View.GONE);
                }
            }
        });
        // The tank section follows "either fuel box checked". For example, unchecking RS485 fuel
        // while TTL fuel is checked leaves it VISIBLE.
        rs485Fuel.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!buttonView.isPressed()) return;
            if (isChecked) {
                remainLayout.setVisibility(View.VISIBLE);
            } else if (fuelRb.isChecked()) {
                remainLayout.setVisibility(View.VISIBLE);
            } else {
                remainLayout.setVisibility(View.GONE);
            }
        });
        getDeviceSensorInfo();
    }

    private void initview() {
        ttlTitle.setText(mLanguageUtil.getString("ttl_rs232"));
        temperatureRb.setText(mLanguageUtil.getString("analog_input_05"));
        fuelRb.setText(mLanguageUtil.getString("analog_input_03"));
        rs485Title.setText(mLanguageUtil.getString("rs485"));
        rs485Temperature.setText(mLanguageUtil.getString("analog_input_05"));
        rs485Fuel.setText(mLanguageUtil.getString("analog_input_03"));
        oilInfo.setText(mLanguageUtil.getString("oil_info"));
        addTankTv.setText(mLanguageUtil.getString("add_oil"));
        mButtonSave.setText(mLanguageUtil.getString("common_save_text"));
        // Both groups share the same tag values, so one string names a sensor type on either port.
        // These tags are what get saved and matched on load.
        rs485Temperature.setTag("temperature");
        rs485Fuel.setTag("Fuel");
        temperatureRb.setTag("temperature");
        fuelRb.setTag("Fuel");
    }

    /**
     * 获取设备信息
     */
    private void getDeviceSensorInfo() {
        showProgressDialog("");
        mSProxy.ConnectBodyMethod("getDeviceSensorInfo", imei);
    }

    /**
     * 保存设备信息
     */
    private void request() {
        // Nothing is sent until the load has returned the bean.
        if (deviceSensorAllBean == null) {
            return;
        }
        if (deviceSensorAllBean != null) {
            deviceSensorAllBean.imei = imei;
            deviceSensorAllBean.serialPort = serialPort;
            // Joins the tags of checked RS485 boxes with commas and drops the trailing comma. With
            // both boxes checked the result is "temperature,Fuel"; with none it is "". Every child
            // of rs485Group must be a CheckBox.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < rs485Group.getChildCount(); i++) {
                CheckBox checkBox = (CheckBox) rs485Group.getChildAt(i);
                if (checkBox.isChecked()) {
                    builder.append(checkBox.getTag().toString()).append(",");
                }
            }
            String inPort = !TextUtils.isEmpty(builder) ? builder.substring(0, builder.length() - 1) : "";
            deviceSensorAllBean.serialPort485 = inPort;
        }
        // A visible tank section means a fuel sensor is selected, so an empty tank list stops the
        // save with a hint. The port fields already written above stay on the bean until the next
        // save rewrites them.
        if (remainLayout.getVisibility() == View.VISIBLE) {
            if (analogInputAdapter.getData().isEmpty()) {
                ToastUtil.showToast(this, mLanguageUtil.getString("add_oil_hint"));
                return;
            }
        }
        if (deviceSensorAllBean != null) {
            // The bean gets a copy of the adapter's current tanks, even when the tank section is
            // hidden.
            deviceSensorAllBean.oilInfos = new ArrayList<>(analogInputAdapter.getData());
        }
        showProgressDialog("");
        mSProxy.ConnectBodyMethod("updateDeviceSensorInfo", deviceSensorAllBean);
    }

    /**
     * 处理设备信息
     */
    private void handlerDeviceSensorAllBean() {
        if (deviceSensorAllBean != null) {
            serialPort = deviceSensorAllBean.serialPort;
            // Checks the first TTL box whose tag equals the stored serialPort. An empty or unknown
            // value checks nothing.
            for (int i = 0; i < ttlGroup.getChildCount(); i++) {
                if (ttlGroup.getChildAt(i).getTag().toString().equals(deviceSensorAllBean.serialPort)) {
                    CheckBox checkBox = (CheckBox) ttlGroup.getChildAt(i);
                    checkBox.setChecked(true);
                    break;
                }
            }
            // Each comma-separated value checks the RS485 box with that tag, and unknown values
            // are skipped. For example, "temperature,Fuel" checks both boxes.
            if (!TextUtils.isEmpty(deviceSensorAllBean.serialPort485)) {
                String[] split485 = deviceSensorAllBean.serialPort485.split(",");
                for (String s : split485) {
                    for (int i = 0; i < rs485Group.getChildCount(); i++) {
                        if (rs485Group.getChildAt(i).getTag().toString().equals(s)) {
                            CheckBox checkBox = (CheckBox) rs485Group.getChildAt(i);
                            checkBox.setChecked(true);
                            break;
                        }
                    }
                }
            }
            // Recomputed after the boxes are restored. setChecked from code is filtered out by the
            // listeners' isPressed guard, so the listeners do not update the tank section here.
            if (fuelRb.isChecked() || rs485Fuel.isChecked()) {
                remainLayout.setVisibility(View.VISIBLE);
            } else {
                remainLayout.setVisibility(View.GONE);
            }
            // If the bean has no tank list, oilInfoList keeps its previous value, which is null on
            // the first load, and setList receives that.
            if (deviceSensorAllBean.oilInfos != null) {
                oilInfoList = new ArrayList(deviceSensorAllBean.oilInfos);
            }
            analogInputAdapter.setList(oilInfoList);
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("serial_port_input"));
    }

    public void onEventMainThread(EventBusModel busModel) {
        // Uses contains and also requires the caller to contain "SerialInputActivity", so load
        // replies meant for other screens are ignored. Update replies are matched on flag alone.
        if (busModel.flag.contains(C.message.getSuccessFlag("getDeviceSensorInfo")) && busModel.caller.contains("SerialInputActivity")) {
            closeProgressDialog();
            if (busModel.getCode() == 0 || busModel.getCode() == 10000) {
                deviceSensorAllBean = (DeviceSensorAllBean) busModel.getData().getData();
                handlerDeviceSensorAllBean();
            } else {
                showToast(RetCode.getCodeMsg(this, busModel.getCode()));
            }
        } else if (busModel.flag.contains(C.message.getFailureFlag("getDeviceSensorInfo")) && busModel.caller.contains("SerialInputActivity")) {
            closeProgressDialog();
            handlerFailureFlag(busModel);
        }
        if (busModel.flag.contains(C.message.getSuccessFlag("updateDeviceSensorInfo"))) {
            closeProgressDialog();
            if (busModel.getCode() == 0 || busModel.getCode() == 10000) {
                ToastUtil.showToast(SerialInputActivity.this, mLanguageUtil.getString("settiing_success"));
            } else {
                showToast(RetCode.getCodeMsg(this, busModel.getCode()));
            }
        } else if (busModel.flag.contains(C.message.getFailureFlag("updateDeviceSensorInfo"))) {
            closeProgressDialog();
            handlerFailureFlag(busModel);
        }
        // Position -1 marks a new tank, which is appended. Otherwise the position indexes a slot:
        // isSend true removes it and false replaces it. For example, deleting the tank at position
        // 2 shifts later tanks down one index; tapping a row sets its current position again.
        if (busModel.flag.equals("CreateOilInfo")) {
            DeviceSensorAllBean.OilInfo model = (DeviceSensorAllBean.OilInfo) busModel.data;
            if (oilInfoList == null) {
                oilInfoList = new ArrayList<>();
            }
            if (model.position == -1) {
                //新增
                oilInfoList.add(model);
            } else {
                if (busModel.isSend) {
                    //删除
                    oilInfoList.remove(model.position);
                } else {
                    //修改
                    oilInfoList.set(model.position, model);
                }
            }
            analogInputAdapter.setList(oilInfoList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTankClick(int position) {
        // Option 1 creates a tank by hand; any other option imports one. Nothing opens until the
        // bean is loaded.
        if (deviceSensorAllBean == null) {
            return;
        }
        if (position == 1) {
            Intent intent = new Intent(SerialInputActivity.this, CreateEditOilActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowAdcVoltageFlag", deviceSensorAllBean.isShowAdcVoltageFlag());
            // Unlike a row tap, no "oilInfo" extra is passed, so the opened screen receives only
            // the flag, the existing tanks and the IMEI.
            bundle.putSerializable("oilInfoList", new ArrayList(analogInputAdapter.getData()));
            bundle.putSerializable("imei", imei);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SerialInputActivity.this, ImportTankActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowAdcVoltageFlag", deviceSensorAllBean.isShowAdcVoltageFlag());
            bundle.putSerializable("oilInfoList", new ArrayList(analogInputAdapter.getData()));
            bundle.putString("imei", imei);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
