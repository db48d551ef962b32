/*
 * Base activity that builds the screen and wires up its shared services in a fixed order during
 * onCreate. It inflates the layout under a title bar, a toolbar or nothing, binds it with data
 * binding and wraps it in a LoadSir status layout. It then creates the view model from the first
 * generic type argument, calls the subclass hooks and styles the status bar with ImmersionBar. Rx
 * subscriptions collected in compositeDisposable are disposed in onDestroy, along with the view
 * model teardown and the binding unbind. The radio-group helpers turn on view tags, so each
 * RadioButton's tag is expected to hold its code string.
 */
package com.fennovel.smartframe.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.fennovel.smartframe.R
import com.fennovel.smartframe.callback.OnMyReloadListener
import com.fennovel.smartframe.enums.StatusBarMode
import com.fennovel.smartframe.enums.TopBarType
import com.fennovel.smartframe.utils.JMRxBus
import com.fennovel.smartframe.utils.JMUtils
import com.fennovel.smartframe.widget.JMTitleBar
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KMutableProperty
import kotlin.reflect.full.memberProperties

abstract class JMBaseActivity<P: JMViewModel?,DB: ViewDataBinding?> :JMBaseRxActivity() ,JMTitleBar.Delegate {
    /**
     * Set in onCreate from initViewModel, before initView runs, so subclasses can use it from
     * initView onward.
     */
    protected var mJMViewModel: P? = null
    /**
     * Stays null when getRootLayoutResID returns 0, because initContentView is then skipped.
     */
    protected var mDataBinding: DB? = null

    /**
     * Non-null only after initTitleBarContentView has run, that is, for TopBarType.TitleBar with a
     * non-zero layout.
     */
    protected var mTitleBar:JMTitleBar?= null
    protected var mToolbar:Toolbar? = null
    /**
     * Null unless onContentViewLoad has registered the content view, so showLayout and showSuccess
     * do nothing until then.
     */
    protected var mBaseLoadService: LoadService<Any?>? = null
    /**
     * Collects every subscription added through addDisposable or bindBusToLifecycle, so all of
     * them are disposed together in onDestroy.
     */
    protected var compositeDisposable = CompositeDisposable()
    /**
     * Created only when isInitLauncher returns true, so launching through it on other screens
     * finds null.
     */
    protected var launcher: ActivityResultLauncher<Intent>? = null

