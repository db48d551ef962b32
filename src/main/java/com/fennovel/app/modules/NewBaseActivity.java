/*
 * Provides the shared Activity base for screens: onCreate loads the language helper, attaches the
 * optional swipe-to-close layer, restores the cached user from the saved state, fills annotated
 * views, registers with the application's activity list, wires the navigation bar, gets the
 * service proxy and picks the layout direction. Subclasses supply initNavigationBar and may
 * override isOpenSwipeBack, which gates every use of the swipe helper. A request failure flows
 * from handlerFailureFlag(EventBusModel) through a code-specific toast or dialog into
 * updateNetworkErrorText, which rewrites the registered LoadingView. Permission requests go
 * through RxPermissions and are summed up into one granted or one denied callback.
 */
package com.fennovel.app.modules;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.NavigationView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.dialog.JMPromptDialog;
import com.fennovel.app.views.swipbacklayout.SwipeBackActivityBase;
import com.fennovel.app.views.swipbacklayout.SwipeBackActivityHelper;
import com.fennovel.app.views.swipbacklayout.SwipeBackLayout;
import com.fennovel.app.views.swipbacklayout.Utils;
import com.fennovel.jmsmartutils.controller.JMBaseActivity;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.fennovel.smartframe.utils.JMPermissions;
import com.lidroid.xutils.ViewUtils;
import com.tbruyelle.rxpermissions3.Permission;
import com.tbruyelle.rxpermissions3.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

/**
 * activity基类
 * */
public abstract class NewBaseActivity extends JMBaseActivity implements SwipeBackActivityBase, JMPermissions.OnRequestPermissionsListener {

	/**
	 * Assigned in onCreate and left null if getInstance throws; subclasses and showDataErrorDialog
	 * send named requests through its Method call.
	 */
	protected ServiceProcessProxy mSProxy;									 //端口服务
	protected LanguageUtil mLanguageUtil ;//语言工具类
	protected NavigationView mNavigation; //导航栏
	protected WaitProgressDialog mProgressDialog = null; //进度框
	/**
	 * Last failure code copied from an EventBusModel by handlerFailureFlag(EventBusModel); codes 1
	 * to 5 pick the messages handled below.
	 */
	protected int isDataError;//数据返回标记
	/**
	 * Built only when isOpenSwipeBack returns true, otherwise null, in which case findViewById
	 * skips it.
	 */
	private SwipeBackActivityHelper mHelper;//侧滑帮助类
	/**
	 * Set by setBaseLoadingView; while it is null, updateNetworkErrorText(EventBusModel) does
	 * nothing.
	 */
	protected LoadingView mBaseLoadingView;//加载页

