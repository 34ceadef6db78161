/*
 * Wraps one private SharedPreferences file named "hongxing" in a process-wide singleton that saves
 * strings and booleans and reads them back with optional defaults. Each write takes a fresh editor
 * and commits synchronously, so the value is stored by the time the call returns.
 */
package com.jallatec.tongxing.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PrefsUtil to save data in Preference.
 */
public class PrefsUtil {
    private static PrefsUtil instance;
    public static final String SHARE_DATA_FILE_NAME = "hongxing";
    private SharedPreferences mSharedPreferences;

    private PrefsUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(SHARE_DATA_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first caller's Context opens the file. Later calls return the same instance and ignore
     * their context argument.
     */
    public static synchronized PrefsUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsUtil(context);
        }
        return instance;
    }

    public void saveString(String key, String value) {
        getEditor().putString(key, value).commit();
    }

    public void saveBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public String getString(String key, String... defaultValue) {
        // No extra argument gives "", an explicit null array gives null, and otherwise the first
        // value is the default; any further values are ignored.
        String _defaultValue = null;
        if (defaultValue == null) {
            _defaultValue = null;
        } else if (defaultValue != null && defaultValue.length > 0) {
            _defaultValue = defaultValue[0];
        } else {
            _defaultValue = "";
        }

        return mSharedPreferences.getString(key, _defaultValue);
    }

    public boolean getBoolean(String key, boolean... defaultValue) {
        boolean _defaultValue = false;
        if (defaultValue != null && defaultValue.length > 0) {
            _defaultValue = defaultValue[0];
        }
        return mSharedPreferences.getBoolean(key, _defaultValue);
    }

    public void remove(String key) {
        // Only creates an editor and commits when the key is present.
        if (mSharedPreferences.contains(key)) {
            getEditor().remove(key).commit();
        }
    }

    private SharedPreferences.Editor getEditor() {
        return mSharedPreferences.edit();
    }
}
