/*
 * Lists every fence of the user and lets one device be added to or taken out of each.
 * GetGeoSetInfo fills mFences, and the adapter checks a row's switch when the device's imei
 * appears in that fence's configuration list. A switch change sends the fence's full device list
 * to SaveGeoAlarmSet, and every answer, success or failure, fetches the list again so that the
 * switches show the server's state. Replies come as EventBus events filtered by caller name, and a
 * matching activity result also reloads the list.
 */
package com.fennovel.app.modules.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.SignDevice;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The fences of the account seen from one device ("imei"): each with a switch that tells whether
 * the device is watched by it. Turning a switch saves the fence's devices with or without this one
 * (SaveGeoAlarmSet); a row opens the fence on the map (FenceShowActivity); the button draws a new
 * fence for the device (FenceAddOrEditActivity). Also started with "latlng" (the device's position)
 * and "ActivationFlag"/"ExpireFlag": an expired device's switches are refused.
 */
@ContentView(R.layout.device_fence_apply_activity)
public class FenceApplyActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.fence_apply_list)
    ListView mListView;
    @ViewInject(R.id.add_fence)
    Button mAddFence;

    private String mImei;
    private String mActivationFlag;
    private String mExpireFlag;
    /**
     * Shared by the adapter and the row click, so it is cleared and refilled in place.
     */
    private final List<GEOBean> mFences = new ArrayList<>();
    private FenceApplyAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        // Defaults to "", so isApplied and onSwitch compare against an empty string rather than
        // null.
        mImei = bundle == null ? "" : bundle.getString("imei", "");
        mActivationFlag = bundle == null ? null : bundle.getString("ActivationFlag");
        mExpireFlag = bundle == null ? null : bundle.getString("ExpireFlag");
        mAddFence.setText(mLanguageUtil.getString("fence_add_new"));
        setBaseLoadingView(mLoadingView);
        mLoadingView.setNetworkRetryListener(this);
        mAdapter = new FenceApplyAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            Bundle show = new Bundle();
            show.putString("imei", mImei);
            show.putSerializable("geobean", mFences.get(position));
            startActivity(FenceShowActivity.class, show);
        });
        mAddFence.setOnClickListener(v -> {
            Bundle add = new Bundle();
            add.putString("imei", mImei);
            // The device's position is passed on only when present; otherwise the editor uses the
            // phone's location.
            if (bundle != null && bundle.getParcelable("latlng") != null) {
                add.putParcelable("latlng", bundle.getParcelable("latlng"));
            }
            // Uses the fence view's request code, so the one check in onActivityResult covers
            // results from both screens.
            startActivity(FenceAddOrEditActivity.class, add, FenceShowActivity.REQUESTCODE);
        });
        getFences();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("common_fence"));
    }

    private void getFences() {
        mLoadingView.setVisibility(View.VISIBLE);
        // The loading state stays until the reply replaces it with the list, the no-result view or
        // the network-error view.
        mLoadingView.showLoadingView();
        mSProxy.Method("GetGeoSetInfo", GlobalData.getUser().id, "", "");
    }

    /**
     * A fence applies to the device when its imei is in the configuration list; a null list means
     * it does not.
     */
    private boolean isApplied(GEOBean bean) {
        if (bean.configureList == null) {
            return false;
        }
        for (SignDevice device : bean.configureList) {
            if (mImei.equals(device.imei)) {
                return true;
            }
        }
        return false;
    }

    /** Saves the fence's devices with this device added or taken out. */
    private void onSwitch(GEOBean bean, boolean apply) {
        // Every other device is kept and this one is added back only when switching on, so it is
        // never listed twice: with [a, me], off sends "a" and on sends "a,me".
        List<String> imeis = new ArrayList<>();
        if (bean.configureList != null) {
            for (SignDevice device : bean.configureList) {
                if (!mImei.equals(device.imei)) {
                    imeis.add(device.imei);
                }
            }
        }
        if (apply) {
            imeis.add(mImei);
        }
        showProgressDialog(mLanguageUtil.getString("saving_hint"));
        mSProxy.Method("SaveGeoAlarmSet", TextUtils.join(",", imeis), bean.fenceId, "");
    }

    public void onEventMainThread(EventBusModel model) {
        if (model.caller == null || !model.caller.contains("FenceApplyActivity")) {
            return;
        }
        if (model.flag.equals(C.message.getSuccessFlag("GetGeoSetInfo"))) {
            PackageModel packageModel = model.getData();
            mFences.clear();
            // The list is filled only when the code is 0 and there is data; any other reply ends
            // in the no-result view.
            if (packageModel.code == 0 && packageModel.getData() != null) {
                mFences.addAll((List<GEOBean>) packageModel.getData());
            }
            mAdapter.notifyDataSetChanged();
            if (mFences.size() > 0) {
                mLoadingView.setVisibility(View.GONE);
            } else {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("GetGeoSetInfo"))) {
            handlerFailureFlag(model);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }

        // Whatever the outcome, the list is fetched again, which also resets a switch whose save
        // failed.
        if (model.flag.equals(C.message.getSuccessFlag("SaveGeoAlarmSet"))) {
            closeProgressDialog();
            if (model.getCode() == 0) {
                showToast(mLanguageUtil.getString("common_save_success"));
            } else {
                showToast(RetCode.getCodeMsg(this, model.getCode()));
            }
            getFences();
        } else if (model.flag.equals(C.message.getFailureFlag("SaveGeoAlarmSet"))) {
            closeProgressDialog();
            handlerFailureFlag(model);
            getFences();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FenceShowActivity.REQUESTCODE && resultCode == FenceShowActivity.RESULTCODE) {
            getFences();
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // The loading view's retry repeats the fence request.
        getFences();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class FenceApplyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFences.size();
        }

        @Override
        public GEOBean getItem(int position) {
            return mFences.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(FenceApplyActivity.this).inflate(R.layout.item_fence_apply, parent, false);
            }
            GEOBean bean = getItem(position);
            ((TextView) convertView.findViewById(R.id.fence_name)).setText(bean.fenName);
            ((TextView) convertView.findViewById(R.id.fence_radius)).setText(bean.getRadiusText());
            // The old listener is removed before the state is set, because a recycled row would
            // otherwise fire it and save a change.
            CompoundButton switchView = (CompoundButton) convertView.findViewById(R.id.fence_switch);
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(isApplied(bean));
            switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // As the device menu's commands: an activated device whose service has expired
                // can't be changed.
                if ("1".equalsIgnoreCase(mActivationFlag) && "0".equalsIgnoreCase(mExpireFlag)) {
                    showToast(mLanguageUtil.getString("device_expired"));
                    // Refreshing redraws every switch from isApplied, which undoes the user's
                    // toggle.
                    notifyDataSetChanged();
                    return;
                }
                onSwitch(bean, isChecked);
            });
            return convertView;
        }
    }
}
