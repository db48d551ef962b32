/*
 * Shows a device's trajectory as a web page in an embedded WebView and switches between a points
 * view and a line view. initDatas reads the device IMEI, name, icon and trip flag from the
 * launching intent and the main user ID from SharedPre, then builds the first points-view URL.
 * initView sets up the WebView and loads that URL. The navigation-bar button flips isPoints, swaps
 * its own icon, rebuilds mUrl against the other endpoint with the same query parameters and
 * reloads. mIcon, mImei, mStartTime, mEndTime and mDeviceName are static, so every instance of
 * this activity shares their values.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.DataString;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;

public class DevicePointWebActivity extends BaseActivity {

    @ViewInject(R.id.device_point_webview)
    WebView mWebView;

    /**
     * Sent as the userId parameter, while the logged-in user's own id goes out as subUserId.
     */
    private String mMainUserID;

    private SharedPre mSharedPre;

    public static String mIcon = ""; // icon

    public static String mImei = ""; // imei

    public static String mStartTime = "";

    public static String mEndTime = "";

    public static String mDeviceName = ""; // device name

    public DataString mDataString;

    /**
     * True while the points view is loaded; the button then shows device_change_line, the view a
     * tap switches to.
     */
    private boolean isPoints = true;

    private String mTipFlag = "";

    private String mUrl;

    /**
     * Already carries "?" and fixed parameters, so each later parameter is appended starting with
     * "&".
     */
    private final String LINE= "/api/trajectory?ver=2&isTrack=1";

    /**
     * Ends with "endTime=", so the end time is appended directly after it with no separator of its
     * own.
     */
    private final String POINT ="/api/trajectory_track?ver=2&endTime=";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_point_web);
        super.onCreate(savedInstanceState);
        // initDatas must run first, because initView loads the mUrl built there.
        initDatas();
        initView();
    }

    @Override
    public void initNavigationBar() {
        final ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.device_change_line);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so one tap toggles the view only once.
                if(Functions.isFastClick())return;
                // Leaving the points view: the line endpoint is built, and the icon now offers the
                // switch back to points.
                if (isPoints) {
                    isPoints = false;
                    imageView.setImageResource(R.drawable.device_change_points);
                    mUrl = com.fennovel.app.utils.Constant.API_HOST + LINE + "&endTime=" + URLEncoder.encode(mEndTime) + "&startTime=" + URLEncoder.encode(mStartTime) + "&imei=" + URLEncoder.encode(mImei) + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken) + "&userId=" + URLEncoder.encode(mMainUserID) + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id);
                } else {
                    isPoints = true;
                    imageView.setImageResource(R.drawable.device_change_line);
                    // Same parameters as initDatas builds, so switching back reloads the initial
                    // points view.
                    mUrl = com.fennovel.app.utils.Constant.API_HOST + POINT + mEndTime + "&startTime=" + URLEncoder.encode(mStartTime) + "&imei=" + URLEncoder.encode(mImei) + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken) + "&userId=" + URLEncoder.encode(mMainUserID) + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id);
                }

                mWebView.loadUrl(mUrl);
                // getUrl can return null, which the logging line below checks for before
                // splitting.
                String vUrl = mWebView.getUrl();
                // the login token is cut off before logging
                Log.e("dbg","onClick: vUrl======="+(vUrl == null ? null : vUrl.split("&token=")[0]));
            }
        });

        getNavigation().setNavTitle(mLanguageUtil.getString("main_list_trace"));
        getNavigation().clearRightBar();
        getNavigation().addRightBar(imageView);
        getNavigation().setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initDatas() {
        mDataString = new DataString(this);

        // The icon is read with getStringExtra, while the other values come through getExtras(),
        // which expects the intent to carry an extras bundle.
        mIcon = getIntent().getStringExtra("icon");

        mImei = getIntent().getExtras().getString("imei");
        mDeviceName = getIntent().getExtras().getString("devicename");
        mTipFlag = getIntent().getExtras().getString("tripflag");

        mSharedPre = SharedPre.getInstance(this);
        mMainUserID = mSharedPre.getUserID();

        // The first page is the points view, matching the initial isPoints = true.
        mUrl = Constant.API_HOST + POINT + mEndTime + "&startTime=" + URLEncoder.encode(mStartTime) + "&imei=" + URLEncoder.encode(mImei) + "&token=" + URLEncoder.encode(GlobalData.getUser().loginToken) + "&userId=" + URLEncoder.encode(mMainUserID) + "&subUserId=" + URLEncoder.encode(GlobalData.getUser().id);
    }

    private void initView() {
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch the trajectory page from the network instead of a
        // cached copy.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);  //DOM Storage
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.loadUrl(mUrl);
        // the login token is cut off before logging
        Log.e("dbg", "url====: "+mUrl.split("&token=")[0]);
        // Installs a WebChromeClient with no overrides.
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { //网页内跳转在本 WebView 中打开
                view.loadUrl(url);
                return true;
            }
        });
    }

}
