/*
 * Response model adding an int payment_status to the base response; as an int field it reads 0
 * until setPayment_status is called.
 */
package com.app.model.webresponsemodel;

import com.app.appbase.AppBaseResponseModel;

public class PayToRestaurantResponseModel extends AppBaseResponseModel
{

    private int payment_status;

    public int getPayment_status()
    {
        return payment_status;
    }

    public void setPayment_status(int payment_status)
    {
        this.payment_status = payment_status;
    }
}
