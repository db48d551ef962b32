/*
 * Shows the selected images as square cells, with a trailing "+" placeholder cell while fewer than
 * maxImgCount images are chosen. setImages copies the input and appends a blank ImageItem as the
 * placeholder, and isAdded records whether the last entry is that placeholder. getImages and bind
 * use isAdded to strip or draw it. A tap reports the image's position, or -1 for the placeholder,
 * to the listener.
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
import com.fennovel.app.common.ImageLoaderUtils;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.SelectedPicViewHolder> {

    private Context mContext;

    private LayoutInflater mInflater;
    private List<ImageItem> mData;
    private int maxImgCount;//允许选择图片最大数
    private OnRecyclerViewItemClickListener listener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 是否添加了"+"图片
     */
    private boolean isAdded;
    /**
     * Example: with a maximum of 9, three images become four entries including the placeholder and
     * isAdded is true; nine images get no placeholder.
     */
    public void setImages(List<ImageItem> data) {
        //复制集合
        mData = new ArrayList<>(data);
        if (getItemCount() < maxImgCount) {
            mData.add(new ImageItem());
            isAdded = true;
        } else {
            isAdded = false;
        }
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        // 去掉末尾的"+"占位项
        if (isAdded) {
            // Returns a new list without the placeholder; when there is no placeholder, the
            // internal list itself is returned.
            return new ArrayList<>(mData.subList(0, mData.size() - 1));
        } else {
            return mData;
        }
    }

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.mContext = context;
        this.maxImgCount = maxImgCount;
        mInflater = LayoutInflater.from(mContext);
        // Runs before img_width is set, which works because view holders, the only users of the
        // width, are created later.
        setImages(data);
        // Cell side is a quarter of the screen width minus 5 dp, used for the square cells.
        img_width=GlobalData.mScreenWidth /4- Functions.dip2px(context,5);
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


    int img_width;
    public class SelectedPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int clickPosition;
        private ImageView iv_img;


        public SelectedPicViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            // Every cell gets the same fixed square size regardless of the layout file.
            iv_img.setLayoutParams(new LinearLayout.LayoutParams(img_width, img_width));
        }

        public void bind(int position) {
            itemView.setOnClickListener(this);
            ImageItem item = mData.get(position);
            // The placeholder is always the last entry, so it is recognised by position together
            // with isAdded.
            if (isAdded && position == getItemCount() - 1) {
                iv_img.setImageResource(R.drawable.selector_image_add);
                // -1 tells the listener that the "+" cell was tapped rather than an image.
                clickPosition = -1;
            } else {
                ImageLoaderUtils.display(mContext, iv_img, item.path);
                this.clickPosition = position;
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until a listener has been set.
            if (listener != null)
                listener.onItemClick(v, clickPosition);
        }

    }

    @Override
    public void onViewRecycled(SelectedPicViewHolder holder) {
        if (holder != null) {
            // Clears the image in the recycled cell so that a load still running does not show in
            // the reused view.
            ImageLoaderUtils.clear(holder.iv_img);
        }
        super.onViewRecycled(holder);
    }

}
