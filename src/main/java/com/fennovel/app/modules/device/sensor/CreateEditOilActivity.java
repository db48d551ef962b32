/*
 * Runs a form screen for creating or editing one fuel tank sensor entry, driven by intent extras:
 * oilInfo being null means create mode, multiOilBean supplies a fixed sensor id and type, and
 * oilInfoList holds the existing tanks used for duplicate checks. Radio buttons carry string tags
 * that encode the stored values; handlerRadioGroupTag turns stored strings into checked buttons,
 * and getRadioGroupTag reads them back. On save, request validates every field, writes the results
 * into oilInfo, posts it on EventBus under "CreateOilInfo" and closes the screen. Delete posts the
 * same event with isSend set, and a tank can be re-imported through ImportTankActivity using
 * request code 13888.
 */
package com.fennovel.app.modules.device.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DeviceSensorAllBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MultiOilBean;
import com.fennovel.app.entitys.OilTypeChooseBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.oil.ImportTankActivity;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.app.views.JMNextImageView;
import com.fennovel.app.views.dialog.HintDialog;
import com.fennovel.app.views.dialog.OilTypeChooseDialog;
import com.fennovel.app.views.dialog.TwoHintDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 创建几何罐 油罐
 */
@ContentView(R.layout.activity_create_edit_oil)
public class CreateEditOilActivity extends BaseActivity implements OilTypeChooseDialog.OnOilTypeSelListener {
    /**
     * Save button; its click runs request(), which either shows a toast for the first failed check
     * or posts the tank and finishes.
     */
    @ViewInject(R.id.save)
    Button mButtonSave;

    @ViewInject(R.id.tankTypeGroup)
    RadioGroup tankTypeGroup;

    @ViewInject(R.id.correlationGroup)
    RadioGroup correlationGroup;

    @ViewInject(R.id.fuelThresholdGroup)
    RadioGroup fuelThresholdGroup;

    @ViewInject(R.id.adcGroup)
    RadioGroup adcGroup;

    @ViewInject(R.id.voltageCorrelationGroup)
    RadioGroup voltageCorrelationGroup;

    @ViewInject(R.id.adcVoltageLayout)
    LinearLayout adcVoltageLayout;

    @ViewInject(R.id.cubeLayout)
    LinearLayout cubeLayout;

    @ViewInject(R.id.lengthEt)
    ContainsEmojiEditText lengthEt;

    @ViewInject(R.id.widthEt)
    ContainsEmojiEditText widthEt;

    @ViewInject(R.id.heightEt)
    ContainsEmojiEditText heightEt;

    @ViewInject(R.id.lregularLayout)
    LinearLayout lregularLayout;

    @ViewInject(R.id.iregular00)
    ContainsEmojiEditText iregular00;

    @ViewInject(R.id.iregular25)
    ContainsEmojiEditText iregular25;

    @ViewInject(R.id.iregular50)
    ContainsEmojiEditText iregular50;

    @ViewInject(R.id.iregular75)
    ContainsEmojiEditText iregular75;

    @ViewInject(R.id.iregular100)
    ContainsEmojiEditText iregular100;

    @ViewInject(R.id.fuel_threshold)
    TextView fuel_threshold;

    @ViewInject(R.id.fuelThreshold00)
    RadioButton fuelThreshold00;

    @ViewInject(R.id.fuelThreshold10)
    RadioButton fuelThreshold10;

    @ViewInject(R.id.fuelThreshold20)
    RadioButton fuelThreshold20;

    @ViewInject(R.id.fuelThreshold25)
    RadioButton fuelThreshold25;

    @ViewInject(R.id.fuelThreshold30)
    RadioButton fuelThreshold30;

    @ViewInject(R.id.idMac)
    ContainsEmojiEditText idMac;

    @ViewInject(R.id.oilName)
    ContainsEmojiEditText oilName;

    @ViewInject(R.id.adc05)
    RadioButton adc05;

    @ViewInject(R.id.adc12)
    RadioButton adc12;

