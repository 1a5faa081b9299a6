/*
 * Formats text for display: masks the middle of a phone number and maps a family member's state
 * code to its label.
 */
package com.evtemex.bjo2o.tools;

/**
 * 文本格式化
 */
public class TextTools {

    /**
     * 手机号打码：第 4 到第 7 位换成 mask，例如 13812345678 → 138****5678。
     * 不足 7 位的文本原样返回。
     */
    public static String phoneNoEncode(String phoneNo, String mask) {
        if (phoneNo == null || phoneNo.length() < 7) {
            return phoneNo;
        }
        // Exactly 7 characters keeps only the first 3 plus mask, so 1234567 with **** gives
        // 123****.
        return phoneNo.substring(0, 3) + mask + phoneNo.substring(7);
    }

    /**
     * 家庭成员状态文字："0" 已邀请，"1" 已加入，"2" 已拒绝，"3" 已退出，"4" 已取消邀请；
     * 其他值（含 null）返回 ""，调用方据此隐藏状态。
     */
    public static String formatFamilyJoinState(String state) {
        // Comparing from the literal lets null fall through to "" without an exception.
        if ("0".equals(state)) {
            return "等待对方验证";
        } else if ("1".equals(state)) {
            return "已加入";
        } else if ("2".equals(state)) {
            return "已拒绝";
        } else if ("3".equals(state)) {
            return "已退出";
        } else if ("4".equals(state)) {
            return "已取消邀请";
        }
        return "";
    }
}
