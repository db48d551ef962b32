/*
 * Shows the latest OBD readings for the device whose imei arrives in the intent extras. onCreate
 * registers on the EventBus, titles every row through mLanguageUtil, and request asks mSProxy for
 * "getObdRealTimeData". The reply reaches onEventMainThread, which passes the first record of the
 * returned list to updateView to fill the rows. updateView also keeps the fault time and the fault
 * code array, which the fault row's click handler forwards to DeviceOBDBugActivity. On a failure
 * flag, the loading view shows a network error, and its retry callback calls request again.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.ObdRealTimeData;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.views.JMRelativeListLayout;
import com.fennovel.app.views.LoadingView;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

import kotlin.Unit;

/**
 * Description:OBD车辆诊断详情页
 */
public class DeviceOBDActivity extends NewBaseActivity implements LoadingView.onNetworkRetryListener {

    private String imei;
    /**
     * Set only by updateView. Until a successful reply arrives, both this and faultInfoNumList are
     * null, and DeviceOBDBugActivity then shows its no-result view.
     */
    private String faultEventTime;
    private String[] faultInfoNumList;

    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;

    /**
     * Container that updateView appends one extra row to for each extension entry.
     */
    @ViewInject(R.id.layout)
    LinearLayout layout;

    @ViewInject(R.id.eventTime)
    JMRelativeListLayout eventTime;
    @ViewInject(R.id.totalMileage)
    JMRelativeListLayout totalMileage;
    @ViewInject(R.id.accumulateMileage)
    JMRelativeListLayout accumulateMileage;
    @ViewInject(R.id.faultInfoList)
    JMRelativeListLayout faultInfoList;
    @ViewInject(R.id.totalFuel)
    JMRelativeListLayout totalFuel;
    @ViewInject(R.id.waterTemperature)
    JMRelativeListLayout waterTemperature;
    @ViewInject(R.id.voltage)
    JMRelativeListLayout voltage;
    @ViewInject(R.id.rotationSpeed)
    JMRelativeListLayout rotationSpeed;
    @ViewInject(R.id.speed)
    JMRelativeListLayout speed;
    @ViewInject(R.id.atmosphericPressure)
    JMRelativeListLayout atmosphericPressure;
    @ViewInject(R.id.enginePercentTorque)
    JMRelativeListLayout enginePercentTorque;
    @ViewInject(R.id.engineRunTime)
    JMRelativeListLayout engineRunTime;
    @ViewInject(R.id.faultIndicatorLight)
    JMRelativeListLayout faultIndicatorLight;
    @ViewInject(R.id.fuelConsumption)
    JMRelativeListLayout fuelConsumption;
    @ViewInject(R.id.highResolutionDistance)
    JMRelativeListLayout highResolutionDistance;
    @ViewInject(R.id.instantFuelConsumption)
    JMRelativeListLayout instantFuelConsumption;
    @ViewInject(R.id.intakeManifoldTemperature)
    JMRelativeListLayout intakeManifoldTemperature;
    @ViewInject(R.id.totalEngineRunTime)
    JMRelativeListLayout totalEngineRunTime;
    @ViewInject(R.id.vinMileage)
    JMRelativeListLayout vinMileage;
    @ViewInject(R.id.obdSupplementTime)
    JMRelativeListLayout obdSupplementTime;
    @ViewInject(R.id.airFlow)
    JMRelativeListLayout airFlow;
    @ViewInject(R.id.dieselFuelUsed)
    JMRelativeListLayout dieselFuelUsed;
    @ViewInject(R.id.manifoldPressure)
    JMRelativeListLayout manifoldPressure;
    @ViewInject(R.id.engineInletAirTemperature)
    JMRelativeListLayout engineInletAirTemperature;

