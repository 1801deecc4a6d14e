// Stand-in for the Play services class com.google.android.gms.location.LocationSettingsResponse:
// Play services is absent under Robolectric.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
