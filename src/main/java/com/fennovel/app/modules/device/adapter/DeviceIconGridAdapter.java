/*
 * Shows a grid of icons, one per IconBean, each loaded by ImageHelper from a URL built from the
 * bean's icon name, its selection state and the screen width. The list passed in is kept as given,
 * so changes to it show up after notifyDataSetChanged. getCount treats a null list as empty, but
 * getItem and getView expect a real list.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.IconBean;
import com.fennovel.app.utils.Constant;

import java.util.List;

public class DeviceIconGridAdapter extends BaseAdapter {

	private ImageHelper mImageHelper;
	private List<IconBean> mDatas;// 相关数据
	private LayoutInflater mInflater;// 视图容器
	 Context mContext;

	public DeviceIconGridAdapter(List<IconBean> data, Context context) {
		this.mDatas = data;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mImageHelper = new ImageHelper(mContext);
	}

	@Override
	public int getCount() {
		return mDatas==null ? 0 :mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// Inflates once per new cell; recycled cells reuse the holder from the tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.device_detail_type_icon_item, null);
			vHolder.mMenuIcon = (ImageView) convertView.findViewById(R.id.device_detail_item_img);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		String imgSrc = appendIconSrc(position);
		mImageHelper.loadImage(imgSrc, vHolder.mMenuIcon);
		return convertView;
	}

	class ViewHolder {
		ImageView mMenuIcon;
	}

	/**
	 * Example: iconSrc "bus", selected, screen width 1080 gives ICON_HOST +
	 * "tracksolid_bus_blue_3.png"; unselected at width 720 gives "tracksolid_bus_gray_2.png",
	 * because only widths above 720 use the "_3" size.
	 */
	private String appendIconSrc(int position) {
		StringBuffer mBuffer = new StringBuffer(Constant.ICON_HOST);
		String mSelectStatus = "";
		String mImgSize = "_2.png";
		if (mDatas.get(position).isSelect()) {
			mSelectStatus = "_blue";
		} else {
			mSelectStatus = "_gray";
		}
		if (GlobalData.mScreenWidth > 720) {
			mImgSize = "_3.png";
		} else {
			mImgSize = "_2.png";
		}
		mBuffer.append("tracksolid_" + mDatas.get(position).getIconSrc()).
				append(mSelectStatus).append(mImgSize);
		return mBuffer.toString();
	}

}
