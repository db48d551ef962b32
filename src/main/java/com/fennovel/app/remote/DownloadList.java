/*
 * Shows the logged-in user's FTP downloads as a list, taking tasks from the shared DownloadManager
 * and keeping only those saved under the app's FTP directory, ordered by task state. Deleting goes
 * through a bottom menu activity started with request code 1. Its result removes the task, its
 * cached video thumbnail and the companion .dat file, then re-sorts the list. The lifecycle
 * callbacks write mGlobalDownLoadState, which the adapter's download callbacks return as their
 * notify flags. onDestroy empties each listed task's mList.
 */
package com.fennovel.app.remote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.ThumbnailSharePer;
import com.fennovel.app.entitys.DownloadItem;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.misc.download.DownLoadFTPImpl;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 远程相册_下载列表
 */
@ContentView(R.layout.download_list_activity)
public class DownloadList extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.common_listview)
	public PullToRefreshListView mListView;
	@ViewInject(R.id.common_loadingview)
	private LoadingView mLoadingView;
	DownloadListAdapter mAdapter;

	/**
	 * Set by a row's delete button just before showDailog, and read once the menu result returns
	 * in onActivityResult.
	 */
	public DownloadItem mDeleteDownloadInfo;
	/**
	 * One-entry menu built in onCreate; index 0 is the confirm choice that onActivityResult acts
	 * on.
	 */
	private String[] mDelMenuItems;

	// 16: visible, 1: hidden (stopped), 0: destroyed
	public int mGlobalDownLoadState = 16;

	/**
	 * Public so the adapter and its callbacks register listeners, pause, play and look up tasks on
	 * this same instance.
	 */
	public DownloadManager mDownloadManager;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDelMenuItems = new String[] { mLanguageUtil.getString("common_text_OK") };

		// 1、数据
		mDownloadManager = DownloadManager.getIntance();
		// DownLoadFTPImpl is set as the downloader class on the shared manager before its task
		// list is read.
		mDownloadManager.setDownloader(DownLoadFTPImpl.class);

		List<DownloadItem> data = new ArrayList<DownloadItem>();

		// 过滤下载的非FTP库文件
		for (DownloadManager.DownloadListenerImpl downloadInfo : mDownloadManager
				.getDownloadInfoList()) {

			if (downloadInfo.mUserId.equals(GlobalData.getUser().id)
					&& downloadInfo.mDownloadType == 1
					&& !downloadInfo.mUrl.startsWith("http://")
					&& downloadInfo.mFileSavePath
							.startsWith(FileUtil.getExternalAppFilesPath()
									+ C.FTP_DIR)) {
				DownloadItem item = new DownloadItem();
				item.mDownloadListenerImpl = downloadInfo;
				data.add(item);
			}
		}

		// initView must run first because it creates mAdapter; sort also shows the no-result view
		// when nothing passed the filter.
		initView();
		mAdapter.setData(sort(data));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(
				mLanguageUtil.getString("remote_sync_transmit_list"));

	}

	public void showDailog() {

		Bundle mBundle = new Bundle();
		mBundle.putStringArray("menulist", mDelMenuItems);
		// Request code 1 is the one onActivityResult checks; the chosen index comes back in the
		// "dialogPosition" extra.
		startActivity(ActivityDialogInBottom2.class, mBundle, 1);
	}

	private void initView() {
		mAdapter = new DownloadListAdapter(this, getImageLoaderHelper());
		mListView.setAdapter(mAdapter);
		// Pull-to-refresh is turned off, and the row click listener does nothing because the
		// adapter's ViewHolder handles row clicks itself.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	/**
	 * 排序
	 */
	public List<DownloadItem> sort(List<DownloadItem> items) {

		// An empty list is returned unsorted with the no-result view shown; otherwise the view is
		// hidden. Callers pass the adapter's own list, so sorting happens in place.
		if (items.size() == 0) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNoResultData();
			return items;
		} else {
			mLoadingView.setVisibility(View.GONE);
		}

		Collections.sort(items, new SortComparator());

		return items;
	}

	/**
	 * Orders by ascending mState, so unfinished tasks come before finished ones at state 5; the
	 * adapter's section headers depend on this order.
	 */
	class SortComparator implements Comparator<DownloadItem> {

		@Override
		public int compare(DownloadItem lhs, DownloadItem rhs) {
			return lhs.mDownloadListenerImpl.mState
					.compareTo(rhs.mDownloadListenerImpl.mState);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {

			// -1 is the default when the extra is absent and matches no menu entry.
			int position = data.getIntExtra("dialogPosition", -1);
			if (requestCode == 1 && position == 0) {
				try {
					// The row and the cached thumbnail are removed only when the manager reports
					// the task deleted.
					if (mDownloadManager
							.delTask(mDeleteDownloadInfo.mDownloadListenerImpl)) {
						mAdapter.removeItem(mDeleteDownloadInfo);
						// ThumbnailSharePer maps a save path to the path of its saved thumbnail
						// image; an empty string means none was stored.
						String zoomTime = ThumbnailSharePer.getInstance(this)
								.getString(
										mDeleteDownloadInfo.mDownloadListenerImpl.mFileSavePath,
										"");

						Log.d("applog", "applog thumb = " + zoomTime);
						if (!"".equals(zoomTime)) {
							FileUtil.deleteFile(new File(zoomTime));
							ThumbnailSharePer.getInstance(this).deleteString(
									mDeleteDownloadInfo.mDownloadListenerImpl.mFileSavePath);
						}
					}

					// The companion .dat file is removed even when delTask returns false. The file
					// name's extension is replaced, so "/a/b.c/x.mp4" becomes "/a/b.c/x.dat".
					String path = datPath(mDeleteDownloadInfo.mDownloadListenerImpl.mFileSavePath);
					if (FileUtil.isExist(path)) {
						FileUtil.deleteFile(new File(path));
					}

					// Re-sorting also shows the no-result view once the last row is gone.
					sort(mAdapter.getList());
					mAdapter.notifyDataSetChanged();
				} catch (DbException e) {
					log(e.getMessage(), e.toString());
				}
			}
		}
	}

	@OnClick({})
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mGlobalDownLoadState = 16;
		// Rows are redrawn from the tasks' current progress and state when the screen comes back.
		mAdapter.notifyDataSetChanged();
	}

	public void onStop() {
		super.onStop();
		mGlobalDownLoadState = 1;
	};

	@Override
	public void onDestroy() {
		mGlobalDownLoadState = 0;

		// Each listed task's mList is emptied before the activity is torn down.
		if (mAdapter.getList() != null) {
			for (DownloadItem downloadItem : mAdapter.getList()) {
				downloadItem.mDownloadListenerImpl.mList.clear();
			}
		}

		super.onDestroy();
	}

	/** The path or URL with its file name's extension replaced by ".dat", the companion task's name. */
	static String datPath(String path) {
		// Only a dot after the last slash counts, so "/a/b" has nothing to strip and becomes
		// "/a/b.dat".
		int dot = path.lastIndexOf('.');
		return (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".dat";
	}
}
