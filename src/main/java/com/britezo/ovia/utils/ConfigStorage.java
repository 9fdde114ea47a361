package com.britezo.ovia.utils;

import android.content.Context;

import app.main.AppPreferences;

/**
 * Saves the app's preferences.
 */
public final class ConfigStorage {

    private ConfigStorage() {
    }

    /**
     * AppPreferences writes each value when it is set, in the background; saving waits until
     * those writes of its two files are on disk.
     */
    public static void save(Context context, AppPreferences config) {
        context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit().commit();
        context.getSharedPreferences("device_preferences", Context.MODE_PRIVATE).edit().commit();
    }
}
