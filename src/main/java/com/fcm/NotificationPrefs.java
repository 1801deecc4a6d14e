/*
 * Saves and reads the push token in one private preferences file. getInstance builds a new wrapper
 * on each call, and all wrappers share the same stored value.
 */
package com.fcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push token. Each instance reads the same SharedPreferences file.
 */
public class NotificationPrefs {
    private static final String PREFS_NAME = "notification_prefs";
    private static final String KEY_TOKEN = "notification_token";
    private final SharedPreferences preferences;

    private NotificationPrefs(Context context) {
        // The application context is used, so a wrapper never keeps an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static NotificationPrefs getInstance(Context context) {
        return new NotificationPrefs(context);
    }

    public String getNotificationToken() {
        // Null until a token has been saved.
        return preferences.getString(KEY_TOKEN, null);
    }

    public void saveNotificationToken(String token) {
        // apply writes to disk in the background; a read right after already sees the new value in
        // memory.
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }
}
