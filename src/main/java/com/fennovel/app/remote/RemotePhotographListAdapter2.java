/*
 * Draws the same grouped photo rows as RemotePhotographListAdapter, but choose-mode state lives in
 * static members of RemotePhotographFragment: isChooseModel, mDeletMediaBeans and mDeletBtn. The
 * context is not cast. Each row's whole-group flag is stored as isCheck on the row's first
 * MediaBean. Grid cells use RemotePhotographMediaAdapter2, and a tap outside choose mode collects
 * the cells' urls and opens PhotoBrowse2 through this adapter's own startActivity helpers. The
 * isAlarm flag given at construction only decides whether each row's title layout is shown.
 */
package com.fennovel.app.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.MediaBean;
import com.fennovel.app.entitys.MsgInfo;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.views.NoScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 功能：图片资料 类似 微信朋友圈
 */

public class RemotePhotographListAdapter2 extends BaseViewHolderAdapter<MsgInfo<MediaBean>, RemotePhotographListAdapter2.ViewHolder> {

    /**
     * Fixed for the adapter's lifetime; refresh reads it on every row.
     */
    private boolean isAlarm; // true :报警相册   false:普通相册

    public RemotePhotographListAdapter2(Context ctx, ImageHelper imageLoader, boolean isAlarm) {
        super(ctx, imageLoader);
        this.isAlarm = isAlarm;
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

        @ViewInject(R.id.titleLayout)
        public LinearLayout titleLayout;

        public void update(MsgInfo<MediaBean> va) {
            this.mMsgInfo = va;
            refresh();
        }

        public void refresh() {

            if (isAlarm)titleLayout.setVisibility(View.VISIBLE);
            else titleLayout.setVisibility(View.GONE);

            final List<MediaBean> mediaBeans = this.mMsgInfo.result;
            // get(0) is read here and for the group flag, so each row's result must be non-empty.
            mDate.setText(DateToStringUtils.dateStr2StrYMD(mediaBeans.get(0).createAt));
            choose_tv_account.setText("（" + mediaBeans.size() + "）");

            if (RemotePhotographFragment.isChooseModel) {
                choose_tv_account.setVisibility(View.GONE);
                choose_iv.setVisibility(View.VISIBLE);
                choose_iv.setImageResource(R.drawable.no_select);
                // The icon ends on selected, and the first bean's isCheck on true, only when every
                // bean is chosen. The first unchosen bean resets both and stops the scan. Outside
                // choose mode the flag is left as it was.
                for (MediaBean bean : mediaBeans) {
                    if (!bean.isChoose) {
                        choose_iv.setImageResource(R.drawable.no_select);
                        mediaBeans.get(0).isCheck = false;
                        break;
                    }
                    choose_iv.setImageResource(R.drawable.selected);
                    mediaBeans.get(0).isCheck = true;

                }
            } else {
                choose_tv_account.setVisibility(View.VISIBLE);
                choose_iv.setVisibility(View.GONE);
            }

            // A fresh grid adapter is built on every refresh, so a reused row view never keeps the
            // previous row's adapter.
            final RemotePhotographMediaAdapter2 adapter = new RemotePhotographMediaAdapter2(mCtx, mImageLoader);
            mImgsGV.setAdapter(adapter);

            choose_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This toggles the stored flag instead of rescanning the beans. If the flag
                    // was true, every bean becomes unchosen; if it was false, every bean becomes
                    // chosen. The result therefore depends on the flag having been set by the
                    // refresh scan or by earlier taps.
                    mediaBeans.get(0).isCheck = !mediaBeans.get(0).isCheck;
                    if (mediaBeans.get(0).isCheck) {
                        choose_iv.setImageResource(R.drawable.selected);
                        for (MediaBean bean : mediaBeans) {
                            bean.isChoose = true;
                        }
                        // Removing first, then adding, keeps each bean in the shared delete list
                        // once.
                        RemotePhotographFragment.mDeletMediaBeans.removeAll(mediaBeans);
                        RemotePhotographFragment.mDeletMediaBeans.addAll(mediaBeans);
                    } else {
                        choose_iv.setImageResource(R.drawable.no_select);
                        for (MediaBean bean : mediaBeans) {
                            bean.isChoose = false;
                        }
                        RemotePhotographFragment.mDeletMediaBeans.removeAll(mediaBeans);
                    }

                    // The label is left alone while it reads the OK text. Otherwise it becomes the
                    // delete text when anything is selected, and the remote_video_delete_all text
                    // when the list is empty.
                    if (!RemotePhotographFragment.mDeletBtn.getText().toString().equals(mLanguageUtil.getString("common_text_OK"))) {
                        RemotePhotographFragment.mDeletBtn.setText(RemotePhotographFragment.mDeletMediaBeans.size() > 0 ? mLanguageUtil.getString("common_delete") :
                                mLanguageUtil.getString("remote_video_delete_all"));
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            mImgsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MediaBean item = (MediaBean) parent.getItemAtPosition(position);
                    final RemotePhotographMediaAdapter2 adapter = (RemotePhotographMediaAdapter2) parent.getAdapter();
                    // In choose mode a tap toggles only this bean and mirrors it in the static
                    // delete list, then recomputes the group flag with the same scan as refresh.
                    if (RemotePhotographFragment.isChooseModel) {
                        item.isChoose = !item.isChoose;
                        if (item.isChoose) {
                            RemotePhotographFragment.mDeletMediaBeans.add(item);
                        } else {
                            RemotePhotographFragment.mDeletMediaBeans.remove(item);
                        }

                        if (!RemotePhotographFragment.mDeletBtn.getText().toString().equals(mLanguageUtil.getString("common_text_OK"))) {
                            RemotePhotographFragment.mDeletBtn.setText(RemotePhotographFragment.mDeletMediaBeans.size() > 0 ? mLanguageUtil.getString("common_delete") :
                                    mLanguageUtil.getString("remote_video_delete_all"));
                        }

                        for (MediaBean bean : mediaBeans) {
                            if (!bean.isChoose) {
                                choose_iv.setImageResource(R.drawable.no_select);
                                mediaBeans.get(0).isCheck = false;
                                break;
                            }
                            choose_iv.setImageResource(R.drawable.selected);
                            mediaBeans.get(0).isCheck = true;
                        }

                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // Items with status 1 or 2 ignore taps outside choose mode.
                    if (item.status == 1 || item.status == 2) return;
                    // A missing or empty url shows the ret_code_240 toast instead of opening the
                    // browser.
                    if (item.url == null || item.url.length() == 0) {
                        ToastUtil.showToast(mCtx, mLanguageUtil.getString("ret_code_240"));
                        return;
                    }
                    // Passes the tapped position and the grid's full list, so the browser can
                    // start on the tapped photo.
                    toPhotoBrowse(position, adapter.getList());
                }
            });
            // Each bean keeps a reference to the grid adapter that draws it.
            for (MediaBean bean : mediaBeans) {
                bean.adapter = adapter;
            }
            adapter.setData(mediaBeans);
        }
    }


    /**
     * Builds one url per bean in list order, so position indexes the same photo in path; null urls
     * are copied as they are. path is an ArrayList, which implements Serializable, so the cast
     * succeeds.
     */
    public void toPhotoBrowse(int position, List<MediaBean> list) {

        List<String> path = new ArrayList<String>();
        for (MediaBean bean : list) {
            path.add(bean.url);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("list", (Serializable) path);
        startActivity(PhotoBrowse2.class, bundle);
    }

    /**
     * Passes -1, so the three-argument form always starts the activity.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(cls, bundle, -1);
    }

    /**
     * Only a negative flags value starts the activity; zero or a positive value builds the Intent
     * and returns without starting anything. A null bundle simply adds no extras.
     */
    public void startActivity(Class<?> cls, Bundle bundle, int flags) {
        Intent intent = new Intent(mCtx, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (flags < 0) {
            mCtx.startActivity(intent);
        }
    }
}
