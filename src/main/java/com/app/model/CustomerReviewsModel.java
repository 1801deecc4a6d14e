package com.app.model;

/**
 * The customer's rating of the delivery man for one order, e.g. "4.5", and his comment.
 */
public class CustomerReviewsModel {
    private String deliveryman_rating, deliveryman_comment;

    public String getDeliveryman_rating() {
        return deliveryman_rating;
    }

    public String getDeliveryman_comment() {
        return deliveryman_comment;
    }
}
