/*
 * Shows a fixed list of app languages and, when one is tapped, loads that language's strings and
 * then restarts the app, either straight away or after signing in again. A tap stores the code in
 * lg and calls language(). On success, language() either saves the code and restarts (when the
 * isLogin extra was true) or calls againLogin(). againLogin() saves the code and sends a
 * "reg_login" request through ServiceProcessProxy. The reply arrives as an EventBus event in
 * onEventMainThread, which stores the returned user info and restarts the app. Because of that,
 * the activity stays registered on EventBus from onCreate to onDestroy.
 */
package com.fennovel.app.modules.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.pulltorefresh.PullToRefreshBase;
import com.fennovel.app.views.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 多语言设置
 *
 */
@ContentView(R.layout.activity_multilingual_avtivity)
public class MultilingualAvtivity extends BaseActivity {
    @ViewInject(R.id.common_listview)
    PullToRefreshListView mRefreshView;
    @ViewInject(R.id.common_loadingview)
    LoadingView mLoadingView;
    /**
     * Starts with no data and is filled from multilingualBeans in onCreate; it also tracks which
     * language code is shown as selected.
     */
    private MultilingualAdapter mAdapter;
    private List<MultilingualBean> multilingualBeans;
    private SPUtil sp;
    private boolean isLogin;
    private SharedPre mSp;
    /**
     * Language code of the most recent tap; stays null until a row is tapped.
     */
    String lg;
    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before any request, or the "reg_login" reply event would be
        // missed.
        EventBus.getDefault().register(this);
        sp = new SPUtil(MultilingualAvtivity.this);
        mSp = SharedPre.getInstance(this);
        // Previously saved language code, or an empty string when none has been stored.
        language = sp.getString("FLAG", "");
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        multilingualBeans = new ArrayList<>();
        initDatas();
        mAdapter = new MultilingualAdapter(MultilingualAvtivity.this, null, sp);
        // Pull-to-refresh is turned off because the list is fixed and built locally.
        mRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        mRefreshView.setAdapter(mAdapter);
        mRefreshView.setOnItemClickListener((parent, view, position, id) -> {
            // The click position is one higher than the index in the adapter's list, so it is
            // shifted down by one; for example, a click at position 1 picks "English".
            lg = ((MultilingualBean) mAdapter.getList().get(position - 1)).lg;
            mAdapter.setSelLg(lg);
            showProgressDialog("");
            language();
        });
        mAdapter.setData(multilingualBeans);
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void initNavigationBar() {
        // Untranslated fallback title, used when the loaded string table has no
        // "common_language_setting" entry.
        getNavigation().setShowBackButton(false);
        if (mLanguageUtil.getString("common_language_setting").equals("")) {
            getNavigation().setNavTitle("Language settings");
        } else {
            getNavigation().setNavTitle(mLanguageUtil.getString("common_language_setting"));
        }
    }

    private void switchLanguage() {
        // A null or empty lg falls back to "en".
        if (lg == null || "".equals(lg)) {
            mSProxy.Method("switchLanguage", "en");
        } else {
            mSProxy.Method("switchLanguage", lg);
        }
    }

