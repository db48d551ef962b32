/*
 * Shows a single chat web page in a WebView: a progress bar tracks loading, the page title becomes
 * the navigation title, and every link opens inside the same view. Caching is disabled while the
 * page is open. On destroy, the WebView's caches, history, form data and SSL choices are cleared
 * and the view is destroyed before the base class tears down.
 */
package com.fennovel.app.modules;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fennovel.app.R;
import com.fennovel.jmsmartutils.controller.JMBasePresenter;
import com.fennovel.jmsmartutils.controller.JMBaseView;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.fennovel.smartframe.enums.TopBarType;

public class LncoonCustomerActivity extends NewBaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which must already have set the layout holding web_view and
        // pay_progress.
        initView();
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.pay_progress);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        //不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持Js脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        //启用DOM存储
        mWebView.getSettings().setDomStorageEnabled(true);
        // A secure page may not load plain http subresources.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar hides only at exactly 100 and reappears for any lower value, for example
                // when a new link starts loading.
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
                // Replaces the empty title set in initNavigationBar.
                getNavigation().setNavTitle(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation in this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl("https://chat-portal.example/chat");
    }

    @Override
    protected void onDestroy() {
        // The null check and the null assignment below make the cleanup run only once; errors from
        // destroy are only printed, so super.onDestroy still runs.
        if (mWebView != null) {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
            mWebView.clearCache(true);
            mWebView.clearHistory();
            //清除匹配项
            mWebView.clearMatches();
            //清除自动完成填充的表单数据
            mWebView.clearFormData();
            mWebView.clearSslPreferences();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public void initNavigationBar() {
        // No back button, and the title stays empty until the page reports its own.
        mNavigation.setShowBackButton(false);
        mNavigation.setNavTitle("");
    }

    @Override
    protected TopBarType getTopBarType() {
        return TopBarType.None;
    }

    @Override
    protected StatusBarMode showBarStatus() {
        return StatusBarMode.Color;
    }

    @Override
    protected JMBasePresenter<JMBaseView> createPresenter() {
        return null;
    }

    @Override
    protected int getRootLayoutResID() {
        return R.layout.activity_sim_play;
    }
}
