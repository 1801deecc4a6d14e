package com.app.utilies.addressfetching;

/**
 * The place a map pick resolved to.
 */
public class AddressFetchModel {
    private LocationModelFull.LocationModel location;

    public AddressFetchModel(LocationModelFull.LocationModel location) {
        this.location = location;
    }

    public LocationModelFull.LocationModel getLocation() {
        return location;
    }
}
