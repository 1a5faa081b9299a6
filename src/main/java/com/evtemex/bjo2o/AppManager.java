/*
 * Keeps one process-wide stack of live activities so that leaving the app can finish them all at
 * once. BaseActivity pushes itself on create and removes itself on destroy. finishAllActivity
 * empties the stack before finishing each activity, and AppExit only forwards to it.
 */
package com.evtemex.bjo2o;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理：BaseActivity 创建时入栈、销毁时出栈，退出应用时关闭全部 Activity。
 */
public class AppManager {

    private static AppManager instance;

    /**
     * Duplicates are allowed: adding the same activity twice leaves two entries, and remove drops
     * only the first of them.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加 Activity 到栈顶
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除 Activity（不关闭它）
     */
    public void delActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭栈中全部 Activity
     */
    public void finishAllActivity() {
        // A copy is walked, because a finishing activity may remove itself from the stack.
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        // Cleared before any finish call, so delActivity calls made while activities are closing
        // find nothing to remove, and activities created afterwards start a fresh stack.
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：关闭全部 Activity。The process itself is left to the system (no System.exit).
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
