/*
 * Request data rating one order in both directions: a restaurant rating and comment with its id,
 * and a customer rating and comment with its id.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class RatingRequestModel extends AppBaseRequestModel
{

    public long order_id;
    public double restaurant_rating;
    public String restaurant_comment;
    public long restaurant_id;
    public double customer_rating;
    public String customer_comment;
    public long customer_id;

}
