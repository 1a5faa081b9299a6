/*
 * Working replacement for xUtils 2 (not served by any registry): the layout annotation that
 * ViewUtils.inject(Activity) reads.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The layout id an activity class is shown with, e.g. {@code @ContentView(R.layout.act_login)}.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int value();
}
