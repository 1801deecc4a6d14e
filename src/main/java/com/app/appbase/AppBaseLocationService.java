/*
 * Runs as a bindable Android location service on top of LocationService and forwards device fixes
 * to the server. Each fix arriving in onLocationChanged is stored in a static field that
 * getCurrentLocation exposes, then goes to updateLocationToServer when needLocationUpdateToServer
 * allows it. Those two methods share lastLocationUpdateTimeOnServer as the throttle timestamp.
 * Bound clients get the service instance through LocationBinder, so they can raise or drop the
 * foreground notification and check location settings.
 */
package com.app.appbase;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.R;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.UpdateLocationRequestModel;
import com.app.ui.MyApplication;
import com.app.ui.splash.SplashActivity;
import com.app.utilies.GoogleApiClientHelper;
import com.app.utilies.locationservice.LocationService;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.rest.WebRequestHelper;

public class AppBaseLocationService extends LocationService {

    private IBinder mBinder = new LocationBinder();
    /**
     * Sixty seconds in milliseconds, so the throttle below works out to 20,000 ms.
     */
    private static final long TIME_INTERVAL = 1000 * 60;
    /**
     * Static so getCurrentLocation works without a binding; it stays null until the first fix
     * arrives.
     */
    private static Location currentLocation;
    private Location lastUpdatedLocation;

    /**
     * Zero means no update has been attempted yet, which makes the first qualifying fix always go
     * out.
     */
    private long lastLocationUpdateTimeOnServer;

    public class LocationBinder extends Binder {
        public AppBaseLocationService getLocationService() {
            return AppBaseLocationService.this;
        }
    }

    /**
     * Scans every running service and matches both this app's package name and this exact class
     * name.
     */
    public static boolean isRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (context.getPackageName().equals(service.service.getPackageName())) {
                if (AppBaseLocationService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        printLog("onBind");
        // Every client gets the same binder, and through it the same service instance.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        printLog("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        printLog("onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        printLog("onDestroy");
        super.onDestroy();
    }

    public void removeForegroundNotification() {
        stopForeground(true);
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id that generateForegroundNotification passes to startForeground.
        mNotificationManager.cancel(100002);
    }

    public Notification generateForegroundNotification() {

        Intent appOpenIntent = new Intent(this, SplashActivity.class);
        appOpenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // refresh its extras rather than stacking new ones.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0,
                appOpenIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The app name string serves as the notification channel id.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, getString(R.string.app_name))
                        .setSmallIcon(R.mipmap.ic_launcher_notification)
                        .setAutoCancel(true)
                        .setSound(soundUri);


        UserModel userModel = MyApplication.getInstance().getUserModel();
        if (userModel != null) {
            mBuilder.setContentTitle(userModel.getFullName());
        } else {
            mBuilder.setContentTitle(getResources().getString(R.string.app_name));
        }
        mBuilder.setContentText("Location Active");
        mBuilder.setContentIntent(pendingNotificationIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        Notification mNotification = mBuilder.build();
        // Building the notification also promotes the service to the foreground, so callers need
        // no separate startForeground call.
        startForeground(100002, mNotification);
        return mNotification;
    }


    /**
     * Returns null when the helper is missing or not connected, so callers must null-check before
     * adding listeners.
     */
    public Task<LocationSettingsResponse> checkLocationSetting() {
        Task<LocationSettingsResponse> result = null;
        GoogleApiClientHelper mApiClient = this
                .getGoogleApiClientHelper();
        if (mApiClient != null && mApiClient.isConnected()) {
            LocationRequest mLocationRequest = mApiClient
                    .getmLocationRequest();
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(mLocationRequest);
            // Lets the system settings dialog show even when the user previously declined it.
            builder.setAlwaysShow(true);
            result = LocationServices.getSettingsClient(this)
                    .checkLocationSettings(builder.build());
        }
        return result;
    }


    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        lastUpdatedLocation = location;
        currentLocation = location;
        // The fix is stored before the throttle check, so getCurrentLocation reflects every fix
        // even when nothing is sent.
        if (needLocationUpdateToServer()) {
            updateLocationToServer(location);
        }
    }

    // Throttles server updates to at most one per third of TIME_INTERVAL
    private boolean needLocationUpdateToServer() {
        boolean result = false;
        // Example: after an attempt at time T, a fix at T+15 s gives 15,000 < 20,000 and is
        // skipped, while one at T+20 s passes.
        if (lastLocationUpdateTimeOnServer == 0) {
            result = true;
        } else {
            long timeElapseFromlastUpdateOnServer = System.currentTimeMillis() - lastLocationUpdateTimeOnServer;
            if (timeElapseFromlastUpdateOnServer >= (TIME_INTERVAL / 3)) {
                result = true;
            }
        }
        return result;
    }

    public void updateLocationToServer(Location location) {
        if (location == null)
            return;
        // Fixes that report no accuracy pass through; negative accuracy or accuracy above 35 m is
        // dropped before the timestamp changes, so the next fix is still eligible.
        if (location.hasAccuracy()){
            if (location.getAccuracy()<0 || location.getAccuracy()>35){
                return;
            }
        }
        // The timestamp is set before the user and duty checks, so a fix that is not sent because
        // the user is missing or off duty still restarts the 20-second window.
        lastLocationUpdateTimeOnServer = System.currentTimeMillis();
        UserModel userModel = ((MyApplication) getApplication()).getUserModel();
        if (userModel == null) {
            return;
        }
        // Only on-duty users report; the request carries latitude, longitude and the user's area
        // id.
        if (userModel.isOnDuty()) {
            printLog("updateLocationToServer");
            WebRequestHelper webRequestHelper = MyApplication.getInstance().getWebRequestHelper();
            UpdateLocationRequestModel requestModel = new UpdateLocationRequestModel();
            requestModel.latitude = location.getLatitude();
            requestModel.longitude = location.getLongitude();
            requestModel.area_id = userModel.getArea_id();
            webRequestHelper.updateLocation(requestModel);
        }
    }

    public static Location getCurrentLocation() {
        return currentLocation;
    }

}
