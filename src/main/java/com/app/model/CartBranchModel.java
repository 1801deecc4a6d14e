package com.app.model;

import com.app.appbase.AppBaseModel;

import java.util.List;

/**
 * The branch (restaurant, or the pickup point of a genie order) an order comes from, with the
 * order's bill and cart. id is the branch id.
 */
public class CartBranchModel extends AppBaseModel {
    private long id;
    private String name, address, logo;
    private double latitude, longitude;
    /**
     * Kilometres from the branch to the delivery address.
     */
    private float distance;
    private BillDetailModel bill_detail;
    private List<CartMenuModel> cart_menus;

    public long getId() {
        return id;
    }

    public String getName() {
        return getValidString(name);
    }

    public String getAddress() {
        return getValidString(address);
    }

    public String getLogo() {
        return getValidString(logo);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDistanceText() {
        return getValidDecimalFormat(distance) + " km";
    }

    public BillDetailModel getBillDetail() {
        return bill_detail;
    }

    public List<CartMenuModel> getCart_menus() {
        return cart_menus;
    }
}
