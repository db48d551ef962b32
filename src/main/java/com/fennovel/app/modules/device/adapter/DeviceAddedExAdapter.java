/*
 * Backs an expandable list where each group is an Organize and each child is one of its devices,
 * each child row carrying a checkbox. Group rows come from setGroupData and child lists from
 * setChildData, keyed by Organize.id, so both must be loaded before the list renders. Selection
 * state is shared across rows: mSaveList holds explicitly chosen IMEIs, seeded from the activity
 * at construction. In select-all mode (mAllSelect) every enabled device shows ticked except IMEIs
 * in mCancleSelectList. appFlagList gathers disabled devices as rows are bound, and each row click
 * updates these lists and calls notifyDataSetChanged to redraw.
 */
package com.fennovel.app.modules.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.SignDevice;
import com.fennovel.app.modules.device.DeviceAddedActivity;
import com.fennovel.app.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 设备添加展开适配器
 */
public class DeviceAddedExAdapter extends BaseExpandableListAdapter {

    /**
     * Group rows in display order; setGroupData refills this list in place, and positions index
     * into it.
     */
    private List<Organize> mOrganizes = new ArrayList<>();
    /**
     * Child device lists keyed by Organize.id; a group with no entry here shows zero children.
     */
    private Map<String, List<OrganizeDetail>> mMapChild = new HashMap<>();
    private final ImageHelper mImageHelper;
    private DeviceAddedActivity mActivity;
    /**
     * When true, child rows show ticked unless their IMEI is in appFlagList or mCancleSelectList.
     */
    public boolean mAllSelect = false;
    /**
     * IMEIs the user unticked while in select-all mode; each click on a row toggles its IMEI in or
     * out.
     */
    public ArrayList<String> mCancleSelectList = new ArrayList<>();
    /**
     * IMEIs chosen outside select-all mode, or gathered by the keyword branch of setAllSelect;
     * clicks toggle membership.
     */
    public ArrayList<String> mSaveList = new ArrayList<>();
    /**
     * Holder of the row currently being bound; initCheckBox reads it, so initCheckBox only works
     * inside getChildView after this is set.
     */
    private ChildHolder mChildHolder;
    private int childSize;
    /**
     * Receives a copy of mSaveList each time setAllSelect(boolean, String) runs, and is appended
     * back by setAllSelect(boolean); nothing in this class clears it.
     */
    public ArrayList<String> mBackUpSaveList = new ArrayList<>();

    /**
     * IMEIs found disabled or with appFlag "0" while rows are bound; a device enters only once its
     * row has been drawn, and nothing here removes entries.
     */
    public HashSet<String> appFlagList = new HashSet<>();

    /**
     * Search keyword; null or empty means the select-all branch does not fill mSaveList.
     */
    private String mKeyword = null;

    public DeviceAddedExAdapter(DeviceAddedActivity activity) {
        this.mActivity = activity;
        this.mImageHelper = new ImageHelper(mActivity);
        initMSaveList();
    }

    /**
     * Appends the backed-up selection to mSaveList; neither the backup nor the keyword is reset.
     */
    public void setAllSelect(boolean b) {
        mAllSelect = b;
        mSaveList.addAll(mBackUpSaveList);
    }

