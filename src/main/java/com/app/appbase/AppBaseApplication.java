package com.app.appbase;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.R;
import com.app.model.UserModel;
import com.app.preferences.UserPrefs;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;
import com.rest.WebRequestHelper;
import com.squareup.picasso.Picasso;

/**
 * Holds the app-wide helpers: saved user, request helper and image loader.
 */
public class AppBaseApplication extends Application implements WebServiceResponseListener {

    protected static AppBaseApplication instance;

    private UserPrefs userPrefs;
    private WebRequestHelper webRequestHelper;
    private Picasso picasso;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userPrefs = new UserPrefs(this);
        webRequestHelper = new WebRequestHelper(this);
        createNotificationChannel();
    }

    /**
     * The location service and the push messages post to the channel whose id is the app name.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(getString(R.string.app_name),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public UserPrefs getUserPrefs() {
        return userPrefs;
    }

    /**
     * Null when no user is logged in.
     */
    public UserModel getUserModel() {
        return userPrefs.getLoggedInUser();
    }

    public WebRequestHelper getWebRequestHelper() {
        return webRequestHelper;
    }

    public boolean isDebugBuild() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * One instance for the whole app (Picasso.get() needs a content provider that is not there).
     */
    Picasso getPicasso() {
        if (picasso == null) {
            picasso = new Picasso.Builder(this).build();
        }
        return picasso;
    }

    @Override
    public void onWebRequestResponse(WebRequest webRequest) {
        // Nothing app-wide to do; MyApplication handles its own answers.
    }
}
