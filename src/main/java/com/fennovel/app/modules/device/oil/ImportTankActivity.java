/*
 * Lists the fuel tanks that can be imported for a device and hands the chosen one on. The device
 * imei, flags and the list of tanks already bound are read from the launching intent. A
 * "listMultiOilData" request is sent through mSProxy, and its reply arrives through EventBus in
 * onEventMainThread. There, tanks whose idOrMac is already bound are dropped before the rest go to
 * ImportTankAdapter. A row tap either returns the bean to the caller or opens
 * CreateEditOilActivity, and the adapter's update button opens UpdateAdcActivity. Every one of
 * these paths finishes this activity. The EventBus registration made in onCreate is undone in
 * onDestroy.
 */
package com.fennovel.app.modules.device.oil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DeviceSensorAllBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MultiOilBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.sensor.CreateEditOilActivity;
import com.fennovel.app.modules.device.wire.UpdateAdcActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：导入油箱
 */
@ContentView(R.layout.activity_import_tank)
public class ImportTankActivity extends BaseActivity implements LoadingView.onNetworkRetryListener, ImportTankAdapter.OnUpdateDataListener {

    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    private ImportTankAdapter importTankAdapter;
    private boolean isCreateEditOil = false;
    private ArrayList<DeviceSensorAllBean.OilInfo> oilInfoList;
    private boolean isShowAdcVoltageFlag;
    private String imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so they are already set when base-class setup
        // runs. oilInfoList stays null if the caller omits it, and onEventMainThread allows for
        // that.
        imei=getIntent().getStringExtra("imei");
        isShowAdcVoltageFlag=getIntent().getBooleanExtra("isShowAdcVoltageFlag", false);
        oilInfoList=(ArrayList<DeviceSensorAllBean.OilInfo>)getIntent().getSerializableExtra("oilInfoList");
        isCreateEditOil=getIntent().getBooleanExtra("isCreateEditOil", false);
        super.onCreate(savedInstanceState);
        // Registration happens before getNetData sends the request, so the reply event has a
        // subscriber to reach.
        EventBus.getDefault().register(this);
        initview();
        getNetData();
        // The loading view stays up until the reply is handled, which then shows the list, the
        // empty view or the network error.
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
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);//下拉刷新
        mRefreshView.getRefreshableView().setDividerHeight(0);
        // isCreateEditOil is passed to the adapter and decides whether rows show the update
        // button.
        importTankAdapter=new ImportTankAdapter(this,isCreateEditOil);
        importTankAdapter.setOnUpdateDataListener(this);
        mRefreshView.getRefreshableView().setAdapter(importTankAdapter);
        // The refresh only re-requests for pulls from the header, which matches the
        // PULL_FROM_START mode set above.
        mRefreshView.setOnRefreshListener(refreshView -> {
            if (refreshView.isHeaderShown()) {
                getNetData();
            }
        });
        mRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions are shifted by one for the list's header row, so a tap on the
                // first data row arrives as i=1 and reads index 0.
                MultiOilBean bean= importTankAdapter.getList().get(i-1);
                if(isCreateEditOil){
                    Intent intent = new Intent();
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("multiOilBean",bean);
                    intent.putExtras(bundle);
                    // In create/edit mode the chosen bean goes back to the caller under
                    // "multiOilBean" with result code 13888 instead of opening a new screen.
                    setResult(13888, intent);
                }else {
                    Intent intent = new Intent(ImportTankActivity.this, CreateEditOilActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("multiOilBean",bean);
                    bundle.putBoolean("isShowAdcVoltageFlag",isShowAdcVoltageFlag);
                    bundle.putString("imei",imei);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // The activity finishes in both branches, so the user does not come back to the
                // import list.
                finish();
            }
        });
    }
    private void getNetData() {
        // The request is keyed by "listMultiOilData", and onEventMainThread matches the reply by
        // flags built from the same key.
        mSProxy.ConnectBodyMethod("listMultiOilData", imei);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("import_tank"));
    }


    /**
     * greenrobot EventBus calls this on the main thread for every posted EventBusModel. Only
     * events whose flag contains the success or failure flag for "listMultiOilData" are acted on.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.contains(C.message.getSuccessFlag("listMultiOilData"))) {
            mRefreshView.onRefreshComplete();
            closeProgressDialog();
            // Codes 10000 and 0 both count as success, and any other code is shown as a toast
            // through RetCode.
            if (event.getCode() == 10000
                    || event.getCode() == 0) {
                PackageModel data = (PackageModel) event.getData();
                // With no bound list, an empty one is used so that every returned bean is kept.
                if(oilInfoList==null){
                    oilInfoList=new ArrayList<>();
                }
                List<MultiOilBean> beans = (List<MultiOilBean>) data.getData();
                List<MultiOilBean> allBeans=new ArrayList<>();
                boolean isExit=false;
                if(beans!=null){
                    // skip tanks that are already bound to the device
                    for (int i = 0; i < beans.size(); i++) {
                        // The flag is reset for each bean. For example, with returned ids A, B and
                        // C and B already bound, allBeans ends up holding A and C.
                        isExit=false;
                        for (int j = 0; j < oilInfoList.size(); j++) {
                            if(beans.get(i).idOrMac.equals(oilInfoList.get(j).idOrMac)){
                                isExit=true;
                                continue;
                            }
                        }
                        if(!isExit){
                            allBeans.add(beans.get(i));
                        }
                    }
                }
                // An empty result after filtering shows the no-result view, whether the reply had
                // no data or every tank was already bound.
                if(allBeans.isEmpty()){
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }else {
                    mLoadingView.setVisibility(View.GONE);
                    importTankAdapter.setData(allBeans);
                }
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.contains(C.message.getFailureFlag("listMultiOilData"))) {
            // On failure, the refresh spinner and progress dialog are closed first, then the
            // network error view is shown, whose retry calls onNetworkRetryEvent.
            mRefreshView.onRefreshComplete();
            closeProgressDialog();
            handlerFailureFlag(event);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        getNetData();
    }

    @Override
    public void onUpdateData(MultiOilBean bean) {
        Intent intent = new Intent(this, UpdateAdcActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("oilInfoList",oilInfoList);
        bundle.putSerializable("multiOilBean",bean);
        bundle.putSerializable("imei",imei);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
