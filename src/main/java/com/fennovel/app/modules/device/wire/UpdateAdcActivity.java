/*
 * Lets the user pick one analog-input oil entry for a device and hand it back to the screen that
 * opened it. The list comes from the "oilInfoList" intent extra and is shown through
 * AnalogInputAdapter. A tap stamps the chosen entry with the sensor identity from the
 * "multiOilBean" extra, posts it on EventBus as "CreateOilInfo" and closes the screen. The
 * getDeviceSensorInfo request is sent only from the loading view's retry callback, and its result
 * replaces the list or shows an empty or network-error state.
 */
package com.fennovel.app.modules.device.wire;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DeviceSensorAllBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MultiOilBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.sensor.AnalogInputAdapter;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.activity_update_adc)
public class UpdateAdcActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {

	@ViewInject(R.id.common_loadingview)
	LoadingView mLoadingView;
	@ViewInject(R.id.common_listview)
	RecyclerView mRefreshView;
	private AnalogInputAdapter importTankAdapter;

	private ArrayList<DeviceSensorAllBean.OilInfo> oilInfoList;
	private String imei;
	private MultiOilBean multiOilBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		imei = getIntent().getStringExtra("imei");
		multiOilBean = (MultiOilBean) getIntent().getSerializableExtra("multiOilBean");
		oilInfoList = (ArrayList<DeviceSensorAllBean.OilInfo>) getIntent().getSerializableExtra("oilInfoList");
		super.onCreate(savedInstanceState);
		// Registration lets the EventBus reply to getDeviceSensorInfo reach onEventMainThread; it
		// is undone in onDestroy.
		EventBus.getDefault().register(this);
		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initview() {
		setBaseLoadingView(mLoadingView);
		mLoadingView.setNetworkRetryListener(this);
		importTankAdapter = new AnalogInputAdapter(mLanguageUtil, true);
		mRefreshView.setLayoutManager(new LinearLayoutManager(this));
		mRefreshView.setAdapter(importTankAdapter);
		// Shows the entries passed in by the caller before any network request is made.
		importTankAdapter.setList(oilInfoList);
		importTankAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
				DeviceSensorAllBean.OilInfo oilInfo = importTankAdapter.getData().get(position);
				// The multiOilBean extra must be present, or this tap throws a
				// NullPointerException.
				oilInfo.idOrMac = multiOilBean.idOrMac;
				oilInfo.oilSensorType = multiOilBean.oilSensorType;
				// The adapter position goes back with the entry, so the receiver knows which row
				// was chosen.
				oilInfo.position = position;
				EventBusModel eventBusModel = new EventBusModel<DeviceSensorAllBean.OilInfo>("CreateOilInfo");
				eventBusModel.data = oilInfo;
				// The event is posted with isSend set to false.
				eventBusModel.isSend = false;
				EventBus.getDefault().post(eventBusModel);
				// The screen closes right after posting, so each visit returns at most one
				// selection.
				finish();
			}
		});
	}

	private void getNetData() {
		mSProxy.ConnectBodyMethod("getDeviceSensorInfo", imei);
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle("");
	}

	public void onEventMainThread(EventBusModel eventBusModel) {
		// The flag is matched with contains, not equals, so any flag that includes the success
		// marker is handled here.
		if (eventBusModel.flag.contains(C.message.getSuccessFlag("getDeviceSensorInfo"))) {
			closeProgressDialog();
			// Both 10000 and 0 count as success; any other code only shows the mapped error text,
			// and the list stays as it was.
			if (eventBusModel.getCode() == 10000 || eventBusModel.getCode() == 0) {
				PackageModel<DeviceSensorAllBean> packageModel = eventBusModel.getData();
				DeviceSensorAllBean deviceSensorAllBean = packageModel.getData();
				// A null body, a null list or an empty list all lead to the no-result view rather
				// than an empty list.
				if (deviceSensorAllBean != null && deviceSensorAllBean.oilInfos != null && !deviceSensorAllBean.oilInfos.isEmpty()) {
					mLoadingView.setVisibility(View.GONE);
					importTankAdapter.setList(deviceSensorAllBean.oilInfos);
				} else {
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.showNoResultData();
				}
			} else {
				showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
			}
		} else if (eventBusModel.flag.contains(C.message.getFailureFlag("getDeviceSensorInfo"))) {
			closeProgressDialog();
			handlerFailureFlag(eventBusModel);
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNetworkError();
		}
	}

	@Override
	public void onNetworkRetryEvent() {
		// Retrying sends the request again; the reply arrives through onEventMainThread.
		getNetData();
	}
}
