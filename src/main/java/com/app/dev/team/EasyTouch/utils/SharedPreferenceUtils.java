/*
 * Wraps the private "easy_touch" preference file in a lazily created singleton that the screens
 * and MainService share. getInstance always holds the application context, so callers may pass any
 * activity or service. Setters write with apply, which updates the in-memory values at once and
 * the disk in the background, so a getInt right after setInt sees the new value.
 */
package com.app.dev.team.EasyTouch.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One store over the app's preferences for the floating icon and floating menu settings. The
 * FLOAT_ICON key is also the extra that tells MainService to re-read the icon settings.
 */
public class SharedPreferenceUtils {

    /**
     * An index into ImageAdapter.mThumbIds, and also the name of the boolean intent extra that
     * IconActivity sends to MainService.
     */
    public static final String FLOAT_ICON = "FLOAT_ICON";
    public static final String FLOAT_ICON_COLOR = "FLOAT_ICON_COLOR";
    public static final String FLOAT_ICON_ALPHA = "FLOAT_ICON_ALPHA";
    public static final String FLOAT_ICON_SIZE = "FLOAT_ICON_SIZE";
    public static final String FLOAT_MENU_SHAPE = "FLOAT_MENU_SHAPE";
    public static final String FLOAT_MENU_COLOR = "FLOAT_MENU_COLOR";
    public static final String FLOAT_MENU_ANIMATION = "FLOAT_MENU_ANIMATION";

    private static SharedPreferenceUtils instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SharedPreferenceUtils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("easy_touch", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so two threads cannot both see null and build two instances.
     */
    public static synchronized SharedPreferenceUtils getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The instance is rebuilt only when the application context differs from the one it holds,
        // compared by identity.
        if (instance == null || instance.context != application) {
            instance = new SharedPreferenceUtils(application);
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public void setFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
