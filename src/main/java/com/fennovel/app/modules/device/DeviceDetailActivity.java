/*
 * Shows the details of one tracked device, identified by the "imei" extra, as a list of titled
 * rows. onCreate registers for EventBus, initViews sets the row titles, and getDeviceDetails sends
 * a GetDeviceInfo request through the service proxy. onEventMainThread accepts only replies tagged
 * with this activity's caller, copies the editable fields into an EditBean, and then fills and
 * shows or hides the rows. Tapping a row opens an edit or sensor screen with the IMEI and that
 * bean. Edit screens are started with REQUESTCODE, and a RESULTCODE reply triggers a fresh load.
 * When the server sends no address text, the address comes later through an asynchronous
 * reverse-geocoding callback.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.DeviceInfoDetail;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.ImagePickerAdapter2;
import com.fennovel.app.modules.device.oil.ResidueOilActivity;
import com.fennovel.app.modules.device.sensor.ChooseSensorActivity;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.JMRelativeListLayout;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 设备详情
 */
@ContentView(R.layout.device_detail_activity)
public class DeviceDetailActivity extends BaseActivity implements OnGetAddressCallback, ImagePickerAdapter2.OnRecyclerViewItemClickListener, View.OnClickListener {

    /**
     * Request code used when opening the image preview from onItemClick. It is kept apart from
     * REQUESTCODE, so returning from the preview does not reload the device details.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    @ViewInject(R.id.device_name)
    JMRelativeListLayout mDeviceName;
    @ViewInject(R.id.device_type)
    JMRelativeListLayout mDeviceType;
    @ViewInject(R.id.device_imei)
    JMRelativeListLayout mDeviceImei;
    @ViewInject(R.id.device_expiration)
    JMRelativeListLayout mDeviceExpiration;
    @ViewInject(R.id.device_sim)
    JMRelativeListLayout mDeviceSim;
    @ViewInject(R.id.device_icon)
    JMRelativeListLayout mDeviceIcon;
    @ViewInject(R.id.device_mac)
    JMRelativeListLayout device_mac;
    @ViewInject(R.id.device_status)
    JMRelativeListLayout mDeviceStatus;
    @ViewInject(R.id.device_residue_oil)
    JMRelativeListLayout mDeviceResidueOil;
    @ViewInject(R.id.device_acc)
    JMRelativeListLayout mDeviceAcc;
    @ViewInject(R.id.device_door)
    JMRelativeListLayout mDeviceDoor;
    @ViewInject(R.id.device_battery)
    JMRelativeListLayout mDeviceBattery;
    @ViewInject(R.id.charge_status)
    JMRelativeListLayout mChargeStatus;
    @ViewInject(R.id.device_location_time)
    JMRelativeListLayout mDeviceLocationTime;
    @ViewInject(R.id.device_latest_update)
    JMRelativeListLayout mDeviceLatestUpdate;
    @ViewInject(R.id.device_speed)
    JMRelativeListLayout mDeviceSpeed;
    @ViewInject(R.id.device_lng)
    JMRelativeListLayout mDeviceLng;
    @ViewInject(R.id.device_lat)
    JMRelativeListLayout mDeviceLat;
    @ViewInject(R.id.device_address)
    JMRelativeListLayout mDeviceAddress;
    @ViewInject(R.id.device_driver_info)
    JMRelativeListLayout mDeviceDriverInfo;
    @ViewInject(R.id.device_vehicle_info)
    JMRelativeListLayout mDeviceVehicleInfo;
    @ViewInject(R.id.device_sensor_info)
    JMRelativeListLayout mDeviceSensorInfo;
    @ViewInject(R.id.device_installation_info)
    JMRelativeListLayout mDeviceInstallationInfo;
    @ViewInject(R.id.device_tmperature)
    JMRelativeListLayout mDeviceTmperature;
    @ViewInject(R.id.device_moisture)
    JMRelativeListLayout mDeviceMoisture;
    /**
     * Holds the most recent successful GetDeviceInfo result. It stays null until the first reply
     * arrives, and is set back to null when the reply is marked as a null record.
     */
    private DeviceInfoDetail mDetail;
    private String mImei = "";
    /**
     * Edit state passed to every screen opened from onClick. getDeviceDetails replaces it with an
     * empty bean on each load, and setEditBean fills it once the reply arrives. A row tapped
     * before the reply therefore passes an empty bean.
     */
    private EditBean mEditBean;
    /**
     * 最大照片数量
     */
    private int maxImgCount = 9;
    private ImagePickerAdapter2 adapter;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片

