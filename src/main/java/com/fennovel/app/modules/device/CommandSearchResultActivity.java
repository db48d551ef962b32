/*
 * Shows paged instruction log results for a keyword taken from the "keyword" extra, and applies
 * cancel-instruction replies to the loaded rows. PageHelper gets this activity as its listener,
 * and its onNextPage callback sends the query. The reply returns on the main thread through
 * EventBus and goes to doOnSucc or doOnFail, which report to the helper with pageDone or pageFail.
 * Pull down and network retry restart at the first page; pull up asks for the next.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.device.adapter.SearchCommandAllAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.command_list_item_fragment)
public class CommandSearchResultActivity extends BaseActivity implements PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener, PullToRefreshBase.OnRefreshListener2{

	@ViewInject(R.id.common_loadingview)
	LoadingView mLoadingView;
	@ViewInject(R.id.common_listview)
	PullToRefreshListView mRefreshView;

	/**
	 * Holds only the latest page; mAllLogList collects every loaded page in display order.
	 */
	private ArrayList<QueryInstructionLogResult> mLogList = new ArrayList<>();
	private ArrayList<QueryInstructionLogResult> mAllLogList = new ArrayList<>();

	private PageHelper mHelper;
	
	/**
	 * Static, so shared by all instances; it must hold a valid index into mAllLogList when a
	 * cancel succeeds.
	 */
	public static int itemPosition;

	private String mKeyword;
	private SearchCommandAllAdapter mCommandAllAdapter;
	private EditText mSearch_tv;
	@ViewInject(R.id.common_search_rl)
	private LinearLayout common_search_rl;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before initView so the handler is in place when the first page is requested.
		EventBus.getDefault().register(this);
		// Read before initNav and initView, which use it as the hint and as the query keyword.
		mKeyword = getIntent().getStringExtra("keyword");
		initNav();
		initView();
		if(showBarStatus()== StatusBarMode.Screen){
			setTitleBarMarginTop(common_search_rl);
		}
	}

	private void initView() {
		setBaseLoadingView(mLoadingView);
		mHelper = new PageHelper();
		mHelper.setOnPageHelperListener(this);
		mLoadingView.setNetworkRetryListener(this);
		mCommandAllAdapter = new SearchCommandAllAdapter(this);
		mRefreshView.setAdapter(mCommandAllAdapter);
		mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshView.setOnRefreshListener(this);
		mRefreshView.getRefreshableView().setDividerHeight(16);
		// Reset followed by nextPage begins loading from the first page.
		mHelper.reset();
		mHelper.nextPage();
	}

	private void initNav() {

		findViewById(R.id.common_search_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						finish();
					}
				});

		mSearch_tv = (EditText) findViewById(R.id.common_search_et);
		// The keyword is shown as the hint; tapping the field, like the back icon, closes this
		// screen.
		mSearch_tv.setHint(mKeyword);
		mSearch_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public void onEventMainThread(EventBusModel eventModel) {
		if (eventModel.flag.equals(C.message.getSuccessFlag("QueryInstructionLog")) && eventModel.caller.equals("CommandSearchResultActivity.getNetData")) {
			PackageModel p = eventModel.getData();
			if (p.code == 0) {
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
				&& eventModel.caller.equals("CommandSearchResultActivity.getNetData")) {
			mRefreshView.onRefreshComplete();
			doOnFail(null, eventModel);
		}
		
		// Cancel replies are not filtered by caller, so any CancelInstruction event arriving while
		// this activity is registered is handled here.
		if (eventModel.flag.equals(C.message.getSuccessFlag("CancelInstruction"))) {
			if (eventModel.getCode() == 0) {
				showToast(mLanguageUtil.getString("cancle_suss"));
				// Status "4" is set locally and the list is redrawn without fetching it again;
				// itemPosition must still be a valid index into mAllLogList.
				mAllLogList.get(itemPosition).isExecute = "4";
				// A copy is passed so the adapter's list stays separate from mAllLogList.
				mCommandAllAdapter.setData(new ArrayList<>(mAllLogList));
			} else {
				// Only code 100001 gets its own message from RetCode; other nonzero codes show the
				// generic cancel failure text.
				if (eventModel.getCode() == 100001) {
					showToast(RetCode.getCodeMsg(this, eventModel.getCode()));
				} else {
					showToast(mLanguageUtil.getString("cancle_fail"));
				}
			}
		} else if (eventModel.flag.equals(C.message.getFailureFlag("CancelInstruction"))) {
			showToast(mLanguageUtil.getString("cancle_fail"));
		}
		
	}


	public void getNetData(String pageIndex, String pageSize) {
		// The keyword goes first and the status position stays empty, unlike the fragments that
		// pass "0" or "1".
		mSProxy.Method("QueryInstructionLog", mKeyword, "", "", pageIndex, pageSize);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops events from reaching a destroyed activity.
		EventBus.getDefault().unregister(this);// 解除注册事件
	}

	@Override
	public void onNextPage(int curPageIdx, int pageSize) {
		getNetData("" + curPageIdx, "" + pageSize);
	}

	@Override
	public void onNetworkRetryEvent() {
		mHelper.reset();
		mHelper.nextPage();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		mHelper.reset();
		mHelper.nextPage();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// With no next page no request is sent, so the refresh indicator must be stopped here
		// directly.
		if (mHelper.hasNextPage()) {
			mHelper.nextPage();
		} else {
			showToast(mLanguageUtil.getString("data_nomore"));
			mRefreshView.onRefreshComplete();
		}
	}

	/**
	 * On page 1 the rows replace both the adapter data and mAllLogList, showing the no-result view
	 * if the page is empty; later pages are appended to both. For example, 10 rows on page 1 then
	 * 5 on page 2 leave 15 entries, so itemPosition 12 is the third row of page 2.
	 */
	protected void doOnSucc(BaseViewHolderAdapter adapter) {
		if (mHelper.getCurPageIdx() == 1) {
			mAllLogList.clear();
			mAllLogList.addAll(mLogList);
			if (mLogList.size() == 0) {
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showNoResultData();
			} else {
				adapter.setData(mLogList);
				mLoadingView.setVisibility(View.GONE);
			}
		}else{
			adapter.addData(mLogList);
			mAllLogList.addAll(mLogList);
		}
		mHelper.pageDone(mLogList.size());
	}
	
	/**
	 * A null package means the request itself failed: page 1 shows the network error view and
	 * later pages use handlerFailureFlag. On later pages a package with code 0 reports no more
	 * data and any other code shows its RetCode message; pageFail runs in every case.
	 */
	protected void doOnFail(PackageModel p, EventBusModel eventModel) {
		updateNetworkErrorText(eventModel);
		if (mHelper.getCurPageIdx() == 1) {
			mLoadingView.setVisibility(View.VISIBLE);
			if (p == null) {
				mLoadingView.showNetworkError();
			} else {
				mLoadingView.showNoResultData();
			}
		} else {
			if (p == null) {
				handlerFailureFlag(eventModel);
			} else if (p != null && p.code == 0) {
				showToast(mLanguageUtil.getString("data_nomore"));
			} else {
				showToast(RetCode.getCodeMsg(this, p.code));
			}
		}
		mHelper.pageFail();
	}

	@Override
	public void initNavigationBar() {

	}
}
