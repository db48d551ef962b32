/*
 * Screen that loads a device's sensor settings, lets the user pick analog channels, battery
 * options and fuel tanks, and saves them back. onCreate starts the load through mSProxy, and the
 * reply arrives on the EventBus in onEventMainThread, which fills deviceSensorAllBean and calls
 * handlerDeviceSensorAllBean to set up the dialog selection, radio buttons and tank list. Channel
 * choices flow through onAnalogChoose, which rebuilds the adc string and shows or hides the
 * battery and tank sections. Tank edits return as CreateOilInfo events, and request sends the
 * combined record. Saving and tank actions do nothing until the load has filled
 * deviceSensorAllBean.
 */
package com.fennovel.app.modules.device.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.fennovel.app.views.FlowLayout;
import com.fennovel.app.views.dialog.OilTankDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_analog_input)
public class AnalogInputActivity extends BaseActivity implements AnalogChooseDialog.OnAnalogChooseListener, OilTankDialog.OnTankSelectListener {
    @ViewInject(R.id.save)
    Button mButtonSave;
    @ViewInject(R.id.flowLayout)
    FlowLayout flowLayout;
    @ViewInject(R.id.battery_type)
    TextView battery_type;
    @ViewInject(R.id.battery_voltage)
    TextView battery_voltage;
    @ViewInject(R.id.sensorType)
    TextView sensorType;
    @ViewInject(R.id.oilInfo)
    TextView oilInfo;
    @ViewInject(R.id.voltageGroup)
    RadioGroup voltageGroup;
    @ViewInject(R.id.batteryTypeGroup)
    RadioGroup batteryTypeGroup;
    @ViewInject(R.id.batteriesRb)
    RadioButton batteriesRb;
    @ViewInject(R.id.lithiumBatteryRb)
    RadioButton lithiumBatteryRb;
    @ViewInject(R.id.voltage72)
    RadioButton voltage72;
    @ViewInject(R.id.voltage60)
    RadioButton voltage60;
    @ViewInject(R.id.voltage48)
    RadioButton voltage48;
    @ViewInject(R.id.voltage36)
    RadioButton voltage36;
    @ViewInject(R.id.oilRecyclerView)
    RecyclerView oilRecyclerView;
    @ViewInject(R.id.addTankTv)
    TextView addTankTv;
    @ViewInject(R.id.batteryLayout)
    LinearLayout batteryLayout;
    @ViewInject(R.id.batteryVoltageLayout)
    LinearLayout batteryVoltageLayout;
    @ViewInject(R.id.remainLayout)
    LinearLayout remainLayout;

    /**
     * Device id read from the launching intent; it is sent with the load request and passed to
     * every tank screen.
     */
    private String imei;
    private AnalogChooseDialog analogChooseDialog;
    private OilTankDialog oilTankDialog;
    /**
     * Comma-joined tags of the chosen channels, rebuilt on each onAnalogChoose call, e.g.
     * "Voltage,Fuel"; null until the first call, which handlerDeviceSensorAllBean makes once
     * sensor info arrives.
     */
    private String adc;
    /**
     * Server record, null until getDeviceSensorInfo succeeds; request edits it in place and sends
     * it back.
     */
    private DeviceSensorAllBean deviceSensorAllBean;
    /**
     * Working tank list behind analogInputAdapter; CreateOilInfo events add, replace or remove
     * entries here, then push the whole list to the adapter.
     */
    private List<DeviceSensorAllBean.OilInfo> oilInfoList;
    private AnalogInputAdapter analogInputAdapter;


    @Override
    protected boolean isKeyboardEnable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        imei = getIntent().getStringExtra("imei");
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so replies are only handled while the
        // screen exists.
        EventBus.getDefault().register(this);
        // The dialog and its bean list are created once, so channel selections persist between
        // shows.
        analogChooseDialog = new AnalogChooseDialog(this);
        analogChooseDialog.setListener(this);

        oilTankDialog = new OilTankDialog(this);
        oilTankDialog.setOnTankSelectListener(this);

        oilInfoList = new ArrayList<>();
        analogInputAdapter = new AnalogInputAdapter(mLanguageUtil);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        oilRecyclerView.setLayoutManager(linearLayoutManager);
        oilRecyclerView.setAdapter(analogInputAdapter);

        analogInputAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                DeviceSensorAllBean.OilInfo oilInfo = (DeviceSensorAllBean.OilInfo) analogInputAdapter.getData().get(position);
                // Stores the row index on the item so a later CreateOilInfo event carrying it can
                // replace or remove the right row.
                oilInfo.position = position;
                Intent intent = new Intent(AnalogInputActivity.this, CreateEditOilActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowAdcVoltageFlag", deviceSensorAllBean.isShowAdcVoltageFlag());
                bundle.putSerializable("oilInfo", oilInfo);
                bundle.putSerializable("oilInfoList", new ArrayList<>(analogInputAdapter.getData()));
                bundle.putString("imei", imei);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        initview();

        setOnClick(R.id.sensorTypeLayout, callback -> {
            analogChooseDialog.show();
        });

        setOnClick(mButtonSave, callback -> {
            request();
        });

        setOnClick(R.id.addTankTv, callback -> {

            oilTankDialog.show();
        });

        // Starts the load; the result comes back through onEventMainThread.
        getDeviceSensorInfo();
    }

