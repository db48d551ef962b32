/*
 * Base fragment that builds its view from a subclass layout placed in a ViewStub, either alone or
 * under a title bar or toolbar. It wraps that content in LoadSir and runs set-up hooks in
 * onViewCreated. onAttach injects through Dagger when enabled, and onCreateView builds the view
 * and binds ButterKnife. onViewCreated then runs the bar hooks, attaches the presenter and calls
 * initView, setListener and processLogic. The user-visible hint, the hidden state and resume/pause
 * all feed one handler. That handler fires onLazyLoadOnce the first time the fragment becomes
 * visible, and onVisibleToUser or onInvisibleToUser on each change.
 */
package com.fennovel.jmsmartutils.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.jmsmartutils.R;
import com.fennovel.smartframe.enums.TopBarType;
import com.fennovel.smartframe.base.JMBaseRxFragment;
import com.fennovel.smartframe.widget.JMTitleBar;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.orhanobut.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

/**
 * 基于 RxJava 和 Lifecycle fragment 封装。
 */
public abstract class JMBaseFragment extends JMBaseRxFragment implements JMTitleBar.Delegate, JMBaseView {

  //是否为线性布局
  protected boolean isLinear() {
    return true;
  }

  /**
   * 获取根布局id
   */
  protected abstract int getRootLayoutResID();

  /**
   * 初始化控件
   */
  protected abstract void initView(Bundle savedInstanceState);

  /**
   * 设置监听器
   */
  protected abstract void setListener();

  /**
   * 处理逻辑
   */
  protected abstract void processLogic(Bundle savedInstanceState);

  /**
   * 创建对应的 presenter，没有时返回 null。
   */
  protected abstract JMBasePresenter<JMBaseView> createPresenter();

  private Unbinder unbinder;
  /**
   * Set on first visibility and never reset, so onLazyLoadOnce runs once per fragment instance,
   * even if its view is rebuilt.
   */
  protected boolean mIsLoadedData = false;
  protected JMBasePresenter<JMBaseView> mPresenter;
  protected JMTitleBar mTitleBar;
  protected Toolbar mToolbar;

  //是否开启Dagger
  protected boolean isOpenDagger() {
    // Checked in onAttach before super.onAttach, so injection is done before any later lifecycle
    // callback.
    return false;
  }


  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Returns the whole root, bar included, while LoadSir wraps only the subclass content inside
    // it.
    View view = initContentView();
    //注入到Butterknife
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  // 初始化内容，分三种布局：无顶部栏、titlebar、toolbar
  private View initContentView() {
    // 构造基类fragment内容
    if (getTopBarType() == TopBarType.None) {
      return initNoTitleBarContentView();
    } else if (getTopBarType() == TopBarType.TitleBar) {
      return initTitleBarContentView();
    } else if (getTopBarType() == TopBarType.Toolbar) {
      return initToolbarContentView();
    }
    return null;
  }

  public void setTitle(CharSequence title) {
    if (getTopBarType() == TopBarType.TitleBar) {
      mTitleBar.setTitleText(title);
    } else if (getTopBarType() == TopBarType.Toolbar) {
      // Sets the toolbar's own title; the toolbar is not installed as an action bar here.
      mToolbar.setTitle(title);
    }

  }

  private View initTitleBarContentView() {
    // Inflated with no parent; the fragment manager attaches the returned root, so stub lookups go
    // through rootView.
    View rootView = LayoutInflater.from(getActivity()).inflate(isLinear()
        ? R.layout.root_title_bar_layout_linear
        : R.layout.root_title_bar_layout_merge, null);
    ViewStub viewStub = (ViewStub) findViewById(rootView, R.id.title_bar_stub);
    viewStub.setLayoutResource(R.layout.inc_title_bar);
    viewStub.inflate();
    mTitleBar = (JMTitleBar) findViewById(rootView, R.id.titleBar);
    mTitleBar.setDelegate(this);
    ViewStub contentViewStub = (ViewStub) findViewById(rootView, R.id.contentVs);
    contentViewStub.setLayoutResource(getRootLayoutResID());
    View v = contentViewStub.inflate();
    // Only the content view is wrapped, which keeps the title bar visible while a status layout
    // shows.
    onContentViewInitCompleted(v);
    return rootView;
  }

