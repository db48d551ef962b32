/*
 * Shows a read-only list of OilRodsBean entries passed in the intent's "bean" extra. It sends no
 * network request and turns pull-to-refresh off, so the list only ever holds what the caller
 * supplied. A null or empty list shows the no-result view instead.
 */
package com.fennovel.app.modules.device.oil;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.entitys.OilRodsBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 功能：油杆
 */
@ContentView(R.layout.activity_residue_oil)
public class ResidueOilActivity extends BaseActivity {

    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    private ResidueOilAdapter mAdapter;
    private ArrayList<OilRodsBean> beans;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is an unchecked cast of the serializable extra, and the result is null when the
        // caller leaves "bean" out.
        beans= (ArrayList<OilRodsBean>)getIntent().getSerializableExtra("bean");
        initview();
    }

    private void initview() {
        setBaseLoadingView(mLoadingView);
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);//不开启下拉刷新
        mRefreshView.getRefreshableView().setDividerHeight(0);
        mAdapter=new ResidueOilAdapter(this);
        mRefreshView.getRefreshableView().setAdapter(mAdapter);
        // Both null and size zero fall through to the no-result view. The adapter is only filled
        // when there is at least one entry.
        if(beans!=null&&beans.size()!=0){
            mLoadingView.setVisibility(View.GONE);
            mAdapter.setData(beans);
        }else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoResultData();
        }

    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("residue_oil"));
    }


}
