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
 * Binds the layout named by a class's {@code @ContentView} and its {@code @ViewInject} fields.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Calls the activity's setContentView(int) with its @ContentView layout, then sets each
     * @ViewInject field to activity.findViewById(id).
     */
    public static void inject(Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        for (Field field : activity.getClass().getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject != null) {
                setField(activity, field, activity.findViewById(viewInject.value()));
            }
        }
    }

    /**
     * Sets each @ViewInject field of holder (a fragment, a view holder) to view.findViewById(id).
     */
    public static void inject(Object holder, View view) {
        for (Field field : holder.getClass().getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject != null) {
                setField(holder, field, view.findViewById(viewInject.value()));
            }
        }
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
