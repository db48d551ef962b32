/*
 * Lets the user edit a device's name, vehicle number, SIM, driver name, driver phone and icon,
 * with the fields prefilled from an EditBean passed in the launching intent's extras. onCreate
 * registers with the default EventBus, reads the extras and then fills the views. Tapping save
 * sends an "UpdateDeviceInfo" call through mSProxy and shows a progress dialog. The reply arrives
 * later as an EventBusModel in onEventMainThread, which either finishes the screen with result 88
 * or shows an error. Taps in the icon grid change mIcon and leave one icon marked as selected.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceIconGridAdapter;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

@ContentView(R.layout.device_edit_activity)
public class DeviceEditActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_car_tim)
    TextView tvCarTim;
    @ViewInject(R.id.tv_sim_tim)
    TextView tvSimTim;
    @ViewInject(R.id.tv_device_name)
    TextView tvDeviceName;
    @ViewInject(R.id.tv_driver_name)
    TextView tvDriverName;
    @ViewInject(R.id.tv_phone)
    TextView tvPhone;
    @ViewInject(R.id.device_edit_icon_tv)
    TextView tvIcon;
    @ViewInject(R.id.line_sim)
    View line_sim;
    @ViewInject(R.id.device_edit_sim_layout)
    View simLayout;

    @ViewInject(R.id.device_edit_layout_save)
    Button mButtonSave;

    @ViewInject(R.id.device_edit_layout_plate)
    ContainsEmojiEditText mDeviceNameEt;

    @ViewInject(R.id.device_edit_layout_car_num)
    ContainsEmojiEditText mVehicleNumberEt;

    @ViewInject(R.id.device_edit_layout_sim_num)
    ContainsEmojiEditText mSimNumberEt;

    @ViewInject(R.id.device_edit_layout_driver)
    ContainsEmojiEditText mDriverNameEt;

    @ViewInject(R.id.device_edit_layout_phone)
    ContainsEmojiEditText mDriverPhoneEt;

    @ViewInject(R.id.device_edit_icon)
    GridView mGridView;

    private String mImei = "";

    /**
     * Icon key sent on save when the bean carries no icon and the user taps none in the grid.
     */
    private String mIcon = "other";

    public EditBean mEditBean;
    private DeviceIconGridAdapter mAdapter;

    /**
     * Holds the extra stored under the key "DeviceAddActivity". When it equals "MainActivity", a
     * successful save opens MainActivity before this screen finishes.
     */
    private String mOpenType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers before any save can be sent, so the reply event is delivered here. It is
        // paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        // Must run before initView, because initView dereferences mEditBean and the values read
        // here.
        getIntentDatas();

        initView();
    }


    private void getIntentDatas() {
        Bundle bundle = getIntent().getExtras();
        mImei = bundle.getString("imei");
        mEditBean = (EditBean) bundle.getSerializable("editbean");
        mOpenType = (String) bundle.get("DeviceAddActivity");
        // Only a non-null, non-empty icon from the bean replaces the "other" default.
        if (mEditBean != null && mEditBean.getIcon() != null && !mEditBean.getIcon().isEmpty()) {
            mIcon = mEditBean.getIcon();
        }
    }

    private void initView() {
        tvDeviceName.setText(mLanguageUtil.getString("common_device_text"));
        tvCarTim.setText(mLanguageUtil.getString("common_edit_car_text"));
        tvSimTim.setText("SIM");
        // Users of type "3" or "9" get no SIM row or divider. Every other user type sees both.
        if (SharedPre.getInstance(this).getUserType().equals("3")|| SharedPre.getInstance(this).getUserType().equals("9")){
            simLayout.setVisibility(View.GONE);
            line_sim.setVisibility(View.GONE);

        }else {
            simLayout.setVisibility(View.VISIBLE);
            line_sim.setVisibility(View.VISIBLE);
        }
        tvDriverName.setText(mLanguageUtil.getString("common_edit_driver_text"));
        tvPhone.setText(mLanguageUtil.getString("common_communication_text"));
        tvIcon.setText(mLanguageUtil.getString("common_device_icon_text"));
        mButtonSave.setText(mLanguageUtil.getString("common_save_text"));
        mDeviceNameEt.setText(mEditBean.getDeviceName());
        mVehicleNumberEt.setText(mEditBean.getVehicleNumber());
        mSimNumberEt.setText(mEditBean.getSim());
        mDriverNameEt.setText(mEditBean.getDriverName());
        mDriverPhoneEt.setText(mEditBean.getDriverPhone());
        // Moves the cursor to the end of the prefilled device name, so typing continues after the
        // existing text.
        Editable etext = mDeviceNameEt.getText();
        Selection.setSelection(etext, etext.length());
        // The adapter is built on the bean's own icon list. The selection flags that onItemClick
        // changes in that list are therefore what the grid shows after a refresh.
        mAdapter = new DeviceIconGridAdapter(mEditBean.getAllIcon(), this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);


    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_device_edit_text"));
    }

    @OnClick({R.id.device_edit_layout_save})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_edit_layout_save:
                Log.e("devedit", "onClick: " + mDeviceNameEt.getText().toString().trim());

                String s = mDeviceNameEt.getText().toString().trim();
                // A name made of a single emoji symbol is rejected
                if ("☺".equals(s)||"✌".equals(s)||"✊".equals(s)){
                    showToast(mLanguageUtil.getString("common_emoil"),Toast.LENGTH_SHORT);
                    mDeviceNameEt.setText("");
                }else {
                    showProgressDialog(mLanguageUtil.getString("common_sending_request"));
                    // The device name, vehicle number, driver name, phone, icon and SIM come from
                    // the form. The other bean fields cannot be edited on this screen and are sent
                    // as they were received. The final argument is an empty string.
                    mSProxy.Method("UpdateDeviceInfo",
                            mImei,
                            mDeviceNameEt.getText().toString().trim(),
                            mVehicleNumberEt.getText().toString().trim(),
                            mDriverNameEt.getText().toString().trim(),
                            mDriverPhoneEt.getText().toString().trim(),
                            mIcon,
                            mSimNumberEt.getText().toString().trim(),
                            mEditBean.vin,
                            mEditBean.vehicleBrand,
                            mEditBean.vehicleModel,
                            mEditBean.installTime,
                            mEditBean.installAddress,
                            mEditBean.installCompany,
                            mEditBean.installPosition,
                            mEditBean.installPersonnel,
                            mEditBean.installImage,
                            mEditBean.driverNo,
                            mEditBean.driverId,
                            mEditBean.vehicleId,
                            "");
                }

                break;
        }
    }

    public void onEventMainThread(EventBusModel eventBusModel) {
        // Only events carrying the UpdateDeviceInfo success or failure flag are handled; other bus
        // events are ignored. A success-flagged reply can still hold a nonzero code, which is
        // shown through RetCode's message.
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("UpdateDeviceInfo"))) {
            closeProgressDialog();
            if (eventBusModel.getCode() == 0) {
                // The result code is set before finish(), so the launching activity receives 88.
                setResult(88);
                // For example, if the screen was opened with the extra "MainActivity",
                // MainActivity is started and then this screen finishes. If the extra is null or
                // has any other value, the screen only finishes.
                if (mOpenType != null && mOpenType.equals("MainActivity")) {
                    startActivity(MainActivity.class);
                    finish();
                } else {
                    finish();
                }

            } else {
                showToast(RetCode.getCodeMsg(getApplication(), eventBusModel.getCode()));
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("UpdateDeviceInfo"))) {
            closeProgressDialog();
            // The base class's failure handler takes the failed event after the dialog is closed.
            handlerFailureFlag(eventBusModel);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IconBean iconBean = (IconBean) parent.getItemAtPosition(position);

        // mIcon is updated on every tap, even when the tapped icon is already selected.
        mIcon = iconBean.getIconSrc();

        // Tapping an icon that is already selected changes no flags and does not redraw. Otherwise
        // the tapped icon is flagged and every other entry in the bean's list is cleared, leaving
        // only the tapped one selected. For example, tapping position 2 while position 0 is
        // selected sets entry 2 to true and entry 0 to false, then notifyDataSetChanged refreshes
        // the grid.
        if (!iconBean.isSelect()) {
            iconBean.setSelect(!iconBean.isSelect());

            for (int i = 0; i < mEditBean.getAllIcon().size(); i++) {
                if (i != position) {
                    mEditBean.getAllIcon().get(i).setSelect(false);
                }
            }

            mAdapter.notifyDataSetChanged();
        }

    }

}
