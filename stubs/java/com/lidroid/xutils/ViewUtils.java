// Replacement of xUtils 2 (not served): injection of @ContentView, @ViewInject and @OnClick by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

    private interface Finder {
        View find(int id);
    }

    /** An activity gets its @ContentView layout set first; a view is searched itself. */
    public static void inject(Object target) {
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            ContentView contentView = findContentView(target.getClass());
            if (contentView != null) {
                activity.setContentView(contentView.value());
            }
            inject(target, activity::findViewById);
        } else if (target instanceof View) {
            inject(target, (View) target);
        }
    }

    /** Finds the views of handler's annotated fields and methods in view. */
    public static void inject(Object handler, View view) {
        if (view != null) {
            inject(handler, view::findViewById);
        }
    }

    private static ContentView findContentView(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView;
            }
        }
        return null;
    }

    private static void inject(Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); c != null && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = finder.find(inject.value());
                if (view != null) {
                    try {
                        field.setAccessible(true);
                        field.set(handler, view);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            // Only @OnClick is wired; the other xUtils event annotations, such as @OnLongClick,
            // are ignored here.
            for (Method method : c.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : onClick.value()) {
                    View view = finder.find(id);
                    if (view != null) {
                        view.setOnClickListener(v -> {
                            try {
                                method.invoke(handler, v);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        });
                    }
                }
            }
        }
    }
}
