/*
 * Edits the list of wire sensors attached to one device, identified by the "imei" extra, and saves
 * it back. On create it loads the current list with getDeviceWireSensor into WireAdapter. Rows are
 * opened for editing in EditAddSensorWireActivity, and the add dialog opens either that screen for
 * a new entry or ImportWireActivity. Those screens report back over EventBus with
 * "EditAddSensorWire" (add, replace or remove at a position) or "AddImportSensorWire" (append a
 * batch). Nothing is stored on the server until Save sends the whole list as JSON through
 * setDeviceWireSensor.
 */
package com.fennovel.app.modules.device.wire;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DeviceWireSensorBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.dialog.OilTankDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_wire)
public class WireActivity extends BaseActivity implements OilTankDialog.OnTankSelectListener {

	@ViewInject(R.id.sensorType)
	TextView sensorType;
	@ViewInject(R.id.addTankTv)
	TextView addTankTv;
	@ViewInject(R.id.oilInfo)
	TextView oilInfo;
	@ViewInject(R.id.oilRecyclerView)
	RecyclerView oilRecyclerView;
	@ViewInject(R.id.save)
	Button mButtonSave;
	@ViewInject(R.id.temperatureTv)
	TextView temperatureTv;

	private OilTankDialog oilTankDialog;
	private WireAdapter analogInputAdapter;

	private String imei;

	@Override
	protected boolean isKeyboardEnable() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		imei = getIntent().getStringExtra("imei");
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The dialog reports the user's choice through onTankClick.
		oilTankDialog = new OilTankDialog(this, 2);
		oilTankDialog.setOnTankSelectListener(this);
		analogInputAdapter = new WireAdapter(mLanguageUtil);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		oilRecyclerView.setLayoutManager(linearLayoutManager);
		oilRecyclerView.setAdapter(analogInputAdapter);
		analogInputAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
				DeviceWireSensorBean oilInfo = analogInputAdapter.getData().get(position);
				Intent intent = new Intent(WireActivity.this, EditAddSensorWireActivity.class);
				Bundle bundle = new Bundle();
				// Type 2 together with a real position marks an edit, as against type 1 with
				// position -1 for a new entry in onTankClick.
				bundle.putInt("type", 2);
				bundle.putInt("position", position);
				bundle.putSerializable("bean", oilInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		initview();
		setOnClick(mButtonSave, view -> {
			request();
		});
		setOnClick(R.id.addTankTv, view -> {
			oilTankDialog.show();
		});

		// The load starts after the adapter exists, so the reply always has a list to fill.
		getDeviceSensorInfo();
	}

	private void initview() {
		sensorType.setText(mLanguageUtil.getString("sensor_wire_type"));
		oilInfo.setText(mLanguageUtil.getString("sensor_info"));
		addTankTv.setText(mLanguageUtil.getString("add_sensor_info"));
		temperatureTv.setText(mLanguageUtil.getString("analog_input_05"));
		mButtonSave.setText(mLanguageUtil.getString("common_save_text"));
	}

	/** 获取设备的所有传感器信息 **/
	private void getDeviceSensorInfo() {
		showProgressDialog("");
		mSProxy.Method("getDeviceWireSensor", imei);
	}

	/** 保存设备的所有传感器信息 **/
	private void request() {
		showProgressDialog("");
		String s = "";
		// An empty list is sent as an empty string instead of a JSON array.
		if (!analogInputAdapter.getData().isEmpty()) {
			s = new Gson().toJson(analogInputAdapter.getData());
		}
		mSProxy.Method("setDeviceWireSensor", s, imei);
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("sensor_wire_type"));
	}

	/**
	 * Each flag check below is a separate if, so every event is tested against all of them; a
	 * single event can match more than one.
	 */
	public void onEventMainThread(EventBusModel eventBusModel) {
		if (eventBusModel.flag.contains(C.message.getSuccessFlag("getDeviceWireSensor"))) {
			closeProgressDialog();
			if (eventBusModel.getCode() == 10000 || eventBusModel.getCode() == 0) {
				PackageModel<ArrayList<DeviceWireSensorBean>> packageModel = eventBusModel.getData();
				ArrayList<DeviceWireSensorBean> oilInfos = packageModel.getData();
				// On success the server list replaces whatever the adapter held, including local
				// edits not yet saved.
				analogInputAdapter.setList(oilInfos);
			} else {
				showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
			}
		} else if (eventBusModel.flag.contains(C.message.getFailureFlag("getDeviceWireSensor"))) {
			closeProgressDialog();
			handlerFailureFlag(eventBusModel);
		}
		// The save reply is matched with equals, while the load reply above is matched with
		// contains.
		if (eventBusModel.flag.equals(C.message.getSuccessFlag("setDeviceWireSensor"))) {
			closeProgressDialog();
			if (eventBusModel.getCode() == 10000 || eventBusModel.getCode() == 0) {
				ToastUtil.showToast(WireActivity.this, mLanguageUtil.getString("settiing_success"));
			} else {
				showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
			}
		} else if (eventBusModel.flag.equals(C.message.getFailureFlag("setDeviceWireSensor"))) {
			closeProgressDialog();
			handlerFailureFlag(eventBusModel);
		}
		// The reply encodes the action: null data removes the row at type, type -1 appends the
		// entry, and any other type replaces the row at that index. For example, data A with type
		// 2 overwrites the third row.
		if (eventBusModel.flag.equals("EditAddSensorWire")) {
			DeviceWireSensorBean oilInfo = (DeviceWireSensorBean) eventBusModel.data;
			int position = eventBusModel.type;
			if (oilInfo == null) {
				analogInputAdapter.remove(position);
			} else {
				if (position == -1) {
					analogInputAdapter.addData(oilInfo);
				} else {
					analogInputAdapter.replaceData(position, oilInfo);
				}
			}
		}
		// Imported entries are appended after the existing ones; nothing here checks for
		// duplicates.
		if (eventBusModel.flag.equals("AddImportSensorWire")) {
			List<DeviceWireSensorBean> oilInfos = (List<DeviceWireSensorBean>) eventBusModel.data;
			analogInputAdapter.addData(oilInfos);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onTankClick(int tankIndex) {
		Intent intent;
		Bundle bundle = new Bundle();
		// Choice 1 opens the add-one screen with position -1, meaning "new"; any other choice
		// opens the import screen, which also gets the imei.
		if (tankIndex == 1) {
			intent = new Intent(WireActivity.this, EditAddSensorWireActivity.class);
			bundle.putInt("type", 1);
			bundle.putInt("position", -1);
		} else {
			intent = new Intent(WireActivity.this, ImportWireActivity.class);
			bundle.putString("imei", imei);
		}
		// The current rows go in a new ArrayList, so the other screen gets a serializable list
		// that matches what is now shown.
		ArrayList<DeviceWireSensorBean> list = new ArrayList<>(analogInputAdapter.getData());
		bundle.putSerializable("list", list);
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
