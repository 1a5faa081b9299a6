/*
 * Base activity that, depending on a bitmask of flags, registers a system broadcast receiver, a
 * local broadcast receiver and a set of content observers in onCreate, and removes them in
 * onDestroy. Both receivers use the same IntentFilter built from the flags. Each passes every
 * intent to CustomBroadcastUtils.doBroadcastEvent together with this activity, which implements
 * the CustomBroadcast callbacks. With the flags left at RECEVIER_SATE_NONE nothing is registered,
 * so a subclass sets flags through addRecevierState before this onCreate runs.
 */
package com.evtemex.bjo2o.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.evtemex.bjo2o.broadcast.CustomBroadcast;
import com.evtemex.bjo2o.broadcast.CustomBroadcastUtils;
import com.evtemex.bjo2o.common.config.BroadcatStateConfig;

import java.util.Map;

/**
 * 活动广播，数据库更新监听基类
 */
public class AbsBaseReceiverActivity extends FragmentActivity implements
        CustomBroadcast {

    private static final String TAG = "AbsBaseReceiverActivity";

    /**
     * Bitmask of the broadcast and observer kinds to listen for; it is read when registering in
     * onCreate and again when unregistering in onDestroy, so bits added after onCreate register
     * nothing.
     */
    private int recevierState = BroadcatStateConfig.RECEVIER_SATE_NONE;

    /**
     * Observers keyed by code, as returned by CustomBroadcastUtils.buildObserver; null before
     * registration and after unregistration.
     */
    private Map<Integer, ContentObserver> mContentObservers = null;

    /**
     * Created along with the activity on the main thread, so observer callbacks posted to it run
     * there.
     */
    private Handler mObserverHandler = new Handler();

    private BroadcastReceiver mLocalReceiver = null;
    private BroadcastReceiver mSysReceiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化信息
        registerSysReceiver();
        registerLocalReceiver();
        registerDatabaseChangeObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除资源
        unregisterSysReceiver();
        unRegisterLocalReceiver();
        unRegisterDatabaseChangeObserver();
    }


    private void registerLocalReceiver() {
        // 注册本地广播接收器
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE) {
            //创建IntentFilter
            IntentFilter intentFilter = CustomBroadcastUtils.buildIntentFilter(recevierState);
            // The receiver object is created once and reused if registration runs again.
            if (mLocalReceiver == null) {
                mLocalReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        //这里监听到了添加了一个Intent
                        if (intent != null) {
                            CustomBroadcastUtils.doBroadcastEvent(
                                    AbsBaseReceiverActivity.this, intent);
                        }
                    }
                };

            }
            //注册该广播，并监听意图信息
            LocalBroadcastManager.getInstance(this).registerReceiver(mLocalReceiver, intentFilter);

        }
    }

    /**
     * 监听系统广播
     */
    private void registerSysReceiver() {
        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE) {
            IntentFilter intentFilter = CustomBroadcastUtils.buildIntentFilter(recevierState);
            if (mSysReceiver == null) {
                mSysReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        //这里监听到了添加了一个Intent
                        if (intent != null) {
                            CustomBroadcastUtils.doBroadcastEvent(
                                    AbsBaseReceiverActivity.this, intent);
                        }
                    }
                };
            }
            // Registered with the system, so unlike the LocalBroadcastManager receiver it also
            // gets broadcasts from outside the app.
            registerReceiver(mSysReceiver, intentFilter);
        }
    }


    /**
     * 监听数据库信息
     */
    private void registerDatabaseChangeObserver() {

        if (recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE) {
            mContentObservers = CustomBroadcastUtils.buildObserver(
                    AbsBaseReceiverActivity.this, mObserverHandler,
                    AbsBaseReceiverActivity.this, recevierState
            );
        }
    }


    /**
     * 注销系统广播
     */
    private void unregisterSysReceiver() {
        // Skipped when no receiver was created, since unregistering one that was never registered
        // throws IllegalArgumentException.
        if ((recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE) && (mSysReceiver != null)) {
            unregisterReceiver(mSysReceiver);
        }
    }

    /**
     * 注销本地广播
     */
    private void unRegisterLocalReceiver() {
        if ((recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE) && (mLocalReceiver != null)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    mLocalReceiver);
        }
    }

    /**
     * 注销数据库更新广播监听
     */
    private void unRegisterDatabaseChangeObserver() {
        // Nothing to do when no observers were built, e.g. when the state was NONE at creation.
        if ((mContentObservers == null) || (mContentObservers.size() == 0)) {
            return;
        }

        for (Integer obCode : mContentObservers.keySet()) {
            ContentObserver observer = mContentObservers.remove(obCode);
            getContentResolver().unregisterContentObserver(observer);
        }
        mContentObservers = null;

    }

    protected int getReceiverState() {
        return recevierState;
    }

    protected void addRecevierState(int state) {
        // Flags combine with OR, e.g. adding 0x2 to 0x1 gives 0x3; adding a flag twice changes
        // nothing.
        recevierState |= state;
    }

    protected void clearRecevierState(int state) {
        // Clears only the given bits, e.g. clearing 0x1 from 0x3 leaves 0x2.
        recevierState &= (~state);
    }

    /**
     * Empty defaults for the CustomBroadcast events; a subclass overrides the ones it listens for.
     */
    @Override
    public void onRcUserLogin() {
    }

    @Override
    public void onRcDbTest() {
    }

    @Override
    public void onRcUserLogout() {
    }

    @Override
    public void onRcUserUpadte() {
    }

    @Override
    public void onRcUpdateUnreadMsgCount() {
    }
}
