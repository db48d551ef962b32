/*
 * Shows one alarm type's description: the intent's "des" text fills the injected text view and the
 * "alarmtype" extra becomes the navigation title, with the back button hidden.
 */
package com.fennovel.app.modules.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Description of one alarm type: its name ("alarmtype") as the title and its text ("des").
 */
@ContentView(R.layout.activity_alert_description)
public class AlertDescriptionActivity extends BaseActivity {

    @ViewInject(R.id.alert_description_tv)
    TextView mDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "des" extra gives null, which TextView shows as empty text.
        mDescription.setText(getIntent().getStringExtra("des"));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(getIntent().getStringExtra("alarmtype"));
    }
}
