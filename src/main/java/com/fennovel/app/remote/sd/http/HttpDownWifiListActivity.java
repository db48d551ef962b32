/*
 * Shows the Wi-Fi HTTP download list and keeps it current through HttpDownWifiListAdapter.
 * onCreate builds the adapter and loads its items once. It then shows either the empty state or
 * the sorted list, and only after that registers the adapter with the HttpDeviceWifiManager
 * singleton, so progress callbacks go straight to the adapter. The activity in turn listens to the
 * adapter, switching back to the empty view or showing a toast.
 */
package com.fennovel.app.remote.sd.http;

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

public class HttpDownWifiListActivity extends NewBaseActivity implements HttpDownWifiListAdapter.OnDelAllListener {

    @ViewInject(R.id.common_listview)
    public PullToRefreshListView mListView;

    @ViewInject(R.id.common_loadingview)
    private LoadingView mLoadingView;

    private HttpDownWifiListAdapter downWifiListAdapter;

    /**
     * Returns null, so no presenter backs this screen.
     */
    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_down_wifi_list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downWifiListAdapter = new HttpDownWifiListAdapter(this, new ImageHelper(this));
        downWifiListAdapter.setOnDelAllListener(this);
        mListView.setAdapter(downWifiListAdapter);
        // Pull-to-refresh is off: the list is filled once here and afterwards changes only through
        // adapter callbacks and row actions.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        List<DownloadItem> list = downWifiListAdapter.initData();
        // With no matching tasks the loading view stays visible and shows its no-result state
        // instead of an empty list.
        if (list.size() == 0) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData();
        } else {
            mLoadingView.setVisibility(View.GONE);
            downWifiListAdapter.setData(downWifiListAdapter.sort(list));
        }
        // Registered after setData, so progress callbacks arrive with the list already populated;
        // onFileDown ignores callbacks while the data list is null or empty.
        HttpDeviceWifiManager.getIntance().setOnFileDownloadListener(downWifiListAdapter);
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

    /**
     * Called by the adapter once a delete leaves its list empty, so the empty state covers the
     * list again.
     */
    @Override
    public void onDel() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNoResultData();
    }

    @Override
    public void onError() {
        showToast(mLanguageUtil.getString("medium_download_failed"));
    }
}