    private void initview() {
        sensorType.setText(mLanguageUtil.getString("sensor_type"));
        battery_type.setText(mLanguageUtil.getString("battery_type"));
        batteriesRb.setText(mLanguageUtil.getString("batteries"));
        lithiumBatteryRb.setText(mLanguageUtil.getString("lithium_battery"));
        battery_voltage.setText(mLanguageUtil.getString("battery_voltage"));
        oilInfo.setText(mLanguageUtil.getString("oil_info"));
        addTankTv.setText(mLanguageUtil.getString("add_oil"));
        mButtonSave.setText(mLanguageUtil.getString("common_save_text"));
        // These tags are the values request sends and handlerRadioGroupTag matches; the voltage
        // tags are Integers, so their string form is e.g. "72".
        batteriesRb.setTag("lead");
        lithiumBatteryRb.setTag("lithium");
        voltage72.setTag(72);
        voltage60.setTag(60);
        voltage48.setTag(48);
        voltage36.setTag(36);

        // Both dependent sections start hidden until onAnalogChoose sees the matching channel.
        showVoltagePercentage(View.GONE);
        showRemainLayout(View.GONE);
    }

    private void getDeviceSensorInfo() {
        showProgressDialog("");
        mSProxy.ConnectBodyMethod("getDeviceSensorInfo", imei);
    }

    /**
     * Battery type and nominal voltage are required and sent only while the battery section is
     * visible, otherwise they go out as empty strings; at least one tank is required while the
     * tank section is visible. It then writes adc, the battery fields, imei and the adapter's
     * tanks into deviceSensorAllBean and posts it.
     */
    private void request() {
        if (deviceSensorAllBean == null) {
            return;
        }
        String adc = this.adc;
        String batteryType = "";
        String nominalVoltage = "";
        if (batteryLayout.getVisibility() == View.VISIBLE) {
            batteryType = getRadioGroupTag(batteryTypeGroup);
            nominalVoltage = getRadioGroupTag(voltageGroup);
            if (TextUtils.isEmpty(batteryType) || TextUtils.isEmpty(nominalVoltage)) {
                ToastUtil.showToast(this, mLanguageUtil.getString("choose_empty_hint"));
                return;
            }
        }
        if(remainLayout.getVisibility() == View.VISIBLE && analogInputAdapter.getData().isEmpty()) {
            ToastUtil.showToast(this, mLanguageUtil.getString("add_oil_hint"));
            return;
        }

        deviceSensorAllBean.adc = adc;
        deviceSensorAllBean.batteryType = batteryType;
        deviceSensorAllBean.nominalVoltage = nominalVoltage;
        deviceSensorAllBean.imei = imei;
        // A new list is built so the sent record does not share the adapter's backing list.
        deviceSensorAllBean.oilInfos = new ArrayList<>(analogInputAdapter.getData());
        showProgressDialog("");
        mSProxy.ConnectBodyMethod("updateDeviceSensorInfo", deviceSensorAllBean);
    }

