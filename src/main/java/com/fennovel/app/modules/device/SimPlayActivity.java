/*
 * Shows a SIM web portal in a WebView for one ICCID. The ICCID comes first from a push payload
 * ("JMessageExtra" holding JSON whose "n_extras" field is parsed into NotifiPushModel), otherwise
 * from the "iccid" extra. When MainApplication.isActivityNot() is false, the screen finishes and
 * asks the app to restart with that ICCID instead of building its views. The base URL is picked
 * from a stored setting, then the ICCID and time zone are appended. The back key and the nav back
 * action step back through web history before finishing. onDestroy wipes WebView storage and
 * destroys it.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.entitys.NotifiPushModel;
import com.fennovel.app.modules.NewBaseActivity;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.TopBarType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sim play activity
 */
public class SimPlayActivity extends NewBaseActivity {
    /**
     * Key inside the "JMessageExtra" JSON whose value is itself a JSON string for NotifiPushModel.
     */
    private static final String KEY_EXTRAS = "n_extras";
    private WebView     mWebView;
    private ProgressBar mProgressBar;
    private String iccid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the restart check so a push-supplied ICCID can be passed to resartApp.
        handleOpenClick();
        if (!MainApplication.getInstance().isActivityNot()) {
            finish();
            MainApplication.getInstance().resartApp(true, iccid);
            return;
        }
        super.onCreate(savedInstanceState);
        // The intent's "iccid" extra is used only when the push payload gave no ICCID.
        if (getIntent().getExtras() != null && TextUtils.isEmpty(iccid)){
            iccid = getIntent().getExtras().getString("iccid");
        }
        initView();
    }



    private void initView() {

        mWebView = (WebView) findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.pay_progress);

        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);  // 打开js
        mWebView.getSettings().setDomStorageEnabled(true);  // 本地存储
        // Lets http resources load inside https pages.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once a page reaches 100 and shown again for every lower value,
                // so each new navigation brings it back.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page's title replaces the nav title set in initNavigationBar.
                getNavigation().setNavTitle(title);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        int tempSetting = new SPUtil(this).getInt("current_note_setting", 0);
        String url;
        // Setting 0 or 5 picks the first base URL, 2 picks the second, and any other value picks
        // the third.
        if (tempSetting == 0 || tempSetting == 5) {
            url = "https://sim-portal.example/#/";
        } else {
            if (tempSetting == 2) {
                url = "http://10.0.2.252:9995/home#/";
            } else {
                url = "http://intapp-pre.example/#/";
            }
        }
        // 附加 iccid 与时区参数
        url += "home?iccid=" + iccid + "&timeZones=" + Functions.getTimeZone();
        // If no ICCID was found, string concatenation puts the literal "null" into the query.
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mWebView == null) {
            super.onKeyDown(keyCode, event);
        }
        // Back first walks the web history; only when there is none left does the default key
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null
                && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Removes the WebView database files in the app's storage along with the cache,
            // history, form data and SSL choices.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.clearMatches();
            mWebView.clearFormData();
            mWebView.clearSslPreferences();
            mWebView.removeAllViews();
            try {
                // Throwable is caught so a failing destroy cannot stop super.onDestroy from
                // running.
                mWebView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // Nulled so that the back listener and onKeyDown see the WebView as gone.
            mWebView = null;
        }
        super.onDestroy();

    }
    private void handleOpenClick() {
        String extr = null;
        if (getIntent().getExtras() != null) {
             extr = getIntent().getExtras().getString("JMessageExtra");
        }
        if (TextUtils.isEmpty(extr)) {
            return;
        }
        String n_extras;
        try {
            JSONObject jsonObject = new JSONObject(extr);
            // optString gives "" when the key is absent, and Gson returns null for empty input;
            // the null check covers that case.
            n_extras = jsonObject.optString(KEY_EXTRAS);
            Gson gson = new Gson();
            NotifiPushModel notifiPushModel = gson.fromJson(n_extras, NotifiPushModel.class);
            if (notifiPushModel != null){
                iccid = notifiPushModel.iccid;
            }
        } catch (JSONException e) {

        }

    }

    @Override
    public void initNavigationBar() {
        mNavigation.setShowBackButton(false);
        mNavigation.setNavTitle(mLanguageUtil.getString(LanguageUtil.getSimFlow()));
        // Back steps through web history first and finishes only when none is left; it does
        // nothing once the WebView is gone.
        getNavigation().setOnBackClickListener(view -> {
            if (mWebView == null){
               return;
            }
            if (mWebView.canGoBack()){
                mWebView.goBack();
            }else {
                finish();
            }

        });
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        // This screen has no presenter.
        return null;
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_sim_play;
    }
}
