/*
 * Provides the shared frame for a device-list tab: a pull-to-refresh expandable list whose groups
 * are DevListOrganize entries and whose children are devices, plus a docking header, a
 * loading/retry view and the list adapter, while leaving the actual data loading to subclasses. A
 * pull-down goes through refresh and a retry tap through onNetworkRetryEvent, and both end in the
 * abstract getNetData. Replies come back through the EventBus subscription opened in onCreate and
 * closed in onDestroy. Group clicks and header redraws are forwarded to the abstract GroupClick
 * and DockingHeaderUpdate. The static GlobalData and ListFragment counters are shared by every
 * instance, and two helpers order devices by status rank, then by name.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.dockexpandablelistView.controller.IDockingHeaderUpdateListener;
import com.fennovel.app.views.dockexpandablelistView.view.DockingExpandableListView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;
import com.fennovel.smartframe.enums.StatusBarMode;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.drakeet.uiview.UIButton;

/**
 * 设备列表fragment
 */
public abstract class ListItemFragment extends BaseFragment implements LoadingView.onNetworkRetryListener {

    /**
     * True until the first onActivityCreated or onResume has shown the loading view; after that
     * the spinner reappears only while GlobalData.isChangeForListFragment is set.
     */
    private boolean isFirst = true;

    protected PullToRefreshExpandableListView mRefreshView;
    protected LoadingView mLoadingView;
    protected ListFragment mListFragment;
    protected DeviceListAdapter mAdapter;

    protected LinearLayout move_device_layout;
    protected UIButton device_move_cancel_btn;
    protected CheckBox device_remove_all_btn;


    /**
     * Picks up the host activity's ListFragment when one is attached, then applies the same
     * first-show rule as onResume; whichever runs first clears isFirst, so the other skips the
     * spinner unless the global change flag is still set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null != mRootActivity) {
            mListFragment = mRootActivity.mListFragment;
        }
        if (isFirst || GlobalData.isChangeForListFragment) {
            isFirst = false;
            mLoadingView.showLoadingView();
            // resumeNo is a global counter shared by all list tabs, and the change flag is cleared
            // only when this increment lands on exactly 4, e.g. on the fourth showing after the
            // counter was at 0.
            GlobalData.resumeNo++;
            if (GlobalData.resumeNo == 4) {
                GlobalData.isChangeForListFragment = false;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must be in place before getNetData runs, since this class receives its
        // replies through onEventMainThread; onDestroy removes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_item_fragment, container, false);

        move_device_layout = (LinearLayout) view.findViewById(R.id.move_device_layout);
        device_move_cancel_btn = (UIButton) view.findViewById(R.id.device_move_cancel_btn);
        device_remove_all_btn = (CheckBox) view.findViewById(R.id.device_remove_all_btn);

        mLoadingView = (LoadingView) view.findViewById(R.id.common_loadingview);
        mLoadingView.setNetworkRetryListener(this);
        // The base fragment is given the loading view, and this fragment is its retry listener, so
        // a retry tap ends in getNetData.
        setBaseLoadingView(mLoadingView);

        mRefreshView = (PullToRefreshExpandableListView) view.findViewById(R.id.common_listview);
        // The adapter is built around the inner DockingExpandableListView, not the pull-to-refresh
        // wrapper.
        mAdapter = new DeviceListAdapter(getActivity(), mRefreshView.getRefreshableView());

        // 下拉刷新
        mRefreshView.setMode(PullToRefreshExpandableListView.Mode.PULL_FROM_START);
        // 不用ExpandableListView自带的indicator
        mRefreshView.getRefreshableView().setGroupIndicator(null);
        mRefreshView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The docking header reuses the group row layout and is inflated without attaching; the
        // subclass fills it on every update through DockingHeaderUpdate.
        View header = getActivity().getLayoutInflater().inflate(R.layout.misc_ui_devicegroup_bomb_parent_item,
                mRefreshView.getRefreshableView(), false);
        mRefreshView.getRefreshableView().setDockingHeader(header, new IDockingHeaderUpdateListener() {

            @Override
            public void onUpdate(View header, int positionInAdapter, boolean isExpend) {
                DockingHeaderUpdate(header, positionInAdapter, isExpend);
            }
        });
        // 设置adapter
        mRefreshView.getRefreshableView().setAdapter(mAdapter);

        // 下拉刷新事件
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DockingExpandableListView>() {
            // A pull-down goes through refresh, which also updates the shared ListFragment
            // counters, whereas a network retry calls getNetData directly.
            @Override
            public void onRefresh(PullToRefreshBase<DockingExpandableListView> refreshView) {
                refresh();
            }
        });


        // 父节点点击事件
        mRefreshView.getRefreshableView().setOnGroupClickListener( new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                GroupClick(parent, v, groupPosition, id);
                // Returning false lets the list do its own expand or collapse after this call, so
                // GroupClick sees the group's expanded state from before the click.
                return false;
            }

        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst || GlobalData.isChangeForListFragment) {
            isFirst = false;
            mLoadingView.showLoadingView();
            GlobalData.resumeNo++;
            if (GlobalData.resumeNo == 4) {
                GlobalData.isChangeForListFragment = false;
            }
        }
    }

    @Override
    public void initNavigationBar() {
    }

    @Override
    protected StatusBarMode showBarStatus() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNetworkRetryEvent() {
        getNetData();
    }

    public void refresh() {
        getNetData();
        if (!ListFragment.set.contains(this)) {
            ListFragment.flag++;
            ListFragment.set.add(this);
        }

        // The set is emptied whenever flag is a multiple of 4, e.g. four different tabs refreshed
        // make flag 1, 2, 3, 4 and clear it, so the next refresh of any tab is counted again as 5.
        if (ListFragment.flag % 4 == 0) {//每四次刷新之后，清除一次set
            ListFragment.set.clear();
        }
    }

    /**
     * 根据设备状态和名称排序
     */
    public List<DevListOrganize> sortByStatusAndName(List<DevListOrganize> list) {
        // Sorts each group's deviceInfoList in place and returns the same list object; groups with
        // a null device list are skipped and the order of the groups themselves is unchanged.
        int len = list.size();
        for (int pos = 0; pos < len; pos++) {
            if (null != list.get(pos).deviceInfoList) {
                Collections.sort(list.get(pos).deviceInfoList, new Comparator<Device>() {

                    @Override
                    public int compare(Device arg0, Device arg1) {
                        // A device's rank is its index here: status 2 comes first, then idling,
                        // then 1, 0 and 3; a status missing from the table keeps rank -1 and sorts
                        // ahead of all of them.
                        int[] statusSort = new int[]{2, 4, 1, 0, 3};
                        int mark1 = -1;
                        int mark2 = -1;
                        // status must be numeric text or parseInt throws NumberFormatException and
                        // the sort stops, even for an idling device.
                        int Status1 = Integer.parseInt(arg0.status);
                        int Status2 = Integer.parseInt(arg1.status);
                        String idling1 = arg0.idling;
                        // An idling value of "1" replaces the parsed status with 4, e.g. an idling
                        // device with status 1 moves from rank 2 to rank 1.
                        if (!TextUtils.isEmpty(idling1)) {
                            if ("1".equals(idling1)) {
                                Status1 = 4;
                            }
                        }

                        String idling2 = arg1.idling;
                        if (!TextUtils.isEmpty(idling2)) {
                            if ("1".equals(idling2)) {
                                Status2 = 4;
                            }
                        }
                        for (int i = 0; i < statusSort.length; i++) {
                            if (statusSort[i] == Status1) {
                                mark1 = i;
                            }
                            if (statusSort[i] == Status2) {
                                mark2 = i;
                            }
                        }
                        // Lower rank sorts first, and equal ranks fall back to a case-insensitive
                        // name comparison, which needs a non-null deviceName; e.g. status 0 (rank
                        // 3) against status 2 (rank 0) returns 1 and puts the status-2 device
                        // first.
                        if (mark1 > mark2) {
                            return 1;
                        } else {
                            if (mark1 == mark2) {
                                return arg0.deviceName.toUpperCase().compareTo(arg1.deviceName.toUpperCase());
                            } else {
                                return -1;
                            }
                        }

                    }
                });
            }
        }
        return list;
    }