    /**
     * Backs up mSaveList, then empties both selection lists. With b true and a non-empty keyword,
     * mSaveList is filled with the IMEIs of every enabled device in every loaded group. With no
     * keyword, mSaveList stays empty and the ticks come only from mAllSelect and
     * mCancleSelectList.
     */
    public void setAllSelect(boolean b, String keyword) {
        mAllSelect = b;
        mKeyword = keyword;
        mBackUpSaveList.addAll(mSaveList);
        mSaveList.clear();
        mCancleSelectList.clear();
        if (mAllSelect) {
            if (mKeyword != null && !"".equals(mKeyword)) {
                if (mOrganizes != null && mOrganizes.size() > 0 && mMapChild != null && mMapChild.size() > 0) {
                    for (Organize organize : mOrganizes) {
                        if (organize != null) {
                            if (mMapChild.get(organize.id) != null) {
                                for (OrganizeDetail organizeDetail : mMapChild.get(organize.id)) {
                                    if (organizeDetail != null) {
                                        // A device is collected only when none of the three fields
                                        // is disabled or flagged "0", so a device disabled on any
                                        // count is left out of the keyword
                                        // selection.
                                        if (!organizeDetail.shutDownStatus.equalsIgnoreCase("DISABLE") && !organizeDetail.status.equalsIgnoreCase("DISABLE") && !organizeDetail.appFlag.equals("0")) {
                                            mSaveList.add(organizeDetail.imei);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the elements rather than keeping the caller's list; a null argument makes addAll
     * throw NullPointerException.
     */
    public void setGroupData(List<Organize> data) {
        mOrganizes.clear();
        mOrganizes.addAll(data);
    }

    /**
     * Copies the entries into the existing map; a null argument makes putAll throw
     * NullPointerException.
     */
    public void setChildData(Map<String, List<OrganizeDetail>> data) {
        mMapChild.clear();
        mMapChild.putAll(data);
    }

    @Override
    public int getGroupCount() {
        return mOrganizes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Also stores the count in childSize; groupPosition must lie within mOrganizes or get
        // throws.
        if (mMapChild.size() > 0 && mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {
            childSize = mMapChild.get(mOrganizes.get(groupPosition).id).size();
            return mMapChild.get(mOrganizes.get(groupPosition).id).size();
        } else return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOrganizes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No lookup guard: callers may ask only for positions below getChildrenCount, otherwise
        // the map or list access throws.
        return mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Inflates and looks up views once per new row; recycled rows reuse the holder stored in
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.misc_ui_devicegroup_bomb_parent_item,
                    null);
            holder = new GroupHolder();
            holder.mGtoupAddImg = (ImageView) convertView.findViewById(R.id.iv_groupaddimg);
            holder.groupName = (TextView) convertView.findViewById(R.id.tv_groupname);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.gropuTotal = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        // The second setBackgroundResource replaces the first, so expanded rows show
        // device_list_down and collapsed rows show device_list_left.
        if (isExpanded) {
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_drop_down);
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.device_list_down);
        } else {
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_up_down);
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.device_list_left);
        }
        // Count text: a null total with a non-empty devList uses the list size, e.g. devList of 5
        // gives "( 5 )". Null or empty total otherwise becomes "0", so "" with devices present
        // still shows "( 0 )".
        String total = mOrganizes.get(groupPosition).total;
        if (total == null && mOrganizes.get(groupPosition).devList != null && mOrganizes.get(groupPosition).devList.size() > 0) {
            total = mOrganizes.get(groupPosition).devList.size() + "";
        } else if (total == null || total.equalsIgnoreCase("")) {
            total = "0";
        }

        // The group stored under this literal name is shown with the localized "default_group"
        // text instead.
        if ("默认组".equals(mOrganizes.get(groupPosition).organizeName)) {
            holder.groupName.setText(LanguageUtil.getInstance().getString("default_group"));
            holder.gropuTotal.setText("( " + total + " )");
        } else {
            holder.groupName.setText(mOrganizes.get(groupPosition).organizeName);
            holder.gropuTotal.setText("( " + total + " )");
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Rows are bound only when the group's id has an entry in the child map; otherwise
        // convertView is returned untouched.
        if (mMapChild.size() > 0 && mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {

            mChildHolder = null;
            // A tag present on a recycled view means it already carries a ChildHolder.
            if (convertView != null && convertView.getTag() != null) {
                mChildHolder = (ChildHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.sub_select_item_layout, null);
                mChildHolder = new ChildHolder();
                mChildHolder.layoutView = convertView.findViewById(R.id.common_item_selected_rl);
                mChildHolder.childIcon = (ImageView) convertView.findViewById(R.id.device_list_item_car_img);
                mChildHolder.childName = (TextView) convertView.findViewById(R.id.device_list_item_car_name);
                mChildHolder.childImei = (TextView) convertView.findViewById(R.id.device_list_item_car_imei);

                mChildHolder.childSelect = (CheckBox) convertView.findViewById(R.id.common_list_item_checked_iv);
                mChildHolder.childSelect.setVisibility(View.VISIBLE);
                convertView.setTag(mChildHolder);
            }

            final OrganizeDetail vOrganizeDetail = mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);
            mChildHolder.childName.setText(vOrganizeDetail.deviceName);
            mChildHolder.childImei.setText(vOrganizeDetail.imei);
            String childIcon = getPngName(vOrganizeDetail.vehicleIcon);
            mImageHelper.loadImage(childIcon, mChildHolder.childIcon);

            final String vChildImei = vOrganizeDetail.imei;

            // Disabled or unactivated devices are recorded so the select-all and normal branches
            // below both keep them unticked.
            if (vOrganizeDetail.shutDownStatus.equalsIgnoreCase("DISABLE") || vOrganizeDetail.status.equalsIgnoreCase("DISABLE") || vOrganizeDetail.appFlag.equals("0")) {

                appFlagList.add(vChildImei);
            }

            // Example: in select-all mode, an enabled IMEI not in mCancleSelectList is ticked;
            // once clicked into mCancleSelectList, the later check overrides it to unticked.
            if (mAllSelect) {

                if (appFlagList.contains(vChildImei)) {
                    mChildHolder.childSelect.setChecked(false);
                    mChildHolder.layoutView.setSelected(false);
                } else {
                    mChildHolder.childSelect.setChecked(true);
                    mChildHolder.layoutView.setSelected(true);
                }
                if (mCancleSelectList.contains(vChildImei)) {
                    mChildHolder.childSelect.setChecked(false);
                    mChildHolder.layoutView.setSelected(false);
                }
            } else {
                // Outside select-all mode, a row is ticked only when it is in mSaveList and not in
                // appFlagList.
                initCheckBox(vChildImei);
            }

            // The listener is set again on every bind so it captures this row's device even when
            // the view is recycled.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Disabled or unactivated devices refuse the click with a toast and leave all
                    // selection state unchanged.
                    if (vOrganizeDetail.shutDownStatus.equalsIgnoreCase("DISABLE") || vOrganizeDetail.status.equalsIgnoreCase("DISABLE")) {

                        ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_stop_use"));
                        return;
                    }
                    if (vOrganizeDetail.appFlag.equals("0")) {

                        ToastUtil.showToast(mActivity, LanguageUtil.getInstance().getString("device_unactivated_or_expired"));
                        return;
                    }
                    // With a keyword, mSaveList was prefilled by setAllSelect, so it is toggled
                    // alongside mCancleSelectList. Without a keyword, only the cancel list
                    // changes.
                    if (mAllSelect) {
                        if (!(mKeyword == null || "".equals(mKeyword))) {
                            if (mSaveList.contains(vChildImei)) {
                                mSaveList.remove(vChildImei);
                            } else if (!mSaveList.contains(vChildImei)) {
                                mSaveList.add(vChildImei);
                            }
                        }

                        if (mCancleSelectList.contains(vChildImei)) {
                            mCancleSelectList.remove(vChildImei);
                        } else {
                            mCancleSelectList.add(vChildImei);
                        }

                        // With no exceptions left, the activity's header checkbox returns to
                        // checked with the cancel text; the first exception unchecks it.
                        if (mCancleSelectList.size() == 0) {
                            mActivity.mSelectAll.setText(LanguageUtil.getInstance().getString("cancel_check_all"));
                            mActivity.mSelectAll.setChecked(true);
                        } else if (mActivity.mSelectAll.isChecked()) {
                            mActivity.mSelectAll.setText(LanguageUtil.getInstance().getString("common_all_text"));
                            mActivity.mSelectAll.setChecked(false);
                        }
                    } else {
                        if (mSaveList.contains(vChildImei)) {
                            mSaveList.remove(vChildImei);
                        } else if (!mSaveList.contains(vChildImei)) {
                            mSaveList.add(vChildImei);
                        }
                    }
                    // Redraws all rows so checkbox states are recomputed from the updated lists.
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    /**
     * Uses the shared mChildHolder, so the row being bound is the one updated.
     */
    private void initCheckBox(String vImei) {

        if (mSaveList.contains(vImei) && !appFlagList.contains(vImei)) {
            mChildHolder.childSelect.setChecked(true);
            mChildHolder.layoutView.setSelected(true);
        } else {
            mChildHolder.childSelect.setChecked(false);
            mChildHolder.layoutView.setSelected(false);
        }
    }

    /**
     * 初始化保存列表
     */
    private void initMSaveList() {
        // Runs from the constructor, so the activity's mGeoBean or mImeis must be set first.
        // configureList is preferred when non-empty, otherwise mImeis is used; duplicate IMEIs are
        // skipped.
        if (mActivity.mGeoBean != null && mActivity.mGeoBean.configureList.size() > 0) {
            for (SignDevice signDevice : mActivity.mGeoBean.configureList) {
                if (!mSaveList.contains(signDevice.imei))
                    mSaveList.add(signDevice.imei);
            }
        } else if (mActivity.mImeis != null) {
            for (String imei : mActivity.mImeis) {
                if (!mSaveList.contains(imei))
                    mSaveList.add(imei);
            }
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Example: pName "car" on a screen wider than 720 gives ICON_HOST + "tracksolid_car_3.png";
     * null or empty pName uses "tracksolid_other", and width 720 or less uses the "_2.png" suffix.
     */
    private String getPngName(String pName) {
        StringBuffer mBuffer = new StringBuffer(Constant.ICON_HOST);
        mBuffer.append((pName != null && !pName.isEmpty() ? "tracksolid_" + pName : "tracksolid_other"));
        if (GlobalData.mScreenWidth > 720) {
            mBuffer.append("_3.png");
        } else {
            mBuffer.append("_2.png");
        }
        return mBuffer.toString();
    }

    /**
     * Caches the group row's views in the row's tag so recycled rows skip findViewById.
     */
    public class GroupHolder {
        ImageView mGtoupAddImg;
        TextView groupName;
        View ui_Require;
        View getUi_Require_two;
        public ProgressBar progressBar;
        public TextView gropuTotal;
    }

    /**
     * Caches the child row's views; layoutView's selected state mirrors the checkbox.
     */
    public class ChildHolder {
        View layoutView;
        TextView childName;
        TextView childImei;
        ImageView childIcon;
        CheckBox childSelect;
        View child_divider;
        View ui_require_divider;
    }
}
