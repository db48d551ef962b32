/*
 * Shows the service providers linked to the current user id and lets the user phone one of them.
 * initView sets up a list with no pull refresh and an empty adapter, then sends
 * "GetMyServiceProvider". The reply reaches onEventMainThread through EventBus, which fills the
 * adapter or shows an empty or error state on the LoadingView; the retry button there resends the
 * same request. Tapping a provider's phone stores the number in phoneNmber and asks for
 * CALL_PHONE, and the permission result then starts the call to that number.
 */
package com.fennovel.app.modules.device;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.ServiceProvider;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.adapter.MineServerAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

@ContentView(R.layout.device_mine_server)
public class MineServerProviderActivity extends BaseActivity implements LoadingView.onNetworkRetryListener {
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    private MineServerAdapter mMineServerAdapter;
    private List<ServiceProvider> mProviderList;
    /**
     * Holds the tapped number between the click and the permission callback, where it is used to
     * build the call URI.
     */
    String phoneNmber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView sends the first request, so the reply event can be received.
        EventBus.getDefault().register(this);
         initView();
    }

    private void initView() {
        setBaseLoadingView(mLoadingView);
        mRefreshView.getRefreshableView().setDividerHeight(3);
        // DISABLED turns off pull gestures, so the list reloads only through the retry callback.
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshView.setPadding(0, 16, 0, 16);

        // The adapter starts with null data and receives the list through setData once the reply
        // arrives.
        mMineServerAdapter = new MineServerAdapter(this, null);
        mRefreshView.setAdapter(mMineServerAdapter);

        // The retry callback doubles as the initial load, so the first request and every retry
        // send the same call.
        onNetworkRetryEvent();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        mLoadingView.setNetworkRetryListener(this);
        mMineServerAdapter.setOnCilck(new MineServerAdapter.CallbackClick() {
            @Override
            public void click(String phone) {

                phoneNmber = phone;
                // Request code 1 tags the call permission; handleGrantResults acts only on this
                // code and code 2.
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        });
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("mine_server_text"));
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
    }

    public void onEventMainThread(EventBusModel model) {
        if (model.flag.equals(C.message.getSuccessFlag("GetMyServiceProvider"))) {
            @SuppressWarnings("unchecked")
            PackageModel data = (PackageModel) model.getData();
            // The result code is read from the PackageModel payload, not from model.getCode().
            if (data.code == 0) {
                // A null record shows the "no_up_user" text, while an empty list shows the view's
                // default no-result state.
                if (data.isNullRecord) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData(mLanguageUtil.getString("no_up_user"));
                } else {
                    mProviderList = (List<ServiceProvider>) data.getData();
                    mMineServerAdapter.setData(mProviderList);
                    if (mProviderList.size() == 0) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    } else {
                        mLoadingView.setVisibility(View.GONE);
                    }
                }
            } else {
                showToast(RetCode.getCodeMsg(this, data.code));
            }

        } else if (model.flag.equals(C.message.getFailureFlag("GetMyServiceProvider"))) {
            // On failure the error view is shown, and its retry listener (set in initView) resends
            // the request.
            mLoadingView.setVisibility(View.VISIBLE);
            handlerFailureFlag(model);
            mLoadingView.showNetworkError();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNetworkRetryEvent() {
        mSProxy.Method("GetMyServiceProvider", SharedPre.mSharedPre.getUserID());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handleGrantResults(requestCode, permissions, grantResults);
    }

    private void handleGrantResults(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the request was interrupted, so no call is attempted.
        if (requestCode == 1 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // For example, the number "12345" becomes "tel:12345". ACTION_CALL places the call
                // directly, which is why CALL_PHONE must be granted first.
                Uri uri = Uri.parse("tel:" + phoneNmber);
                intent.setData(uri);
                startActivity(intent);
            } else {
                shouldShowRequestPermissionRationale(permissions[0]);
            }
        } else if (requestCode == 2) {
            if (grantResults.length > 0) {


            } else {

            }
        }
    }
}