    @SuppressLint("Lifecycle")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Hook order matters: the content view and bar views exist before initTitleBar and
        // initToolBar, the view model exists before initView, and processLogic runs after
        // setListener.
        super.onCreate(savedInstanceState)
        if (getRootLayoutResID() != 0) {
            onContentViewInitCompleted(initContentView())
        }
        mTitleBar?.let {
            initTitleBar(it)
        }
        mToolbar?.let {
            initToolBar(it)
        }
        mJMViewModel = this.initViewModel()
        initView(savedInstanceState)
        setListener()
        processLogic(savedInstanceState)
        mJMViewModel?.initView(this)
        // Gradual styling applies only with a title bar, since setGradual sizes mTitleBar's status
        // bar view; any other Gradual combination leaves the status bar untouched.
        if (showBarStatus() == StatusBarMode.Color) {
            setBarColor()
        } else if (showBarStatus() == StatusBarMode.Screen) {
            setBarScreen()
        } else if (showBarStatus() == StatusBarMode.Gradual && getTopBarType() ===  TopBarType.TitleBar) {
            setGradual()
        }
        if (isInitLauncher()) {
            // Registered inside onCreate because an activity-result launcher must be registered
            // before the activity reaches STARTED.
            launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { o ->
                onJMActivityForResult(
                    o
                )
            }
        }
        // Runs last, so a status layout registered above starts on its success (content) state
        // unless a subclass returns false here.
        if (isShowSuccess()) {
            showSuccess()
        }
    }

    /**
     * 是否注册ActivityResultLauncher
     * 开启后覆写onJMActivityForResult接收返回数据
     */
    protected open fun isInitLauncher(): Boolean {
        return false
    }

    /**
     * 返回数据处理
     */
    protected open fun onJMActivityForResult(activityResult: ActivityResult) {}

    /**
     * 是否展示Loading和错误重试的布局
     * 为true走[.onContentViewLoad]
     * 前置条件[.getRootLayoutResID]不为0
     */
    protected open fun isAllViewLoadService(): Boolean {
        return true
    }

    protected open fun initContentView(): View? {
        var contentView: View? = null
        // TitleBar and Toolbar inflate a shared root layout and place the subclass layout into its
        // content stub, while None inflates the subclass layout directly as the whole content
        // view.
        when (getTopBarType()) {
            TopBarType.TitleBar -> contentView = initTitleBarContentView()
            TopBarType.Toolbar -> contentView = initToolbarContentView()
            TopBarType.None -> {
                val contentStub: View = layoutInflater.inflate(getRootLayoutResID(), null)
                contentView = contentStub
                setContentView(contentView)
            }
        }
        if (contentView != null) {
            // Binds the inflated subclass layout itself, not the root wrapper, so the binding
            // covers only getRootLayoutResID.
            mDataBinding = DataBindingUtil.bind<ViewDataBinding>(contentView) as DB
        }
        initInjectView()
        return contentView
    }

    protected open fun initInjectView() {
    }

    /**
     * 是否使用线性布局
     */
    protected open fun isLinear(): Boolean {
        return true
    }

    protected open fun initTitleBarContentView(): View? {
        // The title bar stub must be inflated before findViewById can return titleBar, and the
        // content stub is filled afterwards from getRootLayoutResID.
        super.setContentView(if (isLinear()) R.layout.root_title_bar_layout_linear else R.layout.root_title_bar_layout_merge)
        val titleBarViewStub: ViewStub = findViewById(R.id.title_bar_stub)
        titleBarViewStub.setLayoutResource(R.layout.inc_title_bar)
        titleBarViewStub.inflate()
        mTitleBar = findViewById(R.id.titleBar) as JMTitleBar?
        mTitleBar?.setDelegate(this)
        val contentViewStub: ViewStub = findViewById(R.id.contentVs)
        contentViewStub.setLayoutResource(getRootLayoutResID())
        return contentViewStub.inflate()
    }

    protected open fun initToolbarContentView(): View? {
        super.setContentView(if (isLinear()) R.layout.root_layout_linear else R.layout.root_layout_merge)
        val titleBarViewStub: ViewStub = findViewById(R.id.title_bar_stub)
        titleBarViewStub.setLayoutResource(R.layout.inc_toolbar)
        titleBarViewStub.inflate()
        mToolbar = findViewById<Toolbar?>(R.id.toolbar)
        // Makes mToolbar the action bar and shows its up arrow; setTitle then writes into the
        // toolbar's own tool_bar_title text view instead.
        setSupportActionBar(mToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val contentViewStub: ViewStub = findViewById(R.id.contentVs)
        contentViewStub.setLayoutResource(getRootLayoutResID())
        return contentViewStub.inflate()
    }

    protected open fun showBarStatus(): StatusBarMode {
        return StatusBarMode.Screen
    }

    protected open fun getTopBarType(): TopBarType {
        return TopBarType.TitleBar
    }


    protected open fun getStatusBarColor(): Int {
        return R.color.colorPrimary
    }

    /**
     * Colors the status bar with getStatusBarColor and sets fitsSystemWindows, so content starts
     * below the bar; dark icons are added when isBarDarkFont is true.
     */
    protected open fun setBarColor() {
        val bar = ImmersionBar.with(this)
            .statusBarColor(getStatusBarColor())
            .fitsSystemWindows(true)
        if (isBarDarkFont()) {
            bar.statusBarDarkFont(true, 0.2f)
        }
        bar.init()
    }

    protected open fun isBarDarkFont(): Boolean {
        return true
    }

    /**
     * Makes the status bar transparent without fitsSystemWindows, then sizes the title bar's
     * status bar view to the real status bar height so the title bar content is not covered.
     */
    protected open fun setGradual() {
        val bar = ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .keyboardEnable(isKeyboardEnable())
            .transparentStatusBar()
        if (isBarDarkFont()) {
            bar.statusBarDarkFont(true, 0.2f)
        }
        bar.init()
        setStatusBarView(mTitleBar?.statusBarView)
        mTitleBar?.let {
            it.setStatusBarBackgroundHeight(ImmersionBar.getStatusBarHeight(this))
        }
    }

    open fun setStatusBarView(view: View?) {
        ImmersionBar.setStatusBarView(this, view)
    }

    open fun setTitleBarMarginTop(view: View?) {
        ImmersionBar.setTitleBarMarginTop(this, view)
    }

    /**
     * Draws content behind a transparent status bar and pushes the title bar's status bar view
     * down by the bar height through titleBarMarginTop.
     */
    protected open fun setBarScreen() {
        val bar = ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .keyboardEnable(isKeyboardEnable())
            .transparentStatusBar()
            .titleBarMarginTop(mTitleBar?.statusBarView)
        if (isBarDarkFont()) {
            bar.statusBarDarkFont(true, 0.2f)
        }
        bar.init()
    }

    protected open fun isKeyboardEnable(): Boolean {
        return false
    }

    protected open fun isShowSuccess(): Boolean {
        return true
    }

    /**
     * 内容视图初始化完成，按需使用LoadSir注册状态布局
     */
    protected open fun onContentViewInitCompleted(contentView: View?) {
        if (isAllViewLoadService()) {
            onContentViewLoad(contentView)
        }
    }

    open fun setTitleView(view: View?) {
        ImmersionBar.setTitleBar(this, view)
    }

    /**
     * Switches the LoadSir layout to the given callback class, such as a loading or error page;
     * with no registered service the call does nothing.
     */
    protected open fun showLayout(clazz: Class<out Callback>?) {
        if (mBaseLoadService != null) {
            mBaseLoadService!!.showCallback(clazz)
        }
    }

    protected open fun showSuccess() {
        if (mBaseLoadService != null) {
            mBaseLoadService!!.showSuccess()
        }
    }

    /**
     *  使用LoadSir实现重置事件和各种状态的布局功能
     */
    protected open fun onContentViewLoad(contentView: View?) {
        // Registers only once per activity; the listener forwards LoadSir attach and reload events
        // to the overridable onLoadSirAttach and onNetReload.
        if (mBaseLoadService == null) {
            mBaseLoadService = LoadSir.getDefault()
                .register(contentView, object : OnMyReloadListener {
                    override fun onLoadAttach(v: View?) {
                        this@JMBaseActivity.onLoadSirAttach(v)
                    }

                    override fun onReload(v: View?) {
                        this@JMBaseActivity.onNetReload(v)
                    }
                })
        }
    }

    protected open fun onLoadSirAttach(v: View?) {}

    protected open fun onNetReload(v: View?) {}

    override fun setTitle(title: CharSequence?) {
        if (getTopBarType() === TopBarType.None) {
            super.setTitle(title)
        } else if (getTopBarType() ===  TopBarType.TitleBar) {
            mTitleBar?.setTitleText(title)
        } else if (getTopBarType() ===  TopBarType.Toolbar) {
            // The toolbar and action bar titles are cleared so that only the custom tool_bar_title
            // text view shows the title.
            mToolbar?.title = ""
            supportActionBar?.title = ""
            val mTitle = mToolbar?.findViewById<TextView>(R.id.tool_bar_title)
            mTitle?.text = title
        }
    }

    /**
     * 初始化Toolbar
     */
    protected open fun initToolBar(toolbar: Toolbar?) {}

    /**
     * 初始化TitleBar
     */
    protected abstract fun initTitleBar(titleBar: JMTitleBar?)

    /**
     * 注入的一些操作以及View的初始化
     */
    protected abstract fun initView(savedInstanceState: Bundle?)

    /**
     * 获取布局文件 ID
     *
     * @return ID
     */
    @LayoutRes
    protected abstract fun getRootLayoutResID(): Int


    /**
     * 一些需要的业务逻辑的操作 处理子类交互 尽量保持为空
     */
    protected abstract fun processLogic(savedInstanceState: Bundle?)
    protected abstract fun setListener()

    /**
     * Reads the first type argument of the direct generic superclass; for example, class A :
     * JMBaseActivity<LoginViewModel, ActivityLoginBinding>() yields LoginViewModel. This needs the
     * runtime class to extend JMBaseActivity directly with concrete types, or the
     * ParameterizedType cast throws.
     */
    protected open fun initViewModel(): P {
        val type = javaClass.genericSuperclass as ParameterizedType
        val c = type.actualTypeArguments[0] as Class<P>
        val viewModel = ViewModelProvider(this)[c as Class<JMViewModel>] as P // 获得第一个泛型也就是viewModel
        return viewModel
    }

    /**
     * 绑定RxBus 发送消息可以通过 [com.fennovel.smartframe.utils.JMRxBus.toObservable]
     *
     * @param clazz
     * @param <T> 想要接收的类型
     */
    protected fun <T : Any> bindBusToLifecycle(clazz: Class<T>, onNext: Consumer<T>) {
        val disposable = JMRxBus.toObservableAndBindToLifecycle(
            clazz,
            this
        ).subscribe(onNext)
        addDisposable(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once disposed, a CompositeDisposable disposes any disposable added later at once, so
        // addDisposable after this point cancels the subscription immediately.
        compositeDisposable.dispose()
        mJMViewModel?.onDestroy()
        if (mDataBinding != null) {
            mDataBinding!!.unbind()
        }
        mDataBinding = null
    }

    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onClickLeftCtv() {
        onBackPressed()
    }

    override fun onClickTitleCtv() {}

    override fun onClickRightCtv() {}

    override fun onClickRightSecondaryCtv() {}
    /**
     * Looks the name up in the context that JMUtils.getApp returns, under that context's package;
     * getIdentifier yields 0 when nothing matches.
     */
    protected fun getResId(name: String?, defType: String): Int {
        val context: Context = JMUtils.getApp()
        return context.resources.getIdentifier(name, defType, context.packageName)
    }

    /**
     * The cast to T is unchecked, so a wrong type parameter fails only where the result is used;
     * an unknown name yields id 0 and so, normally, null.
     */
    protected fun <T> findViewByName(name: String): T? {
        val resId = resources.getIdentifier(name, "id", getPackageName())
        return findViewById<View>(resId) as T?
    }

    /**
     * Bolds the RadioButton whose id equals checkedId and sets every other RadioButton to normal;
     * other child types and a null group leave everything unchanged.
     */
    protected fun handlerTimezone(checkedId: Int, group: RadioGroup?) {
        val count = if (group == null) 4 else group.childCount
        for (i in 0 until count) {
            var view: View? = null
            view = if (group == null) null else group.getChildAt(i)
            val radio = if (view is RadioButton) view else null
            if (radio != null && radio.id == checkedId) {
                radio.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            } else {
                radio?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            }
        }
    }

    /**
     * Hides each RadioButton whose tag is not in setVisibility (a null list hides all of them) and
     * checks the one whose tag equals code. For example, tags A, B, C with list [A, C] and code C
     * leave B gone and C checked. Tags must be Strings or null for the cast to succeed.
     */
    protected fun handlerRadioGroupTag(code: String?, group: RadioGroup?, setVisibility: List<String?>?) {
        val count = if (group == null) 4 else group.childCount
        for (i in 0 until count) {
            var view: View? = null
            view = if (group == null) null else group.getChildAt(i)
            val radio = if (view is RadioButton) view else null
            var show = false
            if (setVisibility != null) {
                for (tag in setVisibility) {
                    if (tag == (if (radio == null) null else radio.getTag()?.toString())) {
                        show = true
                    }
                }
            }
            if (!show) {
                radio?.setVisibility(View.GONE)
            }
            if ((if (radio == null) null else radio.getTag()) as String? == code) {
                radio?.setChecked(true)
            }
        }
    }

    /**
     * With no button checked, checkedRadioButtonId is -1, so no child matches and the result is an
     * empty string; with a null group, null equals null on the first pass and null is returned.
     */
    protected fun getRadioGroupTag(group: RadioGroup?): String? {
        val count = if (group == null) 4 else group.childCount
        for (i in 0 until count) {
            var view: View? = null
            view = if (group == null) null else group.getChildAt(i)
            val radio = if (view is RadioButton) view else null
            if (radio?.id == group?.checkedRadioButtonId) {
                return radio?.getTag()?.toString()
            }
        }
        return ""
    }

    /**
     * A child that is not a RadioButton compares as null, so a null checkId returns null at the
     * first such child; when nothing matches, the result is an empty string.
     */
    protected fun getRadioGroupTag(group: RadioGroup?, checkId: Int?): String? {
        val count = if (group == null) 4 else group.childCount
        for (i in 0 until count) {
            var view: View? = null
            view = if (group == null) null else group.getChildAt(i)
            val radio = if (view is RadioButton) view else null
            if ((if (radio == null) null else radio.id) == checkId) {
                return radio?.getTag()?.toString()
            }
        }
        return ""
    }

    /**
     * Uses Kotlin reflection to call the setter of every mutable member property except the one
     * named by parameter; passing a null name clears every mutable property.
     */
    protected fun setAllPropertiesToNull(obj: Any?, parameter: String?) {
        if (obj == null) {
            return
        }
        for (property in obj::class.memberProperties) {
            if (property is KMutableProperty<*> && property.name != parameter) {
                property.setter.call(obj, null)
            }
        }
    }

    /**
     * Resets each RadioButton to a normal typeface and enables it only when pip is exactly true,
     * so both null and false disable the buttons.
     */
    protected fun pipFunctionSwitchClick(pip: Boolean?, pipSwipeGroup: RadioGroup?) {
        val length = if (pipSwipeGroup == null) 4 else pipSwipeGroup.childCount
        for (i in 0 until length) {
            val childAt = if (pipSwipeGroup == null) null else pipSwipeGroup.getChildAt(i)
            val radioButton = childAt as? RadioButton
            radioButton?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            radioButton?.setEnabled(pip == true)
        }
    }

    /**
     * Acts only on AppCompatCheckBox children, resetting their typeface and setting their enabled
     * state; all other children are left unchanged.
     */
    protected fun setLayoutEnable(enable:Boolean,group:ViewGroup?){
        val count = if (group == null) 4 else group.childCount
        for (i in 0 until count){
            val childAt = if (group == null) null else group.getChildAt(i)
            val checkBox = childAt as? AppCompatCheckBox
            checkBox?.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            checkBox?.setEnabled(enable)
        }
    }

    /**
     * Maps a numeric code to a string resource named from it, for example 404 to error_code_404,
     * and returns an empty string when no such resource exists.
     */
    protected fun getStringForCode(code:Int):String{
        val resId = getResId("error_code_$code", "string")
        if (resId != 0) {
            return getString(resId)
        }
        return  ""
    }
}
