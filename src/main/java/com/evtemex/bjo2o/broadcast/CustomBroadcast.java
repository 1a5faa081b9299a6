package com.evtemex.bjo2o.broadcast;

/**
 * 应用内广播与数据库变化的回调。AbsBaseReceiverActivity / AbsBaseReceiverFragment 实现它，
 * CustomBroadcastUtils.doBroadcastEvent 按 Intent 的 action 调用对应的方法。
 */
public interface CustomBroadcast {

    /**
     * 用户登录（action user_login）
     */
    void onRcUserLogin();

    /**
     * 数据库测试（内容观察者）
     */
    void onRcDbTest();

    /**
     * 用户登出（action user_logout）
     */
    void onRcUserLogout();

    /**
     * 用户信息更新（action user_update）
     */
    void onRcUserUpadte();

    /**
     * 未读消息数更新（action user_unread_msg）
     */
    void onRcUpdateUnreadMsgCount();
}
