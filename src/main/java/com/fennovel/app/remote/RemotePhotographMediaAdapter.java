/*
 * Binds one thumbnail per MediaBean for the grid inside each row of RemotePhotographListAdapter.
 * It reads the cell size and choose mode from the RemotePhotograph context it casts to. Each
 * refresh sets the layout params and loads the url through mImageLoader. While choose mode is on,
 * it also shows a selected or unselected marker from isChoose.
 */
package com.fennovel.app.remote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.MediaBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RemotePhotographMediaAdapter extends BaseViewHolderAdapter<MediaBean, RemotePhotographMediaAdapter.ViewHolder> {

    RemotePhotograph mRemotePhoto;

    public RemotePhotographMediaAdapter(Context ctx, ImageHelper imageLoader) {
        super(ctx, imageLoader);
        // The context must be a RemotePhotograph, or this cast throws ClassCastException.
        mRemotePhoto = (RemotePhotograph) ctx;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.remote_photograph_gridview_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder holder = new ViewHolder();
        ViewUtils.inject(holder, convertView);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, MediaBean value, int position) {
        holder.update(value);
    }

    class ViewHolder {
        MediaBean mValue;
        @ViewInject(R.id.img)
        public ImageView mImg;

        @ViewInject(R.id.cloose_iv)
        public ImageView mClooseIv;

        public void update(MediaBean va) {
            this.mValue = va;
            refresh();
        }

        public void refresh() {
            // Every cell receives the same LayoutParams object from the activity, so all
            // thumbnails take one size.
            mImg.setLayoutParams(mRemotePhoto.mImgLayoutParams);
            mImageLoader.loadImage(mValue.url, mImg);
            if (mRemotePhoto.isChooseModel) {
                mClooseIv.setVisibility(View.VISIBLE);
                mClooseIv.setImageResource(mValue.isChoose ? R.drawable.selected : R.drawable.no_select);
            } else {
                // Leaving choose mode hides the marker and clears the item's selection as a side
                // effect of drawing. Choose mode shows the marker again.
                mClooseIv.setVisibility(View.GONE);
                mValue.isChoose = false;
            }
        }
    }
}
