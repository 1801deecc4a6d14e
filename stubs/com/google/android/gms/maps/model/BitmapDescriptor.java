// Stand-in for the Play services class com.google.android.gms.maps.model.BitmapDescriptor: Play
// services is absent under Robolectric.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
