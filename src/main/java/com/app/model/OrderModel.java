/*
 * Holds one order's ids, lifecycle timestamps, commissions, parties and addresses on top of the
 * branch data inherited from CartBranchModel, and turns its status code into display text and
 * yes/no checks. Most text getters pass their raw field through the inherited getValidString, and
 * every status helper switches on that result. One code such as "OD" therefore drives the long
 * message, the short label, and the tracking and completion flags together. Location helpers build
 * LatLng values from the branch coordinates or from nested address and deliveryman objects,
 * returning null when the nested object is absent. Equality and hashing use the order id alone.
 */
package com.app.model;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The branch part of an order, including the latitude and longitude used by getBranchLocation and
 * the string, date and decimal helpers called here, comes from CartBranchModel.
 */
public class OrderModel extends CartBranchModel {
    /**
     * Ids and per-stage timestamps share one declaration and are primitives, so any that were
     * never set read as 0 rather than null; callers formatting a time should expect 0 for stages
     * the order has not reached.
     */
    private long order_id, created, customer_id, delivery_man_id, order_time, order_accept_time, order_cancel_time, order_cancel_branch_time, order_cancel_customer_time, order_prepared_time, order_assign_deliveryman_time, order_out_for_delivery_time, order_pickup_time, order_delivery_time;
    private String order_type;
    private String menu_descriptions;
    /*
     * Order Status: N - New, A - Accepted, C - Canceled by Branch, P - Preparing,
     *               CC - Customer Cancelled, CB - Canceled by Branch, AD - Deliveryman Assigned,
     *               OD - Out for Delivery, DL - Delivered, PU - Picked Up
     */
    private String order_status, invoice_id, payment_type, delivery_option, special_comment;
    private CustomerModel customer_detail;
    /**
     * Kept as a String and read as a flag through is_genie(), which parses it as an integer.
     */
    private String is_genie;
    private DeliveryManModel deliveryman_detail;
    private AddressModel delivery_address;
    /**
     * Pick and drop addresses are separate from delivery_address and each has its own location
     * helper further down.
     */
    private AddressModel pick_address, drop_address;
    /**
     * Commissions are floats, so sums such as getDeliveryManTotalEarning carry float rounding
     * before formatting.
     */
    private float admin_commission,
            branch_commission,
            branch_commission_per,
            deliveryman_commission,
            deliveryman_commission_per_km,
            deliveryman_incentive;
    private GenieCategoryModel category;
    private GenieVehicleModel vehicle;
    private CustomerReviewsModel customer_reviews;
    /**
     * Stays null until setPos is called; getPos hands back the same list reference that was
     * stored.
     */
    private List<POSMachineModel> pos;
    /**
     * Unlike order_status, this is returned raw by getNew_status, without getValidString.
     */
    private String new_status;
    private int is_partially_payment;
    /**
     * A double, unlike the float commission fields.
     */
    private double collect_from_customer;

    public CustomerReviewsModel getCustomer_reviews() {
        return customer_reviews;
    }

