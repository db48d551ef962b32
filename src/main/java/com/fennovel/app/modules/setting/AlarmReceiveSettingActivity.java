/*
 * Alarm notification settings screen: a master CheckBox above a list of alarm types, each with its
 * own switch. Data loads through the mSProxy GetAppSet call. Replies for GetAppSet, SetAppSet and
 * SetAppSetAll all arrive as EventBusModel events on the main thread and are told apart by their
 * success or failure flags. A single-item change records its position and entity before the
 * request so the reply can be applied to the right row. A failed change puts the UI back, either
 * by rebinding the list or by flipping the master box back.
 */
package com.fennovel.app.modules.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

@ContentView(R.layout.activity_alarm_receive_setting)
public class AlarmReceiveSettingActivity extends BaseActivity implements View.OnClickListener,
        LoadingView.onNetworkRetryListener {

    @ViewInject(R.id.alarm_receive_setting_item_tv)
    TextView tvSettingsItem;
    @ViewInject(R.id.tv_alert_notify)
    TextView tvAlertNotify;
    @ViewInject(R.id.alarm_receive_setting_item_cb)
    CheckBox mAlarmCB;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshListView;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.alarm_receive_setting_layout)
    View layoutView;

    private ArrayList<AlarmReceiveEntity> mList;
    private AlarmReceiveSettingAdapter mAdapter;
    private String mConfigId;
    /**
     * Row index of the pending single-item request; it stays -1 until onAlarmClick sets it.
     */
    private int currentPosition = -1;
    /**
     * Entity of the pending single-item request, kept so the SetAppSet reply handler can write it
     * back into mList.
     */
    private AlarmReceiveEntity mEntity;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Registered here and unregistered in onDestroy, so events posted while this activity is
        // alive reach onEventMainThread.
        EventBus.getDefault().register(this);
        initview();
        if(new SPUtil(this).getString("FLAG","").equals("ar") ||
                new SPUtil(this).getString("FLAG","").equals("fa") ||
                new SPUtil(this).getString("FLAG","").equals("iw")){
            tvSettingsItem.setTextAlignment(17);
            tvAlertNotify.setTextAlignment(17);
        }else {
            tvSettingsItem.setTextAlignment(66);
            tvAlertNotify.setTextAlignment(66);
        }
    }

    private void initview() {
        tvAlertNotify.setText(mLanguageUtil.getString("setting_notice2"));
        tvSettingsItem.setText(mLanguageUtil.getString("common_msg_alarm_text"));
        mAlarmCB.setOnClickListener(this);
        // Pull-to-refresh is disabled, so the list loads once here. The loading view stays up
        // until the GetAppSet reply arrives, and its retry callback runs getNetData again.
        mAdapter = new AlarmReceiveSettingAdapter(this, null);
        mRefreshListView.setAdapter(mAdapter);
        mRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshListView.getRefreshableView().setDividerHeight(0);

        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mLoadingView.setNetworkRetryListener(this);

        getNetData();
    }

    private void getNetData() {
        mSProxy.Method("GetAppSet");
    }

    public void onEventMainThread(EventBusModel event) {
        if (event.flag.equals(C.message.getSuccessFlag("GetAppSet"))) {
            PackageModel packageModel = event.getData();
            // Code 0 means success: the list, the master box state and the settings layout are
            // shown. Any other code shows the no-result state and hides the settings layout.
            if (packageModel.code == 0) {
                mList = (ArrayList<AlarmReceiveEntity>) packageModel.getData();
                mAdapter.setData(mList);
                changeMCB();
                mLoadingView.setVisibility(View.GONE);
                layoutView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
                layoutView.setVisibility(View.GONE);
            }
            closeProgressDialog();
        } else if (event.flag.equals(C.message.getFailureFlag("GetAppSet"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
            layoutView.setVisibility(View.GONE);
        }
        if (event.flag.equals(C.message.getSuccessFlag("SetAppSet"))) {
            PackageModel packageModel = event.getData();
            if (event.getCode() == 0) {
                // On success the adapter item's appConfig is flipped, with "0" becoming "1" and
                // anything else becoming "0". The returned data becomes that item's configure id,
                // and then the master box is recomputed.
                mList.set(currentPosition, mEntity);
                if ("0".equals(mEntity.getAppConfig())) {
                    mAdapter.setAppconfig(currentPosition, "1");
                } else {
                    mAdapter.setAppconfig(currentPosition, "0");
                }
                mConfigId = packageModel.getData().toString();
                ((AlarmReceiveEntity) mAdapter.getItem(currentPosition)).setConfigureId(mConfigId);
                changeMCB();
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
                // Rebinding the unchanged list redraws the row's switch from its stored appConfig,
                // which undoes the user's tap.
                resetClick();
            }
            closeProgressDialog();
        } else if (event.flag.equals(C.message.getFailureFlag("SetAppSet"))) {
            resetClick();
            showToast(mLanguageUtil.getString("protocol_network_none"));
            closeProgressDialog();
        }
        if (event.flag.equals(C.message.getSuccessFlag("SetAppSetAll"))) {
            if (event.getCode() == 0) {
                // A successful bulk change reloads the whole list from the server rather than
                // editing rows locally.
                getNetData();
            } else {
                showToast(RetCode.getCodeMsg(this, event.getCode()));
                resetAll();
            }
            closeProgressDialog();
        } else if (event.flag.equals(C.message.getFailureFlag("SetAppSetAll"))) {
            closeProgressDialog();
            resetAll();
            showToast(mLanguageUtil.getString("protocol_network_none"));
        }
    }

    /**
     * Checks the master box if any item has appConfig "1" and unchecks it otherwise. For example,
     * ["0","1","0"] checks at i=1 and stops, while ["0","0"] reaches the last index and unchecks.
     * An empty list leaves the box unchanged.
     */
    private void changeMCB() {
        for (int i = 0; i < mList.size(); i++) {
            AlarmReceiveEntity mEntitys = mList.get(i);
            if ("1".equals(mEntitys.getAppConfig())) {
                mAlarmCB.setChecked(true);
                break;
            }
            if (i == mList.size() - 1) {
                mAlarmCB.setChecked(false);
            }
        }
    }

    /**
     * The CheckBox has already toggled when its click fires, so its new state becomes the entity's
     * flag. Position and entity are saved because the SetAppSet reply carries only the flag and
     * data, not the row.
     */
    public void onAlarmClick(AlarmReceiveEntity mEntity, int position, CheckBox mAlarmCB) {
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        currentPosition = position;
        if (mAlarmCB.isChecked()) {
            mEntity.setFlag("1");
        } else {
            mEntity.setFlag("0");
        }
        this.mEntity = mEntity;
        setAppSet(mEntity);
    }

    public void resetClick() {
        mAdapter.setData(mList);
    }

    /**
     * The master box toggled before the bulk request was sent, so flipping it again restores its
     * earlier state.
     */
    public void resetAll() {
        if (mAlarmCB.isChecked()) {
            mAlarmCB.setChecked(false);
        } else {
            mAlarmCB.setChecked(true);
        }
    }

    private void setAppSet(AlarmReceiveEntity mEntity) {
        if (mConfigId == null) {
            mConfigId = mEntity.getConfigureId();
        }
        // Sends the entity's id, parent id and configure id. The reply reaches onEventMainThread
        // under the SetAppSet flags.
        mSProxy.Method("SetAppSet", mEntity.getId(), mEntity.getParentId(), mEntity.getConfigureId());
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_msg_alarm_text"));
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Called from the master CheckBox after it toggles, so its current state is the value sent
        // for all alarm types.
        String mflag = mAlarmCB.isChecked() ? "1" : "0";
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        mSProxy.Method("SetAppSetAll", mflag);
    }

    @Override
    public void onNetworkRetryEvent() {
        getNetData();
    }
}
