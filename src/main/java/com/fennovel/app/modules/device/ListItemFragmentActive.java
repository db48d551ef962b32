/*
 * Loads and shows this tab's device tree: getNetData asks the service proxy for the group list,
 * and onEventMainThread handles both that reply and the per-group device replies, telling them
 * apart by flag and by a caller string naming this class's methods. A group-list reply refreshes
 * the four tab counters, sorts devices and leaves selection mode. It then either refetches
 * children for every group cached in oldMap, or expands and loads the first group when the cache
 * is empty. Group clicks request children on expand and drop the group from oldMap on collapse.
 * mHolder and mGroupId, set by the last click, tell a child reply which row's spinner to hide and
 * which id to assume when the reply carries no request string.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 不活跃的设备fragment
 */
public class ListItemFragmentActive extends ListItemFragment {

    /**
     * Current group list in adapter order; positions from clicks, header updates and
     * getChildNetData(int, String) all index into it.
     */
    private List<DevListOrganize> mOfflineCarList = new ArrayList<>();
    /**
     * Id of the group most recently expanded by a click; a child reply with an empty reqString is
     * filed under this id.
     */
    private String mGroupId;
    private int mOnSize;
    private int mOffSize;
    private int mActiveSize;
    private int mAllSize;
    /**
     * Row holder of the last clicked group; its spinner is hidden and its total shown whenever a
     * child reply arrives, whichever group that reply answers.
     */
    public DeviceListAdapter.GroupHolder mHolder;
    /**
     * Device lists per group id for groups loaded here and not collapsed since; after each
     * group-list reload every id in it is requested again.
     */
    private Map<String, List<Device>> oldMap = new HashMap<String, List<Device>>();

