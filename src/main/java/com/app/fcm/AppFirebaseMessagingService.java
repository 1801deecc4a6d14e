/*
 * Keeps the push token and shows each data message as a notification. A new token is saved locally
 * and sent to the server only while a user is logged in. A message's data map is turned into an
 * AppNotificationModel, shown in the channel named after the app, and then passed on the main
 * thread to the resumed AppBaseActivity, if any.
 */
package com.app.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.ui.MyApplication;
import com.app.ui.splash.SplashActivity;
import com.fcm.NotificationPrefs;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

/**
 * Saves new push tokens and turns data messages into a notification plus a call to the visible
 * activity.
 */
public class AppFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // Saved before the logged-in check, so the token is kept even when it cannot be sent yet.
        NotificationPrefs.getInstance(this).saveNotificationToken(token);
        // Without a logged in user the server answers 401, which would log out; the token is sent
        // after login instead.
        if (MyApplication.getInstance().getUserModel() != null) {
            MyApplication.getInstance().updateDeviceTokenToServer();
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Gson gson = new Gson();
        // The string map becomes a JSON object whose keys fill the model's fields by name; keys
        // with no matching field are ignored.
        final AppNotificationModel model = gson.fromJson(gson.toJsonTree(remoteMessage.getData()), AppNotificationModel.class);
        showNotification(model);

        // Messages arrive off the main thread, and activity handlers touch views, so the call is
        // posted to the main looper; the current activity is read when it runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppBaseActivity activity = AppBaseActivity.getCurrentActivity();
                if (activity != null) {
                    activity.onPushNotificationReceived(model);
                }
            }
        });
    }

    private void showNotification(AppNotificationModel model) {
        Intent appOpenIntent = new Intent(this, SplashActivity.class);
        appOpenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping restarts the app from the splash screen in a fresh task.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                appOpenIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A message without a title uses the app name; the channel id is the app name too,
        // matching the channel the application creates.
        String title = model.getTitle() != null ? model.getTitle() : getString(R.string.app_name);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_launcher_notification)
                        .setContentTitle(title)
                        .setContentText(model.getMessage())
                        .setAutoCancel(true)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the clock, so a later notification usually gets a new id and does not
        // replace an earlier one.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
