/*
 * Shows the customer tree for the logged-in user in a WebView and lets the page call back into the
 * activity through a JavaScript bridge. onCreate reads the saved language and registers on
 * EventBus. setWebSettings then syncs cookies and loads the URL built by getUrl. The page can
 * fetch the cookie, ask for an auto-login whose success event reloads it, request a password reset
 * whose result arrives in onEventMainThread, open AddChildAccountActivity, or pick a user. Picking
 * a user updates GlobalData and closes the screen after a short delay. onDestroy unregisters from
 * EventBus, so registration lasts exactly as long as the activity.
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
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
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
public class SwitchUserActivity extends BaseActivity {
	@ViewInject(R.id.device_switch_webView)
	private WebView mWeb;
	@ViewInject(R.id.device_null_view)
	private View mNullView;
	/**
	 * Read from the "FLAG" preference in onCreate; it must be set before setWebSettings runs,
	 * since getUrl calls equals on it.
	 */
	private String spvLanguage;
	/**
	 * Becomes true at the first onPageFinished, so only the first load shows the loading dialog;
	 * reloads after auto-login or in-page navigation run without it.
	 */
	private boolean isFinish = false;
	/**
	 * Request code for AddChildAccountActivity; onActivityResult reloads the tree only when that
	 * screen returns with RESULTCODE.
	 */
	public static final int REQUESTCODE = 66;// 跳转添加子账户用户;
	/**
	 * Result code set by swithUser and also expected back from the add-child screen;
	 * SwitchUserActivity2 reuses it for its own results.
	 */
	public static final int RESULTCODE = 55;// 获取添加子账户用户;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty "FLAG" means no language was chosen in the app; getUrl then falls back to
		// Functions.getLanguage.
		spvLanguage = new SPUtil(SwitchUserActivity.this).getString(
				"FLAG", "");
		// Registered before the page loads so events posted after bridge calls reach
		// onEventMainThread; onDestroy unregisters.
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
		// JavaScript must be on for the page to reach the bridge methods added below.
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(true);
		// LOAD_NO_CACHE makes each load fetch the tree from the server instead of a stored copy.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true always cancels the WebView's own navigation. URLs on the API host
				// are loaded again by hand, any other URL goes to an external app, and a URL no
				// app can handle is only logged and dropped.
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
				// On a load error the placeholder view is shown over the page; this is the only
				// place in the class that changes its visibility, so a later successful load
				// leaves it shown.
				super.onReceivedError(view, errorCode, description, failingUrl);
				showToast(mLanguageUtil.getString("protocol_send_failure_and_error_code"));
				mNullView.setVisibility(View.VISIBLE);
			}

		});
		// Makes the @JavascriptInterface methods of this activity callable from page script under
		// the given name; those methods run on a WebView background thread, not the UI thread.
		mWeb.addJavascriptInterface(this, "JimiApp");
		// webView强制同步cookie
		OkHttp3Utils.syncCookie();
		// Runs after syncCookie so the first request carries the session; the tree is rooted at
		// the logged-in user's ID.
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
		// Only requests a login. The page is reloaded later, and only if a reg_login success event
		// with caller MainActivity.autoLogin and code 0 arrives in onEventMainThread.
		EventBusModel eventBusModel = new EventBusModel("autoLogin");
		EventBus.getDefault().post(eventBusModel);
	}

	// 必须添加的设置
	public void onEventMainThread(EventBusModel eventBusModel) {
		// The reset result answers the mSProxy call made in handleResetCallback, and both branches
		// close the dialog that call opened. Code 0 shows the success text; any other code shows
		// its RetCode message.
		if (eventBusModel.flag.equals(C.message.getSuccessFlag("reg_resetPwd"))) {
			closeProgressDialog();
			try {
				if (eventBusModel.getCode() == 0) {
					showToast(mLanguageUtil.getString("ret_code_0"));
				} else {
					showToast(RetCode.getCodeMsg(this, eventBusModel.getCode()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (eventBusModel.flag.equals(C.message.getFailureFlag("reg_resetPwd"))) {
			closeProgressDialog();
			handlerFailureFlag(eventBusModel);
		}
		// This is a separate if, not an else-if, so the same event is also checked against the
		// login success flag.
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

	/**
	 * 重置密码
	 */
	@JavascriptInterface
	@SuppressWarnings("unused")
	public void handleResetCallback(String account, String lognName) {
		// The dialog stays up until onEventMainThread sees the reg_resetPwd success or failure
		// flag. The arguments go to mSProxy in reversed order, login name first.
		showProgressDialog(mLanguageUtil.getString("common_sending_request"));
		mSProxy.Method("reg_resetPwd", lognName, account);
	}

	private boolean isApiUrl(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri api = Uri.parse(Constant.API_HOST);
		return target.getScheme() != null && target.getScheme().equalsIgnoreCase(api.getScheme())
				&& target.getHost() != null && target.getHost().equalsIgnoreCase(api.getHost())
				&& target.getPort() == api.getPort();
	}

	private String getUrl(String loginUserId) {
		String language;
		// For user ID 12 and language en this yields API_HOST followed by
		// /api/custTree?ver=2&method=queryCustomerTree&loginUserId=12&sysType=android&language=en&btnStatus=1.
		StringBuffer url = new StringBuffer(Constant.API_HOST).append("/api/custTree?ver=2&method=queryCustomerTree&loginUserId=");
		url.append(loginUserId).append("&sysType=android&language=");
		if (!spvLanguage.equals("")) {
			language = spvLanguage;
		} else {
			language = Functions.getLanguage(SwitchUserActivity.this);
		}
		url.append(language).append("&btnStatus=1");
		log(url.toString());
		return url.toString();
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void addUser(String accountId, String account, String fullGroupId, String userType, String groupId) {
		// Passes the page's node fields on and starts the screen for a result, so onActivityResult
		// can reload the tree when a child account is added.
		Bundle bundle = new Bundle();
		bundle.putString("parentId", accountId);
		bundle.putString("parentAccount", account);
		bundle.putString("fullPid", fullGroupId);
		bundle.putString("accountType", userType);
		bundle.putString("nodeId", groupId);
		startActivity(AddChildAccountActivity.class, bundle, REQUESTCODE);
	}

	/**
	 * 功能：选择用户
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void swithUser(String id, String name, String account, String permission) {
		// isNormalUser is true only when the picked ID equals the logged-in user's ID, compared
		// without regard to case.
		if (SharedPre.mSharedPre.getUserID().equalsIgnoreCase(id)) {
			// 登录的用户
			GlobalData.isNormalUser = true;
		} else {
			// 子用户
			GlobalData.isNormalUser = false;
		}
		// Picking the user already held in GlobalData skips the update and sets no result, but the
		// activity still closes below.
		if (!id.equalsIgnoreCase(GlobalData.getUser().id)) {
			// 切换用户之后是否需要刷新数据，isChangeUser ：是用户读取本地数据
			// isChangeForListFragment ：是用来刷新ListFragment 数据
			// resumeNo ：标识切换tab 用的==0
			UserInfo userBean = GlobalData.getUser();
			userBean.id = id;
			userBean.name = name;
			userBean.account = account;
			userBean.permission = permission;//权限
			LogUtil.d("jimilog", "jimilog permission = " + permission);
			GlobalData.setUser(userBean);
			GlobalData.isChangeUser = true;
			GlobalData.isChangeForListFragment = true;
			GlobalData.resumeNo = 0;
			Intent mIntent = new Intent();
			mIntent.putExtra("nickname", name);
			mIntent.putExtra("userid", id);
			setResult(RESULTCODE, mIntent);
		}

		// Finishes through mHadler after 100 ms rather than directly, because this bridge method
		// runs off the UI thread.
		mHadler.sendEmptyMessageDelayed(0, 100);
	}

	/**
	 * Any message finishes the activity. The no-argument Handler binds to the looper of the thread
	 * that constructs the activity.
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
		// Set here so that an onPageStarted arriving after destruction opens no loading dialog.
		isFinish = true;
		super.onDestroy();
	}

	public void clearWebViewCache() {
		// clearCache(true) removes the WebView's disk cache files as well as the in-memory cache.
		mWeb.clearCache(true);
		mWeb.clearHistory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's history; the activity handles the key only when there is
		// no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
			mWeb.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Loads the root URL again rather than calling reload(), so the tree is rebuilt for the
		// logged-in user with the newly added child.
		if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
			// 刷新页面
			mWeb.loadUrl(getUrl(SharedPre.mSharedPre.getUserID()));
		}
	}

	/**
	 * Four-argument variant without the group ID; a page call with this signature has no effect.
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void addUser(String accountId, String account, String fullGroupId, String userType) {
	}
}
