/*
 * Paged pull-to-refresh list of instruction log records like CommandFailFragment, but requesting
 * QueryInstructionLog with "1" as the third argument. onCreateView wires the inherited list, page
 * helper and loading view to this fragment. Reply events matched on this fragment's caller string
 * go to doOnSucc or doOnFail. A failed request is handled inline rather than through doOnFail.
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
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.device.adapter.CommandAllAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

public class CommandSuccFragment extends BaseCommandFragment {

    private CommandAllAdapter mCommandAllAdapter;

    public CommandSuccFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);

        mCommandAllAdapter = new CommandAllAdapter(getActivity(), null);

        // Starts empty and is replaced, not appended to, by each successful page.
        mLogList = new ArrayList<QueryInstructionLogResult>();
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mLoadingView = (LoadingView) contentView.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        setBaseLoadingView(mLoadingView);
        mRefreshView = (PullToRefreshListView) contentView.findViewById(R.id.common_listview);
        mRefreshView.getRefreshableView().setDividerHeight(16);
        mRefreshView.setAdapter(mCommandAllAdapter);
        mRefreshView.setOnRefreshListener(this);
        return contentView;
    }


    @Override
    public void onEventMainThread(EventBusModel eventModel) {
        // The base class sees every event, including other callers' replies, before the caller
        // filtering below.
        super.onEventMainThread(eventModel);
        if (eventModel.flag.equals(C.message.getSuccessFlag("QueryInstructionLog"))
                && eventModel.caller.equals("CommandSuccFragment.getNetData")) {
            PackageModel p = eventModel.getData();
            if (p.code == 0) {
                // An empty record set is passed to doOnFail with the package rather than treated
                // as a success.
                if(!p.isNullRecord){
                    mLogList = (ArrayList<QueryInstructionLogResult>) p.getData();
                    doOnSucc(mCommandAllAdapter);
                }else{
                    doOnFail(p,eventModel);
                }
            } else {
                doOnFail(p, eventModel);
            }
            mRefreshView.onRefreshComplete();
        } else if (eventModel.flag.equals(C.message.getFailureFlag("QueryInstructionLog"))
                && eventModel.caller.equals("CommandSuccFragment.getNetData")) {
            mRefreshView.onRefreshComplete();
            // getCurPageIdx below is read only after pageFail has run.
            mPageHelper.pageFail();
            updateNetworkErrorText(eventModel);
            // Hidden first and shown again only on the first page, so a failed later page leaves
            // the already loaded rows visible.
            mLoadingView.setVisibility(View.GONE);
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }
    }


	@Override
	public void getNetData(String pageIndex, String pageSize) {
		// The keyword position stays empty; only the third argument differs from
		// CommandFailFragment's request.
		mSProxy.Method("QueryInstructionLog","","","1",pageIndex,pageSize);
	}
}
