package com.app.preferences;

import android.content.Context;

import com.app.model.UserModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.preferences.BasePrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: UserPrefs stores the logged-in user as JSON and tells listeners of every change
 */
public class UserPrefs extends BasePrefs
{

    static final String Prefsname = "prefs_user";
    static final String KEY_LOGGED_IN_USER = "logged_in_user";

    Context context;

    List<UserPrefsListener> userPrefsListeners;

    public UserPrefs(Context context)
    {
        this.userPrefsListeners = new ArrayList<>();
        this.context = context;
    }

    public void addListener(UserPrefsListener listener)
    {
        userPrefsListeners.add(listener);
    }

    public void removeListener(UserPrefsListener listener)
    {
        userPrefsListeners.remove(listener);
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    @Override
    public String getPrefsName()
    {
        return Prefsname;
    }

    /**
     * A new object on every call; null when no user is saved.
     */
    public UserModel getLoggedInUser()
    {
        String json = getStringKeyValuePrefs(KEY_LOGGED_IN_USER);
        if (!isValidString(json))
        {
            return null;
        }
        try
        {
            return new Gson().fromJson(json, UserModel.class);
        } catch (JsonSyntaxException e)
        {
            return null;
        }
    }

    public void saveLoggedInUser(UserModel user)
    {
        updateLoggedInUser(user);
    }

    /**
     * Null is ignored. Listeners hear of the user only when the write succeeds.
     */
    public void updateLoggedInUser(UserModel user)
    {
        if (user == null)
        {
            return;
        }
        if (setStringKeyValuePrefs(KEY_LOGGED_IN_USER, new Gson().toJson(user)))
        {
            triggerLoggedInUserUpdate(user);
        }
    }

    /**
     * Listeners get null.
     */
    public void clearLoggedInUser()
    {
        if (setStringKeyValuePrefs(KEY_LOGGED_IN_USER, ""))
        {
            triggerLoggedInUserUpdate(null);
        }
    }

    private void triggerLoggedInUserUpdate(UserModel user)
    {
        // A copy, so a listener may remove itself while being told.
        for (UserPrefsListener listener : new ArrayList<>(userPrefsListeners))
        {
            listener.loggedInUserUpdate(user);
        }
    }

    public interface UserPrefsListener
    {
        void loggedInUserUpdate(UserModel user);
    }
}
