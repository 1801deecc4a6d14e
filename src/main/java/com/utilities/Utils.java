package com.utilities;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public class Utils {

    /**
     * A ConnectionResult code; ConnectionResult.SUCCESS when Play services can be used.
     */
    public static int getGooglePlayServicesAvailableStatus(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
}
