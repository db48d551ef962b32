/*
 * Builds and drives the download list for files fetched over Wi‑Fi from the device, using the
 * download and waiting queues kept by the DeviceWifiManager singleton. initData filters and wraps
 * those queue entries into DownloadItem rows, sort orders them by state, and bindDataToView draws
 * each row through ViewHolder and adds section headers where the state changes. Progress reaches
 * the rows through onFileDown, which this adapter receives as the manager's
 * OnFileDownloadListener. Row buttons pause, resume, delete or open single items, and
 * allPause/allPlay act on the whole list. The isAllPause flag on every item and the label on the
 * "all" button must agree, because clicks on that button read the label.
 */
package com.fennovel.app.remote.sd.jsx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.DownloadItem;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.remote.DownloadListAdapter;
import com.fennovel.app.remote.PhotoBrowse;
import com.fennovel.app.remote.VideoPlayer;
import com.fennovel.app.views.DownloadProgressView;
import com.fennovel.jmsmartutils.system.JMThread;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownWifiListAdapter extends BaseViewHolderAdapter<DownloadItem, DownWifiListAdapter.ViewHolder> implements DeviceWifiManager.OnFileDownloadListener {

    /**
     * Time of the last throttled progress refresh in onFileDown; one value is shared by every row,
     * so at most one non-final refresh per 2000 ms goes through for the whole list.
     */
    private long fileDownTime;
    private OnDelAllListener onDelAllListener;
    /**
     * True from a delete click until its delayed removal runs, so onFileDown skips updates to the
     * list while an item is about to leave it.
     */
    private boolean isRemoveData;

    public DownWifiListAdapter(Context context, ImageHelper helper) {
        super(context, helper);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.download_item, null);
    }

    public void setOnDelAllListener(OnDelAllListener onDelAllListener) {
        this.onDelAllListener = onDelAllListener;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View convertView, int viewType) {
        ViewHolder holder = new ViewHolder();
        ViewUtils.inject(holder, convertView);
        return holder;
    }

    public List<DownloadItem> initData() {
        List<DownloadManager.DownloadListenerImpl> down = new ArrayList<>(DeviceWifiManager.getIntance().getDownloadInfoList());// 下载队列
        down.addAll(DeviceWifiManager.getIntance().getWaitDownloadInfoList());// 排队中的队列
        List<DownloadItem> downList = new ArrayList<>();
        int pasteCount = 0;
        for (DownloadManager.DownloadListenerImpl info : down) {
            if (info.mUserId.equals(GlobalData.getUser().id) && info.mDownloadType == 1 && !info.mUrl.startsWith("http://")
                    && info.mFileSavePath.startsWith(FileUtil.getExternalAppFilesPath() + C.FTP_DIR)) {
                DownloadItem item = new DownloadItem();
                item.mDownloadListenerImpl = info;
                if (item.mDownloadListenerImpl.mState == 3) {
                    pasteCount++;
                }
                downList.add(item);
            }
        }
        for (int i = 0; i < downList.size(); i++) {
            downList.get(i).isAllPause = (pasteCount != downList.size());
        }
        return downList;
    }

    /**
     * Sorts in place by ascending mState and returns the same list. Rows with equal states end up
     * next to each other, which the header logic in bindDataToView depends on.
     */
    public List<DownloadItem> sort(List<DownloadItem> down) {
        Collections.sort(down, new SortComparator());
        return down;
    }

    /**
     * update runs first so the holder points at this item. showListIamage runs last, so its image
     * replaces the placeholder icon that refresh set.
     */
    @Override
    public void bindDataToView(ViewHolder holder, DownloadItem item, int position) {
        DownloadManager.DownloadListenerImpl info = item.mDownloadListenerImpl;
        holder.update(item);
        holder.mDelet.setText(mLanguageUtil.getString("common_delete"));
        if (item.isAllPause) {
            holder.mAll.setText(mLanguageUtil.getString("medium_pause_all"));
        } else {
            holder.mAll.setText(mLanguageUtil.getString("remote_video_start_download"));
        }
        // Header choice: the first row gets type 1 (downloading header with the "all" button)
        // unless it is in state 5, which gets type 2 (complete header). A later row gets type 2
        // only when it is in state 5 and the row above it in getList() is not. With sorted states
        // [2,3,5,5], rows 0 and 2 get headers and rows 1 and 3 get type 0.
        if (position == 0) {
            if (info.mState != 5) {
                holder.setType(1);
            } else {
                holder.setType(2);
            }
        } else {
            if (info.mState == 5 && getList().get(position - 1).mDownloadListenerImpl.mState != 5) {
                holder.setType(2);
            } else {
                holder.setType(0);
            }
        }
        showListIamage(info.mFileSavePath, holder.mImg, info.mState);
    }

    class ViewHolder {

        public DownloadManager.DownloadListenerImpl downloadInfo;

        @ViewInject(R.id.all)
        Button mAll;
        @ViewInject(R.id.img)
        ImageView mImg;
        @ViewInject(R.id.download_label)
        TextView mLabel;
        @ViewInject(R.id.up_down_btn)
        CheckBox mUpdownBtn;
        @ViewInject(R.id.download_state)
        TextView mState;
        @ViewInject(R.id.hint)
        TextView mHint;
        @ViewInject(R.id.progress_btn)
        DownloadProgressView mProgressBar;
        @ViewInject(R.id.delet)
        Button mDelet;

        /**
         * Click times used as 1-second debounces: stopTime for the per-row stop/play button, and
         * allStopTime for the "all" button.
         */
        private long stopTime;
        private long allStopTime;
        public DownloadItem mDownloadItem;

        /**
         * Type 3 changes only the "all" button text and leaves visibility as it is. Unknown types
         * behave like type 0.
         */
        public void setType(int type) {
            switch (type) {
                case 0:
                    mHint.setVisibility(View.GONE);
                    mAll.setVisibility(View.GONE);
                    break;
                case 1:
                    mHint.setText(mLanguageUtil.getString("medium_downloading"));
                    mHint.setVisibility(View.VISIBLE);
                    mAll.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mHint.setText(mLanguageUtil.getString("medium_download_complete"));
                    mHint.setVisibility(View.VISIBLE);
                    mAll.setVisibility(View.GONE);
                    break;
                case 3:
                    mAll.setText(mLanguageUtil.getString("remote_video_start_download"));
                    break;
                default:
                    mHint.setVisibility(View.GONE);
                    mAll.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * States 0–2 pause the task. After pausing, it recounts state-3 rows and resets isAllPause
         * on every item, in the same way as initData. States 3 and 4 resume the task through play.
         * A second press within 1000 ms of the last one is ignored, and other states do nothing.
         */
        @OnClick(R.id.btn_down_stop)
        public void stop(View v) {
            switch (downloadInfo.mState) {
                case 0:
                case 1:
                case 2:
                    if (System.currentTimeMillis() - stopTime < 1000) {
                        return;
                    }
                    stopTime = System.currentTimeMillis();
                    DeviceWifiManager.getIntance().pause(downloadInfo);
                    int pasteCount = 0;
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).mDownloadListenerImpl.mState == 3) {
                            pasteCount++;
                        }
                    }
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).isAllPause = (pasteCount != mDatas.size());
                    }
                    notifyDataSetChanged();
                    break;
                case 3:
                case 4:
                    if (System.currentTimeMillis() - stopTime < 1000) {
                        return;
                    }
                    stopTime = System.currentTimeMillis();
                    DeviceWifiManager.getIntance().play(downloadInfo);
                    notifyDataSetChanged();
                    break;
            }
        }

        @OnClick({R.id.item, R.id.up_down_btn, R.id.delet, R.id.all})
        public void onClick(View v) {
            switch (v.getId()) {
                // The current button label decides the action: if it reads "pause all", everything
                // is paused and the label switches to start; otherwise everything is resumed.
                // allStopTime is set only after a click is acted on, so ignored clicks do not
                // extend the 1-second window.
                case R.id.all:
                    if (System.currentTimeMillis() - allStopTime < 1000) {
                        return;
                    }
                    if (mAll.getText().toString().equals(mLanguageUtil.getString("medium_pause_all"))) {
                        mDownloadItem.isAllPause = false;
                        mAll.setText(mLanguageUtil.getString("remote_video_start_download"));
                        Log.e("test", mLanguageUtil.getString("remote_video_start_download"));
                        allPause();
                    } else {
                        mDownloadItem.isAllPause = true;
                        mAll.setText(mLanguageUtil.getString("medium_pause_all"));
                        allPlay();
                    }
                    allStopTime = System.currentTimeMillis();
                    break;
                case R.id.delet:
                    // Removal waits 200 ms on the UI thread, and isRemoveData blocks onFileDown
                    // until it finishes. The item is removed from the list before the manager task
                    // is deleted. When the last item goes, onDelAllListener.onDel is called if a
                    // listener is set.
                    isRemoveData = true;
                    JMThread.runOnUiThreadDelayed(() -> {
                        mDatas.remove(mDownloadItem);
                        DeviceWifiManager.getIntance().delTask(downloadInfo);
                        notifyDataSetChanged();
                        if (mDatas.size() == 0 && onDelAllListener != null) {
                            onDelAllListener.onDel();
                        }
                        isRemoveData = false;
                    }, 200);
                    break;
                case R.id.item:
                    if (downloadInfo.mState == 5) {
                        if (downloadInfo.mFileSavePath.endsWith(".3gp") || downloadInfo.mFileSavePath.endsWith(".mp4") || downloadInfo.mFileSavePath.endsWith(".avi")
                                || downloadInfo.mFileSavePath.endsWith(".ts")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("path", downloadInfo.mFileSavePath);
                            Intent intent = new Intent(mCtx, VideoPlayer.class);
                            intent.putExtras(bundle);
                            mCtx.startActivity(intent);
                        } else if (downloadInfo.mFileSavePath.endsWith(".jpg") || downloadInfo.mFileSavePath.endsWith(".png")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", "file://" + downloadInfo.mFileSavePath);
                            Intent intent = new Intent(mCtx, PhotoBrowse.class);
                            intent.putExtras(bundle);
                            mCtx.startActivity(intent);
                        }
                    } else {
                        deletBtnShowidden();
                    }
                    break;
                case R.id.up_down_btn:
                    deletBtnShowidden();
                    break;
            }
        }

        /**
         * Toggles the delete button and stores the result in isShowDele on the item. refresh reads
         * that flag back, so the state survives when the view is reused for another position.
         */
        public void deletBtnShowidden() {
            if (mDelet.getVisibility() == View.VISIBLE) {
                mDelet.setVisibility(View.GONE);
                mDownloadItem.isShowDele = false;
                mUpdownBtn.setChecked(false);
            } else {
                mDelet.setVisibility(View.VISIBLE);
                mDownloadItem.isShowDele = true;
                mUpdownBtn.setChecked(true);
            }

        }

        public void update(DownloadItem item) {
            this.mDownloadItem = item;
            downloadInfo = item.mDownloadListenerImpl;
            refresh();
        }

        /**
         * Redraws the row only from mDownloadItem and downloadInfo, so update must have run first.
         */
        public void refresh() {
            if (mDownloadItem.isShowDele) {
                mDelet.setVisibility(View.VISIBLE);
            } else {
                mDelet.setVisibility(View.GONE);
            }
            mUpdownBtn.setChecked(mDownloadItem.isShowDele);
            mLabel.setText(downloadInfo.mFileName);
            mState.setText(DownloadListAdapter.formateFileSize(downloadInfo.mProgress) + "/" + DownloadListAdapter.formateFileSize(downloadInfo.mFileLength));

            if (downloadInfo.mFileSavePath.contains(".3gp") || downloadInfo.mFileSavePath.contains(".mp4") || downloadInfo.mFileSavePath.contains(".avi")) {
                mImg.setImageResource(R.drawable.default_video_icon);
            } else {
                if (downloadInfo.mFileSavePath.contains(".jpg") || downloadInfo.mFileSavePath.contains(".png")) {
                    mImg.setImageResource(R.drawable.default_photo_icon);
                } else {
                    mImg.setImageResource(R.drawable.default_file_icon);
                }
            }

            mProgressBar.setmState(downloadInfo.mState);
            if (downloadInfo.mState != 5) {
                mProgressBar.setVisibility(View.VISIBLE);
                // The percentage is computed in long arithmetic; for example, 512 of 2048 bytes
                // gives 51200 / 2048 = 25. When the length is 0 or less, the division is skipped
                // and the bar keeps whatever value it had. When progress exceeds the length, the
                // bar is set to 0.
                if (downloadInfo.mFileLength > 0) {
                    if (downloadInfo.mFileLength > 0 && downloadInfo.mProgress <= downloadInfo.mFileLength) {
                        mProgressBar.setmProgress((int) (downloadInfo.mProgress * 100L / downloadInfo.mFileLength));
                    } else {
                        mProgressBar.setmProgress(0);
                    }
                }
                mUpdownBtn.setVisibility(View.GONE);
                mState.setText(DownloadListAdapter.formateFileSize(downloadInfo.mProgress) + "/" + DownloadListAdapter.formateFileSize(downloadInfo.mFileLength));
            } else {
                mUpdownBtn.setVisibility(View.VISIBLE);
                mState.setText(downloadInfo.mDoneTime);
            }

        }
    }

    public interface OnDelAllListener {
        void onDel();
    }

    /**
     * 本地文件
     *
     * @param path
     * @param mimg
     */
    private void showListIamage(String path, ImageView mimg, int state) {
        String imgUrl = "file://" + path;
        if (path.contains(".3gp") || path.contains(".mp4") || path.contains(".avi")) {
            if (state == 5) {
                Glide.with(mCtx).load(path).placeholder(R.drawable.default_video_icon).into(mimg);
            } else {
                mimg.setImageResource(R.drawable.default_video_icon);
            }
        } else {
            if (state == 5) {
                Glide.with(mCtx).load(path).placeholder(R.drawable.default_file_icon).into(mimg);
            } else {
                mimg.setImageResource(R.drawable.default_file_icon);
            }
        }
    }

    @Override
    public void onFileDown(DownloadManager.DownloadListenerImpl downloadInfo, final int currentLength) {
        if (isRemoveData) {
            return;
        }
        for (int index = 0; index < mDatas.size(); index++) {
            if (downloadInfo.mFileName.equals(mDatas.get(index).mDownloadListenerImpl.mFileName)) {
                DownloadManager.DownloadListenerImpl info = mDatas.get(index).mDownloadListenerImpl;
                info.mProgress = currentLength;
                if (downloadInfo.mState == 5 || (downloadInfo.mFileLength > 0 && currentLength >= downloadInfo.mFileLength)) {
                    info.mState = downloadInfo.mState;
                    info.mDoneTime = downloadInfo.mDoneTime;
                    sort(mDatas);
                    JMThread.runOnUiThread(() -> notifyDataSetChanged());
                } else {
                    if (System.currentTimeMillis() - fileDownTime >= 2000) {
                        info.mState = downloadInfo.mState;
                        fileDownTime = System.currentTimeMillis();
                        JMThread.runOnUiThread(() -> notifyDataSetChanged());
                    }
                }
            }
        }

    }

    /**
     * 全部暂停
     */
    public void allPause() {
        // After asking the manager to pause, rows in states 0, 1 and 2 are set to 3 directly, so
        // the list redraws as paused without waiting for callbacks.
        DeviceWifiManager.getIntance().allPause();
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).mDownloadListenerImpl.mState == 2
                    || mDatas.get(i).mDownloadListenerImpl.mState == 0
                    || mDatas.get(i).mDownloadListenerImpl.mState == 1) {
                mDatas.get(i).mDownloadListenerImpl.mState = 3;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 全部下载
     */
    public void allPlay() {
        // Every row in state 3 or 4 is set to 2, but play is called only for the first such row in
        // list order. For states [3,5,4], both non-5 rows become 2, and play receives the first.
        // If no row matches, only the redraw happens.
        DownloadItem downloadingInfo = null;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).mDownloadListenerImpl.mState == 3
                    || mDatas.get(i).mDownloadListenerImpl.mState == 4) {
                mDatas.get(i).mDownloadListenerImpl.mState = 2;
                if (downloadingInfo == null) {
                    downloadingInfo = mDatas.get(i);
                }
            }
        }
        notifyDataSetChanged();
        if (downloadingInfo != null) {
            DeviceWifiManager.getIntance().play(downloadingInfo.mDownloadListenerImpl);
        }
    }

    /**
     * Compares mState with compareTo, giving ascending state order for sort.
     */
    public static class SortComparator implements Comparator<DownloadItem> {
        @Override
        public int compare(DownloadItem object1, DownloadItem object2) {
            return object1.mDownloadListenerImpl.mState.compareTo(object2.mDownloadListenerImpl.mState);
        }
    }

}
