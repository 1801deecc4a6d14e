/*
 * Request data for a payment-collection status change: invoice and order ids, status, lng and lat
 * strings, payment method, transaction id and POS machine id and name.
 */
package com.app.model.webrequestmodel;

import com.app.appbase.AppBaseRequestModel;

public class CollectPaymentChangeStatusRequestModel extends AppBaseRequestModel
{

    public String invoice_id;
    public String status;
    public long order_id;
    public String lng;
    public String lat;
    public String payment_method;
    public String transactionId;
    public String posMachineId;
    public String posMachineName;
}
