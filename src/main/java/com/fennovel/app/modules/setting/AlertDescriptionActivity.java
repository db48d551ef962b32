package com.fennovel.app.modules.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 报警说明: the description of one alarm type; extras "alarmtype" (the title) and "des" (the text).
 */
@ContentView(R.layout.activity_alert_description)
public class AlertDescriptionActivity extends BaseActivity {

    @ViewInject(R.id.alert_description_tv)
    TextView mDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDescription.setText(getIntent().getStringExtra("des"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getIntent().getStringExtra("alarmtype"));
    }
}
