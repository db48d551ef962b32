/*
 * Shows the release notes for the installed app version in a WebView. onCreate first reads the
 * app's own version code and package name, then requests the notes through ConnectServiceImpl with
 * an Rx Observer; the order matters because the request is built from those two fields. On success
 * the body's JSON is parsed into a PackageModel. When its code is 0 and the record is not empty,
 * the returned HTML is styled, entity-decoded and loaded into the WebView. On error a "no new
 * features" message and empty state are shown. When the screen is destroyed, session cookies, the
 * WebView cache and its history are cleared.
 */
package com.fennovel.app.modules.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.views.LoadingView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observer;

@ContentView(R.layout.set_new_function)
public class NewFunctionActivity extends BaseActivity {
    @ViewInject(R.id.help_web)
    WebView        mWebView;
    @ViewInject(R.id.loadingview)
    LoadingView    loadView;
    private String mAppName;
    private String mHtmlPath;
    /**
     * Stays 0, and mAppName stays null, if the package lookup fails. The request is then still
     * sent, with "0" and a null name.
     */
    private int    mVersionCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the request below, which reads mVersionCode and mAppName.
        getAppVersion();
        getNewFunctionAtVersion();
    }

    private void getAppVersion() {
        PackageManager pm = MainApplication.getInstance().getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = pm.getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
            mVersionCode = packInfo.versionCode;
            mAppName = packInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void getNewFunctionAtVersion() {
        showProgressDialog(mLanguageUtil.getString("common_loading"));
        // The version code is sent as a decimal string, so 123 becomes "123".
        ConnectServiceImpl.getNewFunction("android", mVersionCode + "", mAppName, new Observer<ResponseBody>() {
            @Override
            public void onCompleted() {
                // Hides the loading view and progress dialog once the stream ends normally; onNext
                // also hides them, so either path leaves the screen clear.
                loadView.setVisibility(View.GONE);
                closeProgressDialog();
            }

            @Override
            public void onError(Throwable e) {
                closeProgressDialog();
                showToast(mLanguageUtil.getString("no_new_features"));
                // Reuses the loading view as an empty-state panel with the same localized text as
                // the toast.
                loadView.setVisibility(View.VISIBLE);
                loadView.showNoResultData(mLanguageUtil.getString("no_new_features"));
                EventBusModel event = new EventBusModel(C.message.getFailureFlag("getNewFunctionAtVersion"));
                event.json = e.getMessage();
                Log.e("lzx", "onError: " + event.json);
                event.cls = new TypeToken<PackageModel>() {
                }.getType();
            }

            @Override
            public void onNext(ResponseBody body) {
                loadView.setVisibility(View.GONE);
                closeProgressDialog();
                EventBusModel event;
                try {
                    event = new EventBusModel(C.message.getSuccessFlag("getNewFunctionAtVersion"));
                    event.json = body.string();
                    // The type token makes getData parse the JSON as PackageModel<String>, which
                    // is why its payload is cast to String below.
                    event.cls = new TypeToken<PackageModel<String>>() {
                    }.getType();
                    PackageModel data = event.getData();
                    closeProgressDialog();
                    // Only code 0 counts as success. Any other code shows a toast. Code 0 with
                    // isNullRecord set leaves the WebView blank.
                    if (data.code == 0) {
                        if (!data.isNullRecord) {
                            mHtmlPath = (String) data.getData();
                            Log.e("yzy", "onNext: " + mHtmlPath);
                            WebSettings webSettings = mWebView.getSettings();
                            // NARROW_COLUMNS lets text reflow to the screen width, and
                            // LOAD_NO_CACHE makes each load skip the WebView cache.
                            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                            // Prepends a style block that caps every image at 345px wide, so large
                            // images fit the screen instead of scrolling sideways.
                            mHtmlPath = "<head><style>img{max-width:345px !important;}</style></head>" + mHtmlPath;
                            // The entities are replaced one at a time in this order, so "&amp;" is
                            // dropped before the others are decoded. For example "&amp;lt;"
                            // becomes "lt;", not "<".
                            mHtmlPath = mHtmlPath.replaceAll("&amp;", "");
                            mHtmlPath = mHtmlPath.replaceAll("&quot;", "\"");
                            mHtmlPath = mHtmlPath.replaceAll("&lt;", "<");
                            mHtmlPath = mHtmlPath.replaceAll("&gt;", ">");
                            // Loads the string as UTF-8 HTML with no base URL, so relative links
                            // in it have nothing to resolve against.
                            mWebView.loadDataWithBaseURL(null, mHtmlPath, "text/html", "utf-8", null);
                            Log.e("lun", mHtmlPath);
                        }
                    } else {
                        showToast(mLanguageUtil.getString("common_not_result"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_function_text"));
        getNavigation().setShowBackButton(false);
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so the WebView is still usable while its cache and history
        // are cleared.
        clearWebViewCache();
        super.onDestroy();
    }

    public void clearWebViewCache() {
        // 清除cookie
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        // Removes only session cookies; persistent cookies are kept.
        CookieManager.getInstance().removeSessionCookie();
        // 清空缓存
        mWebView.clearCache(true);
        // 清除历史记录
        mWebView.clearHistory();
    }

}