    /**
     * The "imei" extra is required here, because getExtras() is called on it directly. Registering
     * with EventBus before getDeviceDetails sends its request means the reply event cannot arrive
     * before this activity is listening.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mImei = getIntent().getExtras().getString("imei");
        initViews();
        getDeviceDetails();
    }

    /**
     * Every row gets a localized title from mLanguageUtil, except SIM, which uses a fixed label.
     * showNext(false) is applied only to read-only rows. The name, SIM, icon and info rows keep
     * their arrow because onClick opens a screen for them.
     */
    private void initViews() {
        mDeviceName.setTitle(mLanguageUtil.getString("common_device_text"));
        mDeviceType.setTitle(mLanguageUtil.getString("common_device_type"));
        mDeviceImei.setTitle(mLanguageUtil.getString("common_imei"));
        mDeviceExpiration.setTitle(mLanguageUtil.getString("common_end_time_text"));
        mDeviceSim.setTitle("SIM");
        mDeviceIcon.setTitle(mLanguageUtil.getString("common_device_icon_text"));
        device_mac.setTitle(mLanguageUtil.getString("device_tag_mac"));
        mDeviceStatus.setTitle(mLanguageUtil.getString("common_state_text"));
        mChargeStatus.setTitle(mLanguageUtil.getString("charge_status"));
        mDeviceBattery.setTitle(mLanguageUtil.getString("device_battery"));
        mDeviceAcc.setTitle(mLanguageUtil.getString("common_acc_text"));
        mDeviceDoor.setTitle(mLanguageUtil.getString("door_state"));
        mDeviceLocationTime.setTitle(mLanguageUtil.getString("device_detail_location_time_text"));
        mDeviceLatestUpdate.setTitle(mLanguageUtil.getString("device_detail_communicate_time_text"));
        mDeviceSpeed.setTitle(mLanguageUtil.getString("common_speed"));
        mDeviceResidueOil.setTitle(mLanguageUtil.getString("residue_oil"));
        mDeviceLng.setTitle(mLanguageUtil.getString("common_lng"));
        mDeviceLat.setTitle(mLanguageUtil.getString("common_lat"));
        mDeviceAddress.setTitle(mLanguageUtil.getString("device_detail_address_text"));
        mDeviceDriverInfo.setTitle(mLanguageUtil.getString("driver_information"));
        mDeviceVehicleInfo.setTitle(mLanguageUtil.getString("vehicle_information"));
        mDeviceSensorInfo.setTitle(mLanguageUtil.getString("sensor_info"));
        mDeviceInstallationInfo.setTitle(mLanguageUtil.getString("installation_info"));
        mDeviceTmperature.setTitle(mLanguageUtil.getString("device_temperature"));
        mDeviceMoisture.setTitle(mLanguageUtil.getString("device_moisture"));

        // The residue oil, temperature and humidity rows get their arrow state later, in
        // setDeviceDetails, because it depends on the loaded device data.
        mDeviceType.showNext(false);
        mDeviceImei.showNext(false);
        mDeviceExpiration.showNext(false);
        device_mac.showNext(false);
        mDeviceStatus.showNext(false);
        mChargeStatus.showNext(false);
        mDeviceBattery.showNext(false);
        mDeviceAcc.showNext(false);
        mDeviceDoor.showNext(false);
        mDeviceLocationTime.showNext(false);
        mDeviceLatestUpdate.showNext(false);
        mDeviceSpeed.showNext(false);
        mDeviceLng.showNext(false);
        mDeviceLat.showNext(false);
        mDeviceAddress.showNext(false);
        mDeviceTmperature.showNext(false);
        mDeviceMoisture.showNext(false);

        if (new SPUtil(this).getString("FLAG", "").equals("ar")) {
        } else if (new SPUtil(this).getString("FLAG", "").equals("fa")) {
        } else if (new SPUtil(this).getString("FLAG", "").equals("iw")) {
        }


    }