  //布局初始化完成，进行网络状态页面挂接
  private View initNoTitleBarContentView() {
    // With no bar, the root holds only the content stub.
    View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_root, null);
    ViewStub contentViewStub = (ViewStub) findViewById(rootView, R.id.contentVs);
    contentViewStub.setLayoutResource(getRootLayoutResID());
    View v = contentViewStub.inflate();
    onContentViewInitCompleted(v);
    return rootView;
  }

  protected View initToolbarContentView() {
    View rootView = LayoutInflater.from(getActivity()).inflate(isLinear()
        ? R.layout.layout_fragment_linear_root
        : R.layout.layout_fragment_root_frame, null);

    ViewStub viewStub = (ViewStub) findViewById(rootView, R.id.title_bar_stub);
    viewStub.setLayoutResource(R.layout.inc_toolbar);
    viewStub.inflate();

    mToolbar = (Toolbar) findViewById(rootView, R.id.toolbar);
    ViewStub contentViewStub = (ViewStub) findViewById(rootView, R.id.contentVs);
    contentViewStub.setLayoutResource(getRootLayoutResID());
    //inflate加载布局才会调用所写控件的构造方法，才会注入自定义属性
    View v = contentViewStub.inflate();
    onContentViewInitCompleted(v);
    // Turns on options menu callbacks for the toolbar screen.
    setHasOptionsMenu(true);
    return rootView;
  }

  protected TopBarType getTopBarType() {
    // Defaults to no bar, unlike the activity's title bar default.
    return TopBarType.None;
  }

  public void setStatusBarView(View barView) {
    ImmersionBar.setStatusBarView(this, barView);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    //设置titlebar和toolbar需要在initview之前
    if (mTitleBar != null) {
      initTitleBar(mTitleBar);
    }
    if (mToolbar != null) {

      initToolBar(mToolbar);
    }
    // createPresenter may return null; otherwise the presenter observes the fragment lifecycle and
    // drops its view reference in the fragment's onDestroy.
    mPresenter = createPresenter();
    if (mPresenter != null) {
      mPresenter.attachView(this);
      getLifecycle().addObserver(mPresenter);
    }
    initView(savedInstanceState);
    setListener();
    processLogic(savedInstanceState);
    if (isShowSuccess()) {
      showSuccess();
    }
  }



  //默认显示内容布局
  protected boolean isShowSuccess() {
    return true;
  }

  protected void initToolBar(Toolbar toolbar) {
  }

  protected void initTitleBar(JMTitleBar titleBar) {

  }


  protected boolean isBarDarkFont() {

    return false;
  }

  protected void setGradual() {
    // Does nothing without a title bar, which exists only in TitleBar mode.
    if (mTitleBar == null){
      return;
    }

    if (isBarDarkFont()) {
      // Only dark status bar icons are set here; the status bar is not made transparent in this
      // method.
      ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    }

    //沉浸渐变
    setStatusBarView(mTitleBar.getStatusBarView());
    mTitleBar.setStatusBarBackgroundHeight(ImmersionBar.getStatusBarHeight(this));

  }


  /*=============内容布局管理==================*/

  /**
   * 主要是管理根布局嵌套后的onContentViewInitCompleted 事件
   *
   * @param contentView 根内容布局
   */
  protected void onContentViewInitCompleted(View contentView) {
    // Registers anew on each call and replaces the earlier LoadService, unlike the activity, which
    // keeps the first.
    mBaseLoadService = LoadSir.getDefault().register(contentView, new Callback.OnReloadListener() {
      @Override
      public void onReload(View v) {
        onNetReload(v);
      }
    });
  }

  protected LoadService mBaseLoadService;

  /**
   * 有网显示正常的内容布局
   */
  protected void showSuccess() {
    // Needs a registered content view; each mode that initContentView builds registers one.
    mBaseLoadService.showSuccess();
  }

  /**
   * 展示指定的状态布局
   */
  protected void showLayout(Class<? extends Callback> status) {
    mBaseLoadService.showCallback(status);

  }

  protected void onNetReload(View v) {

  }

  /*=============Fragment 懒加载===================*/

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    // Compared before super stores the new hint, otherwise no change could be seen.
    boolean isVisibleHintChanged = isVisibleToUser != getUserVisibleHint();
    super.setUserVisibleHint(isVisibleToUser);
    // Before resume the hint is only stored; onResume later reports the visibility.
    if (!isResumed()) {
      return;
    }
    if (isVisibleHintChanged) {
      handleOnVisibilityChangedToUser(getUserVisibleHint());
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Runs on each hide or show, with no resume check.
    handleOnVisibilityChangedToUser(!hidden);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Skipped when the fragment is off-page or hidden, so resuming an unseen tab triggers nothing.
    // onPause mirrors this, so only a shown fragment reports becoming invisible.
    if (!getUserVisibleHint() || isHidden()) {
      return;
    }
    handleOnVisibilityChangedToUser(true);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (!getUserVisibleHint() || isHidden()) {
      return;
    }
    handleOnVisibilityChangedToUser(false);
  }

  /**
   * Example: the first visible resume finds mIsLoadedData false and calls onLazyLoadOnce, then
   * onVisibleToUser. A later resume calls only onVisibleToUser, and a pause calls
   * onInvisibleToUser.
   */
  private void handleOnVisibilityChangedToUser(boolean isVisibleToUser) {
    if (isVisibleToUser) {
      if (!mIsLoadedData) {
        Logger.d(getClass().getSimpleName() + " 懒加载一次");
        mIsLoadedData = true;
        onLazyLoadOnce();
      }
      Logger.d(getClass().getSimpleName() + " 对用户可见");
      onVisibleToUser();
    } else {
      Logger.d(getClass().getSimpleName() + " 对用户不可见");
      onInvisibleToUser();
    }
  }

  //对用户可见时触发该方法
  protected void onVisibleToUser() {
  }

  //对用户不可见时触发该方法
  protected void onInvisibleToUser() {
  }

  //对用户第一次可见时触发该方法。
  protected void onLazyLoadOnce() {
  }


  //释放 ButterKnife 绑定的 View
  @Override
  public void onDestroy() {
    super.onDestroy();
    // unbinder stays null if onCreateView never ran.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void onAttach(Context context) {
    // fragment开启Dagger注入
    if (isOpenDagger()){
      AndroidSupportInjection.inject(this);
    }
    super.onAttach(context);
  }
}
