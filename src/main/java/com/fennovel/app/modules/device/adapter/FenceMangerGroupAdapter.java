/*
 * Backs an expandable list in which each group row is a fence group and each child row is one
 * geofence in that group. Groups are held as an ordered list, and children as lists keyed by the
 * group's id string, so a group whose id has no entry shows zero children. The isReq flag on a
 * group, set through notifyGroupId, shows or hides that group's progress bar. Child rows fill in a
 * missing address through an asynchronous address lookup and store the result on the fence object.
 * Rename, delete, edit and add taps are forwarded to OnFenceMangerListener.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.GeoFenceGroup;
import com.fennovel.app.entitys.GeozoneInfo;
import com.fennovel.app.utils.Constant;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.listener.OnGetAddressCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FenceMangerGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Receives every button tap; it is called without a null check, so it must be non-null before
     * any row is tapped.
     */
    private OnFenceMangerListener listener;

    private Context mContext;

    protected LanguageUtil mLanguageUtil;

    public FenceMangerGroupAdapter(Context context, OnFenceMangerListener listener) {
        this.mContext = context;
        this.listener = listener;
        mLanguageUtil = LanguageUtil.getInstance();
    }

    //groupbean表头信息
    private List<GeoFenceGroup> mGroupBean = new ArrayList<>();
    //childbean组内成员信息
    private HashMap<String, List<GeozoneInfo.Result>> mChildBean = new HashMap<>();
    //更新组信息
    public void setGroupBean(List<GeoFenceGroup> groupBean) {
        // Keeps the caller's list itself and does not redraw; the caller must call
        // notifyDataSetChanged or notifyGroupId with refush true.
        mGroupBean = groupBean;
    }

    public void clearChildBean() {
        // Drops the children of every group, so each group reports zero children until
        // setChildBean is called again.
        mChildBean.clear();
    }

    //更新组内信息
    public void setChildBean(String groupID, List<GeozoneInfo.Result> childBean) {
        // Replaces any list already stored under the same id and does not redraw.
        mChildBean.put(groupID, childBean);
    }
    //更新组状态
    /**
     * 更新状态
     *
     * @param groupId
     * @param isReload
     * @param refush   false:不刷新UI
     * @return
     */
    public int notifyGroupId(String groupId, boolean isReload, boolean refush) {
        // Sets isReq on the first group whose id matches and returns its position, or -1 for an
        // empty id or no match. Example: with ids "a" and "b", notifyGroupId("b", true, false)
        // sets isReq on position 1 and returns 1 without redrawing.
        int indexGroup = -1;
        if (TextUtils.isEmpty(groupId)) {
            return indexGroup;
        }
        for (int i = 0; i < mGroupBean.size(); i++) {
            if (groupId.equals(mGroupBean.get(i).id)) {
                mGroupBean.get(i).isReq = isReload;
                indexGroup = i;
                break;
            }
        }
        if (refush)
            notifyDataSetChanged();
        return indexGroup;
    }

    /**
     * Positional variant with no bounds check; a position outside the group list throws.
     */
    public void notifyGroupId(int groupPosition, boolean isReq, boolean refush) {
        mGroupBean.get(groupPosition).isReq = isReq;
        if (refush)
            notifyDataSetChanged();
    }

    //返回组数量
    @Override
    public int getGroupCount() {
        return mGroupBean.size();
    }

    //返回组内子item数量
    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are found through the group's id, not its position, so reordering groups keeps
        // each group's fences attached to it.
        List<GeozoneInfo.Result> childBean = mChildBean.get(getGroupIdStr(groupPosition));
        if (childBean != null) {
            return childBean.size();
        } else {
            return 0;
        }
    }

    public String getGroupIdStr(int indext) {
        return mGroupBean.get(indext).id;
    }

    @Override
    public GeoFenceGroup getGroup(int groupPosition) {
        return mGroupBean.get(groupPosition);
    }

    @Override
    public GeozoneInfo.Result getChild(int groupPosition, int childPosition) {

        // Returns null when the group has no stored list; a childPosition past the end of a stored
        // list throws.
        List<GeozoneInfo.Result> childBean = mChildBean.get(getGroupIdStr(groupPosition));

        if (childBean != null) {
            return childBean.get(childPosition);
        } else {
            return null;
        }

    }

    /**
     * Positions double as ids, and hasStableIds returns false, so ids change whenever rows move.
     */
    @Override
    public long getGroupId(int groupPosition) {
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
        GroupHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the row keeps its own layout size rather than the
            // list's layout parameters.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fence_manger_group, null);
            holder = new GroupHolder();
            holder.mGtoupAddImg = (ImageView) convertView.findViewById(R.id.iv_groupaddimg);
            holder.groupName = (TextView) convertView.findViewById(R.id.tv_groupname);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.lineView = convertView.findViewById(R.id.lineView);
            holder.footerView = convertView.findViewById(R.id.footerView);
            holder.groupNameBt = (ImageView) convertView.findViewById(R.id.groupNameBt);
            holder.deleteGroup = (ImageView) convertView.findViewById(R.id.deleteGroup);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // Reset on every bind because a recycled header may still show the footer from a previous
        // position.
        holder.footerView.setVisibility(View.GONE);
        if (isExpanded) {
            holder.mGtoupAddImg.setImageResource(R.drawable.device_list_down);
            // An expanded group with fences hides its divider, since its children draw their own
            // lines below it.
            if (getChildrenCount(groupPosition) > 0) {
                holder.lineView.setVisibility(View.GONE);
            } else {
                holder.lineView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mGtoupAddImg.setImageResource(R.drawable.device_list_left);
            holder.lineView.setVisibility(View.VISIBLE);
            // The footer appears under the last header only while it is collapsed; when that group
            // is expanded, its last child shows the footer instead.
            if (groupPosition == mGroupBean.size() - 1) {
                holder.footerView.setVisibility(View.VISIBLE);
            }
        }


        if (mGroupBean.get(groupPosition).isReq) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        // The default group cannot be renamed or deleted, so both buttons are hidden for it.
        if (mGroupBean.get(groupPosition).isDefaultGroup()) {
            holder.groupNameBt.setVisibility(View.GONE);
            holder.deleteGroup.setVisibility(View.GONE);
        } else {
            holder.groupNameBt.setVisibility(View.VISIBLE);
            holder.deleteGroup.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind so a recycled header reports its current group
        // position rather than an older one.
        holder.groupNameBt.setOnClickListener((view) -> {
            listener.onGroupEdit(mGroupBean.get(groupPosition).id, mGroupBean.get(groupPosition).organizeName);
        });

        holder.deleteGroup.setOnClickListener((view) -> {
            listener.onGroupDelete(mGroupBean.get(groupPosition).id);
        });

        holder.groupName.setText(mGroupBean.get(groupPosition).organizeName);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_fence_add_item, null);

            holder = new ChildHolder();
            holder.fenceName = (TextView) convertView.findViewById(R.id.device_add_list_item_family_name);
            holder.fenceRange = (TextView) convertView.findViewById(R.id.device_add_list_item_family_time);
            holder.fenceImei = (TextView) convertView.findViewById(R.id.device_add_list_item_family_imei);
            holder.fenceEdit = (TextView) convertView.findViewById(R.id.device_add_list_item_edit);
            holder.fenceAdd = (TextView) convertView.findViewById(R.id.device_add_list_item_add);
            holder.fenceDel = (TextView) convertView.findViewById(R.id.device_add_list_item_del);
            holder.phone_img = (ImageView) convertView.findViewById(R.id.phone_img);
            holder.lineView = convertView.findViewById(R.id.lineView);
            holder.footerView = convertView.findViewById(R.id.footerView);
            holder.firstLineView = convertView.findViewById(R.id.firstLineView);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // The divider line is drawn only below the last fence of each group.
        if (isLastChild) {

            holder.lineView.setVisibility(View.VISIBLE);


        } else {
            holder.lineView.setVisibility(View.GONE);
        }

        holder.footerView.setVisibility(View.GONE);
        if (isLastChild && groupPosition == mGroupBean.size() - 1) {
            holder.footerView.setVisibility(View.VISIBLE);
        }
        if (childPosition == 0) {
            holder.firstLineView.setVisibility(View.VISIBLE);
        } else {
            holder.firstLineView.setVisibility(View.GONE);
        }
        // Labels and icons are applied to the row on every bind, before its data is bound.
        initWidgets(holder);

        // containsKey prevents a lookup on a group with no stored list, but childPosition must
        // still be within that list.
        if (mChildBean.containsKey(getGroupIdStr(groupPosition))) {
            bindDataToView(holder, mChildBean.get(getGroupIdStr(groupPosition)).get(childPosition), getGroup(groupPosition).id);
        }
        return convertView;
    }

    /**
     * data to view
     *
     * @param holder
     * @param geoo
     */
    public void bindDataToView(final ChildHolder holder, final GeozoneInfo.Result geoo, String groupi) {
        // The tag records which fence this row currently shows. An address callback that completes
        // after the row has been reused for another fence sees a different tag and leaves the text
        // alone.
        holder.fenceImei.setTag(geoo);
        // With no geometry data, the method returns before any text, visibility or listener is set
        // for this row.
        if (geoo.getGeoJson() == null)
            return;
        holder.fenceName.setText(geoo.getGeoJson().title);
        // With no cached address, the text is cleared and the first point of the geometry is
        // looked up, but only when the network state is non-zero.
        if (TextUtils.isEmpty(geoo.getGeoJson().addres)) {
            holder.fenceImei.setText("");
            if (geoo.getGeoJson().geom.point != null) {
                GeozoneInfo.Point geop = geoo.getGeoJson().geom.point.get(0);
                MyLatLng pLocation = CommUtil.getMapFactoryInstance().buildMyLatLng(geop.lat, geop.lng);
                if (Functions.getNetworkState(mContext) != 0) {
                    MapUtil.getAddress(mContext, Constant.API_HOST, SharedPre.getInstance(mContext).getMapoption(), pLocation, new SPUtil(mContext).getString("FLAG", ""), SharedPre.getInstance(mContext).getParseaddressoption(), SharedPre.getInstance(mContext).getGoogleKey(), new OnGetAddressCallback() {
                        @Override
                        public void onGetAddress(String addres) {
                            // Null or empty results leave the current text unchanged. The callback
                            // writes into the holder only while it still shows this fence.
                            if (addres == null)
                                return;
                            if (!addres.isEmpty()) {
                                if (holder.fenceImei.getTag() == geoo)
                                    holder.fenceImei.setText(addres);
                                // The address is stored on the fence object even if the row has
                                // moved on, so the next bind of this fence takes the branch that
                                // shows the cached text.
                                geoo.getGeoJson().addres = addres;
                            }

                        }
                    });
                }
            }
        } else {
            holder.fenceImei.setText(geoo.getGeoJson().addres);
        }

        // A polygon has no radius, so the radius text is hidden and cleared and editing is
        // disabled; any other type shows its radius text and enables editing.
        if ("polygon".equalsIgnoreCase(geoo.getGeoJson().geom.type)) {
            holder.fenceRange.setVisibility(View.GONE);
            holder.fenceEdit.setEnabled(false);
            holder.fenceRange.setText("");
        } else {
            holder.fenceRange.setVisibility(View.VISIBLE);
            holder.fenceEdit.setEnabled(true);
            holder.fenceRange.setText(geoo.getGeoJson().geom.getRadiusText());
        }


        holder.fenceEdit.setOnClickListener((view -> {
            listener.onEditFence(geoo.id);
        }));

        holder.fenceAdd.setOnClickListener((view -> {
            listener.onAddFence(geoo.id);
        }));

        holder.fenceDel.setOnClickListener((view -> {
            // Delete sends the fence's geozId together with the id of the group the row belongs
            // to.
            listener.onDelFence(geoo.getGeoJson().geozId, groupi);
        }));
        // The phone icon follows the fence's isCreateType flag.
        if (geoo.isCreateType()) {
            holder.phone_img.setVisibility(View.VISIBLE);
        } else {
            holder.phone_img.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * setCompoundDrawablesRelative uses each drawable's existing bounds, so each icon is first
     * sized to a square: 12 dp for the radius icon and 20 dp for the three action icons.
     */
    private void initWidgets(ChildHolder holder) {
        holder.fenceEdit.setText(mLanguageUtil.getString("common_edit_text"));
        holder.fenceAdd.setText(mLanguageUtil.getString("device_add"));
        holder.fenceDel.setText(mLanguageUtil.getString("common_delete_add"));

        Drawable drawablew = ContextCompat.getDrawable(mContext, R.drawable.radius);
        drawablew.setBounds(0, 0, Functions.dip2px(mContext, 12), Functions.dip2px(mContext, 12));
        holder.fenceRange.setCompoundDrawablesRelative(drawablew, null, null, null);

        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_edit);
        drawable.setBounds(0, 0, Functions.dip2px(mContext, 20), Functions.dip2px(mContext, 20));
        holder.fenceEdit.setCompoundDrawablesRelative(drawable, null, null, null);

        Drawable drawable2 = ContextCompat.getDrawable(mContext, R.drawable.icon_22_deviceadd);
        drawable2.setBounds(0, 0, Functions.dip2px(mContext, 20), Functions.dip2px(mContext, 20));
        holder.fenceAdd.setCompoundDrawablesRelative(drawable2, null, null, null);

        Drawable drawable3 = ContextCompat.getDrawable(mContext, R.drawable.icon_22_bars_delete);
        drawable3.setBounds(0, 0, Functions.dip2px(mContext, 20), Functions.dip2px(mContext, 20));
        holder.fenceDel.setCompoundDrawablesRelative(drawable3, null, null, null);
    }

    //ViewHolder类
    public static class GroupHolder {
        TextView groupName;
        ProgressBar progressBar;
        ImageView mGtoupAddImg;
        View lineView;
        View footerView;
        ImageView groupNameBt;
        ImageView deleteGroup;
    }

    public static class ChildHolder {
        TextView fenceName;
        TextView fenceRange;
        TextView fenceImei;
        TextView fenceEdit;
        TextView fenceAdd;
        TextView fenceDel;
        ImageView phone_img;
        View lineView;
        View footerView;
        View firstLineView;
    }

    /**
     * Callbacks for the group and fence buttons, each called with ids taken from the bound data.
     */
    public interface OnFenceMangerListener {

        void onEditFence(String geofenceId);

        void onAddFence(String geofenceId);

        void onDelFence(String geofenceId, String imeiId);

        void onGroupEdit(final String groupId, String groupName);

        void onGroupDelete(String groupId);

    }

}
