/*
 * Wraps one named private SharedPreferences file, and every getInstance call builds a new wrapper.
 * put, remove and clear use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.cn.lanritec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的封装，put/remove/clear立即写入
 */
public class SharedPreferencesTool {
    private SharedPreferences preferences;

    private SharedPreferencesTool(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesTool getInstance(Context context, String name) {
        return new SharedPreferencesTool(context, name);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    public void commit() {
        // Commits an editor with no changes in it.
        preferences.edit().commit();
    }
}
