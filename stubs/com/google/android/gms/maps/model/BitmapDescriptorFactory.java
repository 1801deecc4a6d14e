// Stand-in for the Play services class com.google.android.gms.maps.model.BitmapDescriptorFactory:
// Play services is absent under Robolectric.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
