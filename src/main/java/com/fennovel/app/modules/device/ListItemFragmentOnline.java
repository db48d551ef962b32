/*
 * Shows organization groups and their devices in an expandable list, using the state filter
 * "1,2,4" for both the group and the device requests. getNetData fetches the groups and
 * onEventMainThread handles the reply: it sorts the groups into mOnlineCarList, updates the tab
 * counts and seeds the first group's children. Device requests come from GroupClick on expand, or
 * from the refresh path for every id cached in oldMap, and their replies update both oldMap and
 * the adapter. Replies are told apart by flag and by caller strings beginning with
 * "ListItemFragmentOnline.".
 */
package com.fennovel.app.modules.device;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;
import com.fennovel.app.service.ServiceProcessProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线机构列表
 */

public class ListItemFragmentOnline extends ListItemFragment {

    /**
     * Holder of the most recently clicked group header, read from its view tag; it is null until
     * the first click, so the reply handler checks it before use.
     */
    public DeviceListAdapter.GroupHolder mHolder;
    // 当前展开的分组id
    private String mGroupId;
    // 在线数
    private int mOnSize;
    // 离线数
    private int mOffSize;
    // 未激活数
    private int mActiveSize;
    // 全部数
    private int mAllSize;

    /**
     * Sorted groups; list positions from the view index into it, so it must always be the same
     * list the adapter holds.
     */
    private List<DevListOrganize> mOnlineCarList = new ArrayList<>();

    // 已展开分组的设备数据缓存
    private java.util.Map<String, List<Device>> oldMap = new HashMap<>();

