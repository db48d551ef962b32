/*
 * Shows a keyword search in two stages: first the sub-accounts matching the keyword, then the
 * device groups of the selected account. Requests go through mSProxy by method name, and replies
 * come back as EventBusModel events with success or failure flags handled in onEventMainThread.
 * When an account is chosen, either the adapter's selection after the first reply or one the user
 * taps, its id, name, account and permission are written into the global user before devices are
 * requested. onDestroy copies the earlier snapshot back. mLoadingView covers the account search
 * and mDeviceLoadingView covers the device list area.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.SearchUserData;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;
import com.fennovel.app.modules.device.adapter.SubSearchAccountAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.dockexpandablelistView.controller.IDockingHeaderUpdateListener;
import com.fennovel.app.views.dockexpandablelistView.view.DockingExpandableListView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;
import com.fennovel.smartframe.enums.StatusBarMode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceSearchResultFragment extends BaseFragment {
    /**
     * Groups from the latest device reply; DockingHeaderUpdate reads names and totals from it by
     * group position.
     */
    private List<DevListOrganize> mAllCarList = new ArrayList<>();

    /**
     * True until the fragment first becomes visible; that first time runs the account search,
     * later times only reload devices for the selected account.
     */
    private boolean isFirst = true;
    public static final String KEYWORD = "keyword";
    private String mKeyWord; // 关键字
    protected LoadingView mLoadingView;
    protected LoadingView mDeviceLoadingView;
    protected PullToRefreshExpandableListView mRefreshView;
    protected DeviceListAdapter mAdapter;
    private RecyclerView mSubRecyclerView;
    private SubSearchAccountAdapter mSubSearchAccountAdapter;
    private TextView mSubName;
    /**
     * Holds the global user's id, name, account and permission as they were before this fragment
     * changed them.
     */
    private UserInfo userInfo;

    /**
     * The keyword is stored in the arguments, which the platform keeps across fragment recreation;
     * onCreateView reads it back.
     */
    public static DeviceSearchResultFragment newInstance(String keyword) {
        DeviceSearchResultFragment fragment = new DeviceSearchResultFragment();
        Bundle args = new Bundle();
        args.putString(KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initNavigationBar() {

    }

    @Override
    protected StatusBarMode showBarStatus() {
        return null;
    }

    @Override
    protected void onVisibleToUser() {
        // First visit shows the page loading view and searches accounts; the device request is
        // chained from that reply.
        if (isFirst) {
            isFirst = false;
            mLoadingView.showLoadingView();
            reqSearchUserList();
        } else {
            getNetData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bound the period in which
        // onEventMainThread receives replies.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_search_result, container, false);

        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        // The page-level retry repeats the account search, and so does the device area retry
        // below.
        mLoadingView.setNetworkRetryListener(() -> reqSearchUserList());
        setBaseLoadingView(mLoadingView);
        mDeviceLoadingView = (LoadingView) view.findViewById(R.id.device_loadingview);
        mSubName = (TextView) view.findViewById(R.id.subName);
        mDeviceLoadingView.setNetworkRetryListener(new LoadingView.onNetworkRetryListener() {
            @Override
            public void onNetworkRetryEvent() {
                reqSearchUserList();
            }
        });
        mRefreshView = (PullToRefreshExpandableListView) view.findViewById(R.id.common_listview);
        mAdapter = new DeviceListAdapter(getActivity(), mRefreshView.getRefreshableView());
        // Only pull-down from the top is enabled, and it reloads devices for the selected account,
        // not the account list.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshView.getRefreshableView().setGroupIndicator(null);
        // OVER_SCROLL_NEVER:永远不允许过度滚动
        mRefreshView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, mRefreshView.getRefreshableView(), false);
        // The docking header is a separate view refilled by DockingHeaderUpdate for whichever
        // group is scrolled under it.
        mRefreshView.getRefreshableView().setDockingHeader(headerView, new IDockingHeaderUpdateListener() {
            @Override
            public void onUpdate(View headerView, int groupPosition, boolean isExpanded) {
                DockingHeaderUpdate(headerView, groupPosition, isExpanded);
            }
        });

        mRefreshView.getRefreshableView().setAdapter(mAdapter);
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DockingExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<DockingExpandableListView> refreshView) {
                refresh();
            }
        });
        mRefreshView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                GroupClick(parent, v, groupPosition, id);
                // Returning false lets the list run its default expand and collapse on group taps.
                return false;
            }
        });

        mKeyWord = getArguments().getString(KEYWORD);

        mAdapter.setKeyword(mKeyWord);

        mSubRecyclerView = (RecyclerView) view.findViewById(R.id.subRecyclerView);
        mSubRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSubSearchAccountAdapter = new SubSearchAccountAdapter();
        mSubRecyclerView.setAdapter(mSubSearchAccountAdapter);
        mSubSearchAccountAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                SearchUserData searchUserData = (SearchUserData) mSubSearchAccountAdapter.getItem(position);
                handlerSubName(searchUserData);
                // The selection is updated before getNetData, which reads getSelSearchUserData to
                // pick the account whose devices are requested.
                mSubSearchAccountAdapter.setSelNum(position);
                mDeviceLoadingView.setVisibility(View.VISIBLE);
                mDeviceLoadingView.showLoadingView();
                // Overwrites the shared global user with the tapped account, so code reading
                // GlobalData.getUser sees this sub-account until onDestroy restores the snapshot.
                UserInfo userInfo = GlobalData.getUser();
                userInfo.id = searchUserData.userId;
                userInfo.name = searchUserData.nickName;
                userInfo.account = searchUserData.account;
                userInfo.permission = searchUserData.permission;
                GlobalData.setUser(userInfo);
                getNetData();
            }
        });

        // Snapshot of the global user taken once, before any selection changes it. onDestroy
        // copies it back.
        if (this.userInfo == null) {
            UserInfo userInfo = GlobalData.getUser();
            this.userInfo = new UserInfo();
            this.userInfo.id = userInfo.id;
            this.userInfo.name = userInfo.name;
            this.userInfo.account = userInfo.account;
            this.userInfo.permission = userInfo.permission;
        }


        return view;
    }

    @Override
    public void onDestroy() {

        // Copies the snapshot onto whatever object is global now, undoing every account selection
        // made in this fragment.
        UserInfo userInfo2 = GlobalData.getUser();
        userInfo2.id = this.userInfo.id;
        userInfo2.name = this.userInfo.name;
        userInfo2.account = this.userInfo.account;
        userInfo2.permission = this.userInfo.permission;
        GlobalData.setUser(userInfo2);


        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    /**
     * Pull-to-refresh path; it sends nothing when no account is selected.
     */
    public void refresh() {
        getNetData();
    }

    public void GroupClick(ExpandableListView l, View v, int groupPosition, long id) {
    }


    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the main thread; both
     * request types arrive here, and each branch checks its flag so one event updates only its own
     * area.
     */
    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList"))) {
            PackageModel packageModel = event.getData();
            if (packageModel.code == 0) {//成功
                // A reply marked as an empty record and a reply with an empty orgList both end in
                // the no-result view of the device area.
                if (!packageModel.isNullRecord) {//不为空数据
                    DevListData devListData = (DevListData) packageModel.getData();
                    mAllCarList = devListData.orgList;
                    if (mAllCarList.size() == 0) {//数据为空
                        mDeviceLoadingView.setVisibility(View.VISIBLE);
                        mDeviceLoadingView.showNoResultData();
                    } else { //添加设备
                        mAdapter.setGroupData(mAllCarList);
                        // Only groups with devices get a child entry, keyed by organization id;
                        // the first goes through setChildData when the adapter holds none, later
                        // ones through addChildData.
                        for (int i = 0; i < mAllCarList.size(); i++) {
                            if (mAllCarList.get(i).deviceInfoList.size() > 0) {
                                Map<String, List<Device>> child = new HashMap<String, List<Device>>();
                                child.put(mAllCarList.get(i).id, mAllCarList.get(i).deviceInfoList);
                                if (mAdapter.getChildData().size() <= 0) {
                                    mAdapter.setChildData(child);
                                } else {
                                    mAdapter.addChildData(child);
                                }
                            }
                        }
                        if (mAllCarList.size() > 0) {
                            // The first group is opened with animation so results show without a
                            // tap.
                            mRefreshView.getRefreshableView().expandGroup(0, true);
                        }

                        mAdapter.notifyDataSetChanged();
                        mDeviceLoadingView.setVisibility(View.GONE);
                    }
                } else {//为空数据
                    mDeviceLoadingView.setVisibility(View.VISIBLE);
                    mDeviceLoadingView.showNoResultData();
                }
            } else {
                // A non-zero code shows the network-error view in the device area and a toast with
                // the message RetCode gives for that code.
                mDeviceLoadingView.setVisibility(View.VISIBLE);
                mDeviceLoadingView.showNetworkError();
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), event.getCode()));
            }
            // Ends the pull-to-refresh spinner for success and error codes alike.
            mRefreshView.onRefreshComplete();
        } else if (event.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList"))) {
            mDeviceLoadingView.setVisibility(View.VISIBLE);
            updateNetworkErrorText(event);
            mRefreshView.onRefreshComplete();
        }

        // A non-empty account list hides the page loading view, makes the adapter's selected entry
        // the global user and chains the device request; an empty or null list shows no-result on
        // the page view.
        if (event.flag.equals(C.message.getSuccessFlag("searchUserList"))) {
            if (event.getCode() == 0) {//成功
                List<SearchUserData> mSearchUserDataList = (List<SearchUserData>) event.getData().getData();
                if (mSearchUserDataList != null && mSearchUserDataList.size() != 0) {
                    mSubSearchAccountAdapter.setList(mSearchUserDataList);
                    mDeviceLoadingView.setVisibility(View.VISIBLE);
                    mDeviceLoadingView.showLoadingView();
                    mLoadingView.setVisibility(View.GONE);
                    SearchUserData searchUserData = mSubSearchAccountAdapter.getSelSearchUserData();
                    handlerSubName(searchUserData);
                    UserInfo userInfo = GlobalData.getUser();
                    userInfo.id = searchUserData.userId;
                    userInfo.name = searchUserData.nickName;
                    userInfo.account = searchUserData.account;
                    userInfo.permission = searchUserData.permission;
                    GlobalData.setUser(userInfo);
                    getNetData();
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                updateNetworkErrorText(event);
                showToast(RetCode.getCodeMsg(MainApplication.getInstance(), event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("searchUserList"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }

    }


    /**
     * Shows the nickname, falling back to the account when the nickname is null or empty.
     */
    private void handlerSubName(SearchUserData searchUserData) {
        if (TextUtils.isEmpty(searchUserData.nickName)) {
            mSubName.setText(searchUserData.account);
        } else {
            mSubName.setText(searchUserData.nickName);
        }
    }

    //当滚动到头部时通知更新头部显示内容
    public void DockingHeaderUpdate(View headerView, int groupPosition, boolean isClose) {
        ImageView iv = (ImageView) headerView.findViewById(R.id.iv_groupaddimg);
        TextView tv = (TextView) headerView.findViewById(R.id.tv_groupname);
        TextView tvTotal = (TextView) headerView.findViewById(R.id.tv_total);
        // Total fallback: a null total with three devices shows "( 3 )"; a null or empty total
        // otherwise shows "( 0 )", including an empty string with devices, because the first check
        // needs null.
        String total = mAllCarList.get(groupPosition).total;
        if (total == null && mAllCarList.get(groupPosition).deviceInfoList != null && mAllCarList.get(groupPosition).deviceInfoList.size() > 0) {
            total = mAllCarList.get(groupPosition).deviceInfoList.size() + "";
        } else if (total == null || total.equalsIgnoreCase("")) {
            total = "0";
        }
        //组名
        if ("默认组".equals(mAllCarList.get(groupPosition).organizeName)) {
            // The server's default-group name checked above is replaced by the localized
            // default_group string; other names show as sent.
            tv.setText(mLanguageUtil.getString("default_group"));
            tvTotal.setText("( " + total + " )");
        } else {
            tv.setText(mAllCarList.get(groupPosition).organizeName);
            tvTotal.setText("( " + total + " )");
        }
        //组状态
        if (mRefreshView.getRefreshableView().isGroupExpanded(groupPosition)) {
            // The arrow follows the list's own expansion state for this group, not the isClose
            // argument.
            iv.setBackgroundResource(R.drawable.device_list_down);
        } else {
            iv.setBackgroundResource(R.drawable.device_list_left);
        }
    }

    public void reqSearchUserList() {
        String userId;
        // Searches under the current user info when it is set, otherwise under the global user's
        // id, in both cases with this fragment's keyword.
        if (GlobalData.getCurrentUserInfo() == null) {
            UserInfo userInfo = GlobalData.getUser();
            userId = userInfo.id;
        } else {
            userId = GlobalData.getCurrentUserInfo().id;
        }
        mSProxy.Method("searchUserList", userId, mKeyWord);
    }

    public void getNetData() {
        // With no selected account nothing is requested, so a refresh before the account reply
        // arrives sends no request.
        if (mSubSearchAccountAdapter.getSelSearchUserData() != null) {
            mSProxy.Method("GetOrganizeForDevList", "all", mSubSearchAccountAdapter.getSelSearchUserData().userId, mKeyWord);
        }
    }


}