    public void onEventMainThread(EventBusModel model) {
        Log.d("applog", "applog MultilingualAvtivity =" + model.caller);
        // The caller string must match as well as the flag, so replies to other screens' requests
        // are ignored. Both success and failure of "switchLanguage" lead to the same re-login, and
        // a non-zero code only adds a toast first.
        if (model.flag.equals(C.message.getSuccessFlag("switchLanguage")) && "MultilingualAvtivity.switchLanguage".equals(model.caller)) {
            if (model.getCode() != 0) showToast(RetCode.getCodeMsg(this, model.getCode()));
            againLogin();
        } else if (model.flag.equals(C.message.getFailureFlag("switchLanguage")) && "MultilingualAvtivity.switchLanguage".equals(model.caller)) {
            againLogin();
        }
        // The app is restarted whether or not the re-login succeeded; user info is only saved when
        // the code is 0.
        if (model.flag.equals(C.message.getSuccessFlag("reg_login")) && "MultilingualAvtivity.againLogin".equals(model.caller)) {
            closeProgressDialog();
            Log.d("applog", "applog MultilingualAvtivity 11111111");
            if (model.getCode() == 0) {
                UserInfo info = (UserInfo) model.getData().getData();
                Log.d("applog", "applog MultilingualAvtivity info=" + info.countryName);
                mSp.saveUserInfo(info);
            }
            MainApplication.getInstance().resartApp();
        } else if (model.flag.equals(C.message.getFailureFlag("reg_login"))
                && "MultilingualAvtivity.againLogin".equals(model.caller)) {
            closeProgressDialog();
            Log.d("applog", "applog MultilingualAvtivity 222222");
            MainApplication.getInstance().resartApp();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void language() {
        // The progress dialog opened on the tap stays up on success until a "reg_login" reply
        // closes it, or until the restart when isLogin is true; onFail closes it here.
        LanguageUtil.getInstance().loading(new LanguageUtil.ILoadingLanguageListener() {
            @Override
            public void onSuccess() {
                // With isLogin true, the app restarts at once and no re-login request is sent.
                if (isLogin) {
                    sp.putString("FLAG", lg);
                    MainApplication.getInstance().resartApp();
                } else {
                    againLogin();
                }
            }

            @Override
            public void onFail() {
                closeProgressDialog();
                ToastUtil.showToast(MultilingualAvtivity.this, "Network error!");
            }
        });
    }

    private void againLogin() {
        try {
            // The chosen code is saved before the request, so it is stored even if the login later
            // fails.
            sp.putString("FLAG", lg);
            Des des = new Des("DES_KEY_PLACEHOLDER");
            SharedPre sp = SharedPre.getInstance(this);
            try {
                // Account and password are read from SharedPre and each one is encrypted with Des
                // before sending. The reply comes back through onEventMainThread under
                // "reg_login".
                ServiceProcessProxy.getInstance().Method("reg_login", des.encrypt(sp.getAccount()), des.encrypt(sp.getUserPswd()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills multilingualBeans in display order, so each row's position matches this order; each
     * entry pairs a display label with the code stored under "FLAG".
     */
    private void initDatas() {
        addMultilingualBean("English", "en");
        addMultilingualBean("limba română(Romanian)", "ro");
        addMultilingualBean("Dutch(Nederlands)", "nl");
        addMultilingualBean("Español (Spanish)", "es");
        addMultilingualBean("p\u0443\u0441\u0441\u043a\u0438\u0439 (Russian)", "ru");
        addMultilingualBean("Polski (Polish)", "pl");
        addMultilingualBean("Deutsch (German)", "de");
        addMultilingualBean("Português (Portuguese)", "pt");
        addMultilingualBean("Bahasa Indonesia (Indonesian)", "id");
        addMultilingualBean("Tiếng Việt (Vietnamese)", "vi");
        addMultilingualBean("မြန်မာဘာသာ (Burmese)", "my");
        addMultilingualBean("Svenska  (Swedish)", "sv");
        addMultilingualBean("Français (French)", "fr");
        addMultilingualBean("(Farsi) فارسی", "fa");
        addMultilingualBean("(Arabic) العربية", "ar");
        addMultilingualBean(" עברית (Hebrew)", "iw");
        addMultilingualBean("Italiano (Italian)", "it");
        addMultilingualBean("Türkçe (Turkish)", "tr");
        addMultilingualBean("ภาษาไทย (Thai)", "th");
        addMultilingualBean("বাংলা (Bengali)", "bn");
        addMultilingualBean("Slovenský (Slovak)", "sk");
        addMultilingualBean("Eesti keel (Estonian)", "et");
        addMultilingualBean("Azərbaycan(Azerbaijani)", "az");
        addMultilingualBean("Dansk(Danish)", "da");
        addMultilingualBean("ພາສາລາວ(Lao)", "lo");
        addMultilingualBean("日本語(Japanese)", "ja");
        addMultilingualBean("Magyar(Hungarian)", "hu");
        addMultilingualBean("Suomi(Finnish)", "fi");
        addMultilingualBean("简体中文 (Simplified Chinese)", "zh");
        addMultilingualBean("繁體中文(香港) (Traditional Chinese)", "zh_HK");
        addMultilingualBean("繁體中文(台灣) (Traditional Chinese)", "zh_TW");
    }

    private void addMultilingualBean(String name, String lg) {
        MultilingualBean item = new MultilingualBean(name, lg);
        multilingualBeans.add(item);
    }

    /**
     * One list row: the name shown to the user and the language code sent and saved.
     */
    public class MultilingualBean {
        public String name;
        public String lg;

        public MultilingualBean() {
        }

        public MultilingualBean(String name, String lg) {
            this.name = name;
            this.lg = lg;
        }
    }
}
