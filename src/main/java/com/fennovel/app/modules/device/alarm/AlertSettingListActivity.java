/*
 * Loads the alarm settings of one device and lists its alarm types. getNetData asks mSProxy for
 * "getAlertSetting". The reply arrives as an EventBus event in onEventMainThread, which either
 * fills the adapter with dvrDisplays or switches the loading view to its empty or error state.
 * Tapping a row opens a dedicated setting screen or AlertSettingDetailActivity with the matching
 * stored value and the enabled cameras. A successful "saveAlertSetting" event, such as one from
 * the detail screen, reloads the list.
 */
package com.fennovel.app.modules.device.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AlertSettingBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.remote.ADASSettingActivity;
import com.fennovel.app.remote.AssistanceActivity;
import com.fennovel.app.remote.CollisionAlertActivity;
import com.fennovel.app.remote.CrashActivity;
import com.fennovel.app.remote.DMSSettingActivity;
import com.fennovel.app.remote.DriveBehaviorActivity;
import com.fennovel.app.remote.FenceTimeActivity;
import com.fennovel.app.remote.LEDLightActivity;
import com.fennovel.app.remote.SOSActivity;
import com.fennovel.app.remote.SoundActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.activity_alert_setting_list)
public class AlertSettingListActivity extends BaseActivity implements LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;

    private AlertSettingListAdapter mAdapter;
    /**
     * Last successful reply. onItemClick reads its dvrSettingValue and cameraConfigs, and rows
     * exist only after a load has filled it.
     */
    private AlertSettingBean mAlertSettingBean;
    private String imei;
    /**
     * Rows whose alarmType is a dashcam setting of its own open that setting's screen, with the
     * extras this screen was given (imei, isAdas, isShowDms, hasFJc400sFlag, isF1Device, mcType).
     */
    private static final Map<String, Class<?>> SETTING_SCREENS = new HashMap<>();
    static {
        SETTING_SCREENS.put("adas", ADASSettingActivity.class);
        SETTING_SCREENS.put("dms", DMSSettingActivity.class);
        SETTING_SCREENS.put("drive", DriveBehaviorActivity.class);
        SETTING_SCREENS.put("LED", LEDLightActivity.class);
        SETTING_SCREENS.put("SOUND", SoundActivity.class);
        SETTING_SCREENS.put("SOS", SOSActivity.class);
        SETTING_SCREENS.put("CRASH", CrashActivity.class);
        SETTING_SCREENS.put("COLLISION", CollisionAlertActivity.class);
        SETTING_SCREENS.put("GEOFENCE", FenceTimeActivity.class);
        SETTING_SCREENS.put("ASSISTANCE", AssistanceActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first request so that its reply can reach onEventMainThread.
        EventBus.getDefault().register(this);
        imei = getIntent().getStringExtra("imei");
        initview();
        getNetData();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initview() {
        setBaseLoadingView(mLoadingView);
        mLoadingView.setNetworkRetryListener(this);

        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ((ListView) mRefreshView.getRefreshableView()).setDividerHeight(0);
        mAdapter = new AlertSettingListAdapter(this);
        ((ListView) mRefreshView.getRefreshableView()).setAdapter(mAdapter);
        mRefreshView.setOnItemClickListener(this);

        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refreshing only runs for a pull from the top, matching the PULL_FROM_START mode.
                if (refreshView.isHeaderShown()) {
                    getNetData();
                }
            }
        });
    }


    private void getNetData() {
        mSProxy.Method("getAlertSetting", imei);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_setting_text"));
    }

    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("getAlertSetting"))) {
            mRefreshView.onRefreshComplete();
            closeProgressDialog();
            // 10000 is the success code; a null bean or an empty dvrDisplays list shows the
            // no-result view instead of an empty list.
            if (model.getCode() == 10000) {
                AlertSettingBean alertSettingBean = (AlertSettingBean) model.getData().getData();
                if (alertSettingBean == null || alertSettingBean.dvrDisplays == null || alertSettingBean.dvrDisplays.size() == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    mAlertSettingBean = alertSettingBean;
                    mAdapter.setData(alertSettingBean.dvrDisplays);
                }
            } else {
                // On an error code the list keeps its last rows, and the message comes from
                // RetCode.
                mLoadingView.setVisibility(View.GONE);
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("getAlertSetting"))) {
            mRefreshView.onRefreshComplete();
            closeProgressDialog();
            handlerFailureFlag(model);
            // A transport failure shows the network error view, whose retry calls
            // onNetworkRetryEvent and so getNetData.
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }

        // Checked apart from the load branches, so a save made on the detail screen reloads this
        // list; failed saves are handled only by the screen that made them.
        if (model.flag.equals(C.message.getSuccessFlag("saveAlertSetting"))) {

            if (model.getCode() == 10000) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showLoadingView();
                getNetData();
            }
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retry from the loading view repeats the same request.
        getNetData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The clicked position is one higher than the adapter index, so position 1 reads item 0.
        AlertSettingBean.DvrDisplays dvrDisplays = (AlertSettingBean.DvrDisplays) mAdapter.getItem(i - 1);
        // Types listed in SETTING_SCREENS stop here; every other type opens the generic detail
        // screen.
        if (SETTING_SCREENS.containsKey(dvrDisplays.alarmType)) {
            startActivity(new Intent(getIntent()).setClass(this, SETTING_SCREENS.get(dvrDisplays.alarmType)));
            return;
        }

        ArrayList<AlertSettingBean.DvrSettingValue> dvrSettingValues = mAlertSettingBean.dvrSettingValue;
        AlertSettingBean.DvrSettingValue dvrSettingValue = null;
        // Picks the first stored value with the same alarmType. If none is found it stays null,
        // and the detail screen then ticks every camera and uses file type 2.
        if (dvrSettingValues != null && !TextUtils.isEmpty(dvrDisplays.alarmType)) {
            for (int j = 0; j < dvrSettingValues.size(); j++) {
                if (dvrSettingValues.get(j).alarmType != null && dvrSettingValues.get(j).alarmType.equals(dvrDisplays.alarmType)) {
                    dvrSettingValue = dvrSettingValues.get(j);
                    break;
                }
            }
        }
        // A missing camera list is replaced by an empty one stored on the bean.
        if (mAlertSettingBean.cameraConfigs == null) {
            mAlertSettingBean.cameraConfigs = new ArrayList<>();
        }
        ArrayList<AlertSettingBean.CameraConfigs> cameraConfigsList = new ArrayList<>();
        if (mAlertSettingBean.cameraConfigs != null) {
            for (int j = 0; j < mAlertSettingBean.cameraConfigs.size(); j++) {
                AlertSettingBean.CameraConfigs cameraConfigs = mAlertSettingBean.cameraConfigs.get(j);
                // Only cameras with isCameraEnable true are offered for channel choice.
                if (cameraConfigs.isCameraEnable()) {
                    cameraConfigsList.add(cameraConfigs);
                }
            }
        }
        Intent intent = new Intent(this, AlertSettingDetailActivity.class);
        Bundle bundle = new Bundle();
        // These keys match the extras AlertSettingDetailActivity reads in onCreate.
        bundle.putSerializable("dvrSettingValue", dvrSettingValue);
        bundle.putSerializable("dvrDisplays", dvrDisplays);
        bundle.putSerializable("cameraConfigs", cameraConfigsList);

        bundle.putString("titleStr", dvrDisplays.alarmTypeName);
        bundle.putString("imei", imei);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