    @ViewInject(R.id.adc30)
    RadioButton adc30;

    @ViewInject(R.id.deleteBt)
    Button deleteBt;

    @ViewInject(R.id.cutoffVoltageLayout)
    LinearLayout cutoffVoltageLayout;

    @ViewInject(R.id.cutoffVoltageEt)
    ContainsEmojiEditText cutoffVoltageEt;

    @ViewInject(R.id.correlation)
    TextView correlation;
    @ViewInject(R.id.positive_correlation)
    RadioButton positive_correlation;
    @ViewInject(R.id.negative_correlation)
    RadioButton negative_correlation;

    @ViewInject(R.id.adc_voltage_range)
    TextView adc_voltage_range;
    @ViewInject(R.id.voltage_dependence)
    TextView voltage_dependence;
    @ViewInject(R.id.voltage_positive_correlation)
    RadioButton voltage_positive_correlation;
    @ViewInject(R.id.voltage_negative_correlation)
    RadioButton voltage_negative_correlation;
    @ViewInject(R.id.voltage_oil_volume)
    TextView voltage_oil_volume;
    @ViewInject(R.id.oil_volume)
    TextView oil_volume;

    @ViewInject(R.id.oilNameTitle)
    TextView oilNameTitle;
    @ViewInject(R.id.lengthTitle)
    TextView lengthTitle;
    @ViewInject(R.id.widthTitle)
    TextView widthTitle;
    @ViewInject(R.id.heightTitle)
    TextView heightTitle;
    @ViewInject(R.id.idMacTitle)
    TextView idMacTitle;
    @ViewInject(R.id.cutoffVoltage)
    TextView cutoffVoltage;
    @ViewInject(R.id.tank_type)
    TextView tank_type;
    @ViewInject(R.id.cubeRbTv)
    TextView cubeRbTv;
    @ViewInject(R.id.iregularRbTv)
    TextView iregularRbTv;
    @ViewInject(R.id.total_capacity_title)
    TextView total_capacity_title;
    @ViewInject(R.id.totalCapacity)
    ContainsEmojiEditText totalCapacity;
    @ViewInject(R.id.single_oil_hint)
    TextView single_oil_hint;

    @ViewInject(R.id.oilTypeImg)
    JMNextImageView oilTypeImg;
    @ViewInject(R.id.oilTypeTv)
    TextView oilTypeTv;
    @ViewInject(R.id.oilTypeLayout)
    LinearLayout oilTypeLayout;
    @ViewInject(R.id.oilTypeTitle)
    TextView oilTypeTitle;
    @ViewInject(R.id.cubeRb)
    RadioButton cubeRb;
    @ViewInject(R.id.iregularRb)
    RadioButton iregularRb;

    @ViewInject(R.id.cutoffVoltageHint)
    TextView cutoffVoltageHint;
    @ViewInject(R.id.remainLayout)
    LinearLayout remainLayout;

    private OilTypeChooseDialog oilTypeChooseDialog;

    /**
     * Selected sensor type, where -2 means none chosen and request refuses to save. It is set from
     * multiOilBean, oilInfo, the type dialog or an imported bean, and it is used as dialog item
     * index oilSensorType - 1.
     */
    private int oilSensorType = -2;

    private HintDialog hintDialog;
    /**
     * When present, the id/MAC field is filled from it and disabled, and the sensor type comes
     * from it.
     */
    private MultiOilBean multiOilBean;
    /**
     * Null means create mode, and request then builds a new instance with position -1. In edit
     * mode, request overwrites this same object and posts it.
     */
    private DeviceSensorAllBean.OilInfo oilInfo;
    private boolean isShowAdcVoltageFlag;//是否显示adc电压选择,由外层控制
    private String imei;
    /**
     * Existing tanks, checked in request so no two share a name or id/MAC. The entry at
     * oilInfo.position is skipped, so an edited tank doesn't clash with itself. The list is also
     * passed on to ImportTankActivity.
     */
    private ArrayList<DeviceSensorAllBean.OilInfo> oilInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate. initNavigationBar and initview both branch on
        // oilInfo, so it must already be set by the time either one runs.
        multiOilBean = (MultiOilBean) getIntent().getSerializableExtra("multiOilBean");
        oilInfo = (DeviceSensorAllBean.OilInfo) getIntent().getSerializableExtra("oilInfo");
        oilInfoList = (ArrayList<DeviceSensorAllBean.OilInfo>) getIntent().getSerializableExtra("oilInfoList");
        isShowAdcVoltageFlag = getIntent().getBooleanExtra("isShowAdcVoltageFlag", false);
        imei = getIntent().getStringExtra("imei");
        super.onCreate(savedInstanceState);

