/*
 * Binds one grid cell per MediaBean for RemotePhotographListAdapter2: a Glide-loaded thumbnail, a
 * choose marker, the capture time and an event name. Choose mode is read from the static
 * RemotePhotographFragment.isChooseModel. As in RemotePhotographMediaAdapter, drawing a cell
 * outside choose mode clears its isChoose flag, so redrawing after leaving choose mode drops the
 * selection of every cell drawn.
 */
package com.fennovel.app.remote;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.SDFileHelper;
import com.fennovel.app.entitys.MediaBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RemotePhotographMediaAdapter2 extends BaseViewHolderAdapter<MediaBean, RemotePhotographMediaAdapter2.ViewHolder> {

    SDFileHelper helper;
    public RemotePhotographMediaAdapter2(Context ctx, ImageHelper imageLoader) {
        super(ctx, imageLoader);
        helper = new SDFileHelper(ctx);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.remote_photograph_gridview_item2, null);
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

        @ViewInject(R.id.time)
        TextView mTime;

        @ViewInject(R.id.name)
        TextView mName;

        public void update(MediaBean va) {
            this.mValue = va;
            refresh();
        }

        public void refresh() {

            // A null url starts no load, so the ImageView keeps whatever it showed before.
            // Otherwise the placeholder shows while loading, and the failure icon replaces it if
            // the load fails.
            if (mValue.url != null){
                Glide.with(mCtx).load(mValue.url).placeholder(R.drawable.icon_picture_graph).error(R.drawable.icon_picture_graph_failure).into(mImg);
            }

            // The marker reflects this bean's own isChoose, which the row adapter toggles before
            // calling notifyDataSetChanged.
            if (RemotePhotographFragment.isChooseModel) {
                mClooseIv.setVisibility(View.VISIBLE);
                mClooseIv.setImageResource(mValue.isChoose ? R.drawable.selected : R.drawable.no_select);
            } else {
                mClooseIv.setVisibility(View.GONE);
                mValue.isChoose = false;
            }
            // Only the time part of createAt is shown here; the row header shows the date.
            mTime.setText(DateToStringUtils.dateStr2StrHMS(mValue.createAt));

            // TextUtils.isEmpty is true for both null and empty names, so either falls back to the
            // localized remote_photograph text.
            if (TextUtils.isEmpty(mValue.eventTypeName)){
                mName.setText(mLanguageUtil.getString("remote_photograph"));
            }else {
                mName.setText(mValue.eventTypeName);
            }
        }
    }

}
