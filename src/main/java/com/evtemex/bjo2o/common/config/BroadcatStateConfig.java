/*
 * Bit flags for a receiver's subscription state. Each non-zero value takes its own bit, so several
 * combine with OR, and NONE (0) subscribes to nothing.
 */
package com.evtemex.bjo2o.common.config;

/**
 * 广播接收状态标志
 */

public class BroadcatStateConfig {
    public static  int RECEVIER_SATE_NONE            = 0;
    public static  int RECEVIER_SATE_USER_LOGIN      = 1;          // 用户登陆
    public static  int RECEVIER_SATE_USER_LOGOUT     = 1 << 1;    // 用户登出
    public static  int RECEVIER_SATE_USER_UNREAD_MSG = 1 << 2;    // 用户未读消息更新
    public static  int RECEVIER_SATE_USERINFO_UPDATE = 1 << 6;    // 用户信息更新
    public static  int RECEVIER_SATE_DB_TEST         = 1 << 7;    // 数据库测试
}
