/*
 * Binds rows of a remote file list to views and ties them to the shared DownloadManager, which
 * fetches files over FTP into the app's external FTP folder. For each row, bindDataToView chooses
 * the icon and expand state through filterFile. It then either queues a background fetch of a .jpg
 * or .png that is not yet on disk, or sets the thumbnail at once through showListIamage. The
 * delete, download and preview buttons call back into the owning FileSyncFragment.
 * DownloadCallBack runs showListIamage when a queued fetch finishes. mDatList is a second list
 * searched for a file sharing the row's base path, which the download button queues alongside the
 * row's file.
 */
package com.fennovel.app.remote;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Base64Util;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.BaseViewHolderAdapter;
import com.fennovel.app.modules.misc.download.DownLoadFTPImpl;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.modules.misc.download.IDownloadListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件同步listadapter
 */
public class FileSyncAdapter extends BaseViewHolderAdapter<FileBean, FileSyncAdapter.ViewHolder> {

	private DownloadManager mDownloadManager;
	/**
	 * Companion list supplied through setmDatList and scanned on every bind; while it is empty no
	 * companion is ever found.
	 */
	private List<FileBean> mDatList = new ArrayList<FileBean>();
	private FileSyncFragment mFileSyncFragment;
	/**
	 * Returned from getNotifyFlags by every callback; being public, the owner can change it, and
	 * callbacks read the current value each time instead of copying it.
	 */
	public int mGlobalDownLoadState=1;

	public void setmDatList(List<FileBean> mDatList) {
		this.mDatList = mDatList;
	}

	public FileSyncAdapter(Context context, FileSyncFragment fragmemt,ImageHelper imageLoader) {
		super(context,imageLoader);
		// Singleton manager, so download tasks and saver settings are shared with every other user
		// of it.
		mDownloadManager = DownloadManager.getIntance();
		mFileSyncFragment = fragmemt;
	}

	@Override
	public View createItemView(LayoutInflater inflater, int position) {
		return inflater.inflate(R.layout.file_sync_list_group_item, null);
	}

	@Override
	public ViewHolder createAndBindViewHolder(View view, int pPosition) {
		ViewHolder vViewHolder = new ViewHolder();
		ViewUtils.inject(vViewHolder, view);
		return vViewHolder;
	}

	class ViewHolder {
		@ViewInject(R.id.file_icon)
		public ImageView file_icon;
		@ViewInject(R.id.file_state)
		public ImageView file_state;
		@ViewInject(R.id.file_name)
		public TextView file_name;
		@ViewInject(R.id.file_creation)
		public TextView file_creation;
		@ViewInject(R.id.file_sync_download_btn)
		public TextView file_sync_download_btn;
		@ViewInject(R.id.file_sync_del_btn)
		public TextView file_sync_del_btn;
		@ViewInject(R.id.file_sync_preview_btn)
		public TextView file_sync_preview_btn;
		@ViewInject(R.id.opration_layout)
		public View opration_layout;
	}
	
	/**
	 * Listener attached to one download's listener list; it keeps the holder and bean from the
	 * bind that queued it and, on finish, loads that bean's local image into that holder.
	 */
	public class DownloadCallBack implements IDownloadListener{
		
		DownloadManager.DownloadListenerImpl mDownloadListener;
		ViewHolder holder;
		FileBean mFileBean;
		
		public DownloadCallBack(ViewHolder holder,DownloadManager.DownloadListenerImpl downloadListener,FileBean fileBean){
			this.holder = holder;
			this.mDownloadListener = downloadListener;
			this.mFileBean = fileBean;
		}

		@Override
		public void onFinish() {
			showListIamage(mFileBean,holder.file_icon,holder.file_sync_preview_btn);
		}

		@Override
		public void onProgress(long readbytes) {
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

		private void refreshListItem() {
		}

		@Override
		public int getNotifyFlags() {
			return mGlobalDownLoadState;
		}
	}

