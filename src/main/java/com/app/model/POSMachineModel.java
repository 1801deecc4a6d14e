package com.app.model;

/**
 * A card machine the delivery man can take a card payment on.
 */
public class POSMachineModel {
    private String id, name;

    public POSMachineModel() {
    }

    public POSMachineModel(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
