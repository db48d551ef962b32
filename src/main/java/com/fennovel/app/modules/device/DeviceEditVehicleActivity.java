/*
 * Edits a device's vehicle details (plate number, VIN, brand, model) and shows its
 * maintenance-alert settings, starting from the EditBean and IMEI passed in the launching intent.
 * Save sends an "UpdateDeviceInfo" request through mSProxy. The reply arrives on the EventBus in
 * onEventMainThread, which closes the screen on code 0. On code 30047 it opens a dialog whose
 * choice re-sends the same request with that choice as the flag. Users whose type lacks "3" pick
 * the plate from ChooseMationInfoActivity, and onActivityResult copies the chosen vehicle back
 * into the fields. A chooser dialog switches the alert between mileage and run duration, and the
 * units and values follow the choice.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.VehicleBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.fennovel.app.views.JMRelativeListLayout;
import com.fennovel.app.views.dialog.VehicleHintDialog;
import com.fennovel.jmuxkit.dialog.JMListDialog;
import com.fennovel.jmuxkit.dialog.JMListDialogBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_device_edit_vehicle)
public class DeviceEditVehicleActivity extends BaseActivity {
    private static final int MIN_MILEAGE = 1000;//里程提醒最小值
    private static final int MAX_MILEAGE = 100000;//里程提醒最大值
    private static final int MIN_HR = 50;//小时提醒最小值
    /**
     * Records the selected alert kind: 1 for mileage, 2 for run duration.
     */
    private int mSelectPosition = 1;
    @ViewInject(R.id.maintenance_alert)
    JMRelativeListLayout maintenance_alert;

    @ViewInject(R.id.mileage_threshold_title)
    TextView mileage_threshold_title;
    @ViewInject(R.id.mileage_threshold_edit)
    EditText mileage_threshold_edit;
    @ViewInject(R.id.mileage_threshold_unit)
    TextView mileage_threshold_unit;
    @ViewInject(R.id.current_mileage_title)
    TextView current_mileage_title;
    @ViewInject(R.id.current_mileage_edit)
    EditText current_mileage_edit;
    @ViewInject(R.id.current_mileage_unit)
    TextView current_mileage_unit;

    @ViewInject(R.id.plate_no_layout)
    LinearLayout mPlateNoLayout;
    @ViewInject(R.id.next)
    ImageView mPlateNoNext;
    @ViewInject(R.id.plate_no_title)
    TextView mPlateNoTitle;
    @ViewInject(R.id.plate_no_edit)
    ContainsEmojiEditText mPlateNoEdit;
    @ViewInject(R.id.plate_no_tv)
    TextView mPlateNoTv;

    @ViewInject(R.id.tv_vin)
    TextView tv_vin;
    @ViewInject(R.id.device_edit_layout_vin)
    TextView device_edit_layout_vin;

    @ViewInject(R.id.tv_car_vb)
    TextView tv_car_vb;
    @ViewInject(R.id.device_edit_layout_car_vb)
    EditText device_edit_layout_car_vb;

    @ViewInject(R.id.tv_vm_name)
    TextView tv_vm_name;
    @ViewInject(R.id.device_edit_layout_vm)
    EditText device_edit_layout_vm;

    @ViewInject(R.id.device_edit_layout_save)
    Button mButtonSave;

    /**
     * Filled from the "imei" extra and sent as the first argument of every UpdateDeviceInfo
     * request.
     */
    private String mImei = "";
    public EditBean mEditBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration must come before any request is sent, because replies are delivered only to
        // registered subscribers; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Must run before initViews, which dereferences mEditBean straight away.
        getIntentDatas();
        initViews();
    }

    /**
     * Expects the launching intent to carry extras holding "imei" and a serialized "editbean".
     */
    private void getIntentDatas() {
        Bundle bundle = getIntent().getExtras();
        mImei = bundle.getString("imei");
        mEditBean = (EditBean) bundle.getSerializable("editbean");
    }
    private void initViews() {
        tv_vin.setText(mLanguageUtil.getString("device_detail_vin"));
        tv_car_vb.setText(mLanguageUtil.getString("device_detail_vehicle_brand"));
        tv_vm_name.setText(mLanguageUtil.getString("device_detail_vehicle_model"));
        mButtonSave.setText(mLanguageUtil.getString("common_save_text"));
        mPlateNoTitle.setText(mLanguageUtil.getString("common_edit_car_text"));
        mPlateNoEdit.setHint(mLanguageUtil.getString("hint_please_enter_no"));
        mPlateNoTv.setHint(mLanguageUtil.getString("hint_please_enter_no"));
        device_edit_layout_vin.setHint(mLanguageUtil.getString("hint_please_enter_vin"));
        device_edit_layout_car_vb.setHint(mLanguageUtil.getString("hint_please_enter_brand"));
        device_edit_layout_vm.setHint(mLanguageUtil.getString("hint_please_enter_model"));

        device_edit_layout_vin.setText(mEditBean.vin);
        device_edit_layout_car_vb.setText(mEditBean.vehicleBrand);
        device_edit_layout_vm.setText(mEditBean.vehicleModel);
        mPlateNoEdit.setText(mEditBean.getVehicleNumber());
        mPlateNoTv.setText(mEditBean.getVehicleNumber());
        // The save button stays hidden for beans whose edit flag is off, until a vehicle is chosen
        // in onActivityResult.
        if (!mEditBean.isVehicleEditFlag()) {
            mButtonSave.setVisibility(View.GONE);
        }
        // Users whose type string contains "3" keep the editable plate field. All others see a
        // read-only text view, and tapping the row opens the vehicle chooser.
        if (GlobalData.getUser() != null)
            if (!GlobalData.getUser().type.contains("3")) {
                mPlateNoNext.setVisibility(View.VISIBLE);
                mPlateNoEdit.setVisibility(View.GONE);
                mPlateNoTv.setVisibility(View.VISIBLE);
                // mPlateNoEdit is hidden but still written by onActivityResult, because
                // reqUpdateDeviceInfo reads the plate from it.
                mPlateNoEdit.setEnabled(false);
                mPlateNoEdit.setFocusable(false);
                mPlateNoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the current plate into the bean first, so the chooser receives
                        // the value now shown.
                        mEditBean.setVehicleNumber(mPlateNoEdit.getText().toString());
                        Bundle bundle = new  Bundle();
                        bundle.putInt("type", 2);
                        bundle.putSerializable("editbean", mEditBean);
                        // Request code 13210 is the one onActivityResult checks to accept the
                        // chosen vehicle.
                        startActivity(ChooseMationInfoActivity.class, bundle, 13210);
                    }
                });
            }
        maintenance_alert.setTitle(mLanguageUtil.getString("maintenance_alert"));
        mileage_threshold_title.setText(mLanguageUtil.getString("mileage_threshold"));
        current_mileage_title.setText(mLanguageUtil.getString("current_mileage"));

        // Type "1" keeps the mileage titles. Type "2" switches the titles to duration and the unit
        // labels to "hr"; other types leave the default titles set above.
        if ("1".equals(mEditBean.getType())) {//里程
            maintenance_alert.setHint(mLanguageUtil.getString("mileage"));
            mileage_threshold_title.setText(mLanguageUtil.getString("mileage_threshold"));
            current_mileage_title.setText(mLanguageUtil.getString("current_mileage"));
            mSelectPosition =  1;
        }else if("2".equals(mEditBean.getType())){//运行时长
            maintenance_alert.setHint(mLanguageUtil.getString("acc_on_duration"));
            mileage_threshold_title.setText(mLanguageUtil.getString("acc_on_duration_threshold"));
            current_mileage_title.setText(mLanguageUtil.getString("current_duration"));
            setMaintenanceUnit(2);
            mSelectPosition = 2;
        }
        // The picked option is identified by comparing its label with the same localized strings
        // used to build the list.
        maintenance_alert.setOnClickListener(v -> {
            List<JMListDialogBean<String>> list = new ArrayList<>();
            JMListDialogBean<String> JM1 = new JMListDialogBean<>();
            JM1.data = mLanguageUtil.getString("mileage");
            JMListDialogBean<String> JM2 = new JMListDialogBean<>();
            JM2.data = mLanguageUtil.getString("acc_on_duration");
            list.add(JM1);
            list.add(JM2);
           JMListDialog<String> jmListDialog = new JMListDialog<String>(this);
            jmListDialog.setCancelStr(mLanguageUtil.getString("common_cancel_text"));
            jmListDialog.setList(list);
            jmListDialog.setOnJMListDialogListener(new JMListDialog.OnJMListDialogListener() {
                @Override
                public void onJmList(Object o) {
                    String type = ((JMListDialogBean<String>) o).data;
                    if (type != null && type.equals(mLanguageUtil.getString("mileage"))) {
                        mSelectPosition = 1;
                        mileage_threshold_title.setText(mLanguageUtil.getString("mileage_threshold"));
                        current_mileage_title.setText(mLanguageUtil.getString("current_mileage"));
                        // Fills both fields with the bean's values converted to the user's
                        // distance unit. The check below then blanks them if the bean was not
                        // saved as mileage.
                        switchDistanceUnit();
                        if (!"1".equals(mEditBean.getType())){//原来的里程类型≠选择的类型
                            mileage_threshold_edit.setText("");
                            current_mileage_edit.setText("");
                        }
                    } else if (type != null && type.equals(mLanguageUtil.getString("acc_on_duration"))) {
                        mSelectPosition = 2;
                        mileage_threshold_title.setText(mLanguageUtil.getString("acc_on_duration_threshold"));
                        current_mileage_title.setText(mLanguageUtil.getString("current_duration"));
                        setMaintenanceUnit(2);
                        // Restores the saved duration values only when the bean was already of
                        // type "2"; otherwise the fields start empty.
                        if ("2".equals(mEditBean.getType())){//原来的运行时长类型=选择的类型
                            mileage_threshold_edit.setText(mEditBean.getThreshold());
                            current_mileage_edit.setText(mEditBean.getCurrent());
                        }else {
                            mileage_threshold_edit.setText("");
                            current_mileage_edit.setText("");
                        }
                    }
                    // Shows the picked label as the row's hint.
                    maintenance_alert.setHint(type);
                }
            });
            jmListDialog.show();
        });
        mButtonSave.setOnClickListener(v->{
            String threshold = mileage_threshold_edit.getText().toString();
            String current = current_mileage_edit.getText().toString();
                // A plain save sends an empty flag; only the 30047 dialog sends a non-empty one.
                reqUpdateDeviceInfo("");
        });
    }

    /**
     * Shows a progress dialog and sends UpdateDeviceInfo. The arguments are positional: plate,
     * VIN, brand and model come from the trimmed fields and the rest from mEditBean. The dialog is
     * closed in onEventMainThread when the success or failure event arrives.
     */
    private void reqUpdateDeviceInfo(String flag) {
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        mSProxy.Method("UpdateDeviceInfo",
                mImei,
                mEditBean.getDeviceName(),
                mPlateNoEdit.getText().toString(),
                mEditBean.getDriverName(),
                mEditBean.getDriverPhone(),
                mEditBean.getIcon(),
                mEditBean.getSim(),
                device_edit_layout_vin.getText().toString().trim(),
                device_edit_layout_car_vb.getText().toString().trim(),
                device_edit_layout_vm.getText().toString().trim(),
                mEditBean.installTime,
                mEditBean.installAddress,
                mEditBean.installCompany,
                mEditBean.installPosition,
                mEditBean.installPersonnel,
                mEditBean.installImage,
                mEditBean.driverNo,
                mEditBean.driverId,
                mEditBean.vehicleId,
                flag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the chooser's reply (request 13210, result 12000). Save is made visible
        // even when no bean came back.
        if (requestCode == 13210 && 12000 == resultCode) {
            VehicleBean bean = (VehicleBean) data.getSerializableExtra("bean");
            if (bean != null) {
                device_edit_layout_vin.setText(bean.vin);
                device_edit_layout_car_vb.setText(bean.brand);
                device_edit_layout_vm.setText(bean.model);
                // Keeps the chosen vehicle's id, so the next UpdateDeviceInfo sends it as
                // vehicleId.
                mEditBean.vehicleId = bean.id;
                mPlateNoEdit.setText(bean.plateNo);
                mPlateNoTv.setText(bean.plateNo);
            }
            mButtonSave.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("vehicle_information"));
    }

    /**
     * 根据选择的单位“km”“mi”“nmi”，显示相对应的里程临界值
     */
    private void switchDistanceUnit() {
        // Miles take precedence over nautical miles when both settings are on. Kilometres are
        // shown unconverted.
        if (SharedPre.getInstance(this).getMiUnit()) {
            setMaintenanceUnit(3);
            // Example: a threshold of "5000" km gives 5000 × 0.6213 = 3106.5, which ROUND_HALF_UP
            // turns into "3107" mi. Double.parseDouble needs numeric text; an empty string or null
            // throws.
            mileage_threshold_edit.setText(""+new BigDecimal(Double.parseDouble(mEditBean.getThreshold())*0.6213).setScale(0, BigDecimal.ROUND_HALF_UP));
            current_mileage_edit.setText(""+new BigDecimal(Double.parseDouble(mEditBean.getCurrent())*0.6213).setScale(0, BigDecimal.ROUND_HALF_UP));
        } else if (SharedPre.getInstance(this).getNmiUnit()) {
            setMaintenanceUnit(4);
            // Example: "5000" km × 0.5399568 = 2699.784, rounded half-up to "2700" nmi.
            mileage_threshold_edit.setText(""+new BigDecimal(Double.parseDouble(mEditBean.getThreshold())*0.5399568).setScale(0, BigDecimal.ROUND_HALF_UP));
            current_mileage_edit.setText(""+new BigDecimal(Double.parseDouble(mEditBean.getCurrent())*0.5399568).setScale(0, BigDecimal.ROUND_HALF_UP));
        } else {
            setMaintenanceUnit(1);
            mileage_threshold_edit.setText(mEditBean.getThreshold());
            current_mileage_edit.setText(mEditBean.getCurrent());
        }
    }

    /**
     * 切换维修提醒单位
     */
    private void setMaintenanceUnit(int type) {
        // Codes map to 1 km, 2 hr, 3 mi and 4 nmi; any other code keeps "km". Both unit labels
        // always get the same text.
        String str = "km";
        switch (type) {
            case 1:
                str = "km";
                break;
            case 2:
                str = "hr";
                break;
            case 3:
                str = "mi";
                break;
            case 4:
                str = "nmi";
                break;
        }
        mileage_threshold_unit.setText(str);
        current_mileage_unit.setText(str);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so views can
     * be touched here. Only UpdateDeviceInfo events are handled.
     */
    public void onEventMainThread(EventBusModel evb) {
        if (evb.flag.equals(C.message.getSuccessFlag("UpdateDeviceInfo"))) {
            closeProgressDialog();
            if (evb.getCode() == 0) {
                // Result code 88 tells the caller the update succeeded.
                setResult(88);
                finish();
            } else if (evb.getCode() == 30047) {
                // On 30047 the data holds two comma-separated integers. For example, "3,5" gives
                // bindNum 3 and bindUpperNum 5.
                String[] split = evb.getData().getData().toString().split(",");
                int bindNum = Integer.parseInt(split[0]);
                int bindUpperNum = Integer.parseInt(split[1]);
                VehicleHintDialog vehicleHintDialog = new VehicleHintDialog(this);
                vehicleHintDialog.setContentStr(String.format(mLanguageUtil.getString("vehicle_bind_num"), bindNum));
                vehicleHintDialog.setOnVehicleHintListener(new VehicleHintDialog.OnVehicleHintListener() {
                    @Override
                    public void onVehicleClick(String choiceType) {
                        // Choice "2" is refused with a toast when the count has reached the limit,
                        // as with "5,5". Any other choice re-sends the update using the choice as
                        // the flag.
                        if ("2".equals(choiceType) && bindUpperNum == bindNum) {
                            showToast(String.format(mLanguageUtil.getString("vehicle_more_hint"), bindUpperNum));
                            return;
                        }
                        reqUpdateDeviceInfo(choiceType);
                    }

                });
                vehicleHintDialog.show();
            } else {
                showToast(RetCode.getCodeMsg(getApplication(), evb.getCode()));
            }
        } else if (evb.flag.equals(C.message.getFailureFlag("UpdateDeviceInfo"))) {
            closeProgressDialog();
            handlerFailureFlag(evb);
        }

    }

}
