/*
 * Shows a menu of sensor input categories and hands the device's IMEI on to whichever screen the
 * user picks. onCreate reads the "imei" extra from the launching intent and fills each row title
 * from the language utility. The click handlers in setListener then open the chosen screen,
 * passing that same value under the "imei" key. The layout, the hidden top bar and the absent
 * presenter are supplied through the base activity's overrides.
 */
package com.fennovel.app.modules.device.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.SensorInfoActivity;
import com.fennovel.app.modules.device.wire.WireActivity;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ Describe 选择传感器界面
 */
public class ChooseSensorActivity extends NewBaseActivity {
    @ViewInject(R.id.analogInputTitle)
    TextView analogInputTitle;
    @ViewInject(R.id.serialPortInputTitle)
    TextView serialPortInputTitle;
    @ViewInject(R.id.digitalInputTitle)
    TextView digitalInputTitle;
    @ViewInject(R.id.bluetoothTitle)
    TextView bluetoothTitle;
    @ViewInject(R.id.wireTitle)
    TextView wireTitle;

    protected WaitProgressDialog mProgressDialog = null;
    /**
     * IMEI of the device being configured, read once in onCreate. It is null if the launching
     * intent had no "imei" extra, and in that case null is forwarded to every child screen.
     */
    private String imei;

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_choose_sensor;
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any row can be tapped, so every click handler below forwards the value
        // captured here.
        imei = getIntent().getStringExtra("imei");
        analogInputTitle.setText(mLanguageUtil.getString("analog_input"));
        serialPortInputTitle.setText(mLanguageUtil.getString("serial_port_input"));
        digitalInputTitle.setText(mLanguageUtil.getString("digital_input"));
        bluetoothTitle.setText(mLanguageUtil.getString("bluetooth_mac_sensor"));
        wireTitle.setText(mLanguageUtil.getString("sensor_wire"));
    }

    /**
     * 开始进入输入层级界面
     */
    private void startInputLayout(Class<?> clazz) {
        Intent intent = new Intent(ChooseSensorActivity.this, clazz);
        Bundle bundle = new Bundle();
        bundle.putString("imei", imei);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void setListener() {
        setOnClick(R.id.analogInputLayout, aVoid -> {
            startInputLayout(AnalogInputActivity.class);
        });
        setOnClick(R.id.serialPortInputLayout, aVoid -> {
            startInputLayout(SerialInputActivity.class);
        });
        setOnClick(R.id.digitalInputLayout, aVoid -> {
            startInputLayout(DigitalInputActivity.class);
        });
        setOnClick(R.id.wireLayout, aVoid -> {
            startInputLayout(WireActivity.class);
        });
        // The Bluetooth row builds the same IMEI-only intent as startInputLayout, but it targets
        // SensorInfoActivity from the parent device package.
        setOnClick(R.id.bluetoothLayout, aVoid -> {
            Intent intent = new Intent(ChooseSensorActivity.this, SensorInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("imei", imei);
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("sensor"));
    }
}
