package com.app.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * The delivery man of an order, with his last reported location.
 */
public class DeliveryManModel {
    private String first_name, last_name;
    private double latitude, longitude;

    public String getFullName() {
        return first_name + " " + last_name;
    }

    public LatLng getLocation() {
        return new LatLng(latitude, longitude);
    }
}
