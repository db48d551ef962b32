/*
 * Loads organization groups and their devices into an expandable list, always asking the service
 * with the state filter "0". getNetData requests the groups, and GroupClick and the refresh path
 * call getChildNetData for one group's devices. Replies come back through onEventMainThread, which
 * matches each one by flag and caller string. Group replies are sorted into mOfflineCarList, which
 * must stay in step with the adapter's group data because list positions index into it. Device
 * replies are cached in oldMap by group id, so the groups expanded before a refresh are requested
 * again after it.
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
 * 离线机构列表
 */

public class ListItemFragmentOffline extends ListItemFragment {

    /**
     * Header holder of the group clicked most recently, taken from the view tag in GroupClick; it
     * stays null until the first click, which is why the device-reply handler checks it.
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
     * Groups in display order after sorting; GroupClick, DockingHeaderUpdate and
     * getChildNetData(int, String) read it by list position, so it must match what the adapter was
     * given.
     */
    private List<DevListOrganize> mOfflineCarList = new ArrayList<>();

    // 已展开分组的设备数据缓存
    private java.util.Map<String, List<Device>> oldMap = new HashMap<>();

    @Override
    public void onEventMainThread(EventBusModel event) {
        // Both the flag and the caller must match, so replies to other fragments' calls of the
        // same service method are ignored; the group and device checks are separate ifs, so every
        // event is tested against both.
        if (event.flag.equals(((C.message.getSuccessFlag("GetOrganizeForDevList"))))
                && event.caller.equals("ListItemFragmentOffline.getNetData")) {

            PackageModel mPackageModel = event.getData();

            // Code 0 means success; any other code shows the message RetCode maps it to and
            // switches to the no-result view.
            if (mPackageModel.code == 0) {
                if (mPackageModel.isNullRecord == false) {
                    // Assigned before the empty check, so an empty reply also clears the list the
                    // other methods index into, and the adapter's groups with it.
                    mOfflineCarList = ((DevListData) mPackageModel.getData()).orgList;
                    if (mOfflineCarList == null || mOfflineCarList.size() == 0) {
                        mAdapter.setGroupData(new ArrayList<>());
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                        mRefreshView.onRefreshComplete();
                        return;
                    }

                    // 在线数
                    this.mOnSize = ((DevListData) mPackageModel.getData()).onlineNum;
                    // 离线数
                    this.mOffSize = ((DevListData) mPackageModel.getData()).offlineNum;
                    // 未激活数
                    this.mActiveSize = ((DevListData) mPackageModel.getData()).inActiveNum;
                    // 全部数
                    mAllSize = mOnSize + mOffSize + mActiveSize;

                    // The tab counts are written only while ListFragment.mDevTotal is below 1000;
                    // otherwise this reply leaves them as they are.
                    if (ListFragment.mDevTotal < 1000) {
                        // mAllSize is the sum of the three counts, so 5 online, 3 offline and 2
                        // inactive give 10 in tab 0.
                        ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), mAllSize));
                        ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), mOnSize));
                        ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), mOffSize));
                        ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), mActiveSize));
                    }

                    // 对当前集合排序
                    mOfflineCarList = sortByStatusAndName(mOfflineCarList);
                    // Sorting first and then handing the same list to the adapter keeps list
                    // positions and mOfflineCarList indexes equal.
                    mAdapter.setGroupData(mOfflineCarList);

                    // The first group is seeded with the devices embedded in the group reply;
                    // putAll runs afterwards, so a cached oldMap entry with the same id replaces
                    // that seed.
                    Map<String, List<Device>> map = new HashMap<>();
                    //如果默认展开
                    map.put(mOfflineCarList.get(0).id, mOfflineCarList.get(0).deviceInfoList);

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
                    // A fresh group list ends any selection mode: checkboxes hidden, selection
                    // cleared, move bar hidden and the main radio group shown again.
                    mAdapter.mIsShowCheckBox = false;
                    mAdapter.mSelectimeis = "";
                    mAdapter.setupAllChecked(false);
                    move_device_layout.setVisibility(View.GONE);
                    MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    mLoadingView.setVisibility(View.GONE);

                } else {
                    // A null record sets tab 2 to 0 whatever mDevTotal is, unlike the success
                    // path.
                    ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                ToastUtil.showToast(getActivity(), RetCode.getCodeMsg(getActivity(), mPackageModel.code));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            // Reached on both success sub-branches and on a non-zero code; the empty-list case
            // returned early after completing the refresh itself.
            mRefreshView.onRefreshComplete();
        } else if (event.flag.equals(((C.message.getFailureFlag("GetOrganizeForDevList"))))
                && event.caller.equals("ListItemFragmentOffline.getNetData")) {
            mLoadingView.setVisibility(View.VISIBLE);
            // On transport failure the error text is taken from the event before the network-error
            // view is shown.
            updateNetworkErrorText(event);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }


        if (event.flag.equals(((C.message.getSuccessFlag("GetDeviceByOrgIdForDevList"))))
                && event.caller.equals("ListItemFragmentOffline.getChildNetData")) {

            // mHolder is null when a device reply arrives before any group was clicked, for
            // example from the requests made during a refresh.
            if (mHolder != null && mHolder.progressBar != null) {
                mHolder.progressBar.setVisibility(View.GONE);
            }
            if (mHolder != null && mHolder.mTotal != null) {
                mHolder.mTotal.setVisibility(View.VISIBLE);
            }
            PackageModel mPackageModel = event.getData();
            // Uses the org id carried back in reqString when present, and falls back to mGroupId,
            // the last clicked group.
            String groupId = (TextUtils.isEmpty(event.reqString)) ? mGroupId : event.reqString;
            if (mPackageModel.code == 0) {
                if (mPackageModel.isNullRecord == false) {
                    Map<String, List<Device>> map = new HashMap<>();
                    List<Device> deviceInfoList = (List<Device>) mPackageModel.getData();
                    // Only lists of two or more are sorted; a null list is cached and passed on
                    // unchanged.
                    if (deviceInfoList != null && deviceInfoList.size() >= 2) {
                        deviceInfoList = sortByStatusAndName2(deviceInfoList);
                    }
                    // Caching here is what makes the next group refresh request this group again.
                    oldMap.put(groupId, deviceInfoList);
                    map.put(groupId, deviceInfoList);
                    mAdapter.addChildData(map);
                } else {
                    oldMap.put(groupId, new ArrayList<Device>());
                    Map<String, List<Device>> map = new HashMap<>();
                    map.put(groupId, new ArrayList<Device>());
                    mAdapter.addChildData(map);
                    // Only requests made with isToast "1" (a click or the first automatic expand)
                    // report an empty group; refresh requests pass "0" and stay quiet.
                    if ("1".equals(event.isToast)) {
                        ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
                    }
                }
            } else {
                // A non-zero code leaves oldMap and the adapter's child data untouched and only
                // shows a toast.
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            }
            // Runs for every successful device reply, whatever its code.
            mAdapter.notifyIsReq(false, groupId, true);
        } else if (event.flag.equals(((C.message.getFailureFlag("GetDeviceByOrgIdForDevList"))))
                && event.caller.equals("ListItemFragmentOffline.getChildNetData")) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            String groupId = (TextUtils.isEmpty(event.reqString)) ? mGroupId : event.reqString;
            mAdapter.notifyIsReq(false, groupId, true);
        }

    }

    @Override
    public void GroupClick(ExpandableListView expandableListView, View view, int groupPosition, long arg3) {
        mHolder = (DeviceListAdapter.GroupHolder) view.getTag();
        // An unexpanded group is being opened; if the adapter already holds children for its id
        // (for example group 0 seeded on refresh), no request is sent.
        if (expandableListView.isGroupExpanded(groupPosition) == false) {
            mGroupId = mOfflineCarList.get(groupPosition).id;
            if (!mAdapter.getChildData().isEmpty()) {
                if (mAdapter.getChildData().containsKey(mOfflineCarList.get(groupPosition).id)) {
                    return;
                }
            }
            // The spinner replaces the count until the device reply hides it again.
            mHolder.progressBar.setVisibility(View.VISIBLE);
            mHolder.mTotal.setVisibility(View.GONE);
            mAdapter.notifyIsReq(true, mGroupId, false);
            getChildNetData(groupPosition, "1");
        } else {
            // Dropping the id means the next group refresh will not re-request this collapsed
            // group.
            oldMap.remove(mOfflineCarList.get(groupPosition).id);   //如果收缩分组，就从缓存中将这条分组删除
            mAdapter.notifyIsReq(false, mGroupId, false);
        }
    }

    @Override
    public void DockingHeaderUpdate(View btnItem, int groupid, boolean isExpanded) {
        // Fills the pinned header view for the group at position groupid from mOfflineCarList.
        ImageView airImageView = (ImageView) btnItem.findViewById(R.id.iv_groupaddimg);
        TextView tvGroupName = (TextView) btnItem.findViewById(R.id.tv_groupname);
        TextView mTotal = (TextView) btnItem.findViewById(R.id.tv_total);
        // Count fallback: the server total if non-empty; else, when null and the group has
        // embedded devices, their number; else "0". A null total with 3 devices shows "( 3 )".
        String total = mOfflineCarList.get(groupid).total;
        if (total == null && mOfflineCarList.get(groupid).deviceInfoList != null && mOfflineCarList.get(groupid).deviceInfoList.size() > 0) {
            total = mOfflineCarList.get(groupid).deviceInfoList.size() + "";
        } else if (total == null || total.equalsIgnoreCase("")) {
            total = "0";
        }
        // Only the literal name in this comparison is swapped for the localized default_group
        // string; other names are shown as received.
        if ("默认组".equals(mOfflineCarList.get(groupid).organizeName)) {
            tvGroupName.setText(mLanguageUtil.getString("default_group"));
            mTotal.setText("( " + total + " )");
        } else {
            tvGroupName.setText(mOfflineCarList.get(groupid).organizeName);
            mTotal.setText("( " + total + " )");
        }
        // The arrow follows the list view's own expanded state; the isExpanded argument is not
        // read.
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
        // The proxy is fetched on first use; if getInstance throws, the trace is printed and
        // mSProxy keeps its old value.
        if (mSProxy == null) {
            // 获取服务代理
            try {
                mSProxy = ServiceProcessProxy.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a logged-in user no request is sent and the loading view is left as it is.
        if (GlobalData.getUser() == null) return;
        String parame = "0";

        // The first argument is the state filter, the same "0" the device requests use; the reply
        // is handled in onEventMainThread under caller "ListItemFragmentOffline.getNetData".
        mSProxy.Method("GetOrganizeForDevList", parame, GlobalData.getUser().id, "");

    }

    /**
     * 获取分组下的车辆信息
     *
     * @param groupPosition
     */
    @Override
    public void getChildNetData(int groupPosition, String isToast) {
        String state = "0";

        // groupPosition must be a valid index into mOfflineCarList; the group's id is sent as the
        // org id.
        mSProxy.Method("GetDeviceByOrgIdForDevList", state, GlobalData.getUser().id, mOfflineCarList.get(groupPosition).id, isToast);
    }

    /**
     * 刷新已展开分组下的车辆信息
     *
     * @param orgId
     */
    @Override
    public void getChildNetData(String orgId, String isToast) {
        String state = "0";
        // Called on refresh with ids taken from oldMap, which are sent as given even if the new
        // group list no longer holds them.
        mSProxy.Method("GetDeviceByOrgIdForDevList", state, GlobalData.getUser().id, orgId, isToast);
    }


}
