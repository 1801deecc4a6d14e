// Stand-in for the Play services class com.google.android.gms.location.LocationCallback: Play
// services is absent under Robolectric. As in the real class, the default does nothing.
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
