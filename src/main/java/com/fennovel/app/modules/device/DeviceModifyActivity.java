/*
 * Edits one part of a device record, chosen by the integer "title" extra: device name (0), SIM
 * number (1), icon (2) or driver details (3). initData reads the imei, the mode and an EditBean
 * from the intent, and initView shows and prefills the matching layout. The save button copies the
 * edited text back into the bean, and save sends all the bean's fields through mSProxy as one
 * "UpdateDeviceInfo" call. The reply arrives on the EventBus in onEventMainThread, which closes
 * the progress dialog and, on code 0, finishes with result 88. In driver mode, choosing a driver
 * goes through ChooseMationInfoActivity with request code 13210 and comes back in
 * onActivityResult.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DriverBean;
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

/**
 * Description:修改设备名称及车主电话
 */
@ContentView(R.layout.activity_single_modify)
public class DeviceModifyActivity extends BaseActivity implements View.OnClickListener, GridView.OnItemClickListener {
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.save)
    Button mSave;
    @ViewInject(R.id.edit_data)
    ContainsEmojiEditText mEdit;
    @ViewInject(R.id.device_edit_icon_layout)
    LinearLayout mDeviceIconLayout;
    @ViewInject(R.id.device_edit_icon)
    GridView mGridView;
    @ViewInject(R.id.device_edit_icon_tv)
    TextView tvIcon;
    @ViewInject(R.id.driver_info_layout)
    LinearLayout mDriverInfoLayout;

    @ViewInject(R.id.plate_no_title)
    TextView mPlateNoTitle;
    @ViewInject(R.id.plate_no_edit)
    ContainsEmojiEditText mPlateNoEdit;
    @ViewInject(R.id.driver_name_title)
    TextView mDriverNameTitle;
    @ViewInject(R.id.driver_name_edit)
    ContainsEmojiEditText mDriverNameEdit;
    @ViewInject(R.id.driver_name_layout)
    LinearLayout mDriverNameLayout;
    @ViewInject(R.id.next)
    ImageView mDriverNext;
    @ViewInject(R.id.driver_name_tv)
    TextView mDriverNameTv;
    @ViewInject(R.id.contact_number_title)
    TextView mContactNumberTitle;
    @ViewInject(R.id.contact_number_edit)
    ContainsEmojiEditText mContactNumberEdit;
    @ViewInject(R.id.device_layout)
    RelativeLayout mDeviceLayout;

    /**
     * mIcon starts as "other". initData replaces it only with a non-empty icon from the bean, and
     * onItemClick overwrites it. save always sends it as the icon argument, whatever the mode.
     */
    private String mImei, mIcon = "other";
    //	title   0设备名称，1.sim卡号，2.图标，3.司机信息
    private int mTitleId;
    /**
     * Carries every field that save sends. Each mode changes only its own fields, and the rest go
     * back to the server as they arrived in the intent.
     */
    private EditBean mEditBean;
    private DeviceIconGridAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the update reply is only delivered
        // while this screen exists.
        EventBus.getDefault().register(this);
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        mImei = intent.getStringExtra("imei");
        mTitleId = intent.getIntExtra("title", -1);
        mEditBean = (EditBean) intent.getSerializableExtra("editbean");
        // Keeps the "other" default when the bean has no icon or an empty one.
        if (null != mEditBean && null != mEditBean.getIcon() && !mEditBean.getIcon().isEmpty()) {
            mIcon = mEditBean.getIcon();
        }
    }

    /**
     * The mode decides which block is visible. Modes 0 and 1 reuse the single mEdit field, mode 2
     * hides the device and driver blocks and shows the icon grid, and mode 3 hides the others and
     * shows the driver block.
     */
    private void initView() {
        mEdit.setHint(mLanguageUtil.getString("please_input"));
        if (mTitleId == 0) {
            getNavigation().setNavTitle(mLanguageUtil.getString("common_device_text"));
            mTitle.setText(mLanguageUtil.getString("common_device_text"));
            mEdit.setText(mEditBean.getDeviceName());
        } else if (mTitleId == 1) {
            getNavigation().setNavTitle("SIM");
            mTitle.setText("SIM");
            mEdit.setText(mEditBean.getSim());
            // SIM numbers are typed on a numeric keypad.
            mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (mTitleId == 2) {
            getNavigation().setNavTitle(mLanguageUtil.getString("common_device_icon_text"));
            tvIcon.setText(mLanguageUtil.getString("common_device_icon_text"));
            mDeviceLayout.setVisibility(View.GONE);
            mDriverInfoLayout.setVisibility(View.GONE);
            mDeviceIconLayout.setVisibility(View.VISIBLE);
            // The adapter and onItemClick both work on the list returned by
            // mEditBean.getAllIcon(), so flag changes made in onItemClick appear after
            // notifyDataSetChanged.
            mAdapter = new DeviceIconGridAdapter(mEditBean.getAllIcon(), this);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnItemClickListener(this);
        } else if (mTitleId == 3) {
            getNavigation().setNavTitle(mLanguageUtil.getString("driver_information"));
            mDeviceLayout.setVisibility(View.GONE);
            mDeviceIconLayout.setVisibility(View.GONE);
            mDriverInfoLayout.setVisibility(View.VISIBLE);
            mPlateNoTitle.setText((mLanguageUtil.getString("driver_code")));
            mDriverNameTitle.setText(mLanguageUtil.getString("common_edit_driver_text"));
            mContactNumberTitle.setText(mLanguageUtil.getString("common_communication_text"));

            mPlateNoEdit.setHint(mLanguageUtil.getString("driver_code_hint"));
            mDriverNameEdit.setHint(mLanguageUtil.getString("hint_please_enter_name"));
            mDriverNameTv.setHint(mLanguageUtil.getString("hint_please_enter_name"));
            mContactNumberEdit.setHint(mLanguageUtil.getString("hint_please_enter_number"));

            mPlateNoEdit.setText(mEditBean.driverNo);
            mDriverNameEdit.setText(mEditBean.getDriverName());
            mDriverNameTv.setText(mEditBean.getDriverName());
            mContactNumberEdit.setText(mEditBean.getDriverPhone());
            // For a logged-in user whose type does not contain "3", the driver fields become
            // pick-only: the plate number is disabled, the name shows as plain text, and tapping
            // the name row opens the picker. With no user, the fields stay editable.
            if (GlobalData.getUser() != null) {
                if (!GlobalData.getUser().type.contains("3")) {
                    mDriverNext.setVisibility(View.VISIBLE);

                    mPlateNoEdit.setHint("");
                    mDriverNameEdit.setVisibility(View.GONE);
                    mDriverNameTv.setVisibility(View.VISIBLE);
                    mPlateNoEdit.setEnabled(false);

                    mDriverNameLayout.setOnClickListener(this);
                }
            }
            // Save is hidden when the bean's driver-edit flag is false. onActivityResult shows it
            // again once a driver has been picked.
            if (!mEditBean.isDriverEditFlag()) {
                mSave.setVisibility(View.GONE);
            }
        }
        mSave.setText(mLanguageUtil.getString("common_save_text"));
    }

    /**
     * Handles only the "UpdateDeviceInfo" success and failure flags and ignores other events. A
     * success flag with a nonzero code shows the RetCode message and keeps the screen open, so the
     * user can press save again.
     */
    public void onEventMainThread(EventBusModel busModel) {
        if (busModel.flag.equals(C.message.getSuccessFlag("UpdateDeviceInfo"))) {
            closeProgressDialog();
            if (busModel.getCode() == 0) {
                // Result 88 tells the calling screen that the update was accepted.
                setResult(88);
                finish();
            } else
                showToast(RetCode.getCodeMsg(getApplication(), busModel.getCode()));

        } else if (busModel.flag.equals(C.message.getFailureFlag("UpdateDeviceInfo"))) {
            closeProgressDialog();
            handlerFailureFlag(busModel);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initNavigationBar() {

    }

    @Override
    @OnClick(R.id.save)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                // Mode 2 copies nothing here because the chosen icon is already held in mIcon.
                if (mTitleId == 0) {
                    mEditBean.setDeviceName(mEdit.getText().toString());
                } else if (mTitleId == 1) {
                    mEditBean.setSim(mEdit.getText().toString());
                } else if (mTitleId == 2) {
                } else if (mTitleId == 3) {
                    mEditBean.driverNo = mPlateNoEdit.getText().toString();
                    mEditBean.setDriverName(mDriverNameEdit.getText().toString());
                    mEditBean.setDriverPhone(mContactNumberEdit.getText().toString());
                }
                save();
                break;
            case R.id.driver_name_layout:
                // Stores any typed plate number in the bean before the bean is handed to the
                // picker.
                mEditBean.driverNo = mPlateNoEdit.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putSerializable("editbean", mEditBean);
                // 13210 must match the request code checked in onActivityResult.
                startActivity(ChooseMationInfoActivity.class, bundle, 13210);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a result of 12000 from the picker. Only driverId goes into the bean here.
        // The name, number and phone go into the views, and reach the bean when save is pressed
        // and onClick reads them back.
        if (requestCode == 13210 && 12000 == resultCode) {
            DriverBean bean = (DriverBean) data.getSerializableExtra("bean");
            if (null != bean) {
                mEditBean.driverId = bean.id;
                mDriverNameEdit.setText(bean.driverName);
                mDriverNameTv.setText(bean.driverName);
                mPlateNoEdit.setText(bean.driverNo);
                mContactNumberEdit.setText(bean.phone);
            }
            mSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存
     */
    private void save() {
        // Checks only mEdit, even in modes 2 and 3 where that field is hidden. If the trimmed text
        // equals one of the three listed single characters, the field is cleared and a toast is
        // shown instead of sending.
        String stringContainsEmoji = mEdit.getText().toString().trim();
        if ("☺".equals(stringContainsEmoji) || "✌".equals(stringContainsEmoji) || "✊".equals(stringContainsEmoji)) {
            showToast(mLanguageUtil.getString("common_emoil"), Toast.LENGTH_SHORT);
            mEdit.setText("");
        } else {
            showProgressDialog(mLanguageUtil.getString("common_sending_request"));
            // Asynchronous, with the reply handled in onEventMainThread. The arguments are
            // positional, so their order must stay in step with the server method. The last
            // argument is always an empty string.
            mSProxy.Method("UpdateDeviceInfo", mImei, mEditBean.getDeviceName(), mEditBean.getVehicleNumber(), mEditBean.getDriverName(), mEditBean.getDriverPhone(), mIcon, mEditBean.getSim(), mEditBean.vin, mEditBean.vehicleBrand, mEditBean.vehicleModel, mEditBean.installTime, mEditBean.installAddress, mEditBean.installCompany, mEditBean.installPosition, mEditBean.installPersonnel, mEditBean.installImage, mEditBean.driverNo, mEditBean.driverId, mEditBean.vehicleId, "");
        }
    }

    //切换图标
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // mIcon takes the tapped icon even when that item is already selected. Only an unselected
        // item triggers the flag update, which leaves exactly the tapped item selected. For
        // example, tapping position 3 of 5 sets item 3 and clears items 0, 1, 2 and 4.
        IconBean iconBean = (IconBean) adapterView.getItemAtPosition(i);
        mIcon = iconBean.getIconSrc();
        if (!iconBean.isSelect()) {
            iconBean.setSelect(!iconBean.isSelect());
            for (int j = 0; j < mEditBean.getAllIcon().size(); j++) {
                if (j != i) {
                    mEditBean.getAllIcon().get(j).setSelect(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
