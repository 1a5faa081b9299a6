/*
 * Checks mobile numbers and e-mail addresses against precompiled patterns, and reads the storage
 * state and the device's ANDROID_ID.
 */
package com.evtemex.bjo2o.tools;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import java.util.regex.Pattern;

/**
 * 常用校验与设备信息
 */
public class Utils {

    /**
     * 手机号：11 位数字，以 1 开头
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 外部存储是否可用
     */
    public static boolean hasSdcard() {
        // Storage mounted read-only does not count as available.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 设备标识。Apps can no longer read the IMEI, so this is the device's ANDROID_ID.
     */
    public static String getImieStatus(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
