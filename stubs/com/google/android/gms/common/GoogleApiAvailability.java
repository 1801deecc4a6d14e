// Stand-in for the Play services class com.google.android.gms.common.GoogleApiAvailability: Play
// services is absent under Robolectric; the stand-ins in stubs/ take its place, so it answers
// success.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
