/*
 * Joins the receiver flags of BroadcatStateConfig to in-process delivery. buildIntentFilter turns
 * a flag set into the actions to register, buildObserver registers the content observers the flags
 * ask for, and doBroadcastEvent maps each received action to one CustomBroadcast callback.
 * sendLocalBroadcast goes through LocalBroadcastManager, so only receivers in this process that
 * were registered with these filters see the intents.
 */
package com.evtemex.bjo2o.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.evtemex.bjo2o.common.config.BroadcatStateConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广播工具：按 BroadcatStateConfig 标志构建 IntentFilter 和内容观察者，把收到的 Intent
 * 分发给 CustomBroadcast 的回调，并通过 LocalBroadcastManager 发送应用内广播。
 */
public class CustomBroadcastUtils {

    /**
     * Each action appears in buildIntentFilter and in doBroadcastEvent; a new action needs an
     * entry in both, or it is never received or never dispatched.
     */
    public static final String ACTION_USER_LOGIN = "com.evtemex.bjo2o.action.user_login";
    public static final String ACTION_USER_LOGOUT = "com.evtemex.bjo2o.action.user_logout";
    public static final String ACTION_USER_UPDATE = "com.evtemex.bjo2o.action.user_update";
    public static final String ACTION_USER_UNREAD_MSG = "com.evtemex.bjo2o.action.user_unread_msg";

    /**
     * 数据库测试观察的地址（RECEVIER_SATE_DB_TEST）
     */
    public static final Uri DB_TEST_URI = Uri.parse("content://com.evtemex.bjo2o/db_test");

    /**
     * 按状态标志构建过滤器：每个置位的标志加入它的 action。
     */
    public static IntentFilter buildIntentFilter(int state) {
        // Each flag is tested on its own. For example, a state of LOGIN combined with LOGOUT gives
        // a filter with two actions, and a state of 0 gives a filter that matches nothing.
        IntentFilter filter = new IntentFilter();
        if ((state & BroadcatStateConfig.RECEVIER_SATE_USER_LOGIN) != 0) {
            filter.addAction(ACTION_USER_LOGIN);
        }
        if ((state & BroadcatStateConfig.RECEVIER_SATE_USER_LOGOUT) != 0) {
            filter.addAction(ACTION_USER_LOGOUT);
        }
        if ((state & BroadcatStateConfig.RECEVIER_SATE_USER_UNREAD_MSG) != 0) {
            filter.addAction(ACTION_USER_UNREAD_MSG);
        }
        if ((state & BroadcatStateConfig.RECEVIER_SATE_USERINFO_UPDATE) != 0) {
            filter.addAction(ACTION_USER_UPDATE);
        }
        return filter;
    }

    /**
     * 按 Intent 的 action 调用对应的回调，其他 action 不处理。
     */
    public static void doBroadcastEvent(CustomBroadcast broadcast, Intent intent) {
        // equals is called on the constants, so an intent with a null action reaches no callback
        // and throws nothing.
        String action = intent.getAction();
        if (ACTION_USER_LOGIN.equals(action)) {
            broadcast.onRcUserLogin();
        } else if (ACTION_USER_LOGOUT.equals(action)) {
            broadcast.onRcUserLogout();
        } else if (ACTION_USER_UPDATE.equals(action)) {
            broadcast.onRcUserUpadte();
        } else if (ACTION_USER_UNREAD_MSG.equals(action)) {
            broadcast.onRcUpdateUnreadMsgCount();
        }
    }

    /**
     * 注册状态标志要求的内容观察者，返回以标志为键的观察者表（调用方负责注销）。
     * The map tolerates removal while its keys are walked, as the callers' unregister loops do.
     */
    public static Map<Integer, ContentObserver> buildObserver(Context context, Handler handler,
                                                             final CustomBroadcast broadcast, int state) {
        // Only the DB test flag creates an observer; every other flag is handled by the intent
        // filter.
        Map<Integer, ContentObserver> observers = new ConcurrentHashMap<Integer, ContentObserver>();
        if ((state & BroadcatStateConfig.RECEVIER_SATE_DB_TEST) != 0) {
            // onChange runs on the given handler's thread and ignores selfChange, so every
            // notification ends up as one onRcDbTest call.
            ContentObserver observer = new ContentObserver(handler) {
                @Override
                public void onChange(boolean selfChange) {
                    broadcast.onRcDbTest();
                }
            };
            // The observer is registered before the map is returned. Each entry must later be
            // passed to unregisterContentObserver, or the observer keeps the callback object, and
            // the screen behind it, reachable.
            context.getContentResolver().registerContentObserver(DB_TEST_URI, true, observer);
            observers.put(BroadcatStateConfig.RECEVIER_SATE_DB_TEST, observer);
        }
        return observers;
    }

    /**
     * 发送应用内广播
     */
    public static void sendLocalBroadcast(Context context, Intent intent) {
        // Delivery is asynchronous, so the callbacks run after this returns and not inside the
        // sender's call.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
