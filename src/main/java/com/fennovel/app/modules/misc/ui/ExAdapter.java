/*
 * Supplies an ExpandableListView with organize groups and, under each group, the devices cached
 * for it. The owning activity pushes data in with setGroupData and setChildData, which copy into
 * the adapter's own list and map, and must then call notifyDataSetChanged. Child counts and child
 * rows come from the map entry keyed by the group's organize id, so a group with no entry shows no
 * children. Each group row keeps a GroupHolder as its tag, and DeviceGroupingBomb reads that tag
 * back to toggle the row's spinner.
 */
package com.fennovel.app.modules.misc.ui;

import android.app.Activity;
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
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.modules.device.adapter.ChildHolder;
import com.fennovel.app.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExAdapter extends BaseExpandableListAdapter {
	private Activity mActivity;
    private final ImageHelper mImageHelper;

    private List<Organize> mOrganizes = new ArrayList<Organize>();
	/**
	 * Keyed by organize id, with the same keys as the activity's mChildMap.
	 */
	private Map<String,List<OrganizeDetail>> mMapChild = new HashMap<>();
	/**
	 * Shared across getChildView calls and reset for every row.
	 */
	private ChildHolder mChildHolder;
	
	public ExAdapter(Activity context) {
		this.mActivity = context;
        mImageHelper = new ImageHelper(mActivity);
    }

	// 为组中的视图和子视图填充数据
	public void setGroupData(List<Organize> values) {
		// The data is copied rather than kept as a reference, so the caller can clear or replace
		// its own list without changing what is shown.
		mOrganizes.clear();
		mOrganizes.addAll(values);
	}

	public void setChildData(Map<String, List<OrganizeDetail>> mapChild){
		mMapChild.clear();
		mMapChild.putAll(mapChild);
	}

	
	@Override
	public int getGroupCount() {
		return mOrganizes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose id has no entry has zero children.
		if (mMapChild.size() > 0 && mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {
			return mMapChild.get(mOrganizes.get(groupPosition).id).size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mOrganizes.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mMapChild.get(mOrganizes.get(groupPosition).id).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions serve as ids, which matches hasStableIds returning false.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		final GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.misc_ui_devicegroup_bomb_parent_item, null);
			holder = new GroupHolder();
			holder.mGtoupAddImg = (ImageView) convertView.findViewById(R.id.iv_groupaddimg);
			holder.groupName = (TextView) convertView.findViewById(R.id.tv_groupname);
			holder.mTotal = (TextView) convertView.findViewById(R.id.tv_total);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			// The tag carries the holder for reuse here and for onGroupClick in
			// DeviceGroupingBomb, which casts it back to GroupHolder.
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The arrow image follows the expanded state. In each branch, the second call sets the
		// drawable that stays.
		if (isExpanded) {
			holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_drop_down);
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.device_list_down);
		} else {
			holder.mGtoupAddImg.setBackgroundResource(R.drawable.selected_up_down);
            holder.mGtoupAddImg.setBackgroundResource(R.drawable.device_list_left);
		}
		// The count text falls back in this order: the stored total, then the device list size if
		// the list is non-empty, then 0. For example, a null total with 4 devices gives ( 4 ), and
		// an empty total gives ( 0 ).
		String sTotal = mOrganizes.get(groupPosition).total;
		if (sTotal == null && mOrganizes.get(groupPosition).devList != null && mOrganizes.get(groupPosition).devList.size() > 0) {
			sTotal = "" + mOrganizes.get(groupPosition).devList.size();
		} else if (sTotal == null || sTotal.equalsIgnoreCase("")) {
			sTotal = "0";
		}
		// A group whose name equals this escaped literal shows the localized default_group text.
		// Every other group shows its own name.
		if ("\u9ed8\u8ba4\u7ec4".equals(mOrganizes.get(groupPosition).organizeName)) {
			holder.groupName.setText(LanguageUtil.getInstance().getString("default_group"));
			holder.mTotal.setText("( " + sTotal + " )");
		} else {
			holder.groupName.setText(mOrganizes.get(groupPosition).organizeName);
			holder.mTotal.setText("( " + sTotal + " )");
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// If the group has no cached list, the view that was passed in is returned unchanged.
		if (mMapChild.size() > 0 && mMapChild.containsKey(mOrganizes.get(groupPosition).id)) {
			int position;
			mChildHolder = null;
			// A passed view is reused only if it carries a ChildHolder tag. Otherwise a new row is
			// inflated.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.device_route_added_item, null);
				mChildHolder = new ChildHolder();
				mChildHolder.icon = (ImageView) convertView.findViewById(R.id.device_list_item_car_img);
				mChildHolder.tv_name = (TextView) convertView.findViewById(R.id.device_list_item_car_name);
				mChildHolder.tv_imei = (TextView) convertView.findViewById(R.id.device_list_item_car_imei);
				mChildHolder.cb_select = (CheckBox) convertView.findViewById(R.id.common_list_item_checked_iv);
			} else {
				mChildHolder = (ChildHolder) convertView.getTag();
			}
			// The row layout includes a checkbox, which is hidden in this list.
			mChildHolder.cb_select.setVisibility(View.GONE);
			position = childPosition;
			final OrganizeDetail orgDetail = mMapChild.get(mOrganizes.get(groupPosition).id).get(position);
			mChildHolder.tv_name.setText(orgDetail.deviceName);
			mChildHolder.tv_imei.setText(orgDetail.imei);
            String url = getPngName(orgDetail.vehicleIcon);
            mImageHelper.loadImage(url, mChildHolder.icon);
		}
		return convertView;
	}

    /**
     * Builds ICON_HOST, then tracksolid_ followed by the icon name (or tracksolid_other when the
     * name is empty), then _3.png when the screen is wider than 720 and _2.png otherwise. For
     * example, the icon car at width 1080 gives ICON_HOST plus tracksolid_car_3.png, and an empty
     * icon at width 720 gives ICON_HOST plus tracksolid_other_2.png.
     */
    private String getPngName(String vehicleIcon) {
        StringBuffer sb = new StringBuffer(Constant.ICON_HOST);
        String iconRequerName = "tracksolid_other";
        if (!vehicleIcon.isEmpty()) {
            iconRequerName = "tracksolid_" + vehicleIcon;
        }
        sb.append(iconRequerName);
        if (GlobalData.mScreenWidth > 720) {
            sb.append("_3.png");
        } else {
            sb.append("_2.png");
        }
        return sb.toString();
    }

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so the activity's child click listener receives each tap.
		boolean selectable = true;
		return selectable;
	}
	
}
