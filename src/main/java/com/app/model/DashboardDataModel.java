/*
 * Holds the dashboard totals exactly as text from the server; nothing here parses, sums or formats
 * them.
 */
package com.app.model;

/**
 * Counts and earning as the server formats them.
 */
public class DashboardDataModel {
    private String total_new_orders, total_running_orders, total_completed_orders, total_earning;

    public String getTotal_new_orders() {
        return total_new_orders;
    }

    public String getTotal_running_orders() {
        return total_running_orders;
    }

    public String getTotal_completed_orders() {
        return total_completed_orders;
    }

    public String getTotal_earning() {
        return total_earning;
    }
}
