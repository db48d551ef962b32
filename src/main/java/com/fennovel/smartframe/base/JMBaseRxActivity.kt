/*
 * Re-publishes each activity lifecycle callback as an ActivityEvent on a BehaviorSubject, so
 * RxLifecycle transformers can end streams at a chosen event. The activity also owns a
 * CompositeDisposable that is disposed in onDestroy. It offers throttled click binding and
 * forwards permission requests to JMPermissions, using itself as the default listener; its
 * callbacks are empty for subclasses to override.
 */
package com.fennovel.smartframe.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jakewharton.rxbinding4.view.clicks
import com.fennovel.smartframe.utils.JMPermissions
import com.trello.rxlifecycle4.LifecycleProvider
import com.trello.rxlifecycle4.LifecycleTransformer
import com.trello.rxlifecycle4.RxLifecycle
import com.trello.rxlifecycle4.android.ActivityEvent
import com.trello.rxlifecycle4.android.RxLifecycleAndroid
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlin.Unit
import java.util.concurrent.TimeUnit

/**
 * desc: 事件绑定 Activity
 */
open class JMBaseRxActivity : AppCompatActivity(), LifecycleProvider<ActivityEvent>,
    JMPermissions.OnRequestPermissionsListener {

    /**
     * BehaviorSubject
     * 在订阅的时候会拿到上一次的数据
     */
    private val lifecycleSubject = BehaviorSubject.create<ActivityEvent>()

    /**
     * 对象管理类
     */
    private var compositeDisposable = CompositeDisposable()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // CREATE, START and RESUME are emitted after super, while PAUSE, STOP and DESTROY are
        // emitted before super, so bound streams end while the activity is still in that state.
        lifecycleSubject.onNext(ActivityEvent.CREATE)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    override fun onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        if (!compositeDisposable.isDisposed) {
            // Once disposed, the container disposes anything added later at once, so addDispose
            // after onDestroy cancels immediately.
            compositeDisposable.dispose()
        }
        super.onDestroy()
    }

    /**
     * 添加
     */
    protected fun addDispose(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }


    /**
     * 绑定点击事件
     */
    protected open fun setOnClick(id: Int, onNext: Consumer<Unit>?) {
        // If the id matches no view, findViewById gives null and the overload below returns
        // without subscribing.
        setOnClick(findViewById<View>(id), onNext)
    }

    /**
     * 绑定点击事件，500ms 内只响应第一次点击
     */
    protected fun setOnClick(view: View?, onNext: Consumer<Unit>?) {

        if (onNext == null || view == null) {
            return
        }

        // throttleFirst passes a tap and then drops any within 500 ms; taps at 0, 200 and 600 ms
        // deliver those at 0 and 600.
        view.clicks()
            ?.throttleFirst(500, TimeUnit.MILLISECONDS)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(onNext)
    }


    /**
     * 发起权限申请
     */
    protected open fun requestPermissions(permissions: Array<String>) {
        // Passing this as listener routes results to onAllPermissionsGranted and
        // onPermissionsDenied below.
        JMPermissions.requestPermissions(this, permissions, this)
    }

    /**
     * 发起权限申请
     */
    protected open fun requestPermissions(
        permissions: Array<String>,
        onRequestPermissionsListener: JMPermissions.OnRequestPermissionsListener
    ) {
        JMPermissions.requestPermissions(this, permissions, onRequestPermissionsListener)
    }

    override fun onAllPermissionsGranted() {

    }

    override fun onPermissionsDenied(deniedPermissions: ArrayList<String>, deniedWithoutAskAgainPermissions: ArrayList<String>) {

    }

    /**
     * 获取生命周期
     */
    override fun lifecycle(): Observable<ActivityEvent> {
        // hide exposes the events without letting callers cast back to the subject and emit their
        // own.
        return lifecycleSubject.hide()
    }

    override fun <T> bindUntilEvent(event: ActivityEvent): LifecycleTransformer<T> {
        // Streams using this transformer end when the given event is emitted.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event)
    }


    override fun <T> bindToLifecycle(): LifecycleTransformer<T> {
        // Ends streams at the event opposite the latest one, e.g. subscribed after RESUME ends at
        // PAUSE, and after CREATE ends at DESTROY.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject)
    }
}
