/*
 * Installs itself as the default handler for uncaught exceptions. On a crash it logs the thread
 * name and the stack trace, then hands the exception on to the handler that was installed before,
 * so the platform's normal crash handling still runs.
 */
package com.evtemex.bjo2o.excption;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：记录崩溃信息到日志，再交给系统默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    /**
     * The handler that was installed before this one. It is null if there was none, and then a
     * crash is only logged.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 注册为线程默认的未捕获异常处理器，保留原来的默认处理器。
     */
    public void setCustomCrashHanler(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Registering twice must not make this handler its own "default" (endless hand-on).
        if (current != this) {
            mDefaultHandler = current;
        }
        // Registration is process-wide and covers every thread without its own handler.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "程序崩溃, thread: " + thread.getName(), ex);
        if (mDefaultHandler != null) {
            // Passed on after logging, so the earlier handler still decides what happens to the
            // crashed thread.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
