/*
 * Second user-tree screen with the same WebView setup, link routing, cookie bridge and auto-login
 * reload as SwitchUserActivity. It requests the tree with btnStatus=2 and only returns the picked
 * user to the caller. swithUser and deviceSale put the chosen ID, and in swithUser also the name,
 * into the result Intent under SwitchUserActivity.RESULTCODE, then close after 100 ms. Apart from
 * GlobalData.isNormalUser, the stored user is left unchanged. The only event handled is a
 * successful auto-login, which syncs cookies and reloads the page.
 */
package com.fennovel.app.modules.device;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.app.GlobalData;
import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.protocol.OkHttp3Utils;
import com.fennovel.app.utils.Constant;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

/**
 * 功能：用户树
 */
@ContentView(R.layout.switch_user_activity)
public class SwitchUserActivity2 extends BaseActivity {
	@ViewInject(R.id.device_switch_webView)
	private WebView mWeb;
	@ViewInject(R.id.device_null_view)
	private View mNullView;
	private String spvLanguage;
	/**
	 * Becomes true at the first onPageFinished, so only the first load shows the loading dialog.
	 */
	private boolean isFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty "FLAG" makes getUrl use Functions.getLanguage instead.
		spvLanguage = new SPUtil(SwitchUserActivity2.this).getString("FLAG", "");
		// Paired with unregister in onDestroy; without it, auto-login results would never reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		setWebSettings();
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setNavTitle(mLanguageUtil.getString("main_home_tree_user"));
	}

	private void setWebSettings() {
		WebSettings ws = mWeb.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(true);
		// Pages are never served from the WebView cache.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every URL is consumed here: API-host URLs load in place, others open in an
				// external app, and a URL no app handles is only logged.
				if (isApiUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!isFinish) {
					showProgressDialog(mLanguageUtil.getString("common_loading"));
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				isFinish = true;
				closeProgressDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
				// Shows the placeholder over the page; nothing in this class hides it again.
				mNullView.setVisibility(View.VISIBLE);
			}
		});
		// Exposes the @JavascriptInterface methods to page script; they are called on a WebView
		// background thread.
		mWeb.addJavascriptInterface(this, "JimiApp");
		// webView强制同步cookie
		OkHttp3Utils.syncCookie();
		// Loaded only after syncCookie so the request carries the session cookie.
		mWeb.loadUrl(getUrl(SharedPre.mSharedPre.getUserID()));
	}

	/**
	 * 功能：注册 回调给网页用「cookie」
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public String getUserCookie() {
		return OkHttp3Utils.getUserCookie();
	}

	/**
	 * 功能：重新发起了登录
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void refreshUserCookie() {
		// Only asks for a login; the reload happens in onEventMainThread when a reg_login success
		// with caller MainActivity.autoLogin and code 0 arrives.
		EventBusModel eventBusModel = new EventBusModel("autoLogin");
		EventBus.getDefault().post(eventBusModel);
	}

	// 必须添加的设置
	public void onEventMainThread(EventBusModel eventBusModel) {
		// Every other event, including password reset results, is ignored by this screen.
		if (eventBusModel.flag.equals(C.message.getSuccessFlag("reg_login"))) {
			/* 自动登录获取 cookie success */
			if ("MainActivity.autoLogin".equals(eventBusModel.caller)) {
				// 处理同步 cookie
				if (eventBusModel.getCode() == 0) {
					OkHttp3Utils.syncCookie();
					mWeb.reload();
				}
			}
		}
	}

	private boolean isApiUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri api = Uri.parse(Constant.API_HOST);
		// Scheme and host are compared without regard to case, and ports must be equal (-1 when
		// absent); the path is never checked.
		return target.getScheme() != null && target.getScheme().equalsIgnoreCase(api.getScheme())
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(api.getHost())
				&& target.getPort() == api.getPort();
	}

	private String getUrl(String loginUserId) {
		String language;
		StringBuffer url = new StringBuffer(Constant.API_HOST).append("/api/custTree?ver=2&method=queryCustomerTree&loginUserId=");
		url.append(loginUserId).append("&sysType=android&language=");
		if (!spvLanguage.equals("")) {
			language = spvLanguage;
		} else {
			language = Functions.getLanguage(SwitchUserActivity2.this);
		}
		// btnStatus=2 is the only difference from SwitchUserActivity's URL; for user 12 and
		// language en the URL ends with loginUserId=12&sysType=android&language=en&btnStatus=2.
		url.append(language).append("&btnStatus=2");
		log(url.toString());
		return url.toString();
	}

	/**
	 * 功能：选择用户
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void swithUser(String id, String name, String account) {
		// Only isNormalUser changes here; the pick goes back to the caller through the "nickname"
		// and "userid" extras, and GlobalData's user stays as it was.
		if (SharedPre.mSharedPre.getUserID().equalsIgnoreCase(id)) {
			// 登录的用户
			GlobalData.isNormalUser = true;
		} else {
			// 子用户
			GlobalData.isNormalUser = false;
		}
		Intent mIntent = new Intent();
		mIntent.putExtra("nickname", name);
		mIntent.putExtra("userid", id);
		// The result is set even when the logged-in user is picked, unlike in SwitchUserActivity.
		setResult(SwitchUserActivity.RESULTCODE, mIntent);
		mHadler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * 功能：返回设备销售选中的用户
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void deviceSale(String id) {
		// 用户id
		Intent mIntent = new Intent();
		// Returns the ID alone, with no name, under the same result code as swithUser, so the
		// caller cannot tell the two calls apart by code.
		mIntent.putExtra("userid", id);
		setResult(SwitchUserActivity.RESULTCODE, mIntent);
		mHadler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * Finishes 100 ms later on the handler's thread, since bridge calls arrive off the UI thread.
	 */
	Handler mHadler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		closeProgressDialog();
		Functions.closeIMM(this, mNullView);
		clearWebViewCache();
		EventBus.getDefault().unregister(this);
		// Set so that a late onPageStarted shows no dialog after destruction.
		isFinish = true;
		super.onDestroy();
	}

	public void clearWebViewCache() {
		mWeb.clearCache(true);
		mWeb.clearHistory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page first and closes the screen only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
			mWeb.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