    /**
     * Sorts a flat device list in place with the same rank-then-name order as sortByStatusAndName
     * and returns it; an empty list comes back untouched because the loop body never runs.
     */
    public List<Device> sortByStatusAndName2(List<Device> list) {
        int len = list.size();
        for (int pos = 0; pos < len; pos++) {
            if (null != list) {
                Collections.sort(list, new Comparator<Device>() {

                    @Override
                    public int compare(Device arg0, Device arg1) {
                        int[] statusSort = new int[]{2, 4, 1, 0, 3};
                        int mark1 = -1;
                        int mark2 = -1;
                        int Status1 = Integer.parseInt(arg0.status);
                        int Status2 = Integer.parseInt(arg1.status);
                        String idling1 = arg0.idling;
                        if (!TextUtils.isEmpty(idling1)) {
                            if ("1".equals(idling1)) {
                                Status1 = 4;
                            }
                        }

                        String idling2 = arg1.idling;
                        if (!TextUtils.isEmpty(idling2)) {
                            if ("1".equals(idling2)) {
                                Status2 = 4;
                            }
                        }
                        for (int i = 0; i < statusSort.length; i++) {
                            if (statusSort[i] == Status1) {
                                mark1 = i;
                            }
                            if (statusSort[i] == Status2) {
                                mark2 = i;
                            }
                        }
                        if (mark1 > mark2) {
                            return 1;
                        } else {
                            if (mark1 == mark2) {
                                return arg0.deviceName.toUpperCase().compareTo(arg1.deviceName.toUpperCase());
                            } else {
                                return -1;
                            }
                        }

                    }
                });
            }
        }
        return list;
    }

    /**
     * EventBus calls this on the UI thread for posted events, so replies to getNetData and
     * getChildNetData may update views directly.
     */
    public abstract void onEventMainThread(EventBusModel msg);

    /**
     * 获取父节点列表
     */
    public abstract void getNetData();

    /**
     * 获取子节点列表
     */
    public abstract void getChildNetData(int groupPosition, String toastFlag);

    /**
     * Same child request, keyed by a group id instead of a position in the current group list.
     */
    public abstract void getChildNetData(String groupId, String toastFlag);

    /**
     * 父节点点击事件
     */
    public abstract void GroupClick(ExpandableListView parent, View v, int groupPosition, long id);

    /**
     * Docking Header 更新事件
     */
    public abstract void DockingHeaderUpdate(View header, int positionInAdapter, boolean isExpend);
}
