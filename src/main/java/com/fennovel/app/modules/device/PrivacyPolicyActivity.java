/*
 * Loads one fixed page into a WebView; only the navigation title differs. The int extra
 * "termsorpolicy" set to 1 gives the user agreement title, and any other value, or no extra
 * (default 2), gives the privacy policy title.
 */
package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 用户协议与隐私政策: shows the agreement page (Constant.AGREEMENT_PATH); the extra "termsorpolicy"
 * picks the title, 1 the user agreement, 2 the privacy policy.
 */
@ContentView(R.layout.activity_privacy_policy)
public class PrivacyPolicyActivity extends BaseActivity {

    @ViewInject(R.id.privacy_policy_web)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(Constant.AGREEMENT_PATH);
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setShowBackButton(false);
        if (getIntent().getIntExtra("termsorpolicy", 2) == 1) {
            getNavigation().setNavTitle(mLanguageUtil.getString("login_register_agree_user_agreement"));
        } else {
            getNavigation().setNavTitle(mLanguageUtil.getString("login_register_agree_privacy_polic"));
        }
    }
}
