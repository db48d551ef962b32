/*
 * Shows the localised confirmation that the demo account request succeeded, with one button that
 * closes the screen. initView fills the three texts during onCreate, and setListener wires the
 * button.
 */
package com.fennovel.app.modules.user;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 功 能：演示账号申请成功页面
 */
public class DemoSuccessActivity extends NewBaseActivity {

    //demo账号申请成功
    @ViewInject(R.id.demo_success)
    TextView mDemoSuccess;

    //提示
    @ViewInject(R.id.demo_success_hint)
    TextView mDemoSuccessHint;

    //去登录
    @ViewInject(R.id.save)
    Button mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView(){

        mDemoSuccess.setText(mLanguageUtil.getString("demo_success"));
        mDemoSuccessHint.setText(mLanguageUtil.getString("demo_success_hint"));
        mSave.setText(mLanguageUtil.getString("demo_success_login"));

    }

    @Override
    protected void setListener() {

        setOnClick(R.id.save, (t) ->{

            // DemoActivity finished itself before opening this screen, so closing here returns to
            // whatever screen came before the form.
            finish();
        });

    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_demo_success;
    }


    @Override
    public void initNavigationBar(){
        // The system left button is hidden and the title reuses the demo_title key shown on the
        // form.
        getNavigation().setHiddenSysLeftButton();
        getNavigation().setNavTitle(mLanguageUtil.getString("demo_title"));

    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }


    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }
}