	/*************************************生命周期********************************************/
	@Override
	protected void onResume() {
		super.onResume();
		//友盟页面统计
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟页面统计
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	/** 获取导航栏 */
	protected NavigationView getNavigation() {
		return mNavigation;
	}

	/** 初始化导航栏 */
	public abstract void initNavigationBar();

	/**是否开启右滑关闭页面*/
	protected boolean isOpenSwipeBack(){
		return true;
	}

	/**
	 * 沉浸式样式
	 */
	@Override
	protected StatusBarMode showBarStatus() {
		return StatusBarMode.Screen;
	}

	@Override
	protected boolean butterKnifeInject() {
		return false;
	}

	@Override
	protected int getStatusBarColor() {
		return R.color.blue_new;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the application's list drops destroyed screens.
		MainApplication.getInstance().removeActivity(this);

	}

	@Override
	protected  void initView(Bundle savedInstanceState) {

	}

	@Override
	protected void processLogic(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {

	}

	/*************************************滑动返回功能********************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so it is already set for anything the parent setup calls
		// back into.
		mLanguageUtil=LanguageUtil.getInstance();
		super.onCreate(savedInstanceState);
		if(isOpenSwipeBack()){
			// The helper is attached and its gesture enabled for the left edge only.
			mHelper = new SwipeBackActivityHelper(this);
			mHelper.onActivityCreate();
			setSwipeBackEnable(true);
			getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);// 设置左边滑动
		}
		// Restores the user that onSaveInstanceState stored under the same key, so GlobalData
		// holds the user again when the activity is recreated.
		if(savedInstanceState!=null){
			//恢复用户数据
			GlobalData.setUser((UserInfo) savedInstanceState.getSerializable("userinfos"));
		}
		// Fills the subclass's annotated view fields; the nav_bar lookup below and the subclass's
		// own onCreate code after super.onCreate rely on this having run.
		ViewUtils.inject(this);
		MainApplication.getInstance().addActivity(this);

		// Null when the layout has no nav_bar view; then initNavigationBar is never called and no
		// status bar view is handed over below.
		mNavigation=(NavigationView) Functions.findViewById(this,R.id.nav_bar);
		if(mNavigation!=null) {
			// The back button is routed to onClickLeftCtv, so subclasses change back behaviour
			// there.
			mNavigation.setOnBackClickListener(view -> onClickLeftCtv());
			initNavigationBar();
		}
		//端口服务
		try {
			// Any exception is only printed, leaving mSProxy null for later callers.
			mSProxy = ServiceProcessProxy.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		//初始化app语言
		if (new SPUtil(this).getString("FLAG", "").equals("ar")
				|| new SPUtil(this).getString("FLAG", "").equals("fa")
				|| new SPUtil(this).getString("FLAG", "").equals("iw")) {
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		} else {
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}
		// Screen is the mode this class returns by default; in that mode the navigation bar's
		// status bar view is passed to the parent's setStatusBarView.
		if (showBarStatus() == StatusBarMode.Screen) {
			if(getNavigation() != null){
				setStatusBarView(getNavigation().getmStatusBar());
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(isOpenSwipeBack()){
			// Guarded by the same flag as onCreate, because mHelper exists only when swipe back is
			// on.
			mHelper.onPostCreate();
		}
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	//保存用户信息
    	outState.putSerializable("userinfos", GlobalData.getUser());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	if(savedInstanceState!=null){
        	//恢复用户数据
        	GlobalData.setUser((UserInfo) savedInstanceState.getSerializable("userinfos"));
        }
    }

	@Override
	public View findViewById(int id) {
		// When the normal lookup misses, the swipe helper is asked, covering views that it can
		// resolve.
		View v = super.findViewById(id);
		if (v == null && mHelper != null)
			return mHelper.findViewById(id);
		return v;
	}


	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		// Returns null when swipe back is off, so callers outside the guarded methods here must
		// handle null.
		if(isOpenSwipeBack()){
			return mHelper.getSwipeBackLayout();
		}else{
			return null;
		}
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		if(isOpenSwipeBack()){
			getSwipeBackLayout().setEnableGesture(enable);
		}
	}

	@Override
	public void scrollToFinishActivity() {
		// The window is converted to translucent before the slide-out; this conversion runs even
		// when swipe back is off.
		Utils.convertActivityToTranslucent(this);
		if(isOpenSwipeBack()){
			getSwipeBackLayout().scrollToFinishActivity();
		}
	}

	/**
	 * 设置请求错误标记
	 * @param model
	 */
	public  void handlerFailureFlag(EventBusModel model){
		// Stored before delegating so subclasses can read the last failure code afterwards.
		this.isDataError=model.isDataError;
		handlerFailureFlag(model.isDataError,model);
	}

	/************************************网络状态文案-合并操作*******************************************************/
	/** 根据错误标记处理错误消息 */
	public void handlerFailureFlag(int isDataError,EventBusModel model) {
		// Codes 2 to 5 toast a text plus the network code in brackets if one is present, e.g. code
		// 4 with networkCode 503 shows the no-network text followed by [503]; code 1 opens the
		// data-error dialog; other codes toast nothing but still reach the loading view update.
		String netWorkErrorCode= model.networkCode;
		if (isDataError == 2) {
			showToast(mLanguageUtil.getString("remote_sync_ftp_conn_timeout_tips")+(TextUtils.isEmpty(netWorkErrorCode) ? "" : "["+netWorkErrorCode+"]"));
		} else if (isDataError == 3) {
			showToast(mLanguageUtil.getString("network_error_hint_server")+(TextUtils.isEmpty(netWorkErrorCode) ? "" : "["+netWorkErrorCode+"]"));
		} else if (isDataError == 4) {
			showToast(mLanguageUtil.getString("check_no_network")+(TextUtils.isEmpty(netWorkErrorCode) ? "" : "["+netWorkErrorCode+"]"));
		} else if (isDataError == 5) {
			showToast(mLanguageUtil.getString("network_error_hint_phone")+(TextUtils.isEmpty(netWorkErrorCode) ? "" : "["+netWorkErrorCode+"]"));
		} else if (isDataError == 1) {
			if (model != null) {
				showDataErrorDialog(model.methodApi);
			}
		}

		//提示请求响应错误数据
		updateNetworkErrorText(model);
	}

	/**
	 * 根据错误标志改变加载页显示
	 * @param event
	 */
	public void updateNetworkErrorText(EventBusModel event) {
		updateNetworkErrorText(mBaseLoadingView, event);
	}

	/**
	 * 若用户自定义了{@linkplain LoadingView}物料，调用此方法填充
	 * @param mLoadingView
	 * @param event
	 */
	public void updateNetworkErrorText(LoadingView mLoadingView, EventBusModel event) {
		//若业务传过来的视图为空则直接返回故不处理
		if (null == mLoadingView) return;
		int isDataError = event.isDataError;
		updateNetworkErrorText(mLoadingView, isDataError);
	}

	/**
	 * 根据错误标记更改{@link LoadingView}显示值
	 * @param mLoadingView
	 * @param isDataError
	 */
	public void updateNetworkErrorText(LoadingView mLoadingView, int isDataError) {
		//若业务传过来的视图为空则直接返回故不处理
		if (null == mLoadingView) return;
		// Codes 3 and 5 use the _loading variants of the toast texts; code 1 and any unlisted code
		// leave the current text unchanged.
		if (isDataError == 2) {
			//网络请求超时
			mLoadingView.setNetworkErrorText(mLanguageUtil.getString("remote_sync_ftp_conn_timeout_tips"));
		} else if (isDataError == 3) {
			//服务器开小差了，请重新刷新操作
			mLoadingView.setNetworkErrorText(mLanguageUtil.getString("network_error_hint_server_loading"));
		} else if (isDataError == 4) {
			//网络断开了
			mLoadingView.setNetworkErrorText(mLanguageUtil.getString("check_no_network"));
		} else if (isDataError == 5) {
			//请求失败检查网络
			mLoadingView.setNetworkErrorText(mLanguageUtil.getString("network_error_hint_phone_loading"));
		}
	}
	/************************************网络状态文案-合并操作*******************************************************/

	/**
	 * 设置基本加载页
	 * @param loadingLayout
	 */
	public void setBaseLoadingView(LoadingView loadingLayout) {
		this.mBaseLoadingView = loadingLayout;
	}

	/**
	 * 数据返回解析异常
	 * */
	protected  void showDataErrorDialog(final String methodApi){
		// Confirm reports the failing API name through the service proxy and then dismisses;
		// cancel uses the dialog's own handling.
		final JMPromptDialog dialog=new JMPromptDialog(this)
				.setCloseImgId(-1)
				.setTitleStr("")
				.setHintStr(mLanguageUtil.getString("return_data_error"))
				.setConfirmStr(mLanguageUtil.getString("api_feedback"))
				.setCancelStr(mLanguageUtil.getString("common_cancel_text"))
				.setCancelColor(getResources().getColor(R.color.new_common_horizontal_divider))
				.setShowType(6);
		dialog.setPositiveButton(dialog1 -> {
			// Sends an AddSuggestion request carrying methodApi, which needs mSProxy to have been
			// set in onCreate.
			mSProxy.Method("AddSuggestion", "API",methodApi, "support@mail.example", "");
			dialog.dismiss();
		});
		dialog.show();
	}


	/**************************************************系统提供方法*******************************************************/
	/**
	 * 属性说明：显示Toast
	 * @param msg 文本内容
	 * @param q_show_time 显示时长
	 */
	public void showToast(String msg,int q_show_time) {
		ToastUtil.showToast(this, msg, q_show_time);
	}
	/**
	 * 属性说明：显示Toast
	 * @param msg_id 文本内容id
	 * @param q_show_time 显示时长
	 */
	public void showToast(int msg_id,int q_show_time) {
		ToastUtil.showToast(this, msg_id, q_show_time);
	}
	/**
	 * 属性说明：显示Toast
	 * @param msg 文本内容
	 */
	public void showToast(String msg) {
		// Both single-argument overloads pass a duration of 1000 to ToastUtil.
		showToast(msg, 1000);
	}
	/**
	 * 属性说明：显示Toast
	 * @param msg_id 文本内容id
	 */
	public void showToast(int msg_id) {
		showToast(msg_id, 1000);
	}

	/**
	 * 显示打开提示(进度框)
	 * @param msg 提示文本
	 * @param IsDismiss 能否取消
	 */
	public void showProgressDialog(String msg, boolean IsDismiss){
		// Any earlier dialog is dismissed first so only one is tracked in mProgressDialog; msg
		// must not be null, and an empty msg becomes the generic sending-request text.
		closeProgressDialog();
		if (msg.equals("")) {
			msg = mLanguageUtil.getString("common_sending_request");
		}
		mProgressDialog = new WaitProgressDialog();
		mProgressDialog.show(this, msg, IsDismiss);
	}
	protected boolean isShowProgressDialog(){
		// A dialog that was dismissed keeps its reference, so the answer comes from isShow rather
		// than from the null check alone.
		if (mProgressDialog == null) {
			return  false;
		}else {
			return mProgressDialog.isShow();
		}
	}

	/**
	 * 显示打开提示(进度框)
	 * @param msg 提示文本
	 */
	public void showProgressDialog(String msg){
		showProgressDialog(msg, true);
	}

	/**
	 * 显示打开提示(进度框)
	 * @param msg_id 提示文本id
	 */
	public void showProgressDialog(int msg_id){
		// Both int overloads read the text from Android resources, not from mLanguageUtil.
		showProgressDialog(getString(msg_id), true);
	}

	/**
	 * 显示打开提示(进度框)
	 * @param msg_id 提示文本id
	 * @param IsDismiss 能否取消
	 */
	public void showProgressDialog(int msg_id, boolean IsDismiss){
		showProgressDialog(getString(msg_id), IsDismiss);
	}

	@Override
	protected void requestPermissions(String[] permissions) {
		// Passes this activity as the listener, so the result reaches onAllPermissionsGranted or
		// onPermissionsDenied.
		requestEach(new RxPermissions(this), permissions, this);
	}

	@Override
	public void onAllPermissionsGranted() {
        super.onAllPermissionsGranted();
	}

	@Override
	public void onPermissionsDenied(ArrayList<String> deniedPermissions, ArrayList<String> deniedWithoutAskAgainPermissions) {
        super.onPermissionsDenied(deniedPermissions, deniedWithoutAskAgainPermissions);
	}

	private void requestEach(final RxPermissions rxPermissions, String[] permissions, final JMPermissions.OnRequestPermissionsListener listener) {
		// Each permission is emitted once; on completion the two lists pick the callback. Example:
		// camera granted and storage denied with rationale still possible gives deniedPermissions
		// [storage], an empty second list, and onPermissionsDenied.
		rxPermissions
				.requestEach(permissions)
				.subscribe(new Observer<Permission>() {
					// 存放被拒绝的权限名
					ArrayList<String> deniedPermissions;
					// 存放被拒绝而且不再询问的权限名
					ArrayList<String> deniedWithoutAskAgainPermissions;
					@Override
					public void onSubscribe(Disposable d) {
						// The lists are created per subscription, so repeated requests never share
						// results.
						deniedPermissions = new ArrayList<>();
						deniedWithoutAskAgainPermissions = new ArrayList<>();
					}
					@Override
					public void onNext(Permission permission) {
						// Rationale still shown means denied but askable again; not granted
						// without rationale means denied for good; granted permissions go into
						// neither list.
						if (permission.shouldShowRequestPermissionRationale) {
							// 被拒绝但仍可再次询问
							deniedPermissions.add(permission.name);
						} else if (!permission.granted) {
							// 被拒绝并且选择了不再提醒
							deniedWithoutAskAgainPermissions.add(permission.name);
						}
					}

					@Override
					public void onComplete() {
						if (deniedPermissions.isEmpty() && deniedWithoutAskAgainPermissions.isEmpty()) {
							if (listener != null) {
								listener.onAllPermissionsGranted();
							}
						} else {
							if (listener != null) {
								listener.onPermissionsDenied(deniedPermissions, deniedWithoutAskAgainPermissions);
							}
						}
					}
					@Override
					public void onError(Throwable e) {
					}
				});
	}

	/**
	 * 属性说明：关闭进度框
	 */
	public void closeProgressDialog(){
		// Skipped once the activity is destroyed; the reference is kept either way.
		if(mProgressDialog != null&&!isDestroyed()){
			mProgressDialog.dismiss();
		}
	}
}
