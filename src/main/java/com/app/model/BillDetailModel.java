/*
 * Carries the priced breakdown of a cart bill as plain stored values: item total, packing, tax and
 * restaurant charges, discounts, delivery fees, the amount to pay, payment term and status, and
 * the amounts already paid, still owed or to refund. Every getter returns its field exactly as
 * last set and every setter only assigns, so no total is computed from its parts here. Nested
 * promo-code and per-tax detail objects hang off the bill as references, next to a text field
 * about delivery availability.
 */
package com.app.model;

import com.app.appbase.AppBaseModel;

import java.util.List;

public class BillDetailModel extends AppBaseModel {
    /**
     * Money values mix float and double. A float keeps about seven significant digits, so a float
     * field widened to double in a sum carries its rounding; for example, 0.1f reads back as
     * 0.10000000149011612.
     */
    private float cart_bill_item_total;
    private float cart_bill_packing_charges;
    private double cart_bill_total_tax_charges;
    private double cart_bill_restaurant_charges;
    private float cart_bill_offer_discount;
    private float cart_bill_coupon_discount;
    /**
     * Stored on its own, not derived. Setting offer 5 and coupon 3 leaves this at its previous
     * value (0 on a fresh object) until the caller sets it too.
     */
    private float cart_bill_total_discount;
    /**
     * Unlike the distance and total delivery fees beside it, this fee is kept as text. Adding it
     * to them needs a parse first, and it is null until set.
     */
    private String cart_bill_delivery_standard_fee;
    private float cart_bill_delivery_distance_fee;
    /**
     * Also stored independently of the standard and distance fees, so callers that change either
     * must set this total as well.
     */
    private float cart_bill_total_delivery_fee;
    private double cart_bill_to_pay;
    /**
     * Both payment fields are raw ints with no codes defined here; an unset object reports 0 for
     * each.
     */
    private int payment_term;
    private int payment_status;
    /**
     * Already paid, extra to pay and refund are three separate stored amounts, and none of them is
     * computed from cart_bill_to_pay.
     */
    private double already_paid_amount;
    private double extra_amount_pay_by_customer;
    private double extra_amount_refund_to_customer;
    private PromoCodeModel promocode_detail;
    /**
     * Holds whatever list reference was last passed to the setter, or null. It is not copied on
     * set or get, so edits made through either side affect the same list.
     */
    private List<TaxesDetailModel> taxes_detail;
    /**
     * Delivery availability is kept as text rather than a boolean, and it is null until set.
     */
    private String cart_delivery_available;

    public String getCart_delivery_available() {
        return cart_delivery_available;
    }

    public void setCart_delivery_available(String cart_delivery_available) {
        this.cart_delivery_available = cart_delivery_available;
    }

    public float getCart_bill_item_total() {
        return cart_bill_item_total;
    }

    public void setCart_bill_item_total(float cart_bill_item_total) {
        this.cart_bill_item_total = cart_bill_item_total;
    }

    public float getCart_bill_packing_charges() {
        return cart_bill_packing_charges;
    }

    public void setCart_bill_packing_charges(float cart_bill_packing_charges) {
        this.cart_bill_packing_charges = cart_bill_packing_charges;
    }

    public double getCart_bill_total_tax_charges() {
        return cart_bill_total_tax_charges;
    }

    public void setCart_bill_total_tax_charges(double cart_bill_total_tax_charges) {
        this.cart_bill_total_tax_charges = cart_bill_total_tax_charges;
    }

    public double getCart_bill_restaurant_charges() {
        return cart_bill_restaurant_charges;
    }

    public void setCart_bill_restaurant_charges(double cart_bill_restaurant_charges) {
        this.cart_bill_restaurant_charges = cart_bill_restaurant_charges;
    }

    public float getCart_bill_offer_discount() {
        return cart_bill_offer_discount;
    }

    public void setCart_bill_offer_discount(float cart_bill_offer_discount) {
        this.cart_bill_offer_discount = cart_bill_offer_discount;
    }

    public float getCart_bill_coupon_discount() {
        return cart_bill_coupon_discount;
    }

    public void setCart_bill_coupon_discount(float cart_bill_coupon_discount) {
        this.cart_bill_coupon_discount = cart_bill_coupon_discount;
    }

    public float getCart_bill_total_discount() {
        return cart_bill_total_discount;
    }

    public void setCart_bill_total_discount(float cart_bill_total_discount) {
        this.cart_bill_total_discount = cart_bill_total_discount;
    }

    public String getCart_bill_delivery_standard_fee() {
        return cart_bill_delivery_standard_fee;
    }

    public void setCart_bill_delivery_standard_fee(String cart_bill_delivery_standard_fee) {
        this.cart_bill_delivery_standard_fee = cart_bill_delivery_standard_fee;
    }

    public float getCart_bill_delivery_distance_fee() {
        return cart_bill_delivery_distance_fee;
    }

    public void setCart_bill_delivery_distance_fee(float cart_bill_delivery_distance_fee) {
        this.cart_bill_delivery_distance_fee = cart_bill_delivery_distance_fee;
    }

    public float getCart_bill_total_delivery_fee() {
        return cart_bill_total_delivery_fee;
    }

    public void setCart_bill_total_delivery_fee(float cart_bill_total_delivery_fee) {
        this.cart_bill_total_delivery_fee = cart_bill_total_delivery_fee;
    }

    public double getCart_bill_to_pay() {
        return cart_bill_to_pay;
    }

    public void setCart_bill_to_pay(double cart_bill_to_pay) {
        this.cart_bill_to_pay = cart_bill_to_pay;
    }

    public double getAlready_paid_amount() {
        return already_paid_amount;
    }

    public void setAlready_paid_amount(double already_paid_amount) {
        this.already_paid_amount = already_paid_amount;
    }

    public double getExtra_amount_pay_by_customer() {
        return extra_amount_pay_by_customer;
    }

    public void setExtra_amount_pay_by_customer(double extra_amount_pay_by_customer) {
        this.extra_amount_pay_by_customer = extra_amount_pay_by_customer;
    }

    public double getExtra_amount_refund_to_customer() {
        return extra_amount_refund_to_customer;
    }

    public void setExtra_amount_refund_to_customer(double extra_amount_refund_to_customer) {
        this.extra_amount_refund_to_customer = extra_amount_refund_to_customer;
    }

    public PromoCodeModel getPromocode_detail() {
        return promocode_detail;
    }

    public void setPromocode_detail(PromoCodeModel promocode_detail) {
        this.promocode_detail = promocode_detail;
    }

    public List<TaxesDetailModel> getTaxes_detail() {
        return taxes_detail;
    }

    public void setTaxes_detail(List<TaxesDetailModel> taxes_detail) {
        this.taxes_detail = taxes_detail;
    }

    public int getPayment_term() {
        return payment_term;
    }

    public void setPayment_term(int payment_term) {
        this.payment_term = payment_term;
    }

    public int getPayment_status() {
        return payment_status;
    }

    public void setPayment_status(int payment_status) {
        this.payment_status = payment_status;
    }
}
