// Stand-in for the Play services class com.google.android.gms.maps.model.Polyline: Play services
// is absent under Robolectric. Made by GoogleMap.addPolyline; remove() takes it off that map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private List<LatLng> points;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<>(options.getPoints());
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void setTag(Object tag) {
    }

    public void remove() {
        owner.remove(this);
    }
}
