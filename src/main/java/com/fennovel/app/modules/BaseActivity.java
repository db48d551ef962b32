/*
 * Abstract base for the app's screens, wiring shared behavior into the activity lifecycle.
 * onCreate enables swipe-back, restores the signed-in user from saved state and registers with
 * MainApplication. It then looks up nav_bar and lets the subclass set it up, picks RTL or LTR from
 * the saved language flag, and applies the status-bar mode. onResume and onPause report page
 * analytics, and onSaveInstanceState stores the user under "userinfos" so a recreated screen can
 * refill GlobalData. Helpers cover toasts, logging, Handler messages, progress dialogs,
 * network-error feedback, navigation and throttled clicks.
 */
package com.fennovel.app.modules;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.jakewharton.rxbinding3.view.RxView;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.service.ServiceProcessProxy;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.NavigationView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.dialog.JMPromptDialog;
import com.fennovel.app.views.swipbacklayout.SwipeBackActivity;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends SwipeBackActivity {

    protected ImageHelper mImageHelper;
    protected NavigationView mNavigation;
    protected Activity activity;
    /**
     * Only one progress dialog is tracked at a time; showProgressDialog closes the previous one
     * before replacing it.
     */
    protected WaitProgressDialog mProgressDialog = null;
    /**
     * Stays null if ServiceProcessProxy.getInstance() throws during onCreate.
     */
    protected ServiceProcessProxy mSProxy;
    protected LanguageUtil mLanguageUtil = LanguageUtil.getInstance();
    protected LoadingView mBaseLoadingView;
    /**
     * Last error code copied from an EventBusModel by handlerFailureFlag(EventBusModel).
     */
    protected int isDataError;

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the concrete subclass's simple name, so each screen is reported on its
        // own. onPause ends the same page name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        classLog("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        classLog("onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        classLog("onDestroy");
        // Pairs with addActivity in onCreate, so the application's activity list drops this screen
        // once it is destroyed.
        MainApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(true);//是否开启右滑退出
        getSwipeBackLayout().setEdgeTrackingEnabled(1);//设置滑动响应范围
        if (Build.VERSION.SDK_INT >= 34) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setFlags(512, 512);
        }
        // After the process is recreated, the user is read back from the bundle written by
        // onSaveInstanceState. Only a user with a non-empty id causes the API host to be reloaded
        // from the saved "node" preference, which falls back to the default host.
        if (savedInstanceState != null) {
            GlobalData.setUser((UserInfo) savedInstanceState.getSerializable("userinfos"));
            if (GlobalData.getUser() != null && !TextUtils.isEmpty(GlobalData.getUser().id)) {
                Constant.API_HOST = new SPUtil(this).getString("node", "https://platform.clickfleet.ma/");
            }
        }

        // Annotated views are injected before any subclass hook runs. activity is set before
        // doFinish and closeProgressDialog can use it.
        ViewUtils.inject(this);
        activity = this;
        MainApplication.getInstance().addActivity(this);
        classLog("onCreate");
        mImageHelper = new ImageHelper(this);
        // nav_bar is optional: without it mNavigation stays null and the back listener and
        // status-bar view below are skipped. initNavigationBar is still called, so subclasses must
        // cope with a null navigation.
        mNavigation = (NavigationView) Functions.findViewById(this, R.id.nav_bar);
        initNavigationBar();
        if (mNavigation != null) {
            getNavigation().setOnBackClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
        }
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The FLAG preference sets the direction. "ar", "fa" or "iw" gives right-to-left; anything
        // else, including a missing value read as "", gives left-to-right.
        if (new SPUtil(this).getString("FLAG", "").equals("ar") || new SPUtil(this).getString("FLAG", "").equals("fa") || new SPUtil(this).getString("FLAG", "").equals("iw")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Subclasses choose the mode by overriding showBarStatus. In Screen mode, the navigation
        // bar's status-bar view is handed to ImmersionBar as the status-bar placeholder.
        if (showBarStatus() == StatusBarMode.Color) {
            setBarColor();
        } else if (showBarStatus() == StatusBarMode.Screen) {
            setBarScreen();
            if (getNavigation() != null) {
                setStatusBarView(getNavigation().getmStatusBar());
            }
        }
    }

    /***
     * 状态栏显示的模式
     */
    protected StatusBarMode showBarStatus() {
        // The default is the full-screen transparent mode; a subclass returns Color to get the
        // solid bar.
        return StatusBarMode.Screen;
    }

    /***
     * 纯色状态栏
     */
    protected void setBarColor() {

        // Color, keyboard mode and dark font come from the overridable hooks getStatusBarColor,
        // isKeyboardEnable and isBarDarkFont. init() must run last to apply the builder.
        ImmersionBar mImmersionBar = ImmersionBar.with(this)
                //设置状态栏颜色，支持颜色值和资源文件
                .statusBarColor(getStatusBarColor())
                //是否支持软键盘模式
                .keyboardEnable(isKeyboardEnable())
                //设置是否顶部留出空间
                .fitsSystemWindows(true);
        changeStatusBarDarkFont(mImmersionBar);
        mImmersionBar.init();
    }

    /***
     * 设置自定义布局
     */
    public void setStatusBarView(View view) {
        ImmersionBar.setStatusBarView(this, view);
    }

    /***
     * 设置自定义布局
     */
    public void setTitleBarMarginTop(View view) {
        ImmersionBar.setTitleBarMarginTop(this, view);
    }

    /***
     * 全屏透明状态栏
     */
    protected void setBarScreen() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar();
        changeStatusBarDarkFont(mImmersionBar);
        mImmersionBar.init();

        // Content gets left, right and bottom padding from the system bars but no top padding, so
        // it draws under the transparent status bar. Returning CONSUMED stops child views from
        // receiving the insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // 获取系统栏的Insets
                Insets barsIns = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(barsIns.left, 0, barsIns.right, barsIns.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        });
    }

    /***
     * 修改状态栏字体颜色
     */
    protected void changeStatusBarDarkFont(ImmersionBar mImmersionBar) {
        if (isBarDarkFont()) {
            mImmersionBar.statusBarDarkFont(true, 0.2f);
        }
    }

    protected int getStatusBarColor() {
        return R.color.theme_color;
    }

    protected boolean isBarDarkFont() {
        return false;
    }

    protected boolean isKeyboardEnable() {
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        System.out.println("BaseActivity.onSaveInstanceState()");
        classLog("BaseActivity.onSaveInstanceState()");
        super.onSaveInstanceState(outState);
        // The current global user is stored so that onCreate or onRestoreInstanceState can put it
        // back after recreation.
        outState.putSerializable("userinfos", GlobalData.getUser());

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        System.out.println("BaseActivity.onRestoreInstanceState()");
        classLog("BaseActivity.onRestoreInstanceState()");
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the same "userinfos" key as onCreate, setting GlobalData again after the
            // restore.
            GlobalData.setUser((UserInfo) savedInstanceState.getSerializable("userinfos"));
        }
    }

    /**
     * Called from onCreate after mNavigation is looked up and before the back listener is
     * attached.
     */
    public abstract void initNavigationBar();

    public ImageHelper getImageLoaderHelper() {
        return mImageHelper;
    }

    public void showToast(final String pMsg, int pShowTime) {
        ToastUtil.showToast(this, pMsg, pShowTime);
    }

    public void showToast(final int resId, int pShowTime) {
        ToastUtil.showToast(this, resId, pShowTime);
    }

    /**
     * The short forms use a show time of 1000.
     */
    public void showToast(final String pMsg) {
        this.showToast(pMsg, 1000);
    }

    public void showToast(int resId) {
        this.showToast(resId, 1000);
    }

    public void log(final String pMsg) {
        LogUtil.e(pMsg);
    }

    public void log(final String tag, final String msg) {
        LogUtil.e(tag, msg);
    }

    /**
     * Tags the log with the concrete subclass name; for example, a subclass named MapActivity logs
     * under "MapActivity".
     */
    public void classLog(final String pMsg) {
        LogUtil.e(getClass().getSimpleName(), pMsg);
    }

    public NavigationView getNavigation() {
        return mNavigation;
    }

    /**
     * 消息handle
     *
     * @param handler handler
     * @param id      消息id
     */
    public void sendMessage(Handler handler, int id) {
        sendMessage(handler, id, null);
    }

    /**
     * 消息handle
     *
     * @param handler
     * @param id      消息id
     * @param obj     消息内容
     */
    public void sendMessage(Handler handler, int id, Object obj) {
        // A fresh Message is made on each call. obj may be null, but handler must be non-null.
        Message msg = new Message();
        msg.what = id;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    /**
     * 消息handle
     *
     * @param handler
     * @param id      消息id
     */
    public void sendMessageDelayed(Handler handler, int id, long delayMillis) {
        sendMessageDelayed(handler, id, null, delayMillis);
    }

    /**
     * 消息handle
     *
     * @param handler
     * @param id      消息id
     * @param obj     消息内容
     */
    public void sendMessageDelayed(Handler handler, int id, Object obj, long delayMillis) {
        Message msg = new Message();
        msg.what = id;
        msg.obj = obj;
        // delayMillis counts from now, and the message is handled on the handler's thread.
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * handler失败回调统一处理
     *
     * @param model
     */
    public void handlerFailureFlag(EventBusModel model) {
        // Records the model's code in isDataError before delegating, so later code can see the
        // last failure.
        if (model == null) return;
        isDataError = model.isDataError;
        handlerFailureFlag(model.isDataError, model);
    }

    /**
     * handler失败回调统一处理
     *
     * @param model
     */
    public void handlerFailureFlag(int isDataError, EventBusModel model) {
        if (model == null) return;
        // A missing networkCode becomes "", which keeps the "[code]" suffix off the toast. For
        // example, code 3 with networkCode "502" shows the network_error_hint_server text followed
        // by "[502]".
        String code = TextUtils.isEmpty(model.networkCode) ? "" : model.networkCode;
        if (isDataError == 2) {
            showToast(mLanguageUtil.getString("remote_sync_ftp_conn_timeout_tips") + (TextUtils.isEmpty(code) ? "" : "[" + code + "]"));
        } else if (isDataError == 3) {
            showToast(mLanguageUtil.getString("network_error_hint_server") + (TextUtils.isEmpty(code) ? "" : "[" + code + "]"));
        } else if (isDataError == 4) {
            showToast(mLanguageUtil.getString("check_no_network") + (TextUtils.isEmpty(code) ? "" : "[" + code + "]"));
        } else if (isDataError == 5) {
            showToast(mLanguageUtil.getString("network_error_hint_phone") + (TextUtils.isEmpty(code) ? "" : "[" + code + "]"));
        } else if (isDataError == 1) {
            if (model != null) {
                showDataErrorDialog(model.methodApi);
            }
        }
        // Runs for every code, though the loading text only changes for codes 2 to 5.
        updateNetworkErrorText(model);
    }

    /**
     * 刷新网络错误信息text
     */
    public void updateNetworkErrorText(EventBusModel model) {
        updateNetworkErrorText(mBaseLoadingView, model);
    }

    /**
     * 刷新网络错误信息text
     */
    public void updateNetworkErrorText(LoadingView baseLoadingView, EventBusModel model) {
        // Does nothing when the screen registered no loading view through setBaseLoadingView.
        if (baseLoadingView == null) return;
        updateNetworkErrorText(baseLoadingView, model.isDataError);
    }

    /**
     * 刷新网络错误信息text
     */
    public void updateNetworkErrorText(LoadingView baseLoadingView, int isDataError) {
        if (baseLoadingView == null) return;
        // Codes 3 and 5 use separate _loading text keys, while codes 2 and 4 reuse the toast
        // texts. Any other code leaves the text unchanged.
        if (isDataError == 2) {
            baseLoadingView.setNetworkErrorText(mLanguageUtil.getString("remote_sync_ftp_conn_timeout_tips"));
        } else if (isDataError == 3) {
            baseLoadingView.setNetworkErrorText(mLanguageUtil.getString("network_error_hint_server_loading"));
        } else if (isDataError == 4) {
            baseLoadingView.setNetworkErrorText(mLanguageUtil.getString("check_no_network"));
        } else if (isDataError == 5) {
            baseLoadingView.setNetworkErrorText(mLanguageUtil.getString("network_error_hint_phone_loading"));
        }
    }

    public void setBaseLoadingView(LoadingView loadingView) {
        this.mBaseLoadingView = loadingView;
    }

    /**
     * 接口回参异常反馈
     */
    protected void showDataErrorDialog(String methodApi) {
        // Builds a prompt with no close image and no title. Confirming sends the failing method
        // name through mSProxy as an "AddSuggestion" call, then dismisses the dialog.
        final JMPromptDialog dialog = new JMPromptDialog(this)
                .setCloseImgId(-1)
                .setTitleStr("")
                .setHintStr(mLanguageUtil.getString("return_data_error"))
                .setConfirmStr(mLanguageUtil.getString("api_feedback"))
                .setCancelStr(mLanguageUtil.getString("common_cancel_text"))
                .setCancelColor(getResources().getColor(R.color.new_common_horizontal_divider))
                .setShowType(6);
        dialog.setPositiveButton(v -> {
                mSProxy.Method("AddSuggestion", "API", methodApi, "feedback@example.com", "");
                dialog.dismiss();
        });
        dialog.show();
    }

    public void showProgressDialog(String pMessage, boolean cancelable) {
        // Any open dialog is closed first, so only one is tracked. pMessage must be non-null; an
        // empty one falls back to the common_sending_request text.
        closeProgressDialog();
        if (pMessage.equals("")) {
            pMessage = mLanguageUtil.getString("common_sending_request");
        }
        mProgressDialog = new WaitProgressDialog();
        mProgressDialog.show(this, pMessage, cancelable);
    }

    public void setProgressTipText(String tipText) {
        if (mProgressDialog != null) {
            mProgressDialog.setNewTipText(tipText);
        }
    }

    /**
     * The one-argument forms default to cancelable true.
     */
    public void showProgressDialog(String pMessage) {
        showProgressDialog(pMessage, true);
    }

    public void showProgressDialog(int pMessage) {
        this.showProgressDialog(getString(pMessage));
    }

    public void showProgressDialog(int pMessage, boolean cancelable) {
        this.showProgressDialog(getString(pMessage), cancelable);
    }

    public void doFinish() {
        activity.finish();
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            // Once the activity is destroyed, dismissing is skipped; the dialog reference is kept
            // either way.
            if ((activity == null || activity.isDestroyed())) {
                return;
            }
            mProgressDialog.dismiss();
        }
    }

    //无参跳转
    public void startActivity(Class<?> mClass) {
        this.startActivity(mClass, null, -1);
    }

    //有参跳转
    public void startActivity(Class<?> mClass, Bundle mBundle) {
        this.startActivity(mClass, mBundle, -1);
    }

    //无参带返回码跳转
    public void startActivity(Class<?> mClass, int requestCode) {
        this.startActivity(mClass, null, requestCode);
    }

    //有参带返回码跳转
    public void startActivity(Class<?> mClass, Bundle mBundle, int requestCode) {
        Intent mIntent = new Intent(this, mClass);
        if (mBundle != null) mIntent.putExtras(mBundle);
        // Negative request codes, like the -1 passed by the shorter overloads, start the screen
        // without expecting a result. Codes of 0 or more use startActivityForResult.
        if (requestCode >= 0) this.startActivityForResult(mIntent, requestCode);
        else this.startActivity(mIntent);
    }


    public LayoutInflater getLayout() {
        return (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    }


    public View getLayout(int resID) {
        // Inflates with a null parent, so the XML layout parameters of the root are not applied
        // until it is added to a parent.
        return getLayout().inflate(resID, null);
    }

    public boolean isNetworkDisable() {
        // A state of 0 from Functions.getNetworkState counts as no network.
        return Functions.getNetworkState(this) == 0;
    }

    public String getText(TextView textView) {
        return textView.getText().toString();
    }

    public int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dipValue * scale + 0.5f);
    }

    protected void setOnClick(View view, Consumer consumer) {
        // Clicks within 500 ms of an accepted click are dropped, so a double tap runs the consumer
        // once. The consumer runs on the main thread.
        RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    protected void setOnClick(int id, Consumer consumer) {
        // The id must resolve to a view in the current layout.
        setOnClick(findViewById(id), consumer);
    }
}
