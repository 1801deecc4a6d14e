// Stand-in for the Play services class com.google.android.gms.maps.model.BitmapDescriptor: Play
// services is absent under Robolectric. It keeps the drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