        // Info dialog opened by the fuel threshold hint view.
        hintDialog = new HintDialog(this);
        hintDialog.setContentStr(mLanguageUtil.getString("fuel_threshold_hint"));

        // The dialog reports the chosen sensor type back through onOilTypeClick. Its selected
        // index is synced in handlerOilType and handlerDeviceSensorAllBean.
        oilTypeChooseDialog = new OilTypeChooseDialog(this)
                .setCancelStr(mLanguageUtil.getString("common_cancel_text"))
                .setConfirmStr(mLanguageUtil.getString("common_ok"))
                .setOnNodeSelListener(this);
        oilTypeChooseDialog.setTitleStr("");

        // Switches between the cube dimension inputs and the irregular percentage inputs. request
        // reads only the visible set, so this choice decides which fields are saved.
        tankTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.cubeRb) {
                    cubeLayout.setVisibility(View.VISIBLE);
                    lregularLayout.setVisibility(View.GONE);
                    cubeRbTv.setSelected(true);
                    iregularRbTv.setSelected(false);
                } else {
                    cubeLayout.setVisibility(View.GONE);
                    lregularLayout.setVisibility(View.VISIBLE);
                    cubeRbTv.setSelected(false);
                    iregularRbTv.setSelected(true);
                }
            }
        });

        // The cutoff voltage row is shown only for positive voltage correlation, and hidden for
        // negative.
        voltageCorrelationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.voltage_positive_correlation) {
                    cutoffVoltageLayout.setVisibility(View.VISIBLE);
                } else {
                    cutoffVoltageLayout.setVisibility(View.GONE);
                }
            }
        });

        // Both listeners above are registered before initview, so the default or stored checks
        // that initview applies fire them and set the starting layout visibility.
        initview();
        setOnClick(mButtonSave, v -> {
            request();
        });
        setOnClick(R.id.fuel_threshold_hint, v -> hintDialog.show());
        // Delete is only visible in edit mode, because initview hides it when oilInfo is null.
        setOnClick(deleteBt, v -> showDeleteDialog(ContextCompat.getColor(this, R.color.color_FF6166), mLanguageUtil.getString("confirm_del_oil_hint")));
    }

    @Override
    protected boolean isKeyboardEnable() {
        return true;
    }

    /**
     * The confirm callback posts oilInfo under "CreateOilInfo" with isSend = true, unlike the save
     * path in request, which leaves isSend unset. The screen then finishes.
     */
    private void showDeleteDialog(int color, String content) {
        TwoHintDialog dialog = new TwoHintDialog(this);
        dialog.setConfirmColor(color)
                .setContentStr(content)
                .setOnTwoConfirmListener(new TwoHintDialog.OnTwoConfirmListener() {
                    @Override
                    public void onTwoConfirmClick(boolean isConfirm) {
                        EventBusModel eventBusModel = new EventBusModel("CreateOilInfo");
                        eventBusModel.data = oilInfo;
                        eventBusModel.isSend = true;
                        EventBus.getDefault().post(eventBusModel);
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * The confirm callback only finishes the screen, so anything entered is dropped without
     * posting. It is used as the leave confirmation in create mode.
     */
    private void showSaveDialog(int color, String content) {
        TwoHintDialog dialog = new TwoHintDialog(this);
        dialog.setConfirmColor(color)
                .setContentStr(content)
                .setOnTwoConfirmListener(new TwoHintDialog.OnTwoConfirmListener() {
                    @Override
                    public void onTwoConfirmClick(boolean isConfirm) {
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * In create mode, the back key shows the leave confirmation and consumes the event. In edit
     * mode, back falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (oilInfo == null) {
                    showSaveDialog(ContextCompat.getColor(this, R.color.color_00ABFF), mLanguageUtil.getString("confirm_save_oil_hint"));
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets the localized texts, gives every radio button its value tag, fills the fields from the
     * extras and applies the create-mode defaults. The order matters: tags must exist before any
     * handlerRadioGroupTag call, which calls getTag().toString() on every child.
     */
    private void initview() {
        tank_type.setText(mLanguageUtil.getString("tank_type"));
        cubeRbTv.setText(mLanguageUtil.getString("cube"));
        iregularRbTv.setText(mLanguageUtil.getString("iregular"));
        correlation.setText(mLanguageUtil.getString("correlation"));
        positive_correlation.setText(mLanguageUtil.getString("positive_correlation"));
        negative_correlation.setText(mLanguageUtil.getString("negative_correlation"));
        lengthTitle.setText(mLanguageUtil.getString("analog_length"));
        widthTitle.setText(mLanguageUtil.getString("analog_width"));
        heightTitle.setText(mLanguageUtil.getString("analog_height"));
        lengthEt.setHint(mLanguageUtil.getString("please_enter"));
        widthEt.setHint(mLanguageUtil.getString("please_enter"));
        heightEt.setHint(mLanguageUtil.getString("please_enter"));
        iregular00.setHint(mLanguageUtil.getString("please_enter"));
        iregular25.setHint(mLanguageUtil.getString("please_enter"));
        iregular50.setHint(mLanguageUtil.getString("please_enter"));
        iregular75.setHint(mLanguageUtil.getString("please_enter"));
        iregular100.setHint(mLanguageUtil.getString("please_enter"));
        totalCapacity.setHint(mLanguageUtil.getString("please_enter"));
        total_capacity_title.setText(mLanguageUtil.getString("total_capacity"));
        fuel_threshold.setText(mLanguageUtil.getString("fuel_threshold"));
        idMacTitle.setText(mLanguageUtil.getString("id_mac"));
        oilNameTitle.setText(mLanguageUtil.getString("oil_name_title"));

        adc_voltage_range.setText(mLanguageUtil.getString("adc_voltage_range"));
        voltage_dependence.setText(mLanguageUtil.getString("voltage_dependence"));
        voltage_positive_correlation.setText(mLanguageUtil.getString("positive_correlation"));
        voltage_negative_correlation.setText(mLanguageUtil.getString("negative_correlation"));
        voltage_oil_volume.setText(mLanguageUtil.getString("oil_volume"));
        oil_volume.setText(mLanguageUtil.getString("oil_volume"));

        deleteBt.setText(mLanguageUtil.getString("common_delete"));

        oilName.setHint(mLanguageUtil.getString("please_input"));
        idMac.setHint(mLanguageUtil.getString("please_input"));
        cutoffVoltageEt.setHint(mLanguageUtil.getString("please_input"));
        single_oil_hint.setHint(mLanguageUtil.getString("single_oil_hint"));
        cutoffVoltage.setText(mLanguageUtil.getString("cutoff_voltage"));
        cutoffVoltageHint.setText(mLanguageUtil.getString("cutoff_voltage_hint"));
        oilTypeTitle.setText(mLanguageUtil.getString("oil_sensation"));

        mButtonSave.setText(mLanguageUtil.getString("common_save_text"));

        // Tags are the values stored in OilInfo: heightCorrelation uses "0" for positive and "1"
        // for negative, and oilType uses "1" for cube and "3" for irregular.
        positive_correlation.setTag("0");
        negative_correlation.setTag("1");
        cubeRb.setTag("1");
        iregularRb.setTag("3");

        voltage_positive_correlation.setTag("0");
        voltage_negative_correlation.setTag("1");

        // These tags are stored as voltageRange, and they match by exact string.
        adc05.setTag("5");
        adc12.setTag("12");
        adc30.setTag("30");

        // Threshold tags are compared numerically (isEqual true), so a stored "0" still checks
        // fuelThreshold00 and a stored "0.020" checks fuelThreshold20.
        fuelThreshold00.setTag("0.0");
        fuelThreshold10.setTag("0.01");
        fuelThreshold20.setTag("0.02");
        fuelThreshold25.setTag("0.025");
        fuelThreshold30.setTag("0.03");

        // Intent-supplied sensor: flag false disables the type picker and hides its arrow.
        if (multiOilBean != null) {
            handlerOilType(multiOilBean, false);
        }

        // Runs after handlerOilType, so in edit mode the id/MAC and sensor type stored in oilInfo
        // replace any values taken from multiOilBean.
        handlerDeviceSensorAllBean();

        // The ADC section is made visible only when isShowAdcVoltageFlag is true; otherwise its
        // visibility stays as the layout defines it. request reads the ADC groups only when the
        // section is visible.
        showAdcVoltageLayout(View.VISIBLE);

        setOnClick(oilTypeLayout, v -> oilTypeChooseDialog.show());

        // Create defaults: cube tank, positive correlation, 0 threshold, the "5" ADC range and
        // positive voltage correlation, which also shows the cutoff voltage row.
        if (oilInfo == null) {//初始化默认状态
            handlerRadioGroupTag("1", false, tankTypeGroup);
            handlerRadioGroupTag("0", false, correlationGroup);
            handlerRadioGroupTag("0.0", true, fuelThresholdGroup);
            handlerRadioGroupTag("5", false, adcGroup);
            handlerRadioGroupTag("0", false, voltageCorrelationGroup);
            deleteBt.setVisibility(View.GONE);
            // In create mode, the navigation bar's menu button also asks before leaving.
            getNavigation().setOnMenuClickListener(new View.OnClickListener() {//导航栏返回按钮
                @Override
                public void onClick(View v) {
                    showSaveDialog(ContextCompat.getColor(CreateEditOilActivity.this, R.color.color_00ABFF), mLanguageUtil.getString("confirm_save_oil_hint"));
                }
            });
            // With no sensor passed in, the single-sensor hint is shown and the id/MAC gets a
            // fixed value that the user can still edit.
            if (multiOilBean == null) {
                single_oil_hint.setVisibility(View.VISIBLE);
                idMac.setText("-1");//固定写死
            }
        } else {
            // Edit mode shows delete and hides the single-sensor hint.
            deleteBt.setVisibility(View.VISIBLE);
            single_oil_hint.setVisibility(View.GONE);
        }
    }

    /**
     * flag is true only for a bean imported through onActivityResult, which leaves the type picker
     * enabled with its arrow. flag is false for the intent bean, which locks the picker. Either
     * way the id/MAC field is disabled. The dialog index is the type minus one, so type 1 selects
     * item 0.
     */
    private void handlerOilType(MultiOilBean multiOilBean, boolean flag) {
        this.multiOilBean = multiOilBean;

        idMac.setEnabled(false);
        idMac.setText(multiOilBean.idOrMac);

        single_oil_hint.setVisibility(View.GONE);

        oilTypeLayout.setEnabled(flag);
        if (!flag) {
            oilTypeImg.setVisibility(View.GONE);
        } else {
            oilTypeImg.setVisibility(View.VISIBLE);
        }
        oilTypeTv.setText(multiOilBean.getOilSensorTypeStr());

        oilSensorType = multiOilBean.getOilSensorTypeInt();
        oilTypeChooseDialog.setCurrentItem01(oilSensorType - 1);
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns without
     * posting: name and id/MAC, cutoff voltage, sensor type, duplicates, radio choices, ADC
     * choices, then the tank-type fields.
     */
    private void request() {
        if (oilInfo == null) {
            oilInfo = new DeviceSensorAllBean.OilInfo();
            oilInfo.position = -1;
        }
        String oilNameStr = oilName.getText().toString().trim();
        String idMacStr = idMac.getText().toString().trim();
        String cutoffVoltageStr = cutoffVoltageEt.getText().toString().trim();

        if (TextUtils.isEmpty(oilNameStr) || TextUtils.isEmpty(idMacStr)) {
            ToastUtil.showToast(this, mLanguageUtil.getString("input_is_null"));
            return;
        }

        //限制截止电压0~30
        if (TextUtils.isEmpty(cutoffVoltageStr) || !isInRange(cutoffVoltageStr)) {
            ToastUtil.showToast(this, mLanguageUtil.getString("cutoff_voltage_error"));
            return;
        }

        // -2 is still the initial value, so no sensor type was ever set.
        if (oilSensorType == -2) {
            ToastUtil.showToast(this, mLanguageUtil.getString("oil_sensation_not_null"));
            return;
        }

        // A new tank has position -1, which matches no index, so it is compared with every entry.
        // Matching is exact string equality against the trimmed input.
        if (oilInfoList != null && !oilInfoList.isEmpty()) {
            for (int i = 0; i < oilInfoList.size(); i++) {
                if (i != oilInfo.position) {
                    if (oilInfoList.get(i).tankName.equals(oilNameStr)) {
                        ToastUtil.showToast(this, mLanguageUtil.getString("oil_name_hint"));
                        return;
                    }
                    if (oilInfoList.get(i).idOrMac.equals(idMacStr)) {
                        ToastUtil.showToast(this, mLanguageUtil.getString("id_mac_hint"));
                        return;
                    }
                }
            }
        }

        // Each call returns "" when its group has nothing checked, and that fails the check below.
        String oilType = getRadioGroupTag(tankTypeGroup);
        String correlation = getRadioGroupTag(correlationGroup);
        String fuelThreshold = getRadioGroupTag(fuelThresholdGroup);

        if (TextUtils.isEmpty(oilType) || TextUtils.isEmpty(correlation) || TextUtils.isEmpty(fuelThreshold)) {
            ToastUtil.showToast(this, mLanguageUtil.getString("choose_empty_hint"));
            return;
        }

        String adcVoltageStr = "";//adc
        String adcVoltageCorrelationStr = "";//adc
        // When the ADC section isn't visible, both ADC values are saved as empty strings.
        if (adcVoltageLayout.getVisibility() == View.VISIBLE) {
            adcVoltageStr = getRadioGroupTag(adcGroup);
            adcVoltageCorrelationStr = getRadioGroupTag(voltageCorrelationGroup);
            if (TextUtils.isEmpty(adcVoltageStr) || TextUtils.isEmpty(adcVoltageCorrelationStr)) {
                ToastUtil.showToast(this, mLanguageUtil.getString("choose_empty_hint"));
                return;
            }
        }

        // Only the selected tank type's fields are read. The other type's fields are saved as
        // empty strings, so switching type clears the old values from oilInfo.
        String lengthStr = "";
        String widthStr = "";
        String heightStr = "";//长方体

        String iregular00Str = "";
        String iregular25Str = "";
        String iregular50Str = "";
        String iregular75Str = "";
        String iregular100Str = "";
        String totalCapacityStr = "";//无规则

        if (tankTypeGroup.getCheckedRadioButtonId() == R.id.cubeRb) {
            lengthStr = lengthEt.getText().toString().trim();
            widthStr = widthEt.getText().toString().trim();
            heightStr = heightEt.getText().toString().trim();

            if (TextUtils.isEmpty(lengthStr) || TextUtils.isEmpty(widthStr) || TextUtils.isEmpty(heightStr)) {
                ToastUtil.showToast(this, mLanguageUtil.getString("input_is_null"));
                return;
            }
        } else {
            iregular00Str = iregular00.getText().toString().trim();
            iregular25Str = iregular25.getText().toString().trim();
            iregular50Str = iregular50.getText().toString().trim();
            iregular75Str = iregular75.getText().toString().trim();
            iregular100Str = iregular100.getText().toString().trim();
            totalCapacityStr = totalCapacity.getText().toString().trim();

            if (TextUtils.isEmpty(iregular00Str) || TextUtils.isEmpty(iregular25Str) || TextUtils.isEmpty(iregular50Str) ||
                    TextUtils.isEmpty(iregular75Str) || TextUtils.isEmpty(iregular100Str) || TextUtils.isEmpty(totalCapacityStr)) {
                ToastUtil.showToast(this, mLanguageUtil.getString("input_is_null"));
                return;
            }

            // The fields are expected to hold numbers; any other text is reported as an input
            // error.
            double d0, d1, d2, d3, d4;
            // Parsing only validates the values. The trimmed strings are what gets stored, and the
            // total capacity is checked for emptiness only.
            try {
                d0 = Double.parseDouble(iregular00Str);
                d1 = Double.parseDouble(iregular25Str);
                d2 = Double.parseDouble(iregular50Str);
                d3 = Double.parseDouble(iregular75Str);
                d4 = Double.parseDouble(iregular100Str);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(this, mLanguageUtil.getString("input_is_null"));
                return;
            }

            // 每一档必须大于上一档
            if (d1 <= d0 || d2 <= d1 || d3 <= d2 || d4 <= d3) {
                // For example, 0, 10, 20, 30, 40 passes, while 0, 10, 10, 30, 40 fails at d2 <=
                // d1.
                ToastUtil.showToast(this, mLanguageUtil.getString("more_last"));
                return;
            }
        }

        // Every field is overwritten, including the unused tank type's fields, which are set to
        // "".
        oilInfo.height = heightStr;
        oilInfo.heightCorrelation = correlation;
        oilInfo.length = lengthStr;
        oilInfo.oilType = oilType;
        oilInfo.voltageCorrelation = adcVoltageCorrelationStr;
        oilInfo.voltageRange = adcVoltageStr;
        oilInfo.width = widthStr;
        oilInfo.percentage0 = iregular00Str;
        oilInfo.percentage25 = iregular25Str;
        oilInfo.percentage50 = iregular50Str;
        oilInfo.percentage75 = iregular75Str;
        oilInfo.percentage100 = iregular100Str;
        oilInfo.totalCapacity = totalCapacityStr;
        oilInfo.refuelFilterPercentage = fuelThreshold;
        oilInfo.tankName = oilNameStr;
        oilInfo.idOrMac = idMacStr;
        oilInfo.oilSensorType = String.valueOf(oilSensorType);
        // Parsed as a float and reformatted with at most two decimals. For example, "12.50" is
        // stored as "12.5", "12.3" stays "12.3" after float widening, and "5" stays "5".
        oilInfo.cutoffVoltage = formatDouble(Float.parseFloat(cutoffVoltageStr));

        //事件通知
        EventBusModel eventBusModel = new EventBusModel("CreateOilInfo");
        eventBusModel.data = oilInfo;
        // The save event leaves isSend at its default, which is how it differs from the delete
        // event.
        EventBus.getDefault().post(eventBusModel);

        finish();
    }

    // 检查输入的值是否在 0 到 30 之间
    private boolean isInRange(String value) {
        try {
            // Bounds are inclusive. A "NaN" input parses but fails both comparisons, so it returns
            // false.
            double doubleValue = Double.parseDouble(value);
            return doubleValue >= 0 && doubleValue <= 30;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Formats with at most two decimals and no trailing zeros, for example 12.0 becomes "12" and
     * 3.14159 becomes "3.14".
     */
    private String formatDouble(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        return decimalFormat.format(value);
    }

    /**
     * Edit-mode prefill. Both tank types' fields are filled, and the listeners decide which set is
     * visible. The threshold uses numeric matching so differently written decimals still check the
     * right button.
     */
    private void handlerDeviceSensorAllBean() {
        if (oilInfo != null) {
            handlerRadioGroupTag(oilInfo.oilType, false, tankTypeGroup);
            handlerRadioGroupTag(oilInfo.heightCorrelation, false, correlationGroup);
            handlerRadioGroupTag(oilInfo.refuelFilterPercentage, true, fuelThresholdGroup);
            handlerRadioGroupTag(oilInfo.voltageRange, false, adcGroup);
            handlerRadioGroupTag(oilInfo.voltageCorrelation, false, voltageCorrelationGroup);

            lengthEt.setText(oilInfo.length);
            widthEt.setText(oilInfo.width);
            heightEt.setText(oilInfo.height);
            iregular00.setText(oilInfo.percentage0);
            iregular25.setText(oilInfo.percentage25);
            iregular50.setText(oilInfo.percentage50);
            iregular75.setText(oilInfo.percentage75);
            iregular100.setText(oilInfo.percentage100);
            totalCapacity.setText(oilInfo.totalCapacity);
            cutoffVoltageEt.setText(oilInfo.getCutoffVoltageStr());

            idMac.setText(oilInfo.idOrMac);
            oilName.setText(oilInfo.tankName);

            oilTypeTv.setText(oilInfo.getOilSensorTypeStr());
            oilSensorType = oilInfo.getOilSensorTypeInt();
            oilTypeChooseDialog.setCurrentItem01(oilSensorType - 1);
        }
    }

    /**
     * GONE is always applied, while VISIBLE is applied only when isShowAdcVoltageFlag is set.
     */
    private void showAdcVoltageLayout(int isVisibility) {
        if (isVisibility == View.GONE) {
            adcVoltageLayout.setVisibility(isVisibility);
        } else {
            if (isShowAdcVoltageFlag == false) return;
            adcVoltageLayout.setVisibility(isVisibility);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13888 serves as both the request code and the expected result code of the
        // ImportTankActivity launch in initNavigationBar. The imported bean replaces the sensor id
        // and type and leaves the type picker enabled.
        if ((requestCode == 13888) && (resultCode == 13888)) {
            MultiOilBean multiOilBean = (MultiOilBean) data.getSerializableExtra("multiOilBean");
            handlerOilType(multiOilBean, true);
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        if (oilInfo == null) {
            getNavigation().setNavTitle(mLanguageUtil.getString("create_tank"));
        } else {//编辑
            getNavigation().setNavTitle(mLanguageUtil.getString("edit_tank"));

            getNavigation().setShowRightButton(true);
            getNavigation().getRightButton().setText(mLanguageUtil.getString("medium_update"));
            getNavigation().getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CreateEditOilActivity.this, ImportTankActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("oilInfoList", oilInfoList);
                    bundle.putString("imei", imei);
                    bundle.putBoolean("isCreateEditOil", true);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 13888);
                }
            });
        }
    }

    private void showRemainLayout(int isVisibility) {
        remainLayout.setVisibility(isVisibility);
    }

    /**
     * Every child must be a RadioButton with a tag. A null or empty tag leaves the group
     * unchanged. Otherwise every button is set, so only the match stays checked, for example tag
     * "3" checks iregularRb and unchecks cubeRb. With isEqual, both strings go through
     * Float.parseFloat, so it is only used for the numeric threshold group.
     */
    private void handlerRadioGroupTag(String tag, boolean isEqual, RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            String str = radioButton.getTag().toString();
            if (!TextUtils.isEmpty(tag)) {
                if (isEqual) {
                    radioButton.setChecked(Float.parseFloat(str) == Float.parseFloat(tag));
                } else {
                    radioButton.setChecked(tag.equals(str));
                }
            }
        }
    }

    /**
     * Returns the checked button's tag, or "" when nothing is checked, because
     * getCheckedRadioButtonId then returns -1 and matches no child.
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

    @Override
    public void onOilTypeClick(OilTypeChooseBean bean) {
        oilSensorType = bean.type;
        oilTypeTv.setText(bean.name);
    }
}
