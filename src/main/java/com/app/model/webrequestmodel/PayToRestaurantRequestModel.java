/*
 * Request data holding one string field, orderModel_val, beside the base request fields.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class PayToRestaurantRequestModel extends AppBaseRequestModel
{

    public String orderModel_val;
}
