/*
 * Binds each download task to a list row and splits the state-sorted list into a downloading
 * section and a completed section. It does this by putting a header on the first row and on the
 * first finished row. While a task is unfinished its row registers a DownloadCallBack with the
 * activity's DownloadManager. That callback follows whichever ViewHolder currently shows the item,
 * refreshing it on progress, state change and error, and re-sorting the list when a download
 * finishes. Video thumbnails are read from a path cached in ThumbnailSharePer, or extracted on a
 * background thread and handed back through the holder's Handler.
 */
package com.fennovel.app.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ThumbnailSharePer;
import com.fennovel.app.entitys.DownloadItem;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.modules.misc.download.IDownloadListener;
import com.fennovel.app.modules.misc.sync.WifiUtils;
import com.fennovel.app.views.DownloadProgressView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

public class DownloadListAdapter extends
		BaseViewHolderAdapter<DownloadItem, DownloadListAdapter.ViewHolder> {

	private DownloadList mContext;

	public DownloadListAdapter(Context context, ImageHelper imageHepler) {
		super(context, imageHepler);
		// The cast ties this adapter to DownloadList, whose manager, list view and delete fields
		// it uses.
		mContext = (DownloadList) context;
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.download_item, null);
	}

	@Override
	public ViewHolder createAndBindViewHolder(View convertView, int position) {
		ViewHolder holder = new ViewHolder();
		// xUtils fills the holder's @ViewInject fields and wires its @OnClick methods to views in
		// this row.
		ViewUtils.inject(holder, convertView);
		return holder;
	}

	@Override
	public void bindDataToView(ViewHolder holder, DownloadItem item, int position) {

		DownloadManager.DownloadListenerImpl downloadInfo = item.mDownloadListenerImpl;
		// update runs first so the holder points at this item before the header, callback and
		// thumbnail steps use it.
		holder.update(item);
		holder.mDelet.setText(mLanguageUtil.getString("common_delete"));
		// state 5: download finished
		if (position == 0) {
			if (downloadInfo.mState != 5) {
				holder.setType(1); // 下载中
			} else {
				holder.setType(2);
			}
		} else {
			if (downloadInfo.mState == 5
					&& getList().get(position - 1).mDownloadListenerImpl.mState != 5) {
				holder.setType(2); // 下载完成
			} else {
				holder.setType(0);
			}
		}

		// A callback is created at most once per item and only while its task is unfinished, kept
		// on the DownloadItem; when the row is recycled update re-points its mHolder instead of
		// registering again.
		if (holder.mDownloadItem.mCallBack == null
				&& downloadInfo.mState != 5) {
			DownloadCallBack callBack = new DownloadCallBack(holder);
			mContext.mDownloadManager.registerNotify(downloadInfo, callBack);
			holder.mDownloadItem.mCallBack = callBack;
		}

		// Sets an icon or loads the image; for finished videos the block below may then replace it
		// with a thumbnail.
		showListIamage(downloadInfo.mFileSavePath, holder.mImg);

		// Matched with contains, so ".ts" anywhere in the path counts, unlike the endsWith checks
		// in onClick.
		if ((downloadInfo.mFileSavePath.contains(".3gp")
				|| downloadInfo.mFileSavePath.contains(".mp4")
				|| downloadInfo.mFileSavePath.contains(".avi") || downloadInfo.mFileSavePath
					.contains(".ts"))  &&  downloadInfo.mState == 5) {

			String zoomTime = ThumbnailSharePer.getInstance(mCtx).getString(
						downloadInfo.mFileSavePath, "");

			// No thumbnail path cached yet, so one is extracted in the background.
			if("".equals(zoomTime)) {
				holder.getThumb();
			} else {

				Bitmap args = null;
				FileInputStream mFileInputStream = null;
				try {
					mFileInputStream = new FileInputStream(zoomTime);
					args = BitmapFactory.decodeStream(mFileInputStream);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} finally {
					if (mFileInputStream != null) {
						try {
							mFileInputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// A cached path whose file is missing or cannot be decoded leaves args null, and
				// the thumbnail is rebuilt; otherwise the bitmap is shown through the handler.
				if (null == args) {
					holder.getThumb();
				} else {
					Message message = Message.obtain();
					message.obj = args;
					holder.handler.sendMessage(message);
				}
			}

		}
	}

	class ViewHolder {
		@ViewInject(R.id.img)
		ImageView mImg;

		@ViewInject(R.id.download_label)
		TextView mLabel;

		@ViewInject(R.id.download_state)
		TextView mState;

		@ViewInject(R.id.hint)
		TextView mHint;

		@ViewInject(R.id.all)
		Button mAll;

		@ViewInject(R.id.up_down_btn)
		CheckBox mUpdownBtn;

		@ViewInject(R.id.progress_btn)
		DownloadProgressView mProgressBar;

		@ViewInject(R.id.delet)
		Button mDelet;

		/**
		 * Both are set together by update; getThumb compares downloadInfo by identity to detect
		 * that the holder was rebound.
		 */
		public DownloadManager.DownloadListenerImpl downloadInfo;
		public DownloadItem mDownloadItem;

		private void getThumb() {

			// Captured so the thread works on the task shown when it started, even if the holder
			// is rebound meanwhile.
			final DownloadManager.DownloadListenerImpl info = downloadInfo;
			new Thread() {
				@Override
				public void run() {
					super.run();

					final Bitmap zoomBitmap = Functions
							.getVideoBitmap(info.mFileSavePath);

					// The thumbnail name is the save path without its extension plus "_thumbnail":
					// "/d/v.mp4" gives "/d/v_thumbnail", and the path saveBitmap returns is stored
					// under "/d/v.mp4".
					String path = info.mFileSavePath
							.substring(0, info.mFileSavePath
									.lastIndexOf("."));

					if(!TextUtils.isEmpty(info.mFileSavePath.trim())
							&& !TextUtils.isEmpty(path.trim())
							&& zoomBitmap != null) {

						String savePath = Functions.saveBitmap(zoomBitmap, path + "_thumbnail");

						ThumbnailSharePer.getInstance(mCtx).putString(
								info.mFileSavePath ,savePath);

					}

					// Sent even when extraction failed; the handler then shows the default video
					// icon. Skipped if the holder now shows another item.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (downloadInfo != info) {
								return;
							}
							Message message = Message.obtain();
							message.obj = zoomBitmap;
							handler.handleMessage(message);
						}
					});

				}
			}.start();

		}

		/**
		 * Bound to the looper of the thread that creates the holder; a null bitmap shows the
		 * default video icon.
		 */
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Bitmap mZoomBitmap = (Bitmap) msg.obj;
				if (null == mZoomBitmap) {
					mImg.setImageResource(R.drawable.default_video_icon);
				} else {
						mImg.setImageBitmap(mZoomBitmap);
				}

			}
		};

		/**
		 * Type 1 is the downloading header with the pause-all button, 2 the completed header, 3
		 * only relabels the all button, and any other value hides both.
		 */
		public void setType(int type) {

			switch (type) {
			case 1:
				mHint.setText(mLanguageUtil.getString("medium_downloading"));
				mHint.setVisibility(View.VISIBLE);
				mAll.setText(mLanguageUtil.getString("medium_pause_all"));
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

		@OnClick({ R.id.delet, R.id.item, R.id.up_down_btn,
				R.id.all })
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delet: {
				// The activity keeps the item so onActivityResult knows what to delete once the
				// confirm menu returns.
				mContext.mDeleteDownloadInfo = this.mDownloadItem;
				mContext.showDailog();
			}
				break;
			case R.id.item: {
				// Tapping an unfinished row only toggles its delete button. A finished row opens a
				// video player or photo viewer by extension, and other extensions do nothing.
				if (downloadInfo.mState != 5) {
					deletBtnShowidden();
				} else {
					if (downloadInfo.mFileSavePath.endsWith(".3gp")
							|| downloadInfo.mFileSavePath.endsWith(".mp4")
							|| downloadInfo.mFileSavePath.endsWith(".avi")
							|| downloadInfo.mFileSavePath.endsWith(".ts")) {
						Bundle bundle = new Bundle();
						bundle.putString("path", downloadInfo.mFileSavePath);
						mContext.startActivity(VideoPlayer.class, bundle);
					} else if(downloadInfo.mFileSavePath.endsWith(".jpg") || 
							downloadInfo.mFileSavePath.endsWith(".png")) {
						Bundle mBundle2 = new Bundle();
						mBundle2.putString("url", "file://" + downloadInfo.mFileSavePath);
						mContext.startActivity(PhotoBrowse.class, mBundle2);
					}
				}
			}
				break;
			case R.id.up_down_btn:
				deletBtnShowidden();
				break;
			case R.id.all:
				try {
					// The button's current label decides the action, so the label also holds the
					// pause-all/start-all state.
					if (mAll.getText().toString().equals(
							mLanguageUtil.getString("medium_pause_all"))) {
						// 全部暂停
						mContext.mDownloadManager.pauseAll();
						mAll.setText(mLanguageUtil
								.getString("remote_video_start_download"));
						Log.e("test",
								mLanguageUtil
										.getString("remote_video_start_download"));
					} else {
						// 全部开始
						for (int i = 0; i < getList().size(); i++) {
							try {
								// Only tasks in state 3 are resumed; finished tasks and other
								// states are left alone.
								if (getList().get(i).mDownloadListenerImpl.mState != 5) {
									if (getList().get(i).mDownloadListenerImpl.mState == 3) {
										mContext.mDownloadManager.play(getList()
												.get(i).mDownloadListenerImpl);
									}
								}
							} catch (DbException e) {
								mContext.log(e.getMessage());
							}
						}
						mAll.setText(mLanguageUtil.getString("medium_pause_all"));
						Log.e("test", mLanguageUtil.getString("medium_pause_all"));
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

		@OnClick({ R.id.stop })
		public void stop(View v) {

			// States 0 to 2 are paused and 3 or 4 resumed; 5 or any other state does nothing.
			// notifyDataSetChanged then rebinds rows to show the change.
			switch (downloadInfo.mState) {
			case 0:
			case 1:
			case 2: {
				try {
					mContext.mDownloadManager.pause(downloadInfo);
				} catch (DbException e) {
					mContext.log(e.getMessage());
				}
				notifyDataSetChanged();
			}
				break;

			case 3:
			case 4: {
				try {
					mContext.mDownloadManager.play(downloadInfo);
				} catch (DbException e) {
					mContext.log(e.getMessage());
				}
				notifyDataSetChanged();
			}
				break;

			default:
				break;
			}
		}

		/** 控制删除按钮的显示与隐藏 */
		public void deletBtnShowidden() {
			if (mDelet.getVisibility() == View.VISIBLE) {
				mDelet.setVisibility(View.GONE);
				mDownloadItem.isShowDele = false;
				mUpdownBtn.setChecked(false);
				return;
			}
			mDelet.setVisibility(View.VISIBLE);
			mDownloadItem.isShowDele = true;
			mUpdownBtn.setChecked(true);
			// Finds the first row whose task has the same URL and smooth-scrolls to the position
			// one past it; the scroll is posted to the ListView so it runs on that view's thread.
			for (int i = 0; i < getCount(); i++) {
				if (getList().get(i).mDownloadListenerImpl.mUrl
						.equals(downloadInfo.mUrl)) {
					final int finalI = i + 1;
					final ListView vListView = mContext.mListView
							.getRefreshableView();
					Runnable r = new Runnable() {
						@Override
						public void run() {
							vListView.post(new Runnable() {
								@Override
								public void run() {
									vListView.smoothScrollToPosition(finalI);
								}
							});
						}
					};
					new Thread(r).start();
					return;
				}
			}
		}

		public void update(DownloadItem item) {
			this.mDownloadItem = item;
			this.downloadInfo = item.mDownloadListenerImpl;
			// Re-pointing the callback at this holder sends later progress to the row that now
			// shows the item.
			if (this.mDownloadItem.mCallBack != null) {
				this.mDownloadItem.mCallBack.mHolder = this;
			}
			refresh();
		}

		public void refresh() {

			// isShowDele lives on the item, not the holder, so the delete button's state survives
			// row recycling.
			if (mDownloadItem.isShowDele) {
				mDelet.setVisibility(View.VISIBLE);
			} else {
				mDelet.setVisibility(View.GONE);
			}
			mUpdownBtn.setChecked(mDownloadItem.isShowDele);

			mLabel.setText(downloadInfo.mFileName);
			mState.setText(formateFileSize(downloadInfo.mProgress) + "/"
					+ formateFileSize(downloadInfo.mFileLength));

			if (downloadInfo.mFileSavePath.contains(".3gp")
					|| downloadInfo.mFileSavePath.contains(".mp4")
					|| downloadInfo.mFileSavePath.contains(".avi")
					|| downloadInfo.mFileSavePath.contains(".ts")) {
				mImg.setImageResource(R.drawable.default_video_icon);
			} else if (downloadInfo.mFileSavePath.contains(".jpg")
					|| downloadInfo.mFileSavePath.contains(".png")) {
				mImg.setImageResource(R.drawable.default_photo_icon);
			} else {
				mImg.setImageResource(R.drawable.default_file_icon);
			}

			mProgressBar.setmState(downloadInfo.mState);

			// 下载状态
			if (downloadInfo.mState != 5) {

				mProgressBar.setVisibility(View.VISIBLE);
				// Percent is progress*100/length in long arithmetic, so 512 of 2048 bytes gives
				// 25. A length of 0 or less leaves the bar's previous value, and progress past the
				// length shows 0.
				if (downloadInfo.mFileLength > 0) {
					if (downloadInfo.mFileLength > 0
							&& downloadInfo.mProgress <= downloadInfo.mFileLength) {
						mProgressBar
								.setmProgress((int) (downloadInfo.mProgress * 100 / downloadInfo.mFileLength));

					} else {

						mProgressBar.setmProgress(0);
					}

				}
				mUpdownBtn.setVisibility(View.GONE);
				mState.setText(formateFileSize(downloadInfo.mProgress) + "/"
						+ formateFileSize(downloadInfo.mFileLength));
			} else {
				// Finished rows show the completion time instead of sizes and expose the toggle
				// for the delete button.
				mUpdownBtn.setVisibility(View.VISIBLE);
				mState.setText(downloadInfo.mDoneTime);
			}
		}
	}

	/**
	 * Listener registered for each unfinished task; ViewHolder.update swaps mHolder so events
	 * refresh whichever row shows the task now.
	 */
	public class DownloadCallBack implements IDownloadListener, Serializable {
		public ViewHolder mHolder;

		public DownloadCallBack(ViewHolder holder) {
			mHolder = holder;
		}

		private void refreshListItem() {
			if (mHolder != null) {
				mHolder.refresh();
			}
		}

		@Override
		public void onFinish() {

			// The URL's file extension is replaced with .dat to find the matching task; that task
			// is restarted unless it has already finished.
			String path = DownloadList.datPath(mHolder.downloadInfo.mUrl);
			DownloadManager.DownloadListenerImpl vFileDownloadListenerImpl = mContext.mDownloadManager
					.getDownloadInfo(path);

			if (vFileDownloadListenerImpl != null
					&& vFileDownloadListenerImpl.mState != 5) {
					try {
						LogUtil.e("sync", "===== 重新下载dat文件 =====");
						mContext.mDownloadManager.play(vFileDownloadListenerImpl);
					} catch (DbException e) {
						e.printStackTrace();
					}
			}

			// Re-sorting moves the finished task into the completed section, and the redraw
			// recomputes the headers.
			mContext.sort(getList());
			notifyDataSetChanged();
		}

		@Override
		public void onProgress(long progress) {
			refreshListItem();
		}

		@Override
		public void onStateChange(int state) {
			refreshListItem();
		}

		@Override
		public void onError(int errorCode) {
			refreshListItem();

			// The SSID, with its quote marks removed, is compared to MediaSyncActivity.mImei; a
			// mismatch shows the reconnect hint, otherwise the localized failure text.
			if(!WifiUtils.getInstance(mContext).getSSID().replace("\"", "").equals(
					MediaSyncActivity.mImei)) {
				mContext.showToast("Failed to download, please reconnect the device.");
			} else {
				mContext.showToast(mLanguageUtil
						.getString("medium_download_failed"));
			}

		}

		@Override
		public int getNotifyFlags() {
			// The activity's lifecycle value (16, 1 or 0) serves as this listener's notify flags.
			return mContext.mGlobalDownLoadState;
		}
	}

	private void showListIamage(String path, ImageView imageView) {

		String filePath = "file://"+path;
		if (path.contains(".3gp") || path.contains(".mp4")
				|| path.contains(".avi") || path.contains(".ts")) {

			imageView.setImageResource(R.drawable.default_video_icon);

		} else {
			mImageLoader.loadImage(filePath, imageView);
		}

	}

	public static String formateFileSize(long size) {
		// Formats a byte count as a readable size string with the platform Formatter and the
		// application context.
		return Formatter.formatFileSize(MainApplication.getInstance(), size);
	}
}