    /**
     * Copies the loaded tanks into oilInfoList, pre-selects dialog channels from adc and replays
     * them through onAnalogChoose so the labels, adc field and section visibility match, checks
     * the saved radio buttons by exact string match, and refills the tank list. If oilInfos is
     * null the previous oilInfoList is kept.
     */
    private void handlerDeviceSensorAllBean() {
        if(deviceSensorAllBean.oilInfos != null) {
            oilInfoList = new ArrayList<>(deviceSensorAllBean.oilInfos);
        }
        onAnalogChoose(analogChooseDialog.setChannelBeanList(deviceSensorAllBean.adc));
        handlerRadioGroupTag(deviceSensorAllBean.batteryType, false, batteryTypeGroup);
        handlerRadioGroupTag(deviceSensorAllBean.nominalVoltage, false, voltageGroup);
        analogInputAdapter.setList(oilInfoList);
        analogChooseDialog.setSeriaFeul(false);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("analog_input"));
    }

    /**
     * The load reply is matched with contains but the save reply with equals; a code of 10000 or 0
     * counts as success for both. The three checks are separate ifs, not a chain.
     */
    public void onEventMainThread(EventBusModel pEvent) {
        if (pEvent.flag.contains(C.message.getSuccessFlag("getDeviceSensorInfo"))) {
            closeProgressDialog();
            if (pEvent.getCode() == 10000 || pEvent.getCode() == 0) {
                deviceSensorAllBean = (DeviceSensorAllBean) pEvent.getData().getData();
                handlerDeviceSensorAllBean();
            } else {
                showToast(RetCode.getCodeMsg(this, pEvent.getCode()));
            }
        } else if (pEvent.flag.contains(C.message.getFailureFlag("getDeviceSensorInfo"))) {
            closeProgressDialog();
            handlerFailureFlag(pEvent);
        }
        if (pEvent.flag.equals(C.message.getSuccessFlag("updateDeviceSensorInfo"))) {
            closeProgressDialog();
            if (pEvent.getCode() == 10000 || pEvent.getCode() == 0) {
                ToastUtil.showToast(this, mLanguageUtil.getString("settiing_success"));
            } else {
                showToast(RetCode.getCodeMsg(this, pEvent.getCode()));
            }
        } else if (pEvent.flag.equals(C.message.getFailureFlag("updateDeviceSensorInfo"))) {
            closeProgressDialog();
            handlerFailureFlag(pEvent);
        }

        // Tank result: position -1 appends, otherwise isSend true removes the row at position and
        // false replaces it; e.g. position 2 with isSend false overwrites the third tank.
        if (pEvent.flag.equals("CreateOilInfo")) {
            DeviceSensorAllBean.OilInfo oilInfo = (DeviceSensorAllBean.OilInfo) pEvent.data;
            if (oilInfo.position == -1) {
                oilInfoList.add(oilInfo);
            } else {
                if(pEvent.isSend) {
                    oilInfoList.remove(oilInfo.position);
                }else {
                    oilInfoList.set(oilInfo.position, oilInfo);
                }
            }
            analogInputAdapter.setList(oilInfoList);
        }
    }

    private void showVoltagePercentage(int type) {
        batteryLayout.setVisibility(type);
        batteryVoltageLayout.setVisibility(type);
    }

    private void showRemainLayout(int type){
        remainLayout.setVisibility(type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Checks the button whose tag matches; with an empty tag no button changes. In float mode "72"
     * and "72.0" both match the tag 72, in string mode only "72" does. Every child must be a
     * RadioButton with a tag for the cast and toString to work.
     */
    private void handlerRadioGroupTag(String tag, boolean isFloatType, RadioGroup radioGroup) {

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            String radioTag = radioButton.getTag().toString();
            if (TextUtils.isEmpty(tag)) {
                continue;
            }
            if (isFloatType) {
                radioButton.setChecked(Float.parseFloat(radioTag) == Float.parseFloat(tag));
            } else {
                radioButton.setChecked(tag.equals(radioTag));
            }
        }
    }

    /**
     * Returns the checked button's tag as a string, or "" when none is checked, which request
     * treats as missing.
     */
    private String getRadioGroupTag(RadioGroup radioGroup) {

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if (radioButton.getId() == radioGroup.getCheckedRadioButtonId()) {
                return radioButton.getTag().toString();
            }
        }
        return "";
    }

    /**
     * Called by the dialog's confirm button and by handlerDeviceSensorAllBean. It closes the
     * dialog, redraws one label per chosen channel, shows the battery section only when percentage
     * voltage is chosen and the tank section only when a fuel or oil volume tag is chosen, then
     * rebuilds adc.
     */
    @Override
    public void onAnalogChoose(List<AnalogChooseDialog.AnalogBean> list) {
        analogChooseDialog.dismiss();
        flowLayout.removeAllViews();
        StringBuilder builder = new StringBuilder();
        boolean isPercentage = false;
        boolean isRemain = false;
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.tv_alert_setting_detail, null);
            TextView text = view.findViewById(R.id.text);
            text.setText(list.get(i).name);
            if(AnalogChooseDialog.PERCENTAGE_VOLTAGE.equals(list.get(i).tag)){
                isPercentage = true;
            }
            // Both branches add the label and append the tag; only the fuel branch also flags the
            // tank section.
            if(AnalogChooseDialog.OIL_VOLUME.equals(list.get(i).tag) || AnalogChooseDialog.FUEL.equals(list.get(i).tag)){
                builder.append(list.get(i).tag).append(",");
                flowLayout.addView(view);
                isRemain = true;
            }else {
                builder.append(list.get(i).tag).append(",");
                flowLayout.addView(view);
            }
        }
        if(isPercentage){
            showVoltagePercentage(View.VISIBLE);
        }else {
            showVoltagePercentage(View.GONE);
        }

        if(isRemain){
            showRemainLayout(View.VISIBLE);
        }else {
            showRemainLayout(View.GONE);
        }
        // Drops the trailing comma: tags Voltage and Fuel build "Voltage,Fuel," and adc becomes
        // "Voltage,Fuel"; no channels gives "".
        if(!TextUtils.isEmpty(builder)) {
            adc = builder.substring(0, builder.length() - 1);
        }else {
            adc = "";
        }
    }

    @Override
    public void onTankClick(int type) {
        if (deviceSensorAllBean == null) {
            return;
        }
        if(type == 1) {
            Intent intent = new Intent(this, CreateEditOilActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowAdcVoltageFlag", deviceSensorAllBean.isShowAdcVoltageFlag());
            bundle.putSerializable("oilInfoList", new ArrayList<>(analogInputAdapter.getData()));
            bundle.putString("imei", imei);
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, ImportTankActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowAdcVoltageFlag", deviceSensorAllBean.isShowAdcVoltageFlag());
            bundle.putSerializable("oilInfoList", new ArrayList<>(analogInputAdapter.getData()));
            bundle.putString("imei", imei);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
