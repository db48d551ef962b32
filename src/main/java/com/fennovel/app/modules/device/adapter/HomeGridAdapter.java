/*
 * Fills a grid with icon-and-label cells, each built from a map that holds a label under NAME and
 * a drawable resource id under ICON. Each cell's height is set so that all rows together fill the
 * grid's current height.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;

import java.util.HashMap;
import java.util.List;

/**
 * 首页底部按钮适配器
 */
public class HomeGridAdapter extends BaseAdapter {

    // 适配器要控制高度，这里初始化时就传进来了
    private GridView mGridView;
    Context mContext;

    /**
     * Map keys for each cell; the values are cast to CharSequence and int in getView, so other
     * types throw there.
     */
    public static final String NAME = "text";
    public static final String ICON = "icon";

    private List<HashMap<String, Object>> mDatas;
    private LayoutInflater mInflater;

    public HomeGridAdapter(List<HashMap<String, Object>> mDatas,
                           Context context,
                           GridView gridView) {
        // Keeps the caller's list itself, so clear() empties that same list.
        this.mDatas = mDatas;
        this.mContext = context;
        this.mGridView = gridView;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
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

        // No view recycling: each call inflates a fresh cell and holder.
        HomeGridAdapter.ViewHolder holder = new HomeGridAdapter.ViewHolder();
        convertView = mInflater.inflate(R.layout.main_home_foot_grid_item, null);
        holder.mMenuIcon = (ImageView) convertView.findViewById(R.id.main_home_foot_item_img);
        holder.mMenuName = (TextView) convertView.findViewById(R.id.main_home_foot_item_text);
        // Height is the grid height divided by the row count, ceil(size / 4), which assumes four
        // columns. Example: 6 items give 6 % 4 = 2, so 6 / 4 + 1 = 2 rows, and each cell takes
        // half the grid height. A grid that has not been laid out yet has height 0, which gives
        // zero-height cells.
        convertView.setLayoutParams(
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        mGridView.getHeight() / (mDatas.size() % 4 == 0 ? mDatas.size() / 4 : mDatas.size() / 4 + 1))
        );
        convertView.setTag(holder);

        holder.mMenuName.setText((CharSequence) mDatas.get(position).get(NAME));
        holder.mMenuIcon.setImageResource((int) mDatas.get(position).get(ICON));

        return convertView;
    }

    class ViewHolder {
        TextView mMenuName;
        ImageView mMenuIcon;
    }

    /**
     * 清空全部数据
     */
    public void clear() {
        // Empties the shared list in place and does not redraw.
        mDatas.clear();
    }
}
