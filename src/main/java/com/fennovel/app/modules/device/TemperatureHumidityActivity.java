/*
 * Shows a read-only list of humiture sensor entries passed in by the caller under the Intent extra
 * "bean". onCreate reads the list, then initview wires the adapter and shows either the data or
 * the loading view's no-result state. Pull-to-refresh is disabled, so the list is never reloaded
 * from this screen.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.entitys.HumitureSensorBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.TemperatureHumidityAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.activity_temperature_humidity)
public class TemperatureHumidityActivity extends BaseActivity {
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;

    private TemperatureHumidityAdapter mAdapter;
    private ArrayList<HumitureSensorBean> beans;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast; a missing extra leaves beans null, which initview treats the same as an
        // empty list.
        beans = (ArrayList<HumitureSensorBean>) getIntent().getSerializableExtra("bean");
        initview();
    }

    private void initview() {
        setBaseLoadingView(mLoadingView);
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        mAdapter = new TemperatureHumidityAdapter(this);
        mRefreshView.getRefreshableView().setAdapter(mAdapter);
        // Null and empty both show the no-result state; otherwise the loading view is hidden and
        // the whole list is handed to the adapter once.
        if (beans==null||beans.size()==0){
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData();
        }else {
            mLoadingView.setVisibility(View.GONE);
            mAdapter.setData(beans);
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("temperature_and_humidity"));
    }

}
