/*
 * Confirms a new registration and sends the user back to sign in. onCreate shows the "account"
 * extra. The button starts LoginActivity with every extra it received, in a fresh task, so the
 * login page finds "pwd" and signs in at once.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 功 能：注册成功页面. Shows the registered account; its button logs in with the account and the password
 * just set (the "account" and "pwd" extras), through the login page.
 */
@ContentView(R.layout.activity_register_success)
public class RegisterSuccessActivity extends BaseActivity {

    @ViewInject(R.id.register_success_account)
    TextView mAccount;

    @ViewInject(R.id.register_success_login)
    Button mLoginBt;

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("register_success"));
        getNavigation().setShowBackButton(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccount.setText(getIntent().getExtras().getString("account"));
        mLoginBt.setText(mLanguageUtil.getString("user_login"));
    }

    @OnClick(R.id.register_success_login)
    public void onClick(View view) {
        Intent intent = new Intent(this, LoginActivity.class);
        // Passing the extras on unchanged is what carries "account" and "pwd" into LoginActivity's
        // auto-login.
        intent.putExtras(getIntent().getExtras());
        // Clearing the task leaves LoginActivity as the only activity, so back cannot return to
        // this page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
