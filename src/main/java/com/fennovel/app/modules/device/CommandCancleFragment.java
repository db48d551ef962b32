/*
 * Lists only cancelled commands by sending the same QueryInstructionLog request as
 * CommandAllFragment, with "4" in the status slot. Responses are matched on flag and on the caller
 * CommandCancleFragment.getNetData, so each page goes to mLogList and doOnSucc here and not to the
 * sibling fragment. Unlike the all-commands list, it keeps no running total and handles no cancel
 * events.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.device.adapter.CommandAllAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class CommandCancleFragment extends BaseCommandFragment {

    /**
     * Reuses CommandAllAdapter to draw the cancelled rows.
     */
    private CommandAllAdapter mCommandAllAdapter;// 已取消命令的数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize the view
        View view = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
        // Initialize the adapter
        mCommandAllAdapter = new CommandAllAdapter(getActivity(), null);

        // General list initialization configuration
        // 数据初始化为空集合,用于页码计算
        mLogList = new ArrayList<>();
        // PageHelper reports back to this fragment, which is registered as its listener.
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);

        // Initialize the LoadingView
        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        setBaseLoadingView(mLoadingView);
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.common_listview);
        mRefreshView.getRefreshableView().setDividerHeight(16);
        mRefreshView.setAdapter(mCommandAllAdapter);
        mRefreshView.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onEventMainThread(EventBusModel model) {
        super.onEventMainThread(model);
        // 查询已取消的命令
        if (model.flag.equals(C.message.getSuccessFlag("QueryInstructionLog")) && model.caller.equals("CommandCancleFragment.getNetData")) {
            PackageModel pm = model.getData();
            if (pm.code == 0) {
                // A no-record result and a non-zero code both go to doOnFail; the refresh
                // indicator is closed in every case.
                if (!pm.isNullRecord) {
                    mLogList = (ArrayList) pm.getData();
                    doOnSucc(mCommandAllAdapter);
                } else
                    doOnFail(pm, model);
            } else {
                doOnFail(pm, model);
            }
            mRefreshView.onRefreshComplete();
        } else if (model.flag.equals(C.message.getFailureFlag("QueryInstructionLog")) && model.caller.equals("CommandCancleFragment.getNetData")) {
            mRefreshView.onRefreshComplete();
            doOnFail(null, model);
        }
    }

    @Override
    public void getNetData(String startTime, String endTime) {
        // The fourth argument "4" narrows the query to the status that CommandAllFragment writes
        // to isExecute after a successful cancel.
        mSProxy.Method("QueryInstructionLog", "", "", "4", startTime, endTime);
    }
}
