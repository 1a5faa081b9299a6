/*
 * Gates all logging behind isDebug. Each level has a one-argument form that forwards TAG to the
 * two-argument form, which writes to Log only when isDebug is true. The debug Toast follows the
 * same gate.
 */
package com.evtemex.bjo2o.tools;

import android.content.Context;
import android.util.Log;

import com.evtemex.bjo2o.BuildConfig;

/**
 * 日志工具：输出到 android.util.Log，不给 tag 时用默认 tag；调试开关关闭时不输出。
 * Toast 是调试提示，也只在调试时显示。
 */
public class LogsTool {

    public static final String TAG = "bjo2o";

    /**
     * 调试开关
     */
    public static boolean isDebug = BuildConfig.DEBUG;

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null msg into the text "null".
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * 调试提示（短 Toast），同时写入日志
     */
    public static void Toast(String msg, Context context) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
            // Toast.show needs a thread with a Looper, such as the main thread.
            android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
