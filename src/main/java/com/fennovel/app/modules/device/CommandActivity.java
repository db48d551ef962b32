/*
 * Shows the device instruction page for one IMEI inside a WebView served from Constant.API_HOST.
 * onCreate reads the imei and icon extras and the saved language, then wipes the WebView's cookies
 * and web storage. After that, setWebSettings configures the view, syncs cookies through
 * OkHttp3Utils and loads the URL that getUrl builds. The WebViewClient tracks whether the current
 * page comes from the API origin, and getUserCookie, callable from page script, answers only while
 * that flag is set. Back presses walk the web history before leaving the screen.
 */
package com.fennovel.app.modules.device;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.device_command_activity)
public class CommandActivity extends BaseActivity {

    @ViewInject(R.id.device_command_webView)
    private android.webkit.WebView mWeb;//加载网页 的空间
    @ViewInject(R.id.device_null_view)
    private View mNullView;

    /**
     * Both are replaced in onCreate by the intent extras.
     */
    private String mImei = "";
    private String mIcom = "other";
    private String spvLanguage;
    // True at first: the only page loaded so far is the app's own API page; onPageStarted updates it.
    private volatile boolean mApiPageLoaded = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImei = getIntent().getExtras().getString("imei");
        mIcom = getIntent().getExtras().getString("icon");
        // getUrl sends this value when it is non-empty, and Functions.getLanguage otherwise.
        spvLanguage = new SPUtil(this).getString("FLAG", "");
        // Clearing runs before setWebSettings, so the OkHttp3Utils.syncCookie call made there
        // comes after the wipe.
        clearCookies();
        setWebSettings();
    }

    private String getUrl(String imei) {
        StringBuffer sb = new StringBuffer(Constant.API_HOST);
        sb.append("/api/insPage?ver=2&method=queryInstruction&imei=");
        // The query carries the IMEI, user id, vehicle icon, account, language and a fixed appId.
        sb.append(imei).append("&loginUserId=").append(GlobalData.getUser().id);
        sb.append("&vehIcon=").append(mIcom).append("&loginUserAccount=").append(SharedPre.getInstance(this).getAccount())
                .append("&language=").append(!spvLanguage.equals("")?spvLanguage:Functions.getLanguage(this)).append("&appId=142");

        log(sb.toString());
        return sb.toString();
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        getNavigation().setNavTitle(mLanguageUtil.getString("main_list_commond"));
    }

    /**
     * 第一次访问网页的时候将Cookie清除
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        WebStorage.getInstance().deleteAllData();
    }

    private void setWebSettings() {
        WebSettings settings = mWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);//启用内置缩放装置
        settings.setDisplayZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存内容
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recomputed at every page start, including links followed inside the page, so
                // navigating to another origin turns the flag off.
                mApiPageLoaded = isApiOrigin(url);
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
                // A load error shows the placeholder view in addition to the toast.
                mNullView.setVisibility(View.VISIBLE);
            }
        });
        // Exposes this activity to page script. Only methods marked @JavascriptInterface, here
        // getUserCookie, are reachable.
        mWeb.addJavascriptInterface(this, "JimiApp");
        // Runs after the clear in onCreate and before the first loadUrl.
        OkHttp3Utils.syncCookie();
        mWeb.loadUrl(getUrl(mImei));
    }


    private static boolean isApiOrigin(String url) {
        if (url == null) return false;
        Uri api = Uri.parse(Constant.API_HOST);
        Uri target = Uri.parse(url);
        return api.getScheme() != null && api.getScheme().equalsIgnoreCase(target.getScheme())
                && api.getHost() != null && api.getHost().equalsIgnoreCase(target.getHost())
                && api.getPort() == target.getPort();
    }

    /**
     * Exposed to page script from the API host so it can read the app session cookie.
     */
    @JavascriptInterface
    public String getUserCookie() {
        // Returns null unless the most recently started page came from the API origin.
        if (!mApiPageLoaded) return null;
        return OkHttp3Utils.getUserCookie();
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, while the WebView is still in use.
        clearWebViewCache();
        super.onDestroy();
    }

    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache() {
        mWeb.clearCache(true);
        mWeb.clearHistory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only with no history left does it fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
