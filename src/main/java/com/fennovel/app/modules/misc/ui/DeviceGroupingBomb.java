/*
 * Shows the user's organizes as expandable groups and returns the device the user picks to the
 * calling activity. Requests go out through mSProxy, and replies come back as EventBusModel events
 * to onEventMainThread, matched by the success or failure flag of GetOrganize, GetDeviceByOrgId or
 * GetOrgAndDevice. The devices of a group are fetched the first time it is opened and cached in
 * mChildMap by organize id. ExAdapter reads that cache to draw the child rows. A search replaces
 * both the group list and the cache with the matching organizes and their devices from the server,
 * then expands every group.
 */
package com.fennovel.app.modules.misc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.swipbacklayout.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.misc_ui_devicegroup_bomb)
public class DeviceGroupingBomb extends BaseActivity implements LoadingView.onNetworkRetryListener {

	private static final String TAG = "Terran_DeviceGroupingBomb";
	private LoadingView mLoadingView;
	private ExpandableListView mExListView;
	@ViewInject(R.id.device_group_bomb_search)
	TextView tvSearch;
	private EditText mBoomText;
	private ExAdapter mAdapter;
	/**
	 * Group rows in display order. Group and child positions from the list view index into this
	 * list, and each entry's id is its key in mChildMap.
	 */
	private List<Organize> mOrganizes = new ArrayList<Organize>();
	private List<OrganizeDetail> mOrganizeDetails = new ArrayList<>();
	/**
	 * Device lists keyed by organize id. GetDeviceByOrgId fills them one group at a time, and a
	 * search fills them all at once. A group with no key shows no children.
	 */
	private Map<String, List<OrganizeDetail>> mChildMap = new HashMap<>();
	/**
	 * mGroupId, mHolder and mLoadingGroup describe the one pending GetDeviceByOrgId request: the
	 * organize it is for and the row that shows its spinner.
	 */
	private GroupHolder mHolder;
	private String mGroupId;
	private boolean mLoadingGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before initview, which uses the injected tvSearch. Registration must
		// come before the first request so that its reply event can reach onEventMainThread.
		ViewUtils.inject(DeviceGroupingBomb.this);
		EventBus.getDefault().register(DeviceGroupingBomb.this);
		initview();
		mSProxy.Method("GetOrganize", GlobalData.getUser().id);
		mLoadingView.showLoadingView();
	}

	private void initview() {
		// This is deferred through the layout's message queue, so the conversion runs after
		// onCreate has returned.
		getSwipeBackLayout().post(new Runnable() {
			@Override
			public void run() {
				Utils.convertActivityToTranslucent(DeviceGroupingBomb.this);
			}
		});
		tvSearch.setText(mLanguageUtil.getString("device_search_word"));
		mLoadingView = (LoadingView) findViewById(R.id.ex_loadingview);
		mLoadingView.setNetworkRetryListener(this);
		setBaseLoadingView(mLoadingView);
		mExListView = (ExpandableListView) findViewById(R.id.ex_listview);
		// A null indicator removes the default expand arrow, because getGroupView draws its own
		// arrow in iv_groupaddimg.
		mExListView.setGroupIndicator(null);
		mBoomText = (EditText) findViewById(R.id.device_group_bomb_edit);
		mBoomText.setHint(mLanguageUtil.getString("device_search_words"));
		mAdapter = new ExAdapter(DeviceGroupingBomb.this);
		mExListView.setAdapter(mAdapter);
		// Returning false lets the list expand or collapse the group as usual. Returning true
		// consumes the click and leaves the group as it is.
		mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@SuppressWarnings("unused")
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				//如果没收缩，就不加载数据
				if (!parent.isGroupExpanded(groupPosition)) {
					// The group is already cached, so the cache is handed to the adapter again and
					// the group expands at once without a request.
					if (mChildMap.size() >= 0 && mChildMap.containsKey(mOrganizes.get(groupPosition).id)) {
						mAdapter.setChildData(mChildMap);
						mAdapter.notifyDataSetChanged();
					} else if (mLoadingGroup) {
						// Another group's devices are still loading; this group stays closed.
						return true;
					} else {
						// On the first open of a group, the code records which organize and row
						// the reply belongs to, swaps the count for a spinner and requests the
						// devices. The group expands at once with zero children until the reply
						// fills mChildMap.
						mGroupId = mOrganizes.get(groupPosition).id;
						mHolder = (GroupHolder) v.getTag();
						mLoadingGroup = true;
						mHolder.mTotal.setVisibility(View.GONE);
						mHolder.progressBar.setVisibility(View.VISIBLE);
						mSProxy.Method("GetDeviceByOrgId", mOrganizes.get(groupPosition).id);
					}
				}
				return false;
			}
		});
		mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// A child click can only happen in a group that has a key in mChildMap, because
				// getChildrenCount returns 0 for any other group.
				OrganizeDetail organizeDetail = mChildMap.get(mOrganizes.get(groupPosition).id).get(childPosition);
				// A device marked DISABLE in either status field, or with an appFlag of 0, is
				// refused with a toast, and the screen stays open.
				if (organizeDetail.shutDownStatus.equalsIgnoreCase("DISABLE") || organizeDetail.status.equalsIgnoreCase("DISABLE")) {
					ToastUtil.showToast(DeviceGroupingBomb.this, mLanguageUtil.getString("device_stop_use"));
					return false;
				}
				if (organizeDetail.appFlag.equals("0")) {
					ToastUtil.showToast(DeviceGroupingBomb.this, mLanguageUtil.getString("device_unactivated_or_expired"));
					return false;
				}
				OrganizeDetail detail = mChildMap.get(mOrganizes.get(groupPosition).id).get(childPosition);
				// The chosen device goes back to the caller with RESULT_OK under the extra key
				// OrganizeDetail.
				Intent intent = new Intent();
				intent.putExtra("OrganizeDetail", detail);
				setResult(RESULT_OK, intent);
				finish();
				return false;
			}
		});

		mBoomText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// Only the keyboard's search action starts a search. Returning false keeps the
				// default editor handling.
				if (i == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				return false;
			}

		});

		// A stored FLAG of ar, fa or iw selects one alignment value for the search box. Any other
		// value selects the other one, including the empty default that is read when FLAG is
		// missing.
		if(new SPUtil(DeviceGroupingBomb.this).getString("FLAG","").equals("ar") || new SPUtil(DeviceGroupingBomb.this).getString("FLAG","").equals("fa") || new SPUtil(DeviceGroupingBomb.this).getString("FLAG","").equals("iw")){
			mBoomText.setTextAlignment(17);
		}else{
			mBoomText.setTextAlignment(66);
		}
	}

	/**
	 * xUtils injection binds this method to both the close view and the search view.
	 */
	@OnClick({R.id.device_group_bomb_close, R.id.device_group_bomb_search})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.device_group_bomb_close:
				finish();
				break;
			case R.id.device_group_bomb_search:
				search();
				break;
		}
	}

	/**
	 * Sends the trimmed query along with the user id, even when the query is empty. The reply
	 * arrives as a GetOrgAndDevice event.
	 */
	private void search() {
		KeyBoardUtils.closeKeybord(mBoomText, DeviceGroupingBomb.this);
		String s = mBoomText.getText().toString().trim();
		// 发送网络搜索的请求
		mSProxy.Method("GetOrgAndDevice", GlobalData.getUser().id, s);
		mLoadingView.showLoadingView();
		mLoadingView.setVisibility(View.VISIBLE);

	}

	/**
	 * Under EventBus naming this runs on the main thread, so it can touch views directly. Each
	 * request's success and failure flags are tested in an if chain of their own.
	 */
	public void onEventMainThread(EventBusModel event) {

		/**
		 * 载入组列表
		 */
		if (event.flag.equals(C.message.getSuccessFlag("GetOrganize"))) {
			PackageModel model = event.getData();
			if (model.code == 0) {
				if (!model.isNullRecord) {
					// The server's list replaces the local one. The adapter keeps a copy, so any
					// later change here needs another setGroupData call.
					mOrganizes = (List<Organize>) model.getData();
					mAdapter.setGroupData(mOrganizes);
					mAdapter.notifyDataSetChanged();
					if (mOrganizes.size() == 0) {
						mLoadingView.showNoResultData();
					} else {
						mLoadingView.setVisibility(View.GONE);
					}
				} else {
					mLoadingView.showNoResultData();
					ToastUtil.showToast(DeviceGroupingBomb.this, mLanguageUtil.getString("common_not_result"));
				}
			} else {
				mLoadingView.showNoResultData();
				ToastUtil.showToast(DeviceGroupingBomb.this, mLanguageUtil.getString("common_not_result"));
			}

		} else if (event.flag.equals(C.message.getFailureFlag("GetOrganize"))) {
			mLoadingView.showNetworkError();
			handlerFailureFlag(event);
		}
		/**
		 * 载入组的设备列表
		 */
		if (event.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgId"))) {
			// The flag is cleared first, so another group can start loading even when this reply
			// holds no devices. mHolder is the row that was captured at click time.
			mLoadingGroup = false;
			mLoadingView.setVisibility(View.GONE);
			closeProgressDialog();
			mHolder.progressBar.setVisibility(View.GONE);
			mHolder.mTotal.setVisibility(View.VISIBLE);
			PackageModel model = event.getData();
			if (model.code == 0) {
				if (!model.isNullRecord) {
					mOrganizeDetails = (List<OrganizeDetail>) model.getData();
					// The list is filed under mGroupId, the organize that was clicked when the
					// request went out. A null record leaves that group without a key, so it still
					// shows no children and the next click requests again.
					mChildMap.put(mGroupId, mOrganizeDetails);
					mAdapter.setChildData(mChildMap);
					mAdapter.notifyDataSetChanged();
				} else {
					mAdapter.setChildData(mChildMap);
					mAdapter.notifyDataSetChanged();
					ToastUtil.showToast(DeviceGroupingBomb.this, mLanguageUtil.getString("common_not_result"));
				}
			} else {
				mLoadingView.showNoResultData();
				ToastUtil.showToast(DeviceGroupingBomb.this, mLanguageUtil.getString("common_not_result"));
			}

		} else if (event.flag.equals(C.message.getFailureFlag("GetDeviceByOrgId"))) {
			// Clearing the flag on failure lets the next click on any uncached group send a new
			// request.
			mLoadingGroup = false;
			handlerFailureFlag(event);
			mLoadingView.showNetworkError();
		}

		/**
		 * 搜索设备
		 */
		if (event.flag.equals(C.message.getSuccessFlag("GetOrgAndDevice"))) {
			PackageModel model = event.getData();
			if (model.code == 0) {
				if (!model.isNullRecord) {
					// Both collections are replaced, so groups that were fetched one by one before
					// the search drop out of the cache.
					mOrganizes.clear();
					mChildMap.clear();
					mOrganizes = (List<Organize>) model.getData();
					for (Organize organize : mOrganizes) {
						// Each group's count comes from its own device list. For example, an
						// organize with 3 devices shows ( 3 ) and maps its id to those 3 devices.
						organize.total = "" + organize.devList.size();
						mChildMap.put(organize.id, organize.devList);
					}
					mAdapter.setGroupData(mOrganizes);
					mAdapter.setChildData(mChildMap);
					mAdapter.notifyDataSetChanged();
					// Every group is expanded so that all matches show at once. expandGroup does
					// not go through onGroupClick, so no further requests are sent.
					for (int i = 0; i < mOrganizes.size(); i++) {
						mExListView.expandGroup(i);
					}
					// mChildMap is empty only when the reply held no organizes, because every
					// organize adds a key.
					if (mChildMap.size() == 0) {
						mLoadingView.showNoResultData();
					} else {
						mLoadingView.setVisibility(View.GONE);
					}
				} else {
					mLoadingView.showNoResultData();
					ToastUtil.showToast(DeviceGroupingBomb.this, mLanguageUtil.getString("common_not_result"));
				}
			} else {
				mLoadingView.showNoResultData();
				ToastUtil.showToast(DeviceGroupingBomb.this, mLanguageUtil.getString("common_not_result"));
			}

		} else if (event.flag.equals(C.message.getFailureFlag("GetOrgAndDevice"))) {
			handlerFailureFlag(event);
			mLoadingView.showNetworkError();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops events from being delivered to the finished activity.
		EventBus.getDefault().unregister(DeviceGroupingBomb.this);
	}

	@Override
	public void onNetworkRetryEvent() {
		// A retry always sends GetOrganize again, whichever request failed.
		mSProxy.Method("GetOrganize", GlobalData.getUser().id);
		mLoadingView.showLoadingView();
	}

	@Override
	public void initNavigationBar() {
	}
}
