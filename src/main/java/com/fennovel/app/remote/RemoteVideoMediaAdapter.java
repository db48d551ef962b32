/*
 * Shows the videos of one group in a grid, where each cell picks a thumbnail source, displays the
 * event name, shoot time and creation time, and shows either a selection mark or a download
 * progress view. The list row adapter creates one instance per group and sets each bean's adapter
 * field to it. When a bean has an unfinished download task, binding registers one DownloadCallBack
 * on the task; the callback redraws the cell, checks the downloaded file when the task finishes,
 * and opens the player for the download matching RemoteVideoFragment.mCurrentDownloadUrl.
 * Selection and download mode are read from static fields of RemoteVideoFragment.
 */
package com.fennovel.app.remote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ImageLoaderUtils;
import com.fennovel.app.common.ThumbnailSharePer;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.MediaBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.modules.misc.download.IDownloadListener;
import com.fennovel.app.views.DownloadProgressView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RemoteVideoMediaAdapter extends BaseViewHolderAdapter<MediaBean,RemoteVideoMediaAdapter.ViewHolder> {

    public RemoteVideoMediaAdapter(Context ctx, ImageHelper imageLoader) {
        super(ctx, imageLoader);
    }

    /**
     * Fallback image for the holder's handler when a message carries no bitmap; it is read from
     * resources through mCtx as the adapter is created.
     */
    Bitmap defultBitmap = ((BitmapDrawable) mCtx.getResources().getDrawable(R.drawable.transparency_bg)).getBitmap();

    @Override
    public View createItemView(LayoutInflater inflater,int position) {
        return inflater.inflate(R.layout.remote_video_gridview_item, null);
    }

    @Override
    public RemoteVideoMediaAdapter.ViewHolder createAndBindViewHolder(View convertView,int position) {
        ViewHolder holder = new ViewHolder();
        ViewUtils.inject(holder, convertView);
        return holder;
    }

    @Override
    public void bindDataToView(RemoteVideoMediaAdapter.ViewHolder holder,MediaBean mediaBean,int position){
        // update runs first so the holder's mValue is this bean when the callback below captures
        // it.
        holder.update(mediaBean);
        // 如果在下载列表且未初始化回调
        if (mediaBean.downloadInfo != null && mediaBean.callBack == null
                && mediaBean.downloadInfo.mState.intValue() != 5) {
            // Tasks in state 5 get no callback; setting callBack below stops later binds of the
            // same bean from adding a second listener to mList.
            final DownloadCallBack downloadCallBack = new DownloadCallBack(holder);
            // The callback keeps the bean it was made for and refreshes the holder only while
            // that holder still shows this bean.
            mediaBean.downloadInfo.mList.add(downloadCallBack);
            mediaBean.callBack = downloadCallBack;
        }
    }


    class ViewHolder {
        @ViewInject(R.id.cloose_iv)
        public ImageView mClooseIv;
        @ViewInject(R.id.img)
        public ImageView mImg;
        @ViewInject(R.id.progress_btn)
        public DownloadProgressView mProgresView;
        @ViewInject(R.id.timeLayout)
        RelativeLayout mTimeLayout;
        @ViewInject(R.id.videoTime)
        TextView mVideoTime;
        @ViewInject(R.id.name)
        TextView mName;
        @ViewInject(R.id.time)
        TextView mTime;
        /**
         * The bean this recycled cell currently shows; DownloadCallBack compares against it before
         * redrawing.
         */
        MediaBean mValue;

        public void update(MediaBean value) {
            mValue = value;
            Log.d("jimilog","jimilog mValue.url="+mValue.url);
            Log.d("jimilog","jimilog mValue.thumbnail="+mValue.thumbnail);
            // Thumbnail sources in order: the bean's thumbnail field, a file path stored under the
            // url in ThumbnailSharePer, the local video file when qiliuIs is 3, and finally
            // getThumb on the url.
            if (mValue.thumbnail != null) {
                ImageLoaderUtils.display(mCtx,mImg, mValue.thumbnail);
            }else {
                if (!"".equals(ThumbnailSharePer.getInstance(mCtx).getString(mValue.url,""))){
                    String thumbPath = ThumbnailSharePer.getInstance(mCtx).getString(mValue.url, "");
                    Bitmap bitmap = null;
                    FileInputStream fis = null;
                    try {
                        // The stored path is decoded synchronously; a missing file leaves bitmap
                        // null and falls through to getThumb, and the stream is closed in finally
                        // either way.
                        if (thumbPath != null && thumbPath.trim().length() > 0) { // 若本地有保存
                            fis = new FileInputStream(thumbPath);
                            bitmap = BitmapFactory.decodeStream(fis);
                        }
                    } catch (FileNotFoundException examples) {
                        examples.printStackTrace();
                    }finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException examples) {
                                examples.printStackTrace();
                            }
                        }
                    }
                    if (bitmap == null) {
                        getThumb(mValue.url,mImg);
                    }else {
                        // The decoded bitmap goes through the handler, so the image is set in a
                        // later message on the handler's thread rather than inside this call.
                        Message message = Message.obtain();
                        message.obj = bitmap;
                        handler.sendMessage(message);
                    }
                }else if (!TextUtils.isEmpty(mValue.path) && mValue.qiliuIs == 3){
                    File file = new File(mValue.path);
                    if (file.exists()) {
                        Glide.with((Context) mCtx).load(file).into(mImg);
                    }else {
                        getThumb(mValue.url,mImg);
                    }
                }else {
                    getThumb(mValue.url,mImg);
                }
            }

            // 显示时间
            refresh();
        }

        public void getThumb(String url,ImageView imageView){
            // Glide loads the url as a local File and shows the video placeholder until the load
            // finishes.
            Glide.with((Context) mCtx).load(new File(url)).placeholder(R.drawable.icon_video_graph).into(imageView);
        }

        /**
         * Built with no Looper argument, so it is bound to the looper of the thread that creates
         * the holder.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap == null) {
                    mImg.setImageBitmap(defultBitmap);
                } else {
                    // 将图片显示到ImageView中
                    mImg.setImageBitmap(bitmap);
                }
            }
        };

        public void refresh() {
            // An empty event type name falls back to the localized remote video label.
            if (TextUtils.isEmpty(mValue.eventTypeName)){
                mName.setText(mLanguageUtil.getString("remote_video"));
            }else {
                mName.setText(mValue.eventTypeName);
            }
            if (TextUtils.isEmpty(mValue.showShootTime())) {
                mTimeLayout.setVisibility(View.GONE);
            }else {
                mTimeLayout.setVisibility(View.VISIBLE);
                mVideoTime.setText(mValue.showShootTime());
            }
            mTime.setText(DateToStringUtils.dateStr2StrHMS(mValue.createAt));
            // In select mode the cell shows only the selection mark and returns before any
            // download state is drawn.
            if (RemoteVideoFragment.isChooseModel) {
                mProgresView.setVisibility(View.GONE);
                mClooseIv.setVisibility(View.VISIBLE);
                mClooseIv.setImageResource(mValue.isChoose?R.drawable.selected :R.drawable.no_select);
                return;
            } else {
                mClooseIv.setVisibility(View.GONE);
                // Leaving select mode clears the bean's choice each time the cell is bound.
                mValue.isChoose = false;
                mProgresView.setVisibility(View.VISIBLE);
            }
            DownloadManager.DownloadListenerImpl downloadInfo = mValue.downloadInfo;
            // Statuses 1 and 2 hide the progress view; only status 0 draws download state, and
            // other values keep the view as set above.
            switch (mValue.status) {
                case 1:
                    mProgresView.setVisibility(View.GONE);
                    break;
                case 0:
                    if (!FileUtil.isExist(mValue.path)) {
                        if (downloadInfo != null && downloadInfo.mState.intValue() != 5) {
                            // Percentage of bytes received: 512 of 2048 gives 512*100/2048 = 25; a
                            // length of zero or less shows 0 and is never divided by.
                            if (downloadInfo.mFileLength > 0) {
                                mProgresView.setmProgress(
                                        (int) (downloadInfo.mProgress * 100 / downloadInfo.mFileLength));

                            } else {
                                mProgresView.setmProgress(0);
                            }
                            mProgresView.setmState(downloadInfo.mState.intValue());

                        } else {
                            // With no unfinished task the view shows progress 0 in state 3; when
                            // MediaCenterActivity.flag is "1" the bean's task reference is also
                            // dropped, otherwise the view is reset to state 0.
                            mProgresView.setmProgress(0);
                            mProgresView.setmState(3);
                            if (MediaCenterActivity.flag.equals("1")){
                                mValue.downloadInfo = null;
                            }else {
                                mProgresView.setmProgress(0);
                                mProgresView.setmState(0);
                            }
                        }
                    } else {
                        // 已下载完成
                        mProgresView.setmProgress(0);
                        // A file already on disk shows state 0 with no progress.
                        mProgresView.setmState(0);
                    }
                    break;
                case 2:
                    mProgresView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Listener added to a download task's mList; every event ends in refreshListItem, and onFinish
     * first checks the downloaded file.
     */
    public class DownloadCallBack implements IDownloadListener {
        ViewHolder mHolder;
        MediaBean mBean;

        public DownloadCallBack(ViewHolder holder) {
            super();
            mHolder = holder;
            // A null holder gives a null bean, and refreshListItem then does nothing.
            mBean = holder != null ? holder.mValue : null;
        }

        @Override
        public int getNotifyFlags() {
            // Every callback returns the shared RemoteVideoFragment.mGlobalDownLoadState.
            return RemoteVideoFragment.mGlobalDownLoadState;
        }

        private void refreshListItem() {
            if (mHolder != null) {
                if (mHolder.mValue == mBean) {
                    mHolder.refresh();
                }
                // The bean's grid adapter is notified even when the holder now shows another bean,
                // so the grid redraws from current data.
                if (mBean != null && mBean.adapter != null) {
                    mBean.adapter.notifyDataSetChanged();
                }
                // Playback starts only for a finished task whose url is the fragment's current
                // download, and only while the fragment is not destroyed; it shows a toast and
                // opens VideoPlayer with the bean's path.
                if (mBean.downloadInfo != null && mBean.downloadInfo.mState.intValue() == 5
                        && mBean.downloadInfo.mUrl.equals(RemoteVideoFragment.mCurrentDownloadUrl)) {
                    // 下载完成
                    if (!RemoteVideoFragment.isDestroyed()) {
                        ToastUtil.showToast(mCtx, mLanguageUtil.getString("remote_video_wrap"));
                        Intent intent = new Intent(mCtx, VideoPlayer.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", mBean.path);
                        intent.putExtras(bundle);
                        mCtx.startActivity(intent);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            if (mHolder != null) {
                // 检测md5是否正确
                boolean ismd5 = false;
                if (mBean.qiliuIs == 0) {
                    String realMd5 = mBean.fileMd5;
                    if (realMd5 != null && realMd5.equals(FileUtil.getFileMD5(mBean.path))) {
                        ismd5 = true;
                    }
                } else if (mBean.qiliuIs == 1) {
                    File file = new File(mBean.path);
                    if (mBean.fsize != null && mBean.fsize.trim().length() > 0) {
                        if (file.exists() &&  file.length() == Long.parseLong(mBean.fsize)){
                            ismd5 = true;
                        }
                    } else {
                        if (file.exists() && file.length() > 0){
                            ismd5 = true;
                        }
                    }
                } else if (mBean.qiliuIs == 3) {
                    ismd5 = true;
                }
                if (!ismd5) {
                    // A failed file has its task deleted from the manager, looked up again by url,
                    // and the bean's task and callback are cleared so a later bind can attach new
                    // ones; a DbException leaves them set.
                    try {
                        // 删除
                        RemoteVideoFragment.mDownloadManager
                                .delTask(RemoteVideoFragment.mDownloadManager.getDownloadInfo(mBean.url));
                        mBean.downloadInfo = null;
                        mBean.callBack = null;
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            refreshListItem();
        }

        @Override
        public void onProgress(long progress) {
            // Progress, state changes and errors all just redraw the cell and its grid.
            refreshListItem();
        }

        @Override
        public void onStateChange(int state) {
            refreshListItem();
        }

        @Override
        public void onError(int errorCode) {
            refreshListItem();
        }
    }
}
