/*
 * Shows a device's remote photos in a paged, pull-to-refresh list grouped by day, and lets the
 * user take a new remote photo, share selected pictures or delete them. Pages come from the paging
 * helper and the proxy call getFileList. Replies to all proxy calls arrive in onEventMainThread,
 * which dispatches on the event flag. Taking a photo is a chain: sendCommand, then a Handler that
 * polls getResult every five seconds for up to a minute, then a reload of page 1 that opens the
 * new picture when the newest URL matches. The delete button's label holds the state of the
 * selection flow, and the static URL-to-bean map feeds the image cache file names.
 */
package com.fennovel.app.remote;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MediaBean;
import com.fennovel.app.entitys.MsgInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.ResultBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.map.AppUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 远程照片 */
@ContentView(R.layout.remote_video)
public class RemotePhotograph extends BaseActivity implements View.OnClickListener, PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener {

	@ViewInject(R.id.common_listview)
	PullToRefreshListView mListView;

	/**
	 * Its label switches between share, OK and delete-all, and onClick reads that label to decide
	 * which action runs.
	 */
	@ViewInject(R.id.delet_btn)
	public Button mDeletBtn;
	/**
	 * Toggles selection mode; its label is the delete text when idle and cancel while selecting.
	 */
	@ViewInject(R.id.choose_btn)
	Button mChooseBtn;

	@ViewInject(R.id.common_loadingview)
	private LoadingView mLoadingView;

	/**
	 * Camera code passed to getResult; sendCommand sets it to 2 for type 1 and to 1 for type 2.
	 */
	private int currentCamera;

	/**
	 * REQUESTCODE_1 comes back from the camera-choice dialog and REQUESTCODE_2 from the delete
	 * dialog. REQUESTCODE_PHOTO is set as this activity's result code in init.
	 */
	public static final int REQUESTCODE_1 = 1, REQUESTCODE_2 = 2, REQUESTCODE_PHOTO = 11;

	RemotePhotographListAdapter mAdapter;

	public RelativeLayout.LayoutParams mImgLayoutParams;
	private PageHelper mPageHelper;
	private final int PAGE_SIZE = 30;
	/**
	 * While true, a second capture request is refused. It is cleared by a finished or failed
	 * result, or by the poll timeout.
	 */
	private boolean isTranscribe = false; // 是否正在拍照
	/**
	 * Time the capture command succeeded; the Handler measures the one-minute TIMEOUT from here.
	 */
	private long mStartTime = 0;
	private final long TIMEOUT = 60 * 1000; // 1分钟超时

	public List<MediaBean> mMediaBeans = new ArrayList<>();

	/**
	 * Filled with every loaded item by delete-all, and emptied whenever selection mode ends or
	 * page 1 reloads.
	 */
	public List<MediaBean> mDeletMediaBeans = new ArrayList<>(); // 选中的item
	public boolean isChooseModel;

	/**
	 * Id given to the camera button added to the navigation bar, so onClick can recognise it.
	 */
	private final int RIGHT_VIEW_ID = 1001;

	/**
	 * Id of the pending capture command. While it is non-null the Handler keeps polling. It is
	 * cleared when the new photo is opened, on failure, or when a new command is sent.
	 */
	private String mResultId;
	private String mImei = "";
	private String[] mPhotoMenuItems;
	private String[] mDelMenuItems;
	private String hasCamera;
	private int videoType;

	private String mMcType;