	@Override
	public void bindDataToView(final ViewHolder holder, final FileBean pFileBean, int position) {
		FileBean vDatFileBean = null;
		// Each entry whose absPath contains the row path up to its first dot becomes the
		// companion, and a later match replaces an earlier one. Example: "/d/clip.mp4" gives
		// "/d/clip", which matches "/d/clip.jpg"; a dot in a folder name cuts earlier,
		// "/d.x/clip.mp4" giving "/d".
		for (FileBean vDatFileBean01 : mDatList) {//判断是不是2个文件
			String[] ds = pFileBean.absPath.split("\\.");
			if (vDatFileBean01.absPath.contains(ds[0])) {
				vDatFileBean = vDatFileBean01;
			}
		}
		
		filterFile(pFileBean, holder);
		holder.file_name.setText(pFileBean.fileInfo.getName());
		holder.file_creation.setText(DateToStringUtils.date2Str(pFileBean.fileInfo.getModifiedDate(), "yyyy-MM-dd HH:mm"));
		holder.file_sync_del_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFileSyncFragment.filename = pFileBean.absPath;
				mFileSyncFragment.filetype = pFileBean.fileInfo.getType();
				mFileSyncFragment.showDelDialog();
			}
		});
		// The preview button starts hidden on every bind; showListIamage may make it visible, here
		// or later from the download callback.
		holder.file_sync_preview_btn.setVisibility(View.GONE);
		// Same local path that showListIamage builds, so a file counts as downloaded only if it
		// sits under exactly this name.
		File vFile = new File(FileUtil.getExternalAppFilesPath()+C.FTP_DIR+pFileBean.fileInfo.getName());
		// Only lowercase .jpg or .png names missing locally are fetched automatically; any other
		// row goes straight to showListIamage.
		if (isPicture(pFileBean.fileInfo.getName()) && !vFile.exists()) {
			mDownloadManager.setDownloader(DownLoadFTPImpl.class);
			mDownloadManager.setSaveFolder(FileUtil.getExternalAppFilesPath()+C.FTP_DIR);
			if (!mDownloadManager.isExist(pFileBean.absPath)) {//不存在添加到任务中
				// The automatic fetch passes 0 as the last argument where the download button
				// passes 1. The finish callback is attached only when the task was newly added.
				if (mDownloadManager.addTask(pFileBean.fileInfo.getName(), pFileBean.absPath, pFileBean.fileInfo.getSize(), 0)) {
					DownloadManager.DownloadListenerImpl downloadListener = mDownloadManager.getDownloadInfo(pFileBean.absPath);
					DownloadCallBack downloadCallBack = new DownloadCallBack(holder, downloadListener, pFileBean);
					downloadListener.mList.add(downloadCallBack);
				}
			}else {
				mFileSyncFragment.showToast(mLanguageUtil.getString("medium_syn_task_existed"));
				// For an already queued task, play is called only when its state equals 4; a
				// DbException from play is printed and otherwise ignored.
				if (mDownloadManager.getDownloadInfo(pFileBean.absPath).mState.intValue()==4) {
					try {
						mDownloadManager.play(mDownloadManager.getDownloadInfo(pFileBean.absPath));
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			showListIamage(pFileBean,holder.file_icon,holder.file_sync_preview_btn);
		}
		
		
		holder.file_sync_download_btn.setText(mLanguageUtil.getString("public_download"));
		holder.file_sync_preview_btn.setText(mLanguageUtil.getString("medium_preview"));
		holder.file_sync_del_btn.setText(mLanguageUtil.getString("common_delete"));
		
		final FileBean finalVDatFileBean = vDatFileBean;
		holder.file_sync_download_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				mDownloadManager.setDownloader(DownLoadFTPImpl.class);
				mDownloadManager.setSaveFolder(FileUtil.getExternalAppFilesPath()+C.FTP_DIR);
				// A successful add shows a confirmation dialog that the fragment's handler
				// dismisses after 500 ms; a refused add shows the task-exists toast instead.
				if (mDownloadManager.addTask(pFileBean.fileInfo.getName(), pFileBean.absPath, pFileBean.fileInfo.getSize(), 1)) {
					final Dialog mydialog = Functions.createAddTransimDialog(mCtx,mLanguageUtil.getString("has_added_to_transmit"));
					mydialog.show();
					mFileSyncFragment.mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mydialog.dismiss();
						}
					}, 500);
				}else {
					mFileSyncFragment.showToast(mLanguageUtil.getString("medium_syn_task_existed"));
				}
				// The companion is queued with 0 whether or not the main add succeeded, and its
				// result is ignored.
				if (finalVDatFileBean != null) {
					mDownloadManager.addTask(finalVDatFileBean.fileInfo.getName(), finalVDatFileBean.absPath, finalVDatFileBean.fileInfo.getSize(), 0);
				}
			}
		});
	}

	private boolean isPicture(String picture) {
		// Case-sensitive, so "A.JPG" is not fetched automatically even though filterFile gives it
		// the photo icon.
		return picture.endsWith(".jpg") || picture.endsWith(".png");
	}

	private void filterFile(FileBean fileinfo, ViewHolder con) {
		// Type 1 picks an icon by path: under /mnt/sdcard2 the plain icon, except the _out icon
		// under its USB recorder folder; any other path gets the _out icon. Type 0 picks by
		// extension; any other type gets the default file icon.
		if (fileinfo.fileInfo.getType() == 1) {
			if (fileinfo.absPath.startsWith("/mnt/sdcard2")) {
				con.file_icon.setImageResource(R.drawable.remote_file_icon);
				if (fileinfo.absPath.startsWith("/mnt/sdcard2/DVRMEDIA/CarRecorder/USB/")) {
					con.file_icon.setImageResource(R.drawable.remote_file_icon_out);
				}
			} else {
				con.file_icon.setImageResource(R.drawable.remote_file_icon_out);
			}

			con.opration_layout.setVisibility(View.GONE);
		} else if (fileinfo.fileInfo.getType() == 0) {
			// 设置目录图表，开启时显示打开状态，否则显示关闭状态。
			if (fileinfo.isopen) {
				con.opration_layout.setVisibility(View.VISIBLE);
				con.file_state.setImageResource(R.drawable.file_expand_open);
			} else {
				con.opration_layout.setVisibility(View.GONE);
				con.file_state.setImageResource(R.drawable.file_expand_close);
			}
			// 判断文件类型
			if (fileinfo.fileInfo.getName().endsWith(".png") || fileinfo.fileInfo.getName().endsWith(".PNG")
					|| fileinfo.fileInfo.getName().endsWith(".jpg") || fileinfo.fileInfo.getName().endsWith(".JPG")) {
				con.file_icon.setImageResource(R.drawable.default_photo_icon);
			} else if (fileinfo.fileInfo.getName().endsWith(".3gp") || fileinfo.fileInfo.getName().endsWith(".mp4")
					|| fileinfo.fileInfo.getName().endsWith(".mp3") || fileinfo.fileInfo.getName().endsWith(".avi")) {
				con.file_icon.setImageResource(R.drawable.default_video_icon);
			} else {
				con.file_icon.setImageResource(R.drawable.default_file_icon);
			}
		} else {
			// 异常文件类型；
			con.file_icon.setImageResource(R.drawable.default_file_icon);
		}

		// Applied again after the type branches, so every row, whatever its type, takes its
		// operation panel visibility and expand arrow from isopen.
		if (fileinfo.isopen) {
			con.opration_layout.setVisibility(View.VISIBLE);
			con.file_state.setImageResource(R.drawable.file_expand_open);
		} else {
			con.opration_layout.setVisibility(View.GONE);
			con.file_state.setImageResource(R.drawable.file_expand_close);
		}
	}

	/**
	 * 显示相关的文件图标，目录不需要显示，图片和视频文件才显示。
	 */
	private void showListIamage(final FileBean pFileBean, ImageView file_icon, TextView file_preview) {

		final String vFilePath = "file://" + FileUtil.getExternalAppFilesPath()+C.FTP_DIR + pFileBean.fileInfo.getName();

		if (vFilePath.endsWith(".3gp") || vFilePath.endsWith(".mp4") || vFilePath.endsWith(".avi")) {
			file_icon.setImageResource(R.drawable.default_video_icon);
			// Video icons and preview do not need the local file: the preview streams over RTSP
			// from the remote path, and is shown only when RTSP is supported.
			if (GlobalData.has_support_rtsp_port) {
				file_preview.setVisibility(View.VISIBLE);
				file_preview.setEnabled(true);
			}else {
				file_preview.setVisibility(View.GONE);
				file_preview.setEnabled(false);
			}
			// .avi never gets a preview, even with RTSP support.
			if (vFilePath.endsWith(".avi")) {
				file_preview.setVisibility(View.GONE);
				file_preview.setEnabled(false);
			}
			file_preview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The stream URL is the manager's RTSP prefix followed by the Base64 of the
					// remote absPath, not the local copy.
					String  url = mFileSyncFragment.mFtpManager.getRtspUrlPrefix()+Base64Util.getBase64(pFileBean.absPath);
					Bundle vBundle = new Bundle();
					vBundle.putString("path", url);
					vBundle.putBoolean("isshowseekbar", false);
					mFileSyncFragment.startActivity(VideoPlayer.class, vBundle);
				}
			});
		} else if (vFilePath.endsWith(".jpg") || vFilePath.endsWith(".png")) {
			mImageLoader.loadImage(vFilePath, file_icon);
			file_preview.setVisibility(View.VISIBLE);
			file_preview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle vBundle = new Bundle();
					vBundle.putString("url", vFilePath);
					mFileSyncFragment.startActivity(PhotoBrowse.class, vBundle);
				}
			});
		}
	}
	
	
}
