/*
 * Shows the signed-in user's alarm records as a paged, pull-to-refresh list with keyword search,
 * multi-select delete and clear-all. Each reload goes through PageHelper: reset plus nextPage
 * reach onNextPage, which sends GetAlarmInfo with the current keyword. The reply comes back on the
 * EventBus, and onEventMainThread routes it to doOnSucc or doOnFail, which fill the adapter and
 * report the outcome to PageHelper. Deletes follow the same pattern: a confirm dialog sends
 * DeleteAlarms, and a successful reply reloads the first page. Push events and visibility changes
 * clear the unread marker and restart paging.
 */
package com.fennovel.app.modules.message;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.message.adapter.AlarmFragmentAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Registers itself as the listener for paging, pull-to-refresh, retry, item taps, button taps and
 * list scrolling, so all those callbacks land on this one instance and share its fields.
 */
public class AlarmFragment extends BaseFragment implements PageHelper.onPageHelperListener,
        PullToRefreshBase.OnRefreshListener, LoadingView.onNetworkRetryListener, AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener {

    @ViewInject(R.id.statusBar)
    View mStatusBar;

    private LoadingView mLoadingView;
    private PullToRefreshListView mRefreshView;
    private PageHelper mPageHelper;
    private AlarmFragmentAdapter mAdapter;

    /**
     * Holds only the most recent page returned by GetAlarmInfo, not the whole list; the adapter
     * accumulates pages, and the delete button checks only this field for emptiness.
     */
    private List<AlarmInfo> mAlarmInfoList;

    private EditText mSearchText;
    /**
     * Search term sent with every GetAlarmInfo request; it is empty until search runs and is reset
     * to empty when the fragment is hidden.
     */
    private String keyword = "";
    /**
     * Delete and clear bar; its visibility also serves as the selection-mode flag that onItemClick
     * and onClick test.
     */
    private View contralBar;
    private TextView tvDelete, tvClear;

    private View mDeleteLl;   // 删除
    private AlertDialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from here until onDestroy; onEventMainThread receives every
        // EventBusModel posted in that span and filters by flag itself.
        EventBus.getDefault().register(this);
        // Runs before any view exists, so it can only clear the push flag, post the reset event
        // and cancel notifications.
        closeRedPoint();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_alarm_page, container, false);
        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        mRefreshView = (PullToRefreshListView) view.findViewById(R.id.common_listview);
        ((ListView) mRefreshView.getRefreshableView()).setDividerHeight(0);
        mRefreshView.getRefreshableView().setOnScrollListener(this);
        mSearchText = view.findViewById(R.id.common_search_text);
        mSearchText.setHint(LanguageUtil.getInstance().getString("common_input_imei_five_or_name"));
        contralBar = view.findViewById(R.id.device_alarm_delete_contral_bar);
        view.findViewById(R.id.common_filtrate).setOnClickListener(this);
        mDeleteLl = view.findViewById(R.id.common_delete_ll);
        view.findViewById(R.id.common_delete).setOnClickListener(this);
        tvDelete = view.findViewById(R.id.device_alarm_delete_contral_delete);
        tvDelete.setText(mLanguageUtil.getString("common_delete"));
        tvDelete.setOnClickListener(this);
        tvClear = view.findViewById(R.id.device_alarm_delete_contral_clear);
        tvClear.setText(mLanguageUtil.getString("common_emptied_text"));
        tvClear.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Only normal users see the delete controls; the same check repeats in onHiddenChanged, so
        // a change to the global flag shows the next time the fragment is shown or hidden.
        if (!GlobalData.isNormalUser) {
            mDeleteLl.setVisibility(View.GONE);
        } else {
            mDeleteLl.setVisibility(View.VISIBLE);
        }
        // The stored FLAG value is read up to three times; when it equals any of the three listed
        // codes, the search field takes one alignment constant, and any other value, including the
        // empty default, takes the other.
        if (new SPUtil(getActivity()).getString("FLAG", "").equals("ar")|| new SPUtil(getActivity()).getString("FLAG", "").equals("fa") || new SPUtil(getActivity()).getString("FLAG", "").equals("iw")) {
            mSearchText.setTextAlignment(17);
        } else {
            mSearchText.setTextAlignment(66);

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!GlobalData.isNormalUser) {
            mDeleteLl.setVisibility(View.GONE);
        } else {
            mDeleteLl.setVisibility(View.VISIBLE);
        }
        // Hiding discards the search term and selection mode, so the next time the list appears it
        // is unfiltered and has no checkboxes.
        if (hidden) {
            if (!"".equals(mSearchText.getText().toString())) {
                mSearchText.setText("");
            }
            keyword = "";
            contralBar.setVisibility(View.GONE);
            mAdapter.showSelect(false);
        } else {
            // Becoming visible clears the user-change flag and the unread marker.
            GlobalData.isChangeUser=false;
            closeRedPoint();
        }

        // Runs on both hide and show, so the list reloads from page one either way.
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void initNavigationBar() {
        mStatusBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ImmersionBar.getStatusBarHeight(this)));

        getNavigation().setNavTitle(LanguageUtil.getInstance().getString("main_alarm"));
        getNavigation().setHiddenSysLeftButton();
    }


    private void initView() {
        setBaseLoadingView(mLoadingView);
        // The adapter starts with no data; its first page arrives through doOnSucc.
        mAdapter = new AlarmFragmentAdapter(getActivity(), null, this);
        mRefreshView.setOnItemClickListener(this);
        mRefreshView.setAdapter(mAdapter);
        // BOTH enables both the pull-down header and the pull-up footer, which onRefresh tells
        // apart.
        mRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        mPageHelper = new PageHelper();
        mPageHelper.setOnPageHelperListener(this);
        mRefreshView.setOnRefreshListener(this);
        mLoadingView.setNetworkRetryListener(this);
        // Starts the first request as soon as the views are wired; the loading view stays up until
        // a reply arrives.
        mPageHelper.reset();
        mPageHelper.nextPage();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();

        mSearchText.setOnEditorActionListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    /**
     * Handles every EventBusModel posted while registered. The refresh spinner is stopped for any
     * event before flags are checked, and the load, delete and push checks are independent, so
     * unrelated events fall through without effect.
     */
    public void onEventMainThread(EventBusModel arg) {
        mRefreshView.onRefreshComplete();
        // Success replies count only when the caller tag matches this fragment's request. Code 0
        // with records goes to doOnSucc, while a nonzero code or an empty record set goes to
        // doOnFail with the model.
        if (arg.flag.equals(C.message.getSuccessFlag("GetAlarmInfo")) && arg.caller.equals("AlarmFragment.onNextPage")) {
            PackageModel model = arg.getData();
            if (model.code == 0) {
                if (!model.isNullRecord) {
                    mAlarmInfoList = (List<AlarmInfo>) model.getData();
                    doOnSucc();
                } else {
                    doOnFail(model);
                }
            } else {
                doOnFail(model);
            }
            mRefreshView.onRefreshComplete();
        } else if (arg.flag.equals(C.message.getFailureFlag("GetAlarmInfo"))) {
            mRefreshView.onRefreshComplete();
            mPageHelper.pageFail();
            updateNetworkErrorText(arg);
            mLoadingView.setVisibility(View.GONE);
            if (mPageHelper.getCurPageIdx() == 1) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNetworkError();
            }
        }
        // Only code 0 reloads from page one, but the result toast and the closing of the progress
        // dialog happen for every code.
        if (arg.flag.equals(C.message.getSuccessFlag("DeleteAlarms"))) {    // 成功
            PackageModel model = arg.getData();
            if (model.code == 0) {
                mPageHelper.reset();
                mPageHelper.nextPage();
            }
            showToast(RetCode.getCodeMsg(getActivity(), model.code));
            closeProgressDialog();
        } else if (arg.flag.equals(C.message.getFailureFlag("DeleteAlarms"))) {  //失败
            closeProgressDialog();
            handlerFailureFlag(arg);
        }


        // A type 3 event whose flag and caller are both the push receiver's name means a new push
        // has arrived.
        if (arg.type == 3 && arg.flag.equals("com.fennovel.app.modules.message.jpush.JPushReceiver") &&
                arg.caller.equals("com.fennovel.app.modules.message.jpush.JPushReceiver")) {
            // Refreshes only while attached and visible; otherwise onHiddenChanged reloads when
            // the fragment is next shown.
            if (!isDetached() && !isHidden()) {
                closeRedPoint();
                mRefreshView.setRefreshing();
                mPageHelper.reset();
                mPageHelper.nextPage();
            }
        }
    }


    /**
     * Page 1 replaces the adapter's contents and leaves selection mode, while later pages append.
     * An empty first page shows the no-result view and leaves the old adapter data in place.
     */
    private void doOnSucc() {
        if (mPageHelper.getCurPageIdx() == 1) { // 第一页
            if (mAlarmInfoList.size() == 0) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            } else {
                contralBar.setVisibility(View.GONE);
                mAdapter.showSelect(false);
                mAdapter.setData(mAlarmInfoList);
                mLoadingView.setVisibility(View.GONE);

            }
        } else {
            mAdapter.addData(mAlarmInfoList);
        }
        // Reports the received row count to PageHelper, on page 1 and later pages alike.
        mPageHelper.pageDone(mAlarmInfoList.size());
    }

    /**
     * Receives a model for an empty or nonzero reply. On page 1, a null model means network error
     * and any model means no data. On later pages the list stays and a toast explains instead:
     * code 0 means an empty page, so it says there is no more data, and any other code goes to
     * ToastUtil as is.
     */
    private void doOnFail(PackageModel model) {
        if (mPageHelper.getCurPageIdx() == 1) { // 第一页
            mLoadingView.setVisibility(View.VISIBLE);
            if (model == null) {
                mLoadingView.showNetworkError();
            } else {
                mLoadingView.showNoResultData();
            }
        } else {  // 其他页面
            if (model == null) {
                ToastUtil.showToast(getActivity(), LanguageUtil.getInstance().getString("version_operation_failed"));
            } else {
                if (model.code == 0) {
                    ToastUtil.showToast(getActivity(), LanguageUtil.getInstance().getString("data_nomore"));
                } else {
                    ToastUtil.showToast(getActivity(), model.code);
                }
            }
        }
        // The page is marked failed in every branch above.
        mPageHelper.pageFail();
    }


    //关闭红点并清除通知
    private void closeRedPoint() {
        // The flag is cleared before posting, so a second call does nothing until something sets
        // it again.
        if (GlobalData.isPush) {
            GlobalData.isPush = false;
            // Posted as type 4, so this fragment's own handler, which refreshes only on type 3,
            // ignores it.
            EventBusModel eventBusModel = new EventBusModel<>(4);
            eventBusModel.flag = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            eventBusModel.caller = "com.fennovel.app.modules.message.jpush.JPushReceiver";
            EventBus.getDefault().post(eventBusModel);

            NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app has shown, not only alarm ones.
            notificationManager.cancelAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onNextPage(int pageIndex, int pageSize) {
        // Sends nothing when no user or user id is set. Page index and size go as strings,
        // followed by the keyword, which may be empty.
        if (GlobalData.getUser() != null && GlobalData.getUser().id != null) {
            mSProxy.Method("GetAlarmInfo", GlobalData.getUser().id, pageIndex + "", pageSize + "", keyword);
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        mPageHelper.reset();
        mPageHelper.nextPage();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Pulling the header restarts at page one. Pulling the footer loads the next page; when
        // none remains, it shows a toast and stops the footer at once, because no reply will
        // arrive to stop it.
        if (refreshView.isHeaderShown()) { // 顶部下拉 刷新
            mPageHelper.reset();
            mPageHelper.nextPage();
        } else if (refreshView.isFooterShown()) { // 底部上拉 刷新
            if (!mPageHelper.hasNextPage()) {
                showToast(LanguageUtil.getInstance().getString("data_nomore"));
                mRefreshView.onRefreshComplete();
            } else {
                mPageHelper.nextPage();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the delete bar is showing, a tap toggles selection instead of opening details; the
        // tapped position is shifted down by one before it indexes the adapter's list.
        if (contralBar.getVisibility() == View.VISIBLE) {        // 删除栏可见时切换该项选中状态
            onSelectClick(position - 1);
        } else {
            AlarmInfo alarmInfo = (AlarmInfo) parent.getAdapter().getItem(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarm", alarmInfo);
            // Details open only when both coordinates are non-null, non-empty and not the literal
            // string "0"; other taps do nothing.
            if (alarmInfo.lat != null && !"".equals(alarmInfo.lat) && !"0".equals(alarmInfo.lat)
                    && alarmInfo.lng != null && !"".equals(alarmInfo.lng) && !"0".equals(alarmInfo.lng)) {
                startActivity(AlarmDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_delete:   // 删除
                // Selection mode cannot be entered while the last received page is null or empty.
                if (mAlarmInfoList == null || mAlarmInfoList.size() <= 0) {
                    return;
                }
                if (contralBar.getVisibility() == View.GONE) {
                    contralBar.setVisibility(View.VISIBLE);
                    mAdapter.showSelect(true);
                } else {
                    contralBar.setVisibility(View.GONE);
                    mAdapter.showSelect(false);
                }
                break;
            case R.id.common_filtrate:  // 过滤
                startActivity(FiltrateActivity.class);
                break;
            // Clear-all passes an empty id string, which deleteAlarms treats as empty-all for the
            // confirmation text and sends unchanged.
            case R.id.device_alarm_delete_contral_clear:
                deleteAlarms("");
                break;

            case R.id.device_alarm_delete_contral_delete:


                // Builds the id list with a trailing comma; for example, selected ids 5 and 9 give
                // "5,9,". Nothing is sent when no row is selected.
                StringBuffer ids = new StringBuffer();
                for (AlarmInfo info : mAdapter.getList()) {
                    if (info.isSelect) {
                        ids.append(info.id + ",");
                    }
                }
                if (ids.length() == 0) {
                    showToast(mLanguageUtil.getString("unselect_alarm_hint"));
                    return;
                }
                deleteAlarms(ids.toString());
                break;

        }
    }

    /**
     * Only the confirm button sends DeleteAlarms, after showing the progress dialog that the reply
     * handler closes; cancel just dismisses. The dialog is kept in mDialog so both anonymous
     * listeners can dismiss it.
     */
    private void deleteAlarms(final String alarmIds) {
        String message ;
        if (alarmIds.isEmpty()){
            // 清空
            message = mLanguageUtil.getString("common_confirm_empty");
        }else {
            message = mLanguageUtil.getString("is_sure_delete");
        }
        mDialog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(mLanguageUtil.getString("common_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgressDialog(mLanguageUtil.getString("common_wait_text"));
                        mDialog.dismiss();
                        // Reads the current user at the moment of confirmation, not when the
                        // dialog was built.
                        mSProxy.Method("DeleteAlarms", alarmIds, GlobalData.getUser().id);
                    }
                })
                .setNegativeButton(mLanguageUtil.getString("common_cancel_text"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Flips the row's selection flag and redraws; the position indexes the adapter's list
     * directly, so callers must pass a list index, not a ListView position.
     */
    public void onSelectClick(int position) {
        AlarmInfo alarmInfo = mAdapter.getList().get(position);
        alarmInfo.isSelect = !alarmInfo.isSelect;
        mAdapter.notifyDataSetChanged();
    }


    private void search() {
        KeyBoardUtils.closeKeybord(mSearchText, getActivity());
        // Trimmed, so a query of only spaces sends an empty keyword, the same as no search.
        keyword = mSearchText.getText().toString().trim();
        mPageHelper.reset();
        mPageHelper.nextPage();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change while the last row is visible loads the next page when one
        // remains, and puts the footer into its loading state.
        if (isLastItemVisible(view) && mPageHelper.hasNextPage()) {
            mRefreshView.setAutoPullUpLoading(true);
            mPageHelper.nextPage();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private boolean isLastItemVisible(AbsListView view) {
        // True when the last visible position is the final index; for example, 20 items with
        // position 19 visible.
        return (view.getLastVisiblePosition() == view.getCount() - 1);
    }

    private TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Runs search on the keyboard's search action or on an Enter key event; event can be
            // null for editor actions, hence the check. Returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                search();
                return true;
            } else return false;
        }
    };

    @Override
    protected StatusBarMode showBarStatus() {
        return null;
    }
}
