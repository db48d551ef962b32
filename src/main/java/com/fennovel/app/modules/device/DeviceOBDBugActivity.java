/*
 * Lists the OBD fault codes that DeviceOBDActivity passes in the "faultInfoList" string array
 * extra, with the fault time shown above them. Nothing is requested from the server, and
 * pull-to-refresh is disabled. When the array is missing or empty, the time is hidden and the
 * loading view shows its no-result state.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.app.modules.device.adapter.DeviceOBDBugAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Arrays;
import java.util.List;

/**
 * Description:OBD详情页
 */
public class DeviceOBDBugActivity extends NewBaseActivity {

    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;

    @ViewInject(R.id.faultEventTime)
    TextView faultEventTime;

    private DeviceOBDBugAdapter mAdapter;
    private String[] faultInfoList;

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_device_obd_bug;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String time = getIntent().getStringExtra("faultEventTime");
        faultInfoList = getIntent().getStringArrayExtra("faultInfoList");

        // The time line is shown only when the extra holds non-empty text.
        if (!TextUtils.isEmpty(time)) {
            faultEventTime.setText(time);
        } else {
            faultEventTime.setVisibility(View.GONE);
        }

        // The adapter starts without data and is filled through setData from a list backed by the
        // passed array.
        mAdapter = new DeviceOBDBugAdapter(this, null);
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshView.setAdapter(mAdapter);

        if (faultInfoList != null && faultInfoList.length > 0) {
            mLoadingView.setVisibility(View.GONE);
            List<String> list = Arrays.asList(faultInfoList);
            mAdapter.setData(list);
        } else {
            // The time is hidden here even if it was set, because there are no codes to go with
            // it.
            faultEventTime.setVisibility(View.GONE);
            mLoadingView.showNoResultData();
        }
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("obd_fault_detail"));
    }
}
