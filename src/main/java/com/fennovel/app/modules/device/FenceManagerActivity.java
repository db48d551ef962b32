/*
 * Shows the user's geofence groups in a pull-to-refresh expandable list, loads each group's fences
 * on demand, and lets the user add, rename and delete groups and edit, delete or attach fences.
 * Every server call goes through mSProxy.Method by operation name and returns asynchronously. The
 * reply comes back as an EventBusModel in onEventMainThread, which dispatches on the operation's
 * success or failure flag and, for group operations, on the caller name. A group-list reload
 * always ends by requesting the fences of the first group. Edit and add screens are opened with
 * request code 101, and their results come back through onActivityResult with result code 99.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.CheckForm;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GeoFenceGroup;
import com.fennovel.app.entitys.GeozoneInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.FenceMangerGroupAdapter;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.app.views.CustomDialog;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.dockexpandablelistView.view.DockingExpandableListView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshExpandableListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The layout is injected from the ContentView annotation, and the ViewInject fields below are
 * bound from their view ids before onCreate's body uses them.
 */
@ContentView(R.layout.device_fence_manager_activity)
public class FenceManagerActivity extends BaseActivity implements LoadingView.onNetworkRetryListener,
        FenceMangerGroupAdapter.OnFenceMangerListener {

    /**
     * Full-screen status view, shown while loading and on network errors or empty results, and
     * hidden once a group list arrives; its retry button reloads the groups.
     */
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshExpandableListView mRefreshView;
    /**
     * Starts FenceAddOrEditActivity for a brand-new fence with an empty imei.
     */
    @ViewInject(R.id.add_fence)
    Button mAddFence;
    private FenceMangerGroupAdapter mAdapter;
    /**
     * Group id saved by onDelFence so the DeleteGeozone reply knows which group's fence list to
     * reload; it keeps the last value until the next delete.
     */
    private String orgDelId = "";
    /**
     * Set just before each GetGeoSetInfo request: true opens the edit screen with the fetched
     * fence, false opens DeviceAddedActivity.
     */
    private boolean isEditFen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to come before the first request below so the reply to getGeoFenceGroup
        // is not missed; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        initview();
        getGeoFenceGroup();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Wires the list, adapter and click handlers; the activity itself is the adapter's listener
     * for the per-group and per-fence actions.
     */
    private void initview() {
        mAddFence.setText(mLanguageUtil.getString("fence_add_new"));
        setBaseLoadingView(mLoadingView);
        mLoadingView.setNetworkRetryListener(this);
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshView.getRefreshableView().setGroupIndicator(null);
        mRefreshView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new FenceMangerGroupAdapter(this, this);
        mRefreshView.getRefreshableView().setAdapter(mAdapter);
        // Only a pull from the top reloads the groups, which matches the PULL_FROM_START mode set
        // above.
        mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DockingExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<DockingExpandableListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    getGeoFenceGroup();
                }
            }
        });
        mRefreshView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the list's own expand and collapse in place, so
                // onClickGroup only needs to start the child load.
                onClickGroup(groupPosition);
                return false;
            }
        });
        mAddFence.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("imei", "");
            // Request code 101 is the one onActivityResult checks, so the list refreshes when this
            // screen returns result code 99.
            startActivity(FenceAddOrEditActivity.class, bundle,
                    101);
        });
    }

    /**
     * Fences are requested only when the tapped group has no children yet, so groups already
     * loaded are not fetched again on each tap. The adapter's notifyGroupId is called first with
     * this position.
     */
    private void onClickGroup(int groupPosition) {
        if (mAdapter.getChildrenCount(groupPosition) <= 0) {
            mAdapter.notifyGroupId(groupPosition, true, true);
            getGeozoneInfo(mAdapter.getGroup(groupPosition).id);
        }
    }


    /**
     * 获取围栏实体
     */
    private void getNetData(String geoId) {
        if (TextUtils.isEmpty(geoId)) {
            geoId = "";
        }
        if (GlobalData.getUser() == null) {
            return;
        }
        mSProxy.Method("GetGeoSetInfo",
                GlobalData.getUser().id, "", geoId);
    }

    /**
     * 获取围栏组
     */
    private void getGeoFenceGroup() {
        mSProxy.Method("getGeoFenceGroup");
    }

    /**
     * 获取围栏详情
     */
    private void getGeozoneInfo(String groupId) {
        // Null or empty ids are sent as an empty string. The reply carries this id back as
        // model.reqString, which the response handler uses to find the group.
        groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        mSProxy.Method("getGeozoneInfo", groupId);
    }

    /**
     * 删除围栏组
     */
    private void deleteGeoFenceGroup(String groupId) {
        groupId = TextUtils.isEmpty(groupId) ? "" : groupId;
        mSProxy.Method("deleteGeoFenceGroup", groupId);
    }

    /**
     * 新增围栏组
     */
    private void addGeoFenceGroup(String groupName) {
        groupName = TextUtils.isEmpty(groupName) ? "" : groupName;
        mSProxy.Method("addGeoFenceGroup", groupName);
    }

    /**
     * 编辑围栏组
     */
    private void updateGeoFenceGroup(String groupName, String groupId) {
        mSProxy.Method("updateGeoFenceGroup", groupName, groupId);
    }


    /**
     * 初始化导航栏
     */
    @Override
    public void initNavigationBar() {
        // 25 dp square size for the add-group icon on the navigation bar's right side.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip2px(25), dip2px(25));


        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_fence"));

        getNavigation().setShowRightImage(true);
        getNavigation().setShowRightButton(false);

        getNavigation().getRightIv().setLayoutParams(layoutParams);
        getNavigation().getRightIv().setScaleType(ImageView.ScaleType.FIT_CENTER);

        getNavigation().getRightIv().setImageResource(R.drawable.icon_fence_add_group_normal);


        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty name and id put the shared dialog into add-group mode rather than rename
                // mode.
                changeFenceName("", "");
            }
        });
    }


    /**
     * Central reply handler. Each block below reacts only to its own operation's flag, so one
     * event runs at most one success or failure branch. Group-list operations also check that the
     * caller name contains this class, so replies to other screens are skipped. The exception is
     * addGeoFenceGroup from FenceAddOrEditActivity, which still reloads this list. The
     * pull-to-refresh spinner is stopped for every event, whatever its type.
     */
    public void onEventMainThread(EventBusModel model) {
        mRefreshView.onRefreshComplete();
        if (model.flag.equals(C.message.getSuccessFlag("GetGeoSetInfo"))) {
            closeProgressDialog();
            // Unlike the group operations, which treat 10000 as success, this reply and
            // DeleteGeozone treat code 0 as success.
            if (model.getCode() == 0) {
                List geoBean = (List) model.getData().getData();
                if (geoBean != null && geoBean.size() > 0) {
                    Intent intent;
                    if (isEditFen) {
                        intent = new Intent(this, FenceAddOrEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("imei", "");
                        // Only the first element of the returned list is passed on. An empty or
                        // null list shows the not-found message instead.
                        bundle.putSerializable("geobean", (Serializable) geoBean.get(0));
                        intent.putExtras(bundle);
                    } else {
                        intent = new Intent(this, DeviceAddedActivity.class);
                        intent.putExtra("geobean", (Serializable) geoBean.get(0));
                    }
                    // Both targets reuse request code 101 so their result comes back to
                    // onActivityResult.
                    startActivityForResult(intent, 101);
                } else {
                    showToast(mLanguageUtil.getString("ret_code_5004"));
                }
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }

        } else if (model.flag.equals(C.message.getFailureFlag("GetGeoSetInfo"))) {
            closeProgressDialog();
            handlerFailureFlag(model);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }


        if (model.flag.equals(C.message.getSuccessFlag("DeleteGeozone"))) {
            closeProgressDialog();
            if (model.getData().code == 0) {
                // Reloads the fences of the group that owned the deleted fence, using the id
                // stored in onDelFence. The toast below shows either way, with the message for the
                // returned code.
                mAdapter.notifyGroupId(orgDelId, true, true);
                getGeozoneInfo(orgDelId);
            }
            showToast(RetCode.getCodeMsg(this, model.getCode()));
        } else if (model.flag.equals(C.message.getFailureFlag("DeleteGeozone"))) {
            handlerFailureFlag(model);
            closeProgressDialog();

        }


        if (model.flag.equals(C.message.getSuccessFlag("deleteGeoFenceGroup"))
                && model.caller.contains("FenceManagerActivity")) {
            if (model.getCode() == 10000) {
                // After a successful group delete, add or rename, the progress dialog stays open
                // and is closed by the getGeoFenceGroup reply this triggers. Only on an error code
                // is it closed here.
                getGeoFenceGroup();
                showToast(RetCode.getCodeMsg(this, 0));
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }

        } else if (model.flag.equals(C.message.getFailureFlag("deleteGeoFenceGroup"))
                && model.caller.contains("FenceManagerActivity")) {
            handlerFailureFlag(model);
            closeProgressDialog();
        }


        if (model.flag.equals(C.message.getSuccessFlag("addGeoFenceGroup"))
                && model.caller.contains("FenceManagerActivity")) {
            if (model.getCode() == 10000) {
                getGeoFenceGroup();
                showToast(RetCode.getCodeMsg(this, 0));
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }

        } else if (model.flag.equals(C.message.getFailureFlag("addGeoFenceGroup"))
                && model.caller.contains("FenceManagerActivity")) {
            handlerFailureFlag(model);
            closeProgressDialog();
        }

        if (model.flag.equals(C.message.getSuccessFlag("addGeoFenceGroup"))
                && model.caller.contains("FenceAddOrEditActivity")) {
            // A group created from the add or edit screen also reloads this list, but with no
            // toast and no progress dialog to close.
            if (model.getCode() == 10000) {
                getGeoFenceGroup();
            }
        }

        if (model.flag.equals(C.message.getSuccessFlag("updateGeoFenceGroup"))
                && model.caller.contains("FenceManagerActivity")) {
            if (model.getCode() == 10000) {
                getGeoFenceGroup();
                showToast(RetCode.getCodeMsg(this, 0));
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }

        } else if (model.flag.equals(C.message.getFailureFlag("updateGeoFenceGroup"))
                && model.caller.contains("FenceManagerActivity")) {
            handlerFailureFlag(model);
            closeProgressDialog();
        }


        if (model.flag.equals(C.message.getSuccessFlag("getGeoFenceGroup"))
                && model.caller.contains("FenceManagerActivity")) {
            closeProgressDialog();
            if (model.getCode() == 10000) {
                PackageModel packageModel = model.getData();
                mLoadingView.setVisibility(View.GONE);
                // Every group is collapsed and all loaded children cleared before the new group
                // list is set, so old fences never show under a changed list.
                onGroupClose();
                mAdapter.clearChildBean();

                List<GeoFenceGroup> groupBean = (List<GeoFenceGroup>) packageModel.getData();
                String groupId = "";
                if (groupBean.size() > 0) {
                    // The first group is flagged and its fences requested right away. For example,
                    // with groups g1 and g2, g1.isReq becomes true and getGeozoneInfo("g1") is
                    // sent. With no groups, an empty id is still sent.
                    groupBean.get(0).isReq = true;
                    groupId = groupBean.get(0).id;
                }

                mAdapter.setGroupBean((List<GeoFenceGroup>) packageModel.getData());
                mAdapter.notifyDataSetChanged();
                getGeozoneInfo(groupId);
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
            mRefreshView.onRefreshComplete();
        } else if (model.flag.equals(C.message.getFailureFlag("getGeoFenceGroup"))
                && model.caller.contains("FenceManagerActivity")) {
            closeProgressDialog();
            handlerFailureFlag(model);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }

        if (model.flag.equals(C.message.getSuccessFlag("getGeozoneInfo"))
                && model.caller.contains("FenceManagerActivity")) {
            if (model.getCode() == 10000) {
                GeozoneInfo geozoneInfo = (GeozoneInfo) model.getData().getData();
                // Finds the group by the id echoed back in reqString; the returned position
                // decides which row to expand or collapse.
                int position = mAdapter.notifyGroupId(model.reqString, false, false);
                if (geozoneInfo != null && geozoneInfo.result != null
                        && geozoneInfo.result.size() > 0) {
                    mAdapter.setChildBean(model.reqString, geozoneInfo.result);
                    // Only the first group auto-expands when its fences arrive, which matches the
                    // automatic load started after a group-list reload. Other groups open through
                    // the user's own tap.
                    if (position == 0) {
                        mRefreshView.getRefreshableView().expandGroup(0);
                    }
                } else {
                    ToastUtil.showToast(this, mLanguageUtil.getString("common_not_result"));
                    // A group with no fences is collapsed again after a message, so it does not
                    // stay open and empty.
                    mRefreshView.getRefreshableView().collapseGroup(position);
                }
                mAdapter.notifyDataSetChanged();
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
                // On an error code or a failed request, notifyGroupId gets true as its last flag,
                // unlike the false passed on success.
                mAdapter.notifyGroupId(model.reqString, false, true);
            }
        } else if (model.flag.equals(C.message.getFailureFlag("getGeozoneInfo"))
                && model.caller.contains("FenceManagerActivity")) {
            handlerFailureFlag(model);
            mAdapter.notifyGroupId(model.reqString, false, true);
        }
    }

    /**
     * Collapses by index up to the adapter's current group count, so it must run before
     * setGroupBean replaces the list.
     */
    private void onGroupClose() {
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            mRefreshView.getRefreshableView().collapseGroup(i);
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        getGeoFenceGroup();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only 101, used by both child screens, together with result code 99 counts; any other
        // result is ignored.
        if (requestCode == 101
                && resultCode == 99) {
            if (data == null) {
                return;
            }
            // A new group from the child screen needs the whole list reloaded. Otherwise the
            // "bean" extra lists the group ids whose fences changed.
            if (data.getBooleanExtra("isAddGeoFenceGroup", false)) {
                mRefreshView.setRefreshing();
                getGeoFenceGroup();
                return;
            }
            ArrayList<String> bean = data.getStringArrayListExtra("bean");
            // Every listed group is passed to notifyGroupId first, then the list is redrawn once,
            // then one getGeozoneInfo request is sent per id. Each reply is matched back to its
            // group through reqString.
            for (int i = 0; i < bean.size(); i++) {
                mAdapter.notifyGroupId(bean.get(i), true, false);
            }
            mAdapter.notifyDataSetChanged();
            for (int i = 0; i < bean.size(); i++) {
                getGeozoneInfo(bean.get(i));
            }
        }
    }


    @Override
    public void onDelFence(String geoId, String orgDelId) {
        this.orgDelId = orgDelId;
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.createDialog();
        alertDialog.setMsg(mLanguageUtil.getString("sure_to_delete_fence"));
        alertDialog.setButtonOkTextColor(getResources().getColor(R.color.common_blue));
        alertDialog.setWarnIconVisibity(true);
        alertDialog.setOkOnClickListener(v -> {
            alertDialog.dismiss();
            showProgressDialog(mLanguageUtil.getString("delete_ing"));
            mSProxy.Method("DeleteGeozone", geoId);
        });
        alertDialog.show();
    }

    @Override
    public void onEditFence(String geoId) {
        isEditFen = true;
        showProgressDialog("");
        getNetData(geoId);
    }

    @Override
    public void onAddFence(String geoId) {
        isEditFen = false;
        showProgressDialog("");
        getNetData(geoId);
    }

    @Override
    public void onGroupDelete(String groupId) {
        showDelDialog(groupId);
    }

    @Override
    public void onGroupEdit(String groupId, String name) {
        changeFenceName(name, groupId);
    }


    /**
     * Asks for confirmation, then shows the progress dialog and sends the delete. The dialog is
     * closed by the reply handler.
     */
    private void showDelDialog(String groupId) {
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.createDialog();
        alertDialog.setMsg(mLanguageUtil.getString("fence_delete_group"));
        alertDialog.setButtonOkTextColor(getResources().getColor(R.color.common_blue));
        alertDialog.setWarnIconVisibity(true);
        alertDialog.setOkOnClickListener(v -> {
            alertDialog.dismiss();
            showProgressDialog(mLanguageUtil.getString("delete_ing"));
            deleteGeoFenceGroup(groupId);
        });
        alertDialog.show();
    }


    /**
     * One dialog serves both add and rename. An empty name means add, so an existing group with an
     * empty name would also be treated as add. Input is capped at 50 characters, and the trimmed
     * text is sent.
     */
    private void changeFenceName(String name, String groupId) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setVoluntarilyClose(true);
        builder.setTitle(mLanguageUtil.getString(TextUtils.isEmpty(name) ? "fence_add_group"
                : "fence_rename_group"))
                .setMessage(name)
                .setMessageMaxLength(50)
                .setMessageHint(mLanguageUtil.getString("fence_input_group_name"))
                .setNegativeButton(mLanguageUtil.getString("common_text_OK"), (dialogInterface, i) -> {
                    EditText editText = (EditText) builder.layout.findViewById(R.id.message);
                    if (!CheckForm.getInstance().isEmpty(editText)) {
                        dialogInterface.dismiss();
                        if (TextUtils.isEmpty(name)) {
                            showProgressDialog(mLanguageUtil.getString("device_adding"));
                            addGeoFenceGroup(editText.getText().toString().trim());
                        } else {
                            showProgressDialog(mLanguageUtil.getString("login_modifying"));
                            updateGeoFenceGroup(editText.getText().toString().trim(), groupId);
                        }
                    }
                })
                .setPositiveButton(mLanguageUtil.getString("common_cancel_text"), (dialogInterface, i) -> dialogInterface.dismiss())
                .setContentClean((dialogInterface, i) -> {
                    EditText editText = (EditText) builder.layout.findViewById(R.id.message);
                    editText.setText("");
                });
        builder.create().show();
    }
}
