/*
 * Lists the sensors of one device, named by the "imei" extra, in a pull-to-refresh list. onCreate
 * registers the activity with EventBus, starts a "getDeviceSensor" request through mSProxy and
 * shows the loading view. onEventMainThread then fills the adapter or shows an empty, error or
 * toast state, matching each event by its success or failure flag. The nav icon (type 1) and row
 * edits (type 2) open EditAddSensorActivity with the whole list. A delete is confirmed in a
 * dialog, then sent as "setDeviceSensor". A setDeviceSensor success with code 10000 reloads the
 * list.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.SensorInfoAdapter;
import com.fennovel.app.views.AlertDialog;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.dialog.SensorMoreDialog;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_sensor_info)
public class SensorInfoActivity extends BaseActivity implements LoadingView.onNetworkRetryListener, SensorMoreDialog.OnSensorMoreListener {
    private SensorInfoAdapter mAdapter;
    @ViewInject(R.id.common_loadingview)
    LoadingView               mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView     mRefreshView;
    private String            imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first request is sent and unregistered in onDestroy, so this
        // screen only gets events while it exists.
        EventBus.getDefault().register(this);
        imei = getIntent().getStringExtra("imei");
        initview();
        getNetData();
        // Shown after the request is started; onEventMainThread later hides it or swaps it for an
        // empty or error state.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initview() {
        setBaseLoadingView(mLoadingView);
        mLoadingView.setNetworkRetryListener(this);
        // Only pull-from-start is enabled, and the listener below reloads only when the header is
        // shown, so pulling down is the one refresh gesture.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshView.getRefreshableView().setDividerHeight(0);
        // The activity is passed as the listener, so the adapter's row actions come back through
        // onSensorMore.
        mAdapter = new SensorInfoAdapter(this, this);
        mRefreshView.getRefreshableView().setAdapter(mAdapter);
        mRefreshView.setOnRefreshListener(refreshView -> {
            if (refreshView.isHeaderShown()) {
                getNetData();
            }

        });
    }

    private void getNetData() {
        mSProxy.Method("getDeviceSensor", imei);
    }

    @Override
    public void initNavigationBar() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dip2px(20), dip2px(20));
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("sensor_info"));
        getNavigation().setShowRightImage(true);
        getNavigation().setShowRightButton(false);
        getNavigation().getRightIv().setLayoutParams(lp);
        getNavigation().getRightIv().setScaleType(ImageView.ScaleType.FIT_CENTER);
        getNavigation().getRightIv().setImageResource(R.drawable.add_fence);
        getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 with position 0 is the nav-icon entry; row edits from onSensorMore use
                // type 2 with the tapped row's position.
                startEditAddSensorInfoActivity(1, 0);
            }
        });
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("getDeviceSensor"))) {
            mRefreshView.onRefreshComplete();
            closeProgressDialog();
            // Both 0 and 10000 count as success. An empty list shows the no-result view and leaves
            // the adapter's earlier rows as they were.
            if (event.getCode() == 0 || event.getCode() == 10000) {
                List dataList = (List) event.getData().getData();
                if (dataList.size() == 0) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    mAdapter.setData(dataList);
                }
            } else {
                // Any other code hides the loading view and toasts the message RetCode maps to
                // that code.
                mLoadingView.setVisibility(View.GONE);
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("getDeviceSensor"))) {
            // A failed request stops the pull animation and shows the network-error view; its
            // retry calls onNetworkRetryEvent, which sends the request again.
            mRefreshView.onRefreshComplete();
            closeProgressDialog();
            handlerFailureFlag(event);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }
        // The caller check limits these toasts to delete requests started on this screen. Code
        // 10000 reloads the list and toasts the message for code 0. Any other code closes the
        // dialog and toasts that code's message.
        if (event.flag.equals(C.message.getSuccessFlag("setDeviceSensor")) && event.caller.contains("SensorInfoActivity")) {
            if (event.getCode() == 10000) {
                getNetData();
                showToast(RetCode.getCodeMsg(this, 0));
            } else {
                closeProgressDialog();
                showToast(RetCode.getCodeMsg(this, event.getCode()));
            }
        } else if (event.flag.equals(C.message.getFailureFlag("setDeviceSensor")) && event.caller.contains("SensorInfoActivity")) {
            handlerFailureFlag(event);
            closeProgressDialog();
        }

        // This check ignores the caller, so a successful setDeviceSensor from any screen also
        // reloads this list.
        if (event.flag.equals(C.message.getSuccessFlag("setDeviceSensor")) && event.getCode() == 10000) {
            getNetData();
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        getNetData();
    }

    /**
     * 点击事件监听
     * type 2 删除，其它进入编辑
     */
    @Override
    public void onSensorMore(int type, int position) {
        // Type 2 asks to delete the row; every other type opens the editor for that row as type 2.
        if (type == 2) {
            showDelDialog(position);
        } else {
            startEditAddSensorInfoActivity(2, position);
        }
    }

    private void startEditAddSensorInfoActivity(int type, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("position", position);
        bundle.putString("imei", imei);
        // The cast needs getList to return an ArrayList; any other List type throws
        // ClassCastException here.
        bundle.putSerializable("bean", (ArrayList) mAdapter.getList());
        startActivity(EditAddSensorActivity.class, bundle);
    }

    private void showDelDialog(int position) {
        final AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.createDialog();
        alertDialog.setMsg(mLanguageUtil.getString("delete_sensor_hint"));
        alertDialog.setButtonOkTextColor(getResources().getColor(R.color.common_blue));
        alertDialog.setWarnIconVisibity(true);
        alertDialog.setOkOnClickListener(v -> {
            // The dialog closes first. Then the request sends whatever getRemainData builds for
            // that position.
            alertDialog.dismiss();
            setDeviceSensor(mAdapter.getRemainData(position));
        });
        alertDialog.show();
    }

    private void setDeviceSensor(String data) {
        // With no user, or a user with an empty id, nothing is sent and no progress dialog
        // appears.
        if (GlobalData.getUser() == null || TextUtils.isEmpty(GlobalData.getUser().id)) {
            return;
        }
        showProgressDialog(mLanguageUtil.getString("delete_ing"));
        // Arguments go in the order IMEI, user id, data.
        mSProxy.Method("setDeviceSensor", new String[]{imei, GlobalData.getUser().id, data});
    }
}
