/*
 * Shows photos grouped into rows, each row a MsgInfo whose result list is drawn as a date, a count
 * and a nested grid backed by a new RemotePhotographMediaAdapter. The hosting context must be a
 * RemotePhotograph activity. Its isChooseModel flag switches each row between the count and a
 * group checkbox. Both the group checkbox and single grid taps update its mDeletMediaBeans list
 * and mDeletBtn label. Outside choose mode, a grid tap hands the row's list to the activity's
 * photo browser. The isCheck field belongs to the adapter, not the row, so it holds the result of
 * whichever row last set it.
 */
package com.fennovel.app.remote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.MediaBean;
import com.fennovel.app.entitys.MsgInfo;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.views.NoScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功能：图片资料 类似 微信朋友圈
 */

public class RemotePhotographListAdapter extends BaseViewHolderAdapter<MsgInfo<MediaBean>, RemotePhotographListAdapter.ViewHolder> {
    boolean                   isCheck;
    Gson                      gson;
    private RemotePhotograph mRemotePhoto;

    public RemotePhotographListAdapter(Context ctx, ImageHelper imageLoader) {
        super(ctx, imageLoader);
        // The adapter must be created with a RemotePhotograph as its context, or this cast throws
        // ClassCastException.
        mRemotePhoto = (RemotePhotograph) ctx;
         gson = new Gson();
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.remote_video_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int position) {
        ViewHolder holder = new ViewHolder();
        ViewUtils.inject(holder, convertView);
        return holder;
    }

    @Override
    public void bindDataToView(ViewHolder holder, MsgInfo<MediaBean> msg, int position) {
        holder.update(msg);
    }

    class ViewHolder {
        MsgInfo<MediaBean> mMsgInfo;
        @ViewInject(R.id.remote_video_media)
        public NoScrollGridView mImgsGV;

        @ViewInject(R.id.remote_video_date)
        public TextView mDate;

        @ViewInject(R.id.choose_tv_account)
        public TextView choose_tv_account;

        @ViewInject(R.id.choose_iv)
        public ImageView choose_iv;

        public void update(MsgInfo<MediaBean> va) {
            this.mMsgInfo = va;
            refresh();
        }

        public void refresh() {
            final List<MediaBean> mediaBeans = this.mMsgInfo.result;
            // The row date comes from the first bean, so result must hold at least one bean or
            // get(0) throws.
            mDate.setText(DateToStringUtils.dateStr2StrYMD(mediaBeans.get(0).createAt));
            choose_tv_account.setText("（" + mediaBeans.size() + "）");

            if (mRemotePhoto.isChooseModel) {
                choose_tv_account.setVisibility(View.GONE);
                choose_iv.setVisibility(View.VISIBLE);
                choose_iv.setImageResource(R.drawable.no_select);
                // The scan stops at the first unchosen bean, so the icon ends on selected only
                // when every bean is chosen. With three beans where the second is unchosen, the
                // first pass sets selected, then the second sets no_select and breaks.
                for (MediaBean bean: mediaBeans){
                    if (!bean.isChoose){
                        choose_iv.setImageResource(R.drawable.no_select);
                        isCheck = false;
                        break;
                    }
                    choose_iv.setImageResource(R.drawable.selected);
                    isCheck = true;
                }
            } else {
                choose_tv_account.setVisibility(View.VISIBLE);
                choose_iv.setVisibility(View.GONE);
            }

         // A fresh grid adapter is built on every refresh, so a reused row view never keeps the
         // previous row's adapter.
         final RemotePhotographMediaAdapter adapter = new RemotePhotographMediaAdapter(mCtx, mImageLoader);
            mImgsGV.setAdapter(adapter);

            choose_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here isCheck means select all. It starts true only for an empty list and
                    // becomes true as soon as any bean is unchosen, so a fully chosen row is
                    // cleared instead.
                    isCheck = mediaBeans.isEmpty();
                    for (MediaBean bean: mediaBeans){
                        if (!bean.isChoose){
                            isCheck = true;
                            break;
                        }
                    }
                    if (isCheck){
                        choose_iv.setImageResource(R.drawable.selected);
                        for (MediaBean bean: mediaBeans){
                            bean.isChoose = true;
                        }
                        // Removing first, then adding, keeps each bean in the delete list once,
                        // even if single taps had already added some of them.
                        mRemotePhoto.mDeletMediaBeans.removeAll(mediaBeans);
                        mRemotePhoto.mDeletMediaBeans.addAll(mediaBeans);
                    }else {
                        choose_iv.setImageResource(R.drawable.no_select);
                        for (MediaBean bean: mediaBeans){
                            bean.isChoose = false;
                        }
                        mRemotePhoto.mDeletMediaBeans.removeAll(mediaBeans);
                    }

                    // The label is left alone while it reads the OK text. Otherwise it becomes the
                    // delete text when anything is selected, and the remote_video_delete_all text
                    // when the list is empty.
                    if (!mRemotePhoto.mDeletBtn.getText().toString().equals(mLanguageUtil.getString("common_text_OK"))){
                        mRemotePhoto.mDeletBtn.setText(mRemotePhoto.mDeletMediaBeans.size() > 0 ? mLanguageUtil.getString("common_delete"):
                                mLanguageUtil.getString("remote_video_delete_all"));
                    }
                    // Redraws the grid so each thumbnail's marker matches the new isChoose values.
                    adapter.notifyDataSetChanged();
                }
            });

            mImgsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MediaBean item = (MediaBean) parent.getItemAtPosition(position);
                   final RemotePhotographMediaAdapter adapter = (RemotePhotographMediaAdapter) parent.getAdapter();
                    // In choose mode a tap toggles only this bean and mirrors it in the delete
                    // list, then recomputes the group icon with the same scan as refresh.
                    if (mRemotePhoto.isChooseModel){
                        item.isChoose = !item.isChoose;
                        if (item.isChoose){
                            mRemotePhoto.mDeletMediaBeans.add(item);
                        } else {
                            mRemotePhoto.mDeletMediaBeans.remove(item);
                        }

                        if (!mRemotePhoto.mDeletBtn.getText().toString().equals(mLanguageUtil.getString("common_text_OK"))){
                            mRemotePhoto.mDeletBtn.setText(mRemotePhoto.mDeletMediaBeans.size() > 0 ? mLanguageUtil.getString("common_delete"):
                                    mLanguageUtil.getString("remote_video_delete_all"));
                        }

                        for (MediaBean bean: mediaBeans){
                            if (!bean.isChoose){
                                choose_iv.setImageResource(R.drawable.no_select);
                                isCheck = false;
                                break;
                            }
                            choose_iv.setImageResource(R.drawable.selected);
                            isCheck = true;
                        }

                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // Items with status 1 or 2 ignore taps outside choose mode.
                    if (item.status == 1 || item.status == 2) return;
                    // A missing or empty url shows the ret_code_240 message instead of opening the
                    // browser.
                    if (item.url ==null || item.url.length() == 0){
                        mRemotePhoto.showToast(mLanguageUtil.getString("ret_code_240"));
                        return;
                    }
                    mRemotePhoto.toPhotoBrowse(position, adapter.getList());
                }
            });
            // Each bean keeps a reference to the grid adapter that draws it.
            for (MediaBean bean : mediaBeans) {
                bean.adapter = adapter;
            }
            adapter.setData(mediaBeans);
            adapter.notifyDataSetChanged();

        }
    }
}
