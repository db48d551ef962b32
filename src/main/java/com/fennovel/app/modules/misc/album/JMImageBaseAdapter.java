package com.fennovel.app.modules.misc.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over items of type T: each row is inflated from one layout, its views are looked
 * up once into a holder of type H, and each item is bound to the holder.
 */
public abstract class JMImageBaseAdapter<T, H> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	private final int mLayoutId;

	public JMImageBaseAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mLayoutId = layoutId;
	}

	public abstract H createViewHolder(View contentView);

	public abstract void bind(H viewHolder, T t);

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when the data changes.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		H holder;
		if (convertView == null) {
			// The parent gives layout params, but the view is not attached here; the list adds it.
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
			holder = createViewHolder(convertView);
			// The holder rides in the tag; a reused row takes it back, so every row must come from
			// this method.
			convertView.setTag(holder);
		} else {
			holder = (H) convertView.getTag();
		}
		// Runs for new and reused rows alike, so bind must set every view it uses.
		bind(holder, getItem(position));
		return convertView;
	}
}
