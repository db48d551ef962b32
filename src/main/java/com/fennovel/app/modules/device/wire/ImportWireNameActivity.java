/*
 * Second import step. It lists the sensors picked on the import screen, lets the user type a name
 * for each, and posts them as DeviceWireSensorBean entries under the flag "AddImportSensorWire".
 * It reuses the import screen's layout with pull-to-refresh disabled and the loading view hidden.
 * A save needs every sensor named, and no name or ID may match an entry in allList. The posted
 * event also closes ImportWireActivity.
 */
package com.fennovel.app.modules.device.wire;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fennovel.app.R;
import com.fennovel.app.entitys.CurrentSensorBean;
import com.fennovel.app.entitys.DeviceWireSensorBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * @Description: 导入油线名称
 */
@ContentView(R.layout.activity_import_wire)
public class ImportWireNameActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    @ViewInject(R.id.nextBtn)
    Button nextBtn;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    private ImportWireNameAdapter importTankAdapter;
    private ArrayList<CurrentSensorBean> oilInfoList;
    private ArrayList<DeviceWireSensorBean> allList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The "bean" extra holds the whole list of selected sensors, not a single one.
        oilInfoList = (ArrayList<CurrentSensorBean>) getIntent().getSerializableExtra("bean");
        allList = (ArrayList<DeviceWireSensorBean>) getIntent().getSerializableExtra("allList");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mLoadingView.setVisibility(View.GONE);
        initview();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initview() {
        nextBtn.setText(mLanguageUtil.getString("device_add_device"));
        setBaseLoadingView(mLoadingView);
        mLoadingView.setNetworkRetryListener(this);

        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        importTankAdapter = new ImportWireNameAdapter(this);
        mRefreshView.getRefreshableView().setAdapter(importTankAdapter);
        importTankAdapter.setData(oilInfoList);

        setOnClick(nextBtn, v -> {
            ArrayList<DeviceWireSensorBean> data = importTankAdapter.getSel();
            // getSel leaves out sensors with an empty name, so a shorter result means at least one
            // sensor is still unnamed. For example, 3 sensors with 2 named gives 2 != 3, and the
            // toast is shown.
            if (data.size() != oilInfoList.size()) {
                showToast(mLanguageUtil.getString("sensor_info_input_hint_01"));
                return;
            }

            //判断是否重复
            boolean isValid = false;
            // Any single clash among the new entries blocks the whole import. break leaves only
            // the inner loop, but once isValid is true it stays true.
            for (int j = 0; j < data.size(); j++) {
                for (int i = 0; i < allList.size(); i++) {
                    if (data.get(j).sensorName.equals(allList.get(i).sensorName) || data.get(j).sensorMac.equals(allList.get(i).sensorMac)) {
                        isValid = true;
                        break;
                    }
                }

            }

            if (isValid) {
                showToast(mLanguageUtil.getString("ret_code_80010"));
                return;
            }


            EventBusModel sb = new EventBusModel("AddImportSensorWire");
            // The payload is the list of new DeviceWireSensorBean entries built by getSel.
            sb.data = data;
            EventBus.getDefault().post(sb);
            finish();
        });

    }


    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("import_wire"));

    }

    /**
     * Present so that the EventBus registration in onCreate finds an onEvent method. Received
     * events are ignored.
     */
    public void onEventMainThread(EventBusModel message) {


    }

    @Override
    public void onNetworkRetryEvent() {
    }
}
