/*
 * Shows the files listed on a camera over HTTP as expandable rows, each with download and delete
 * buttons. The activity hands it FileBean items, and bindDataToView picks an icon from the file
 * extension, sets the name and creation text and wires the buttons. Download queues the file in
 * the shared HttpDeviceWifiManager singleton, but only if no waiting or active task already exists
 * for that file name. Delete hands the item and any waiting task to the registered OnDelListener,
 * which confirms with the user and later calls del to drop the row.
 */
package com.fennovel.app.remote.sd.http;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.jmsmartutils.system.JMThread;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HttpPhotoAndVideoAdapter extends BaseViewHolderAdapter<FileBean, HttpPhotoAndVideoAdapter.ViewHolder> {

    /**
     * Shared singleton used to look up waiting and running download tasks by file name and to
     * queue new ones.
     */
    private HttpDeviceWifiManager httpDeviceWifiManager = HttpDeviceWifiManager.getIntance();

    private OnDelListener onDelListener;

    public HttpPhotoAndVideoAdapter(Context ctx, ImageHelper imageHelper) {
        super(ctx, imageHelper);
    }

    /**
     * Callbacks into the hosting screen; onDel receives the row's item plus its waiting download
     * task, which is null when none is queued for that file name.
     */
    public interface OnDelListener {
        void onNotData();

        void onDel(FileBean model, DownloadManager.DownloadListenerImpl downListenerImpl);
    }

    public void setOnDelListener(OnDelListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    @Override
    public View createItemView(LayoutInflater inflater, int position) {
        return inflater.inflate(R.layout.file_sync_list_group_item, null);
    }

    @Override
    public ViewHolder createAndBindViewHolder(View itemView, int position) {
        ViewHolder viewHolder = new ViewHolder();
        // Fills each @ViewInject field of the holder from the view with the matching id inside
        // itemView.
        ViewUtils.inject(viewHolder, itemView);
        return viewHolder;
    }

    /**
     * Removes the item by equals on the list, then posts the toast and the list refresh to the UI
     * thread.
     */
    public void del(FileBean delModel) {
        mDatas.remove(delModel);
        JMThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(mCtx, mLanguageUtil.getString("ftp_delete_success")); //删除成功
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void bindDataToView(ViewHolder viewHolder, FileBean fileBean, int position) {
        // Runs first so a reused row gets this item's expansion state and icon rather than the
        // previous item's.
        filterFile(fileBean, viewHolder);
        viewHolder.file_name.setText(fileBean.fileName);
        viewHolder.file_creation.setText(fileBean.crateTime);
        viewHolder.file_sync_del_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the waiting-task lookup is passed on; the activity pauses that task before
                // deleting if its state is non-zero.
                DownloadManager.DownloadListenerImpl waitDownListenerImpl = httpDeviceWifiManager.getWaitDownloadListenerImpl(fileBean.fileName, null);
                if (onDelListener != null) {
                    onDelListener.onDel(fileBean, waitDownListenerImpl);
                }
            }
        });
        viewHolder.file_sync_download_btn.setText(mLanguageUtil.getString("public_download"));
        viewHolder.file_sync_preview_btn.setText(mLanguageUtil.getString("medium_preview"));
        // Preview is always hidden in this list, whatever text it carries.
        viewHolder.file_sync_preview_btn.setVisibility(View.GONE);
        viewHolder.file_sync_del_btn.setText(mLanguageUtil.getString("common_delete"));
        viewHolder.file_sync_download_btn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.DownloadListenerImpl waitDownListenerImpl = httpDeviceWifiManager.getWaitDownloadListenerImpl(fileBean.fileName, null);
                DownloadManager.DownloadListenerImpl downListenerImpl = httpDeviceWifiManager.getDownloadListenerImpl(fileBean.fileName, null);
                // Both lookups must miss: a file already queued or downloading is not added twice,
                // and the user is told the task exists instead.
                if (waitDownListenerImpl == null && downListenerImpl == null) {
                    httpDeviceWifiManager.addTask(fileBean);
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("has_added_to_transmit")); //已加入传输列表
                } else {
                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("medium_syn_task_existed")); //素材同步任务已存在
                }
            }
        });
    }

    /**
     * Applies the row's open or closed state, then chooses the icon by suffix. Only .png, .PNG,
     * .jpg and .JPG get a network thumbnail, and video suffixes match in lower case only, so for
     * example "clip.MP4" or "a.Jpg" falls through to the generic file icon.
     */
    private void filterFile(FileBean fileBean,  ViewHolder viewHolder) {
        if (fileBean.isopen) {
            viewHolder.opration_layout.setVisibility(View.VISIBLE);
            viewHolder.file_state.setImageResource(R.drawable.file_expand_open);
        } else {
            viewHolder.opration_layout.setVisibility(View.GONE);
            viewHolder.file_state.setImageResource(R.drawable.file_expand_close);
        }
        if (fileBean.fileName.endsWith(".png") || fileBean.fileName.endsWith(".PNG") || fileBean.fileName.endsWith(".jpg") ||
                fileBean.fileName.endsWith(".JPG")) {
            Glide.with(mCtx).load(fileBean.hostIp + fileBean.absPath).placeholder(R.drawable.default_photo_icon).into(viewHolder.file_icon);

        } else if (fileBean.fileName.endsWith(".3gp") || fileBean.fileName.endsWith(".mp4") || fileBean.fileName.endsWith(".mp3") ||
                fileBean.fileName.endsWith(".avi") || fileBean.fileName.endsWith(".ts")) {
            viewHolder.file_icon.setImageResource(R.drawable.default_video_icon);
        } else {
            viewHolder.file_icon.setImageResource(R.drawable.default_file_icon);
        }
        if (fileBean.isopen) {
            viewHolder.opration_layout.setVisibility(View.VISIBLE);
            viewHolder.file_state.setImageResource(R.drawable.file_expand_open);
        } else {
            viewHolder.opration_layout.setVisibility(View.GONE);
            viewHolder.file_state.setImageResource(R.drawable.file_expand_close);
        }
    }

    /**
     * Row views bound by id through ViewUtils.inject; opration_layout is shown only while the
     * item's isopen flag is set.
     */
    static class ViewHolder {
        @ViewInject(R.id.file_icon)
        public ImageView file_icon;
        @ViewInject(R.id.file_state)
        public ImageView file_state;
        @ViewInject(R.id.file_name)
        public TextView file_name;
        @ViewInject(R.id.file_creation)
        public TextView file_creation;
        @ViewInject(R.id.file_sync_preview_btn)
        public TextView file_sync_preview_btn;
        @ViewInject(R.id.file_sync_download_btn)
        public TextView file_sync_download_btn;
        @ViewInject(R.id.file_sync_del_btn)
        public TextView file_sync_del_btn;
        @ViewInject(R.id.opration_layout)
        public View opration_layout;
    }

}
