/*
 * Shows picked images in a RecyclerView grid of square cells, each cell a quarter of the screen
 * width, and reports taps back by position. setImages copies the caller's list into mData and
 * refreshes the grid. Each SelectedPicViewHolder loads an ImageItem's path through
 * ImageLoaderUtils and keeps the position it was bound to for its click handler. The static
 * mFileNameGenerator turns image URIs into cache file names without hashing them.
 */
package com.fennovel.app.modules.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ImageLoaderUtils;
import com.lzy.imagepicker.bean.ImageItem;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter2 extends RecyclerView.Adapter<ImagePickerAdapter2.SelectedPicViewHolder> {
	private OnRecyclerViewItemClickListener listener;
	private List<ImageItem> mData;

	private Context mContext;
	private LayoutInflater mInflater;
	private int maxImgCount;
	private boolean isAdded;
	ImageHelper mImageHelper;
	int img_width;

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Works on a shallow copy, so later changes to the caller's list don't reach the adapter until
	 * setImages is called again; a null list throws here.
	 */
	public void setImages(List<ImageItem> data) {
		this.mData = new ArrayList<>(data);
		notifyDataSetChanged();
	}

	/**
	 * With isAdded set, a new list without the last entry of mData is returned; otherwise the
	 * adapter's own list is returned, and edits to it change what the grid shows.
	 */
	public List<ImageItem> getImages() {
		if (isAdded) {
			return new ArrayList<>(mData.subList(0, mData.size() - 1));
		} else {
			return mData;
		}
	}

	public ImagePickerAdapter2(Context context, List<ImageItem> data, int maxImgCount) {
		this.mContext = context;
		this.maxImgCount = maxImgCount;
		mInflater = LayoutInflater.from(context);
		setImages(data);
		// Cell side in pixels is a quarter of GlobalData.mScreenWidth minus what Functions.dip2px
		// returns for 10; with a width of 1080 and a result of 30, each cell is 270 - 30 = 240.
		// mScreenWidth must already be set when the adapter is built.
		img_width = GlobalData.mScreenWidth / 4 - Functions.dip2px(context,10);
		mImageHelper = new ImageHelper(context);
	}

	@Override
	public SelectedPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SelectedPicViewHolder(mInflater.inflate(R.layout.list_item_image, parent, false));
	}

	@Override
	public void onBindViewHolder(SelectedPicViewHolder holder, int position) {
		holder.bind(position);
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView iv_img;
		private int clickPosition;

		public SelectedPicViewHolder(View itemView) {
			super(itemView);
			iv_img = itemView.findViewById(R.id.iv_img);
			// Replacing the layout params makes every image a square of img_width on both sides.
			iv_img.setLayoutParams(new LinearLayout.LayoutParams(img_width, img_width));
		}

		public void bind(int position) {
			itemView.setOnClickListener(this);
			ImageItem item2 = mData.get(position);
			ImageLoaderUtils.display(mContext, iv_img, item2.path);

			// onItemClick receives this value, the position from the most recent bind of this
			// holder.
			this.clickPosition = position;

		}

		@Override
		public void onClick(View v) {
			if (listener != null)
				listener.onItemClick(v, clickPosition);
		}

	}
	/**
	 * Overrides generate so no MD5 hash is taken: the fixed host prefix is cut from the URI and
	 * ".png" is appended, so "<prefix>a/b.jpg" becomes "a/b.jpg.png"; a URI without that prefix
	 * keeps all its text.
	 */
	public static Md5FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator(){
		@Override
		public String generate(String imageUri){
			return imageUri.replace("http://static2.imagecdn.example/", "")+".png";
		}
	};
	public interface OnRecyclerViewItemClickListener {

		void onItemClick(View view, int position);

	}
}
