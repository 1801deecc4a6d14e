/*
 * Wraps the fused location client with one high-accuracy request built in the constructor. connect
 * registers a callback for updates and remembers it. disconnect unregisters that same callback and
 * forgets it, so isConnected turns false. A disconnect with nothing connected does nothing.
 */
package com.app.utilies;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Holds the fused location client and the request it is asked with. Connected from connect until
 * disconnect, while location updates go to the given callback.
 */
public class GoogleApiClientHelper {
    /**
     * Milliseconds: updates are asked for about every 10 s.
     */
    private static final long UPDATE_INTERVAL = 10000;
    /**
     * Updates may still arrive as often as every 5 s when other requests on the device produce
     * fixes sooner.
     */
    private static final long FASTEST_UPDATE_INTERVAL = 5000;

    private final FusedLocationProviderClient fusedLocationClient;
    private final LocationRequest mLocationRequest;
    private LocationCallback locationCallback;

    public GoogleApiClientHelper(Context context) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mLocationRequest = LocationRequest.create()
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public void connect(LocationCallback locationCallback) {
        // Passing the main looper makes every callback run on the main thread, so callbacks may
        // touch UI but must stay short.
        fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.getMainLooper());
        // Kept so disconnect can remove exactly this callback; isConnected reads this field too.
        this.locationCallback = locationCallback;
    }

    public void disconnect() {
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
            // Cleared so a second disconnect does nothing and isConnected reports false.
            locationCallback = null;
        }
    }

    public boolean isConnected() {
        return locationCallback != null;
    }

    public LocationRequest getmLocationRequest() {
        return mLocationRequest;
    }
}
