/*
 * Request data for an order status change from status to new_status, with invoice_id, order_id,
 * and lng and lat kept as strings.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class ChangeOrderStatusRequestModel extends AppBaseRequestModel
{

    public String invoice_id;
    public String status;
    public String new_status;
    public long order_id;
    public String lng;
    public String lat;
}
