/*
 * Describes one placed order on top of the inherited cart-branch data: identifiers, status and
 * type text, payment and comment text, a long timestamp for each stage, and nested customer,
 * delivery-man and address objects. String getters pass their field through the inherited
 * getValidString before returning, while numeric and object getters return the raw field.
 * getCreatedTimeText turns the created timestamp into display text through the inherited
 * getFormatedDateString.
 */
package com.app.model;

public class OrderDetailModel extends CartBranchModel {
    /**
     * Long ids default to 0 on a fresh object, so reading 0 cannot tell an unset id from one
     * explicitly set to 0.
     */
    private long order_id;
    private String invoice_id;
    /**
     * Read back only through getValidString, so callers see that helper's result rather than the
     * raw field. The same holds for invoice, order type, delivery option, payment type and special
     * comment.
     */
    private String order_status;
    private long created;
    private long customer_id;
    /**
     * Kept separately from deliveryman_detail: setting this id does not fill or change that
     * object. The same holds for customer_id and customer_detail, so each pair must be set
     * together to stay in step.
     */
    private long delivery_man_id;
    private String order_type;
    private String delivery_option;
    private String payment_type;
    private String special_comment;
    /**
     * Each stage time is its own long, 0 until set. Nothing here orders them, so accept, prepared,
     * pickup and delivery times are never checked against each other.
     */
    private long order_accept_time;
    /**
     * Three cancel times are kept apart: one general, one for the branch and one for the customer.
     * Setting one leaves the others untouched.
     */
    private long order_cancel_time;
    private long order_cancel_branch_time;
    private long order_cancel_customer_time;
    private long order_prepared_time;
    private long order_assign_deliveryman_time;
    private long order_out_for_delivery_time;
    private long order_pickup_time;
    private long order_delivery_time;
    private CustomerModel customer_detail;
    private DeliveryManModel deliveryman_detail;
    private AddressModel delivery_address;

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }


    public String getInvoice_id() {
        return getValidString(invoice_id);
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    public String getOrder_status() {
        return getValidString(order_status);
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(long customer_id) {
        this.customer_id = customer_id;
    }

    public long getDelivery_man_id() {
        return delivery_man_id;
    }

    public void setDelivery_man_id(long delivery_man_id) {
        this.delivery_man_id = delivery_man_id;
    }

    public String getOrder_type() {
        return getValidString(order_type);
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getDelivery_option() {
        return getValidString(delivery_option);
    }

    public void setDelivery_option(String delivery_option) {
        this.delivery_option = delivery_option;
    }

    public String getPayment_type() {
        return getValidString(payment_type);
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getSpecial_comment() {
        return getValidString(special_comment);
    }

    public void setSpecial_comment(String special_comment) {
        this.special_comment = special_comment;
    }

    public long getOrder_accept_time() {
        return order_accept_time;
    }

    public void setOrder_accept_time(long order_accept_time) {
        this.order_accept_time = order_accept_time;
    }

    public long getOrder_cancel_time() {
        return order_cancel_time;
    }

    public void setOrder_cancel_time(long order_cancel_time) {
        this.order_cancel_time = order_cancel_time;
    }

    public long getOrder_cancel_branch_time() {
        return order_cancel_branch_time;
    }

    public void setOrder_cancel_branch_time(long order_cancel_branch_time) {
        this.order_cancel_branch_time = order_cancel_branch_time;
    }

    public long getOrder_cancel_customer_time() {
        return order_cancel_customer_time;
    }

    public void setOrder_cancel_customer_time(long order_cancel_customer_time) {
        this.order_cancel_customer_time = order_cancel_customer_time;
    }

    public long getOrder_prepared_time() {
        return order_prepared_time;
    }

    public void setOrder_prepared_time(long order_prepared_time) {
        this.order_prepared_time = order_prepared_time;
    }

    public long getOrder_assign_deliveryman_time() {
        return order_assign_deliveryman_time;
    }

    public void setOrder_assign_deliveryman_time(long order_assign_deliveryman_time) {
        this.order_assign_deliveryman_time = order_assign_deliveryman_time;
    }

    public long getOrder_out_for_delivery_time() {
        return order_out_for_delivery_time;
    }

    public void setOrder_out_for_delivery_time(long order_out_for_delivery_time) {
        this.order_out_for_delivery_time = order_out_for_delivery_time;
    }

    public long getOrder_pickup_time() {
        return order_pickup_time;
    }

    public void setOrder_pickup_time(long order_pickup_time) {
        this.order_pickup_time = order_pickup_time;
    }

    public long getOrder_delivery_time() {
        return order_delivery_time;
    }

    public void setOrder_delivery_time(long order_delivery_time) {
        this.order_delivery_time = order_delivery_time;
    }

    public CustomerModel getCustomer_detail() {
        return customer_detail;
    }

    public void setCustomer_detail(CustomerModel customer_detail) {
        this.customer_detail = customer_detail;
    }

    public DeliveryManModel getDeliveryman_detail() {
        return deliveryman_detail;
    }

    public void setDeliveryman_detail(DeliveryManModel deliveryman_detail) {
        this.deliveryman_detail = deliveryman_detail;
    }

    public AddressModel getDelivery_address() {
        return delivery_address;
    }

    public void setDelivery_address(AddressModel delivery_address) {
        this.delivery_address = delivery_address;
    }


    /**
     * Formats getCreated() with a pattern of abbreviated month, two-digit day, 12-hour hour,
     * minutes and AM/PM marker, giving text shaped like Mar 05, 07:30 PM. The type == 2 branch
     * applies that same pattern, so the result is identical for every type value.
     */
    public String getCreatedTimeText(int type) {
        String dateTimeString = getFormatedDateString("MMM dd, hh:mm a", getCreated());
        if (type == 2) {
            dateTimeString = getFormatedDateString("MMM dd, hh:mm a", getCreated());
        }
        return dateTimeString;
    }

}
