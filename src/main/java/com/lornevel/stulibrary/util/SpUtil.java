/*
 * Static get and put helpers over one private SharedPreferences file, obtained from the
 * application singleton on every call. Missing keys read as an empty string, false or 0.
 */
package com.lornevel.stulibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornevel.stulibrary.base.BaseApplication;

/**
 * SharedPreferences 工具类
 */
public class SpUtil {
    /**
     * Every helper here, and so the login fields UserInfo stores, shares this file name, so
     * renaming it loses all saved values.
     */
    private static final String FILE_NAME = "doubleteacher_sp";

    public static String getString(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void putString2(String key, String value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously; the string setter discards its success result, unlike the
        // boolean and long setters, which return it.
        sp.edit().putString(key, value).commit();
    }


    public static boolean getBoolean(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static boolean putBoolean2(String key, boolean value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.edit().putBoolean(key, value).commit();
    }


    public static long getLong(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static boolean putLong2(String key, long value) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.edit().putLong(key, value).commit();
    }


    /**
     * Returns 0 for an absent key, the same value a stored 0 gives, so the two cannot be told
     * apart.
     */
    public static int getInt(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static void remove(String key) {
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Removes the key so later reads return the defaults above.
        sp.edit().remove(key).commit();
    }
}
