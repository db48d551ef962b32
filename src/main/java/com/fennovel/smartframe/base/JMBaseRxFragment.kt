/*
 * Base fragment that pushes each lifecycle callback into a BehaviorSubject, so RxLifecycle
 * transformers can end streams at a chosen event. It also works out a "visible to user" signal
 * from resume, pause, the user-visible hint and the hidden state. Every visibility change goes
 * through one private handler, which runs the lazy load once before the first visible callback.
 * Subscriptions added through addDispose are cleared in onDestroyView. Permission requests go to
 * JMPermissions with this fragment as the listener, and the result callbacks are empty by default.
 */
package com.fennovel.smartframe.base

import android.app.Activity
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.jakewharton.rxbinding4.view.clicks
import com.fennovel.smartframe.utils.JMLogUtils
import com.fennovel.smartframe.utils.JMPermissions
import com.trello.rxlifecycle4.LifecycleProvider
import com.trello.rxlifecycle4.LifecycleTransformer
import com.trello.rxlifecycle4.RxLifecycle
import com.trello.rxlifecycle4.android.FragmentEvent
import com.trello.rxlifecycle4.android.RxLifecycleAndroid

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.Unit

/**
 * 超级Fragment
 */
abstract class JMBaseRxFragment : Fragment(), LifecycleProvider<FragmentEvent>,
    JMPermissions.OnRequestPermissionsListener {

    //是否已加载数据标志位
    private var mIsLoadedData = false

    override fun lifecycle(): Observable<FragmentEvent> {
        // hide() exposes the events read-only, so callers cannot push their own events into the
        // subject.
        return lifecycleSubject.hide()
    }

    override fun <T : Any?> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<T> {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event)
    }

    override fun <T> bindToLifecycle(): LifecycleTransformer<T> {
        // bindFragment ends the stream at the event that pairs with the latest one; for example, a
        // stream subscribed after START completes at STOP.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject)
    }

    /**
     * The BehaviorSubject replays the latest event to each new subscriber, so a transformer bound
     * mid-lifecycle still knows the current state.
     */
    private val lifecycleSubject: BehaviorSubject<FragmentEvent> = BehaviorSubject.create()

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)

    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
        /**
         * 处理Fragment是否可见
         */
        if (userVisibleHint && !isHidden) {
            handleOnVisibilityChangedToUser(true)
        }
    }

    override fun onPause() {
        // Teardown events are emitted before super, so streams bound to them end before the
        // framework tears the fragment down.
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
        /**
         * 处理Fragment是否可见
         */
        if (userVisibleHint && !isHidden) {
            handleOnVisibilityChangedToUser(false)
        }
    }


    /**
     * 处理Fragment是否可见
     *
     * @param isVisibleToUser true:可见;false:不可见
     */
    private fun handleOnVisibilityChangedToUser(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            // mIsLoadedData is never reset, so onLazyLoadOnce runs at most once per instance, and
            // always before that first onVisibleToUser.
            if (!mIsLoadedData) {
                JMLogUtils.d("${this.javaClass.simpleName} 懒加载一次")
                mIsLoadedData = true
                onLazyLoadOnce()
            }
            JMLogUtils.d("${this.javaClass.simpleName} 对用户可见")
            onVisibleToUser()
        } else {
            JMLogUtils.d("${this.javaClass.simpleName} 对用户不可见")
            onInvisibleToUser()
        }
    }

    /**
     * 对用户可见时触发该方法
     */
    protected open fun onVisibleToUser() {

    }

    /**
     * 对用户不可见时触发该方法
     */
    protected open fun onInvisibleToUser() {

    }

    /**
     * 第一次对用户可见时触发该方法
     */
    protected open fun onLazyLoadOnce() {
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()

    }


    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        // clear() disposes the current subscriptions but keeps the composite usable, so addDispose
        // after the view is recreated still works.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear() //onDestroyView取消订阅
        }
        super.onDestroyView()
    }

    private var compositeDisposable = CompositeDisposable()

    /**
     * 当前 Fragment 中的事件 Disposable 添加到 compositeDisposable 中
     *
     * @param disposable 某个事件
     */
    protected fun addDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()

    }

    override fun onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH)
        super.onDetach()

    }





    /**
     * 在 rootView 中查找控件
     */
    protected fun <VT : View> findViewById(rootView: View, id: Int): VT {
        return rootView.findViewById(id)
    }

    /**
     * 设置点击事件
     * 500 毫秒内只响应第一次点击，控件或点击事件为空时不处理
     *
     * @param onNext 点击事件
     */
    protected fun setOnClick(id: Int, onNext: Consumer<Unit>?) {
        // view is the fragment's root view; before onCreateView or after onDestroyView it is null,
        // and no click handler is set.
        val v = view?.findViewById<View>(id)
        setOnClick(v, onNext)
    }

    protected fun setOnClick(view: View?, onNext: Consumer<Unit>?) {
        if (view == null || onNext == null) return
        // throttleFirst passes the first click and drops others for 500 ms, e.g. clicks at 0, 300
        // and 600 ms reach onNext at 0 and 600 only.
        view.let { it.clicks()?.throttleFirst(500, TimeUnit.MILLISECONDS)?.observeOn(AndroidSchedulers.mainThread())?.subscribe(onNext) }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Despite its name, oldVisibleToUser is true when the new hint differs from the current
        // one.
        val oldVisibleToUser = userVisibleHint != isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
        // The change is forwarded only while resumed; otherwise onResume or onPause reports
        // visibility from the stored hint.
        if (isResumed && oldVisibleToUser) {
            handleOnVisibilityChangedToUser(userVisibleHint)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        /**
         * 处理Fragment是否可见
         */
        handleOnVisibilityChangedToUser(!hidden)
    }

    override fun onAllPermissionsGranted() {

    }

    /**
     * 动态申请权限
     * @param permissions 一个或多个需要申请的权限
     */
    protected open fun requestPermissions(permissions: Array<String>?) {
        // This fragment is passed as the listener, so results arrive in onAllPermissionsGranted or
        // onPermissionsDenied.
        JMPermissions.requestPermissions(this, permissions, this)
    }

    override fun onPermissionsDenied(
        deniedPermissions: ArrayList<String>,
        deniedWithoutAskAgainPermissions: ArrayList<String>
    ) {

    }
}
