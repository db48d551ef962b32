package com.fennovel.smartframe.utils;

import com.trello.rxlifecycle4.LifecycleProvider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * Event bus on RxJava 3: post sends an event to every subscriber of its type.
 */
public class JMRxBus {

    /**
     * toSerialized lets post be called from any thread. PublishSubject keeps no past events, so a
     * late subscriber misses everything posted before it subscribed.
     */
    private static final Subject<Object> BUS = PublishSubject.create().toSerialized();

    public static void post(Object event) {
        // An event that has no subscriber of its type is dropped.
        BUS.onNext(event);
    }

    /**
     * Events of the given type posted after subscribing.
     */
    public static <T> Observable<T> toObservable(Class<T> clazz) {
        return BUS.ofType(clazz);
    }

    /**
     * Like toObservable, ended by the provider's lifecycle (e.g. at onDestroy).
     */
    public static <T> Observable<T> toObservableAndBindToLifecycle(Class<T> clazz, LifecycleProvider<?> lifecycleProvider) {
        return toObservable(clazz).compose(lifecycleProvider.<T>bindToLifecycle());
    }
}
