/*
 * Hosts the four main tabs: checking a radio button swaps the matching fragment into main_content,
 * and the home tab picks the web or the native map from a saved flag. EventBus events drive the
 * rest. "autoLogin" sends reg_login with the saved account; a successful reply restores the user
 * and replays the requests parked in AssistProcessService.mAllmethodList, while a failure clears
 * them and opens the login screen. Push events show or hide the alarm red point. "handlerPingData"
 * uploads the stored probes, which are deleted once the platform accepts them. instance gives
 * other classes the live activity.
 */
package com.fennovel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.ShareHelper;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.greendao.DaoUtilsStore;
import com.fennovel.app.common.greendao.PingBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.HomeFragment;
import com.fennovel.app.modules.message.AlarmFragment;
import com.fennovel.app.modules.device.HomeFragmentWeb;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.modules.device.MineFragment;
import com.fennovel.app.modules.device.SimPlayActivity;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.service.AssistProcessService;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * 功 能：主页面, the tab host: a radio group of tabs over one fragment container. It also logs in
 * again when the platform answers 405 (autoLogin), then replays the requests parked meanwhile, and
 * uploads the stored failed network probes as a suggestion (handlerPingData).
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity.
     */
    public static MainActivity instance;

    @ViewInject(R.id.main_radio_group)
    public static RadioGroup mRadioGroup;

    @ViewInject(R.id.main_tab_home)
    RadioButton mTabHome;

    @ViewInject(R.id.main_tab_list)
    RadioButton mTabList;

    @ViewInject(R.id.main_tab_alarm)
    RadioButton mTabAlarm;

    @ViewInject(R.id.main_tab_me)
    RadioButton mTabMe;

    /** The alarms tab's red point: a pushed alarm not yet seen. */
    @ViewInject(R.id.main_tab_alarm_point)
    View mAlarmPoint;

    public ShareHelper mShareHelper;
    /** The device-list tab. */
    public ListFragment mListFragment;

    @Override
    public void initNavigationBar() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mShareHelper = new ShareHelper(this);
        // Registered before any tab is checked, so replies to requests made during creation reach
        // this activity.
        EventBus.getDefault().register(this);
        mTabHome.setText(mLanguageUtil.getString("main_tab_home"));
        mTabList.setText(mLanguageUtil.getString("main_tab_list"));
        mTabAlarm.setText(mLanguageUtil.getString("main_tab_alarm"));
        mTabMe.setText(mLanguageUtil.getString("main_tab_me"));
        mRadioGroup.setOnCheckedChangeListener(this);
        // The listener is already set, so this check runs onCheckedChanged and places the home
        // fragment.
        mRadioGroup.check(R.id.main_tab_home);
        // Without a signed-in user no alias is set.
        setAliasAndTags();
        // Runs after the home check, so a tapped notification replaces the home tab with the
        // alarms tab straight away.
        if (getIntent().getBooleanExtra("msg_click", false)) {
            // A tapped alarm notification (JPushReceiver, or SplashActivity on a cold start) shows the alarms.
            mRadioGroup.check(R.id.main_tab_alarm);
        }
        // The SIM page opens only when both the flag and an iccid are present.
        if (getIntent().getBooleanExtra("isJiGuan", false) && getIntent().hasExtra("iccid")) {
            // The app was restarted from a SIM push (SimPlayActivity): that SIM's page opens again.
            startActivity(new Intent(this, SimPlayActivity.class).putExtra("iccid", getIntent().getStringExtra("iccid")));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // An older instance destroyed after a newer one has started must not clear the newer
        // reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.main_tab_home) {
            // The saved "is_show_web_map" flag picks HomeFragmentWeb; without it the default false
            // gives HomeFragment. commitNow applies the swap before returning.
            boolean web = getSharedPreferences("web_map_shared", MODE_PRIVATE).getBoolean("is_show_web_map", false);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, web ? new HomeFragmentWeb() : new HomeFragment()).commitNow();
        } else if (checkedId == R.id.main_tab_list) {
            // The list fragment is created once and reused on every switch; the other tabs get a
            // new fragment each time.
            if (mListFragment == null) {
                mListFragment = new ListFragment();
            }
            // commitAllowingStateLoss lets the swap go through even after the state has been
            // saved; the change can then be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, mListFragment).commitAllowingStateLoss();
        } else if (checkedId == R.id.main_tab_alarm) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new AlarmFragment()).commitAllowingStateLoss();
        } else if (checkedId == R.id.main_tab_me) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new MineFragment()).commitAllowingStateLoss();
        }
    }

    public ImageHelper getImageLoader() {
        return getImageLoaderHelper();
    }

    public void popFragment() {
        // With an empty back stack nothing is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /** Registers the signed-in user as this phone's push alias. */
    public void setAliasAndTags() {
        if (GlobalData.getUser() != null) {
            // The user's id becomes the push alias, with sequence 0; destroyJPush deletes it with
            // the same sequence.
            JPushInterface.setAlias(this, 0, GlobalData.getUser().id);
        }
    }

    public void destroyJPush() {
        JPushInterface.deleteAlias(this, 0);
    }

    /** The platform answered 405: the session is gone, so log in again with the saved account. */
    private void autoLogin() {
        SharedPre sp = SharedPre.getInstance(this);
        try {
            // The account and the password are each encrypted with this Des instance before
            // reg_login is sent; onEventMainThread handles the reply under caller
            // "MainActivity.autoLogin".
            Des des = new Des("DES_KEY_PLACEHOLDER");
            mSProxy.Method("reg_login", des.encrypt(sp.getAccount()), des.encrypt(sp.getUserPswd()));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while encrypting or sending falls back to the login screen, which also
            // drops the parked requests.
            toLogin();
        }
    }

    /** Sends the stored failed probes to the platform as one suggestion. */
    private void reqAddSuggestion() {
        List<PingBean> pings = DaoUtilsStore.getInstance().getPingBeanUtils().queryAll();
        UserInfo user = GlobalData.getUser();
        // Fewer than two stored probes, or no signed-in user: nothing is sent, the probes stay
        // stored and the type goes back to 0.
        if (pings == null || pings.size() < 2 || user == null) {
            DaoUtilsStore.getInstance().setType(0);
            return;
        }
        // The type stays UPLOAD_ADD_SUGGESTION while the upload runs and returns to 0 when the
        // platform accepts it.
        DaoUtilsStore.getInstance().setType(AssistProcessService.UPLOAD_ADD_SUGGESTION);
        // All probes go out as one JSON array, together with the user's phone and name.
        mSProxy.Method("AddSuggestion", "ping", new Gson().toJson(pings), user.phone, user.name);
    }

    private void toLogin() {
        // Clearing the flag and the list drops the parked requests instead of replaying them.
        AssistProcessService.isAutoLogining = false;
        AssistProcessService.mAllmethodList.clear();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the task, this one included, so back
        // cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void onEventMainThread(EventBusModel model) {
        if ("autoLogin".equals(model.flag)) {
            autoLogin();
        } else if ("com.fennovel.app.modules.message.jpush.JPushReceiver".equals(model.flag) && (model.type == 3 || model.type == 4)) {
            // 3: an alarm was pushed, the red point shows until the alarms are opened (4).
            GlobalData.isPush = model.type == 3;
            // isPush is true only for type 3; type 4 clears both the flag and the red point.
            mAlarmPoint.setVisibility(model.type == 3 ? View.VISIBLE : View.GONE);
        } else if ("handlerPingData".equals(model.flag)) {
            reqAddSuggestion();
        } else if ("MainActivity.autoLogin".equals(model.caller)) {
            // A reply whose flag is not the reg_login success flag counts as a failed login.
            PackageModel pack = model.flag.equals(C.message.getSuccessFlag("reg_login")) ? model.getData() : null;
            // Missing data or a nonzero code also sends the user to the login screen.
            if (pack == null || pack.getData() == null || pack.code != 0) {
                toLogin();
                return;
            }
            GlobalData.setUser((UserInfo) pack.getData());
            // The flag is cleared before the replay, so replayed requests are sent instead of
            // being parked again.
            AssistProcessService.isAutoLogining = false;
            // The list is copied and emptied before the loop, so a request parked again during
            // replay goes to the emptied list and not the one being iterated.
            List<Map<String, Object>> parked = new ArrayList<>(AssistProcessService.mAllmethodList);
            AssistProcessService.mAllmethodList.clear();
            for (Map<String, Object> request : parked) {
                // Each parked entry is a map holding "methodname", "caller" and the "parameter"
                // map.
                mSProxy.connectMethod((String) request.get("methodname"), (String) request.get("caller"),
                        (HashMap) request.get("parameter"));
            }
        } else if ("MainActivity.reqAddSuggestion".equals(model.caller)
                && model.flag.equals(C.message.getSuccessFlag("AddSuggestion"))) {
            // Probes are deleted only after the platform accepts them; on failure they stay for
            // the next "handlerPingData".
            DaoUtilsStore.getInstance().getPingBeanUtils().deleteAll();
            DaoUtilsStore.getInstance().setType(0);
        }
    }
}