    /**
     * The request goes out only when an IMEI is present; the result is handled in
     * onEventMainThread. The edit bean is reset whether or not a request was sent. This is also
     * the reload path used by onActivityResult.
     */
    private void getDeviceDetails() {
        if (!mImei.isEmpty()) {
            // The progress dialog opened here is closed in onEventMainThread, on both the success
            // flag and the failure flag.
            showProgressDialog(mLanguageUtil.getString("main_device_detail_get_ing"));
            mSProxy.Method("GetDeviceInfo", mImei);
        }
        mEditBean = new EditBean();
    }


    /**
     * Navigation-bar hook from BaseActivity: the back button is hidden, the title is set to the
     * localized "detail" text, and the right-hand image is shown.
     */
    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_detail_text"));
        getNavigation().setShowRightImage(true);
    }

    /**
     * Fills every row from one detail record, and decides which optional rows are visible from
     * flags on that record. Row state such as visibility and click listeners is set again on every
     * call, because the screen is redrawn after each reload.
     */
    private void setDeviceDetails(DeviceInfoDetail mDetail) {
        MyLatLng point = CommUtil.getMapFactoryInstance().buildMyLatLng(mDetail.latitudeAsDouble(), mDetail.longitudeAsDouble());
        // When the server supplies no location description, the text is fetched by reverse
        // geocoding and delivered later to onGetAddress. If no point can be built from the
        // coordinates, the address row keeps its previous hint.
        if (mDetail.locDesc.isEmpty()) {
            if (point != null) {
                MapUtil.getAddress(this, Constant.API_HOST, SharedPre.getInstance(this).getMapoption(), point,
                        new SPUtil(this).getString("FLAG", ""),
                        SharedPre.getInstance(this).getParseaddressoption(),
                        SharedPre.getInstance(this).getGoogleKey(), this);
            }
        } else {
            mDeviceAddress.setHint(mDetail.locDesc);
        }
        mDeviceName.setHint(mDetail.deviceName);
        mDeviceType.setHint(mDetail.mcType);
        mDeviceImei.setHint(mDetail.imei);
        String simStatus = "";
        String simStatusStr = mDetail.simStatus;
        // Only the codes "1", "0" and "-1" add a status suffix; any other value leaves the SIM
        // number alone. For example, sim "123" with simStatus "0" shows "123(" plus the localized
        // stop_use text plus ")".
        switch (simStatusStr) {
            case "1":
                simStatus = "(" + LanguageUtil.getInstance().getString("common_normal") + ")";
                break;
            case "0":
                simStatus = "(" + LanguageUtil.getInstance().getString("stop_use") + ")";
                break;
            case "-1":
                simStatus = "(" + LanguageUtil.getInstance().getString("unactivated_available") + ")";
                break;
        }
        mDeviceSim.setHint(mDetail.sim + simStatus);
        mDeviceLocationTime.setHint(mDetail.locationTime);
        // An empty heartbeat time is shown as a dash instead of a blank hint.
        if (TextUtils.isEmpty(mDetail.hbTime)) {
            mDeviceLatestUpdate.setHint("—");
        } else {
            mDeviceLatestUpdate.setHint(mDetail.hbTime);
        }
        mDeviceSpeed.setHint(mDetail.getSpeed());
        mDeviceLng.setHint(mDetail.lng);
        mDeviceLat.setHint(mDetail.lat);
        mDeviceExpiration.setHint(mDetail.expiration);
        // The MAC row appears only for devices that can play sound.
        if (mDetail.isHasPlaySound()) {
            device_mac.setVisibility(View.VISIBLE);
            device_mac.setHint(mDetail.getDeviceMac());
        } else {
            device_mac.setVisibility(View.GONE);
        }
        // The status text is decided in layers, and each later rule overrides the earlier ones.
        // First the status code picks the base text: 0 is offline, 1 is static, 2 is running. A
        // static device with idling "1" becomes idling. Any speedType other than "0" on a device
        // that is not offline becomes online. Finally, activationFlag "0" always shows
        // unactivated. Example: status 1, idling "1", speedType "0", activationFlag "1" gives
        // idling.
        String status = "";
        switch (mDetail.status) {
            case 0:
                status = mLanguageUtil.getString("main_device_status_offline");
                break;
            case 1:
                status = mLanguageUtil.getString("main_device_status_static");
                break;
            case 2:
                status = mLanguageUtil.getString("main_device_status_running");
                break;
        }

        if (mDetail.idling != null && mDetail.status == 1 && mDetail.idling.equals("1")) {
            status = mLanguageUtil.getString("main_device_status_idling");
        }
        if (!mDetail.speedType.equalsIgnoreCase("0") && mDetail.status != 0) {
            status = mLanguageUtil.getString("common_online");
        }

        if (mDetail.activationFlag.equalsIgnoreCase("0")) {
            status = mLanguageUtil.getString("main_device_status_unactivated");
        }
        // Tagged devices hide the status row. Its hint is still set below, so the text is ready if
        // the row is shown again.
        if (mDetail.isHasTag()) {
            mDeviceStatus.setVisibility(View.GONE);
        }
        mDeviceStatus.setHint(status);

        // Default charge text. It is replaced, or the row hidden, in the charge block at the end
        // of this method.
        mChargeStatus.setHint(mLanguageUtil.getString("charge_status_1"));

        // The ACC row is shown only when accFlag is exactly "0", ignoring case. A null or any
        // other flag hides it.
        if (mDetail.accFlag != null && mDetail.accFlag.equalsIgnoreCase("0")) {
            mDeviceAcc.setVisibility(View.VISIBLE);
        } else {
            mDeviceAcc.setVisibility(View.GONE);
        }
        String accStatus = "";
        // An accStatus other than "0" or "1" leaves the ACC hint empty.
        switch (mDetail.accStatus) {
            case "0":
                accStatus = mLanguageUtil.getString("main_device_detail_acc_off");
                break;
            case "1":
                accStatus = mLanguageUtil.getString("main_device_detail_acc_on");
                break;
        }
        mDeviceAcc.setHint(accStatus);
        if (mDetail.isDisplayDoorState()) {
            mDeviceDoor.setVisibility(View.VISIBLE);
            // The literal is the receiver here, so a null doorStateValue does not throw and is
            // treated as closed. Any value other than "on" also shows closed.
            if ("on".equalsIgnoreCase(mDetail.doorStateValue)) {
                mDeviceDoor.setHint(mLanguageUtil.getString("door_info_open"));
            } else {
                mDeviceDoor.setHint(mLanguageUtil.getString("door_info_close"));
            }
        } else {
            mDeviceDoor.setVisibility(View.GONE);
        }
        Log.e("yzy1", "DeviceDetails: " + mDetail.electQuantity);

        // Battery is hidden when the value is missing or empty. Otherwise a percent sign is
        // appended, so "85" shows as "85%".
        if (mDetail.electQuantity == null || "".equals(mDetail.electQuantity)) {
            mDeviceBattery.setVisibility(View.GONE);
        } else {
            mDeviceBattery.setVisibility(View.VISIBLE);
            mDeviceBattery.setHint(mDetail.electQuantity + "%");
        }
        if (mDetail.isHasTag()) {
            mDeviceSpeed.setVisibility(View.GONE);
        } else {
            mDeviceSpeed.setVisibility(View.VISIBLE);
        }

        // The oil row shows the summary string. It gets a next arrow only when there is more than
        // one oil rod, and ResidueOilActivity opens with the whole rod list.
        if (mDetail.isShowOilRods()) {
            mDeviceResidueOil.setVisibility(View.VISIBLE);
            mDeviceResidueOil.setHint(mDetail.getShowOilStr());
            mDeviceResidueOil.showNext(mDetail.getOilRodList().size() > 1);
        } else {
            mDeviceResidueOil.setVisibility(View.GONE);
        }
        //温度和湿度
        if (mDetail.isNewTemperatureAndHumidity()) {
            mDeviceTmperature.showNext(true);
            mDeviceTmperature.setOnClickListener(this);
            mDeviceMoisture.showNext(true);
            mDeviceMoisture.setOnClickListener(this);
            mDeviceTmperature.setVisibility(View.VISIBLE);
            mDeviceMoisture.setVisibility(View.VISIBLE);
            mDeviceTmperature.setHint(mDetail.getTemperatureHint());
            mDeviceMoisture.setHint(mDetail.getHumidityHint());
        } else {
            mDeviceTmperature.showNext(false);
            mDeviceTmperature.setOnClickListener(null);

            mDeviceMoisture.showNext(false);
            mDeviceMoisture.setOnClickListener(null);
            // In the older format each row is shown only when its own flag is set. Temperature is
            // shown as the value with its unit appended directly, and humidity as the raw value.
            if (mDetail.isShowTemperature()) {
                mDeviceTmperature.setVisibility(View.VISIBLE);
                mDeviceTmperature.setHint(mDetail.temperature + mDetail.temperatureUnit);
            } else {
                mDeviceTmperature.setVisibility(View.GONE);
            }

            if (mDetail.isShowHumidity()) {
                mDeviceMoisture.setVisibility(View.VISIBLE);
                mDeviceMoisture.setHint(mDetail.humidity);
            } else {
                mDeviceMoisture.setVisibility(View.GONE);
            }
        }

        // Charge state 0 and 1 each map to a fixed text. Any other state shows charge_status_2,
        // with the voltage in parentheses when one is given. For example, state 2 with voltage
        // "12V" shows the charge_status_2 text followed by "(12V)".
        if (mDetail.isShowCharge()) {
            mChargeStatus.setVisibility(View.VISIBLE);
            if (mDetail.getChargeStateInt() == 0) {
                mChargeStatus.setHint(mLanguageUtil.getString("charge_status_1"));
            } else if (mDetail.getChargeStateInt() == 1) {
                mChargeStatus.setHint(mLanguageUtil.getString("charge_status_3"));
            } else {
                if (!TextUtils.isEmpty(mDetail.chargeVoltage)) {
                    mChargeStatus.setHint(mLanguageUtil.getString("charge_status_2") + "(" + mDetail.chargeVoltage + ")");
                } else {
                    mChargeStatus.setHint(mLanguageUtil.getString("charge_status_2"));
                }
            }
        } else {
            mChargeStatus.setVisibility(View.GONE);
        }

    }

    /**
     * greenrobot EventBus delivers methods with this name on the main thread. Events are matched
     * on both the GetDeviceInfo flag and this activity's caller tag, so replies meant for other
     * screens are ignored.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetDeviceInfo"))
                && event.caller.equals("DeviceDetailActivity.getDeviceDetails")) {
            closeProgressDialog();
            PackageModel data = event.getData();
            // Code 0 means success. A null record leaves the screen as it was. The edit bean is
            // filled before the rows are drawn, and any other code is shown as a toast with the
            // message from RetCode.
            if (event.getCode() == 0) {
                mDetail = data.isNullRecord ? null : (DeviceInfoDetail) data.getData();
                if (mDetail != null) {
                    setEditBean(mDetail);
                    setDeviceDetails(mDetail);
                }
            } else {//异常数据
                int code = event.getCode();
                showToast(RetCode.getCodeMsg(getApplication(), code));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("GetDeviceInfo"))
                && event.caller.equals("DeviceDetailActivity.getDeviceDetails")) {
            closeProgressDialog();
            handlerFailureFlag(event);
        }
    }

    /**
     * Copies the editable fields from the detail into mEditBean. The icon must be set before the
     * icon list is built, because getIconBean compares each entry with it. An empty icon falls
     * back to "other". With allIcon "car,truck" and icon "truck", only "truck" is marked selected.
     */
    private void setEditBean(DeviceInfoDetail mDetail) {
        mEditBean.setDeviceName(mDetail.deviceName);
        mEditBean.setDriverName(mDetail.driverName);
        mEditBean.setSim(mDetail.sim);
        mEditBean.setDriverPhone(mDetail.driverPhone);
        mEditBean.setVehicleNumber(mDetail.vehicleNumber);
        mEditBean.setIcon(mDetail.icon.isEmpty() ? "other" : mDetail.icon);
        mEditBean.vin = mDetail.vin;
        mEditBean.vehicleBrand = mDetail.vehicleBrand;
        mEditBean.vehicleModel = mDetail.vehicleModel;
        mEditBean.installTime = mDetail.installTime;
        mEditBean.installAddress = mDetail.installAddress;
        mEditBean.installCompany = mDetail.installCompany;
        mEditBean.installPosition = mDetail.installPosition;
        mEditBean.installPersonnel = mDetail.installPersonnel;
        mEditBean.installImage = mDetail.installImage;
        mEditBean.jimiCloud = mDetail.jimiCloud;
        mEditBean.type = mDetail.getType();
        mEditBean.threshold = mDetail.getThreshold();
        mEditBean.current = mDetail.getCurrent();

        mEditBean.driverId = mDetail.driverId;
        mEditBean.driverNo = mDetail.driverNo;
        mEditBean.vehicleId = mDetail.vehicleId;
        mEditBean.driverEditFlag = mDetail.driverEditFlag;
        mEditBean.vehicleEditFlag = mDetail.vehicleEditFlag;
        String[] icons = mDetail.allIcon.split(",");
        ArrayList<IconBean> iconBeans = new ArrayList<>();
        for (int i = 0; i < icons.length; i++) {
            iconBeans.add(getIconBean(icons[i]));
        }
        mEditBean.setAllIcon(iconBeans);
    }

    /**
     * Wraps one icon name, and marks it selected when it matches the current icon, ignoring case.
     */
    private IconBean getIconBean(String s) {
        IconBean iconBean = new IconBean();
        iconBean.setIconSrc(s);
        iconBean.setSelect(s.equalsIgnoreCase(mEditBean.getIcon()));
        return iconBean;
    }

    /**
     * Only screens started with REQUESTCODE, which are the modify, vehicle and installation
     * screens, can trigger a reload, and only when they return RESULTCODE. Sensor, oil and
     * temperature screens are started without a request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE && RESULTCODE == resultCode) {
            getDeviceDetails();
        }
    }

    /**
     * Unregisters to balance the register call in onCreate. This stops events from being delivered
     * to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request code for the edit screens opened in onClick. A screen that replies with RESULTCODE
     * makes onActivityResult fetch the details again.
     */
    public static final int REQUESTCODE = 89;
    public static final int RESULTCODE = 88;

    /**
     * Receives the reverse-geocoded address requested in setDeviceDetails and shows it in the
     * address row.
     */
    @Override
    public void onGetAddress(String address) {
        mDeviceAddress.setHint(address);
    }

    /**
     * Opens the image preview at the tapped position, with the adapter's current images, and waits
     * for a result under REQUEST_CODE_PREVIEW.
     */
    @Override
    public void onItemClick(View view, int position) {


        Intent intent = new Intent(this, ImagePreviewDelActivity.class);
        intent.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_from_items", true);
        intent.putExtra("extra_from_nodel", false);
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);

    }

    /**
     * Every target screen receives the IMEI and the current edit bean. The DeviceModifyActivity
     * rows also pass a "title" number, 0 to 3, which tells it which row started it.
     */
    @Override
    @OnClick({R.id.device_name, R.id.device_sim, R.id.device_icon, R.id.device_installation_info,
            R.id.device_driver_info, R.id.device_vehicle_info, R.id.device_sensor_info, R.id.device_residue_oil})
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("imei", mImei);
        bundle.putSerializable("editbean", mEditBean);
        switch (view.getId()) {
            case R.id.device_sensor_info:
                startActivity(ChooseSensorActivity.class, bundle);
                break;
            case R.id.device_driver_info:
                bundle.putInt("title", 3);
                startActivity(DeviceModifyActivity.class, bundle, REQUESTCODE);
                break;
            case R.id.device_name:
                bundle.putInt("title", 0);
                startActivity(DeviceModifyActivity.class, bundle, REQUESTCODE);
                break;
            case R.id.device_sim:
                bundle.putInt("title", 1);
                startActivity(DeviceModifyActivity.class, bundle, REQUESTCODE);
                break;
            case R.id.device_icon:
                bundle.putInt("title", 2);
                startActivity(DeviceModifyActivity.class, bundle, REQUESTCODE);
                break;
            // These two cases are reached only through the listeners attached in setDeviceDetails,
            // after mDetail has been loaded. That is why mDetail can be read here without a null
            // check.
            case R.id.device_tmperature:
            case R.id.device_moisture:
                bundle.putSerializable("bean", mDetail.getHumitureSensor());
                startActivity(TemperatureHumidityActivity.class, bundle);
                break;
            case R.id.device_residue_oil:
                bundle.putSerializable("bean", mDetail.getOilRodList());
                startActivity(ResidueOilActivity.class, bundle);
                break;
            case R.id.device_vehicle_info:
                startActivity(DeviceEditVehicleActivity.class, bundle, REQUESTCODE);
                break;
            case R.id.device_installation_info:
                startActivity(DeviceEditInstallationActivity.class, bundle, REQUESTCODE);
                break;
        }
    }


}
