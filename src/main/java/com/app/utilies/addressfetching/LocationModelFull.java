package com.app.utilies.addressfetching;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class LocationModelFull {

    /**
     * A place: its coordinates and its country as an ISO 3166-1 alpha-2 code (e.g. "ZM").
     */
    public static class LocationModel {
        private Double latitude, longitude;
        private String country;

        public String getCountry() {
            return country;
        }

        /**
         * Null when the place has no coordinates.
         */
        public LatLng getLatLng() {
            if (latitude == null || longitude == null)
                return null;
            return new LatLng(latitude, longitude);
        }

        /**
         * The square around the place whose half side is radius metres.
         */
        public LatLngBounds getBoundArround(double radius) {
            double dLat = radius / 111320d;
            double dLng = dLat / Math.cos(Math.toRadians(latitude));
            return new LatLngBounds(new LatLng(latitude - dLat, longitude - dLng), new LatLng(latitude + dLat, longitude + dLng));
        }
    }
}
