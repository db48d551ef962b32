/*
 * Shows the common-questions page in a WebView, and both back controls walk the page's history
 * before leaving the screen. onCreate calls setWebSettings, which sets up the view, installs a
 * client that shows and closes a loading dialog and reports errors, then loads the address from
 * getUrl. onDestroy clears the cache and history before the activity is torn down.
 */
package com.fennovel.app.modules.device;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 常见问题
 */

@ContentView(R.layout.activity_usual_question)
public class UsualQuestionActivity extends BaseActivity {

    @ViewInject(R.id.device_usualqusetion_webView)
    private WebView mWeb;
    private WebSettings settings;//初始化WebView设置

    @ViewInject(R.id.device_null_view)
    private View mNullView;//加载失败布局

    private String TAG = "UsualQuestionActivity...";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWebSettings();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("mine_question_text"));//常见问题
        getNavigation().setShowBackButton(false);
        // With web history this goes back one page; with none it closes the activity.
        getNavigation().findViewById(R.id.views_nav_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeb.canGoBack()) {
                    mWeb.goBack();
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * 获取链接地址
     *
     * @return 常见问题页面地址
     */
    private String getUrl() {
        // A slash is added only when the host lacks a trailing one, so "host/" and "host" both
        // give "host/api/...".
        StringBuffer sb = new StringBuffer(Constant.API_HOST + (Constant.API_HOST.endsWith("/") ? "" : "/"));
        sb.append("api/question?ver=2&method=getQuestionPage");
        log(sb.toString());

        return sb.toString();
    }


    /**
     * 设置WebView属性
     */
    private void setWebSettings() {
        //滚动条样式
        mWeb.setScrollBarStyle(0);

        settings = mWeb.getSettings();
        // 支持javascript
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);//适配屏幕

        settings.setSupportZoom(true); // 支持缩放
        settings.setBuiltInZoomControls(true);// 设置内置的缩放控件
        settings.setDisplayZoomControls(true);//显示缩放按钮

        //自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);//启用DOM存储
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when expired and uses the network
        // only when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存模式

        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // With no history this is the first page, so the dialog appears for the initial
                // load but not for links followed inside the page.
                if (!mWeb.canGoBack()) {
                    showProgressDialog(mLanguageUtil.getString("common_loading"));//显示加载框。
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, so the dialog shown for the first load is closed
                // here.
                closeProgressDialog();//关闭加载框。
                super.onPageFinished(view, url);
            }

            /**
             * 加载失败时提示并显示失败布局
             *
             * @param view
             * @param errorCode
             * @param description
             * @param failingUrl
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The message is a localized string looked up by key; errorCode and description
                // are not shown to the user.
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
                mNullView.setVisibility(View.VISIBLE);

            }
        });//给webview设置监听
        mWeb.loadUrl(getUrl()); //使用webview加载url地址。
    }

    @Override
    protected void onDestroy() {
        // clearCache(true) also deletes on-disk files, so the next visit cannot be served from the
        // cache left by LOAD_CACHE_ELSE_NETWORK.
        clearWebViewCache();
        super.onDestroy();
    }

    /**
     * 清除WebView 缓存
     */
    public void clearWebViewCache() {
        mWeb.clearCache(true);
        mWeb.clearHistory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key while web history remains; other keys, or an empty
        // history, fall through to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
