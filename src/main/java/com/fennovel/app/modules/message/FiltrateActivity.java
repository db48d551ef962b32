/*
 * Lets the user choose which alarm types to receive. GetAlarmType loads each type with a config of
 * "1" or "0". Taps and the select-all box edit those values in mList, while excuAllSelect or the
 * select-all branch keeps the confirm-button count and the select-all state in step. Confirm sends
 * SetAlarmType with parallel comma-separated id and flag lists, and a code-0 reply closes the
 * screen. Replies arrive on the EventBus and are matched by flag.
 */
package com.fennovel.app.modules.message;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.message.adapter.FillAdapter;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.List;

@ContentView(R.layout.activity_filtrate)
public class FiltrateActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadingView.onNetworkRetryListener {

    @ViewInject(R.id.fill_confirm)
    TextView mConfirm;  // 确定
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshListView;

    private FillAdapter mAdapter; // 适配器
    /**
     * mList is the list being edited; mCopyList also receives the loaded data and, after a
     * successful save, the edited list.
     */
    private List<AlarmTypeEntity> mList, mCopyList; // 数据

    /**
     * Number of types whose config is "1", as shown on the confirm button.
     */
    private int mSelected; // 选中的数量

    @ViewInject(R.id.fill_select_all)
    CheckBox mSelectAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        initview();
    }

    private void initview() {
        setBaseLoadingView(mLoadingView);
        mSelectAll.setText(mLanguageUtil.getString("common_all_text"));
        mConfirm.setText(mLanguageUtil.getString("common_ok"));
        mAdapter = new FillAdapter(this);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setNetworkRetryListener(this);
        mRefreshListView.getRefreshableView().setDividerHeight(1);
        mRefreshListView.setOnItemClickListener(this);
        getNetData();
    }

    private void getNetData() {
        // Sends the current user's id; onEventMainThread accepts the reply only with the caller
        // tag FiltrateActivity.getNetData.
        mSProxy.Method("GetAlarmType", new String[]{GlobalData.getUser().id});
    }

    public void onEventMainThread(EventBusModel arg) {
        if (arg.flag.equals(C.message.getSuccessFlag("GetAlarmType")) &&
                arg.caller.equals("FiltrateActivity.getNetData")) {
            PackageModel model = arg.getData();
            // A nonzero code is handled like a network error by passing null, while code 0 with no
            // records shows the no-data view.
            if (model.code == 0) {
                if (!model.isNullRecord) {
                    mList = (List<AlarmTypeEntity>) model.getData();
                    mCopyList = (List<AlarmTypeEntity>) model.getData();
                    doOnSucc();
                } else {
                    doOnFail(model);
                }
            } else {
                doOnFail(null);
            }
        } else if (arg.flag.equals(C.message.getFailureFlag("GetAlarmType"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            updateNetworkErrorText(arg);
            mLoadingView.showNetworkError();
        }


        // Save replies always toast the code's message and hide the loading view; only code 0
        // closes the screen, so on any other code the edits stay for another try.
        if (arg.flag.equals(C.message.getSuccessFlag("SetAlarmType"))) {
            PackageModel model = arg.getData();
            showToast(RetCode.getCodeMsg(FiltrateActivity.this, model.code));
            mLoadingView.setVisibility(View.GONE);
            if (model.code == 0) {
                mCopyList = mList;
                finish();
            }
        } else if (arg.flag.equals(C.message.getFailureFlag("SetAlarmType"))) {
            mLoadingView.setVisibility(View.VISIBLE);
            updateNetworkErrorText(arg);
            mLoadingView.showNetworkError();
        }
    }

    private void doOnSucc() {
        mLoadingView.setVisibility(View.GONE);
        mAdapter.setData(mList);
        mRefreshListView.setAdapter(mAdapter);
        excuAllSelect();
    }

    /**
     * Counts types set to "1"; for example, configs "1","0","1","1" give 3, so the button shows
     * the OK text with "(3)" and select-all stays unchecked. When every type is set, including an
     * empty list where 0 equals 0, select-all is checked and relabeled as cancel.
     */
    private void excuAllSelect() {
        int select = 0;
        for (AlarmTypeEntity item : mList) {
            if ("1".equals(item.getAlarmConfig())) {
                select++;
            }
        }
        mSelected = select;
        mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + select + ")");
        if (select == mList.size()) {
            mSelectAll.setChecked(true);
            mSelectAll.setText(mLanguageUtil.getString("cancel_check_all"));
        } else {
            mSelectAll.setChecked(false);
            mSelectAll.setText(mLanguageUtil.getString("common_all_text"));
        }
    }

    private void doOnFail(PackageModel model) {
        mLoadingView.setVisibility(View.VISIBLE);
        if (model == null) {
            mLoadingView.showNetworkError();
        } else {
            mLoadingView.showNoResultData();
        }
    }


    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setShowRightImage(true);
        getNavigation().getLeftView().setText(mLanguageUtil.getString("common_cancel_text"));
        getNavigation().setNavTitle(mLanguageUtil.getString("common_filtrate_text"));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 每次选中或者取消 更改数据
        String flag = "0".equals(mList.get(position - 1).getAlarmConfig()) ? "1" : "0";
        // The item at position minus one is flipped: config "0" becomes "1", and any other value,
        // null included, becomes "0". The count and select-all box are then recomputed.
        mList.get(position - 1).setAlarmConfig(flag);
        mAdapter.setData(mList);
        excuAllSelect();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fill_confirm:    // 确定
                // Builds parallel lists in mList order and drops each trailing comma; for example,
                // ids 3 and 7 with configs "1" and "0" send "3,7" and "1,0". An empty list sends
                // two empty strings.
                StringBuffer ids = new StringBuffer();
                StringBuffer flags = new StringBuffer();
                for (AlarmTypeEntity mainMeuns : mList) {
                    ids.append(mainMeuns.getId()).append(",");
                    flags.append(mainMeuns.getAlarmConfig()).append(",");
                }
                if (ids.length() > 0) {
                    ids = ids.deleteCharAt(ids.length() - 1);
                }
                if (flags.length() > 0) {
                    flags = flags.deleteCharAt(flags.length() - 1);
                }
                mSProxy.Method("SetAlarmType", new String[]{
                        ids.toString(), flags.toString(), GlobalData.getUser().id
                });
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case R.id.fill_select_all:  // 是否全选
                String select;
                // Reads the box after the tap has toggled it: checked sets every type to "1" and
                // unchecked sets every type to "0", with the count and labels updated directly
                // rather than through excuAllSelect.
                if (mSelectAll.isChecked()) {
                    mSelectAll.setText(mLanguageUtil.getString("cancel_check_all"));
                    select = "1";
                    mSelected = mList.size();
                    mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + mSelected + ")");
                } else {
                    mSelectAll.setText(mLanguageUtil.getString("common_all_text"));
                    select = "0";
                    mSelected = 0;
                    mConfirm.setText(mLanguageUtil.getString("common_ok") + "(" + mSelected + ")");
                }
                for (AlarmTypeEntity item : mList) {
                    item.setAlarmConfig(select);
                }
                mAdapter.setData(mList);
                break;
        }
    }

    @Override
    public void onNetworkRetryEvent() {
        // Serves both load and save failures; it reloads the types, so any unsaved edits in mList
        // are replaced once the reply arrives.
        getNetData();
    }
}
