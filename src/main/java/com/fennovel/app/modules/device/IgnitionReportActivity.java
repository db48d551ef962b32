/*
 * Shows either an ignition report or a daily mileage report for one device. The report type is a
 * string extra read in initData, and initView and getReportData branch on it. getReportData shows
 * the loading view and calls the matching mSProxy method with the user id, mImei, the start and
 * end time texts, and the fixed strings "1" and "200". Replies come back through
 * onEventMainThread, which either fills the adapters or switches mLoadingView to its no-data or
 * network-error state. A retry tapped on the loading view calls getReportData again.
 */
package com.fennovel.app.modules.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.IgnitionInfo;
import com.fennovel.app.entitys.MileageInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.device.adapter.IgnitionListAdapter;
import com.fennovel.app.modules.device.adapter.ReportAdapter;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *  熄火设备report和数据总列表
 */
public class IgnitionReportActivity extends BaseReportActivity implements LoadingView.onNetworkRetryListener {

    @ViewInject(R.id.report_list)
    RecyclerView mReportList;
    @ViewInject(R.id.data_list)
    RecyclerView mDataList;
    @ViewInject(R.id.ignition_report_icon)
    ImageView mIgnitionReportIcon;
    @ViewInject(R.id.ignition_list_icon)
    ImageView mIgnitionListIcon;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    @ViewInject(R.id.report_text)
    TextView mReportText;//report和列表标题
    /**
     * Keys and type values are compared with equals. A missing or unknown extra matches neither
     * branch, so initView sets no title and getReportData sends no request.
     */
    private String REPORT="report";//Intent参数的键，其值决定显示哪种report
    private String IGNITION="Ignition";//熄火report类型
    private String MILEAGE="Mileage";//mileage report类型
    private ReportAdapter mReportAdapter;
    private String mCurrentReport;//当前report
    private IgnitionListAdapter mIgnitionListAdapter;

    @Override
    public void initData() {
        super.initData();
        // initView and getReportData both branch on this value, so it must be set before either
        // runs.
        mCurrentReport = getIntent().getStringExtra(REPORT);
    }

    @Override
    public void initView() {
        if (IGNITION.equals(mCurrentReport)){
            getNavigation().setNavTitle(mLanguageUtil.getString("ignition_report"));
            mReportText.setText(mLanguageUtil.getString("ignition_report"));
        }else if (MILEAGE.equals(mCurrentReport)){
            getNavigation().setNavTitle(mLanguageUtil.getString("mileage_in_day"));
            mReportText.setText(mLanguageUtil.getString("mileage_in_day"));
            //mileage report没有切换report和列表的功能
            mIgnitionReportIcon.setVisibility(View.GONE);
            mIgnitionListIcon.setVisibility(View.GONE);
        }
        // Both adapters are built for either report type. In mileage mode only mReportAdapter
        // receives data, so the data list stays empty.
        mReportList.setLayoutManager(new LinearLayoutManager(this));
        mReportAdapter = new ReportAdapter(this);
        mReportList.setAdapter(mReportAdapter);
        mDataList.setLayoutManager(new LinearLayoutManager(this));
        mIgnitionListAdapter = new IgnitionListAdapter(this);
        mDataList.setAdapter(mIgnitionListAdapter);
        // Each click makes exactly one RecyclerView visible, and showStyle restyles both icons to
        // match the choice.
        mIgnitionReportIcon.setOnClickListener(v -> {
            showStyle(true);
            mReportList.setVisibility(View.VISIBLE);
            mDataList.setVisibility(View.GONE);
        });
        mIgnitionListIcon.setOnClickListener(v -> {
            showStyle(false);
            mReportList.setVisibility(View.GONE);
            mDataList.setVisibility(View.VISIBLE);
        });
        mLoadingView.setNetworkRetryListener(this);
    }

