/*
 * Launch screen that decides where the user goes next once two things have both happened: a
 * two-second timer has finished, and the language strings have loaded or failed to load. Whichever
 * event comes second calls handlerActivity, which runs once and opens the guide for a fresh
 * install, the login screen when the saved user is incomplete, or the main screen otherwise. It
 * also starts an assist service, passes a notification model and restart extras on to the main
 * screen, and listens on EventBus for the result of a background login request.
 */
package com.fennovel.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Constant;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class SplashActivity extends Activity {
    private ServiceProcessProxy serviceProcessProxy;
    private Des mDes;
    private SharedPre mSP;
    private UserInfo mUserInfo;
    private NotifiPushModel mTOMainNotifyMesseg = null;
    private final String PACKAGENAME_TRACKSOLID = "com.fennovel.tuqiang.tracksolid";
    /**
     * Two readiness flags: each side sets its own flag and then checks the other, so
     * handlerActivity runs after the later of the two. volatile keeps the writes visible across
     * the timer and language callbacks.
     */
    private volatile boolean timeFinish = false;
    private volatile boolean isLoadingLan = false;
    /**
     * Lets handlerActivity open a screen only once per start; onStart resets it together with
     * isLoadingLan.
     */
    private volatile boolean isStartActivity = false;
    private CountDownTimer timer;
    private boolean isJiGuan;
    private String iccid;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // For the google map build under one specific package name, the API host is replaced by
        // the saved node preference, with the current host as the default.
        if (Constant.MAP_TYPE.equalsIgnoreCase("google") && getPackageName().equals(PACKAGENAME_TRACKSOLID)) {
            Constant.API_HOST = new SPUtil(this).getString("node", Constant.API_HOST);
        }

        // Registered here and unregistered in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);
        // Starts the assist-process service by its action name, limited to this package.
        Intent intent = new Intent();
        intent.setAction("com.fennovel.app.service.assistprocess");
        intent.setPackage(getPackageName());
        startService(intent);
        mTOMainNotifyMesseg = (NotifiPushModel) getIntent().getSerializableExtra("msg_model");
        mSP = SharedPre.getInstance(this);
        // If the proxy cannot be obtained, the user is sent to login, and creation still continues
        // with the rest of setup.
        try {
            serviceProcessProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            toLogin();
        }
        if (getIntent().getExtras() != null) {
            isJiGuan = getIntent().getExtras().getBoolean("isJiGuan", false);
            iccid = getIntent().getExtras().getString("iccid");
        }
        // Runs for 2000 ms with a 1000 ms tick; ticks do nothing, and only onFinish matters.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                timeFinish = true;
                if (isLoadingLan)
                    handlerActivity();
            }
        };
        timer.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStartActivity = false;
        isLoadingLan = false;
        LanguageUtil.getInstance().loading(new LanguageUtil.ILoadingLanguageListener() {
            @Override
            public void onSuccess() {
                isLoadingLan = true;
                if (timeFinish)
                    handlerActivity();
            }

            @Override
            public void onFail() {
                // A failure still marks loading as done, so a network error shows a toast but does
                // not block navigation.
                ToastUtil.showToast(SplashActivity.this, "Network error!");
                isLoadingLan = true;
                if (timeFinish)
                    handlerActivity();
            }
        });
    }

    /**
     * Being synchronized, together with the isStartActivity check, means only the first of two
     * near-simultaneous callers opens a screen.
     */
    private synchronized void handlerActivity() {
        if (isStartActivity) return;
        isStartActivity = true;
        if (mSP.getJustInstall() && !"com.fennovel.tracksolid.plea".equals(getPackageName())) {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            finish();
        } else {
            UserInfo user = mSP.getUserInfo();
            // Login is required when the saved account or id is empty, or when countryConfirm is
            // anything other than "2"; for example, countryConfirm "1" goes to login. In both
            // branches the API host is read from the saved node preference, with a fixed default.
            if ("".equals(user.account) || "".equals(user.id) || !"2".equals(user.countryConfirm)) {
                Constant.API_HOST = new SPUtil(this).getString("node", "https://tracking-portal.example/");
                toLogin();
            } else {
                Constant.API_HOST = new SPUtil(this).getString("node", "https://tracking-portal.example/");
                GlobalData.setUser(user);
                Log.d("applog", "applog this is toMain Constant.API_HOST=" + Constant.API_HOST);
                GlobalData.googlekeylength = user.googleMapKey.length();
                toMain();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timer != null)
            timer.cancel();
    }

    private void loginTask() {
        if (!mSP.getAutoLogin()) {
            toLogin();
        } else {
            try {
                mDes = new Des("DES_KEY_PLACEHOLDER");
                serviceProcessProxy.Method("reg_login", mDes.encrypt(mSP.getAccount()), mDes.encrypt(mSP.getUserPswd()));
            } catch (Exception e) {
                e.printStackTrace();
                toLogin();
            }
        }
    }

    private void toLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void toMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Notification data, plus nid (0 when absent), is added only when the splash was opened
        // with a msg_model extra.
        if (mTOMainNotifyMesseg != null) {
            intent.putExtra("msg_click", true);
            intent.putExtra("msg_model", mTOMainNotifyMesseg);
            intent.putExtra("nid", getIntent().getIntExtra("nid", 0));
        }
        intent.putExtra("isJiGuan", isJiGuan);
        if (!TextUtils.isEmpty(iccid))
            intent.putExtra("iccid", iccid);

        startActivity(intent);
        finish();
    }

    /**
     * Handles only reg_login results tagged with this caller and ignores other events. Success
     * requires a non-null package with data and code 0; the user is then cached in GlobalData and
     * in preferences. A saved password equal to the fixed value checked below goes to login
     * instead of main, and any exception while reading the data also goes to login.
     */
    public void onEventMainThread(EventBusModel eventBusModel) {
        if (eventBusModel.flag.equals(C.message.getSuccessFlag("reg_login")) && "SplashActivity.loginTask".equals(eventBusModel.caller)) {
            try {
                PackageModel pack = eventBusModel.getData();
                if (pack == null || pack.getData() == null || pack.code != 0) {
                    toLogin();
                } else {
                    mUserInfo = (UserInfo) pack.getData();
                    GlobalData.setUser(mUserInfo);
                    GlobalData.isFirstLoad = true;
                    mSP.saveAccount(mUserInfo.account);
                    mSP.saveUserID(mUserInfo.id);
                    GlobalData.googlekeylength = mUserInfo.googleMapKey.length();
                    mSP.saveUserName(mUserInfo.name);
                    mSP.saveUserCompany(mUserInfo.companyName);
                    mSP.saveUserType(mUserInfo.type);
                    mSP.saveUserParentFlag(mUserInfo.parentFlag);
                    if (!mSP.getUserPswd().equals("888888")) {
                        toMain();
                    } else {
                        toLogin();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                toLogin();
            }
        } else if (eventBusModel.flag.equals(C.message.getFailureFlag("reg_login")) && "SplashActivity.loginTask".equals(eventBusModel.caller)) {
            handlerFailureFlag(eventBusModel);
        }
    }

    public void handlerFailureFlag(final EventBusModel eventBusModel) {
        // Only isDataError values 2 and 3 show a toast, each with its own string key; any other
        // value shows nothing.
        if (eventBusModel.isDataError == 2) {
            ToastUtil.showToast(this, LanguageUtil.getInstance().getString("network_error_hint_phone"), 1000);
        } else if (eventBusModel.isDataError == 3) {
            ToastUtil.showToast(this, LanguageUtil.getInstance().getString("network_error_hint_server"), 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
            MobclickAgent.onResume(this);//统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
            MobclickAgent.onPause(this);
    }
}
