/*
 * Lists media files read from the device's SD storage, converting SDK file entries into FileBean
 * rows page by page. setDatList replaces the list for pages below 2 and appends for later pages.
 * Each bound row shows the name, creation time, a type icon and an expandable operations area with
 * download and delete buttons. Download adds the file to the DeviceWifiManager queue unless a task
 * for that name already exists. Delete is passed to OnDelListener, and the caller is expected to
 * call del once the removal succeeds.
 */
package com.fennovel.app.remote.sd.jsx;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.jmsmartutils.system.JMThread;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PhotoAndVideoAdapter extends BaseViewHolderAdapter<FileBean, PhotoAndVideoAdapter.ViewHolder> {


    private OnDelListener onDelListener;

    /**
     * The DeviceWifiManager singleton, fetched once when the adapter is built; both button
     * handlers use it to look up queued tasks by file name.
     */
    private DeviceWifiManager mDownloadManager = DeviceWifiManager.getIntance();

    public PhotoAndVideoAdapter(Context context, ImageHelper helper) {
        super(context, helper);
    }


    public void setOnDelListener(OnDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    /**
     * 设置文件列表，页码小于2时先清空
     *
     * @param pageIndex
     * @param byteArray
     */
    public void setDatList(int pageIndex, SparseArray<com.bririrel.sdk.FileBean> byteArray) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        if (byteArray == null) {
            if (pageIndex < 2) {
                mDatas.clear();
            }
            notifyDataSetChanged();
            return;
        }
        List<FileBean> datas = new ArrayList<FileBean>();
        for (int index = 0; index < byteArray.size(); index++) {
            com.bririrel.sdk.FileBean fileBean = byteArray.get(index);
            if (!TextUtils.isEmpty(fileBean.name)) {
                FileBean mediumSDFIleBean = new FileBean();
                mediumSDFIleBean.fileName = fileBean.name;
                mediumSDFIleBean.fileSize = fileBean.length;
                mediumSDFIleBean.duration=fileBean.duration;
                datas.add(mediumSDFIleBean);
            }
        }
        if (pageIndex < 2) {
            mDatas.clear();
        }
        mDatas.addAll(datas);
        if (mDatas.size() == 0 && onDelListener != null) {
            onDelListener.onNotData();
        }
        notifyDataSetChanged();
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.file_sync_list_group_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int viewType) {
        ViewHolder viewHolder = new ViewHolder();
        ViewUtils.inject(viewHolder, convertView);
        return viewHolder;
    }

    static class ViewHolder {
        @ViewInject(R.id.opration_layout)
        public View opration_layout;
        @ViewInject(R.id.file_icon)
        public ImageView file_icon;
        @ViewInject(R.id.file_name)
        public TextView file_name;
        @ViewInject(R.id.file_state)
        public ImageView file_state;
        @ViewInject(R.id.file_creation)
        public TextView file_creation;
        @ViewInject(R.id.file_sync_download_btn)
        public TextView file_sync_download_btn;
        @ViewInject(R.id.file_sync_preview_btn)
        public TextView file_sync_preview_btn;
        @ViewInject(R.id.file_sync_del_btn)
        public TextView file_sync_del_btn;
    }

    /**
     * Removes the item right away on the calling thread, then posts the success toast and the
     * redraw to the UI thread.
     */
    public void del(FileBean pFileBean) {
        mDatas.remove(pFileBean);
        JMThread.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtil.showToast(mCtx, mLanguageUtil.getString("ftp_delete_success"));
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public void bindDataToView(ViewHolder holder, final FileBean pFileBean, int position) {
        filterFile(pFileBean, holder);
        holder.file_name.setText(pFileBean.fileName);
        holder.file_creation.setText(pFileBean.getCreateTime());

        holder.file_sync_del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is refused with a "downloading" toast when a waiting task for this name
                // exists in a state other than 0 or 2. When there is no such task, or it is in
                // state 0 or 2, the request goes to onDelListener, and nothing happens if no
                // listener is set.
                DownloadManager.DownloadListenerImpl waitDownloadInfo = mDownloadManager.getWaitDownloadListenerImpl(pFileBean.fileName, null);
                if (waitDownloadInfo != null && waitDownloadInfo.mState != 0 && waitDownloadInfo.mState != 2) {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("medium_downloading"));
                } else {
                    if (onDelListener != null) {
                        onDelListener.onDel(pFileBean);
                    }
                }
            }
        });
        holder.file_sync_download_btn.setText(mLanguageUtil.getString("public_download"));
        holder.file_sync_preview_btn.setText(mLanguageUtil.getString("medium_preview"));
        holder.file_sync_preview_btn.setVisibility(View.GONE);
        holder.file_sync_del_btn.setText(mLanguageUtil.getString("common_delete"));
        holder.file_sync_download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks both the waiting and the active lookups by file name, so clicking the
                // same file again, while it is queued or downloading, shows "task existed" instead
                // of adding a duplicate.
                DownloadManager.DownloadListenerImpl waitDownloadInfo = mDownloadManager.getWaitDownloadListenerImpl(pFileBean.fileName, null);
                DownloadManager.DownloadListenerImpl downloadInfo = mDownloadManager.getDownloadListenerImpl(pFileBean.fileName, null);
                if (waitDownloadInfo == null && downloadInfo == null) {
                    mDownloadManager.addTask(pFileBean);
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("has_added_to_transmit"));
                } else {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("medium_syn_task_existed"));
                }
            }
        });
    }


    /**
     * Sets the expanded or collapsed look from isopen and picks the icon by file-name suffix. Only
     * .png and .jpg are matched in both cases. .3gp, .mp4, .mp3, .avi and .ts get the video icon,
     * and any other suffix gets the generic file icon.
     */
    private void filterFile(final FileBean pFileBean, ViewHolder holder) {
        if (pFileBean.isopen) {
            holder.opration_layout.setVisibility(View.VISIBLE);
            holder.file_state.setImageResource(R.drawable.file_expand_open);
        } else {
            holder.opration_layout.setVisibility(View.GONE);
            holder.file_state.setImageResource(R.drawable.file_expand_close);
        }
        if (pFileBean.fileName.endsWith(".png") || pFileBean.fileName.endsWith(".PNG") || pFileBean.fileName.endsWith(".jpg") || pFileBean.fileName.endsWith(".JPG")) {
            holder.file_icon.setImageResource(R.drawable.default_photo_icon);
        } else if (pFileBean.fileName.endsWith(".3gp") || pFileBean.fileName.endsWith(".mp4") || pFileBean.fileName.endsWith(".mp3") || pFileBean.fileName.endsWith(".avi") || pFileBean.fileName.endsWith(".ts")) {
            holder.file_icon.setImageResource(R.drawable.default_video_icon);
        } else {
            holder.file_icon.setImageResource(R.drawable.default_file_icon);
        }

        if (pFileBean.isopen) {
            holder.opration_layout.setVisibility(View.VISIBLE);
            holder.file_state.setImageResource(R.drawable.file_expand_open);
        } else {
            holder.opration_layout.setVisibility(View.GONE);
            holder.file_state.setImageResource(R.drawable.file_expand_close);
        }

    }

    /**
     * onNotData reports an empty list after setDatList, and onDel receives the row whose delete
     * button passed the queue check.
     */
    public interface OnDelListener {
        public void onNotData();

        public void onDel(FileBean bean);
    }

}