    /**
     * 切换report和data按钮样式
     * @param isReport report按钮选中时为true
     */
    private void showStyle(boolean isReport) {
        // Each branch sets the image and the background on both icons, so no styling from the
        // previous state is left behind.
        if (isReport){
            mIgnitionReportIcon.setImageResource(R.drawable.ignition_data_normal);
            mIgnitionReportIcon.setBackgroundResource(R.drawable.half_corner_bule_white);
            mIgnitionListIcon.setImageResource(R.drawable.ignition_report_press);
            mIgnitionListIcon.setBackgroundResource(R.drawable.half_corner_white_blue2);
        }else {
            mIgnitionReportIcon.setImageResource(R.drawable.ignition_data_press);
            mIgnitionReportIcon.setBackgroundResource(R.drawable.half_corner_white_blue);
            mIgnitionListIcon.setImageResource(R.drawable.ignition_report_normal);
            mIgnitionListIcon.setBackgroundResource(R.drawable.half_corner_bule_white2);
        }
    }

    @Override
    public void onEventMainThread(EventBusModel model) {
        // The flags are derived from the same method names passed to mSProxy in getReportData, so
        // a renamed call must be renamed here too. Ignition flags are handled here and mileage
        // flags in the second if.
        if (model.flag.equals(C.message.getSuccessFlag("getIgnitionReport"))){
            // Only code 0 counts as success. Any other code shows the RetCode message and the
            // no-data state.
            if (model.getCode() == 0){
                PackageModel data = model.getData();
                // The loading view is hidden only when a non-null IgnitionInfo arrives. Both a
                // null-record package and a null payload fall through to showNoData.
                if (!data.isNullRecord){
                    IgnitionInfo ignitionInfo = (IgnitionInfo) data.getData();
                    if (ignitionInfo != null){
                        mLoadingView.setVisibility(View.GONE);
                        mIgnitionListAdapter.setData(ignitionInfo);
                        mReportAdapter.setIgnitionData(ignitionInfo);
                    }else {
                        showNoData();
                    }
                }else {
                    showNoData();
                }
            }else {
                showToast(RetCode.getCodeMsg(this,model.getCode()));
                showNoData();
            }
        }else if (model.flag.equals(C.message.getFailureFlag("getIgnitionReport"))){
            // A failed transport gets the shared failure handling, then the error state, whose
            // retry button leads to onNetworkRetryEvent.
            handlerFailureFlag(model);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }

        if (model.flag.equals(C.message.getSuccessFlag("getMileageInDay"))){
            if (model.getCode() == 0){
                PackageModel data = model.getData();
                if (!data.isNullRecord){
                    MileageInfo mileageInfo = (MileageInfo) data.getData();
                    // Unlike the ignition path, an empty list also counts as no data: a list of
                    // size 0 shows the no-result view instead of an empty report.
                    if (mileageInfo != null && mileageInfo.list.size() > 0){
                        mLoadingView.setVisibility(View.GONE);
                        mReportAdapter.setMileageData(mileageInfo);
                    }else {
                        showNoData();
                    }
                }else {
                    showNoData();
                }
            }else {
                showNoData();
                showToast(RetCode.getCodeMsg(this,model.getCode()));
            }
        }else if (model.flag.equals(C.message.getFailureFlag("getMileageInDay"))){
            handlerFailureFlag(model);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }
    }

    /**
     *  当前时间段没有数据
     */
    private void showNoData() {
        // Visibility is set here because a successful load hides the loading view.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showNoResultData();
    }

    @Override
    public void getReportData() {
        // The loading state stays on screen until onEventMainThread replaces it with data, no data
        // or an error.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        if (IGNITION.equals(mCurrentReport)){
            // Start and end times are taken from the text currently shown in the time views.
            mSProxy.Method("getIgnitionReport", GlobalData.getUser().id,mImei,mStartTime.getText().toString(),mEndTime.getText().toString(),"1","200");
        }else if (MILEAGE.equals(mCurrentReport)){
            mSProxy.Method("getMileageInDay", GlobalData.getUser().id,mImei,mStartTime.getText().toString(),mEndTime.getText().toString(),"1","200");
        }
    }

    @Override
    public String getNavTitle() {
        // Returns the ignition title whatever mCurrentReport holds; initView sets the per-type
        // title through setNavTitle.
        return mLanguageUtil.getString("ignition_report");
    }

    @Override
    public int getReportLayout() {
        return R.layout.activity_ignition_report;
    }

    @Override
    public void onNetworkRetryEvent() {
        // The retry re-reads the current start and end texts, so it repeats the shown range unless
        // the user changed it.
        getReportData();
    }
}
