/*
 * Static hooks for global login and logout events: login refreshes the unread message count for
 * the given context, and logout forwards to UserMessageService.
 */
package com.evtemex.bjo2o.logicservice;

import android.content.Context;

import com.evtemex.bjo2o.logicservice.message.UserMessageService;

/**
 * 全局事件
 */
public class GlobleEvent {


    public static void userLogin(Context context){
        //刷新未读消息数量
        UserMessageService.getInstance().refreshUnreadMessageCount(context);
    }


    public static void userLogout(){
        UserMessageService.getInstance().userLogout();
    }
}
