/*
 * Base activity that builds its screen from a subclass layout, either alone or under a title bar
 * or toolbar, and runs a fixed set-up sequence in onCreate. The layout is built first and LoadSir
 * wraps the content view. Then ButterKnife binds, the bar hooks run, Dagger injects and the
 * presenter is attached. After that, initView, setListener and processLogic run in that order.
 * ImmersionBar then styles the status bar, and the success layout is shown last. mTitleBar or
 * mToolbar is set only for the matching top bar type.
 */
package com.fennovel.jmsmartutils.controller;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.fennovel.jmsmartutils.R;
import com.fennovel.smartframe.enums.StatusBarMode;
import com.fennovel.smartframe.enums.TopBarType;
import com.fennovel.smartframe.base.JMBaseRxActivity;
import com.fennovel.smartframe.widget.JMTitleBar;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.trello.rxlifecycle4.LifecycleProvider;
import com.trello.rxlifecycle4.android.ActivityEvent;

import dagger.android.AndroidInjection;

import java.util.Objects;

public abstract class JMBaseActivity extends JMBaseRxActivity implements JMTitleBar.Delegate, LifecycleProvider<ActivityEvent>, JMBaseView {

  //是否为线性布局 Merge标签只有在setContentView或inflater加载布局时使用，
  protected boolean isLinear() {
    // Picks the linear or merge variant of the root layout in TitleBar and Toolbar modes; None
    // mode ignores it.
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

  /**
   * 是否使用 butterKnife
   */
  protected boolean butterKnifeInject() {
    // Default true; binding happens only after the layout is built, so the bound views can be
    // found.
    return true;
  }

  //是否开启Dagger
  protected boolean isOpenDagger(){
    // When true, injection runs after the bar hooks and before createPresenter, so injected fields
    // are usable there.
    return false;
  }
  protected JMBasePresenter<JMBaseView> mPresenter;
  protected JMTitleBar mTitleBar;
  protected Toolbar mToolbar;


  /**
   * 布局初始化完成，还未绑定ButterKnife
   */
  protected View initContentView() {
    //没有顶部按钮
    if (getTopBarType() == TopBarType.None) {
      // With no bar, the subclass layout is both the content view and the view that LoadSir wraps.
      View v = getLayoutInflater().inflate(getRootLayoutResID(), null);
      setContentView(v);
      return v;
    } else if (getTopBarType() == TopBarType.TitleBar) {
      return initTitleBarContentView();
    } else if (getTopBarType() == TopBarType.Toolbar) {
      return initToolbarContentView();
    }
    return null;
  }

  @Override
  public void onClickLeftCtv() {
    // The title bar's left button acts as back; the other click callbacks do nothing by default.
    onBackPressed();
  }

  @Override
  public void onClickTitleCtv() {
  }

  @Override
  public void onClickRightCtv() {
  }

  @Override
  public void onClickRightSecondaryCtv() {
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // android.R.id.home is the toolbar's up arrow, enabled in initToolbarContentView; it goes back
    // and consumes the event.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }



  protected  View initTitleBarContentView(){
    // The root holds two ViewStubs: the bar stub gets the title bar and the content stub gets the
    // subclass layout. Only the content view is returned, so LoadSir wraps it and the bar stays
    // visible.
    super.setContentView(isLinear() ?R.layout.root_title_bar_layout_linear : R.layout.root_title_bar_layout_merge);
    ViewStub viewStub = findViewById(R.id.title_bar_stub);
    viewStub.setLayoutResource(R.layout.inc_title_bar);
    viewStub.inflate();
    mTitleBar = findViewById(R.id.titleBar);
    mTitleBar.setDelegate(this);
    ViewStub contentViewStub = findViewById(R.id.contentVs);
    contentViewStub.setLayoutResource(getRootLayoutResID());
    View v = contentViewStub.inflate();

    return v;
  }

  protected View initToolbarContentView() {
    super.setContentView(isLinear() ? R.layout.root_layout_linear : R.layout.root_layout_merge);
    ViewStub viewStub = findViewById(R.id.title_bar_stub);
    viewStub.setLayoutResource(R.layout.inc_toolbar);
    viewStub.inflate();
    mToolbar = findViewById(R.id.toolbar);
    //Toolbar 作为 actionBar
    setSupportActionBar(mToolbar);
    // Shows the up arrow; requireNonNull throws if no action bar is installed.
    Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

    ViewStub contentViewStub = findViewById(R.id.contentVs);
    contentViewStub.setLayoutResource(getRootLayoutResID());
    View v = contentViewStub.inflate();
    return v;
  }

  public void setStatusBarView(View barView) {
    ImmersionBar.setStatusBarView(this, barView);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A zero layout id skips layout building and the LoadSir wrap, leaving mBaseLoadService null.
    if (getRootLayoutResID() != 0) {
      View contentView = initContentView();
      //设置根布局止上，才进行网络状态页面挂接
      onContentViewInitCompleted(contentView);
    }

    //布局初始化完成以后再绑定ButterKnife
    if (butterKnifeInject()) {
      ButterKnife.bind(this);
    }
    if (mTitleBar != null) {
      initTitleBar(mTitleBar);
    }
    if (mToolbar != null) {
      initToolBar(mToolbar);
    }
    if (isOpenDagger()){
      AndroidInjection.inject(this);
    }
    // createPresenter may return null; otherwise the presenter gets this view and, as a lifecycle
    // observer, drops it when the activity is destroyed.
    mPresenter = createPresenter();
    if (mPresenter != null) {
      mPresenter.attachView(this);
      getLifecycle().addObserver(mPresenter);
    }
    initView(savedInstanceState);
    setListener();
    processLogic(savedInstanceState);
    // Color is the default; Gradual applies only with a title bar, whose status bar view it fills,
    // and any other combination leaves the status bar as it is.
    if (showBarStatus() == StatusBarMode.Color) {
      setBarColor();
    } else if (showBarStatus() == StatusBarMode.Screen) {
      setBarScreen();
    } else if (
        showBarStatus() == StatusBarMode.Gradual &&
            getTopBarType() == TopBarType.TitleBar) {
      setGradual();
    }
    if (isShowSuccess()){
      showSuccess();
    }
  }

  protected  TopBarType getTopBarType() {
    // Defaults to the title bar; this choice drives layout building, setTitle and whether Gradual
    // applies.
    return TopBarType.TitleBar;
  }

  protected StatusBarMode showBarStatus() {
    return StatusBarMode.Color;
  }

  protected  void setBarColor(){
    ImmersionBar bar = ImmersionBar
        .with(this)
        .statusBarColor(getStatusBarColor())
        .fitsSystemWindows(true);//使用该属性必须指定状态栏的颜色
    changeStatusBarDarkFont(bar);
    bar.init();

  }

  protected void setGradual() {
    ImmersionBar bar = ImmersionBar.with(this)
        .fitsSystemWindows(false)
        .transparentStatusBar();
    changeStatusBarDarkFont(bar);
    bar.init();

    //沉浸渐变
    setStatusBarView(mTitleBar.getStatusBarView());
    // Sizes the title bar's status bar background to the real status bar height, so the gradient
    // fills it.
    mTitleBar.setStatusBarBackgroundHeight(ImmersionBar.getStatusBarHeight(this));

  }

  //大图模式
  protected  void setBarScreen(){
    // titleBarMarginTop pushes mTitleBar below the transparent status bar; mTitleBar is set only
    // in TitleBar mode.
    ImmersionBar bar = ImmersionBar.with(this)
        .fitsSystemWindows(false)
        .transparentStatusBar()
        .titleBarMarginTop(mTitleBar);
    changeStatusBarDarkFont(bar);
    bar.init();

  }


  protected boolean isShowSuccess(){
    return true;
  }

  protected void changeStatusBarDarkFont(ImmersionBar bar){
    if (isBarDarkFont()){
      bar.statusBarDarkFont(true, 0.2f);
    }
  }

  protected boolean isBarDarkFont(){
    return false;
  }

  //设置titlebar下面的分割线是否显示
  public void setTitleBarDividerViewVisibility(int visibility){
    if (mTitleBar != null){
      mTitleBar.setDividerViewVisibility(visibility);
    }

  }

  protected int getStatusBarColor() {
    return R.color.colorPrimary;
  }

  protected void initToolBar(Toolbar toolbar){}


  protected void initTitleBar(JMTitleBar titleBar){}

  /**
   * 设置标题，从而适应toolbar titlebar
   */
  public  void setTitle(CharSequence title){
    // Toolbar mode blanks the toolbar and action bar titles, so only the tool_bar_title TextView
    // shows the text.
    if (getTopBarType() == TopBarType.None){
      super.setTitle(title);
    }else if (getTopBarType() == TopBarType.TitleBar){
      mTitleBar.setTitleText(title);
    }else if (getTopBarType() == TopBarType.Toolbar){
      mToolbar.setTitle("");
      Objects.requireNonNull(getSupportActionBar()).setTitle("");
      TextView tv = mToolbar.findViewById(R.id.tool_bar_title);
      tv.setText(title);

    }

  }

  /*=============内容布局管理==================*/

  /**
   * 主要是管理根布局嵌套后的onContentViewInitCompleted 事件
   *
   * @param contentView 根内容布局
   */
  protected void onContentViewInitCompleted(View contentView) {
    // Registers only once, so a later call keeps the first wrapped view.
    if (mBaseLoadService == null) {
      // A reload tapped on a LoadSir status layout is forwarded to onNetReload.
      mBaseLoadService = LoadSir.getDefault().register(contentView, new Callback.OnReloadListener() {
        @Override
        public void onReload(View v) {
          onNetReload(v);
        }
      });
    }
  }

  protected LoadService mBaseLoadService;

  /**
   * 有网显示正常的内容布局
   */
  protected void showSuccess() {
    // Requires onContentViewInitCompleted to have run; mBaseLoadService is null otherwise.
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

}
