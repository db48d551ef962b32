/*
 * Binds each group of remote videos (a MsgInfo whose result list holds MediaBeans) to a row with a
 * date header, a count or group checkbox, and a NoScrollGridView backed by a fresh
 * RemoteVideoMediaAdapter. The row reads and writes shared static state on RemoteVideoFragment:
 * isChooseModel decides whether taps select or download and play, mDeletMediaBeans collects
 * selected beans, mDeletBtn shows the delete label, and mDownloadManager runs downloads. Selection
 * lives on each bean's isChoose, and the group's all-selected flag is stored on the first bean's
 * isCheck. In normal mode a tap plays a local file, starts a download, or pauses or resumes an
 * existing one.
 */
package com.fennovel.app.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.MediaBean;
import com.fennovel.app.entitys.MsgInfo;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.views.NoScrollGridView;
import com.fennovel.map.action.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class RemoteVideoListAdapter extends BaseViewHolderAdapter<MsgInfo<MediaBean>,RemoteVideoListAdapter.ViewHolder> {
    private static final String TAG = "Remote";
    /**
     * Set at construction; when true every row shows its title layout, otherwise the title layout
     * is hidden.
     */
    private boolean isAlarm;
    public RemoteVideoListAdapter(Context ctx, ImageHelper imageLoader, boolean isAlarm) {
        super(ctx, imageLoader);
        this.isAlarm = isAlarm;
    }

    @Override
    public View createItemView(LayoutInflater inflater,int position) {
        // Inflated with no parent, so the root layout params of the item layout are not resolved
        // against a container.
        return inflater.inflate(R.layout.remote_video_item, null);
    }

    @Override
    public RemoteVideoListAdapter.ViewHolder createAndBindViewHolder(View convertView,int position) {
        RemoteVideoListAdapter.ViewHolder holder = new RemoteVideoListAdapter.ViewHolder();
        // Fills the holder's @ViewInject fields from the inflated row by their view ids.
        ViewUtils.inject(holder, convertView);
        return holder;
    }

    @Override
    public void bindDataToView(RemoteVideoListAdapter.ViewHolder holder,MsgInfo<MediaBean> msgInfo,int position){
        // Each bind stores the group and rebuilds the whole row, including a new grid adapter.
        holder.update(msgInfo);
    }

    /**
     * 开始下载文件
     */
    private void startDownload(final RemoteVideoMediaAdapter adapter,DownloadManager.DownloadListenerImpl downloadInfo) {
        // Hands an existing download task back to the shared manager; a DbException is only
        // logged, and the grid adapter is refreshed either way so the item shows its new state.
        try {
            RemoteVideoFragment.mDownloadManager.play(downloadInfo);
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        adapter.notifyDataSetChanged();
    }


    class ViewHolder {
        @ViewInject(R.id.choose_tv_account)
        public TextView choose_tv_account;
        @ViewInject(R.id.choose_iv)
        public ImageView choose_iv;
        @ViewInject(R.id.remote_video_date)
        public TextView mDate;
        @ViewInject(R.id.remote_video_media)
        public NoScrollGridView mImgsGV;
        @ViewInject(R.id.titleLayout)
        public LinearLayout titleLayout;
        /**
         * The group last bound to this holder; refresh reads it, so update must run before
         * refresh.
         */
        MsgInfo<MediaBean> mMsgInfo;

        public void update(MsgInfo<MediaBean> msgInfo) {
            mMsgInfo = msgInfo;
            refresh();
        }

        public void refresh() {
            if (isAlarm) {
                titleLayout.setVisibility(View.VISIBLE);
            } else {
                titleLayout.setVisibility(View.GONE);
            }
            // The result list is used as is, so selection flags set here are seen by the grid
            // adapter and the delete list. Index 0 is read throughout, so the group must hold at
            // least one bean; the header date comes from the first bean's createAt.
            final List<MediaBean> vMediaBeans = mMsgInfo.result;
            mDate.setText(DateToStringUtils.dateStr2StrYMD(vMediaBeans.get(0).createAt));

            // Shows the group size in full-width parentheses, for example three beans give （3）.
            choose_tv_account.setText("（" + vMediaBeans.size() + "）");

            if (RemoteVideoFragment.isChooseModel) {
                choose_tv_account.setVisibility(View.GONE);
                choose_iv.setVisibility(View.VISIBLE);
                choose_iv.setImageResource(R.drawable.no_select);
                // Marks the group selected only if every bean is chosen: for chosen, unchosen,
                // chosen the first pass shows selected, the second switches to no_select, clears
                // the first bean's isCheck and stops.
                for (MediaBean bean : vMediaBeans) {
                    if (!bean.isChoose) {
                        choose_iv.setImageResource(R.drawable.no_select);
                        vMediaBeans.get(0).isCheck = false;
                        break;
                    } else {
                        choose_iv.setImageResource(R.drawable.selected);
                        vMediaBeans.get(0).isCheck = true;
                    }
                }
            } else {
                choose_tv_account.setVisibility(View.VISIBLE);
                choose_iv.setVisibility(View.GONE);
            }

            // A new grid adapter per refresh; the listeners below capture it together with this
            // group's list.
            final RemoteVideoMediaAdapter vAdapter = new RemoteVideoMediaAdapter(mCtx, mImageLoader);
            mImgsGV.setAdapter(vAdapter);
            choose_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the group flag kept on the first bean, then copies it onto every
                    // bean.
                    vMediaBeans.get(0).isCheck = !vMediaBeans.get(0).isCheck;
                    if (vMediaBeans.get(0).isCheck) {
                        choose_iv.setImageResource(R.drawable.selected);
                        for (MediaBean bean : vMediaBeans) {
                            bean.isChoose = true;
                        }
                        // Removing before adding stops beans that were already queued from being
                        // added a second time.
                        RemoteVideoFragment.mDeletMediaBeans.removeAll(vMediaBeans);
                        RemoteVideoFragment.mDeletMediaBeans.addAll(vMediaBeans);
                    } else {
                        choose_iv.setImageResource(R.drawable.no_select);
                        for (MediaBean bean : vMediaBeans) {
                            bean.isChoose = false;
                        }
                        RemoteVideoFragment.mDeletMediaBeans.removeAll(vMediaBeans);
                    }
                    // The delete button label is left alone while it shows the OK text; otherwise
                    // it reads delete when anything is selected and delete-all when nothing is.
                    if (!RemoteVideoFragment.mDeletBtn.getText().toString().equals(mLanguageUtil.getString("common_text_OK"))) {
                        RemoteVideoFragment.mDeletBtn.setText(RemoteVideoFragment.mDeletMediaBeans.size() > 0 ? mLanguageUtil.getString("common_delete") : mLanguageUtil.getString("remote_video_delete_all"));
                    }
                    vAdapter.notifyDataSetChanged();


                }
            });

            mImgsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MediaBean mediaBean = (MediaBean) parent.getItemAtPosition(position);

                    final RemoteVideoMediaAdapter adapter = (RemoteVideoMediaAdapter) parent.getAdapter();
                    Log.d(TAG, "onItemClick: " + parent + "," + view + "," + position);
                    // In select mode a tap only toggles this bean, updates the delete list and
                    // button, and recomputes the group checkbox the same way refresh does; it
                    // never plays or downloads.
                    if (RemoteVideoFragment.isChooseModel) {
                        mediaBean.isChoose = !mediaBean.isChoose;
                        if (mediaBean.isChoose) {
                            RemoteVideoFragment.mDeletMediaBeans.add(mediaBean);
                        } else {
                            RemoteVideoFragment.mDeletMediaBeans.remove(mediaBean);
                        }
                        if (!RemoteVideoFragment.mDeletBtn.getText().toString().equals(mLanguageUtil.getString("common_text_OK"))) {
                            RemoteVideoFragment.mDeletBtn.setText(RemoteVideoFragment.mDeletMediaBeans.size() > 0 ? mLanguageUtil.getString("common_delete") : mLanguageUtil.getString("remote_video_delete_all"));
                        }
                        for (MediaBean bean : vMediaBeans) {
                            if (!bean.isChoose) {
                                choose_iv.setImageResource(R.drawable.no_select);
                                vMediaBeans.get(0).isCheck = false;
                                break;
                            } else {
                                choose_iv.setImageResource(R.drawable.selected);
                                vMediaBeans.get(0).isCheck = true;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        return;
                    }

                    // Outside select mode, beans with status 1 or 2 ignore taps.
                    if (mediaBean.status == 1 || mediaBean.status == 2) {
                        return;
                    }

                    if (mediaBean.url == null || mediaBean.url.length() == 0) {
                        ToastUtil.showToast(mCtx, mLanguageUtil.getString("protocol_data_error"));
                        return;
                    }
                    // Without a local file the tap either creates a download or controls the
                    // existing task; with the file present it opens the player.
                    if (!FileUtil.isExist(mediaBean.path)) {
                        DownloadManager.DownloadListenerImpl downloadInfo = mediaBean.downloadInfo;
                        if (downloadInfo == null) {
                            // The cache file name is built from the creation time and url with an
                            // .mp4 suffix; an empty name is reported as a data error.
                            String fileName = FileUtil.getCacheFileName(mediaBean.createAt, mediaBean.url, ".mp4");
                            if (fileName.length() > 0) {
                                // 检查网络状态
                                if (NetUtil.getNetworkState(mCtx) == 0) { // 无网络
                                    ToastUtil.showToast(mCtx, mLanguageUtil.getString("check_no_network"));
                                    return;
                                } else if (NetUtil.getNetworkState(mCtx) == 1) {

                                    // Network state 1 starts the download at once and keeps the
                                    // returned task on the bean, so later taps reach the state
                                    // switch below.
                                    mediaBean.downloadInfo = RemoteVideoFragment.download(fileName, mediaBean.url);

                                } else if (NetUtil.getNetworkState(mCtx) == 2) {

                                    // Network state 2 shows a confirmation dialog while
                                    // mIsFirstLoad is set; otherwise it shows a toast and starts
                                    // the download directly. Any other network value starts
                                    // nothing.
                                    if (RemoteVideoFragment.mIsFirstLoad) {
                                        new RemoteVideoFragment().showDialog(mCtx, mediaBean, fileName,
                                                mediaBean.url);
                                    } else {
                                        ToastUtil.showToast(mCtx, mLanguageUtil.getString("online_state"));
                                        mediaBean.downloadInfo = RemoteVideoFragment.download(fileName, mediaBean.url);
                                    }
                                }
                            } else {
                                ToastUtil.showToast(mCtx, mLanguageUtil.getString("protocol_data_error"));
                            }
                            // Reached by every new-download path except the no-network return,
                            // including the data-error case, so the grid shows any task just
                            // attached.
                            adapter.notifyDataSetChanged();
                        } else {
                            // States 0 to 2 pause the task and 3 or 4 restart it through
                            // startDownload; any other state, such as 5, is ignored.
                            switch (downloadInfo.mState) {
                                case 0:
                                case 1:
                                case 2:
                                    try {
                                        RemoteVideoFragment.mDownloadManager.pause(downloadInfo);
                                    } catch (DbException e) {
                                        LogUtils.e(e.getMessage(), e);
                                    }
                                    break;
                                case 3:
                                case 4:
                                    startDownload(adapter, downloadInfo);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // The local file's path is the only extra passed to VideoPlayer.
                        Intent intent = new Intent(mCtx, VideoPlayer.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("path", mediaBean.path);
                        intent.putExtras(bundle);
                        mCtx.startActivity(intent);
                    }

                }
            });

            // Each bean points back to its grid adapter so download callbacks can redraw the grid;
            // setData comes last, after the beans are linked.
            for (MediaBean bean : vMediaBeans) {
                bean.adapter = vAdapter;
            }
            vAdapter.setData(vMediaBeans);
        }



    }

}
