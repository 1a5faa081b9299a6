/*
 * Works out and creates the app's storage directories once at start-up. The config directory
 * always lives in the private files area. The picture and video caches use the external files area
 * and fall back to the private one when it is unavailable.
 */
package com.evtemex.bjo2o.common;

import android.content.Context;

import java.io.File;

/**
 * 全局路径：配置目录在应用私有 files 目录下，图片和视频缓存在应用的外部 files 目录下
 * （没有外部存储时也放在私有 files 目录下）。每个路径都以分隔符结尾，目录在 init 时创建。
 */
public class GlobalVariable {

    private static GlobalVariable instance;

    /**
     * All three paths are null until init has run, so a getter called earlier returns null.
     */
    private String mConfigPath;
    private String mPicCachePath;
    private String mVideoCachePath;

    private GlobalVariable() {
    }

    public static synchronized GlobalVariable getInstance() {
        if (instance == null) {
            instance = new GlobalVariable();
        }
        return instance;
    }

    /**
     * 在 Application.onCreate 中调用一次，UserInfoService.init 之前。
     */
    public void init(Context context) {
        File filesDir = context.getFilesDir();
        File externalDir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, which is why the
        // fallback is needed.
        if (externalDir == null) {
            externalDir = filesDir;
        }
        mConfigPath = buildDir(filesDir, "config");
        mPicCachePath = buildDir(externalDir, "pic");
        mVideoCachePath = buildDir(externalDir, "video");
    }

    private static String buildDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            // The mkdirs result is not checked, so a directory that cannot be created still yields
            // a path.
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly, for example the pic
        // path followed by "a.jpg".
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 配置目录，用户私有目录建在它下面
     */
    public String getConfigPath() {
        return mConfigPath;
    }

    /**
     * 图片缓存目录（截图、头像拍照与裁剪）
     */
    public String getPicCachePath() {
        return mPicCachePath;
    }

    /**
     * 视频缓存目录（录像）
     */
    public String getVideoCachePath() {
        return mVideoCachePath;
    }
}
