/*
 * Shows a popup list of image folders and reports the tapped folder to a registered listener. Each
 * row shows a thumbnail of the folder's first image, its image count and its name. initViews binds
 * an adapter over mDatas to the misc_album_list_dir ListView. initEvents attaches a click listener
 * that maps the row position back into mDatas. It reads mListDir, so it relies on initViews having
 * set that field first.
 */
package com.fennovel.app.modules.misc.album;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;

import java.util.List;

/**
 * 设置菜单对应的PopupWindow
 */
public class JMMenuListPopup extends JMBaseListPopup<JMImageFloderInfo> {

	private ListView mListDir;

	/**
	 * Null until setOnImageDirSelected is called; the click handler reads it on each tap, so it
	 * may be set before or after initEvents.
	 */
	private OnImageDirSelected mImageDirSelected;

	@Override
	protected void beforeInitWeNeedSomeParams(Object... params) {
	}

	@Override
	public void init() {
	}

	public JMMenuListPopup(BaseActivity context, int width, int height, List<JMImageFloderInfo> datas, View convertView) {
		super(context, convertView, width, height, true, datas);
	}

	@Override
	public void initViews() {
		mListDir = (ListView) findViewById(R.id.misc_album_list_dir);
		mListDir.setAdapter(new JMImageBaseAdapter<JMImageFloderInfo, ViewHolder>(mAct, mDatas, R.layout.misc_album_folder_list_item) {

			@Override
			public ViewHolder createViewHolder(View contentView) {
				ViewHolder vHolder = new ViewHolder();
				vHolder.mDirCount = (TextView) contentView.findViewById(R.id.misc_album_dir_item_count);
				vHolder.mItemImage = (ImageView) contentView.findViewById(R.id.misc_album_dir_item_image);
				vHolder.mName = (TextView) contentView.findViewById(R.id.misc_album_dir_item_name);
				return vHolder;
			}

			@Override
			public void bind(ViewHolder viewHolder, JMImageFloderInfo t) {
				// The count is followed by the character 张, so a folder of 12 images reads "12张".
				viewHolder.mDirCount.setText(t.getCount() + "张");
				loadImage(viewHolder.mItemImage, t.getFirstImagePath());
				viewHolder.mName.setText(t.getName());
			}
		});
	}

	/**
	 * Holds the three row views found once in createViewHolder, so bind can fill them without
	 * looking them up again.
	 */
	class ViewHolder {
		ImageView mItemImage;
		TextView mDirCount;
		TextView mName;
	}

	/**
	 * 添加文件夹选择回调
	 * @param imageDirSelected
	 */
	public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
		this.mImageDirSelected = imageDirSelected;
	}

	/**
	 * listview的item点击事件
	 */
	@Override
	public void initEvents() {
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mImageDirSelected != null) {
					// position indexes the adapter, which was built over this same mDatas list, so
					// the same index picks the tapped folder; with no listener set, taps are
					// ignored.
					mImageDirSelected.onSelectedDir(mDatas.get(position));
				}
			}
		});
	}

	public interface OnImageDirSelected {
		/**
		 * 选中文件夹时回调
		 * @param jMImageFloder 选中的文件夹信息
		 */
		void onSelectedDir(JMImageFloderInfo jMImageFloder);
	}
}
