/*
 * Reads this app's versionCode from the PackageManager.
 */
package com.evtemex.bjo2o.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用与设备信息
 */
public class DeviceTool {

    /**
     * 本应用的 versionCode，读取失败返回 0
     */
    public static int getVersionCode(Context context) {
        try {
            // Looks up the app's own package with flags 0. Only NameNotFoundException is caught,
            // and it is mapped to 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
