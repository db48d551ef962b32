/*
 * Shows, in an embedded WebView, the page whose address arrives as the "h5url" intent extra.
 * onCreate reads that address, and setWebSettings turns on JavaScript, zoom and DOM storage and
 * turns off caching. It then installs a client that shows a loading dialog while a page loads and
 * reveals the empty placeholder view on an error, and starts the load. The back key steps back
 * through the WebView history before it leaves the activity, and onDestroy clears the cache and
 * history.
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_an_te_bao_web_view)
public class AnTeBaoWebViewActivity extends BaseActivity {

    private String h5url;

    @ViewInject(R.id.device_command_webView)
    private WebView mWeb;
    @ViewInject(R.id.device_null_view)
    private View mNullView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null, so the activity has to be started with an intent that
        // carries extras; the address must be read here because setWebSettings loads it straight
        // away.
        h5url = getIntent().getExtras().getString("h5url");
        setWebSettings();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("main_list_commond"));
    }

    /****
     * 设置WebView的属性
     */
    private void setWebSettings() {

        WebSettings webSettings = mWeb.getSettings();
        //设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        //让WebView有使用大视图模式
        webSettings.setUseWideViewPort(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);

        // LOAD_NO_CACHE makes every load go to the network rather than reuse cached responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUserAgentString("123");
        webSettings.setAllowFileAccess(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);


        // onPageStarted and onPageFinished bracket each load with the progress dialog; after an
        // error, nothing here hides mNullView again.
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDialog(mLanguageUtil.getString("common_loading"));
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                closeProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
                mNullView.setVisibility(View.VISIBLE);
            }
        });
        // The URL is loaded once, at creation; later pages come only from navigation inside the
        // WebView.
        mWeb.loadUrl(h5url);

    }

    @Override
    protected void onDestroy() {

        clearWebViewCache();

        super.onDestroy();

    }

    public void clearWebViewCache() {
        // Passing true also removes the cache files on disk, not just the in-memory cache.
        mWeb.clearCache(true);
        //清除历史记录
        mWeb.clearHistory();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed while the WebView has history to return to; otherwise it is
        // passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
            mWeb.goBack();       //返回WebView的上一个历史条目
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
