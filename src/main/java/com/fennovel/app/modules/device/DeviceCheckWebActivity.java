/*
 * Opens the server's trajectory page for one trip in a WebView. onCreate appends the trip's end
 * and start time, the imei, and the logged-in user's token, user id and sub-user id to the API
 * host and the fixed path. It then loads the page with JavaScript and DOM storage on and caching
 * off, so each visit fetches the page again.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.Segment;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;

/**
 * One trip of DeviceRouteActivity in the H5 line view of the track (the "web map" choice): the
 * trajectory page of DevicePointWebActivity for the trip's start and end time.
 */
public class DeviceCheckWebActivity extends BaseActivity {

    @ViewInject(R.id.device_point_webview)
    WebView mWebView;

    /**
     * The fixed path and first query parameters; every other parameter is appended with "&".
     */
    private final String LINE = "/api/trajectory?ver=2&isTrack=1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // There is no @ContentView here, so the layout is set by hand, ahead of super.onCreate.
        setContentView(R.layout.activity_device_point_web);
        super.onCreate(savedInstanceState);
        Segment segment = (Segment) getIntent().getSerializableExtra("segment");
        String imei = getIntent().getStringExtra("imei");
        // Each value is URL-encoded, so a time containing a space or a colon stays a single
        // parameter.
        String url = Constant.API_HOST + LINE + "&endTime=" + URLEncoder.encode(segment.endTime) + "&startTime="
                + URLEncoder.encode(segment.startTime) + "&imei=" + URLEncoder.encode(imei) + "&token="
                + URLEncoder.encode(GlobalData.getUser().loginToken) + "&userId="
                + URLEncoder.encode(SharedPre.getInstance(this).getUserID()) + "&subUserId="
                + URLEncoder.encode(GlobalData.getUser().id);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        // Every link the page follows loads in this same WebView; returning true tells it the app
        // has handled the navigation.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(url);
        // the login token is cut off before logging
        Log.e("dbg", "url====: " + url.split("&token=")[0]);
    }

    @Override
    public void initNavigationBar() {
        // The title is the route list's title, not the device name.
        getNavigation().setNavTitle(mLanguageUtil.getString("route_list_title"));
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