    /**
     * The base top bar is turned off, and the navigation is set up in initNavigationBar.
     */
    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    /**
     * No presenter is created. Data comes through mSProxy and the EventBus instead.
     */
    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_device_obd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before request is called, so the asynchronous reply cannot arrive before this
        // screen is listening.
        EventBus.getDefault().register(this);
        imei = getIntent().getExtras().getString("imei");
        // The retry listener is set before the first request, so a network error view can start a
        // new one.
        mLoadingView.setNetworkRetryListener(this);
        initViews();
        request();
    }

    /**
     * Sets only the row titles, from language keys. The values stay empty until updateView puts
     * them in as hints.
     */
    private void initViews() {
        eventTime.setTitle(mLanguageUtil.getString("device_obd_eventTime"));
        vinMileage.setTitle(mLanguageUtil.getString("device_detail_vin"));
        totalMileage.setTitle(mLanguageUtil.getString("device_obd_totalMileage"));
        accumulateMileage.setTitle(mLanguageUtil.getString("device_obd_accumulateMileage"));
        faultInfoList.setTitle(mLanguageUtil.getString("device_obd_faultInfoList"));
        totalFuel.setTitle(mLanguageUtil.getString("device_obd_totalFuel"));
        waterTemperature.setTitle(mLanguageUtil.getString("device_obd_waterTemperature"));
        voltage.setTitle(mLanguageUtil.getString("device_obd_voltage"));
        rotationSpeed.setTitle(mLanguageUtil.getString("device_obd_rotationSpeed"));
        speed.setTitle(mLanguageUtil.getString("device_obd_speed"));
        atmosphericPressure.setTitle(mLanguageUtil.getString("atmospheric_pressure"));
        enginePercentTorque.setTitle(mLanguageUtil.getString("engine_percent_torque"));
        engineRunTime.setTitle(mLanguageUtil.getString("engine_run_time"));
        faultIndicatorLight.setTitle(mLanguageUtil.getString("fault_indicator_light"));
        fuelConsumption.setTitle(mLanguageUtil.getString("fuel_consumption"));
        highResolutionDistance.setTitle(mLanguageUtil.getString("high_resolution_distance"));
        instantFuelConsumption.setTitle(mLanguageUtil.getString("instant_fuel_consumption"));
        intakeManifoldTemperature.setTitle(mLanguageUtil.getString("intake_manifold_temperature"));
        totalEngineRunTime.setTitle(mLanguageUtil.getString("total_engine_run_time"));
        obdSupplementTime.setTitle(mLanguageUtil.getString("obd_supplement_time"));
        airFlow.setTitle(mLanguageUtil.getString("air_flow"));
        dieselFuelUsed.setTitle(mLanguageUtil.getString("diesel_fuel_used"));
        manifoldPressure.setTitle(mLanguageUtil.getString("manifold_pressure"));
        engineInletAirTemperature.setTitle(mLanguageUtil.getString("engine_inlet_air_temperature"));
    }

    @Override
    public void onNetworkRetryEvent() {
        request();
    }

    /**
     * Each reading is shown as the right-hand hint text of its fixed row. The getters ending in
     * Str return text that is already formatted.
     */
    private void updateView(ObdRealTimeData data) {
        eventTime.setOtherHint(data.getEventTime());
        vinMileage.setOtherHint(data.getVinStr());
        totalMileage.setOtherHint(data.getTotalMileage());
        accumulateMileage.setOtherHint(data.getAccumulateMileage());
        totalFuel.setOtherHint(data.getTotalFuel());
        waterTemperature.setOtherHint(data.getWaterTemperature());
        voltage.setOtherHint(data.getVoltage());
        rotationSpeed.setOtherHint(data.getRotationSpeed());
        speed.setOtherHint(data.getSpeed());
        atmosphericPressure.setOtherHint(data.getAtmosphericPressureStr());
        enginePercentTorque.setOtherHint(data.getEnginePercentTorqueStr());
        engineRunTime.setOtherHint(data.getEngineRunTimeStr());
        faultIndicatorLight.setOtherHint(data.getFaultIndicatorLightStr());
        fuelConsumption.setOtherHint(data.getFuelConsumptionStr());
        highResolutionDistance.setOtherHint(data.getHighResolutionDistanceStr());
        instantFuelConsumption.setOtherHint(data.getInstantFuelConsumptionStr());
        intakeManifoldTemperature.setOtherHint(data.getIntakeManifoldTemperatureStr());
        totalEngineRunTime.setOtherHint(data.getTotalEngineRunTimeStr());
        obdSupplementTime.setOtherHint(data.getObdSupplementTimeStr());
        airFlow.setOtherHint(data.getAirFlowStr());
        dieselFuelUsed.setOtherHint(data.getDieselFuelUsedStr());
        manifoldPressure.setOtherHint(data.getManifoldPressureStr());
        engineInletAirTemperature.setOtherHint(data.getEngineInletAirTemperatureStr());

        faultEventTime = data.getFaultEventTime();
        faultInfoNumList = data.faultInfoList;

        // Each extension entry becomes a new full-width row without the next arrow, using the key
        // as its title and the value as its hint. The rows are added after whatever children
        // layout already holds.
        if (data.obdExtendsData != null) {
            for (int i = 0; i < data.obdExtendsData.size(); i++) {
                JMRelativeListLayout relativeListLayout = new JMRelativeListLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeListLayout.showNext(false);
                relativeListLayout.setTitle(data.obdExtendsData.get(i).key);
                relativeListLayout.setHint(data.obdExtendsData.get(i).value);
                layout.addView(relativeListLayout, params);
            }
        }
    }

    @Override
    protected void setListener() {
        // Sends whatever fault time and code array the last updateView stored, even when they are
        // null.
        setOnClick(R.id.faultInfoList, (t) -> {
            Intent intent = new Intent(this, DeviceOBDBugActivity.class);
            intent.putExtra("faultEventTime", faultEventTime);
            intent.putExtra("faultInfoList", faultInfoNumList);
            startActivity(intent);
        });
    }


    /**
     * Does nothing when no user is logged in, so the loading view stays as it was. Otherwise it
     * sends the imei with the current user's id.
     */
    private void request() {
        if (GlobalData.getUser() == null)
            return;
        mSProxy.Method("getObdRealTimeData", imei, GlobalData.getUser().id);
    }

    public void onEventMainThread(EventBusModel busModel) {
        if (busModel.flag.equals(C.message.getSuccessFlag("getObdRealTimeData"))) {
            // For this call, success is code 10000. Any other code shows the RetCode message and
            // leaves the loading view on screen.
            if (busModel.getCode() == 10000) {
                mLoadingView.setVisibility(View.GONE);
                // The payload is cast to a list of ObdRealTimeData, and only its first element is
                // displayed. An empty list hides the loading view but leaves the rows with titles
                // and no values.
                List<ObdRealTimeData> obdRealTimeDataList = (List<ObdRealTimeData>) busModel.getData().getData();
                if (obdRealTimeDataList != null && obdRealTimeDataList.size() > 0) {
                    updateView(obdRealTimeDataList.get(0));
                }

            } else {
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), busModel.getCode()));
            }
        } else if (busModel.flag.equals(C.message.getFailureFlag("getObdRealTimeData"))) {
            // The loading view is registered with the base class before the network error is
            // shown. Its retry then reaches onNetworkRetryEvent.
            setBaseLoadingView(mLoadingView);
            mLoadingView.showNetworkError();
            handlerFailureFlag(busModel);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, so no reply is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initNavigationBar() {
        // The title comes from the caller's "title" extra, and no back button is shown.
        getNavigation().setShowBackButton(false);
        String title = getIntent().getStringExtra("title");
        getNavigation().setNavTitle(title);
    }
}