    @Override
    public void onEventMainThread(EventBusModel event) {
        // Matching on caller as well as flag drops replies meant for other fragments that call the
        // same method; the device check below runs independently for the same event.
        if (event.flag.equals(((C.message.getSuccessFlag("GetOrganizeForDevList"))))
                && event.caller.equals("ListItemFragmentOnline.getNetData")) {

            PackageModel mPackageModel = event.getData();

            // A non-zero code shows the RetCode message and the no-result view.
            if (mPackageModel.code == 0) {
                if (mPackageModel.isNullRecord == false) {
                    // Assigned before the empty check, so an empty reply also clears the list the
                    // other methods index into, and the adapter's groups with it.
                    mOnlineCarList = ((DevListData) mPackageModel.getData()).orgList;
                    if (mOnlineCarList == null || mOnlineCarList.size() == 0) {
                        mAdapter.setGroupData(new ArrayList<>());
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                        mRefreshView.onRefreshComplete();
                        return;
                    }

                    this.mOnSize = ((DevListData) mPackageModel.getData()).onlineNum;   //在线数
                    this.mOffSize = ((DevListData) mPackageModel.getData()).offlineNum;   //离线数
                    this.mActiveSize = ((DevListData) mPackageModel.getData()).inActiveNum;   //未激活数
                    // Example: 4 online, 1 offline and 0 inactive give an all-count of 5.
                    mAllSize = mOnSize + mOffSize + mActiveSize;

                    // Tab labels are only updated while ListFragment.mDevTotal is under 1000.
                    if (ListFragment.mDevTotal < 1000) {
                        ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), mAllSize));
                        ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), mOnSize));
                        ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), mOffSize));
                        ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), mActiveSize));
                    }

                    // 对当前集合排序
                    mOnlineCarList = sortByStatusAndName(mOnlineCarList);
                    // The sorted list goes to the adapter, so positions seen by click and header
                    // callbacks match mOnlineCarList.
                    mAdapter.setGroupData(mOnlineCarList);

                    Map<String, List<Device>> map = new HashMap<>();
                    // Group 0 starts with the devices embedded in the group reply; cached entries
                    // merged next replace it when the id is the same.
                    map.put(mOnlineCarList.get(0).id, mOnlineCarList.get(0).deviceInfoList);

                    //已展开分组数据添加到map中
                    map.putAll(oldMap);
                    mAdapter.setChildData(map);

                    //重新请求已展开分组的数据
                    if (!oldMap.isEmpty()) {
                        for (String str : oldMap.keySet()) {
                            getChildNetData(str, "0");
                        }
                    } else {
                        mRefreshView.getRefreshableView().expandGroup(0, true);
                        getChildNetData(0, "1");
                    }
                    // New group data leaves selection mode: no checkboxes, empty selection, move
                    // bar hidden, main radio group visible.
                    mAdapter.mIsShowCheckBox = false;
                    mAdapter.mSelectimeis = "";
                    mAdapter.setupAllChecked(false);
                    move_device_layout.setVisibility(View.GONE);
                    MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mLoadingView.setVisibility(View.GONE);

                } else {
                    // With a null record, tab 1 is reset to 0 even when mDevTotal is 1000 or more.
                    ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), mPackageModel.code));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            // Completes the refresh for the success and error-code paths; the empty-list path
            // completed it before returning.
            mRefreshView.onRefreshComplete();
        } else if (event.flag.equals(((C.message.getFailureFlag("GetOrganizeForDevList"))))
                && event.caller.equals("ListItemFragmentOnline.getNetData")) {
            mLoadingView.setVisibility(View.VISIBLE);
            // The network-error text is updated from the event first.
            updateNetworkErrorText(event);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }


        if (event.flag.equals(((C.message.getSuccessFlag("GetDeviceByOrgIdForDevList"))))
                && event.caller.equals("ListItemFragmentOnline.getChildNetData")) {

            // These null checks cover replies from refresh requests, which can arrive before any
            // header was clicked.
            if (mHolder != null && mHolder.progressBar != null) {
                mHolder.progressBar.setVisibility(View.GONE);
            }
            if (mHolder != null && mHolder.mTotal != null) {
                mHolder.mTotal.setVisibility(View.VISIBLE);
            }
            PackageModel mPackageModel = event.getData();
            // The reply's reqString names the group when set; otherwise the last clicked group,
            // mGroupId, is assumed.
            String groupId = ((TextUtils.isEmpty(event.reqString)) ? mGroupId : event.reqString);
            if (mPackageModel.code == 0) {
                if (mPackageModel.isNullRecord == false) {
                    Map<String, List<Device>> map = new HashMap<>();
                    List<Device> deviceInfoList = (List<Device>) mPackageModel.getData();
                    // Lists with fewer than two devices, or null, skip sorting.
                    if (deviceInfoList != null && deviceInfoList.size() >= 2) {
                        deviceInfoList = sortByStatusAndName2(deviceInfoList);
                    }
                    // Caching marks this group for re-request on the next group refresh.
                    oldMap.put(groupId, deviceInfoList);
                    map.put(groupId, deviceInfoList);
                    mAdapter.addChildData(map);
                } else {
                    oldMap.put(groupId, new ArrayList<Device>());
                    Map<String, List<Device>> map = new HashMap<>();
                    map.put(groupId, new ArrayList<Device>());
                    mAdapter.addChildData(map);
                    // Only click-driven and initial requests, which pass isToast "1", show the
                    // no-result toast.
                    if ("1".equals(event.isToast)) {
                        ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
                    }
                }
            } else {
                // On an error code nothing is cached or handed to the adapter.
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            }
            // Called for every successful device reply, whatever its code.
            mAdapter.notifyIsReq(false, groupId, true);
        } else if (event.flag.equals(((C.message.getFailureFlag("GetDeviceByOrgIdForDevList"))))
                && event.caller.equals("ListItemFragmentOnline.getChildNetData")) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            String groupId = ((TextUtils.isEmpty(event.reqString)) ? mGroupId : event.reqString);
            mAdapter.notifyIsReq(false, groupId, true);
        }

    }

    @Override
    public void GroupClick(ExpandableListView expandableListView, View view, int groupPosition, long arg3) {
        mHolder = (DeviceListAdapter.GroupHolder) view.getTag();
        // Expanding: the request is skipped when the adapter already has children for this group's
        // id.
        if (expandableListView.isGroupExpanded(groupPosition) == false) {
            mGroupId = mOnlineCarList.get(groupPosition).id;
            if (!mAdapter.getChildData().isEmpty()) {
                if (mAdapter.getChildData().containsKey(mOnlineCarList.get(groupPosition).id)) {
                    return;
                }
            }
            // Spinner on and count hidden until the reply arrives.
            mHolder.progressBar.setVisibility(View.VISIBLE);
            mHolder.mTotal.setVisibility(View.GONE);
            mAdapter.notifyIsReq(true, mGroupId, false);
            getChildNetData(groupPosition, "1");
        } else {

            // Once removed, the group is not re-requested on the next refresh.
            oldMap.remove(mOnlineCarList.get(groupPosition).id);   //如果收缩分组，就从缓存中将这条分组删除
            mAdapter.notifyIsReq(false, mGroupId, false);
        }
    }

    @Override
    public void DockingHeaderUpdate(View btnItem, int groupid, boolean isExpanded) {
        // Binds the pinned header for position groupid to the matching entry of mOnlineCarList.
        ImageView airImageView = (ImageView) btnItem.findViewById(R.id.iv_groupaddimg);
        TextView tvGroupName = (TextView) btnItem.findViewById(R.id.tv_groupname);
        TextView mTotal = (TextView) btnItem.findViewById(R.id.tv_total);
        // A null total falls back to the embedded device count when that list is non-empty, and
        // null or empty falls back to "0"; a total of "7" is shown as "( 7 )".
        String total = mOnlineCarList.get(groupid).total;
        if (total == null && mOnlineCarList.get(groupid).deviceInfoList != null && mOnlineCarList.get(groupid).deviceInfoList.size() > 0) {
            total = mOnlineCarList.get(groupid).deviceInfoList.size() + "";
        } else if (total == null || total.equalsIgnoreCase("")) {
            total = "0";
        }
        // Only this literal name is replaced by the localized default_group text.
        if ("默认组".equals(mOnlineCarList.get(groupid).organizeName)) {
            tvGroupName.setText(mLanguageUtil.getString("default_group"));
            mTotal.setText("( " + total + " )");
        } else {
            tvGroupName.setText(mOnlineCarList.get(groupid).organizeName);
            mTotal.setText("( " + total + " )");
        }
        // The arrow is chosen from the list view's expanded state; isExpanded is ignored.
        if (mRefreshView.getRefreshableView().isGroupExpanded(groupid)) {
            airImageView.setBackgroundResource(R.drawable.device_list_down);
        } else {
            airImageView.setBackgroundResource(R.drawable.device_list_left);
        }
    }

    /**
     * 获取分组信息
     */
    @Override
    public void getNetData() {
        // The proxy is looked up lazily, and a failure only prints the trace.
        if (mSProxy == null) {
            // 获取服务代理
            try {
                mSProxy = ServiceProcessProxy.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // No user means no request.
        if (GlobalData.getUser() == null) return;
        String parame = "1,2,4";

        // "1,2,4" is the same state filter the device requests send; the reply is handled under
        // caller "ListItemFragmentOnline.getNetData".
        mSProxy.Method("GetOrganizeForDevList", parame, GlobalData.getUser().id, "");

    }


    /**
     * 获取分组下的车辆信息
     *
     * @param groupPosition
     */
    @Override
    public void getChildNetData(int groupPosition, String isToast) {
        String state = "1,2,4";

        // groupPosition has to be in range for mOnlineCarList.
        mSProxy.Method("GetDeviceByOrgIdForDevList", state, GlobalData.getUser().id, mOnlineCarList.get(groupPosition).id, isToast);
    }

    /**
     * 刷新已展开分组下的车辆信息
     *
     * @param orgId
     */
    @Override
    public void getChildNetData(String orgId, String isToast) {
        String state = "1,2,4";
        // Used for refresh with ids from oldMap.
        mSProxy.Method("GetDeviceByOrgIdForDevList", state, GlobalData.getUser().id, orgId, isToast);
    }

}
