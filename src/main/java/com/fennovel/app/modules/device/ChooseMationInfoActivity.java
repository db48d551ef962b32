/*
 * Lets the user pick one driver (type 1, the default) or one vehicle (any other type) from a
 * two-level list, and hands the choice back to the calling screen. The parent level lists
 * accounts. Tapping an account swaps in a child adapter filled from that account's list, and
 * tapping a child returns it as the "bean" extra with result code 12000. clickPosition records
 * which level is showing and is shared by the item-click, back-button and refresh handlers. Lists
 * are requested through mSProxy and arrive asynchronously in onEventMainThread, which also reloads
 * the list after an add succeeds.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.DriverAccountBean;
import com.fennovel.app.entitys.DriverBean;
import com.fennovel.app.entitys.EditBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.VehicleAccountBean;
import com.fennovel.app.entitys.VehicleBean;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.ChooseDriverAccountAdapter;
import com.fennovel.app.modules.device.adapter.ChooseDriverAdapter;
import com.fennovel.app.modules.device.adapter.ChooseVehicleAccountAdapter;
import com.fennovel.app.modules.device.adapter.ChooseVehicleAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

@ContentView(R.layout.activity_sensor_info)
public class ChooseMationInfoActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    /**
     * Each type uses one child adapter and one parent adapter. initview creates only the pair for
     * the current type, so the other two stay null.
     */
    private ChooseDriverAdapter chooseDriverAdapter;
    private ChooseVehicleAdapter chooseVehicleAdapter;//车辆子列表
    private ChooseDriverAccountAdapter chooseDriverAccountAdapter;
    private ChooseVehicleAccountAdapter chooseVehicleAccountAdapter;//车辆父列表
    /**
     * -1 while the parent list is showing; otherwise it is the parent-adapter index of the account
     * whose child list is open. Back, item clicks and refresh results all read and reset it.
     */
    private int clickPosition = -1;

    private EditBean mEditBean;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so it is already set when the base class runs its setup;
        // initNavigationBar, initview and getNetData all branch on it.
        type = getIntent().getIntExtra("type", 1);
        super.onCreate(savedInstanceState);
        // Registered before getNetData sends the first request, so its result event reaches
        // onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Holds the current driverNo or vehicle number, which handlerClickItem passes to the child
        // adapter as the selected name.
        mEditBean = (EditBean) getIntent().getSerializableExtra("editbean");
        initview();
        getNetData();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        //返回监听
        getNavigation().setOnBackClickListener(v1 -> {
            if (clickPosition != -1) {
                clickPosition = -1;
                if (type == 1) {
                    mRefreshView.getRefreshableView().setAdapter(chooseDriverAccountAdapter);
                } else {
                    mRefreshView.getRefreshableView().setAdapter(chooseVehicleAccountAdapter);
                }

            } else {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initview() {
        setBaseLoadingView(mLoadingView);
        mLoadingView.setNetworkRetryListener(this);
        // Only pull-down from the top is enabled, so each refresh reloads the whole parent list.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshView.getRefreshableView().setDividerHeight(0);

        if (type == 1) {
            chooseDriverAdapter = new ChooseDriverAdapter(this);
            chooseDriverAccountAdapter = new ChooseDriverAccountAdapter(this);
            mRefreshView.getRefreshableView().setAdapter(chooseDriverAccountAdapter);
        } else {
            chooseVehicleAdapter = new ChooseVehicleAdapter(this);
            chooseVehicleAccountAdapter = new ChooseVehicleAccountAdapter(this);
            mRefreshView.getRefreshableView().setAdapter(chooseVehicleAccountAdapter);
        }
        mRefreshView.setOnRefreshListener(refreshView -> {
            if (refreshView.isHeaderShown()) {
                getNetData();
            }
        });

        mRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickPosition == -1) {
                    // position counts the list's header row, so 1 is subtracted: the first account
                    // row arrives as position 1 and becomes index 0. The first tap opens a child
                    // list, and the second tap returns a child.
                    clickPosition = position - 1;
                    handlerClickItem();
                } else {
                    Intent intent = new Intent();
                    //返回子列表中选中的项
                    if (type == 1) {
                        // Child rows carry the same header offset. The child adapter has already
                        // been filled by handlerClickItem, because a child row can only be tapped
                        // after it ran.
                        intent.putExtra("bean", (DriverBean) chooseDriverAdapter.getList().get(position - 1));
                    } else {
                        intent.putExtra("bean", (VehicleBean) chooseVehicleAdapter.getList().get(position - 1));
                    }
                    // The caller gets the chosen bean under "bean" with result code 12000, and the
                    // screen closes.
                    setResult(12000, intent);
                    finish();
                }
            }
        });
    }

    //显示点击的父列表项的子列表
    private void handlerClickItem() {
        // Swaps the list to the child adapter and fills it from the opened account's list.
        // clickPosition must already hold a valid parent index. The selected name comes from
        // mEditBean, so that must be set.
        if (type == 1) {
            DriverAccountBean driverAccountBean = (DriverAccountBean) chooseDriverAccountAdapter.getList().get(clickPosition);
            mRefreshView.getRefreshableView().setAdapter(chooseDriverAdapter);
            chooseDriverAdapter.setData(driverAccountBean.list);
            chooseDriverAdapter.setSelName(mEditBean.driverNo);
        } else {
            VehicleAccountBean vehicleAccountBean = (VehicleAccountBean) chooseVehicleAccountAdapter.getList().get(clickPosition);
            mRefreshView.getRefreshableView().setAdapter(chooseVehicleAdapter);
            chooseVehicleAdapter.setData(vehicleAccountBean.list);
            chooseVehicleAdapter.setSelName(mEditBean.getVehicleNumber());
        }

    }

    private void getNetData() {
        if (type == 1) {

            // The request is keyed by the logged-in user's id. Its result comes back as a
            // getDriverList or getVehicleList event, handled in onEventMainThread.
            mSProxy.Method("getDriverList", GlobalData.getUser().id);
        } else {
            mSProxy.Method("getVehicleList", GlobalData.getUser().id);
        }

    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        if (type == 1) {
            getNavigation().setNavTitle(mLanguageUtil.getString("choose_driver_title"));
        } else {
            getNavigation().setNavTitle(mLanguageUtil.getString("choose_vehicle_title"));
        }
        if (GlobalData.getUser() != null) {
            // The add button appears only when a user is logged in and the user's type string does
            // not contain "3". It opens AddMationInfoActivity for the same type.
            if (!GlobalData.getUser().type.contains("3")) {
                // Sizes the right icon to 20 by 20 dp, converted to pixels.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(20), dip2px(20));
                getNavigation().setShowRightImage(true);
                getNavigation().setShowRightButton(false);
                getNavigation().getRightIv().setLayoutParams(params);
                getNavigation().getRightIv().setScaleType(ImageView.ScaleType.FIT_CENTER);
                getNavigation().getRightIv().setImageResource(R.drawable.add_fence);
                getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", type);
                        startActivity(AddMationInfoActivity.class, bundle);
                    }
                });
            }
        }

    }

    public void onEventMainThread(EventBusModel model) {
        // Either list result is accepted here, and the current type decides which adapters get the
        // data. The refresh indicator and progress dialog are closed on every result.
        if (model.flag.equals(C.message.getSuccessFlag("getDriverList")) || model.flag.equals(C.message.getSuccessFlag("getVehicleList"))) {
            mRefreshView.onRefreshComplete();
            closeProgressDialog();
            // Only code 10000 counts as success. Any other code shows the message RetCode maps it
            // to and leaves the list as it was.
            if (model.getCode() == 10000) {
                if (type == 1) {
                    List list = (List) model.getData().getData();
                    // An empty list shows the no-result view and leaves the adapters holding their
                    // previous data.
                    if (list.size() == 0) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                        chooseDriverAccountAdapter.setData(list);
                        // If a child list was open and its index is still in range, it is rebuilt
                        // from the refreshed parent data so the user stays on the same level.
                        if (clickPosition == -1 || clickPosition >= list.size()) {
                            clickPosition = -1;
                            mRefreshView.getRefreshableView().setAdapter(chooseDriverAccountAdapter);
                        } else {
                            handlerClickItem();
                        }
                    }
                } else {
                    List list = (List) model.getData().getData();
                    if (list.size() == 0) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                        chooseVehicleAccountAdapter.setData(list);
                        // Same rule as for drivers: an index that is now out of range falls back
                        // to the parent list. For example, index 3 with only 3 accounts returned
                        // gives 3 >= 3.
                        if (clickPosition == -1 || clickPosition >= list.size()) {
                            clickPosition = -1;
                            mRefreshView.getRefreshableView().setAdapter(chooseVehicleAccountAdapter);
                        } else {
                            handlerClickItem();
                        }
                    }
                }
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }

        } else if (model.flag.equals(C.message.getFailureFlag("getDriverList")) || model.flag.equals(C.message.getFailureFlag("getVehicleList"))) {
            // On a failed request the network error view is shown; its retry calls
            // onNetworkRetryEvent, which repeats the request.
            mRefreshView.onRefreshComplete();
            closeProgressDialog();
            handlerFailureFlag(model);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }
        // Checked separately from the list results. After AddMationInfoActivity adds a driver or
        // vehicle with code 10000, the list is reloaded so the new entry appears.
        if (model.flag.equals(C.message.getSuccessFlag("addDriver")) || model.flag.equals(C.message.getSuccessFlag("addVehicle"))) {
            if (model.getCode() == 10000) {
                getNetData();
            }
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // Retries by reloading the list for the current type.
        getNetData();
    }
}
