/*
 * Lets the user pick sensors that a device currently reports and that are not yet in the wire
 * list, then opens the naming screen with the picks. On start it sends a push command for the IMEI
 * through mSProxy and shows the loading view. The sensor list is requested once the push command
 * reports success or failure. A runnable posted for 15 seconds later requests it too, unless a
 * successful list result cancels it first. All replies arrive as EventBusModel events in
 * onEventMainThread. The screen closes when the naming screen posts "AddImportSensorWire".
 */
package com.fennovel.app.modules.device.wire;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.CurrentSensorBean;
import com.fennovel.app.entitys.DeviceWireSensorBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.system.JMThread;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 导入油线
 */
@ContentView(R.layout.activity_import_wire)
public class ImportWireActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    @ViewInject(R.id.nextBtn)
    Button nextBtn;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    private ImportWireAdapter importTankAdapter;
    private String imei;
    private Handler mHandler;
    private Runnable runnable;
    private ArrayList<DeviceWireSensorBean> oilInfoList;//所有添加的油线

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        imei = getIntent().getStringExtra("imei");
        // Holds the entries that already exist, used both to filter the server list and by the
        // naming screen. It may be null here and is replaced by an empty list on the first
        // successful reply.
        oilInfoList = (ArrayList<DeviceWireSensorBean>) getIntent().getSerializableExtra("list");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Next stays hidden until a non-empty filtered list is shown.
        nextBtn.setVisibility(View.GONE);
        initview();


        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mSProxy.Method("sendPushCommend", imei);

        runnable = () -> {
            getNetData();
        };
        mHandler = JMThread.getMainHandler();
        // A fallback after 15000 ms in case no push-command event ever arrives.
        mHandler.postDelayed(runnable, 15000);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending fallback so it cannot request data after the screen is gone.
        mHandler.removeCallbacks(runnable);
        EventBus.getDefault().unregister(this);
    }

    private void initview() {
        nextBtn.setText(mLanguageUtil.getString("next"));
        setBaseLoadingView(mLoadingView);
        mLoadingView.setNetworkRetryListener(this);

        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        importTankAdapter = new ImportWireAdapter(this);
        mRefreshView.getRefreshableView().setAdapter(importTankAdapter);

        mRefreshView.setOnRefreshListener(refreshView -> {
            if (refreshView.isHeaderShown()) {
                getNetData();
            }
        });

        setOnClick(nextBtn, v -> {
            // The empty-list check comes before the no-selection check, so each case gets its own
            // toast.
            if (importTankAdapter.getCount() == 0) {
                showToast(mLanguageUtil.getString("common_not_result"));
                return;
            }

            ArrayList<CurrentSensorBean> data = importTankAdapter.getSel();
            if (data.isEmpty()) {
                showToast(mLanguageUtil.getString("choose_empty_hint"));

                return;
            }

            Intent intent = new Intent(ImportWireActivity.this, ImportWireNameActivity.class);
            Bundle bundle = new Bundle();
            // Passes both the selected sensors and the existing entries; the naming screen checks
            // new names and IDs against "allList".
            bundle.putSerializable("bean", data);
            bundle.putSerializable("allList", oilInfoList);
            intent.putExtras(bundle);
            startActivity(intent);
        });

    }

    private void getNetData() {
        mSProxy.Method("getCurrentSensorInfo", imei);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("choose_wire"));

    }

    public void onEventMainThread(EventBusModel message) {
        // Flags are matched with contains, so any flag that includes the success marker for
        // getCurrentSensorInfo is handled here.
        if (message.flag.contains(C.message.getSuccessFlag("getCurrentSensorInfo"))) {
            // A successful reply cancels the fallback runnable. The failure branch below does not
            // cancel it, so after a failure the fallback can still fire.
            mHandler.removeCallbacks(runnable);
            mRefreshView.onRefreshComplete();
            closeProgressDialog();

            // Both 10000 and 0 count as success; any other code shows its message from RetCode,
            // and the list is left unchanged.
            if (message.getCode() == 10000 || message.getCode() == 0) {
                PackageModel model = message.getData();

                if (oilInfoList == null) {
                    oilInfoList = new ArrayList<>();
                }
                List<CurrentSensorBean> list = (List<CurrentSensorBean>) model.getData();
                List<CurrentSensorBean> listNew = new ArrayList<>();

                if (list != null) {
                    // Keeps only sensors whose id matches no existing sensorMac. For example, a
                    // reply of ids A, B and C against existing sensorMac B leaves A and C.
                    for (int j = 0; j < list.size(); j++) {
                        boolean isValid = false;
                        for (int i = 0; i < oilInfoList.size(); i++) {
                            if (list.get(j).id.equals(oilInfoList.get(i).sensorMac)) {
                                isValid = true;
                                break;
                            }
                        }
                        if (!isValid) {
                            listNew.add(list.get(j));
                        }
                    }
                }

                // An empty filtered result shows the no-result view and hides Next, even when the
                // server returned sensors that were all filtered out.
                if (listNew.isEmpty()) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                    nextBtn.setVisibility(View.GONE);
                } else {
                    mLoadingView.setVisibility(View.GONE);

                    importTankAdapter.setData(listNew);
                    nextBtn.setVisibility(View.VISIBLE);
                }

            } else {
                showToast(RetCode.getCodeMsg(this, message.getCode()));
            }


        } else if (message.flag.contains(C.message.getFailureFlag("getCurrentSensorInfo"))) {
            mRefreshView.onRefreshComplete();
            closeProgressDialog();
            handlerFailureFlag(message);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }

        // Whether the push command succeeds or fails, the sensor list is requested next.
        if (message.flag.contains(C.message.getSuccessFlag("sendPushCommend")) || message.flag.contains(C.message.getFailureFlag("sendPushCommend"))) {
            getNetData();
        }

        // The naming screen has posted the new entries, so this screen finishes as well.
        if (message.flag.equals("AddImportSensorWire")) {
            finish();
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // The loading view's retry button requests the sensor list again without resending the
        // push command.
        getNetData();
    }
}
