/*
 * Shows a menu of three report entries for one device, named by the "imei" extra of the launching
 * intent. A tap forwards that IMEI in a Bundle. Ignition and mileage both open
 * IgnitionReportActivity and are told apart by a "report" value. Fuel opens FuelReportActivity
 * with no "report" key.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.view.View;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.views.JMRelativeListLayout;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_report)
public class ReportActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in onCreate and passed on unchanged; it is null if the intent carried no "imei".
     */
    private String                  mImei;

    @ViewInject(R.id.ignition_report)
    JMRelativeListLayout mIgnitionReport;
    @ViewInject(R.id.fuel_report)
    JMRelativeListLayout mFuelReport;
    @ViewInject(R.id.milege_report)
    JMRelativeListLayout mMilegeReport;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle("Report");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImei = getIntent().getStringExtra("imei");
        initView();
    }

    private void initView() {
        mIgnitionReport.setTitle(mLanguageUtil.getString("ignition_report"));
        mFuelReport.setTitle(mLanguageUtil.getString("fuel_report"));
        mMilegeReport.setTitle(mLanguageUtil.getString("mileage_in_day"));
    }


    /**
     * The xUtils OnClick binding sends taps on the three entries here; other ids fall through the
     * switch and start nothing.
     */
    @Override
    @OnClick({R.id.ignition_report, R.id.fuel_report, R.id.milege_report})
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("imei", mImei);
        switch (view.getId()) {
            case R.id.ignition_report:
                // IgnitionReportActivity serves two reports, so the "report" value ("Ignition"
                // here, "Mileage" below) selects which one it shows.
                bundle.putString("report", "Ignition");
                startActivity(IgnitionReportActivity.class, bundle);
                break;
            case R.id.fuel_report:
                // Only the IMEI is sent; this report gets no "report" key.
                startActivity(FuelReportActivity.class, bundle);
                break;
            case R.id.milege_report:
                bundle.putString("report", "Mileage");
                startActivity(IgnitionReportActivity.class, bundle);
                break;
        }
    }
}
