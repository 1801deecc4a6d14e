package com.app.model;

/**
 * One cart line: item name, quantity and unit price.
 */
public class CartMenuModel {
    private String name, quantity, price;

    public String getName() {
        return name;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }
}