    public void setCustomer_reviews(CustomerReviewsModel customer_reviews) {
        this.customer_reviews = customer_reviews;
    }

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    /**
     * Routed through the inherited getValidString like the other text getters here, so callers see
     * whatever that helper makes of a missing value.
     */
    public String getInvoice_id() {
        return getValidString(invoice_id);
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    /**
     * Every status switch and equality check below calls this getter instead of reading
     * order_status directly, so they all see the same normalised value.
     */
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

    public long getOrder_time() {
        return order_time;
    }

    public void setOrder_time(long order_time) {
        this.order_time = order_time;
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

    public float getAdmin_commission() {
        return admin_commission;
    }

    public void setAdmin_commission(float admin_commission) {
        this.admin_commission = admin_commission;
    }

    public float getBranch_commission() {
        return branch_commission;
    }

    public void setBranch_commission(float branch_commission) {
        this.branch_commission = branch_commission;
    }

    public float getBranch_commission_per() {
        return branch_commission_per;
    }

    public void setBranch_commission_per(float branch_commission_per) {
        this.branch_commission_per = branch_commission_per;
    }

    public float getDeliveryman_commission() {
        return deliveryman_commission;
    }

    public void setDeliveryman_commission(float deliveryman_commission) {
        this.deliveryman_commission = deliveryman_commission;
    }

    public float getDeliveryman_commission_per_km() {
        return deliveryman_commission_per_km;
    }

    public void setDeliveryman_commission_per_km(float deliveryman_commission_per_km) {
        this.deliveryman_commission_per_km = deliveryman_commission_per_km;
    }

    public float getDeliveryman_incentive() {
        return deliveryman_incentive;
    }

    public void setDeliveryman_incentive(float deliveryman_incentive) {
        this.deliveryman_incentive = deliveryman_incentive;
    }

    public String getMenu_descriptions() {
        return getValidString(menu_descriptions);
    }

    public void setMenu_descriptions(String menu_descriptions) {
        this.menu_descriptions = menu_descriptions;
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
     * Both branches use the same pattern "MMM dd, hh:mm a", so the format argument does not change
     * the result; the status texts pass 2.
     */
    public String getDateTimeText(int format, long time) {
        if (format == 2) {
            return getFormatedDateString("MMM dd, hh:mm a", time);
        } else {
            return getFormatedDateString("MMM dd, hh:mm a", time);
        }
    }

    /**
     * Adds commission and incentive as floats and formats the sum, e.g. 40.5 + 9.5 = 50.0 is
     * passed to getValidDecimalFormat.
     */
    public String getDeliveryManTotalEarning() {
        float totalIncme = getDeliveryman_commission() + getDeliveryman_incentive();
        String totalIncomeStr = getValidDecimalFormat(totalIncme);

        return totalIncomeStr;
    }

    /**
     * Builds the customer-facing sentence for the current code; a code not listed leaves the
     * switch and reaches the empty string at the end. Switching on a String throws
     * NullPointerException if getOrder_status returns null.
     */
    public String getOrderStatusText() {
        switch (getOrder_status()) {
            case "N":
                return "Waiting for restaurant confirmation";
            case "A":
                return "Order is confirmed";
            case "C":
                // "C" and "CB" produce the same restaurant-cancel wording here.
                return "Order is canceled by restaurant";
            case "P":
                return "Food is preparing";
            case "AD":
                // Names the deliveryman only when details are attached; otherwise it degrades to
                // the plain preparing text.
                DeliveryManModel deliveryman_detail = getDeliveryman_detail();
                if (deliveryman_detail != null)
                    return "Food is preparing, " + deliveryman_detail.getFullName() + " going for pickup";
                else
                    return "Food is preparing";
            case "OD":
                DeliveryManModel deliveryman_detail1 = getDeliveryman_detail();
                if (deliveryman_detail1 != null)
                    return "Food is picked up by , " + deliveryman_detail1.getFullName() + ", arriving soon";
                else
                    return "Food is picked up";
            case "DL":
                // Uses the delivery timestamp, which reads as 0 if it was never set.
                return "Order delivered on " + getDateTimeText(2, getOrder_delivery_time());
            case "CC":
                return "Order is canceled by you";
            case "CB":
                return "Order is canceled by restaurant";
            case "PU":
                // Uses the pickup timestamp rather than the delivery timestamp.
                return "Order picked on " + getDateTimeText(2, getOrder_pickup_time());
        }
        return "";
    }

    /**
     * Same codes and structure as getOrderStatusText with generic "Order" wording; here "CB" reads
     * as cancelled by team while "C" still names the restaurant.
     */
    public String getGenieOrderStatusText() {
        switch (getOrder_status()) {
            case "N":
                return "Waiting for confirmation";
            case "A":
                return "Order is confirmed";
            case "C":
                return "Order is canceled by restaurant";
            case "P":
                return "Order is preparing";
            case "AD":
                DeliveryManModel deliveryman_detail = getDeliveryman_detail();
                if (deliveryman_detail != null)
                    return "Order is preparing, " + deliveryman_detail.getFullName() + " going for pickup";
                else
                    return "Order is preparing";
            case "OD":
                DeliveryManModel deliveryman_detail1 = getDeliveryman_detail();
                if (deliveryman_detail1 != null)
                    return "Order is picked up by , " + deliveryman_detail1.getFullName() + ", arriving soon";
                else
                    return "Order is picked up";
            case "DL":
                return "Order delivered on " + getDateTimeText(2, getOrder_delivery_time());
            case "CC":
                return "Order is canceled by you";
            case "CB":
                return "Order is canceled by team";
            case "PU":
                return "Order picked on " + getDateTimeText(2, getOrder_pickup_time());
            default:
                return "";
        }
    }

    /**
     * Short label for each code; several codes collapse to one label, "AD" joins "P" as Preparing,
     * and "C", "CC" and "CB" all become Cancelled.
     */
    public String getOrderStatusString() {
        switch (getOrder_status()) {
            case "N":
                return "Waiting confirmation";
            case "A":
                return "Confirmed";
            case "C":
                return "Cancelled";
            case "P":
                return "Preparing";
            case "AD":
                return "Preparing";
            case "OD":
                return "Arriving";
            case "DL":
                return "Delivered";
            case "CC":
            case "CB":
                return "Cancelled";
            case "PU":
                return "PickedUp";
        }
        return "";
    }

    /**
     * True only for the five in-progress codes; each of the ten documented codes lands in exactly
     * one of this method and isOrderCompleted. A code outside the list gives false in both.
     */
    public boolean isTrackingAvailable() {
        switch (getOrder_status()) {
            case "N":
            case "A":
            case "P":
            case "AD":
            case "OD":
                return true;
            default:
                return false;
        }
    }

    /**
     * Only a new, not yet accepted order can be cancelled; once it is "A" or later this returns
     * false.
     */
    public boolean isCancelAvailable() {
        switch (getOrder_status()) {
            case "N":
                return true;
            default:
                return false;
        }
    }

    /**
     * Terminal states: delivered, picked up, or any of the three cancellation codes.
     */
    public boolean isOrderCompleted() {
        switch (getOrder_status()) {
            case "DL":
            case "PU":
            case "C":
            case "CC":
            case "CB":
                return true;
            default:
                return false;
        }
    }

    public boolean isOrderAssignToDeliveryman() {

        // Exact, case-sensitive match on "AD", so "ad" does not count as assigned.
        return getOrder_status().equals("AD");
    }

    public boolean isOrderOutForDelivery() {
        return getOrder_status().equals("OD");
    }

    public boolean isCodOrder() {
        // Exact, case-sensitive comparison; a payment type that is neither "COD" nor "WALLET"
        // makes both this and isWalletOrder false.
        return getPayment_type().equals("COD");
    }

    public boolean isWalletOrder() {
        return getPayment_type().equals("WALLET");
    }

    /**
     * Creates a new LatLng on each call from the inherited coordinates.
     */
    public LatLng getBranchLocation() {
        return new LatLng(getLatitude(), getLongitude());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // instanceof also accepts subclasses of OrderModel.
        if (obj == null || !(obj instanceof OrderModel))
            return false;

        // Only the id is compared, so two instances with order_id 42 but different statuses or
        // addresses are equal; a refreshed copy can replace the old one in a collection.
        return ((OrderModel) obj).getOrder_id() == getOrder_id();
    }

    /**
     * Follows equals: equal orders, e.g. a refreshed copy, hash alike.
     */
    @Override
    public int hashCode() {
        // Long.hashCode folds the high 32 bits into the low ones, e.g. order_id 42 hashes to 42.
        return Long.hashCode(getOrder_id());
    }

    /**
     * Returns null when no delivery address is attached; otherwise it defers to
     * AddressModel.getLocation.
     */
    public LatLng getDeliveryAddressLocation() {

        if (getDelivery_address() == null)
            return null;

        return getDelivery_address().getLocation();
    }


    /**
     * Null when no deliveryman is attached, which is the usual case before status "AD".
     */
    public LatLng getDeliveryManLocation() {

        if (getDeliveryman_detail() == null)
            return null;

        return getDeliveryman_detail().getLocation();
    }

    public String getNew_status() {
        return new_status;
    }

    public void setNew_status(String new_status) {
        this.new_status = new_status;
    }

    public List<POSMachineModel> getPos() {
        return pos;
    }

    public void setPos(List<POSMachineModel> pos) {
        this.pos = pos;
    }

    /**
     * Raw stored value; use is_genie() for the boolean reading.
     */
    public String getIs_genie() {
        return is_genie;
    }

    public void setIs_genie(String is_genie) {
        this.is_genie = is_genie;
    }

    /**
     * The string is parsed only after isValidString accepts it; "1" gives true, "0" gives false,
     * and a non-numeric value such as "yes" makes parseInt throw NumberFormatException.
     */
    public boolean is_genie() {
        return isValidString(getIs_genie()) && Integer.parseInt(getIs_genie()) == 1;
    }

    public AddressModel getPick_address() {
        return pick_address;
    }

    public void setPick_address(AddressModel pick_address) {
        this.pick_address = pick_address;
    }

    public AddressModel getDrop_address() {
        return drop_address;
    }

    public void setDrop_address(AddressModel drop_address) {
        this.drop_address = drop_address;
    }

    public GenieCategoryModel getCategory() {
        return category;
    }

    public void setCategory(GenieCategoryModel category) {
        this.category = category;
    }

    public GenieVehicleModel getVehicle() {
        return vehicle;
    }

    public void setVehicle(GenieVehicleModel vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * Same null rule as the delivery address helper, applied to the pick address.
     */
    public LatLng getPickupAddressLocation() {

        if (getPick_address() == null)
            return null;

        return getPick_address().getLocation();
    }

    /**
     * Same null rule, applied to the drop address.
     */
    public LatLng getDropAddressLocation() {

        if (getDrop_address() == null)
            return null;

        return getDrop_address().getLocation();
    }

    /**
     * Stored as an int flag and returned unchanged; nothing in this class reads it.
     */
    public int getIs_partially_payment() {
        return is_partially_payment;
    }

    public void setIs_partially_payment(int is_partially_payment) {
        this.is_partially_payment = is_partially_payment;
    }

    /**
     * Returned as stored; no status or payment logic here adjusts it.
     */
    public double getCollect_from_customer() {
        return collect_from_customer;
    }

    public void setCollect_from_customer(double collect_from_customer) {
        this.collect_from_customer = collect_from_customer;
    }
}
