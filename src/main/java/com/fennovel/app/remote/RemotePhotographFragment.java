/*
 * Shows a device's remote photos, either loaded from the server (MediaCenterActivity.flag "1") or
 * built from locally downloaded image files (flag "2"), grouped into one list row per day and
 * filtered by the day picked in a week strip or calendar dialog and by an event type picked in
 * MediaChooseTypeDialog. Server replies arrive through EventBus in onEventMainThread, which also
 * drives remote capture: sendCommand, an optional wake-up loop through getDeviceStatus, then
 * getResult polling through mHandler until the new photo's url comes back and the list reloads.
 * Two buttons switch between a share flow and a delete flow, collecting picked items in the static
 * mDeletMediaBeans; the delete menu runs as a separate activity whose answer comes back in
 * onActivityResult. Several fields are static, so their state belongs to the class rather than to
 * one fragment instance.
 */
package com.fennovel.app.remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.DeviceUtils;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.PageHelper;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DownloadItem;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.MediaBean;
import com.fennovel.app.entitys.MediaCalendarBean;
import com.fennovel.app.entitys.MsgInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.ResultBean;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.modules.misc.download.DownLoadFTPImpl;
import com.fennovel.app.modules.misc.download.DownloadManager;
import com.fennovel.app.remote.transform.MediaDayAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.dialog.MediaChooseTypeDialog;
import com.fennovel.app.views.dialog.RemoteVideoDialog;
import com.fennovel.app.views.dialog.calendar.CalendarDay;
import com.fennovel.app.views.dialog.calendar.CalendarDialog;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.system.JMDate;
import com.fennovel.map.AppUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 远程拍照
 */
