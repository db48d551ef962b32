/*
 * Base for the app's fragments: once the host activity exists, it wires the navigation bar, the
 * status bar and the layout direction, and it turns the framework's hide, resume and pager-hint
 * callbacks into one pair of onVisibleToUser and onInvisibleToUser hooks. The logged-in user is
 * written to the saved-state bundle under "userinfos" and read back from it, so it survives
 * recreation. Network results arrive as EventBusModel values, and their isDataError code picks a
 * localized toast, a feedback dialog or a loading-view message. The other members are helpers that
 * subclasses call for toasts, progress dialogs, activity starts, handler messages and inflation.
 */
package com.fennovel.app.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainActivity;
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
import com.fennovel.app.views.LoadingView;
import com.fennovel.app.views.NavigationView;
import com.fennovel.app.views.WaitProgressDialog;
import com.fennovel.app.views.dialog.JMPromptDialog;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    /**
     * Bundle key under which onSaveInstanceState records whether the fragment was hidden.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /**
     * Set in the constructor, so localized strings are available in every later callback.
     */
    protected LanguageUtil mLanguageUtil;

    protected NavigationView mNavigation;
    /**
     * Stays null unless the host activity is a MainActivity; getMainActivity, showProgressDialog
     * and startActivity use it without a check.
     */
    protected MainActivity mRootActivity;

    /**
     * Holds the last dialog shown; showProgressDialog dismisses it before replacing it.
     */
    protected WaitProgressDialog mProgressDialog = null;
    /**
     * Left null if ServiceProcessProxy.getInstance throws in onActivityCreated.
     */
    protected ServiceProcessProxy mSProxy;
    /**
     * Default target for updateNetworkErrorText; it is null until a subclass calls
     * setBaseLoadingView, and while it is null the text updates do nothing.
     */
    protected LoadingView mBaseLoadingView;

    public BaseFragment() {
        mLanguageUtil = LanguageUtil.getInstance();
    }

    /** Injects the view fields as soon as the view is made, so subclasses can use them in their onViewCreated. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.inject(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        classLog("onActivityCreated");

        // Uses the same key that onSaveInstanceState writes, so a recreated fragment puts the
        // saved user back into GlobalData.
        if (savedInstanceState != null) {
            GlobalData
                    .setUser((UserInfo) savedInstanceState
                            .getSerializable("userinfos"));
        }
        if (getActivity() instanceof MainActivity) {
            mRootActivity = (MainActivity) getActivity();
        }
        // Looked up before initNavigationBar so the subclass can configure the bar there; every
        // subclass layout therefore needs a view with id nav_bar, or the check below throws.
        mNavigation = (NavigationView) Functions.findViewById(getView(),
                R.id.nav_bar);
        initNavigationBar();
        if (mNavigation == null) {
            throw new RuntimeException(
                    "is not initial navigation bar! mNavigation == NULL");
        }
        try {
            mSProxy = ServiceProcessProxy.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The default pop-back handler is installed only when initNavigationBar left no listener,
        // so a subclass's own back listener takes precedence.
        if (getNavigation().checkBackClickListenerIsNull()) {
            getNavigation().setOnBackClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getMainActivity().popFragment();
                }
            });
        }

        // A stored "FLAG" language value of ar, fa or iw (Arabic, Persian, Hebrew) switches the
        // whole window to right-to-left; any other value, including the empty default, forces
        // left-to-right.
        if (new SPUtil(getActivity()).getString("FLAG", "").equals("ar")
                || new SPUtil(getActivity()).getString("FLAG", "").equals("fa")
                || new SPUtil(getActivity()).getString("FLAG", "").equals("iw")) {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // showBarStatus returns null by default, so neither branch runs and the status bar is left
        // alone unless a subclass opts into Color or Screen.
        if (showBarStatus() == StatusBarMode.Color) {
            setBarColor();
        } else if (showBarStatus() == StatusBarMode.Screen) {
            setBarScreen();
        }
    }

    /**
     * Tints the status bar with getStatusBarColor and keeps content below it through
     * fitsSystemWindows(true).
     */
    protected void setBarColor() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this)
                .statusBarColor(getStatusBarColor())
                .fitsSystemWindows(true);
        changeStatusBarDarkFont(mImmersionBar);
        mImmersionBar.init();
    }

    protected int getStatusBarColor() {
        return R.color.theme_color;
    }

    public void setStatusBarView(View view) {
        ImmersionBar.setStatusBarView(this, view);
    }

    public void setTitleBarMarginTop(View view) {
        ImmersionBar.setTitleBarMarginTop(this, view);
    }

    /**
     * Makes the status bar transparent and draws content underneath it; setStatusBarView or
     * setTitleBarMarginTop can then pad the top views.
     */
    protected void setBarScreen() {
        ImmersionBar mImmersionBar = ImmersionBar.with(this).fitsSystemWindows(false)
                .transparentStatusBar();
        changeStatusBarDarkFont(mImmersionBar);
        mImmersionBar.init();
    }

    /**
     * Dark status bar icons apply only when a subclass overrides isBarDarkFont to return true.
     */
    protected void changeStatusBarDarkFont(ImmersionBar immersionBar) {
        if (isBarDarkFont()) {
            immersionBar.statusBarDarkFont(true, 0.2f);
        }
    }


    protected StatusBarMode showBarStatus() {
        return null;
    }

    protected boolean isBarDarkFont() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hide: false->true
        // show: true->false
        classLog("onHiddenChanged");
        // Fires when a fragment transaction shows or hides this fragment; hidden true means it
        // became invisible.
        handleOnVisibilityChangedToUser(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-start analytics keyed by the subclass's simple name; onPause sends the matching
        // page end.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        classLog("onResume");
        // Visibility is reported only when the pager hint is true and the fragment is not hidden,
        // so a resumed page that is off screen does not get onVisibleToUser.
        if (getUserVisibleHint() && !isHidden()) {
            handleOnVisibilityChangedToUser(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        classLog("onPause");
        if (getUserVisibleHint() && !isHidden()) {
            handleOnVisibilityChangedToUser(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Hint changes that arrive before the fragment is resumed are not dispatched here;
        // onResume reports them once it runs.
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint方法可在onCreate之间之前调用。
        // visible: false->true
        // invisible: true->false
        if (isResumed()) {// fragment已经create完成了，在显示、隐藏时回调。
            // After the super call, getUserVisibleHint equals isVisibleToUser, so this branch
            // always passes true.
            if (isVisibleToUser) {
                handleOnVisibilityChangedToUser(getUserVisibleHint());
            } else {
                handleOnVisibilityChangedToUser(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        classLog("onDestroy");
    }

    /**
     * 根据可见性分发显示、隐藏回调
     *
     * @param show true:可见 false:不可见
     */
    private void handleOnVisibilityChangedToUser(Boolean show) {
        // Single dispatch point for onHiddenChanged, onResume, onPause and setUserVisibleHint;
        // subclasses override the two empty hooks below.
        if (show) {
            onVisibleToUser();
        } else {
            onInvisibleToUser();
        }
    }

    protected void onVisibleToUser() {
    }

    protected void onInvisibleToUser() {
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        System.out.println("BaseFragment.onViewStateRestored()");
        classLog("BaseFragment.onViewStateRestored()");
        if (savedInstanceState != null) {
            GlobalData
                    .setUser((UserInfo) savedInstanceState
                            .getSerializable("userinfos"));
        }
    }

    @Override
    public void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("BaseFragment.onSaveInstanceState()");
        classLog("BaseFragment.onSaveInstanceState()");
        // The user is serialized into the bundle so that onActivityCreated and onViewStateRestored
        // can put it back into GlobalData after recreation.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        outState.putSerializable("userinfos", GlobalData.getUser());
    }

    public void showToast(String msg, int time) {
        // Toasts requested while the fragment is not resumed are dropped silently.
        if (isResumed()) {
            ToastUtil.showToast(mRootActivity == null ? getActivity()
                    : mRootActivity, msg, time);
        }
    }

    public void showToast(int id, int time) {
        if (isResumed()) {
            ToastUtil.showToast(mRootActivity == null ? getActivity()
                    : mRootActivity, id, time);
        }
    }

    public void showToast(String msg) {
        // The 1000 duration is passed straight to ToastUtil.
        showToast(msg, 1000);
    }

    /**
     * 错误码显示处理
     *
     * @param eventbusmodel
     */
    public void handlerFailureFlag(EventBusModel eventbusmodel) {
        // A null model does nothing; otherwise the code is also kept in the isDataError field for
        // subclasses before dispatch.
        if (eventbusmodel == null) {
            return;
        }
        isDataError = eventbusmodel.isDataError;
        handlerFailureFlag(eventbusmodel.isDataError, eventbusmodel);
    }

    /**
     * 信息错误码的处理
     *
     * @param eventbusmodel 信息类
     * @param isDataError 网络状态
     */
    public void handlerFailureFlag(int isDataError, EventBusModel eventbusmodel) {
        if (eventbusmodel == null) {
            return;
        }
        // The model's networkCode is appended in brackets when present; for example, code 3 with
        // networkCode "504" shows the network_error_hint_server text followed by "[504]".
        String NetworkMsg = TextUtils.isEmpty(eventbusmodel.networkCode) ? "" : eventbusmodel.networkCode;
        // Codes 2 to 5 each map to one localized toast, code 1 opens the feedback dialog for the
        // failing method, and any other code shows nothing.
        if (isDataError == 2) {
            showToast(mLanguageUtil.getString("remote_sync_ftp_conn_timeout_tips")
                    +(!TextUtils.isEmpty(NetworkMsg)?"["+NetworkMsg+"]":""));
        } else if (isDataError == 3) {
            showToast(mLanguageUtil.getString("network_error_hint_server")
                    +(!TextUtils.isEmpty(NetworkMsg)?"["+NetworkMsg+"]":""));
        } else if (isDataError == 4) {
            showToast(mLanguageUtil.getString("check_no_network")
                    +(!TextUtils.isEmpty(NetworkMsg)?"["+NetworkMsg+"]":""));
        }else if (isDataError == 5) {
            showToast(mLanguageUtil.getString("network_error_hint_phone")
                    +(!TextUtils.isEmpty(NetworkMsg)?"["+NetworkMsg+"]":""));
        } else if (isDataError == 1) {

            if (eventbusmodel != null) {
                showDataErrorDialog(eventbusmodel.methodApi);
            }
        }
        // Runs for every code, so the base loading view, if set, gets its text even when no toast
        // was shown.
        updateNetworkErrorText(eventbusmodel);
    }

    /**
     * 更新网络状态
     *
     * @param eventbusmodel eventbus信息类
     */
    public void updateNetworkErrorText(EventBusModel eventbusmodel) {
        updateNetworkErrorText(mBaseLoadingView, eventbusmodel);
    }

    /**
     * 更新网络状态
     *
     * @param loadingView   要显示错误信息的视图view
     * @param eventbusmodel eventbus信息类
     */
    public void updateNetworkErrorText(LoadingView loadingView,
                                       EventBusModel eventbusmodel) {
        // When a view is given, eventbusmodel must be non-null, because its isDataError is read
        // without a check.
        if (loadingView == null) {
            return;
        }
        updateNetworkErrorText(loadingView, eventbusmodel.isDataError);
    }

    /**
     * 更新当前的网络状态
     *
     * @param loadingView 要显示错误信息的视图view
     * @param isDataError 当前的网络状态
     */
    public void updateNetworkErrorText(LoadingView loadingView, int isDataError) {
        if (loadingView == null) {
            return;
        }
        // Codes 3 and 5 use the _loading variants of the string keys; code 1 and unknown codes
        // leave the current text unchanged.
        if (isDataError == 2) {
            loadingView.setNetworkErrorText(mLanguageUtil.getString("remote_sync_ftp_conn_timeout_tips"));
        } else if (isDataError == 3) {
            loadingView.setNetworkErrorText(mLanguageUtil.getString("network_error_hint_server_loading"));
        } else if (isDataError == 4) {
            loadingView.setNetworkErrorText(mLanguageUtil.getString("check_no_network"));
        }else if (isDataError == 5) {
            loadingView.setNetworkErrorText(mLanguageUtil.getString("network_error_hint_phone_loading"));
        }
    }

    public void setBaseLoadingView(LoadingView baseLoadingView) {
        mBaseLoadingView = baseLoadingView;
    }

    /**
     * Last code passed to handlerFailureFlag(EventBusModel); the two-argument overload has its own
     * parameter of the same name and does not update this field.
     */
    protected int isDataError;

    protected void showDataErrorDialog(final String methodApi) {
        JMPromptDialog mPromptDialog = new JMPromptDialog(getActivity())
                .setCloseImgId(-1)
                .setTitleStr("")
                .setHintStr(mLanguageUtil.getString("return_data_error"))
                .setConfirmStr(mLanguageUtil.getString("api_feedback"))
                .setCancelStr(mLanguageUtil.getString("common_cancel_text"))
                .setCancelColor(getResources().getColor(R.color.new_common_horizontal_divider))
                .setShowType(6);
        // The confirm button reports the failing API name through mSProxy's "AddSuggestion" call,
        // then closes the dialog; no cancel handler is set here.
        mPromptDialog.setPositiveButton(v -> {
            mSProxy.Method("AddSuggestion", "API", methodApi, "feedback@example.com", "");
            mPromptDialog.dismiss();
        });
        mPromptDialog.show();
    }

    public void showToast(int resid) {
        showToast(resid, 1000);
    }

    public void log(String msg) {
        LogUtil.e(msg);
    }

    public void log(String title, String msg) {
        LogUtil.e(title, msg);
    }

    /**
     * Tags each entry with the concrete subclass name, so lifecycle logs show which fragment they
     * come from.
     */
    public void classLog(String msg) {
        LogUtil.e(getClass().getSimpleName(), msg);
    }

    /**
     * Called from onActivityCreated after mNavigation is looked up and before the default back
     * listener is applied.
     */
    public abstract void initNavigationBar();

    public NavigationView getNavigation() {
        return mNavigation;
    }

    public MainActivity getMainActivity() {
        return mRootActivity;
    }

    public ImageHelper getImageLoad() {
        // Goes through getMainActivity, so it needs a MainActivity host.
        return getMainActivity().getImageLoader();
    }

    public void showProgressDialog(String messsage, boolean cancelable) {
        // Dismisses any current dialog first, so only the newest one is tracked in
        // mProgressDialog.
        closeProgressDialog();
        String msg = "";
        // An empty message falls back to the common_sending_request string; a null message throws
        // on equals.
        if (messsage.equals("")) {
            msg = mLanguageUtil.getString("common_sending_request");
        } else {
            msg = messsage;
        }
        mProgressDialog = new WaitProgressDialog();
        // Shown over mRootActivity, which is set only when the host is a MainActivity.
        mProgressDialog.show(mRootActivity, msg, cancelable);
    }

    public void showProgressDialog(String messsage) {
        showProgressDialog(messsage, true);
    }

    public void showProgressDialog(int resid) {
        showProgressDialog(getString(resid));
    }

    public void showProgressDialog(int resid, boolean cancelable) {
        showProgressDialog(getString(resid), cancelable);
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void startActivity(Class<?> cls) {
        // -1 marks a plain start with no result callback.
        startActivity(cls, null, -1);
    }

    /**
     * 页面跳转
     *
     * @param cls    页面类
     * @param bundle 传递的数据
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(cls, bundle, -1);
    }

    /**
     * 此标记有回调函数
     *
     * @param cls         页面类
     * @param requestCode
     */
    public void startActivity(Class<?> cls, int requestCode) {
        startActivity(cls, null, requestCode);
    }

    /**
     * Returns false, meaning the key is not consumed; subclasses override it to handle keys.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public LayoutInflater getLayout() {
        return (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getLayout(int resource) {
        // Inflated with a null parent, so the root element's layout parameters from XML are not
        // applied.
        return getLayout().inflate(resource, null);
    }

    /**
     * 页面跳转,requestcode不为负数时会有回调函数
     *
     * @param cls         页面类
     * @param requestCode 是否有回调函数
     */
    public void startActivity(Class<?> cls, Bundle bundle, int requestCode) {
        // The intent's context is mRootActivity; a non-negative requestCode goes through this
        // fragment's startActivityForResult, so the result comes back to its onActivityResult.
        Intent intent = new Intent(mRootActivity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode >= 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public View findViewById(int id) {
        // getView is null before the view is created and after it is destroyed, so calls must come
        // between those points.
        return getView().findViewById(id);
    }

    public void sendMessage(Handler handler, int what) {
        sendMessage(handler, what, null);
    }

    public void sendMessage(Handler handler, int what, Object obj) {
        // Builds a fresh Message on every call; the handler must be non-null.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void sendMessageDelayed(Handler handler, int what, long delayTime) {
        sendMessageDelayed(handler, what, null, delayTime);
    }

    public void sendMessageDelayed(Handler handler, int what, Object obj,
                                   long delayTime) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        // delayTime is in milliseconds, as Handler.sendMessageDelayed expects.
        handler.sendMessageDelayed(msg, delayTime);
    }

    public String getText(TextView view) {
        return view.getText().toString();
    }
}
