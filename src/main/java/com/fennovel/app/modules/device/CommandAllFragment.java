/*
 * Lists the instruction log for commands of every status, paging through QueryInstructionLog with
 * the start and end times that BaseCommandFragment supplies. Each page lands in mLogList for
 * doOnSucc and is also appended to mSumLogList, the list handed to the adapter after a cancel.
 * Cancel results sent from CommandAllAdapter mark the row at itemPosition with status "4" and
 * redraw the list.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.device.adapter.CommandAllAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class CommandAllFragment extends BaseCommandFragment {

    private CommandAllAdapter mCommandAllAdapter;// 全部命令的数据
    /**
     * Static, so every instance shares it. The cancel handler reads it as an index into
     * mSumLogList.
     */
    public static int itemPosition;// 点击了第几项

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize the view
        View view = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
        // Initialize the adapter
        mCommandAllAdapter = new CommandAllAdapter(getActivity(), null);

        // General list initialization configuration
        // 数据初始化为空集合,用于页码计算
        mLogList = new ArrayList<>();
        // 总数据集合
        mSumLogList = new ArrayList<>();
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
        // 查询全部命令
        if (model.flag.equals(C.message.getSuccessFlag("QueryInstructionLog")) && model.caller.equals("CommandAllFragment.getNetData")) {
            PackageModel pm = model.getData();
            if (pm.code == 0) {
                // A success with no records is handled as a failure by doOnFail.
                if (!pm.isNullRecord) {
                    mLogList = (ArrayList) pm.getData();
                    // Accumulates every loaded page, so the cancel handler can index rows beyond
                    // the current page.
                    mSumLogList.addAll(mLogList);
                    doOnSucc(mCommandAllAdapter);
                } else
                    doOnFail(pm, model);
            } else {
                doOnFail(pm, model);
            }
            mRefreshView.onRefreshComplete();
        } else if (model.flag.equals(C.message.getFailureFlag("QueryInstructionLog")) && model.caller.equals("CommandAllFragment.getNetData")) {
            mRefreshView.onRefreshComplete();
            doOnFail(null, model);
        }
        // 取消命令: only a cancel sent from this list's adapter, whose row itemPosition holds
        if (model.flag.equals(C.message.getSuccessFlag("CancelInstruction")) && model.caller.startsWith("CommandAllAdapter")) {
            if (model.getCode() == 0) {
                ToastUtil.showToast(getActivity(),mLanguageUtil.getString("cancle_suss"));
                // Writes "4", the status value CommandCancleFragment queries for, into the
                // cancelled row, then redraws the full accumulated list.
                mSumLogList.get(itemPosition).isExecute = "4";
                mCommandAllAdapter.setData(mSumLogList);
            } else if (model.getCode() == 100001) {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), model.getCode()));
            } else {
                ToastUtil.showToast(getActivity(),mLanguageUtil.getString("cancle_fail"));
            }
        } else if (model.flag.equals(C.message.getFailureFlag("CancelInstruction")) && model.caller.startsWith("CommandAllAdapter")) {
            ToastUtil.showToast(getActivity(),mLanguageUtil.getString("cancle_fail"));
        }
    }

    @Override
    public void getNetData(String startTime, String endTime) {
        // All filter slots, including the status slot, are empty here, unlike the cancelled list's
        // "4".
        mSProxy.Method("QueryInstructionLog", "", "", "", startTime, endTime);
    }
}