public class RemotePhotographFragment extends BaseFragment implements View.OnClickListener, PageHelper.onPageHelperListener, LoadingView.onNetworkRetryListener, CalendarDialog.OnDayClickListener,
		MediaChooseTypeDialog.OnMediaChooseTypeListener, RemoteVideoDialog.OnRemoteVideoClickListener {

	/**
	 * Each row is one MsgInfo holding all media of one day, as built by sort.
	 */
	@ViewInject(R.id.common_listview)
	PullToRefreshListView mListView;

	@ViewInject(R.id.common_loadingview)
	private LoadingView mLoadingView;

	/**
	 * Right-hand button whose label is also its state: share, OK, delete-all or another label;
	 * onClick compares the text against localized strings to decide what a tap does.
	 */
	@ViewInject(R.id.delet_btn)
	public static Button mDeletBtn;

	/**
	 * Left-hand button; it shows the delete label by default and the cancel label while choose
	 * mode is on.
	 */
	@ViewInject(R.id.choose_btn)
	Button mChooseBtn;

	@ViewInject(R.id.todayLayout)
	LinearLayout mTodayLayout;
	/**
	 * Seven-column grid of days for the selected week, backed by mediaDayAdapter.
	 */
	@ViewInject(R.id.today_recyclerView)
	private RecyclerView todayRecyclerView;
	@ViewInject(R.id.calendar_year)
	private TextView yearCalendar;
	@ViewInject(R.id.calendar_month)
	private TextView monthCalendar;
	/**
	 * Opens the event-type dialog; hidden when isSettingEventFlag is false or when the screen was
	 * opened for one alarm time.
	 */
	@ViewInject(R.id.all_photo)
	private TextView mAllPhoto;
	protected ImageHelper mImageHelper;

	private CalendarDialog calendarDialog = null;
	private String hasCamera;

	/**
	 * These values are copied from MediaCenterActivity's static fields in onCreate, so the
	 * activity must set them before this fragment is created.
	 */
	private String mImei;// imei
	private String mMcType;// 设备型号
	private String mHasFJc400sFlag;
	private int videoType;

	/**
	 * True while items can be picked for sharing or deleting; callers set it to false before
	 * initDeletData restores the default buttons.
	 */
	public static boolean isChooseModel = false;
	/**
	 * Id returned by a successful sendCommand; mHandler keeps polling getResult only while it is
	 * non-null, and a final status clears it.
	 */
	private String mResultId;
	/**
	 * Time of the first getDeviceStatus request in the current wake attempt; 0 means no attempt is
	 * running.
	 */
	private long reqGetDeviceStatusTime;
	/**
	 * Url of the photo just captured, set when getResult reports success.
	 */
	private String mCurrentUrl;

	/**
	 * Unfiltered media list of the last successful server load, before event-type filtering.
	 */
	public List<MediaBean> mMediaBeans = new ArrayList<MediaBean>();

	RemotePhotographListAdapter2 mAdapter;
	private PageHelper mPageHelper;
	/**
	 * Only used as the page size given to PageHelper; the file-list request itself is built from a
	 * time range.
	 */
	private final int PAGE_SIZE = 30;
	/**
	 * Set while a capture is pending; onPhotoClick refuses a new capture until getResult ends it
	 * or the poll times out.
	 */
	private boolean isTranscribe = false;
	private long mStartTime = 0;
	/**
	 * Capture poll limit of 60 000 ms, counted from mStartTime.
	 */
	private final long TIMEOUT = 1000 * 60;// 60s

	private DownloadManager mDownloadManager;
	/**
	 * Url-to-media lookup filled by sort and getLastMediaBeens; the first bean stored for a url is
	 * kept and later ones with the same url are ignored.
	 */
	public static Map<String, MediaBean> mMediasMap = new HashMap<String, MediaBean>();
	/**
	 * Items picked for sharing or deleting; cleared by initDeletData and when a server list
	 * arrives.
	 */
	public static List<MediaBean> mDeletMediaBeans = new ArrayList<MediaBean>();

	/**
	 * Names image cache files from the media's createAt and url with a ".jpg" suffix, looking the
	 * media up in mMediasMap by image uri; a uri not in the map gets an empty name.
	 */
	public static Md5FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator() {
		public String generate(String imageUri) {
			MediaBean mediaInfo = mMediasMap.get(imageUri);
			if (mediaInfo == null) {
				return "";
			}
			String time = mediaInfo.createAt;
			return FileUtil.getCacheFileName(time, mediaInfo.url, ".jpg");
		}
	};

	/**
	 * One-entry menu for the bottom dialog, filled with a label such as the delete word followed
	 * by the count in brackets.
	 */
	private String[] mDelMenuItems;
	private MediaDayAdapter mediaDayAdapter;
	private RemoteVideoDialog remoteVideoDialog;
	private MediaChooseTypeDialog mediaChooseTypeDialog;
	/**
	 * Listener installed in onActivityCreated and reached through the static setter; tag "1"
	 * reloads from the server, any other tag rebuilds from local files.
	 */
	static OnClickListener mMListener;
	/**
	 * REQUESTCODE_1 results lead to sendCommand and REQUESTCODE_2 results to the delete menu;
	 * REQUESTCODE_PHOTO is set as the host activity's result in init.
	 */
	public static final int REQUESTCODE_1 = 1;
	public static final int REQUESTCODE_2 = 2;
	public static final int REQUESTCODE_PHOTO = 11;

	private OnFragmentInteractionListener mListener;
	/**
	 * Square cell size worked out in init from the screen width.
	 */
	public RelativeLayout.LayoutParams mImgLayoutParams;

	/**
	 * When false, the event-type button is hidden and the calendar request passes flag "2" instead
	 * of an empty flag.
	 */
	public boolean isSettingEventFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registering here, before any request is sent, lets onEventMainThread receive every
		// reply; onDestroy unregisters.
		super.onCreate(savedInstanceState);
		// Register the event.
		EventBus.getDefault().register(this);

		mImei = MediaCenterActivity.mImei;
		hasCamera = MediaCenterActivity.hasCamera;
		mMcType = MediaCenterActivity.mMcType;
		mHasFJc400sFlag = MediaCenterActivity.mHasFJc400sFlag;
		videoType = MediaCenterActivity.videoType;
		mImageHelper = new ImageHelper(getContext());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init must run first because the listener below uses mPageHelper, mLoadingView and the
		// dialogs it creates.
		super.onActivityCreated(savedInstanceState);

		init();// 初始化事件
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(String TAG) {
				// Server mode gets the short four-month calendar range, local mode the 36-month
				// range.
				handlerCalendarDialog(TAG.equals("1") ? false : true);
				// Server mode asks for the calendar marks again and reloads the first page; local
				// mode leaves choose mode, restores the buttons and rebuilds from downloads.
				if (TAG.equals("1")) {
					onVisibleToUser();
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.showLoadingView();
					mPageHelper.reset();
					mPageHelper.nextPage();
				} else {
					isChooseModel = false;
					initDeletData();
					clickLocalPhoto();
				}
			}
		});
	}

	/**
	 * Builds the list from local downloads: sort fills the empty list with downloaded images only
	 * in local mode, so in any other mode it stays empty and the no-picture state is shown.
	 * filterateData then keeps only the selected day, and both buttons are enabled only when
	 * something is left.
	 */
	private void clickLocalPhoto() {
		List<MsgInfo<MediaBean>> list = sort(new ArrayList<MediaBean>(), true);
		ArrayList<MsgInfo<MediaBean>> messageInfos = filterateData(list);
		if (messageInfos.size() > 0) {
			mAdapter.setData(messageInfos);
			mLoadingView.setVisibility(View.GONE);
			mChooseBtn.setEnabled(true);
			mDeletBtn.setEnabled(true);
		} else {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNoResultData(mLanguageUtil.getString("remote_picture_no_picture"));
			showRemoteVideoHint();
			mChooseBtn.setEnabled(false);
			mDeletBtn.setEnabled(false);
		}
	}

	/**
	 * Keeps the day groups whose first item falls on the day selected in mediaDayAdapter, then
	 * filters each kept group by event type: type 1 keeps all, 2 keeps non-event items, 3 keeps
	 * event items. A group emptied by the filter is dropped. Example: a selected-day group of 5
	 * with 2 event items under type 3 is kept with those 2 items.
	 */
	private ArrayList<MsgInfo<MediaBean>> filterateData(List<MsgInfo<MediaBean>> list) {
		ArrayList<MsgInfo<MediaBean>> messageInfos = new ArrayList<>();
		if (list == null || list.size() == 0) {
			return messageInfos;
		}
		for (int i = 0; i < list.size(); i++) {
			List<MediaBean> mediaBeanList = list.get(i).result;
			if (mediaBeanList == null || mediaBeanList.size() == 0) {
				continue;
			}
			// changeData falls back to the current time when createAt does not parse, so such a
			// group counts as today.
			CalendarDay calendarDay = changeData(mediaBeanList.get(0).createAt);
			CalendarDay selectCalendarDay = mediaDayAdapter.getSelCalendarDay();
			if (calendarDay.getYear() == selectCalendarDay.getYear()
					&& calendarDay.getMonth() == selectCalendarDay.getMonth()
					&& calendarDay.getDay() == selectCalendarDay.getDay()) {
				boolean noVideoData = false;
				List<MediaBean> list1 = new ArrayList<>();
				// Any type other than 2 or 3 in this branch leaves list1 empty, which drops the
				// group.
				if (mediaChooseTypeDialog.getEventType() != 1) {
					for (int j = 0; j < mediaBeanList.size(); j++) {
						if (mediaChooseTypeDialog.getEventType() == 2 && !mediaBeanList.get(j).isEventType()) {
							list1.add(mediaBeanList.get(j));
						} else if (mediaChooseTypeDialog.getEventType() == 3 && mediaBeanList.get(j).isEventType()) {
							list1.add(mediaBeanList.get(j));
						}
					}
					// The group's own list is replaced in place, so the MsgInfo added below shows
					// only the filtered items.
					mediaBeanList.clear();
					mediaBeanList.addAll(list1);
					if (list1.size() != 0) {
						noVideoData = false;
					} else {
						noVideoData = true;
					}
				}
				if (noVideoData == false) {
					messageInfos.add(list.get(i));
				}
			}

		}
		return messageInfos;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_remote_photograph, container, false);
	}


	/**
	 * Forwards the uri only when a listener is set; onDetach clears it.
	 */
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void initNavigationBar() {
	}

	@Override
	protected void onVisibleToUser() {
		// Only server mode asks for calendar marks; the reply is handled under
		// getMediaCenterCalendar in onEventMainThread.
		if ("1".equals(MediaCenterActivity.flag)){
			String flag = "";
			if (!isSettingEventFlag){
				flag = "2";
			}
			mSProxy.Method("getMediaCenterCalendar", GlobalData.getUser().id, mImei,"1", flag);
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters from EventBus before the superclass teardown so no more replies reach this
		// instance.
		mImageHelper.initImageLoader();
		// Unregister the event.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	private void init() {
		// Local downloads are read through this manager in sort and removed through it in
		// deleteFiles.
		mDownloadManager = DownloadManager.getIntance();
		mDownloadManager.setDownloader(DownLoadFTPImpl.class);

		// The ids and labels are crossed: mChooseBtn shows delete and mDeletBtn shows share, and
		// onClick tells the states apart by this text.
		mChooseBtn.setText(mLanguageUtil.getString("common_delete"));
		mDeletBtn.setText(mLanguageUtil.getString("share_text"));
		mChooseBtn.setOnClickListener(this);
		mDeletBtn.setOnClickListener(this);
		mAllPhoto.setOnClickListener(this);
		findViewById(R.id.calendarLayout).setOnClickListener(this);
		mDelMenuItems = new String[1];

		if (!isSettingEventFlag){
			mAllPhoto.setVisibility(View.GONE);
		}

		// initView also creates mediaDayAdapter, the type dialog and the calendar dialog, which
		// later steps and the page request rely on.
		initView();

		// 设置远程拍摄是否成功
		getActivity().setResult(REQUESTCODE_PHOTO);

		// 动态设置图片的LayoutParams
		int temp = Functions.getScreenWidth(getContext()) - AppUtil.dip2px(getContext(), 2.0F) * 5;
		int imgWidth = temp / 4;
		mImgLayoutParams = new RelativeLayout.LayoutParams(
				imgWidth, imgWidth);

		remoteVideoDialog = new RemoteVideoDialog(getActivity(), mMcType, false, this);

		// Paging starts at page 1 and starts last, after the views, adapters and dialogs it relies
		// on exist.
		mPageHelper = new PageHelper(1, PAGE_SIZE);
		mPageHelper.setOnPageHelperListener(this);
		mPageHelper.nextPage();

	}

	/**
	 * Sets up the type dialog (starting at type 1), the calendar dialog and the week strip. A tap
	 * on a day is ignored when compareToday returns true; otherwise only today or a day marked as
	 * having data is accepted, then the calendar dialog is synced and the list reloaded for that
	 * day.
	 */
	private void handlerDayLayout() {
		mAllPhoto.setText(mLanguageUtil.getString("album_all_picture"));
		mediaChooseTypeDialog = new MediaChooseTypeDialog(getActivity(), 1, isSettingEventFlag,this);

		initCalendarDialog();

		mediaDayAdapter = new MediaDayAdapter(false);
		todayRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),7));
		todayRecyclerView.setAdapter(mediaDayAdapter);
		mediaDayAdapter.setOnItemClickListener((adapter,view,position) -> {
			CalendarDay calendarDay= (CalendarDay) mediaDayAdapter.getData().get(position);
			if (!mediaDayAdapter.compareToday(calendarDay)){
				if (mediaDayAdapter.isToday(calendarDay) || calendarDay.isData()){
					setDayList(calendarDay,false);
					mediaDayAdapter.setOnClickData(position);
					if (!"1".equals(MediaCenterActivity.flag)) {
						clickLocalPhoto();
					} else {
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.showLoadingView();
						// onNextPage does not use its arguments; the selected day decides the
						// query.
						onNextPage(1, 10);
					}
				}
			}

		});
		handlerCalendarYearMonth();

		// With an alarm time set the list covers that single time, so the day strip and the type
		// button are hidden.
		if (isAlarmIn()) {
			mTodayLayout.setVisibility(View.GONE);
			mAllPhoto.setVisibility(View.GONE);
		}
	}

	private boolean isAlarmIn() {
		return !TextUtils.isEmpty(MediaCenterActivity.createTime);
	}

	private void handlerCalendarYearMonth() {
		yearCalendar.setText(String.valueOf(mediaDayAdapter.getSelCalendarDay().getYear()));
		// CalendarDay months are 0-based like Calendar.MONTH, so one is added for display.
		monthCalendar.setText(String.valueOf((mediaDayAdapter.getSelCalendarDay().getMonth() + 1)));
	}

	/**
	 * Opens on today with a range starting three months back, shows four months and scrolls to the
	 * last one.
	 */
	private void initCalendarDialog() {
		Calendar calendar = Calendar.getInstance();
		CalendarDay calendarDay = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		calendar.add(Calendar.MONTH, -3);
		calendarDialog = new CalendarDialog(getActivity())
				.setSelectModel(0)
				.setStartYear(calendar.get(Calendar.YEAR))
				.setStartMonth(calendar.get(Calendar.MONTH))
				.setDayList(calendarDay)
				.setCountBack(false)
				.scrollToLast()
				.setShowNum(4)
				.setIsSelectOldYear(1)
				.setOnDayClickListener(this);
	}

	/**
	 * The full range starts three years back at the following month and shows 36 months, so it
	 * ends at the current month, which is position 35; the short range starts three months back
	 * and shows 4 months with position 3 as the current one.
	 */
	private void handlerCalendarDialog(boolean isAll) {
		Calendar calendar = Calendar.getInstance();
		CalendarDay calendarDay = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		if (isAll) {
			calendar.add(Calendar.YEAR, -3);
			calendarDialog.setStartYear(calendar.get(Calendar.YEAR))
					.setDayList(calendarDay)
					.setCurrentPosition(35)
					.setStartMonth(calendar.get(Calendar.MONTH) + 1)
					.setShowNum(36);
		} else {
			calendar.add(Calendar.MONTH, -3);
			calendarDialog.setStartYear(calendar.get(Calendar.YEAR))
					.setDayList(calendarDay)
					.setCurrentPosition(3)
					.setStartMonth(calendar.get(Calendar.MONTH))
					.setShowNum(4);
		}
	}

	public void showCalendarDialog() {
		calendarDialog.show();
	}

	/**
	 * Marks the day as selected in the dialog; scrolling to the last month is optional.
	 */
	public void setDayList(CalendarDay calendarDay,boolean isHandler) {
		calendarDialog.setDayList(calendarDay,true);
		if (isHandler){
			calendarDialog.scrollToLast();
		}
	}

	// 初始化
	private void initView() {
		// The adapter is told whether the screen was opened for one alarm time.
		mAdapter = new RemotePhotographListAdapter2(getContext(), mImageHelper, !TextUtils.isEmpty(MediaCenterActivity.createTime));
		mListView.setAdapter(mAdapter);
		// Only pulling down from the top is enabled.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 支持那个方向的滑动

		mLoadingView.setNetworkRetryListener(this);
		setBaseLoadingView(mLoadingView);
		handlerDayLayout();

		// 上下拉刷新
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refresh) {
				// Pulling the header in server mode restarts paging from page 1; in local mode the
				// list is rebuilt at once and the refresh indicator is closed here because no
				// request is made.
				if (refresh.isHeaderShown()) {
					if (MediaCenterActivity.flag.equals("1")) {
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.showLoadingView();
						mPageHelper.reset();
						mPageHelper.nextPage();
					} else {
						ArrayList<MsgInfo<MediaBean>> list = filterateData(sort(new ArrayList<MediaBean>(), true));
						if (list.size() > 0) {
							mAdapter.setData(list);
							mLoadingView.setVisibility(View.GONE);
							mChooseBtn.setEnabled(true);
							mDeletBtn.setEnabled(true);
							isChooseModel = false;
							initDeletData();
						} else {
							mLoadingView.setVisibility(View.VISIBLE);
							mLoadingView.showNoResultData(mLanguageUtil.getString("remote_picture_no_picture"));
							showRemoteVideoHint();
							mChooseBtn.setEnabled(false);
							mDeletBtn.setEnabled(false);
						}
						mListView.onRefreshComplete();
					}
				} else {// 上拉刷新
					// When PageHelper reports no further page, a toast is shown and the indicator
					// is closed without a request.
					if (!mPageHelper.hasNextPage()) {
						ToastUtil.showToast(getContext(),
								mLanguageUtil.getString("data_nomore"));
						mListView.onRefreshComplete();
						return;
					}
					mPageHelper.nextPage();
				}
			}
		});

	}

	/**
	 * Replaces the empty-state text with a remote-video hint for the models matched by
	 * isGT06nDevice.
	 */
	private void showRemoteVideoHint() {
		if (isGT06nDevice()) {
			mLoadingView.showNoResultData(mLanguageUtil.getString("remote_video_hint"));
		}
	}

	private boolean isGT06nDevice() {
		// True when either of two model checks in DeviceUtils matches mMcType.
		return DeviceUtils.isGT06nDevice(mMcType)||DeviceUtils.isVL802Device(mMcType);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.choose_btn:// 多选模式
				switchChooseModel();
				break;
			case R.id.delet_btn:// 删除所有
				if (mDeletBtn.getText().toString().equals(mLanguageUtil.getString("share_text"))) {
					isChooseModel = true;
					mDeletBtn.setCompoundDrawables(null, null, null, null);
					mChooseBtn.setCompoundDrawables(null, null, null, null);
					mDeletBtn.setText(mLanguageUtil.getString("common_text_OK"));
					mChooseBtn.setText(mLanguageUtil.getString("common_cancel_text"));
					mAdapter.notifyDataSetChanged();
				} else if (mDeletBtn.getText().toString().equals(mLanguageUtil.getString("common_text_OK"))) {
					// One picked item is sent with ACTION_SEND and a single stream, two or more
					// with ACTION_SEND_MULTIPLE and a stream list; none only shows a tip.
					boolean isMultiple = mDeletMediaBeans.size() > 1 ? true : false;
					if (mDeletMediaBeans.size() == 0) {
						ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_video_share_tip"));
						break;
					}
					Intent intent = new Intent(isMultiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
					intent.setType("image/*");

					ArrayList<Uri> imageUris = new ArrayList<Uri>();
					for (MediaBean mediaBean : mDeletMediaBeans) {
						File file = new File(mediaBean.path);
						// In local mode url holds the saved file path set in sort; in server mode
						// path holds the cache file computed in sort.
						if (MediaCenterActivity.flag.equals("2")) {
							file = new File(mediaBean.url);
						}
						Uri imageUri = FileUtil.getUriForPhotoFile(file);
						Log.e("print", "image: " + imageUri.toString());
						imageUris.add(imageUri);
					}
					if (isMultiple) {
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
					} else {
						intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
					}
					// Request code 100 makes onActivityResult leave choose mode whatever the
					// chooser returns.
					startActivityForResult(Intent.createChooser(intent, mLanguageUtil.getString("share_text")), 100);
				} else if (mDeletBtn.getText().toString().equals(mLanguageUtil.getString("remote_video_delete_all"))) {
					mDeletMediaBeans.clear();
					// Picks every item of every shown day, so the menu label shows their total
					// count.
					for (int i = 0; i < mAdapter.getList().size(); i++) {
						List<MediaBean> mediaBeans = mAdapter.getList().get(i).result;
						mDeletMediaBeans.addAll(mediaBeans);
					}
					int deletCount = mDeletMediaBeans.size();
					mDelMenuItems[0] = (mLanguageUtil.getString("common_delete") + "(" + deletCount + ")");

					Bundle bundle = new Bundle();
					bundle.putStringArray("menulist", mDelMenuItems);
					// A REQUESTCODE_2 result with position 0 leads to deleteFiles.
					startActivity(ActivityDialogInBottom2.class, bundle, REQUESTCODE_2);
				} else {
					int deletCount = mDeletMediaBeans.size();
					mDelMenuItems[0] = (mLanguageUtil.getString("common_delete") + "(" + deletCount + ")");

					Bundle bundle = new Bundle();
					bundle.putStringArray("menulist", mDelMenuItems);
					startActivity(ActivityDialogInBottom2.class, bundle, REQUESTCODE_2);
				}
				break;
			case R.id.all_photo:
				mediaChooseTypeDialog.show();
				break;
			case R.id.calendarLayout:
				showCalendarDialog();
				break;
		}
	}

	protected void switchChooseModel() {
		// Entering choose mode clears the isChoose mark on every shown item; leaving it restores
		// the default buttons and empties the selection.
		isChooseModel = !isChooseModel;
		Log.d("Test", "this is test choose_btn isChooseModel = " + isChooseModel);

		if (isChooseModel) {
			mDeletBtn.setCompoundDrawables(null, null, null, null);
			mChooseBtn.setCompoundDrawables(null, null, null, null);
			mChooseBtn.setText(mLanguageUtil.getString("common_cancel_text"));
			mDeletBtn.setText(mLanguageUtil.getString("remote_video_delete_all"));
			for (int i = 0; i < mAdapter.getList().size(); i++) {
				List<MediaBean> mediaBeans = mAdapter.getList().get(i).result;
				for (MediaBean mediaBean : mediaBeans) {
					mediaBean.isChoose = false;
				}
			}
		} else {
			initDeletData();
		}

		mAdapter.notifyDataSetChanged();
	}

	// 启动 新的Activity
	@Override
	public void startActivity(Class<?> cls, Bundle data, int requestCode) {
		Intent intent = new Intent(getContext(), cls);
		if (data != null) {
			intent.putExtras(data);
		}

		// A negative request code starts the activity without waiting for a result.
		if (requestCode >= 0)
			// 此方法，可以得到 新页面 结束后，得到返回的结果
			startActivityForResult(intent, requestCode);
		else
			startActivity(intent);
	}

	/**
	 * Restores the default share and delete labels with their top icons and empties the selection;
	 * it does not touch isChooseModel, so callers set that first.
	 */
	private void initDeletData() {
		setBaseLoadingView(mLoadingView);
		mDeletMediaBeans.clear();
		mChooseBtn.setText(mLanguageUtil.getString("common_delete"));
		mDeletBtn.setText(mLanguageUtil.getString("share_text"));
		Drawable drawable1 = getResources().getDrawable(R.drawable.icon_22_share);
		drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
		mDeletBtn.setCompoundDrawablesRelative(null, drawable1, null, null);

		Drawable drawable2 = getResources().getDrawable(R.drawable.icon_22_bars_delete);
		drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
		mChooseBtn.setCompoundDrawablesRelative(null, drawable2, null, null);
	}

	@Override
	public void onNextPage(int pageNum, int pageSize) {
		// 获取媒体文件列表
		if (TextUtils.isEmpty(MediaCenterActivity.createTime)) {
			// Without an alarm time the selected day's start and end bound the query; with one,
			// the alarm time is used as both bounds and the alarm status is passed.
			CalendarDay calendarDay = mediaDayAdapter.getSelCalendarDay();
			mSProxy.Method("getMediaCenterFileList", GlobalData.getUser().id, mImei, "1", calendarDay.getStartTime(), calendarDay.getEndTime(), "");
		} else {
			mSProxy.Method("getMediaCenterFileList", GlobalData.getUser().id, mImei, "1", MediaCenterActivity.createTime, MediaCenterActivity.createTime, MediaCenterActivity.status);
		}
	}

	// 获取失败
	private void doOnFail(PackageModel model) {
		// On page 1 the failure fills the loading view: a null model shows the network error, any
		// other model shows no data. Later pages only show a toast, chosen by whether the model is
		// null or its code is 0. pageFail runs in every case.
		if (mPageHelper.getCurPageIdx() == 1)// 第一页 请求失败
		{
			mLoadingView.setVisibility(View.VISIBLE);
			if (model == null)// 网络异常
				mLoadingView.showNetworkError();
			else {
				mLoadingView.showNoResultData();
				showRemoteVideoHint();
			}
		} else {
			if (model == null)// 网络异常
				ToastUtil.showToast(getActivity(), LanguageUtil.getInstance().getString("version_operation_failed"));
			else if (model.code == 0)// 服务器返回数据为空
				ToastUtil.showToast(getActivity(), LanguageUtil.getInstance().getString("data_nomore"));
			else
				ToastUtil.showToast(getActivity(), model.code);
		}

		mPageHelper.pageFail();
	}

	private void handlerPhotographList() {
		// Re-filters the last server list by event type with the same rules as filterateData,
		// groups it by day and shows it. Nothing left shows the no-picture state and leaves the
		// buttons as the caller set them; otherwise the buttons are enabled and the unfiltered
		// list is kept in mMediaBeans.
		List<MediaBean> list = mediaChooseTypeDialog.getAllMediaBeans();
		List<MediaBean> list1 = new ArrayList<>();

		if (mediaChooseTypeDialog.getEventType() != 1) {
			for (int i = 0; i < list.size(); i++) {
				if (mediaChooseTypeDialog.getEventType() == 2 && !list.get(i).isEventType()) {
					list1.add(list.get(i));
				} else if (mediaChooseTypeDialog.getEventType() == 3 && list.get(i).isEventType()) {
					list1.add(list.get(i));
				}
			}
		} else {
			list1.addAll(list);
		}
		// sort only reads local downloads in local mode, so in server mode the flag only affects
		// grouping input, which is list1 in both cases.
		if ("1".equals(MediaCenterActivity.flag)) {
			mAdapter.setData(sort(list1, true));
		} else {
			mAdapter.setData(sort(list1, false));
		}

		if (list1.size() == 0) {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNoResultData(mLanguageUtil.getString("remote_picture_no_picture"));
			showRemoteVideoHint();
		} else {
			mChooseBtn.setEnabled(true);
			mDeletBtn.setEnabled(true);
			mMediaBeans = list;
			mLoadingView.setVisibility(View.GONE);
			// When the newest shown item is the photo just captured, its result id is cleared.
			List<MediaBean> mediaBeans = mAdapter.getList().get(0).result;
			// 刷新 图片的显示
			if (mResultId != null && mCurrentUrl != null && mCurrentUrl.equals(mediaBeans.get(0).url)) {
				mResultId = null;
			}
		}
	}

	/**
	 * Called by EventBus on the main thread. Each reply type is checked in its own block by flag
	 * and caller, and an early return ends the whole method, so blocks after it are skipped for
	 * that event.
	 */
	public void onEventMainThread(EventBusModel eventModel) {
		if (eventModel.flag.equals(C.message.getSuccessFlag("getMediaCenterFileList")) && eventModel.caller.contains("RemotePhotographFragment")) {
			Log.e("test", "1111111111111");
			// Local mode ignores server file lists.
			if (MediaCenterActivity.flag.equals("2")) {
				return;
			}
			// Code 10000 takes the success path; a null data list or any other code goes to
			// doOnFail.
			if (eventModel.getCode() == 10000) {
				PackageModel packageModel = eventModel.getData();
				List<MediaBean> arrMediaBeans = (List<MediaBean>) packageModel.getData();
				if (arrMediaBeans != null) {
					// The raw list is stored in the type dialog first, because
					// handlerPhotographList reads it back from there; choose mode and the buttons
					// are reset and stay disabled until that call enables them.
					mediaChooseTypeDialog.setAllMediaBeans(arrMediaBeans);
					mChooseBtn.setEnabled(false);
					mDeletBtn.setEnabled(false);
					mDeletMediaBeans.clear();
					mChooseBtn.setText(mLanguageUtil.getString("common_delete"));
					mDeletBtn.setText(mLanguageUtil.getString("share_text"));
					isChooseModel = false;

					Drawable drawableOne = getResources().getDrawable(R.drawable.icon_22_share);
					drawableOne.setBounds(0, 0, drawableOne.getIntrinsicWidth(), drawableOne.getIntrinsicHeight());
					mDeletBtn.setCompoundDrawablesRelative(null, drawableOne, null, null);

					Drawable drawableTwo = getResources().getDrawable(R.drawable.icon_22_bars_delete);
					drawableTwo.setBounds(0, 0, drawableTwo.getIntrinsicWidth(), drawableTwo.getIntrinsicHeight());
					mChooseBtn.setCompoundDrawablesRelative(null, drawableTwo, null, null);

					handlerPhotographList();
					mAdapter.notifyDataSetChanged();
				} else {
					doOnFail(packageModel);
				}
			} else {
				doOnFail(eventModel.getData());
				// This return skips the refresh-indicator close below.
				return;
			}
			mListView.onRefreshComplete();
		} else if (eventModel.flag.equals(C.message.getFailureFlag("getMediaCenterFileList"))
				&& eventModel.caller.contains("RemotePhotographFragment")) {
			// A transport failure ends the refresh and sets the error text; only page 1 switches
			// the loading view to the network error.
			mPageHelper.pageFail();
			mListView.onRefreshComplete();
			updateNetworkErrorText(eventModel);
			if (mPageHelper.getCurPageIdx() == 1)// 第一页 请求失败
			{
				mLoadingView.showNetworkError();
			}
		}

		// This event is not checked against a caller; in local mode it rebuilds the list from
		// downloads.
		if (eventModel.flag.equals("updatePhoto")) {
			if (!MediaCenterActivity.flag.equals("1")) {
				mLoadingView.setVisibility(View.GONE);
				clickLocalPhoto();
			}
		}

		if (eventModel.flag.equals(C.message.getSuccessFlag("getMediaCenterCalendar"))
				&& eventModel.caller.contains("RemotePhotographFragment")) {
			if (eventModel.getCode() == 10000) {
				PackageModel packageModel = eventModel.getData();
				List<MediaCalendarBean> mediaCalendarBeans = (List<MediaCalendarBean>) packageModel.getData();
				if (mediaCalendarBeans == null) {
					return;
				}

				// Each day string is split on "-" into year, month and day; the month is lowered
				// by one to be 0-based, so "03" becomes index 2.
				ArrayList<CalendarDay> listCalendar = new ArrayList<>();
				for (int i = 0; i < mediaCalendarBeans.size(); i++) {
					String time = mediaCalendarBeans.get(i).day;
					String[] strTime = time.split("-");
					CalendarDay calendarDay = new CalendarDay(Integer.parseInt(strTime[0]), Integer.parseInt(strTime[1]) - 1,
							Integer.parseInt(strTime[2]));
					listCalendar.add(calendarDay);
				}
				// The same marks go to both the week strip and the calendar dialog.
				mediaDayAdapter.setDataCalendarDay(listCalendar);
				mediaDayAdapter.handlerDataCalendarDay();
				calendarDialog.setSelectNumCalendarDay(listCalendar);
			}
		} else if (eventModel.flag.equals(C.message.getFailureFlag("getMediaCenterCalendar"))
				&& eventModel.caller.contains("RemotePhotographFragment")) {
			handlerFailureFlag(eventModel);
		}

		// The camera list is a reply to the host activity's request and is handed to the camera
		// dialog.
		if (eventModel.flag.equals(C.message.getSuccessFlag("getCameraList"))
				&& eventModel.caller.contains("MediaCenterActivity")) {
			if (eventModel.getCode() == 10000) {
				PackageModel packageModel = eventModel.getData();
				List cameraBeans = (List) packageModel.getData();
				if (cameraBeans == null) {
					return;
				}
				remoteVideoDialog.setCameraBeanList(cameraBeans);
			}
		}

		// 远程拍照
		if (eventModel.flag.equals(C.message.getSuccessFlag("sendCommand"))
				&& eventModel.caller.contains("RemotePhotographFragment")) {
			PackageModel packageModel = eventModel.getData();
			// Code 0 means the command was accepted: the first getResult poll is due in 1 s and
			// mStartTime starts the 60 s limit. Code 30039 starts the wake loop, and any other
			// code is turned into a message by RetCode.
			if (packageModel.code == 0) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				mResultId = (String) packageModel.data;
				mHandler.sendEmptyMessageDelayed(0, 1000);
				isTranscribe = true;
				mCurrentUrl = null;
				mStartTime = System.currentTimeMillis();
			} else if (packageModel.code == 30039) {// 设备休眠
				getDeviceJC450Status();
			} else {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				packageModel.msg = RetCode.getCodeMsg(getContext(), Integer.parseInt(String.valueOf(packageModel.code)));
				ToastUtil.showToast(getContext(), packageModel.msg);
			}
		} else if (eventModel.flag.equals(C.message.getFailureFlag("sendCommand"))
				&& eventModel.caller.contains("RemotePhotographFragment")) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			handlerFailureFlag(eventModel);
		}
		// 判断设备 是否休眠
		if (eventModel.flag.equals(C.message.getSuccessFlag("getDeviceStatus"))
				&& eventModel.caller.contains("RemotePhotographFragment")) {

			// Status 0 means the device still sleeps: another request goes out at once on each
			// reply until 90 s have passed since the first one, then the attempt ends with a hint.
			// Any other status means awake, so the command is sent again.
			if (eventModel.getCode() == 10000) {
				PackageModel packageModel = eventModel.getData();
				int model = (int) packageModel.getData();
				if (model == 0)// 休眠状态
				{
					// 继续请求 获取设备状态
					if (System.currentTimeMillis() - reqGetDeviceStatusTime < 90 * 1000) {
						getDeviceJC450Status();
					} else {
						reqGetDeviceStatusTime = 0;
						// 显示 设备唤醒失败 提示
						closeProgressDialog();
						showToast(mLanguageUtil.getString("device_rouse_error_hint"));
					}
				} else {
					reqGetDeviceStatusTime = 0;
					closeProgressDialog();
					sendCommand();
				}
			} else {
				reqGetDeviceStatusTime = 0;
				closeProgressDialog();
				showToast(RetCode.getCodeMsg(MainApplication.getInstance(), eventModel.getCode()));
			}

		} else if (eventModel.flag.equals(C.message.getFailureFlag("getDeviceStatus"))
				&& eventModel.caller.contains("RemotePhotographFragment")) {
			reqGetDeviceStatusTime = 0;
			closeProgressDialog();
			handlerFailureFlag(eventModel);
		}

		if (eventModel.flag.equals(C.message.getSuccessFlag("getResult"))
				&& eventModel.caller.contains("RemotePhotographFragment")) {
			PackageModel packageModel = eventModel.getData();
			// Status 0 with a url reloads the list from page 1; with an empty url it reports an
			// upload failure. Status 1 leaves mResultId set so mHandler polls again, and 2 ends
			// with a failure toast; other statuses change nothing.
			if (packageModel.code == 0) {
				ResultBean resultBean = (ResultBean) packageModel.data;
				if (resultBean == null) {
					return;
				}
				int resultNum = resultBean.status;
				switch (resultNum) {
					case 0://拍摄成功
						if (resultBean.url == null || resultBean.url.length() <= 0) {
							isTranscribe = false;
							ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_picture_upload_fail"));
						} else {
							ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_picture_refresh_hint_pictrue"));
							isTranscribe = false;
							mCurrentUrl = resultBean.url;
							mListView.setRefreshing();
							mPageHelper.reset();
							mPageHelper.nextPage();
						}
						mResultId = null;
						break;
					case 1:// 等待
						break;
					case 2://失败
						mResultId = null;
						isTranscribe = false;
						ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_picture_upload_fail"));
						break;
				}
			} else {
				ToastUtil.showToast(getContext(), packageModel.msg);
			}
		} else if (eventModel.flag.equals(C.message.getFailureFlag("getResult"))
				&& eventModel.caller.contains("RemotePhotographFragment")) {
			// 请求失败时不做处理
		}

		// A successful delete reloads from page 1 and leaves choose mode.
		if (eventModel.flag.equals(C.message.getSuccessFlag("deleteFiles"))
				&& eventModel.caller.contains("RemotePhotographFragment")) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			PackageModel packageModel = eventModel.getData();
			if (packageModel.code == 0) {
				ToastUtil.showToast(getContext(), mLanguageUtil.getString("common_delete"));
				mListView.setRefreshing();
				mPageHelper.reset();
				mPageHelper.nextPage();
				isChooseModel = false;
				initDeletData();
			} else {
				ToastUtil.showToast(getContext(), packageModel.msg);
			}
		} else if (eventModel.flag.equals(C.message.getFailureFlag("deleteFiles"))
				&& eventModel.caller.contains("RemotePhotographFragment")) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			handlerFailureFlag(eventModel);
		}
	}

	@Override
	public void onNetworkRetryEvent() {
		// Restarts paging from page 1.
		mPageHelper.reset();
		mPageHelper.nextPage();
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					if (System.currentTimeMillis() - mStartTime > TIMEOUT) {
						isTranscribe = false;
						ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_picture_time_out"));
					} else {
						if (mResultId != null) {
							getResult();
							if (getActivity() != null && !getActivity().isDestroyed()) {
								sendEmptyMessageDelayed(0, 5 * 1000);
							}
						}
					}
					break;
			}
		}

	};

	/**
	 * Returns the leading items whose day string equals at, stopping at the first item of another
	 * day, and records each in mMediasMap.
	 */
	private List<MediaBean> getLastMediaBeens(List<MediaBean> list, String at) {
		List<MediaBean> mediaBeans = new ArrayList<>();
		for (MediaBean mediaBean : list) {
			String currentAt = DateToStringUtils.dateStr2StrYMD(mediaBean.createAt);
			if (!currentAt.equals(at)) {
				break;
			}
			if (!mMediasMap.containsKey(mediaBean.url)) {
				mMediasMap.put(mediaBean.url, mediaBean);
			}
			mediaBeans.add(mediaBean);
		}
		return mediaBeans;
	}

	private ArrayList<MsgInfo<MediaBean>> sort(List<MediaBean> list, Boolean isFlag) {
		// 读取本地已下载的图片
		if (MediaCenterActivity.flag.equals("2")) {
			mDownloadManager.getDownloadData2();
			List<DownloadManager.DownloadListenerImpl> downloadList = mDownloadManager.getDownloadInfoList2();
			List<MediaBean> listMediaBean = new ArrayList<>();
			List<DownloadItem> downloadList2 = new ArrayList<>();
			for (DownloadManager.DownloadListenerImpl downloadListener : downloadList) {
				if (downloadListener.mUserId.equals(GlobalData.getUser().id) && downloadListener.mDownloadType == 1
						&& !downloadListener.mUrl.startsWith("http://")
						&& (downloadListener.mFileName.endsWith(".png") || downloadListener.mFileName.endsWith(".jpg"))) {
					DownloadItem remoteDownLoadHolder = new DownloadItem();
					remoteDownLoadHolder.mDownloadListenerImpl = downloadListener;
					downloadList2.add(remoteDownLoadHolder);
				}
			}
			Log.e("test", list.size() + "***********");
			Collections.reverse(downloadList2);
			for (int i = 0; i < downloadList2.size(); i++) {
				MediaBean mediaBean = new MediaBean();
				// Local items get type "2" and url set to the saved file path.
				mediaBean.type = "2";
				try {
					if (DeviceUtils.isJC181Device(mMcType)) {// 截取时间的特殊处理
						String strName = downloadList2.get(i).mDownloadListenerImpl.mFileName;

						// Five or more underscores mean a "yyyy_MM_dd_HH_mm_ss" name; with fewer
						// underscores the digits before the first one are read as yyyyMMddHHmmss,
						// and with none the digits before the first dot are used.
						if (strName.length() - strName.replace("_", "").length() >= 5) {
							SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
							Date date = format.parse(downloadList2.get(i).mDownloadListenerImpl.mFileName.replace(".png", ""));
							mediaBean.createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
						} else if (strName.contains("_")) {
							SimpleDateFormat format1 = JMDate.getSafeDateFormat("yyyyMMddHHmmss");
							Date date1 = format1.parse(strName.substring(0, strName.indexOf("_")));
							mediaBean.createAt = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(date1);
						} else {
							SimpleDateFormat format1 = JMDate.getSafeDateFormat("yyyyMMddHHmmss");
							Date date1 = format1.parse(strName.substring(0, strName.indexOf(".")));
							mediaBean.createAt = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(date1);
						}
					} else if (DeviceUtils.isJC450(mMcType)) {
						String strName = downloadList2.get(i).mDownloadListenerImpl.mFileName;
						// A live snapshot is named yyyy_MM_dd_HH_mm_ss.png; a downloaded photo holds
						// a millisecond timestamp from index 3 up to the first ".".
						Date date = strName.contains("_") ? new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").parse(strName.replace(".png", ""))
								: new Date(Long.parseLong(strName.substring(3, strName.indexOf("."))));
						mediaBean.createAt = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
					} else {
						SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
						Date date = format.parse(downloadList2.get(i).mDownloadListenerImpl.mFileName.replace(".png", ""));
						mediaBean.createAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
					}

					mediaBean.url = downloadList2.get(i).mDownloadListenerImpl.mFileSavePath;
					mediaBean.downloadInfo = downloadList2.get(i).mDownloadListenerImpl;
					// isFlag decides whether the item is also added to the caller's list;
					// listMediaBean always gets it for the type dialog.
					if (isFlag) {
						list.add(mediaBean);
					}
					listMediaBean.add(mediaBean);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Local mode updates the day marks of the week strip and the calendar and gives the
			// type dialog the full local list.
			if (!"1".equals(MediaCenterActivity.flag)) {
				ArrayList<CalendarDay> listCalendar = new ArrayList<>();
				for (int i = 0; i < list.size(); i++) {
					CalendarDay calendarDay = changeData(list.get(i).createAt);
					listCalendar.add(calendarDay);
				}
				mediaDayAdapter.setDataCalendarDay(listCalendar);
				mediaDayAdapter.handlerDataCalendarDay();
				calendarDialog.setSelectNumCalendarDay(listCalendar);
				mediaChooseTypeDialog.setAllMediaBeans(listMediaBean);
			}
			Log.e("test", list.size() + "#########");
		}

		// 按日期分组，每个 MsgInfo 对应某一天的数据
		ArrayList<MsgInfo<MediaBean>> list2 = new ArrayList<MsgInfo<MediaBean>>();
		List<MediaBean> mediaBeans = null;
		for (int i = 0; i < list.size(); i++) {
			MediaBean mediaBean = list.get(i);
			// A new group starts at index 0 or whenever the day differs from the previous item's,
			// so the input must be ordered by day: days A, A, B, A give three groups.
			if (i == 0 || !DateToStringUtils.dateStr2StrYMD(mediaBean.createAt).equals(DateToStringUtils.dateStr2StrYMD(list.get(i - 1).createAt))) {
				MsgInfo<MediaBean> msgInfo = new MsgInfo<MediaBean>();
				mediaBeans = new ArrayList<MediaBean>();

				msgInfo.result = mediaBeans;
				list2.add(msgInfo);
			}
			// The cache path is set only for items with a non-empty url.
			if (mediaBean.url != null && mediaBean.url.length() > 0) {
				String fileName = FileUtil.getCacheFileName(mediaBean.createAt, mediaBean.url, ".jpg");
				mediaBean.path = FileUtil.getExternalAppFilesPath() + C.CACHE_PATH + fileName;
			}
			if (!mMediasMap.containsKey(mediaBean.url)) {
				mMediasMap.put(mediaBean.url, mediaBean);
			}
			mediaBeans.add(mediaBean);
		}

		return list2;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" into a CalendarDay with a 0-based month; a string that fails to
	 * parse yields today.
	 */
	private CalendarDay changeData(String at) {
		Date date = null;
		SimpleDateFormat format = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = format.parse(at);
		} catch (ParseException e) {
			date = new Date(System.currentTimeMillis());
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	private void getDeviceJC450Status() {
		// A progress dialog already showing only gets new text, so repeated polls keep one dialog.
		if (mProgressDialog != null && mProgressDialog.isShow()) {
			mProgressDialog.setNewTipText(mLanguageUtil.getString("device_rouse_loading"));
		} else {
			mProgressDialog = new WaitProgressDialog();
			mProgressDialog.show(getActivity(), mLanguageUtil.getString("device_rouse_loading"), true);
		}
		// The start time is taken only on the first request, so the 90 s window counts from there.
		if (reqGetDeviceStatusTime == 0) {
			reqGetDeviceStatusTime = System.currentTimeMillis();
		}
		mSProxy.Method("getDeviceStatus", mImei);
	}

	private void sendCommand() {
		// The camera number comes from the camera dialog; mResultId is cleared before the request
		// so an old poll stops at its next tick.
		String number = remoteVideoDialog.getCameraNum();
		mProgressDialog = new WaitProgressDialog();
		mProgressDialog.show(getActivity(), mLanguageUtil.getString("common_sending_request"), true);
		mResultId = null;
		mSProxy.Method("sendCommand", GlobalData.getUser().id, mImei, number, "1", "1", mMcType, isVideoTypeFor4());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops pending poll messages so the handler no longer runs after the view is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void getResult() {
		// Without a live activity the poll ends by removing message 0 instead of sending a
		// request.
		if (getActivity() == null || getActivity().isDestroyed()) {
			mHandler.removeMessages(0);
			return;
		}
		mSProxy.Method("getResult", mResultId, mImei, remoteVideoDialog.getCameraNum(), isVideoTypeFor4());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 100 is the share chooser; choose mode ends whatever result it returns.
		if (requestCode == 100) {
			isChooseModel = false;
			initDeletData();
			mAdapter.notifyDataSetChanged();
		}

		if (Activity.RESULT_OK == resultCode) {
			// An OK result must carry an Intent, since the chosen position is read from it; -1 is
			// used when the extra is missing.
			int vItem = data.getIntExtra("dialogPosition", -1);// 获取当前选择的是第几项
			switch (requestCode) {
				case REQUESTCODE_1:
					Log.d("Test", "this is Test REQUESTCODE_1 vItem=" + vItem);
					sendCommand();
					break;
				case REQUESTCODE_2:
					if (vItem == 0) {// 删除
						deleteFiles();
					}
					break;
			}
		} else if (Activity.RESULT_CANCELED == resultCode) {
			// Cancelling the menu after delete-all drops the bulk selection made in onClick.
			if (mDeletBtn.getText().toString().equals(mLanguageUtil.getString("remote_video_delete_all"))) {
				mDeletMediaBeans.clear();
			}
		}
	}

	/**
	 * Server mode joins the picked items' file keys and ids, each followed by a comma; only the id
	 * list loses its last comma, so ids 7 and 9 give "7,9". Local mode removes each download task
	 * and deletes the file only when the task removal returned true and the file exists, then
	 * rebuilds and returns because no keys were collected. With an empty selection the request
	 * still goes out with empty key and id strings.
	 */
	private void deleteFiles() {
		StringBuilder strFileKeys = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		if (mDeletMediaBeans.size() > 0) {
			for (MediaBean mediaBean : mDeletMediaBeans) {
				if (MediaCenterActivity.flag.equals("1")) {
					strFileKeys.append(mediaBean.fileKey + ",");
					sb.append(mediaBean.id + ",");
				} else {
					try {
						boolean status1 = mDownloadManager.delTask2(mediaBean.downloadInfo);
						boolean status2 = FileUtil.isExist(mediaBean.url);
						if (status1 && status2) {// 下载任务已删除且文件存在时删除本地文件
							FileUtil.deleteFile(new File(mediaBean.url));
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			log(strFileKeys.toString());
			if (MediaCenterActivity.flag.equals("2")) {
				clickLocalPhoto();
				isChooseModel = false;
				initDeletData();
				if (strFileKeys.toString().equals("")) {
					return;
				}
			}

		}

		mProgressDialog = new WaitProgressDialog();
		mProgressDialog.show(getActivity(), mLanguageUtil.getString("common_sending_request"), true);
		mSProxy.Method("deleteFiles", GlobalData.getUser().id, mImei, strFileKeys.toString(), "1", "", isVideoTypeFor4(),
				sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
	}

	private String isVideoTypeFor4() {
		// Returns "true" only when videoType is 4, and "false" otherwise.
		boolean videoTypeFor4 = videoType == 4 ? true : false;
		return String.valueOf(videoTypeFor4);
	}

	// 图片浏览
	public void toPhotoBrowse(int position, List<MediaBean> list) {
		// Passes the urls of the whole day and the tapped position to the photo browser.
		List<String> urls = new ArrayList<>();
		for (MediaBean mediaBean : list) {
			urls.add(mediaBean.url);
		}
		Bundle data = new Bundle();
		data.putInt("position", position);
		data.putSerializable("list", (Serializable) urls);
		startActivity(PhotoBrowse2.class, data);
	}

	public void onPhotoClick() {
		// Blocked while a capture is pending. For mMcType "JM11" the command is sent at once;
		// other models notify the photo listener and open the camera dialog, whose choice comes
		// back in onRemoteVideoClick.
		if (isTranscribe) {
			ToastUtil.showToast(getContext(), mLanguageUtil.getString("remote_picture_recording_a_picture"));
		} else {
			if (mMcType.equals("JM11")) {
				sendCommand();
			} else {
				if (mPhotoListener != null) {
					mPhotoListener.onClick(true);
				}
				remoteVideoDialog.show();
			}

		}

	}

	@Override
	public void OnDayClick(List<CalendarDay> list) {
		// The week of the first picked day fills the strip before the reload for that day.
		if (list.size() > 0) {
			mediaDayAdapter.setList(list.get(0).getTimeInTheWeek());
			handlerCalendarYearMonth();
			if (!"1".equals(MediaCenterActivity.flag)){
				clickLocalPhoto();
			}else {
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showLoadingView();
				onNextPage(1,10);
			}
		}
	}

	@Override
	public void onMediaChooseType(int typeCode, String name) {
		// Server mode only re-filters the list already loaded, without a new request; local mode
		// rebuilds from downloads.
		mAllPhoto.setText(name);
		if ("1".equals(MediaCenterActivity.flag)) {
			handlerPhotographList();
		}else {
			clickLocalPhoto();
		}
	}

	@Override
	public void onRemoteVideoClick() {
		sendCommand();
	}

	/**
	 * Tag "1" selects server mode in the listener installed in onActivityCreated.
	 */
	interface OnClickListener {
		void onClick(String TAG);
	}

	/**
	 * Static, so the last listener set replaces any earlier one for all instances.
	 */
	public static void setOnClickListener(OnClickListener listener) {
		mMListener = listener;
	}

	/**
	 * Called with true just before the camera dialog opens.
	 */
	interface OnPhotoClickListener {
		void onClick(boolean flag);
	}

	OnPhotoClickListener mPhotoListener;

	public void setOnPhotoClickListener(OnPhotoClickListener listener) {
		mPhotoListener = listener;
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

}