	/* 查询缓存的key跟照片图片存储的key不一致，用这个来保存一下图片地址对应的完整uti */
	public static Map<String, MediaBean> mMediasMap = new HashMap<>();
	/**
	 * Derives a disk cache name from the createAt and URL of the bean registered for the URI, so
	 * it matches the path that sort and getLastMediaBeens compute. URIs with no registered bean
	 * get an empty name.
	 */
	public static Md5FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator() {

		@Override
		public String generate(String imageUri) {
			MediaBean mediaBean = mMediasMap.get(imageUri);
			if (mediaBean == null) return "";

			return FileUtil.getCacheFileName(mediaBean.createAt, mediaBean.url, ".jpg");
		}
	};

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);

		// The caller supplies these extras. videoType matters only through isVideoTypeFor4, and an
		// mctype of JM11 skips the camera-choice dialog.
		mImei = getIntent().getExtras().getString("imei");
		hasCamera = getIntent().getExtras().getString("hasCamera");
		mMcType = (String) getIntent().getExtras().get("mctype");
		videoType = getIntent().getExtras().getInt("videoType");

		// Idle labels; initDeletData and a page-1 reload restore the same pair.
		mChooseBtn.setText(mLanguageUtil.getString("common_delete"));
		mDeletBtn.setText(mLanguageUtil.getString("common_app_share"));

		init();
	}

	@Override protected void onDestroy() {
		getImageLoaderHelper().initImageLoader();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override protected void onResume() {
		super.onResume();
	}

	@Override protected void onPause() {
		super.onPause();

	}

	private void init() {
		mDelMenuItems = new String[1];

		mPhotoMenuItems = new String[]{mLanguageUtil.getString("remote_video_internal_camera"), mLanguageUtil.getString("remote_video_external_camera")};

		initView();

		// The caller gets result code 11 (REQUESTCODE_PHOTO) from this screen.
		this.setResult(REQUESTCODE_PHOTO);

		int screenWidth = Functions.getScreenWidth(this);

		int margin = AppUtil.dip2px(this, 2f);
		/* 每行4张图，5个间距 */
		int size = (screenWidth - margin * 5) / 4;
		mImgLayoutParams = new RelativeLayout.LayoutParams(size, size);

		// Paging starts at index 1 with 30 items per page. The listener set here is this activity,
		// whose onNextPage issues the getFileList request.
		mPageHelper = new PageHelper(1, PAGE_SIZE);
		mPageHelper.setOnPageHelperListener(this);

		mPageHelper.nextPage();
	}

	private void initView() {
		mAdapter = new RemotePhotographListAdapter(this, getImageLoaderHelper());
		mListView.setAdapter(mAdapter);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		mLoadingView.setNetworkRetryListener(this);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pulling the header reloads from page 1. Pulling the footer loads the next page,
				// or only ends the refresh animation when the helper reports no more pages.
				if (refreshView.isHeaderShown()) {
					// 刷新
					mPageHelper.reset();
					mPageHelper.nextPage();
				} else {
					if (!mPageHelper.hasNextPage()) {
						showToast(mLanguageUtil.getString("data_nomore"));
						mListView.onRefreshComplete();

						return;
					}

					mPageHelper.nextPage();
				}
			}
		});
	}

	@Override public void initNavigationBar() {

		getNavigation().setNavTitle(mLanguageUtil.getString("album_picture_title"));

		getNavigation().setShowBackButton(false);
		getNavigation().setShowRightButton(false);

		// The camera trigger is a custom ImageButton in the right bar, used in place of the
		// standard right button hidden above.
		ImageButton back = (ImageButton) getLayout(R.layout.remote_photo_imgbtn);
		back.setId(RIGHT_VIEW_ID);
		back.setOnClickListener(this);

		getNavigation().addRightBar(back);
	}

	@OnClick({R.id.choose_btn, R.id.delet_btn}) @Override public void onClick(View v) {
		switch(v.getId()){
			case RIGHT_VIEW_ID:
				// A hasCamera of "0" stops here with an unsupported message; a null value lets the
				// request through.
				if (this.hasCamera != null && hasCamera.equals("0")) {
					showToast(mLanguageUtil.getString("remote_video_online_unsupported"));
					return;
				}

				if (isTranscribe) {
					showToast(mLanguageUtil.getString("remote_picture_recording_a_picture"));
					return;
				}

				// JM11 devices go straight to sendCommand(2). Other devices pick the internal or
				// external camera in a dialog whose answer is handled in onActivityResult.
				if (mMcType.equals("JM11")){
					sendCommand(2);
				}else{
					Bundle bundle = new Bundle();
					bundle.putStringArray("menulist", mPhotoMenuItems);
					startActivity(ActivityDialogInBottom2.class, bundle, REQUESTCODE_1);
				}
				break;
			case R.id.choose_btn: // 选择 /取消
				// Entering selection mode clears every item's isChoose flag so no old checks
				// remain. Leaving it resets the labels and the selection through initDeletData.
				this.isChooseModel = !isChooseModel;
				if (isChooseModel) {

					mChooseBtn.setText(mLanguageUtil.getString("common_cancel_text"));
					mDeletBtn.setText(mLanguageUtil.getString("remote_video_delete_all"));

					List<MsgInfo<MediaBean>> msgInfo = mAdapter.getList();
					for (int i = 0; i < msgInfo.size(); i++) {
						List<MediaBean> msg = msgInfo.get(i).result;
						for (MediaBean bean : msg) {
							bean.isChoose = false;
						}
					}
				} else {
					initDeletData();
				}
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.delet_btn: // 删除
				// The label works as a state. The share label enters selection for sharing, OK
				// shares the selection, and delete-all selects everything and asks for deletion.
				// Any other label asks to delete the current selection.
				if (mDeletBtn.getText().toString().equals(mLanguageUtil.getString("common_app_share"))) {
					this.isChooseModel = true;
					mDeletBtn.setText(mLanguageUtil.getString("common_text_OK"));
					mChooseBtn.setText(mLanguageUtil.getString("common_cancel_text"));
					mAdapter.notifyDataSetChanged();
				} else if (mDeletBtn.getText().toString().equals(mLanguageUtil.getString("common_text_OK"))) {
					// More than one item uses ACTION_SEND_MULTIPLE with a URI list; exactly one
					// item uses ACTION_SEND with a single stream.
					boolean isShare = mDeletMediaBeans.size() > 1;
					if (mDeletMediaBeans.size() == 0) {
						showToast(mLanguageUtil.getString("remote_video_share_tip"));

						return;
					}
					Intent intent = new Intent(isShare ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND); // "android.intent.action.SEND"
					intent.setType("image/*");
					ArrayList<Uri> imageList = new ArrayList<>();

					for (final MediaBean bean : mDeletMediaBeans) {
						final File vFile = new File(bean.path);

						Uri uri = FileUtil.getUriForPhotoFile(vFile);

						// 后缀不是 .jpg 的图片，复制一份带 .jpg 后缀的文件再分享
						if (!bean.path.endsWith(".jpg")) {
							// The copy is not awaited. The shared URI is built by appending .jpg
							// so that it names the copy; a path ending .png, for example, is
							// shared as .png.jpg.
							new Thread(new Runnable() {
								@Override public void run() {
									try {
										FileUtil.copyFile(vFile, new File(bean.path + ".jpg"));
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}).start();
							uri = Uri.parse(uri.toString() + ".jpg");
						}
						Log.e("print", "image: " + uri.toString());
						imageList.add(uri);
					}

					if (isShare) { // 分享多图
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
					} else { // 分享单图
						intent.putExtra(Intent.EXTRA_STREAM, imageList.get(0));
					}
					startActivity(Intent.createChooser(intent, mLanguageUtil.getString("common_app_share")));
				} else if (mDeletBtn.getText().toString().equals(mLanguageUtil.getString("remote_video_delete_all"))) {
					// Rebuilds the selection from every loaded group so the dialog count covers
					// all items. A cancelled dialog clears it again in onActivityResult.
					mDeletMediaBeans.clear();

					List<MsgInfo<MediaBean>> msgInfo = mAdapter.getList();
					for (int i = 0; i < msgInfo.size(); i++) {
						List<MediaBean> beans = msgInfo.get(i).result;
						mDeletMediaBeans.addAll(beans);
					}
					int count = mDeletMediaBeans.size();
					// Example: 12 loaded items give a single menu entry reading the delete text
					// followed by (12).
					mDelMenuItems[0] = mLanguageUtil.getString("common_delete") + "(" + count + ")";// 删除

					Bundle bundle = new Bundle();
					bundle.putStringArray("menulist", mDelMenuItems);
					startActivity(ActivityDialogInBottom2.class, bundle, REQUESTCODE_2);
				} else {
					int count = mDeletMediaBeans.size();
					mDelMenuItems[0] = mLanguageUtil.getString("common_delete") + "(" + count + ")";// 删除

					Bundle bundle = new Bundle();
					bundle.putStringArray("menulist", mDelMenuItems);
					startActivity(ActivityDialogInBottom2.class, bundle, REQUESTCODE_2);
				}
				break;
		}
	}

	private void initDeletData() {
		// Returns to idle by emptying the selection and restoring the labels; callers reset
		// isChooseModel themselves.
		setBaseLoadingView(mLoadingView);
		mDeletMediaBeans.clear();

		mChooseBtn.setText(mLanguageUtil.getString("common_delete"));
		mDeletBtn.setText(mLanguageUtil.getString("common_app_share"));
	}

	@Override public void onNextPage(int pageIndex, int pageSize) {

		// pageIndex and pageSize come from the helper and are sent as strings; the last argument
		// is "true" or "false" from isVideoTypeFor4.
		mSProxy.Method("getFileList", GlobalData.getUser().id, mImei, "1", "" + pageIndex, "" + pageSize, isVideoTypeFor4());
	}

	public void onEventMainThread(EventBusModel event) {

		if (event.flag.equals(C.message.getSuccessFlag("getFileList"))) {

			PackageModel<MsgInfo<MediaBean>> m = (PackageModel<MsgInfo<MediaBean>>) event.getData();
			List<MediaBean> data = m.data.result;

			if (data != null) {

				// Page 1 is a fresh load: selection mode ends, and both buttons stay disabled
				// unless the page has items.
				if (mPageHelper.getCurPageIdx() == 1) {
					mChooseBtn.setEnabled(false);
					mDeletBtn.setEnabled(false);
					mDeletMediaBeans.clear();

					mChooseBtn.setText(mLanguageUtil.getString("common_delete"));
					mDeletBtn.setText(mLanguageUtil.getString("common_app_share"));

					isChooseModel = false;

					if (data.size() == 0) {

						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.showNoResultData(mLanguageUtil.getString("remote_picture_no_picture"));
					} else {
						mChooseBtn.setEnabled(true);
						mDeletBtn.setEnabled(true);

						mMediaBeans = data;
						mAdapter.setData(sort(data));

						mLoadingView.setVisibility(View.GONE);

						/* 设置了跳转 */
						List<MediaBean> mediaBeans = mAdapter.getList().get(0).result;

						// After a capture, getResult sets mCurrentUrl and reloads page 1. If the
						// newest item's URL matches, the first day's group opens at index 0, and
						// clearing mResultId makes this happen only once.
						if (mResultId != null && mCurrentUrl != null && mCurrentUrl.equals(mediaBeans.get(0).url)) {

							toPhotoBrowse(0, mediaBeans);

							showToast(mLanguageUtil.getString("remote_video_wrap"));

							mResultId = null;
						}
						/* 设置跳转完 */
					}
				} else if (data.size() > 0) {

					List<MsgInfo<MediaBean>> msgInfos = new ArrayList<>();
					msgInfos.addAll(mAdapter.getList());

					// Later pages may continue the last loaded day. Example: if the page starts
					// with two items from the last group's day and then three from the next day,
					// the two join lastHeader and the three form new groups.
					MsgInfo<MediaBean> lastHeader = msgInfos.get(msgInfos.size() - 1);

					/* 这里要判断一下是取的一天的剩余还是下一天的数据，如果是一天的数据就直接添加到lastHeader后面，如果是下一天的数据就添加到adapter后面 */
					List<MediaBean> newData = new ArrayList<>();
					newData.addAll(data);
					String dateTime = DateToStringUtils.dateStr2StrYMD(newData.get(0).createAt);
					String lastDateTime = DateToStringUtils.dateStr2StrYMD(lastHeader.result.get(0).createAt);
					if (lastDateTime.equals(dateTime)) { // 同一天
						// 一天的结尾数据
						List<MediaBean> a = getLastMediaBeens(newData, dateTime);
						lastHeader.result.addAll(a);
						newData.removeAll(a);

						// 下一天的数据
						msgInfos.addAll(sort(newData));

						mAdapter.setData(msgInfos);
					} else { // 不同天
						// When the first new item is from another day, the whole page is grouped
						// and appended as new groups.
						mAdapter.addData(sort(m.data.result));
					}
				}
				// The item count goes to the helper after both first and later pages.
				mPageHelper.pageDone(data.size());
				mAdapter.notifyDataSetChanged();

			} else {
				showToast(m.msg);
			}

			mListView.onRefreshComplete();

		} else if (event.flag.equals(C.message.getFailureFlag("getFileList"))) {
			mPageHelper.pageFail();
			mListView.onRefreshComplete();
			updateNetworkErrorText(event);
			// Only a failed first page shows the network error view; a failed later page just ends
			// the refresh.
			if (mPageHelper.getCurPageIdx() == 1) {
				mLoadingView.showNetworkError();
			}
		}

		if (event.flag.equals(C.message.getSuccessFlag("sendCommand"))) {
			closeProgressDialog();

			PackageModel<String> pm = (PackageModel<String>) event.getData();
			// On success the returned data is the capture id, and polling starts one second later.
			// Otherwise the data is parsed as an integer return code and mapped to a message.
			if (pm.code == 0) {
				mResultId = (String) pm.data;

				mHandler.sendEmptyMessageDelayed(0, 1000);
				isTranscribe = true;
				mCurrentUrl = null;
				mStartTime = System.currentTimeMillis();
				showToast(mLanguageUtil.getString("remote_picture_refresh_hint_pictrue"));
			} else {
				pm.msg = RetCode.getCodeMsg(getApplicationContext(), Integer.parseInt(String.valueOf(pm.data)));
				showToast(pm.msg);
			}

		} else if (event.flag.equals(C.message.getFailureFlag("sendCommand"))) {
			closeProgressDialog();
		}

		if (event.flag.equals(C.message.getSuccessFlag("getResult"))) {
			PackageModel<ResultBean> pm = (PackageModel<ResultBean>) event.getData();
			if (pm.code == 0) {
				ResultBean data = pm.data;
				// Status 1 leaves polling running. Status 0 with a URL ends the capture and
				// reloads page 1, while mResultId stays set until the reloaded list opens the
				// photo. Status 2 stops polling by clearing mResultId.
				switch(data.status) {
					case 1:
						break;
					case 0:
						if (data.url != null && data.url.length() > 0) {
							isTranscribe = false;
							mCurrentUrl = data.url;

							mListView.setRefreshing();
							mPageHelper.reset();
							mPageHelper.nextPage();


						} else {
							showToast(mLanguageUtil.getString("remote_picture_upload_fail"));
						}
						break;
					case 2: // 失败
						mResultId = null;
						isTranscribe = false;
						showToast(mLanguageUtil.getString("remote_picture_upload_fail"));
						break;
				}

			} else {
				showToast(pm.msg);
			}
		} else if (event.flag.equals(C.message.getFailureFlag("getResult"))) {
		}

		if (event.flag.equals(C.message.getSuccessFlag("deleteFiles"))) {
			closeProgressDialog();
			PackageModel<String> pm = (PackageModel<String>) event.getData();
			// A successful delete reloads page 1 and leaves selection mode.
			if (pm.code == 0) {
				showToast(mLanguageUtil.getString("common_delete"));
				mListView.setRefreshing();
				mPageHelper.reset();
				mPageHelper.nextPage();

				isChooseModel = false;
				initDeletData();
			} else {
				showToast(pm.msg);
			}
		} else if (event.flag.equals(C.message.getFailureFlag("deleteFiles"))) {
			closeProgressDialog();
		}
	}

	/**
	 * A retry from the error view reloads from the first page.
	 */
	@Override public void onNetworkRetryEvent() {
		mPageHelper.reset();
		mPageHelper.nextPage();
	}

	/** 获取一天结尾的数据 */
	private List<MediaBean> getLastMediaBeens(List<MediaBean> repeatData, String time) {
		List<MediaBean> a = new ArrayList<>();

		for (MediaBean bean : repeatData) {
			String t2 = DateToStringUtils.dateStr2StrYMD(bean.createAt);
			// Stops at the first item from another day, so only the leading run of items from time
			// is taken; the rest are left for sort.
			if (!t2.equals(time)) break;

			if (bean.url != null && bean.url.length() > 0) {
				// This local cache path matches the name mFileNameGenerator gives the same URL,
				// since both use createAt and url.
				bean.path = FileUtil.getExternalAppFilesPath() + C.CACHE_PATH + FileUtil.getCacheFileName(bean.createAt, bean.url, ".jpg");
			}

			// The first bean seen for a URL stays in the map; later beans with the same URL are
			// not registered.
			if (!mMediasMap.containsKey(bean.url)) mMediasMap.put(bean.url, bean);

			a.add(bean);
		}

		return a;
	}

	/**
	 * 前往图片浏览
	 * @param position
	 * @param data
	 */
	public void toPhotoBrowse(int position, List<MediaBean> data) {

		List<String> str = new ArrayList<>();
		for (MediaBean b : data) {
			str.add(b.url);
		}

		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		// Only the URLs go to PhotoBrowse; the cast relies on ArrayList being Serializable.
		bundle.putSerializable("list", (Serializable) str);
		startActivity(PhotoBrowse.class, bundle);
	}

	/**
	 * 格式图片列表
	 */
	private ArrayList<MsgInfo<MediaBean>> sort(List<MediaBean> beans) {
		ArrayList<MsgInfo<MediaBean>> msgInfoList = new ArrayList<>();
		List<MediaBean> list = null;

		// Groups consecutive items by day, so the input must already be ordered by date. Example:
		// items dated day A, A, B give two groups, one of two items and one of one.
		for (int i = 0; i < beans.size(); i++) {
			MediaBean mediaBean = beans.get(i);

			if (i == 0 || !DateToStringUtils.dateStr2StrYMD(mediaBean.createAt).equals(DateToStringUtils.dateStr2StrYMD(beans.get(i - 1).createAt))) {
				MsgInfo<MediaBean> msgInfo = new MsgInfo<>();
				list = new ArrayList<>();
				msgInfo.result = list;
				msgInfoList.add(msgInfo);

			}

			if (mediaBean.url != null && mediaBean.url.length() > 0) {// 排除url为空的数据
				String name = FileUtil.getCacheFileName(mediaBean.createAt, mediaBean.url, ".jpg");

				mediaBean.path = FileUtil.getExternalAppFilesPath() + C.CACHE_PATH + name;
			}

			if (!mMediasMap.containsKey(mediaBean.url)) mMediasMap.put(mediaBean.url, mediaBean);

			list.add(mediaBean);
		}

		return msgInfoList;
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// In the camera dialog, position 0 picks the internal camera (type 1) and any other
			// position the external one (type 2). In the delete dialog, only position 0, its
			// single entry, deletes.
			int position = data.getIntExtra("dialogPosition", -1);
			switch(requestCode) {
				case REQUESTCODE_1:
					sendCommand(position == 0 ? 1 : 2);
					break;
				case REQUESTCODE_2: // 删除
					if (position == 0) {
						deleteFiles();
					}
					break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			// Cancelling after delete-all drops the selection it filled, so that selection does
			// not carry into later actions.
			if (mDeletBtn.getText().toString().equals(mLanguageUtil.getString("remote_video_delete_all"))) {
				mDeletMediaBeans.clear();
			}
		}
	}

	/**
	 * 删除图片
	 */
	private void deleteFiles() {

		showProgressDialog(mLanguageUtil.getString("common_sending_request"));

		String fileKeys = "";
		StringBuilder ids = new StringBuilder();

		// Example: ids 7 and 9 with keys k1 and k2 send fileKeys "k1,k2," and ids "7,9"; only the
		// ids lose their trailing comma. An empty selection sends both as empty strings.
		if (mDeletMediaBeans.size() > 0) {
			for (MediaBean ml : mDeletMediaBeans) {
				fileKeys += ml.fileKey + ",";

				ids.append(ml.id).append(",");
			}

			log(fileKeys);
		}

		// 去掉末尾的逗号
		mSProxy.Method("deleteFiles", GlobalData.getUser().id, mImei, fileKeys, "1", "", isVideoTypeFor4(), ids.length() > 0 ? ids.substring(0, ids.length() - 1) : "");
	}

	private void sendCommand(int type) {

		// Type 1 (inner) maps to camera code 2 and type 2 (outer) to code 1; the code is later
		// sent with getResult.
		if (type == 1) { // 里
			currentCamera = 2;
		} else if (type == 2) { // 外
			currentCamera = 1;
		}

		showProgressDialog(mLanguageUtil.getString("common_sending_request"));

		// Clearing the id stops any earlier poll until the new command returns an id.
		mResultId = null;

		mSProxy.Method("sendCommand", GlobalData.getUser().id, mImei, "" + type, "1", "", isVideoTypeFor4());
	}

	/** 是否是视频类型为4 */
	private String isVideoTypeFor4() {
		// Every proxy call here sends this as the string "true" or "false".
		return String.valueOf(videoType == 4);
	}

	private String mCurrentUrl; // 保存每次请求的 url

	/**
	 * 获取拍照结果
	 */
	private void getResult() {
		// Once the activity is destroyed, the poll is cancelled instead of sending a request.
		if (isDestroyed()) {
			mHandler.removeMessages(0);
			return;
		}

		mSProxy.Method("getResult", mResultId, mImei, "" + currentCamera, isVideoTypeFor4());
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			long currentTime = System.currentTimeMillis();
			// More than 60 000 ms after the command succeeded, polling stops without rescheduling
			// and capture is allowed again.
			if (currentTime - mStartTime > TIMEOUT) {
				isTranscribe = false;
				showToast(mLanguageUtil.getString("remote_picture_time_out"));
				return;
			}

			// Each tick polls once and schedules the next tick 5 seconds later while a capture id
			// is pending; a cleared id ends the loop.
			if (mResultId != null) {
				getResult();

				if (!isDestroyed()) {
					sendEmptyMessageDelayed(0, 5 * 1000);
				}
			}
		}
	};
}
