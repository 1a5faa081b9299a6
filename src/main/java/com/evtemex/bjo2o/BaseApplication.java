/*
 * Sets up process-wide services when the app starts: crash handling, screen-size scaling, global
 * state, user info, the image loader and preferences. It then reads the saved login flag.
 * initImageLoader sizes an in-memory image cache from the heap limit. isLogin turns the stored
 * "isLogin" preference into a boolean.
 */
package com.evtemex.bjo2o;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evtemex.bjo2o.common.GlobalVariable;
import com.evtemex.bjo2o.excption.CrashHandler;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.tools.PreferenceTools;
import com.evtemex.bjo2o.tools.UITools;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseApplication extends Application {

    public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";

    private boolean isLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.setCustomCrashHanler(this);
        // Gives UITools the current screen width and height in pixels.
        UITools.init(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        GlobalVariable.getInstance().init(this);
        UserInfoService.getInstance().init(this);
        initImageLoader();
        PreferenceTools.getInstance().init(this);
        // Runs after PreferenceTools.init, since isLogin reads the flag through PreferenceTools.
        isLogin = isLogin(this);
    }

    private void initImageLoader() {
        int memClass = (int) Runtime.getRuntime().maxMemory();
        // The cache gets one eighth of the heap limit, or 2 MB when the limit reads as 0; for
        // example a 268435456-byte limit gives a 33554432-byte (32 MB) LRU cache.
        memClass = memClass == 0 ? (1024 * 1024 * 2) : memClass / 8;
        // Cached bitmaps are limited to 480x800 in memory and only one size of each image is kept.
        // The newest request loads first (LIFO), and the disk cache holds at most 50 MB in 200
        // files named by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this)
                .memoryCache(new LruMemoryCache(memClass))
                .memoryCacheExtraOptions(480, 800).threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(200)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        ImageLoader.getInstance().destroy();
        AppManager.getAppManager().AppExit(this);
    }

    /**
     * Matches zero or more ASCII digits over the whole string, so an empty string returns true and
     * "12a" returns false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public boolean isLogin(Context context) {
        boolean isLogin = true;
        String isLoginStr = "";
        isLoginStr = PreferenceTools.getInstance().readPreferences("isLogin", "false");
        // Only an empty value or exactly "false" counts as logged out; any other stored text, such
        // as "true" or "1", counts as logged in.
        if (TextUtils.isEmpty(isLoginStr) || "false".equals(isLoginStr)) {
            isLogin = false;
        }
        return isLogin;
    }
}
