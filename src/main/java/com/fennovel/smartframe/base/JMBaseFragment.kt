/*
 * Builds the fragment's view from a wrapper layout picked by getTopBarType, inflates the subclass
 * layout into its content ViewStub, binds it with data binding and, by default, registers that
 * content with LoadSir for loading and error states. onCreateView builds the view and creates the
 * ViewModel from the first generic type argument. onViewCreated then runs the bar hook, initView,
 * setListener and processLogic in that order, optionally registers an activity-result launcher,
 * and shows the success state. onDestroyView clears collected subscriptions, drops the
 * LoadService, notifies the ViewModel and releases the binding.
 */
package com.fennovel.smartframe.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.fennovel.smartframe.R
import com.fennovel.smartframe.callback.OnMyReloadListener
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

/**
 * desc: mvvm 基类
 */
abstract class JMBaseFragment<P : JMViewModel, DB : ViewDataBinding?> :
    JMBaseRxFragment(), JMTitleBar.Delegate {

    /**
     * Assigned in onCreateView from the first generic argument and kept across view rebuilds,
     * since the ViewModel is scoped to the fragment.
     */
    protected var mJMViewModel: P? = null
    /**
     * Null until the content stub is inflated and bound, and null again after onDestroyView, so
     * use it only between those points.
     */
    protected var mDataBinding: DB? = null


    /**
     * Stays null when isAllViewLoadService is false, in which case showLayout and showSuccess do
     * nothing.
     */
    protected var mBaseLoadService: LoadService<Any>? = null
    /**
     * Only one of mTitleBar and mToolbar is set, matching getTopBarType; the other stays null.
     */
    protected var mTitleBar: JMTitleBar? = null
    protected var mToolbar: Toolbar? = null

    /**
     * Non-null only when isInitLauncher returns true, and only after processLogic has run.
     */
    protected var launcher: ActivityResultLauncher<Intent>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is built before the ViewModel, so layout and binding setup cannot rely on
        // mJMViewModel.
        val view = initContentView()
        mJMViewModel = initViewModel()
        // When the fragment has no activity, the ViewModel's initView is skipped.
        activity?.let {
            mJMViewModel?.initView(it)
        }
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // At most one of these hooks runs, because only one bar field is set.
        mTitleBar?.let { initTitleBar(it) }
        mToolbar?.let { initToolBar(it) }
        // These three hooks run on every view creation, after mDataBinding is available.
        initView(savedInstanceState)
        setListener()
        processLogic(savedInstanceState)

        if (isInitLauncher()) {
            // Registered after initView and processLogic, so those hooks see a null launcher.
            launcher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    onJMActivityForResult(result)
                }
        }
        // Returning false from isShowSuccess leaves LoadSir in whatever state it was registered
        // with until the subclass calls showSuccess or showLayout.
        if (isShowSuccess()) {
            showSuccess()
        }
    }


    protected open fun isInitLauncher() = false

    /**
     * activity 结果回调
     */
    protected open fun onJMActivityForResult(result: ActivityResult) {

    }

    /**
     * 是否为内容视图注册加载状态
     */
    protected open fun isAllViewLoadService() = true

    /**
     * 设置加载动画
     */
    protected open fun onContentViewLoad(contentView: View?) {
        // Registers at most once per view; the LoadService is dropped in onDestroyView so a
        // rebuilt content view gets its own.
        if (mBaseLoadService == null) {
            // Wraps the content view in LoadSir and sends the listener's attach and reload
            // callbacks to the overridable hooks below.
            mBaseLoadService = LoadSir.getDefault().register(contentView, object : OnMyReloadListener {
                override fun onLoadAttach(view: View) {
                    this@JMBaseFragment.onLoadSirAttach(view)
                }

                override fun onReload(v: View) {
                    this@JMBaseFragment.onNetReload(v)
                }
            })
        }
    }

    protected open fun onContentViewInitCompleted(contentView: View?) {
        // Only the content view reaches here, so the title bar or toolbar stays outside any
        // LoadSir overlay.
        if (isAllViewLoadService()) {
            onContentViewLoad(contentView)
        }
    }

    /**
     * @param view view
     */
    protected open fun onLoadSirAttach(view: View) {

    }

    /**
     * 重新加载
     */
    protected open fun onNetReload(v: View) {

    }

    /**
     * topbar类型
     */
    protected open fun getTopBarType(): TopBarType? = TopBarType.None


    /**
     * 布局是否垂直
     */
    protected open fun isLinear(): Boolean {

        // True picks the linear root layouts. False picks the frame or merge variants, in which
        // the content can sit under the bar.
        return true
    }

    /**
     * 初始化 Toolbar
     */
    private fun initToolbarContentView() =
        LayoutInflater.from(activity).let { layoutInflater ->
            val root = if (isLinear()) {
                // Inflated with no parent, so the root's own layout_ attributes are not applied at
                // this point.
                layoutInflater.inflate(R.layout.layout_fragment_linear_root, null)
            } else {
                layoutInflater.inflate(R.layout.layout_fragment_root_frame, null)
            }

            val titleBarVs = root.findViewById<ViewStub>(R.id.title_bar_stub)
            // The bar stub must get its layout before inflate, and the toolbar can only be found
            // after that inflation.
            titleBarVs.layoutResource = R.layout.inc_toolbar
            titleBarVs.inflate()
            mToolbar = root.findViewById(R.id.toolbar)

            val contentVs = root.findViewById<ViewStub>(R.id.contentVs)
            // The subclass's layout replaces the content stub; inflate returns the new view, which
            // is then bound.
            contentVs.layoutResource = getRootLayoutResID()
            val realContentView = contentVs.inflate()
            realContentView?.apply {
                this@JMBaseFragment.mDataBinding = DataBindingUtil.bind(this)
            }
            onContentViewInitCompleted(realContentView)
            // Only the Toolbar variant enables the options menu.
            setHasOptionsMenu(true)
            root
        }

    /**
     * 初始化 titleBar
     */
    private fun initTitleBarContentView() =
        LayoutInflater.from(activity).let { layoutInflater ->
            val root = if (isLinear()) {
                layoutInflater.inflate(R.layout.root_title_bar_layout_linear, null)
            } else {
                layoutInflater.inflate(R.layout.root_title_bar_layout_merge, null)
            }
            val titleBarVs = root.findViewById<ViewStub>(R.id.title_bar_stub)
            titleBarVs.layoutResource = R.layout.inc_title_bar
            titleBarVs.inflate()
            mTitleBar = root.findViewById(R.id.titleBar)
            // Makes this fragment receive the title bar's click callbacks, which are the empty
            // onClick overrides further down.
            mTitleBar?.delegate = this

            val contentVs = root.findViewById<ViewStub>(R.id.contentVs)
            contentVs.layoutResource = getRootLayoutResID()
            val realContentView = contentVs.inflate()
            realContentView?.apply {
                mDataBinding = DataBindingUtil.bind(this)
            }
            onContentViewInitCompleted(realContentView)
            root
        }

    /**
     * 没有title
     */
    private fun initNoTitleBarContentView() =
        LayoutInflater.from(activity).let { layoutInflater ->
            val root: View = layoutInflater.inflate(R.layout.layout_fragment_root, null)
            val contentVs = root.findViewById<ViewStub>(R.id.contentVs)
            contentVs.layoutResource = getRootLayoutResID()
            val realContentView = contentVs.inflate()
            realContentView?.apply {
                mDataBinding = DataBindingUtil.bind(this)
            }
            onContentViewInitCompleted(realContentView)
            root
        }


    /**
     * 初始化视图
     */
    protected open fun initContentView(): View? {
        // A null TopBarType yields a null view, so the fragment has no UI, no binding and no
        // LoadService.
        when (getTopBarType()) {
            TopBarType.Toolbar -> {
                return initToolbarContentView()
            }
            TopBarType.TitleBar -> {
                return initTitleBarContentView()
            }
            TopBarType.None -> {
                return initNoTitleBarContentView()
            }
            null -> {}
        }

        return null
    }


    /**
     *
     * @param clazz loadSir
     */
    protected open fun showLayout(clazz: Class<out Callback?>) {

        // Switches the LoadSir overlay to the given callback class; does nothing when no
        // LoadService is registered.
        mBaseLoadService?.showCallback(clazz)
    }


    /**
     * 通过泛型参数创建 ViewModel
     */
    protected open fun initViewModel(): P {
        // Reads the first type argument of the direct superclass. The concrete class must extend
        // JMBaseFragment directly with concrete types, e.g. HomeFragment :
        // JMBaseFragment<HomeViewModel, FragmentHomeBinding>() yields HomeViewModel; otherwise the
        // cast fails.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        // Scoping to the fragment returns the same instance across view rebuilds and configuration
        // changes.
        return ViewModelProvider(this).get(type as Class<P>)
    }


    /**
     * 显示成功页面
     */
    protected open fun showSuccess() {
        mBaseLoadService?.showSuccess()
    }

    /**
     * 根据名称和类型获得资源 id
     */
    private fun getResId(name: String?, defType: String): Int {
        val resources = JMUtils.getApp().resources
        // getIdentifier returns 0 when no resource of that name and type exists.
        return resources.getIdentifier(name, defType, JMUtils.getApp().packageName)
    }


    /**
     * 根据 id 名称获取view
     *
     * @param name id
     * @return view
     */
    protected fun <T> findViewByName(name: String): T? {
        var view: T? = null
        val rootView = getView()
        if (rootView != null) {
            // Looks in getView, so it finds nothing before onCreateView has returned or after the
            // view is destroyed; the cast to T is unchecked, so a wrong T fails where the result
            // is used.
            view = rootView.findViewById<TextView>(resources.getIdentifier(name, "id",
                activity?.packageName
            )) as T
        }
        return view
    }

    /**
     * 将状态码对应的 string 资源转换成字符串
     *
     * @param code 状态码
     */
    protected fun getStringForCode(code: Int): String {
        // For code 404 this looks up the string resource error_code_404; if none exists the result
        // is an empty string.
        val codeStr = "error_code_$code"
        val resId = getResId(codeStr, "string")
        return if (resId != 0) {
            getString(resId)
        } else ""
    }

    /**
     * 设置监听
     */
    protected abstract fun setListener()

    /**
     * 初始化 titleBar
     */
    protected abstract fun initTitleBar(titleBar: JMTitleBar)

    /**
     * 初始化 Toolbar
     */
    protected open fun initToolBar(toolbar: Toolbar) {

    }

    /**
     * 初始化视图
     */
    protected abstract fun initView(savedInstanceState: Bundle?)


    /**
     * 是否展示成功
     */
    protected open fun isShowSuccess() = true

    /**
     * 处理逻辑
     */
    protected abstract fun processLogic(savedInstanceState: Bundle?)

    /**
     * 内容布局资源 id
     */
    protected abstract fun getRootLayoutResID(): Int

    /**
     * Empty defaults for the title bar delegate; subclasses override the clicks they handle.
     */
    override fun onClickLeftCtv() {
    }

    override fun onClickTitleCtv() {
    }

    override fun onClickRightSecondaryCtv() {
    }

    override fun onClickRightCtv() {
    }


    /**
     * 设置与状态栏距离
     */
    open fun setTitleBarMarginTop(view: View) {
        // ImmersionBar adds the status bar height as a top margin on the view.
        view.let { ImmersionBar.setTitleBarMarginTop(this, it) }
    }

    /**
     * titleBar 向上顶出状态栏
     */
    open fun setTitleView(view: View) {
        // Lets the view extend under the status bar, with ImmersionBar padding it down.
        view.let { ImmersionBar.setTitleBar(this, it) }
    }


    /**
     * 做一些保存管理
     */
    protected var compositeDisposable = CompositeDisposable()

    /**
     *  添加
     */
    fun addDisposable(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }


    /**
     * 绑定事件
     */
    protected open fun <T : Any> bindBusToLifecycle(clazz: Class<T>, onNext: Consumer<T>) {
        // The subscription is also stored in compositeDisposable, so onDestroyView cancels it
        // whatever lifecycle binding the bus applies.
        val subscriber = JMRxBus.toObservableAndBindToLifecycle(clazz, this).subscribe(onNext)
        addDisposable(subscriber)
    }


    /**
     * The disposable set is cleared rather than disposed, so subscriptions added after the view
     * is rebuilt (for example from the back stack) stay active.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
        // Nulling it lets onContentViewLoad register the next content view after a rebuild.
        mBaseLoadService = null
        // Called on every view destruction, even though the ViewModel instance itself survives for
        // the next view.
        mJMViewModel?.onDestroy()
        // Detaches the binding from the views it held before dropping the reference.
        mDataBinding?.unbind()
        mDataBinding = null

    }
}