    @Override
    public void onEventMainThread(EventBusModel msg) {
        // Only group-list replies whose caller names this class's getNetData are handled; events
        // from other callers fall through.
        if (msg.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList"))
                && msg.caller.equals("ListItemFragmentActive.getNetData")) {
            PackageModel result = (PackageModel)msg.getData();
            if (result.code == 0) {
                if (!result.isNullRecord) {
                    mOfflineCarList = ((DevListData)result.getData()).orgList;
                    if (null != mOfflineCarList && mOfflineCarList.size() != 0) {
                        mOnSize = ((DevListData)result.getData()).onlineNum;
                        mOffSize = ((DevListData)result.getData()).offlineNum;
                        mActiveSize = ((DevListData)result.getData()).inActiveNum;
                        // The All tab shows the sum of the three reported counts, e.g. 5 online, 3
                        // offline and 2 inactive give 10.
                        mAllSize = mOnSize + mOffSize + mActiveSize;

                        //如果设备总数小于1000才显示总数，否则不显示
                        if (ListFragment.mDevTotal < 1000) {
                            ListFragment.mTab.setTabText(0, String.format(mLanguageUtil.getString("main_list_title_all"), mAllSize));
                            ListFragment.mTab.setTabText(1, String.format(mLanguageUtil.getString("main_list_title_on"), mOnSize));
                            ListFragment.mTab.setTabText(2, String.format(mLanguageUtil.getString("main_list_title_off"), mOffSize));
                            ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), mActiveSize));
                        }
                        mOfflineCarList = sortByStatusAndName(mOfflineCarList);
                        mAdapter.setGroupData(mOfflineCarList);
                        // The first group's devices are seeded first, then putAll copies oldMap
                        // over them, so a cached list for the same id replaces the one embedded in
                        // the reply.
                        Map<String, List<Device>> temp = new HashMap<String, List<Device>>();
                        temp.put(mOfflineCarList.get(0).id, mOfflineCarList.get(0).deviceInfoList);
                        temp.putAll(oldMap);

                        mAdapter.setChildData(temp);
                        // With cached groups, each one is reloaded with toast flag "0"; otherwise
                        // group 0 is expanded and loaded with flag "1", which lets an empty result
                        // show a toast.
                        if (!oldMap.isEmpty()) {
                            Set<String> keys = oldMap.keySet();
                            Iterator<String> it = keys.iterator();
                            while (it.hasNext()) {
                                String id = it.next();
                                getChildNetData(id, "0");
                            }

                        } else {
                            mRefreshView.getRefreshableView().expandGroup(0, true);
                            getChildNetData(0, "1");
                        }

                        // A reload leaves multi-select mode: checkboxes off, selection string
                        // cleared, move bar hidden and the main radio group shown again.
                        mAdapter.mIsShowCheckBox = false;
                        mAdapter.mSelectimeis = "";
                        mAdapter.setupAllChecked(false);
                        move_device_layout.setVisibility(View.GONE);
                        MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.GONE);
                    } else {//无设备
                        // Only the adapter's groups are cleared here; the tab counters keep their
                        // previous values.
                        mAdapter.setGroupData(new ArrayList<>());
                        mAdapter.notifyDataSetChanged();
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    }
                } else {//无设备
                    // For a null record only the fourth tab's counter is set to 0.
                    ListFragment.mTab.setTabText(3, String.format(mLanguageUtil.getString("main_list_title_active"), 0));
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                showToast(result.msg);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            // Stops the pull-to-refresh spinner for every success-flag outcome, including a
            // non-zero result code.
            mRefreshView.onRefreshComplete();
        } else if (msg.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList"))
                && msg.caller.equals("ListItemFragmentActive.getNetData")) {
            mLoadingView.setVisibility(View.VISIBLE);
            updateNetworkErrorText(msg);
            mLoadingView.showNetworkError();
            mRefreshView.onRefreshComplete();
        }


        if (msg.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList"))
                && msg.caller.equals("ListItemFragmentActive.getChildNetData")) {
            if (null != mHolder && null != mHolder.progressBar) {
                mHolder.progressBar.setVisibility(View.GONE);
            }
            if (null != mHolder && null != mHolder.mTotal) {
                mHolder.mTotal.setVisibility(View.VISIBLE);
            }
            PackageModel result = (PackageModel)msg.getData();
            // reqString names the group this reply answers; when it is empty, the last clicked
            // group is assumed.
            String id = TextUtils.isEmpty(msg.reqString) ? mGroupId : msg.reqString;
            if (result.code == 0) {
                if (!result.isNullRecord) {
                    Map<String, List<Device>> temp = new HashMap<String, List<Device>>();
                    List<Device> list = ((List<Device>)result.getData());
                    // Lists of zero or one device are already in order, so sorting is skipped.
                    if (null != list && list.size() >= 2) {
                        list = sortByStatusAndName2(list);
                    }

                    // Recording the id in oldMap marks the group for reload after the next
                    // group-list refresh.
                    oldMap.put(id, list);
                    temp.put(id, list);

                    mAdapter.addChildData(temp);
                } else {
                    // An empty result is cached as an empty list, so the group shows no children
                    // and is still reloaded later; the toast appears only for requests sent with
                    // flag "1".
                    oldMap.put(id, new ArrayList<Device>());
                    Map<String, List<Device>> temp = new HashMap<String, List<Device>>();
                    temp.put(id, new ArrayList<Device>());
                    mAdapter.addChildData(temp);
                    if ("1".equals(msg.isToast)) {
                        ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
                    }
                }
            } else {
                ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            }
            // Clears the adapter's in-progress mark for this group after a success-flag reply; the
            // failure branch below does the same.
            mAdapter.notifyIsReq(false, id, true);
        } else if (msg.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList"))
                && msg.caller.equals("ListItemFragmentActive.getChildNetData")) {
            ToastUtil.showToast(getActivity(), mLanguageUtil.getString("common_not_result"));
            String id = TextUtils.isEmpty(msg.reqString) ? mGroupId : msg.reqString;
            mAdapter.notifyIsReq(false, id, true);
        }
    }

    @Override
    public void GroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The list has not toggled the group yet, so "not expanded" here means it is about to
        // open.
        mHolder = (DeviceListAdapter.GroupHolder)v.getTag();
        if (!parent.isGroupExpanded(groupPosition)) {
            mGroupId = mOfflineCarList.get(groupPosition).id;
            // When the adapter already holds children for this id, nothing is requested and no
            // spinner is shown.
            if (!mAdapter.getChildData().isEmpty() && mAdapter.getChildData().containsKey(mOfflineCarList.get(groupPosition).id)) {
                return;
            }
            mHolder.progressBar.setVisibility(View.VISIBLE);
            mHolder.mTotal.setVisibility(View.GONE);
            mAdapter.notifyIsReq(true, mGroupId, false);
            getChildNetData(groupPosition, "1");
        } else {
            // Collapsing drops the group from oldMap so the next refresh does not reload it; the
            // request mark is cleared for mGroupId, the group last opened by a click.
            oldMap.remove(mOfflineCarList.get(groupPosition).id);
            mAdapter.notifyIsReq(false, mGroupId, false);
        }
    }

    @Override
    public void DockingHeaderUpdate(View header, int positionInAdapter, boolean isExpend) {
        ImageView mListviewItem = (ImageView)header.findViewById(R.id.iv_groupaddimg);
        TextView mOrganizeName = (TextView)header.findViewById(R.id.tv_groupname);
        TextView mOrganizeTotal = (TextView)header.findViewById(R.id.tv_total);
        // Header count: the server total when present, otherwise the number of devices already
        // loaded, e.g. a null total with 3 devices shows 3; an empty total, or null with no
        // devices, shows 0.
        String organizeTatol = mOfflineCarList.get(positionInAdapter).total;
        if (null == organizeTatol && null != mOfflineCarList.get(positionInAdapter).deviceInfoList
                && mOfflineCarList.get(positionInAdapter).deviceInfoList.size() > 0) {
            organizeTatol = "" + mOfflineCarList.get(positionInAdapter).deviceInfoList.size();
        } else if (null == organizeTatol || organizeTatol.equalsIgnoreCase("")) {
            organizeTatol = "0";
        }
        //"默认组"本地多语言处理
        if ("默认组".equals(mOfflineCarList.get(positionInAdapter).organizeName)) {
            mOrganizeName.setText(mLanguageUtil.getString("default_group"));
            // The default group is shown with spaces inside the parentheses; other groups have
            // none.
            mOrganizeTotal.setText("( " + organizeTatol + " )");
        } else {
            mOrganizeName.setText(mOfflineCarList.get(positionInAdapter).organizeName);
            mOrganizeTotal.setText("(" + organizeTatol + ")");
        }

        // 改变头部背景
        if (mRefreshView.getRefreshableView().isGroupExpanded(positionInAdapter)) {// 当前组展开
            mListviewItem.setBackgroundResource(R.drawable.device_list_down);
        } else {// 当前组不展开
            mListviewItem.setBackgroundResource(R.drawable.device_list_left);
        }
    }

    @Override
    public void getNetData() {
        // The proxy is looked up on first use; a lookup exception is printed and not rethrown.
        if (this.mSProxy == null) {
            try {
                this.mSProxy = ServiceProcessProxy.getInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Without a logged-in user no request is sent and the loading view is left as it is.
        if (null == GlobalData.getUser()) {
            return;
        }
        mSProxy.Method("GetOrganizeForDevList", "3", GlobalData.getUser().id, "");
    }

    @Override
    public void getChildNetData(int groupPosition, String toastFlag) {
        // Uses mSProxy and the current user without the checks getNetData makes, so it expects
        // getNetData to have set the proxy and a user to be logged in; groupPosition must index
        // mOfflineCarList.
        mSProxy.Method("GetDeviceByOrgIdForDevList", "3", GlobalData.getUser().id,
                mOfflineCarList.get(groupPosition).id, toastFlag);
    }

    @Override
    public void getChildNetData(String groupId, String toastFlag) {

        // Used when reloading oldMap entries by id after the group list has been replaced, when
        // their positions in the new list are not looked up.
        mSProxy.Method("GetDeviceByOrgIdForDevList", "3", GlobalData.getUser().id,
                groupId, toastFlag);
    }

}
