/*
 * Shows a paged, pull-to-refresh list of alarm records for the signed-in user, filtered by the
 * "imei" extra from the starting intent. The activity is the listener of its PageHelper, and its
 * onNextPage callback calls mSProxy.Method("GetAlarmInfo", ...) with the page index, page size and
 * keyword. Replies arrive as EventBus events in onEventMainThread. That method sends accepted
 * results to doOnSucc, and empty or error replies to doOnFail. Each path ends by reporting
 * pageDone or pageFail to PageHelper. The activity also clears the push red dot when it opens and
 * whenever a type 3 event asks for a reload.
 */
package com.fennovel.app.modules.message;

import android.app.NotificationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.AlarmFragmentAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @description 报警列表
*/
@ContentView(R.layout.activity_alarm)
public class AlarmActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener,
        AdapterView.OnItemClickListener, PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener{

    @ViewInject(R.id.common_listview)
    private PullToRefreshListView mRefreshView;
    private PageHelper mPageHelper;
    @ViewInject(R.id.common_loadingview)
    private LoadingView mLoadingView;
    private AlarmFragmentAdapter mAdapter;
    private List<AlarmInfo> mAlarmInfoList;
    /**
     * Passed as the last GetAlarmInfo argument. onCreate overwrites it with the "imei" extra,
     * which is null if the intent carries no such extra.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Registered before initView sends the first page request, so the reply event already has
        // a subscriber.
        EventBus.getDefault().register(this);

        keyword = this.getIntent().getStringExtra("imei");

        Log.e("AlarmActivity", "onCreate: "+keyword);

        initView();
        closeRedPoint();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("alarm_title"));
    }

    private void initView() {
        // 32 / 2 gives a divider height of 16 pixels between rows.
        mRefreshView.getRefreshableView().setDividerHeight(32 / 2);
        // The adapter starts empty and is filled only by doOnSucc.
        mAdapter = new AlarmFragmentAdapter(this, null, null);
        mRefreshView.setOnItemClickListener(this);
        mRefreshView.setAdapter(mAdapter);
        // BOTH enables pull-down to reload and pull-up to load more; onRefresh tells them apart by
        // which of the header or footer is shown.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mRefreshView.setOnRefreshListener(this);
        mLoadingView.setNetworkRetryListener(this);
        // Starts the first page with the loading view visible; a reply later hides it or swaps it
        // for an error or empty view.
        mPageHelper.reset();
        mPageHelper.nextPage();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        setBaseLoadingView(mLoadingView);
    }

    public void onEventMainThread(EventBusModel eventModel) {
        // 结束刷新
        mRefreshView.onRefreshComplete();
        // A success event counts only if its caller is "AlarmActivity.onNextPage"; failure events
        // below are not filtered by caller.
        if(eventModel.flag.equals(C.message.getSuccessFlag("GetAlarmInfo")) && eventModel.caller.equals("AlarmActivity.onNextPage")) {
            PackageModel pm =  eventModel.getData();
            if(pm.code == 0) {
                // Code 0 with isNullRecord set means the server had no rows for this page.
                if (!pm.isNullRecord) {
                    mAlarmInfoList = (List<AlarmInfo>) pm.getData();
                    doOnSucc();
                }else {// 返回0，没有数据
                    doOnFail(pm);
                }
            }else {// code != 0
                // A non-zero code is treated as a network error in doOnFail.
                doOnFail(pm);
            }
            // 结束刷新
            mRefreshView.onRefreshComplete();
        }else if(eventModel.flag.equals(C.message.getFailureFlag("GetAlarmInfo"))) {
            mRefreshView.onRefreshComplete();
            mPageHelper.pageFail();
            mLoadingView.setVisibility(View.GONE);
            // 更新【网络不给力，点击重试】
            updateNetworkErrorText(eventModel);
            // Only the first page swaps the list for the network error view; on later pages the
            // rows already loaded stay on screen.
            if(mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }
        // Checked apart from the flag tests, so any event of type 3 reloads from page 1, even one
        // that also matched a branch above.
        if (eventModel.type == 3){ // 刷新列表
            mRefreshView.setRefreshing();
            mPageHelper.reset();
            mPageHelper.nextPage();
            // 关闭红点
            closeRedPoint();
        }
    }

    private void doOnSucc() {
        // Page 1 replaces the adapter data and later pages append. For example, 10 rows on page 1
        // go through setData, then 4 rows on page 2 go through addData, giving 14 rows.
        if(mPageHelper.getCurPageIdx() == 1) {
            if(mAlarmInfoList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }else {
                mAdapter.setData(mAlarmInfoList);
                mLoadingView.setVisibility(View.GONE);
            }
        }else {
            mAdapter.addData(mAlarmInfoList);
        }
        // Reports how many rows arrived, including 0 for an empty first page.
        mPageHelper.pageDone(mAlarmInfoList.size());
    }

    private void doOnFail(PackageModel pm) {
        // On the first page the loading view carries the message; past it a toast is shown and the
        // list is kept.
        if(mPageHelper.getCurPageIdx() == 1) {
            mLoadingView.setVisibility(View.VISIBLE);
            if(pm == null || pm.code != 0) {// 显示网络错误信息
                mLoadingView.showNetworkError();
            }else {// 显示没有数据
                mLoadingView.showNoResultData();
            }
        }else {// 提示【没有更到数据】
            // onEventMainThread always passes the model, so the null branch is not reached.
            if(pm == null) {// 网络错误
                showToast(RetCode.getCodeMsg(this, pm.code));
            }else {
                // An empty reply past the first page means the list has ended, so "data_nomore" is
                // shown.
                if(pm.code == 0) {
                    showToast(mLanguageUtil.getString("data_nomore"));
                }else {
                    showToast(RetCode.getCodeMsg(this, pm.code));
                }
            }
        }
        // Called on every path, so each failed or empty page ends the request in PageHelper.
        mPageHelper.pageFail();
    }

    @Override
    public void onNextPage(int curIdx, int pageSize) {
        // Without a user id no request is sent, so no reply event arrives and the loading view
        // stays as it is.
        if(GlobalData.getUser() != null && GlobalData.getUser().id != null) {
            mSProxy.Method("GetAlarmInfo", GlobalData.getUser().id, ""+curIdx, ""+pageSize,keyword);
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if(refreshView.isHeaderShown()) {// 下拉刷新
            mPageHelper.reset();
            mPageHelper.nextPage();
        }else if(refreshView.isFooterShown()) {// 上拉加载
            // With no further page no request goes out, so the footer animation has to be ended
            // here.
            if(!mPageHelper.hasNextPage()) {// 是否有更多数据
                showToast(mLanguageUtil.getString("data_nomore"));
                mRefreshView.onRefreshComplete();
            }else {// 加载下一页数据
                mPageHelper.nextPage();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
        // Reads from the parent's adapter at the clicked position and passes the item under
        // "alarm", the key AlarmDetailActivity reads.
        AlarmInfo  ai = (AlarmInfo) parent.getAdapter().getItem(arg2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarm", ai);
        startActivity(AlarmDetailActivity.class, bundle);
    }

    /**
     * Acts only when GlobalData.isPush is set: it clears the flag, posts a type 4 event whose flag
     * and caller name the JPush receiver, and cancels every notification this app has shown.
     */
    private void closeRedPoint(){
        if (GlobalData.isPush){ // 有红点
            GlobalData.isPush = false; // 关闭红点
            // 发送eventbus的消息，通知可以去掉红色小点了
            EventBusModel model = new EventBusModel(4);
            model.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            model.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            EventBus.getDefault().post(model);

            NotificationManager manger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manger.cancelAll();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
