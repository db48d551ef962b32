/*
 * Shows the "all devices" tab as an expandable list of organizations whose device lists load
 * lazily for each group. getNetData asks the service proxy for the organization list, and the
 * reply arrives in onEventMainThread, which fills the tab counts and sorts the groups. It then
 * requests devices for every group cached in oldMap, or only for the first group when none are
 * cached. GroupClick requests a group's devices when the adapter lacks them, and collapsing a
 * group removes it from oldMap. A right-item click enters move mode; the remove button opens a
 * user picker, and its result drives a confirm dialog, a transfer request and a reload.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.DevListOrganize;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.device.adapter.DeviceListAdapter;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.dialog.TwoHintDialog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import rx.Observer;

public class ListItemFragmentAll extends ListItemFragment{
	/**
	 * Groups in display order; the group positions used by GroupClick, DockingHeaderUpdate and
	 * getChildNetData(int, String) index into this list, so it must stay the same list handed to
	 * mAdapter.setGroupData.
	 */
	private List<DevListOrganize> mAllCarList = new ArrayList<>();
	/**
	 * Counts from the server, shown in the four tab titles.
	 */
	private int mAllSize = 0;
	private int mOffSize = 0;
	private int mOnSize = 0;
	private int mActiveSize = 0;
	/**
	 * Id of the group last expanded through GroupClick; child replies fall back to it when their
	 * reqString is empty.
	 */
	private String mGroupId;
	/**
	 * Row holder of the last clicked group, whose progress bar and total are toggled back when a
	 * child reply arrives.
	 */
	public DeviceListAdapter.GroupHolder mHolder;
	private boolean isShowToast = true;

	/**
	 * Device lists keyed by group id for the groups that are loaded and open; a refresh
	 * re-requests every key, so open groups get fresh data.
	 */
	private Map<String,List<Device>> oldMap = new HashMap<>();

	@Override
	public void onEventMainThread(EventBusModel o) {
		// Matching on the caller as well as the flag limits this branch to replies for requests
		// sent by getNetData.
		if(o.flag.equals(C.message.getSuccessFlag("GetOrganizeForDevList"))&&o.caller.equals("ListItemFragmentAll.getNetData") ){
			PackageModel mDevListModel = (PackageModel)o.getData();
			if(0==mDevListModel.code){

				ListFragment.isAllflag= false;

				if(!mDevListModel.isNullRecord) {
					mAllCarList=((DevListData)mDevListModel.getData()).orgList;
					mOnSize = ((DevListData)mDevListModel.getData()).onlineNum;
					mOffSize = ((DevListData)mDevListModel.getData()).offlineNum;
					mActiveSize = ((DevListData)mDevListModel.getData()).inActiveNum;
					// The total is kept both locally and in the shared ListFragment.mDevTotal.
					ListFragment.mDevTotal = mAllSize = ((DevListData)mDevListModel.getData()).total;

					// Tab indexes 0 to 3 are all, online, offline and inactive, and each format
					// string takes the count.
					ListFragment.mTab.setTabText(0,String.format(mLanguageUtil.getString("main_list_title_all"),mAllSize));
					ListFragment.mTab.setTabText(1,String.format(mLanguageUtil.getString("main_list_title_on"),mOnSize));
					ListFragment.mTab.setTabText(2,String.format(mLanguageUtil.getString("main_list_title_off"),mOffSize));
					ListFragment.mTab.setTabText(3,String.format(mLanguageUtil.getString("main_list_title_active"),mActiveSize));

					// A null or empty orgList falls through to the empty-result view with no
					// groups.
					if(mAllCarList != null && mAllCarList.size() != 0){
						mAllCarList = sortByStatusAndName(mAllCarList);
						mAdapter.setGroupData(mAllCarList);

						Map<String, List<Device>> temp = new HashMap<>();
						temp.put(mAllCarList.get(0).id, mAllCarList.get(0).deviceInfoList);
						// putAll runs after the first group is seeded, so cached lists win. For
						// example, if the first group's id is cached with 3 devices but embedded
						// with 5, the adapter shows the 3 until the re-request returns.
						temp.putAll(oldMap);
						mAdapter.setChildData(temp);
						// With cached groups, each one is re-requested by id with isToast "0", so
						// empty groups stay silent. Otherwise the first group is expanded and
						// fetched with isToast "1".
						if(!oldMap.isEmpty()){
							Set<String> keySet = oldMap.keySet();
							isShowToast = false;
							for(String key : keySet){
								getChildNetData(key,"0");
							}
						}else{
							mRefreshView.getRefreshableView().expandGroup(0,true);
							isShowToast = false;
							getChildNetData(0,"1");
						}
						// Any refresh also leaves move mode and clears the selection.
						mAdapter.mIsShowCheckBox = false;
						mAdapter.mSelectimeis = "";
						mAdapter.setupAllChecked(false);
						move_device_layout.setVisibility(View.GONE);
						MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
						mAdapter.notifyDataSetChanged();

						mLoadingView.setVisibility(View.GONE);
					}else{
						mAdapter.setGroupData(new ArrayList<>());
						mAdapter.notifyDataSetChanged();
						mLoadingView.setVisibility(View.VISIBLE);
						mLoadingView.showNoResultData();
					}
				}else{
					ListFragment.mTab.setTabText(0,String.format(mLanguageUtil.getString("main_list_title_all"),0));
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.showNoResultData();
				}
			}else{
				ToastUtil.showToast(getActivity(),RetCode.getCodeMsg(getActivity(),mDevListModel.code));
				mLoadingView.setVisibility(View.VISIBLE);
				mLoadingView.showNoResultData();
				ListFragment.mTab.setTabText(0,String.format(mLanguageUtil.getString("main_list_title_all"),0));
				ListFragment.mTab.setTabText(1,String.format(mLanguageUtil.getString("main_list_title_on"),0));
				ListFragment.mTab.setTabText(2,String.format(mLanguageUtil.getString("main_list_title_off"),0));
				ListFragment.mTab.setTabText(3,String.format(mLanguageUtil.getString("main_list_title_active"),0));
			}
			// Ends the pull-to-refresh on both the success and the error-code paths.
			mRefreshView.onRefreshComplete();
		}else if(o.flag.equals(C.message.getFailureFlag("GetOrganizeForDevList"))&&o.caller.equals("ListItemFragmentAll.getNetData")){
			mLoadingView.setVisibility(View.VISIBLE);
			updateNetworkErrorText(o);
			mLoadingView.showNetworkError();
			mRefreshView.onRefreshComplete();
			ListFragment.mTab.setTabText(0,String.format(mLanguageUtil.getString("main_list_title_all"),0));
			ListFragment.mTab.setTabText(1,String.format(mLanguageUtil.getString("main_list_title_on"),0));
			ListFragment.mTab.setTabText(2,String.format(mLanguageUtil.getString("main_list_title_off"),0));
			ListFragment.mTab.setTabText(3,String.format(mLanguageUtil.getString("main_list_title_active"),0));
		}
		if(o.flag.equals(C.message.getSuccessFlag("GetDeviceByOrgIdForDevList")) && o.caller.equals("ListItemFragmentAll.getChildNetData")){
			if (mHolder != null&&mHolder.progressBar!=null) {
				mHolder.progressBar.setVisibility(View.GONE);
			}
			if (mHolder != null&&mHolder.mTotal!=null)  mHolder.mTotal.setVisibility(View.VISIBLE);
			PackageModel mDeviceModelByOrgId = (PackageModel) o.getData();
			// The reply's reqString names the group it belongs to, and mGroupId is only the
			// fallback.
			String groupId = TextUtils.isEmpty(o.reqString) ? mGroupId : o.reqString;
			if(mDeviceModelByOrgId.code == 0){
				if(!mDeviceModelByOrgId.isNullRecord) {
					Map<String,List<Device>> temp = new HashMap<>();
					List<Device> data = (List<Device>) mDeviceModelByOrgId.getData();
					// Sorting is skipped for null lists and for lists of fewer than two devices.
					if(data!=null&&data.size()>=2){
						data = sortByStatusAndName2(data);
					}
					// The group is cached so that the next list refresh re-requests it.
					oldMap.put(groupId,data);
					temp.put(groupId,data);
					mAdapter.addChildData(temp);

				}else{
					// An empty list is cached for a group without devices, and the toast shows
					// only when the request was sent with isToast "1".
					oldMap.put(groupId,new ArrayList<>());
					if("1".equals(o.isToast))
						ToastUtil.showToast(getActivity(),mLanguageUtil.getString("common_not_result"));
				}
			}else{
				ToastUtil.showToast(getActivity(),mLanguageUtil.getString("common_not_result"));
			}

			// Clears the adapter's in-request state for the group, both after success and after an
			// error code.
			mAdapter.notifyIsReq(false, groupId, true);

		}else if(o.flag.equals(C.message.getFailureFlag("GetDeviceByOrgIdForDevList")) && o.caller.equals("ListItemFragmentAll.getChildNetData")){
			ToastUtil.showToast(getActivity(),mLanguageUtil.getString("common_not_result"));
			String groupId = TextUtils.isEmpty(o.reqString) ? mGroupId : o.reqString;
			mAdapter.notifyIsReq(false, groupId, true);
		}

		if(o.flag.equals(C.message.getSuccessFlag("EquipmentTransfer"))){

		}else if(o.flag.equals(C.message.getFailureFlag("EquipmentTransfer"))){

		}
		// Leaves move mode with the same steps as the cancel button.
		if(o.flag.equals("device_move_reset")){
			move_device_layout.setVisibility(View.GONE);
			mAdapter.mIsShowCheckBox = false;
			mAdapter.mSelectimeis = "";
			mAdapter.setupAllChecked(false);
			mAdapter.notifyDataSetChanged();
			MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void GroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// The clicked row's tag must be a GroupHolder, or this cast throws.
		mHolder = (DeviceListAdapter.GroupHolder) v.getTag();
		if (!parent.isGroupExpanded(groupPosition)) {
			mGroupId  = mAllCarList.get(groupPosition).id;
			// A request is sent only when the adapter holds no device list for this group id;
			// otherwise the cached children are shown as they are.
			if(mAdapter.getChildData().isEmpty() || !mAdapter.getChildData().containsKey(mAllCarList.get(groupPosition).id)){
				mHolder.progressBar.setVisibility(View.VISIBLE);
				mHolder.mTotal.setVisibility(View.GONE);
				mAdapter.notifyIsReq(true, mGroupId, false);
				getChildNetData(groupPosition,"1");
			}
        }else{
			// Dropping the group from oldMap means later refreshes no longer re-request it.
			oldMap.remove(mAllCarList.get(groupPosition).id);
			mAdapter.notifyIsReq(false, mGroupId, false);
		}
	}

	@Override
	public void DockingHeaderUpdate(View v, int position, boolean isScroll) {
		ImageView iv_groupaddimg = (ImageView) v.findViewById(R.id.iv_groupaddimg);
		TextView tv_groupname = (TextView) v.findViewById(R.id.tv_groupname);
		TextView devTotal = (TextView) v.findViewById(R.id.tv_total);

		// Uses the server's total first, then the embedded device count, then "0". For example, a
		// null total with 4 embedded devices shows "( 4 )", and an empty-string total shows "( 0
		// )".
		String allNum = mAllCarList.get(position).total;
		if(allNum == null && mAllCarList.get(position).deviceInfoList != null && mAllCarList.get(position).deviceInfoList.size() > 0){
			allNum = mAllCarList.get(position).deviceInfoList.size() + "";
		}else if(allNum == null || allNum.equalsIgnoreCase("")){
			allNum = "0";
		}

		// The group whose name equals this literal is shown under the localized default_group
		// label instead.
		if("默认组".equals(mAllCarList.get(position).organizeName)){
			tv_groupname.setText(mLanguageUtil.getString("default_group"));
			devTotal.setText("( " + allNum + " )");
		}else{
			tv_groupname.setText(mAllCarList.get(position).organizeName);
			devTotal.setText("( " + allNum + " )");
		}

		// The arrow reflects whether the group is currently expanded.
		if(mRefreshView.getRefreshableView().isGroupExpanded(position)){
			iv_groupaddimg.setBackgroundResource(R.drawable.device_list_down);
		}else{
			iv_groupaddimg.setBackgroundResource(R.drawable.device_list_left);
		}
	}

	@Override
	public void getNetData() {
		try {
			// The proxy is fetched lazily, and an exception here is only printed.
			if(mSProxy == null){
				mSProxy = ServiceProcessProxy.getInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a logged-in user no request is sent, so no reply event follows.
		if (GlobalData.getUser() == null) {
			return;
		}
		// The reply comes back to onEventMainThread under the GetOrganizeForDevList flags with
		// this caller.
		mSProxy.Method("GetOrganizeForDevList", "all", GlobalData.getUser().id, "");
	}

	@Override
	public void getChildNetData(int groupPosition, String isToast){
		// Resolves the group id from mAllCarList, so groupPosition must be a valid index into it.
		mSProxy.Method("GetDeviceByOrgIdForDevList", "all", GlobalData.getUser().id, mAllCarList.get(groupPosition).id,
				isToast);
	}

	@Override
	public void getChildNetData(String groupPosition,String isToast){
		// This overload takes the group id itself, as used for the oldMap keys.
		mSProxy.Method("GetDeviceByOrgIdForDevList", "all", GlobalData.getUser().id, groupPosition, isToast);
	}

	public ListItemFragmentAll() {
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// GlobalData.isFirstLoad allows a single initial load, and onResume checks it too, so
		// whichever of the two runs first performs the load.
		if(GlobalData.isFirstLoad){
			getNetData();
			GlobalData.isFirstLoad = false;
		}
		device_remove_all_btn.setText(mLanguageUtil.getString("device_remove"));
		device_move_cancel_btn.setText(mLanguageUtil.getString("common_cancel_text"));
		mAdapter.setOnRightItemClickListener(new DeviceListAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// Users of type "3" cannot enter move mode.
				if(GlobalData.getUser().type.equalsIgnoreCase("3")){
					return;
				}
				move_device_layout.setVisibility(View.VISIBLE);
				mAdapter.mIsShowCheckBox = true;
				mAdapter.mSelectimeis ="";
				mAdapter.setupAllChecked(false);
				mAdapter.notifyDataSetChanged();
				MainActivity.mRadioGroup.setVisibility(View.GONE);

			}
		});

		device_remove_all_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                 String mSelectimeis = mAdapter.mSelectimeis;

				// An empty selection string means no device is checked yet.
				if(mSelectimeis.equals("")){
					showToast(mLanguageUtil.getString("please_choose_device"));
					return;
				}
				// Clearing flag keeps onPause, which runs when the picker opens, from leaving move
				// mode and discarding the selection; onResume sets it back.
				flag=false;
				// Request code 66 matches REQUESTCODE, which onActivityResult checks.
				startActivity(SwitchUserActivity2.class,66);
			}
		});
		device_move_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				move_device_layout.setVisibility(View.GONE);
				mAdapter.mIsShowCheckBox = false;
				mAdapter.mSelectimeis = "";
				mAdapter.setupAllChecked(false);
				mAdapter.notifyDataSetChanged();
				MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * The picker's result code 55 means a target user was chosen.
	 */
	public static final int REQUESTCODE = 66;
	public static final int RESULTCODE = 55;
	public static boolean flag=true;
	@Override
	public void onPause() {
		super.onPause();
		// Move mode is reset on every pause except the one caused by opening the picker.
		if(flag){
			move_device_layout.setVisibility(View.GONE);
			mAdapter.mIsShowCheckBox = false;
			mAdapter.mSelectimeis = "";
			mAdapter.setupAllChecked(false);
			mAdapter.notifyDataSetChanged();
			MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		flag=true;
		if(GlobalData.isFirstLoad){
			getNetData();
			GlobalData.isFirstLoad = false;
		}
	}
	@Override
	public void onActivityResult(int arg0, int resultCode, final Intent data) {
		super.onActivityResult(arg0, resultCode, data);
		if (arg0 == REQUESTCODE) {
			if (resultCode == RESULTCODE) {
				TwoHintDialog dialog=new TwoHintDialog(requireActivity(),true);
				dialog.setConfirmStr(mLanguageUtil.getString("confirm_yes"));
			    dialog.setCancelStr(mLanguageUtil.getString("confirm_no"));
				dialog.setContentStr(mLanguageUtil.getString("move_device_hint"));
				dialog.setOnTwoConfirmListener(new TwoHintDialog.OnTwoConfirmListener() {
					@Override
					public void onTwoConfirmClick(boolean flag) {
                 // The dialog's choice becomes cleanBindFlag "1" or "0".
                 String  type=flag?"1":"0";
						Map<String, String> result = new HashMap<>();
						// The target user comes from the picker's "userid" extra, and the devices
						// from the adapter's selection string.
						result.put("userId",data.getStringExtra("userid"));
						result.put("imeis",mAdapter.mSelectimeis);
						result.put("cleanBindFlag",type);
						result.put("expiredType","");
						ConnectServiceImpl.equipmentTransfer(result, new Observer<ResponseBody>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
							}

							@Override
							public void onNext(ResponseBody responseBody) {
								// If reading the body fails, res stays null, Gson returns null for
								// it, and nothing further happens.
								String res = null;
								try {
									res = responseBody.string();
								} catch (IOException e) {
									e.printStackTrace();
								}
								LogUtil.e(res);
								Type type = new TypeToken<PackageModel>() {}.getType();
								PackageModel data = new Gson().fromJson(res, type);
								if(data != null) {
									if (0 == data.code) {
										mAdapter.mIsShowCheckBox = false;
										mAdapter.mSelectimeis = "";
										mAdapter.setupAllChecked(false);
										move_device_layout.setVisibility(View.GONE);
										MainActivity.mRadioGroup.setVisibility(View.VISIBLE);
										mAdapter.notifyDataSetChanged();
										// After a successful transfer the list reloads so that the
										// devices show under their new groups.
										getNetData();

									}else{
										showToast(RetCode.getCodeMsg(MainApplication.getInstance(), data.code));
									}
								}
							}
						});
					}
				});
				dialog.show();
			}
		}

	}
}
