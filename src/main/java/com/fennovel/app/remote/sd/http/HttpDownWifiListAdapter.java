/*
 * Turns the download tasks held by HttpDeviceWifiManager into list rows and receives that
 * manager's progress and error callbacks. initData merges running and waiting tasks and filters
 * them. sort orders them by numeric state, and bindDataToView uses that order to place section
 * headers. Row buttons pause or resume one task, pause or resume all, delete, or open a finished
 * file. Task states are written both by the manager and by this adapter, and the UI is refreshed
 * from the shared task objects.
 */
package com.fennovel.app.remote.sd.http;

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

public class HttpDownWifiListAdapter extends BaseViewHolderAdapter<DownloadItem, HttpDownWifiListAdapter.ViewHolder>
        implements HttpDeviceWifiManager.OnFileDownloadListener {

    /**
     * Time of the last throttled refresh in onFileDown; progress below 100 refreshes the list at
     * most once every 2000 ms.
     */
    private long fileDownTime;
    private OnDelAllListener onDelAllListener;
    /**
     * Implemented by the hosting activity: onDel runs after a delete empties the list, and onError
     * runs after a manager error has paused everything.
     */
    public interface OnDelAllListener{
        void onDel();
        void onError();
    }

    public HttpDownWifiListAdapter(Context ctx, ImageHelper imageHelper) {
        super(ctx, imageHelper);
    }

    @Override
    public View createItemView(LayoutInflater inflater, int viewType) {
        return inflater.inflate(R.layout.download_item, null);
    }

    public   void setOnDelAllListener(OnDelAllListener onDelAllListener){
        this.onDelAllListener = onDelAllListener;
    }

    @Override
    public ViewHolder createAndBindViewHolder(View parent, int viewType) {
        ViewHolder holder = new ViewHolder();
        ViewUtils.inject(holder, parent);
        return holder;
    }

    /**
     * Keeps only tasks of the current user with download type 1 whose save path lies under the
     * app's FTP folder. k counts kept items in state 3, and every item's isAllPause is true unless
     * all of them are in state 3. Example: three items, two in state 3, gives k=2≠3, so isAllPause
     * is true and the button shows the pause-all text. An empty result leaves k=0 and sets
     * nothing.
     */
    public List<DownloadItem> initData() {
        // Copied into a new list so the addAll below does not grow the manager's own running list.
        List<DownloadManager.DownloadListenerImpl> downloadInfoList = new ArrayList<>(HttpDeviceWifiManager.getIntance().getDownloadInfoList());
        List<DownloadManager.DownloadListenerImpl> downloadInfoListWait = HttpDeviceWifiManager.getIntance().getWaitDownloadInfoList();
        downloadInfoList.addAll(downloadInfoListWait);

        List<DownloadItem> downloadItems = new ArrayList<>();
        int k = 0;
        for (DownloadManager.DownloadListenerImpl downloadInfo : downloadInfoList) {
            // With no logged-in user, tasks are matched against the user id "1".
            if (!downloadInfo.mUserId.equals(GlobalData.getUser()==null?"1":GlobalData.getUser().id)) continue;
            if (downloadInfo.mDownloadType != 1) continue;
            String downFolder = FileUtil.getExternalAppFilesPath() + C.FTP_DIR;
            if (!downloadInfo.mFileSavePath.startsWith(downFolder)) continue;
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.mDownloadListenerImpl = downloadInfo;
            if (downloadInfo.mState == 3)
                k++;
            downloadItems.add(downloadItem);
        }
        for (int i = 0; i < downloadItems.size(); i++) {
            downloadItems.get(i).isAllPause = (k != downloadItems.size());
        }
        return downloadItems;
    }


    /**
     * Sorts in place and returns the same list, in ascending numeric state, so any state 5 items
     * come after all others; the header logic in bindDataToView relies on this grouping.
     */
    public List<DownloadItem> sort(List<DownloadItem> downloadItems) {
        Collections.sort(downloadItems, new SortComparator());
        return downloadItems;
    }

    @Override
    public void bindDataToView(ViewHolder holder, DownloadItem item, int position) {
        DownloadManager.DownloadListenerImpl downloadInfo = item.mDownloadListenerImpl;
        holder.update( item);
        holder.mDelet.setText(mLanguageUtil.getString("common_delete"));
        if (item.isAllPause)
            holder.mAll.setText(mLanguageUtil.getString("medium_pause_all"));
        else
            holder.mAll.setText(mLanguageUtil.getString("remote_video_start_download"));

        // Headers come from position and state. The first row gets the downloading header with the
        // all button, unless it is already in state 5. The first state 5 row that follows a non-5
        // row gets the completed header. Example: states [2,3,5,5] give types 1,0,2,0.
        if (position == 0) {
            if (downloadInfo.mState != 5)
                holder.setType(1);
            else
                holder.setType(2);
        } else {
            if (downloadInfo.mState == 5 && getList().get(position - 1).mDownloadListenerImpl.mState != 5)
                holder.setType(2);
            else
                holder.setType(0);
        }

        // Runs after update(), which set a static icon; for state 5 rows Glide then loads the file
        // itself with that icon as placeholder.
        showListIamage(downloadInfo.mFileSavePath, holder.mImg, downloadInfo.mState);

    }

    /**
     * Picks the icon from the path's extension. Only rows in state 5 load the actual file through
     * Glide; the rest keep a static video or file icon.
     */
    private void showListIamage(String path, ImageView img, int mState) {
        String filePath = "file://" + path;

        if ((path.contains(".3gp")) || (path.contains(".mp4")) || (path.contains(".avi")) || (path.contains(".ts"))) {
            if (mState == 5) {
                Glide.with(mCtx).load(path).placeholder(R.drawable.default_video_icon).into(img);
            } else {
                img.setImageResource(R.drawable.default_video_icon);
            }
        } else {
            if (mState == 5) {
                Glide.with(mCtx).load(path).placeholder(R.drawable.default_file_icon).into(img);
            } else {
                img.setImageResource(R.drawable.default_file_icon);
            }
        }
    }


    public static class SortComparator implements Comparator<DownloadItem> {
        @Override
        public int compare(DownloadItem first, DownloadItem second) {
            // Compares the boxed state values, giving ascending state order.
            return first.mDownloadListenerImpl.mState.compareTo(second.mDownloadListenerImpl.mState);
        }
    }

    /**
     * True while a delete is pending for 200 ms, so onFileDown leaves the list alone until the
     * removal has run.
     */
    private boolean isRemoveData;

    @Override
    public void onFileDown(final DownloadManager.DownloadListenerImpl downloadInfo, int mFileProgress, long mProgress) {
        if (this.isRemoveData || this.mDatas == null || this.mDatas.size() == 0)
            return;
        for (int i = 0; i < this.mDatas.size(); i++) {
            final DownloadItem mDownloadItem = this.mDatas.get(i);
            String name = downloadInfo.mFileName;
            String newname = mDownloadItem.mDownloadListenerImpl.mFileName;
            if (name.equals(newname)) {
                DownloadManager.DownloadListenerImpl downloadInfo2 = mDownloadItem.mDownloadListenerImpl;
                downloadInfo2.mProgress = mProgress;
                if (mFileProgress >= 100) {
                    downloadInfo2.mState = downloadInfo.mState;
                    downloadInfo2.mDoneTime = downloadInfo.mDoneTime;
                    this.sort(mDatas);
                    JMThread.runOnUiThread(() -> HttpDownWifiListAdapter.this.notifyDataSetChanged());
                } else if (System.currentTimeMillis() - this.fileDownTime >= 2000) {
                    downloadInfo2.mState = downloadInfo.mState;
                    this.fileDownTime = System.currentTimeMillis();
                    JMThread.runOnUiThread(() -> HttpDownWifiListAdapter.this.notifyDataSetChanged());
                }

            }
        }
    }

    @Override
    public void onError(DownloadManager.DownloadListenerImpl downloadInfo) {
        allPause();
        if (onDelAllListener!=null){
            onDelAllListener.onError();
        }
    }

    /**
     * Holds one row's views and its current item; update rebinds it whenever the row is reused.
     */
    class ViewHolder {
        public DownloadItem mDownloadItem;
        public DownloadManager.DownloadListenerImpl downloadInfo;
        private long stopTime;
        @ViewInject(R.id.delet)
        Button mDelet;
        @ViewInject(R.id.img)
        ImageView mImg;
        @ViewInject(R.id.download_label)
        TextView mLabel;
        @ViewInject(R.id.download_state)
        TextView mState;
        @ViewInject(R.id.progress_btn)
        DownloadProgressView mProgressBar;
        @ViewInject(R.id.hint)
        TextView mHint;
        @ViewInject(R.id.all)
        Button mAll;
        @ViewInject(R.id.up_down_btn)
        CheckBox mUpdownBtn;

        /**
         * Type 0 hides the header, 1 shows the downloading hint with the all button, 2 shows the
         * completed hint without it, and 3 only relabels the all button.
         */
        public void setType(int type) {
            switch (type) {
                case 0:
                default:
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
            }
        }

        @OnClick(R.id.stop)
        public void stop(View view) {
            if (downloadInfo.mState == 0 || downloadInfo.mState == 1
                    || downloadInfo.mState == 2) {

                if (System.currentTimeMillis() - stopTime < 1000) return;
                stopTime = System.currentTimeMillis();
                HttpDeviceWifiManager.getIntance().pause(downloadInfo);
                int k = 0;
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).mDownloadListenerImpl.mState == 3)
                        k++;
                }
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).isAllPause = (k != mDatas.size());
                }
                notifyDataSetChanged();
            } else if (downloadInfo.mState == 3
                    || downloadInfo.mState == 4) {

                if (System.currentTimeMillis() - stopTime < 1000) return;
                stopTime = System.currentTimeMillis();
                HttpDeviceWifiManager.getIntance().play(downloadInfo);
                notifyDataSetChanged();
            }
        }

        @OnClick({R.id.up_down_btn,R.id.delet, R.id.all,R.id.item})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.all:
                    // The action is chosen from the button's current text rather than from a
                    // stored flag, and taps within 1000 ms of the previous one on this holder are
                    // ignored.
                    if (System.currentTimeMillis() - allStopTime < 1000) return;
                    String currentStopTxt = mAll.getText().toString();
                    if (currentStopTxt.equals(mLanguageUtil.getString("medium_pause_all"))) {
                        mDownloadItem.isAllPause =false;
                        mAll.setText(mLanguageUtil.getString("remote_video_start_download"));
                        Log.e("test", mLanguageUtil.getString("remote_video_start_download"));
                        allPause();
                    } else {
                        mDownloadItem.isAllPause =true;
                        mAll.setText(mLanguageUtil.getString("medium_pause_all"));
                        allPlay();
                    }
                    allStopTime = System.currentTimeMillis();
                    break;
                case R.id.delet:
                    // Removal is deferred 200 ms on the UI thread, with isRemoveData blocking
                    // onFileDown meanwhile. When the last row goes, the host's onDel shows the
                    // empty state.
                    isRemoveData = true;
                    JMThread.runOnUiThreadDelayed(() -> {
                        mDatas.remove(mDownloadItem);
                        HttpDeviceWifiManager.getIntance().delTask(downloadInfo);
                        notifyDataSetChanged();
                        if (HttpDownWifiListAdapter.this.mDatas.size() == 0) {
                            if (HttpDownWifiListAdapter.this.onDelAllListener != null) {
                                HttpDownWifiListAdapter.this.onDelAllListener.onDel();
                            }
                        }
                        isRemoveData = false;
                    }, 200l);
                    break;
                case R.id.item:
                    if (downloadInfo.mState == 5) {

                        if ((downloadInfo.mFileSavePath.endsWith(".3gp")) || (downloadInfo.mFileSavePath.endsWith(".mp4"))
                                || (downloadInfo.mFileSavePath.endsWith(".avi")) || (downloadInfo.mFileSavePath.endsWith(".ts"))) {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("path", downloadInfo.mFileSavePath);
                            Intent intent = new Intent(mCtx, VideoPlayer.class);
                            intent.putExtras(mBundle);
                            mCtx.startActivity(intent);
                        } else if ((downloadInfo.mFileSavePath.endsWith(".jpg")) || (downloadInfo.mFileSavePath.endsWith(".png"))) {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("url", "file://" + downloadInfo.mFileSavePath);
                            Intent intent = new Intent(mCtx, PhotoBrowse.class);
                            intent.putExtras(mBundle);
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
         * Stores the toggle in the item's isShowDele, so refresh restores the delete button and
         * checkbox when the row view is reused.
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

        public void update(DownloadItem downloadItem) {
            mDownloadItem = downloadItem;
            this.downloadInfo = downloadItem.mDownloadListenerImpl;
            refresh();
        }

        /**
         * Unfinished rows show a percent of bytes. For example, 512 of 2048 gives 25, and progress
         * above the length gives 0. A zero length leaves the bar's previous percent untouched.
         * Finished rows show the done time instead of sizes, and they show the expand checkbox.
         */
        public void refresh() {
            if (mDownloadItem.isShowDele) {
                mDelet.setVisibility(View.VISIBLE);
            }else {
                mDelet.setVisibility(View.GONE);
            }
            mUpdownBtn.setChecked(mDownloadItem.isShowDele);
            mLabel.setText(downloadInfo.mFileName);
            mState.setText(DownloadListAdapter.formateFileSize(downloadInfo.mProgress) + "/" + DownloadListAdapter.formateFileSize(downloadInfo.mFileLength));
            if ((downloadInfo.mFileSavePath.contains(".3gp")) || (downloadInfo.mFileSavePath.contains(".mp4")) || (downloadInfo.mFileSavePath.contains(".avi")) || (downloadInfo.mFileSavePath.contains(".ts"))) {
                mImg.setImageResource(R.drawable.default_video_icon);
            } else if ((downloadInfo.mFileSavePath.contains(".jpg")) || (downloadInfo.mFileSavePath.contains(".png"))) {
                mImg.setImageResource(R.drawable.default_photo_icon);
            } else {
                mImg.setImageResource(R.drawable.default_file_icon);
            }

            mProgressBar.setmState(downloadInfo.mState);
            if (downloadInfo.mState != 5) {
                mProgressBar.setVisibility(View.VISIBLE);

                if (downloadInfo.mFileLength > 0) {
                    if (downloadInfo.mFileLength > 0 && downloadInfo.mProgress <= downloadInfo.mFileLength) {
                        mProgressBar.setmProgress((int) (downloadInfo.mProgress * 100 / downloadInfo.mFileLength));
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
        /**
         * Kept per holder, so the 1000 ms all-button debounce applies separately to each row view.
         */
        private long allStopTime;
    }

    /**
     * After asking the manager to pause everything, it sets states 0–2 to 3 locally so the rows
     * redraw at once as paused.
     */
    public void allPause() {
        HttpDeviceWifiManager.getIntance().allPause();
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
     * Sets every row in state 3 or 4 to state 2, but hands only the first such task to the
     * manager's play. Example: states [3,4,5] become [2,2,5], and play is called with the first
     * item.
     */
    public void allPlay() {
        DownloadItem downloadItem = null;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).mDownloadListenerImpl.mState == 3
                    || mDatas.get(i).mDownloadListenerImpl.mState == 4) {
                mDatas.get(i).mDownloadListenerImpl.mState = 2;
                if (downloadItem == null)
                    downloadItem = mDatas.get(i);
            }
        }
        notifyDataSetChanged();
        if (downloadItem != null)
            HttpDeviceWifiManager.getIntance().play(downloadItem.mDownloadListenerImpl);
    }
}
