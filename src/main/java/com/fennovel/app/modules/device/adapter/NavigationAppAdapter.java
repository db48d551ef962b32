/*
 * Backs a list of map apps, each row an icon from a drawable resource id and a name, and reuses
 * row views through a ViewHolder kept in the view's tag.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.MapAppBean;

import java.util.ArrayList;

public class NavigationAppAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<MapAppBean> mDatas = new ArrayList<>();

	public NavigationAppAdapter(Context pWeatherSecondFragmentActivity) {
		mContext = pWeatherSecondFragmentActivity;
	}

	/**
	 * Keeps the given list itself, not a copy, and redraws; a null list makes getCount throw.
	 */
	public void setData(ArrayList pDatas) {
		mDatas = pDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Counts from the end: with three items, position 0 returns the item at index 2.
		return mDatas.get(mDatas.size() - 1 - position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// A new row is inflated only when no recycled view is offered; the holder stored in the
		// tag saves the view lookups on reuse.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.navigation_map_app_item, null);
			mViewHolder.mIcon = (ImageView) convertView.findViewById(R.id.navigation_list_item_img);
			mViewHolder.mName = (TextView) convertView.findViewById(R.id.navigation_list_item_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.mName.setText(mDatas.get(position).name);
		mViewHolder.mIcon.setImageResource(mDatas.get(position).drawable);
		return convertView;
	}

	class ViewHolder {
		ImageView mIcon;
		TextView mName;
	}
}
