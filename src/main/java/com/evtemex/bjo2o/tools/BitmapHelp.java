/*
 * Keeps one xUtils BitmapUtils for the whole app, created on the first request.
 */
package com.evtemex.bjo2o.tools;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * 共享一个 xUtils BitmapUtils（用应用 Context 创建）
 */
public class BitmapHelp {

    private static BitmapUtils bitmapUtils;

    public static synchronized BitmapUtils getBitmapUtils(Context context) {
        // Creation is lazy and synchronized, and after the first call the context argument is
        // ignored.
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(context.getApplicationContext());
        }
        return bitmapUtils;
    }
}
