/*
 * Lists instruction-log records and lets each row's cancel update the list. getNetData queries the
 * log with isOwn "1", and onEventMainThread appends each returned page to mSumLogList before the
 * base class's doOnSucc draws it. The adapter receives mSProxy and sends cancel requests through
 * it. A successful cancel marks the mSumLogList row at the static itemPosition as "4" and hands
 * the whole list back to the adapter. onCreateView has to run before any reply, because it builds
 * the lists, the paging helper and the adapter.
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
import com.fennovel.app.modules.device.adapter.CommandListAdapter;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smartframe.enums.StatusBarMode;

import java.util.ArrayList;

public class MineCommandFragmentOffline extends BaseCommandFragment {
    private CommandListAdapter mCommandListAdapter;
    /**
     * Static, so one value is shared by every instance; the cancel handler uses it as an index
     * into mSumLogList.
     */
    public static int itemPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
        // Each new view starts with empty page and total lists.
        mLogList = new ArrayList<>();
        mSumLogList = new ArrayList<>();
        mPageHelper = new PageHelper();
        // Paging callbacks come back to this fragment.
        mPageHelper.setOnPageHelperListener(this);

        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        setBaseLoadingView(mLoadingView);

        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.common_listview);
        mRefreshView.getRefreshableView().setDividerHeight(16);
        mRefreshView.setOnRefreshListener(this);

        // The base fragment sets mSProxy only once the activity is created, after this view, and
        // the adapter sends its cancels through it.
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCommandListAdapter = new CommandListAdapter(getActivity(), null, mSProxy);
        mRefreshView.setAdapter(mCommandListAdapter);

        return view;
    }

    @Override
    public void onEventMainThread(EventBusModel event) {
        // The base class sees every event first, and the refresh indicator is completed for every
        // event, related or not.
        super.onEventMainThread(event);
        mRefreshView.onRefreshComplete();
        if (event.flag.equals(((C.message.getSuccessFlag("QueryInstructionLog"))))
                && event.caller.equals("MineCommandFragmentOffline.getNetData")) {

            PackageModel mPackageModel = event.getData();

            if (mPackageModel.code == 0) {
                if (mPackageModel.isNullRecord == false) {
                    // Each page replaces mLogList and is appended to mSumLogList, so the list
                    // grows page by page until new lists are created.
                    mLogList = (ArrayList) mPackageModel.getData();
                    mSumLogList.addAll(mLogList);
                    doOnSucc(mCommandListAdapter);
                } else {
                    // An empty page is handled the same way as an error code.
                    doOnFail(mPackageModel, event);
                }
            } else {
                doOnFail(mPackageModel, event);
            }
            mRefreshView.onRefreshComplete();
        } else if (event.flag.equals(((C.message.getFailureFlag("QueryInstructionLog"))))
                && event.caller.equals("MineCommandFragmentOffline.getNetData")) {
            mRefreshView.onRefreshComplete();
            // A transport failure has no package, so null is passed.
            doOnFail(null, event);

        }

        // Only a cancel sent from this list's adapter, whose row itemPosition holds, updates this list.
        if (event.flag.equals(((C.message.getSuccessFlag("CancelInstruction")))) && event.caller.startsWith("CommandListAdapter")) {
            // Code 0 sets isExecute to "4" on the row at itemPosition and passes the whole list to
            // the adapter again; every other code, 100001 included, shows its RetCode message.
            if (event.getCode() == 0) {
                mSumLogList.get(itemPosition).isExecute = "4";
                mCommandListAdapter.setData(mSumLogList);
            } else if (event.getCode() == 100001) {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), event.getCode()));
            } else {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), event.getCode()));
            }
        } else if (event.flag.equals(((C.message.getFailureFlag("CancelInstruction")))) && event.caller.startsWith("CommandListAdapter")) {
            // A failed cancel request leaves the list unchanged and only shows a toast.
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("cancle_fail"));
        }
    }

    @Override
    public void getNetData(String beginTime, String endTime) {
        // Empty parames and matchString, with isOwn "1"; the time range is passed through as
        // given.
        String parames = "";
        String isOwn = "1";
        String matchString = "";
        mSProxy.Method("QueryInstructionLog", parames, isOwn, matchString, beginTime, endTime);
    }

    @Override
    protected StatusBarMode showBarStatus() {
        // Returns null for the status bar mode.
        return null;
    }


}
