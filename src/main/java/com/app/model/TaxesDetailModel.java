/*
 * One tax line of a bill: its name and amount.
 */
package com.app.model;

public class TaxesDetailModel {
    private String name;
    private double amount;
}
