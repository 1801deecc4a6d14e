/*
 * An order address as the server sends it, with coordinates turned into a map LatLng.
 */
package com.app.model;

import com.google.android.gms.maps.model.LatLng;

public class AddressModel {
    private String title, name, phone, address;
    private double latitude, longitude;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddressText() {
        return address;
    }

    /**
     * Builds a new LatLng on each call; absent coordinates give 0,0.
     */
    public LatLng getLocation() {
        return new LatLng(latitude, longitude);
    }
}
