/*
 * Lists instruction log records in a paged pull-to-refresh list, requesting QueryInstructionLog
 * with "0" as the third argument and taking the reply from the event bus. onCreateView creates the
 * adapter, page helper, loading view and list that the inherited fields hold. It registers this
 * fragment as their listener, so paging, retry and refresh callbacks come back here. Replies are
 * matched on the caller string and passed to the inherited doOnSucc or doOnFail.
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

public class CommandFailFragment extends BaseCommandFragment {
    
	private CommandAllAdapter mCommandAllAdapter;
	
	public CommandFailFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View contentView = inflater.inflate(R.layout.device_commont_list_item_fragment, container, false);
		
		mCommandAllAdapter = new CommandAllAdapter(getActivity(),null);
		
		// Starts empty; each successful page replaces this list rather than appending to it.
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
    	super.onEventMainThread(eventModel);
    	
    	// Only replies tagged with this fragment's caller are handled, so CommandSuccFragment's
    	// replies for the same query are skipped here.
    	if (eventModel.flag.equals(C.message.getSuccessFlag("QueryInstructionLog"))
    			&& eventModel.caller.equals("CommandFailFragment.getNetData")) {
			PackageModel p = eventModel.getData();
			if (p.code == 0) {
				// A code 0 reply with no records goes to doOnFail with the package, while the
				// transport failure branch below passes null instead.
				if(!p.isNullRecord){
					mLogList = (ArrayList<QueryInstructionLogResult>) p.getData();
					doOnSucc(mCommandAllAdapter);
				}else{
					doOnFail(p, eventModel);
				}
			} else {
				doOnFail(p, eventModel);
			}
			mRefreshView.onRefreshComplete();
		} else if (eventModel.flag.equals(C.message.getFailureFlag("QueryInstructionLog"))
				&& eventModel.caller.equals("CommandFailFragment.getNetData")) {
			mRefreshView.onRefreshComplete();
			doOnFail(null, eventModel);
		} 
    }
    
	/**
	**失败集合
	**/
	
	@Override
	public void getNetData(String pageIndex, String pageSize) {
		// The keyword position, which CommandSearchResultActivity fills, stays empty here;
		// CommandSuccFragment passes "1" where this passes "0".
		mSProxy.Method("QueryInstructionLog","","","0",pageIndex,pageSize);
	}
}
