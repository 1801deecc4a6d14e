package com.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the SharedPreferences file named by getPrefsName.
 */
public abstract class BasePrefs
{

    public abstract Context getContext();

    public abstract String getPrefsName();

    private SharedPreferences getPrefs()
    {
        return getContext().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never set.
     */
    public String getStringKeyValuePrefs(String key)
    {
        return getPrefs().getString(key, null);
    }

    /**
     * Returns whether the value was written.
     */
    public boolean setStringKeyValuePrefs(String key, String value)
    {
        return getPrefs().edit().putString(key, value).commit();
    }

    public boolean isValidString(String s)
    {
        return s != null && !s.trim().isEmpty();
    }
}
