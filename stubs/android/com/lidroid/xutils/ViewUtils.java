/*
 * Working replacement for xUtils 2 (not served by any registry): view injection by the
 * @ContentView and @ViewInject annotations, through reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Binds layouts and view fields. Base classes count too: the nearest {@code @ContentView} in the
 * class chain is the layout, and {@code @ViewInject} fields of every app class in the chain are set.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Calls the activity's setContentView(int) with its @ContentView layout, then sets each
     * @ViewInject field to activity.findViewById(id).
     */
    public static void inject(Activity activity) {
        for (Class<?> type = activity.getClass(); isAppClass(type); type = type.getSuperclass()) {
            ContentView contentView = type.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        for (Class<?> type = activity.getClass(); isAppClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    setField(activity, field, activity.findViewById(viewInject.value()));
                }
            }
        }
    }

    /**
     * Sets each @ViewInject field of holder (a fragment, a view holder) to view.findViewById(id).
     */
    public static void inject(Object holder, View view) {
        for (Class<?> type = holder.getClass(); isAppClass(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    setField(holder, field, view.findViewById(viewInject.value()));
                }
            }
        }
    }

    // The walk up the class chain stops at the framework's and the JDK's classes.
    private static boolean isAppClass(Class<?> type) {
        if (type == null) {
            return false;
        }
        String name = type.getName();
        return !name.startsWith("android.") && !name.startsWith("java.");
    }

    private static void setField(Object target, Field field, View view) {
        try {
            field.setAccessible(true);
            field.set(target, view);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new RuntimeException("@ViewInject " + field.getDeclaringClass().getSimpleName() + "."
                    + field.getName() + ": " + e.getMessage(), e);
        }
    }
}
