/*
 * A vehicle for genie orders, with whether an off loader was chosen and its price as server text.
 */
package com.app.model;

public class GenieVehicleModel {
    private String name;
    private boolean selected_off_loader;
    private String off_loader_price;

    public String getName() {
        return name;
    }

    public boolean isSelected_off_loader() {
        return selected_off_loader;
    }

    public String getOff_loader_price() {
        return off_loader_price;
    }
}
