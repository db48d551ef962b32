/*
 * Shows a fuel report for one device on top of BaseReportActivity, which supplies the IMEI and the
 * start and end time fields. getReportData shows the loading view and sends a "getFuelReport"
 * request through mSProxy. The answer arrives as an event in onEventMainThread and is matched
 * against the success and failure flags for that method. On success, the oil readings feed the
 * line chart and the totals fill four text views; empty data, a non-zero code and a network
 * failure each switch the loading view to an error or empty state. The retry button in that view
 * calls getReportData again.
 */
package com.fennovel.app.modules.device;

import android.view.View;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.FuelReportInfo;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.ReportPolylineView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *
 * Describe:油量报表
 */

public class FuelReportActivity extends BaseReportActivity {

    @ViewInject(R.id.total_reful_title)
    TextView mTotalRefulTitle;
    @ViewInject(R.id.total_consumption_title)
    TextView mTotalConsumptionTitle;
    @ViewInject(R.id.total_mileage_title)
    TextView mTotalMileageTitle;
    @ViewInject(R.id.remain_title)
    TextView mRemainTitle;
    @ViewInject(R.id.total_reful)
    TextView mTotalReful;
    @ViewInject(R.id.total_consumption)
    TextView mTotalConsumption;
    @ViewInject(R.id.remain)
    TextView mRemain;
    @ViewInject(R.id.total_mileage)
    TextView mTotalMileage;
    @ViewInject(R.id.fuel_report)
    ReportPolylineView mFuelReport;
    @ViewInject(R.id.loadingview)
    LoadingView mLoadingView;
    
    private String Liter = "L";
    private String Gallon = "Gal";
    
    @Override
    public String getNavTitle() {
        return mLanguageUtil.getString("fuel_report");
    }

    @Override
    public void initView() {
        mTotalRefulTitle.setText(mLanguageUtil.getString("total_refuel"));
        mTotalConsumptionTitle.setText(mLanguageUtil.getString("total_consumption"));
        mTotalMileageTitle.setText(mLanguageUtil.getString("total_mileage"));
        mRemainTitle.setText(mLanguageUtil.getString("remain"));
        // A retry re-sends the request with the start and end times currently shown.
        mLoadingView.setNetworkRetryListener(new LoadingView.onNetworkRetryListener() {
            @Override
            public void onNetworkRetryEvent() {
                getReportData();
            }
        });
    }


    @Override
    public void getReportData() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoadingView();
        // The time range is taken from the displayed text of the start and end fields.
        mSProxy.Method("getFuelReport", GlobalData.getUser().id, mImei, mStartTime.getText().toString(), mEndTime.getText().toString(), "1", "200");
    }


    @Override
    public void onEventMainThread(EventBusModel model) {
        // Events for other methods match neither flag and are ignored.
        if (model.flag.equals(C.message.getSuccessFlag("getFuelReport"))) {
            if (model.getCode() == 0) {
                PackageModel data = model.getData();
                // A null-record package, a null info object and a null oilList all end in the same
                // no-result view.
                if (!data.isNullRecord) {
                    FuelReportInfo mFuelReportInfo = (FuelReportInfo) data.data;
                    if (mFuelReportInfo != null && mFuelReportInfo.oilList != null) {
                        mLoadingView.setVisibility(View.GONE);
                        // The list is reversed in place before being split, so index i in oils and
                        // times refers to the same reading, in the reverse of the server's order.
                        Collections.reverse(mFuelReportInfo.oilList);
                        List<String> oils = new ArrayList<>();
                        List<String> times = new ArrayList<>();
                        for (int i = 0; i < mFuelReportInfo.oilList.size(); i++) {
                            times.add(mFuelReportInfo.oilList.get(i).time);
                            oils.add(mFuelReportInfo.oilList.get(i).oil);
                        }
                        mFuelReport.setPointList(oils, times);

                        // The totals block must be non-null whenever oilList is present.
                        mTotalReful.setText(mFuelReportInfo.total.totalRefuel);
                        mTotalConsumption.setText(mFuelReportInfo.total.totalConsumption);
                        mRemain.setText(mFuelReportInfo.total.remain);
                        mTotalMileage.setText(mFuelReportInfo.total.totalMileage);
                    } else {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.showNoResultData();
                    }
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.showNoResultData();
                }
            } else {
                // A non-zero code shows its message as a toast and then the empty view.
                showToast(RetCode.getCodeMsg(this, model.getCode()));
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.showNoResultData();
            }
        } else if (model.flag.equals(C.message.getFailureFlag("getFuelReport"))) {
            // A failed request closes the progress dialog, hands the event to the base class, and
            // shows the network error view, which offers retry.
            closeProgressDialog();
            handlerFailureFlag(model);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNetworkError();
        }
    }

    @Override
    public int getReportLayout() {
        return R.layout.activity_fuel_report;
    }
}
