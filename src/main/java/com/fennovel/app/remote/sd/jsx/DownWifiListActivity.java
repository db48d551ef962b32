/*
 * Shows the Wi-Fi transfer list. The adapter loads its items through initData. An empty result
 * shows the no-data view; otherwise the items are sorted and displayed, and pull-to-refresh is
 * turned off. The adapter is set as DeviceWifiManager's single download listener, so it receives
 * progress events. onDel shows the empty view once the adapter reports that everything has been
 * deleted.
 */
package com.fennovel.app.remote.sd.jsx;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.DownloadItem;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DownWifiListActivity extends NewBaseActivity implements DownWifiListAdapter.OnDelAllListener {
    @ViewInject((R.id.common_listview))
    public PullToRefreshListView mListView;
    private DownWifiListAdapter downWifiListAdapter;
    @ViewInject(R.id.common_loadingview)
    private LoadingView mLoadingView;

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downWifiListAdapter = new DownWifiListAdapter(this,new ImageHelper(this));
        downWifiListAdapter.setOnDelAllListener(this);
        mListView.setAdapter(downWifiListAdapter);
        // The list is built locally, so pull-to-refresh is disabled.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        List<DownloadItem> data = downWifiListAdapter.initData();
        // With no items, the loading view shows the no-result state in place of the list.
        if(data.size() == 0){
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData();
        }else{
            mLoadingView.setVisibility(View.GONE);
            downWifiListAdapter.setData(downWifiListAdapter.sort(data));
        }
        // Replaces any earlier download listener, so only this adapter gets progress from now on.
        DeviceWifiManager.getIntance().setOnFileDownloadListener(downWifiListAdapter);

    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_down_wifi_list;
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("remote_sync_transmit_list"));
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    public void onDel() {//若删除了全部，显示无数据提示界面
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNoResultData();
    }
}
