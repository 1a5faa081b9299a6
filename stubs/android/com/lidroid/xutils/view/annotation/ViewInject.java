/*
 * Working replacement for xUtils 2 (not served by any registry): the view field annotation that
 * ViewUtils.inject fills through findViewById.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The view id a field is bound to, e.g. {@code @ViewInject(R.id.top_center_tx)}.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int value();
}
