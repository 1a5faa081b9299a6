/*
 * A fragment base that subscribes to broadcasts and database changes according to a bit mask.
 * onCreate reads recevierState and, when it is not NONE, registers one receiver with
 * LocalBroadcastManager, one with the activity and a set of content observers; onDestroy undoes
 * all three. Every receiver hands its intent to CustomBroadcastUtils.doBroadcastEvent with this
 * fragment as the CustomBroadcast whose onRc callbacks fire. Subclasses must set bits through
 * addRecevierState before onCreate runs, because the mask is read there and again at destroy time.
 */
package com.evtemex.bjo2o.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.evtemex.bjo2o.broadcast.CustomBroadcast;
import com.evtemex.bjo2o.broadcast.CustomBroadcastUtils;
import com.evtemex.bjo2o.common.config.BroadcatStateConfig;

import java.util.Map;

/**
 * 广播接收器
 */

public class AbsBaseReceiverFragment extends Fragment implements CustomBroadcast {
    private static final String TAG = "AbsBaseReceiverActivity";

    /**
     * Bit mask of BroadcatStateConfig flags; while it stays NONE, nothing is registered.
     */
    private int recevierState                               = BroadcatStateConfig.RECEVIER_SATE_NONE;
    private Map<Integer, ContentObserver> mContentObservers = null;
    /**
     * Created with the fragment, so it is bound to the looper of the constructing thread; it is
     * passed to buildObserver.
     */
    private Handler mObserverHandler                        = new Handler();
    private BroadcastReceiver             mLocalReceiver    = null;           // 广播接收器
    private BroadcastReceiver             mSysReceiver      = null;           // 广播接收器
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerSysReceiver();
        registerLocalReceiver();
        registerDatabaseChangeObserver();
    }

    @Override
    public void onDestroy() {
        unregisterSysReceiver();
        unRegisterLocalReceiver();
        unRegisterDatabaseChangeObserver();
        super.onDestroy();
    }

    private void registerLocalReceiver() {
        // The receiver object is kept in a field so onDestroy can unregister the same instance.
        if(recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE){
            IntentFilter intentFilter = CustomBroadcastUtils.buildIntentFilter(recevierState);
            // 构建广播接收器
            if(mLocalReceiver == null){
                mLocalReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if(null != intent)
                            CustomBroadcastUtils.doBroadcastEvent(AbsBaseReceiverFragment.this,intent);
                    }
                };
            }
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLocalReceiver,intentFilter);
        }
    }

    private void registerSysReceiver() {
        if(recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE){
            IntentFilter intentFilter = CustomBroadcastUtils.buildIntentFilter(recevierState);
            // 构建广播接收器
            if(mSysReceiver == null){
                mSysReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if(null != intent)
                            CustomBroadcastUtils.doBroadcastEvent(AbsBaseReceiverFragment.this,intent);
                    }
                };
            }
            getActivity().registerReceiver(mSysReceiver,intentFilter);
        }
    }

    private void registerDatabaseChangeObserver() {
        if(recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE){
            mContentObservers = CustomBroadcastUtils.buildObserver(getActivity(),mObserverHandler,this,recevierState);
        }
    }

    /**
     * Unregistration also tests the mask, so the mask must still be non-NONE at destroy time for
     * the receivers registered in onCreate to be removed.
     */
    private void unregisterSysReceiver() {
        if(recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE
                && null != mSysReceiver){
            getActivity().unregisterReceiver(mSysReceiver);
        }
    }
    private void unRegisterLocalReceiver() {
        if(recevierState != BroadcatStateConfig.RECEVIER_SATE_NONE
                && null != mLocalReceiver){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLocalReceiver);
        }
    }

    private void unRegisterDatabaseChangeObserver() {
        if(null == mContentObservers || mContentObservers.size() == 0)
            return;
        // Each observer is taken out of the map and unregistered from the activity's content
        // resolver, then the map is dropped.
        for(Integer key:mContentObservers.keySet()){
            ContentObserver observer = mContentObservers.remove(key);
            getActivity().getContentResolver().unregisterContentObserver(observer);
        }
        mContentObservers = null;
    }

    protected int getReceiverState(){
        return recevierState;
    }
    /**
     * ORs the flag in: adding LOGIN (1) then LOGOUT (2) gives 3, and clearRecevierState(1) on 3
     * leaves 2. Adding a bit that is already set changes nothing.
     */
    protected void addRecevierState(int state){
        recevierState |= state;
    }
    protected void clearRecevierState(int state){
        recevierState &= ~state;
    }

    /**
     * Default no-op callbacks for each CustomBroadcast event; subclasses override those matching
     * the bits they set.
     */
    @Override
    public void onRcUserLogin() {}
    @Override
    public void onRcDbTest() {}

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
