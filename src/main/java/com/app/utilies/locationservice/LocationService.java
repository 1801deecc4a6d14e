/*
 * Base class for services that follow the device location. onCreate builds the helper and connects
 * the callback, and onDestroy disconnects it. One LocationResult may carry several fixes, and each
 * one is passed in order to onLocationChanged. Subclasses override that method; by default it only
 * logs.
 */
package com.app.utilies.locationservice;

import android.app.Service;
import android.location.Location;
import android.util.Log;

import com.app.utilies.GoogleApiClientHelper;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * Asks fused location for updates from onCreate to onDestroy and hands each fix to
 * onLocationChanged.
 */
public abstract class LocationService extends Service {
    private GoogleApiClientHelper googleApiClientHelper;

    private final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Fixes batched into one result are handed over one at a time, oldest first.
            for (Location location : locationResult.getLocations()) {
                onLocationChanged(location);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        googleApiClientHelper = new GoogleApiClientHelper(this);
        googleApiClientHelper.connect(locationCallback);
    }

    @Override
    public void onDestroy() {
        // The helper is created in onCreate, so it is set here; this stops the updates before the
        // service goes away.
        googleApiClientHelper.disconnect();
        super.onDestroy();
    }

    public void onLocationChanged(Location location) {
        printLog("onLocationChanged " + location.getLatitude() + "," + location.getLongitude());
    }

    /**
     * Null before onCreate has run.
     */
    public GoogleApiClientHelper getGoogleApiClientHelper() {
        return googleApiClientHelper;
    }

    public void printLog(String message) {
        // The tag is the simple name of the running subclass, so each service logs under its own
        // name.
        Log.d(getClass().getSimpleName(), message);
    }
}
