package com.fennovel.app.modules.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 选择地图: saves the map option (1 Google, 2 Baidu) that SharedPre keeps and CommUtil reads.
 */
@ContentView(R.layout.setting_choose_map)
public class ChooseMapActivity extends BaseActivity {

    @ViewInject(R.id.choose_map_google)
    TextView mGoogle;
    @ViewInject(R.id.choose_map_baidu)
    TextView mBaidu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogle.setText(mLanguageUtil.getString("navagation_google_map"));
        mBaidu.setText(mLanguageUtil.getString("navagation_baidu_map"));
        // Only 1 and 2 mark an option; any other stored value leaves both rows unselected.
        int option = SharedPre.getInstance(this).getMapoption();
        mGoogle.setSelected(option == 1);
        mBaidu.setSelected(option == 2);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("setting_map"));
    }

    @OnClick({R.id.choose_map_google, R.id.choose_map_baidu})
    public void onClick(View v) {
        // Any view other than the Baidu row saves 1, so Google is also the fallback.
        SharedPre.getInstance(this).saveMapoption(v.getId() == R.id.choose_map_baidu ? 2 : 1);
        // The chosen map and its location source are set up as at the app's start, so its screens can draw at once.
        CommUtil.getMapFactoryInstance().buildMap().init(getApplicationContext());
        MainApplication.getInstance().initLocation();
        // RESULT_OK tells the caller that the option was saved and the map and location were set
        // up again.
        setResult(RESULT_OK);
        finish();
    }
}
