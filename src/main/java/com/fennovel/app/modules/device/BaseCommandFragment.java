/*
 * Base fragment for pull-to-refresh lists of QueryInstructionLogResult rows that are loaded page
 * by page through a PageHelper. Each resume, retry and pull-down resets the helper and requests
 * the next page, while pull-up requests another page only when hasNextPage holds. The listener
 * callback onNextPage forwards the page number and size as strings to the subclass getNetData.
 * Subclasses report results through doOnSucc or doOnFail, which update the LoadingView, the
 * adapter and the helper's page state. The fragment stays registered with the EventBus from
 * onCreate to onDestroy so that a network-receiver event can stop a refresh or show a network
 * error.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

abstract public class BaseCommandFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2, PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener {
    @Override
    public void initNavigationBar() {

    }

    /**
     * mLoadingView, mRefreshView, mLogList and mPageHelper are never assigned here; subclasses
     * must set them before onResume, which dereferences them.
     */
    protected LoadingView mLoadingView;
    protected PullToRefreshListView mRefreshView;
    protected ArrayList<QueryInstructionLogResult> mSumLogList;
    /**
     * Holds the rows of the page that was just loaded; doOnSucc treats it as that page's data.
     */
    protected ArrayList<QueryInstructionLogResult> mLogList;
    protected PageHelper mPageHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy, so onEventMainThread receives events only during
        // that span.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // BOTH enables pull-down refresh as well as pull-up loading of further pages.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        // Every resume starts again from the first page, discarding earlier paging progress.
        mPageHelper.reset();
        mPageHelper.nextPage();
        mLoadingView.showLoadingView();
    }

    @Override
    public void onNextPage(int pageNo, int pageSize) {
        getNetData(pageNo + "", pageSize + "");
    }

    public void onEventMainThread(EventBusModel event) {
        // The flag is matched as a plain string against the network receiver's class name.
        if (event.flag.equals("com.fennovel.app.reciver.Networkreciver")) {
            doOnNetError();
        }
    }

    private void doOnNetError() {
        // A visible loading view means no rows are shown yet, so it switches to the network-error
        // state; otherwise rows are already on screen and only a running refresh animation is
        // ended.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.showNetworkError();
        } else {
            mLoadingView.setVisibility(View.GONE);
            PullToRefreshListView listView = mRefreshView;
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }

        }

    }

    abstract public void getNetData(String pageNo, String pageSize);
    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        // With no further page, the pull-up state still has to be completed, or the list would
        // stay in its refreshing state.
        if (!mPageHelper.hasNextPage()) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("data_nomore"));
            mRefreshView.onRefreshComplete();
            return;
        }
        mPageHelper.nextPage();
    }

    protected void doOnSucc(BaseViewHolderAdapter adapter) {
        // Page 1 replaces the adapter data or shows the no-result view, and later pages append: a
        // first page with 0 rows shows no-result, while a second page with 5 rows adds them below
        // the rows already shown.
        if (mPageHelper.getCurPageIdx() == 1) {
            if (mLogList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            } else {
                adapter.setData(mLogList);
                mLoadingView.setVisibility(View.GONE);
            }
        } else {
            adapter.addData(mLogList);
        }

        mPageHelper.pageDone(mLogList.size());
    }

    protected void doOnFail(PackageModel data, EventBusModel event) {
        updateNetworkErrorText(event);
        // On page 1 the loading view takes over: null data means no usable response and shows the
        // network error, non-null data shows no-result. On later pages the list is kept and only a
        // message appears: null goes to handlerFailureFlag, code 0 shows the "no more data" toast,
        // and any other code is shown as a toast.
        if (mPageHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (data == null) {
                mLoadingView.showNetworkError();
            } else {
                mLoadingView.showNoResultData();
            }

        } else if (data == null) {
            handlerFailureFlag(event);
        } else if (data.code == 0) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("data_nomore"));
        } else {
            ToastUtil.showToast(getActivity(), data.code);
        }

        mPageHelper.pageFail();
    }
}
