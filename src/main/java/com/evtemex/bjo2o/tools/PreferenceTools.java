/*
 * Holds one app-wide SharedPreferences file for string values behind a lazily created singleton.
 * init must run before readPreferences or writePreferences, because both use mPreferences, which
 * stays null until then.
 */
package com.evtemex.bjo2o.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写（字符串），在 Application.onCreate 中 init 一次。
 */
public class PreferenceTools {

    private static final String PREFERENCES_NAME = "bjo2o_preferences";

    private static PreferenceTools instance;

    private SharedPreferences mPreferences;

    private PreferenceTools() {
    }

    /**
     * Creation is synchronized, so concurrent first calls still get a single instance.
     */
    public static synchronized PreferenceTools getInstance() {
        if (instance == null) {
            instance = new PreferenceTools();
        }
        return instance;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取，没有该键时返回 defValue
     */
    public String readPreferences(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * 写入（同步提交）
     */
    public boolean writePreferences(String key, String value) {
        // commit writes on the calling thread and returns whether the write succeeded.
        return mPreferences.edit().putString(key, value).commit();
    }
}
