package com.fennovel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功 能：首次安装的引导页. Shown once after install; its button marks the guide as seen and opens
 * the login screen.
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

    @ViewInject(R.id.guide_text)
    TextView mGuideText;

    @ViewInject(R.id.guide_start)
    Button mStartBt;

    @Override
    public void initNavigationBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGuideText.setText(mLanguageUtil.getString("guide_welcome"));
        mStartBt.setText(mLanguageUtil.getString("guide_start"));
    }

    @OnClick(R.id.guide_start)
    public void onClick(View view) {
        // Saved before leaving, so the guide is not shown on the next start.
        SharedPre.getInstance(this).saveJustInstall(false);
        // As SplashActivity does before the login screen: the platform is the saved node.
        Constant.API_HOST = new SPUtil(this).getString("node", "https://tracking-portal.example/");
        startActivity(new Intent(this, LoginActivity.class));
        // Finished so Back from the login screen does not return to the guide.
        finish();
    }
}
