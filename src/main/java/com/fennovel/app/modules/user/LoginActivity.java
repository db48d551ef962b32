/*
 * Signs the user in and routes the other entry links (register, forgot password, demo). A login
 * tap checks the two fields, shows a progress dialog and sends reg_login through mSProxy. The
 * reply comes back later as an EventBusModel in onEventMainThread, which only handles events whose
 * caller is "LoginActivity.login". On success it fills GlobalData and SharedPre, then opens
 * MainActivity. When the typed password equals the initial one, the password-change screen opens
 * first, and onActivityResult opens MainActivity once it returns OK. Event delivery runs from the
 * register in onCreate to the unregister in onDestroy.
 */
package com.fennovel.app.modules.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.DeviceMineModifyPwd;
import com.fennovel.app.views.ContainsEmojiEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 功 能：登录页面. Logs in with the account and password (reg_login, both DES-encrypted as
 * SplashActivity.loginTask sends them), saves the user, then opens MainActivity.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.login_account)
    ContainsEmojiEditText mAccountEdit;

    @ViewInject(R.id.login_password)
    ContainsEmojiEditText mPasswordEdit;

    @ViewInject(R.id.login_error)
    TextView mError;

    @ViewInject(R.id.login_button)
    Button mLoginBt;

    /**
     * Its visibility is the only state behind the forgot-password link: while hidden, a tap
     * requests a code and shows this field; once visible, the next tap opens InputPswActivity.
     */
    @ViewInject(R.id.login_valid_code)
    ContainsEmojiEditText mValidCodeEdit;

    /** The request code of the initial-password change. */
    private static final int INITIAL_PASSWORD = 1;
    private SharedPre mSP;
    /**
     * Snapshot taken at click time: login() encrypts these, and the reply handler later saves
     * mPassword, so both must stay unchanged until the reply arrives.
     */
    private String mAccount;
    private String mPassword;

    @Override
    public void initNavigationBar() {
        // The navigation bar may be absent here, so each call is guarded.
        if (getNavigation() != null) {
            getNavigation().setNavTitle(mLanguageUtil.getString("user_login"));
            getNavigation().setShowBackButton(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mSP = SharedPre.getInstance(this);
        mAccountEdit.setHint(mLanguageUtil.getString("user_text_login"));
        mPasswordEdit.setHint(mLanguageUtil.getString("common_input_pwd"));
        mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mLoginBt.setText(mLanguageUtil.getString("user_login"));
        ((TextView) findViewById(R.id.login_register)).setText(mLanguageUtil.getString("user_register"));
        ((TextView) findViewById(R.id.login_forgot)).setText(mLanguageUtil.getString("user_forget_password"));
        ((TextView) findViewById(R.id.login_demo)).setText(mLanguageUtil.getString("demo_title"));
        // Prefills the last saved account; registration extras below overwrite it.
        mAccountEdit.setText(mSP.getAccount());
        // RegisterSuccessActivity hands the new account and password on: log in with them.
        if (getIntent().hasExtra("pwd")) {
            mAccountEdit.setText(getIntent().getStringExtra("account"));
            mPasswordEdit.setText(getIntent().getStringExtra("pwd"));
            // Runs the same validation and request as a real tap on the login button.
            onClick(mLoginBt);
        }
    }

    /** Register / forgot password (the account is the phone or email; a reset first asks for a code) / demo. */
    @OnClick({R.id.login_register, R.id.login_forgot, R.id.login_demo})
    public void onLinkClick(View view) {
        // The demo needs no account, so it skips the empty-account check.
        if (view.getId() == R.id.login_demo) {
            startActivity(DemoActivity.class);
            return;
        }
        String phone = mAccountEdit.getText().toString().trim();
        if (Functions.isEmpty(phone)) {
            mError.setText(mLanguageUtil.getString("user_input_account"));
        } else if (view.getId() == R.id.login_forgot && mValidCodeEdit.getVisibility() != View.VISIBLE) {
            mSProxy.Method("reg_getValidCode", phone);
            mValidCodeEdit.setVisibility(View.VISIBLE);
        } else {
            Bundle bundle = new Bundle();
            // 1 means register and 2 means reset. For example, a second forgot tap with account
            // "abc" and code "123" sends dofunction 2, phone "abc", validCode "123". A register
            // tap sends whatever the code field holds, possibly empty.
            bundle.putInt("dofunction", view.getId() == R.id.login_register ? 1 : 2);
            bundle.putString("phone", phone);
            bundle.putString("validCode", mValidCodeEdit.getText().toString().trim());
            startActivity(InputPswActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the change screen, leaves the user on this page
        // with the user data already saved.
        if (requestCode == INITIAL_PASSWORD && resultCode == RESULT_OK) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.login_button)
    public void onClick(View view) {
        mAccount = mAccountEdit.getText().toString().trim();
        // Unlike the account, the password is not trimmed, so leading and trailing spaces count.
        mPassword = mPasswordEdit.getText().toString();
        // Nothing is sent if the trimmed account or the password is empty.
        if (Functions.isEmpty(mAccount) || Functions.isEmpty(mPassword)) {
            mError.setText(mLanguageUtil.getString("common_input_is_null"));
            return;
        }
        mError.setText("");
        // The dialog is closed by the reply handler, or by login() if encryption or sending
        // throws.
        showProgressDialog(mLanguageUtil.getString("common_sending_request"));
        login();
    }

    private void login() {
        try {
            Des des = new Des("DES_KEY_PLACEHOLDER");
            mSProxy.Method("reg_login", des.encrypt(mAccount), des.encrypt(mPassword));
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception the dialog closes with no message, and the user can tap again.
            closeProgressDialog();
        }
    }

    public void onEventMainThread(EventBusModel model) {
        // Other screens' replies also reach this subscriber, so the caller must match before
        // anything happens.
        if (!"LoginActivity.login".equals(model.caller)) {
            return;
        }
        closeProgressDialog();
        // A flag that is neither success nor failure only closes the dialog.
        if (model.flag.equals(C.message.getSuccessFlag("reg_login"))) {
            PackageModel pack = model.getData();
            // A non-zero code or missing data shows the server's msg. A missing package shows the
            // generic protocol error instead.
            if (pack == null || pack.getData() == null || pack.code != 0) {
                mError.setText(pack == null ? mLanguageUtil.getString("protocol_data_error") : pack.msg);
                return;
            }
            UserInfo user = (UserInfo) pack.getData();
            // GlobalData is filled before MainActivity starts, which happens on either path below.
            GlobalData.setUser(user);
            GlobalData.isNormalUser = true;
            GlobalData.isFirstLoad = true;
            GlobalData.googlekeylength = user.googleMapKey.length();
            mSP.saveUserInfo(user);
            mSP.saveAccount(user.account);
            mSP.saveUserID(user.id);
            mSP.saveUserName(user.name);
            mSP.saveUserCompany(user.companyName);
            mSP.saveUserType(user.type);
            mSP.saveUserParentFlag(user.parentFlag);
            // Stores mPassword as typed, not its encrypted form, together with the auto-login
            // flag.
            mSP.saveUserPswd(mPassword);
            mSP.saveAutoLogin(true);
            // The check uses the password as typed at click time.
            if ("888888".equals(mPassword)) {
                // The platform's initial password is changed first; the main screen opens once it is.
                startActivityForResult(new Intent(this, DeviceMineModifyPwd.class).putExtra("keyword", "initial_password"), INITIAL_PASSWORD);
                return;
            }
            // finish() takes the login page off the back stack.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (model.flag.equals(C.message.getFailureFlag("reg_login"))) {
            handlerFailureFlag(model);
        }
    }
}
