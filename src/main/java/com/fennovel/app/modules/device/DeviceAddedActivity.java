/*
 * Lets the user pick devices grouped under organizations in an expandable list. When a GEOBean
 * extra is present, the pick is saved as the device set of that fence's alarm. Otherwise it is
 * returned to the caller with result code 99. Groups load via GetOrganize, a group's devices load
 * on first expand via GetDeviceByOrgId and are cached in mChildMap by organization id, and a
 * keyword search via GetOrgAndDevice returns groups with their devices already attached. Selection
 * state lives in DeviceAddedExAdapter, and every server reply arrives in onEventMainThread through
 * EventBus, registered in onCreate and unregistered in onDestroy.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.KeyBoardUtils;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceAddedExAdapter;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.device_added_activity)
public class DeviceAddedActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {
	@ViewInject(R.id.device_add_save_btn)
	Button mButtonSave;
	private ExpandableListView mExListView;
	private DeviceAddedExAdapter mAdapter;
	private EditText mBoomText;


	/**
	 * Fence whose alarm devices are being chosen; when null, Save returns the choice to the caller
	 * instead of calling the server.
	 */
	public GEOBean mGeoBean;

	// group data
	private List<Organize> mOrganizes = new ArrayList<Organize>();
	private List<OrganizeDetail> mOrganizeDetails = new ArrayList<OrganizeDetail>();
	private LoadingView mLoadingView;
	
	private String mGroupId;
	/**
	 * Devices per organization id. Filled one group at a time on first expand or all at once by a
	 * search, and cleared whenever the group list is reloaded.
	 */
	private Map<String, List<OrganizeDetail>> mChildMap = new HashMap<String, List<OrganizeDetail>>();
	
	//选择全部或者取消全部 chekedAll
	@ViewInject(R.id.device_add_all_btn)
	CheckBox chekedAll;
	@ViewInject(R.id.device_add_all_btn)
	public CheckBox mSelectAll;

	/**
	 * Holder of the group clicked last; the GetDeviceByOrgId reply uses it to hide that group's
	 * spinner and show its total again.
	 */
	private DeviceAddedExAdapter.GroupHolder mHolder;
	
	//search key
	private String mKeyword = null;
	public ArrayList<String> mImeis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		mGeoBean=(GEOBean) getIntent().getSerializableExtra("geobean");
		mImeis = getIntent().getStringArrayListExtra("imeis");
		initView();
		if (mGeoBean != null) {
			if (mGeoBean.configureList != null && mGeoBean.configureList.size() > 0) {
				// status takes the status of the first configureList entry, or an empty string
				// when the list is null or empty.
				status = mGeoBean.configureList.get(0).status;
			} else {
				status = "";
			}
		}


	}

	private String status;

	private void initView() {
		setBaseLoadingView(mLoadingView);
		chekedAll.setText(mLanguageUtil.getString("common_all_text"));
		mButtonSave.setText(mLanguageUtil.getString("common_save_text"));
		mAdapter = new DeviceAddedExAdapter(this);
		mExListView = (ExpandableListView) findViewById(R.id.ex_listview);
		mLoadingView = (LoadingView) findViewById(R.id.ex_loadingview);
		mLoadingView.setNetworkRetryListener(this);
		setBaseLoadingView(mLoadingView);
		mExListView.setAdapter(mAdapter);
		
		mExListView.setGroupIndicator(null);
		
		mBoomText=(EditText) findViewById(R.id.device_group_bomb_edit);
		mBoomText.setHint(mLanguageUtil.getString("device_search_words"));

		mExListView.setAdapter(mAdapter);
		//点击事件
		mExListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Only expanding, not collapsing, does work here: the group id is remembered, then
				// cached children are redrawn or a spinner is shown while they are requested.
				// Returning false lets the list expand or collapse the group itself.
				mHolder = (DeviceAddedExAdapter.GroupHolder) v.getTag();
				if (!parent.isGroupExpanded(groupPosition)) {
					mGroupId=mOrganizes.get(groupPosition).id;
					if (mChildMap.size() >= 0 && mChildMap.containsKey(mOrganizes.get(groupPosition).id)) {
						mAdapter.setChildData(mChildMap);
						mAdapter.notifyDataSetChanged();
					}else{
						mHolder.progressBar.setVisibility(View.VISIBLE);
						mHolder.gropuTotal.setVisibility(View.GONE);
						mSProxy.Method("GetDeviceByOrgId",
								mOrganizes.get(groupPosition).id);
					}

				}
				return false;
			}
		});
		mExListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				//点击不做任何事情，点击checkbox之外的区域，不将选中状态变为全选，不满足唯一选中
				return true;
			}
		});
		/**
		 *  ******** use proxy**********
		 *          获取组织(分组)
		 */	
		mSProxy.Method("GetOrganize", GlobalData.getUser().id);
		//设置界面加载提示
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoadingView();

		//搜索软键盘结果
		mBoomText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				return false;
			}
		});
	}


	@OnClick({R.id.device_group_bomb_search, R.id.device_add_all_btn, R.id.device_add_save_btn})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.device_add_save_btn:
				// Outside select-all, or while a keyword is active, the explicit list from the
				// adapter is saved. Under select-all with no keyword, "-1" is sent instead,
				// together with the list of devices the user unchecked.
				if(!mAdapter.mAllSelect||!TextUtils.isEmpty(mKeyword)) {
					if (mGeoBean != null) {
						mSProxy.Method("SaveGeoAlarmSet", appendList(mAdapter.mSaveList)
								, mGeoBean.fenceId, "");
						showProgressDialog(mLanguageUtil.getString("saving_hint"));
					} else {
						returnResult("");
					}
				}else{
					if (mGeoBean != null){
						mSProxy.Method("SaveGeoAlarmSet", "-1"
								, mGeoBean.fenceId, appendList(mAdapter.mCancleSelectList));
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.showLoadingView();
					}else {
						returnResult("-1");
					}

				}
			
				break;
		case R.id.device_group_bomb_search:
			search();

			break;
		case R.id.device_add_all_btn:
			Log.e("tag_dev", "onClick: ");
			// The checkbox label toggles between select-all and cancel, and the new state is
			// passed to the adapter with the current keyword.
			if(!mSelectAll.isChecked()){
				mSelectAll.setText(mLanguageUtil.getString("common_all_text"));
				allSelect = false;
			}else{
				mSelectAll.setText(mLanguageUtil.getString("cancel_check_all"));
				allSelect = true;
			}
			mAdapter.setAllSelect(allSelect,mKeyword);
			mAdapter.notifyDataSetChanged();

			break;
		default:
			break;
		}

	}
	private boolean allSelect = false;

	/**
	 * Joins the IMEIs that are not in appFlagList with commas and drops the trailing comma.
	 * Example: ["A","B"] with "B" flagged gives "A", and an empty or fully flagged list gives "".
	 */
	private String appendList(ArrayList<String > imeis){
		StringBuffer saveList=new StringBuffer();
		for (String imei : imeis) {
			if (!mAdapter.appFlagList.contains(imei)) {
				saveList.append(imei + ",");
			}
		}
		return saveList.length()!=0?saveList.substring(0, saveList.length() - 1):"";
	}

	/**
	 * Returns result code 99 with "imeis" filtered like appendList and the given marker under
	 * "imei". The unchecked list is added as "cancle_imeis" only when the marker is "-1".
	 */
	private void returnResult(String imei){
		Intent  intent=new Intent();
		ArrayList<String> mToImes=new ArrayList<String>();
		for (String imei1 : mAdapter.mSaveList) {
			if (!mAdapter.appFlagList.contains(imei1)) {
				mToImes.add(imei1);
			}
		}
		intent.putStringArrayListExtra("imeis", mToImes);
		intent.putExtra("imei", imei);
		if (imei.equals("-1")){
			intent.putStringArrayListExtra("cancle_imeis",mAdapter.mCancleSelectList);
		}
		setResult(99, intent);
		finish();
	}
	private void search() {
		//搜索结束后软键盘收起
		KeyBoardUtils.closeKeybord(mBoomText, this);
		//得到搜索的关键字并进行查询
		mKeyword = mBoomText.getText().toString().trim();

		// A new search turns select-all off, so it does not carry over to the new result set.
		if(allSelect){
			mAdapter.setAllSelect(false);
			mSelectAll.setChecked(false);
			mSelectAll.setText(mLanguageUtil.getString("common_all_text"));
			allSelect = false;
		}

		// An empty keyword reloads the full group list instead of searching.
		if(mKeyword!=null && !mKeyword.isEmpty()){
			mSProxy.Method("GetOrgAndDevice", GlobalData.getUser().id,mKeyword);
		}else{
			mSProxy.Method("GetOrganize", GlobalData.getUser().id);
		}
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoadingView();

	}

	/*****************
	 * onEventMainThread method
	 ****************/
	public void onEventMainThread(EventBusModel message) {
		/**
		 * GetOrganize
		 */
		if (message.flag.equals(C.message.getSuccessFlag("GetOrganize"))) {
			PackageModel model = message.getData();
			if (model.code == 0) {
				if (!model.isNullRecord) {

					// Replacing the groups also clears the child cache, so each group requests its
					// devices again on its next expand.
					mOrganizes = (List<Organize>) model.getData();
					mChildMap.clear();
					mAdapter.setChildData(mChildMap);
					mAdapter.setGroupData(mOrganizes);
					mAdapter.notifyDataSetChanged();
					mLoadingView.setVisibility(View.GONE);
				} else {
					mLoadingView.showNoResultData();
				}
			}else{
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showNoResultData();
				Toast.makeText(this, mLanguageUtil.getString("common_not_result"),Toast.LENGTH_SHORT).show();
				}

		} else if (message.flag.equals(C.message.getFailureFlag("GetOrganize"))) {
			handlerFailureFlag(message);
			mLoadingView.setVisibility(View.VISIBLE);
			updateNetworkErrorText(message);
			mLoadingView.showNetworkError();
		}
		/**
		 * GetDeviceByOrgId
		 */
		if (message.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgId"))) {
			// The devices are stored under mGroupId, the id of the last group being expanded. A
			// null-record reply leaves the cache unchanged, so expanding that group again sends a
			// new request.
			mLoadingView.setVisibility(View.GONE);
			closeProgressDialog();
			mHolder.progressBar.setVisibility(View.GONE);
			mHolder.gropuTotal.setVisibility(View.VISIBLE);
			PackageModel model = message.getData();
			if (model.code == 0) {
				if (!model.isNullRecord) {

					mOrganizeDetails = (List<OrganizeDetail>) model.getData();
					
					mChildMap.put(mGroupId, mOrganizeDetails);
					mAdapter.setChildData(mChildMap);
					mAdapter.notifyDataSetChanged();
				}else{
					Toast.makeText(this,mLanguageUtil.getString("common_not_result"), Toast.LENGTH_SHORT).show();
						mAdapter.setChildData(mChildMap);
						mAdapter.notifyDataSetChanged();
				}
			}else{
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showNoResultData();
				Toast.makeText(this,mLanguageUtil.getString("common_not_result"), Toast.LENGTH_SHORT).show();
			}
			
		} else if (message.flag.equals(C.message.getFailureFlag("GetDeviceByOrgId"))) {
			handlerFailureFlag(message);
		} 
		/**
		 * search		GetOrgAndDevice
		 */
		if (message.flag.equals(C.message.getSuccessFlag("GetOrgAndDevice"))) {
			PackageModel model = message.getData();
			if (model.code == 0) {
				if (!model.isNullRecord) {
					//避免再次拿到数据时已经有其他的数据避免之前的影响
					mOrganizes.clear();
					// Search results carry each organization's devList, which becomes its children
					// directly, and every group is expanded to show the matches.
					mChildMap.clear();
					mOrganizes = (List<Organize>) model.getData();
					for (Organize organize : mOrganizes) {
						mChildMap.put(organize.id, organize.devList);
					}
					mAdapter.setGroupData(mOrganizes);
					mAdapter.setChildData(mChildMap);
					mAdapter.notifyDataSetChanged();
					for(int i=0; i<mOrganizes.size(); i++){
                		mExListView.expandGroup(i);
                	}
					if (mChildMap.size() == 0) {
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.showNoResultData();
					}else{
						mLoadingView.setVisibility(View.GONE);
					}
				}else{
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.showNoResultData();
					Toast.makeText(this, mLanguageUtil.getString("common_not_result"), Toast.LENGTH_SHORT).show();
				}
			}else{
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showNoResultData();
				Toast.makeText(this, mLanguageUtil.getString("common_not_result"), Toast.LENGTH_SHORT).show();	
			}
		} else if (message.flag.equals(C.message.getFailureFlag("GetOrgAndDevice"))) {
			handlerFailureFlag(message);
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNetworkError();
		}
		/**
		 *保存SaveGeoAlarmSet
		 */
		if (message.flag.equals(C.message.getSuccessFlag("SaveGeoAlarmSet"))) {
			closeProgressDialog();
			mLoadingView.setVisibility(View.GONE);
			PackageModel model = message.getData();
			// Both code 0 and code 5019 finish with result 99; for 5019 its own message is shown
			// for 5000 ms first.
			if (model.code == 0) {
				Toast.makeText(this, mLanguageUtil.getString("common_save_success"), Toast.LENGTH_SHORT).show();
				setResult(99);
				finish();
			} else if(message.getCode() == 5019){
				showToast(mLanguageUtil.getString("ret_code_5019"), 5000);
				setResult(99);
				finish();
			}else {
				showToast(RetCode.getCodeMsg(this, message.getCode()));
			}
		} else if (message.flag.equals(C.message.getFailureFlag("SaveGeoAlarmSet"))) {
			handlerFailureFlag(message);
			closeProgressDialog();
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showNetworkError();
		} 
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("common_device_added_text"));
	}

	@Override
	public void onNetworkRetryEvent() {
		// Retrying from the error view reloads the full group list, whatever keyword was active.
		mSProxy.Method("GetOrganize", GlobalData.getUser().id);
		//设置界面加载提示
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoadingView();
	}
}
