/*
 * A promo code with its discount amount, as read from a server answer.
 */
package com.app.model;

public class PromoCodeModel {
    private String promocode;
    private float discount;
}
