/*
 * Queues downloads of device files over HTTP as a singleton, runs them one at a time through a
 * single FileDownloader, and records finished ones in the shared DownloadManager database. The
 * constructor loads completed records of type 1 for the current user and
 * MediaCenterActivity.mImei, dropping entries whose files are gone. addTask appends a waiting
 * entry (state 2) and calls download. download starts the first state-2 entry, marks it 1 and sets
 * isDown. The FileDownloader callbacks find entries by file name. onFinish moves an entry to the
 * completed list as state 5, saves it, and starts the next one. pause sets 3, play sets 2, and
 * delTask removes entries and their files.
 */
package com.fennovel.app.remote.sd.http;

import android.util.Log;

import com.fennovel.app.GlobalData;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileDownloader;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.listener.MyFileDownloaderListener;
import com.fennovel.app.entitys.FileBean;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.modules.misc.download.DownloadManager.DownloadListenerImpl;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.jmsmartutils.system.JMDate;
import com.fennovel.jmsmartutils.system.JMThread;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HttpDeviceWifiManager implements MyFileDownloaderListener {

	/**
	 * Held by addTask and delTask around their list changes and their calls to download.
	 */
	private Object mLock = new Object();
	private boolean isDown;

	/**
	 * 下载记录数据库
	 */
	public static DbUtils db;
	private List<DownloadListenerImpl> mDownloadData;// 已下载好的文件集合
	private ArrayList<DownloadListenerImpl> waitDownList = new ArrayList<DownloadListenerImpl>();//待下载的文件集合

	private static HttpDeviceWifiManager INSTANCE = new HttpDeviceWifiManager();

	private HttpDeviceWifiManager() {
		// This manager registers itself as listener, so every FileDownloader progress, finish and
		// error callback lands in the overrides below.
		fileDownloader = new FileDownloader();
		fileDownloader.setListener(this);
		// The returned instance is discarded. The call comes before DownloadManager.db is read,
		// and getDownloadData queries that db right after.
		DownloadManager.getIntance();
		db = DownloadManager.db;
		getDownloadData();
	}

	public static HttpDeviceWifiManager getIntance() {
		return INSTANCE;
	}

	/**
	 * 页面消毁时调用
	 */
	public void onDestroy() {
		isDown = false;
		waitDownList.clear();
	}


	/**
	 * 获取下载完成列表
	 */
	private void getDownloadData() {
		try {
			// The filter matches type-1 records for the logged-in user id, or for "1" when no user
			// is set, and for the imei currently held by MediaCenterActivity.
			mDownloadData = db.findAll(Selector
					.from(DownloadListenerImpl.class)
					.where("mDownloadType", "=", 1)
					.and(WhereBuilder.b("mUserId", "=", GlobalData.getUser() == null ? "1" :GlobalData.getUser().id))
					.and(WhereBuilder.b("mImei", "=", MediaCenterActivity.mImei)));
			if (mDownloadData == null) {
				mDownloadData = new ArrayList<DownloadListenerImpl>();
			} else {
				// Missing records are gathered and removed after the loop, because removing from
				// mDownloadData inside the for-each would throw ConcurrentModificationException.
				List<DownloadListenerImpl> allData = new ArrayList<DownloadListenerImpl>();
				for (DownloadListenerImpl bean : mDownloadData) {

					File save_file = new File(bean.mFileSavePath);

					// A record is dropped from the list and the database when its saved path is not
					// a file or FileUtil.isExist reports it missing.
					if (!save_file.isFile() || !FileUtil.isExist(bean.mFileSavePath)) {
						allData.add(bean);
						db.delete(bean);
					}
				}
				if (allData.size() > 0) {
					mDownloadData.removeAll(allData);
				}
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}

	/**
	 * 获得下载完成列表
	 */
	public List<DownloadListenerImpl> getDownloadInfoList() {
		return mDownloadData;
	}

	/**
	 * 获得待下载列表
	 */
	public List<DownloadListenerImpl> getWaitDownloadInfoList() {
		return waitDownList;
	}

	/**
	 * 设置接口
	 */
	public void setOnFileDownloadListener(OnFileDownloadListener onFileDownloadListener) {
		this.onFileDownloadListener = onFileDownloadListener;
	}

	private OnFileDownloadListener onFileDownloadListener;

	public interface OnFileDownloadListener {
		void onFileDown(DownloadListenerImpl impl, int progress, long offset);
		void onError(DownloadListenerImpl impl);
	}

	public void addTask(FileBean file) {
		try {
			DownloadListenerImpl impl = new DownloadListenerImpl();
			impl.mUserId = GlobalData.getUser() == null ? "1" : GlobalData.getUser().id;
			impl.mImei = MediaCenterActivity.mImei;

			// hostIp and absPath are joined with no separator added, so absPath must carry its own
			// leading slash.
			impl.mUrl = file.hostIp + file.absPath;
			String saveDir = FileUtil.getExternalAppFilesPath() + C.FTP_DIR;
			// A name that resolves outside the save directory is logged and not queued. For
			// example, "../a.mp4" canonicalizes to the parent of the FTP directory and fails the
			// check.
			if (!isInsideDir(saveDir, saveDir + file.fileName)) {
				LogUtils.e("invalid file name: " + file.fileName);
				return;
			}
			impl.mFileSavePath = FileUtil.getExternalAppFilesPath() + C.FTP_DIR+ file.fileName;
			impl.mFileName = file.fileName;
			impl.mFileLength = file.fileSize;
			impl.mDown = null;
			impl.mState = 2;// 等待下载
			impl.mDownloadType = 1;
			// The append and the start attempt happen together under mLock. If something is
			// already downloading, download() returns and the entry waits in state 2.
			synchronized (mLock) {
				waitDownList.add(impl);
				download();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断文件路径是否位于指定目录下
	 */
	private static boolean isInsideDir(String dir, String path) throws java.io.IOException {
		String base = new File(dir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// A separator is appended before the prefix test, so a sibling such as ".../ftp2/x" is not
		// accepted for base ".../ftp".
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * 删除下载任务及其本地文件
	 */
	public boolean delTask(DownloadListenerImpl downloadImpl) {
		synchronized (mLock) {
			boolean isStop = false;
			// Finished entries are matched by file name in the completed list. The first match is
			// removed and its file and database row are deleted, returning true. With no match the
			// method returns false.
			if (downloadImpl.mState == 5) {
				// 完成的本地文件
				for (int pos = 0; pos < mDownloadData.size(); pos++) {
					if (mDownloadData.get(pos).mFileName.equals(downloadImpl.mFileName)) {
						mDownloadData.remove(pos);
						File file = new File(downloadImpl.mFileSavePath);
						FileUtil.deleteFile(file);
						try {
							db.delete(downloadImpl);
						} catch (DbException e) {
							e.printStackTrace();
						}
						return true;
					}
				}
			} else {
				// 正在下载停止任务
				if (downloadImpl.mState == 1) {
					// The transfer is cancelled only when the downloader's current entry has the
					// same file name.
					if (null!= fileDownloader.getDownImpl() && downloadImpl.mFileName
							.equals(fileDownloader.getDownImpl().mFileName)) {
						fileDownloader.cancelDown();
						isDown = false;
					}
				}


				// The entry is dropped from the wait list and its partial file deleted. isStop
				// becomes true only if a name matched.
				for (int pos = 0; pos < waitDownList.size(); pos++) {
					if (waitDownList.get(pos).mFileName.equals(downloadImpl.mFileName)) {
						waitDownList.remove(pos);
						File file = new File(downloadImpl.mFileSavePath);
						FileUtil.deleteFile(file);// 删除本地文件
						isStop = true;
						break;
					}
				}

				// 删除正在下载的任务后，延迟开始下一个
				if (downloadImpl.mState == 1) {
					JMThread.runOnUiThreadDelayed(new Runnable() {

						@Override
						public void run() {
							download();
						}
					}, 1000);
				}
			}
			return isStop;
		}
	}

	/**
	 * 暂停全部
	 */
	public void allPause() {
			// The cancel happens only if some entry is marked 1. isDown is cleared in every case,
			// so a later download() call can start a task.
			if (getSelDownloadImpl() != null) {
				fileDownloader.cancelDown();
			}
			isDown = false;
	}

	/**
	 * 取消正在下载的任务
	 */
	public void delPause(DownloadListenerImpl downloadImpl) {
		// Only the transfer is cancelled; isDown and mState are left unchanged here.
		if (downloadImpl.mState == 1) {
			if (null != fileDownloader.getDownImpl() && downloadImpl.mFileName
					.equals(fileDownloader.getDownImpl().mFileName)) {
				fileDownloader.cancelDown();
			}
		}
	}

	/**
	 * 暂停
	 */
	public boolean pause(DownloadListenerImpl downloadImpl) {
		if (downloadImpl.mState == 1) {
			if (null != fileDownloader.getDownImpl() && downloadImpl.mFileName
					.equals(fileDownloader.getDownImpl().mFileName)) {
				fileDownloader.cancelDown();
				isDown = false;
			}
		}
		// State 3 is set even when this entry was not the running one. download() then starts the
		// next state-2 entry, if any.
		downloadImpl.mState = 3;
		download();
		return true;
	}

	/**
	 * 恢复下载
	 */
	public boolean play(DownloadListenerImpl downloadImpl) {
		// The resumed entry starts only when nothing is running and no earlier state-2 entry
		// precedes it in the list.
		downloadImpl.mState = 2;
		download();
		return true;
	}

	public FileDownloader fileDownloader;

	/**
	 * 下载文件
	 */
	public synchronized void download() {
		// Only one file downloads at a time; isDown stays true until onFinish, onError, pause,
		// delTask or onDestroy clears it.
		if (isDown) {
			return;
		}
		// 所有等待下载的文件，按顺序下载，下载完成后下一个
		if (waitDownList.size() > 0) {
			DownloadListenerImpl impl = null;
			// Entries are taken in list order and only state 2 is eligible. For example, states
			// [3, 2, 2] start the entry at index 1.
			for (int i = 0; i < waitDownList.size(); i++) {
				DownloadListenerImpl fb = waitDownList.get(i);
				if (fb.mState == 2) {
					impl = fb;
					break;
				}
			}
			if (impl != null) {
				impl.mState = 1;
				isDown = true;
				fileDownloader.setDownImpl(impl);
                // The directory matches the one addTask validated the file name against.
                fileDownloader.download(impl.mUrl, FileUtil.getExternalAppFilesPath() + C.FTP_DIR, impl.mFileName, false, "", "");
			}
		}
	}

	@Override
	public void onProgress(String currentThreadName, int progress, long threadId, long currentOffset) {
		String msg = "progress : " + progress + ",currentOffset : " + currentOffset;
		Log.e("MyDownLoadListener", msg);

		// currentThreadName is compared against each waiting entry's mFileName.
		DownloadListenerImpl impl = getWaitDownloadListenerImpl(currentThreadName, null);
		// The state is only forced back to 1 while isDown is set, so a late progress event after
		// pause cleared isDown leaves state 3.
		if(isDown){
			impl.mState = 1;
		}

		if (onFileDownloadListener != null) {
			onFileDownloadListener.onFileDown(impl,progress, currentOffset);
		}
	}

	@Override
	public void onFinish(String currentThreadName) {
		DownloadListenerImpl impl = getWaitDownloadListenerImpl(currentThreadName, null);
		if (impl == null) {
			return;
		}
		impl.mState = 5;
		impl.mDoneTime = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		// Progress is set to the full length so the finished entry reads as complete.
		impl.mProgress = impl.mFileLength;
		/** 存储下载历史文件记录 */
		JMThread.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					db.saveBindingId(impl);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		});

		mDownloadData.add(impl);
		// The entry moves from the wait list to the completed list, where getDownloadListenerImpl
		// and delTask's state-5 branch find it.
		waitDownList.remove(impl);

		isDown = false;
		if (onFileDownloadListener != null) {
			onFileDownloadListener.onFileDown(impl,100, impl.mFileLength);
		}

		download();//下载下一个
	}

	@Override
	public void onError(Throwable e) {
		// String.valueOf turns a null message into the text "null", so the contains checks never
		// see null.
		String msg = String.valueOf(e.getMessage());
		// Errors from a cancel or closed socket come from pause or delete and are not reported.
		if (msg.contains("Socket closed") || msg.contains("Canceled")) {
			return;
		}
		DownloadListenerImpl failed = getSelDownloadImpl();
		if (failed != null) {
			// State 3 makes download() skip this entry, so a failed file is not retried until play
			// sets it back to 2.
			failed.mState = 3;
		}
		isDown = false;
		if (onFileDownloadListener != null) {
			// The listener receives null rather than the failed entry.
			onFileDownloadListener.onError(null);
		}
		// Started after the listener, which may pause every task, so no start is cancelled at once.
		download();
	}

	@Override
	public void onSaveAbsolutePath(String absolutePath) {

	}

	/**
	 * 获得正在下载的文件
	 */
	public DownloadListenerImpl getSelDownloadImpl() {
		// Returns the first entry in state 1, or null if none is running.
		for (int i = 0; i < waitDownList.size(); i++) {
			DownloadListenerImpl fb = waitDownList.get(i);
			if (fb.mState == 1) {
				return fb;
			}
		}
		return null;
	}

	/**
	 * 获得对应的文件
	 */
	public DownloadListenerImpl getWaitDownloadListenerImpl(String flag, DownloadListenerImpl impl) {
		for (int i = 0; i < waitDownList.size(); i++) {
			DownloadListenerImpl fb = waitDownList.get(i);
			if (fb.mFileName.equals(flag)) {
				return fb;
			}
		}
		return impl;
	}

	/**
	 * 获得对应的文件
	 */
	public DownloadListenerImpl getDownloadListenerImpl(String flag, DownloadListenerImpl impl) {
		for (int i = 0; i < mDownloadData.size(); i++) {
			DownloadListenerImpl fb = mDownloadData.get(i);
			if (fb.mFileName.equals(flag)) {
				return fb;
			}
		}
		return impl;
	}


}
